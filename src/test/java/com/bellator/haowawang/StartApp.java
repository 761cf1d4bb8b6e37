package com.bellator.haowawang;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.bellator.haowawang.activity.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the back-end stand-in on 127.0.0.1, the launcher activity with the real
 * OrderApplication, past the splash and the guide to the login screen; a login with the code the
 * stand-in texted; home. A PNG of each screen goes to target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final String PHONE = "13800000001";

    @Test
    public void start() throws Exception {
        Activity splash = Host.launch(AppStart.class);
        Host.screenshot(splash, "01_splash");
        Host.pass(2000);

        Activity guide = Host.follow();
        Host.screenshot(guide, "02_guide");
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        Host.settle();
        Host.screenshot(guide, "03_guide_last");
        Host.click(guide, R.id.guide_start);

        Activity login = Host.follow();
        Host.screenshot(login, "04_login");
        Host.type(login, R.id.userName, PHONE);
        Host.click(login, R.id.gcode);
        Host.type(login, R.id.vcode, Host.backend().smsCode(PHONE));
        Host.screenshot(login, "05_login_code");
        Host.click(login, R.id.login);

        Activity home = Host.follow();
        Host.screenshot(home, "06_home");
        Host.click(home, R.id.tv_konw_show);
        int[] tabs = {R.id.main_tab_message, R.id.main_tab_order, R.id.main_tab_caigou, R.id.main_tab_apply, R.id.main_tab_mine};
        for (int i = 0; i < tabs.length; i++) {
            Host.click(home, tabs[i]);
            Host.screenshot(home, "07_home_tab" + i);
        }
        System.out.println("Screens saved under target/screens/; the app reached " + home.getClass().getSimpleName());
    }
}
