/*
 * Settings menu screen. onCreate finds its views and shows the seat-binding and call-message rows
 * only for a bound account that is not a chain head admin. It shows the update badge when a new
 * version is flagged and the device is not WPOS, and ties the call switch to a stored preference.
 * onClick routes taps by view id to the sub-screens, and logout goes through a confirmation
 * dialog.
 */
package com.bellator.haowawang.activity.home.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.barcode.CaptureActivity;
import com.bellator.haowawang.activity.login.NewLoginActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.event.login.LoginOutEvent;
import com.bellator.haowawang.imsdk.activity.MessageNotifySettingActivity;
import com.bellator.haowawang.imsdk.activity.PrivacyActivity;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.view.SwitchButton;
import com.bellator.haowawang.view.dialog.ToastDialog;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class SettingsActivity extends BaseActivity {

    private static final String TAG = "SettingsActivity";
    private TextView tv_update_icon;
    private LinearLayout tv_bindingseat;
    private SwitchButton mSwitchButton;
    private LinearLayout call_message_ll;
    @InjectView(id = R.id.privacy)
    TextView privacy;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_update_icon = (TextView) findViewById(R.id.tv_update_icon);
        tv_bindingseat = (LinearLayout) findViewById(R.id.tv_bindingseat);
        mSwitchButton = (SwitchButton) findViewById(R.id.call_switch);
        call_message_ll = (LinearLayout) findViewById(R.id.call_message_ll);
        // These rows are made visible only here; any other account keeps whatever visibility the
        // layout gives them.
        if (BooleanConfig.isBind(mContext) && !BooleanConfig.isChainHeadAdmin(mContext)){
            call_message_ll.setVisibility(View.VISIBLE);
            tv_bindingseat.setVisibility(View.VISIBLE);
        }

        if (BooleanConfig.HAS_NEW_VERSION && !BooleanConfig.IS_WPOS(mContext)){
            tv_update_icon.setVisibility(View.VISIBLE);
        }else {
            tv_update_icon.setVisibility(View.GONE);
        }

        // The preference defaults to true when it was never stored, and each toggle writes
        // straight back, so the key "call_notification_switch" must stay the same in both places.
        mSwitchButton.setChecked(PreferenceUtils.getPrefBoolean(this, "call_notification_switch", true));
        mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                PreferenceUtils.setPrefBoolean(mContext, "call_notification_switch", isChecked);
            }
        });
    }

    /**
     * Ids without a case here do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_settings_accountno:
                startActivity(new Intent(this, AccountActivity.class));
                break;
            case R.id.new_message_alert:
                startActivity(new Intent(this, MessageNotifySettingActivity.class));
                break;
            case R.id.privacy:
                startActivity(new Intent(mContext, PrivacyActivity.class));
                break;
            case R.id.tv_settings_common:
                startActivity(new Intent(this, WipeCacheActivity.class));
                break;
            case R.id.tv_bindingseat:
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("seat_type", 6);
                startActivity(intent);
                break;
            case R.id.linear_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.btn_settings_logout:
                // A new dialog is made on each tap; the final local lets the listener dismiss the
                // instance it belongs to.
                final ToastDialog dialog = new ToastDialog(this);
                dialog.show();
                dialog.setTextMsg("你确定退出当前账号么?");
                //dialog监听事件
                dialog.setDialogListener(new ToastDialog.onDialogListener() {
                    @Override
                    public void onDialog(View v) {
                        // The dialog closes for either button; only tv_sure goes on to log out.
                        dialog.dismiss();
                        if (v.getId() == R.id.tv_sure) {

                            // Logout handling runs first, then the login screen opens and this
                            // screen finishes, so going back from the login screen does not return
                            // here.
                            LoginOutEvent.getInstance().loginOutEvent(SettingsActivity.this);

                            mContext.startActivity(new Intent(mContext, NewLoginActivity.class));
                            finish();
                        }
                    }
                });
                break;
        }
    }


}
