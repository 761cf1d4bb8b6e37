package com.bellator.haowawang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.activity.home.callcenter.CallCenterActivity;
import com.bellator.haowawang.activity.home.checkout.CheckOutActivity;
import com.bellator.haowawang.activity.home.ordercheck.OrderCheckDetailActivity;
import com.bellator.haowawang.activity.home.paihao.PaiduiFragment;
import com.bellator.haowawang.activity.home.seatorder.SeatOrderFragment;
import com.bellator.haowawang.activity.home.takeout.TakeOutActivity;
import com.bellator.haowawang.service.WorkManUtil;
import com.bellator.haowawang.util.bluetooth.BluetoothChatService;
import com.bellator.haowawang.view.BadgeView;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import q.rorbin.badgeview.QBadgeView;

/**
 * Takeaway orders and their couriers, reservations, the waiting queue and its printed
 * ticket, customer calls and the audit of guests' own orders, both opened from the notification
 * the long connection's message makes the app post; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    @Before
    public void setUp() throws Exception {
        Host.backend().reset();
        // each test is a new run of the app: its process-wide singletons start empty, not bound
        // to the application of a test before
        for (Class<?> type : new Class<?>[]{WorkManUtil.class, BluetoothChatService.class}) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (field.getType() == type && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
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

    /** Opens a takeaway tab (its title's view). */
    static void takeoutTab(TakeOutActivity takeout, int tab) {
        Host.click(takeout, tab);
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
        // a lone point is no amount yet: nothing to confirm
        ((TextView) pay.findViewById(R.id.edt_pay_cash)).setText(".");
        assertFalse(pay.findViewById(R.id.tv_pay_sure).isEnabled());
        // WeChat picked, then the dialog closed: the one opened next takes cash
        ((RadioButton) pay.findViewById(R.id.rt_weixin)).setChecked(true);
        Host.settle();
        pay.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(pay.isShowing());
        tapOrder(takeout, "张先生", R.id.takeout_order_delivery);
        pay = Host.shownDialog(R.id.edt_pay_cash);
        ((TextView) pay.findViewById(R.id.edt_pay_cash)).setText("100");
        assertEquals("￥33.0", ((TextView) pay.findViewById(R.id.pay_cash_change)).getText().toString());
        pay.findViewById(R.id.tv_pay_sure).performClick();
        Host.settle();
        assertFalse(pay.isShowing());
        assertEquals("5", TablesJobsTest.row("takeaways", "13201").getString("active"));
        assertEquals("paid", TablesJobsTest.row("orders", "13211").getString("state"));
        // the WeChat payment asked for stays unpaid; the cash one is the last kept
        int last = Host.backend().rows("payments").size() - 1;
        JSONObject cash = Host.backend().rows("payments").getJSONObject(last);
        assertEquals("13211", cash.getString("order_id"));
        assertEquals(67.0, cash.getDoubleValue("amount"), 0.001);
        assertEquals("cash", cash.getString("way"));
        assertEquals("(2)", TablesJobsTest.text(takeout, R.id.tv_history_num));
        takeoutTab(takeout, R.id.lv_history);
        assertNotNull(TablesJobsTest.withText(takeoutList(takeout), "张先生"));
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
        assertEquals("A003", takeNumber("2", ""));
        HomePageActivity home = TablesJobsTest.board("13800000001");
        Host.click(home, R.id.lv_paidui_layout);
        Activity queue = Host.follow();
        TabLayout tabs = (TabLayout) queue.findViewById(R.id.sliding_tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("4", TablesJobsTest.text(tabs.getTabAt(0).getCustomView(), R.id.tv_paidui_num));
        assertEquals("(5-8人)", TablesJobsTest.text(tabs.getTabAt(2).getCustomView(), R.id.tv_seat_people));
        assertEquals("2人", TablesJobsTest.text(queueRow(queue, "A001"), R.id.tv_pd_people));
        Host.screenshot(queue, "queue");

        // calling a number twice
        queueRow(queue, "A001").findViewById(R.id.tv_pd_count).performClick();
        Host.settle();
        queueRow(queue, "A001").findViewById(R.id.tv_pd_count).performClick();
        Host.settle();
        assertEquals("叫号(2)", TablesJobsTest.text(queueRow(queue, "A001"), R.id.tv_pd_count));
        assertEquals(2, queueItem("A001").getIntValue("call_number"));

        // a number that did not come is passed
        queueRow(queue, "A002").findViewById(R.id.img_show_other).performClick();
        Host.settle();
        queueRow(queue, "A002").findViewById(R.id.tv_pd_pass).performClick();
        Host.tap("确定");
        assertEquals("passed", queueItem("A002").getString("state"));
        // the number after it, now the last in the list, can still be called
        queueRow(queue, "A003").findViewById(R.id.tv_pd_count).performClick();
        Host.settle();
        assertEquals(1, queueItem("A003").getIntValue("call_number"));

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

        // a number passed at another register meanwhile: its table opens, but the number is refused
        queueRow(queue, "A003").findViewById(R.id.img_show_other).performClick();
        Host.settle();
        queueRow(queue, "A003").findViewById(R.id.tv_pd_openseat).performClick();
        picker = Host.follow();
        TablesJobsTest.rowOf(picker.findViewById(R.id.list_openseat_seat), "A4", R.id.fl_seat).findViewById(R.id.fl_seat).performClick();
        sure = Host.follow();
        queueItem("A003").put("state", "passed");
        Host.click(sure, R.id.btn_open_seat_sure);
        assertEquals("该号码不在排队中", Host.lastToast());
        assertFalse(sure.isFinishing());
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
        assertTrue(ticket, ticket.split("\n")[0].endsWith("悦来饭庄"));
        assertTrue(ticket, ticket.contains("排队号码是: A001"));
        assertTrue(ticket, ticket.contains("前面等待:  0桌"));
        assertTrue(ticket, ticket.contains("商家电话:  02088880001"));
        // the QR code of the queue page follows as a raster image (GS v 0)
        assertTrue(new String(printer.paper.toByteArray(), "ISO-8859-1").contains("\u001dv0"));
        JSONObject item = queueItem("A001");
        assertEquals("4", item.getString("person_number"));
        assertEquals("0", item.getString("print"));
    }

    /**
     * The long connection relays a message from the guest's side (what the stand-in answers for
     * the guest's action) to the app's own handler; returns the notification the app posts.
     */
    static Notification relay(Activity context, String path, String... pairs) throws Exception {
        JSONObject message = TablesJobsTest.api(path, pairs);
        WorkManUtil.getInstance(context).workmanHandleMessage(message.toJSONString());
        Host.settle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** Taps a notification: the screen it opens. */
    static Activity tapNotification(Notification notification) throws Exception {
        notification.contentIntent.send();
        return Host.follow();
    }

    /** Slides a row of a swipe-menu list to the left and taps the menu button with this text. */
    static void swipeMenu(ListView list, String rowText, String button) {
        View row = TablesJobsTest.rowWith(list, rowText);
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y, 0));
        Host.pass(500);
        TablesJobsTest.withText(TablesJobsTest.rowWith(list, rowText), button).performClick();
        Host.settle();
    }

    @Test
    public void customerCallsReachTheCallCentreFromTheirNotification() throws Exception {
        HomePageActivity home = TablesJobsTest.board("13800000001");
        TablesJobsTest.tableWithDishes("10011", "10201", "1");
        relay(home, "/outside/customer/call", "seat_id", "10011", "operate", "wine");
        relay(home, "/outside/customer/call", "seat_id", "10011", "operate", "checkout");
        Notification bell = relay(home, "/outside/customer/call", "seat_id", "10022", "operate", "service");
        assertEquals("顾客呼叫", bell.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("V2呼叫服务员", bell.extras.getString(Notification.EXTRA_TEXT));

        assertEquals(CallCenterActivity.class, tapNotification(bell).getClass());
        // the order tab's call icon lists the waiting calls too
        Host.shownFragment(home).getView().findViewById(R.id.iv_titlebar_left).performClick();
        Activity calls = Host.follow();
        ListView list = (ListView) calls.findViewById(R.id.lv_call_list);
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("V2呼叫服务员", TablesJobsTest.text(list.getChildAt(0), R.id.tv_call_content));
        Host.screenshot(calls, "calls");

        // the service bell is answered where it rang: marked handled
        swipeMenu(list, "V2呼叫服务员", "处理");
        assertEquals("已处理", Host.lastToast());
        assertTrue(TablesJobsTest.row("calls", callId("V2呼叫服务员")).getBooleanValue("is_done"));

        // asking to check out opens the table's checkout with the call, asking for drinks its menu
        TablesJobsTest.tapItem(list, "A1请求结账");
        Intent checkout = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CheckOutActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(callId("A1请求结账"), checkout.getStringExtra("extra_call_center_id"));
        TablesJobsTest.tapItem(list, "A1需要加酒水");
        Activity menu = Host.follow();
        assertEquals("加菜(A1)", TablesJobsTest.text(menu, R.id.login_title));
    }

    @Test
    public void guestsSelfOrdersAreApprovedOntoTheBillOrRejected() throws Exception {
        // the restaurant has the audit of guests' own orders turned on
        TablesJobsTest.row("merchants", "1001").put("order_audit", "1");
        HomePageActivity home = TablesJobsTest.board("13800000001");
        JSONObject order = TablesJobsTest.tableWithDishes("10011", "10206", "2");
        Notification added = relay(home, "/outside/customer/selfOrder", "seat_id", "10011", "mark", "不要香菜",
                "goods", "[{\"goods_id\":\"10201\",\"number\":2},{\"goods_id\":\"10203\",\"number\":1}]");
        assertEquals("A1顾客自助点餐3份，待审核", added.extras.getString(Notification.EXTRA_TEXT));
        Activity calls = tapNotification(added);
        TablesJobsTest.tapItem((ListView) calls.findViewById(R.id.lv_call_list), "A1顾客自助点餐3份，待审核");
        Activity audit = Host.follow();
        assertEquals("大厅A1", TablesJobsTest.text(audit, R.id.tv_title_name));
        assertEquals("总计:3份", TablesJobsTest.text(audit, R.id.tv_ordercheck_allnum));
        assertEquals("￥68.0", TablesJobsTest.text(audit, R.id.tv_ordercheck_allprice));
        assertEquals("整单备注:不要香菜", TablesJobsTest.text(audit, R.id.tv_ordercheck_mark));
        assertNotNull(TablesJobsTest.withText(audit.findViewById(R.id.sticky_goods_list), "宫保鸡丁"));
        Host.screenshot(audit, "self-order");

        // approved: the dishes are on the table's bill and the call is handled
        Host.click(audit, R.id.button_ok);
        assertEquals("审核通过，已下单", Host.lastToast());
        assertTrue(audit.isFinishing());
        order = TablesJobsTest.openOrder("10011");
        assertEquals(3, order.getJSONArray("dishes").size());
        assertEquals(72.0, order.getDoubleValue("total"), 0.001);
        assertTrue(TablesJobsTest.row("calls", callId("A1顾客自助点餐3份，待审核")).getBooleanValue("is_done"));

        // another round the staff reject: nothing more on the bill
        added = relay(home, "/outside/customer/selfOrder", "seat_id", "10011", "goods", "[{\"goods_id\":\"10202\",\"number\":1}]");
        calls = tapNotification(added);
        TablesJobsTest.tapItem((ListView) calls.findViewById(R.id.lv_call_list), "A1顾客自助点餐1份，待审核");
        audit = Host.follow();
        Host.click(audit, R.id.button_refuse);
        assertEquals("已拒绝", Host.lastToast());
        assertEquals(3, TablesJobsTest.openOrder("10011").getJSONArray("dishes").size());
    }

    // ---------------------------------------------------------------- the rules the jobs rest on

    @Test
    public void theOrderTabBadgesCountNewTakeawayOrdersAndWaitingCalls() throws Exception {
        HomePageActivity home = TablesJobsTest.board("13800000001");
        SeatOrderFragment board = (SeatOrderFragment) Host.shownFragment(home);
        View takeoutTile = board.getView().findViewById(R.id.lv_takeout_layout);
        assertEquals(View.VISIBLE, badgeOf(takeoutTile).getVisibility());
        View callIcon = board.getView().findViewById(R.id.iv_titlebar_left);
        assertEquals(View.GONE, badgeOf(callIcon).getVisibility());

        // a guest rings: once the board comes back the call dot shows, until the call is handled
        relay(home, "/outside/customer/call", "seat_id", "10012", "operate", "service");
        Host.resume(home);
        assertEquals(View.VISIBLE, badgeOf(callIcon).getVisibility());
        TablesJobsTest.api("/hxe_cashier/User/doneMsg", "ids", "[" + callId("A2呼叫服务员") + "]");
        Host.resume(home);
        assertEquals(View.GONE, badgeOf(callIcon).getVisibility());
        // both of the new orders accepted at the PC cashier: no badge
        TablesJobsTest.api("/hxe_cashier/Takeaway/takeawayActivChange", "id", "13201", "active", "2");
        TablesJobsTest.api("/hxe_cashier/Takeaway/takeawayActivChange", "id", "13202", "active", "2");
        Host.resume(home);
        assertEquals(View.GONE, badgeOf(takeoutTile).getVisibility());

        // the fast-food panel counts the new orders of its shop on its takeaway tile
        home = AccountJobsTest.login("13800000002");
        Host.click(home, R.id.main_tab_order);
        Host.settle();
        TextView badge = (TextView) badgeOf(Host.shownFragment(home).getView().findViewById(R.id.snack_takeout));
        assertEquals("1", badge.getText().toString());
        assertTrue(badge.isShown());
    }

    /** The badge laid over a view (its sibling in the badge's container). */
    static View badgeOf(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (v != target && (v instanceof QBadgeView || v instanceof BadgeView)) {
                return v;
            }
        }
        throw new AssertionError("no badge");
    }

    @Test
    public void refusingATakeawayOrderNeedsItStillNewAndRefundsWhatWasPaidOnline() throws Exception {
        HomePageActivity home = TablesJobsTest.board("13800000001");
        Host.click(home, R.id.lv_takeout_layout);
        TakeOutActivity takeout = (TakeOutActivity) Host.follow();
        // meanwhile the PC cashier accepted 张先生's order: refusing it here is refused
        TablesJobsTest.api("/hxe_cashier/Takeaway/takeawayActivChange", "id", "13201", "active", "2");
        tapOrder(takeout, "张先生", R.id.takeout_order_refuse);
        Host.tap("店铺太忙");
        assertEquals("订单状态已变更，请刷新", Host.lastToast());
        assertEquals("2", TablesJobsTest.row("takeaways", "13201").getString("active"));

        // 李女士 paid when ordering: refused with a reason, her money goes back
        tapOrder(takeout, "李女士", R.id.takeout_order_refuse);
        Host.tap("超出配送范围");
        JSONObject li = TablesJobsTest.row("takeaways", "13202");
        assertEquals("1", li.getString("active"));
        assertEquals("超出配送范围", li.getString("cancel_reason"));
        assertTrue(li.getBooleanValue("refunded"));
        assertEquals("cancelled", TablesJobsTest.row("orders", "13212").getString("state"));
        takeoutTab(takeout, R.id.lv_history);
        View row = TablesJobsTest.rowOf(takeoutList(takeout), "李女士", R.id.takeout_order_refused);
        assertTrue(row.findViewById(R.id.takeout_order_refused).isShown());
    }

    @Test
    public void aCourierCarriesAPaidOrderAndReportsItsDistance() throws Exception {
        TablesJobsTest.api("/hxe_cashier/Takeaway/takeawayActivChange", "id", "13202", "active", "2");
        HomePageActivity home = TablesJobsTest.board("13800000001");
        Host.click(home, R.id.lv_takeout_layout);
        TakeOutActivity takeout = (TakeOutActivity) Host.follow();
        takeoutTab(takeout, R.id.lv_delivery);
        tapOrder(takeout, "李女士", R.id.third_dispatch);
        assertEquals("已呼叫骑手刘师傅", Host.lastToast());
        View row = TablesJobsTest.rowOf(takeoutList(takeout), "李女士", R.id.cancel_third_dispatch);
        assertEquals("刘师傅", TablesJobsTest.text(row, R.id.takeout_diliveryman));
        assertTrue(row.findViewById(R.id.takeout_diliveryman).isShown());

        // called off before the courier came: a reason, and the order waits for a courier again
        row.findViewById(R.id.cancel_third_dispatch).performClick();
        Host.tap("确认");
        Host.tap("用户申请取消");
        assertEquals("已取消配送", Host.lastToast());
        JSONObject li = TablesJobsTest.row("takeaways", "13202");
        assertEquals("2", li.getString("active"));
        assertEquals("用户申请取消", li.getString("dispatch_cancel_reason"));
        assertEquals("", TablesJobsTest.row("couriers", "13401").getString("takeaway_id"));

        // called again; the courier picks the order up and rides off (the courier platform's part)
        tapOrder(takeout, "李女士", R.id.third_dispatch);
        li.put("active", "4");
        takeoutTab(takeout, R.id.lv_deliverying);
        row = TablesJobsTest.rowOf(takeoutList(takeout), "李女士", R.id.refresh_distance);
        assertEquals("距离： 1800米", TablesJobsTest.text(row, R.id.dilivery_location));
        TablesJobsTest.row("couriers", "13401").put("distance", 600);
        row.findViewById(R.id.refresh_distance).performClick();
        Host.settle();
        assertEquals("距离： 600米", TablesJobsTest.text(TablesJobsTest.rowOf(takeoutList(takeout), "李女士",
                R.id.refresh_distance), R.id.dilivery_location));
        // once on its way the courier can no longer be called off
        assertEquals("骑手已取餐，不能取消配送", TablesJobsTest.api("/hxe_cashier/takeaway/cancelFnDistribute",
                "order_id", "13212", "cancel_code", "1", "cancel_reson", "其它").getString("msg"));
    }

    @Test
    public void aTakeawayPaidByWeChatSettlesOnlyOnceTheGuestHasPaid() throws Exception {
        TablesJobsTest.api("/hxe_cashier/Takeaway/takeawayActivChange", "id", "13201", "active", "2");
        TablesJobsTest.api("/hxe_cashier/Takeaway/takeawayActivChange", "id", "13201", "active", "4");
        HomePageActivity home = TablesJobsTest.board("13800000001");
        Host.click(home, R.id.lv_takeout_layout);
        TakeOutActivity takeout = (TakeOutActivity) Host.follow();
        takeoutTab(takeout, R.id.lv_deliverying);
        tapOrder(takeout, "张先生", R.id.takeout_order_delivery);
        Dialog pay = Host.shownDialog(R.id.edt_pay_cash);
        // cash short of what is due cannot be confirmed
        ((TextView) pay.findViewById(R.id.edt_pay_cash)).setText("50");
        assertFalse(pay.findViewById(R.id.tv_pay_sure).isEnabled());

        ((RadioButton) pay.findViewById(R.id.rt_weixin)).setChecked(true);
        Host.settle();
        JSONObject payment = paymentOf("13211");
        assertEquals("wxpay", payment.getString("way"));
        assertEquals(67.0, payment.getDoubleValue("amount"), 0.001);
        assertNotNull(((ImageView) pay.findViewById(R.id.pay_barcode)).getDrawable());
        // the guest has not paid: the app keeps asking, the order stays on its way
        Host.pass(2500);
        Host.pass(2500);
        assertEquals("4", TablesJobsTest.row("takeaways", "13201").getString("active"));
        assertEquals("用户未支付", TablesJobsTest.api("/hxe_cashier/Takeaway/takeawayCheckOut",
                "order_id", "13201", "realPrice", "67.0", "checkType", "wxpay").getString("msg"));

        payment.put("paid", true);
        Host.pass(2500);
        assertEquals("5", TablesJobsTest.row("takeaways", "13201").getString("active"));
        assertFalse(pay.isShowing());
    }

    /** The guest payment the stand-in keeps for an order. */
    static JSONObject paymentOf(String orderId) {
        for (int i = 0; i < Host.backend().rows("payments").size(); i++) {
            JSONObject p = Host.backend().rows("payments").getJSONObject(i);
            if (orderId.equals(p.getString("order_id"))) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void aReservedTableOnTheBoardOpensForItsReservationAndItsDepositComesOffTheBill() throws Exception {
        HomePageActivity home = TablesJobsTest.board("13800000001");
        SeatOrderFragment board = (SeatOrderFragment) Host.shownFragment(home);
        ((ViewPager) board.getView().findViewById(R.id.vp_category_content)).setCurrentItem(1);
        Host.settle();
        View v3 = TablesJobsTest.seatCell(home, "V3");
        assertTrue(v3.findViewById(R.id.tv_seat_reserve).isShown());
        v3.findViewById(R.id.fl_seat_content).performClick();
        Host.settle();
        // the sheet slides up over the board
        assertEquals("陈先生", TablesJobsTest.text(home, R.id.tv_reserve_user));
        assertEquals("(6人)", TablesJobsTest.text(home, R.id.tv_reserve_persons));
        Host.screenshot(home, "board-reserved");
        Host.click(home, R.id.liner_reserve_openseat);
        Activity open = Host.follow();
        Host.click(open, R.id.btn_open_seat_sure);
        assertEquals("开台成功", Host.lastToast());
        JSONObject chen = TablesJobsTest.row("reservations", "13101");
        assertEquals("arrived", chen.getString("state"));
        assertEquals("6", TablesJobsTest.openOrder("13001").getString("persons"));
        assertEquals("busy", TablesJobsTest.row("seats", "13001").getString("state"));
        // an opened reservation is neither opened again nor cancelled
        assertEquals("该预订已开台", TablesJobsTest.api("/hxe_cashier/Reservation/cancelReservationOrder",
                "id", "13101", "cancel_reason", "取消预订", "operator", "001").getString("msg"));
        assertEquals("该预订已开台", TablesJobsTest.api("/hxe_cashier/Seat/createReservationOrder",
                "reservation_id", "13101", "seat_id", "10014", "worker_num", "001").getString("msg"));

        // five 水煮鱼 ordered (320 with the room's fee for 6): the 200 deposit comes off the bill
        assertTrue(TablesJobsTest.api("/hxe_cashier/Order/changeOrderGoods", "goods", "[{\"action\":\"ADD\","
                + "\"seat_id\":\"13001\",\"goods_id\":\"10202\",\"number\":\"5\",\"kinds_id\":\"0\"}]").getBooleanValue("result"));
        JSONObject order = TablesJobsTest.openOrder("13001");
        CheckOutActivity checkout = CheckoutJobsTest.checkout(home, "V3");
        assertEquals("-￥200.0", ((TextView) CheckoutJobsTest.footer(checkout, R.id.tv_earnest_money)).getText().toString());
        assertEquals("￥120.0", CheckoutJobsTest.due(checkout));
        CheckoutJobsTest.pay(CheckoutJobsTest.customPay(checkout), "现金", "120");
        assertEquals("支付成功", Host.lastToast());
        assertEquals("paid", order.getString("state"));
        assertEquals(120.0, order.getDoubleValue("final_price"), 0.001);
        assertEquals(320.0, order.getDoubleValue("total_price"), 0.001);
    }

    @Test
    public void queueNumbersGoByPartySizeAndWithoutAPrinterTheMainRegisterPrints() throws Exception {
        assertEquals("C001", takeNumber("12", ""));
        assertEquals("没有可容纳30人的桌型", TablesJobsTest.api("/hxe_cashier/Queue/push_item",
                "person_number", "30", "tel", "", "is_print", "0").getString("msg"));
        HomePageActivity home = TablesJobsTest.board("13800000001");
        Host.click(home, R.id.lv_paidui_layout);
        Activity queue = Host.follow();
        Host.click(queue, R.id.tv_button_right);
        Activity take = Host.follow();
        // the main register's printing switched off, no Bluetooth printer: the app asks
        Host.click(take, R.id.tv_button_right);
        Activity settings = Host.follow();
        Host.click(settings, R.id.switch_mainprint);
        settings.finish();
        Host.resume(take);
        Host.type(take, R.id.edt_person_num, "30");
        Host.click(take, R.id.btn_quhao_sure);
        Host.tap("确定");
        // no table takes thirty: the number is refused and the screen stays
        assertEquals("没有可容纳30人的桌型", Host.lastToast());
        assertFalse(take.isFinishing());
        Host.type(take, R.id.edt_person_num, "7");
        Host.click(take, R.id.btn_quhao_sure);
        assertTrue(take.isFinishing());
        assertEquals("1", queueItem("B001").getString("print"));
        Host.deliverResult(queue, take);
        TabLayout tabs = (TabLayout) queue.findViewById(R.id.sliding_tabs);
        assertEquals("2", TablesJobsTest.text(tabs.getTabAt(0).getCustomView(), R.id.tv_paidui_num));
    }

    @Test
    public void selfOrdersStopAtADishsDailyLimitAndAreAuditedOnce() throws Exception {
        TablesJobsTest.row("merchants", "1001").put("order_audit", "1");
        HomePageActivity home = TablesJobsTest.board("13800000001");
        TablesJobsTest.tableWithDishes("10013", "10203", "9");
        Notification added = relay(home, "/outside/customer/selfOrder", "seat_id", "10013",
                "goods", "[{\"goods_id\":\"10203\",\"number\":2}]");
        Activity calls = tapNotification(added);
        TablesJobsTest.tapItem((ListView) calls.findViewById(R.id.lv_call_list), "A3顾客自助点餐2份，待审核");
        Activity audit = Host.follow();
        Host.click(audit, R.id.button_ok);
        assertEquals("拍黄瓜剩余数量不足", Host.lastToast());
        assertFalse(audit.isFinishing());
        Host.click(audit, R.id.button_refuse);
        assertTrue(audit.isFinishing());
        // nothing is left to audit on that order
        audit = Host.launch(OrderCheckDetailActivity.class, audit.getIntent());
        assertTrue(audit.findViewById(R.id.empty_view).isShown());
        assertEquals("该订单没有待审核的菜品", TablesJobsTest.api("/hxe_cashier/Order/auditOrder",
                "order_id", TablesJobsTest.openOrder("10013").getString("id"), "state", "2").getString("msg"));
        // a table not opened yet takes no self-order
        assertEquals("该桌位还未开台", TablesJobsTest.api("/outside/customer/selfOrder", "seat_id", "10014",
                "goods", "[{\"goods_id\":\"10201\",\"number\":1}]").getString("msg"));
    }

    /** The call the stand-in holds with this text. */
    static String callId(String content) {
        for (int i = 0; i < Host.backend().rows("calls").size(); i++) {
            JSONObject call = Host.backend().rows("calls").getJSONObject(i);
            if (content.equals(call.getString("content"))) {
                return call.getString("id");
            }
        }
        return null;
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
}
