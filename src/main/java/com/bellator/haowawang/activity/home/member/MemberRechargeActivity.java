/*
 * Lets the user top up a member's balance. Each edit of the amount field is copied into total_fee,
 * and each of the three payment buttons validates it through checkChargeMoney before acting. The
 * WeChat and Alipay buttons set pay_type and pass the amount to the PayEvent. The custom button
 * asks the MemberEvent for payment types; a choice from that list goes through onListItemSelected
 * and a confirmation alert. setPayChargeOk opens the result screen with the title of the last
 * pay_type and then closes this one. onCreate must run initView before initData, because initData
 * uses the two event objects that initView creates.
 */
package com.bellator.haowawang.activity.home.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.avast.android.dialogs.iface.IListDialogListener;
import com.avast.android.dialogs.iface.ISimpleDialogCancelListener;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.member.MemberChargeOk;
import com.bellator.haowawang.event.barcode.PayEvent;
import com.bellator.haowawang.event.member.MemberEvent;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class MemberRechargeActivity extends BaseActivity implements ISimpleDialogCancelListener, IListDialogListener {
    @InjectView(id = R.id.et_member_money)
    EditText et_member_monety;
    @InjectView(id = R.id.tv_member_money)
    TextView tv_member_monety;
    @InjectView(id = R.id.tv_member_remaining)
    TextView tv_member_remaining;
    @InjectView(id = R.id.tv_byweixin)
    TextView tv_byweixin;
    @InjectView(id = R.id.tv_byalipay)
    TextView tv_byalipay;
    @InjectView(id = R.id.tv_byothers)
    TextView tv_byothers;
    /**
     * These come from Intent extras in initData. member_id is passed to every MemberEvent call
     * this screen makes.
     */
    private String member_id, member_name, member_remain;
    private MemberEvent mMemberEvent;
    private PayEvent mPayEvent;
    private String tag = "MemberRechargeActivity";
    /**
     * This is the raw text of the amount field and is never validated on entry. It starts as "0",
     * so pressing a button before typing is refused by checkChargeMoney.
     */
    private String total_fee = "0";
    private String order_id;
    /**
     * Set to "wxpay" or "alipay" by the buttons, or to the chosen type in the confirmation alert.
     * getPayTypeTitle reads it for the result screen.
     */
    private String pay_type;
    private AlertView charge_confirm;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because it creates mMemberEvent and mPayEvent, which initData
        // calls right away.
        initView();
        initData();
    }

    private void initData() {

        Intent intent = getIntent();
        member_id = intent.getStringExtra("extra_member_id");
        member_name = intent.getStringExtra("extra_member_name");
        member_remain = intent.getStringExtra("extra_member_remain");
        // The platform tag is set once, before any payment call on this screen.
        mPayEvent.setPlatform("client_scan_recharge");
        // For example, a name of "VIP" and a remaining balance of "12.50" show as "VIP(￥12.50)".
        tv_member_remaining.setText(member_name + "(￥" + member_remain + ")");

        mMemberEvent.initMemberChargeId(member_id);
    }

    private void initView() {
        et_member_monety.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the latest text is kept. Parsing and range checks wait until a payment
                // button is pressed.
                total_fee = s.toString();
            }
        });
        mMemberEvent = new MemberEvent(this);
        mPayEvent = new PayEvent(this);
        tv_byweixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkChargeMoney()) {
                    memberChargeByWeiXin();
                }
            }
        });
        tv_byalipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkChargeMoney()) {
                    memberChargeByAlipay();
                }

            }
        });
        tv_byothers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkChargeMoney()) {
                    memberChargeByCustom();
                }
            }
        });
    }

    /**
     * 会员充值-自定类型
     */
    private void memberChargeByCustom() {
        // This only requests the member's payment types. The user's pick from the list is handled
        // in onListItemSelected.
        mMemberEvent.getMemberPayType(member_id);
    }

    /**
     * 充值金额判断，为空或不大于0时提示
     *
     * @return
     */
    private boolean checkChargeMoney() {
        boolean ok = true;
        double fee;
        try {
            // Empty text counts as 0. Unparsable text such as "." throws and is caught below, so
            // it also counts as 0.
            fee = StringUtils.isEmpty(total_fee) ? 0 : Double.parseDouble(total_fee);
        } catch (NumberFormatException e) {
            fee = 0;
        }
        // Empty or unparsable text, or a value of 0 or below, is refused with a toast. For example
        // "0.00" fails and "0.01" passes.
        if (StringUtils.isEmpty(total_fee) || fee <= 0) {
            ToastUtil.showToast(mContext, R.string.charge_money_empty);
            ok = false;
        }
        return ok;
    }

    /**
     * 会员充值-微信
     */
    private void memberChargeByWeiXin() {
        // pay_type is set before paying so that getPayTypeTitle later yields "微信" for the result
        // screen.
        pay_type = "wxpay";
        // The amount string is handed over at click time, so edits made afterwards do not change
        // this request.
        mPayEvent.setTotal_fee(total_fee);
        mPayEvent.payWeiXin();
    }

    /**
     * 会员充值-支付宝
     */
    private void memberChargeByAlipay() {
        pay_type = "alipay";
        mPayEvent.setTotal_fee(total_fee);
        mPayEvent.payAlipay();
    }

    /**
     * 获取到订单的Id
     *
     * @param order_id
     */
    public void setOrderId(String order_id) {
        // order_id is kept here for both memberChargeMoney paths, and it is also given to the
        // PayEvent.
        this.order_id = order_id;
        mPayEvent.setOrder_id(order_id);
    }

    /**
     * 用户付款成功后回调
     *
     * @param bean
     */
    public void setPayChargeOk(MemberChargeOk bean) {
        // The result bean and the pay-type title go into one Bundle, nested under
        // "extra_member_chargeinfo". MemberRechargeOkActivity reads both keys back from it.
        Bundle bd = new Bundle();
        bd.putSerializable("extra_member_chargeok", bean);
        bd.putString("extra_member_paytype", getPayTypeTitle());
        startActivity(new Intent(mContext, MemberRechargeOkActivity.class).putExtra("extra_member_chargeinfo", bd));
        // Finishing here means that leaving the result screen does not return to this recharge
        // form.
        finish();
    }

    /**
     * 获取支付方式
     *
     * @return
     */
    private String getPayTypeTitle() {
        String pay_type_title;
        // Maps the pay code to a display label. Any other code, such as a custom type string,
        // falls through to "自定义".
        switch (pay_type) {
            case "wxpay":
                pay_type_title = "微信";
                break;
            case "alipay":
                pay_type_title = "支付宝";
                break;
            case "cash":
                pay_type_title = "现金";
                break;
            case "bank":
                pay_type_title = "银行卡";
                break;
            default:
                pay_type_title = "自定义";
                break;

        }
        return pay_type_title;
    }

    /**
     * 弹出确认充值弹出框
     *
     * @param alert_content
     * @param type
     * @param customId
     */
    public void showMemberCharge(String alert_content, final String type, final String customId) {
        //自定义充值方式
        charge_confirm = new AlertView("提示", alert_content, "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 submits the charge. pay_type is overwritten with the chosen type
                // first, so the result screen's title matches it.
                if (position == 0) {
                    pay_type = type;
                    // This sends the chosen type's customId, unlike the no-argument
                    // memberChargeMoney, which sends an empty one.
                    mMemberEvent.memberChargeMoney(member_id, total_fee, pay_type, customId, order_id, userinfo.getId(), "", "androidapp");
                }
            }
        }).setCancelable(true);
        charge_confirm.show();
    }

    /**
     * 选择自定义充值方式
     *
     * @param value
     * @param position
     * @param requestCode
     */
    @Override
    public void onListItemSelected(CharSequence value, int position, int requestCode) {
        if (requestCode == 1) {
            // Only requestCode 1 is handled. For example, a type named "现金" with total_fee "50"
            // gives the prompt "确认用现金支付50元充值？".
            showMemberCharge("确认用" + showTypeList.get(position).getName() + "支付" + total_fee + "元充值？", showTypeList.get(position).getType(), showTypeList.get(position).getCustom_id());
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * 调用会员充值接口
     */
    public void memberChargeMoney() {
        // This uses whatever pay_type the last WeChat or Alipay click set, and an empty custom id.
        mMemberEvent.memberChargeMoney(member_id, total_fee, pay_type, "", order_id, userinfo.getId(), "", "androidapp");
    }
}
