/*
 * Runs the checkout screen for one seat's order, from loading the bill to taking payment. onCreate
 * reads the seat and order ids, chooses which pay buttons to show from device flags, and asks
 * CheckoutEvent for the order detail. The results come back through updateUI and initFooterData,
 * which fill the header and footer totals. Each discount action (member, voucher, privilege, wipe,
 * coupons, member recharge) sends a request and gets a callback that ends in refreshShouldPay,
 * which resets the shared monetary amount. onButtonClick then sends that amount to the chosen
 * payment path. The state shared across these calls includes monetary, wipePrice, orderId, seatId,
 * the member fields and the isNeedWipe flag.
 */
package com.bellator.haowawang.activity.home.checkout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avast.android.dialogs.iface.IListDialogListener;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.zxing.WriterException;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.fragment.CustomPayFragment;
import com.bellator.haowawang.activity.home.barcode.CaptureActivity;
import com.bellator.haowawang.activity.home.el_men.CheckAddActivity;
import com.bellator.haowawang.activity.home.open_seat.OpenSeatActivity;
import com.bellator.haowawang.adapter.checkout.CheckOutAdapter;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.checkout.ActivityBean;
import com.bellator.haowawang.data.checkout.CancelDiscountBean;
import com.bellator.haowawang.data.checkout.CheckOutGoodsInfo;
import com.bellator.haowawang.data.checkout.CheckOutOrderInfo;
import com.bellator.haowawang.data.checkout.CouponBean;
import com.bellator.haowawang.data.checkout.CouponUse;
import com.bellator.haowawang.data.checkout.DiscountBean;
import com.bellator.haowawang.data.checkout.DiscountCoupon;
import com.bellator.haowawang.data.checkout.GoodsWeightOrder;
import com.bellator.haowawang.data.checkout.GoodsWeightRevised;
import com.bellator.haowawang.data.checkout.MemberBean;
import com.bellator.haowawang.data.checkout.MemberChargeReduce;
import com.bellator.haowawang.data.checkout.MemberInfo;
import com.bellator.haowawang.data.checkout.PrivilegeBean;
import com.bellator.haowawang.data.checkout.PrivilegeListBean;
import com.bellator.haowawang.data.checkout.PrivilegePrice;
import com.bellator.haowawang.data.checkout.UseCouponBean;
import com.bellator.haowawang.data.checkout.VoucherBean;
import com.bellator.haowawang.data.checkout.WipePriceBean;
import com.bellator.haowawang.data.globle.GlobalData;
import com.bellator.haowawang.data.goods.modify.COrderGoodsInfo;
import com.bellator.haowawang.data.login.RolePrivilge;
import com.bellator.haowawang.data.member.MemberChargeOk;
import com.bellator.haowawang.data.member.MemberChargeType;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.event.barcode.PayEvent;
import com.bellator.haowawang.event.checkout.CheckoutEvent;
import com.bellator.haowawang.event.checkout.jalrarix.ChByWgPosEvent;
import com.bellator.haowawang.event.login.RolePriviligeEvnet;
import com.bellator.haowawang.event.member.MemberEvent;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.ListUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.MathUtil;
import com.bellator.haowawang.util.NumberValidationUtils;
import com.bellator.haowawang.util.RolePrivilegeUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.view.dialog.SelectDialog;
import com.zbar.lib.encoding.EncodingHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.dialog.DialogCallBack;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.DhUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.Transformer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结账
 */
public class CheckOutActivity extends BaseActivity
    implements View.OnClickListener, IListDialogListener {

    /**
     * Used only by the tv_bywpos branch of onButtonClick, to register a pay order before the POS
     * request is made.
     */
    private CommonTask mCommonTask;
    private View header;
    private View footer;
    @InjectView(id = R.id.checkout_layout)
    LinearLayout checkout_layout;
    @InjectView(id = R.id.lv_checkout_detail)
    ListView lv_checkout;
    @InjectView(id = R.id.tv_bycash)
    TextView tv_bycash;
    @InjectView(id = R.id.tv_bymembercard)
    TextView tv_bymembercard;
    @InjectView(id = R.id.tv_bywpos)
    TextView tv_bywpos;
    @InjectView(id = R.id.tv_bycustom)
    TextView tv_bycustom;
    private CheckOutAdapter adapter;
    /**
     * Amount the customer must pay. updateUI sets it to the sum of the orders, initFooterData and
     * refreshShouldPay overwrite it with the server's real price, and setMemberChargeOk sets it to
     * the post-recharge price. Most readers go through getMonetary, which rounds it to two places.
     */
    private double monetary;
    private CheckOutOrderInfo infoChoosed;
    /**
     * Taken from the first order in updateUI and passed to addPayOrder in the tv_bywpos branch.
     */
    private String vcode;
    public SelectDialog weixinDialog;
    public SelectDialog apayDialog;
    private TextView tv_moning_money;
    private TextView tv_shouldget_money;
    private TextView tv_get_money;
    private TextView tv_consume_money;
    private ChByWgPosEvent wgPosEvent;
    private RelativeLayout rv_earnest_money;
    /**
     * Member card balance. initFooterData, setMemberInfo and setMemberChargeOk set it, and
     * checkMemberCardRemain compares it against monetary before paying by card.
     */
    private double account;
    /**
     * Deposit already paid. initFooterData reads it from the discount, and getMemberShouldPay
     * subtracts it from the recharge price.
     */
    private double earenst;
    /**
     * Wipe (rounding-off) amount reported by the server. It is pushed into checkoutEvent and
     * passed to the cash, custom, card and POS payment paths.
     */
    private double wipePrice;
    @InjectView(id = R.id.update_person_num)
    TextView update_person_num;
    private String call_center_id;
    private String TAG = "CheckOutActivity";
    /**
     * Orders from the last successful updateUI. The weight checks scan it for weighed goods that
     * still have a weight of zero.
     */
    private List<CheckOutOrderInfo> mCheckOutOrderInfos;
    /**
     * Set to false, together with checkOutError, when updateUI gets a failure; onButtonClick then
     * refuses every pay button and shows that error.
     */
    private boolean canCheckOut = true;//是否能结账
    private String checkOutError;
    private String orderId;
    private double member_money;
    private RelativeLayout lv_member_info;
    private TextView tv_member_name;
    private TextView tv_member_remain_money;
    private List<CouponBean.DataBean> mCouponBeans;
    //充值优惠
    private RelativeLayout relative_recharge;
    private LinearLayout lv_membercharge_discount;
    private RelativeLayout rv_membercharge_discount;
    private RelativeLayout rv_membercharge_pay;
    private TextView tv_membercharge_discount;
    private TextView tv_membercharge_price;
    private TextView tv_recharge_content;
    private TextView tv_give_money;
    private String member_password;
    private boolean open_member_password;
    /**
     * Currently linked member; null means no member is linked. The recharge row refuses to open
     * while it is null, and CancelDiscount clears it when the member discount is cancelled.
     */
    private MemberBean mMemberBean;
    private ActivityBean activityBean;
    private double service_price;
    private TextView tv_member_money;
    private String seatId;
    private SeatInfo mSeatInfo;
    private RelativeLayout relative_member;
    private TextView edt_moning_text;
    /**
     * Order total taken from the discount data. Every recharge plan threshold and price is a
     * multiple of it.
     */
    private double totalPrice;
    private RelativeLayout relative_coupon;
    private TextView tv_coupon_content;
    private CheckoutEvent checkoutEvent;
    private String platform_id;
    private String activity_id;
    private String plan_id;

    //会员充值减免
    private TextView dv_discount;
    private TextView dv_price;
    private Dialog popMemberCharge;
    private EditText et_member_charge;
    private TextView dv_byothers;
    private TextView dv_byalipay;
    private TextView dv_byweixin;
    private MemberEvent mMemberEvent;
    private PayEvent mPayEvent;
    /**
     * Recharge discount already applied by an activity. A positive value makes
     * showMemberChargeReduceView hide every other discount row.
     */
    private double activityRechargePrice;
    /**
     * Amount to recharge, parsed from et_member_charge in showPopMemberCharge and sent with
     * memberChargeReduce.
     */
    private double memberChargePrice;
    /**
     * Price left to pay after the chosen recharge plan is applied; setMemberChargeOk copies it
     * into monetary.
     */
    private double memberChargePay;
    private double memberChargeDiscount;
    private TextView btn_moning_default1;
    private TextView btn_moning_default2;
    private TextView dv_shouldpay_price;
    /**
     * Request codes for list dialogs; onListItemSelected acts only on POP_LIST_TWO.
     */
    public static final int POP_LIST_ZERO = 0;
    public static final int POP_LIST_ONE = 1;
    public static final int POP_LIST_TWO = 2;
    private double moling;
    private Dialog popListDilaog;
    private ListView pop_list;
    private String member_id;
    private String custom_id;
    private GridView pop_gridview;
    /**
     * Recharge plans from the server, with a "不参与" placeholder inserted at index 0 by
     * setMemberChargeReduce. The grid adapter and getInputPlanBean both use this list.
     */
    private List<MemberChargeReduce.DataBean.PlanBean> plans;
    private Dialog popGridDilaog;
    private ArrayAdapter mChargeAdapter;
    /**
     * Wipe amounts: moling1 and moling2 are the two quick options computed by dealWithMoling, and
     * moling3 is the amount typed in showDialogWipePriceEdit.
     */
    private double moling1;
    private double moling2;
    private double moling3;
    private double moling4;
    private String[] member_list;
    private String[] discount_list;
    private TextView tv_discount_coupon;
    private TextView tv_permission_discount;
    private TextView tv_discount_title;
    private TextView tv_permission_title;
    private RelativeLayout relative_permission;
    private RelativeLayout relative_discount;
    private RelativeLayout rv_give_money;
    private RelativeLayout rv_moling;
    /**
     * Copied from the first order in updateUI. When true, showMemberChargeReduceView makes the
     * recharge row visible.
     */
    private boolean has_activity;
    private String memberChargeText;
    /**
     * Recharge payment method: "wxpay", "alipay", "cash" or a type chosen from the member pay
     * list. getCustomId maps it to a code for the recharge request.
     */
    private String pay_type;
    private AlertView charge_confirm;
    /**
     * Set just before each cancelDiscount call so that the CancelDiscount callback knows which
     * discount was removed.
     */
    private String cancel_type;
    private String value;
    /**
     * refreshShouldPay reads this flag and then sets it back to true, so a false value skips the
     * recompute of the wipe options only once.
     */
    private boolean isNeedWipe = true;//是否需要重新计算抹零，已手动抹零时不重新计算

    /**
     * Starts checkout for the seat with request code 11. The SeatInfo is passed as a serializable
     * extra that onCreate reads back under the same "seatInfo" key.
     */
    public static void toCheckOutActivity(Activity context, SeatInfo seatInfo) {
        Intent intent = new Intent(context, CheckOutActivity.class);
        intent.putExtra("seatInfo", seatInfo);
        context.startActivityForResult(intent, 11);
    }

    /**
     * Same as the other overload, but also passes a call-center id that onCreate reads into
     * call_center_id.
     */
    public static void toCheckOutActivity(Activity context, SeatInfo seatInfo,
                                          String call_center_id) {
        Intent intent = new Intent(context, CheckOutActivity.class);
        intent.putExtra("seatInfo", seatInfo);
        intent.putExtra("extra_call_center_id", call_center_id);
        context.startActivityForResult(intent, 11);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_checkout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommonTask = new CommonTask(this);

        checkoutEvent = new CheckoutEvent(this);
        wgPosEvent = new ChByWgPosEvent(this);
        mMemberEvent = new MemberEvent(this);
        mPayEvent = new PayEvent(this);

        // The seat and order ids come from the SeatInfo extra when one is present. On a WPOS
        // device, the JSON "jsonData" extra below overrides them.
        mSeatInfo = (SeatInfo) getIntent().getSerializableExtra("seatInfo");
        if (mSeatInfo != null) {
            seatId = mSeatInfo.getSeatId();
            this.orderId = mSeatInfo.getOrderId();
        }
        call_center_id = getIntent().getStringExtra("extra_call_center_id");

        // On WPOS devices the screen can be opened with a "jsonData" string holding seat_info and
        // call_center_id. A JSON error is only printed, and the ids from SeatInfo are kept.
        if (BooleanConfig.IS_WPOS(this)) {
            try {
                Bundle bundle = getIntent().getExtras();
                if (null != bundle) {
                    String result = bundle.getString("jsonData");
                    LogUtil.d(TAG, "通知进入:" + result);
                    if (!StringUtils.isEmpty(result)) {
                        final JSONObject ext = new JSONObject(result);
                        JSONObject seatInfo = ext.getJSONObject("seat_info");
                        call_center_id = ext.getString("call_center_id");

                        this.seatId = seatInfo.getString("seatId");
                        this.orderId = seatInfo.getString("orderId");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (BooleanConfig.isWindows(this) && BooleanConfig.isUpdatePersonSupport(this)) {
            this.update_person_num.setVisibility(View.VISIBLE);
        } else {
            this.update_person_num.setVisibility(View.GONE);
        }

        update_person_num.setOnClickListener(this);
        // The footer holds every discount row. It is added to the list only in the Windows branch
        // or the YiTiJi branch below; otherwise it stays detached, but its views are still bound
        // so that later calls on them do not fail.
        footer = View.inflate(this, R.layout.checkout_footer, null);
        header = mLayoutInflater.inflate(R.layout.checkout_header, lv_checkout, false);
        lv_checkout.addHeaderView(header);
        adapter = new CheckOutAdapter(this);
        lv_checkout.setAdapter(adapter);
        initFooter(footer);
        initDialog();
        initGridDialog();
        initMemberChargeDialog();

        // On Windows, the custom-pay button replaces the cash button when custom pay is supported.
        // On YiTiJi, the cash button shows and the voucher row is hidden.
        if (BooleanConfig.isWindows(mContext)) {
            lv_checkout.addFooterView(footer);
            if (BooleanConfig.isCustomPaySupport(mContext)) {
                tv_bycustom.setVisibility(View.VISIBLE);
                tv_bycash.setVisibility(View.GONE);
            } else {
                tv_bycash.setVisibility(View.VISIBLE);
                tv_bycustom.setVisibility(View.GONE);
            }
        } else if (BooleanConfig.isYiTiJi(mContext) && BooleanConfig.isAndroidFavoravleSupport(
            mContext)) {
            lv_checkout.addFooterView(footer);
            tv_bycustom.setVisibility(View.GONE);
            tv_bycash.setVisibility(View.VISIBLE);
            relative_discount.setVisibility(View.GONE);
        }
        if (BooleanConfig.IS_WPOS(mContext)) {
            tv_bywpos.setVisibility(View.VISIBLE);
        } else {
            tv_bywpos.setVisibility(View.GONE);
        }
        LogUtil.d(TAG, "orderId:" + this.orderId);

        // On Windows the order id is sent as an empty string, so the detail request is made by
        // seat only.
        checkoutEvent.getCheckOutDetail(seatId,
            BooleanConfig.isWindows(this) ? "" : this.orderId
        );
    }

    /**
     * Asks for confirmation before a recharge paid by a type picked from the member pay list. Only
     * position 0 sends the request. A cash type always uses custom id "1", the same value
     * getCustomId gives for "cash". The platform is set on mPayEvent before the request, in the
     * same way as initMemberChargeData.
     */
    public void showMemberCharge(String alert_content, final String type, final String customId) {
        charge_confirm = new AlertView("提示", alert_content, "取消", new String[] { "确定" }, null,
            this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    pay_type = type;
                    custom_id = customId;
                    if ("cash".equalsIgnoreCase(pay_type)) {
                        custom_id = "1";
                    }
                    if (BooleanConfig.isWindows(mContext)) {
                        mPayEvent.setPlatform("client_scan_recharge");
                    } else {
                        mPayEvent.setPlatform("client_scan_seat");
                    }

                    checkoutEvent.memberChargeReduce(member_id, activity_id, plan_id, platform_id,
                        orderId, "" + memberChargePrice, pay_type,
                        custom_id
                    );
                }
            }
        }
        ).setCancelable(true);
        charge_confirm.show();
    }

    /**
     * Binds the footer rows and registers this activity as their click handler. tv_get_money comes
     * from the header, so header must already be inflated when this runs.
     */
    private void initFooter(View footer) {
        tv_get_money = (TextView) header.findViewById(R.id.tv_get_money);

        relative_member = (RelativeLayout) footer.findViewById(R.id.relative_member);
        relative_coupon = (RelativeLayout) footer.findViewById(R.id.relative_coupon);
        relative_recharge = (RelativeLayout) footer.findViewById(R.id.relative_recharge);
        rv_give_money = (RelativeLayout) footer.findViewById(R.id.rv_give_money);
        rv_moling = (RelativeLayout) footer.findViewById(R.id.rv_moling);
        relative_discount = (RelativeLayout) footer.findViewById(R.id.relative_discount);
        relative_permission = (RelativeLayout) footer.findViewById(R.id.relative_permission);

        tv_member_money = (TextView) footer.findViewById(R.id.tv_member_money);
        lv_member_info = (RelativeLayout) footer.findViewById(R.id.lv_member_info);
        lv_membercharge_discount = (LinearLayout) footer.findViewById(
            R.id.lv_membercharge_discount);
        rv_membercharge_discount = (RelativeLayout) footer.findViewById(
            R.id.rv_membercharge_discount);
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
        tv_earnest_money = (TextView) footer.findViewById(R.id.tv_earnest_money);
        btn_moning_default1 = (TextView) footer.findViewById(R.id.btn_moning_default1);
        btn_moning_default2 = (TextView) footer.findViewById(R.id.btn_moning_default2);
        edt_moning_text = (TextView) footer.findViewById(R.id.edt_moning_text);
        tv_consume_money = (TextView) footer.findViewById(R.id.tv_consume_money);
        tv_moning_money = (TextView) footer.findViewById(R.id.tv_moning_money);
        tv_shouldget_money = (TextView) footer.findViewById(R.id.tv_shouldget_money);
        rv_earnest_money = (RelativeLayout) footer.findViewById(R.id.rv_earnest_money);
        tv_coupon_content = (TextView) footer.findViewById(R.id.tv_coupon_content);
        tv_give_money = (TextView) footer.findViewById(R.id.tv_give_money);

        relative_member.setOnClickListener(this);
        relative_discount.setOnClickListener(this);
        relative_permission.setOnClickListener(this);
        edt_moning_text.setOnClickListener(this);
        btn_moning_default1.setOnClickListener(this);
        btn_moning_default2.setOnClickListener(this);
        relative_coupon.setOnClickListener(this);
        relative_recharge.setOnClickListener(this);
    }

    /**
     * A whole multiple of ten, e.g. 120.0, needs no wipe: both quick options are cleared and
     * hidden. Any other amount, including 120.5, goes to dealWithMoling.
     */
    public void initMoLingData(double money) {
        if (money % 10 == 0) {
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
     * 处理抹零
     *
     * @param money
     */
    private void dealWithMoling(double money) {
        // The two MathUtil results split the amount. When decimals is 0.0 the quick options are
        // worked out from money % 10. Otherwise they are built from number and the fraction digits
        // of money's string form.
        int number = MathUtil.getNumbers(money);
        double decimals = MathUtil.getDecimalsDigits(money);
        // Whole amounts: for 128, units = 8, so moling1 = 3 (down to 125) and moling2 = 8 (down to
        // 120). For 123, units = 3, so moling1 = 0, and that button is hidden below.
        if (decimals == 0.0) {
            double units = money % 10;
            if (units >= 5.0) {
                moling1 = units - 5;
            } else {
                moling1 = 0;
            }
            moling2 = units;
        } else {

            // The fraction digits are taken as text, so moling2 keeps them exactly. For example,
            // if number is 7 and the text ends in ".5", moling2 = Double.parseDouble("2.5").
            String moneyText = "" + money;
            moneyText = moneyText.substring(moneyText.indexOf('.') + 1);

            moling1 = decimals;
            if (number == 0) {
                moling2 = 0;
            } else if (number >= 5) {
                String numberStr = "" + (number - 5);
                moling2 = Double.parseDouble(numberStr + "." + moneyText);
            } else {
                String numberStr = "" + number;
                moling2 = Double.parseDouble(numberStr + "." + moneyText);
            }
        }
        // Any option that works out to zero is hidden, so that a zero-amount wipe cannot be
        // picked.
        if (moling1 == 0.0) {
            btn_moning_default1.setVisibility(View.GONE);
        } else {
            btn_moning_default1.setVisibility(View.VISIBLE);
        }
        if (moling2 == 0.0) {
            btn_moning_default2.setVisibility(View.GONE);
        } else {
            btn_moning_default2.setVisibility(View.VISIBLE);
        }
        btn_moning_default1.setText("" + MathUtil.getBigDecimalScale(moling1, 2));
        btn_moning_default2.setText("" + MathUtil.getBigDecimalScale(moling2, 2));
    }

    /**
     * Builds one list dialog that is shared. onClick and showPopPrivilegeList each swap in their
     * own adapter and item listener before they show it.
     */
    private void initDialog() {
        Resources res = getResources();
        member_list = res.getStringArray(R.array.member_list);
        discount_list = res.getStringArray(R.array.discount_list);
        View pop_list_view = View.inflate(this, R.layout.member_pop_list, null);
        pop_list = (ListView) pop_list_view.findViewById(R.id.pop_list);
        TextView pop_list_cancel = (TextView) pop_list_view.findViewById(R.id.pop_list_cancel);
        pop_list_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popListDilaog.dismiss();
            }
        });

        popListDilaog = new Dialog(this, R.style.dialog_style);
        popListDilaog.setContentView(pop_list_view);
    }

    private TextView tv_member_cardtype;
    private TextView tv_earnest_money;

    /**
     * Builds the recharge plan grid dialog. The confirm button either applies the checked plan,
     * applies a typed amount, or, when the placeholder is chosen with no amount typed, restores
     * the normal discount rows.
     */
    private void initGridDialog() {
        View pop_grid_view = View.inflate(this, R.layout.view_pop_grid, null);
        pop_gridview = (GridView) pop_grid_view.findViewById(R.id.pop_gridview);
        et_member_charge = (EditText) pop_grid_view.findViewById(R.id.et_member_charge);
        TextView tv_membercharge_sure = (TextView) pop_grid_view.findViewById(
            R.id.tv_membercharge_sure);
        tv_membercharge_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputChargePrice = et_member_charge.getText().toString();
                // getCheckedItemPosition returns -1 (INVALID_POSITION) when nothing is checked.
                // That case falls to the checkedItemCount test and shows the "choose a plan"
                // toast.
                int checkPosition = pop_gridview.getCheckedItemPosition();//当前选中的位置
                int checkedItemCount = pop_gridview.getCheckedItemCount();
                if (StringUtils.isEmpty(inputChargePrice)) {
                    if (checkPosition == 0) {
                        popGridDilaog.dismiss();
                        hideMemberChargeReduceView();
                    } else {
                        if (checkedItemCount > 0) {
                            popGridDilaog.dismiss();
                            // The text field was filled by the grid item click, and
                            // showPopMemberCharge reads memberChargePrice back from that field.
                            if (checkPosition > 0
                                && checkPosition < pop_gridview.getCount()) {
                                MemberChargeReduce.DataBean.PlanBean mPlanBean = (MemberChargeReduce.DataBean.PlanBean) mChargeAdapter.getItem(
                                    checkPosition);
                                showPopMemberCharge(mPlanBean, totalPrice, false);
                            }
                        } else {
                            ToastUtil.showToast(mContext, "你还没有选择充值满减的类型");
                        }
                    }
                } else {
                    double chargePrice = Double.parseDouble(inputChargePrice);
                    // A typed amount must be at least the order total; otherwise the field is
                    // cleared and a toast is shown.
                    if (chargePrice < totalPrice) {
                        et_member_charge.setText("");
                        ToastUtil.showToast(mContext, "充值至少订单一倍金额");
                    } else {
                        LogUtil.e(TAG, "plans len:" + plans.size());
                        MemberChargeReduce.DataBean.PlanBean inputPlan = getInputPlanBean(
                            chargePrice, plans);
                        if (inputPlan != null) {
                            popGridDilaog.dismiss();
                            LogUtil.d(TAG, "我选择了充值优惠:" + inputPlan.getName());
                            showPopMemberCharge(inputPlan, chargePrice, true);
                            // The field is cleared only after showPopMemberCharge has parsed it.
                            // Clearing it first would make memberChargePrice 0.
                            et_member_charge.setText("");
                        }
                    }
                }
                // Choices are reset after every confirm, so the next opening of the dialog starts
                // with nothing checked.
                pop_gridview.clearChoices();
            }
        });

        TextView pop_list_cancel = (TextView) pop_grid_view.findViewById(R.id.pop_list_cancel);
        pop_list_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popGridDilaog.dismiss();
            }
        });

        popGridDilaog = new Dialog(this, R.style.dialog_style);
        popGridDilaog.setContentView(pop_grid_view);
    }

    /**
     * Finds the plan whose band holds a typed amount. The list is sorted in place by PlanBean's
     * own ordering, which also reorders the items the grid adapter shows. The loop starts at index
     * 1, skipping the element that sorts first. Plan i matches when totalPrice × multiple_i ≤
     * chargePrice < totalPrice × multiple_(i+1), and the last plan matches any amount at or above
     * its own threshold. Example: totalPrice 100, multiples 1, 2 and 3 at indexes 1 to 3, and a
     * charge of 250 gives index 2. An amount below every threshold shows a toast and returns null.
     */
    private MemberChargeReduce.DataBean.PlanBean getInputPlanBean(double chargePrice,
                                                                  List<MemberChargeReduce.DataBean.PlanBean> plansCopy) {
        Collections.sort(plansCopy);
        for (int index = 1; index < plansCopy.size(); index++) {
            if (index == plansCopy.size() - 1) {
                double last = totalPrice * plansCopy.get(index).getMultiple();
                if (chargePrice >= last) {
                    return plansCopy.get(index);
                } else {
                    ToastUtil.showToast(mContext, "输入金额不满足上诉充值满减的条件");
                }
            } else {
                double front = totalPrice * plansCopy.get(index).getMultiple();
                double next = totalPrice * plansCopy.get(index + 1).getMultiple();
                if (chargePrice >= front && chargePrice < next) {
                    return plansCopy.get(index);
                }
            }
        }
        return null;
    }

    /**
     * Builds the recharge payment dialog. Each pay button first calls initMemberChargeData, so
     * that mPayEvent already has the order, fee and platform, and Config.check_event_type is 2
     * before any payment result comes back.
     */
    private void initMemberChargeDialog() {
        View dialog_member_charge = View.inflate(this, R.layout.dialog_member_charge, null);
        dv_discount = (TextView) dialog_member_charge.findViewById(R.id.dv_membercharge_discount);
        dv_price = (TextView) dialog_member_charge.findViewById(R.id.dv_membercharge_price);
        dv_shouldpay_price = (TextView) dialog_member_charge.findViewById(R.id.dv_shouldpay_price);
        dv_byweixin = (TextView) dialog_member_charge.findViewById(R.id.dv_byweixin);
        dv_byalipay = (TextView) dialog_member_charge.findViewById(R.id.dv_byalipay);
        dv_byothers = (TextView) dialog_member_charge.findViewById(R.id.dv_byothers);

        popMemberCharge = new Dialog(this, R.style.dialog_style);
        popMemberCharge.setContentView(dialog_member_charge);
        dv_byweixin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initMemberChargeData();
                pay_type = "wxpay";
                mPayEvent.payWeiXin();
            }
        });
        dv_byalipay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initMemberChargeData();
                pay_type = "alipay";
                mPayEvent.payAlipay();
            }
        });
        dv_byothers.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initMemberChargeData();
                // Loads the member's pay types. The item the user picks comes back through
                // onListItemSelected and then showMemberCharge.
                mMemberEvent.getMemberPayType(member_id);
            }
        });
    }

    private void initMemberChargeData() {
        mPayEvent.setOrder_id(orderId);
        mPayEvent.setTotal_fee("" + memberChargePrice);
        // Type 2 makes checkoutByEventType send the recharge request; onButtonClick sets type 1
        // for ordinary checkout.
        Config.check_event_type = 2;
        if (BooleanConfig.isWindows(mContext)) {
            mPayEvent.setPlatform("client_scan_recharge");
        } else {
            mPayEvent.setPlatform("client_scan_seat");
        }
    }

    /**
     * Handles every pay button. The checks run in this order: a seat with a service fee but no
     * goods is refused; unweighed goods open the weight dialog where the device supports it; a
     * failed detail load shows checkOutError; and only then is the chosen payment method started.
     */
    public void onButtonClick(View v) {
        if (checkoutEvent.getGoods_size() <= 0 && checkoutEvent.getService_price_all() > 0) {
            Toast.makeText(this, "桌位有服务费但无任何菜品的，不允许结账", Toast.LENGTH_SHORT).show();
        } else {
            if (checkHasWeightZero()) {
                if (BooleanConfig.isWindows(mContext)) {
                    if (BooleanConfig.isWeightZeroSupport(mContext)) {
                        showGoodsWeightZeroDialog(getGoodsWeightZeros());
                    } else {
                        ToastUtil.showToast(mContext, "订单有未秤重商品，请先至客户端填写或升级内核至1.6.88！");
                    }
                } else if (BooleanConfig.isYiTiJi(mContext)
                    && BooleanConfig.isAndroidPageSupportAw1276(mContext)) {
                    showGoodsWeightZeroDialog(getGoodsWeightZeros());
                } else {
                    ToastUtil.showToast(mContext, "结账失败，有未秤重商品,一体机版本1.276及以上支持");
                }
            } else {
                // Marks this as an ordinary checkout, as opposed to the type 2 recharge set in
                // initMemberChargeData.
                Config.check_event_type = 1;
                if (!canCheckOut) {
                    ToastUtil.showToast(mContext, checkOutError);
                    return;
                }
                switch (v.getId()) {
                    case R.id.tv_bycash:
                        if (RolePrivilegeUtil.hasPrivilege(mContext, "cash")) {
                            ChByCashActivity.toChByCashActivity(this, monetary, wipePrice, seatId, orderId);
                        } else {
                            ToastUtil.showToast(mContext, R.string.no_permission);
                        }
                        break;
                    case R.id.tv_bymembercard:
                        checkMemberCardRemain();
                        break;
                    case R.id.tv_byweixin:
                        // WeChat Pay and Alipay refuse a zero amount; the cash and card paths have
                        // no such check here.
                        if (monetary == 0) {
                            ToastUtil.showToast(mContext, R.string.price_not_zero);
                            return;
                        }
                        if (RolePrivilegeUtil.hasPrivilege(mContext, "wx_alipay")) {
                            checkoutEvent.payWeiXin(getMonetary());
                        } else {
                            ToastUtil.showToast(mContext, R.string.no_permission);
                        }
                        break;
                    case R.id.tv_byalipay:
                        if (monetary == 0) {
                            ToastUtil.showToast(mContext, R.string.price_not_zero);
                            return;
                        }
                        if (RolePrivilegeUtil.hasPrivilege(mContext, "wx_alipay")) {
                            checkoutEvent.payAlipay(getMonetary());
                        } else {
                            ToastUtil.showToast(mContext, R.string.no_permission);
                        }
                        break;
                    case R.id.tv_bywpos:
                        // The current time in milliseconds serves as the trade number; the same
                        // number is passed to both the pay order and the POS request.
                        String tradeNo = System.currentTimeMillis() + "";
                        mCommonTask.addPayOrder("add_order_wpos", "", false,
                            userinfo.getMaster_key(), userinfo.getDevice_sn(), userinfo.getToken(),
                            tradeNo, userinfo.getMaster_id(), "androidapp", getVcode(),
                            GlobalData.getDeviceSId()
                        );
                        try {
                            if (BooleanConfig.IS_WPOSMINI(mContext)) {
                                Config.snack_pay_type = "wpos_mini";
                                wgPosEvent.setSeatId(seatId);
                                wgPosEvent.setRealPrice(getMonetary());
                                // The amount is scaled by 100 for the mini POS: 12.5 becomes
                                // 1250.0.
                                wgPosEvent.payTypeByMini("1", getMonetary() * 100,tradeNo);
                            } else {
                                Config.snack_pay_type = "wpos";
                                wgPosEvent.setSeatId(seatId);
                                wgPosEvent.setRealPrice(getMonetary());
                                wgPosEvent.requestCashier(getCheckPosData(getMonetary(),tradeNo));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.tv_bycustom:
                        if (RolePrivilegeUtil.hasPrivilege(mContext, "custom_pay")) {
                            mMemberEvent.getMemberPayType("");
                        } else {
                            ToastUtil.showToast(mContext, R.string.no_permission);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Shows a list of unweighed goods with one weight field per row. Each row's watcher writes the
     * parsed weight straight into that goods item. Confirm requires every weight to be non-zero
     * and then sends them grouped by order. Cancel sets the weights back to 0, so the goods still
     * count as unweighed.
     */
    private void showGoodsWeightZeroDialog(final List<CheckOutGoodsInfo> goodsWeightZeros) {
        final SelectDialog dialog = new SelectDialog(mContext);
        BaseAdapter mGoodsWeightAdapter = new BaseAdapter() {

            class ViewHolder {
                TextView tv_goods_wname;
                TextView tv_goods_wprice;
                EditText et_goods_weight;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final CheckOutGoodsInfo mCheckOutGoodsInfo = goodsWeightZeros.get(position);
                ViewHolder holder = new ViewHolder();
                // A new row view is inflated on each call instead of reusing convertView, so each
                // watcher is attached only to the row it was created for.
                View v = mLayoutInflater.inflate(R.layout.adapter_goods_weight, null);
                holder.tv_goods_wname = (TextView) v.findViewById(R.id.tv_goods_wname);
                holder.tv_goods_wprice = (TextView) v.findViewById(R.id.tv_goods_wprice);
                holder.et_goods_weight = (EditText) v.findViewById(R.id.et_goods_weight);
                holder.tv_goods_wname.setText(mCheckOutGoodsInfo.getGoodsInfo().getName());
                holder.tv_goods_wprice.setText(mCheckOutGoodsInfo.getcOrderGood().getPrice() + "/"
                    + mCheckOutGoodsInfo.getGoodsInfo().getUnit());
                holder.et_goods_weight.setText("" + mCheckOutGoodsInfo.getcOrderGood().getWeight());
                holder.et_goods_weight.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String weight = s.toString();
                        LogUtil.e(TAG, "weight:" + weight);
                        // Only text that parses as a real number is stored; empty or invalid text
                        // leaves the previous weight in place.
                        if (NumberValidationUtils.isRealNumber(weight)) {
                            mCheckOutGoodsInfo.getcOrderGood().setWeight(Double.parseDouble(weight));
                        }
                    }
                });
                return v;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return goodsWeightZeros.get(position);
            }

            @Override
            public int getCount() {
                return goodsWeightZeros.size();
            }
        };
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_goods_weight, null);
        ListView lv = (ListView) v.findViewById(R.id.lv_weight_goods);
        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) v.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CheckOutGoodsInfo mCheckOutGoodsInfo : goodsWeightZeros) {
                    if (mCheckOutGoodsInfo.getcOrderGood().getWeight() == 0) {
                        ToastUtil.showToast(mContext, R.string.input_weight_num);
                        return;
                    }
                }

                dialog.dismiss();
                checkoutEvent.updateWeightZero(
                    FastJsonUtil.toJsonString(getOrderIdLists(goodsWeightZeros)));
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                for (CheckOutGoodsInfo info : goodsWeightZeros) {
                    info.getcOrderGood().setWeight(0);
                }
            }
        });
        lv.setAdapter(mGoodsWeightAdapter);
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Groups goods by the order id that getGoodsWeightZeros stamped on them, keeping the order in
     * which ids first appear. Items A(o1), B(o2), C(o1) give [o1: A, C] and [o2: B]. Each group
     * becomes a GoodsWeightOrder of goods id and weight text. Every group holds at least the item
     * its id came from, so group.get(0) always has an element.
     */
    public List<GoodsWeightOrder> getOrderIdLists(final List<CheckOutGoodsInfo> goodsWeightZeros) {
        List<List<CheckOutGoodsInfo>> orderIdsList = new ArrayList<>();
        List<String> order_ids = (List<String>) CollectionUtils.collect(goodsWeightZeros,
            new Transformer<CheckOutGoodsInfo, String>() {
                @Override
                public String transform(CheckOutGoodsInfo goodsInfo) {
                    return goodsInfo.getOrderId();
                }
            }
        );
        List<String> order_ids_dup = ListUtil.removeDuplicateWithOrder(order_ids);
        for (final String order_id_dup : order_ids_dup) {
            List<CheckOutGoodsInfo> order_lists = (List<CheckOutGoodsInfo>) CollectionUtils.select
                (goodsWeightZeros,
                new Predicate<CheckOutGoodsInfo>() {
                    @Override
                    public boolean evaluate(CheckOutGoodsInfo goodsInfo) {
                        return order_id_dup.equals(goodsInfo.getOrderId());
                    }
                }
            );
            orderIdsList.add(order_lists);

        }

        List<GoodsWeightOrder> mGoodsWeightOrders = new ArrayList<>();
        for (List<CheckOutGoodsInfo> group : orderIdsList) {
            List<GoodsWeightRevised> mGoodsWeightReviseds = new ArrayList<>();
            GoodsWeightRevised mGoodsWeightRevised;
            for (CheckOutGoodsInfo mCheckOutGoodsInfo : group) {
                mGoodsWeightRevised = new GoodsWeightRevised();
                mGoodsWeightRevised.setId(mCheckOutGoodsInfo.getcOrderGood().getId());
                mGoodsWeightRevised.setValue("" + mCheckOutGoodsInfo.getcOrderGood().getWeight());
                mGoodsWeightReviseds.add(mGoodsWeightRevised);
            }
            GoodsWeightOrder mGoodsWeightOrder = new GoodsWeightOrder();
            mGoodsWeightOrder.setOrder_id(group.get(0).getOrderId());
            mGoodsWeightOrder.setOrder_goods(mGoodsWeightReviseds);
            mGoodsWeightOrders.add(mGoodsWeightOrder);
        }
        return mGoodsWeightOrders;
    }

    /**
     * Opens the custom pay dialog with the rounded amount, the order, the seat and the wipe
     * amount.
     */
    public void setCustomPayDialog(List<MemberChargeType.DataBean> list) {
        new CustomPayFragment().showDialog(this, list, getMonetary(), orderId, seatId, wipePrice);
    }

    /**
     * Fills the recharge grid from the server response. The "不参与" placeholder is inserted at index
     * 0 of the server's own list. Clicking a real plan fills the amount field with ceil(totalPrice
     * × multiple, 2); for example, 88.8 × 2 gives 177.6. Clicking the placeholder empties the
     * field.
     */
    public void setMemberChargeReduce(MemberChargeReduce bean) {
        MemberChargeReduce.DataBean data = bean.getData();
        MemberChargeReduce.DataBean.ActivityBean mActivityBean = data.getActivity();
        activity_id = mActivityBean.getId();
        plans = data.getPlan();

        MemberChargeReduce.DataBean.PlanBean noParticipate = new MemberChargeReduce.DataBean.PlanBean();
        noParticipate.setName("不参与");
        plans.add(0, noParticipate);

        mChargeAdapter = new ArrayAdapter<MemberChargeReduce.DataBean.PlanBean>(this,
            R.layout.pop_grid_item, R.id.pop_griditem_text, plans
        ) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView text = (TextView) v.findViewById(R.id.pop_griditem_text);
                if (position == 0) {
                    text.setText(plans.get(position).getName());
                } else {
                    text.setText(plans.get(position).getName());
                }
                // The selected state is redrawn from the grid's checked state, which is why the
                // item click calls notifyDataSetChanged.
                text.setSelected(pop_gridview.isItemChecked(position));
                return v;
            }
        };
        pop_gridview.setAdapter(mChargeAdapter);
        pop_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d(TAG, "position:" + position);
                mChargeAdapter.notifyDataSetChanged();
                if (position == 0) {
                    et_member_charge.setText("");
                } else {
                    et_member_charge.setText(
                        "" + getMemberChargePrice(plans.get(position), totalPrice, false));
                }
            }
        });
        DialogUtil.showPopDialog(this, popGridDilaog);
    }

    /**
     * 弹出会员充值对话框
     *
     * @param mPlanBean
     * @param rechargPrice
     * @param inputRecharg true为输入金额充值
     */
    public void showPopMemberCharge(MemberChargeReduce.DataBean.PlanBean mPlanBean,
                                    double rechargPrice, boolean inputRecharg) {

        this.plan_id = mPlanBean.getId();
        memberChargePay = getMemberShouldPay(mPlanBean);
        String memberChargePriceText = this.et_member_charge.getText().toString();
        memberChargePrice = StringUtils.isEmpty(memberChargePriceText) ? 0
            : Double.parseDouble(memberChargePriceText);
        memberChargeDiscount = getMemberChargeDiscount();

        dv_discount.setText("-￥" + memberChargeDiscount);
        dv_shouldpay_price.setText("￥" + memberChargePay);
        dv_price.setText("￥" + memberChargePrice);

        this.memberChargeText = mPlanBean.getName();
        DialogUtil.showPopDialog(this, popMemberCharge);
    }

    /**
     * Undoes hideOtherDiscounts: the recharge row becomes clickable again and shows "不参与", and the
     * other discount rows come back.
     */
    private void hideMemberChargeReduceView() {
        relative_recharge.setEnabled(true);
        lv_membercharge_discount.setVisibility(View.GONE);
        tv_recharge_content.setText("不参与");
        rv_give_money.setVisibility(View.VISIBLE);
        relative_coupon.setVisibility(View.VISIBLE);
        relative_discount.setVisibility(View.VISIBLE);
        relative_permission.setVisibility(View.VISIBLE);
        rv_moling.setVisibility(View.VISIBLE);
        relative_member.setVisibility(View.VISIBLE);
    }

    /**
     * A recharge discount cannot be combined with the others, so the coupon, voucher, privilege,
     * wipe, member and gift rows are hidden. The recharge row is disabled and shows the activity
     * discount instead.
     */
    private void hideOtherDiscounts() {
        tv_bymembercard.setVisibility(View.VISIBLE);
        relative_recharge.setEnabled(false);
        lv_membercharge_discount.setVisibility(View.VISIBLE);
        rv_membercharge_discount.setVisibility(View.VISIBLE);
        tv_membercharge_discount.setText("-￥" + activityRechargePrice);
        tv_recharge_content.setText(activityBean == null ? "" : activityBean.getName());
        rv_give_money.setVisibility(View.GONE);
        relative_coupon.setVisibility(View.GONE);
        relative_discount.setVisibility(View.GONE);
        relative_permission.setVisibility(View.GONE);
        rv_moling.setVisibility(View.GONE);
        relative_member.setVisibility(View.GONE);
    }

    /**
     * Chooses the footer layout from the activity recharge price: a positive value keeps only the
     * recharge rows, while zero or less restores the other rows and hides card payment.
     */
    private void showMemberChargeReduceView(double arPrice) {
        if (this.has_activity) {
            // 有活动时显示充值优惠
            relative_recharge.setVisibility(View.VISIBLE);
        }
        this.activityRechargePrice = arPrice;
        if (this.activityRechargePrice > 0.0) {
            hideOtherDiscounts();
        } else {
            hideMemberChargeReduceView();
            tv_bymembercard.setVisibility(View.GONE);
        }
    }

    /**
     * 充值优惠
     *
     * @return
     */
    private double getMemberChargeDiscount() {
        // Rounded to two places so that the dialog text does not show float noise such as
        // 29.999999.
        return MathUtil.getBigDecimalScale(totalPrice - memberChargePay, 2);
    }

    /**
     * 充值后应付金额
     *
     * @param planBean
     * @return
     */
    private double getMemberShouldPay(MemberChargeReduce.DataBean.PlanBean planBean) {
        double rate = planBean.getRate();
        // rate / 10 turns the plan rate into a multiplier (8 becomes 0.8) before the deposit is
        // subtracted. A negative result, e.g. when the deposit is larger, is clamped to 0.
        double realPay = MathUtil.downConvert(totalPrice * (rate / 10) - earenst, 2);
        LogUtil.d(TAG, "realPay:" + realPay);
        return realPay <= 0 ? 0 : realPay;
    }

    /**
     * 充值金额
     *
     * @param planBean
     * @return
     */
    private double getMemberChargePrice(MemberChargeReduce.DataBean.PlanBean planBean,
                                        double rechargPrice, boolean inputRecharg) {
        // A typed amount is used as given; a plan amount is the base times the plan multiple. Both
        // are passed through MathUtil.ceilConvert at two places.
        double multiple = planBean.getMultiple();
        return inputRecharg ? MathUtil.ceilConvert(rechargPrice, 2)
            : MathUtil.ceilConvert(rechargPrice * multiple, 2);
    }

    /**
     * platform_id is sent with every memberChargeReduce request. On non-Windows devices, this
     * class itself sets it to orderId.
     */
    public void setPlatFormId(String platform_id) {
        this.platform_id = platform_id;
    }

    /**
     * 根据event来选择事件
     *
     * @param check_event_type
     */
    public void checkoutByEventType(int check_event_type) {
        // Only event type 2, the recharge paid by WeChat Pay or Alipay, is handled here. The
        // custom id is derived from pay_type, because those buttons set pay_type but never
        // custom_id.
        switch (check_event_type) {
            case 2:
                custom_id = getCustomId(this.pay_type);
                checkoutEvent.memberChargeReduce(member_id, activity_id, plan_id, platform_id,
                    orderId, "" + memberChargePrice, this.pay_type, this.custom_id
                );
                break;
        }
    }

    /**
     * 获取自定义支付code
     *
     * @param pay_type
     * @return
     */
    private String getCustomId(String pay_type) {
        // Maps the three built-in pay types to the codes sent as custom_id; any other type gives
        // an empty string.
        String s = "";
        switch (pay_type) {
            case "cash":
                s = "1";
                break;
            case "wxpay":
                s = "2";
                break;
            case "alipay":
                s = "3";
                break;
        }
        return s;
    }

    @Override
    public void onListItemSelected(CharSequence value, int position, int requestCode) {
        // Handles the pick from the member pay type list. The recharge dialog is closed and
        // replaced by a confirm alert that names the type and the amount.
        switch (requestCode) {
            case POP_LIST_TWO:
                popMemberCharge.dismiss();
                showMemberCharge(
                    "确认用" + showTypeList.get(position).getName() + "支付" + memberChargePrice
                        + "元充值？", showTypeList.get(position).getType(),
                    showTypeList.get(position).getCustom_id()
                );
                break;
        }
    }

    /**
     * Runs after a recharge succeeds. The new balance is taken from the response when present,
     * monetary switches to the post-recharge price, the other discounts are hidden and both
     * recharge dialogs close. checkMemberCardRemain comes last, so the card payment starts at once
     * against the updated balance.
     */
    public void setMemberChargeOk(MemberChargeOk bean) {
        MemberChargeOk.DataBean dataBean = bean.getData();
        if (dataBean != null) {
            account = dataBean.getAccount_amount();
        }
        lv_membercharge_discount.setVisibility(View.VISIBLE);
        rv_membercharge_discount.setVisibility(View.VISIBLE);
        rv_membercharge_pay.setVisibility(View.VISIBLE);
        tv_membercharge_price.setText("￥" + memberChargePrice);
        tv_membercharge_discount.setText("-￥" + memberChargeDiscount);
        tv_shouldget_money.setText("￥" + memberChargePay);
        tv_recharge_content.setText(StringUtils.isEmpty(memberChargeText) ? ""
            : memberChargeText);
        monetary = memberChargePay;
        rv_give_money.setVisibility(View.GONE);
        relative_coupon.setVisibility(View.GONE);
        relative_discount.setVisibility(View.GONE);
        relative_permission.setVisibility(View.GONE);
        rv_moling.setVisibility(View.GONE);
        relative_member.setVisibility(View.GONE);
        popMemberCharge.dismiss();
        relative_recharge.setEnabled(false);
        popGridDilaog.dismiss();
        checkMemberCardRemain();
    }

    /**
     * 判断是否有未秤重商品
     */
    private boolean checkHasWeightZero() {
        // True as soon as one goods item of type "is_weight" (case ignored) has a weight of
        // exactly 0 in any loaded order.
        if (!com.bellator.haowawang.util.CollectionUtils.isEmpty(mCheckOutOrderInfos)) {
            for (CheckOutOrderInfo info : mCheckOutOrderInfos) {
                List<CheckOutGoodsInfo> mCheckOutGoodsInfos = info.getList();
                if (!com.bellator.haowawang.util.CollectionUtils.isEmpty(mCheckOutGoodsInfos)) {
                    for (CheckOutGoodsInfo mCheckOutGoodsInfo : mCheckOutGoodsInfos) {
                        COrderGoodsInfo mCOrderGoodsInfo = mCheckOutGoodsInfo.getcOrderGood();
                        if ("is_weight".equalsIgnoreCase(mCOrderGoodsInfo.getGoods_type())
                            && (mCOrderGoodsInfo.getWeight() == 0)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * After the weights are saved, the detail is reloaded with the real order id, so the new
     * weights and totals replace the old ones.
     */
    public void handleUpdateCheckWeight(String result) {
        if (!CommonUtils.isActivityFinished(this)) {
            BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
            if (bean.isResult()) {
                checkoutEvent.getCheckOutDetail(seatId, this.orderId);
            } else {
                ToastUtil.showToast(mContext, bean.getMsg());
            }
        }
    }

    /**
     * Collects the same goods that checkHasWeightZero detects and copies each parent order id onto
     * them, so that getOrderIdLists can group them by order.
     */
    private List<CheckOutGoodsInfo> getGoodsWeightZeros() {
        List<CheckOutGoodsInfo> goodsWeightZeroList = new ArrayList<>();
        if (!com.bellator.haowawang.util.CollectionUtils.isEmpty(mCheckOutOrderInfos)) {
            for (CheckOutOrderInfo info : mCheckOutOrderInfos) {
                List<CheckOutGoodsInfo> mCheckOutGoodsInfos = info.getList();
                String order_id = info.getOrder_id();
                if (!com.bellator.haowawang.util.CollectionUtils.isEmpty(mCheckOutGoodsInfos)) {
                    for (CheckOutGoodsInfo mCheckOutGoodsInfo : mCheckOutGoodsInfos) {
                        COrderGoodsInfo mCOrderGoodsInfo = mCheckOutGoodsInfo.getcOrderGood();
                        if ("is_weight".equalsIgnoreCase(mCOrderGoodsInfo.getGoods_type())
                            && (mCOrderGoodsInfo.getWeight() == 0)) {
                            mCheckOutGoodsInfo.setOrderId(order_id);
                            goodsWeightZeroList.add(mCheckOutGoodsInfo);
                        }
                    }
                }
            }
        }
        return goodsWeightZeroList;
    }

    /**
     * 扫一扫
     */
    public void scanClick(View v) {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("seat_type", 7);
        startActivityForResult(intent, 1);
    }

    /**
     * 扫一扫
     */
    public void scanMemberInfo() {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("seat_type", 9);
        startActivityForResult(intent, 1);
    }

    /**
     * 关闭微信二维码的dialog
     */
    public void dismissWeiXinDialog() {
        if (weixinDialog != null && weixinDialog.isShowing()) {
            weixinDialog.dismiss();
        }
    }

    /**
     * 关闭支付宝二维码的dialog
     */
    public void dismissApayDialog() {
        if (apayDialog != null && apayDialog.isShowing()) {
            apayDialog.dismiss();
        }
    }

    /**
     * 关闭会员充值的dialog
     */
    public void dismissMemeberChargeDialog() {
        if (popMemberCharge != null && popMemberCharge.isShowing()) {
            popMemberCharge.dismiss();
        }
    }

    /**
     * 展示微信码
     */
    public void showWeiXinDialog(final String vcode, String url) {
        weixinDialog = new SelectDialog(this);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_weixin_pay, null);
        TextView tv_money = (TextView) v.findViewById(R.id.tv_weixin_monetary);
        ImageView img_ecode = (ImageView) v.findViewById(R.id.img_ecode);
        tv_money.setText(getMonetary() + "");
        Bitmap qrCodeBitmap = null;
        try {
            qrCodeBitmap = EncodingHandler.createQRCode(url,
                DhUtil.dip2px(CheckOutActivity.this, 215));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (qrCodeBitmap == null) {
            Toast.makeText(this, R.string.qrcode_create_failed, Toast.LENGTH_SHORT).show();
        } else {
            img_ecode.setImageBitmap(qrCodeBitmap);
            TextView tv_weixin_cancel = (TextView) v.findViewById(R.id.tv_cancel);
            tv_weixin_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkoutEvent.cancelPay();
                    weixinDialog.cancel();
                }
            });
            weixinDialog.setContentView(v);
            checkoutEvent.payWeiXinResult(vcode);
            weixinDialog.show();
            CommonUtils.setBrightness(this, 1f);
        }
    }

    /**
     * 展示支付宝码
     */
    public void showApayDialog(final String vcode, String url) {
        apayDialog = new SelectDialog(this);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_zfb_pay, null);
        TextView tv_money = (TextView) v.findViewById(R.id.tv_weixin_monetary);
        ImageView img_ecode = (ImageView) v.findViewById(R.id.img_ecode);
        tv_money.setText(getMonetary() + "");
        Bitmap qrCodeBitmap = null;
        try {
            qrCodeBitmap = EncodingHandler.createQRCode(url,
                DhUtil.dip2px(CheckOutActivity.this, 215));
        } catch (WriterException e) {
            e.printStackTrace();
        }

        if (qrCodeBitmap == null) {
            Toast.makeText(this, R.string.qrcode_create_failed, Toast.LENGTH_SHORT).show();
        } else {
            img_ecode.setImageBitmap(qrCodeBitmap);
            TextView tv_weixin_cancel = (TextView) v.findViewById(R.id.tv_cancel);
            tv_weixin_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkoutEvent.cancelPay();
                    apayDialog.cancel();
                }
            });
            apayDialog.setContentView(v);
            checkoutEvent.payAlipayResult(vcode);
            apayDialog.show();
            CommonUtils.setBrightness(this, 1f);
        }
    }

    /**
     * 刷新结账数据
     */
    public void updateUI(boolean isSuccess, String msg, List<CheckOutOrderInfo> list) {
        if (isSuccess) {
            canCheckOut = true;
            monetary = 0.0;
            // Reads the first element, so a successful result is expected to hold at least one
            // order.
            setVcode(list.get(0).getVcode());

            adapter.setData(list);
            for (int i = 0; i < adapter.getData().size(); i++) {
                double service_price = adapter.getData().get(i).getService_price();
                double total_price = adapter.getData().get(i).getTotle_price();//商品总价 服务费
                if (service_price <= 0.0 || Double.isNaN(service_price)) {
                    monetary += total_price;
                } else {
                    monetary += total_price + service_price;
                }
            }
            tv_consume_money.setText("￥" + getMonetary());
            tv_shouldget_money.setText("￥" + getMonetary());
            tv_get_money.setText("￥" + getMonetary());
            infoChoosed = getCheckOutOrderInfoBySeatId(list);
            this.checkoutEvent.setmOrderId(infoChoosed.getOrder_id());
            wgPosEvent.setOrderId(infoChoosed.getOrder_id());
            this.orderId = infoChoosed.getOrder_id();
            has_activity = list.get(0).isHas_activity();
            if (!BooleanConfig.isHaoDianBao(this)) {
                initFooterData(list);
            }
            mCheckOutOrderInfos = list;
            if (!StringUtils.isEmpty(call_center_id)) {
            }
        } else {
            this.checkOutError = msg;
            canCheckOut = false;
            if (lv_checkout.getFooterViewsCount() != 0) {
                lv_checkout.removeFooterView(footer);
            }
            ToastUtil.showToast(mContext, msg);
        }
    }

    public void getPriviligeList() {
        // Loads role privileges only for role flag "1". On Windows, the kernel string must also
        // sort after a fixed string under String.compareTo; on YiTiJi, the authority feature flag
        // must be on.
        if (BooleanConfig.isWindows(mContext)) {
            String kernel = userinfo.getKernel();
            if ("1.6.58".compareTo(kernel) < 0) {
                if ("1".equals(userinfo.getRole_flag())) {
                    RolePriviligeEvnet mRolePriviligeEvnet = new RolePriviligeEvnet(this);
                    mRolePriviligeEvnet.getRolePriviligeList();
                }
            }
        } else if (BooleanConfig.isYiTiJi(mContext) && BooleanConfig.isAndroidAuthoritySupport(
            mContext)) {
            if ("1".equals(userinfo.getRole_flag())) {
                RolePriviligeEvnet mRolePriviligeEvnet = new RolePriviligeEvnet(this);
                mRolePriviligeEvnet.getRolePriviligeList();
            }
        }
    }

    /**
     * 初始化数据
     *
     * @param list
     */
    private void initFooterData(List<CheckOutOrderInfo> list) {
        if (!com.bellator.haowawang.util.CollectionUtils.isEmpty(list)) {

            DiscountBean discount = infoChoosed.getDiscount();
            activityBean = infoChoosed.getActivity_bean();
            service_price = infoChoosed.getService_price();

            if (discount != null) {
                member_money = discount.getMemberDiscount();
                totalPrice = discount.getTotalPrice();

                // The recharge layout is decided before the member fields are filled, because a
                // positive activity recharge hides the member row.
                showMemberChargeReduceView(discount.getActivityRechargePrice());
                mMemberBean = infoChoosed.getMember();
                if (mMemberBean != null) {
                    open_member_password = mMemberBean.isOpen_member_password();
                    member_password = mMemberBean.getPassword();
                    tv_member_name.setText(mMemberBean.getName());
                    account = mMemberBean.getAccount();
                    tv_member_cardtype.setText(mMemberBean.getLevel());
                    member_id = mMemberBean.getId();
                    tv_bymembercard.setVisibility(View.VISIBLE);
                    lv_member_info.setVisibility(View.VISIBLE);
                    tv_member_money.setTextColor(getResources().getColor(R.color.no14_orange));
                    tv_member_money.setText(
                        member_money <= 0.0 ? "￥0" : "-￥" + member_money);
                    tv_member_remain_money.setText("(￥" + account + ")");

                    // On Windows, the charge id comes from a member request; elsewhere, the order
                    // id is used as platform_id.
                    if (BooleanConfig.isWindows(mContext)) {
                        mMemberEvent.initMemberChargeId(member_id);
                    } else {
                        platform_id = orderId;
                    }
                }
                VoucherBean mVoucherBean = infoChoosed.getVoucher();
                if (mVoucherBean != null) {
                    tv_discount_title.setText("优惠券(" + mVoucherBean.getRule() + ")");
                }
                //优惠券
                double discount_coupon = discount.getVoucherDiscount();
                if (discount_coupon <= 0) {
                    tv_discount_coupon.setTextColor(getResources().getColor(R.color.no12_gray));
                    tv_discount_coupon.setText("不使用");
                } else {
                    tv_discount_coupon.setTextColor(getResources().getColor(R.color.no14_orange));
                    tv_discount_coupon.setText("-￥" + discount_coupon);
                }
                PrivilegeBean mPrivilegeBean = infoChoosed.getPrivilege();
                if (mPrivilegeBean != null) {
                    tv_permission_title.setText("权限折扣(" + mPrivilegeBean.getName() + ")");
                }
                //权限折扣
                double permission_discount = discount.getPrivilegePrice();
                if (permission_discount <= 0) {
                    tv_permission_discount.setTextColor(getResources().getColor(R.color.no12_gray));
                    tv_permission_discount.setText("不使用");
                } else {
                    tv_permission_discount.setTextColor(getResources().getColor(R.color.no14_orange));
                    tv_permission_discount.setText("-￥" + permission_discount);
                }
                // Pushed into checkoutEvent so that later payments carry the same wipe amount the
                // footer shows.
                wipePrice = discount.getWipePrice();
                checkoutEvent.setWipePrice(getWipePrice());
                double moning_money = getWipePrice();
                tv_moning_money.setText(moning_money <= 0.0 ? "￥0" : "-￥" + moning_money);
                // Replaces the order sum from updateUI with the price after discounts.
                monetary = discount.getRealPrice();
                initMoLingData(getMonetary());
                tv_shouldget_money.setText("￥" + getMonetary());
                tv_consume_money.setText("￥" + getMonetary());
                tv_get_money.setText("￥" + getMonetary());
                //定金
                earenst = discount.getEarnest();
                if (earenst <= 0) {
                    rv_earnest_money.setVisibility(View.GONE);
                } else {
                    rv_earnest_money.setVisibility(View.VISIBLE);
                    double earnest_money = MathUtil.getBigDecimalScale(earenst, 2);
                    tv_earnest_money.setText(earnest_money <= 0.0 ? "￥0" : "-￥" + earnest_money);
                }
                //优惠劵
                mCouponBeans = infoChoosed.getmCouponBeans();
                if (!com.bellator.haowawang.util.CollectionUtils.isEmpty(mCouponBeans)) {
                    initCouponData();
                }

                //赠金
                double giveDiscont = discount.getGiveDiscount();
                tv_give_money.setText(giveDiscont <= 0.0 ? "￥0" : "-￥" + giveDiscont);
            } else {
                if (lv_checkout.getFooterViewsCount() != 0) {
                    lv_checkout.removeFooterView(footer);
                }
            }
        } else {
            if (lv_checkout.getFooterViewsCount() != 0) {
                lv_checkout.removeFooterView(footer);
            }
        }
    }

    /**
     * Builds the coupon summary as "name" + "x" + count, joined with ";", skipping counts of 0.
     * For A × 2 and B × 1 it gives "Ax2;Bx1". If every count is 0, the row shows "不使用".
     */
    private void initCouponData() {
        StringBuffer buffer = new StringBuffer();
        if (!com.bellator.haowawang.util.CollectionUtils.isEmpty(mCouponBeans)) {
            for (CouponBean.DataBean mCouponBean : mCouponBeans) {
                if (mCouponBean.getNumber() != 0) {
                    buffer.append(mCouponBean.getName() + "x" + mCouponBean.getNumber() + ";");
                }
            }
            if (buffer.lastIndexOf(";") != -1) {
                buffer.deleteCharAt(buffer.lastIndexOf(";"));
            }
            if (StringUtils.isEmpty(buffer.toString())) {
                tv_coupon_content.setText("不使用");
            } else {
                tv_coupon_content.setText(buffer.toString());
            }
        } else {
            mCouponBeans = new ArrayList<>();
        }
    }

    /**
     * Returns the first order whose seat id matches, ignoring case, or null when none does.
     */
    private CheckOutOrderInfo getCheckOutOrderInfoBySeatId(List<CheckOutOrderInfo> list) {
        for (CheckOutOrderInfo info : list) {
            if (seatId.equalsIgnoreCase(info.getSeat_id())) {
                return info;
            }
        }

        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rounds to two places for display and for sending payments. checkMemberCardRemain and
     * showDialogWipePriceEdit compare against the unrounded field instead.
     */
    public double getMonetary() {
        return MathUtil.getBigDecimalScale(monetary, 2);
    }

    public double getWipePrice() {
        return MathUtil.getBigDecimalScale(wipePrice, 2);
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode) {
            if (1 == resultCode) {
                checkoutEvent.payAlipayScan(data.getStringExtra("auto_code"), getMonetary());
            } else {
                if (15 == resultCode) {
                    checkMemberInfo(data.getStringExtra("sid"));
                } else if (16 == resultCode) {
                    checkDiscountInfo(data.getStringExtra("discount"));
                }
            }
        }
    }

    /**
     * Reports whether any loaded goods of type "is_weight" has a weight of 0 or less. Unlike
     * checkHasWeightZero it matches the type case-sensitively, reads the adapter data, and breaks
     * only the inner loop, but the flag it has set stays true.
     */
    public boolean checkNoWeight() {
        boolean isWeight = false;
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                List<CheckOutGoodsInfo> data = adapter.getData().get(i).getList();
                if (data != null && data.size() > 0) {
                    for (int j = 0; j < data.size(); j++) {
                        CheckOutGoodsInfo info = data.get(j);
                        COrderGoodsInfo cOrderGood = info.getcOrderGood();
                        if (cOrderGood.getGoods_type().equals("is_weight")
                            && cOrderGood.getWeight() <= 0.0) {
                            isWeight = true;
                            break;
                        }
                    }
                }
            }
        }
        return isWeight;
    }

    /**
     * Lets callers on other threads show a toast through the UI thread.
     */
    public void runOnErrorUiThread(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CheckOutActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes footer and header clicks. The member and voucher rows reuse the shared list
        // dialog with their own options; the recharge row needs weighed goods, a linked member and
        // device support; the wipe buttons apply a quick or typed wipe amount.
        switch (v.getId()) {
            case R.id.update_person_num:
                UpdatePersonActivity.toUpdatePersonActivity(this, seatId);
                break;
            case R.id.relative_member:
                pop_list.setAdapter(
                    new ArrayAdapter(this, R.layout.pop_list_item, R.id.pop_item_text, member_list));
                pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        LogUtil.d(TAG, "pos:" + position);
                        popListDilaog.dismiss();
                        popMemberHandle(position);
                    }
                });
                DialogUtil.showPopDialog(this, popListDilaog);
                break;
            case R.id.relative_recharge:
                if (checkHasWeightZero()) {
                    if (BooleanConfig.isWindows(mContext)) {
                        if (BooleanConfig.isWeightZeroSupport(mContext)) {
                            showGoodsWeightZeroDialog(getGoodsWeightZeros());
                        } else {
                            ToastUtil.showToast(mContext, "订单有未秤重商品，请先至客户端填写或升级内核至1.6.88！");
                        }
                    } else if (BooleanConfig.isYiTiJi(mContext)
                        && BooleanConfig.isAndroidPageSupportAw1276(mContext)) {
                        showGoodsWeightZeroDialog(getGoodsWeightZeros());
                    } else {
                        ToastUtil.showToast(mContext, "结账失败，有未秤重商品,一体机版本1.276及以上支持");
                    }
                } else {
                    if (mMemberBean == null) {
                        ToastUtil.showToast(mContext, "请关联会员");
                        return;
                    }

                    if (!BooleanConfig.isWindows(mContext)) {
                        if (!BooleanConfig.isHaoDianBao(mContext)) {
                            checkoutEvent.getMemberChargeReduceList();
                        }
                    } else {
                        if (BooleanConfig.isMemberChargeReduceSupport(mContext)) {
                            checkoutEvent.getMemberChargeReduceList();
                        } else {
                            ToastUtil.showToast(mContext, R.string.client3_not_support);
                        }
                    }
                }
                break;
            case R.id.relative_coupon:
                if (!BooleanConfig.isWindows(mContext)) {
                    showCouponList();
                } else {
                    if (!BooleanConfig.isCouponSupport(mContext)) {
                        ToastUtil.showToast(mContext, "客户端1.6.83以后版本有效");
                    } else {
                        showCouponList();
                    }
                }
                break;
            case R.id.relative_discount:
                pop_list.setAdapter(
                    new ArrayAdapter(this, R.layout.pop_list_item, R.id.pop_item_text,
                        discount_list
                    ));
                pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        LogUtil.d(TAG, "pos:" + position);
                        popListDilaog.dismiss();
                        popDiscountHandle(position);
                    }
                });
                DialogUtil.showPopDialog(this, popListDilaog);
                break;
            case R.id.relative_permission:
                // Role flag "-1" is refused outright; any other flag still needs the "discount"
                // privilege.
                if ("-1".equals(userinfo.getRole_flag())) {
                    ToastUtil.showToast(mContext, R.string.no_permission);
                } else {
                    if (RolePrivilegeUtil.hasPrivilege(mContext, "discount")) {
                        checkoutEvent.getPrivilegeList();
                    } else {
                        ToastUtil.showToast(mContext, R.string.no_permission);
                    }
                }
                break;
            case R.id.btn_moning_default1:
                String moneyStr1 = btn_moning_default1.getText().toString();
                if (checkWipePriceLimit(mContext, moneyStr1)) {
                    // The quick options stay as they are after this wipe. Without the flag,
                    // refreshShouldPay would rebuild them from the reduced price: 128 wiped by 3
                    // gives 125, whose options are 0 and 5.
                    isNeedWipe = false;
                    tv_moning_money.setText("-￥" + btn_moning_default1.getText());
                    edt_moning_text.setText(R.string.input_moling_num);
                    checkoutEvent.userOtherDiscount(btn_moning_default1.getText().toString());
                }
                break;
            case R.id.btn_moning_default2:
                //抹零上限也要控制,免得抹的太离谱
                String moneyStr2 = btn_moning_default2.getText().toString();
                if (checkWipePriceLimit(mContext, moneyStr2)) {
                    isNeedWipe = false;
                    tv_moning_money.setText("-￥" + btn_moning_default2.getText());
                    edt_moning_text.setText(R.string.input_moling_num);
                    checkoutEvent.userOtherDiscount(btn_moning_default2.getText().toString());
                }
                break;
            case R.id.edt_moning_text://去抹零
                showDialogWipePriceEdit("其他", "请输入其他抹零金额");
                break;
        }
    }

    /**
     * Same request as the end of onCreate, for callers that need the bill reloaded.
     */
    public void refreshData() {
        checkoutEvent.getCheckOutDetail(seatId,
            BooleanConfig.isWindows(this) ? "" : this.orderId
        );
    }

    /**
     * Reuses the cached coupon list when one exists; otherwise it is fetched over HTTP on LAN
     * setups, or by a message whose reply reaches handleCouponListWorkMan.
     */
    private void showCouponList() {
        if (com.bellator.haowawang.util.CollectionUtils.isEmpty(mCouponBeans)) {
            if (BooleanConfig.IS_LAN) {
                new CouponListGetTask().execute();
            } else {
                try {
                    sendOutCouponList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            showDialogCoupon(mCouponBeans);
        }
    }

    public String getSeatId() {
        return seatId;
    }

    /**
     * The first non-empty list fetched becomes the cache, and later fetches do not replace it; the
     * list just fetched is what the dialog shows. An empty list shows "no coupons" instead.
     */
    public void handleCouponList(String result) {
        if (!CommonUtils.isActivityFinished(this)) {
            CouponBean mCouponBean = FastJsonUtil.model(result, CouponBean.class);
            List<CouponBean.DataBean> mDataBeans = mCouponBean.getData();
            if (!com.bellator.haowawang.util.CollectionUtils.isEmpty(mDataBeans)) {
                if (com.bellator.haowawang.util.CollectionUtils.isEmpty(mCouponBeans)) {
                    mCouponBeans = mDataBeans;
                }
                showDialogCoupon(mDataBeans);
            } else {
                ToastUtil.showToast(mContext, "没有可用代金券");
            }
        }
    }

    /**
     * Applies a coupon change only when the reply lists cash coupons; then both the counts and the
     * price are refreshed.
     */
    public void handleCouponUse(String result) {
        if (!CommonUtils.isActivityFinished(this)) {
            CouponUse mCouponUse = FastJsonUtil.model(result, CouponUse.class);
            CouponUse.DataBean data = mCouponUse.getData();
            if (data != null) {
                List<CouponUse.DataBean.CashCouponsBean> mCashCouponsBeans = data.getCash_coupons();
                if (!com.bellator.haowawang.util.CollectionUtils.isEmpty(mCashCouponsBeans)) {
                    refreshCouponData(mCashCouponsBeans);
                    refreshShouldPay(data.getRealPrice());
                }
            }
        }
    }

    /**
     * Copies each reply count into mCouponBeans by position, so entry pos of the reply updates
     * entry pos of the cache; the reply must list the coupons in the same order. The summary text
     * follows the same format as initCouponData.
     */
    private void refreshCouponData(List<CouponUse.DataBean.CashCouponsBean> mCashCouponsBeans) {
        StringBuffer buffer = new StringBuffer();
        if (!com.bellator.haowawang.util.CollectionUtils.isEmpty(mCashCouponsBeans)) {
            int num;
            for (int pos = 0; pos < mCashCouponsBeans.size(); pos++) {
                num = mCashCouponsBeans.get(pos).getNumber();
                mCouponBeans.get(pos).setNumber(num);
                if (num != 0) {
                    buffer.append(mCashCouponsBeans.get(pos).getName() + "x" + num + ";");
                }
            }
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
     * Fetches the coupon list on a background thread behind a loading dialog; an empty reply is
     * ignored.
     */
    class CouponListGetTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtilUsage.getCashCouponList();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            if (!StringUtils.isEmpty(result)) {
                handleCouponList(result);
            }
        }
    }

    /**
     * Shows one row per coupon with − and + buttons. Counts live in mUseCouponBeans, which starts
     * from each coupon's current number. Every change sends the complete selection, not just the
     * row that changed, and the reply goes through handleCouponUse.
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
        View pop_coupon_view = View.inflate(this, R.layout.member_pop_list, null);
        ListView pop_coupon_list = (ListView) pop_coupon_view.findViewById(R.id.pop_list);
        TextView pop_list_cancel = (TextView) pop_coupon_view.findViewById(R.id.pop_list_cancel);
        pop_list_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popCoupon.dismiss();
            }
        });
        pop_coupon_list.setAdapter(new BaseAdapter() {
            class ViewHolder {
                ImageView img_coupon_reduce;
                ImageView img_coupon_add;
                TextView tv_coupon_num;
                TextView tv_coupon_name;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final CouponBean.DataBean mDataBean = mDataBeans.get(position);
                final ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mLayoutInflater.inflate(R.layout.adapter_coupon_item, null);
                    holder.img_coupon_reduce = (ImageView) convertView.findViewById(
                        R.id.img_coupon_reduce);
                    holder.img_coupon_add = (ImageView) convertView.findViewById(
                        R.id.img_coupon_add);
                    holder.tv_coupon_num = (TextView) convertView.findViewById(R.id.tv_coupon_num);
                    holder.tv_coupon_name = (TextView) convertView.findViewById(
                        R.id.tv_coupon_name);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tv_coupon_num.setText(mUseCouponBeans.get(position).getNum() + "");
                holder.img_coupon_reduce.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current count is read back from the row's text. − does nothing at 0,
                        // so a count never goes below zero.
                        int num = Integer.parseInt(holder.tv_coupon_num.getText().toString());
                        if (num >= 1) {
                            num = num - 1;
                            holder.tv_coupon_num.setText(num + "");
                            mUseCouponBeans.get(position).setNum(num);

                            if (BooleanConfig.IS_LAN) {
                                new CouponUseTask().execute(orderId, getEventIds(mUseCouponBeans));
                            } else {
                                try {
                                    sendWorkManUseCoupon(orderId, getEventIds(mUseCouponBeans));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                holder.img_coupon_add.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int num = Integer.parseInt(holder.tv_coupon_num.getText().toString());
                        num = num + 1;
                        holder.tv_coupon_num.setText(num + "");
                        mUseCouponBeans.get(position).setNum(num);
                        if (BooleanConfig.IS_LAN) {
                            new CouponUseTask().execute(orderId, getEventIds(mUseCouponBeans));
                        } else {
                            try {
                                sendWorkManUseCoupon(orderId, getEventIds(mUseCouponBeans));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                holder.tv_coupon_name.setText(mDataBean.getName());
                return convertView;
            }

            // Encodes the non-zero counts as id:count joined by commas. Coupons 7 × 2, 9 × 0 and
            // 12 × 1 give "7:2,12:1". An empty string means no coupons are used.
            public String getEventIds(List<UseCouponBean> mUseCouponBeans) {
                StringBuffer eventIds = new StringBuffer();
                for (UseCouponBean mUseCouponBean : mUseCouponBeans) {
                    if (mUseCouponBean.getNum() != 0) {
                        String eventId = mUseCouponBean.getId() + ":" + mUseCouponBean.getNum()
                            + ",";
                        eventIds.append(eventId);
                    }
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
        });
        popCoupon.setContentView(pop_coupon_view);
        DialogUtil.showPopDialog(this, popCoupon);
    }

    /**
     * Sends the coupon selection as a message. The api, params and a fresh UUID task id are
     * wrapped in custom_content. handleUseCouponWorkMan later matches the reply by looking that
     * task id up in Config.allChannelMap and checking its url.
     */
    private void sendWorkManUseCoupon(String order_id, String event_ids) throws JSONException {
        String taskId = UUID.randomUUID().toString();
        JSONObject msgJson = new JSONObject();

        msgJson.put("api", "/android_app/OrderCheckout/cashCouponUse");
        JSONObject paramJson = new JSONObject();

        paramJson.put("device_sid", userinfo.getDevice_sn());
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("staff_id", userinfo.getId());

        paramJson.put("order_id", order_id);
        paramJson.put("event_ids", event_ids);

        msgJson.put("task_id", taskId);
        msgJson.put("param", paramJson);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");

        JSONObject paramsXmpp = new JSONObject();
        paramsXmpp.put("custom_content", msgJson);
        outMessageSend(true, UrlConfig.URL_USE_COUPON, paramsXmpp.toString(), taskId);
    }

    /**
     * Same message format as sendWorkManUseCoupon, without order data. The reply is matched in
     * handleCouponListWorkMan by the coupon-list url.
     */
    private void sendOutCouponList() throws JSONException {
        String taskId = UUID.randomUUID().toString();
        JSONObject msgJson = new JSONObject();

        msgJson.put("api", "/android_app/OrderCheckout/cashCouponList");
        JSONObject paramJson = new JSONObject();

        paramJson.put("device_sid", userinfo.getDevice_sn());
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("staff_id", userinfo.getId());

        msgJson.put("task_id", taskId);
        msgJson.put("param", paramJson);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");

        JSONObject paramsXmpp = new JSONObject();
        paramsXmpp.put("custom_content", msgJson);
        outMessageSend(true, UrlConfig.URL_GET_COUPONLIST, paramsXmpp.toString(), taskId);
    }

    /**
     * All three message handlers receive every "event_receive_message" event. Each acts only when
     * the task id is in the channel map with its own url, and removes the entry once handled. A
     * message with no task id is shown as a toast only here.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleCouponListWorkMan(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(mContext, response.getMsg());
        } else {
            if (!Config.allChannelMap.containsKey(response.getTaskId())) {
                return;
            }

            String method;
            method = Config.allChannelMap.get(response.getTaskId()).getUrl();
            if (!UrlConfig.URL_GET_COUPONLIST.equals(method)) {
                return;
            }
            LogUtil.d(TAG, "handleCouponListWorkMan:" + response.result);

            DialogUtil.dismissDialog();
            if (response.success) {
                handleCouponList(response.result);
            } else {
                ToastUtil.showToast(mContext, response.getMsg());
            }
            Config.allChannelMap.remove(response.getTaskId());

        }
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleUseCouponWorkMan(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            //无taskId的消息，由handleCouponListWorkMan提示
        } else {
            if (!Config.allChannelMap.containsKey(response.getTaskId())) {
                return;
            }

            String method;
            method = Config.allChannelMap.get(response.getTaskId()).getUrl();
            if (!UrlConfig.URL_USE_COUPON.equals(method)) {
                return;
            }
            LogUtil.d(TAG, "handleUseCouponWorkMan:" + response.result);

            DialogUtil.dismissDialog();
            if (response.success) {
                handleCouponUse(response.result);
            } else {
                ToastUtil.showToast(mContext, response.getMsg());
            }
            Config.allChannelMap.remove(response.getTaskId());

        }
    }

    /**
     * The member lookup reply goes to setMemberInfo.
     */
    public void checkMemberInfo(String sid) {
        checkoutEvent.searchMemberNum(sid);
    }

    /**
     * Positions follow the member_list array: 0 cancels the member discount, 1 scans a member
     * code, and 2 asks for a card number.
     */
    public void popMemberHandle(int position) {
        switch (position) {
            case 0:
                tv_member_money.setTextColor(getResources().getColor(R.color.no12_gray));
                tv_member_money.setText(R.string.no_use);
                lv_member_info.setVisibility(View.GONE);
                cancel_type = "member";
                checkoutEvent.cancelDiscount("member");
                break;
            case 1:
                scanMemberInfo();
                break;
            case 2:
                showDialogMemberEdit("会员卡",
                    "请输入客户会员卡");
                break;
        }
    }

    /**
     * Positions follow the discount_list array: 0 cancels the voucher, 1 scans a voucher, and 2
     * asks for a voucher code.
     */
    public void popDiscountHandle(int position) {
        switch (position) {
            case 0:
                tv_discount_title.setText("优惠券");
                tv_discount_coupon.setTextColor(getResources().getColor(R.color.no12_gray));
                tv_discount_coupon.setText(R.string.no_use);
                cancel_type = "voucher";
                checkoutEvent.cancelDiscount("voucher");
                break;
            case 1:
                scanDiscountInfo();
                break;
            case 2:
                showDialogDiscountEdit("优惠券",
                    "请输入客户优惠券");
                break;
        }
    }

    /**
     * 扫一扫
     */
    private void scanDiscountInfo() {
        // Request code 1 again; the scanner's result code 16 sends the voucher to
        // checkDiscountInfo.
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("seat_type", 10);// 10优惠券
        startActivityForResult(intent, 1);
    }

    public void popPrivilgeHandle(PrivilegeListBean.DataBean.ListBean listBean) {
        tv_permission_title.setText("权限折扣(" + listBean.getName() + ")");
        getPrivilgePrice(listBean);
    }

    /**
     * The single privilege is wrapped in a list, so the JSON sent is an array with one element.
     */
    public void getPrivilgePrice(PrivilegeListBean.DataBean.ListBean listBean) {
        List<PrivilegeListBean.DataBean.ListBean> list = new ArrayList<>();
        list.add(listBean);
        checkoutEvent.getPrivilgePrice(FastJsonUtil.toJsonString(list));
    }

    /**
     * Asks for a member card number. The emptiness check runs on the raw text, and the trimmed
     * text is what gets sent.
     */
    public void showDialogMemberEdit(String title, String message) {
        final LinearLayout dialog_lv = (LinearLayout) mLayoutInflater.inflate(R.layout.dialog_edit,
            null);
        final EditText dialog_et = (EditText) dialog_lv.findViewById(R.id.dialog_edittext);
        dialog_et.setInputType(InputType.TYPE_CLASS_TEXT);
        dialog_et.setHint(message);
        showDialogCustom(mContext, title, "", dialog_lv, new DialogCallBack() {
            @Override
            public void onClick(int what) {
                if (DialogInterface.BUTTON_POSITIVE == what) {
                    if (StringUtils.isEmpty(dialog_et.getEditableText().toString())) {
                        ToastUtil.showToast(mContext, R.string.member_num_empty);
                    } else {
                        checkMemberInfo(dialog_et.getEditableText().toString().trim());
                    }
                }
            }
        });
    }

    /**
     * Applies a typed wipe amount only when it is non-empty, a positive integer or decimal, at
     * most the unrounded monetary, and within checkWipePriceLimit. isNeedWipe stays true here, so
     * the quick options are rebuilt after the refresh.
     */
    public void showDialogWipePriceEdit(String title, String message) {
        final LinearLayout dialog_lv = (LinearLayout) mLayoutInflater.inflate(R.layout.dialog_edit,
            null);
        final EditText dialog_et = (EditText) dialog_lv.findViewById(R.id.dialog_edittext);
        dialog_et.setHint(message);
        showDialogCustom(mContext, title, "", dialog_lv, new DialogCallBack() {
            @Override
            public void onClick(int what) {
                String molingStr = dialog_et.getEditableText().toString();
                if (DialogInterface.BUTTON_POSITIVE == what) {
                    if (StringUtils.isEmpty(molingStr)) {
                        ToastUtil.showToast(mContext, R.string.moling_num_empty);
                    } else {
                        if (!NumberValidationUtils.isPositiveDecimal(molingStr)
                            && !NumberValidationUtils.isPositiveInteger(
                            molingStr)) {
                            ToastUtil.showToast(mContext, R.string.input_format_error);
                        } else {
                            moling3 = Double.parseDouble(molingStr);
                            if (moling3 > monetary) {
                                ToastUtil.showToast(mContext, R.string.moling_beyong_privilage);
                            } else {
                                if (checkWipePriceLimit(mContext, "" + moling3)) {
                                    edt_moning_text.setText("" + moling3);
                                    tv_moning_money.setText(
                                        moling3 <= 0.0 ? "￥0" : "-￥" + moling3);
                                    checkoutEvent.userOtherDiscount("" + moling3);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    public void showDialogDiscountEdit(String title, String message) {
        final LinearLayout dialog_lv = (LinearLayout) mLayoutInflater.inflate(R.layout.dialog_edit,
            null);
        final EditText dialog_et = (EditText) dialog_lv.findViewById(R.id.dialog_edittext);
        dialog_et.setInputType(InputType.TYPE_CLASS_TEXT);
        dialog_et.setHint(message);
        showDialogCustom(mContext, title, "", dialog_lv, new DialogCallBack() {
            @Override
            public void onClick(int what) {
                if (DialogInterface.BUTTON_POSITIVE == what) {
                    if (StringUtils.isEmpty(dialog_et.getEditableText().toString())) {
                        ToastUtil.showToast(mContext, R.string.discount_num_empty);
                    } else {
                        checkDiscountInfo(dialog_et.getEditableText().toString().trim());
                    }
                }
            }
        });
    }

    public void checkDiscountInfo(String coupon) {
        checkoutEvent.searchDiscountInfo(coupon);
    }

    /**
     * The role's "discount" data is a JSON object of privilege id to flag. For {"5":"1","6":"0"},
     * only id "5" can be used. Empty or JSON-null data, a missing role or a JSON error all give
     * false.
     */
    public boolean canUsePrivilge(PrivilegeListBean.DataBean.ListBean listBean) {
        RolePrivilge.DataBean.ListBean roleBean = getRolePrivilege("discount");
        if (roleBean != null) {
            try {
                String data = roleBean.getData();
                if (!StringUtils.isJsonNull(data)) {
                    JSONObject joData = new JSONObject(data);
                    Iterator<String> iterator = joData.keys();
                    String key;
                    String value;
                    while (iterator.hasNext()) {
                        key = iterator.next();
                        value = joData.getString(key);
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
     * Lists the privileges the role allows, after a "no privilege" placeholder at position 0.
     * Picking the placeholder cancels the privilege discount; any other pick applies that
     * privilege.
     */
    public void showPopPrivilegeList(PrivilegeListBean bean) {
        PrivilegeListBean.DataBean data = bean.getData();
        if (data != null) {
            List<PrivilegeListBean.DataBean.ListBean> listbeans = data.getList();
            final List<PrivilegeListBean.DataBean.ListBean> listBeansCanUse = new ArrayList<>();
            PrivilegeListBean.DataBean.ListBean no_use = new PrivilegeListBean.DataBean.ListBean();
            no_use.setName(getString(R.string.no_use_privilege));
            listBeansCanUse.add(0, no_use);
            for (PrivilegeListBean.DataBean.ListBean mListBean : listbeans) {
                if (canUsePrivilge(mListBean)) {
                    listBeansCanUse.add(mListBean);
                }
            }
            pop_list.setAdapter(
                new ArrayAdapter<PrivilegeListBean.DataBean.ListBean>(this, R.layout.pop_list_item,
                    R.id.pop_item_text, listBeansCanUse
                ) {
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
            pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popListDilaog.dismiss();
                    if (position != 0) {
                        popPrivilgeHandle(listBeansCanUse.get(position));
                    } else {
                        cancel_type = "privilege";
                        checkoutEvent.cancelDiscount("privilege");
                    }
                }
            });
            DialogUtil.showPopDialog(this, popListDilaog);
        } else {
            ToastUtil.showToast(this, R.string.tip_json_error);
        }
    }

    /**
     * Links the member returned by the lookup only when data, discount and ret are all present. It
     * rebuilds mMemberBean, the balance and the password settings, shows the member discount and
     * refreshes the price. Otherwise card payment is hidden and an error toast is shown.
     */
    public void setMemberInfo(MemberInfo bean) {
        MemberInfo.DataBean data = bean.getData();
        DiscountBean discount = data != null ? data.getDiscount() : null;
        MemberInfo.DataBean.RetBean ret = data != null ? data.getRet() : null;
        if (data != null && discount != null && ret != null) {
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
            this.account = ret.getAccount();
            lv_member_info.setVisibility(View.VISIBLE);
            this.member_money = discount.getMemberDiscount();
            tv_member_money.setTextColor(getResources().getColor(R.color.no14_orange));
            tv_member_money.setText(member_money <= 0.0 ? "￥0" : "-￥" + member_money);
            tv_member_name.setText(ret.getName());
            tv_member_remain_money.setText("(￥" + account + ")");
            tv_member_cardtype.setText(ret.getLevel());
            refreshShouldPay(discount.getRealPrice());
            tv_bymembercard.setVisibility(View.VISIBLE);
            this.member_id = ret.getId();
            if (BooleanConfig.isWindows(mContext)) {
                mMemberEvent.initMemberChargeId(member_id);
            } else {
                platform_id = orderId;
            }
        } else {
            tv_bymembercard.setVisibility(View.GONE);
            lv_member_info.setVisibility(View.GONE);
            ToastUtil.showToast(this, R.string.tip_json_error);
        }
    }

    /**
     * 校验余额支付
     */
    private void checkMemberCardRemain() {
        // Compares the unrounded balance with the unrounded amount. Paying goes through the
        // password dialog when the member has a password set.
        if (account < monetary) {
            ToastUtil.showToast(mContext, R.string.member_remain_insufficient);
        } else {
            if (open_member_password) {
                showMemberPwdDialog("会员卡密码", "请输入会员卡密码");
            } else {
                checkoutEvent.payMemberCard(seatId, getMonetary(), getWipePrice());
            }
        }
    }

    /**
     * 输入密码提交
     *
     * @param title
     * @param message
     */
    private void showMemberPwdDialog(String title, String message) {
        final LinearLayout dialog_lv = (LinearLayout) mLayoutInflater.inflate(
            R.layout.dialog_pwd_edit, null);
        final EditText dialog_et = (EditText) dialog_lv.findViewById(R.id.dialog_edittext);
        TextView tv_member_pay = (TextView) dialog_lv.findViewById(R.id.tv_member_pay);
        tv_member_pay.setText("" + getMonetary());
        dialog_et.setInputType(
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialog_et.setHint(message);
        showDialogCustom(mContext, title, "", dialog_lv, new DialogCallBack() {
            @Override
            public void onClick(int what) {
                if (DialogInterface.BUTTON_POSITIVE == what) {
                    if (StringUtils.isEmpty(dialog_et.getEditableText().toString())) {
                        ToastUtil.showToast(mContext, R.string.member_pwd_empty);
                    } else {
                        String inputPwd = StringUtils.MD5(
                            dialog_et.getEditableText().toString());
                        if (inputPwd.equalsIgnoreCase(member_password)) {
                            checkoutEvent.payMemberCard(seatId, getMonetary(), getWipePrice());
                        } else {
                            ToastUtil.showToast(mContext, R.string.member_pwd_error);
                        }
                    }
                }
            }
        });
    }

    /**
     * 供外界调用
     *
     * @param finalPrice
     */
    public void refreshShouldPay(double finalPrice) {
        try {
            monetary = finalPrice;
            tv_shouldget_money.setText("￥" + getMonetary());
            tv_get_money.setText("￥" + getMonetary());
            tv_consume_money.setText("￥" + getMonetary());

            if (isNeedWipe) {
                initMoLingData(getMonetary());
            }
            isNeedWipe = true;
        } catch (Exception e) {
            ToastUtil.showToast(mContext, "金额有误");
            e.printStackTrace();
        }
    }

    /**
     * Shows the voucher rule and its rounded discount, then applies the new real price.
     */
    public void setDiscountCouponInfo(DiscountCoupon bean) {
        DiscountCoupon.DataBean data = bean.getData();
        if (data != null && data.getDiscount() != null) {
            tv_discount_title.setText("优惠券(" + data.getRule() + ")");
            tv_discount_coupon.setTextColor(getResources().getColor(R.color.no14_orange));
            double discount_coupon = data.getDiscount().getVoucherDiscount();
            discount_coupon = MathUtil.getBigDecimalScale(discount_coupon, 2);
            tv_discount_coupon.setText(discount_coupon <= 0.0 ? "￥0" : "-￥" + discount_coupon);
            refreshShouldPay(data.getDiscount().getRealPrice());
        } else {
            ToastUtil.showToast(this, R.string.tip_json_error);
        }
    }

    public void setPrivilegePrice(PrivilegePrice bean) {
        PrivilegePrice.DataBean data = bean.getData();
        if (data != null && data.getDiscount() != null) {
            double privilegePrice = data.getDiscount().getPrivilegePrice();
            // A privilege price of exactly 0 resets the title and shows the row as unused.
            if (privilegePrice == 0) {
                tv_permission_title.setText("权限折扣");
                tv_permission_discount.setTextColor(getResources().getColor(R.color.no12_gray));
                tv_permission_discount.setText(getString(R.string.no_use));
            } else {
                tv_permission_discount.setTextColor(getResources().getColor(R.color.no14_orange));
                double permission_discount = MathUtil.getBigDecimalScale(privilegePrice, 2);
                tv_permission_discount.setText(
                    permission_discount <= 0.0 ? "￥0" : "-￥" + permission_discount);
            }
            refreshShouldPay(data.getDiscount().getRealPrice());
        } else {
            ToastUtil.showToast(this, R.string.tip_json_error);
        }

    }

    /**
     * Uses cancel_type to tell what was cancelled. Only a member cancel hides card payment and
     * clears mMemberBean, so a recharge needs the member to be linked again. Every cancel
     * refreshes the price.
     */
    public void CancelDiscount(CancelDiscountBean bean) {
        CancelDiscountBean.DataBean data = bean.getData();
        if (data != null && data.getDiscount() != null) {
            if ("member".equalsIgnoreCase(cancel_type)) {
                tv_bymembercard.setVisibility(View.GONE);
                member_money = data.getDiscount().getMemberDiscount();
                mMemberBean = null;
            }
            refreshShouldPay(data.getDiscount().getRealPrice());
        } else {
            ToastUtil.showToast(this, R.string.tip_json_error);
        }
    }

    /**
     * Stores the server's wipe amount, passes it to checkoutEvent and applies the new real price.
     */
    public void wipePrcie(WipePriceBean bean) {
        WipePriceBean.DataBean data = bean.getData();
        if (data != null && data.getDiscount() != null) {
            wipePrice = data.getDiscount().getWipePrice();
            checkoutEvent.setWipePrice(getWipePrice());
            refreshShouldPay(data.getDiscount().getRealPrice());
        } else {
            ToastUtil.showToast(this, R.string.tip_json_error);
        }
    }

    /**
     * Sends the seat checkout for a POS payment type with the current wipe amount; the reply
     * reaches setChByPOSWorkman.
     */
    public void checkOutByWpos(String payType) {
        wgPosEvent.checkOutByType(UrlConfig.android_app_Order_seatCheckout,
            "/android_app/Order/seatCheckout", payType, wipePrice
        );
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setChByPOSWorkman(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            //无taskId的消息，由handleCouponListWorkMan提示
        } else {
            if (!getChannelMap().containsKey(response.getTaskId())) {
                return;
            }
            String method = getChannelMap().get(response.getTaskId()).getUrl();
            if (!(UrlConfig.android_app_Order_seatCheckout + "wpos").equals(method)) {
                return;
            }
            DialogUtil.dismissDialog();
            getChannelMap().remove(response.getTaskId());
            Log.d(TAG, "setChByPOSWorkman:" + response.result);

            if (response.success) {
                dealCheckSuccess();
            } else {
                JSONObject data = response.jSONFromData();
                if (data != null && data.has("status")) {
                    if ("-1".equals(data.optString("status"))) {
                        dealCheckSuccess();
                    } else {
                        ToastUtil.showToast(mContext, response.getMsg());
                    }
                } else {
                    ToastUtil.showToast(mContext, response.getMsg());
                }
            }
        }
    }

    /**
     * Closes OpenSeatActivity and CheckAddActivity if they are still on the activity stack, then
     * this screen, so that the user does not return to the paid seat.
     */
    public void dealCheckSuccess() {
        ToastUtil.showToast(mContext, "支付成功");
        Activity openSeatActivity = ActivityTack.getInstanse().getActivityByClass(
            OpenSeatActivity.class);
        if (openSeatActivity != null) {
            openSeatActivity.finish();
        }
        Activity mCheckAddActivity = ActivityTack.getInstanse().getActivityByClass(
            CheckAddActivity.class);
        if (mCheckAddActivity != null) {
            mCheckAddActivity.finish();
        }
        finish();
    }

    /**
     * Sends the coupon selection over HTTP on a background thread: params[0] is the order id and
     * params[1] is the id:count string from getEventIds.
     */
    class CouponUseTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "使用中...");
        }

        @Override
        protected String doInBackground(String... params) {
            return OkHttpUtilUsage.useCashCoupon(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(TAG, "result:" + result);
            if (!StringUtils.isEmpty(result)) {
                handleCouponUse(result);
            }
        }
    }
}
