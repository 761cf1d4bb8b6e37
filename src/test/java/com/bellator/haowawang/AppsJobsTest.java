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

/** J53-J60: the apps tab, the purchase mall, supplier registration and invites, shop visits. */
@RunWith(RobolectricTestRunner.class)
public class AppsJobsTest {

    @Before
    public void setUp() {
        Host.backend().reset();
        com.baidu.location.LocationClient.clearLocation();
    }

    /** What the WebView (or a page's script) gets from an address the app names: GET, or POST a form. */
    static String fetch(String appUrl, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(DhNet.redirect(appUrl)).openConnection();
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
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The page's script: the app's JS bridge gets the message. */
    static void pagePosts(Activity page, int webViewId, String message) {
        WebView web = (WebView) page.findViewById(webViewId);
        ((WebAppInterface) Shadows.shadowOf(web).getJavascriptInterface("AppModel")).postMessage(message);
        Host.settle();
    }

    static String cell(AdapterView<?> grid, int position) {
        View v = grid.getAdapter().getView(position, null, grid);
        return ((TextView) v.findViewById(R.id.apply_name)).getText().toString();
    }

    static void clickCell(AdapterView<?> grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Host.settle();
    }

    /** The grid of one row (one type) of a grouped list. */
    static AdapterView<?> rowGrid(AdapterView<?> list, int row, int gridId) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        return (AdapterView<?>) adapter.getView(row, null, list).findViewById(gridId);
    }

    static JSONObject row(String table, String field, String value) {
        for (Object o : Host.backend().rows(table)) {
            JSONObject r = (JSONObject) o;
            if (value.equals(r.getString(field))) {
                return r;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- J53 apps tab

    @Test
    public void appsTabOpensServicesInUseAndBuyingOneStaysUnpaidUntilPaid() {
        HomePageActivity home = AccountJobsTest.login("13800000001");
        Host.click(home, R.id.main_tab_apply);
        ApplyFragment apps = (ApplyFragment) Host.shownFragment(home);
        View view = apps.getView();
        AdapterView<?> mine = (AdapterView<?>) view.findViewById(R.id.my_apply_ry);
        assertEquals(4, mine.getAdapter().getCount());
        assertEquals("巡店", cell(mine, 0));
        assertEquals("短信群发", cell(mine, 2));
        assertEquals("更多", cell(mine, 3));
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
        assertTrue(url, url.startsWith("https://office.example/CMobileOffice/openServerDetail/18102?identityToken="));
        String page = fetch(url, null);
        assertTrue(page, page.contains("营销工具") && page.contains("未开通"));

        // 页面脚本下单后把签名交给 App：微信未安装，不能支付；支付宝下单同样只留下未支付的记录
        String token = url.substring(url.indexOf('=') + 1);
        JSONObject order = JSON.parseObject(fetch("https://office.example/CMobileOffice/buyServer",
                "identityToken=" + token + "&server_id=18102&way=wxpay"));
        pagePosts(detail, R.id.webview, "{\"action\":\"wxpay_pay\",\"sign_str\":" + JSON.toJSONString(order.getJSONObject("data").getString("sign_str")) + "}");
        assertEquals("请安装微信APP", Host.lastToast());
        JSONObject payment = row("payments", "id", order.getJSONObject("data").getString("payment_id"));
        assertEquals("199.00", payment.getString("amount"));
        assertFalse(payment.getBooleanValue("paid"));
        assertTrue(fetch(url, null).contains("待支付"));

        payment.put("paid", true);
        pagePosts(detail, R.id.webview, "{\"action\":\"setBackInfo\",\"data\":\"\"}");
        assertTrue(detail.isFinishing());
        Host.returnResult(manage, detail);
        // 付款后已开通，排进我的应用
        AdapterView<?> mineNow = (AdapterView<?>) manage.findViewById(R.id.my_apply_ry);
        assertEquals("营销工具", cell(mineNow, 1));
        clickCell(mineNow, 1);
        assertTrue(Host.follow() instanceof MarketMainActivity);
    }

    // ---------------------------------------------------------------- J54 purchase mall

    @Test
    public void purchaseTabOpensOrderingThenTheMallOrdersThroughTheBridgeAndStaysUnpaid() {
        HomePageActivity home = AccountJobsTest.login("13800000001");
        Host.click(home, R.id.main_tab_caigou);
        View tab = Host.shownFragment(home).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.web_content).getVisibility());
        String url = Shadows.shadowOf((WebView) tab.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.supply.example/SCMOrder/open?token="));
        String page = fetch(url, null);
        assertTrue(page, page.contains("绿源蔬菜") && page.contains("丰收粮油"));

        // 页面脚本开通订货；再回到采购页时显示采购菜单
        String token = url.substring(url.indexOf('=') + 1);
        assertTrue(JSON.parseObject(fetch("https://api.supply.example/SCMOrder/openAccount", "token=" + token)).getBooleanValue("result"));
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
        assertTrue(fetch(mallUrl, null).contains("土豆 ￥5.50"));
        pagePosts(mall, R.id.webview, "{\"action\":\"setTitle\",\"data\":\"订货商城\"}");
        assertEquals("订货商城", ((TextView) mall.findViewById(R.id.title_text)).getText().toString());

        JSONObject order = JSON.parseObject(fetch("https://api.supply.example/SCMOrder/pay",
                "token=" + token + "&goods_id=18631&num=2&way=wxpay"));
        pagePosts(mall, R.id.webview, "{\"action\":\"wxpay_pay\",\"sign_str\":"
                + JSON.toJSONString(order.getJSONObject("data").getString("sign_str")) + "}");
        assertEquals("请安装微信APP", Host.lastToast());
        JSONObject payment = row("payments", "order_id", order.getJSONObject("data").getString("order_id"));
        assertEquals("11.00", payment.getString("amount"));
        assertFalse(payment.getBooleanValue("paid"));

        pagePosts(mall, R.id.webview, "{\"action\":\"setBackInfo\",\"data\":\"\"}");
        assertTrue(mall.isFinishing());
    }

    // ---------------------------------------------------------------- J55 supplier registration

    /** A photo file on the device, as the camera or the album leaves it. */
    static java.io.File photo(String name) {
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
        android.content.Intent chooser = Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(form).receiveResult(chooser, Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(file)));
        Host.settle();
    }

    @Test
    public void registeringAsASupplierNeedsEveryFieldAndShowsTheAccountValidity() {
        com.baidu.location.LocationClient.giveLocation(23.13, 113.32, "广州市天河区体育西路");
        HomePageActivity home = AccountJobsTest.login("13800000004");
        Host.click(home, R.id.main_tab_caigou);
        TextView apply = (TextView) Host.shownFragment(home).getView().findViewById(R.id.start_apply);
        assertEquals("申请成为供应商", apply.getText().toString());
        apply.performClick();
        com.bellator.haowawang.activity.home.supply.SupplyRegisteAcitivity form =
                (com.bellator.haowawang.activity.home.supply.SupplyRegisteAcitivity) Host.follow();
        View save = form.findViewById(R.id.save);
        Host.type(form, R.id.merchant_name_et, "鲜达食材");
        Host.type(form, R.id.manager_name_et, "郑经理");
        assertFalse(save.isEnabled());

        // 地区：省市列表页选定后交回（列表是开店申请的接口）
        Host.click(form, R.id.merchant_address_rl);
        Activity region = Host.follow();
        Shadows.shadowOf(form).receiveResult(region.getIntent(), Activity.RESULT_OK, new android.content.Intent()
                .putExtra("extra_p_id", "44").putExtra("extra_p_name", "广东").putExtra("extra_c_id", "4401").putExtra("extra_c_name", "广州"));
        // 地图：定位到的地点
        Host.click(form, R.id.latitude_img);
        Activity map = Host.follow();
        assertEquals("广州市天河区体育西路", ((TextView) map.findViewById(R.id.tv_location_current)).getText().toString());
        clickCell((AdapterView<?>) map.findViewById(R.id.lv_location_places), 0);
        Host.returnResult(form, map);
        assertEquals("广州市天河区体育西路", ((TextView) form.findViewById(R.id.latitude_et)).getText().toString());

        pickFromAlbum(form, R.id.business_license_tv, photo("license.png"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.business_license_iv).getVisibility());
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
        String until = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA)
                .format(new java.util.Date(supplier.getLongValue("expiry_time") * 1000L));
        assertEquals("账号有效期至：" + until, ((TextView) ok.findViewById(R.id.time)).getText().toString());
        assertTrue(com.bellator.haowawang.data.BooleanConfig.isSupplier(ok));
    }

    // ---------------------------------------------------------------- J56 invite suppliers

    @Test
    public void invitingSuppliersFromThePhoneContactsRecordsEachNumberOnce() {
        Host.phoneContacts("马老板", "13800018021", "座机", "02088886666", "牛总", "13800018022");
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomePageActivity home = AccountJobsTest.login("13800000001");
        Host.click(home, R.id.main_tab_caigou);
        TextView invite = (TextView) Host.shownFragment(home).getView().findViewById(R.id.start_apply);
        assertEquals("邀请我的供应商加入", invite.getText().toString());
        invite.performClick();
        Activity choose = Host.follow();
        AdapterView<?> contacts = (AdapterView<?>) choose.findViewById(R.id.groupList);
        // 座机号不是手机号，不列出
        assertEquals(2, contacts.getAdapter().getCount());
        assertFalse(choose.findViewById(R.id.choose_save).isEnabled());
        Host.click(choose, R.id.choose_all);
        assertEquals("2", ((TextView) choose.findViewById(R.id.choose_num)).getText().toString());
        Host.click(choose, R.id.choose_save);
        Host.returnResult(home, choose);
        assertEquals("已成功发送邀请", Host.lastToast());
        assertNotNull(row("supplier_invitations", "mobile", "13800018021"));
        assertNotNull(row("supplier_invitations", "mobile", "13800018022"));

        // 同样的号码再邀请一次：已邀请过
        invite.performClick();
        choose = Host.follow();
        Host.click(choose, R.id.choose_all);
        Host.click(choose, R.id.choose_save);
        Host.returnResult(home, choose);
        assertEquals("已邀请过这些供应商", Host.lastToast());
        assertEquals(2, Host.backend().rows("supplier_invitations").size());
    }
}
