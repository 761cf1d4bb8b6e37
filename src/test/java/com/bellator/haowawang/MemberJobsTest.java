package com.bellator.haowawang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.activity.fragment.ApplyFragment;
import com.bellator.haowawang.activity.home.barcode.CaptureActivity;
import com.bellator.haowawang.activity.home.market.MarketDetailActivity;
import com.bellator.haowawang.activity.home.market.MarketMainActivity;
import com.bellator.haowawang.activity.home.market.MarketQRCodeActivity;
import com.bellator.haowawang.activity.home.market.MarketVoucherDetail;
import com.bellator.haowawang.activity.home.market.NewRdRewardActivity;
import com.bellator.haowawang.activity.home.market.NewSubmitRdActivity;
import com.bellator.haowawang.activity.home.member.MemBerDetailActivity;
import com.bellator.haowawang.activity.home.member.MemBerListActivity;
import com.bellator.haowawang.activity.home.member.MemBerSearchActivity;
import com.bellator.haowawang.activity.home.member.MemberRechargeActivity;
import com.bellator.haowawang.activity.home.member.MemberRechargeOkActivity;
import com.bellator.haowawang.activity.home.paihang.TopMainActivity;
import com.bellator.haowawang.activity.home.redpacket.RedPacketActivity;
import com.bellator.haowawang.activity.home.redpacket.RedPacketRecordList;
import com.bellator.haowawang.data.apply.ApplyListBean;
import com.bellator.haowawang.imsdk.activity.ChatActivity;
import com.bellator.haowawang.util.PreferenceUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lhh.ptrrv.library.PullToRefreshRecyclerView;
import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMConversationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.math.BigDecimal;
import java.net.URLEncoder;

/** Members and recharge, vouchers, reward and card codes, recommending, red packets, ranking. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

    /** 会员专员 of merchant 1001: a role with the member privileges, the new WeChat restaurant. */
    static final String CLERK = "13800015001";
    /** 服务员 of merchant 1001: a role without them. */
    static final String WAITER = "13800015002";

    @Before
    public void setUp() {
        Host.backend().reset();
    }

    /**
     * AccountJobsTest.login; in a JVM that has just started, the first login can answer after
     * Host.settle has already given up, so home is then taken once the looper has run again.
     */
    private static HomePageActivity login(String phone) {
        HomePageActivity home = AccountJobsTest.login(phone);
        for (int i = 0; home == null && i < 30; i++) {
            Host.pass(500);
            home = (HomePageActivity) Host.follow();
        }
        return home;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Clicks a view, then starts the screen the app asked for. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, int id) {
        Host.click(from, id);
        return (T) Host.follow();
    }

    /** Taps a list row as a finger would. */
    private static void tapRow(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Host.settle();
    }

    /** The started screen has finished: its result goes back to the screen that started it. */
    private static void giveResult(Activity caller, Activity started) {
        ShadowActivity shadow = Shadows.shadowOf(started);
        assertTrue(started.isFinishing());
        Shadows.shadowOf(caller).receiveResult(started.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        Host.settle();
    }

    /** The first view under root showing exactly this text, or null. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the button or row with this text in the dialog shown last. */
    private static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text, view);
        if (view.getParent() instanceof ListView) {
            ListView list = (ListView) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, position);
        } else {
            view.performClick();
        }
        Host.settle();
    }

    /** Logs in, opens the member tile, searches the keyword and opens the first member found. */
    private static MemBerDetailActivity openMember(String phone, String keyword) {
        HomePageActivity home = login(phone);
        Host.click(home, R.id.main_tab_order);
        MemBerListActivity list = open(home, R.id.lv_huiyuan_layout);
        MemBerSearchActivity search = open(list, R.id.member_search_text);
        Host.type(search, R.id.et_member_search, keyword);
        Host.pass(1000);
        tapRow((ListView) search.findViewById(R.id.lv_membersearch_list), 0);
        return (MemBerDetailActivity) Host.follow();
    }

    /** The app opened none of its screens since the last clear (a system prompt aside). */
    private static void assertNoScreenOpened(Activity activity) {
        Intent next = Shadows.shadowOf(activity.getApplication()).peekNextStartedActivity();
        assertTrue(String.valueOf(next), next == null || next.getComponent() == null);
    }

    /** The apps tab's icon for a service the merchant uses (the tab's list comes from its own area). */
    private static Activity openApp(HomePageActivity home, String alias) {
        Host.click(home, R.id.main_tab_apply);
        ApplyListBean.DataBean.ApplyBean app = new ApplyListBean.DataBean.ApplyBean();
        ApplyListBean.DataBean.ApplyBean.OpenServerBean server = new ApplyListBean.DataBean.ApplyBean.OpenServerBean();
        server.setAlias(alias);
        app.setOpenServer(server);
        ApplyListBean.DataBean.ApplyBean.COpenServerBean use = new ApplyListBean.DataBean.ApplyBean.COpenServerBean();
        use.setStatus("using");
        app.setCOpenServer(use);
        ((ApplyFragment) Host.shownFragment(home)).applyToActivity(app);
        return Host.follow();
    }

    /** The text a QR code image shows, read back with zxing. */
    static String qrText(ImageView image) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** The width of the picture an image view shows once its loader has delivered it (240: a code). */
    private static int shownPictureWidth(ImageView image) {
        for (int i = 0; i < 20 && image.getDrawable().getIntrinsicWidth() != 240; i++) {
            Host.pass(200);
        }
        return image.getDrawable().getIntrinsicWidth();
    }

    /** Row views of a recycler list, bound as the list would bind them. */
    private static View recyclerRow(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Clicks the view of the activity that shows this text (a button the layout gives no id). */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openByText(Activity from, String text) {
        View view = withText(from.getWindow().getDecorView(), text);
        assertNotNull("no " + text, view);
        view.performClick();
        Host.settle();
        return (T) Host.follow();
    }

    private static JSONObject member(String id) {
        for (Object row : Host.backend().rows("members")) {
            if (id.equals(((JSONObject) row).getString("id"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /** Member tile -> list -> typed search -> profile with spending, top dishes and remarks. */
    @Test
    public void findAMemberAndViewTheProfile() {
        HomePageActivity home = login(CLERK);
        Host.click(home, R.id.main_tab_order);
        MemBerListActivity list = open(home, R.id.lv_huiyuan_layout);
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_ll).getVisibility());

        MemBerSearchActivity search = open(list, R.id.member_search_text);
        Host.type(search, R.id.et_member_search, "张");
        Host.pass(1000);
        ListView found = (ListView) search.findViewById(R.id.lv_membersearch_list);
        assertEquals(2, found.getAdapter().getCount());
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("张小梅", text(row, R.id.tv_member_name));
        assertEquals("880015001", text(row, R.id.tv_member_phone));
        assertEquals("-166.00", text(row, R.id.tv_member_lastcost));

        tapRow(found, 0);
        MemBerDetailActivity detail = (MemBerDetailActivity) Host.follow();
        assertEquals("张小梅", text(detail, R.id.tv_member_name));
        assertEquals("13800015011", text(detail, R.id.tv_member_phone));
        assertEquals("200.00", text(detail, R.id.tv_member_balance));
        assertEquals("880015001", text(detail, R.id.tv_member_cardno));
        assertEquals("120", text(detail, R.id.tv_member_integral));

        // remarks (tab 0) and spending (tab 1) load at once, top dishes when its tab is shown
        ViewPager pager = (ViewPager) detail.findViewById(R.id.member_viewpager);
        ListView marks = (ListView) pager.findViewById(R.id.lv_member_mark);
        assertEquals("不吃辣，喜欢靠窗的位子", text(marks.getAdapter().getView(0, null, marks), R.id.tv_mark_content));
        ListView bills = (ListView) pager.findViewById(R.id.lv_member_expense);
        assertEquals(3, bills.getAdapter().getCount()); // header and two bills
        assertTrue(text(detail, R.id.tv_expsense_header).contains("284"));
        pager.setCurrentItem(2);
        Host.settle();
        ListView top = (ListView) pager.findViewById(R.id.lv_member_topexpense);
        View first = top.getAdapter().getView(1, null, top);
        assertEquals("白切鸡", text(first, R.id.tv_topexpense_name));

        // a new remark is kept and listed first
        pager.setCurrentItem(0);
        Host.click(detail, R.id.bt_member_mark);
        AlertDialog dialog = (AlertDialog) Host.shownDialog(R.id.dialog_edittext);
        ((TextView) dialog.findViewById(R.id.dialog_edittext)).setText("生日在五月");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals("备注添加成功", Host.lastToast());
        assertEquals("生日在五月", text(marks.getAdapter().getView(0, null, marks), R.id.tv_mark_content));
    }

    /** The search history, a scanned member code, and the member privileges of the staff role. */
    @Test
    public void memberSearchHistoryScanAndPrivileges() {
        HomePageActivity home = login(CLERK);
        Host.click(home, R.id.main_tab_order);
        MemBerListActivity list = open(home, R.id.lv_huiyuan_layout);
        MemBerSearchActivity search = open(list, R.id.member_search_text);
        Host.type(search, R.id.et_member_search, "大伟");
        Host.pass(1000);
        search.finish();
        giveResult(list, search);
        // the term is in the history: tapping it searches again
        assertEquals(View.VISIBLE, list.findViewById(R.id.last_search).getVisibility());
        ListView history = (ListView) list.findViewById(R.id.lv_localsearch_list);
        assertEquals("大伟", text(history.getAdapter().getView(0, null, history), R.id.tv_search_member));
        tapRow(history, 0);
        MemBerSearchActivity again = (MemBerSearchActivity) Host.follow();
        ListView found = (ListView) again.findViewById(R.id.lv_membersearch_list);
        assertEquals("张大伟", text(found.getAdapter().getView(0, null, found), R.id.tv_member_name));

        // a scanned member code searches by its card number
        CaptureActivity scan = open(list, R.id.member_search_scan);
        scan.handleDecode("http://qr.example/member?sid=880015001");
        Host.settle();
        giveResult(list, scan);
        MemBerSearchActivity scanned = (MemBerSearchActivity) Host.follow();
        assertEquals("880015001", text(scanned, R.id.et_member_search));
        found = (ListView) scanned.findViewById(R.id.lv_membersearch_list);
        assertEquals("张小梅", text(found.getAdapter().getView(0, null, found), R.id.tv_member_name));

        // clearing the history empties the list
        list.findViewById(R.id.clear).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_ll).getVisibility());
        assertEquals(0, history.getAdapter().getCount() - 1);

        // a waiter's role lacks the member privilege: the tile refuses; a member code scanned on
        // the home screen still shows the profile, but recharging is refused
        home = login(WAITER);
        Host.click(home, R.id.main_tab_order);
        Shadows.shadowOf(home.getApplication()).clearNextStartedActivities();
        Host.click(home, R.id.lv_huiyuan_layout);
        assertEquals("请开通会员功能", Host.lastToast());
        assertNoScreenOpened(home);
        Host.shownFragment(home).getView().findViewById(R.id.iv_titlebar_right).performClick();
        CaptureActivity homeScan = (CaptureActivity) Host.follow();
        homeScan.handleDecode("http://qr.example/member?sid=880015002");
        Host.settle();
        giveResult(home, homeScan);
        MemBerDetailActivity detail = (MemBerDetailActivity) Host.follow();
        assertEquals("张大伟", text(detail, R.id.tv_member_name));
        assertEquals("35.50", text(detail, R.id.tv_member_balance));
        Host.click(detail, R.id.tv_member_recharge);
        assertEquals(home.getString(R.string.no_permission), Host.lastToast());
        assertNoScreenOpened(home);
    }

    /** Recharge by a custom payment type: the balance grows by the amount. */
    @Test
    public void rechargeAMemberByACustomPaymentType() {
        MemBerDetailActivity detail = openMember(CLERK, "张小梅");
        MemberRechargeActivity recharge = open(detail, R.id.tv_member_recharge);
        assertEquals("张小梅(￥200.00)", text(recharge, R.id.tv_member_remaining));
        // an amount that is no number is refused like an empty one
        Host.type(recharge, R.id.et_member_money, ".");
        Host.click(recharge, R.id.tv_byothers);
        assertEquals(recharge.getString(R.string.charge_money_empty), Host.lastToast());
        Host.type(recharge, R.id.et_member_money, "100");
        Host.click(recharge, R.id.tv_byothers);
        // 现金 and the custom types that may recharge; WeChat, Alipay and bank cards have their own buttons
        assertNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "团购券"));
        clickInDialog("储值礼券");
        clickInDialog("确定");
        MemberRechargeOkActivity ok = (MemberRechargeOkActivity) Host.follow();
        assertEquals("张小梅", text(ok, R.id.tv_member_account));
        assertEquals("100.0", text(ok, R.id.tv_member_paymoney));
        assertEquals("300.0", text(ok, R.id.tv_member_remain));
        assertEquals("自定义", text(ok, R.id.tv_member_paytype));
        assertEquals(0, new BigDecimal("300.00").compareTo(member("15001").getBigDecimal("balance")));
    }

    /** A WeChat recharge shows the guest a code and stays unpaid until the guest pays. */
    @Test
    public void rechargeByWeChatWaitsForTheGuestToPay() {
        MemBerDetailActivity detail = openMember(CLERK, "张小梅");
        MemberRechargeActivity recharge = open(detail, R.id.tv_member_recharge);
        Host.click(recharge, R.id.tv_byweixin);
        assertEquals(recharge.getString(R.string.charge_money_empty), Host.lastToast());

        Host.type(recharge, R.id.et_member_money, "50");
        Host.click(recharge, R.id.tv_byweixin);
        Dialog code = Host.shownDialog(R.id.img_ecode);
        assertEquals("50", ((TextView) code.findViewById(R.id.tv_weixin_monetary)).getText().toString());
        assertNotNull(((android.widget.ImageView) code.findViewById(R.id.img_ecode)).getDrawable());
        Host.pass(4000);
        JSONObject payment = (JSONObject) Host.backend().rows("payments").get(0);
        assertEquals("wxpay", payment.getString("way"));
        assertEquals(false, payment.getBooleanValue("paid"));
        assertTrue(code.isShowing());
        assertNoScreenOpened(recharge);
        assertEquals(0, new BigDecimal("200.00").compareTo(member("15001").getBigDecimal("balance")));

        // the guest pays: the next query finds it and the recharge goes through
        payment.put("paid", true);
        Host.pass(2000);
        MemberRechargeOkActivity ok = (MemberRechargeOkActivity) Host.follow();
        assertEquals("微信", text(ok, R.id.tv_member_paytype));
        assertEquals("250.0", text(ok, R.id.tv_member_remain));
        assertEquals(0, new BigDecimal("250.00").compareTo(member("15001").getBigDecimal("balance")));
    }

    /** Apps tab -> marketing: the vouchers, one shown as a QR code to a guest, and its detail. */
    @Test
    public void browseVouchersAndShowOneToAGuest() throws Exception {
        MarketMainActivity market = (MarketMainActivity) openApp(login(CLERK), "open_marketing");
        ListView list = (ListView) market.findViewById(R.id.lv_market_list);
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("新客立减", text(row, R.id.tv_market_title));
        assertEquals("活动时间:2024-01-01-2030-12-31", text(row, R.id.tv_market_time));
        assertEquals("12", text(row, R.id.tv_market_huo));

        row.findViewById(R.id.img_market).performClick();
        Host.settle();
        Dialog shown = Host.shownDialog(R.id.tv_vounche_discount);
        assertEquals("抵10", ((TextView) shown.findViewById(R.id.tv_vounche_discount)).getText().toString());
        assertEquals("http://qr.example/voucher/receive?master_id=1001&voucher_id=15001",
                qrText((ImageView) shown.findViewById(R.id.market_qrcode)));
        shown.findViewById(R.id.iv_market_cancel).performClick();
        Host.settle();

        tapRow(list, 1);
        MarketVoucherDetail detail = (MarketVoucherDetail) Host.follow();
        assertEquals("会员日折扣", text(detail, R.id.tv_vounche_title2));
        assertEquals("8.5折", text(detail, R.id.tv_vounche_discount));
        assertEquals("折扣券", text(detail, R.id.tv_vounche_name));
        assertEquals("2024-01-01~2030-12-31", text(detail, R.id.tv_valid_time));
        assertEquals("http://qr.example/voucher/receive?master_id=1001&voucher_id=15002",
                qrText((ImageView) detail.findViewById(R.id.market_qrcode)));

        // a pull to refresh while the server can't be reached: the spinner stops and says so
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) market.findViewById(R.id.swipe_refresh_widget);
        String server = System.getProperty("haowawang.server");
        System.setProperty("haowawang.server", "http://127.0.0.1:1");
        try {
            refresh.setRefreshing(true);
            market.onRefresh();
            Host.settle();
        } finally {
            System.setProperty("haowawang.server", server);
        }
        assertFalse(refresh.isRefreshing());
        assertEquals(market.getString(R.string.refresh_failed), Host.lastToast());

        // with a second page, a pull to refresh while that page loads shows the first page once
        for (int i = 1; i <= 4; i++) {
            JSONObject more = (JSONObject) Host.backend().rows("vouchers").getJSONObject(0).clone();
            more.put("id", "1510" + i);
            Host.backend().rows("vouchers").add(more);
        }
        // a pull to refresh starts at the top of the list; the end of the list loads the next page
        list.setSelection(0);
        Host.settle();
        refresh.setRefreshing(true);
        market.onRefresh();
        Host.settle();
        assertEquals(5, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        market.onScroll(list, 5, 1, 6);
        refresh.setRefreshing(true);
        market.onRefresh();
        Host.settle();
        assertEquals(5, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        assertFalse(refresh.isRefreshing());
        // and the end of the list reached while a refresh is pending waits for it
        refresh.setRefreshing(true);
        market.onRefresh();
        market.onScroll(list, 5, 1, 6);
        Host.settle();
        assertEquals(5, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

        // a store without WeChat cards has no vouchers: the server's reason is shown
        market = (MarketMainActivity) openApp(login("13800000002"), "open_marketing");
        assertEquals("你的门店尚未开通微信卡券，请开通后再试", Host.lastToast());
        assertEquals(0, ((HeaderViewListAdapter) ((ListView) market.findViewById(R.id.lv_market_list))
                .getAdapter()).getWrappedAdapter().getCount());
    }

    /** My reward code and card code, and what each brought in. */
    @Test
    public void showMyRewardAndCardCodesAndWhatTheyEarned() throws Exception {
        MarketMainActivity market = (MarketMainActivity) openApp(login(CLERK), "open_marketing");
        MarketQRCodeActivity reward = open(market, R.id.reward_layout);
        assertEquals("陈晓的打赏码", text(reward, R.id.market_qrcode_title));
        assertEquals(View.VISIBLE, reward.findViewById(R.id.market_qrcode_liner1).getVisibility());
        String ticket = PreferenceUtils.getPrefString(reward, "1001_151_0", "");
        assertTrue(ticket, ticket.endsWith("/cgi-bin/showqrcode?ticket="
                + URLEncoder.encode("http://qr.example/staff/reward?master_id=1001&worker_num=151", "UTF-8")));
        assertEquals(240, shownPictureWidth((ImageView) reward.findViewById(R.id.market_qrcode)));
        MarketDetailActivity rewards = open(reward, R.id.market_detail);
        assertEquals("7.5", text(rewards, R.id.top_detail_text2));
        RecyclerView rows = ((PullToRefreshRecyclerView) rewards.findViewById(R.id.market_detail_list)).getRecyclerView();
        assertEquals(2, rows.getAdapter().getItemCount());
        View newest = recyclerRow(rows, 0);
        assertEquals("小雨", text(newest, R.id.tv_reward_name));
        assertEquals("上菜很快", text(newest, R.id.tv_reward_content));
        assertEquals("+2.50", text(newest, R.id.tv_reward_price));

        MarketQRCodeActivity card = open(market, R.id.card_layout);
        assertEquals("陈晓的办卡推广码", text(card, R.id.market_qrcode_title));
        assertTrue(PreferenceUtils.getPrefString(card, "1001_151_1", "").endsWith(
                URLEncoder.encode("http://qr.example/staff/card?master_id=1001&worker_num=151", "UTF-8")));
        assertEquals(240, shownPictureWidth((ImageView) card.findViewById(R.id.market_qrcode)));

        MarketDetailActivity cards = open(card, R.id.market_detail);
        assertEquals("2", text(cards, R.id.top_detail_text2));
        rows = ((PullToRefreshRecyclerView) cards.findViewById(R.id.market_detail_list)).getRecyclerView();
        View first = recyclerRow(rows, 0);
        assertEquals("大伟", text(first, R.id.tv_card_name));
        assertEquals("880015002 张大伟", text(first, R.id.tv_card_number));
        assertEquals("￥118.00", text(recyclerRow(rows, 1), R.id.tv_card_price));
    }

    /** The reward code needs the new WeChat restaurant, the card code the store's WeChat cards. */
    @Test
    public void codesAStoreHasNotOpenedAreRefused() {
        HomePageActivity home = login(WAITER);
        MarketQRCodeActivity reward = open(openApp(home, "open_marketing"), R.id.reward_layout);
        assertEquals("你的门店尚未开通新版微信餐厅\n请开通后再试!", text(reward, R.id.market_qrcode_text2));
        assertEquals(View.GONE, reward.findViewById(R.id.market_qrcode_liner1).getVisibility());
        assertEquals(View.GONE, reward.findViewById(R.id.market_detail).getVisibility());

        MemBerListActivity list = (MemBerListActivity) openApp(login("13800000002"), "open_member");
        MarketQRCodeActivity card = open(list, R.id.recommend_card);
        assertEquals("你的门店尚未开通微信卡券，请开通后再试", Host.lastToast());
        assertEquals(View.VISIBLE, card.findViewById(R.id.market_qrcode_liner4).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.market_qrcode_liner1).getVisibility());
        assertEquals("", PreferenceUtils.getPrefString(card, "1002_001_1", ""));
    }

    /** Mine -> recruit partners -> recommend: the recommender's phone is checked by SMS first. */
    @Test
    public void recommendANewMerchant() {
        HomePageActivity home = login(CLERK);
        Host.click(home, R.id.main_tab_mine);
        NewRdRewardActivity reward = open(home, R.id.tuiguang);
        NewSubmitRdActivity submit = openByText(reward, reward.getString(R.string.onclick_clickToRecommend));
        assertEquals("陈晓", text(submit, R.id.submit_name));
        assertEquals(CLERK, text(submit, R.id.submit_phone));
        Host.type(submit, R.id.submit_merchant, "川味小馆");
        Host.type(submit, R.id.submit_principal, "何老板");
        Host.type(submit, R.id.submit_principal_phone, "13800015021");
        Host.type(submit, R.id.submit_principal_address, "广州天河北路9号");
        Host.click(submit, R.id.tv_sure_submit);
        assertEquals("请输入验证码", Host.lastToast());

        Host.click(submit, R.id.submit_send_code);
        assertEquals("验证码已发送至" + CLERK, Host.lastToast());
        Host.type(submit, R.id.submit_code, Host.backend().smsCode(CLERK));
        Host.click(submit, R.id.tv_sure_submit);
        assertEquals("推荐成功", Host.lastToast());
        assertEquals(View.VISIBLE, submit.findViewById(R.id.ll_recommend_record).getVisibility());
        assertEquals("1", text(submit, R.id.recommend_people_num));
        ListView records = (ListView) submit.findViewById(R.id.lv_recommend_list);
        View row = records.getAdapter().getView(0, null, records);
        assertEquals("川味小馆", text(row, R.id.tv_recommend_name));
        assertEquals("13800015021", text(row, R.id.tv_recommend_phone));
        JSONObject saved = (JSONObject) Host.backend().rows("recommends").get(0);
        assertEquals("何老板", saved.getString("m_person"));
        assertEquals("151", saved.getString("worker_num"));
    }

    /** A wrong code, a missing field, a merchant recommended before; a verified phone needs no code. */
    @Test
    public void recommendingChecksCodeFieldsAndRepeats() {
        HomePageActivity home = login(CLERK);
        Host.click(home, R.id.main_tab_mine);
        NewSubmitRdActivity submit = openByText(open(home, R.id.tuiguang), home.getString(R.string.onclick_clickToRecommend));
        Host.type(submit, R.id.submit_merchant, "川味小馆");
        Host.type(submit, R.id.submit_principal, "何老板");
        Host.type(submit, R.id.submit_principal_phone, "13800015021");
        Host.click(submit, R.id.tv_sure_submit);
        assertEquals("请输入负责人地址", Host.lastToast());
        Host.type(submit, R.id.submit_principal_address, "广州天河北路9号");
        Host.click(submit, R.id.submit_send_code);
        Host.type(submit, R.id.submit_code, "000000".equals(Host.backend().smsCode(CLERK)) ? "111111" : "000000");
        Host.click(submit, R.id.tv_sure_submit);
        assertEquals("验证码错误或已失效", Host.lastToast());
        assertTrue(Host.backend().rows("recommends").isEmpty());

        // the 服务员 has a verified phone: no code; a merchant phone already known is refused
        home = login(WAITER);
        Host.click(home, R.id.main_tab_mine);
        submit = openByText(open(home, R.id.tuiguang), home.getString(R.string.onclick_clickToRecommend));
        assertEquals(View.GONE, submit.findViewById(R.id.submit_code).getVisibility());
        Host.type(submit, R.id.submit_merchant, "悦来饭庄");
        Host.type(submit, R.id.submit_principal, "王老板");
        Host.type(submit, R.id.submit_principal_phone, "02088880001");
        Host.type(submit, R.id.submit_principal_address, "天河路1号");
        Host.click(submit, R.id.tv_sure_submit);
        assertEquals("负责人手机号格式不正确", Host.lastToast());
        Host.type(submit, R.id.submit_principal_phone, "13800015022");
        Host.click(submit, R.id.tv_sure_submit);
        assertEquals("推荐成功", Host.lastToast());
        Host.type(submit, R.id.submit_merchant, "悦来饭庄二店");
        Host.type(submit, R.id.submit_principal, "王老板");
        Host.type(submit, R.id.submit_principal_phone, "13800015022");
        Host.type(submit, R.id.submit_principal_address, "天河路2号");
        Host.click(submit, R.id.tv_sure_submit);
        assertEquals("该商家已被推荐", Host.lastToast());
        assertEquals(1, Host.backend().rows("recommends").size());
    }

    /** Mine -> red packet: grab the merchant's share, see it in the records, share to WeChat. */
    @Test
    public void grabTheMerchantRedPacket() {
        HomePageActivity home = login(CLERK);
        Host.click(home, R.id.main_tab_mine);
        RedPacketActivity packet = open(home, R.id.rv_redpacket);
        assertTrue(packet.findViewById(R.id.red_packect_btn).isClickable());
        Host.click(packet, R.id.red_packect_btn);
        assertEquals("50.00", text(packet, R.id.red_packect_money));
        assertEquals(View.VISIBLE, packet.findViewById(R.id.red_packect_money_layout).getVisibility());
        JSONObject take = (JSONObject) Host.backend().rows("red_packet_takes").get(0);
        assertEquals("1001", take.getString("master_id"));
        assertEquals("151", take.getString("work_num"));

        RedPacketRecordList records = open(packet, R.id.red_packet_listimg);
        ListView list = (ListView) records.findViewById(R.id.lv_redpacket_list);
        assertEquals("￥50.00", text(list.getAdapter().getView(0, null, list), R.id.red_packet_rdmoney));

        // sharing hands the picture to the WeChat SDK's sendReq; with no WeChat on the device it stops there
        ShadowLog.clear();
        Host.click(packet, R.id.red_packect_share);
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            sent |= item.msg.startsWith("sendReq");
        }
        assertTrue(sent);
        assertTrue(!packet.isFinishing());
    }

    /** One share per store: a store that took it sees its amount, and none is left once all are taken. */
    @Test
    public void redPacketSharesRunOut() {
        HomePageActivity home = login(CLERK);
        Host.click(home, R.id.main_tab_mine);
        Host.click(open(home, R.id.rv_redpacket), R.id.red_packect_btn);
        RedPacketActivity again = open(home, R.id.rv_redpacket);
        assertEquals("50.00", text(again, R.id.red_packect_money));
        assertEquals("你的门店已经领过这个红包了", text(again, R.id.red_packect_tip2));
        assertEquals(View.GONE, again.findViewById(R.id.red_packect_btn).getVisibility());

        home = login("13800000002");
        Host.click(home, R.id.main_tab_order);
        Host.click(open(home, R.id.red_packect_img), R.id.red_packect_btn);
        assertEquals(2, Host.backend().rows("red_packet_takes").size());

        home = login("13800000003");
        Host.click(home, R.id.main_tab_mine);
        RedPacketActivity late = open(home, R.id.rv_redpacket);
        assertEquals("红包已被抢完", text(late, R.id.red_packect_tip1));
        assertEquals(late.getString(R.string.red_packet_tip2), text(late, R.id.red_packect_tip2));
        assertTrue(!late.findViewById(R.id.red_packect_btn).isClickable());
    }

    /** The IM "rank.msg" message opens the staff ranking: staff by the member cards they brought in. */
    @Test
    public void rankMessageOpensTheStaffRanking() {
        HomePageActivity home = login(CLERK);
        // the IM accounts the back end opened: the staff member's and the ranking's sender
        IMCloud.registerUser(CLERK, "陈晓", "");
        IMCloud.registerUser("rank_notice", "员工排行", "");
        String content = "{\"action\":\"rank.msg\",\"body\":{\"desc\":\"本周员工排行已出炉\"},\"created\":1717300000}";
        JSONObject data = new JSONObject();
        data.put("content", content);
        IMCloud.sendCustom("rank_notice", TIMConversationType.C2C, CLERK, data.toJSONString().getBytes(), "员工排行");
        Host.settle();
        ListView conversations = (ListView) Host.shownFragment(home).getView().findViewById(R.id.list);
        tapRow(conversations, 0);
        ChatActivity chat = (ChatActivity) Host.follow();
        ListView messages = (ListView) chat.findViewById(R.id.chat_list);
        View message = messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
        View rank = withText(message, "本周员工排行已出炉");
        assertNotNull(rank);
        while (!rank.hasOnClickListeners()) {
            rank = (View) rank.getParent();
        }
        rank.performClick();
        TopMainActivity top = (TopMainActivity) Host.follow();
        ListView list = (ListView) top.findViewById(R.id.lv_top_list);
        int staff = 0;
        for (Object row : Host.backend().rows("staff")) {
            staff += "1001".equals(((JSONObject) row).getString("master_id")) ? 1 : 0;
        }
        assertEquals(staff, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(first, R.id.top_num));
        assertEquals("陈晓", text(first, R.id.top_name));
        assertEquals("2份", text(first, R.id.top_order));
        assertEquals("周敏", text(list.getAdapter().getView(1, null, list), R.id.top_name));
        assertEquals("未上榜", text(list.getAdapter().getView(staff - 1, null, list), R.id.top_num));
    }
}
