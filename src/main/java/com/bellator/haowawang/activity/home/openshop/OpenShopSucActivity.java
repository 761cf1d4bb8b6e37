/*
 * Shows the merchant number passed in by the shop-opening screen. As soon as the screen is
 * created, it runs MerchantTask's bind call with that number and the staff password from the
 * launching intent. The button only closes the screen.
 */
package com.bellator.haowawang.activity.home.openshop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.task.MerchantTask;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class OpenShopSucActivity extends BaseActivity {
    @InjectView(id = R.id.bt_goto_experience)
    Button bt_goto_experience;
    @InjectView(id = R.id.tv_merchant_no)
    TextView tv_merchant_no;
    private String merchant_no;
    @InjectView(id = R.id.liner_loading)
    LinearLayout liner_loading;
    private String staffPwd;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_openshop_suc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        merchant_no = getIntent().getStringExtra("extra_mechant_id");
        staffPwd = getIntent().getStringExtra("extra_staff_pwd");
        tv_merchant_no.setText("商户号:" + merchant_no);
        bt_goto_experience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        bindZero();
    }

    /**
     * Runs without waiting for any tap and passes merchant_no, the fixed "000", the password
     * extra, this activity and false to doTaskBind. merchant_no and staffPwd must already be read
     * from the intent, which onCreate does just before this call.
     */
    private void bindZero() {
        MerchantTask.getInstance().doTaskBind(merchant_no, "000", staffPwd, OpenShopSucActivity.this, false);
    }
}
