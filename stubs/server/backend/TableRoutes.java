/*
 * Stand-in back end, table service: rooms and seats with their live state, dish categories and
 * dishes (specs, weighed dishes, set meals), the orders on the seats and what staff do to them
 * (open, order, hurry, combine, change seat, cross off, transfer, return and give away), the
 * staff's role privileges, and the table QR stickers.
 *
 * State, all in Backend's tables:
 *   rooms    {id, master_id, name}
 *   seats    {id, master_id, room_id, name, persons, state, qr_code, combine_id}
 *            state: "free", "reserved", "busy" (an open order on it, or combined with one) or
 *            "to_clear" (settled, not cleared yet); the app reads them as "0", "1", "2" and "3".
 *            Seats combined share a combine_id above 0; the bill of the combination is the open
 *            orders of its seats, and settling it frees them all.
 *   dish_categories {id, master_id, name}
 *   dishes   {id, master_id, category_id, name, price, unit, goods_type ("normal"/"is_weight"),
 *            is_recommend, limit (optional: how many a day), kinds:[{id, name, price}],
 *            remarks:[{id, name}],
 *            components:[{choose_id, choose_name, total (0: fixed), list:[{id, dish_id, name, num}]}]}
 *   orders   {id, master_id, seat_id, state ("open", "paid", "cancelled"), persons, mark, order_sn,
 *            created (seconds), staff_id, hurried (seconds, 0 never), total, dishes:[line]}
 *            line: {id, dish_id, name, unit, category_id, goods_type, kind_id, kind_name, price,
 *            qty, weight, remark, mark, components:[{id, name, num}], state ("ordered" or
 *            "returned"), crossed, given, return_reason, give_reason, staff_id, created}
 *            An order's total is the sum of its lines not given away nor returned:
 *            price * weight for weighed dishes, price * qty for the others.
 *   roles    {id, master_id, name, privileges:[{alias, name, open}]}, staff.role_id
 *   reasons  {id, master_id, type ("SUB" return, "GIVE" give away), reason}
 * The bill (seatOrderView) also carries what CheckoutRoutes adds: fees, discounts and the member.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

class TableRoutes {

    /** Seconds between two hurries of the same order. */
    static final long HURRY_INTERVAL = 5 * 60;

    private final Backend backend;

    TableRoutes(Backend backend) {
        this.backend = backend;
    }

    void register(BackendServer server) {
        server.route("/hxe_cashier/Staff/staffFeature", this::staffFeature);
        server.route("/hxe_cashier/Seat/roomV2", this::rooms);
        server.route("/hxe_cashier/Seat/roomSeatV2", this::seatsBase);
        server.route("/hxe_cashier/Seat/seatActiveV2", this::seatsActive);
        server.route("/hxe_cashier/Seat/roomSeat", this::roomSeats);
        server.route("/hxe_cashier/Seat/search", this::searchSeats);
        server.route("/hxe_cashier/Seat/createOrder", this::openSeat);
        server.route("/hxe_cashier/Seat/changeSeat", this::changeSeat);
        server.route("/hxe_cashier/Seat/seatCombine", this::combineSeats);
        server.route("/hxe_cashier/Goods/categoryV2", this::dishCategories);
        server.route("/hxe_cashier/Goods/getGoodsV2", this::dishes);
        server.route("/hxe_cashier/Goods/goodsDisabledV2", this::dishesDisabled);
        server.route("/hxe_cashier/Order/changeOrderGoods", this::changeOrderDishes);
        server.route("/hxe_cashier/Order/seatOrderView", this::orderView);
        server.route("/hxe_cashier/Order/seatOrderSpecialView", this::orderSpecialView);
        server.route("/hxe_cashier/Order/seatHurryDishes", this::hurry);
        server.route("/hxe_cashier/Order/get_seat_goods", this::seatDishes);
        server.route("/hxe_cashier/Order/onSeatGoods", request -> cross(request, true));
        server.route("/hxe_cashier/Order/unSeatGoods", request -> cross(request, false));
        server.route("/hxe_cashier/Order/changeSeatGoods", this::transferDishes);
        server.route("/hxe_cashier/OrderCheckout/updateCOrderGoodsWeight", this::weigh);
        server.route("/hxe_cashier/Staff/reasonList", this::reasons);
        server.route("/rest/CSeatShortUrls/getSeatList", this::qrSeatList);
        server.route("/rest/CSeatShortUrls/bind", this::qrBind);
        server.route("/rest/CSeatShortUrls/getSeatInfoByEncode", this::qrSeat);
        server.route("/rest/AndroidApp/qrGetSeat", this::qrSeat);
    }

    // ---------------------------------------------------------------- privileges

    /** The caller's role privileges, as RolePrivilge reads them: data.list[{alias, name, open}]. */
    private Object staffFeature(BackendServer.Request request) {
        JSONObject staff = staffOf(request);
        if (staff == null) {
            return Backend.fail("员工不存在");
        }
        JSONObject role = backend.find("roles", "id", staff.getString("role_id"));
        JSONArray list = new JSONArray();
        if (role != null && role.getJSONArray("privileges") != null) {
            list.addAll(role.getJSONArray("privileges"));
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return Backend.ok(data);
    }

    // ---------------------------------------------------------------- seats

    /** The rooms (seat categories), as SeatCategoryBean reads them. */
    private Object rooms(BackendServer.Request request) {
        String master = masterId(request);
        JSONArray data = new JSONArray();
        for (JSONObject room : mine("rooms", master)) {
            JSONObject c = new JSONObject(true);
            c.put("id", room.getString("id"));
            c.put("name", room.getString("name"));
            JSONObject row = new JSONObject();
            row.put("CRoom", c);
            data.add(row);
        }
        return Backend.ok(data);
    }

    /** Every seat's fixed part (id, name, room), a page at a time, as SeatBaseInfoBean reads it. */
    private Object seatsBase(BackendServer.Request request) {
        JSONArray all = new JSONArray();
        for (JSONObject seat : mine("seats", masterId(request))) {
            JSONObject s = new JSONObject(true);
            s.put("id", seat.getString("id"));
            s.put("no", seat.getString("name"));
            s.put("c_room_type_id", seat.getString("room_id"));
            all.add(s);
        }
        JSONObject data = new JSONObject(true);
        Page page = new Page(request, all);
        data.put("seat", page.rows);
        data.put("paging", page.paging());
        return Backend.ok(data);
    }

    /** The live state of a room's seats (or of one seat), as RoomSeatState reads it. */
    private Object seatsActive(BackendServer.Request request) {
        String roomId = blankToNull(request.param("room_id"));
        String seatId = blankToNull(request.param("seat_id"));
        JSONArray all = new JSONArray();
        for (JSONObject seat : mine("seats", masterId(request))) {
            if ((roomId == null || roomId.equals(seat.getString("room_id")))
                    && (seatId == null || seatId.equals(seat.getString("id")))) {
                all.add(seatState(seat));
            }
        }
        JSONObject data = new JSONObject(true);
        Page page = new Page(request, all);
        data.put("CSeat", page.rows);
        data.put("paging", page.paging());
        return Backend.ok(data);
    }

    /** One seat as CSeatBean reads it: active code, combine number, order on it. */
    JSONObject seatState(JSONObject seat) {
        JSONObject s = new JSONObject(true);
        s.put("id", seat.getString("id"));
        s.put("no", seat.getString("name"));
        s.put("active", activeCode(seat.getString("state")));
        s.put("combine_id", seat.getIntValue("combine_id"));
        s.put("maximum", seat.getString("persons"));
        JSONObject order = openOrder(seat.getString("id"));
        s.put("has_paid", order != null && paid(order.getString("id")) > 0);
        s.put("has_reservation", "reserved".equals(seat.getString("state")));
        s.put("reservation", ReserveRoutes.onSeat(backend, seat.getString("id")));
        if (order != null) {
            JSONObject o = new JSONObject(true);
            o.put("id", order.getString("id"));
            o.put("persons", order.getString("persons"));
            o.put("mark", order.getString("mark"));
            o.put("total_price", total(order));
            s.put("COrder", o);
        }
        return s;
    }

    static String activeCode(String state) {
        if ("reserved".equals(state)) {
            return "1";
        } else if ("busy".equals(state)) {
            return "2";
        } else if ("to_clear".equals(state)) {
            return "3";
        }
        return "0";
    }

    /** Rooms with their seats, the seats filtered by active codes ("2,0"; none: all), as SeatRoomBean reads them. */
    private Object roomSeats(BackendServer.Request request) {
        String master = masterId(request);
        String active = blankToNull(request.param("active"));
        java.util.List<String> codes = active == null ? null : java.util.Arrays.asList(active.split(","));
        JSONArray list = new JSONArray();
        for (JSONObject room : mine("rooms", master)) {
            JSONObject r = new JSONObject(true);
            r.put("id", room.getString("id"));
            r.put("name", room.getString("name"));
            r.put("minimum", room.getDoubleValue("minimum"));
            JSONArray seats = new JSONArray();
            for (JSONObject seat : mine("seats", master)) {
                if (room.getString("id").equals(seat.getString("room_id"))
                        && (codes == null || codes.contains(activeCode(seat.getString("state"))))) {
                    JSONObject s = seatState(seat);
                    s.put("maximum", seat.getIntValue("persons"));
                    s.put("serverId", seat.getString("id"));
                    seats.add(s);
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("CRoom", r);
            row.put("CSeat", seats);
            list.add(row);
        }
        JSONObject data = new JSONObject();
        data.put("seat_list", list);
        return Backend.ok(data);
    }

    /**
     * The seats whose name holds the keyword (or whose id it is), filtered by active codes: one
     * entry each, {CRoom, CSeat, COrder}.
     */
    private Object searchSeats(BackendServer.Request request) {
        String keyword = blankToNull(request.param("keyword"));
        String active = blankToNull(request.param("active"));
        java.util.List<String> codes = active == null ? null : java.util.Arrays.asList(active.split(","));
        JSONArray list = new JSONArray();
        for (JSONObject seat : mine("seats", masterId(request))) {
            boolean named = keyword == null || seat.getString("name").toUpperCase().contains(keyword.toUpperCase())
                    || keyword.equals(seat.getString("id"));
            if (named && (codes == null || codes.contains(activeCode(seat.getString("state"))))) {
                JSONObject room = backend.find("rooms", "id", seat.getString("room_id"));
                JSONObject r = new JSONObject(true);
                r.put("id", room.getString("id"));
                r.put("name", room.getString("name"));
                r.put("minimum", room.getDoubleValue("minimum"));
                JSONObject s = seatState(seat);
                JSONObject entry = new JSONObject(true);
                entry.put("CRoom", r);
                entry.put("COrder", s.remove("COrder"));
                s.put("maximum", seat.getIntValue("persons"));
                entry.put("CSeat", s);
                list.add(entry);
            }
        }
        JSONObject data = new JSONObject();
        data.put("seat_list", list);
        return Backend.ok(data);
    }

    /** Opens a free (or reserved) seat: a new order with the persons and remark; the seat is busy. */
    Object openSeat(BackendServer.Request request) {
        JSONObject seat = seatOf(request, "seat_id");
        if (seat == null) {
            return Backend.fail("桌位不存在");
        }
        if ("busy".equals(seat.getString("state")) || "to_clear".equals(seat.getString("state"))) {
            return Backend.fail("该桌位已开台");
        }
        int persons = Page.parse(request.param("number"), 0);
        if (persons <= 0) {
            return Backend.fail("用餐人数必须大于零");
        }
        JSONObject staff = staffOf(request);
        JSONObject order = new JSONObject(true);
        order.put("id", backend.nextId());
        order.put("master_id", seat.getString("master_id"));
        order.put("seat_id", seat.getString("id"));
        order.put("state", "open");
        order.put("persons", String.valueOf(persons));
        order.put("mark", request.param("mark") == null ? "" : request.param("mark"));
        order.put("order_sn", "SN" + order.getString("id"));
        order.put("created", now());
        order.put("staff_id", staff == null ? "" : staff.getString("id"));
        order.put("hurried", 0);
        order.put("dishes", new JSONArray());
        order.put("total", 0);
        backend.rows("orders").add(order);
        seat.put("state", "busy");
        JSONObject data = new JSONObject(true);
        data.put("master_id", seat.getString("master_id"));
        data.put("seat_id", seat.getString("id"));
        data.put("order_id", order.getString("id"));
        JSONObject answer = Backend.ok(data);
        answer.put("msg", "开台成功");
        return answer;
    }

    /** Moves the order of a busy seat to a free one; the old seat is free again. */
    private Object changeSeat(BackendServer.Request request) {
        JSONObject from = seatOf(request, "from_seat_id");
        JSONObject to = seatOf(request, "to_seat_id");
        if (from == null || to == null) {
            return Backend.fail("桌位不存在");
        }
        JSONObject order = openOrder(from.getString("id"));
        if (order == null) {
            return Backend.fail("原桌位没有开台");
        }
        if (!"free".equals(to.getString("state"))) {
            return Backend.fail("目标桌位不是空闲桌位");
        }
        order.put("seat_id", to.getString("id"));
        to.put("state", "busy");
        to.put("combine_id", from.getIntValue("combine_id"));
        from.put("state", "free");
        from.put("combine_id", 0);
        JSONObject answer = Backend.ok(null);
        answer.put("msg", "换台成功");
        return answer;
    }

    /**
     * Combines seats under one combine number (the one some of them already share, else a new
     * one); free seats in it become busy. At least two seats, not all free, at most one number.
     */
    private Object combineSeats(BackendServer.Request request) {
        JSONArray sent = parseArray(request.param("seats"));
        java.util.List<JSONObject> seats = new java.util.ArrayList<>();
        for (int i = 0; i < sent.size(); i++) {
            JSONObject seat = backend.find("seats", "id", sent.getJSONObject(i).getString("seat_id"));
            if (seat != null && !seats.contains(seat)) {
                seats.add(seat);
            }
        }
        if (seats.size() < 2) {
            return Backend.fail("至少选择2个座位");
        }
        int number = 0;
        boolean allFree = true;
        for (JSONObject seat : seats) {
            int c = seat.getIntValue("combine_id");
            if (c > 0 && number > 0 && c != number) {
                return Backend.fail("不能选择已并台编号不同的座位");
            }
            number = c > 0 ? c : number;
            allFree &= "free".equals(seat.getString("state"));
        }
        if (allFree) {
            return Backend.fail("全是空闲的座位不能并台");
        }
        if (number == 0) {
            for (JSONObject seat : mine("seats", seats.get(0).getString("master_id"))) {
                number = Math.max(number, seat.getIntValue("combine_id"));
            }
            number++;
        }
        for (JSONObject seat : seats) {
            seat.put("combine_id", number);
            if ("free".equals(seat.getString("state"))) {
                seat.put("state", "busy");
            }
        }
        JSONObject answer = Backend.ok(null);
        answer.put("msg", "并台成功");
        return answer;
    }

    // ---------------------------------------------------------------- dishes

    /** The dish categories, as GoodsCategoryBean reads them. */
    private Object dishCategories(BackendServer.Request request) {
        JSONArray data = new JSONArray();
        for (JSONObject c : mine("dish_categories", masterId(request))) {
            JSONObject row = new JSONObject(true);
            row.put("id", c.getString("id"));
            row.put("name", c.getString("name"));
            data.add(row);
        }
        return Backend.ok(data);
    }

    /** Every dish with its specs, remarks, set-meal parts and sale limit, a page at a time (GoodsListBase). */
    private Object dishes(BackendServer.Request request) {
        JSONArray all = new JSONArray();
        for (JSONObject dish : mine("dishes", masterId(request))) {
            all.add(dishJson(dish));
        }
        JSONObject data = new JSONObject(true);
        Page page = new Page(request, all);
        data.put("goods", page.rows);
        data.put("paging", page.paging());
        return Backend.ok(data);
    }

    /** The sale limits of a category's dishes, or of the dishes whose ids are sent (GoodsDisableBean). */
    private Object dishesDisabled(BackendServer.Request request) {
        String category = blankToNull(request.param("category_id"));
        JSONArray ids = parseArray(request.param("goods_id"));
        JSONArray all = new JSONArray();
        for (JSONObject dish : mine("dishes", masterId(request))) {
            boolean asked = category != null ? category.equals(dish.getString("category_id")) : ids.contains(dish.getString("id"));
            if (asked && dish.containsKey("limit")) {
                JSONObject row = new JSONObject(true);
                JSONObject good = new JSONObject();
                good.put("id", dish.getString("id"));
                row.put("CGood", good);
                row.put("CGoodsDisabled", disabledJson(dish));
                all.add(row);
            }
        }
        JSONObject data = new JSONObject(true);
        Page page = new Page(request, all);
        data.put("goods", page.rows);
        data.put("paging", page.paging());
        return Backend.ok(data);
    }

    JSONObject dishJson(JSONObject dish) {
        JSONObject good = new JSONObject(true);
        good.put("id", dish.getString("id"));
        good.put("name", dish.getString("name"));
        good.put("goods_type", dish.getString("goods_type"));
        good.put("category_id", dish.getString("category_id"));
        JSONObject category = backend.find("dish_categories", "id", dish.getString("category_id"));
        good.put("category_name", category == null ? "" : category.getString("name"));
        good.put("sell_price", dish.getDoubleValue("price"));
        good.put("is_recommend", dish.getIntValue("is_recommend"));
        JSONArray components = dish.getJSONArray("components");
        good.put("has_component", components != null && !components.isEmpty());
        good.put("unit", dish.getString("unit"));
        JSONObject row = new JSONObject(true);
        row.put("CGood", good);
        JSONObject resource = new JSONObject();
        resource.put("url", "");
        row.put("CGoodsResource", resource);
        JSONArray kinds = new JSONArray();
        for (Object k : list(dish, "kinds")) {
            JSONObject kind = (JSONObject) k;
            JSONObject kj = new JSONObject(true);
            kj.put("id", kind.getString("id"));
            kj.put("goods_id", dish.getString("id"));
            kj.put("attr_name", kind.getString("name"));
            kj.put("price", kind.getDoubleValue("price"));
            kinds.add(kj);
        }
        row.put("CGoodsKind", kinds);
        row.put("CGoodsRemark", list(dish, "remarks"));
        JSONArray parts = new JSONArray();
        for (Object c : list(dish, "components")) {
            JSONObject group = (JSONObject) c;
            JSONObject gj = new JSONObject(true);
            gj.put("choose_id", group.getString("choose_id"));
            gj.put("good_id", dish.getString("id"));
            gj.put("choose_name", group.getString("choose_name"));
            gj.put("total", group.getIntValue("total"));
            JSONArray items = new JSONArray();
            for (Object i : list(group, "list")) {
                JSONObject item = (JSONObject) i;
                JSONObject ij = new JSONObject(true);
                ij.put("id", item.getString("id"));
                ij.put("group_id", group.getString("choose_id"));
                ij.put("goods_id", dish.getString("id"));
                ij.put("component_goods_id", item.getString("dish_id"));
                ij.put("name", item.getString("name"));
                ij.put("num", item.getDoubleValue("num"));
                items.add(ij);
            }
            gj.put("list", items);
            parts.add(gj);
        }
        row.put("CGoodsComponent", parts);
        if (dish.containsKey("limit")) {
            row.put("CGoodsDisabled", disabledJson(dish));
        }
        return row;
    }

    /** A dish's sale limit: state 1, the number a day and what is left of it. */
    JSONObject disabledJson(JSONObject dish) {
        JSONObject d = new JSONObject(true);
        d.put("id", dish.getString("id"));
        d.put("state", 1);
        d.put("sale_type", "day");
        d.put("number", String.valueOf(dish.getIntValue("limit")));
        d.put("remain_number", String.valueOf(remaining(dish)));
        d.put("is_done", remaining(dish) <= 0);
        return d;
    }

    /** What is left of a limited dish: its limit less what the orders not cancelled hold. */
    int remaining(JSONObject dish) {
        int used = 0;
        for (JSONObject order : rows("orders")) {
            if (!"cancelled".equals(order.getString("state"))) {
                for (Object l : list(order, "dishes")) {
                    JSONObject line = (JSONObject) l;
                    if (dish.getString("id").equals(line.getString("dish_id")) && !"returned".equals(line.getString("state"))) {
                        used += line.getIntValue("qty");
                    }
                }
            }
        }
        return dish.getIntValue("limit") - used;
    }

    // ---------------------------------------------------------------- the order's dishes

    /**
     * Changes the dishes of a seat's order: ADD orders new lines, SUB returns a number of a line,
     * GIVE gives a number of a line away; both with the reason sent (operate_remark).
     */
    private Object changeOrderDishes(BackendServer.Request request) {
        JSONArray goods = parseArray(request.param("goods"));
        if (goods.isEmpty()) {
            return Backend.fail("没有要提交的菜品");
        }
        JSONObject order = backend.find("orders", "id", blankToNull(request.param("order_id")));
        if (order == null || !"open".equals(order.getString("state"))) {
            order = openOrder(goods.getJSONObject(0).getString("seat_id"));
        }
        if (order == null) {
            return Backend.fail("该桌位还未开台");
        }
        JSONObject staff = staffOf(request);
        String staffId = staff == null ? "" : staff.getString("id");
        // every line is checked before any is applied
        for (int i = 0; i < goods.size(); i++) {
            JSONObject g = goods.getJSONObject(i);
            String action = g.getString("action");
            if ("ADD".equals(action)) {
                JSONObject dish = backend.find("dishes", "id", g.getString("goods_id"));
                if (dish == null) {
                    return Backend.fail("菜品不存在");
                }
                if (dish.containsKey("limit") && remaining(dish) < g.getIntValue("number")) {
                    return Backend.fail(dish.getString("name") + "剩余数量不足");
                }
                if (g.getIntValue("number") <= 0) {
                    return Backend.fail("菜品数量必须大于零");
                }
            } else if ("SUB".equals(action) || "GIVE".equals(action)) {
                JSONObject line = line(order, g.getString("id"));
                if (line == null || "returned".equals(line.getString("state")) || line.getBooleanValue("given")) {
                    return Backend.fail("订单中没有该菜品");
                }
                int n = g.getIntValue("number");
                if (n <= 0 || n > line.getIntValue("qty")) {
                    return Backend.fail("SUB".equals(action) ? "退菜数目不能超过所点数目" : "赠菜数目不能超过所点数目");
                }
            } else {
                return Backend.fail("不支持的操作");
            }
        }
        JSONArray lines = order.getJSONArray("dishes");
        for (int i = 0; i < goods.size(); i++) {
            JSONObject g = goods.getJSONObject(i);
            String action = g.getString("action");
            if ("ADD".equals(action)) {
                lines.add(newLine(g, staffId));
            } else {
                JSONObject line = line(order, g.getString("id"));
                JSONObject part = split(order, line, g.getIntValue("number"));
                if ("SUB".equals(action)) {
                    part.put("state", "returned");
                    part.put("return_reason", g.getString("operate_remark"));
                } else {
                    part.put("given", true);
                    part.put("give_reason", g.getString("operate_remark"));
                }
                part.put("staff_id", staffId);
            }
        }
        if (blankToNull(request.param("mark")) != null) {
            order.put("mark", request.param("mark"));
        }
        order.put("total", total(order));
        JSONObject data = new JSONObject(true);
        data.put("order_id", order.getString("id"));
        data.put("total_price", total(order));
        JSONObject answer = Backend.ok(data);
        answer.put("msg", "提交成功");
        return answer;
    }

    /** A new line of an order from an ADD: the dish's (or its spec's) price from the state. */
    JSONObject newLine(JSONObject g, String staffId) {
        JSONObject dish = backend.find("dishes", "id", g.getString("goods_id"));
        JSONObject line = new JSONObject(true);
        line.put("id", backend.nextId());
        line.put("dish_id", dish.getString("id"));
        line.put("name", dish.getString("name"));
        line.put("unit", dish.getString("unit"));
        line.put("category_id", dish.getString("category_id"));
        line.put("goods_type", dish.getString("goods_type"));
        double price = dish.getDoubleValue("price");
        String kindId = g.getString("kinds_id");
        line.put("kind_id", "");
        line.put("kind_name", "");
        for (Object k : list(dish, "kinds")) {
            JSONObject kind = (JSONObject) k;
            if (kind.getString("id").equals(kindId)) {
                price = kind.getDoubleValue("price");
                line.put("kind_id", kind.getString("id"));
                line.put("kind_name", kind.getString("name"));
            }
        }
        line.put("price", price);
        line.put("qty", g.getIntValue("number"));
        line.put("weight", "is_weight".equals(dish.getString("goods_type")) ? g.getDoubleValue("weight") : 0);
        line.put("remark", blankToNull(g.getString("remark")) == null ? "" : g.getString("remark"));
        line.put("mark", blankToNull(g.getString("mark")) == null ? "" : g.getString("mark"));
        JSONArray parts = new JSONArray();
        JSONArray detail = parseArray(g.getString("detail_goods"));
        for (int i = 0; i < detail.size(); i++) {
            JSONObject d = detail.getJSONObject(i);
            JSONObject p = new JSONObject(true);
            p.put("id", d.getString("id"));
            p.put("name", d.getString("name"));
            p.put("num", d.getIntValue("num"));
            parts.add(p);
        }
        line.put("components", parts);
        line.put("state", "ordered");
        line.put("crossed", false);
        line.put("given", false);
        line.put("staff_id", staffId);
        line.put("created", now());
        return line;
    }

    /**
     * The part of a line that an action takes: the line itself when it takes all of it (a weighed
     * line always), else a new line of n split off it.
     */
    JSONObject split(JSONObject order, JSONObject line, int n) {
        if (n >= line.getIntValue("qty") || "is_weight".equals(line.getString("goods_type"))) {
            return line;
        }
        line.put("qty", line.getIntValue("qty") - n);
        JSONObject part = line.clone();
        part.put("id", backend.nextId());
        part.put("qty", n);
        order.getJSONArray("dishes").add(part);
        return part;
    }

    JSONObject line(JSONObject order, String id) {
        for (Object l : list(order, "dishes")) {
            if (((JSONObject) l).getString("id").equals(id)) {
                return (JSONObject) l;
            }
        }
        return null;
    }

    /** The orders a seat's bill shows: its own open order, else those of its combination. */
    java.util.List<JSONObject> billOrders(JSONObject seat) {
        java.util.List<JSONObject> orders = new java.util.ArrayList<>();
        JSONObject own = openOrder(seat.getString("id"));
        if (own != null) {
            orders.add(own);
        }
        int combine = seat.getIntValue("combine_id");
        if (combine > 0) {
            for (JSONObject other : mine("seats", seat.getString("master_id"))) {
                JSONObject o = other == seat ? null : openOrder(other.getString("id"));
                if (o != null && other.getIntValue("combine_id") == combine) {
                    orders.add(o);
                }
            }
        }
        return orders;
    }

    /**
     * The bill of a seat: its order(s) with the dishes on them (returned ones left out), grouped by
     * category when goods_format is "cate". view_mode "one" gives the seat's own order only.
     */
    private Object orderView(BackendServer.Request request) {
        JSONObject seat = seatOf(request, "seat_id");
        JSONArray data = new JSONArray();
        if (seat == null) {
            return Backend.ok(data);
        }
        java.util.List<JSONObject> orders = billOrders(seat);
        if ("one".equals(request.param("view_mode")) && orders.size() > 1) {
            orders = orders.subList(0, 1);
        }
        boolean byCategory = "cate".equals(request.param("goods_format"));
        for (JSONObject order : orders) {
            JSONObject o = orderJson(order);
            JSONArray goods = new JSONArray();
            java.util.Map<String, JSONObject> groups = new java.util.LinkedHashMap<>();
            for (Object l : list(order, "dishes")) {
                JSONObject line = (JSONObject) l;
                if ("returned".equals(line.getString("state")) || line.getIntValue("qty") <= 0) {
                    continue;
                }
                JSONObject lj = lineJson(line);
                if (byCategory) {
                    JSONObject group = groups.get(line.getString("category_id"));
                    if (group == null) {
                        group = new JSONObject(true);
                        group.put("CGoodsCategory", lj.getJSONObject("CGoodsCategory"));
                        group.put("CGoodList", new JSONArray());
                        groups.put(line.getString("category_id"), group);
                        goods.add(group);
                    }
                    group.getJSONArray("CGoodList").add(lj);
                } else {
                    goods.add(lj);
                }
            }
            o.put("order_goods", goods);
            new CheckoutRoutes(backend).addBill(order, o);
            data.add(o);
        }
        return Backend.ok(data);
    }

    /** The returned (type SUB) or given (GIVE) dishes of a seat's order. */
    private Object orderSpecialView(BackendServer.Request request) {
        JSONObject seat = seatOf(request, "seat_id");
        String type = request.param("type");
        JSONArray data = new JSONArray();
        JSONObject order = seat == null ? null : openOrder(seat.getString("id"));
        if (order != null) {
            JSONObject o = orderJson(order);
            JSONArray goods = new JSONArray();
            for (Object l : list(order, "dishes")) {
                JSONObject line = (JSONObject) l;
                boolean match = "SUB".equals(type) ? "returned".equals(line.getString("state"))
                        : line.getBooleanValue("given") && !"returned".equals(line.getString("state"));
                if (match) {
                    goods.add(lineJson(line));
                }
            }
            o.put("order_goods", goods);
            data.add(o);
        }
        return Backend.ok(data);
    }

    JSONObject orderJson(JSONObject order) {
        JSONObject seat = backend.find("seats", "id", order.getString("seat_id"));
        JSONObject room = seat == null ? null : backend.find("rooms", "id", seat.getString("room_id"));
        JSONObject o = new JSONObject(true);
        o.put("order_id", order.getString("id"));
        o.put("order_sn", order.getString("order_sn"));
        o.put("seat_id", order.getString("seat_id"));
        o.put("seat_no", seat == null ? "" : seat.getString("name"));
        o.put("seatTypeName", room == null ? "" : room.getString("name"));
        o.put("persons", order.getString("persons"));
        o.put("mark", order.getString("mark"));
        o.put("created", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(order.getLongValue("created") * 1000)));
        o.put("check_time", "");
        o.put("vcode", "");
        o.put("minimum", room == null ? 0 : room.getDoubleValue("minimum"));
        o.put("service_price", 0);
        o.put("total_price", total(order));
        return o;
    }

    /** One line as the bill beans read it: CGood, CGoodsKind, COrderGood, CGoodsCategory, CGoodsComponent. */
    JSONObject lineJson(JSONObject line) {
        JSONObject good = new JSONObject(true);
        good.put("id", line.getString("dish_id"));
        good.put("name", line.getString("name"));
        good.put("unit", line.getString("unit"));
        good.put("pic_url", "");
        JSONObject kind = new JSONObject(true);
        kind.put("id", line.getString("kind_id"));
        kind.put("attr_name", line.getString("kind_name"));
        JSONObject og = new JSONObject(true);
        og.put("id", line.getString("id"));
        og.put("goods_id", line.getString("dish_id"));
        og.put("kinds_id", blankToNull(line.getString("kind_id")) == null ? "0" : line.getString("kind_id"));
        og.put("goods_type", line.getString("goods_type"));
        og.put("goods_num", line.getIntValue("qty"));
        og.put("weight", line.getDoubleValue("weight"));
        og.put("price", String.valueOf(line.getDoubleValue("price")));
        og.put("sell_price", line.getDoubleValue("price"));
        og.put("is_give", line.getBooleanValue("given"));
        og.put("is_huacai", line.getBooleanValue("crossed"));
        og.put("is_temp_change_price", false);
        og.put("remark", line.getString("remark"));
        og.put("mark", line.getString("mark"));
        og.put("operate_remark", "returned".equals(line.getString("state")) ? line.getString("return_reason") : line.getString("give_reason"));
        JSONObject category = backend.find("dish_categories", "id", line.getString("category_id"));
        JSONObject cj = new JSONObject(true);
        cj.put("id", line.getString("category_id"));
        cj.put("name", category == null ? "" : category.getString("name"));
        JSONObject lj = new JSONObject(true);
        lj.put("CGood", good);
        lj.put("CGoodsKind", kind);
        lj.put("COrderGood", og);
        lj.put("CGoodsCategory", cj);
        lj.put("CGoodsComponent", list(line, "components"));
        return lj;
    }

    /** Hurries the kitchen for a seat's order, once in HURRY_INTERVAL seconds. */
    private Object hurry(BackendServer.Request request) {
        JSONObject seat = seatOf(request, "seat_id");
        JSONObject order = seat == null ? null : openOrder(seat.getString("id"));
        if (order == null) {
            return Backend.fail("该桌位还未开台");
        }
        long now = now();
        if (now - order.getLongValue("hurried") < HURRY_INTERVAL) {
            return Backend.fail("5分钟内只能催菜一次");
        }
        order.put("hurried", now);
        JSONObject answer = Backend.ok(null);
        answer.put("msg", "催菜成功");
        return answer;
    }

    /** The dishes on a seat's order for crossing off and transferring (TurnGoods). */
    private Object seatDishes(BackendServer.Request request) {
        JSONObject seat = seatOf(request, "seat_id");
        JSONObject order = seat == null ? null : openOrder(seat.getString("id"));
        JSONArray goods = new JSONArray();
        if (order != null) {
            for (Object l : list(order, "dishes")) {
                JSONObject line = (JSONObject) l;
                if ("returned".equals(line.getString("state")) || line.getIntValue("qty") <= 0) {
                    continue;
                }
                JSONObject g = new JSONObject(true);
                g.put("id", line.getString("id"));
                String kind = line.getString("kind_name");
                g.put("name", line.getString("name") + (blankToNull(kind) == null ? "" : "(" + kind + ")"));
                g.put("goods_type", line.getString("goods_type"));
                g.put("number", line.getIntValue("qty"));
                g.put("weight", line.getDoubleValue("weight"));
                String remark = line.getString("remark");
                String mark = line.getString("mark");
                g.put("mark", blankToNull(mark) == null ? remark : blankToNull(remark) == null ? mark : remark + "," + mark);
                g.put("is_give", line.getBooleanValue("given"));
                g.put("is_huacai", line.getBooleanValue("crossed"));
                g.put("detail_goods", list(line, "components"));
                goods.add(g);
            }
        }
        JSONObject data = new JSONObject();
        data.put("goods", goods);
        return Backend.ok(data);
    }

    /** Crosses off (served) or undoes that for the lines sent, one id or a JSON array of ids. */
    private Object cross(BackendServer.Request request, boolean crossed) {
        String sent = String.valueOf(request.param("c_order_goods_id"));
        JSONArray ids = sent.trim().startsWith("[") ? parseArray(sent) : new JSONArray(java.util.Arrays.<Object>asList(sent.split(",")));
        int changed = 0;
        for (JSONObject order : rows("orders")) {
            if ("open".equals(order.getString("state"))) {
                for (Object l : list(order, "dishes")) {
                    JSONObject line = (JSONObject) l;
                    if (ids.contains(line.getString("id"))) {
                        line.put("crossed", crossed);
                        changed++;
                    }
                }
            }
        }
        if (changed == 0) {
            return Backend.fail("菜品不存在");
        }
        JSONObject answer = Backend.ok(null);
        answer.put("msg", crossed ? "划菜成功" : "已撤销划菜");
        return answer;
    }

    /** Moves dishes ([{id, num}]) from a seat's order to the order of another busy seat. */
    private Object transferDishes(BackendServer.Request request) {
        JSONObject from = seatOf(request, "from_seat_id");
        JSONObject to = seatOf(request, "to_seat_id");
        JSONObject source = from == null ? null : openOrder(from.getString("id"));
        JSONObject target = to == null ? null : openOrder(to.getString("id"));
        if (source == null) {
            return Backend.fail("原桌位没有开台");
        }
        if (target == null || source == target) {
            return Backend.fail("目标桌位还未开台");
        }
        JSONArray moves = parseArray(request.param("order_goods_id"));
        if (moves.isEmpty()) {
            return Backend.fail("请选择要转的菜品");
        }
        for (int i = 0; i < moves.size(); i++) {
            JSONObject move = moves.getJSONObject(i);
            JSONObject line = line(source, move.getString("id"));
            if (line == null || move.getIntValue("num") <= 0 || move.getIntValue("num") > line.getIntValue("qty")) {
                return Backend.fail("转菜数目不正确");
            }
        }
        for (int i = 0; i < moves.size(); i++) {
            JSONObject move = moves.getJSONObject(i);
            JSONObject part = split(source, line(source, move.getString("id")), move.getIntValue("num"));
            source.getJSONArray("dishes").remove(part);
            target.getJSONArray("dishes").add(part);
        }
        source.put("total", total(source));
        target.put("total", total(target));
        JSONObject answer = Backend.ok(null);
        answer.put("msg", "转菜成功");
        return answer;
    }

    /** Sets the weight of weighed lines: order_data [{order_id, order_goods:[{id, value}]}]. */
    private Object weigh(BackendServer.Request request) {
        JSONArray orders = parseArray(request.param("order_data"));
        for (int i = 0; i < orders.size(); i++) {
            JSONObject o = orders.getJSONObject(i);
            JSONObject order = backend.find("orders", "id", o.getString("order_id"));
            JSONArray lines = o.getJSONArray("order_goods");
            for (int j = 0; order != null && lines != null && j < lines.size(); j++) {
                JSONObject line = line(order, lines.getJSONObject(j).getString("id"));
                double weight = lines.getJSONObject(j).getDoubleValue("value");
                if (line == null || weight <= 0) {
                    return Backend.fail("重量不正确");
                }
                line.put("weight", weight);
            }
            if (order == null) {
                return Backend.fail("订单不存在");
            }
            order.put("total", total(order));
        }
        JSONObject answer = Backend.ok(null);
        answer.put("msg", "修改成功");
        return answer;
    }

    /** The merchant's reasons to return (SUB) and give away (GIVE) dishes (SubGiveBean). */
    private Object reasons(BackendServer.Request request) {
        JSONObject data = new JSONObject(true);
        data.put("SUB", new JSONArray());
        data.put("GIVE", new JSONArray());
        for (JSONObject reason : mine("reasons", masterId(request))) {
            JSONObject r = new JSONObject();
            r.put("reason", reason.getString("reason"));
            JSONArray list = data.getJSONArray(reason.getString("type"));
            if (list != null) {
                list.add(r);
            }
        }
        return Backend.ok(data);
    }

    // ---------------------------------------------------------------- table QR stickers

    /** The seats by room with whether a sticker is bound to them. */
    private Object qrSeatList(BackendServer.Request request) {
        String master = masterId(request);
        JSONArray list = new JSONArray();
        for (JSONObject room : mine("rooms", master)) {
            JSONObject r = new JSONObject(true);
            r.put("id", room.getString("id"));
            r.put("name", room.getString("name"));
            JSONArray seats = new JSONArray();
            for (JSONObject seat : mine("seats", master)) {
                if (room.getString("id").equals(seat.getString("room_id"))) {
                    JSONObject s = new JSONObject(true);
                    s.put("id", seat.getString("id"));
                    s.put("no", seat.getString("name"));
                    s.put("is_bind", blankToNull(seat.getString("qr_code")) != null);
                    seats.add(s);
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("CRoom", r);
            row.put("CSeat", seats);
            list.add(row);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return Backend.ok(data);
    }

    /** Binds a sticker's code to a seat (taking it off the seat it was on). */
    private Object qrBind(BackendServer.Request request) {
        String code = blankToNull(request.param("encode"));
        JSONObject seat = seatOf(request, "seat_id");
        if (code == null) {
            return Backend.fail("无法识别的二维码");
        }
        if (seat == null) {
            return Backend.fail("桌位不存在");
        }
        for (JSONObject other : rows("seats")) {
            if (code.equals(other.getString("qr_code"))) {
                other.put("qr_code", "");
            }
        }
        seat.put("qr_code", code);
        JSONObject answer = Backend.ok(null);
        answer.put("msg", "绑定成功");
        return answer;
    }

    /** The seat a sticker's code is bound to, with its room. */
    private Object qrSeat(BackendServer.Request request) {
        String code = blankToNull(request.param("encode"));
        String master = masterId(request);
        for (JSONObject seat : mine("seats", master)) {
            if (code != null && code.equals(seat.getString("qr_code"))) {
                JSONObject room = backend.find("rooms", "id", seat.getString("room_id"));
                JSONObject r = new JSONObject(true);
                r.put("id", room.getString("id"));
                r.put("name", room.getString("name"));
                r.put("minimum", room.getDoubleValue("minimum"));
                JSONObject s = new JSONObject(true);
                s.put("id", seat.getString("id"));
                s.put("no", seat.getString("name"));
                s.put("maximum", seat.getIntValue("persons"));
                JSONObject data = new JSONObject(true);
                data.put("CRoom", r);
                data.put("CSeat", s);
                return Backend.ok(data);
            }
        }
        return Backend.fail("该二维码还未绑定桌位");
    }

    // ---------------------------------------------------------------- orders

    /** The open order on a seat, or null. */
    JSONObject openOrder(String seatId) {
        for (JSONObject order : rows("orders")) {
            if ("open".equals(order.getString("state")) && seatId != null && seatId.equals(order.getString("seat_id"))) {
                return order;
            }
        }
        return null;
    }

    /** What a line costs: price by weight for weighed dishes, by count for the others; 0 if given or returned. */
    static double amount(JSONObject line) {
        if (line.getBooleanValue("given") || "returned".equals(line.getString("state"))) {
            return 0;
        }
        double by = "is_weight".equals(line.getString("goods_type")) ? line.getDoubleValue("weight") : line.getDoubleValue("qty");
        return round(line.getDoubleValue("price") * by);
    }

    /** The order's total: the sum of its lines. */
    static double total(JSONObject order) {
        double sum = 0;
        JSONArray lines = order.getJSONArray("dishes");
        for (int i = 0; lines != null && i < lines.size(); i++) {
            sum += amount(lines.getJSONObject(i));
        }
        return round(sum);
    }

    /** What was paid on an order so far (the payments table, paid rows only). */
    double paid(String orderId) {
        double sum = 0;
        for (JSONObject p : rows("payments")) {
            if (orderId.equals(p.getString("order_id")) && p.getBooleanValue("paid")) {
                sum += p.getDoubleValue("amount");
            }
        }
        return round(sum);
    }

    static double round(double value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    // ---------------------------------------------------------------- helpers

    /** The staff member who sent the request: its staff_id, else the token's user. */
    JSONObject staffOf(BackendServer.Request request) {
        JSONObject staff = backend.find("staff", "id", request.param("staff_id"));
        if (staff == null) {
            staff = backend.find("staff", "operate_user_id", backend.tokens.get(String.valueOf(request.param("token"))));
        }
        return staff;
    }

    String masterId(BackendServer.Request request) {
        JSONObject merchant = backend.merchantOf(request);
        return merchant == null ? null : merchant.getString("id");
    }

    java.util.List<JSONObject> rows(String table) {
        JSONArray rows = backend.rows(table);
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            list.add(rows.getJSONObject(i));
        }
        return list;
    }

    java.util.List<JSONObject> mine(String table, String masterId) {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (JSONObject row : rows(table)) {
            if (masterId != null && masterId.equals(row.getString("master_id"))) {
                list.add(row);
            }
        }
        return list;
    }

    JSONObject seatOf(BackendServer.Request request, String param) {
        return backend.find("seats", "id", blankToNull(request.param(param)));
    }

    static JSONArray list(JSONObject row, String field) {
        JSONArray list = row.getJSONArray(field);
        return list == null ? new JSONArray() : list;
    }

    /** A JSON array sent as text; an empty one when there is none. */
    static JSONArray parseArray(String text) {
        if (blankToNull(text) == null || !text.trim().startsWith("[")) {
            return new JSONArray();
        }
        return JSON.parseArray(text);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s) ? null : s;
    }

    /** One page of rows: page (from 1) and limit from the request, 100 a page when not given. */
    static class Page {
        final JSONArray rows = new JSONArray();
        final int page;
        final int pageCount;
        final int count;

        Page(BackendServer.Request request, JSONArray all) {
            int limit = parse(request.param("limit"), 100);
            int p = Math.max(1, parse(request.param("page"), 1));
            count = all.size();
            pageCount = Math.max(1, (count + limit - 1) / limit);
            page = p;
            for (int i = (p - 1) * limit; i < Math.min(count, p * limit); i++) {
                rows.add(all.get(i));
            }
        }

        JSONObject paging() {
            JSONObject paging = new JSONObject(true);
            paging.put("page", page);
            paging.put("pageCount", pageCount);
            paging.put("count", count);
            return paging;
        }

        static int parse(String s, int otherwise) {
            try {
                return s == null ? otherwise : Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }
}
