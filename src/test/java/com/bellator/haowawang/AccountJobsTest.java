/*
 * Robolectric tests that drive the account flows end to end through Host. They cover splash
 * routing on launch, SMS-code login and its input checks, token refresh and session expiry, and
 * confirming a desktop login by scanning its code. They also cover logging out, being forced
 * offline, and which fragment each home tab shows for each account. Five of the seven tests sign
 * in through the login helper. It types a number, asks for a code, reads that code back from
 * Host.backend() and returns the activity started last.
 */
package com.bellator.haowawang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.bellator.haowawang.activity.AppStart;
import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.activity.fragment.OAFragment;
import com.bellator.haowawang.activity.fragment.SnackOrderFragment;
import com.bellator.haowawang.activity.fragment.UnBindFragment;
import com.bellator.haowawang.activity.home.GuideActivity;
import com.bellator.haowawang.activity.home.barcode.CaptureActivity;
import com.bellator.haowawang.activity.home.seatorder.SeatOrderFragment;
import com.bellator.haowawang.activity.home.setting.SettingsActivity;
import com.bellator.haowawang.activity.login.NewLoginActivity;
import com.bellator.haowawang.activity.login.ScanLoginResult;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.imsdk.fragment.ConversationFragment;
import com.bellator.haowawang.util.PreferenceUtils;
import com.tencent.imsdk.IMCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Launch, SMS login, scan-to-login, logout and forced offline, the home tabs. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** Logs in through the login screen with the code the stand-in texted; returns home. */
    static HomePageActivity login(String phone) {
        NewLoginActivity login = Host.launch(NewLoginActivity.class);
        Host.type(login, R.id.userName, phone);
        Host.click(login, R.id.gcode);
        // The code is read only after the gcode click has asked for it. If login fails, the follow
        // result is not a home screen, and a null result is what AppsJobsTest.login checks for
        // before retrying.
        Host.type(login, R.id.vcode, Host.backend().smsCode(phone));
        Host.click(login, R.id.login);
        return (HomePageActivity) Host.follow();
    }

    @Test
    public void launchShowsGuideFirstThenLoginThenHomeOnceLoggedIn() {
        // back during the splash leaves the app: nothing opens after it
        Host.launch(AppStart.class).onBackPressed();
        // pass(2000) is the wait used after every launch in this test before reading what opened.
        Host.pass(2000);
        assertNull(Host.follow());

        // This fresh run has not passed the guide yet. The later launch going straight to login
        // depends on this first walk through it.
        Host.launch(AppStart.class);
        Host.pass(2000);
        Activity guide = Host.follow();
        assertTrue(guide instanceof GuideActivity);
        guide.findViewById(R.id.guide_start).performClick();
        assertTrue(Host.follow() instanceof NewLoginActivity);

        // second launch: no guide, straight to login
        Host.launch(AppStart.class);
        Host.pass(2000);
        assertTrue(Host.follow() instanceof NewLoginActivity);

        // Once logged in, the same launch ends on home instead of login.
        login("13800000001");
        Host.launch(AppStart.class);
        Host.pass(2000);
        assertTrue(Host.follow() instanceof HomePageActivity);
    }

    @Test
    public void smsLoginStoresTheUserAndLandsHome() {
        NewLoginActivity login = Host.launch(NewLoginActivity.class);
        Host.type(login, R.id.userName, "13800000001");
        Host.click(login, R.id.gcode);
        String code = Host.backend().smsCode("13800000001");
        assertNotNull(code);
        // After the request, the code button shows a resend countdown whose text begins with
        // 重新发送(.
        assertTrue(((TextView) login.findViewById(R.id.gcode)).getText().toString().startsWith("重新发送("));

        Host.type(login, R.id.vcode, code);
        Host.click(login, R.id.login);
        assertTrue(Host.follow() instanceof HomePageActivity);
        // A successful login must leave the login and bind flags set, the phone stored under
        // LoginPhone, and the user info on the application object.
        assertTrue(BooleanConfig.isUserLogin(login));
        assertTrue(BooleanConfig.isBind(login));
        assertEquals("13800000001", PreferenceUtils.getPrefString(login, "LoginPhone", ""));
        assertEquals("王店长", ((OrderApplication) login.getApplication()).getUserInfo().getUser_name());
    }

    @Test
    public void loginChecksShowTheirOwnMessages() {
        NewLoginActivity login = Host.launch(NewLoginActivity.class);
        // The checks run in order: empty phone, then a malformed one (seven digits here), then
        // empty code. Each input is fixed in turn to reach the next message.
        Host.click(login, R.id.login);
        assertEquals("手机号不能为空！", Host.lastToast());
        Host.type(login, R.id.userName, "1380000");
        Host.click(login, R.id.login);
        assertEquals("手机号格式不正确！", Host.lastToast());
        Host.type(login, R.id.userName, "13800000001");
        Host.click(login, R.id.login);
        assertEquals("验证码不能为空！", Host.lastToast());

        Host.click(login, R.id.gcode);
        // This picks a six-digit code sure to differ from the one sent. If the sent code happens
        // to be 000000 it types 111111, otherwise 000000.
        Host.type(login, R.id.vcode, "000000".equals(Host.backend().smsCode("13800000001")) ? "111111" : "000000");
        Host.click(login, R.id.login);
        assertEquals("验证码错误或已失效", Host.lastToast());
        // A wrong code starts no activity and leaves the user logged out.
        assertNull(Host.follow());
        assertFalse(BooleanConfig.isUserLogin(login));
    }

    @Test
    public void tokenIsRefreshedWhenExpiredAndAnEndedSessionSendsBackToLogin() {
        HomePageActivity home = login("13800000001");
        String token = PreferenceUtils.getPrefString(home, "new_login_token", "");
        // An expiry one millisecond in the past makes checkToken report that the token is due for
        // refresh.
        PreferenceUtils.setSettingLong(home, "expires_in", System.currentTimeMillis() - 1);
        assertTrue(BooleanConfig.checkToken(home));
        // with no network the refresh is put off, and the next call once it is back makes it
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The NetworkInfo saved on the line above is put back after the first call, so the second
        // call sees the network again.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        BooleanConfig.getLoginToken(home);
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        BooleanConfig.getLoginToken(home);
        // settle lets the refresh request and its callback finish before the stored token is
        // compared.
        Host.settle();
        assertFalse(token.equals(PreferenceUtils.getPrefString(home, "new_login_token", "")));
        assertFalse(BooleanConfig.checkToken(home));

        // This test never passed the guide, so a launch still opens it even with a user logged in.
        Host.launch(AppStart.class);
        Host.pass(2000);
        assertTrue(Host.follow() instanceof GuideActivity);
        // After expireSessions, the next launch is refused. The app toasts, opens login and clears
        // the login flag.
        Host.backend().expireSessions();
        Host.launch(AppStart.class);
        Host.pass(2000);
        assertEquals("登录已过期,请重新登录", Host.lastToast());
        assertTrue(Host.follow() instanceof NewLoginActivity);
        assertFalse(BooleanConfig.isUserLogin(home));
    }

    @Test
    public void scanningAPcLoginCodeConfirmsThatLogin() {
        login("13800000001");
        // The code from pcLoginQr is handed to CaptureActivity as the scan result, and the scan
        // screen then starts ScanLoginResult.
        String qr = Host.backend().pcLoginQr();
        Host.launch(CaptureActivity.class, new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
                .putExtra("seat_type", 1004).putExtra(CaptureActivity.EXTRA_SCAN_RESULT, qr));
        ScanLoginResult result = (ScanLoginResult) Host.follow();
        // A live code shows the scan_login_result3 panel with a confirm button. An expired one,
        // further down, shows scan_login_result2 with a rescan button.
        assertEquals(View.VISIBLE, result.findViewById(R.id.scan_login_result3).getVisibility());
        assertEquals("确认登录", ((TextView) result.findViewById(R.id.tv_login_scan)).getText().toString());
        Host.click(result, R.id.tv_login_scan);
        assertEquals("电脑端登录成功", Host.lastToast());
        // loginConfirmedBy names the account that confirmed the code, and the result screen
        // finishes afterwards.
        assertEquals("3001", Host.backend().loginConfirmedBy(qr));
        assertTrue(result.isFinishing());

        String old = Host.backend().pcLoginQr();
        // A timed-out code must not be confirmed: the result screen shows its expired state and no
        // account is recorded.
        Host.backend().timeOut(old);
        Host.launch(CaptureActivity.class, new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
                .putExtra("seat_type", 12).putExtra(CaptureActivity.EXTRA_SCAN_RESULT, old));
        ScanLoginResult expired = (ScanLoginResult) Host.follow();
        assertEquals(View.VISIBLE, expired.findViewById(R.id.scan_login_result2).getVisibility());
        assertEquals("重新扫码", ((TextView) expired.findViewById(R.id.tv_login_scan)).getText().toString());
        assertNull(Host.backend().loginConfirmedBy(old));
    }

    @Test
    public void logoutFromSettingsAndForcedOfflineReturnToLogin() {
        HomePageActivity home = login("13800000001");
        SettingsActivity settings = Host.launch(SettingsActivity.class);
        Host.click(settings, R.id.btn_settings_logout);
        // shownDialog finds the dialog that holds tv_sure. Logout happens only after that confirm
        // button is pressed.
        Dialog confirm = Host.shownDialog(R.id.tv_sure);
        assertEquals("你确定退出当前账号么?", ((TextView) confirm.findViewById(R.id.tv_toast_msg)).getText().toString());
        confirm.findViewById(R.id.tv_sure).performClick();
        // settle lets the logout work finish before checking which screen opened.
        Host.settle();
        assertTrue(Host.follow() instanceof NewLoginActivity);
        assertFalse(BooleanConfig.isUserLogin(home));

        login("13800000001");
        // IMCloud.forceOffline() must bring up login with the onForceOffline extra, show a dialog
        // and clear the login flag.
        IMCloud.forceOffline();
        Host.settle();
        NewLoginActivity login = (NewLoginActivity) Host.follow();
        assertEquals("ForceOffline", login.getIntent().getStringExtra("onForceOffline"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(BooleanConfig.isUserLogin(home));
    }

    @Test
    public void homeTabsFollowRoleAndBindState() {
        HomePageActivity home = login("13800000001");
        // Home opens on the conversation tab.
        assertTrue(Host.shownFragment(home) instanceof ConversationFragment);
        // For the first account, the order tab is labelled 点餐 and shows seat ordering.
        Host.click(home, R.id.main_tab_order);
        assertEquals("点餐", ((TextView) home.findViewById(R.id.main_tab_order_type)).getText().toString());
        assertTrue(Host.shownFragment(home) instanceof SeatOrderFragment);

        home = login("13800000002");
        Host.click(home, R.id.main_tab_order);
        // The second account gets snack ordering on the same tab.
        assertTrue(Host.shownFragment(home) instanceof SnackOrderFragment);

        home = login("13800000003");
        Host.click(home, R.id.main_tab_order);
        assertEquals("报表", ((TextView) home.findViewById(R.id.main_tab_order_type)).getText().toString());
        // For the third account the tab label changes to 报表, and the tab shows OAFragment.
        assertTrue(Host.shownFragment(home) instanceof OAFragment);

        home = login("13800000004");
        Host.click(home, R.id.main_tab_order);
        // The fourth account gets UnBindFragment on both the order and apps tabs, while the mine
        // tab still shows its own fragment.
        assertTrue(Host.shownFragment(home) instanceof UnBindFragment);
        Host.click(home, R.id.main_tab_apply);
        assertTrue(Host.shownFragment(home) instanceof UnBindFragment);
        Host.click(home, R.id.main_tab_mine);
        assertEquals("NewMineFragment", Host.shownFragment(home).getClass().getSimpleName());
    }
}
