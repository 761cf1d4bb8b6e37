package com.bellator.haowawang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.activity.home.paihao.PaiduiFragment;
import com.bellator.haowawang.activity.home.takeout.TakeOutActivity;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    @Before
    public void setUp() {
        Host.backend().reset();
    }

    /** The list of the takeaway tab shown now. */
    static ListView takeoutList(TakeOutActivity takeout) {
        return (ListView) takeout.getAdapter().getCurrentFragment().getView().findViewById(R.id.lv_takeout_list);
    }

    /** Taps a button of the takeaway order of this guest on the tab shown. */
    static void tapOrder(TakeOutActivity takeout, String guest, int button) {
        TablesJobsTest.rowOf(takeoutList(takeout), guest, button).findViewById(button).performClick();
        Host.settle();
    }

    /** Opens a takeaway tab by its title. */
    static void takeoutTab(TakeOutActivity takeout, int tab) {
        Host.click(takeout, tab);
        Host.settle();
    }

    @Test
    public void takeawayOrdersMoveFromNewToDeliveredAndSettled() throws Exception {
        HomePageActivity home = TablesJobsTest.board("13800000001");
        Host.click(home, R.id.lv_takeout_layout);
        TakeOutActivity takeout = (TakeOutActivity) Host.follow();
        assertEquals("(2)", TablesJobsTest.text(takeout, R.id.tv_check_pending_num));
        assertEquals("(1)", TablesJobsTest.text(takeout, R.id.tv_history_num));
        View row = TablesJobsTest.rowOf(takeoutList(takeout), "张先生", R.id.takeout_order_accept);
        assertEquals("天河路88号1201", TablesJobsTest.text(row, R.id.takeout_delivery_address));
        Host.screenshot(takeout, "takeout-new");

        // the dishes of an order, then accepting it: it leaves the new orders for those to deliver
        row.findViewById(R.id.takeout_dish_expand).performClick();
        Host.settle();
        row = TablesJobsTest.rowOf(takeoutList(takeout), "张先生", R.id.takeout_order_accept);
        assertEquals("￥67.0", TablesJobsTest.text(row, R.id.takeout_total_price));
        Host.screenshot(takeout, "takeout-dishes");
        assertNotNull(TablesJobsTest.withText(row, "宫保鸡丁"));
        tapOrder(takeout, "张先生", R.id.takeout_order_accept);
        assertEquals("2", TablesJobsTest.row("takeaways", "13201").getString("active"));
        assertEquals("(1)", TablesJobsTest.text(takeout, R.id.tv_check_pending_num));
        assertEquals("(1)", TablesJobsTest.text(takeout, R.id.tv_delivery_num));

        // the shop's own rider takes it out
        takeoutTab(takeout, R.id.lv_delivery);
        tapOrder(takeout, "张先生", R.id.takeout_order_delivery);
        assertEquals("4", TablesJobsTest.row("takeaways", "13201").getString("active"));

        // delivered: the guest pays cash on delivery
        takeoutTab(takeout, R.id.lv_deliverying);
        tapOrder(takeout, "张先生", R.id.takeout_order_delivery);
        Dialog pay = Host.shownDialog(R.id.edt_pay_cash);
        assertEquals("67.0", ((TextView) pay.findViewById(R.id.to_pay_money)).getText().toString());
        ((TextView) pay.findViewById(R.id.edt_pay_cash)).setText("100");
        assertEquals("￥33.0", ((TextView) pay.findViewById(R.id.pay_cash_change)).getText().toString());
        shot(pay, "takeout-pay");
        pay.findViewById(R.id.tv_pay_sure).performClick();
        Host.settle();
        assertFalse(pay.isShowing());
        assertEquals("5", TablesJobsTest.row("takeaways", "13201").getString("active"));
        assertEquals("paid", TablesJobsTest.row("orders", "13211").getString("state"));
        assertEquals("(2)", TablesJobsTest.text(takeout, R.id.tv_history_num));
        takeoutTab(takeout, R.id.lv_history);
        assertNotNull(TablesJobsTest.withText(takeoutList(takeout), "张先生"));
        System.out.println("LOG " + Host.backend().server().log());
        System.out.println("PAY " + Host.backend().rows("payments"));
    }

    /** The row of a reservation's guest in the list, opened (its header tapped) to show its actions. */
    static View reservation(Activity reserve, String guest) {
        View list = reserve.findViewById(R.id.load_more_expand_list);
        Host.tap(list, guest);
        return TablesJobsTest.rowOf(list, guest, R.id.bt_reserve_open);
    }

    @Test
    public void reservationsOfTheDayAreCalledCancelledWithTheirDepositAndOpened() throws Exception {
        HomePageActivity home = TablesJobsTest.board("13800000001");
        Host.click(home, R.id.lv_yuding_layout);
        Activity reserve = Host.follow();
        View row = reservation(reserve, "陈先生");
        assertEquals("18:30", TablesJobsTest.text(row, R.id.tv_reserve_time));
        assertEquals("V3", TablesJobsTest.text(row, R.id.tv_reserve_seats));
        assertEquals("未到", TablesJobsTest.text(row, R.id.tv_reserve_state));
        assertEquals("定金200元", TablesJobsTest.text(row, R.id.tv_reserve_earnest));
        Host.screenshot(reserve, "reserve-list");

        // calling the guest opens the dialler with the number
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.img_reserve_call).performClick();
        Intent dial = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800013101", dial.getDataString());

        // cancelling gives the deposit back and frees the table
        row.findViewById(R.id.bt_reserve_cancel).performClick();
        Host.tap("确定");
        JSONObject chen = TablesJobsTest.row("reservations", "13101");
        assertEquals("cancelled", chen.getString("state"));
        assertEquals(200, chen.getIntValue("refunded"));
        assertEquals("free", TablesJobsTest.row("seats", "13001").getString("state"));
        assertEquals("已拒", TablesJobsTest.text(TablesJobsTest.rowOf(reserve.findViewById(R.id.load_more_expand_list),
                "陈先生", R.id.tv_reserve_state), R.id.tv_reserve_state));

        // a reservation without a table: the table is chosen when the party arrives
        reservation(reserve, "赵女士").findViewById(R.id.bt_reserve_open).performClick();
        Activity picker = Host.follow();
        TablesJobsTest.rowOf(picker.findViewById(R.id.list_openseat_seat), "A2", R.id.fl_seat).findViewById(R.id.fl_seat).performClick();
        Activity sure = Host.follow();
        Host.click(sure, R.id.btn_open_seat_sure);
        JSONObject zhao = TablesJobsTest.row("reservations", "13102");
        assertEquals("arrived", zhao.getString("state"));
        JSONObject order = TablesJobsTest.openOrder("10012");
        assertEquals(zhao.getString("order_id"), order.getString("id"));
        assertEquals("4", order.getString("persons"));
        assertTrue(sure.isFinishing());
        System.out.println("LOG " + Host.backend().server().log());
    }

    /** A party takes a number at the queue machine (the PC cashier's door): its index. */
    static String takeNumber(String persons, String tel) throws Exception {
        JSONObject answer = TablesJobsTest.api("/hxe_cashier/Queue/push_item", "person_number", persons, "tel", tel, "is_print", "0");
        return answer.getJSONObject("data").getJSONObject("item").getJSONObject("value").getString("index");
    }

    /** The row of a queue number on the queue page shown. */
    static View queueRow(Activity queue, String index) {
        ViewPager pager = (ViewPager) queue.findViewById(R.id.viewpager_paidui);
        PaiduiFragment page = (PaiduiFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return TablesJobsTest.rowOf(page.getView().findViewById(R.id.paiDuiRecyclerView), index, R.id.tv_pd_pass);
    }

    @Test
    public void theQueueCallsPassesAndSeatsNumbersBySize() throws Exception {
        assertEquals("A001", takeNumber("2", "13800013501"));
        assertEquals("B001", takeNumber("6", "13800013502"));
        assertEquals("A002", takeNumber("3", ""));
        HomePageActivity home = TablesJobsTest.board("13800000001");
        Host.click(home, R.id.lv_paidui_layout);
        Activity queue = Host.follow();
        TabLayout tabs = (TabLayout) queue.findViewById(R.id.sliding_tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("3", TablesJobsTest.text(tabs.getTabAt(0).getCustomView(), R.id.tv_paidui_num));
        assertEquals("(5-8人)", TablesJobsTest.text(tabs.getTabAt(2).getCustomView(), R.id.tv_seat_people));
        assertEquals("2人", TablesJobsTest.text(queueRow(queue, "A001"), R.id.tv_pd_people));
        Host.screenshot(queue, "queue");

        // calling a number twice
        queueRow(queue, "A001").findViewById(R.id.tv_pd_count).performClick();
        Host.settle();
        queueRow(queue, "A001").findViewById(R.id.tv_pd_count).performClick();
        Host.settle();
        assertEquals("叫号(2)", TablesJobsTest.text(queueRow(queue, "A001"), R.id.tv_pd_count));

        // a number that did not come is passed
        queueRow(queue, "A002").findViewById(R.id.img_show_other).performClick();
        Host.settle();
        queueRow(queue, "A002").findViewById(R.id.tv_pd_pass).performClick();
        Host.tap("确定");
        assertEquals("passed", queueItem("A002").getString("state"));

        // the party of six is seated at V1: the table opens for six
        queueRow(queue, "B001").findViewById(R.id.img_show_other).performClick();
        Host.settle();
        queueRow(queue, "B001").findViewById(R.id.tv_pd_openseat).performClick();
        Activity picker = Host.follow();
        TablesJobsTest.rowOf(picker.findViewById(R.id.list_openseat_seat), "V1", R.id.fl_seat).findViewById(R.id.fl_seat).performClick();
        Activity sure = Host.follow();
        assertEquals("6", TablesJobsTest.text(sure, R.id.edt_person_num));
        Host.click(sure, R.id.btn_open_seat_sure);
        assertEquals("开台成功，开始就餐", Host.lastToast());
        assertEquals("seated", queueItem("B001").getString("state"));
        assertEquals("6", TablesJobsTest.openOrder("10021").getString("persons"));
        System.out.println("LOG " + Host.backend().server().log());
    }

    /**
     * The Bluetooth ticket printer's end of the serial link (the device): keeps every byte the app
     * writes to it, as the paper shows them.
     */
    static class Printer extends PipedOutputStream {
        final ByteArrayOutputStream paper = new ByteArrayOutputStream();

        @Override
        public void write(int b) {
            paper.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            paper.write(b, off, len);
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }

        String text() throws Exception {
            return new String(paper.toByteArray(), "GBK");
        }
    }

    /** A paired printer near the phone, with Bluetooth on: the bytes its serial link receives. */
    static Printer pairedPrinter(BluetoothDevice device) throws Exception {
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Shadows.shadowOf(device).setName("QS-5801");
        Shadows.shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Printer printer = new Printer();
        BluetoothSocket link = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        Shadows.shadowOf(link).setOutputStream(printer);
        return printer;
    }

    /** The phone's Bluetooth radio finds these devices and finishes its search. */
    static void discover(BluetoothDevice... devices) {
        for (BluetoothDevice device : devices) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        Host.settle();
    }

    @Test
    public void aQueueNumberIsPrintedOnTheBluetoothPrinter() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
        Printer printer = pairedPrinter(device);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        HomePageActivity home = TablesJobsTest.board("13800000001");
        Host.click(home, R.id.lv_paidui_layout);
        Activity queue = Host.follow();
        Host.click(queue, R.id.tv_button_right);
        Activity take = Host.follow();

        // the print settings: Bluetooth on, the printer found and connected
        Host.click(take, R.id.tv_button_right);
        Activity settings = Host.follow();
        Host.click(settings, R.id.switch_bluetooth);
        discover(device);
        ListView printers = (ListView) settings.findViewById(R.id.lv_bluetooth_list);
        TablesJobsTest.tapItem(printers, "QS-5801(已配)");
        assertEquals("连接蓝牙打印(QS-5801已连接)", TablesJobsTest.text(settings, R.id.tv_bluetooth_text));
        assertEquals("已连接", TablesJobsTest.text(TablesJobsTest.rowWith(printers, "QS-5801(已配)"), R.id.tv_blue_state));
        Host.screenshot(settings, "queue-printer");

        // back on the ticket screen, a party of four takes a number: the printer prints it
        settings.finish();
        Host.resume(take);
        Host.type(take, R.id.edt_person_num, "4");
        Host.type(take, R.id.edt_quhao_phone, "13800013601");
        Host.click(take, R.id.btn_quhao_sure);
        assertTrue(take.isFinishing());
        String ticket = printer.text();
        assertTrue(ticket, ticket.contains("排队号码是: A001"));
        assertTrue(ticket, ticket.contains("前面等待:  0桌"));
        assertTrue(ticket, ticket.contains("商家电话:  02088880001"));
        // the QR code of the queue page follows as a raster image (GS v 0)
        assertTrue(new String(printer.paper.toByteArray(), "ISO-8859-1").contains("\u001dv0"));
        JSONObject item = queueItem("A001");
        assertEquals("4", item.getString("person_number"));
        assertEquals("0", item.getString("print"));
    }

    static JSONObject queueItem(String index) {
        for (int i = 0; i < Host.backend().rows("queue_items").size(); i++) {
            JSONObject item = Host.backend().rows("queue_items").getJSONObject(i);
            if (index.equals(item.getString("index"))) {
                return item;
            }
        }
        return null;
    }

    static void shot(Dialog d, String name) throws Exception {
        android.view.View root = d.getWindow().getDecorView();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/screens/" + name + ".png")) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void dump(android.view.View v, String indent) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? safeName(v) : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + t + " vis=" + v.getVisibility() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + " a=" + v.getAlpha() + " anim=" + v.getAnimation() + " bg=" + v.getBackground());
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
    static String safeName(android.view.View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "" + v.getId(); }
    }
}
