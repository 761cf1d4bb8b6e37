package com.bellator.haowawang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.activity.login.NewLoginActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.event.login.CheckLanEvent;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.service.AndroidClient;
import com.bellator.haowawang.service.XmppService;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.service.WorkManUtil;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import com.bellator.haowawang.activity.home.bindmerchant.MerchantCreateSecondActivity;
import com.bellator.haowawang.wxapi.WXEntryActivity;
import com.bellator.haowawang.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * The background jobs: the PC cashier route over its three doors (Workman, XMPP, LAN socket) when
 * the API can't be reached, the receivers, the session token refresh and the WeChat callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private Application app;
    private ServiceController<XmppService> xmppService;

    @Before
    public void setUp() throws Exception {
        // the app turns Smack's debugger on; this host has no window for its default one
        System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
        Host.backend().reset();
        Host.backend().pcCashier();
        app = RuntimeEnvironment.getApplication();
        // the device's own id, as a phone has one (the XMPP login's user name)
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        routesOff();
    }

    @After
    public void tearDown() {
        if (xmppService != null) {
            xmppService.destroy();
        }
        WorkManUtil.getInstance(app).logout();
        AndroidClient.getAndroidClient(app).close();
        routesOff();
    }

    /** The route flags as a fresh process has them (they are process-wide statics). */
    private static void routesOff() {
        BooleanConfig.IS_LAN = true;
        BooleanConfig.IS_WORKMAN = false;
        BooleanConfig.IS_XMPP = false;
        BooleanConfig.IS_ANDROID_LAN = false;
        BooleanConfig.isWorkManLogin = false;
        BooleanConfig.isWorkManConnected = false;
        BooleanConfig.isWorkManLogout = false;
        BooleanConfig.isXmppOnline = false;
        BooleanConfig.isRefreshingToken = false;
    }

    /** The API can't be reached: the app's LAN probe (CheckLanEvent) fails and clears IS_LAN. */
    private static void apiUnreachable(BaseActivity activity) {
        String server = System.getProperty("haowawang.server");
        System.setProperty("haowawang.server", "http://127.0.0.1:1");
        try {
            new CheckLanEvent(activity).checkIsLan(UrlConfig.android_app_Seat_roomSeat, false);
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !BooleanConfig.IS_LAN;
                }
            });
        } finally {
            System.setProperty("haowawang.server", server);
        }
    }

    /** Runs the main looper until the condition holds (the doors answer on their own threads). */
    static void await(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400; i++) {
                if (condition.call()) {
                    return;
                }
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(25);
            }
            assertTrue("timed out waiting", condition.call());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean logged(String entry) {
        return Host.backend().server().log().contains(entry);
    }

    /**
     * Logged in while the API can't be reached; connectivity comes back: NetworkReceiver connects
     * Workman, its login runs the net check, which finds the PC online there. Returns the home the
     * login screen then opens.
     */
    private Activity workmanRoute() {
        HomePageActivity home = AccountJobsTest.login("13800000001");
        apiUnreachable(home);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BooleanConfig.IS_WORKMAN;
            }
        });
        return Host.follow();
    }

    private static int count(String entry) {
        int n = 0;
        for (String seen : Host.backend().server().log()) {
            n += seen.equals(entry) ? 1 : 0;
        }
        return n;
    }

    /**
     * Over the door in use: the order tab's seat board loads, a free table is opened and a dish
     * ordered on it; the replies show in the app and the stand-in holds the order.
     */
    private static void seatBoardAndOrderOver(String door, Activity shown) {
        HomePageActivity home = (HomePageActivity) shown;
        Host.click(home, R.id.main_tab_order);
        Host.settle();
        // the seats' live state comes over the door (their names may come from the app's cache)
        assertTrue(logged(door + " /hxe_cashier/Seat/seatActiveV2"));
        // home's permission requests went to the system's permission screen, not shown here
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        assertEquals("A1", TablesJobsTest.text(TablesJobsTest.seatCell(home, "A1"), R.id.tv_seat_name));

        TablesJobsTest.openTable(home, "A1", "2", "", true);
        Host.settle();
        assertTrue(logged(door + " /hxe_cashier/Seat/createOrder"));
        Activity menu = Host.follow();
        assertNull(TablesJobsTest.addDish(menu, "热菜", "宫保鸡丁"));
        TablesJobsTest.withText(menu.getWindow().getDecorView(), "选好了").performClick();
        Activity cart = Host.follow();
        Host.click(cart, R.id.tv_submit_order);
        Host.settle();
        assertTrue(ShadowToast.showedToast("订单提交成功"));
        assertTrue(cart.isFinishing());
        assertTrue(logged(door + " /hxe_cashier/Order/changeOrderGoods"));
        JSONObject order = TablesJobsTest.openOrder("10011");
        assertEquals("2", order.getString("persons"));
        assertEquals(1, order.getJSONArray("dishes").size());
    }

    @Test
    public void workmanDoorCarriesTheSeatBoardAndAnOrderWhenTheApiCantBeReached() {
        // the login's net check is done: the login screen goes home, the seat board loads over Workman
        Activity next = workmanRoute();
        assertTrue(next instanceof HomePageActivity);
        seatBoardAndOrderOver("WORKMAN", next);
    }

    @Test
    public void xmppDoorCarriesTheSeatBoardAndAnOrderWhenTheApiCantBeReached() {
        HomePageActivity home = AccountJobsTest.login("13800000001");
        apiUnreachable(home);
        // the probe's failure started the XMPP long connection
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(XmppService.class.getName(), started.getComponent().getClassName());
        xmppService = Robolectric.buildService(XmppService.class, started).create().startCommand(0, 1);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BooleanConfig.IS_XMPP;
            }
        });
        assertFalse(BooleanConfig.IS_WORKMAN);
        Activity next = Host.follow();
        assertTrue(next instanceof HomePageActivity);
        seatBoardAndOrderOver("XMPP", next);
    }

    @Test
    public void lanSocketDoorCarriesTheSeatBoardAndAnOrderWhenTheApiCantBeReached() {
        HomePageActivity home = AccountJobsTest.login("13800000001");
        apiUnreachable(home);
        // nothing in the app opens the LAN socket or sets its route: this is that missing start,
        // to the PC cashier's address the login gave
        UserInfo user = (UserInfo) PreferenceUtils.readObject(app, ConstantsConfig.USER_INFO, "");
        Config.ANDROID_HOST = user.getIntranet_ip();
        AndroidClient.getAndroidClient(app).startConnectServer();
        BooleanConfig.IS_ANDROID_LAN = true;
        seatBoardAndOrderOver("LAN", home);
    }

    /** What the WeChat app does when it hands a response back: starts the app's entry screen. */
    private Activity fromWeChat(String entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry;
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        args.token = "com.tencent.mm.openapi.token";
        assertTrue(MMessageActV2.send(app, args));
        return Host.follow();
    }

    @Test
    public void weChatShareAndPayResultsShowWhatTheAppSays() {
        AccountJobsTest.login("13800000001");
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        Activity entry = fromWeChat(WXEntryActivity.class.getName(), shared);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.errcode_success)));
        assertTrue(entry.isFinishing());

        SendMessageToWX.Resp denied = new SendMessageToWX.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        fromWeChat(WXEntryActivity.class.getName(), denied);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.errcode_deny)));

        // a guest's WeChat payment for the merchant's service, left unpaid: a share's answer that
        // comes meanwhile is no payment; then the payment is cancelled in WeChat
        Host.launch(MerchantCreateSecondActivity.class);
        fromWeChat(WXEntryActivity.class.getName(), shared);
        assertFalse(ShadowToast.showedToast("支付成功"));
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Activity pay = fromWeChat(WXPayEntryActivity.class.getName(), cancelled);
        assertTrue(ShadowToast.showedToast("操作已取消"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void homeKeepsTheSessionOnItsRefreshTimerAndARefusedRefreshSendsToLogin() {
        HomePageActivity first = AccountJobsTest.login("13800000001");
        // home fetched the liquidation gateway's token for the staff member
        assertTrue(logged("POST /rest/ApiLiquidationHXE/staffGetToken"));
        assertFalse(PreferenceUtils.getPrefString(first, "token", "").isEmpty());

        // the next home refreshes the session token every token_keep_time seconds
        PreferenceUtils.setPrefInt(first, "token_keep_time", 1);
        final String token = PreferenceUtils.getPrefString(first, "new_login_token", "");
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
        try {
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !token.equals(PreferenceUtils.getPrefString(app, "new_login_token", ""));
                }
            });
            assertFalse(BooleanConfig.checkToken(app));

            // the server ended the session: the next refresh is refused and the user logs in again
            Host.backend().expireSessions();
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "登录已过期,请重新登录".equals(Host.lastToast());
                }
            });
            assertTrue(Host.follow() instanceof NewLoginActivity);
            assertFalse(BooleanConfig.isUserLogin(app));
        } finally {
            home.destroy();
        }
    }

    @Test
    public void screenOnPingsWorkmanAndLosingTheNetworkDropsTheLongConnections() {
        workmanRoute();
        assertEquals(1, count("WORKMAN login"));
        final int pings = count("WORKMAN pong");
        // no time passes on the looper here, so no timed ping can stand in for this one
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        for (int i = 0; i < 200 && count("WORKMAN pong") == pings; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertEquals(pings + 1, count("WORKMAN pong"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        Shadows.shadowOf(cm).clearAllNetworks();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle();
        assertFalse(BooleanConfig.isWorkManConnected);
        assertFalse(BooleanConfig.isWorkManLogin);
    }
}
