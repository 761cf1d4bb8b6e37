/*
 * Runs the app's main five-tab screen, in which each bottom tab shows a fragment that is created
 * on first use and kept in one content container, and handles event-bus results for takeout
 * counts, binding, merchant creation and supplier registration. onCreate wires the views, starts a
 * repeating token refresh, sets up the HTTP and SDK helpers, fetches a login token when bound and
 * asks for permissions. Every onResume runs refreshOrderView, which sets tab labels and visibility
 * from the role and bind state and then reselects the stored tab through tabSelector. The event
 * handlers parse JSON results, store user info on the application and HTTP helper, and return here
 * or open result screens.
 */
package com.bellator.haowawang.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.fragment.ApplyFragment;
import com.bellator.haowawang.activity.fragment.NewMineFragment;
import com.bellator.haowawang.activity.fragment.OAFragment;
import com.bellator.haowawang.activity.fragment.SnackOrderFragment;
import com.bellator.haowawang.activity.fragment.UnBindFragment;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantCreateSucChainActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantCreateSucNormalActivity;
import com.bellator.haowawang.activity.home.bindmerchant.model.response.ChildMerchantRep;
import com.bellator.haowawang.activity.home.member.MemBerDetailActivity;
import com.bellator.haowawang.activity.home.seatorder.SeatOrderFragment;
import com.bellator.haowawang.activity.home.supply.RegistOkActivity;
import com.bellator.haowawang.activity.home.supply.fragment.PurchaseFragment;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.EasyPermissionConfig;
import com.bellator.haowawang.data.MsgBaseResult;
import com.bellator.haowawang.data.PreferenceConfig;
import com.bellator.haowawang.data.callcenter.CallMessageNum;
import com.bellator.haowawang.data.login.RolePrivilge;
import com.bellator.haowawang.data.member.MemberSearchList;
import com.bellator.haowawang.data.merchant.BindResponse;
import com.bellator.haowawang.data.merchant.UserBaseInfo;
import com.bellator.haowawang.data.takeout.TakeOutCount;
import com.bellator.haowawang.imsdk.fragment.ConversationFragment;
import com.bellator.haowawang.task.MerchantTask;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.SdkTools;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.TaskUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.async.GetStaffTokenTask;
import com.bellator.haowawang.util.okhttp3.OkHttpUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class HomePageActivity extends BaseActivity {

	private static String TAG = "HomePageActivity";
	/**
	 * Index order is the tab order used everywhere: 0 message, 1 order, 2 purchase, 3 apply, 4
	 * mine; tab_menu_text_ID must keep the same order.
	 */
	private final int tab_menu_img_ID[] = new int[] { R.id.main_tab_message_img, R.id.main_tab_order_img, R.id.main_tab_caigou_img,
			R.id.main_tab_apply_img, R.id.main_tab_mine_img};
	private final int tab_menu_text_ID[] = new int[] { R.id.main_tab_message_type, R.id.main_tab_order_type, R.id.main_tab_caigou_type,
			R.id.main_tab_apply_type, R.id.main_tab_mine_type};

	/**
	 * Filled by init in the same index order; tabSelector assumes all five are non-null.
	 */
	private ImageView menu_imgs[] = new ImageView[5];
	private TextView menu_tvs[] = new TextView[5];

	/**
	 * Tab index from 0 to 4 that refreshOrderView reselects on each onResume; navToFragment can
	 * set it before returning to this screen.
	 */
	private int currentPosition = 0;



	/**
	 * Each fragment field is null until its tab is first opened, then reused and only hidden or
	 * shown afterwards.
	 */
	private ApplyFragment applyFragment;
	private NewMineFragment mineFragment;
	private ConversationFragment messageFragment;
	private SeatOrderFragment mSeatOrderFragment;
	private SnackOrderFragment fastFragment;
	private UnBindFragment mUnbindFragment;
	private OAFragment mOaFragment;
	private PurchaseFragment mPurchaseFragment;


	private ImageView msgUnread;
	private LinearLayout main_tab_caigou;
	private LinearLayout main_tab_order;
	private LinearLayout main_tab_apply;
	private Timer timer;


	@Override
	protected int getLayoutResId() {
		return R.layout.activity_home;
	}

	@InjectView(id = R.id.showcase_layout)
	RelativeLayout showcase_layout;
	@InjectView(id = R.id.tv_konw_show)
	TextView tv_konw_show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started before anything else, so the refresh runs even when the account is not bound.
		initTokenTimerTask();
		tv_konw_show.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showcase_layout.setVisibility(View.GONE);
			}
		});

		init();
		OkHttpUtilUsage.setContext(HomePageActivity.this);
		SdkTools.initSdk(HomePageActivity.this);
		// A token is requested only for a bound account; unbound sessions skip it.
		if (BooleanConfig.isBind(HomePageActivity.this)) {
			getLoginToken();
		}
		requestPermission();
	}

	/**
	 * 定时刷新token，防止token过期
	 */
	private void initTokenTimerTask() {
		// The stored value is in seconds; the default 86000 s gives 86,000,000 ms for both the
		// first delay and the period, about 23.9 hours. The product is an int, so the stored value
		// must stay at or below 2147483 for the delay to stay positive.
		final int keepTime = PreferenceUtils.getPrefInt(mContext, "token_keep_time", 86000);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				MerchantTask.getInstance().refreshToken(mContext);
				Log.i(TAG, "run: "+keepTime);
			}
		}, keepTime * 1000, keepTime * 1000);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The guide overlay is shown only once per install, and only to a bound account; the flag
		// is saved at the moment it is shown.
		boolean hasShow = PreferenceUtils.getPrefBoolean(mContext, "home_showcase",false);
		if(!hasShow&&BooleanConfig.isBind(mContext)){
			showcase_layout.setVisibility(View.VISIBLE);
			PreferenceUtils.setPrefBoolean(mContext,"home_showcase",true);
		}

		// Runs on every resume, so role or bind changes made on other screens show up when the
		// user returns.
		refreshOrderView();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private void requestPermission() {
		if (BooleanConfig.isAfterM() && !EasyPermissions.hasPermissions(HomePageActivity.this, ALL_REQUEST_PERMISSION)) {
			// Asked only on Android M and later and only if any one of the three is missing.
			EasyPermissions.requestPermissions(HomePageActivity.this, getResources().getString(R.string.str_request_permission), EasyPermissionConfig.ALL_PERMISSION, ALL_REQUEST_PERMISSION);
		}
	}

	/**
	 * Asked for as one batch; EasyPermissionConfig.ALL_PERMISSION is the request code that the
	 * permission result comes back with.
	 */
	private static final String[] ALL_REQUEST_PERMISSION = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
	};


	private void init() {

		// Fixed at five to match the id and view arrays.
		for (int i = 0; i < 5; i++) {
			menu_imgs[i] = (ImageView) findViewById(tab_menu_img_ID[i]);
			menu_tvs[i] = (TextView) findViewById(tab_menu_text_ID[i]);
		}
		main_tab_caigou = (LinearLayout) findViewById(R.id.main_tab_caigou);
		main_tab_order = (LinearLayout) findViewById(R.id.main_tab_order);
		main_tab_apply = (LinearLayout) findViewById(R.id.main_tab_apply);
		msgUnread = (ImageView) findViewById(R.id.tabUnread);
	}

	/**
	 * Sets tab labels and visibility from the role, then reselects the stored tab so the content
	 * matches the new state.
	 */
	private void refreshOrderView() {
		if (BooleanConfig.isBind(mContext)) {
			// Chain head admins and finance users get a report label on tab 1, which tabSelector
			// backs with OAFragment; other bound users get an ordering label.
			if (BooleanConfig.isChainHeadAdmin(mContext) || BooleanConfig.isFinance(mContext)) {
				menu_tvs[1].setText("报表");
			} else {
				menu_tvs[1].setText("点餐");
			}
			// 商户管理员和超级管理员不改动采购标签
			if (BooleanConfig.isMerchantManage(mContext)||BooleanConfig.isSuperAdmin(mContext)) {
			}else if(BooleanConfig.isSupplierPrivilge(mContext)){
				main_tab_caigou.setVisibility(View.VISIBLE);
			}else{
				main_tab_caigou.setVisibility(View.GONE);
			}
		} else {
			// An unbound partner or supplier loses both the order and apply tabs; every other
			// unbound user sees them.
			if(BooleanConfig.isPartner(mContext)||BooleanConfig.isSupplier(mContext)){
				main_tab_order.setVisibility(View.GONE);
				main_tab_apply.setVisibility(View.GONE);
			}else{
				main_tab_order.setVisibility(View.VISIBLE);
				main_tab_apply.setVisibility(View.VISIBLE);
			}

		}

		tabSelector(getCurrentPosition());
	}

	/**
	 * Builds a single transaction that first hides every fragment the manager holds, then adds the
	 * chosen tab's fragment on first use or shows the cached one, so only one fragment is visible
	 * at a time.
	 */
	private void tabSelector(int position) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		List<Fragment> fragments = fm.getFragments();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				ft.hide(fragment);
			}
		}
		switch (position) {
			case 0:
				if (messageFragment == null) {
					messageFragment = new ConversationFragment();
					ft.add(R.id.main_Content, messageFragment);
				} else {
					ft.show(messageFragment);
				}
				break;
			case 1:
				// The role is checked on each call, so if it changes, fragments made for the old
				// role stay hidden while a new one is added.
				if (BooleanConfig.isBind(mContext)) {
					if (BooleanConfig.isChainHeadAdmin(mContext) || BooleanConfig.isFinance(mContext)) {
						if (mOaFragment == null) {
							mOaFragment = new OAFragment();
							ft.add(R.id.main_Content, mOaFragment);
						} else {
							ft.show(mOaFragment);
						}

					} else {
						if (BooleanConfig.isFastFood(mContext)) {
							if (fastFragment == null) {
								fastFragment = new SnackOrderFragment();
								ft.add(R.id.main_Content, fastFragment);
							} else {
								ft.show(fastFragment);
							}
						} else {
							if (mSeatOrderFragment == null) {
								mSeatOrderFragment = new SeatOrderFragment();
								ft.add(R.id.main_Content, mSeatOrderFragment);
							} else {
								ft.show(mSeatOrderFragment);
							}
						}
					}


				} else {
					// Tabs 1 and 3 share one UnBindFragment instance when unbound;
					// setShowView(true) here and setShowView(false) under tab 3 switch its mode
					// each time a tab is chosen.
					if (mUnbindFragment == null) {
						mUnbindFragment = new UnBindFragment();
						ft.add(R.id.main_Content, mUnbindFragment);
					} else {
						ft.show(mUnbindFragment);
					}

					mUnbindFragment.setShowView(true);
				}

				break;
			case 2:
				if (mPurchaseFragment == null) {
					mPurchaseFragment = new PurchaseFragment();
					ft.add(R.id.main_Content, mPurchaseFragment);
				} else {
					ft.show(mPurchaseFragment);
				}
				break;
			case 3:
				if (BooleanConfig.isBind(mContext)) {
					if (applyFragment == null) {
						applyFragment = new ApplyFragment();
						ft.add(R.id.main_Content, applyFragment);
					} else {
						ft.show(applyFragment);
					}
				} else {
					if (mUnbindFragment == null) {
						mUnbindFragment = new UnBindFragment();
						ft.add(R.id.main_Content, mUnbindFragment);
					} else {
						ft.show(mUnbindFragment);
					}
					mUnbindFragment.setShowView(false);
				}
				break;
			case 4:
				if (mineFragment == null) {
					mineFragment = new NewMineFragment();
					ft.add(R.id.main_Content, mineFragment);
				} else {
					ft.show(mineFragment);
				}

				break;
			// Any other position adds or shows nothing, but it is still stored and all fragments
			// stay hidden.
			default:
				break;

		}
		setCurrentPosition(position);
		// Only the chosen index is marked selected in both icon and label; an out-of-range
		// position leaves all five unselected.
		for (int i = 0; i < 5; ++i) {
			if (position == i) {
				menu_imgs[i].setSelected(true);
				menu_tvs[i].setSelected(true);
			} else {
				menu_imgs[i].setSelected(false);
				menu_tvs[i].setSelected(false);
			}
		}
		ft.commit();
	}

	@OnEvent(name = "takeout_count", onBefore = false, ui = true)
	public void handleTakeoutCount(String result){
		// Parsed with FastJson, then only the data part is passed on to whichever order fragment
		// already exists.
		TakeOutCount mTakeOutCount  = FastJsonUtil.model(result,TakeOutCount.class);
		TakeOutCount.TakeOutCountData mTakeOutCountData = mTakeOutCount.getData();
		// The order tab asking is the seat board, or the fast-food panel for fast-food merchants.
		if (mSeatOrderFragment != null) mSeatOrderFragment.showTakeoutNum(mTakeOutCountData);
		else if (fastFragment != null) fastFragment.setTakeoutData(mTakeOutCountData);
	}

	/**
	 * Tab click handler: maps each tab container id to its position, in the same order as the id
	 * arrays.
	 */
	public void Selector(View view) {
		switch (view.getId()) {
			case R.id.main_tab_message:
				tabSelector(0);
				break;
			case R.id.main_tab_order:
				tabSelector(1);
				break;
			case R.id.main_tab_caigou:
				tabSelector(2);
				break;
			case R.id.main_tab_apply:
				tabSelector(3);
				break;
			case R.id.main_tab_mine:
				tabSelector(4);
				break;
			default:
				break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here and handed to exitToast. Other keys return false without
		// calling the default Activity handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			ActivityTack.getInstanse().exitToast(this);
			return true;
		}
		return false;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG, "onDestroy");
		// Stops the token refresh so the timer thread does not outlive the activity.
		timer.cancel();
		// Any exception from the SDK teardown is swallowed so destruction still finishes.
		try{

			WeiposImpl.as().destroy();
		}catch(Exception e){

		}
	}

	/**
	 * The argument is the inverse of visibility: pass true when there are no unread messages to
	 * hide the badge.
	 */
	public void setMsgUnread(boolean noUnread) {
		msgUnread.setVisibility(noUnread ? View.GONE : View.VISIBLE);
	}


	private void getLoginToken() {
		// Needs a network and a user info object; otherwise nothing is requested and no token
		// arrives.
		if (NetworkUtils.isNetworkAvailable() && userinfo != null) {
			// Admins use the master token endpoint and everyone else the staff endpoint; both send
			// the master key.
			if (BooleanConfig.isAdmin(mContext)) {
				TaskUtils.executeAsyncTask(new GetStaffTokenTask(HomePageActivity.this), "https://api.merchant.example/rest/ApiLiquidationHXE/masterGetToken", userinfo.getMaster_key());
			} else {
				TaskUtils.executeAsyncTask(new GetStaffTokenTask(HomePageActivity.this), "https://api.merchant.example/rest/ApiLiquidationHXE/staffGetToken", userinfo.getMaster_key());
			}
		}

	}

	@OnEvent(name = "callcenter_count", onBefore = false, ui = true)
	public void handleCallCenterCount(String result) {
		CallMessageNum mCallMsgNum = FastJsonUtil.model(result, CallMessageNum.class);
		// A missing data object counts as zero calls.
		mSeatOrderFragment.setCallCenterNum(mCallMsgNum.getData() == null ? 0 : mCallMsgNum.getData().getCount());
	}

	/**
	 * 存储子权限列表
	 * @param result
	 */
	@OnEvent(name = "PRIVILIGE_LIST", onBefore = false, ui = true)
	public void saveRolePriviligeList(String result) {
		// The parsed privilege list is stored under the "role" key for other screens to read.
		RolePrivilge mRolePrivilge = FastJsonUtil.model(result, RolePrivilge.class);
		PreferenceUtils.saveObject(mContext,mRolePrivilge, "role");
	}


	@OnEvent(name = "member_list_data", onBefore = false, ui = true)
	public void handleMemberListEvent(String result) {
		// Only the first match opens a detail screen; missing data or an empty list does nothing.
		MemberSearchList mMemberSearchList = FastJsonUtil.model(result, MemberSearchList.class);
		MemberSearchList.DataBean mDataBean = mMemberSearchList.getData();
		if (mDataBean != null) {
			List<MemberSearchList.DataBean.ListBean> lists = mDataBean.getList();
			if (!CollectionUtils.isEmpty(lists)) {
				MemberSearchList.DataBean.ListBean mListBean = lists.get(0);
				startActivity(new Intent(mContext, MemBerDetailActivity.class).
						putExtra("extra_member_id", mListBean.getId()));
			}
		}
	}

	@OnEvent(name = "bind_merchant", onBefore = false, ui = true)
	public void dealBindMerchant(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				// optBoolean gives false when the "result" key is absent, so a missing flag is
				// treated as failure.
				boolean status = new JSONObject(result).optBoolean("result");
				if (status == true) {
					BindResponse response = FastJsonUtil.model(result, BindResponse.class);
					// The new user info is set on the field, the application and OkHttpUtil, and
					// the bind flag is saved, all before returning to the home page.
					userinfo = CommonUtils.getUserInfoFromData(response.getData().getBind_data());
					// Carries the HaoWaWangId over from the current application user info onto the
					// new bound user; an account that logged in unbound has no user info yet.
					userinfo.setHaoWaWangId(OrderApplication.getContext().getUserInfo() == null ? null : OrderApplication.getContext().getUserInfo().getHaoWaWangId());
					OrderApplication application = (OrderApplication) getApplication();
					application.setUserInfo(userinfo);
					OkHttpUtil.setUserinfo(userinfo);
					PreferenceUtils.setPrefBoolean(OrderApplication.getContext(), "bind_merchant", true);
					ActivityTack.getInstanse().toHomePageActivity();
					ToastUtil.showToast(OrderApplication.getContext(), "绑定成功");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/*获取绑定商户信息返回*/
	@OnEvent(name = "merchant_bind_userinfo_event", onBefore = false, ui = true)
	public void getBaseUserInfoRep(String result) {
		// An empty result is ignored.
		if (!StringUtils.isEmpty(result)) {
			MsgBaseResult msgBaseResult = FastJsonUtil.model(result, MsgBaseResult.class);
			if (msgBaseResult.isResult()) {
				UserBaseInfo userBaseInfo = FastJsonUtil.model(result, UserBaseInfo.class);
				UserBaseInfo.DataBean userBaseInfoData = userBaseInfo.getData();
				// User info is replaced only when the account is bound; the supplier role and the
				// bind flag below are saved in both cases.
				if(userBaseInfoData.isIs_bind()){
					userinfo = CommonUtils.getUserInfoFromData(userBaseInfoData.getBind_data());
					userinfo.setHaoWaWangId(OrderApplication.getContext().getUserInfo() == null ? null : OrderApplication.getContext().getUserInfo().getHaoWaWangId());
					OrderApplication application = (OrderApplication) getApplication();
					application.setUserInfo(userinfo);
					OkHttpUtil.setUserinfo(userinfo);
				}
				//保存供应商相关信息
				PreferenceUtils.saveObject(mContext, userBaseInfoData.getScmRole(), "supply_info_bean");
				PreferenceUtils.setPrefBoolean(OrderApplication.getContext(), "bind_merchant", userBaseInfoData.isIs_bind());
				// Fired after the preferences are written, so listeners of merchant_refresh_bind
				// read the updated bind flag and supplier info.
				bus.fireEvent("merchant_refresh_bind");
			}
		}
	}

	/*创建主商户（连锁）回调*/
	@OnEvent(name = "merchant_create_child_event", onBefore = false, ui = true)
	public void createMerchantChildRep(String result) {
		// On success, clears the saved child merchant draft and opens the chain success screen
		// with master_id as extra_p_id and root_id as extra_c_id; on failure, shows the server
		// message.
		if (!StringUtils.isEmpty(result)) {
			MsgBaseResult msgBaseResult = FastJsonUtil.model(result, MsgBaseResult.class);
			if (msgBaseResult.isResult()) {
				ChildMerchantRep childMerchantRep = FastJsonUtil.model(result, ChildMerchantRep.class);
				ActivityTack.getInstanse().toHomePageActivity();
				PreferenceUtils.deleteObject(mContext, PreferenceConfig.MERCHANT_CREATE_CHILD_INFO);
				startActivity(new Intent(mContext, MerchantCreateSucChainActivity.class)
						.putExtra("extra_p_id", childMerchantRep.getData().getMaster_id())
						.putExtra("extra_c_id", childMerchantRep.getData().getRoot_id()));

			} else {
				ToastUtil.showToast(mContext, msgBaseResult.getMsg());
			}
		}
	}

	/*创建子商户（三一种）回调*/
	@OnEvent(name = "merchant_create_third_event", onBefore = false, ui = true)
	public void createMerchantThirdRep(String result) {
		// Same flow as the chain callback, but opens the normal success screen with only the
		// master id and a fixed shop-opened title.
		if (!StringUtils.isEmpty(result)) {
			MsgBaseResult msgBaseResult = FastJsonUtil.model(result, MsgBaseResult.class);
			if (msgBaseResult.isResult()) {
				ChildMerchantRep childMerchantRep = FastJsonUtil.model(result, ChildMerchantRep.class);
				ActivityTack.getInstanse().toHomePageActivity();
				PreferenceUtils.deleteObject(mContext, PreferenceConfig.MERCHANT_CREATE_CHILD_INFO);
				startActivity(new Intent(mContext, MerchantCreateSucNormalActivity.class)
						.putExtra("extra_master_id", childMerchantRep.getData().getMaster_id())
				.putExtra("extra_merchant_name","开店成功"));

			} else {
				ToastUtil.showToast(mContext, msgBaseResult.getMsg());
			}
		}
	}

	@OnEvent(name = "merchant_create_to_fragment", onBefore = false, ui = true)
	public void navToFragment(int currentPosition) {

		setCurrentPosition(currentPosition);
		ActivityTack.getInstanse().toHomePageActivity();

	}

	/*供应商注册成功*/
	@OnEvent(name = "merchant_supplier_regist", onBefore = false, ui = true)
	public void registSupplierRep(String result) {
		// On success, returns to the home page and then opens the registration success screen; on
		// failure, shows the server message.
		if (!StringUtils.isEmpty(result)) {
			MsgBaseResult msgBaseResult = FastJsonUtil.model(result, MsgBaseResult.class);
			if (msgBaseResult.isResult()) {
				ActivityTack.getInstanse().toHomePageActivity();
				startActivity(new Intent(mContext, RegistOkActivity.class));
			} else {
				ToastUtil.showToast(mContext, msgBaseResult.getMsg());
			}
		}
	}

}
