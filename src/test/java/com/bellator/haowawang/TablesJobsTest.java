package com.bellator.haowawang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.activity.home.seatorder.OpenSeatSureActivity;
import com.bellator.haowawang.activity.home.seatorder.SeatOrderFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12-J15, J22-J28: the seat board, opening a table, ordering, and the bill actions. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TablesJobsTest {

    @Before
    public void setUp() {
        Host.backend().reset();
    }

    /** Logs in and opens the order tab: the seat board. */
    static HomePageActivity board(String phone) {
        HomePageActivity home = AccountJobsTest.login(phone);
        Host.click(home, R.id.main_tab_order);
        Host.settle();
        return home;
    }

    /** The cell of a seat on the board's shown room. */
    static View seatCell(HomePageActivity home, String name) {
        SeatOrderFragment board = (SeatOrderFragment) Host.shownFragment(home);
        RecyclerView seats = (RecyclerView) board.getCurrentFragment().getView().findViewById(R.id.rv_seat_content);
        for (int i = 0; i < seats.getChildCount(); i++) {
            View cell = seats.getChildAt(i);
            if (name.equals(text(cell, R.id.tv_seat_name))) {
                return cell;
            }
        }
        throw new AssertionError("no seat " + name + " on the board");
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static JSONObject row(String table, String id) {
        for (int i = 0; i < Host.backend().rows(table).size(); i++) {
            JSONObject row = Host.backend().rows(table).getJSONObject(i);
            if (id.equals(row.getString("id"))) {
                return row;
            }
        }
        return null;
    }

    /** The open order on a seat, as the stand-in holds it. */
    static JSONObject openOrder(String seatId) {
        for (int i = 0; i < Host.backend().rows("orders").size(); i++) {
            JSONObject row = Host.backend().rows("orders").getJSONObject(i);
            if (seatId.equals(row.getString("seat_id")) && "open".equals(row.getString("state"))) {
                return row;
            }
        }
        return null;
    }

    /** Taps a free seat on the board, fills the open-table form and confirms. */
    static Activity openTable(HomePageActivity home, String seat, String persons, String remark, boolean thenOrder) {
        seatCell(home, seat).findViewById(R.id.fl_seat_content).performClick();
        OpenSeatSureActivity open = (OpenSeatSureActivity) Host.follow();
        Host.type(open, R.id.edt_person_num, persons);
        Host.type(open, R.id.edt_open_seat_remark, remark);
        if (thenOrder) {
            Host.click(open, R.id.rd_add_goods);
        }
        Host.click(open, R.id.btn_open_seat_sure);
        return open;
    }

    @Test
    public void seatBoardShowsRoomsSeatsAndTheirState() throws Exception {
        HomePageActivity home = board("13800000001");
        SeatOrderFragment board = (SeatOrderFragment) Host.shownFragment(home);
        ViewPager pager = (ViewPager) board.getView().findViewById(R.id.vp_category_content);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("大厅", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("包厢", pager.getAdapter().getPageTitle(1).toString());
        assertEquals(View.GONE, seatCell(home, "A1").findViewById(R.id.tv_seat_price).getVisibility());
        Host.screenshot(home, "tables-board");
    }

    @Test
    public void openingAFreeTableMakesItBusyOnTheBoard() throws Exception {
        HomePageActivity home = board("13800000001");
        Activity open = openTable(home, "A2", "3", "靠窗", false);
        assertEquals("开台成功", Host.lastToast());
        assertTrue(open.isFinishing());
        JSONObject order = openOrder("10012");
        assertEquals("3", order.getString("persons"));
        assertEquals("靠窗", order.getString("mark"));
        assertEquals("busy", row("seats", "10012").getString("state"));

        Host.resume(home);
        View cell = seatCell(home, "A2");
        assertEquals(View.VISIBLE, cell.findViewById(R.id.tv_seat_price).getVisibility());
        assertEquals("￥0.0", text(cell, R.id.tv_seat_price));
        Host.screenshot(home, "tables-board-busy");
    }
}
