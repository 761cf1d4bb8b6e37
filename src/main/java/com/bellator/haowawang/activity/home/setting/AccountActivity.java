/*
 * Shows the signed-in account's number, name and phone. If the account is bound, the values come
 * from the user info the application holds. Otherwise only the phone is shown, read from
 * preferences.
 */
package com.bellator.haowawang.activity.home.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.util.PreferenceUtils;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class AccountActivity extends BaseActivity{
    @InjectView(id = R.id.tv_accountno_phone)
    TextView tv_phone;
    @InjectView(id = R.id.tv_accountno_id)
    TextView tv_accountNo;
    @InjectView(id = R.id.tv_accountno_name)
    TextView tv_name;
    UserInfo userinfo;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_accountno;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setData();
    }

    /**
     * Runs once from onCreate, so later changes to the user info are not shown until the activity
     * is created again.
     */
    private void setData() {
        if(BooleanConfig.isBind(this)) {
            userinfo = ((OrderApplication) getApplication()).getUserInfo();
            // With no user info, all three views keep their layout defaults.
            if (userinfo != null) {
                tv_accountNo.setText(userinfo.getWorker_num());
                // A null name or phone falls back to fixed placeholder text, so the views never
                // show an empty value.
                tv_name.setText(userinfo.getUser_name() == null ? "匿名" : userinfo.getUser_name());
                tv_phone.setText(userinfo.getPhone_num() == null ? "未绑定手机号" : userinfo.getPhone_num());
            }
        }else{
            // On an unbound account the phone comes from the "LoginPhone" preference, with the
            // same placeholder as its default, and the account number and name are left untouched.
            tv_phone.setText(PreferenceUtils.getPrefString(this,"LoginPhone","未绑定手机号"));
        }
    }

}
