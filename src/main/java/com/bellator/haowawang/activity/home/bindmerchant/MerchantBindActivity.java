/*
 * Collects a merchant number, a staff number and a staff password, and hands them to MerchantTask
 * to bind the merchant. After finding the views, the screen fills the fields from saved
 * preferences when the save flag is set, and may then replace the merchant number with one taken
 * from an intent extra. Two help buttons open TakeMerchantActivity, the staff one with a flag so
 * that screen can tell the two apart.
 */
package com.bellator.haowawang.activity.home.bindmerchant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.login.TakeMerchantActivity;
import com.bellator.haowawang.task.MerchantTask;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.ToastUtil;

import net.duohuo.dhroid.activity.BaseActivity;

public class MerchantBindActivity extends BaseActivity implements View.OnClickListener {

    private EditText merchant_no;// 商户号
    private ImageButton merchant_ask;// 询问按钮
    private EditText staff_no;// 员工号
    private ImageButton staff_ask;// 询问按钮
    private EditText staff_pwd;// 员工密码
    private Button affirm_bind;//确认绑定
    private String merchantId;
    private String userId;
    private String password;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bind_merchant;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initData writes into the EditTexts that initView looks
        // up.
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Saved values are used only when "isSavePsd" is true; otherwise the fields start empty.
        if (PreferenceUtils.getPrefBoolean(this, "isSavePsd", false)) {
            merchantId = PreferenceUtils.getPrefString(this, "emrchantId", "");
            userId = PreferenceUtils.getPrefString(this, "accountNo", "");
            password = PreferenceUtils.getPrefString(this, "password", "");
            merchant_no.setText(merchantId);
            staff_no.setText(userId);
            staff_pwd.setText(password);
        }

        // The extra key is the whole string literal. Because this runs after the preference block,
        // a merchant number passed this way replaces any saved one.
        String haowaMerchant = getIntent().getStringExtra("http://w.h25.cn/download/haowawang?addMerchant=");
        if (haowaMerchant != null) {
            merchant_no.setText(haowaMerchant);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        merchant_no = (EditText) findViewById(R.id.merchant_no);
        merchant_ask = (ImageButton) findViewById(R.id.merchant_ask);
        staff_no = (EditText) findViewById(R.id.staff_no);
        staff_ask = (ImageButton) findViewById(R.id.staff_ask);
        staff_pwd = (EditText) findViewById(R.id.staff_pwd);
        affirm_bind = (Button) findViewById(R.id.affirm_bind);

        merchant_ask.setOnClickListener(this);
        staff_ask.setOnClickListener(this);
        affirm_bind.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.merchant_ask:// 商户号询问
                Intent intent = new Intent(this, TakeMerchantActivity.class);
                startActivity(intent);
                break;
            case R.id.staff_ask:// 员工号询问
                intent = new Intent(this, TakeMerchantActivity.class);
                // Only the staff help sends flag 1; the merchant help sends no flag.
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            case R.id.affirm_bind:// 绑定商户
                checkBindInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 检查商户信息
     */
    private void checkBindInfo() {
        // Input is trimmed, so a field with only spaces counts as empty. The checks stop at the
        // first empty field and show that field's own message.
        String merchantNo = this.merchant_no.getText().toString().trim();
        String staffNo = this.staff_no.getText().toString().trim();
        String staffPwd = this.staff_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(merchantNo)) {
            ToastUtil.showToast(this, "商户号不能为空");
        } else if (TextUtils.isEmpty(staffNo)) {
            ToastUtil.showToast(this, "员工号不能为空");
        } else if (TextUtils.isEmpty(staffPwd)) {
            ToastUtil.showToast(this, "员工密码不能为空");
        } else {
            MerchantTask.getInstance().doTaskBind(merchantNo, staffNo, staffPwd, this, true);
        }

    }
}
