/*
 * Robolectric tests drive the mine tab and the screens it leads to end to end. Each test logs in
 * through AccountJobsTest.login, moves from screen to screen with Host, and checks three things:
 * the views, the rows the backend returns through Host.backend(), and the profile the IM cloud
 * holds. setUp runs before every test and resets the backend and the IM cloud, registers the main
 * account's IM profile, and points the device's public folders and Android ID at fixed places.
 * Small helpers do the repeated work: they turn IM callbacks into return values, run the edit
 * screen round trip, publish releases, complete queued downloads, and bind printers by scanned
 * code. The usual order is: click, then Host.follow to get the started activity, then
 * Host.deliverResult once that activity has finished.
 */
package com.bellator.haowawang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.activity.home.barcode.CaptureActivity;
import com.bellator.haowawang.activity.home.setting.AboutActivity;
import com.bellator.haowawang.activity.home.setting.BusinessCardActivity;
import com.bellator.haowawang.activity.home.setting.HelpManualListActivity;
import com.bellator.haowawang.activity.home.setting.NetCheckActivity;
import com.bellator.haowawang.activity.home.setting.SettingsActivity;
import com.bellator.haowawang.activity.home.setting.WebViewActivity;
import com.bellator.haowawang.activity.home.setting.print.DeviceBackEditActivity;
import com.bellator.haowawang.activity.home.setting.print.DeviceBindListActivity;
import com.bellator.haowawang.activity.home.setting.print.DeviceBindSettingActivity;
import com.bellator.haowawang.activity.home.setting.print.DeviceFrontEditActivity;
import com.bellator.haowawang.activity.home.setting.print.DeviceListActivity;
import com.bellator.haowawang.activity.home.user_manage.UserInfoChangeActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.seatorder.GoodsListBase;
import com.bellator.haowawang.data.seatorder.SeatBaseInfoBean;
import com.bellator.haowawang.imsdk.activity.EditActivity;
import com.bellator.haowawang.imsdk.activity.PrivacyActivity;
import com.bellator.haowawang.service.WorkManUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.ormlite.OrmDatabaseHelper;
import com.bellator.haowawang.util.ormlite.OrmLiteUtil;
import com.bellator.haowawang.util.ormlite.bean.GoodsBaseCacheBean;
import com.bellator.haowawang.util.ormlite.bean.SeatCacheBean;
import com.bellator.haowawang.view.SwitchButton;
import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMFriendAllowType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.yalantis.ucrop.UCrop;

import net.duohuo.dhroid.activity.ActivityTack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** The mine tab and profile, settings, app update, cache re-sync, network check, cloud printers. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * The account most tests log in with. setUp registers its IM profile, and the settings test
     * expects it back as the account phone.
     */
    private static final String PHONE = "13800000001";

    @Before
    public void setUp() {
        // Both resets come before registerUser, so the profile registered next is not cleared by
        // the IM reset.
        Host.backend().reset();
        IMCloud.reset();
        // the IM cloud holds the staff member's profile, as the account service opened it
        IMCloud.registerUser(PHONE, "王店长", "");
        // a device: its own id, the public folders (Download...) on its external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The About screen shows this value as the device id, and
        // settingsKeepEachSettingWhereTheCodeReadsIt compares against it character for character.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    /**
     * findViewById returns null for an id not in this tree, which ends in a NullPointerException
     * here; a view that is not a TextView fails the cast instead.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The own IM profile as the IM cloud holds it now. */
    private static TIMUserProfile imProfile() {
        // A one-element array lets the anonymous callback hand back its result. Host.settle runs
        // the pending IM work so the callback can fire before the return; if onError fires
        // instead, or nothing runs, the result is null.
        final TIMUserProfile[] got = new TIMUserProfile[1];
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMUserProfile profile) {
                got[0] = profile;
            }
        });
        Host.settle();
        return got[0];
    }

    /** Edits one text in EditActivity (opened by the row) and saves it; returns to the caller. */
    private static void edit(Activity caller, int row, String value) {
        // The row click must start EditActivity, because Host.follow returns the activity started
        // last and the cast fails otherwise.
        Host.click(caller, row);
        EditActivity edit = (EditActivity) Host.follow();
        ((EditText) edit.findViewById(R.id.edit_content)).setText(value);
        // Saving is a tap on the 保存 text inside the title bar, not a click on a view id.
        Host.tap(edit.findViewById(R.id.edit_title), "保存");
        // The save must finish the edit screen before its result is passed back; deliverResult
        // then hands it to the caller, which updates its own views from it.
        assertTrue(edit.isFinishing());
        Host.deliverResult(caller, edit);
    }

    @Test
    public void mineTabShowsBalanceAndEditsProfileAvatarAndCard() throws IOException {
        HomePageActivity home = AccountJobsTest.login(PHONE);
        Host.click(home, R.id.main_tab_mine);
        Fragment mine = Host.shownFragment(home);
        // All four texts come from the login: the user's name, the merchant, and the balance,
        // shown twice in two formats (￥ prefix with two decimals, and a 元 suffix).
        assertEquals("王店长", text(mine.getView(), R.id.tv_username));
        assertEquals("悦来饭庄", text(mine.getView(), R.id.tv_merchant_name));
        assertEquals("￥520.00", text(mine.getView(), R.id.user_account));
        assertEquals("520.00元", text(mine.getView(), R.id.tv_qianbao_value));

        // Tapping the name opens the profile screen.
        mine.getView().findViewById(R.id.tv_username).performClick();
        UserInfoChangeActivity profile = (UserInfoChangeActivity) Host.follow();
        assertEquals("王店长", text(profile.getWindow().getDecorView(), R.id.nickname));
        edit(profile, R.id.rl_nickname, "王经理");
        // The toast is read right after the nickname save, before the next edit can replace it.
        assertEquals("修改成功", Host.lastToast());
        edit(profile, R.id.rl_selfmark, "欢迎光临");
        assertEquals("王经理", text(profile.getWindow().getDecorView(), R.id.nickname));
        assertEquals("欢迎光临", text(profile.getWindow().getDecorView(), R.id.selfmark));

        // the avatar: a photo picked from the gallery, then cropped
        Host.click(profile, R.id.head_avatar);
        // shownDialog finds the sheet by a view id it contains; the map_storage entry is the one
        // that starts the gallery pick.
        Dialog sheet = Host.shownDialog(R.id.map_storage);
        sheet.findViewById(R.id.map_storage).performClick();
        ShadowActivity shadow = Shadows.shadowOf(profile);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        // The gallery pick uses request code 2. The crop that follows uses UCrop's own code, which
        // is how the two results are told apart.
        assertEquals(2, gallery.requestCode);
        // The picked file must exist on disk before the result is returned, so a few bytes are
        // written to external storage first.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 'j', 'p', 'g'});
        }
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Returning the gallery result makes the profile screen start the crop at once, with the
        // picked URI as its input.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(photo), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // The app chooses the crop output location; the test writes the cropped file there itself,
        // as the cropping screen would.
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 'c', 'u', 't'});
        }
        // The crop result starts the avatar upload, and settle lets it and the IM profile update
        // complete.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        Host.settle();
        JSONArray uploads = Host.backend().rows("uploads");
        // The newest upload is the last row, at index size minus one; with 3 rows that is index 2.
        JSONObject upload = uploads.getJSONObject(uploads.size() - 1);
        assertEquals("haowawang_avatar.jpg", upload.getString("name"));
        assertEquals("3001", upload.getString("user_id"));
        // The uploaded file's address becomes the IM face URL, so the profile and the backend
        // agree.
        assertEquals(upload.getString("src"), imProfile().getFaceUrl());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.head_protrait).getVisibility());

        // back on the mine tab, the new name; then my card
        profile.finish();
        Host.deliverResult(home, profile);
        assertEquals("王经理", text(mine.getView(), R.id.tv_username));
        // The QR icon beside the name opens the business card, which must show the edited name and
        // a generated QR image.
        mine.getView().findViewById(R.id.iv_user_qrcode).performClick();
        BusinessCardActivity card = (BusinessCardActivity) Host.follow();
        View cardView = card.getWindow().getDecorView();
        assertEquals("二维码名片", text(cardView, R.id.tv_cart_title));
        assertEquals("王经理", text(cardView, R.id.tv_card_name));
        assertEquals("用好哇旺旺 扫一扫加我", text(cardView, R.id.tv_qrcode_tip));
        assertNotNull(((android.widget.ImageView) card.findViewById(R.id.iv_card_qrcode)).getDrawable());
    }

    @Test
    public void profileRulesEmptyNameUnboundUserAndRefusedUpload() throws IOException {
        // a user bound to no merchant: a personal account, and the gateway gives it no balance
        HomePageActivity home = AccountJobsTest.login("13800000004");
        Host.click(home, R.id.main_tab_mine);
        View mine = Host.shownFragment(home).getView();
        assertEquals("个人用户", text(mine, R.id.tv_merchant_name));
        assertEquals("0元", text(mine, R.id.tv_qianbao_value));
        assertEquals("", text(mine, R.id.user_account));

        // Logging in again replaces the home activity; the rest of the test uses the main account.
        home = AccountJobsTest.login(PHONE);
        Host.click(home, R.id.main_tab_mine);
        // The avatar frame opens the same profile screen as the name does.
        Host.shownFragment(home).getView().findViewById(R.id.avatar_fl).performClick();
        UserInfoChangeActivity profile = (UserInfoChangeActivity) Host.follow();
        // an empty nickname is passed on as it is: the IM profile takes it, the page shows none
        edit(profile, R.id.rl_nickname, "  ");
        // The save still reports success for a whitespace-only name, and both the IM profile and
        // the page end up with an empty nickname.
        assertEquals("修改成功", Host.lastToast());
        assertEquals("", imProfile().getNickName());
        assertEquals("", text(profile.getWindow().getDecorView(), R.id.nickname));

        // the upload refused once the session is over: the avatar stays as it was
        Host.click(profile, R.id.head_avatar);
        Host.shownDialog(R.id.map_storage).findViewById(R.id.map_storage).performClick();
        ShadowActivity shadow = Shadows.shadowOf(profile);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
        photo.getParentFile().mkdirs();
        // An empty photo file is enough here, because this part checks only that the upload is
        // refused.
        new FileOutputStream(photo).close();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        new FileOutputStream(cropped.getPath()).close();
        // The upload count is taken before sessions expire, so an unchanged count proves the
        // refused upload stored nothing.
        int uploaded = Host.backend().rows("uploads").size();
        // Sessions expire only after the crop has been started and before its result arrives, so
        // the upload request is the call that meets the expired session.
        Host.backend().expireSessions();
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        Host.settle();
        assertEquals("登录已过期，请重新登录", Host.lastToast());
        assertEquals(uploaded, Host.backend().rows("uploads").size());
        // The face URL stays the empty one registered in setUp.
        assertEquals("", imProfile().getFaceUrl());
    }

    @Test
    public void settingsKeepEachSettingWhereTheCodeReadsIt() {
        HomePageActivity home = AccountJobsTest.login(PHONE);
        Host.click(home, R.id.main_tab_mine);
        Fragment mine = Host.shownFragment(home);
        mine.getView().findViewById(R.id.rv_yunyin).performClick();
        WebViewActivity training = (WebViewActivity) Host.follow();
        assertEquals("运营培训", text(training.getWindow().getDecorView(), R.id.title_text));
        // The training page URL ends with the logged-in merchant's id, 1001.
        assertEquals("https://api.example/CFoodFranchisee/operateView/1001",
                Shadows.shadowOf((WebView) training.findViewById(R.id.webview)).getLastLoadedUrl());

        mine.getView().findViewById(R.id.rv_settings).performClick();
        SettingsActivity settings = (SettingsActivity) Host.follow();
        SwitchButton calls = (SwitchButton) settings.findViewById(R.id.call_switch);
        assertTrue(calls.isChecked());
        calls.performClick();
        // The call switch is stored in preferences under this key, defaulting to on. Launching the
        // screen again shows the stored value, not the layout default.
        assertFalse(PreferenceUtils.getPrefBoolean(settings, "call_notification_switch", true));
        SettingsActivity again = Host.launch(SettingsActivity.class);
        assertFalse(((SwitchButton) again.findViewById(R.id.call_switch)).isChecked());

        Host.click(settings, R.id.tv_settings_accountno);
        View account = Host.follow().getWindow().getDecorView();
        // The account page lists the staff number, name and phone from the login.
        assertEquals("001", text(account, R.id.tv_accountno_id));
        assertEquals("王店长", text(account, R.id.tv_accountno_name));
        assertEquals(PHONE, text(account, R.id.tv_accountno_phone));

        // message notification: the IM push setting
        Host.click(settings, R.id.new_message_alert);
        Activity notify = Host.follow();
        SwitchButton push = (SwitchButton) notify.findViewById(R.id.notify_sb);
        assertTrue(push.isChecked());
        push.performClick();
        Host.settle();
        // Turning off the switch updates the IM offline push setting; reopening the screen reads
        // it back as off.
        assertFalse(pushSettings().isEnabled());
        Host.click(settings, R.id.new_message_alert);
        assertFalse(((SwitchButton) Host.follow().findViewById(R.id.notify_sb)).isChecked());

        // privacy: who may add me as a friend, kept on my IM profile
        Host.click(settings, R.id.privacy);
        PrivacyActivity privacy = (PrivacyActivity) Host.follow();
        assertEquals("王店长", text(privacy.getWindow().getDecorView(), R.id.name));
        ViewGroup confirm = (ViewGroup) privacy.findViewById(R.id.friendConfirm);
        // Child 1 of the row is the text that shows the current choice.
        assertEquals("需要验证", ((TextView) confirm.getChildAt(1)).getText().toString());
        confirm.performClick();
        Host.settle();
        // turning the screen while the picker shows closes it, as the rebuilt picker has no choices
        privacy.recreate();
        Host.settle();
        privacy = (PrivacyActivity) ActivityTack.getInstanse().getActivityByClass(PrivacyActivity.class);
        assertNull(privacy.getSupportFragmentManager().findFragmentByTag("ListPickerDialog"));
        confirm = (ViewGroup) privacy.findViewById(R.id.friendConfirm);
        confirm.performClick();
        Host.settle();
        Dialog picker = ((DialogFragment) privacy.getSupportFragmentManager().findFragmentByTag("ListPickerDialog")).getDialog();
        ListView items = ((android.support.v7.app.AlertDialog) picker).getListView();
        // The picker entry is found by its label, not by its position.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if ("拒绝任何人".equals(items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, i);
            }
        }
        Host.settle();
        assertEquals("拒绝任何人", ((TextView) confirm.getChildAt(1)).getText().toString());
        // The chosen option is written to the IM profile as the allow type that refuses everyone.
        assertEquals(TIMFriendAllowType.TIM_FRIEND_DENY_ANY, imProfile().getAllowType());
        // The privacy screen has its own nickname row, which uses the same edit round trip and
        // shows its own toast.
        edit(privacy, R.id.nickName, "王老板");
        assertEquals("修改昵称成功", Host.lastToast());
        assertEquals("王老板", imProfile().getNickName());

        Host.click(settings, R.id.linear_about);
        View about = Host.follow().getWindow().getDecorView();
        // The About text joins the app name and the installed version name, 1.5.2.
        assertEquals(settings.getString(R.string.app_name) + " 1.5.2", text(about, R.id.tv_about_version));
        assertEquals("9774d56d682e549c", text(about, R.id.tv_about_deviceid));
        // No newer release is published in this test, so the update hint stays hidden.
        assertEquals(View.GONE, about.findViewById(R.id.tv_update_text).getVisibility());

        // the help manual: no screen opens it; its pages are the merchant's site
        HelpManualListActivity help = Host.launch(HelpManualListActivity.class);
        // The help pages open in the WebView screen; the URL is built from the merchant's site.
        Host.click(help, R.id.tv_help_snack);
        WebViewActivity page = (WebViewActivity) Host.follow();
        assertEquals("http://shop1001.example/help/snack.html",
                Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    private static TIMOfflinePushSettings pushSettings() {
        // Same pattern as imProfile: the callback fills the array while settle runs, and the
        // result is null if the call fails.
        final TIMOfflinePushSettings[] got = new TIMOfflinePushSettings[1];
        TIMManager.getInstance().getOfflinePushSettings(new TIMValueCallBack<TIMOfflinePushSettings>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMOfflinePushSettings settings) {
                got[0] = settings;
            }
        });
        Host.settle();
        return got[0];
    }

    /** Publishes a release, as the vendor does: the version the app's version file names. */
    private static void publish(String channel, String version) {
        // Release rows are changed in place and none are added, so a channel with no row stays
        // unpublished.
        JSONArray releases = Host.backend().rows("app_releases");
        for (int i = 0; i < releases.size(); i++) {
            if (channel.equals(releases.getJSONObject(i).getString("channel"))) {
                releases.getJSONObject(i).put("version", version);
            }
        }
    }

    /** The shown dialog that says this message, or null. */
    private static AlertDialog prompt(String message) {
        // getShownDialogs also lists dialogs that were dismissed; the isShowing check keeps an
        // answered prompt from matching again. String.valueOf turns a missing message into the
        // text "null", which never matches.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && message.equals(String.valueOf(Shadows.shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /**
     * The device's download manager at work: fetches each queued download from the stand-in,
     * writes it where it was asked to go, and announces it complete.
     */
    private static void completeDownloads(Activity owner) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // The queued requests are read from the shadow's static map by reflection, keyed by
        // download id. The map is not cleared here, so each call replays every request still in
        // it.
        java.util.Map<Long, DownloadManager.Request> queued = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        for (java.util.Map.Entry<Long, DownloadManager.Request> q : queued.entrySet()) {
            ShadowDownloadManager.ShadowRequest r = Shadows.shadowOf(q.getValue());
            File to = new File(r.getDestination().getPath());
            to.getParentFile().mkdirs();
            // Only the path of the requested URI is kept and joined to the backend base, so the
            // host of the requested address does not matter.
            try (InputStream in = new URL(Host.backend().base() + r.getUri().getPath()).openStream();
                 FileOutputStream out = new FileOutputStream(to)) {
                byte[] buf = new byte[4096];
                // The copy uses 4096-byte chunks until read returns -1 at end of stream; a
                // 10000-byte file takes writes of 4096, 4096 and 1808.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            // delivered as the system does: to each receiver, with the context that registered it
            Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, q.getKey());
            // Each receiver registered for the completion action is called directly.
            for (ShadowApplication.Wrapper w : Shadows.shadowOf((Application) app).getRegisteredReceivers()) {
                if (w.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    // A receiver registered through the owner's base context is given the owner
                    // activity itself, so code that casts its context to that activity still
                    // works.
                    w.broadcastReceiver.onReceive(w.context == owner.getBaseContext() ? owner : w.context, done);
                }
            }
        }
        // Settle lets the receivers' follow-up work, such as starting the install, run before the
        // caller checks it.
        Host.settle();
    }

    @Test
    public void wipingTheCacheAndResyncingSeatsAndDishesFillsTheLocalTables() throws Exception {
        HomePageActivity home = AccountJobsTest.login(PHONE);
        Host.click(home, R.id.main_tab_mine);
        Host.shownFragment(home).getView().findViewById(R.id.rv_settings).performClick();
        SettingsActivity settings = (SettingsActivity) Host.follow();
        Host.click(settings, R.id.tv_settings_common);
        Activity wipe = Host.follow();
        OrmDatabaseHelper cache = OrmLiteUtil.getHelper(wipe);
        // Both cache tables are emptied first, so the rows checked later can only come from the
        // two sync clicks.
        cache.getSeatCacheDao().deleteBuilder().delete();
        cache.getGoodsBaseCacheDao().deleteBuilder().delete();

        Host.click(wipe, R.id.tv_sync_seats);
        assertEquals("桌台同步成功", Host.lastToast());
        Host.click(wipe, R.id.tv_sync_goods);
        assertEquals("菜品同步成功", Host.lastToast());

        // the local tables hold the stand-in's seats and dishes of this merchant (a row a page, in
        // use once the last page came), valid for a day
        List<SeatCacheBean> seats = cache.getSeatCacheDao().queryForEq("merchant_id", "1001");
        List<GoodsBaseCacheBean> dishes = cache.getGoodsBaseCacheDao().queryForEq("merchant_id", "1001");
        assertEquals(1, seats.size());
        assertEquals(1, seats.get(0).getIs_new());
        assertEquals(count("seats"), FastJsonUtil.model(seats.get(0).getJson(), SeatBaseInfoBean.class).getData().getSeat().size());
        assertEquals(count("dishes"), FastJsonUtil.model(dishes.get(0).getJson(), GoodsListBase.class).getData().getGoods().size());
        // The expiry is a day after the sync. A few milliseconds pass before this line, so the
        // difference is just under 24 hours; the one-hour window allows for a slow run.
        long day = seats.get(0).getExpired().getTime() - System.currentTimeMillis();
        assertTrue(day > 23 * 3600 * 1000L && day <= 24 * 3600 * 1000L);

        Host.click(wipe, R.id.tv_wipecache);
        // Wiping the cache asks first; tv_sure is the confirm button of that dialog.
        Host.shownDialog(R.id.tv_sure).findViewById(R.id.tv_sure).performClick();
        Host.settle();
        assertEquals("缓存清除成功", Host.lastToast());
    }

    /** The rows of merchant 1001 in one of the stand-in's tables. */
    private static int count(String table) {
        // Rows without master_id give null and are not counted. For master_id values 1001, 1002
        // and 1001, the result is 2.
        int n = 0;
        for (Object row : Host.backend().rows(table)) {
            n += "1001".equals(((JSONObject) row).getString("master_id")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws IOException {
        // Both channels are published before login, because the forced check runs while logging
        // in.
        publish("android_force", "1.5.3");
        publish("android", "1.5.3");
        HomePageActivity home = AccountJobsTest.login(PHONE);
        // the login screen's forced check asked; it leaves the choice to the user
        AlertDialog forced = prompt("是否需要升级");
        assertNotNull(forced);
        assertEquals("好哇旺旺有新版本1.5.3发布", String.valueOf(Shadows.shadowOf(forced).getTitle()));
        // The negative button dismisses the prompt without updating; the mine tab then marks the
        // update with its icon.
        forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.click(home, R.id.main_tab_mine);
        assertEquals(View.VISIBLE, Host.shownFragment(home).getView().findViewById(R.id.tv_update_icon).getVisibility());

        Host.shownFragment(home).getView().findViewById(R.id.rv_settings).performClick();
        SettingsActivity settings = (SettingsActivity) Host.follow();
        Host.click(settings, R.id.linear_about);
        AboutActivity about = (AboutActivity) Host.follow();
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_update_text).getVisibility());
        Host.click(about, R.id.linear_checkupdate);
        // The positive button on the prompt the About check opened starts the update, which first
        // needs storage permission.
        prompt("是否需要升级").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        // the system asks for storage; the user allows it and the download starts
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(about).getLastRequestedPermission();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric does not answer the permission request itself, so the grant is recorded and
        // the activity callback is called by hand.
        about.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Host.settle();

        // the device's package reader finds the download to be this app, signed as the installed one
        String pkg = about.getPackageName();
        // The same signature is given to the installed package and to the archive description, so
        // the app's check finds a match.
        Signature key = new Signature("308201a2");
        Shadows.shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(pkg).signatures = new Signature[]{key};
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "haowawang/download/dianyuan1.5.3.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.versionName = "1.5.3";
        archive.signatures = new Signature[]{key};
        // Archive info is keyed by file path, so reading the downloaded apk at this path returns
        // this description.
        Shadows.shadowOf(about.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        // Draining the started-activity queue first means the next started activity can only be
        // one opened by the download-complete handling.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens opened before the download ends are not the install
        }
        completeDownloads(about);
        assertTrue(apk.length() > 0);
        Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the file saved under the public Download folder set up in
        // setUp.
        assertTrue(install.getData().toString().endsWith("/Download/haowawang/download/dianyuan1.5.3.apk"));
    }

    @Test
    public void updateCheckSaysCurrentAndInstallsNoForeignPackage() throws IOException {
        HomePageActivity home = AccountJobsTest.login(PHONE);
        // No release was published, so logging in shows no forced prompt.
        assertNull(prompt("是否需要升级"));
        SettingsActivity settings = Host.launch(SettingsActivity.class);
        Host.click(settings, R.id.linear_about);
        AboutActivity about = (AboutActivity) Host.follow();
        Host.click(about, R.id.linear_checkupdate);
        assertEquals("当前是最新版本", Host.lastToast());
        assertNull(prompt("是否需要升级"));
        // A current version queues no download at all.
        assertEquals(0, Shadows.shadowOf((DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        // a newer one, but the package downloaded is not this app signed by its maker
        publish("android", "1.5.3");
        // Storage permission is granted in advance, so the download starts without a permission
        // prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.click(about, R.id.linear_checkupdate);
        prompt("是否需要升级").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens opened before the download ends are not the install
        }
        completeDownloads(about);
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "haowawang/download/dianyuan1.5.3.apk").exists());
        // No archive info is registered for this path this time, so the downloaded file fails the
        // package check and nothing is started for it.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void networkCheckReportsWhatTheDeviceReaches() throws Exception {
        AccountJobsTest.login(PHONE);
        Host.backend().pcCashier();
        // the cash register host's LAN socket can't be reached and no long connection is up
        String lan = System.clearProperty("haowawang.lan");
        NetCheckActivity check;
        try {
            check = Host.launch(NetCheckActivity.class);
            View screen = check.getWindow().getDecorView();
            assertEquals("收银主机ip:http://127.0.0.1:6380", text(screen, R.id.window_client_ip));
            assertTrue(text(screen, R.id.local_client_ip).startsWith("本机ip:"));
            // await polls until the screen reports the check as finished, because the checks run
            // off the main thread.
            BackgroundJobsTest.await(() -> "网络检测完成".equals(text(screen, R.id.check_net_finished)));
        } finally {
            System.setProperty("haowawang.lan", lan);
        }
        // The screen is fetched again because the earlier variable lives only inside the try
        // block.
        View screen = check.getWindow().getDecorView();
        assertEquals("内网连接失败", text(screen, R.id.intranet_connect_result));
        assertEquals("外网连接失败", text(screen, R.id.outside_connect_result));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.net_retry_layout).getVisibility());

        // the PC cashier reachable: Workman logs in when the network comes back, and the retry finds both
        Application app = RuntimeEnvironment.getApplication();
        try {
            // The connectivity broadcast is what makes Workman log in; await waits for its static
            // flag before retrying.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            BackgroundJobsTest.await(() -> BooleanConfig.isWorkManLogin);
            Host.click(check, R.id.net_check_retry);
            BackgroundJobsTest.await(() -> "外网连接正常".equals(text(screen, R.id.outside_connect_result)));
            assertEquals("内网连接正常", text(screen, R.id.intranet_connect_result));
            assertEquals(View.GONE, screen.findViewById(R.id.net_retry_layout).getVisibility());
        } finally {
            // The Workman session and static flag are reset even on failure, so later tests do not
            // start logged in.
            WorkManUtil.getInstance(app).logout();
            BooleanConfig.IS_WORKMAN = false;
        }
    }

    /**
     * A second account, used by the printer tests. setUp registers only PHONE, so each printer
     * test registers this one itself.
     */
    private static final String OWNER = "13800017001";

    /** A printer's code as its sticker shows it: the machine code and the key. */
    private static String printerQr(String machineCode, String key) {
        return "http://print.example/bind?machine_code=" + machineCode + "&qr_key=" + key;
    }

    /** From the device list: add, scan the printer's code (the camera reads the text), and bind. */
    private static void scanAndBind(DeviceListActivity list, String qr) {
        // The list's first action is the add entry, found by its text; it opens the scanner.
        Host.tap(list.findViewById(R.id.lv_print_list), "添加打印机");
        CaptureActivity capture = (CaptureActivity) Host.follow();
        // handleDecode takes the code's text as if the camera had read it; settle lets the bind
        // request finish before the result goes back to the list.
        capture.handleDecode(qr);
        Host.settle();
        Host.deliverResult(list, capture);
    }

    /** Taps OK on the AlertView on screen. */
    private static void confirm() {
        Host.tap("确定");
    }

    /** A row of the RecyclerView, scrolled into sight. */
    private static View row(RecyclerView list, int position) {
        // RecyclerView lays out on a later pass, so settle runs before and after the scroll. The
        // view holder is null if the position was never laid out.
        Host.settle();
        list.scrollToPosition(position);
        Host.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static JSONObject row(String table, String field, String value) {
        // Returns the first row whose field equals the value, or null. A row missing the field
        // never matches, because the comparison starts from value.
        JSONArray rows = Host.backend().rows(table);
        for (int i = 0; i < rows.size(); i++) {
            if (value.equals(rows.getJSONObject(i).getString(field))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void cloudPrinterIsBoundByItsCodeAndItsTemplatesEdited() {
        IMCloud.registerUser(OWNER, "陈老板", "");
        HomePageActivity home = AccountJobsTest.login(OWNER);
        Host.click(home, R.id.main_tab_mine);
        View bindRow = Host.shownFragment(home).getView().findViewById(R.id.rv_device_bind);
        // The printer row is shown on the mine tab for this owner account.
        assertEquals(View.VISIBLE, bindRow.getVisibility());
        bindRow.performClick();
        DeviceBindSettingActivity devices = (DeviceBindSettingActivity) Host.follow();

        Host.click(devices, R.id.rv_device_list);
        DeviceListActivity list = (DeviceListActivity) Host.follow();
        // The list has one entry beyond the bound printers, the add entry, so count minus one is
        // the number of printers: 0 before binding, 1 after.
        assertEquals(0, ((ListView) list.findViewById(R.id.lv_print_list)).getAdapter().getCount() - 1);
        scanAndBind(list, printerQr("4004512345", "k7f3a9"));
        assertEquals("绑定成功", Host.lastToast());
        ListView printers = (ListView) list.findViewById(R.id.lv_print_list);
        assertEquals(1, printers.getAdapter().getCount() - 1);
        assertEquals("设备号:4004512345", text(printers.getAdapter().getView(0, null, printers), R.id.tv_print_no));
        // Binding records the owner's merchant, 1001, on the printer row.
        assertEquals("1001", row("printers", "machine_sn", "4004512345").getString("master_id"));

        // the front desk prints on it: three copies, no pre-bill
        Host.click(devices, R.id.rv_front_print);
        DeviceBindListActivity front = (DeviceBindListActivity) Host.follow();
        View printer = row((RecyclerView) front.findViewById(R.id.rv_bind_list), 0);
        assertEquals("设备号:4004512345", text(printer, R.id.tv_print_no));
        // The front desk starts at 2 copies; one press of the add button later makes it 3, as the
        // saved item 0 shows.
        assertEquals("打印数量:2", text(printer, R.id.tv_print_num));
        assertEquals("备注:大厅", text(printer, R.id.tv_print_mark));
        printer.findViewById(R.id.iv_print_edit).performClick();
        DeviceFrontEditActivity frontEdit = (DeviceFrontEditActivity) Host.follow();
        assertEquals("设备号:4004512345", text(frontEdit.getWindow().getDecorView(), R.id.tv_print_title));
        RecyclerView bills = (RecyclerView) frontEdit.findViewById(R.id.rv_bind_settings);
        // Row 1 of the bill list is the pre-bill. Switching it off saves is_print false on item 1,
        // while item 2 stays on.
        assertEquals("预结单", text(row(bills, 1), R.id.tv_front_print));
        row(bills, 1).findViewById(R.id.sb_front_print).performClick();
        Host.click(frontEdit, R.id.iv_add_print);
        Host.click(frontEdit, R.id.bt_save_print);
        assertEquals("保存打印机设置成功", Host.lastToast());
        JSONArray items = row("print_receptions", "master_id", "1001").getJSONArray("items");
        assertFalse(items.getJSONObject(1).getBooleanValue("is_print"));
        assertTrue(items.getJSONObject(2).getBooleanValue("is_print"));
        assertEquals(3, items.getJSONObject(0).getIntValue("times"));

        // a kitchen prints hot and cold dishes, one slip per dish
        Host.click(devices, R.id.rv_back_print);
        DeviceBindListActivity kitchens = (DeviceBindListActivity) Host.follow();
        // The add button on row 1 of the kitchen list opens an empty kitchen template.
        row((RecyclerView) kitchens.findViewById(R.id.rv_bind_list), 1).findViewById(R.id.iv_add_print).performClick();
        DeviceBackEditActivity kitchen = (DeviceBackEditActivity) Host.follow();
        Host.click(kitchen, R.id.rv_print_no);
        DeviceListActivity pick = (DeviceListActivity) Host.follow();
        ListView choices = (ListView) pick.findViewById(R.id.lv_print_list);
        // Picking the first printer and confirming in the title bar returns it to the kitchen
        // screen.
        choices.performItemClick(null, 0, 0);
        Host.click(pick, R.id.tv_titlebar_right);
        Host.deliverResult(kitchen, pick);
        assertEquals("设备号:4004512345", text(kitchen.getWindow().getDecorView(), R.id.tv_print_no));
        ((EditText) kitchen.findViewById(R.id.et_print_mark)).setText("热菜档口");
        GridView categories = (GridView) kitchen.findViewById(R.id.gv_print_settings);
        assertEquals(4, categories.getAdapter().getCount());
        // Choosing categories 0 and 1 saves their ids in that order; cut option 1 is saved as
        // single, one slip per dish.
        categories.performItemClick(null, 0, 0);
        categories.performItemClick(null, 1, 1);
        ((ListView) kitchen.findViewById(R.id.lv_cuts_list)).performItemClick(null, 1, 1);
        Host.click(kitchen, R.id.bt_save_print);
        assertEquals("保存成功", Host.lastToast());
        JSONObject saved = row("print_kitchens", "alias", "热菜档口");
        // The template refers to the printer by the backend's printer id, not by its machine code.
        assertEquals("17021", saved.getString("printer_id"));
        assertEquals("single", saved.getString("cut_type"));
        assertEquals(JSONArray.parseArray("[\"10101\",\"10102\"]"), saved.getJSONArray("goods_type_data"));
        Host.click(devices, R.id.rv_back_print);
        View kitchenRow = row((RecyclerView) Host.follow().findViewById(R.id.rv_bind_list), 1);
        assertEquals("备注:热菜档口", text(kitchenRow, R.id.tv_print_mark));
        assertEquals("设备号:4004512345", text(kitchenRow, R.id.tv_print_no));
    }

    @Test
    public void printerBindingRefusesWrongKeysAndUnbindingFreesTheFrontDesk() {
        IMCloud.registerUser(OWNER, "陈老板", "");
        AccountJobsTest.login(OWNER);
        DeviceBindSettingActivity devices = Host.launch(DeviceBindSettingActivity.class);
        Host.click(devices, R.id.rv_device_list);
        DeviceListActivity list = (DeviceListActivity) Host.follow();
        // A wrong key is refused with a key error, and nothing is bound.
        scanAndBind(list, printerQr("4004512345", "k000000"));
        assertEquals("打印机密钥错误", Host.lastToast());
        scanAndBind(list, printerQr("4004500001", "k0b5d4"));
        // A printer another merchant holds stays with merchant 1002.
        assertEquals("该打印机已被其他商户绑定", Host.lastToast());
        assertEquals("1002", row("printers", "machine_sn", "4004500001").getString("master_id"));
        Host.tap(list.findViewById(R.id.lv_print_list), "添加打印机");
        CaptureActivity capture = (CaptureActivity) Host.follow();
        // A code without qr_key is not understood; the scanner stays open and nothing is added.
        capture.handleDecode("http://print.example/bind?machine_code=4004512345");
        assertEquals("无法识别的打印机二维码", Host.lastToast());
        assertFalse(capture.isFinishing());
        assertEquals(0, ((ListView) list.findViewById(R.id.lv_print_list)).getAdapter().getCount() - 1);

        scanAndBind(list, printerQr("4004512345", "k7f3a9"));
        // Binding a printer also makes it the front desk printer of merchant 1001.
        assertEquals("17021", row("print_receptions", "master_id", "1001").getString("printer_id"));
        // swiped left, the row offers 删除
        ListView printers = (ListView) list.findViewById(R.id.lv_print_list);
        Host.settle();
        View first = printers.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float y = first.getTop() + first.getHeight() / 2f;
        // A left swipe made of touch events: down near the right edge, two moves to the middle and
        // then near the left edge, and up, 50 ms apart.
        printers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, printers.getWidth() - 10, y, 0));
        printers.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, printers.getWidth() / 2f, y, 0));
        printers.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
        printers.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y, 0));
        // Time is advanced so the row's slide finishes and its delete button can be tapped.
        Host.pass(500);
        Host.tap(printers.getChildAt(0), "删除");
        confirm();
        assertEquals("删除打印机成功", Host.lastToast());
        assertEquals(0, printers.getAdapter().getCount() - 1);
        // Removing the printer clears its merchant, and the front desk no longer has a printer.
        assertNull(row("printers", "machine_sn", "4004512345").getString("master_id"));
        assertNull(row("print_receptions", "master_id", "1001").getString("printer_id"));
        Host.click(devices, R.id.rv_front_print);
        RecyclerView front = (RecyclerView) Host.follow().findViewById(R.id.rv_bind_list);
        // With no printer, the front desk list offers only the add entry.
        assertEquals("添加打印机", text(row(front, 0), R.id.iv_add_print));
    }

    @Test
    public void printTemplatesKeepTheirCountsAndNeedAPrinter() {
        IMCloud.registerUser(OWNER, "陈老板", "");
        AccountJobsTest.login(OWNER);
        DeviceBindSettingActivity devices = Host.launch(DeviceBindSettingActivity.class);

        // a kitchen whose printer went away: shown so, kept until deleted
        Host.click(devices, R.id.rv_back_print);
        DeviceBindListActivity kitchens = (DeviceBindListActivity) Host.follow();
        View orphan = row((RecyclerView) kitchens.findViewById(R.id.rv_bind_list), 0);
        // A kitchen template whose printer no longer exists is still listed, with that state shown
        // in place of the device number.
        assertEquals("无连接的打印机", text(orphan, R.id.tv_print_no));
        assertEquals("备注:凉菜档口", text(orphan, R.id.tv_print_mark));
        orphan.findViewById(R.id.iv_print_edit).performClick();
        DeviceBackEditActivity kitchen = (DeviceBackEditActivity) Host.follow();
        assertEquals("凉菜档口", ((EditText) kitchen.findViewById(R.id.et_print_mark)).getText().toString());
        // One press of the minus button leaves a count of 1.
        Host.click(kitchen, R.id.iv_minus_print);
        assertEquals("1", text(kitchen.getWindow().getDecorView(), R.id.tv_print_num));
        Host.click(kitchen, R.id.bt_save_print);
        // Saving fails while the template's printer is missing, but deleting it still works.
        assertEquals("打印机不存在", Host.lastToast());
        Host.click(kitchen, R.id.tv_delete_print);
        confirm();
        assertEquals("后厨模板删除成功", Host.lastToast());
        assertTrue(Host.backend().rows("print_kitchens").isEmpty());

        // the front desk: no printer yet, so nothing to save; a bill switched keeps the copies
        Host.click(devices, R.id.rv_front_print);
        DeviceBindListActivity front = (DeviceBindListActivity) Host.follow();
        row((RecyclerView) front.findViewById(R.id.rv_bind_list), 0).findViewById(R.id.iv_add_print).performClick();
        DeviceFrontEditActivity edit = (DeviceFrontEditActivity) Host.follow();
        assertEquals("2", text(edit.getWindow().getDecorView(), R.id.tv_print_num));
        Host.click(edit, R.id.bt_save_print);
        // A front desk template with no printer cannot be saved.
        assertEquals("请添加打印机", Host.lastToast());
        Host.click(edit, R.id.rv_print_title);
        DeviceListActivity pick = (DeviceListActivity) Host.follow();
        // A printer can be bound from the pick screen itself and then picked as entry 0.
        scanAndBind(pick, printerQr("4004567890", "k2c8e1"));
        ((ListView) pick.findViewById(R.id.lv_print_list)).performItemClick(null, 0, 0);
        Host.click(pick, R.id.tv_titlebar_right);
        Host.deliverResult(edit, pick);
        // Switching off bill 2 changes only its is_print; its copy count and item 0's both stay at
        // 2.
        row((RecyclerView) edit.findViewById(R.id.rv_bind_settings), 2).findViewById(R.id.sb_front_print).performClick();
        Host.click(edit, R.id.bt_save_print);
        assertEquals("保存打印机设置成功", Host.lastToast());
        JSONArray items = row("print_receptions", "master_id", "1001").getJSONArray("items");
        assertFalse(items.getJSONObject(2).getBooleanValue("is_print"));
        assertEquals(2, items.getJSONObject(2).getIntValue("times"));
        assertEquals(2, items.getJSONObject(0).getIntValue("times"));
    }
}
