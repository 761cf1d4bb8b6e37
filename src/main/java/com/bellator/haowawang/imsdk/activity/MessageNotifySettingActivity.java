/*
 * Toggles offline push notifications for the IM account. On open it reads the current
 * TIMOfflinePushSettings and sets the switch from them. Each later toggle writes the enabled flag
 * and the C2C and group remind sounds back through setOfflinePushSettings.
 */
package com.bellator.haowawang.imsdk.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMValueCallBack;
import com.bellator.haowawang.R;
import com.bellator.haowawang.view.SwitchButton;

public class MessageNotifySettingActivity extends Activity {
    private String TAG="MessageNotifySettingActivity";
    private TIMOfflinePushSettings settings;
    private SwitchButton notify_sb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify_setting);
        initView();
    }

    private void initView() {
       notify_sb=(SwitchButton)findViewById(R.id.notify_sb);
        notify_sb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // settings stays null until the fetch succeeds; onError leaves it null, and in
                // that case toggling changes nothing.
                if (settings == null) {
                    return;
                }
                settings.setEnabled(isChecked);
                // Switching on sets notifyMusic as the sound for both chat kinds; switching off
                // clears both to null.
                settings.setC2cMsgRemindSound(isChecked?notifyMusic:null);
                settings.setGroupMsgRemindSound(isChecked?notifyMusic:null);
                TIMManager.getInstance().setOfflinePushSettings(settings);
            }
        });
        //获取当前的推送设置
        TIMManager.getInstance().getOfflinePushSettings(new TIMValueCallBack<TIMOfflinePushSettings>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMOfflinePushSettings timOfflinePushSettings) {
                settings=timOfflinePushSettings;
                notify_sb.setChecked(settings.isEnabled());
            }
        });
    }
    /**
     * Resource URI used as the remind sound for one-to-one and group messages.
     */
    final Uri notifyMusic = Uri.parse("android.resource://com.tencent.qcloud.timchat/2131230721");
}
