/*
 * Shows a guide screen whose consumption text places a phone call to a fixed number when the
 * CALL_PHONE permission is already granted. Otherwise it asks EasyPermissions for that permission
 * with the CALL_PERM request code.
 */
package com.bellator.haowawang.activity.home.paihao;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.EasyPermissionConfig;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.ToastUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import pub.devrel.easypermissions.EasyPermissions;

public class PaiHaoPrintGuide extends BaseActivity {

    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.tv_print_comsume)
    TextView tv_print_comsume;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_print_guid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_text.setText("指引");
        tv_print_comsume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The call is attempted only when the permission is already held; a denied check
                // leads to the request branch.
                if (EasyPermissions.hasPermissions(mContext, Manifest.permission.CALL_PHONE)) {
                    try {
                        // Casts mContext to Activity, so mContext must be this activity. Any
                        // exception from the call is caught and turned into a toast saying calls
                        // are not supported.
                        CommonUtils.callPhone((Activity) mContext, "400-555-0100");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(mContext, R.string.no_call_support);
                    }
                } else {
                    // Shows the permission rationale string and uses CALL_PERM as the request
                    // code.
                    EasyPermissions.requestPermissions((BaseActivity) mContext, mContext.getResources().getString(R.string.str_request_phone_message), EasyPermissionConfig.CALL_PERM, Manifest.permission.CALL_PHONE);
                }
            }
        });
    }

}
