/*
 * Stand-in back end, front of house: reservations (booked by guests on WeChat or by phone; listed
 * by day, cancelled with the deposit refunded, opened as a table) and the waiting queue (numbers
 * taken by party size, called, passed, seated at a table).
 *
 * State, all in Backend's tables:
 *   reservations {id, master_id, name, mobile, number, day (days from today), time ("HH:mm"),
 *                seat_ids:[seat id], earnest (deposit paid), use, from, operator, created,
 *                state ("booked", "cancelled", "arrived"), refunded (deposit given back on
 *                cancelling), order_id, order_time}
 *                A seat booked for a reservation has the state "reserved" (TableRoutes) until the
 *                reservation is cancelled (free again) or opened (busy).
 *   queues       {id, master_id, name, min, max (party sizes it takes), prefix}
 *   queue_items  {id, master_id, queue_id, index (prefix + number of the day), person_number, tel,
 *                created (seconds), call_number (times called), state ("waiting", "passed",
 *                "seated"), seat_id, print ("1": the main cash register prints the ticket)}
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

class ReserveRoutes {

    private final Backend backend;
    private final TableRoutes tables;

    ReserveRoutes(Backend backend) {
        this.backend = backend;
        this.tables = new TableRoutes(backend);
    }

    void register(BackendServer server) {
        server.route("/hxe_cashier/Reservation/reservationOrderLlist", this::reservations);
        server.route("/hxe_cashier/Reservation/cancelReservationOrder", this::cancel);
        server.route("/hxe_cashier/Seat/createReservationOrder", this::open);
        server.route("/hxe_cashier/Queue/queue", this::queues);
        server.route("/hxe_cashier/Queue/item", this::items);
        server.route("/hxe_cashier/Queue/push_item", this::take);
        server.route("/hxe_cashier/Queue/call_item", this::call);
        server.route("/hxe_cashier/Queue/cancel_item", this::pass);
        server.route("/hxe_cashier/Queue/order_item", this::seat);
    }

    // ---------------------------------------------------------------- reservations

    /** The reservation's time in seconds: its day from today at its time. */
    static long ontime(JSONObject r) {
        Calendar c = Calendar.getInstance();
        String[] hm = r.getString("time").split(":");
        c.add(Calendar.DAY_OF_MONTH, r.getIntValue("day"));
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    static long seconds(String text, long otherwise) {
        try {
            return Long.parseLong(String.valueOf(text).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(seconds * 1000));
    }

    /** The app's status codes: 1 not arrived, -1 cancelled, 2 arrived. */
    static String status(JSONObject r) {
        return "cancelled".equals(r.getString("state")) ? "-1" : "arrived".equals(r.getString("state")) ? "2" : "1";
    }

    /**
     * The day's reservations (ontime from s_time to e_time) in the states asked ("[-1,1,2,3]"),
     * whose name or phone holds the keyword, by time (ReserveListBean: paging, order).
     */
    private Object reservations(BackendServer.Request request) {
        long from = seconds(request.param("s_time"), 0);
        long to = seconds(request.param("e_time"), Long.MAX_VALUE);
        JSONArray states = TableRoutes.parseArray(request.param("active"));
        String keyword = TableRoutes.blankToNull(request.param("keyword"));
        List<JSONObject> mine = tables.mine("reservations", tables.masterId(request));
        mine.sort((a, b) -> Long.compare(ontime(a), ontime(b)));
        JSONArray all = new JSONArray();
        for (JSONObject r : mine) {
            boolean named = keyword == null || r.getString("name").contains(keyword) || r.getString("mobile").contains(keyword);
            if (ontime(r) >= from && ontime(r) <= to && named
                    && (states.isEmpty() || states.contains(Integer.parseInt(status(r))))) {
                JSONObject row = new JSONObject(true);
                row.put("CReservation", reservationJson(r));
                JSONObject user = new JSONObject();
                user.put("name", r.getString("name"));
                row.put("user", user);
                all.add(row);
            }
        }
        TableRoutes.Page page = new TableRoutes.Page(request, all);
        JSONObject paging = page.paging();
        paging.put("current", page.rows.size());
        JSONObject data = new JSONObject(true);
        data.put("paging", paging);
        data.put("order", page.rows);
        return Backend.ok(data);
    }

    JSONObject reservationJson(JSONObject r) {
        JSONObject o = new JSONObject(true);
        o.put("id", r.getString("id"));
        o.put("name", r.getString("name"));
        o.put("mobile", r.getString("mobile"));
        o.put("number", r.getIntValue("number"));
        o.put("ontime", date(ontime(r)));
        StringBuilder names = new StringBuilder();
        for (Object id : TableRoutes.list(r, "seat_ids")) {
            JSONObject seat = backend.find("seats", "id", String.valueOf(id));
            names.append(names.length() > 0 ? "," : "").append(seat == null ? "" : seat.getString("name"));
        }
        o.put("seat_name", names.toString());
        o.put("seat_id", TableRoutes.list(r, "seat_ids"));
        o.put("earnest", money(r.getDoubleValue("earnest")));
        o.put("use", r.getString("use"));
        o.put("from", r.getString("from"));
        o.put("operator", r.getString("operator"));
        o.put("active_status", status(r));
        o.put("active", status(r));
        o.put("created", r.getString("created"));
        JSONObject order = backend.find("orders", "id", r.getString("order_id"));
        o.put("order_time", r.getString("order_time") == null ? "" : r.getString("order_time"));
        boolean paid = order != null && "paid".equals(order.getString("state"));
        o.put("check_time", paid ? date(order.getLongValue("check_time")) : "");
        o.put("total_price", order == null ? "0" : money(TableRoutes.total(order)));
        return o;
    }

    /** 200.0 as "200", 12.5 as "12.5" (the app shows "0" as no deposit). */
    static String money(double value) {
        return new java.math.BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    /** The booked reservation of a reserved seat, as the seat board's sheet reads it; null if none. */
    static JSONObject onSeat(Backend backend, String seatId) {
        JSONArray rows = backend.rows("reservations");
        for (int i = 0; i < rows.size(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if ("booked".equals(r.getString("state")) && TableRoutes.list(r, "seat_ids").contains(seatId)) {
                JSONObject o = new JSONObject(true);
                o.put("c_reservation_id", r.getString("id"));
                o.put("name", r.getString("name"));
                o.put("mobile", r.getString("mobile"));
                o.put("ontime", date(ontime(r)));
                o.put("current_number", r.getString("number"));
                o.put("earnest", r.getDoubleValue("earnest"));
                return o;
            }
        }
        return null;
    }

    /** Cancels a booked reservation: its seats are free again and the deposit goes back to the guest. */
    private Object cancel(BackendServer.Request request) {
        JSONObject r = mine("reservations", request, request.param("id"));
        if (r == null) {
            return Backend.fail("预订不存在");
        }
        if (!"booked".equals(r.getString("state"))) {
            return Backend.fail("该预订已" + ("cancelled".equals(r.getString("state")) ? "取消" : "开台"));
        }
        JSONObject staff = tables.staffOf(request);
        r.put("state", "cancelled");
        r.put("cancel_reason", request.param("cancel_reason"));
        r.put("operator", staff == null ? request.param("operator") : staff.getString("name"));
        r.put("refunded", r.getDoubleValue("earnest"));
        freeSeats(r, null);
        JSONObject answer = Backend.ok(null);
        answer.put("msg", r.getDoubleValue("earnest") > 0 ? "已取消预订，订金" + money(r.getDoubleValue("earnest")) + "元已退还" : "已取消预订");
        return answer;
    }

    /** Its reserved seats other than the one kept are free again. */
    private void freeSeats(JSONObject r, String keep) {
        for (Object id : TableRoutes.list(r, "seat_ids")) {
            JSONObject seat = backend.find("seats", "id", String.valueOf(id));
            if (seat != null && !seat.getString("id").equals(keep) && "reserved".equals(seat.getString("state"))) {
                seat.put("state", "free");
            }
        }
    }

    /**
     * Opens the table of a reservation (the seat sent, else its first seat) for its party, as
     * opening a table does; the reservation has arrived, and its deposit comes off the order's
     * bill (CheckoutRoutes).
     */
    private Object open(BackendServer.Request request) {
        JSONObject r = mine("reservations", request, request.param("reservation_id"));
        if (r == null) {
            return Backend.fail("预订不存在");
        }
        if (!"booked".equals(r.getString("state"))) {
            return Backend.fail("该预订已" + ("cancelled".equals(r.getString("state")) ? "取消" : "开台"));
        }
        String seatId = TableRoutes.blankToNull(request.param("seat_id"));
        JSONArray seats = TableRoutes.list(r, "seat_ids");
        seatId = seatId != null ? seatId : seats.isEmpty() ? null : String.valueOf(seats.get(0));
        if (seatId == null) {
            return Backend.fail("请选择开台的桌位");
        }
        BackendServer.Request opening = new BackendServer.Request("POST", "/hxe_cashier/Seat/createOrder", null);
        opening.params.putAll(request.params);
        opening.params.put("seat_id", seatId);
        opening.params.put("number", r.getString("number"));
        opening.params.put("mark", r.getString("use"));
        JSONObject answer = (JSONObject) tables.openSeat(opening);
        if (answer.getBooleanValue("result")) {
            String orderId = answer.getJSONObject("data").getString("order_id");
            backend.find("orders", "id", orderId).put("reservation_id", r.getString("id"));
            r.put("state", "arrived");
            r.put("order_id", orderId);
            r.put("order_time", date(TableRoutes.now()));
            freeSeats(r, seatId);
        }
        return answer;
    }

    // ---------------------------------------------------------------- the waiting queue

    /** The queues with how many parties wait in each (QueueBean: list of id, name, number_range, unpass). */
    private Object queues(BackendServer.Request request) {
        JSONArray list = new JSONArray();
        for (JSONObject q : tables.mine("queues", tables.masterId(request))) {
            JSONObject o = new JSONObject(true);
            o.put("id", q.getString("id"));
            o.put("name", q.getString("name"));
            o.put("number_range", q.getIntValue("min") + "-" + q.getIntValue("max") + "人");
            o.put("unpass", waiting(q.getString("id")).size());
            list.add(o);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return Backend.ok(data);
    }

    private List<JSONObject> waiting(String queueId) {
        List<JSONObject> list = new java.util.ArrayList<>();
        for (JSONObject item : tables.rows("queue_items")) {
            if ((queueId == null || queueId.equals(item.getString("queue_id"))) && "waiting".equals(item.getString("state"))) {
                list.add(item);
            }
        }
        return list;
    }

    /** The parties waiting in a queue (or in all, is_all 1), first come first (QueueListBean). */
    private Object items(BackendServer.Request request) {
        boolean all = "1".equals(request.param("is_all"));
        String master = tables.masterId(request);
        JSONArray rows = new JSONArray();
        for (JSONObject item : waiting(all ? null : String.valueOf(request.param("queue_id")))) {
            if (item.getString("master_id").equals(master)) {
                JSONObject o = new JSONObject(true);
                o.put("id", item.getString("id"));
                o.put("index", item.getString("index"));
                o.put("person_number", item.getString("person_number"));
                o.put("tel", item.getString("tel"));
                o.put("wait_time", "已等" + (TableRoutes.now() - item.getLongValue("created")) / 60 + "分钟");
                o.put("call_number", item.getString("call_number"));
                rows.add(o);
            }
        }
        TableRoutes.Page page = new TableRoutes.Page(request, rows);
        JSONObject paging = page.paging();
        paging.put("current", page.rows.size());
        JSONObject data = new JSONObject(true);
        data.put("paging", paging);
        data.put("list", page.rows);
        return Backend.ok(data);
    }

    /**
     * Takes a number in the queue for the party's size: the queue's prefix and the next number of
     * the day; the ticket's QR code leads to the queue's page (PushBean: queue.value.unpass,
     * item.value.index and code_url).
     */
    private Object take(BackendServer.Request request) {
        String master = tables.masterId(request);
        int persons = TableRoutes.Page.parse(request.param("person_number"), 0);
        if (persons <= 0) {
            return Backend.fail("请输入就餐人数");
        }
        JSONObject queue = null;
        for (JSONObject q : tables.mine("queues", master)) {
            queue = queue == null && persons >= q.getIntValue("min") && persons <= q.getIntValue("max") ? q : queue;
        }
        if (queue == null) {
            return Backend.fail("没有可容纳" + persons + "人的桌型");
        }
        JSONObject midnight = new JSONObject();
        midnight.put("day", 0);
        midnight.put("time", "00:00");
        long today = ontime(midnight);
        int n = 1;
        for (JSONObject item : tables.rows("queue_items")) {
            n += queue.getString("id").equals(item.getString("queue_id")) && item.getLongValue("created") >= today ? 1 : 0;
        }
        JSONObject item = new JSONObject(true);
        item.put("id", backend.nextId());
        item.put("master_id", master);
        item.put("queue_id", queue.getString("id"));
        item.put("index", queue.getString("prefix") + String.format("%03d", n));
        item.put("person_number", String.valueOf(persons));
        item.put("tel", request.param("tel") == null ? "" : request.param("tel"));
        item.put("created", TableRoutes.now());
        item.put("call_number", 0);
        item.put("state", "waiting");
        item.put("print", "1".equals(request.param("is_print")) ? "1" : "0");
        backend.rows("queue_items").add(item);
        JSONObject unpass = new JSONObject();
        unpass.put("unpass", waiting(queue.getString("id")).size());
        JSONObject q = new JSONObject();
        q.put("value", unpass);
        JSONObject value = new JSONObject(true);
        value.put("index", item.getString("index"));
        value.put("code_url", "https://m.example/queue/" + item.getString("id"));
        JSONObject i = new JSONObject();
        i.put("value", value);
        JSONObject data = new JSONObject(true);
        data.put("queue", q);
        data.put("item", i);
        JSONObject answer = Backend.ok(data);
        answer.put("msg", "取号成功");
        return answer;
    }

    /** Calls a waiting number once more (PaiHaoCallBean: item.value.index and call_number). */
    private Object call(BackendServer.Request request) {
        JSONObject item = mine("queue_items", request, request.param("item_id"));
        if (item == null || !"waiting".equals(item.getString("state"))) {
            return Backend.fail("该号码不在排队中");
        }
        item.put("call_number", item.getIntValue("call_number") + 1);
        JSONObject value = new JSONObject(true);
        value.put("index", item.getString("index"));
        value.put("call_number", item.getIntValue("call_number"));
        JSONObject i = new JSONObject();
        i.put("value", value);
        JSONObject data = new JSONObject();
        data.put("item", i);
        return Backend.ok(data);
    }

    /** A number that did not come: it leaves the queue. */
    private Object pass(BackendServer.Request request) {
        JSONObject item = mine("queue_items", request, request.param("item_id"));
        if (item == null || !"waiting".equals(item.getString("state"))) {
            return Backend.fail("该号码不在排队中");
        }
        item.put("state", "passed");
        JSONObject answer = Backend.ok(null);
        answer.put("msg", "已过号");
        return answer;
    }

    /** A waiting party was given the table just opened for it: it leaves the queue seated there. */
    private Object seat(BackendServer.Request request) {
        JSONObject item = mine("queue_items", request, request.param("item_id"));
        if (item == null || !"waiting".equals(item.getString("state"))) {
            return Backend.fail("该号码不在排队中");
        }
        JSONObject seat = tables.seatOf(request, "seat_id");
        if (seat == null || tables.openOrder(seat.getString("id")) == null) {
            return Backend.fail("该桌位还未开台");
        }
        item.put("state", "seated");
        item.put("seat_id", seat.getString("id"));
        JSONObject answer = Backend.ok(null);
        answer.put("msg", "开台成功");
        return answer;
    }

    private JSONObject mine(String table, BackendServer.Request request, String id) {
        JSONObject row = backend.find(table, "id", id);
        return row != null && row.getString("master_id").equals(tables.masterId(request)) ? row : null;
    }
}
