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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.activity.home.OaActivity;
import com.bellator.haowawang.activity.home.setting.ManageActivity;
import com.bellator.haowawang.activity.home.el_men.ElMenActivity;
import com.bellator.haowawang.activity.home.snack.SnackMineActivity;
import com.bellator.haowawang.activity.home.snack.SnackCheckOutActivity;
import com.bellator.haowawang.activity.home.snack.SnackOrderGetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Fast-food ordering (the menu a page at a time, hanging an order under a seat number
 * and picking it up, serial numbers, a table's QR code) and its checkout (cash, member card,
 * custom payment types, the discounts in turn, guest payments); then the rules they rest on.
 * The old mine page has no entry in the app (README): its test starts it itself.
 */
@RunWith(RobolectricTestRunner.class)
public class FastFoodJobsTest {

    /** The fast-food shop's manager (merchant 1002, seat numbers given out automatically). */
    static final String PHONE = "13800000002";

    @Before
    public void setUp() {
        Host.backend().reset();
    }

    /** Logs in as the fast-food shop and shows the order tab. */
    static HomePageActivity home() {
        HomePageActivity home = AccountJobsTest.login(PHONE);
        Host.click(home, R.id.main_tab_order);
        return home;
    }

    /** The menu, opened with the order tab's ordering tile. */
    static ElMenActivity menu(HomePageActivity home) {
        Host.click(home, R.id.snack_open);
        return (ElMenActivity) Host.follow();
    }

    /** Adds one of a dish from a category of the menu. */
    static void add(Activity menu, String category, String dish) {
        category(menu, category);
        TablesJobsTest.rowWith(dishes(menu), dish).findViewById(R.id.img_goods_add).performClick();
        Host.settle();
    }

    static void category(Activity menu, String category) {
        TablesJobsTest.rowWith((ListView) menu.findViewById(R.id.lv_goods_type), category).findViewById(R.id.fl_goods_type).performClick();
        Host.settle();
    }

    static ListView dishes(Activity menu) {
        return (ListView) menu.findViewById(R.id.list_goods_content);
    }

    /** In the seat picker the menu shows, taps a seat number and confirms. */
    static void pickSeat(Activity menu, String seat) {
        View decor = menu.getWindow().getDecorView();
        TablesJobsTest.tapItem((AbsListView) decor.findViewById(R.id.pop_grid_seat), seat);
        Host.tap(decor, "确定");
    }

    /** From the menu, checkout (结账) under a seat number: the checkout screen. */
    static SnackCheckOutActivity checkout(Activity menu, String seat) {
        Host.click(menu, R.id.tv_submit_order);
        pickSeat(menu, seat);
        return (SnackCheckOutActivity) Host.follow();
    }

    /** The newest fast-food order on the stand-in, or null. */
    static JSONObject lastOrder() {
        JSONObject last = null;
        JSONArray orders = Host.backend().rows("orders");
        for (int i = 0; i < orders.size(); i++) {
            last = "snack".equals(orders.getJSONObject(i).getString("kind")) ? orders.getJSONObject(i) : last;
        }
        return last;
    }

    /** The payments of an order on the stand-in, each as "way amount paid". */
    static String payments(JSONObject order) {
        StringBuilder s = new StringBuilder();
        JSONArray rows = Host.backend().rows("payments");
        for (int i = 0; i < rows.size(); i++) {
            JSONObject p = rows.getJSONObject(i);
            if (order.getString("id").equals(p.getString("order_id"))) {
                s.append(s.length() == 0 ? "" : ", ").append(p.getString("way")).append(' ')
                        .append(p.getBigDecimal("amount").stripTrailingZeros().toPlainString()).append(p.getBooleanValue("paid") ? " paid" : " unpaid");
            }
        }
        return s.toString();
    }

    /** The "other" payment dialog: types each amount into the row of its payment type, then confirms. */
    static void payOther(SnackCheckOutActivity pay, String... typeAmount) {
        Host.click(pay, R.id.rv_byother);
        Dialog dialog = Host.shownDialog(R.id.tv_pay_sure);
        for (int i = 0; i < typeAmount.length; i += 2) {
            View row = TablesJobsTest.rowOf(dialog.getWindow().getDecorView(), typeAmount[i], R.id.et_paytype_price);
            ((EditText) row.findViewById(R.id.et_paytype_price)).setText(typeAmount[i + 1]);
        }
        dialog.findViewById(R.id.tv_pay_sure).performClick();
        Host.settle();
    }

    /** Types into the input dialog shown last and confirms it. */
    static void input(String text) {
        AlertDialog dialog = (AlertDialog) Host.shownDialog(R.id.dialog_edittext);
        ((TextView) dialog.findViewById(R.id.dialog_edittext)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    /** A footer row of the checkout screen that pops up a list (member, voucher...), and an item of it. */
    static void popPick(SnackCheckOutActivity pay, int row, String item) {
        pay.findViewById(row).performClick();
        Host.settle();
        TablesJobsTest.tapItem((AbsListView) Host.shownDialog(R.id.pop_list).findViewById(R.id.pop_list), item);
    }

    static String text(Activity activity, int id) {
        return TablesJobsTest.text(activity, id);
    }

    // ---------------------------------------------------------------- fast-food ordering

    /** Order tab -> ordering: dishes hung under seat 3, picked up, more ordered, then to checkout. */
    @Test
    public void orderHangUnderASeatAndPickUp() {
        ElMenActivity menu = menu(home());
        add(menu, "主食", "卤肉饭");
        add(menu, "主食", "卤肉饭");
        add(menu, "饮品", "可乐");
        assertEquals("￥37.0", text(menu, R.id.tv_elmen_prices));
        assertEquals("3", text(menu, R.id.tv_elmen_num));

        // hanging it: the picker lists the shop's seat numbers; the order stays on the till
        Host.click(menu, R.id.fast_btn_layout);
        assertEquals(6, ((AbsListView) menu.getWindow().getDecorView().findViewById(R.id.pop_grid_seat)).getAdapter().getCount());
        pickSeat(menu, "3");
        assertEquals("挂单成功", Host.lastToast());
        assertEquals("￥0.0", text(menu, R.id.tv_elmen_prices));
        assertEquals("取单", text(menu, R.id.fast_order_oper));
        assertEquals("(1)", text(menu, R.id.fast_order_num));
        assertNull(lastOrder());

        // picking it up to order more
        Host.click(menu, R.id.fast_btn_layout);
        SnackOrderGetActivity get = (SnackOrderGetActivity) Host.follow();
        assertEquals("共计1单", text(get, R.id.order_put_num));
        ListView hung = (ListView) get.findViewById(R.id.order_put_list);
        assertEquals("3", TablesJobsTest.text(TablesJobsTest.rowWith(hung, "座号3"), R.id.orderpt_dish_num));
        assertEquals(View.GONE, get.findViewById(R.id.ll_orderget_way).getVisibility());
        TablesJobsTest.tapItem(hung, "座号3");
        Host.click(get, R.id.tv_add);
        Host.deliverResult(menu, get);
        assertEquals("座号3", text(menu, R.id.login_title));
        assertEquals("￥37.0", text(menu, R.id.tv_elmen_prices));
        add(menu, "小吃", "薯条");

        // checkout puts the order on the stand-in under its seat
        Host.click(menu, R.id.tv_submit_order);
        assertEquals("3", ((TextView) menu.getWindow().getDecorView().findViewById(R.id.edit_seat_num)).getText().toString());
        pickSeat(menu, "3");
        SnackCheckOutActivity pay = (SnackCheckOutActivity) Host.follow();
        assertEquals("座号3", text(pay, R.id.order_put_name));
        assertEquals("应收:￥46.5", text(pay, R.id.order_check_money));
        JSONObject order = lastOrder();
        assertEquals("14013", order.getString("snack_seat_id"));
        assertEquals("open", order.getString("state"));
        assertEquals(46.5, order.getDoubleValue("total"), 0.001);
        assertEquals(3, order.getJSONArray("dishes").size());
        assertEquals(2, order.getJSONArray("dishes").getJSONObject(0).getIntValue("qty"));
    }

    /** Deleting a hung order asks first; the others stay. */
    @Test
    public void deletingAHungOrderAsksFirst() {
        ElMenActivity menu = menu(home());
        for (String seat : new String[]{"1", "2"}) {
            add(menu, "主食", "鸡腿饭");
            Host.click(menu, R.id.fast_btn_layout);
            pickSeat(menu, seat);
        }
        assertEquals("(2)", text(menu, R.id.fast_order_num));
        Host.click(menu, R.id.fast_btn_layout);
        SnackOrderGetActivity get = (SnackOrderGetActivity) Host.follow();
        ListView hung = (ListView) get.findViewById(R.id.order_put_list);
        TablesJobsTest.tapItem(hung, "座号1");
        Host.click(get, R.id.tv_invalid);
        Dialog ask = Host.shownDialog(R.id.tv_sure);
        assertEquals("你确定删除座号1吗?", TablesJobsTest.text(ask.getWindow().getDecorView(), R.id.tv_toast_msg));
        ask.findViewById(R.id.tv_sure).performClick();
        Host.settle();
        assertEquals("共计1单", text(get, R.id.order_put_num));
        assertNotNull(TablesJobsTest.rowWith(hung, "座号2"));
        assertEquals(View.GONE, get.findViewById(R.id.ll_orderget_way).getVisibility());
    }

    /** Each category shows its own dishes, ten at a time; the list's end loads the next ten. */
    @Test
    public void menuPagesEachCategoryTenDishesAtATime() {
        ElMenActivity menu = menu(home());
        assertNotNull(TablesJobsTest.rowWith(dishes(menu), "卤肉饭"));
        category(menu, "小吃");
        assertNotNull(TablesJobsTest.rowWith(dishes(menu), "薯条"));
        assertEquals(2 + 1, dishes(menu).getAdapter().getCount());

        category(menu, "饮品");
        ListView drinks = dishes(menu);
        assertEquals(10 + 1, drinks.getAdapter().getCount());
        int asked = Host.backend().server().log().size();
        drinks.setSelection(drinks.getAdapter().getCount() - 1);
        Host.settle();
        scroll(drinks);
        assertEquals(12 + 1, drinks.getAdapter().getCount());
        scroll(drinks);
        assertEquals("已经到底了", TablesJobsTest.text(drinks, R.id.tv_footer));
        assertEquals(12 + 1, drinks.getAdapter().getCount());

        // a category seen before comes back without asking again
        category(menu, "主食");
        assertNotNull(TablesJobsTest.rowWith(dishes(menu), "鸡腿饭"));
        assertEquals(asked + 1, Host.backend().server().log().size());
    }

    /** A finger drags the list a little and lets go. */
    static void scroll(ListView list) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 120, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - 120, 0));
        Host.settle();
    }

    /** A shop that numbers orders by hand: the number offered is one above today's highest. */
    @Test
    public void handNumberedOrdersCountUpFromTodaysHighest() {
        TablesJobsTest.row("merchants", "1002").put("is_auto_sn", "0");
        HomePageActivity home = home();
        assertEquals(View.GONE, home.findViewById(R.id.snack_scan).getVisibility());
        for (String expected : new String[]{"1", "2"}) {
            ElMenActivity menu = menu(home);
            add(menu, "主食", "鸡腿饭");
            Host.click(menu, R.id.tv_submit_order);
            PopupWindow numbers = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertEquals(expected, ((TextView) numbers.getContentView().findViewById(R.id.edit_seat_remark)).getText().toString());
            numbers.getContentView().findViewById(R.id.pop_ok).performClick();
            Host.settle();
            SnackCheckOutActivity pay = (SnackCheckOutActivity) Host.follow();
            assertEquals("牌号" + expected, text(pay, R.id.order_put_name));
            assertEquals(expected, lastOrder().getString("serial"));
            assertEquals("", lastOrder().getString("snack_seat_id"));
            payOther(pay, "现金", "18");
            assertEquals("paid", lastOrder().getString("state"));
        }
    }

    /** Scanning a table's code orders for that seat straight to checkout; other codes are refused. */
    @Test
    public void scannedTableCodeOrdersForItsSeat() {
        HomePageActivity home = home();
        Host.click(home, R.id.snack_scan);
        TablesJobsTest.scan("QR99999");
        assertEquals("请扫描正确的桌台二维码", Host.lastToast());

        Host.click(home, R.id.snack_scan);
        TablesJobsTest.scan("QR14014");
        ElMenActivity menu = (ElMenActivity) Host.follow();
        assertEquals("座号4", text(menu, R.id.login_title));
        add(menu, "小吃", "炸鸡翅");
        Host.click(menu, R.id.tv_submit_order);
        SnackCheckOutActivity pay = (SnackCheckOutActivity) Host.follow();
        assertEquals("座号4", text(pay, R.id.order_put_name));
        assertEquals("14014", lastOrder().getString("snack_seat_id"));
    }

    // ---------------------------------------------------------------- fast-food checkout

    /** Checkout -> other payments -> cash for the whole amount: paid, the screens close. */
    @Test
    public void checkoutByCash() {
        HomePageActivity home = home();
        ElMenActivity menu = menu(home);
        add(menu, "主食", "卤肉饭");
        add(menu, "饮品", "可乐");
        SnackCheckOutActivity pay = checkout(menu, "2");
        assertEquals("应收:￥21.0", text(pay, R.id.order_check_money));
        assertEquals(View.GONE, pay.findViewById(R.id.rv_cash_pay).getVisibility());

        payOther(pay, "现金", "21");
        assertEquals("支付成功", Host.lastToast());
        assertTrue(pay.isFinishing());
        assertTrue(menu.isFinishing());
        JSONObject order = lastOrder();
        assertEquals("paid", order.getString("state"));
        assertEquals("cash", order.getString("pay_way"));
        assertEquals(21.0, order.getDoubleValue("final_price"), 0.001);
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - order.getLongValue("check_time")) < 60);
        assertEquals("cash 21 paid", payments(order));

        // the order held for it on the till is gone
        assertEquals(View.GONE, menu(home).findViewById(R.id.fast_order_num).getVisibility());
    }

    /**
     * The member's rate shows at once; a card without enough on it is refused, the password is
     * checked, and the card pays the member price.
     */
    @Test
    public void memberCardPaysTheMemberPriceAfterItsPassword() {
        ElMenActivity menu = menu(home());
        for (int i = 0; i < 4; i++) {
            add(menu, "主食", "卤肉饭");
        }
        add(menu, "饮品", "可乐");
        SnackCheckOutActivity pay = checkout(menu, "1");

        popPick(pay, R.id.relative_member, "输入会员卡号");
        input("880014001");
        assertEquals("陈金卡", text(pay, R.id.tv_member_name));
        assertEquals("(￥50.0)", text(pay, R.id.tv_member_remain_money));
        assertEquals("-￥6.9", text(pay, R.id.tv_member_money));
        assertEquals("应收:￥62.1", text(pay, R.id.order_check_money));
        Host.click(pay, R.id.rv_member_pay);
        assertEquals("会员余额不足", Host.lastToast());
        assertNull(Host.shownDialog(R.id.dialog_edittext));

        popPick(pay, R.id.relative_member, "不使用会员");
        assertEquals("应收:￥69.0", text(pay, R.id.order_check_money));
        assertEquals(View.GONE, pay.findViewById(R.id.rv_member_pay).getVisibility());

        popPick(pay, R.id.relative_member, "输入会员卡号");
        input("880014002");
        Host.click(pay, R.id.rv_member_pay);
        input("654321");
        assertEquals("会员密码错误", Host.lastToast());
        assertEquals("open", lastOrder().getString("state"));
        Host.click(pay, R.id.rv_member_pay);
        input("123456");
        assertEquals("支付成功", Host.lastToast());
        JSONObject order = lastOrder();
        assertEquals("paid", order.getString("state"));
        assertEquals("14002", order.getString("member_id"));
        assertEquals(69.0, order.getDoubleValue("final_price"), 0.001);
        assertEquals(11.0, TablesJobsTest.row("members", "14002").getDoubleValue("balance"), 0.001);
        assertEquals(50.0, TablesJobsTest.row("members", "14001").getDoubleValue("balance"), 0.001);
    }

    /** A custom type pays alone or with cash; the amounts must add up to what is due. */
    @Test
    public void customTypesAloneOrWithCash() {
        HomePageActivity home = home();
        ElMenActivity menu = menu(home);
        add(menu, "主食", "卤肉饭");
        add(menu, "饮品", "可乐");
        SnackCheckOutActivity pay = checkout(menu, "5");
        payOther(pay, "现金", "25");
        assertEquals("输入金额不对，差额需为0", Host.lastToast());
        assertEquals("open", lastOrder().getString("state"));
        payOther(pay, "美团券", "21");
        assertEquals("支付成功", Host.lastToast());
        assertEquals("custom", lastOrder().getString("pay_way"));
        assertEquals("custom 21 paid", payments(lastOrder()));

        menu = menu(home);
        add(menu, "主食", "卤肉饭");
        add(menu, "饮品", "可乐");
        payOther(checkout(menu, "5"), "现金", "10", "饭卡", "11");
        assertEquals("paid", lastOrder().getString("state"));
        assertEquals("cash 10 paid, custom 11 paid", payments(lastOrder()));
        assertEquals("14002", Host.backend().rows("payments").getJSONObject(Host.backend().rows("payments").size() - 1).getString("custom_id"));
    }

    /** Member rate, discount code, privilege rate, cash coupons and wiping each come off what is left. */
    @Test
    public void discountsAreTakenOffInTurn() {
        ElMenActivity menu = menu(home());
        add(menu, "主食", "卤肉饭");
        add(menu, "主食", "卤肉饭");
        add(menu, "主食", "鸡腿饭");
        add(menu, "饮品", "可乐");
        SnackCheckOutActivity pay = checkout(menu, "6");
        assertEquals("应收:￥55.0", text(pay, R.id.order_check_money));

        popPick(pay, R.id.relative_member, "输入会员卡号");
        input("13800014001");
        assertEquals("应收:￥49.5", text(pay, R.id.order_check_money));

        // the staff role grants one of the shop's two privilege discounts
        pay.findViewById(R.id.relative_permission).performClick();
        Host.settle();
        ListView privileges = (ListView) Host.shownDialog(R.id.pop_list).findViewById(R.id.pop_list);
        assertEquals(2, privileges.getAdapter().getCount());
        TablesJobsTest.tapItem(privileges, "员工餐");
        assertEquals("-￥9.9", text(pay, R.id.tv_permission_discount));
        assertEquals("应收:￥39.6", text(pay, R.id.order_check_money));

        // the discount code comes off before the privilege's rate
        popPick(pay, R.id.relative_discount, "输入优惠券号");
        input("Q14001");
        assertEquals("优惠券(满30减8)", text(pay, R.id.tv_discount_title));
        assertEquals("应收:￥33.2", text(pay, R.id.order_check_money));

        pay.findViewById(R.id.relative_coupon).performClick();
        Host.settle();
        View coupon = TablesJobsTest.rowOf(Host.shownDialog(R.id.img_coupon_add).getWindow().getDecorView(), "5元代金券", R.id.img_coupon_add);
        coupon.findViewById(R.id.img_coupon_add).performClick();
        Host.settle();
        assertEquals("5元代金券x1", text(pay, R.id.tv_coupon_content));
        assertEquals("应收:￥28.2", text(pay, R.id.order_check_money));

        // wiping: the odd amounts offered, and no more than the role allows
        pay.findViewById(R.id.edt_moning_text).performClick();
        input(".");
        assertEquals("金额有误", Host.lastToast());
        assertEquals("应收:￥28.2", text(pay, R.id.order_check_money));
        pay.findViewById(R.id.edt_moning_text).performClick();
        input("6");
        assertEquals("抹零金额不能大于5", Host.lastToast());
        assertEquals("3.2", text(pay, R.id.btn_moning_default2));
        pay.findViewById(R.id.btn_moning_default2).performClick();
        Host.settle();
        assertEquals("应收:￥25.0", text(pay, R.id.order_check_money));

        payOther(pay, "现金", "25");
        JSONObject order = lastOrder();
        assertEquals("paid", order.getString("state"));
        assertEquals(55.0, order.getDoubleValue("total_price"), 0.001);
        assertEquals(25.0, order.getDoubleValue("final_price"), 0.001);
        assertTrue(TablesJobsTest.row("discount_codes", "14001").getBooleanValue("used"));
    }

    /**
     * On a POS terminal its card payment takes nothing; WeChat: the QR code waits while the guest
     * has not paid; once paid, the order is settled.
     */
    @Test
    public void guestPaymentsWaitUntilPaid() {
        org.robolectric.shadows.ShadowSystemProperties.override("gsm.version.baseband", "WPOS-Q1");
        ElMenActivity menu = menu(home());
        add(menu, "主食", "卤肉饭");
        add(menu, "饮品", "可乐");
        SnackCheckOutActivity pay = checkout(menu, "2");
        Host.tap(pay.getWindow().getDecorView(), "刷卡支付");
        assertEquals("订阅服务CASH002失败：无法连接服务平台", Host.lastToast());
        assertEquals("open", lastOrder().getString("state"));
        Host.tap(pay.getWindow().getDecorView(), "微信支付");
        Dialog qr = Host.shownDialog(R.id.img_ecode);
        assertNotNull(qr);
        assertEquals("21.0", TablesJobsTest.text(qr.getWindow().getDecorView(), R.id.tv_weixin_monetary));
        JSONObject order = lastOrder();
        assertEquals("wxpay 21 unpaid", payments(order));
        Host.pass(2500);
        assertEquals("open", order.getString("state"));
        assertFalse(pay.isFinishing());

        Host.backend().rows("payments").getJSONObject(Host.backend().rows("payments").size() - 1).put("paid", true);
        Host.pass(2500);
        assertEquals("paid", order.getString("state"));
        assertEquals("wxpay", order.getString("pay_way"));
        assertTrue(pay.isFinishing());
    }

    // ---------------------------------------------------------------- the old mine page

    /** The old mine page, started as nothing in the app starts it: the balance, the manager row, 移动办公. */
    @Test
    public void oldMinePageShowsTheBalanceAndOpensTheManagerScreenAndTheMobileOffice() {
        home();
        JSONObject account = new JSONObject();
        account.put("id", "16010");
        account.put("staff_id", "2002");
        account.put("balance", "1260.50");
        Host.backend().rows("accounts").add(account);
        SnackMineActivity mine = Host.launch(SnackMineActivity.class);
        assertEquals("￥1260.50", text(mine, R.id.mine_money_text));
        Host.click(mine, R.id.tv_manager);
        ManageActivity manage = (ManageActivity) Host.follow();
        Host.click(manage, R.id.tv_oa);
        assertTrue(Host.follow() instanceof OaActivity);
    }
}
