/*
 * Checkout screen for a snack order. It reads the OrderPutInfo passed in the intent, lists and
 * totals its goods, and offers several ways to pay: a cash screen, weixin and aplipay QR codes, a
 * wpos terminal, a member card, and custom pay types. When BooleanConfig.isWindows and
 * isFastSupportDiscount are both true, it also adds a footer for member, coupon, voucher,
 * privilege and wipe (round-off) discounts. Each discount choice fires a CommonTask request tagged
 * with an event name, and the @OnEvent handler with that name parses the JSON and calls
 * refreshShouldPay. refreshShouldPay replaces realPrice, and every payment path then charges that
 * shared amount. The footer actions and the card and custom payments need snack_order_id, which
 * arrives asynchronously through the "snack_checkout_id" event.
 */
package com.bellator.haowawang.activity.home.snack;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.fragment.CustomPayFragment;
import com.bellator.haowawang.activity.home.barcode.CaptureActivity;
import com.bellator.haowawang.activity.home.el_men.ElMenActivity;
import com.bellator.haowawang.activity.home.open_seat.OpenSeatActivity;
import com.bellator.haowawang.adapter.snack.SnackCheckOutAdapter;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.checkout.CancelDiscountBean;
import com.bellator.haowawang.data.checkout.CouponBean;
import com.bellator.haowawang.data.checkout.CouponUse;
import com.bellator.haowawang.data.checkout.DiscountBean;
import com.bellator.haowawang.data.checkout.DiscountCoupon;
import com.bellator.haowawang.data.checkout.MemberBean;
import com.bellator.haowawang.data.checkout.MemberInfo;
import com.bellator.haowawang.data.checkout.PrivilegeListBean;
import com.bellator.haowawang.data.checkout.PrivilegePrice;
import com.bellator.haowawang.data.checkout.UseCouponBean;
import com.bellator.haowawang.data.checkout.WipePriceBean;
import com.bellator.haowawang.data.globle.GlobalData;
import com.bellator.haowawang.data.goods.Goods;
import com.bellator.haowawang.data.goods.GoodsAttrInfo;
import com.bellator.haowawang.data.goods.GoodsInfo;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.goods.GoodsRemarkInfo;
import com.bellator.haowawang.data.login.RolePrivilge;
import com.bellator.haowawang.data.member.MemberChargeType;
import com.bellator.haowawang.data.snack.OrderIdBean;
import com.bellator.haowawang.data.snack.OrderPutInfo;
import com.bellator.haowawang.event.checkout.jalrarix.ChByWgPosEvent;
import com.bellator.haowawang.event.snack.SnackCheckOutEvent;
import com.bellator.haowawang.handler.DialogInputHandle;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.MathUtil;
import com.bellator.haowawang.util.RolePrivilegeUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.dialog.SelectDialog;
import com.zbar.lib.encoding.EncodingHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.dialog.DialogCallBack;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.DhUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SnackCheckOutActivity extends BaseActivity {

	private SnackCheckOutAdapter mSnackCheckOutAdapter;
	private OrderPutInfo mOrderPutInfo;
	/**
	 * Parsed from goods_list_json in onCreate; it feeds the item count, the local total, the goods
	 * JSON sent for the order id, and submitSnackOrder.
	 */
	private List<GoodsOrderInfo> mGoodsOrderInfos;
	@InjectView(id = R.id.goods_list_num)
	TextView goods_list_num;
	@InjectView(id = R.id.order_check_money)
	TextView order_check_money;
	@InjectView(click = "onClickBack", id = R.id.back)
	TextView back;
	@InjectView(id = R.id.order_put_name)
	TextView order_put_name;
	@InjectView(id = R.id.check_goods_list)
	ListView check_goods_list;
	@InjectView(id = R.id.rv_byother)
	RelativeLayout rv_byother;
	@InjectView(id = R.id.rv_cash_pay)
	RelativeLayout rv_cash_pay;
	@InjectView(id = R.id.rv_member_pay)
	RelativeLayout rv_member_pay;
	@InjectView(id = R.id.lv_bywpos)
	RelativeLayout lv_bywpos;
	@InjectView(id = R.id.checkout_layout)
	LinearLayout checkout_layout;
	/**
	 * Amount currently due. It starts as the local goods total and is replaced by the server's
	 * real price after each discount response; the balance check, QR dialogs and all pay calls
	 * read it.
	 */
	private double realPrice;
	public static final String TAG = "SnackCheckOutActivity";
	private boolean isOrder;//是否提交订单
	private SnackCheckOutEvent checkoutEvent;
	private CommonTask mCommonTask;
	private String snack_order_id;//订单id
	//快餐版结账
	private RelativeLayout bottom_should_pay;
	private RelativeLayout relative_member;
	private RelativeLayout relative_coupon;
	private RelativeLayout relative_recharge;
	private RelativeLayout rv_earnest_money;
	private TextView tv_coupon_content;
	private TextView tv_give_money;
	private RelativeLayout rv_give_money;
	private RelativeLayout rv_moling;
	private RelativeLayout relative_discount;
	private RelativeLayout relative_permission;
	private TextView tv_member_money;
	private RelativeLayout lv_member_info;
	private LinearLayout lv_membercharge_discount;
	private RelativeLayout rv_membercharge_discount;
	private RelativeLayout rv_membercharge_pay;
	private TextView tv_discount_coupon;
	private TextView tv_discount_title;
	private TextView tv_permission_title;
	private TextView tv_permission_discount;
	private TextView tv_member_name;
	private TextView tv_member_remain_money;
	private TextView tv_member_cardtype;
	private TextView tv_recharge_content;
	private TextView tv_membercharge_discount;
	private TextView tv_membercharge_price;
	private TextView btn_moning_default1;
	private TextView btn_moning_default2;
	private TextView edt_moning_text;
	private TextView tv_moning_money;
	private TextView tv_shouldget_money;
	private TextView tv_consume_money;
	/**
	 * Preset wipe amounts built by dealWithMoling and shown on the two default buttons; moling3
	 * holds the amount typed in the "other" dialog.
	 */
	private double moling1;
	private double moling2;
	private double moling3;
	private View footer;
	private String[] member_list;//会员抵值列表
	private String[] discount_list;//优惠券列表
	//快餐版相关网络数据
	private List<CouponBean.DataBean> mCouponBeans;
	private Dialog popListDilaog;
	private ListView pop_listview;
	/**
	 * Discount kind last sent to cancelDiscount; handleCancelDiscount reads it to decide whether
	 * member state must be cleared.
	 */
	private String cancel_type;
	private MemberInfo mMemberInfo;
	private MemberBean mMemberBean;
	@Inject
	DhDB db;
	private String custom_id;
	private String plan_id;
	private String call_center_id;
	private String platform_id;
	private String activity_id;
	private String value;
	private String vcode;
	private String member_id;
	/**
	 * Stored hash from the member lookup; typed passwords are MD5-hashed and compared to it
	 * case-insensitively.
	 */
	private String member_password;
	private boolean open_member_password;
	/**
	 * Member card balance from setMemberInfo; checkMemberCardRemain refuses card payment when it
	 * is below realPrice.
	 */
	private double account;
	private double member_money;
	/**
	 * When false, the next refreshShouldPay skips rebuilding the wipe presets and then sets this
	 * back to true, so the suppression lasts for exactly one response.
	 */
	private boolean isNeedWipe = true;
	/**
	 * Wipe amount confirmed by the server in wipePrcie; sent, rounded, with member card and custom
	 * payments.
	 */
	private double wipePrice;
	private Dialog popGridDilaog;

	@Override
	protected int getLayoutResId() {
		return R.layout.snack_checkout;
	}

	/**
	 * Builds the single popup dialog shared by the member, discount and privilege menus. Each menu
	 * swaps in its own adapter and item listener before showing it. The dialog is only created in
	 * the discount-footer branch of onCreate.
	 */
	private void initListDialog() {
		View pop_list_view = View.inflate(this, R.layout.member_pop_list, null);
		this.pop_listview = (ListView) pop_list_view.findViewById(R.id.pop_list);
		TextView pop_list_cancel = (TextView) pop_list_view.findViewById(R.id.pop_list_cancel);
		popListDilaog = new Dialog(this, R.style.dialog_style);
		popListDilaog.setContentView(pop_list_view);
		pop_list_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popListDilaog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from scanMemberInfo and scanDiscountInfo; the scanner reports
		// result 15 with the card under "sid" and result 16 with a coupon code under "discount".
		// Other result codes, such as a cancelled scan, are ignored.
		if (1 == requestCode) {//扫码返回的处理
			if (15 == resultCode) {//会员卡信息
				searchMemberData(data.getStringExtra("sid"));
			} else if (16 == resultCode) {//优惠券信息
				searchDiscountInfo(data.getStringExtra("discount"));
			}
		}
	}

	private void searchDiscountInfo(String discount) {
		// The code is trimmed before the lookup; the reply is handled by handleDiscountUse.
		mCommonTask.searchSnackDiscountInfo(snack_order_id, discount.trim(), "snack_usediscount_item", true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "onCreate");
		Intent intent = getIntent();
		checkoutEvent = new SnackCheckOutEvent(this);
		mCommonTask = new CommonTask(this);
		//获取订单数据
		mOrderPutInfo = (OrderPutInfo) intent.getSerializableExtra("order_put_info");
		// The "order_put_info" extra must be present, because its order id is read immediately.
		snack_order_id = mOrderPutInfo.getSnack_order_id();
		isOrder = intent.getBooleanExtra("is_order", false);
		//显示基本结账信息
		String goods_json = mOrderPutInfo.getGoods_list_json();
		mGoodsOrderInfos = FastJsonUtil.list(goods_json, GoodsOrderInfo.class);
		// Shows the summed quantities, not the number of lines; see getChoosedGoodsNum.
		goods_list_num.setText("" + getChoosedGoodsNum(mGoodsOrderInfos));
		// A label prefix is chosen by order type; any other type leaves order_put_name unset.
		if ("order_type_mark".equals(mOrderPutInfo.getType())) {
			order_put_name.setText("牌号"
					+ mOrderPutInfo.getName());
		} else if ("order_type_seat".equals(mOrderPutInfo
				.getType())) {
			order_put_name.setText("座号"
					+ mOrderPutInfo.getName());
		}
		if (BooleanConfig.IS_WPOS(SnackCheckOutActivity.this)) {
			lv_bywpos.setVisibility(View.VISIBLE);
		} else {
			lv_bywpos.setVisibility(View.GONE);
		}
		// The total must be computed before the footer is built, because initFooter and
		// initMoLingData display and split it.
		realPrice = getOrderTotalPrice();
		// The footer, the shared list dialog, the order-id request and the wipe presets exist only
		// when both config flags are true.
		if (BooleanConfig.isWindows(mContext) && BooleanConfig.isFastSupportDiscount(SnackCheckOutActivity.this)) {
			footer = View.inflate(SnackCheckOutActivity.this, R.layout.checkout_footer, null);
			check_goods_list.addFooterView(footer);
			initListDialog();
			initFooter(footer);
			// Requests a server order id for the current goods; until handleCheckoutId stores it,
			// the footer actions and card or custom payment have no order to act on.
			initCheckOrderId(getGoodsJson(), mOrderPutInfo.getSnack_serial(), mOrderPutInfo.getSnack_seat_id(), mOrderPutInfo.getOrder_mark());
			// In this mode cash payment is hidden and the custom pay entry is shown instead.
			rv_cash_pay.setVisibility(View.GONE);
			rv_byother.setVisibility(View.VISIBLE);
			initMoLingData(realPrice);
		}
		order_check_money.setText("应收:" + "￥" + realPrice);
		mSnackCheckOutAdapter = new SnackCheckOutAdapter(SnackCheckOutActivity.this, mGoodsOrderInfos);
		check_goods_list.setAdapter(mSnackCheckOutAdapter);
	}

	private void initCheckOrderId(String goodsJson, String serial, String seat_id, String orderMark) {
		mCommonTask.getSnackCheckoutOrderId(goodsJson, serial, orderMark, seat_id, "snack_checkout_id", true);
	}

	/**
	 * Serializes each order line as a Goods with action "ADD" and id 0 for the order-id request.
	 * It returns an empty string when there are no lines.
	 */
	public String getGoodsJson() {
		String goods = "";
		if (CollectionUtils.isEmpty(mGoodsOrderInfos)) {
			return goods;
		}
		List<Goods> arr = new ArrayList<Goods>();
		for (int i = 0; i < mGoodsOrderInfos.size(); i++) {
			Goods mGoods = new Goods();
			mGoods.setOperate_from("androidapp");
			mGoods.setOperate_staff_id(userinfo.getId());
			mGoods.setOperate_user_id(userinfo.getOperate_user_id());
			mGoods.setId(0);
			mGoods.setSeatId(mOrderPutInfo.getSnack_seat_id());
			mGoods.setAction("ADD");
			mGoods.setDetail_goods(checkoutEvent.getSetMealInfo(mGoodsOrderInfos.get(i)));
			mGoods.setGoods_id(mGoodsOrderInfos.get(i).getGoodsInfo().getId());
			mGoods.setNumber(mGoodsOrderInfos.get(i).getNum());
			mGoods.setGoods_type(mGoodsOrderInfos.get(i).getGoodsInfo().getGoods_type());
			// Only "is_weight" goods send their weight; all others send "0" and rely on the
			// number.
			if ("is_weight".equals(mGoodsOrderInfos.get(i).getGoodsInfo().getGoods_type())) {
				mGoods.setWeight("" + mGoodsOrderInfos.get(i).getWeight());
			} else {
				mGoods.setWeight("0");
			}
			mGoods.setIs_give(0);
			// Lines flagged with attribute 1 take the attribute's id and price; otherwise the kind
			// is "0" and the sell price is used.
			if (mGoodsOrderInfos.get(i).getGoodsInfo().isIs_attr1()) {
				mGoods.setKinds_id(mGoodsOrderInfos.get(i).getAttrInfo().getId());
				mGoods.setPrice(mGoodsOrderInfos.get(i).getAttrInfo().getPrice());
			} else {
				mGoods.setKinds_id("0");
				mGoods.setPrice(mGoodsOrderInfos.get(i).getGoodsInfo().getSell_price());
			}
			String remark = "";
			// Joins the remark names with commas and appends the free-text mark. For example,
			// remarks "a" and "b" with mark "c" give "a,b,c"; no remarks gives just the mark.
			for (GoodsRemarkInfo mGoodsRemarkInfo : mGoodsOrderInfos.get(i).getOrderRemarkList()) {
				remark += mGoodsRemarkInfo.getName() + ",";
			}
			if (!TextUtils.isEmpty(remark)) {
				// Drops the trailing comma left by the loop.
				remark = remark.substring(0, remark.length() - 1);
			}
			if (StringUtils.isEmpty(remark)) {
				mGoods.setRemark(mGoodsOrderInfos.get(i).getMark());
			} else {
				mGoods.setRemark(remark + (StringUtils.isEmpty(mGoodsOrderInfos.get(i).getMark()) ? "" : ("," + mGoodsOrderInfos.get(i).getMark())));
			}
			arr.add(mGoods);
		}
		goods = FastJsonUtil.toJsonString(arr);
		return goods;
	}

	private void initFooter(View footer) {
		Resources res = getResources();
		member_list = res.getStringArray(R.array.member_list);
		discount_list = res.getStringArray(R.array.discount_list);
		tv_consume_money = (TextView) footer.findViewById(R.id.tv_consume_money);
		bottom_should_pay = (RelativeLayout) footer.findViewById(R.id.bottom_should_pay);
		relative_member = (RelativeLayout) footer.findViewById(R.id.relative_member);
		relative_coupon = (RelativeLayout) footer.findViewById(R.id.relative_coupon);
		relative_recharge = (RelativeLayout) footer.findViewById(R.id.relative_recharge);
		rv_give_money = (RelativeLayout) footer.findViewById(R.id.rv_give_money);
		rv_moling = (RelativeLayout) footer.findViewById(R.id.rv_moling);
		relative_discount = (RelativeLayout) footer.findViewById(R.id.relative_discount);
		relative_permission = (RelativeLayout) footer.findViewById(R.id.relative_permission);
		tv_member_money = (TextView) footer.findViewById(R.id.tv_member_money);
		lv_member_info = (RelativeLayout) footer.findViewById(R.id.lv_member_info);
		lv_membercharge_discount = (LinearLayout) footer.findViewById(R.id.lv_membercharge_discount);
		rv_membercharge_discount = (RelativeLayout) footer.findViewById(R.id.rv_membercharge_discount);
		rv_membercharge_pay = (RelativeLayout) footer.findViewById(R.id.rv_membercharge_pay);
		tv_discount_coupon = (TextView) footer.findViewById(R.id.tv_discount_coupon);
		tv_discount_title = (TextView) footer.findViewById(R.id.tv_discount_title);
		tv_permission_title = (TextView) footer.findViewById(R.id.tv_permission_title);
		tv_permission_discount = (TextView) footer.findViewById(R.id.tv_permission_discount);
		tv_member_name = (TextView) footer.findViewById(R.id.tv_member_name);
		tv_member_remain_money = (TextView) footer.findViewById(R.id.tv_member_remain_money);
		tv_member_cardtype = (TextView) footer.findViewById(R.id.tv_member_cardtype);
		tv_recharge_content = (TextView) footer.findViewById(R.id.tv_recharge_content);
		tv_membercharge_discount = (TextView) footer.findViewById(R.id.tv_membercharge_discount);
		tv_membercharge_price = (TextView) footer.findViewById(R.id.tv_membercharge_price);
		btn_moning_default1 = (TextView) footer.findViewById(R.id.btn_moning_default1);
		btn_moning_default2 = (TextView) footer.findViewById(R.id.btn_moning_default2);
		edt_moning_text = (TextView) footer.findViewById(R.id.edt_moning_text);
		tv_moning_money = (TextView) footer.findViewById(R.id.tv_moning_money);
		tv_shouldget_money = (TextView) footer.findViewById(R.id.tv_shouldget_money);
		rv_earnest_money = (RelativeLayout) footer.findViewById(R.id.rv_earnest_money);
		tv_coupon_content = (TextView) footer.findViewById(R.id.tv_coupon_content);
		tv_give_money = (TextView) footer.findViewById(R.id.tv_give_money);
		// Both the consumed and the should-get amounts start at the local total; the should-pay
		// bar is hidden in this mode.
		tv_consume_money.setText("￥" + realPrice);
		tv_shouldget_money.setText("￥" + realPrice);
		bottom_should_pay.setVisibility(View.GONE);
		//会员按钮、优惠券事件
		relative_member.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMemberDiscount();
			}
		});
		relative_coupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCouponList();
			}
		});
		relative_discount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDiscountDialog();
			}
		});
		relative_permission.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When the server-side privilege flag is on, the local privilege menu is blocked
				// with a no-permission toast.
				if (BooleanConfig.isServerPrivilige(SnackCheckOutActivity.this.mContext)) {
					ToastUtil.showToast(mContext, R.string.no_permission);
					return;
				}
				showPrivligeListDialog();
			}
		});
		btn_moning_default1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button's own text is the wipe amount, so it must hold the value set by
				// dealWithMoling. checkWipePriceLimit has to pass before anything changes.
				if (checkWipePriceLimit(mContext, btn_moning_default1.getText().toString())) {
					// Keeps the server reply from rebuilding the presets, which would replace the
					// amount the user just chose.
					isNeedWipe = false;
					tv_moning_money.setText("-￥" + btn_moning_default1.getText());
					// Resets the "other" field to its prompt, because a preset now replaces any
					// typed amount.
					edt_moning_text.setText(R.string.input_moling_num);
					mCommonTask.snackMoLingDiscount(btn_moning_default1.getText().toString(), snack_order_id, "snack_wipe_price", true);
				}
			}
		});
		btn_moning_default2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (checkWipePriceLimit(mContext, btn_moning_default2.getText().toString())) {
					isNeedWipe = false;
					tv_moning_money.setText("-￥" + btn_moning_default2.getText());
					edt_moning_text.setText(R.string.input_moling_num);
					mCommonTask.snackMoLingDiscount(btn_moning_default2.getText().toString(), snack_order_id, "snack_wipe_price", true);
				}
			}
		});
		edt_moning_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialogWipePriceEdit();
			}
		});
		rv_member_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Card payment needs the server order id from handleCheckoutId.
				if (StringUtils.isEmpty(snack_order_id)) {
					ToastUtil.showToast(mContext, R.string.order_error);
					return;
				}
				checkMemberCardRemain();

			}
		});
		rv_byother.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(snack_order_id)) {
					ToastUtil.showToast(mContext, R.string.order_error);
					return;
				}
				// Custom payment needs the "custom_pay" role privilege; the item list it loads
				// opens in handleCustomPayTypeList.
				if (!RolePrivilegeUtil.hasPrivilege(mContext, "custom_pay")) {
					ToastUtil.showToast(mContext, R.string.no_permission);
					return;
				}
				mCommonTask.getSnackCustomPayItems("snack_custom_payitems", true);
			}
		});
	}

	/**
	 * Password dialog that shows the amount due. An empty entry only toasts. A non-empty entry is
	 * MD5-hashed and compared with member_password; on a match the card is charged with realPrice
	 * and wipePrice rounded to two places. Only the positive button is handled.
	 */
	private void showMemberPwdDialog(String title, String message) {
		final LinearLayout lv = (LinearLayout) mLayoutInflater.inflate(R.layout.dialog_pwd_edit, null);
		final EditText dialog_et = (EditText) lv.findViewById(R.id.dialog_edittext);
		TextView tv_member_pay = (TextView) lv.findViewById(R.id.tv_member_pay);
		tv_member_pay.setText("" + realPrice);
		dialog_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		dialog_et.setHint(message);
		showDialogCustom(mContext, title, "", lv, new DialogCallBack() {
			@Override
			public void onClick(int what) {
				switch (what) {
					case DialogInterface.BUTTON_POSITIVE://确定按钮
						if (StringUtils.isEmpty(dialog_et.getEditableText().toString())) {
							ToastUtil.showToast(mContext, R.string.member_pwd_empty);
							return;
						}
						String inputPwd = StringUtils.MD5(dialog_et.getEditableText().toString());
						if (inputPwd.equalsIgnoreCase(member_password)) {
							mCommonTask.snackPayMemberCard(snack_order_id, String.valueOf(getFormatRealPrice()), String.valueOf(getFormatWipePrice()), "snack_pay_membercard", true);
						} else {
							ToastUtil.showToast(mContext, R.string.member_pwd_error);
						}
						break;
				}
			}

		});

	}

	/**
	 * Variant built on the generic input dialog. Empty input is ignored silently, and the hash
	 * check and payment are the same as the two-argument version.
	 */
	private void showMemberPwdDialog() {
		DialogUtil.showDialogInputEdit((BaseActivity) mContext, InputType.TYPE_CLASS_TEXT, "会员卡密码", "请输入会员卡密码", new DialogInputHandle() {
			@Override
			public void getInputString(String s) {
				if (StringUtils.isEmpty(s)) {
					return;
				}
				String inputPwd = StringUtils.MD5(s);
				if (inputPwd.equalsIgnoreCase(member_password)) {
					mCommonTask.snackPayMemberCard(snack_order_id, String.valueOf(getFormatRealPrice()), String.valueOf(getFormatWipePrice()), "snack_pay_membercard", true);
				} else {
					ToastUtil.showToast(mContext, R.string.member_pwd_error);
				}
			}
		});
	}

	/**
	 * Checks the card balance, then asks for a password only when the member has one enabled. For
	 * example, a balance of 50 against 58.5 due stops with an insufficient-balance toast.
	 */
	private void checkMemberCardRemain() {
		if (account < realPrice) {//如果帐户余额不足，弹出提示框
			ToastUtil.showToast(mContext, R.string.member_remain_insufficient);
			return;
		}
		if (open_member_password) {
			showMemberPwdDialog("会员卡密码", "请输入会员卡密码");
		} else {
			mCommonTask.snackPayMemberCard(snack_order_id, String.valueOf(getFormatRealPrice()), String.valueOf(getFormatWipePrice()), "snack_pay_membercard", true);
		}
	}

	public double getFormatRealPrice() {
		// Rounds to two decimal places through MathUtil before the amount goes to the server.
		return MathUtil.getBigDecimalScale(realPrice, 2);
	}

	public double getFormatWipePrice() {
		return MathUtil.getBigDecimalScale(wipePrice, 2);
	}

	/**
	 * Lets the user type any wipe amount. Text that cannot be parsed, or an amount above
	 * realPrice, is rejected; for example, 60 against 58.5 due is refused. Amounts of zero or
	 * below display as "￥0". Unlike the preset buttons, this leaves isNeedWipe true, so the reply
	 * rebuilds the presets from the new price.
	 */
	private void showDialogWipePriceEdit() {
		DialogUtil.showDialogInputEdit((BaseActivity) mContext, -1, "其他", "请输入其他抹零金额", new DialogInputHandle() {
			@Override
			public void getInputString(String s) {
				if (StringUtils.isEmpty(s)) {
					return;
				}
				try {
					moling3 = Double.parseDouble(s);
				} catch (NumberFormatException e) {
					ToastUtil.showToast(mContext, "金额有误");
					return;
				}
				if(moling3>realPrice){
					ToastUtil.showToast(mContext, R.string.moling_beyong_privilage);
					return;
				}
				if(checkWipePriceLimit(mContext, moling3 +"")){
					edt_moning_text.setText("" + moling3);
					tv_moning_money.setText(moling3 <= 0 ? "￥0" : "-￥" + moling3);
					mCommonTask.snackMoLingDiscount(String.valueOf(moling3), snack_order_id, "snack_wipe_price", true);
				}
			}
		});

	}

	private void showPrivligeListDialog() {
		// The list arrives in handlePriviligeList, which builds the menu in showPopPrivilegeList.
		mCommonTask.getSnackPrivilgeList(snack_order_id, "snack_privilige_list", true);
	}

	/**
	 * Menu positions follow the resource array order: 0 cancels the voucher, 1 scans a coupon, and
	 * 2 asks for manual entry (see popDiscountHandle).
	 */
	private void showDiscountDialog() {
		pop_listview.setAdapter(new ArrayAdapter(this, R.layout.pop_list_item, R.id.pop_item_text, discount_list));
		pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.d(TAG, "pos:" + position);
				popListDilaog.dismiss();
				popDiscountHandle(position);
			}
		});
		DialogUtil.showPopDialog(this, popListDilaog);

	}

	public void popDiscountHandle(int position) {
		switch (position) {
			// Cancelling resets the label right away, before the server confirms;
			// handleCancelDiscount then refreshes the amount due.
			case 0:
				tv_discount_title.setText("优惠券");
				tv_discount_coupon.setTextColor(getResources().getColor(R.color.no12_gray));
				tv_discount_coupon.setText(R.string.no_use);
				cancel_type = "voucher";
				cancelDiscount(cancel_type);
				break;
			case 1:
				scanDiscountInfo();
				break;
			case 2:
				showDialogDiscountEdit();
				break;

		}
	}

	private void showDialogDiscountEdit() {
		DialogUtil.showDialogInputEdit((BaseActivity) mContext, InputType.TYPE_CLASS_TEXT, "优惠券", "请输入客户优惠券", new DialogInputHandle() {
			@Override
			public void getInputString(String s) {
				if (StringUtils.isEmpty(s)) {
					return;
				}
				searchDiscountInfo(s);
			}
		});
	}

	private void scanDiscountInfo() {
		Intent intent = new Intent(SnackCheckOutActivity.this, CaptureActivity.class);
		// seat_type 10 selects coupon scanning; the result returns to onActivityResult with
		// request code 1.
		intent.putExtra("seat_type", 10);
		startActivityForResult(intent, 1);
	}

	private void showMemberDiscount() {
		// Member menu positions follow the resource array: 0 cancels the member discount, 1 scans
		// a card, and 2 types a card number.
		pop_listview.setAdapter(new ArrayAdapter(mContext, R.layout.pop_list_item, R.id.pop_item_text, member_list));
		pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.d(TAG, "pos:" + position);
				popListDilaog.dismiss();
				popMemberHandle(position);
			}
		});
		DialogUtil.showPopDialog((Activity) mContext, popListDilaog);

	}

	private void showCouponList() {
		// The first list fetched is cached in mCouponBeans, so later openings skip the network and
		// show counts kept up to date by refreshCouponData.
		if (CollectionUtils.isEmpty(mCouponBeans)) {
			mCommonTask.showCouponList("snack_coupon_list", true);
		} else {
			showDialogCoupon(mCouponBeans);
		}
	}

	public void popMemberHandle(int position) {
		switch (position) {
			case 0:
				tv_member_money.setTextColor(getResources().getColor(R.color.no12_gray));
				tv_member_money.setText(R.string.no_use);
				lv_member_info.setVisibility(View.GONE);
				//取消会员折扣
				cancel_type = "member";
				cancelDiscount(cancel_type);
				break;
			case 1:
				scanMemberInfo();
				break;
			case 2:
				showEditMemberCard();
				break;
		}
	}

	private void showEditMemberCard() {
		DialogUtil.showDialogInputEdit((BaseActivity) mContext, InputType.TYPE_CLASS_TEXT, "会员卡", "请输入客户会员卡", new DialogInputHandle() {
			@Override
			public void getInputString(String s) {
				if (StringUtils.isEmpty(s)) {
					return;
				}
				searchMemberData(s);
			}
		});
	}

	/**
	 * "member" and "voucher" go to the cancel endpoint, which replies to handleCancelDiscount.
	 * "privilege" is cleared instead by pricing an empty privilege list, whose reply goes to
	 * handlePriviligeUse. Any other type does nothing.
	 */
	public void cancelDiscount(String type) {
		switch (type) {
			case "member":
			case "voucher":
				mCommonTask.cancelSnackDiscountbyType(type, snack_order_id, "snack_cancle_discount", true);
				break;
			case "privilege":
				List<PrivilegeListBean.DataBean.ListBean> list = new ArrayList<>();
				mCommonTask.getSnackPrivilgePrice(snack_order_id, FastJsonUtil.toJsonString(list), "snack_useprivilige_item", true);
				break;
		}
	}

	private void searchMemberData(String sid) {
		// The reply is handled by handleMemberData, which fills the member panel.
		mCommonTask.searchSnackMemberInfo(sid, snack_order_id, "snack_checkout_memberdata", true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Adds up getNum over all lines, so 2 of one item and 3 of another count as 5. A null or empty
	 * list gives 0.
	 */
	private int getChoosedGoodsNum(List<GoodsOrderInfo> orderGoods) {
		int count = 0;
		if (!CollectionUtils.isEmpty(orderGoods)) {
			for (GoodsOrderInfo orderGood : orderGoods) {
				count += orderGood.getNum();
			}
		}
		return count;
	}

	public static void toCheckOutActivity(Activity context, OrderPutInfo mOrderPutInfo, boolean isOrder) {
		Intent intent = new Intent(context, SnackCheckOutActivity.class);
		intent.putExtra("order_put_info", mOrderPutInfo);
		intent.putExtra("is_order", isOrder);
		// Request code 27 lets the caller recognise this screen's result.
		context.startActivityForResult(intent, 27);
	}

	public void onClickBack(View view) {
		finish();
	}


	/**
	 * Requires the "cash" privilege. The pay type is stored in the shared static Config before the
	 * cash screen opens.
	 */
	public void onClickCash(View view) {
		if (!RolePrivilegeUtil.hasPrivilege(mContext, "cash")) {//没有现金权限
			ToastUtil.showToast(mContext, R.string.no_permission);
			return;
		}
		Config.snack_pay_type = "cash";
		SnackChByCashActivity.toChByCashActivity(SnackCheckOutActivity.this, mOrderPutInfo);
	}


	public void onClickWeixin(View view) {
		// Refuses an exact zero due. The next branch also blocks tables that have a service fee
		// but no goods.
		if (realPrice == 0) {
			Toast.makeText(SnackCheckOutActivity.this, "价格为0不能支付",
					Toast.LENGTH_LONG).show();
		} else if (!(checkoutEvent.getGoods_size() <= 0 && checkoutEvent.getService_price_all() > 0)) {
			if (!RolePrivilegeUtil.hasPrivilege(mContext, "wx_alipay")) {//没有扫码权限
				ToastUtil.showToast(mContext, R.string.no_permission);
				return;
			}
			Config.snack_pay_type = "weixin";
			// Without a server order id, the order is submitted first through checkoutEvent;
			// otherwise payment starts at once with the known id.
			if (StringUtils.isEmpty(snack_order_id)) {
				checkoutEvent.submitSnackOrder(mGoodsOrderInfos, mOrderPutInfo.getOrder_mark(), mOrderPutInfo.getSnack_seat_id(), mOrderPutInfo.getSnack_serial());
			} else {
				payWeiXin(snack_order_id);
			}
		} else {
			Toast.makeText(SnackCheckOutActivity.this, "桌位有服务费但无任何菜品的，不允许结账",
					Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Same gates as onClickWeixin; it differs only in the pay type it records and in calling
	 * payAlipay.
	 */
	public void onClickAplipay(View view) {
		if (realPrice == 0) {
			Toast.makeText(SnackCheckOutActivity.this, "价格为0不能支付",
					Toast.LENGTH_LONG).show();
		} else if (!(checkoutEvent.getGoods_size() <= 0 && checkoutEvent.getService_price_all() > 0)) {
			if (!RolePrivilegeUtil.hasPrivilege(mContext, "wx_alipay")) {//没有扫码权限
				ToastUtil.showToast(mContext, R.string.no_permission);
				return;
			}
			Config.snack_pay_type = "aplipay";
			if (StringUtils.isEmpty(snack_order_id)) {
				checkoutEvent.submitSnackOrder(mGoodsOrderInfos, mOrderPutInfo.getOrder_mark(), mOrderPutInfo.getSnack_seat_id(), mOrderPutInfo.getSnack_serial());
			} else {
				payAlipay(snack_order_id);
			}
		} else {
			Toast.makeText(SnackCheckOutActivity.this, "桌位有服务费但无任何菜品的，不允许结账",
					Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Unlike the QR paths, there is no zero-price or privilege check here. If IS_WPOSMINI throws,
	 * the exception is only printed and Config.snack_pay_type keeps its previous value.
	 */
	public void onClickWpos(View view) {
		if (!(checkoutEvent.getGoods_size() <= 0 && checkoutEvent.getService_price_all() > 0)) {
			try {
				if (BooleanConfig.IS_WPOSMINI(SnackCheckOutActivity.this)) {
					Config.snack_pay_type = "wpos_mini";
				} else {
					Config.snack_pay_type = "wpos";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (StringUtils.isEmpty(snack_order_id)) {
				checkoutEvent.submitSnackOrder(mGoodsOrderInfos, mOrderPutInfo.getOrder_mark(), mOrderPutInfo.getSnack_seat_id(), mOrderPutInfo.getSnack_serial());
			} else {
				try {
					if (BooleanConfig.IS_WPOSMINI(SnackCheckOutActivity.this)) {
						payWposMini(snack_order_id);
					} else {
						payWpos(snack_order_id);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(SnackCheckOutActivity.this, "桌位有服务费但无任何菜品的，不允许结账",
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Saves the order with its id to the local db (finishActivity deletes it again). It registers
	 * a pay order keyed by a millisecond trade number, which is passed as both trade arguments,
	 * then starts the mini payment in whole cents. For example, 58.5 becomes 5850.
	 */
	public void payWposMini(String orderId) {
		mOrderPutInfo.setSnack_order_id(orderId);
		db.save(mOrderPutInfo);
		wgPosEvent = new ChByWgPosEvent(this);
		wgPosEvent.setSeatId(mOrderPutInfo.getSnack_seat_id());
		wgPosEvent.setRealPrice(realPrice);
		wgPosEvent.setOrderId(orderId);
		String tradeNo = System.currentTimeMillis() + "";
		mCommonTask.addPayOrder("add_order_wpos", "", false,
				userinfo.getMaster_key(), userinfo.getDevice_sn(),
				userinfo.getToken(), tradeNo,
				userinfo.getMaster_id(), "androidapp", tradeNo,
				GlobalData.getDeviceSId());
		wgPosEvent.payTypeByMini("1", (int) Math.round(realPrice * 100), tradeNo);

	}

	/**
	 * Stores the order id on the order and in the db, then hands the id and realPrice to
	 * checkoutEvent, which starts the QR flow.
	 */
	public void payWeiXin(String mOrderId) {
		mOrderPutInfo.setSnack_order_id(mOrderId);
		db.save(mOrderPutInfo);
		checkoutEvent.setmOrderId(mOrderId);
		checkoutEvent.payWeiXin(realPrice);
	}

	/**
	 * Created by payWposMini or payWpos; checkOutByWpos uses it, so one of those must run first.
	 */
	private ChByWgPosEvent wgPosEvent;

	public void payAlipay(String mOrderId) {
		mOrderPutInfo.setSnack_order_id(mOrderId);
		db.save(mOrderPutInfo);
		checkoutEvent.setmOrderId(mOrderId);
		checkoutEvent.payAlipay(realPrice);
	}

	/**
	 * Sums the lines with BigDecimal and rounds HALF_UP to two places. Weight goods multiply
	 * weight, and other goods multiply number; the price is the attribute price when an attribute
	 * is present, otherwise the sell price. Example: 0.35 × 12.8 = 4.48, plus 2 × 3.5 = 7, gives
	 * 11.48.
	 */
	public double getOrderTotalPrice() {
		BigDecimal monetary = BigDecimal.ZERO;
		if (mGoodsOrderInfos != null) {
			for (GoodsOrderInfo mGoodsOrderInfo : mGoodsOrderInfos) {
				GoodsInfo mGoodsInfo = mGoodsOrderInfo.getGoodsInfo();
				GoodsAttrInfo mGoodsAttrInfo = mGoodsOrderInfo.getAttrInfo();
				String goods_type = mGoodsInfo.getGoods_type();
				if ("is_weight".equalsIgnoreCase(goods_type)) {
					if (mGoodsAttrInfo != null) {
						monetary = monetary.add(BigDecimal.valueOf(mGoodsOrderInfo.getWeight()).multiply(BigDecimal.valueOf(mGoodsAttrInfo.getPrice())));
					} else {
						monetary = monetary.add(BigDecimal.valueOf(mGoodsOrderInfo.getWeight()).multiply(BigDecimal.valueOf(mGoodsInfo.getSell_price())));
					}
				} else {
					if (mGoodsAttrInfo != null) {
						monetary = monetary.add(BigDecimal.valueOf(mGoodsOrderInfo.getNum()).multiply(BigDecimal.valueOf(mGoodsAttrInfo.getPrice())));
					} else {
						monetary = monetary.add(BigDecimal.valueOf(mGoodsOrderInfo.getNum()).multiply(BigDecimal.valueOf(mGoodsInfo.getSell_price())));
					}
				}
			}
		}
		return monetary.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

	}

	/**
	 * Kept in fields so each dialog's cancel button can close the instance that created it.
	 */
	public SelectDialog weixinDialog;
	public SelectDialog apayDialog;


	/**
	 * 支付宝扫码对话框弹出
	 */
	public void showApayDialog(String vcode,String url) {
		// Encodes url as a 215dp QR image. If encoding fails, only a toast is shown, and no dialog
		// or result polling starts. The key listener consumes every key, back included, so only
		// the cancel button closes the dialog; the cancel button also calls cancelPay.
		apayDialog = new SelectDialog(this);
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_zfb_pay, null);
		TextView tv_money = (TextView) v.findViewById(R.id.tv_weixin_monetary);
		ImageView img_ecode = (ImageView) v.findViewById(R.id.img_ecode);
		tv_money.setText("" + realPrice);
		Bitmap qrCodeBitmap = null;
		try {
			qrCodeBitmap = EncodingHandler.createQRCode(url, DhUtil.dip2px(this, 215));
		} catch (WriterException e) {
			e.printStackTrace();
		}
		if (qrCodeBitmap == null) {
			Toast.makeText(this, R.string.qrcode_create_failed,
					Toast.LENGTH_SHORT).show();
		} else {
			img_ecode.setImageBitmap(qrCodeBitmap);
			TextView tv_weixin_cancel = (TextView) v.findViewById(R.id.tv_cancel);
			tv_weixin_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkoutEvent.cancelPay();
					apayDialog.cancel();
				}
			});
			apayDialog.setContentView(v);
			apayDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return true;
				}
			});
			// Starts waiting for the aplipay result with vcode before the dialog appears.
			checkoutEvent.payAlipayResult(vcode);
			apayDialog.show();
		}

	}

	/**
	 * 微信扫码对话框弹出
	 */
	public void showWeiXinDialog(String vcode,String url) {
		// Same flow as showApayDialog for weixin, except that no key listener is set, so the back
		// key is not blocked. After showing the dialog it calls CommonUtils.setBrightness with 1.
		weixinDialog = new SelectDialog(this);

		View v = LayoutInflater.from(this).inflate(R.layout.dialog_weixin_pay, null);

		TextView tv_money = (TextView) v
				.findViewById(R.id.tv_weixin_monetary);
		ImageView img_ecode = (ImageView) v.findViewById(R.id.img_ecode);
		tv_money.setText("" + realPrice);
		Bitmap qrCodeBitmap = null;
		try {
			qrCodeBitmap = EncodingHandler.createQRCode(url, DhUtil.dip2px(this, 215));
		} catch (WriterException e) {
			e.printStackTrace();
		}
		if (qrCodeBitmap == null) {
			Toast.makeText(this, R.string.qrcode_create_failed,
					Toast.LENGTH_SHORT).show();
		} else {
			img_ecode.setImageBitmap(qrCodeBitmap);

			TextView tv_weixin_cancel = (TextView) v.findViewById(R.id.tv_cancel);
			tv_weixin_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkoutEvent.cancelPay();
					weixinDialog.cancel();
				}
			});
			weixinDialog.setContentView(v);
			checkoutEvent.payWeiXinResult(vcode);

			weixinDialog.show();
			CommonUtils.setBrightness(SnackCheckOutActivity.this, 1);
		}
	}

	/**
	 * Shared success exit: it toasts, deletes the saved order record, closes an ElMenActivity if
	 * one is on the ActivityTack stack, and finishes this screen.
	 */
	public void finishActivity() {
		ToastUtil.showToast(mContext, R.string.paysuccess);
		db.delete(mOrderPutInfo);
		Activity mElMenActivity = ActivityTack.getInstanse().getActivityByClass(ElMenActivity.class);
		if (null != mElMenActivity) {
			mElMenActivity.finish();
		}


		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}


	public void payWpos(String orderId) {

		// Registers the pay order with a millisecond trade number, then asks the terminal cashier
		// for the payment using data from getCheckPosData with the same number.
		String tradeNo = (System.currentTimeMillis()) + "";
		mCommonTask.addPayOrder("add_order_wpos", "", false,
				userinfo.getMaster_key(), userinfo.getDevice_sn(),
				userinfo.getToken(), tradeNo, userinfo.getMaster_id(), "androidapp", tradeNo, GlobalData.getDeviceSId()
		);

		wgPosEvent = new ChByWgPosEvent(this);
		wgPosEvent.setSeatId(mOrderPutInfo.getSnack_seat_id());
		wgPosEvent.setRealPrice(realPrice);
		wgPosEvent.setOrderId(orderId);
		wgPosEvent.requestCashier(getCheckPosData(realPrice, tradeNo));
	}

	public void checkOutByWpos(String payType) {
		// Reports the terminal result to the snack checkout URL; wgPosEvent must already be set by
		// a wpos payment.
		wgPosEvent.checkOutByType(UrlConfig.android_app_Snack_checkout, "/android_app/Order/snackCheckOut", payType, 0);

	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setChByPOS(Response response) {
		// A message without a task id only dismisses the progress dialog and shows its text.
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			ToastUtil.showToast(mContext, response.getMsg());
			return;
		} else if (getChannelMap().containsKey(response.getTaskId()) && (UrlConfig.android_app_Snack_checkout + "wpos").equals(getChannelMap().get(response.getTaskId()).getUrl())) {
			LogUtil.d(TAG, "setChByPOS:" + response.result);
			DialogUtil.dismissDialog();
			getChannelMap().remove(response.getTaskId());
			if (response.success) {
				ToastUtil.showToast(mContext, "支付成功");
				// On success, an open OpenSeatActivity is also closed before the shared finish.
				Activity openSeatActivity = ActivityTack.getInstanse().getActivityByClass(OpenSeatActivity.class);
				if (null != openSeatActivity) {
					openSeatActivity.finish();
				}

				finishActivity();
			} else {
				Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Shows the privilege discount from the server; a zero discount resets the title and label to
	 * "not used". A non-zero value is rounded to two places, and the server's real price is passed
	 * to refreshShouldPay. Missing data toasts a JSON error.
	 */
	public void setPrivilegePrice(PrivilegePrice bean) {
		PrivilegePrice.DataBean data = bean.getData();
		if (data != null && data.getDiscount() != null) {
			double privilegePrice = data.getDiscount().getPrivilegePrice();
			if (privilegePrice == 0) {
				tv_permission_title.setText("权限折扣");
				tv_permission_discount.setTextColor(getResources().getColor(R.color.no12_gray));
				tv_permission_discount.setText(getString(R.string.no_use));
			} else {
				tv_permission_discount.setTextColor(getResources().getColor(R.color.no14_orange));
				double permission_discount = MathUtil.getBigDecimalScale(privilegePrice, 2);
				tv_permission_discount.setText(permission_discount <= 0 ? "￥0" : "-￥" + permission_discount);
			}
			refreshShouldPay(data.getDiscount().getRealPrice());
		} else {
			ToastUtil.showToast(this, R.string.tip_json_error);
		}
	}

	/**
	 * Copies each server count into mCouponBeans by index, so the server list must match the
	 * cached list in order and be no longer. It builds "name x count" entries, skipping zero
	 * counts. For example, A:2, B:0, C:1 gives "Ax2;Cx1". All zeros gives the not-used text.
	 */
	private void refreshCouponData(List<CouponUse.DataBean.CashCouponsBean> mCashCouponsBeans) {
		StringBuffer buffer = new StringBuffer();
		if (!CollectionUtils.isEmpty(mCashCouponsBeans)) {
			for (int pos = 0; pos < mCashCouponsBeans.size(); pos++) {
				int num = mCashCouponsBeans.get(pos).getNumber();
				mCouponBeans.get(pos).setNumber(num);
				if (0 != num) {
					buffer.append(mCashCouponsBeans.get(pos).getName() + "x" + num + ";");
				}
			}
			// Removes only the final separator.
			if (buffer.lastIndexOf(";") != -1) {
				buffer.deleteCharAt(buffer.lastIndexOf(";"));
			}
			if (StringUtils.isEmpty(buffer.toString())) {
				tv_coupon_content.setText("不使用");
			} else {
				tv_coupon_content.setText(buffer.toString());
			}
		}
	}

	/**
	 * Opens a fresh dialog each time, with steppers seeded from the list's current counts. Every
	 * plus or minus sends the full id:count list for the order, and handleCouponUse applies the
	 * server's answer.
	 */
	private void showDialogCoupon(final List<CouponBean.DataBean> mDataBeans) {
		final List<UseCouponBean> mUseCouponBeans = new ArrayList<>();
		for (CouponBean.DataBean mDataBean : mDataBeans) {
			UseCouponBean mUseCouponBean = new UseCouponBean();
			mUseCouponBean.setId(mDataBean.getId());
			mUseCouponBean.setNum(mDataBean.getNumber());
			mUseCouponBeans.add(mUseCouponBean);
		}
		final Dialog popCoupon = new Dialog(this, R.style.dialog_style);
		final View pop_coupon_view = View.inflate(this, R.layout.member_pop_list, null);
		final ListView pop_coupon_list = (ListView) pop_coupon_view.findViewById(R.id.pop_list);
		TextView pop_list_cancel = (TextView) pop_coupon_view.findViewById(R.id.pop_list_cancel);
		pop_list_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popCoupon.dismiss();
			}
		});
		pop_coupon_list.setAdapter(new BaseAdapter() {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				CouponBean.DataBean mDataBean = mDataBeans.get(position);
				final ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();// 初始化holder
					convertView = View.inflate(mContext,
							R.layout.adapter_coupon_item, null);
					holder.img_coupon_reduce = (ImageView) convertView.findViewById(R.id.img_coupon_reduce);
					holder.img_coupon_add = (ImageView) convertView.findViewById(R.id.img_coupon_add);
					holder.tv_coupon_num = (TextView) convertView.findViewById(R.id.tv_coupon_num);
					holder.tv_coupon_name = (TextView) convertView.findViewById(R.id.tv_coupon_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Views are recycled, so the count and both listeners are set again on every
				// getView for the current position.
				holder.tv_coupon_num.setText("" + mUseCouponBeans.get(position).getNum());
				holder.img_coupon_reduce.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The count is read back from the TextView; minus stops at 0 and sends
						// nothing when already 0.
						int num = Integer.parseInt(holder.tv_coupon_num.getText().toString());
						if (num >= 1) {
							num--;
							holder.tv_coupon_num.setText("" + num);
							mUseCouponBeans.get(position).setNum(num);
							mCommonTask.useSnackCouponItem(snack_order_id, getEventIds(mUseCouponBeans), "snack_usecoupon_item", true);
						}
					}
				});
				holder.img_coupon_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int num = Integer.parseInt(holder.tv_coupon_num.getText().toString());
						num++;
						holder.tv_coupon_num.setText("" + num);
						mUseCouponBeans.get(position).setNum(num);
						mCommonTask.useSnackCouponItem(snack_order_id, getEventIds(mUseCouponBeans), "snack_usecoupon_item", true);
					}
				});
				holder.tv_coupon_name.setText(mDataBean.getName());

				return convertView;
			}

			// Builds "id:count" pairs joined by commas. For example, ids 12 and 15 with counts 2
			// and 0 give "12:2,15:0". Zero counts are still sent.
			public String getEventIds(List<UseCouponBean> mUseCouponBeans) {
				StringBuffer eventIds = new StringBuffer();
				for (UseCouponBean mUseCouponBean : mUseCouponBeans) {
					String eventId = mUseCouponBean.getId() + ":" + mUseCouponBean.getNum() + ",";
					eventIds.append(eventId);
				}
				if (eventIds.lastIndexOf(",") != -1) {
					eventIds.deleteCharAt(eventIds.lastIndexOf(","));
				}
				return eventIds.toString();
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return mDataBeans.get(position);
			}

			@Override
			public int getCount() {
				return mDataBeans.size();
			}

			// Caches the row views so recycled rows skip findViewById.
			class ViewHolder {
				ImageView img_coupon_reduce;
				ImageView img_coupon_add;
				TextView tv_coupon_name;
				TextView tv_coupon_num;
			}
		});

		popCoupon.setContentView(pop_coupon_view);
		DialogUtil.showPopDialog(this, popCoupon);
	}

	public void scanMemberInfo() {
		Intent intent = new Intent(SnackCheckOutActivity.this, CaptureActivity.class);
		// seat_type 9 selects member card scanning; the result returns with request code 1 and
		// result 15.
		intent.putExtra("seat_type", 9);
		startActivityForResult(intent, 1);
	}

	/**
	 * Fills member state from a lookup. If data, discount or ret is missing, the member panel and
	 * card payment are hidden and a JSON error is shown. Otherwise it stores the password hash,
	 * the password flag and the balance, shows the discount and the card, refreshes the amount
	 * due, and only then shows card payment.
	 */
	public void setMemberInfo(MemberInfo bean) {
		MemberInfo.DataBean data = bean.getData();
		DiscountBean discount = data == null ? null : data.getDiscount();
		MemberInfo.DataBean.RetBean ret = data == null ? null : data.getRet();
		if (data == null || discount == null || ret == null) {
			rv_member_pay.setVisibility(View.GONE);
			lv_member_info.setVisibility(View.GONE);
			ToastUtil.showToast(this, R.string.tip_json_error);
		} else {
			mMemberBean = new MemberBean();
			mMemberBean.setName(ret.getName());
			mMemberBean.setId(ret.getId());
			mMemberBean.setAccount(ret.getAccount());
			mMemberBean.setLevel(ret.getLevel());
			mMemberBean.setMobile(ret.getMobile());
			mMemberBean.setOpen_member_password(ret.isOpen_member_password());
			mMemberBean.setPassword(ret.getPassword());
			mMemberBean.setSid(ret.getSid());
			open_member_password = ret.isOpen_member_password();
			member_password = ret.getPassword();
			account = ret.getAccount();
			lv_member_info.setVisibility(View.VISIBLE);
			member_money = discount.getMemberDiscount();
			tv_member_money.setTextColor(getResources().getColor(R.color.no14_orange));
			tv_member_money.setText(member_money <= 0 ? "￥0" : "-￥" + member_money);
			tv_member_name.setText(ret.getName());
			tv_member_remain_money.setText("(￥" + account + ")");
			tv_member_cardtype.setText(ret.getLevel());
			refreshShouldPay(discount.getRealPrice());
			rv_member_pay.setVisibility(View.VISIBLE);
			member_id = ret.getId();
		}
	}

	/**
	 * Common end point of every discount reply: it sets realPrice and the label and rebuilds the
	 * wipe presets unless a preset just suppressed that. Any exception on the way ends in a "金额有误"
	 * toast instead of a crash.
	 */
	public void refreshShouldPay(double finalPrice) {
		try {
			realPrice = finalPrice;
			order_check_money.setText("应收:" + "￥" + finalPrice);
			if (isNeedWipe) {
				initMoLingData(finalPrice);
			}
			isNeedWipe = true;
		} catch (Exception e) {
			ToastUtil.showToast(mContext, "金额有误");
			e.printStackTrace();
		}
	}

	public void initMoLingData(double money) {
		// A due that is a multiple of 10 (for example 60) leaves nothing to wipe, so both presets
		// are cleared and hidden.
		if (money % 10 == 0) {//如果是10的整数倍
			moling1 = 0;
			moling2 = 0;
			btn_moning_default1.setVisibility(View.GONE);
			btn_moning_default2.setVisibility(View.GONE);
		} else {
			btn_moning_default1.setVisibility(View.VISIBLE);
			btn_moning_default2.setVisibility(View.VISIBLE);
			dealWithMoling(money);
		}
	}

	/**
	 * Splits the due into two preset round-off amounts. In the whole-number case, units = money %
	 * 10: 58 gives units 8, moling1 3 (down to 55) and moling2 8 (down to 50); 53 gives moling1 0
	 * and moling2 3. With decimals, moling1 is the decimal part from MathUtil and moling2 joins
	 * number (less 5 when it is 5 or more) with the decimal text, so number 8 and text "5" give
	 * 3.5. A preset of 0 hides its button.
	 */
	private void dealWithMoling(double money) {
		int number = MathUtil.getNumbers(money);
		double decimals = MathUtil.getDecimalsDigits(money);
		String numberStr = "";
		String decimalsStr = "";
		if (decimals == 0) {//如果只是整数，末尾不带小数
			double units = money % 10;
			if (units >= 5) {
				moling1 = units - 5;
			} else {
				moling1 = 0;
			}
			moling2 = units;
		} else {
			decimalsStr = money + "";
			// Takes the digits after the point from the double's string form to rebuild moling2's
			// fraction.
			decimalsStr = decimalsStr.substring(decimalsStr.indexOf('.') + 1);
			moling1 = decimals;
			if (number == 0) {
				moling2 = 0;
			} else if (number >= 5) {
				numberStr = (number - 5) + "";
				moling2 = Double.parseDouble(numberStr + "." + decimalsStr);
			} else {
				numberStr = number + "";
				moling2 = Double.parseDouble(numberStr + "." + decimalsStr);
			}
		}
		if (moling1 == 0) {
			btn_moning_default1.setVisibility(View.GONE);
		} else {
			btn_moning_default1.setVisibility(View.VISIBLE);
		}
		if (moling2 == 0) {
			btn_moning_default2.setVisibility(View.GONE);
		} else {
			btn_moning_default2.setVisibility(View.VISIBLE);
		}
		btn_moning_default1.setText("" + MathUtil.getBigDecimalScale(moling1, 2));
		btn_moning_default2.setText("" + MathUtil.getBigDecimalScale(moling2, 2));
	}

	/**
	 * Shows the coupon rule in the title and the voucher discount rounded to two places, then
	 * refreshes the due from the server's real price.
	 */
	public void setDiscountCouponInfo(DiscountCoupon bean) {
		DiscountCoupon.DataBean data = bean.getData();
		if (data != null && data.getDiscount() != null) {
			tv_discount_title.setText("优惠券(" + data.getRule() + ")");
			tv_discount_coupon.setTextColor(getResources().getColor(R.color.no14_orange));
			double discount_coupon = MathUtil.getBigDecimalScale(data.getDiscount().getVoucherDiscount(), 2);
			tv_discount_coupon.setText(discount_coupon <= 0 ? "￥0" : "-￥" + discount_coupon);
			refreshShouldPay(data.getDiscount().getRealPrice());
		} else {
			ToastUtil.showToast(this, R.string.tip_json_error);
		}
	}

	@OnEvent(name = "snack_checkout_id", onBefore = false, ui = true)
	public void handleCheckoutId(String result) {
		OrderIdBean mOrderIdBean = FastJsonUtil.model(result, OrderIdBean.class);
		OrderIdBean.DataBean data = mOrderIdBean.getData();
		// Without data the id stays as it was; card and custom pay then report an order error,
		// while the QR and wpos paths submit the order first.
		if (data != null) {
			snack_order_id = data.getOrder_id();
		}
	}

	@OnEvent(name = "snack_checkout_memberdata", onBefore = false, ui = true)
	public void handleMemberData(String result) {
		mMemberInfo = FastJsonUtil.model(result, MemberInfo.class);
		setMemberInfo(mMemberInfo);
	}

	@OnEvent(name = "snack_cancle_discount", onBefore = false, ui = true)
	public void handleCancelDiscount(String result) {
		CancelDiscountBean bean = FastJsonUtil.model(result, CancelDiscountBean.class);
		CancelDiscountBean.DataBean data = bean.getData();
		if (data == null || data.getDiscount() == null) {
			ToastUtil.showToast(this, R.string.tip_json_error);

		} else {
			// Only a member cancel clears the member state and hides card payment; a voucher
			// cancel just refreshes the due.
			if ("member".equalsIgnoreCase(cancel_type)) {
				rv_member_pay.setVisibility(View.GONE);
				member_money = data.getDiscount().getMemberDiscount();
				mMemberBean = null;
			}
			refreshShouldPay(data.getDiscount().getRealPrice());
		}
	}

	@OnEvent(name = "snack_coupon_list", onBefore = false, ui = true)
	public void handleCouponList(String result) {
		CouponBean mCouponBean = FastJsonUtil.model(result, CouponBean.class);
		List<CouponBean.DataBean> mDataBeans = mCouponBean.getData();
		if (!CollectionUtils.isEmpty(mDataBeans)) {
			// Caches only the first non-empty list, but the dialog always shows the list just
			// received.
			if (CollectionUtils.isEmpty(mCouponBeans)) {
				mCouponBeans = mDataBeans;
			}
			showDialogCoupon(mDataBeans);
		} else {
			ToastUtil.showToast(mContext, "没有可用代金券");
		}
	}

	@OnEvent(name = "snack_usecoupon_item", onBefore = false, ui = true)
	public void handleCouponUse(String result) {
		CouponUse mCouponUse = FastJsonUtil.model(result, CouponUse.class);
		CouponUse.DataBean data = mCouponUse.getData();
		if (data != null) {
			List<CouponUse.DataBean.CashCouponsBean> mCashCouponsBeans = data.getCash_coupons();
			// An empty cash_coupons list leaves both the labels and the amount due unchanged.
			if (!CollectionUtils.isEmpty(mCashCouponsBeans)) {
				refreshCouponData(mCashCouponsBeans);
				refreshShouldPay(data.getRealPrice());
			}
		}
	}

	@OnEvent(name = "snack_useprivilige_item", onBefore = false, ui = true)
	public void handlePriviligeUse(String result) {
		PrivilegePrice bean = FastJsonUtil.model(result, PrivilegePrice.class);
		setPrivilegePrice(bean);
	}

	@OnEvent(name = "snack_usediscount_item", onBefore = false, ui = true)
	public void handleDiscountUse(String result) {
		DiscountCoupon bean = FastJsonUtil.model(result, DiscountCoupon.class);
		setDiscountCouponInfo(bean);
	}

	@OnEvent(name = "snack_privilige_list", onBefore = false, ui = true)
	public void handlePriviligeList(String result) {
		PrivilegeListBean bean = FastJsonUtil.model(result, PrivilegeListBean.class);
		showPopPrivilegeList(bean);
	}

	@OnEvent(name = "snack_wipe_price", onBefore = false, ui = true)
	public void handleWipePrice(String result) {
		WipePriceBean bean = FastJsonUtil.model(result, WipePriceBean.class);
		wipePrcie(bean);
	}


	@OnEvent(name = "snack_pay_membercard", onBefore = false, ui = true)
	public void handleMemberPayCard(String result) {
		BaseBean mBaseBean = FastJsonUtil.model(result, BaseBean.class);
		// A true result, or a failed result whose JSON status is "-1", is treated as paid;
		// anything else shows the server message.
		if (mBaseBean.isResult()) {
			finishActivity();
			return;
		}
		try {
			JSONObject data = new JSONObject(result);
			if (data != null && data.has("status")) {
				if ("-1".equals(data.optString("status"))) {
					finishActivity();
					return;
				}
			}
			ToastUtil.showToast(mContext, mBaseBean.getMsg());
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showToast(mContext, mBaseBean.getMsg());
		}

	}

	@OnEvent(name = "snack_custom_payitems", onBefore = false, ui = true)
	public void handleCustomPayTypeList(String result) {
		MemberChargeType type = FastJsonUtil.model(result, MemberChargeType.class);
		List<MemberChargeType.DataBean> list = type.getData();
		if (CollectionUtils.isEmpty(list)) {
			ToastUtil.showToast(mContext, "没有支付方式");
			return;
		}
		// Passes the two-place rounded due and wipe amounts, the order id and the seat to the
		// custom pay dialog.
		new CustomPayFragment().showDialog(this, list, getFormatRealPrice(), snack_order_id, mOrderPutInfo.getSnack_seat_id(), getFormatWipePrice());

	}

	@OnEvent(name = "snack_custom_paytype", onBefore = false, ui = true)
	public void handleCustomPayType(String result) {
		BaseBean mBaseBean = FastJsonUtil.model(result, BaseBean.class);
		// Only a true result acts; otherwise the screen stays as it is.
		if (mBaseBean.isResult()) {
			finishActivity();
			return;
		}
	}

	/**
	 * Stores the confirmed wipe, passes its rounded value to checkoutEvent for the QR flows, then
	 * refreshes the due.
	 */
	public void wipePrcie(WipePriceBean bean) {
		WipePriceBean.DataBean data = bean.getData();
		if (data != null && data.getDiscount() != null) {
			wipePrice = data.getDiscount().getWipePrice();
			checkoutEvent.setWipePrice(getFormatWipePrice());
			refreshShouldPay(data.getDiscount().getRealPrice());
		} else {
			ToastUtil.showToast(this, R.string.tip_json_error);
		}
	}

	/**
	 * Looks up the role's "discount" privilege, whose data is a JSON object mapping privilege ids
	 * to flags. A privilege is allowed only when its id is a key with value "1": {"3":"1","4":"0"}
	 * allows id 3 but not 4. No role entry, empty data or bad JSON means not allowed.
	 */
	public boolean canUsePrivilge(PrivilegeListBean.DataBean.ListBean listBean) {
		RolePrivilge.DataBean.ListBean roleBean = getRolePrivilege("discount");
		if (null != roleBean) {
			try {
				String data = roleBean.getData();
				if (!StringUtils.isJsonNull(data)) {
					JSONObject joData = new JSONObject(data);
					Iterator<String> iterator = joData.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						String value = joData.getString(key);
						if (listBean.getId().equals(key) && "1".equals(value)) {
							return true;
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return false;
	}

	/**
	 * Builds the privilege menu with a fixed "no privilege" entry at position 0, followed by the
	 * allowed privileges. If the server list is empty, only a toast is shown and no menu appears.
	 * Position 0 cancels the privilege; any other entry applies it.
	 */
	public void showPopPrivilegeList(PrivilegeListBean bean) {
		PrivilegeListBean.DataBean data = bean.getData();
		if (data == null) {
			ToastUtil.showToast(this, R.string.tip_json_error);
			return;
		}
		final List<PrivilegeListBean.DataBean.ListBean> listbeans = data.getList();
		final List<PrivilegeListBean.DataBean.ListBean> listBeansCanUse = new ArrayList<>();
		PrivilegeListBean.DataBean.ListBean no_use = new PrivilegeListBean.DataBean.ListBean();
		no_use.setName(getString(R.string.no_use_privilege));
		listBeansCanUse.add(0, no_use);
		if (!CollectionUtils.isEmpty(listbeans)) {
			for (PrivilegeListBean.DataBean.ListBean mListBean : listbeans) {
				if (canUsePrivilge(mListBean)) {
					listBeansCanUse.add(mListBean);
				}
			}
			pop_listview.setAdapter(new ArrayAdapter<PrivilegeListBean.DataBean.ListBean>(this, R.layout.pop_list_item, R.id.pop_item_text, listBeansCanUse) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					TextView text = (TextView) v.findViewById(R.id.pop_item_text);
					if (position == 0) {
						text.setText(listBeansCanUse.get(position).getName());
					} else {
						text.setText(listBeansCanUse.get(position).getName());
					}
					return v;
				}
			});
			pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					popListDilaog.dismiss();
					if (position == 0) {
						cancel_type = "privilege";
						cancelDiscount(cancel_type);
					} else {
						popPrivilgeHandle(listBeansCanUse.get(position));
					}
				}
			});
			DialogUtil.showPopDialog(this, popListDilaog);
		} else {
			ToastUtil.showToast(this, R.string.tip_privilige_nouse);
		}
	}

	public void popPrivilgeHandle(PrivilegeListBean.DataBean.ListBean listBean) {
		// The title shows the chosen name before the server confirms the price.
		tv_permission_title.setText("权限折扣(" + listBean.getName() + ")");
		getPrivilgePrice(listBean);
	}

	/**
	 * Sends a one-element list, so each choice replaces the previous privilege; the reply reaches
	 * setPrivilegePrice through handlePriviligeUse.
	 */
	public void getPrivilgePrice(PrivilegeListBean.DataBean.ListBean listBean) {
		List<PrivilegeListBean.DataBean.ListBean> list = new ArrayList<>();
		list.add(listBean);
		mCommonTask.getSnackPrivilgePrice(snack_order_id, FastJsonUtil.toJsonString(list), "snack_useprivilige_item", true);
	}

}
