package com.bellator.haowawang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.activity.home.checkout.CheckOutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J16-J21: checking out a table by cash, member card, WeChat or Alipay, a POS terminal and the
 * merchant's custom payment types, and the adjustments to the bill before paying; then the sums,
 * limits and refusals they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CheckoutJobsTest {

    /** 店长 of merchant 1001: every checkout privilege. */
    static final String MANAGER = "13800000001";

    @Before
    public void setUp() {
        Host.backend().reset();
    }

    /** From the board, a busy seat's bill and its checkout action: the checkout screen. */
    static CheckOutActivity checkout(HomePageActivity home, String seat) {
        Activity bill = TablesJobsTest.bill(home, seat);
        Host.click(bill, R.id.liner_checkout);
        CheckOutActivity checkout = (CheckOutActivity) Host.follow();
        Host.settle();
        return checkout;
    }

    /** The amount the checkout screen asks for. */
    static String due(Activity checkout) {
        return TablesJobsTest.text(checkout, R.id.tv_shouldget_money);
    }

    /** The custom payment dialog: types its amounts (title, amount pairs) and confirms. */
    static void payCustom(CheckOutActivity checkout, String... titleAmounts) {
        Host.click(checkout, R.id.tv_bycustom);
        Host.settle();
        Dialog dialog = Host.shownDialog(R.id.lv_pay_types);
        assertNotNull(dialog);
        ListView types = (ListView) dialog.findViewById(R.id.lv_pay_types);
        for (int i = 0; i < titleAmounts.length; i += 2) {
            View row = TablesJobsTest.rowWith(types, titleAmounts[i]);
            ((TextView) row.findViewById(R.id.et_paytype_price)).setText(titleAmounts[i + 1]);
        }
        dialog.findViewById(R.id.tv_pay_sure).performClick();
        Host.settle();
    }

    static JSONObject order(String id) {
        return TablesJobsTest.row("orders", id);
    }

    /** A view of the checkout's footer (the discounts), scrolled into sight as a finger would. */
    static View footer(CheckOutActivity checkout, int id) {
        ListView list = (ListView) checkout.findViewById(R.id.lv_checkout_detail);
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
        TablesJobsTest.tapItem((ListView) pop.findViewById(R.id.pop_list), item);
    }

    /** Types into the edit dialog shown last and confirms it. */
    static void enter(String text) {
        Dialog dialog = Host.shownDialog(R.id.dialog_edittext);
        ((TextView) dialog.findViewById(R.id.dialog_edittext)).setText(text);
        dialog.findViewById(android.R.id.button1).performClick();
        Host.settle();
    }

    @Test
    public void cashCheckoutSettlesTheOrderAndFreesTheTable() throws Exception {
        HomePageActivity home = TablesJobsTest.board(MANAGER);
        String orderId = TablesJobsTest.tableWithDishes("10011", "10201", "2").getString("id");
        CheckOutActivity checkout = checkout(home, "A1");
        assertEquals("￥56.0", due(checkout));
        Host.screenshot(checkout, "checkout_bill");

        payCustom(checkout, "现金", "56");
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
        assertEquals(View.GONE, checkout.findViewById(R.id.tv_bymembercard).getVisibility());
        choose(checkout, R.id.relative_member, "输入会员卡号");
        enter("880015001");
        // 金卡会员 pays 9.5 tenths: 2.80 off 56
        assertEquals("张小梅", TablesJobsTest.text(checkout, R.id.tv_member_name));
        assertEquals("-￥2.8", TablesJobsTest.text(checkout, R.id.tv_member_money));
        assertEquals("(￥200.0)", TablesJobsTest.text(checkout, R.id.tv_member_remain_money));
        assertEquals("￥53.2", due(checkout));
        Host.screenshot(checkout, "checkout_member");

        Host.click(checkout, R.id.tv_bymembercard);
        enter("654321");
        assertEquals(checkout.getString(R.string.member_pwd_error), Host.lastToast());
        Host.click(checkout, R.id.tv_bymembercard);
        enter("123456");
        assertEquals("支付成功", Host.lastToast());
        assertTrue(checkout.isFinishing());
        assertEquals(146.8, TablesJobsTest.row("members", "15001").getDoubleValue("balance"), 0.001);
        assertEquals("15001", order(orderId).getString("member_id"));
        assertEquals(53.2, order(orderId).getDoubleValue("final_price"), 0.001);
        assertNotNull(order(orderId).getString("check_time"));
    }
}
