/*
 * Lets the user choose between two shop modes, "chain" and "normal", showing a matching
 * description for the selected one, and then asks the server whether the account is registered
 * before going on. The check is asynchronous: the Next tap calls CommonTask, and the reply arrives
 * as the "merchant_check_register_event" event handled by checkMobileRigsterRep. That handler
 * opens MerchantCreateMainActivity with the chosen mode, or shows the server's message.
 * merchant_type is the only state the click handler and the event handler share. The title bar's
 * extra image opens MerchantBindActivity instead.
 */
package com.bellator.haowawang.activity.home.bindmerchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.supply.SupplyRegisteAcitivity;
import com.bellator.haowawang.data.MsgBaseResult;
import com.bellator.haowawang.imsdk.ui.TemplateTitle;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

/**
 * 创建商家
 */
public class MerchantCreateActivity extends BaseActivity implements OnClickListener {

    private TemplateTitle templateTitle;
    private TextView chain_merchant_tv;
    private TextView normal_merchant_tv;
    private TextView merchant_des_tv;
    private TextView supply_apply_tv;
    private Button create_next_btn;
    /**
     * Mode passed on as "extra_type"; it starts as "chain" so it matches the selection initView
     * shows before any tap, and the click handler only ever sets it to "chain" or "normal".
     */
    private String merchant_type = "chain";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_merchant_create;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    //页面初始化
    private void initView() {
        templateTitle = (TemplateTitle) findViewById(R.id.create_merchat_actionBar);
        chain_merchant_tv = (TextView) findViewById(R.id.chain_merchant_tv);
        normal_merchant_tv = (TextView) findViewById(R.id.normal_merchant_tv);
        merchant_des_tv = (TextView) findViewById(R.id.merchant_des_tv);
        create_next_btn = (Button) findViewById(R.id.create_next_btn);
        supply_apply_tv = (TextView) findViewById(R.id.supply_apply_tv);
        templateTitle.setMoreImgAction(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext,MerchantBindActivity.class));
            }
        });
        normal_merchant_tv.setOnClickListener(this);
        chain_merchant_tv.setOnClickListener(this);
        create_next_btn.setOnClickListener(this);
        supply_apply_tv.setOnClickListener(this);
        // Initial highlight and description must agree with merchant_type's default, or the screen
        // would show one mode while another is sent.
        chain_merchant_tv.setSelected(true);
        normal_merchant_tv.setSelected(false);
        merchant_des_tv.setText(getString(R.string.merchant_chain_des));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_next_btn:
                if (StringUtils.isEmpty(merchant_type)) {
                    ToastUtil.showToast(MerchantCreateActivity.this, "请选择商铺模式");
                    return;
                }

                // Does not navigate itself; the outcome comes back later through
                // checkMobileRigsterRep.
                CommonTask.checkIsRegister(mContext);
                break;
            case R.id.supply_apply_tv:
                startActivity(new Intent(mContext, SupplyRegisteAcitivity.class));
                break;
            case R.id.chain_merchant_tv:
                merchant_type = "chain";
                merchant_des_tv.setText(getString(R.string.merchant_chain_des));
                chain_merchant_tv.setSelected(true);
                normal_merchant_tv.setSelected(false);
                break;
            case R.id.normal_merchant_tv:
                merchant_type = "normal";
                merchant_des_tv.setText(getString(R.string.merchant_normal_des));
                chain_merchant_tv.setSelected(false);
                normal_merchant_tv.setSelected(true);
                break;


        }
    }

    /**
     * Runs on the UI thread (ui = true) once the task posts its reply; merchant_type is read at
     * that moment, so a mode tap made between Next and the reply changes the mode that is sent.
     */
    @OnEvent(name = "merchant_check_register_event", onBefore = false, ui = true)
    public void checkMobileRigsterRep(String result) {
        // A null or empty reply is dropped with no toast and no navigation.
        if (!StringUtils.isEmpty(result)) {
            MsgBaseResult baseResult = FastJsonUtil.model(result, MsgBaseResult.class);
            // A true result flag opens the headquarters form with the chosen mode; false shows the
            // server's msg text.
            if (baseResult.isResult()) {
                    startActivity(new Intent(mContext, MerchantCreateMainActivity.class)
                            .putExtra("extra_type", merchant_type));
            } else {
                ToastUtil.showToast(mContext,baseResult.getMsg());
            }

        }
    }
}
