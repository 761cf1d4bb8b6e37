/*
 * Shows a home screen of tiles that open ElMenActivity, a code scanner (CaptureActivity),
 * MemBerListActivity and TakeOutActivity, plus a red-packet banner, and sends each tap to its
 * screen after account and platform checks. onActivityCreated wires the views through initView, so
 * the methods that touch views work only after that. onResume then asks the shared CommonTask for
 * the take-out count and privilege list. The take-out badge is set from outside, either by
 * handleTakeoutCount with raw JSON or by setTakeoutData with parsed data, and both cap the text at
 * "99+".
 */
package com.bellator.haowawang.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.activity.home.barcode.CaptureActivity;
import com.bellator.haowawang.activity.home.el_men.ElMenActivity;
import com.bellator.haowawang.activity.home.member.MemBerListActivity;
import com.bellator.haowawang.activity.home.redpacket.RedPacketActivity;
import com.bellator.haowawang.activity.home.takeout.TakeOutActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.redpacket.RedPacketCheck;
import com.bellator.haowawang.data.takeout.TakeOutCount;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.RolePrivilegeUtil;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.BadgeView;

public class SnackOrderFragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout snack_open;
	private LinearLayout snack_scan;
	private LinearLayout snack_member;
	private LinearLayout snack_takeout;
	private BadgeView mBadgeViewTk;

	private String tag = SnackOrderFragment.class.getSimpleName();

	private CommonTask mCommonTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One CommonTask is created per fragment instance and reused by onResume for both
		// background requests.
		mCommonTask = new CommonTask(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		return inflater.inflate(R.layout.snack_fragment_order, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d(tag, "onActivityCreated");
		initView();
	}

	/**
	 * Parses a raw take-out count response and updates the badge from its audit count: 150 shows
	 * "99+", 7 shows "7", and 0 or less hides it. A response whose data part is null leaves the
	 * badge unchanged.
	 */
	public void handleTakeoutCount(String result) {
		TakeOutCount mTakeOutCount = FastJsonUtil.model(
				result, TakeOutCount.class);
		TakeOutCount.TakeOutCountData mTakeOutCountData = mTakeOutCount.getData();
		if (mTakeOutCountData != null) {
			int count = mTakeOutCountData.getAudit();
			if (count > 0) {
				if (count > 99) {
					mBadgeViewTk.setText("99+");
				}else{
					mBadgeViewTk.setText(""
							+ count);
				}
				mBadgeViewTk.show();
			}else{
				mBadgeViewTk.hide();
			}
		}
	}

	private RelativeLayout red_packect_layout;
	private ImageView red_packect_cancel;
	private ImageView red_packect_img;

	private void initView() {
		snack_open = (LinearLayout) getView().findViewById(R.id.snack_open);
		snack_open.setOnClickListener(this);
		snack_scan = (LinearLayout) getView().findViewById(R.id.snack_scan);
		snack_scan.setOnClickListener(this);
		snack_member = (LinearLayout) getView().findViewById(R.id.snack_member);
		snack_member.setOnClickListener(this);
		snack_takeout = (LinearLayout) getView().findViewById(R.id.snack_takeout);
		snack_takeout .setOnClickListener(this);
		// The badge is attached to the take-out tile and centred on it. It stays hidden until a
		// count above zero arrives.
		mBadgeViewTk = new BadgeView(getActivity(), snack_takeout);
		mBadgeViewTk.setBadgePosition(BadgeView.POSITION_CENTER);
		mBadgeViewTk.setBadgeBackgroundColor(getActivity().getResources()
				.getColor(R.color.no36_red));

		red_packect_layout = (RelativeLayout)
				getView().findViewById(R.id.red_packect_layout);
		red_packect_cancel = (ImageView)
				getView().findViewById(R.id.red_packect_cancel);
		red_packect_cancel.setOnClickListener(this);
		red_packect_img = (ImageView)
				getView().findViewById(R.id.red_packect_img);
		red_packect_img.setOnClickListener(this);

		// Visibility comes from the inherited userInfo. An is_auto_sn of exactly "0" hides the
		// scan tile, and any other value, null included, shows it.
		if ("0".equals(userInfo.getIs_auto_sn())) {
			snack_scan.setVisibility(View.GONE);
		} else {
			snack_scan.setVisibility(View.VISIBLE);
		}
		if (userInfo.isHao_xiao_er_member_api()) {
			snack_member.setVisibility(View.VISIBLE);
		} else {
			snack_member.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so the badge count and privilege list are
		// requested again whenever the user comes back.
		initTakeOutCount();
		initPriviligeList();
	}

	private void initPriviligeList() {
		mCommonTask.getPriviligeList("PRIVILIGE_LIST", "", false,
				userInfo.getWorker_num());
	}

	public void initTakeOutCount() {
		mCommonTask.getTakeOutCount("takeout_count", "", false);
	}

	@Override
	public void onClick(View v) {
		// Every branch except the banner's cancel button first rejects blocked cases with a toast
		// and returns without launching anything. The worker number "000", matched ignoring case,
		// is refused on all four tiles and on the red-packet image.
		switch (v.getId()) {
			case R.id.red_packect_cancel:
				red_packect_layout.setVisibility(View.GONE);
				break;
			case R.id.red_packect_img:
				if (BooleanConfig.isIntrant(mContext)) {
					ToastUtil.showToast(getActivity(),
							R.string.intranet_cannot_support);
					return;
				}
				if ("000".equalsIgnoreCase(userInfo.getWorker_num())) {
					ToastUtil.showToast(getActivity(),
							R.string.admin_cannot_support);
					return;
				}
				Intent intent = new Intent(getActivity(),
						RedPacketActivity.class);
				// The request codes 5 here, 7 and 1 below let the results of the launched screens
				// be told apart.
				startActivityForResult(intent, 5);
				break;
			case R.id.snack_open:
				if ("000".equalsIgnoreCase(userInfo.getWorker_num())) {
					Toast.makeText(
							getActivity(),
							"老板不操作点餐，请使用服务员账号", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				ElMenActivity.toElMenActivity(getActivity());
				break;
			case R.id.snack_takeout:
				if ("000".equalsIgnoreCase(userInfo.getWorker_num())) {
					Toast.makeText(
							getActivity(),
							"老板不操作点餐，请使用服务员账号", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Beyond the account check, the take-out tile needs the wmddckjcz privilege before
				// the platform type is even looked at.
				if (!RolePrivilegeUtil.hasPrivilege(mContext, "wmddckjcz")) {
					ToastUtil.showToast(getActivity(), R.string.no_permission);
					return;
				}
				if (BooleanConfig.isWindows(mContext)) {
					// This is a plain string comparison, not a numeric one: the kernel value must
					// sort after "1.6.84", so "1.6.85" opens take-out while "1.6.84" itself gets
					// the toast.
					if ("1.6.84".compareTo(userInfo.getKernel()) < 0) {
						startActivity(new Intent(getActivity(), TakeOutActivity.class));
					} else {
						ToastUtil.showToast(mContext, "客户端内核大于1.6.84支持该功能");
					}
				} else if (BooleanConfig.isHaoDianBao(mContext)) {
					ToastUtil.showToast(mContext, R.string.android0_not_support);
				} else if (BooleanConfig.isYiTiJi(mContext)) {
					if (BooleanConfig.isAndroidTakeoutSupport(mContext)) {
						startActivity(new Intent(getActivity(),
								TakeOutActivity.class));
					} else {
						ToastUtil.showToast(mContext, R.string.android3_not_support);
					}
				} else {
					ToastUtil.showToast(mContext, R.string.android3_not_support);
				}
				break;
			case R.id.snack_member:
				if ("000".equalsIgnoreCase(userInfo.getWorker_num())) {
					Toast.makeText(
							getActivity(),
							"老板不操作点餐，请使用服务员账号", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				startActivityForResult(new Intent(getActivity(),
						MemBerListActivity.class),
						7);
				break;
			case R.id.snack_scan:
				if ("000".equalsIgnoreCase(userInfo.getWorker_num())) {
					Toast.makeText(
							getActivity(),
							"老板不操作点餐，请使用服务员账号", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (BooleanConfig.isIntrant(mContext)) {
					ToastUtil.showToast(getActivity(),
							R.string.intranet_cannot_support);
					return;
				}
				Intent scanIntent = new Intent(getActivity(), CaptureActivity.class);
				// The scanner gets fixed seat_active and seat_type extras.
				scanIntent.putExtra("seat_active", "0");
				scanIntent.putExtra("seat_type",
						8);
				startActivityForResult(scanIntent, 1);
				break;
			default:
				break;
		}
	}

	private RedPacketCheck.DataBean data;
	/**
	 * Keeps the latest non-null red-packet data in the data field. A null argument is ignored.
	 */
	public void showRedPacket(RedPacketCheck.DataBean data) {
		if (data != null) {
			this.data = data;
			if (data.isHas_red_packet()) {
			}
		}

	}

	/**
	 * Applies the same badge rule as handleTakeoutCount to already parsed data: an audit count of
	 * 120 shows "99+", 0 hides the badge, and null changes nothing. mBadgeViewTk must already
	 * exist, so call this only after initView.
	 */
	public void setTakeoutData(TakeOutCount.TakeOutCountData mTakeOutCountData) {
		if (mTakeOutCountData != null) {
			int count = mTakeOutCountData.getAudit();
			if (count > 0) {
				if (count > 99) {
					mBadgeViewTk.setText("99+");
				}else{
					mBadgeViewTk.setText(""
							+ count);
				}
				mBadgeViewTk.show();
			}else{
				mBadgeViewTk.hide();
			}
		}

	}

}
