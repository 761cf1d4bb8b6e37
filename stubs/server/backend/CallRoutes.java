/*
 * Stand-in back end, guests at the tables: their calls (service bell, asking to check out, asking
 * for drinks) and the dishes they order themselves from the table's QR page, which wait for the
 * staff's audit before they go on the table's bill. The guest's side (the table's WeChat page) is
 * the two paths under /outside/customer/: each keeps what the guest did and answers the relay
 * message the long connection carries to the staff's app (customer.alert, customer.add_product).
 *
 * State, all in Backend's tables:
 *   calls  {id, master_id, seat_id, order_id, operate ("service", "checkout", "wine", "order"),
 *          action ("seat_call", or "seat_add_product" for a self-order), content, created
 *          (seconds), is_done, deleted}
 *   audits {id, master_id, order_id, seat_id, call_id, state ("pending", "approved", "rejected"),
 *          mark, created, dishes:[line as TableRoutes keeps an order's lines]}
 *          Approving puts its lines on the order's bill; rejecting drops them; either way its
 *          call is done.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

class CallRoutes {

    private final Backend backend;
    private final TableRoutes tables;

    CallRoutes(Backend backend) {
        this.backend = backend;
        this.tables = new TableRoutes(backend);
    }

    void register(BackendServer server) {
        server.route("/hxe_cashier/User/getCustomerCount", this::count);
        server.route("/hxe_cashier/User/getCustomerList", this::list);
        server.route("/hxe_cashier/User/doneMsg", request -> mark(request, "is_done", "已处理"));
        server.route("/hxe_cashier/User/delMsg", request -> mark(request, "deleted", "已删除"));
        server.route("/hxe_cashier/Order/auditOrderView", this::auditView);
        server.route("/hxe_cashier/Order/auditOrder", this::audit);
        server.route("/outside/customer/call", this::guestCall);
        server.route("/outside/customer/selfOrder", this::guestOrder);
    }

    /** The calls since start (seconds) not deleted, newest first. */
    private List<JSONObject> calls(BackendServer.Request request) {
        long start = ReserveRoutes.seconds(request.param("start"), 0);
        List<JSONObject> list = new java.util.ArrayList<>();
        for (JSONObject call : tables.mine("calls", tables.masterId(request))) {
            if (!call.getBooleanValue("deleted") && call.getLongValue("created") >= start) {
                list.add(0, call);
            }
        }
        return list;
    }

    /** How many calls are waiting for the staff (CallMessageNum: count). */
    private Object count(BackendServer.Request request) {
        int n = 0;
        for (JSONObject call : calls(request)) {
            n += call.getBooleanValue("is_done") ? 0 : 1;
        }
        JSONObject data = new JSONObject();
        data.put("count", n);
        return Backend.ok(data);
    }

    /** The calls, a page at a time (CallMessageBean: paging, list). */
    private Object list(BackendServer.Request request) {
        JSONArray all = new JSONArray();
        for (JSONObject call : calls(request)) {
            JSONObject seat = backend.find("seats", "id", call.getString("seat_id"));
            JSONObject o = new JSONObject(true);
            o.put("id", call.getString("id"));
            o.put("seat_id", call.getString("seat_id"));
            o.put("seat_no", seat == null ? "" : seat.getString("name"));
            o.put("order_id", call.getString("order_id"));
            o.put("operate", call.getString("operate"));
            o.put("action", call.getString("action"));
            o.put("content", call.getString("content"));
            o.put("created", ReserveRoutes.date(call.getLongValue("created")));
            o.put("is_done", call.getBooleanValue("is_done"));
            all.add(o);
        }
        TableRoutes.Page page = new TableRoutes.Page(request, all);
        JSONObject paging = page.paging();
        paging.put("current", page.rows.size());
        JSONObject data = new JSONObject(true);
        data.put("paging", paging);
        data.put("list", page.rows);
        return Backend.ok(data);
    }

    /** Marks the calls whose ids are sent ("[id, ...]") done or deleted. */
    private Object mark(BackendServer.Request request, String field, String msg) {
        JSONArray ids = TableRoutes.parseArray(request.param("ids"));
        String master = tables.masterId(request);
        int n = 0;
        for (JSONObject call : tables.mine("calls", master)) {
            if (ids.contains(call.getString("id")) || ids.contains(call.getIntValue("id"))) {
                call.put(field, true);
                n++;
            }
        }
        if (n == 0) {
            return Backend.fail("消息不存在");
        }
        JSONObject answer = Backend.ok(null);
        answer.put("msg", msg);
        return answer;
    }

    // ---------------------------------------------------------------- self-orders

    private JSONObject pendingAudit(String orderId) {
        for (JSONObject a : tables.rows("audits")) {
            if ("pending".equals(a.getString("state")) && a.getString("order_id").equals(orderId)) {
                return a;
            }
        }
        return null;
    }

    /** The dishes a table's guests ordered that wait for the audit (OrderCheckDetail). */
    private Object auditView(BackendServer.Request request) {
        JSONObject order = backend.find("orders", "id", request.param("order_id"));
        if (order == null || !order.getString("master_id").equals(tables.masterId(request))) {
            return Backend.fail("订单不存在");
        }
        JSONObject seat = backend.find("seats", "id", order.getString("seat_id"));
        JSONObject room = seat == null ? null : backend.find("rooms", "id", seat.getString("room_id"));
        JSONObject info = new JSONObject(true);
        info.put("seat_id", order.getString("seat_id"));
        info.put("no", seat == null ? "" : seat.getString("name"));
        info.put("room_type_name", room == null ? "" : room.getString("name"));
        info.put("persons", order.getString("persons"));
        JSONObject audit = pendingAudit(order.getString("id"));
        info.put("mark", audit == null ? "" : audit.getString("mark"));
        JSONArray goods = new JSONArray();
        for (Object l : audit == null ? new JSONArray() : TableRoutes.list(audit, "dishes")) {
            JSONObject line = (JSONObject) l;
            JSONObject bill = tables.lineJson(line);
            JSONObject og = new JSONObject(true);
            og.put("id", line.getString("id"));
            og.put("goods_id", line.getString("dish_id"));
            og.put("kinds_id", bill.getJSONObject("COrderGood").getString("kinds_id"));
            og.put("goods_type", line.getString("goods_type"));
            og.put("price", line.getDoubleValue("price"));
            og.put("total_price", TableRoutes.amount(line));
            og.put("goods_num", line.getIntValue("qty"));
            og.put("weight", line.getDoubleValue("weight"));
            og.put("remark", line.getString("remark"));
            JSONObject good = bill.getJSONObject("CGood");
            good.put("category_id", line.getString("category_id"));
            JSONObject g = new JSONObject(true);
            g.put("COrderGood", og);
            g.put("CGood", good);
            g.put("CGoodsCategory", bill.getJSONObject("CGoodsCategory"));
            g.put("CGoodsKind", new JSONArray());
            g.put("CGoodsRemark", new JSONArray());
            g.put("CGoodsComponent", new JSONArray());
            goods.add(g);
        }
        JSONObject data = new JSONObject(true);
        data.put("COrderInfo", info);
        data.put("COrderGoodAudit", goods);
        return Backend.ok(data);
    }

    /**
     * Approves (state 2: the dishes go on the bill, as far as the dishes' daily limits allow) or
     * rejects (3: they are dropped) a self-order.
     */
    private Object audit(BackendServer.Request request) {
        JSONObject order = backend.find("orders", "id", request.param("order_id"));
        JSONObject audit = order == null ? null : pendingAudit(order.getString("id"));
        if (audit == null || !order.getString("master_id").equals(tables.masterId(request))) {
            return Backend.fail("该订单没有待审核的菜品");
        }
        String state = String.valueOf(request.param("state"));
        if ("2".equals(state)) {
            if (!"open".equals(order.getString("state"))) {
                return Backend.fail("该桌位已结账");
            }
            for (Object l : TableRoutes.list(audit, "dishes")) {
                JSONObject dish = backend.find("dishes", "id", ((JSONObject) l).getString("dish_id"));
                if (dish != null && dish.containsKey("limit") && tables.remaining(dish) < ((JSONObject) l).getIntValue("qty")) {
                    return Backend.fail(dish.getString("name") + "剩余数量不足");
                }
            }
            JSONObject staff = tables.staffOf(request);
            for (Object l : TableRoutes.list(audit, "dishes")) {
                JSONObject line = (JSONObject) l;
                line.put("staff_id", staff == null ? "" : staff.getString("id"));
                order.getJSONArray("dishes").add(line);
            }
            order.put("total", TableRoutes.total(order));
            audit.put("state", "approved");
        } else if ("3".equals(state)) {
            audit.put("state", "rejected");
        } else {
            return Backend.fail("不支持的操作");
        }
        JSONObject call = backend.find("calls", "id", audit.getString("call_id"));
        if (call != null) {
            call.put("is_done", true);
        }
        JSONObject answer = Backend.ok(null);
        answer.put("msg", "2".equals(state) ? "审核通过，已下单" : "已拒绝");
        return answer;
    }

    // ---------------------------------------------------------------- the guest's side

    /** A guest at a table rings for service, asks to check out or for drinks (operate). */
    private Object guestCall(BackendServer.Request request) {
        JSONObject seat = tables.seatOf(request, "seat_id");
        if (seat == null) {
            return Backend.fail("桌位不存在");
        }
        String operate = String.valueOf(request.param("operate"));
        String what = "checkout".equals(operate) ? "请求结账" : "wine".equals(operate) ? "需要加酒水" : "呼叫服务员";
        JSONObject order = tables.openOrder(seat.getString("id"));
        JSONObject call = newCall(seat, order, operate, "seat_call", seat.getString("name") + what);
        JSONObject alert = new JSONObject(true);
        alert.put("type", operate);
        alert.put("c_seat_id", seat.getString("id"));
        alert.put("seat_no", seat.getString("name"));
        alert.put("order_id", order == null ? "" : order.getString("id"));
        JSONObject data = notice(call, "顾客呼叫");
        data.put("alert_data", alert);
        return relay("customer.alert", data);
    }

    /**
     * Guests at an open table order dishes themselves ("goods": [{goods_id, number, kinds_id,
     * remark}]): they wait for the staff's audit.
     */
    private Object guestOrder(BackendServer.Request request) {
        JSONObject seat = tables.seatOf(request, "seat_id");
        JSONObject order = seat == null ? null : tables.openOrder(seat.getString("id"));
        if (order == null) {
            return Backend.fail("该桌位还未开台");
        }
        JSONArray goods = TableRoutes.parseArray(request.param("goods"));
        JSONArray lines = new JSONArray();
        int count = 0;
        for (int i = 0; i < goods.size(); i++) {
            JSONObject g = goods.getJSONObject(i);
            JSONObject dish = backend.find("dishes", "id", g.getString("goods_id"));
            if (dish == null || !dish.getString("master_id").equals(seat.getString("master_id")) || g.getIntValue("number") <= 0) {
                return Backend.fail("菜品不存在");
            }
            lines.add(tables.newLine(g, ""));
            count += g.getIntValue("number");
        }
        if (lines.isEmpty()) {
            return Backend.fail("没有要提交的菜品");
        }
        JSONObject call = newCall(seat, order, "order", "seat_add_product",
                seat.getString("name") + "顾客自助点餐" + count + "份，待审核");
        JSONObject audit = new JSONObject(true);
        audit.put("id", backend.nextId());
        audit.put("master_id", seat.getString("master_id"));
        audit.put("order_id", order.getString("id"));
        audit.put("seat_id", seat.getString("id"));
        audit.put("call_id", call.getString("id"));
        audit.put("state", "pending");
        audit.put("mark", request.param("mark") == null ? "" : request.param("mark"));
        audit.put("created", TableRoutes.now());
        audit.put("dishes", lines);
        backend.rows("audits").add(audit);
        JSONObject data = notice(call, "顾客点餐");
        data.put("order_id", order.getString("id"));
        data.put("seat_id", seat.getString("id"));
        return relay("customer.add_product", data);
    }

    private JSONObject newCall(JSONObject seat, JSONObject order, String operate, String action, String content) {
        JSONObject call = new JSONObject(true);
        call.put("id", backend.nextId());
        call.put("master_id", seat.getString("master_id"));
        call.put("seat_id", seat.getString("id"));
        call.put("order_id", order == null ? "" : order.getString("id"));
        call.put("operate", operate);
        call.put("action", action);
        call.put("content", content);
        call.put("created", TableRoutes.now());
        call.put("is_done", false);
        call.put("deleted", false);
        backend.rows("calls").add(call);
        return call;
    }

    /** What the notification shows (NotifyBean, ReserveNofifyBean): id, title, from, description. */
    private static JSONObject notice(JSONObject call, String title) {
        JSONObject data = new JSONObject(true);
        data.put("id", call.getString("id"));
        data.put("title", title);
        data.put("from", "weixin");
        data.put("description", call.getString("content"));
        data.put("seat_id", call.getString("seat_id"));
        return data;
    }

    /** The message the long connection relays to the staff's app. */
    private static JSONObject relay(String action, JSONObject data) {
        JSONObject content = new JSONObject(true);
        content.put("action", action);
        content.put("data", data);
        JSONObject send = new JSONObject();
        send.put("content", content);
        JSONObject message = new JSONObject(true);
        message.put("message_type", "relay");
        message.put("send", send);
        return message;
    }
}
