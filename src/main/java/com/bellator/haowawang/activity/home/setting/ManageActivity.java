/*
 * Routes two management entries. The OA entry opens a mobile login unless the device is on the
 * intranet. The clearing-system entry is allowed only for worker number "000" and then depends on
 * the stored token.
 */
package com.bellator.haowawang.activity.home.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.clearsys.ClearSysActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.Util;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class ManageActivity extends BaseActivity {

    /**
     * The click strings name the methods below, so renaming oAClick or clearSysClick means
     * changing these annotations too.
     */
    @InjectView(id = R.id.tv_oa, click = "oAClick")
    TextView tv_oa;

    @InjectView(id = R.id.tv_clearing_sys, click = "clearSysClick")
    TextView tv_clearing_sys;

    private String tag = "ManageActivity";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void oAClick() {
        // On the intranet only a toast is shown; otherwise Util.getMobLogin gets the context and
        // the inherited user info.
        if (BooleanConfig.isIntrant(mContext)) {
            ToastUtil.showToast(this, R.string.intranet_cannot_support);
        } else {
            Util.getMobLogin(mContext, userinfo);
        }
    }

    public void clearSysClick() {
        // Compared without regard to case against "000". Any other worker number, null included,
        // gets the staff-not-supported toast.
        if (!"000".equalsIgnoreCase(userinfo.getWorker_num())) {
            ToastUtil.showToast(mContext, R.string.staff_cannot_support);
        }else {
            String token = PreferenceUtils.getPrefString(mContext, "token", "");
            // The token is read with an empty-string default, so a missing token opens
            // ClearSysActivity. Only a stored "-2" shows the merchant tip instead.
            if("-2".equalsIgnoreCase(token)){
                ToastUtil.showToast(mContext, R.string.merchant_tip3);
            }else {
                startActivity(new Intent(mContext, ClearSysActivity.class));
            }

        }
    }
}
