/*
 * Shows the splash screen for two seconds and then sends the user to the guide on the first
 * launch, or else to home or login depending on the stored login state. If the app is already
 * running and the launcher starts it again, this screen closes at once so it does not land on top
 * of the running task. The "is_first_open" preference drives the first-launch choice, and isDone
 * makes sure the home-or-login redirect runs once.
 */
package com.bellator.haowawang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.GuideActivity;
import com.bellator.haowawang.activity.login.NewLoginActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.task.MerchantTask;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.okhttp3.OkHttpUtil;

/**
 * 程序引导界面
 */
public class AppStart extends FragmentActivity {


    /**
     * Assigned only in redirectTo, when the user is logged in and bound.
     */
    private OrderApplication app;
    private String tag = "AppStart";
    /**
     * Guard that keeps redirectTo from running its navigation more than once.
     */
    private boolean isDone;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fullscreen is requested before super.onCreate and setContentView, so the window already
        // has the flag when its content is created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        //应用已在运行时再次从桌面启动，直接关闭本界面
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.app_start);
        // Defaults to true, so a fresh install, with no stored value, is treated as the first
        // launch.
        final boolean firstLogin = PreferenceUtils.getPrefBoolean(this, "is_first_open", true);
        findViewById(R.id.app_start_view).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the splash finished this screen: the app stays closed.
                if (isFinishing()) {
                    // Returning here also skips clearing "is_first_open" below, so the guide is
                    // shown again on the next start.
                    return;
                }
                if (firstLogin) {
                    //第一次启动
                    startActivity(new Intent(AppStart.this, GuideActivity.class));
                    finish();
                } else {
                    //第二次不是第一次启动
                    redirectTo();
                }
                // Cleared after both branches, so only the first completed splash counts as the
                // first launch.
                PreferenceUtils.setPrefBoolean(AppStart.this, "is_first_open", false);
            }
        }, 2000);
    }


    private void redirectTo() {
        if (!isDone) {
            isDone = true;
            // navToHome calls finish(), but finish() does not stop this method, so the token
            // refresh and user setup below still run.
            if (BooleanConfig.isUserLogin(this)) {
                navToHome();
                //更新自己的Token
                MerchantTask.getInstance().refreshToken(this);

                boolean tokenBing = BooleanConfig.isBind(this);
                if (tokenBing) {
                    app = (OrderApplication) getApplication();
                    UserInfo userInfo = app.getUserInfo();
                    // Hands the stored user to the HTTP helper only when the account is bound;
                    // otherwise OkHttpUtil keeps whatever user it had before.
                    OkHttpUtil.setUserinfo(userInfo);
                }
            } else {
                navToLogin();
            }
        }
    }

    /**
     * 跳转到登录界面
     */
    private void navToLogin() {
        Intent intent = new Intent(this, NewLoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void navToHome() {
        Intent intent = new Intent(this, HomePageActivity.class);
        startActivity(intent);
        finish();

    }
}
