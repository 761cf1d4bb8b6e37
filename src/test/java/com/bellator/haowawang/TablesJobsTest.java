/*
 * Drives the app under Robolectric through the table jobs and checks both what the screens show
 * and what the back end then holds. Each test logs in and opens the seat board through board(),
 * taps through activities and dialogs with Host and the view finders below, and reads back-end
 * rows through openOrder and row. api and tableWithDishes post forms straight to the back end with
 * the token the login stored, acting as a second till. That changes state behind the app's back,
 * so tests call Host.resume on a screen to make it reload. setUp resets the back end first, so
 * seat ids such as 10011 and dish ids such as 10201 start every test in the same state.
 */
package com.bellator.haowawang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.activity.home.barcode.CaptureActivity;
import com.bellator.haowawang.activity.home.el_men.ElMenActivity;
import com.bellator.haowawang.activity.home.open_seat.OpenSeatActivity;
import com.bellator.haowawang.activity.home.seatorder.OpenSeatSureActivity;
import com.bellator.haowawang.activity.home.seatorder.SeatOrderFragment;
import com.bellator.haowawang.activity.home.setting.SettingsActivity;
import com.bellator.haowawang.util.PreferenceUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The seat board, opening a table, ordering and hurrying, and the bill
 * actions (combine, change table, cross off, transfer, return or give), the table QR stickers;
 * then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TablesJobsTest {

    @Before
    public void setUp() {
        // Clears orders, combines, hurries and QR bindings left by an earlier test, so the seat
        // states and dish limits asserted below hold whatever order JUnit runs the tests in.
        Host.backend().reset();
    }

    /** Logs in and opens the order tab: the seat board. */
    static HomePageActivity board(String phone) {
        // The login helper can return null when the next activity has not started yet; the loop
        // below handles that case.
        HomePageActivity home = AccountJobsTest.login(phone);
        // on a loaded machine the code or the login answer may come after the first look
        for (int i = 0; home == null && i < 3; i++) {
            // At most three more tries: let queued work run, then take the started activity. If
            // none has started, the login is repeated.
            Host.settle();
            home = (HomePageActivity) Host.follow();
            home = home != null ? home : AccountJobsTest.login(phone);
        }
        // The board is the fragment behind the order tab. Clicking the tab and settling makes
        // Host.shownFragment return the SeatOrderFragment.
        Host.click(home, R.id.main_tab_order);
        Host.settle();
        return home;
    }

    /** The cell of a seat on the board's shown room. */
    static View seatCell(HomePageActivity home, String name) {
        // Only the room page currently shown in the board's ViewPager is searched. A seat in the
        // other room is found only after that page is selected, as the first test does with
        // rooms.setCurrentItem(1).
        SeatOrderFragment board = (SeatOrderFragment) Host.shownFragment(home);
        RecyclerView seats = (RecyclerView) board.getCurrentFragment().getView().findViewById(R.id.rv_seat_content);
        // A RecyclerView has only its laid-out cells as children, so a seat scrolled out of view
        // is not found. The first cell whose name text matches exactly wins.
        for (int i = 0; i < seats.getChildCount(); i++) {
            View cell = seats.getChildAt(i);
            if (name.equals(text(cell, R.id.tv_seat_name))) {
                return cell;
            }
        }
        throw new AssertionError("no seat " + name + " on the board");
    }

    /** Taps a free seat on the board, fills the open-table form and confirms. */
    static Activity openTable(HomePageActivity home, String seat, String persons, String remark, boolean thenOrder) {
        // A click on the frame of a free seat starts OpenSeatSureActivity, and Host.follow picks
        // it up. On a busy seat the same click opens the bill instead (see bill).
        seatCell(home, seat).findViewById(R.id.fl_seat_content).performClick();
        OpenSeatSureActivity open = (OpenSeatSureActivity) Host.follow();
        Host.type(open, R.id.edt_person_num, persons);
        Host.type(open, R.id.edt_open_seat_remark, remark);
        // Checking rd_add_goods before confirming makes the app go on to the menu after opening;
        // the ordering test follows that with Host.follow.
        if (thenOrder) {
            Host.click(open, R.id.rd_add_goods);
        }
        Host.click(open, R.id.btn_open_seat_sure);
        return open;
    }

    /** From the board, the bill of a busy seat (CheckAddActivity). */
    static Activity bill(HomePageActivity home, String seat) {
        // Resuming the board first makes it reload seats from the back end, so a table opened
        // through api shows as busy and its click opens the bill.
        Host.resume(home);
        seatCell(home, seat).findViewById(R.id.fl_seat_content).performClick();
        return Host.follow();
    }

    /** On the bill, the bill-action sheet ("more") and one of its actions. */
    static void billAction(Activity bill, int action) {
        // The bill actions sit in a sheet opened by liner_more; the action id must be one of the
        // sheet's views, clicked after the sheet is shown.
        Host.click(bill, R.id.liner_more);
        Host.click(bill, action);
    }

    /**
     * Another till of the restaurant (the PC cashier) calls the back end as the logged-in staff
     * member: form fields as name, value pairs.
     */
    static JSONObject api(String path, String... pairs) throws IOException {
        // Every call is sent as shop 1001 with the token saved under new_login_token by the last
        // login, so api works only after board() or another login. With no saved token it sends an
        // empty token.
        StringBuilder body = new StringBuilder("master_id=1001&token=")
                .append(PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), "new_login_token", ""));
        // Pairs are name, value, so an odd count fails on pairs[i + 1]. Only values are
        // URL-encoded; names are written as given. For example ("seat_id", "10013") appends
        // &seat_id=10013.
        for (int i = 0; i < pairs.length; i += 2) {
            body.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Host.backend().base() + path).openConnection();
        // Turning on output makes HttpURLConnection send the form as a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // With \A as the delimiter the whole reply body is one token, so next() returns all of it
        // for fastjson to parse. An empty body makes next() throw.
        Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return JSON.parseObject(in.next());
    }

    /** A table opened at the PC cashier with dishes on it: dish id, count pairs. */
    static JSONObject tableWithDishes(String seatId, String... dishCounts) throws IOException {
        // The table is opened first with 2 persons and an empty mark. The dish change below needs
        // an open order on the seat, and each call asserts that the reply's result is true.
        assertTrue(api("/hxe_cashier/Seat/createOrder", "seat_id", seatId, "number", "2", "mark", "").getBooleanValue("result"));
        JSONArray goods = new JSONArray();
        // Arguments alternate dish id and count: ("10201", "2") becomes one ADD entry for two of
        // dish 10201. All entries go in one changeOrderGoods call as a JSON array.
        for (int i = 0; i < dishCounts.length; i += 2) {
            JSONObject g = new JSONObject();
            g.put("action", "ADD");
            g.put("seat_id", seatId);
            g.put("goods_id", dishCounts[i]);
            g.put("number", dishCounts[i + 1]);
            g.put("kinds_id", "0");
            goods.add(g);
        }
        assertTrue(api("/hxe_cashier/Order/changeOrderGoods", "goods", goods.toJSONString()).getBooleanValue("result"));
        // The order is read back from the back end's rows, so callers get its id, dishes and total
        // as stored, e.g. a total of 56.0 for two of dish 10201.
        return openOrder(seatId);
    }

    /** The open order on a seat, as the stand-in holds it. */
    static JSONObject openOrder(String seatId) {
        // The rows are looked up again on each pass. The first open order on the seat is returned,
        // and null when the seat has none; the open-table test relies on that null.
        for (int i = 0; i < Host.backend().rows("orders").size(); i++) {
            JSONObject row = Host.backend().rows("orders").getJSONObject(i);
            if (seatId.equals(row.getString("seat_id")) && "open".equals(row.getString("state"))) {
                return row;
            }
        }
        return null;
    }

    /** A row of one of the stand-in's tables, by id. */
    static JSONObject row(String table, String id) {
        // The first row whose id matches is returned, and null when no row does. Ids are compared
        // as strings, so "10011" must be passed, not a number.
        for (int i = 0; i < Host.backend().rows(table).size(); i++) {
            JSONObject row = Host.backend().rows(table).getJSONObject(i);
            if (id.equals(row.getString("id"))) {
                return row;
            }
        }
        return null;
    }

    /** A long-connection reply to some other request, handed on as the XMPP or Workman door does. */
    static void otherReply(String data) {
        // The reply carries task_id "other", so a screen that matches replies to its own request
        // should ignore it. The tests that call this assert that nothing changed.
        IocContainer.getShare().get(EventBus.class).fireEvent("event_receive_message",
                new Response("{\"result\":true,\"task_id\":\"other\",\"data\":" + data + "}"));
        Host.settle();
    }

    /** The scanner the app asked for last reads a code (the camera's part): returns the scanner. */
    static Activity scan(String code) {
        // Taking the next started intent removes it from the shadow's queue, so a second scan
        // needs a new request from the app. The assert fails if the app last started anything
        // other than the scanner.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
        // The scan result is put on the very intent the app sent, so extras the app added stay
        // with it when CaptureActivity is launched.
        next.putExtra(CaptureActivity.EXTRA_SCAN_RESULT, code);
        return Host.launch(CaptureActivity.class, next);
    }

    /** Adds a dish from a category of the menu; returns the dialog it opens, if any. */
    static Dialog addDish(Activity menu, String category, String dish) {
        ListView types = (ListView) menu.findViewById(R.id.lv_goods_type);
        // Choosing the category must come first: the goods list shows only that category's dishes
        // after the settle.
        rowWith(types, category).findViewById(R.id.fl_goods_type).performClick();
        Host.settle();
        ListView goods = (ListView) menu.findViewById(R.id.list_goods_content);
        rowWith(goods, dish).findViewById(R.id.img_goods_add).performClick();
        Host.settle();
        // A dish with specs, a weight or set-meal groups opens a dialog with a tv_sure button. A
        // plain dish is added at once and null comes back, which the tests assert with assertNull.
        return Host.shownDialog(R.id.tv_sure);
    }

    /** The view under root whose text is the given one (the last such view), or null. */
    static View withText(View root, String text) {
        // The root is checked before its children, and a later match overwrites found. The result
        // is the last match in a depth-first walk: a child beats its parent, and a later sibling
        // beats an earlier one.
        View found = null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            found = root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View v = withText(group.getChildAt(i), text);
                found = v != null ? v : found;
            }
        }
        return found;
    }

    /** The row of a list that shows the given text. */
    static View rowWith(AbsListView list, String text) {
        // Only rows attached to the list are searched, so a row scrolled away is not found. The
        // first row holding the text anywhere in its subtree wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The row holding a text: the nearest parent of that text that holds the given view too. */
    static View rowOf(View root, String text, int viewId) {
        // findViewById also matches the view itself, so the walk stops at the first ancestor (or
        // the text view itself) that is or holds viewId. In the return test this finds the row of
        // one dish and not the whole list.
        View v = withText(root, text);
        while (v != null && v.findViewById(viewId) == null) {
            v = (View) v.getParent();
        }
        if (v == null) {
            throw new AssertionError("no row " + text);
        }
        return v;
    }

    /** Taps an item of a grid or list by its text, as a finger on the cell does. */
    static void tapItem(AbsListView list, String text) {
        View row = rowWith(list, text);
        // Taking the position from the list maps the child to its adapter position, allowing for
        // rows scrolled off the top. performItemClick then calls the list's item listener as a
        // finger does; a plain performClick on the row would not.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Host.settle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Board layout: two room pages with fixed titles, free seats with no price, and a busy seat
     * showing its sum.
     */
    @Test
    public void seatBoardShowsRoomsSeatsAndTheirState() throws Exception {
        HomePageActivity home = board("13800000001");
        SeatOrderFragment board = (SeatOrderFragment) Host.shownFragment(home);
        ViewPager rooms = (ViewPager) board.getView().findViewById(R.id.vp_category_content);
        assertEquals(2, rooms.getAdapter().getCount());
        assertEquals("大厅", rooms.getAdapter().getPageTitle(0).toString());
        assertEquals("包厢", rooms.getAdapter().getPageTitle(1).toString());
        // A free seat hides its price view, not just its text.
        assertEquals(View.GONE, seatCell(home, "A3").findViewById(R.id.tv_seat_price).getVisibility());

        // a table opened at the PC cashier shows busy, with its sum, when the board comes back
        tableWithDishes("10013", "10201", "2");
        Host.resume(home);
        // Two of dish 10201 give 56.0, so that dish costs 28.0. Later tests rely on that: one of
        // it on A3 shows ￥28.0.
        assertEquals("￥56.0", text(seatCell(home, "A3"), R.id.tv_seat_price));

        rooms.setCurrentItem(1);
        Host.settle();
        assertEquals(View.GONE, seatCell(home, "V2").findViewById(R.id.tv_seat_price).getVisibility());
    }

    /**
     * Opening a table from the board, then through the older seat picker that goes on to ordering.
     */
    @Test
    public void openingAFreeTableMakesItBusyOnTheBoard() throws Exception {
        HomePageActivity home = board("13800000001");
        Activity open = openTable(home, "A2", "3", "靠窗", false);
        assertEquals("开台成功", Host.lastToast());
        // A successful open finishes the form, and the order row keeps the persons and mark typed;
        // A2 is seat id 10012.
        assertTrue(open.isFinishing());
        JSONObject order = openOrder("10012");
        assertEquals("3", order.getString("persons"));
        assertEquals("靠窗", order.getString("mark"));
        assertEquals("busy", row("seats", "10012").getString("state"));

        Host.resume(home);
        View cell = seatCell(home, "A2");
        assertEquals(View.VISIBLE, cell.findViewById(R.id.tv_seat_price).getVisibility());
        // A busy seat with no dishes shows its price as ￥0.0 rather than hiding it.
        assertEquals("￥0.0", text(cell, R.id.tv_seat_price));

        // the older seat picker, as the queue and reservation lists open it, goes on to ordering
        OpenSeatActivity.toOpenSeatActivity(home, 0, "0");
        Activity picker = Host.follow();
        View list = picker.findViewById(R.id.list_openseat_seat);
        // A2 is busy now, so the picker no longer lists it.
        assertNull(withText(list, "A2"));
        // a seat list that answers another request leaves the picker's rooms as they are
        otherReply("{\"seat_list\":[{\"CRoom\":{\"id\":\"9\",\"name\":\"外场\"},\"CSeat\":[{\"id\":\"19\",\"no\":\"Z9\",\"active\":\"2\"}]}]}");
        assertNull(withText(picker.getWindow().getDecorView(), "外场"));
        // The text view alone is not clickable; rowOf climbs to the ancestor holding fl_seat and
        // clicks that.
        rowOf(list, "A3", R.id.fl_seat).findViewById(R.id.fl_seat).performClick();
        Activity sure = Host.follow();
        // The person count comes prefilled with 6 for A3; the test only remarks the order and
        // confirms.
        assertEquals("6", text(sure, R.id.edt_person_num));
        Host.type(sure, R.id.edt_open_seat_remark, "生日");
        Host.click(sure, R.id.btn_open_seat_sure);
        assertEquals("开台成功，开始点餐", Host.lastToast());
        assertEquals("生日", openOrder("10013").getString("mark"));
        // With the picker's route, the confirm goes on to ElMenActivity, the menu, after the
        // toast.
        assertTrue(Host.follow() instanceof ElMenActivity);
    }

    /**
     * Menu to cart to order, covering plain, spec, weighed and set-meal dishes, then the board and
     * bill views of the result.
     */
    @Test
    public void orderingDishesPutsThemOnTheBillWithTheirSums() throws Exception {
        HomePageActivity home = board("13800000001");
        openTable(home, "A1", "2", "", true);
        Activity menu = Host.follow();
        // The menu title names the seat the order is for.
        assertEquals("加菜(A1)", text(menu, R.id.login_title));
        // a plain dish, a spec with a remark, a dish weighed to three decimals and a set meal
        assertNull(addDish(menu, "热菜", "宫保鸡丁"));
        Dialog spec = addDish(menu, "热菜", "水煮鱼");
        // a cleared count is 0: minus refuses it, plus brings it back
        ((TextView) spec.findViewById(R.id.tv_goods_order_num)).setText("");
        spec.findViewById(R.id.img_goods_reduce).performClick();
        assertEquals(menu.getString(R.string.num_zero), Host.lastToast());
        spec.findViewById(R.id.img_goods_add).performClick();
        assertEquals("1", ((TextView) spec.findViewById(R.id.tv_goods_order_num)).getText().toString());
        withText(spec.findViewById(R.id.gv_kind_id1), "小份").performClick();
        withText(spec.findViewById(R.id.gv_remarks), "微辣").performClick();
        spec.findViewById(R.id.tv_sure).performClick();
        Host.settle();
        Dialog weigh = addDish(menu, "海鲜", "基围虾");
        ((TextView) weigh.findViewById(R.id.tv_rgoods_order_num)).setText("1.125");
        weigh.findViewById(R.id.tv_sure).performClick();
        Host.settle();
        Dialog meal = addDish(menu, "套餐", "双人套餐");
        ListView groups = (ListView) meal.findViewById(R.id.lv_setmeal_list);
        // A set-meal group holds its own grid; the item is tapped in the grid of the row that
        // shows that group's name.
        tapItem((AbsListView) rowWith(groups, "面条").findViewById(R.id.gv_setmeal), "面条");
        meal.findViewById(R.id.tv_sure).performClick();
        Host.settle();
        // The menu shows the four dishes' sum with one decimal (￥283.0); the cart below shows the
        // same sum with two (￥283.00).
        assertEquals("￥283.0", text(menu, R.id.tv_elmen_prices));

        // the cart, then the order goes in
        withText(menu.getWindow().getDecorView(), "选好了").performClick();
        Activity cart = Host.follow();
        assertEquals("￥283.00", text(cart, R.id.tv_cart_prices));
        Host.click(cart, R.id.tv_submit_order);
        assertEquals("订单提交成功", Host.lastToast());
        assertTrue(cart.isFinishing());
        JSONObject order = openOrder("10011");
        // The dishes come back in the order added: index 1 is the fish with its size and remark, 2
        // the weighed shrimp, 3 the set meal with its chosen part.
        assertEquals(4, order.getJSONArray("dishes").size());
        assertEquals(283.0, order.getDoubleValue("total"), 0.001);
        JSONObject fish = order.getJSONArray("dishes").getJSONObject(1);
        assertEquals("小份", fish.getString("kind_name"));
        assertEquals("微辣", fish.getString("remark"));
        assertEquals(1.125, order.getJSONArray("dishes").getJSONObject(2).getDoubleValue("weight"), 0.001);
        assertEquals("面条", order.getJSONArray("dishes").getJSONObject(3).getJSONArray("components").getJSONObject(0).getString("name"));

        // the board shows the sum, the bill the dishes
        Host.resume(home);
        assertEquals("￥283.0", text(seatCell(home, "A1"), R.id.tv_seat_price));
        seatCell(home, "A1").findViewById(R.id.fl_seat_content).performClick();
        Activity bill = Host.follow();
        // The bill counts four items and lists the spec dish with its size in parentheses after
        // the name.
        assertEquals("总计:4份", text(bill, R.id.tv_goods_total));
        ListView lines = (ListView) bill.findViewById(R.id.lv_checkadd_list);
        assertEquals(4, lines.getAdapter().getCount());
        assertNotNull(rowWith(lines, "水煮鱼(小份)"));
    }

    /**
     * A second hurry within the limit is refused by the app itself.
     */
    @Test
    public void hurryingATableIsRefusedAgainWithinFiveMinutes() throws Exception {
        HomePageActivity home = board("13800000001");
        tableWithDishes("10013", "10201", "2");
        Activity bill = bill(home, "A3");
        billAction(bill, R.id.liner_push_goods);
        assertEquals("催菜成功", Host.lastToast());
        // The order row stores the hurry as a time above zero.
        assertTrue(openOrder("10013").getLongValue("hurried") > 0);

        int requests = Host.backend().server().log().size();
        billAction(bill, R.id.liner_push_goods);
        assertEquals(bill.getString(R.string.push_time_error), Host.lastToast());
        // The request log does not grow, so the refusal happens on the device before anything is
        // sent.
        assertEquals(requests, Host.backend().server().log().size());
    }

    /**
     * Combining a busy table with a free one marks both with the same combine id.
     */
    @Test
    public void combiningTables() throws Exception {
        HomePageActivity home = board("13800000001");
        tableWithDishes("10011", "10201", "1");
        Activity bill = bill(home, "A1");
        billAction(bill, R.id.liner_combine_seat);
        Activity pick = Host.follow();
        tapItem((AbsListView) pick.findViewById(R.id.gv_combseats_content), "A2");
        Host.click(pick, R.id.btn_comb);
        Activity sure = Host.follow();
        // The confirm screen lists two entries for the two seats being combined.
        assertEquals(2, ((ListView) sure.findViewById(R.id.lv_combineseats_type)).getAdapter().getCount());
        Host.click(sure, R.id.btn_sure);
        assertEquals("并台成功", Host.lastToast());
        assertEquals(1, row("seats", "10011").getIntValue("combine_id"));
        assertEquals(1, row("seats", "10012").getIntValue("combine_id"));
        // The free seat joined in the combine becomes busy too.
        assertEquals("busy", row("seats", "10012").getString("state"));

        Host.resume(home);
        // The board labels both seats with the combine number 1.
        assertEquals("并1", text(seatCell(home, "A1"), R.id.tv_seat_combine));
        assertEquals("并1", text(seatCell(home, "A2"), R.id.tv_seat_combine));
    }

    /**
     * Moving an open order to another free seat.
     */
    @Test
    public void changingTheTableOfAnOrder() throws Exception {
        HomePageActivity home = board("13800000001");
        String orderId = tableWithDishes("10011", "10201", "1").getString("id");
        Activity bill = bill(home, "A1");
        billAction(bill, R.id.liner_change_seat);
        Activity change = Host.follow();
        // a reply to another request is no table change
        otherReply("{\"seat_list\":[]}");
        // A reply meant for another request leaves the change screen open, and its target stays
        // A2.
        assertFalse(change.isFinishing());
        assertEquals("A2", text(change, R.id.tv_change_seat));
        Host.click(change, R.id.ll_change_seat);
        tapItem((AbsListView) Host.shownDialog(R.id.lv_select_seat).findViewById(R.id.lv_select_seat), "A3");
        // The picked seat reaches the screen only after 200 ms pass, so the assert below must come
        // after this wait.
        Host.pass(200);
        assertEquals("A3", text(change, R.id.tv_change_seat));
        Host.click(change, R.id.btn_change_seat_sure);
        assertEquals("换台成功", Host.lastToast());
        assertEquals("10013", row("orders", orderId).getString("seat_id"));
        // The order keeps its id and moves to A3 (10013); A1 becomes free again.
        assertEquals("free", row("seats", "10011").getString("state"));

        Host.resume(home);
        assertEquals(View.GONE, seatCell(home, "A1").findViewById(R.id.tv_seat_price).getVisibility());
        // One of dish 10201 follows the order: A1 hides its price, A3 shows ￥28.0.
        assertEquals("￥28.0", text(seatCell(home, "A3"), R.id.tv_seat_price));
    }

    /**
     * Crossing off a served dish, then undoing it by clicking the same state again.
     */
    @Test
    public void crossingOffServedDishesAndUndoing() throws Exception {
        HomePageActivity home = board("13800000001");
        JSONObject order = tableWithDishes("10013", "10201", "2", "10203", "1");
        Activity bill = bill(home, "A3");
        billAction(bill, R.id.liner_cross_goods);
        Activity cross = Host.follow();
        ListView lines = (ListView) cross.findViewById(R.id.lv_cross_list);
        View chicken = rowWith(lines, "宫保鸡丁");
        assertEquals("未上", text(chicken, R.id.tv_cross_state));
        chicken.findViewById(R.id.tv_cross_state).performClick();
        Host.settle();
        // The row is looked up again after the click because the list redraws its rows.
        assertEquals("已上", text(rowWith(lines, "宫保鸡丁"), R.id.tv_cross_state));
        assertTrue(openOrder("10013").getJSONArray("dishes").getJSONObject(0).getBooleanValue("crossed"));

        rowWith(lines, "宫保鸡丁").findViewById(R.id.tv_cross_state).performClick();
        Host.settle();
        assertEquals("未上", text(rowWith(lines, "宫保鸡丁"), R.id.tv_cross_state));
        assertFalse(openOrder("10013").getJSONArray("dishes").getJSONObject(0).getBooleanValue("crossed"));
    }

    /**
     * Moving all dishes from one busy table to another busy one.
     */
    @Test
    public void transferringDishesToAnotherTable() throws Exception {
        HomePageActivity home = board("13800000001");
        tableWithDishes("10011", "10201", "2", "10203", "1");
        tableWithDishes("10012", "10206", "1");
        Activity bill = bill(home, "A1");
        billAction(bill, R.id.liner_turn_seat);
        Activity turn = Host.follow();
        // turnall moves all lines at once; a seat grid dialog then asks for the target.
        Host.click(turn, R.id.tv_table_turnall);
        Dialog seats = Host.shownDialog(R.id.tv_seat_sure);
        tapItem((AbsListView) seats.findViewById(R.id.pop_gridview_seat), "A2");
        seats.findViewById(R.id.tv_seat_sure).performClick();
        Host.settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(withText(confirm.getWindow().getDecorView(), "确认将【大厅A1】菜品转至【大厅A2】？"));
        withText(confirm.getWindow().getDecorView(), "确定").performClick();
        Host.settle();
        // With no lines left the empty view shows. A1's order stays open with no dishes, and the
        // board shows it as ￥0.0.
        assertEquals(View.VISIBLE, turn.findViewById(R.id.empty_view).getVisibility());
        assertTrue(openOrder("10011").getJSONArray("dishes").isEmpty());
        assertEquals(3, openOrder("10012").getJSONArray("dishes").size());
        // A2 ends with three lines, summing 56.0 for two of dish 10201, plus dish 10203 and dish
        // 10206 together making the rest of 70.0.
        assertEquals(70.0, openOrder("10012").getDoubleValue("total"), 0.001);

        Host.resume(home);
        assertEquals("￥0.0", text(seatCell(home, "A1"), R.id.tv_seat_price));
        assertEquals("￥70.0", text(seatCell(home, "A2"), R.id.tv_seat_price));
    }

    /**
     * Returning part of a line and giving a dish away, each with a chosen reason.
     */
    @Test
    public void returningAndGivingAwayDishesWithAReason() throws Exception {
        HomePageActivity home = board("13800000001");
        tableWithDishes("10013", "10201", "3", "10203", "1");
        Activity bill = bill(home, "A3");
        Host.click(bill, R.id.liner_remove_goods);
        Activity remove = Host.follow();
        View list = remove.findViewById(R.id.lv_remove_goods);

        // return 2 of the 3 with a reason
        rowOf(list, "宫保鸡丁", R.id.iv_click_bt1).findViewById(R.id.iv_click_bt1).performClick();
        Host.settle();
        rowOf(list, "宫保鸡丁", R.id.back_btn1).findViewById(R.id.back_btn1).performClick();
        Host.settle();
        Dialog back = Host.shownDialog(R.id.btn_sureb);
        tapItem((AbsListView) back.findViewById(R.id.grid_checkbox), "客人不要了");
        // a typed count of zero written as "00" is refused and the count stays
        back.findViewById(R.id.tv_rgoods_order_numb).performClick();
        // The value is typed through CheckoutJobsTest.enter. "00" parses to zero, so the toast
        // refuses it and the count stays at its start value of 1.
        CheckoutJobsTest.enter("00");
        assertEquals("退数目必须大于零", Host.lastToast());
        assertEquals("1", ((TextView) back.findViewById(R.id.tv_rgoods_order_numb)).getText().toString());
        back.findViewById(R.id.img_rgoods_addb).performClick();
        assertEquals("2", ((TextView) back.findViewById(R.id.tv_rgoods_order_numb)).getText().toString());
        back.findViewById(R.id.btn_sureb).performClick();
        Host.settle();
        assertEquals("成功退菜", Host.lastToast());
        // The returned part becomes its own line at index 2, holding the 2 returned with the
        // reason; the other line of the dish keeps what is left.
        JSONObject returned = openOrder("10013").getJSONArray("dishes").getJSONObject(2);
        assertEquals("returned", returned.getString("state"));
        assertEquals(2, returned.getIntValue("qty"));
        assertEquals("客人不要了", returned.getString("return_reason"));

        // give the cucumber away
        rowOf(list, "拍黄瓜", R.id.iv_click_bt1).findViewById(R.id.iv_click_bt1).performClick();
        Host.settle();
        rowOf(list, "拍黄瓜", R.id.give_btn1).findViewById(R.id.give_btn1).performClick();
        Host.settle();
        Dialog give = Host.shownDialog(R.id.btn_sureb);
        tapItem((AbsListView) give.findViewById(R.id.grid_checkbox), "老顾客赠送");
        give.findViewById(R.id.btn_sureb).performClick();
        Host.settle();
        assertEquals("成功赠菜", Host.lastToast());
        // The gift marks the cucumber line (index 1) as given rather than removing it.
        assertTrue(openOrder("10013").getJSONArray("dishes").getJSONObject(1).getBooleanValue("given"));

        // the bill marks the gift; the board shows what is left to pay
        Host.resume(bill);
        ListView lines = (ListView) bill.findViewById(R.id.lv_checkadd_list);
        // Resuming the bill reloads it. Two lines are listed, the returned line not among them,
        // and the gift is shown with a prefix.
        assertEquals(2, lines.getAdapter().getCount());
        assertNotNull(rowWith(lines, "【赠】 拍黄瓜"));
        Host.resume(home);
        // What is left to pay: 3 − 2 = 1 of dish 10201 at 28.0; the given cucumber counts nothing.
        assertEquals("￥28.0", text(seatCell(home, "A3"), R.id.tv_seat_price));
    }

    /**
     * Binding an unbound sticker to a seat from the settings screen.
     */
    @Test
    public void bindingATableQrStickerToASeat() throws Exception {
        board("13800000001");
        Activity settings = Host.launch(SettingsActivity.class);
        Host.click(settings, R.id.tv_bindingseat);
        // Only the last path segment of the scanned link is stored as the seat's code, as the
        // assert on 10014 shows.
        scan("https://s.example/q/QRNEW");
        assertEquals("该二维码还未绑定桌位", Host.lastToast());
        Activity bind = Host.follow();
        // For an unbound code the bind screen shows its form, with the first room preselected.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.ll_binding1).getVisibility());
        assertEquals("大厅", text(bind, R.id.tv_change_room1));
        Host.click(bind, R.id.ll_change_seat1);
        tapItem((AbsListView) Host.shownDialog(R.id.lv_select_seat).findViewById(R.id.lv_select_seat), "A4");
        // As on the change-seat screen, the picked seat appears after 200 ms.
        Host.pass(200);
        assertEquals("A4", text(bind, R.id.tv_change_seat1));
        Host.click(bind, R.id.btn_change_seat_sure1);
        assertEquals("绑定成功", Host.lastToast());
        assertTrue(bind.isFinishing());
        assertEquals("QRNEW", row("seats", "10014").getString("qr_code"));
    }

    /**
     * The board's scan button: a sticker of a free seat opens it, one of a busy seat is refused.
     */
    @Test
    public void scanningATableQrOpensThatTableOrSaysItIsTaken() throws Exception {
        HomePageActivity home = board("13800000001");
        Host.click(home, R.id.iv_titlebar_right);
        Activity scanner = scan("https://s.example/q/QR10011");
        // The scanner finishes with its result, and Host.deliverResult hands it to the board's
        // result handler, which starts the open form for A1.
        assertTrue(scanner.isFinishing());
        Host.deliverResult(home, scanner);
        Activity open = Host.follow();
        assertTrue(open instanceof OpenSeatSureActivity);
        assertEquals("A1开台", text(open, R.id.login_title));

        tableWithDishes("10011", "10201", "1");
        Host.click(home, R.id.iv_titlebar_right);
        scanner = scan("https://s.example/q/QR10011");
        // For a busy seat the scanner stays open with the toast, so the next sticker can be
        // scanned.
        assertEquals("座位已被占用，请扫描其他桌位开台", Host.lastToast());
        assertFalse(scanner.isFinishing());
        // a seat list that answers another request opens nothing
        otherReply("{\"seat_list\":[{\"CSeat\":[{\"id\":\"10011\",\"serverId\":\"10011\",\"active\":\"2\"}]}]}");
        assertFalse(scanner.isFinishing());
    }

    // the rules the jobs rest on: role privileges, the open-table checks, sale limits, weighing

    @Test
    public void billActionsAreRefusedToARoleWithoutThem() throws Exception {
        // This login's role lacks the bill actions but may open tables.
        HomePageActivity home = board("13800010001");
        tableWithDishes("10011", "10201", "1");
        Activity bill = bill(home, "A1");
        String refused = bill.getString(R.string.no_permission);
        Host.click(bill, R.id.liner_remove_goods);
        assertEquals(refused, Host.lastToast());
        billAction(bill, R.id.liner_combine_seat);
        assertEquals(refused, Host.lastToast());
        billAction(bill, R.id.liner_change_seat);
        assertEquals(refused, Host.lastToast());
        Host.click(bill, R.id.liner_checkout);
        assertEquals(refused, Host.lastToast());
        // Nothing is changed on the back end: the seat has no combine id and the order is still
        // open.
        assertEquals(0, row("seats", "10011").getIntValue("combine_id"));
        assertNotNull(openOrder("10011"));
        // what the role does have: opening a table
        Host.resume(home);
        openTable(home, "A2", "2", "", false);
        assertEquals("开台成功", Host.lastToast());
    }

    /**
     * The open form refuses a bad person count and a seat opened elsewhere after the form was
     * shown.
     */
    @Test
    public void openingATableChecksPersonsAndATableTakenMeanwhile() throws Exception {
        HomePageActivity home = board("13800000001");
        seatCell(home, "A4").findViewById(R.id.fl_seat_content).performClick();
        OpenSeatSureActivity open = (OpenSeatSureActivity) Host.follow();
        // a count too long for a number is refused like zero
        Host.type(open, R.id.edt_person_num, "99999999999");
        Host.click(open, R.id.btn_open_seat_sure);
        assertEquals(open.getString(R.string.input_person_zero), Host.lastToast());
        assertFalse(open.isFinishing());
        assertNull(openOrder("10014"));
        // Resetting toasts makes the next assert see a new toast and not the one just checked.
        org.robolectric.shadows.ShadowToast.reset();
        Host.type(open, R.id.edt_person_num, "0");
        Host.click(open, R.id.btn_open_seat_sure);
        assertEquals(open.getString(R.string.input_person_zero), Host.lastToast());
        assertNull(openOrder("10014"));

        // The seat is opened by the other till while the form is still up; the form's confirm is
        // then refused and it stays open.
        tableWithDishes("10014", "10201", "1");
        Host.type(open, R.id.edt_person_num, "2");
        Host.click(open, R.id.btn_open_seat_sure);
        assertEquals("该桌位已开台", Host.lastToast());
        assertFalse(open.isFinishing());
    }

    /**
     * A dish with a sale limit refuses counts beyond what is left, both in the menu and when the
     * order goes in.
     */
    @Test
    public void aLimitedDishStopsAtWhatIsLeft() throws Exception {
        HomePageActivity home = board("13800000001");
        // Eight of dish 10203 are taken first. Two more fit in the menu and a third is refused, so
        // the menu line stays at 2.
        tableWithDishes("10012", "10203", "8");
        tableWithDishes("10011", "10201", "1");
        Activity bill = bill(home, "A1");
        Host.click(bill, R.id.liner_add_goods);
        Activity menu = Host.follow();
        assertNull(addDish(menu, "凉菜", "拍黄瓜"));
        assertNull(addDish(menu, "凉菜", "拍黄瓜"));
        addDish(menu, "凉菜", "拍黄瓜");
        assertEquals("无剩余数", Host.lastToast());
        assertEquals("2", text(rowWith((ListView) menu.findViewById(R.id.list_goods_content), "拍黄瓜"), R.id.tv_goods_order_num));

        // another till takes what was left before this order goes in
        tableWithDishes("10013", "10203", "1");
        Host.click(menu, R.id.tv_submit_order);
        assertEquals("拍黄瓜剩余数量不足", Host.lastToast());
        assertFalse(menu.isFinishing());
        assertEquals(1, openOrder("10011").getJSONArray("dishes").size());
    }

    /**
     * A weighed dish ordered with no weight counts 0 until it is weighed on the bill.
     */
    @Test
    public void aWeighedDishOrderedWithoutWeightIsWeighedOnTheBill() throws Exception {
        HomePageActivity home = board("13800000001");
        tableWithDishes("10014", "10204", "1");
        assertEquals(0.0, openOrder("10014").getDoubleValue("total"), 0.001);
        Activity bill = bill(home, "A4");
        View shrimp = rowWith((ListView) bill.findViewById(R.id.lv_checkadd_list), "基围虾");
        assertEquals("0.0", text(shrimp, R.id.tv_weight_num));
        // a weight that is no number is refused and nothing is sent
        shrimp.findViewById(R.id.tv_weight_num).performClick();
        // A lone "." is no number; the toast asks for a weight and the line keeps weight 0.
        CheckoutJobsTest.enter(".");
        assertEquals("请输入重量", Host.lastToast());
        assertEquals(0.0, openOrder("10014").getJSONArray("dishes").getJSONObject(0).getDoubleValue("weight"), 0.001);

        // The list row is found again before the second click, since the first attempt may have
        // redrawn the list.
        shrimp = rowWith((ListView) bill.findViewById(R.id.lv_checkadd_list), "基围虾");
        shrimp.findViewById(R.id.tv_weight_num).performClick();
        Dialog weigh = Host.shownDialog(R.id.dialog_edittext);
        ((TextView) weigh.findViewById(R.id.dialog_edittext)).setText("2");
        weigh.findViewById(android.R.id.button1).performClick();
        Host.settle();
        assertEquals(2.0, openOrder("10014").getJSONArray("dishes").getJSONObject(0).getDoubleValue("weight"), 0.001);
        // Weighing in 2 raises the total from 0 to 176.0, so dish 10204 costs 88.0 per weight
        // unit; the bill then shows the weight as 2.0.
        assertEquals(176.0, openOrder("10014").getDoubleValue("total"), 0.001);
        assertEquals("2.0", text(rowWith((ListView) bill.findViewById(R.id.lv_checkadd_list), "基围虾"), R.id.tv_weight_num));
    }
}
