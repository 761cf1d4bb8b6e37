/*
 * Stand-in back end, takeaway: the guests' takeaway orders (placed on the WeChat shop, the mobile
 * page or the mini program), what the staff do to them (accept, refuse with a reason, deliver
 * themselves, finish and settle) and the courier platform (FN) that delivers for the shop.
 *
 * State, all in Backend's tables:
 *   takeaways {id, master_id, order_id, come_from ("weixin", "mobile", "small_program"...),
 *             contact_name, contact_phone, address, ontime, created ("yyyy-MM-dd HH:mm:ss"),
 *             is_pay (paid online when ordering), active, earnest, deliver_type ("" not yet,
 *             "custom" the shop's own, "fn" the courier platform), takeaway_price,
 *             lunchbox_price, discount, mark, cancel_reason, courier_id, distribute_time (seconds)}
 *             active: "0" waiting for the shop, "1" refused or cancelled, "2" accepted, "3" a
 *             courier called (not picked up yet), "4" on its way, "5" delivered and settled.
 *             The app's tabs: audit "0", con "2" and "3", dis "4", done "1" and "5".
 *   orders    the takeaway's dishes: a row {id, master_id, seat_id "", type "takeaway", state,
 *             order_sn, dishes:[line]} as TableRoutes keeps them; its total_price here is the
 *             dishes plus the delivery and lunchbox fees, what is due is that less the discount
 *             and the earnest.
 *   couriers  {id, name, mobile, distance (metres from the shop, as the platform last reported
 *             it), takeaway_id (the order the courier carries, "" when free)}
 *   payments  a settled takeaway paid in cash: {order_id (the order row), way "cash", amount, paid};
 *             WeChat and Alipay payments come from MemberRoutes' CApiPay and stay unpaid.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

class TakeoutRoutes {

    /** The app's tabs and the states each one lists. */
    static final String[][] TABS = {{"audit", "0"}, {"con", "2", "3"}, {"dis", "4"}, {"done", "1", "5"}};

    private final Backend backend;
    private final TableRoutes tables;

    TakeoutRoutes(Backend backend) {
        this.backend = backend;
        this.tables = new TableRoutes(backend);
    }

    void register(BackendServer server) {
        server.route("/hxe_cashier/Takeaway/takeawayCount", this::count);
        server.route("/hxe_cashier/Takeaway/takeawayList", this::list);
        server.route("/hxe_cashier/Takeaway/takeawayView", this::view);
        server.route("/hxe_cashier/Takeaway/takeawayActivChange", this::change);
        server.route("/hxe_cashier/Takeaway/takeawayActivCancel", this::cancel);
        server.route("/hxe_cashier/Takeaway/takeawayCheckOut", this::checkout);
        server.route("/hxe_cashier/takeaway/addFnDistribute", this::dispatch);
        server.route("/hxe_cashier/takeaway/cancelFnDistribute", this::cancelDispatch);
        server.route("/hxe_cashier/takeaway/getDriverPosition", this::driverPosition);
    }

    /** How many orders each tab holds (TakeOutCount: audit, con, dis, done). */
    private Object count(BackendServer.Request request) {
        List<JSONObject> mine = tables.mine("takeaways", tables.masterId(request));
        JSONObject data = new JSONObject(true);
        for (String[] tab : TABS) {
            int n = 0;
            for (JSONObject t : mine) {
                n += inTab(tab, t) ? 1 : 0;
            }
            data.put(tab[0], n);
        }
        return Backend.ok(data);
    }

    private static boolean inTab(String[] tab, JSONObject takeaway) {
        return Arrays.asList(tab).subList(1, tab.length).contains(takeaway.getString("active"));
    }

    /** One tab's orders, newest first, a page at a time (TakeoutListBean: item, paging). */
    private Object list(BackendServer.Request request) {
        String[] tab = null;
        for (String[] t : TABS) {
            tab = t[0].equals(request.param("active")) ? t : tab;
        }
        if (tab == null) {
            return Backend.fail("订单状态不正确");
        }
        List<JSONObject> mine = tables.mine("takeaways", tables.masterId(request));
        mine.sort((a, b) -> b.getString("created").compareTo(a.getString("created")));
        JSONArray all = new JSONArray();
        for (JSONObject t : mine) {
            if (inTab(tab, t)) {
                JSONObject item = new JSONObject(true);
                item.put("TakeawayOrder", takeawayJson(t));
                item.put("COrder", orderJson(t));
                all.add(item);
            }
        }
        TableRoutes.Page page = new TableRoutes.Page(request, all);
        JSONObject paging = page.paging();
        paging.put("current", page.rows.size());
        JSONObject data = new JSONObject(true);
        data.put("item", page.rows);
        data.put("paging", paging);
        return Backend.ok(data);
    }

    JSONObject takeawayJson(JSONObject t) {
        JSONObject o = new JSONObject(true);
        o.put("id", t.getString("id"));
        o.put("come_from", t.getString("come_from"));
        o.put("contect_name", t.getString("contact_name"));
        o.put("contect_phone", t.getString("contact_phone"));
        o.put("address", t.getString("address"));
        o.put("ontime", t.getString("ontime"));
        o.put("created", t.getString("created"));
        o.put("is_pay", t.getBooleanValue("is_pay"));
        o.put("active_arr", t.getString("active"));
        o.put("earnest", t.getDoubleValue("earnest"));
        o.put("deliver_type", t.getString("deliver_type"));
        o.put("distribute_time", t.getString("distribute_time"));
        JSONObject courier = backend.find("couriers", "id", t.getString("courier_id"));
        if (courier != null) {
            JSONObject info = new JSONObject(true);
            info.put("driver_name", courier.getString("name"));
            info.put("driver_mobile", courier.getString("mobile"));
            info.put("riding_distance", courier.getString("distance"));
            o.put("distribute_info", info);
        }
        return o;
    }

    JSONObject orderJson(JSONObject t) {
        JSONObject order = orderOf(t);
        JSONObject o = new JSONObject(true);
        o.put("id", order.getString("id"));
        o.put("sn", order.getString("order_sn"));
        o.put("total_price", totalPrice(t));
        o.put("takeaway_price", t.getDoubleValue("takeaway_price"));
        o.put("lunchbox_price", t.getDoubleValue("lunchbox_price"));
        o.put("discount", t.getDoubleValue("discount"));
        return o;
    }

    JSONObject orderOf(JSONObject takeaway) {
        return backend.find("orders", "id", takeaway.getString("order_id"));
    }

    /** The dishes with the delivery and lunchbox fees. */
    double totalPrice(JSONObject t) {
        return TableRoutes.round(TableRoutes.total(orderOf(t)) + t.getDoubleValue("takeaway_price")
                + t.getDoubleValue("lunchbox_price"));
    }

    /** What the guest still owes: the total less the discount and the earnest paid when ordering. */
    double due(JSONObject t) {
        return TableRoutes.round(totalPrice(t) - t.getDoubleValue("discount") - t.getDoubleValue("earnest"));
    }

    /** An order's dishes and sums (TakeOutDetail: COrderGood, COrderInfo). */
    private Object view(BackendServer.Request request) {
        JSONObject t = mineById(request, request.param("id"));
        if (t == null) {
            return Backend.fail("订单不存在");
        }
        JSONArray goods = new JSONArray();
        for (Object l : TableRoutes.list(orderOf(t), "dishes")) {
            JSONObject line = (JSONObject) l;
            if (TableRoutes.amount(line) > 0 || line.getBooleanValue("given")) {
                JSONObject good = new JSONObject(true);
                String kind = TableRoutes.blankToNull(line.getString("kind_name"));
                good.put("name", line.getString("name") + (kind == null ? "" : "(" + kind + ")"));
                good.put("unit", line.getString("unit"));
                JSONObject og = new JSONObject(true);
                og.put("price", line.getDoubleValue("price"));
                og.put("goods_num", line.getDoubleValue("qty"));
                JSONObject g = new JSONObject(true);
                g.put("CGood", good);
                g.put("COrderGood", og);
                goods.add(g);
            }
        }
        JSONObject info = new JSONObject(true);
        info.put("total_price", totalPrice(t));
        info.put("takeaway_price", t.getDoubleValue("takeaway_price"));
        info.put("lunchbox_price", t.getDoubleValue("lunchbox_price"));
        info.put("mark", t.getString("mark"));
        JSONObject data = new JSONObject(true);
        data.put("COrderGood", goods);
        data.put("COrderInfo", info);
        return Backend.ok(data);
    }

    /** Accepts a new order ("2") or sends an accepted one out with the shop's own rider ("4"). */
    private Object change(BackendServer.Request request) {
        JSONObject t = mineById(request, request.param("id"));
        if (t == null) {
            return Backend.fail("订单不存在");
        }
        String to = String.valueOf(request.param("active"));
        String from = t.getString("active");
        if ("2".equals(to) && "0".equals(from)) {
            t.put("active", "2");
            return done("已接单");
        }
        if ("4".equals(to) && ("2".equals(from) || "3".equals(from) && !"fn".equals(t.getString("deliver_type")))) {
            t.put("active", "4");
            t.put("deliver_type", "custom");
            t.put("distribute_time", TableRoutes.now());
            return done("已开始配送");
        }
        return Backend.fail("订单状态已变更，请刷新");
    }

    /** Refuses a new order with the reason; paid online, it is refunded. */
    private Object cancel(BackendServer.Request request) {
        JSONObject t = mineById(request, request.param("id"));
        if (t == null) {
            return Backend.fail("订单不存在");
        }
        if (!"0".equals(t.getString("active"))) {
            return Backend.fail("订单状态已变更，请刷新");
        }
        if (TableRoutes.blankToNull(request.param("cancel_reason")) == null) {
            return Backend.fail("请选择拒单原因");
        }
        t.put("active", "1");
        t.put("cancel_reason", request.param("cancel_reason"));
        t.put("refunded", t.getBooleanValue("is_pay"));
        orderOf(t).put("state", "cancelled");
        return done("已拒单");
    }

    /**
     * Settles a delivered order: paid online already, in cash (at least what is due received), or
     * by the guest's WeChat or Alipay payment once that is paid.
     */
    private Object checkout(BackendServer.Request request) {
        JSONObject t = mineById(request, request.param("order_id"));
        if (t == null) {
            return Backend.fail("订单不存在");
        }
        if (!"4".equals(t.getString("active"))) {
            return Backend.fail("订单还未配送，不能结账");
        }
        JSONObject order = orderOf(t);
        double due = due(t);
        String way = String.valueOf(request.param("checkType"));
        if (!t.getBooleanValue("is_pay")) {
            if ("cash".equals(way)) {
                double received;
                try {
                    received = Double.parseDouble(String.valueOf(request.param("realPrice")));
                } catch (NumberFormatException e) {
                    return Backend.fail("实收金额不正确");
                }
                if (received < due) {
                    return Backend.fail("实收金额不足");
                }
                JSONObject payment = new JSONObject(true);
                payment.put("id", backend.nextId());
                payment.put("master_id", t.getString("master_id"));
                payment.put("order_id", order.getString("id"));
                payment.put("way", "cash");
                payment.put("amount", due);
                payment.put("paid", true);
                backend.rows("payments").add(payment);
            } else if (paid(order.getString("id"), way) < due) {
                return Backend.fail("用户未支付");
            }
        }
        t.put("active", "5");
        order.put("state", "paid");
        order.put("check_time", String.valueOf(TableRoutes.now()));
        order.put("final_price", due);
        return done("结账成功");
    }

    /** What the guest has paid on an order by one way (paid payments only). */
    private double paid(String orderId, String way) {
        double sum = 0;
        for (JSONObject p : tables.rows("payments")) {
            if (orderId.equals(p.getString("order_id")) && way.equals(p.getString("way")) && p.getBooleanValue("paid")) {
                sum += p.getDoubleValue("amount");
            }
        }
        return TableRoutes.round(sum);
    }

    /** Calls the courier platform for an accepted order: a free courier takes it ("3"). */
    private Object dispatch(BackendServer.Request request) {
        JSONObject t = byOrder(request);
        if (t == null) {
            return Backend.fail("订单不存在");
        }
        if (!"2".equals(t.getString("active"))) {
            return Backend.fail("订单状态已变更，请刷新");
        }
        JSONObject courier = null;
        for (JSONObject c : tables.rows("couriers")) {
            courier = courier == null && TableRoutes.blankToNull(c.getString("takeaway_id")) == null ? c : courier;
        }
        if (courier == null) {
            return Backend.fail("附近暂无骑手，请稍后再试");
        }
        courier.put("takeaway_id", t.getString("id"));
        t.put("courier_id", courier.getString("id"));
        t.put("deliver_type", "fn");
        t.put("active", "3");
        t.put("distribute_time", TableRoutes.now());
        return done("已呼叫骑手" + courier.getString("name"));
    }

    /** Cancels the courier while it has not picked the order up; the order is back to accepted. */
    private Object cancelDispatch(BackendServer.Request request) {
        JSONObject t = byOrder(request);
        if (t == null || !"fn".equals(t.getString("deliver_type"))) {
            return Backend.fail("该订单没有呼叫配送");
        }
        if (!"3".equals(t.getString("active"))) {
            return Backend.fail("骑手已取餐，不能取消配送");
        }
        JSONObject courier = backend.find("couriers", "id", t.getString("courier_id"));
        if (courier != null) {
            courier.put("takeaway_id", "");
        }
        t.put("courier_id", "");
        t.put("deliver_type", "");
        t.put("active", "2");
        t.put("dispatch_cancel_reason", request.param("cancel_reson"));
        return done("已取消配送");
    }

    /** How far the courier carrying the order is, as the platform last reported (TakeOutDistance). */
    private Object driverPosition(BackendServer.Request request) {
        JSONObject t = byOrder(request);
        JSONObject courier = t == null ? null : backend.find("couriers", "id", t.getString("courier_id"));
        if (courier == null) {
            return Backend.fail("该订单没有骑手配送");
        }
        JSONObject info = new JSONObject();
        info.put("distance", courier.getIntValue("distance"));
        JSONObject data = new JSONObject();
        data.put("info", info);
        return Backend.ok(data);
    }

    private JSONObject mineById(BackendServer.Request request, String id) {
        JSONObject t = backend.find("takeaways", "id", id);
        return t != null && t.getString("master_id").equals(tables.masterId(request)) ? t : null;
    }

    /** The takeaway of the order row whose id is sent as order_id (the courier paths name the order). */
    private JSONObject byOrder(BackendServer.Request request) {
        JSONObject t = backend.find("takeaways", "order_id", request.param("order_id"));
        return t != null && t.getString("master_id").equals(tables.masterId(request)) ? t : null;
    }

    private static JSONObject done(String msg) {
        JSONObject answer = Backend.ok(null);
        answer.put("msg", msg);
        return answer;
    }
}
