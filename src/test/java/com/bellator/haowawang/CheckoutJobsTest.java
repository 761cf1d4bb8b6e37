/*
 * Drives the app's checkout screen for one logged-in manager from the table board, then reads the
 * backend's rows to see what each payment left behind. Every test follows the same path: board, a
 * table with dishes ordered, the bill, then CheckOutActivity. From there it either pays through
 * the screen's dialogs or calls the cashier API directly. The static helpers take whichever screen
 * or dialog the app shows last, fill it in and confirm it, then settle the looper so that toasts
 * and backend rows can be read right away. Each helper depends on the screen or dialog the
 * previous step opened, so their order matters.
 */
package com.bellator.haowawang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.activity.home.checkout.CheckOutActivity;
import com.bellator.haowawang.activity.home.seatorder.SeatOrderFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Checking out a table by cash, member card, WeChat or Alipay, a POS terminal and the
 * merchant's custom payment types, and the adjustments to the bill before paying; then the sums,
 * limits and refusals they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

    /** 店长 of merchant 1001: every checkout privilege. */
    static final String MANAGER = "13800000001";

    @Before
    public void setUp() {
        // Tests change shared rows such as order states, member balances, used codes and seat
        // states, so each one starts again from the same backend data.
        Host.backend().reset();
    }

    /** From the board, a busy seat's bill and its checkout action: the checkout screen. */
    static CheckOutActivity checkout(HomePageActivity home, String seat) {
        // The seat is the board's cell label ("A1"), not the seat row id; the bill must belong to
        // a busy seat or its checkout action has nothing to open.
        Activity bill = TablesJobsTest.bill(home, seat);
        Host.click(bill, R.id.liner_checkout);
        CheckOutActivity checkout = (CheckOutActivity) Host.follow();
        // Settling after the screen opens lets its loading requests answer, so the amounts read
        // next are the loaded ones and not the layout's defaults.
        Host.settle();
        return checkout;
    }

    /** The amount the checkout screen asks for. */
    static String due(Activity checkout) {
        // The text keeps the currency sign and one decimal, as in "￥56.0", so callers compare
        // whole strings.
        return TablesJobsTest.text(checkout, R.id.tv_shouldget_money);
    }

    /** The custom payment dialog (cash and the merchant's types) the custom button opens. */
    static Dialog customPay(CheckOutActivity checkout) {
        Host.click(checkout, R.id.tv_bycustom);
        Host.settle();
        // Found by its pay-type list, so this fails if the checkout opens some other dialog first,
        // such as the weighing one when an order has unweighed items.
        Dialog dialog = Host.shownDialog(R.id.lv_pay_types);
        assertNotNull(dialog);
        return dialog;
    }

    /** Types the amounts of the dialog's payment types (title, amount pairs) and confirms. */
    static void pay(Dialog dialog, String... titleAmounts) {
        // Amounts go into the rows' price fields; rows not named keep what they already hold, so a
        // second call on the same dialog adds to the earlier entries.
        ListView types = (ListView) dialog.findViewById(R.id.lv_pay_types);
        // Arguments are read in pairs, title then amount; an odd count reads one past the end and
        // throws.
        for (int i = 0; i < titleAmounts.length; i += 2) {
            View row = TablesJobsTest.rowWith(types, titleAmounts[i]);
            ((TextView) row.findViewById(R.id.et_paytype_price)).setText(titleAmounts[i + 1]);
        }
        // One confirm covers every amount typed; the dialog checks them together against what is
        // due.
        dialog.findViewById(R.id.tv_pay_sure).performClick();
        Host.settle();
    }

    static JSONObject order(String id) {
        return TablesJobsTest.row("orders", id);
    }

    /** A view of the checkout's footer (the discounts), scrolled into sight as a finger would. */
    static View footer(CheckOutActivity checkout, int id) {
        ListView list = (ListView) checkout.findViewById(R.id.lv_checkout_detail);
        // Selecting the last row makes the list lay out its end, where the discount footer sits;
        // before that the footer's views may not be found.
        list.setSelection(list.getCount() - 1);
        Host.settle();
        View view = checkout.findViewById(id);
        assertNotNull(view);
        return view;
    }

    /** Taps a footer row, then the item of the list it pops up. */
    static void choose(CheckOutActivity checkout, int row, String item) {
        footer(checkout, row).performClick();
        Host.settle();
        Dialog pop = Host.shownDialog(R.id.pop_list);
        // The pop list's item is tapped by its text, so the item must be among the rows the list
        // shows.
        TablesJobsTest.tapItem((ListView) pop.findViewById(R.id.pop_list), item);
    }

    /** Types into the edit dialog shown last and confirms it. */
    static void enter(String text) {
        // The dialog is looked up by its edit field, and button1 is the platform's positive
        // button, so any dialog built that way fits.
        Dialog dialog = Host.shownDialog(R.id.dialog_edittext);
        ((TextView) dialog.findViewById(R.id.dialog_edittext)).setText(text);
        dialog.findViewById(android.R.id.button1).performClick();
        Host.settle();
    }

    /** The newest payment of an order by this way, as the stand-in holds it. */
    static JSONObject payment(String orderId, String way) {
        JSONObject found = null;
        // Rows are read again on each pass, and a later match replaces an earlier one, so the last
        // row in the table counts as the newest; null means no payment by that way exists.
        for (int i = 0; i < Host.backend().rows("payments").size(); i++) {
            JSONObject p = Host.backend().rows("payments").getJSONObject(i);
            if (orderId.equals(p.getString("order_id")) && way.equals(p.getString("way"))) {
                found = p;
            }
        }
        return found;
    }

    /** Lets time pass while the screen asks whether the guest has paid, until it says more. */
    static void waitForGuest(String until) {
        // At most 40 steps of 2000 ms, 80 seconds of app time, stopping as soon as the expected
        // toast shows; it asserts nothing, so the caller checks the toast itself.
        for (int i = 0; i < 40 && !until.equals(Host.lastToast()); i++) {
            Host.pass(2000);
        }
    }

    @Test
    public void cashCheckoutSettlesTheOrderAndFreesTheTable() throws Exception {
        HomePageActivity home = TablesJobsTest.board(MANAGER);
        String orderId = TablesJobsTest.tableWithDishes("10011", "10201", "2").getString("id");
        CheckOutActivity checkout = checkout(home, "A1");
        assertEquals("￥56.0", due(checkout));

        pay(customPay(checkout), "现金", "56");
        assertEquals("支付成功", Host.lastToast());
        assertTrue(checkout.isFinishing());
        assertEquals("paid", order(orderId).getString("state"));
        assertEquals(56.0, order(orderId).getDoubleValue("final_price"), 0.001);
        assertEquals("free", TablesJobsTest.row("seats", "10011").getString("state"));
    }

    @Test
    public void memberCardCheckoutPaysFromTheBalanceWithThePassword() throws Exception {
        HomePageActivity home = TablesJobsTest.board(MANAGER);
        String orderId = TablesJobsTest.tableWithDishes("10011", "10201", "2").getString("id");
        CheckOutActivity checkout = checkout(home, "A1");
        // The member-card button stays hidden until a member has been chosen in the footer.
        assertEquals(View.GONE, checkout.findViewById(R.id.tv_bymembercard).getVisibility());
        choose(checkout, R.id.relative_member, "输入会员卡号");
        enter("880015001");
        // 金卡会员 pays 9.5 tenths: 2.80 off 56
        assertEquals("张小梅", TablesJobsTest.text(checkout, R.id.tv_member_name));
        assertEquals("-￥2.8", TablesJobsTest.text(checkout, R.id.tv_member_money));
        assertEquals("(￥200.0)", TablesJobsTest.text(checkout, R.id.tv_member_remain_money));
        assertEquals("￥53.2", due(checkout));

        // A wrong password is answered with a toast and the screen stays open, so the same button
        // can be tried again.
        Host.click(checkout, R.id.tv_bymembercard);
        enter("654321");
        assertEquals(checkout.getString(R.string.member_pwd_error), Host.lastToast());
        Host.click(checkout, R.id.tv_bymembercard);
        enter("123456");
        assertEquals("支付成功", Host.lastToast());
        assertTrue(checkout.isFinishing());
        // 200.0 less the 53.2 paid leaves 146.8.
        assertEquals(146.8, TablesJobsTest.row("members", "15001").getDoubleValue("balance"), 0.001);
        assertEquals("15001", order(orderId).getString("member_id"));
        assertEquals(53.2, order(orderId).getDoubleValue("final_price"), 0.001);
        assertNotNull(order(orderId).getString("check_time"));
    }

    @Test
    public void weChatAndAlipayPaymentsSettleOnlyOncePaid() throws Exception {
        HomePageActivity home = TablesJobsTest.board(MANAGER);
        String orderId = TablesJobsTest.tableWithDishes("10011", "10201", "2").getString("id");
        CheckOutActivity checkout = checkout(home, "A1");

        // the WeChat code shown to the guest, who does not pay
        Host.click(checkout, R.id.tv_byweixin);
        Host.settle();
        Dialog qr = Host.shownDialog(R.id.img_ecode);
        assertNotNull(((ImageView) qr.findViewById(R.id.img_ecode)).getDrawable());
        assertEquals("56.0", ((TextView) qr.findViewById(R.id.tv_weixin_monetary)).getText().toString());
        // The WeChat payment row exists, unpaid, as soon as the code is shown; showing the code
        // does not settle anything.
        assertEquals(56.0, payment(orderId, "wxpay").getDoubleValue("amount"), 0.001);
        assertFalse(payment(orderId, "wxpay").getBooleanValue("paid"));
        waitForGuest("长时间未支付，取消支付");
        assertEquals("长时间未支付，取消支付", Host.lastToast());
        // The timeout closes the code dialog and leaves the order open, so the table can still be
        // checked out another way.
        assertFalse(qr.isShowing());
        assertEquals("open", order(orderId).getString("state"));

        // at another table the guest's Alipay pay code is scanned, and this guest pays
        String otherId = TablesJobsTest.tableWithDishes("10012", "10202", "1").getString("id");
        // Resuming home refreshes the board, so the newly busy A2 can be found.
        Host.resume(home);
        checkout = checkout(home, "A2");
        Host.click(checkout, R.id.tv_scan_pay);
        Activity scanner = TablesJobsTest.scan("281234567890123456");
        // The scanned code reaches the checkout as the scanner screen's result, which starts the
        // Alipay payment.
        Host.deliverResult(checkout, scanner);
        JSONObject alipay = payment(otherId, "alipay");
        assertEquals("281234567890123456", alipay.getString("auth_code"));
        assertEquals(58.0, alipay.getDoubleValue("amount"), 0.001);
        assertEquals("open", order(otherId).getString("state"));
        // Marking the payment row paid is the guest paying; the screen's polling in waitForGuest
        // then sees it and settles.
        alipay.put("paid", true);
        waitForGuest("支付成功");
        assertTrue(checkout.isFinishing());
        assertEquals("paid", order(otherId).getString("state"));
        assertEquals("alipay", order(otherId).getString("pay_way"));
        assertEquals("free", TablesJobsTest.row("seats", "10012").getString("state"));
        // The first table's unpaid WeChat attempt is untouched by the second table's checkout.
        assertEquals("open", order(orderId).getString("state"));
    }

    @Test
    public void posTerminalPaymentsRunToTheDevicesNotPaidAnswer() throws Exception {
        // a WeiPOS terminal: its baseband names it
        ShadowSystemProperties.override("gsm.version.baseband", "WPOS-3_BASEBAND");
        HomePageActivity home = TablesJobsTest.board(MANAGER);
        String orderId = TablesJobsTest.tableWithDishes("10011", "10201", "2").getString("id");
        CheckOutActivity checkout = checkout(home, "A1");
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.tv_bywpos).getVisibility());
        Host.click(checkout, R.id.tv_bywpos);
        Host.settle();
        // The terminal's service cannot be reached here, yet the POS payment row is already
        // written, unpaid, for the full 56.
        assertEquals("订阅服务CASH002失败：无法连接服务平台", Host.lastToast());
        JSONObject pos = payment(orderId, "wpos");
        assertEquals(56.0, pos.getDoubleValue("amount"), 0.001);
        assertFalse(pos.getBooleanValue("paid"));

        // the jalrarix cashier device (a mini terminal) takes the payment to its cashier app
        ShadowBuild.setModel("WPOS-MINI");
        Host.click(checkout, R.id.tv_bywpos);
        Host.settle();
        assertEquals("支付未完成", Host.lastToast());
        // A not-paid answer keeps the screen open, the order open and the seat busy.
        assertFalse(checkout.isFinishing());
        assertEquals("open", order(orderId).getString("state"));
        assertEquals("busy", TablesJobsTest.row("seats", "10011").getString("state"));
    }

    @Test
    public void customPaymentTypesPayTheBillWithCash() throws Exception {
        HomePageActivity home = TablesJobsTest.board(MANAGER);
        String orderId = TablesJobsTest.tableWithDishes("10011", "10201", "2").getString("id");
        CheckOutActivity checkout = checkout(home, "A1");
        Dialog dialog = customPay(checkout);
        assertEquals("应收:56.0", TablesJobsTest.text(dialog.findViewById(R.id.tv_should_pay), R.id.tv_should_pay));
        ListView types = (ListView) dialog.findViewById(R.id.lv_pay_types);
        // Three types are offered: cash and the merchant's two custom types (the 储值礼券 row is
        // checked on the next line).
        assertEquals(3, types.getCount());
        TablesJobsTest.rowWith(types, "储值礼券");
        pay(dialog, "团购券", "30");
        // 30 against 56 leaves 26 unpaid, and the dialog refuses any difference other than 0 and
        // stays open.
        assertEquals("输入金额不对，差额需为0", Host.lastToast());
        assertEquals("差额:26.0", TablesJobsTest.text(dialog.findViewById(R.id.tv_remaining_pay), R.id.tv_remaining_pay));
        assertEquals("open", order(orderId).getString("state"));

        // The 30 typed on 团购券 is still in the open dialog, so 30 plus 26 makes 56 and the same
        // dialog now settles.
        pay(dialog, "现金", "26");
        assertEquals("支付成功", Host.lastToast());
        assertTrue(checkout.isFinishing());
        assertEquals("paid", order(orderId).getString("state"));
        assertEquals("custom", order(orderId).getString("pay_way"));
        assertEquals(30.0, payment(orderId, "custom").getDoubleValue("amount"), 0.001);
        // The custom payment keeps which custom type paid it; 15002 is the 团购券 row.
        assertEquals("15002", payment(orderId, "custom").getString("custom_id"));
        assertEquals(26.0, payment(orderId, "cash").getDoubleValue("amount"), 0.001);
    }

    @Test
    public void billAdjustmentsChangeWhatIsDue() throws Exception {
        // a private room: 5 a person on top of the dishes; the prawns are not weighed yet
        HomePageActivity home = TablesJobsTest.board(MANAGER);
        String orderId = TablesJobsTest.tableWithDishes("10021", "10202", "2", "10204", "1").getString("id");
        // The private room V1 is on the board's second category page, so the pager moves there
        // before the seat is looked up.
        SeatOrderFragment board = (SeatOrderFragment) Host.shownFragment(home);
        ((ViewPager) board.getView().findViewById(R.id.vp_category_content)).setCurrentItem(1);
        Host.settle();
        CheckOutActivity checkout = checkout(home, "V1");
        assertEquals("￥126.0", due(checkout));

        // weigh items: paying asks for the weight first
        Host.click(checkout, R.id.tv_bycustom);
        // With an unweighed item on the order, the custom pay button opens the weighing dialog
        // instead of the pay dialog.
        Dialog weigh = Host.shownDialog(R.id.lv_weight_goods);
        View prawns = TablesJobsTest.rowWith((ListView) weigh.findViewById(R.id.lv_weight_goods), "基围虾");
        ((TextView) prawns.findViewById(R.id.et_goods_weight)).setText("0.5");
        weigh.findViewById(R.id.tv_sure).performClick();
        Host.settle();
        // Weighing 0.5 adds 44: 126 becomes 170.
        assertEquals("￥170.0", due(checkout));

        // change persons: 4 now
        Host.click(checkout, R.id.update_person_num);
        Activity persons = Host.follow();
        Host.settle();
        assertEquals("2", TablesJobsTest.text(persons, R.id.edt_person_num));
        Host.type(persons, R.id.edt_person_num, "4");
        Host.tap(persons.getWindow().getDecorView(), persons.getString(R.string.onclick_toChange));
        assertEquals("客人数修改成功", Host.lastToast());
        // Two more persons at 5 each: 170 + 10 = 180.
        assertEquals("￥180.0", due(checkout));

        // a discount code scanned: 20 off above 100
        choose(checkout, R.id.relative_discount, "扫描优惠券");
        Host.deliverResult(checkout, TablesJobsTest.scan("YH12001"));
        assertEquals("优惠券(满100减20)", TablesJobsTest.text(checkout, R.id.tv_discount_title));
        assertEquals("-￥20.0", TablesJobsTest.text(checkout, R.id.tv_discount_coupon));
        // 180 reaches the 100 threshold, so 20 comes off: 160.
        assertEquals("￥160.0", due(checkout));

        // the staff privilege the role may use: 8 tenths of what is left
        footer(checkout, R.id.relative_permission).performClick();
        Host.settle();
        ListView choices = (ListView) Host.shownDialog(R.id.pop_list).findViewById(R.id.pop_list);
        // Two privileges are offered to this role.
        assertEquals(2, choices.getCount());
        TablesJobsTest.tapItem(choices, "员工餐8折");
        // 8 tenths of 160 leaves 128, so the privilege shows 32 off.
        assertEquals("-￥32.0", TablesJobsTest.text(checkout, R.id.tv_permission_discount));
        assertEquals("￥128.0", due(checkout));

        // a 10 cash coupon from the merchant's list
        footer(checkout, R.id.relative_coupon).performClick();
        Host.settle();
        Dialog coupons = Host.shownDialog(R.id.pop_list);
        View ten = TablesJobsTest.rowWith((ListView) coupons.findViewById(R.id.pop_list), "10元代金券");
        ten.findViewById(R.id.img_coupon_add).performClick();
        Host.settle();
        assertEquals("10元代金券x1", TablesJobsTest.text(checkout, R.id.tv_coupon_content));
        // The cash coupon takes 10 off 128: 118.
        assertEquals("￥118.0", due(checkout));
        coupons.dismiss();

        // wipe the units above 5
        footer(checkout, R.id.btn_moning_default1).performClick();
        Host.settle();
        // Wiping the units above 5 turns 118 into 115, so the wipe is 8 − 5 = 3.
        assertEquals("-￥3.0", TablesJobsTest.text(checkout, R.id.tv_moning_money));
        assertEquals("￥115.0", due(checkout));

        pay(customPay(checkout), "现金", "115");
        assertEquals("支付成功", Host.lastToast());
        assertEquals(115.0, order(orderId).getDoubleValue("final_price"), 0.001);
        // The order keeps both figures: 180 before the adjustments and 115 paid.
        assertEquals(180.0, order(orderId).getDoubleValue("total_price"), 0.001);
        assertEquals("4", order(orderId).getString("persons"));
        assertTrue(TablesJobsTest.row("discount_codes", "12001").getBooleanValue("used"));
    }

    // the rules the jobs rest on: recharge plans, discounts' limits, settling

    @Test
    public void aRechargePlanLetsAShortBalancePayTheBillAtThePlansRate() throws Exception {
        HomePageActivity home = TablesJobsTest.board(MANAGER);
        String orderId = TablesJobsTest.tableWithDishes("10011", "10201", "2").getString("id");
        CheckOutActivity checkout = checkout(home, "A1");
        choose(checkout, R.id.relative_member, "输入会员卡号");
        enter("880015002");
        // The card holds 35.5, short of the 56 due, so paying by card is refused next.
        assertEquals("(￥35.5)", TablesJobsTest.text(checkout, R.id.tv_member_remain_money));
        Host.click(checkout, R.id.tv_bymembercard);
        assertEquals(checkout.getString(R.string.member_remain_insufficient), Host.lastToast());

        // recharge twice the bill and pay it at 9 tenths from the card
        footer(checkout, R.id.relative_recharge).performClick();
        Host.settle();
        Dialog plans = Host.shownDialog(R.id.pop_gridview);
        TablesJobsTest.tapItem((android.widget.GridView) plans.findViewById(R.id.pop_gridview), "充2倍享9折");
        // The plan fills in twice the bill: 2 × 56 = 112.
        assertEquals("112.0", TablesJobsTest.text(plans.findViewById(R.id.et_member_charge), R.id.et_member_charge));
        plans.findViewById(R.id.tv_membercharge_sure).performClick();
        Dialog charge = Host.shownDialog(R.id.dv_byothers);
        assertEquals("￥50.4", TablesJobsTest.text(charge.findViewById(R.id.dv_shouldpay_price), R.id.dv_shouldpay_price));
        // At 9 tenths the bill is 50.4, which shows as 5.6 off 56.
        assertEquals("-￥5.6", TablesJobsTest.text(charge.findViewById(R.id.dv_membercharge_discount), R.id.dv_membercharge_discount));
        charge.findViewById(R.id.dv_byothers).performClick();
        Host.settle();
        // The recharge itself is paid in cash, through the dialog's buttons found by their text.
        Host.tap("现金");
        Host.tap("确定");
        Host.settle();
        assertEquals("支付成功", Host.lastToast());
        assertTrue(checkout.isFinishing());
        // 35.5 + 112 recharged − 50.4 for the bill = 97.1.
        assertEquals(97.1, TablesJobsTest.row("members", "15002").getDoubleValue("balance"), 0.001);
        assertEquals(50.4, order(orderId).getDoubleValue("final_price"), 0.001);
        // The bill counts as paid by card even though the recharge was paid in cash.
        assertEquals("card", order(orderId).getString("pay_way"));
    }

    @Test
    public void discountsAreRefusedOutsideTheirRules() throws Exception {
        HomePageActivity home = TablesJobsTest.board(MANAGER);
        String orderId = TablesJobsTest.tableWithDishes("10011", "10201", "2").getString("id");
        CheckOutActivity checkout = checkout(home, "A1");
        choose(checkout, R.id.relative_member, "输入会员卡号");
        enter("889999999");
        // An unknown card number leaves no member set, and the toast says so.
        assertEquals("会员不存在", Host.lastToast());
        choose(checkout, R.id.relative_member, "输入会员卡号");
        // A member can also be found by phone number; this one brings the due down to 53.2.
        enter("13800015011");
        assertEquals("￥53.2", due(checkout));
        choose(checkout, R.id.relative_member, "不使用会员");
        Host.settle();
        assertEquals("￥56.0", due(checkout));
        // Choosing no member takes the member off the order row as well, not just off the screen.
        assertNull(order(orderId).getString("member_id"));

        // a code out of date, and one the bill does not reach
        choose(checkout, R.id.relative_discount, "输入优惠券号");
        enter("YH12002");
        assertEquals("优惠券不在有效期内", Host.lastToast());
        choose(checkout, R.id.relative_discount, "输入优惠券号");
        enter("YH12001");
        // The code itself is valid, but 56 is under its 100 threshold, so nothing changes.
        assertEquals("消费未满100元，不能使用该优惠券", Host.lastToast());
        assertEquals("￥56.0", due(checkout));

        // the role wipes at most 10 and may not give the 5 tenths privilege
        footer(checkout, R.id.edt_moning_text).performClick();
        enter("15");
        // The screen checks the role's wipe limit before sending anything.
        assertEquals(checkout.getString(R.string.wipe_max) + "10", Host.lastToast());
        // The API holds the same limits for staff 2001 when it is called directly, for the wipe
        // and for a privilege the role lacks.
        assertEquals("抹零金额超出权限", TablesJobsTest.api("/hxe_cashier/OrderCheckout/userOtherDiscount",
                "order_id", orderId, "value", "15", "staff_id", "2001").getString("msg"));
        assertEquals("没有权限使用该优惠", TablesJobsTest.api("/hxe_cashier/OrderCheckout/usePrivilege", "order_id", orderId,
                "keyword", "[{\"id\":\"12022\",\"name\":\"老板朋友5折\"}]", "staff_id", "2001").getString("msg"));
        footer(checkout, R.id.edt_moning_text).performClick();
        enter("6");
        // A wipe of 6 is within the limit: 56 − 6 = 50, and the order row keeps it.
        assertEquals("￥50.0", due(checkout));
        assertEquals(6.0, order(orderId).getDoubleValue("wipe"), 0.001);
    }

    @Test
    public void aCombinedBillIsSettledAsOneAndOnlyOnce() throws Exception {
        HomePageActivity home = TablesJobsTest.board(MANAGER);
        String first = TablesJobsTest.tableWithDishes("10011", "10201", "2").getString("id");
        String second = TablesJobsTest.tableWithDishes("10012", "10203", "1").getString("id");
        // After combining, checking out either seat bills both orders.
        assertTrue(TablesJobsTest.api("/hxe_cashier/Seat/seatCombine",
                "seats", "[{\"seat_id\":\"10011\"},{\"seat_id\":\"10012\"}]").getBooleanValue("result"));
        CheckOutActivity checkout = checkout(home, "A1");
        // 56 for A1 plus 12 for the second table.
        assertEquals("￥68.0", due(checkout));
        pay(customPay(checkout), "现金", "68");
        assertEquals("支付成功", Host.lastToast());
        for (String seat : new String[] {"10011", "10012"}) {
            assertEquals("free", TablesJobsTest.row("seats", seat).getString("state"));
            // Settling frees both seats and clears their link to each other (combine_id back to
            // 0).
            assertEquals(0, TablesJobsTest.row("seats", seat).getIntValue("combine_id"));
        }
        assertEquals("paid", order(second).getString("state"));
        assertEquals(68.0, order(first).getDoubleValue("final_price"), 0.001);

        // once settled, again is answered as done (status -1); a table not cleared waits to be
        JSONObject again = TablesJobsTest.api("/hxe_cashier/Order/seatCheckout", "order_id", first,
                "checkType", "cash", "realPrice", "68", "staff_id", "2001");
        // A second checkout of a settled order is not an error message; the answer is a false
        // result with status -1.
        assertFalse(again.getBooleanValue("result"));
        assertEquals("-1", again.getJSONObject("data").getString("status"));
        String third = TablesJobsTest.tableWithDishes("10013", "10203", "1").getString("id");
        // Staff 10001 has no checkout privilege, and the API refuses it.
        assertEquals("没有结账权限", TablesJobsTest.api("/hxe_cashier/Order/seatCheckout", "order_id", third,
                "checkType", "cash", "realPrice", "12", "staff_id", "10001").getString("msg"));
        assertTrue(TablesJobsTest.api("/hxe_cashier/Order/seatCheckout", "order_id", third,
                "checkType", "cash", "realPrice", "12", "staff_id", "2001").getBooleanValue("result"));
        assertEquals("to_clear", TablesJobsTest.row("seats", "10013").getString("state"));
    }
}
