/*
 * Robolectric tests for the apps tab and what it leads to: buying and opening services, editing
 * the my-apps grid, and the data-icon pager. They also cover the purchase tab and mall, supplier
 * registration and invitations, and the shop-visit module: writing, reading, rating and replying
 * to reports, statistics and templates. Each test logs in through the retrying login helper, taps
 * through real views, and then checks both the screens and the rows Host.backend() holds. Web
 * pages are not rendered. fetch requests the addresses the app loads over HttpURLConnection, and
 * pagePosts calls the WebView's AppModel bridge the way page script would.
 */
package com.bellator.haowawang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.activity.fragment.ApplyFragment;
import com.bellator.haowawang.activity.home.OaActivity;
import com.bellator.haowawang.activity.home.apply.ApplyManageActivity;
import com.bellator.haowawang.activity.home.apply.ApplyWebViewActivity;
import com.bellator.haowawang.activity.home.market.MarketMainActivity;
import com.bellator.haowawang.activity.home.shopvisiter.ShopVisitActivity;
import com.bellator.haowawang.util.WebAppInterface;

import net.duohuo.dhroid.net.DhNet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The apps tab, the purchase mall, supplier registration and invites, shop visits. */
@RunWith(RobolectricTestRunner.class)
public class AppsJobsTest {

    /**
     * Tests add and edit backend rows and may give a location, so both are cleared before each
     * test.
     */
    @Before
    public void setUp() {
        Host.backend().reset();
        com.baidu.location.LocationClient.clearLocation();
    }

    /**
     * Logs in (AccountJobsTest.login). On a machine too busy for the app to send its request
     * before the looper settles, the code is read before it was texted: then it logs in again.
     */
    static HomePageActivity login(String phone) {
        HomePageActivity home = null;
        // There are at most three attempts. If all fail, null is returned and the caller's first
        // use of home throws.
        for (int i = 0; home == null && i < 3; i++) {
            home = AccountJobsTest.login(phone);
        }
        return home;
    }

    /** What the WebView (or a page's script) gets from an address the app names: GET, or POST a form. */
    static String fetch(String appUrl, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(DhNet.redirect(appUrl)).openConnection();
            // A non-null form makes this a POST. setDoOutput lets HttpURLConnection send the UTF-8
            // body with a form content type, and a null form leaves a plain GET.
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the stream. The loop copies in chunks of up to
                // 4096 bytes until then.
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The IOException is rethrown unchecked so tests can call fetch inline, and any failed
            // request fails the test.
            throw new IllegalStateException(e);
        }
    }

    /** The page's script: the app's JS bridge gets the message. */
    static void pagePosts(Activity page, int webViewId, String message) {
        // The AppModel object registered on the WebView is taken from its Robolectric shadow and
        // called directly. settle then runs whatever the bridge posted to the main thread.
        WebView web = (WebView) page.findViewById(webViewId);
        ((WebAppInterface) Shadows.shadowOf(web).getJavascriptInterface("AppModel")).postMessage(message);
        Host.settle();
    }

    static String cell(AdapterView<?> grid, int position) {
        // getView with no convertView builds a fresh cell, so the text comes from the adapter's
        // data and not from what is laid out on screen.
        View v = grid.getAdapter().getView(position, null, grid);
        return ((TextView) v.findViewById(R.id.apply_name)).getText().toString();
    }

    static void clickCell(AdapterView<?> grid, int position) {
        // performItemClick is given a freshly built cell, and the position is passed as the id as
        // well.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Host.settle();
    }

    /** The grid of one row (one type) of a grouped list. */
    static AdapterView<?> rowGrid(AdapterView<?> list, int row, int gridId) {
        // Each row of the grouped list inflates its own grid. Building the row view fresh gives a
        // grid whose adapter holds only that group's items.
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        return (AdapterView<?>) adapter.getView(row, null, list).findViewById(gridId);
    }

    static JSONObject row(String table, String field, String value) {
        // This is a linear scan in table order, and the first row whose field text equals value
        // wins. value must not be null, and a null return is what callers use to assert that a row
        // is absent.
        for (Object o : Host.backend().rows(table)) {
            JSONObject r = (JSONObject) o;
            if (value.equals(r.getString(field))) {
                return r;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- apps tab

    /** 更多应用 on the manage screen: a free service's page, 免费开通, and back (nothing to pay). */
    static void openFree(ApplyManageActivity manage, String name, String serverId) {
        // The service must still be listed under 更多应用, and its page must offer 免费开通.
        clickInRows((AdapterView<?>) manage.findViewById(R.id.more_apply_lv), R.id.gv_apply_stick, name);
        ApplyWebViewActivity detail = (ApplyWebViewActivity) Host.follow();
        String url = Shadows.shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(fetch(url, null).contains("免费开通"));
        // the page's script orders it; with no sign text to pay it goes back to the app
        JSONObject order = JSON.parseObject(fetch("https://office.example/CMobileOffice/buyServer",
                "identityToken=" + url.substring(url.indexOf('=') + 1) + "&server_id=" + serverId + "&way="));
        assertNull(order.getJSONObject("data").getString("sign_str"));
        // A setBackInfo message with empty data finishes the detail page. deliverResult then gives
        // the manage screen its result, and the manage screen lists the service in my apps.
        pagePosts(detail, R.id.webview, "{\"action\":\"setBackInfo\",\"data\":\"\"}");
        Host.deliverResult(manage, detail);
    }

    @Test
    public void appsTabOpensServicesInUseBuyingOneStaysUnpaidUntilPaidAndAFreeOneIsInUseAtOnce() {
        HomePageActivity home = login("13800000001");
        Host.click(home, R.id.main_tab_apply);
        ApplyFragment apps = (ApplyFragment) Host.shownFragment(home);
        View view = apps.getView();
        AdapterView<?> mine = (AdapterView<?>) view.findViewById(R.id.my_apply_ry);
        // My apps holds three services plus the 更多 cell at the end, index 3 here.
        assertEquals(4, mine.getAdapter().getCount());
        assertEquals("巡店", cell(mine, 0));
        assertEquals("短信群发", cell(mine, 2));
        assertEquals("更多", cell(mine, 3));
        // This account sees three banner dots and two data icons.
        assertEquals(3, ((android.view.ViewGroup) view.findViewById(R.id.id_dots)).getChildCount());
        assertEquals(2, ((android.support.v7.widget.RecyclerView) view.findViewById(R.id.data_area_gv)).getAdapter().getItemCount());

        clickCell(mine, 0);
        assertTrue(Host.follow() instanceof ShopVisitActivity);

        clickCell(mine, 3);
        ApplyManageActivity manage = (ApplyManageActivity) Host.follow();
        AdapterView<?> more = (AdapterView<?>) manage.findViewById(R.id.more_apply_lv);
        // 其余应用按类型分组：营销(营销工具)、门店管理(直播)、数据、办公、采购
        AdapterView<?> marketing = rowGrid(more, 0, R.id.gv_apply_stick);
        assertEquals("营销工具", cell(marketing, 0));
        clickCell(marketing, 0);
        ApplyWebViewActivity detail = (ApplyWebViewActivity) Host.follow();
        String url = Shadows.shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        // The detail page loads the service's page with id 18102 in the path and the login token
        // as the query. Its text says the service is not open yet.
        assertTrue(url, url.startsWith("https://office.example/CMobileOffice/openServerDetail/18102?identityToken="));
        String page = fetch(url, null);
        assertTrue(page, page.contains("营销工具") && page.contains("未开通"));

        // 页面脚本下单后把签名交给 App：微信未安装，不能支付；支付宝下单同样只留下未支付的记录
        String token = url.substring(url.indexOf('=') + 1);
        // The order is placed the way the page script would. The returned data carries sign_str
        // and payment_id.
        JSONObject order = JSON.parseObject(fetch("https://office.example/CMobileOffice/buyServer",
                "identityToken=" + token + "&server_id=18102&way=wxpay"));
        // JSON.toJSONString quotes and escapes sign_str, so the bridge message stays valid JSON
        // whatever characters it holds.
        pagePosts(detail, R.id.webview, "{\"action\":\"wxpay_pay\",\"sign_str\":" + JSON.toJSONString(order.getJSONObject("data").getString("sign_str")) + "}");
        // The app refuses to pay with this toast, so the payment row keeps paid false and the page
        // shows 待支付.
        assertEquals("请安装微信APP", Host.lastToast());
        JSONObject payment = row("payments", "id", order.getJSONObject("data").getString("payment_id"));
        assertEquals("199.00", payment.getString("amount"));
        assertFalse(payment.getBooleanValue("paid"));
        assertTrue(fetch(url, null).contains("待支付"));

        // row returns the object stored in the table itself, so setting paid here is seen by the
        // next read that lists open services.
        payment.put("paid", true);
        pagePosts(detail, R.id.webview, "{\"action\":\"setBackInfo\",\"data\":\"\"}");
        // setBackInfo finishes the detail page, and its result is passed to the manage screen,
        // which refreshes my apps.
        assertTrue(detail.isFinishing());
        Host.deliverResult(manage, detail);
        // 付款后已开通，排进我的应用
        AdapterView<?> mineNow = (AdapterView<?>) manage.findViewById(R.id.my_apply_ry);
        // Once paid, the service appears in my apps at index 1 and opens its own native screen
        // rather than the web page.
        assertEquals("营销工具", cell(mineNow, 1));
        clickCell(mineNow, 1);
        assertTrue(Host.follow() instanceof MarketMainActivity);

        // 手机OA costs nothing: in use once opened, with no payment
        openFree(manage, "手机ＯＡ", "18106");
        assertEquals("using", row("merchant_services", "server_id", "18106").getString("status"));
        assertNull(row("payments", "order_id", row("merchant_services", "server_id", "18106").getString("id")));
        // The name uses the full-width ＯＡ exactly as the cell shows it, since matching is by exact
        // text.
        assertEquals("手机ＯＡ", cell(mineNow, 3));
        clickCell(mineNow, 3);
        assertTrue(Host.follow() instanceof OaActivity);
    }

    /** Taps the cell showing the name in any row of a grouped list of grids. */
    static void clickInRows(AdapterView<?> list, int gridId, String name) {
        // Groups are searched in order and cells within each group. The first exact match is
        // clicked, so a name present in two groups is taken from the earlier one, and no match
        // throws.
        for (int r = 0; r < list.getAdapter().getCount(); r++) {
            AdapterView<?> grid = rowGrid(list, r, gridId);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (name.equals(cell(grid, i))) {
                    clickCell(grid, i);
                    return;
                }
            }
        }
        throw new IllegalStateException("no " + name);
    }

    @Test
    public void editingMyAppsKeepsAtLeastOneAndSavesTheNewOrder() {
        HomePageActivity home = login("13800000001");
        Host.click(home, R.id.main_tab_apply);
        AdapterView<?> tab = (AdapterView<?>) Host.shownFragment(home).getView().findViewById(R.id.my_apply_ry);
        clickCell(tab, 3);
        ApplyManageActivity manage = (ApplyManageActivity) Host.follow();
        // edit_apply toggles edit mode. The first press titles the screen 应用编辑, and the second
        // press saves the order and restores 应用管理.
        Host.click(manage, R.id.edit_apply);
        assertEquals("应用编辑", text(manage, R.id.title_apply));
        AdapterView<?> mine = (AdapterView<?>) manage.findViewById(R.id.my_apply_ry);
        // In edit mode, tapping a my-apps cell removes it. Two taps at index 0 remove the first
        // two services, leaving 短信群发 alone, and removing that last one is refused.
        clickCell(mine, 0);
        clickCell(mine, 0);
        assertEquals(1, mine.getAdapter().getCount());
        clickCell(mine, 0);
        assertEquals("至少得有一个应用哦", Host.lastToast());
        assertEquals("短信群发", cell(mine, 0));
        // 编辑时点更多应用里的一项：加入我的应用
        clickInRows((AdapterView<?>) manage.findViewById(R.id.more_apply_lv), R.id.gv_apply_stick, "巡店");
        // A service added while editing goes to the end, after 短信群发.
        assertEquals("巡店", cell(mine, 1));
        Host.click(manage, R.id.edit_apply);
        assertEquals("应用管理", text(manage, R.id.title_apply));
        // The saved order holds server ids: 短信群发's id first, then 18101, the id openFree uses for
        // 巡店.
        assertEquals("[\"18108\",\"18101\"]", row("apply_sorts", "master_id", "1001").getJSONArray("server_ids").toJSONString());

        // Back returns the manage screen's result to home. The apps tab then holds the two
        // services plus 更多, in the new order.
        manage.onBackPressed();
        Host.deliverResult(home, manage);
        assertEquals(3, tab.getAdapter().getCount());
        assertEquals("短信群发", cell(tab, 0));
        assertEquals("巡店", cell(tab, 1));
    }

    /** Nine data icons: the data area pages them with three dots of its own, the banner keeps one per slide. */
    @Test
    public void nineDataIconsGetThreeDotsOfTheirOwnAndTheBannerKeepsItsDots() {
        // Six icons are added to the three the third account already sees, for nine in all.
        String[][] icons = {{"员工数", "staff"}, {"菜品数", "dishes"}, {"包间数", "rooms"},
                {"优惠券", "vouchers"}, {"外卖单", "takeaways"}, {"预订数", "reservations"}};
        for (String[] i : icons) {
            JSONObject icon = new JSONObject(true);
            // Each id is 1831 followed by the current row count, so ids stay distinct as rows are
            // added: n existing rows give "1831n".
            icon.put("id", "1831" + Host.backend().rows("data_icons").size());
            icon.put("name", i[0]);
            icon.put("type", i[1]);
            icon.put("url", "");
            // group_alias decides which accounts see an icon. The third account sees all nine, so
            // it belongs to admin_merchant.
            icon.put("group_alias", JSON.parseArray("[\"admin_merchant\"]"));
            Host.backend().rows("data_icons").add(icon);
        }
        HomePageActivity home = login("13800000003");
        Host.click(home, R.id.main_tab_apply);
        View view = Host.shownFragment(home).getView();
        android.support.v7.widget.RecyclerView data = (android.support.v7.widget.RecyclerView) view.findViewById(R.id.data_area_gv);
        assertEquals(9, data.getAdapter().getItemCount());
        android.view.ViewGroup dataDots = (android.view.ViewGroup) view.findViewById(R.id.data_point);
        android.view.ViewGroup bannerDots = (android.view.ViewGroup) view.findViewById(R.id.id_dots);
        // The data area has its own three dots, separate from the banner's three.
        assertEquals(3, dataDots.getChildCount());
        assertEquals(3, bannerDots.getChildCount());
        // the banner turns its pages on its own; the data area scrolls to its last icon
        Host.pass(3500);
        data.smoothScrollToPosition(8);
        Host.pass(1000);
        // After the data area scrolls to its last icon, dot 0 is disabled and dot 1 enabled, while
        // the banner still has three dots after its own paging.
        assertFalse(dataDots.getChildAt(0).isEnabled());
        assertTrue(dataDots.getChildAt(1).isEnabled());
        assertEquals(3, bannerDots.getChildCount());
    }

    // ---------------------------------------------------------------- purchase mall

    @Test
    public void purchaseTabOpensOrderingThenTheMallOrdersThroughTheBridgeAndStaysUnpaid() {
        HomePageActivity home = login("13800000001");
        Host.click(home, R.id.main_tab_caigou);
        View tab = Host.shownFragment(home).getView();
        // With ordering not yet opened, the tab shows a web page in web_content, and the token in
        // its address follows the first '='.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.web_content).getVisibility());
        String url = Shadows.shadowOf((WebView) tab.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.supply.example/SCMOrder/open?token="));
        String page = fetch(url, null);
        assertTrue(page, page.contains("绿源蔬菜") && page.contains("丰收粮油"));

        // 页面脚本开通订货；再回到采购页时显示采购菜单
        String token = url.substring(url.indexOf('=') + 1);
        // openAccount is posted with that token, and a true result means ordering is now open for
        // the account.
        assertTrue(JSON.parseObject(fetch("https://api.supply.example/SCMOrder/openAccount", "token=" + token)).getBooleanValue("result"));
        // Leaving and re-entering the tab reloads it: web_content is hidden and the supply menu is
        // shown instead.
        Host.click(home, R.id.main_tab_apply);
        Host.click(home, R.id.main_tab_caigou);
        assertEquals(View.GONE, tab.findViewById(R.id.web_content).getVisibility());
        AdapterView<?> menu = (AdapterView<?>) tab.findViewById(R.id.supply_list);
        AdapterView<?> ordering = rowGrid(menu, 0, R.id.supply_grid);
        assertEquals("订货商城", cell(ordering, 0));
        clickCell(ordering, 0);

        ApplyWebViewActivity mall = (ApplyWebViewActivity) Host.follow();
        String mallUrl = Shadows.shadowOf((WebView) mall.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(mallUrl, mallUrl.startsWith("https://api.supply.example/SCMOrder/mall?token="));
        // The mall page lists goods with prices. The order below buys two of goods 18631.
        assertTrue(fetch(mallUrl, null).contains("土豆 ￥5.50"));
        // A setTitle message from the page sets the native title bar.
        pagePosts(mall, R.id.webview, "{\"action\":\"setTitle\",\"data\":\"订货商城\"}");
        assertEquals("订货商城", ((TextView) mall.findViewById(R.id.title_text)).getText().toString());

        JSONObject order = JSON.parseObject(fetch("https://api.supply.example/SCMOrder/pay",
                "token=" + token + "&goods_id=18631&num=2&way=wxpay"));
        pagePosts(mall, R.id.webview, "{\"action\":\"wxpay_pay\",\"sign_str\":"
                + JSON.toJSONString(order.getJSONObject("data").getString("sign_str")) + "}");
        assertEquals("请安装微信APP", Host.lastToast());
        JSONObject payment = row("payments", "order_id", order.getJSONObject("data").getString("order_id"));
        // Two items at 5.50 give the 11.00 amount on the payment row, which is found by the
        // order's order_id.
        assertEquals("11.00", payment.getString("amount"));
        assertFalse(payment.getBooleanValue("paid"));

        // setBackInfo closes the mall page without any payment having been made.
        pagePosts(mall, R.id.webview, "{\"action\":\"setBackInfo\",\"data\":\"\"}");
        assertTrue(mall.isFinishing());
    }

    // ---------------------------------------------------------------- supplier registration

    /** A photo file on the device, as the camera or the album leaves it. */
    static java.io.File photo(String name) {
        // A 40x30 solid-colour PNG is written to the cache directory under the given name, and a
        // repeated name overwrites the earlier file.
        java.io.File file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** Opens the upload dialog with the view, picks the photo from the album. */
    static void pickFromAlbum(Activity form, int viewId, java.io.File file) {
        Host.click(form, viewId);
        Host.shownDialog(R.id.map_storage).findViewById(R.id.map_storage).performClick();
        // getNextStartedActivityForResult takes the request the album choice just made. That
        // intent is answered with RESULT_OK and the file's Uri as data, as the album would answer
        // it.
        android.content.Intent chooser = Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(form).receiveResult(chooser, Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(file)));
        Host.settle();
    }

    @Test
    public void registeringAsASupplierNeedsEveryFieldAndShowsTheAccountValidity() {
        // The location is given before login, so the map screen opens on that place.
        com.baidu.location.LocationClient.giveLocation(23.13, 113.32, "广州市天河区体育西路");
        HomePageActivity home = login("13800000004");
        Host.click(home, R.id.main_tab_caigou);
        TextView apply = (TextView) Host.shownFragment(home).getView().findViewById(R.id.start_apply);
        assertEquals("申请成为供应商", apply.getText().toString());
        apply.performClick();
        com.bellator.haowawang.activity.home.supply.SupplyRegisteAcitivity form =
                (com.bellator.haowawang.activity.home.supply.SupplyRegisteAcitivity) Host.follow();
        View save = form.findViewById(R.id.save);
        Host.type(form, R.id.merchant_name_et, "鲜达食材");
        Host.type(form, R.id.manager_name_et, "郑经理");
        // Save stays disabled while any required field is empty.
        assertFalse(save.isEnabled());

        // 地区：省市列表页选定后交回（列表是开店申请的接口）
        Host.click(form, R.id.merchant_address_rl);
        Activity region = Host.follow();
        // The region screen is answered directly with province and city ids and names. The saved
        // city is the two names joined by two spaces.
        Shadows.shadowOf(form).receiveResult(region.getIntent(), Activity.RESULT_OK, new android.content.Intent()
                .putExtra("extra_p_id", "44").putExtra("extra_p_name", "广东").putExtra("extra_c_id", "4401").putExtra("extra_c_name", "广州"));
        // 地图：定位到的地点
        Host.click(form, R.id.latitude_img);
        Activity map = Host.follow();
        assertEquals("广州市天河区体育西路", ((TextView) map.findViewById(R.id.tv_location_current)).getText().toString());
        // Picking the first nearby place and delivering the map's result fills the address field
        // with that place.
        clickCell((AdapterView<?>) map.findViewById(R.id.lv_location_places), 0);
        Host.deliverResult(form, map);
        assertEquals("广州市天河区体育西路", ((TextView) form.findViewById(R.id.latitude_et)).getText().toString());

        pickFromAlbum(form, R.id.business_license_tv, photo("license.png"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.business_license_iv).getVisibility());
        // Save turns on only when both photos are in; the license alone is not enough.
        assertFalse(save.isEnabled());
        pickFromAlbum(form, R.id.business_permits_tv, photo("permits.png"));
        assertTrue(save.isEnabled());

        Host.click(form, R.id.save);
        Activity ok = Host.follow();
        assertEquals("RegistOkActivity", ok.getClass().getSimpleName());
        JSONObject supplier = row("suppliers", "user_id", "3004");
        assertEquals("鲜达食材", supplier.getString("name"));
        assertEquals("广东  广州", supplier.getString("city"));
        assertEquals("23.13", supplier.getString("latitude"));
        assertTrue(supplier.getString("food_business_license").endsWith("/permits.png"));
        // expiry_time is stored in seconds, so it is multiplied by 1000 for Date. It is then
        // formatted to the minute in the same pattern the screen shows.
        String until = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA)
                .format(new java.util.Date(supplier.getLongValue("expiry_time") * 1000L));
        assertEquals("账号有效期至：" + until, ((TextView) ok.findViewById(R.id.time)).getText().toString());
        assertTrue(com.bellator.haowawang.data.BooleanConfig.isSupplier(ok));
    }

    // ---------------------------------------------------------------- invite suppliers

    @Test
    public void invitingSuppliersFromThePhoneContactsRecordsEachNumberOnce() {
        // The arguments are name and number pairs: three contacts, one of them a landline.
        Host.phoneContacts("马老板", "13800018021", "座机", "02088886666", "牛总", "13800018022");
        // Contacts and storage permissions are granted first, so the chooser can read contacts
        // without asking.
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomePageActivity home = login("13800000001");
        Host.click(home, R.id.main_tab_caigou);
        TextView invite = (TextView) Host.shownFragment(home).getView().findViewById(R.id.start_apply);
        assertEquals("邀请我的供应商加入", invite.getText().toString());
        invite.performClick();
        Activity choose = Host.follow();
        AdapterView<?> contacts = (AdapterView<?>) choose.findViewById(R.id.groupList);
        // 座机号不是手机号，不列出
        assertEquals(2, contacts.getAdapter().getCount());
        // Save is disabled until something is chosen. choose_all picks both mobile contacts and
        // shows the count 2.
        assertFalse(choose.findViewById(R.id.choose_save).isEnabled());
        Host.click(choose, R.id.choose_all);
        assertEquals("2", ((TextView) choose.findViewById(R.id.choose_num)).getText().toString());
        Host.click(choose, R.id.choose_save);
        // The chooser's result goes back to home, which sends the invitations and reports success
        // with a toast.
        Host.deliverResult(home, choose);
        assertEquals("已成功发送邀请", Host.lastToast());
        assertNotNull(row("supplier_invitations", "mobile", "13800018021"));
        assertNotNull(row("supplier_invitations", "mobile", "13800018022"));

        // 同样的号码再邀请一次：已邀请过
        invite.performClick();
        choose = Host.follow();
        Host.click(choose, R.id.choose_all);
        Host.click(choose, R.id.choose_save);
        Host.deliverResult(home, choose);
        // An invitation that repeats earlier numbers is refused as a whole and adds no rows, so
        // there are still two.
        assertEquals("已邀请过这些供应商", Host.lastToast());
        assertEquals(2, Host.backend().rows("supplier_invitations").size());
    }

    // ---------------------------------------------------------------- write a shop-visit report

    /** Taps the view showing the text (or its nearest clickable parent) under the root. */
    static boolean clickText(View root, String text) {
        // Depth-first search by exact text. The first match, or its nearest clickable ancestor, is
        // clicked and settled. If no ancestor is clickable, the topmost view parent is clicked.
        // false means no view shows the text, which tests use to assert that an entry is absent.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            v.performClick();
            Host.settle();
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The row on screen at that position of a RecyclerView. */
    static View item(Activity activity, int listId, int position) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) activity.findViewById(listId);
        // Only rows already laid out have a view holder. A position that is off screen gives null,
        // and reading itemView then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The capture tile (the last cell) of a template step's media strip. */
    static void tapCapture(Activity write, int step, String sheetEntry) {
        // The capture tile is the last cell of the step's media strip. Tapping it opens a sheet,
        // and the entry with the given text (照片 or 视频) is clicked in the newest dialog.
        android.support.v7.widget.RecyclerView media = (android.support.v7.widget.RecyclerView)
                item(write, R.id.rv_pingkong_list, step).findViewById(R.id.rv_pingkong_media);
        media.findViewHolderForAdapterPosition(media.getAdapter().getItemCount() - 1).itemView
                .findViewById(R.id.iv_media).performClick();
        Host.settle();
        assertTrue(clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), sheetEntry));
    }

    /**
     * The capture tile is counted too, so one captured item gives 2.
     */
    static int mediaCount(Activity write, int step) {
        return ((android.support.v7.widget.RecyclerView) item(write, R.id.rv_pingkong_list, step)
                .findViewById(R.id.rv_pingkong_media)).getAdapter().getItemCount();
    }

    @Test
    public void aStoreOpensTheFreeShopVisitsAndWritesAReportWithPhotoVideoTextAndLocation() throws IOException {
        // Camera, storage and location permissions are granted so no permission request interrupts
        // the flow.
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        com.baidu.location.LocationClient.giveLocation(23.14, 113.33, "广州市天河区天河北路19号");
        // 天河店 has not opened 巡店: it is free, and the store uses it at once
        HomePageActivity home = login("13800019004");
        Host.click(home, R.id.main_tab_apply);
        AdapterView<?> mine = (AdapterView<?>) Host.shownFragment(home).getView().findViewById(R.id.my_apply_ry);
        // The last cell is 更多, which opens the manage screen.
        clickCell(mine, mine.getAdapter().getCount() - 1);
        ApplyManageActivity manage = (ApplyManageActivity) Host.follow();
        openFree(manage, "巡店", "18101");
        AdapterView<?> mineNow = (AdapterView<?>) manage.findViewById(R.id.my_apply_ry);
        // The newly opened service becomes the first of my apps for this store.
        assertEquals("巡店", cell(mineNow, 0));
        clickCell(mineNow, 0);
        ShopVisitActivity visit = (ShopVisitActivity) Host.follow();
        // The first template opens a report form with three steps: photo, video and text.
        View template = item(visit, R.id.mRecordWrite, 0);
        template.performClick();
        Host.settle();
        Activity write = Host.follow();
        assertEquals("开店检查", ((TextView) write.findViewById(R.id.title_text)).getText().toString());
        assertEquals(3, ((android.support.v7.widget.RecyclerView) write.findViewById(R.id.rv_pingkong_list)).getAdapter().getItemCount());
        Host.click(write, R.id.bt_send_pingkong);
        // Sending before any media is attached is refused with the img_null text.
        assertEquals(write.getString(R.string.img_null), Host.lastToast());

        // 拍照：相机把照片存到交给它的地址，预览页确认后上传
        tapCapture(write, 0, "照片");
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = Shadows.shadowOf(write).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The app named the capture file through Config.fileUri. A PNG is copied to that name in
        // the visit picture folder before the result is delivered.
        java.io.File shot = new java.io.File(com.bellator.haowawang.data.ConstantsConfig.XUNDIAN_PIC_FOLDER,
                com.bellator.haowawang.data.Config.fileUri.getLastPathSegment());
        java.nio.file.Files.copy(photo("door.png").toPath(), shot.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The capture result carries no data, so the app reads the file it named.
        Shadows.shadowOf(write).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Host.settle();
        final Activity preview = Host.follow();
        assertTrue(clickText(preview.findViewById(R.id.imagePreviewTitle), "完成"));
        // 压缩在后台进行，完成后预览页返回
        for (int i = 0; i < 20 && !preview.isFinishing(); i++) {
            Host.settle();
        }
        Host.deliverResult(write, preview);
        for (int i = 0; i < 20 && mediaCount(write, 0) < 2; i++) {
            Host.settle();
        }
        assertEquals("文件上传成功", Host.lastToast());
        assertEquals(2, mediaCount(write, 0));

        // 录像：录像机交回录好的视频
        com.mabeijianxi.smallvideorecord2.MediaRecorderActivity.handIn(photo("kitchen.mp4"));
        // handIn, called just above, gives the recorder the file to return. The recorder then
        // finishes at once, and its result is delivered to the form.
        tapCapture(write, 1, "视频");
        Activity recorder = Host.follow();
        assertTrue(recorder.isFinishing());
        Host.deliverResult(write, recorder);
        assertEquals(2, mediaCount(write, 1));

        ((TextView) item(write, R.id.rv_pingkong_list, 2).findViewById(R.id.et_text)).setText("地面干净");
        // Tapping the location label fills it from the location given at the start.
        Host.click(write, R.id.tv_location_get);
        assertEquals("广州市天河区天河北路19号", ((TextView) write.findViewById(R.id.tv_location_get)).getText().toString());
        Host.type(write, R.id.et_pingkong_mark, "一切正常");
        Host.click(write, R.id.bt_send_pingkong);
        assertEquals("发送成功", Host.lastToast());
        assertTrue(write.isFinishing());

        // The newest report is the last row of patrol_reports.
        JSONObject report = (JSONObject) Host.backend().rows("patrol_reports").get(Host.backend().rows("patrol_reports").size() - 1);
        assertEquals("19004", report.getString("from_user"));
        assertEquals("[\"3003\"]", report.getJSONArray("accept_user").toJSONString());
        assertEquals("23.14", report.getString("latitude"));
        assertEquals("广州市天河区天河北路19号", report.getString("detail_address"));
        com.alibaba.fastjson.JSONArray steps = report.getJSONObject("content").getJSONArray("tpl_step");
        // Each step's first recource_url entry is looked up in uploads: type 1 for the photo step
        // and 2 for the video step.
        assertEquals("1", row("uploads", "src", steps.getJSONObject(0).getJSONArray("recource_url").getString(0)).getString("type"));
        assertEquals("2", row("uploads", "src", steps.getJSONObject(1).getJSONArray("recource_url").getString(0)).getString("type"));
        assertEquals("地面干净", steps.getJSONObject(2).getString("text"));
    }

    // ---------------------------------------------------------------- read, rate and comment

    /** Apps tab, then the 巡店 service. */
    static ShopVisitActivity openShopVisit(HomePageActivity home) {
        Host.click(home, R.id.main_tab_apply);
        AdapterView<?> mine = (AdapterView<?>) Host.shownFragment(home).getView().findViewById(R.id.my_apply_ry);
        // The service must be first in my apps for this account, or the assert fails.
        assertEquals("巡店", cell(mine, 0));
        clickCell(mine, 0);
        return (ShopVisitActivity) Host.follow();
    }

    /** The report list of the read tab's inner tab (0 received, 1 sent). */
    static android.support.v7.widget.RecyclerView reportList(ShopVisitActivity visit, int tab) {
        // Finds the read tab among the activity's fragments. Its child fragments are the inner
        // tabs in order: 0 for received, 1 for sent. This throws when the read tab has not been
        // shown yet.
        for (android.support.v4.app.Fragment f : visit.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.bellator.haowawang.activity.home.shopvisiter.RecordReadFragment) {
                return (android.support.v7.widget.RecyclerView) f.getChildFragmentManager().getFragments().get(tab)
                        .getView().findViewById(R.id.mRecyclerView);
            }
        }
        throw new IllegalStateException("no read tab");
    }

    static int rows(android.support.v7.widget.RecyclerView list) {
        // This counts the adapter's data list rather than laid-out views, so rows off screen are
        // counted too.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theHeadOfficeReadsAndRatesAReportAndTheStoreRepliesOnce() {
        ShopVisitActivity visit = openShopVisit(login("13800000003"));
        // The read tab is entered by its label in the navigation view.
        assertTrue(clickText(visit.findViewById(R.id.navigationViewShop), "看报告"));
        android.support.v7.widget.RecyclerView received = reportList(visit, 0);
        assertEquals(1, rows(received));
        received.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.settle();
        Activity detail = Host.follow();
        assertEquals("孙店长", text(detail, R.id.tv_rp_user));
        assertEquals("备注:一切正常", text(detail, R.id.tv_rp_mark));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_comment_submit).getVisibility());
        assertEquals(3, ((android.support.v7.widget.RecyclerView) detail.findViewById(R.id.rv_reportread_list)).getAdapter().getItemCount());
        assertEquals("90.0", text(detail, R.id.tv_rp_score));
        // Opening the detail adds the reading account to the report's read_by list.
        assertTrue(row("patrol_reports", "id", "18721").getJSONArray("read_by").contains("3003"));

        ((android.widget.RatingBar) detail.findViewById(R.id.rt_mine_star)).setRating(4f);
        // Four stars show as 80, so each star is worth 20.
        assertEquals("80", text(detail, R.id.tv_rp_start));
        // A preset comment copies its own text into the comment box.
        detail.findViewById(R.id.rb_model1).performClick();
        assertEquals(text(detail, R.id.rb_model1), text(detail, R.id.edt_report_comment));
        Host.click(detail, R.id.bt_comment_sure);
        assertEquals("点评成功", Host.lastToast());
        // After the 80 rating, the score moves from 90.0 to 85.0, the mean of 90 and 80, and the
        // list holds two comments.
        assertEquals("85.0", text(detail, R.id.tv_rp_score));
        assertEquals(2, rows((android.support.v7.widget.RecyclerView) detail.findViewById(R.id.rv_comment_list)));

        // 门店看自己发出的报告，回复总部的点评（每条只能回复一次）
        visit = openShopVisit(login("13800018001"));
        assertTrue(clickText(visit.findViewById(R.id.navigationViewShop), "看报告"));
        assertTrue(clickText(visit.findViewById(R.id.mTabLayout), "我发出的"));
        android.support.v7.widget.RecyclerView sent = reportList(visit, 1);
        assertEquals(1, rows(sent));
        sent.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.settle();
        detail = Host.follow();
        // The store opening its own sent report gets no rating box.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_comment_submit).getVisibility());
        android.support.v7.widget.RecyclerView comments = (android.support.v7.widget.RecyclerView) detail.findViewById(R.id.rv_comment_list);
        View first = comments.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.bt_comment_replay).getVisibility());
        first.findViewById(R.id.bt_comment_replay).performClick();
        android.app.AlertDialog input = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.dialog_edittext)).setText("已整改");
        input.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        JSONObject reply = row("patrol_comments", "parent_id", "18741");
        assertEquals("已整改", reply.getString("comment_content"));
        first = comments.findViewHolderForAdapterPosition(0).itemView;
        // The row is read again after settle. Its reply button is now INVISIBLE, so each comment
        // can be answered once.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.bt_comment_replay).getVisibility());
    }

    @Test
    public void myReportsIconCountsUnreadReportsAndOpensTheReadTab() {
        HomePageActivity home = login("13800000003");
        Host.click(home, R.id.main_tab_apply);
        View tab = Host.shownFragment(home).getView();
        android.support.v7.widget.RecyclerView icons = (android.support.v7.widget.RecyclerView) tab.findViewById(R.id.data_area_gv);
        // 总部管理员看得到 我的报表、会员数、订单数
        assertEquals(3, icons.getAdapter().getItemCount());
        View reports = icons.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("我的报表", ((TextView) reports.findViewById(R.id.data_name)).getText().toString());
        // The count is the number of unread received reports. It is 1 here and 0 after the detail
        // has been opened, as the second login shows.
        assertEquals("1", ((TextView) reports.findViewById(R.id.data_totle)).getText().toString());
        reports.performClick();
        Host.settle();
        ShopVisitActivity visit = (ShopVisitActivity) Host.follow();
        android.support.v7.widget.RecyclerView received = reportList(visit, 0);
        received.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.settle();
        // Opening the detail is what marks the report read.
        assertNotNull(Host.follow());

        home = login("13800000003");
        Host.click(home, R.id.main_tab_apply);
        icons = (android.support.v7.widget.RecyclerView) Host.shownFragment(home).getView().findViewById(R.id.data_area_gv);
        assertEquals("0", ((TextView) icons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.data_totle)).getText().toString());
        // 门店店长看不到订单数
        home = login("13800018001");
        Host.click(home, R.id.main_tab_apply);
        icons = (android.support.v7.widget.RecyclerView) Host.shownFragment(home).getView().findViewById(R.id.data_area_gv);
        // The store manager sees two icons, one fewer than the head office.
        assertEquals(2, icons.getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- statistics

    @Test
    public void statisticsShowWhoSentEachTemplateByDayWeekAndMonth() {
        // 门店今天交一份闭店检查
        ShopVisitActivity visit = openShopVisit(login("13800018001"));
        // Template index 1 is 闭店检查. Its one text step is filled in and the report is sent.
        item(visit, R.id.mRecordWrite, 1).performClick();
        Host.settle();
        Activity write = Host.follow();
        assertEquals("闭店检查", text(write, R.id.title_text));
        ((TextView) item(write, R.id.rv_pingkong_list, 0).findViewById(R.id.et_text)).setText("已断电");
        Host.click(write, R.id.bt_send_pingkong);
        assertEquals("发送成功", Host.lastToast());

        visit = openShopVisit(login("13800000003"));
        assertTrue(clickText(visit.findViewById(R.id.navigationViewShop), "统计"));
        android.support.v7.widget.RecyclerView people = (android.support.v7.widget.RecyclerView) visit.findViewById(R.id.rv_statistics_list);
        assertEquals(2, rows(people));
        View sun = people.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("孙店长", ((TextView) sun.findViewById(R.id.tv_rp_user)).getText().toString());
        assertEquals("鸿福连锁福田店", ((TextView) sun.findViewById(R.id.tv_rp_title)).getText().toString());
        // sent gives, per template in order, whether the first person sent it. Here the first
        // template was not sent and the second was.
        assertEquals("[false, true]", sent(people));

        visit.findViewById(R.id.rb_week).performClick();
        Host.settle();
        // The week view still counts the report sent today, while the month view shows neither
        // template as sent.
        assertEquals("[false, true]", sent(people));
        visit.findViewById(R.id.rb_month).performClick();
        Host.settle();
        assertEquals("[false, false]", sent(people));
        // 往前翻到 2023 年 11 月：那时交过开店检查，总部评了 90 分
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Months are counted as year*12+month, with Calendar.MONTH starting at zero, so the
        // difference is the number of months back to the target. The loop clicks iv_left back-1
        // times.
        int back = now.get(java.util.Calendar.YEAR) * 12 + now.get(java.util.Calendar.MONTH) - (2023 * 12 + 10);
        for (int i = 1; i < back; i++) {
            visit.findViewById(R.id.iv_left).performClick();
            Host.settle();
        }
        assertEquals("2023-11", text(visit, R.id.tv_calendar_text));
        assertEquals("[true, false]", sent(people));
        // The only rated report of the two templates shows here as 45.0分, half of its 90.
        assertEquals("45.0分", ((TextView) people.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_rp_score)).getText().toString());
    }

    @Test
    public void statisticsScoreZeroWhenTheChainHasNoTemplates() {
        // 总部删掉了所有模板：每人都没有要交的模板
        Host.backend().rows("patrol_templates").clear();
        // With the template table emptied, every person's step list is empty.
        ShopVisitActivity visit = openShopVisit(login("13800000003"));
        assertTrue(clickText(visit.findViewById(R.id.navigationViewShop), "统计"));
        android.support.v7.widget.RecyclerView people = (android.support.v7.widget.RecyclerView) visit.findViewById(R.id.rv_statistics_list);
        assertEquals(2, rows(people));
        // sent then gives an empty list, and the score shows 0.0分.
        assertEquals("[]", sent(people));
        assertEquals("0.0分", ((TextView) people.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_rp_score)).getText().toString());
    }

    /** Whether the first person sent each template, as the statistics list holds it. */
    static String sent(android.support.v7.widget.RecyclerView people) {
        // Reads the first person's data object from the adapter, so the list's order matters.
        // is_send is read per step in template order.
        java.util.List<Boolean> sent = new java.util.ArrayList<>();
        Object person = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) people.getAdapter()).getData().get(0);
        for (com.bellator.haowawang.activity.home.shopvisiter.model.StatiscticsBean.DataBean.ListBean.StepBean step
                : ((com.bellator.haowawang.activity.home.shopvisiter.model.StatiscticsBean.DataBean.ListBean) person).getStep()) {
            sent.add(step.is_send());
        }
        return sent.toString();
    }

    // ---------------------------------------------------------------- templates

    /** Picks the option at the index on the picker sheet shown last and confirms it. */
    static void pick(int index) {
        // A breadth-first walk of the newest dialog's views sets every NumberPicker found to the
        // index, then presses 确定. With two pickers, both get the same index.
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(sheet);
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof android.widget.NumberPicker) {
                ((android.widget.NumberPicker) v).setValue(index);
            } else if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        assertTrue(clickText(sheet, "确定"));
    }

    @Test
    public void theHeadOfficeCreatesEditsAndDeletesATemplate() {
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomePageActivity home = login("13800000003");
        ShopVisitActivity visit = openShopVisit(home);
        assertTrue(clickText(visit.findViewById(R.id.navigationViewShop), "设置"));
        Host.click(visit, R.id.tv_create_moban);
        Activity create = Host.follow();
        // each refusal names what is missing
        Host.click(create, R.id.bt_moban_next);
        // Next is refused until an icon is chosen, and after that until a name is typed.
        assertEquals("请选择模板图标", Host.lastToast());

        Host.click(create, R.id.rl_moban_img);
        Activity icons = Host.follow();
        // Icon index 2 is saved as moban3.png, as the tpl_icon_tag check below shows.
        item(icons, R.id.rv_moban_icons, 2).performClick();
        Host.click(icons, R.id.bt_moban_icon);
        assertEquals("模板图标上传成功", Host.lastToast());
        Host.deliverResult(create, icons);
        Host.click(create, R.id.bt_moban_next);
        assertEquals("请输入模板名称", Host.lastToast());
        Host.type(create, R.id.et_short_name, "午检");
        ((TextView) item(create, R.id.rv_add_moban, 0).findViewById(R.id.et_moban_name)).setText("出品");
        Host.click(create, R.id.bt_moban_next);
        Activity detail = Host.follow();
        Host.click(detail, R.id.bt_moban_save);
        assertEquals("请选择开始时间", Host.lastToast());
        Host.click(detail, R.id.rl_start_time);
        // pick(10) sets the start hour, stored as tpl_commit_time 10. pick(14) sets the end hour
        // to 14.
        pick(10);
        Host.click(detail, R.id.bt_moban_save);
        assertEquals("请选择结束时间", Host.lastToast());
        Host.click(detail, R.id.rl_end_time);
        pick(14);
        // Once both times are set, the time prompt becomes visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_time_prompt).getVisibility());
        Host.click(detail, R.id.bt_moban_save);
        assertEquals("模板创建成功", Host.lastToast());
        // Saving finishes both the detail screen and the create screen.
        assertTrue(detail.isFinishing() && create.isFinishing());
        JSONObject tpl = row("patrol_templates", "tpl_name", "午检");
        assertEquals(10, tpl.getIntValue("tpl_commit_time"));
        assertEquals(14, tpl.getIntValue("tpl_commit_end_time"));
        assertEquals("出品", tpl.getJSONArray("tpl_step").getJSONObject(0).getString("step_name"));
        assertTrue(tpl.getString("tpl_icon_tag").endsWith("/moban3.png"));

        // 再进巡店：新模板在设置页，可改名、删除
        visit = openShopVisit(home);
        assertTrue(clickText(visit.findViewById(R.id.navigationViewShop), "设置"));
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) visit.findViewById(R.id.mRecyclerViewMoban);
        // The list holds the two stock templates plus the new one, which is at index 2.
        assertEquals(3, rows(list));
        item(visit, R.id.mRecyclerViewMoban, 2).performClick();
        Host.settle();
        Activity revise = Host.follow();
        assertEquals("午检", text(revise, R.id.et_short_name));
        Host.type(revise, R.id.et_short_name, "午市");
        Host.click(revise, R.id.bt_moban_save);
        assertEquals("模板修改成功", Host.lastToast());
        assertEquals("午市", row("patrol_templates", "id", tpl.getString("id")).getString("tpl_name"));

        item(visit, R.id.mRecyclerViewMoban, 2).performClick();
        Host.settle();
        revise = Host.follow();
        Host.click(revise, R.id.tv_delete_moban);
        // Deleting asks for confirmation in a dialog whose 确定 is clicked.
        assertTrue(clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertEquals("模板已删除", Host.lastToast());
        assertNull(row("patrol_templates", "id", tpl.getString("id")));
    }

    @Test
    public void onlyTheHeadOfficeSetsTemplatesAndTheFormRefusesGaps() {
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShopVisitActivity visit = openShopVisit(login("13800018001"));
        // A store account has no 设置 entry. It sees two templates, where the head office sees
        // three.
        assertFalse(clickText(visit.findViewById(R.id.navigationViewShop), "设置"));
        android.support.v7.widget.RecyclerView templates = (android.support.v7.widget.RecyclerView) visit.findViewById(R.id.mRecordWrite);
        assertEquals(2, rows(templates));

        visit = openShopVisit(login("13800000003"));
        templates = (android.support.v7.widget.RecyclerView) visit.findViewById(R.id.mRecordWrite);
        // For the head office, index 2 of the write list opens the 新建 screen.
        assertEquals(3, rows(templates));
        item(visit, R.id.mRecordWrite, 2).performClick();
        Host.settle();
        Activity create = Host.follow();
        assertEquals("新建", text(create, R.id.title_text));
        Host.click(create, R.id.rl_moban_img);
        Activity icons = Host.follow();
        Host.click(icons, R.id.bt_moban_icon);
        // Confirming with no icon chosen is refused with 文件为空.
        assertEquals("文件为空", Host.lastToast());
        item(icons, R.id.rv_moban_icons, 0).performClick();
        Host.click(icons, R.id.bt_moban_icon);
        Host.deliverResult(create, icons);
        Host.click(create, R.id.bt_moban_next);
        // Next then requires the name and then a step name, each with its own alert string.
        assertEquals(create.getString(R.string.moban_alert2), Host.lastToast());
        Host.type(create, R.id.et_short_name, "晚检");
        Host.click(create, R.id.bt_moban_next);
        assertEquals(create.getString(R.string.moban_alert3), Host.lastToast());
        ((TextView) item(create, R.id.rv_add_moban, 0).findViewById(R.id.et_moban_name)).setText("收银");
        Host.click(create, R.id.bt_moban_next);
        Activity detail = Host.follow();
        Host.click(detail, R.id.bt_moban_save);
        assertEquals(create.getString(R.string.moban_alert5), Host.lastToast());
        Host.click(detail, R.id.rl_start_time);
        pick(20);
        Host.click(detail, R.id.rl_end_time);
        pick(18);
        // An end hour before the start hour is refused at once. Saving then still reports the
        // missing end time, and no template is stored.
        assertEquals("结束时间必须大于开始时间", Host.lastToast());
        Host.click(detail, R.id.bt_moban_save);
        assertEquals(create.getString(R.string.moban_alert6), Host.lastToast());
        assertNull(row("patrol_templates", "tpl_name", "晚检"));
        // 00:00 ends the day: 20:00-00:00 is taken, and "1小时" reminds at 23:00
        Host.click(detail, R.id.rl_end_time);
        // pick(0) on the end picker gives 00:00, which is accepted after a 20:00 start.
        pick(0);
        assertEquals("00:00", text(detail, R.id.tv_end_time));
        // Reminders must be switched on before the remind picker is used. The switch is saved as
        // is_open_remind "1".
        detail.findViewById(R.id.sw_msg_bt).performClick();
        Host.click(detail, R.id.rl_remind_time);
        pick(0);
        assertEquals("截止前1小时", text(detail, R.id.tv_alert_time));
        Host.type(detail, R.id.et_alert_content, "请交晚检");
        Host.click(detail, R.id.bt_moban_save);
        assertEquals("模板创建成功", Host.lastToast());
        JSONObject tpl = row("patrol_templates", "tpl_name", "晚检");
        assertEquals(20, tpl.getIntValue("tpl_commit_time"));
        assertEquals(0, tpl.getIntValue("tpl_commit_end_time"));
        // Remind option 0 gives remind_time 23, one hour before the day-end 00:00.
        assertEquals(23, tpl.getIntValue("remind_time"));
        assertEquals("1", tpl.getString("is_open_remind"));
    }
}
