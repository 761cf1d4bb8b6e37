/*
 * Shows the outcome of a member recharge. It reads the Bundle that
 * MemberRechargeActivity.setPayChargeOk nests under "extra_member_chargeinfo", with the
 * MemberChargeOk bean under "extra_member_chargeok" and the pay-type title under
 * "extra_member_paytype". All reading happens once in initView, and the button only closes the
 * screen.
 */
package com.bellator.haowawang.activity.home.member;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.member.MemberChargeOk;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class MemberRechargeOkActivity extends BaseActivity {
    @InjectView(id = R.id.tv_member_account)
    TextView tv_member_account;
    @InjectView(id = R.id.tv_member_paymoney)
    TextView tv_member_paymoney;
    @InjectView(id = R.id.tv_member_realmoney)
    TextView tv_member_realmoney;
    @InjectView(id = R.id.tv_member_remain)
    TextView tv_member_remain;
    @InjectView(id = R.id.tv_member_paytype)
    TextView tv_member_paytype;
    @InjectView(id=R.id.bt_member_charge_ok)
    Button bt_member_charge_ok;
    private MemberChargeOk bean;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_membercharge_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        Bundle bd=getIntent().getBundleExtra("extra_member_chargeinfo");
        bean = (MemberChargeOk) bd.getSerializable("extra_member_chargeok");
        MemberChargeOk.DataBean data = bean.getData();
        // The name and the three amounts are filled only when the bean carries data. The pay-type
        // label below is set either way.
        if (data != null) {
            tv_member_account.setText(data.getName());
            // Appending "" turns each amount into a string, so it is shown as text.
            tv_member_paymoney.setText(data.getActual_amount() + "");
            tv_member_realmoney.setText(data.getCredited_amount() + "");
            tv_member_remain.setText(data.getAccount_amount() + "");
        }
        tv_member_paytype.setText(bd.getString("extra_member_paytype"));

        bt_member_charge_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MemberRechargeActivity finished itself before opening this screen, so closing
                // here does not return to the recharge form.
                finish();
            }
        });
    }
}
