/*
 * Phone-and-SMS-code login screen. onCreate first clears the tracked activities, then wires the
 * two buttons and prefills the phone field from the saved "LoginPhone" preference, then builds the
 * check, login and update helpers. Both buttons validate input through checkLoginEvent before
 * LoginTask either sends the SMS or submits the login. refreshCodeTime drives a 60-second resend
 * countdown on the code button. The first "event_checknet_finished" event moves on to the home
 * screen, and the window hides the system bars again each time it regains focus.
 */
package com.bellator.haowawang.activity.login;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.globle.GlobalData;
import com.bellator.haowawang.event.login.CheckLoginEvent;
import com.bellator.haowawang.event.update.CheckUpdateEvent;
import com.bellator.haowawang.task.LoginTask;
import com.bellator.haowawang.util.PreferenceUtils;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import pub.devrel.easypermissions.EasyPermissions;

public class NewLoginActivity extends BaseActivity implements View.OnClickListener {


    @InjectView(id = R.id.userName)
    EditText userName;

    @InjectView(id = R.id.vcode)
    EditText vcode;

    @InjectView(id = R.id.gcode)
    Button getCode;

    @InjectView(id = R.id.login)
    Button login;


    private CheckLoginEvent checkLoginEvent;
    private LoginTask loginTask;

    private CheckUpdateEvent mCheckUpdateEvent;


    @Override
    protected int getLayoutResId() {
        return R.layout.new_activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the clearing happens before this activity's own setup.
        ActivityTack.getInstanse().clear();//结束所有的Activity
        super.onCreate(savedInstanceState);
        initView();
        initData();

    }


    @SuppressWarnings("static-access")
    private void initData() {
        // Only the exact value "ForceOffline" shows the warning dialog; a missing extra or any
        // other value skips it, and setup continues in both cases.
        String onForceOffline = getIntent().getStringExtra("onForceOffline");
        if (onForceOffline != null && onForceOffline.equals("ForceOffline")) {
            showDialog(this);
        }
        checkLoginEvent = new CheckLoginEvent();
        loginTask = new LoginTask(this);
        GlobalData.setDeviceSId(this);
        mCheckUpdateEvent = new CheckUpdateEvent(this);
        // The update check is skipped if either BooleanConfig test is true.
        if (!BooleanConfig.isIntrant2(this) && !BooleanConfig.IS_WPOS(this)) {// 检查更新
            mCheckUpdateEvent.checkAppVersion(UrlConfig.FORCE_UPDATE_URL, false, true, false);
        }
    }


    private void initView() {
        getCode.setOnClickListener(this);
        login.setOnClickListener(this);
        // Prefills the last saved phone, or leaves the field empty when none is stored.
        String mobile = PreferenceUtils.getPrefString(this, "LoginPhone", "");
        userName.setText(mobile);
    }




    @Override
    public void onClick(View v) {
        // Read and trimmed once for both buttons, so leading or trailing spaces never reach
        // validation.
        String phone = userName.getText().toString().trim();
        switch (v.getId()) {

            case R.id.gcode:
                // Sending a code validates only the phone: the code is passed as null and the last
                // flag as false.
                if (checkLoginEvent.checkLoginInfo(phone, null, this, false)) {
                    loginTask.doTaskSendSms(phone, this);
                }
                break;

            case R.id.login:
                String code = vcode.getText().toString().trim();
                // Logging in validates phone and code together, with the flag set to true.
                if (checkLoginEvent.checkLoginInfo(phone, code, this, true)) {
                    loginTask.doTaskLogin(phone, code);
                }
                break;
        }

    }

    /**
     * Counts "event_checknet_finished" deliveries for this instance; only the first one opens the
     * home screen, so repeated events do not launch it again.
     */
    private int checkCount;

    @OnEvent(name = "event_checknet_finished", onBefore = false, ui = true)
    public void onCheckNetLoginDeal() {
        checkCount++;
        if (checkCount <= 1) {
            toHomeActivity(mContext);
        }
    }


    /**
     * The update's storage permission answer goes on to the event, which then starts the download.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, mCheckUpdateEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the update helper, then stops the countdown so its callbacks no longer touch
        // getCode after the screen is gone.
        mCheckUpdateEvent.onDestory();
        if (mCountDownTimer != null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Counts down 60000 ms in 1000 ms steps. onTick shows whole seconds by integer division, e.g.
     * 59400 ms left shows 59s, and keeps the button unclickable; onFinish makes it clickable again
     * and restores the original label.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            int remain = (int) (millisUntilFinished / 1000);
            getCode.setText("重新发送(" + remain + "s)");
            getCode.setClickable(false);
        }

        @Override
        public void onFinish() {
            getCode.setClickable(true);
            getCode.setText("获取验证码");
        }
    };

    /**验证码计时*/
    public void refreshCodeTime(boolean startCountDown) {
        // With false only the label changes to the resend text; clickability is left as it is and
        // no countdown starts. With true the 60-second timer starts.
        if (!startCountDown) {
            getCode.setText("重新发送");
        } else {
            mCountDownTimer.start();
        }
    }
    /**
     * The dialog's only button dismisses it; nothing else happens on confirm.
     */
    private  void showDialog(Context mContext){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext); //创建对话框
        builder.setTitle("提示" ); //设置对话框标题
        builder.setMessage("您的帐号已在其它设备上登录，如非本人操作，请注意帐号安全" ); //设置显示的内容
        builder.setPositiveButton("确认" , new DialogInterface.OnClickListener() { //添加确定按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                dialog.dismiss();
            }
        });
        builder.show(); //显示对话框
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bars are hidden again each time the window gets focus back, for example after the
        // force-offline dialog closes.
        if (hasFocus) {
            hideNavigationBar();  //隐藏虚拟按键和状态栏
        }
    }
    public void hideNavigationBar() {
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; // 全屏布局，隐藏状态栏和虚拟按键
        // The base flag set already includes IMMERSIVE_STICKY, so on 4.4 and up this branch leaves
        // uiFlags unchanged; only older versions differ, gaining LOW_PROFILE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4以上版本，沉浸式粘性模式
            uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {// 低版本，淡化系统栏
            uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }
}
