/*
 * Stand-in back end, fast food: the menu a category and a page at a time, the seat numbers and
 * the next serial number, the seat a fast-food table's QR code names, and placing an order at
 * checkout. The checkout's discounts and settling are CheckoutRoutes' (its SnackCheckout paths
 * and Order/snackCheckOut answer as the table checkout's do).
 *
 * State, all in Backend's tables (see TableRoutes for dish_categories, dishes, seats and orders):
 *   orders   a fast-food order is a row of orders with kind "snack", serial (the number called
 *            out, "" when it goes to a seat), snack_seat_id (its seat number's seats row, "" with
 *            a serial) and seat_id "" (it takes no table: no bill, no seat state), state "open"
 *            until CheckoutRoutes settles it.
 *   seats    the fast-food shop's seat numbers are its seats rows (name: the number, qr_code).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

class SnackRoutes {

    private final Backend backend;
    /** The table routes' dish, line and order helpers (they keep no state). */
    private final TableRoutes tables;

    SnackRoutes(Backend backend) {
        this.backend = backend;
        this.tables = new TableRoutes(backend);
    }

    void register(BackendServer server) {
        route(server, "/hxe_cashier/Goods/category", this::categories);
        route(server, "/hxe_cashier/Goods/get_category_goods", this::categoryDishes);
        route(server, "/hxe_cashier/Seat/get_snacks_seat", this::seats);
        route(server, "/hxe_cashier/Seat/get_serial", this::serial);
        route(server, "/rest/AndroidApp/qrGetVirtualSeat", this::qrSeat);
        route(server, "/hxe_cashier/Order/snackSubmit", this::submit);
    }

    /** The screens that send a task_id match the answer to their request by it: it comes back. */
    private static void route(BackendServer server, String path, BackendServer.Route route) {
        server.route(path, request -> {
            Object answer = route.answer(request);
            if (answer instanceof JSONObject && request.param("task_id") != null) {
                ((JSONObject) answer).put("task_id", request.param("task_id"));
            }
            return answer;
        });
    }

    // ---------------------------------------------------------------- menu

    /** The dish categories, as GoodsCategoryBean reads them. */
    private Object categories(BackendServer.Request request) {
        JSONArray data = new JSONArray();
        for (JSONObject c : tables.mine("dish_categories", tables.masterId(request))) {
            JSONObject row = new JSONObject(true);
            row.put("id", c.getString("id"));
            row.put("name", c.getString("name"));
            data.add(row);
        }
        return Backend.ok(data);
    }

    /**
     * One page of a category's dishes: goods_list holds the page as one group, each dish as the
     * table routes give it, with attr1 naming its specs; paging as PagingBean reads it.
     */
    private Object categoryDishes(BackendServer.Request request) {
        String category = request.param("category_id");
        JSONArray all = new JSONArray();
        for (JSONObject dish : tables.mine("dishes", tables.masterId(request))) {
            if (dish.getString("category_id").equals(category)) {
                JSONObject row = tables.dishJson(dish);
                JSONArray attr1 = new JSONArray();
                for (Object k : TableRoutes.list(dish, "kinds")) {
                    attr1.add(((JSONObject) k).getString("name"));
                }
                row.put("attr1", attr1);
                JSONObject unit = new JSONObject();
                unit.put("name", dish.getString("unit"));
                row.put("CMerchantUnit", unit);
                all.add(row);
            }
        }
        TableRoutes.Page page = new TableRoutes.Page(request, all);
        JSONArray groups = new JSONArray();
        if (!page.rows.isEmpty()) {
            groups.add(page.rows);
        }
        JSONObject data = new JSONObject(true);
        data.put("goods_list", groups);
        data.put("paging", page.paging());
        return Backend.ok(data);
    }

    // ---------------------------------------------------------------- seats and serial numbers

    /** The merchant's seat numbers (SeatList). */
    private Object seats(BackendServer.Request request) {
        JSONArray list = new JSONArray();
        for (JSONObject seat : tables.mine("seats", tables.masterId(request))) {
            list.add(seat(seat));
        }
        JSONObject data = new JSONObject();
        data.put("seat_list", list);
        return Backend.ok(data);
    }

    private static JSONObject seat(JSONObject seat) {
        JSONObject s = new JSONObject(true);
        s.put("id", seat.getString("id"));
        s.put("no", seat.getString("name"));
        return s;
    }

    /** The next serial number to call out: one above the highest of today's orders, 1 at first. */
    private Object serial(BackendServer.Request request) {
        int max = 0;
        LocalDate today = LocalDate.now();
        for (JSONObject order : tables.mine("orders", tables.masterId(request))) {
            LocalDate day = Instant.ofEpochSecond(order.getLongValue("created")).atZone(ZoneId.systemDefault()).toLocalDate();
            if ("snack".equals(order.getString("kind")) && day.equals(today)) {
                max = Math.max(max, TableRoutes.Page.parse(order.getString("serial"), 0));
            }
        }
        JSONObject data = new JSONObject();
        data.put("max_serial", String.valueOf(max + 1));
        return Backend.ok(data);
    }

    /** The seat whose QR code a guest's table carries (CVirtualSeat). */
    private Object qrSeat(BackendServer.Request request) {
        String code = TableRoutes.blankToNull(request.param("encode"));
        for (JSONObject seat : tables.mine("seats", tables.masterId(request))) {
            if (code != null && code.equals(seat.getString("qr_code"))) {
                JSONObject data = new JSONObject();
                data.put("CVirtualSeat", seat(seat));
                return Backend.ok(data);
            }
        }
        return Backend.fail("该二维码还未绑定座位");
    }

    // ---------------------------------------------------------------- the order

    /** Places the order the till sends at checkout (goods: ADD lines) under a serial or a seat. */
    private Object submit(BackendServer.Request request) {
        String master = tables.masterId(request);
        if (master == null) {
            return Backend.fail("商户不存在");
        }
        JSONArray goods = TableRoutes.parseArray(request.param("goods"));
        if (goods.isEmpty()) {
            return Backend.fail("所点的菜品不能为空");
        }
        for (int i = 0; i < goods.size(); i++) {
            JSONObject g = goods.getJSONObject(i);
            JSONObject dish = backend.find("dishes", "id", g.getString("goods_id"));
            if (dish == null || !master.equals(dish.getString("master_id"))) {
                return Backend.fail("菜品不存在");
            }
            if (g.getIntValue("number") <= 0) {
                return Backend.fail("菜品数量必须大于零");
            }
            if (dish.containsKey("limit") && tables.remaining(dish) < g.getIntValue("number")) {
                return Backend.fail(dish.getString("name") + "剩余数量不足");
            }
        }
        String seatId = TableRoutes.blankToNull(request.param("seat_id"));
        JSONObject seat = backend.find("seats", "id", seatId);
        if (seatId != null && (seat == null || !master.equals(seat.getString("master_id")))) {
            return Backend.fail("座位不存在");
        }
        String serial = TableRoutes.blankToNull(request.param("serial"));
        JSONObject staff = tables.staffOf(request);
        String staffId = staff == null ? "" : staff.getString("id");
        JSONObject order = new JSONObject(true);
        order.put("id", backend.nextId());
        order.put("master_id", master);
        order.put("kind", "snack");
        order.put("seat_id", "");
        order.put("snack_seat_id", seatId == null ? "" : seatId);
        order.put("serial", serial == null ? "" : serial);
        order.put("state", "open");
        order.put("persons", 0);
        order.put("mark", TableRoutes.blankToNull(request.param("mark")) == null ? "" : request.param("mark"));
        order.put("order_sn", "S" + order.getString("id"));
        order.put("created", TableRoutes.now());
        order.put("staff_id", staffId);
        JSONArray lines = new JSONArray();
        for (int i = 0; i < goods.size(); i++) {
            lines.add(tables.newLine(goods.getJSONObject(i), staffId));
        }
        order.put("dishes", lines);
        order.put("total", TableRoutes.total(order));
        backend.rows("orders").add(order);
        JSONObject data = new JSONObject(true);
        data.put("order_id", order.getString("id"));
        data.put("total_price", TableRoutes.total(order));
        JSONObject answer = Backend.ok(data);
        answer.put("msg", "下单成功");
        return answer;
    }
}
