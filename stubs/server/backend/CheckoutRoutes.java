/*
 * Stand-in back end, table checkout: the bill's discounts (member, discount code, staff
 * privilege, cash coupons, wipe, the member recharge plans) and the deposit of the reservation an
 * order was opened from (ReserveRoutes' reservation_id), the persons on an order, and settling
 * it by cash, member card, WeChat or Alipay, a POS terminal and the merchant's custom payment
 * types. The bill itself is TableRoutes' seatOrderView, which adds what addBill gives it; WeChat
 * and Alipay payments are MemberRoutes' CApiPay paths. The fast-food checkout's paths
 * (SnackCheckout/..., Order/snackCheckOut) answer the same for SnackRoutes' orders.
 *
 * State, all in Backend's tables:
 *   orders   (TableRoutes') gain member_id, voucher_id, privilege_id, wipe, cash_coupons:[{id,
 *            number}], recharge {activity_id, plan_id, rate, value}; settling sets state "paid",
 *            check_time (seconds), total_price, final_price and pay_way. A combination's other
 *            orders are settled with it (settled_with: the order named).
 *   rooms    service_fee: a fee per person on the orders of its seats (optional).
 *   members  (MemberRoutes') discount_rate: the member's price in tenths (9.5: 5% off; optional),
 *            open_member_password: whether the card asks for the password.
 *   discount_codes  {id, master_id, code, name, rule, min, reduce, start_time, end_time, used}
 *   cash_coupons    {id, master_id, name, price, sell_price}
 *   privileges      {id, master_id, name, rate}: a staff discount; a role may use the ids its
 *                   "discount" privilege's data marks "1". The role's "cut_price" data bounds a wipe.
 *   recharge_activities {id, master_id, name, plans:[{id, name, multiple, rate}]}: recharge at
 *                   least multiple times the bill and pay the bill at rate tenths from the card.
 *   payments (MemberRoutes') {id, master_id, order_id, way, amount, paid}: cash, card and custom
 *            ones are written paid; WeChat, Alipay and POS ("wpos") ones stay unpaid.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

class CheckoutRoutes {

    private final Backend backend;
    private final TableRoutes tables;

    CheckoutRoutes(Backend backend) {
        this.backend = backend;
        this.tables = new TableRoutes(backend);
    }

    void register(BackendServer server) {
        server.route("/hxe_cashier/Order/seatCheckout", this::checkout);
        server.route("/hxe_cashier/Order/upOrderPersons", this::persons);
        server.route("/hxe_cashier/OrderCheckout/getSearchMember", this::member);
        server.route("/hxe_cashier/OrderCheckout/getSearchVoucher", this::voucher);
        server.route("/hxe_cashier/OrderCheckout/privilegeList", this::privileges);
        server.route("/hxe_cashier/OrderCheckout/usePrivilege", this::usePrivilege);
        server.route("/hxe_cashier/OrderCheckout/cashCouponList", this::coupons);
        server.route("/hxe_cashier/OrderCheckout/cashCouponUse", this::useCoupons);
        server.route("/hxe_cashier/OrderCheckout/userOtherDiscount", this::wipe);
        server.route("/hxe_cashier/OrderCheckout/cancelDiscount", this::cancel);
        server.route("/hxe_cashier/Member/getActivityRecharge", this::rechargePlans);
        server.route("/hxe_cashier/Member/activityRecharge", this::rechargeWithPlan);
        server.route("/HXEJalraRix/addPayOrder", this::posOrder);
        // the fast-food checkout asks the same of the orders SnackRoutes places (no seat, no bill)
        server.route("/hxe_cashier/SnackCheckout/getSearchMember", this::member);
        server.route("/hxe_cashier/SnackCheckout/getSearchVoucher", this::voucher);
        server.route("/hxe_cashier/SnackCheckout/privilegeList", this::privileges);
        server.route("/hxe_cashier/SnackCheckout/usePrivilege", this::usePrivilege);
        server.route("/hxe_cashier/SnackCheckout/cashCouponList", this::coupons);
        server.route("/hxe_cashier/SnackCheckout/cashCouponUse", this::useCoupons);
        server.route("/hxe_cashier/SnackCheckout/userOtherDiscount", this::wipe);
        server.route("/hxe_cashier/SnackCheckout/cancelDiscount", this::cancel);
        server.route("/hxe_cashier/Order/snackCheckOut", request -> {
            // its pay screens match the answer to their request by the task_id they sent
            JSONObject answer = (JSONObject) checkout(request);
            answer.put("task_id", request.param("task_id"));
            return answer;
        });
    }

    // ---------------------------------------------------------------- the bill

    /** What the checkout screen reads on a bill's order besides its lines: fees, time and discounts. */
    void addBill(JSONObject order, JSONObject o) {
        o.put("check_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        o.put("vcode", order.getString("order_sn"));
        o.put("service_price", service(order));
        JSONObject merchant = backend.find("merchants", "id", order.getString("master_id"));
        o.put("discount", discount(order));
        JSONObject member = backend.find("members", "id", order.getString("member_id"));
        if (member != null) {
            o.put("member", memberJson(member));
        }
        JSONObject code = backend.find("discount_codes", "id", order.getString("voucher_id"));
        if (code != null) {
            JSONObject v = new JSONObject();
            v.put("rule", code.getString("rule"));
            o.put("voucher", v);
        }
        JSONObject privilege = backend.find("privileges", "id", order.getString("privilege_id"));
        if (privilege != null) {
            JSONObject p = new JSONObject();
            p.put("name", privilege.getString("name"));
            o.put("privilege", p);
        }
        if (!TableRoutes.list(order, "cash_coupons").isEmpty()) {
            o.put("cash_coupons", couponList(order));
        }
        JSONObject activity = merchant == null ? null : activityOf(merchant.getString("id"));
        o.put("has_activity", activity != null);
        if (activity != null) {
            JSONObject a = new JSONObject();
            a.put("name", activity.getString("name"));
            o.put("activity_bean", a);
        }
    }

    /** The fee of an order's persons: the room's service_fee each. */
    double service(JSONObject order) {
        JSONObject seat = backend.find("seats", "id", order.getString("seat_id"));
        JSONObject room = seat == null ? null : backend.find("rooms", "id", seat.getString("room_id"));
        if (room == null) {
            return 0;
        }
        return TableRoutes.round(room.getDoubleValue("service_fee") * TableRoutes.Page.parse(order.getString("persons"), 0));
    }

    /** The orders settled together with this one: those on its seat's bill (a combination's), it first. */
    List<JSONObject> group(JSONObject order) {
        List<JSONObject> group = new ArrayList<>();
        group.add(order);
        JSONObject seat = backend.find("seats", "id", order.getString("seat_id"));
        if (seat != null) {
            for (JSONObject o : tables.billOrders(seat)) {
                if (o != order) {
                    group.add(o);
                }
            }
        }
        return group;
    }

    /**
     * The sums of an order's bill (its combination's orders, their lines and fees) and the discounts
     * on it, in this order: a recharge plan (which takes the place of all others but the deposit),
     * else the member's rate, the discount code, the staff privilege's rate, the cash coupons; then
     * the deposit paid for the reservations its orders were opened from, and the wipe. No discount
     * goes below nothing left to pay.
     */
    JSONObject discount(JSONObject order) {
        double goods = 0;
        double fees = 0;
        double deposit = 0;
        for (JSONObject o : group(order)) {
            goods += TableRoutes.total(o);
            fees += service(o);
            JSONObject reservation = backend.find("reservations", "id", o.getString("reservation_id"));
            deposit += reservation == null ? 0 : reservation.getDoubleValue("earnest");
        }
        double total = TableRoutes.round(goods + fees);
        double left = total;
        double member = 0;
        double voucher = 0;
        double privilege = 0;
        double coupons = 0;
        double wipe = 0;
        double recharge = 0;
        double earnest;
        JSONObject plan = order.getJSONObject("recharge");
        if (plan != null) {
            left = floor(total * plan.getDoubleValue("rate") / 10);
            recharge = TableRoutes.round(total - left);
            earnest = Math.min(left, deposit);
            left = TableRoutes.round(left - earnest);
        } else {
            JSONObject m = backend.find("members", "id", order.getString("member_id"));
            if (m != null && m.getDoubleValue("discount_rate") > 0) {
                member = TableRoutes.round(left * (10 - m.getDoubleValue("discount_rate")) / 10);
                left = TableRoutes.round(left - member);
            }
            JSONObject code = backend.find("discount_codes", "id", order.getString("voucher_id"));
            if (code != null && left >= code.getDoubleValue("min")) {
                voucher = Math.min(left, code.getDoubleValue("reduce"));
                left = TableRoutes.round(left - voucher);
            }
            JSONObject p = backend.find("privileges", "id", order.getString("privilege_id"));
            if (p != null) {
                privilege = TableRoutes.round(left * (10 - p.getDoubleValue("rate")) / 10);
                left = TableRoutes.round(left - privilege);
            }
            for (Object u : TableRoutes.list(order, "cash_coupons")) {
                JSONObject c = backend.find("cash_coupons", "id", ((JSONObject) u).getString("id"));
                if (c != null) {
                    coupons += c.getDoubleValue("price") * ((JSONObject) u).getIntValue("number");
                }
            }
            coupons = Math.min(left, TableRoutes.round(coupons));
            left = TableRoutes.round(left - coupons);
            earnest = Math.min(left, deposit);
            left = TableRoutes.round(left - earnest);
            wipe = Math.min(left, order.getDoubleValue("wipe"));
            left = TableRoutes.round(left - wipe);
        }
        JSONObject d = new JSONObject(true);
        d.put("totalPrice", total);
        d.put("servicePrice", TableRoutes.round(fees));
        d.put("memberDiscount", member);
        d.put("voucherDiscount", voucher);
        d.put("privilegePrice", privilege);
        d.put("cashCouponDiscount", coupons);
        d.put("wipePrice", wipe);
        d.put("activityRechargePrice", recharge);
        d.put("earnest", earnest);
        d.put("giveDiscount", 0);
        d.put("realPrice", left);
        d.put("finalPrice", left);
        JSONObject m = backend.find("members", "id", order.getString("member_id"));
        d.put("cardNo", m == null ? "" : m.getString("card_no"));
        return d;
    }

    /** The order a checkout request names (order_id), else the open order of its seat; or null. */
    private JSONObject orderOf(BackendServer.Request request) {
        JSONObject order = backend.find("orders", "id", TableRoutes.blankToNull(request.param("order_id")));
        if (order == null) {
            JSONObject seat = tables.seatOf(request, "seat_id");
            order = seat == null ? null : tables.openOrder(seat.getString("id"));
        }
        String master = tables.masterId(request);
        return order == null || master == null || !master.equals(order.getString("master_id")) ? null : order;
    }

    /** The caller's open order, or the refusal to answer. */
    private Object openOrFail(JSONObject order) {
        if (order == null) {
            return Backend.fail("订单不存在");
        }
        if (!"open".equals(order.getString("state"))) {
            return Backend.fail("该订单已结账");
        }
        return null;
    }

    private static JSONObject withDiscount(JSONObject discount) {
        JSONObject data = new JSONObject(true);
        data.put("discount", discount);
        return Backend.ok(data);
    }

    // ---------------------------------------------------------------- adjustments

    /** Changes the persons of an open order (the service fee follows them). */
    private Object persons(BackendServer.Request request) {
        JSONObject order = orderOf(request);
        Object refused = openOrFail(order);
        if (refused != null) {
            return refused;
        }
        int persons = TableRoutes.Page.parse(request.param("number"), 0);
        if (persons <= 0) {
            return Backend.fail("用餐人数必须大于零");
        }
        order.put("persons", String.valueOf(persons));
        JSONObject answer = Backend.ok(null);
        answer.put("msg", "修改成功");
        return answer;
    }

    /** Finds a member by card number or phone and puts it on the order: the member's rate applies. */
    private Object member(BackendServer.Request request) {
        JSONObject order = orderOf(request);
        Object refused = openOrFail(order);
        if (refused != null) {
            return refused;
        }
        String keyword = TableRoutes.blankToNull(request.param("keyword"));
        JSONObject found = null;
        for (JSONObject m : tables.mine("members", order.getString("master_id"))) {
            if (keyword != null && (keyword.equals(m.getString("card_no")) || keyword.equals(m.getString("tel")))) {
                found = m;
            }
        }
        if (found == null) {
            return Backend.fail("会员不存在");
        }
        order.put("member_id", found.getString("id"));
        JSONObject data = new JSONObject(true);
        data.put("discount", discount(order));
        data.put("ret", memberJson(found));
        return Backend.ok(data);
    }

    /** A member as the checkout reads it (MemberBean / MemberInfo.RetBean); the password as its MD5. */
    private JSONObject memberJson(JSONObject m) {
        JSONObject r = new JSONObject(true);
        r.put("id", m.getString("id"));
        r.put("sid", m.getString("card_no"));
        r.put("name", m.getString("name"));
        r.put("mobile", m.getString("tel"));
        r.put("level", m.getString("level_name"));
        r.put("account", m.getDoubleValue("balance"));
        r.put("open_member_password", m.getBooleanValue("open_member_password"));
        r.put("password", md5(m.getString("password")));
        return r;
    }

    /** Puts a discount code on the order: unused, not expired, and the bill reaching its minimum. */
    private Object voucher(BackendServer.Request request) {
        JSONObject order = orderOf(request);
        Object refused = openOrFail(order);
        if (refused != null) {
            return refused;
        }
        JSONObject code = null;
        for (JSONObject c : tables.mine("discount_codes", order.getString("master_id"))) {
            if (c.getString("code").equals(request.param("keyword"))) {
                code = c;
            }
        }
        if (code == null) {
            return Backend.fail("优惠券不存在");
        }
        if (code.getBooleanValue("used")) {
            return Backend.fail("优惠券已使用");
        }
        long now = TableRoutes.now();
        if (now < code.getLongValue("start_time") || now > code.getLongValue("end_time")) {
            return Backend.fail("优惠券不在有效期内");
        }
        String before = order.getString("voucher_id");
        order.put("voucher_id", code.getString("id"));
        JSONObject d = discount(order);
        if (d.getDoubleValue("voucherDiscount") <= 0) {
            order.put("voucher_id", before);
            return Backend.fail("消费未满" + code.getString("min") + "元，不能使用该优惠券");
        }
        JSONObject data = new JSONObject(true);
        data.put("name", code.getString("name"));
        data.put("rule", code.getString("rule"));
        data.put("start_time", date(code.getLongValue("start_time")));
        data.put("end_time", date(code.getLongValue("end_time")));
        data.put("discount", d);
        return Backend.ok(data);
    }

    /** The merchant's staff discounts (all of them: the screen shows those the role may use). */
    private Object privileges(BackendServer.Request request) {
        JSONArray list = new JSONArray();
        for (JSONObject p : tables.mine("privileges", tables.masterId(request))) {
            JSONObject row = new JSONObject(true);
            row.put("id", p.getString("id"));
            row.put("name", p.getString("name"));
            list.add(row);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return Backend.ok(data);
    }

    /** Puts the staff discount chosen ([{id, name}], none: takes it off) on the order, if the role may use it. */
    private Object usePrivilege(BackendServer.Request request) {
        JSONObject order = orderOf(request);
        Object refused = openOrFail(order);
        if (refused != null) {
            return refused;
        }
        JSONArray chosen = TableRoutes.parseArray(request.param("keyword"));
        JSONObject privilege = null;
        if (!chosen.isEmpty()) {
            privilege = backend.find("privileges", "id", chosen.getJSONObject(0).getString("id"));
            if (privilege == null || !order.getString("master_id").equals(privilege.getString("master_id"))) {
                return Backend.fail("该优惠不存在");
            }
            JSONObject right = privilegeOf(request, "discount");
            JSONObject allowed = right == null ? null : JSON.parseObject(right.getString("data"));
            if (allowed == null || !"1".equals(allowed.getString(privilege.getString("id")))) {
                return Backend.fail("没有权限使用该优惠");
            }
        }
        order.put("privilege_id", privilege == null ? null : privilege.getString("id"));
        JSONObject data = new JSONObject(true);
        data.put("discount", discount(order));
        if (privilege != null) {
            JSONObject ret = new JSONObject(true);
            ret.put("id", privilege.getString("id"));
            ret.put("name", privilege.getString("name"));
            ret.put("discount", privilege.getString("rate"));
            data.put("ret", ret);
        }
        return Backend.ok(data);
    }

    /** The merchant's cash coupons, none used yet (CouponBean). */
    private Object coupons(BackendServer.Request request) {
        JSONArray data = new JSONArray();
        for (JSONObject c : tables.mine("cash_coupons", tables.masterId(request))) {
            JSONObject row = new JSONObject(true);
            row.put("id", c.getString("id"));
            row.put("name", c.getString("name"));
            row.put("number", 0);
            data.add(row);
        }
        return Backend.ok(data);
    }

    /** The merchant's cash coupons with the number of each used on the order. */
    private JSONArray couponList(JSONObject order) {
        JSONArray list = new JSONArray();
        for (JSONObject c : tables.mine("cash_coupons", order.getString("master_id"))) {
            int number = 0;
            for (Object u : TableRoutes.list(order, "cash_coupons")) {
                if (c.getString("id").equals(((JSONObject) u).getString("id"))) {
                    number = ((JSONObject) u).getIntValue("number");
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("id", c.getString("id"));
            row.put("name", c.getString("name"));
            row.put("sell_price", c.getString("sell_price"));
            row.put("number", number);
            list.add(row);
        }
        return list;
    }

    /** Uses cash coupons on the order: event_ids "id:number,id:number" (none: takes them off). */
    private Object useCoupons(BackendServer.Request request) {
        JSONObject order = orderOf(request);
        Object refused = openOrFail(order);
        if (refused != null) {
            return refused;
        }
        JSONArray used = new JSONArray();
        String ids = TableRoutes.blankToNull(request.param("event_ids"));
        for (String pair : ids == null ? new String[0] : ids.split(",")) {
            String[] idNumber = pair.split(":");
            JSONObject c = backend.find("cash_coupons", "id", idNumber[0].trim());
            int number = idNumber.length > 1 ? TableRoutes.Page.parse(idNumber[1], -1) : -1;
            if (c == null || !order.getString("master_id").equals(c.getString("master_id")) || number < 0) {
                return Backend.fail("代金券不存在");
            }
            JSONObject u = new JSONObject(true);
            u.put("id", c.getString("id"));
            u.put("number", number);
            used.add(u);
        }
        order.put("cash_coupons", used);
        JSONObject data = discount(order);
        data.put("cash_coupons", couponList(order));
        return Backend.ok(data);
    }

    /** Wipes an amount off the bill: within the role's cut_price bounds and what is left to pay. */
    private Object wipe(BackendServer.Request request) {
        JSONObject order = orderOf(request);
        Object refused = openOrFail(order);
        if (refused != null) {
            return refused;
        }
        double value;
        try {
            value = Double.parseDouble(String.valueOf(request.param("value")));
        } catch (NumberFormatException e) {
            return Backend.fail("抹零金额不正确");
        }
        JSONObject right = privilegeOf(request, "cut_price");
        if (right == null || value < 0) {
            return Backend.fail("没有抹零权限");
        }
        JSONObject bounds = JSON.parseObject(right.getString("data"));
        if (bounds != null && bounds.getString("max_value") != null && value > bounds.getDoubleValue("max_value")) {
            return Backend.fail("抹零金额超出权限");
        }
        double before = order.getDoubleValue("wipe");
        order.put("wipe", 0);
        if (value > discount(order).getDoubleValue("realPrice")) {
            order.put("wipe", before);
            return Backend.fail("抹零金额不能大于应收金额");
        }
        order.put("wipe", value);
        return withDiscount(discount(order));
    }

    /** Takes the member (with its rate and recharge plan) or the discount code off the order. */
    private Object cancel(BackendServer.Request request) {
        JSONObject order = orderOf(request);
        Object refused = openOrFail(order);
        if (refused != null) {
            return refused;
        }
        String type = String.valueOf(request.param("type"));
        if ("member".equals(type)) {
            order.remove("member_id");
            order.remove("recharge");
        } else if ("voucher".equals(type)) {
            order.remove("voucher_id");
        } else {
            return Backend.fail("不支持的优惠类型");
        }
        return withDiscount(discount(order));
    }

    // ---------------------------------------------------------------- recharge plans

    private JSONObject activityOf(String masterId) {
        List<JSONObject> list = tables.mine("recharge_activities", masterId);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The merchant's recharge activity and its plans (MemberChargeReduce). */
    private Object rechargePlans(BackendServer.Request request) {
        JSONObject activity = activityOf(tables.masterId(request));
        if (activity == null) {
            return Backend.fail("暂无充值优惠活动");
        }
        JSONObject a = new JSONObject(true);
        a.put("id", activity.getString("id"));
        a.put("name", activity.getString("name"));
        JSONObject data = new JSONObject(true);
        data.put("activity", a);
        data.put("plan", activity.getJSONArray("plans"));
        return Backend.ok(data);
    }

    /**
     * Recharges the member's card by a plan of the activity (at least the plan's multiple of the
     * bill, paid by cash or a custom type that may recharge; WeChat and Alipay once paid) and puts
     * the plan's rate on the order.
     */
    private Object rechargeWithPlan(BackendServer.Request request) {
        JSONObject order = orderOf(request);
        Object refused = openOrFail(order);
        if (refused != null) {
            return refused;
        }
        JSONObject member = backend.find("members", "id", request.param("member_id"));
        if (member == null || !order.getString("master_id").equals(member.getString("master_id"))) {
            return Backend.fail("会员不存在");
        }
        JSONObject activity = backend.find("recharge_activities", "id", request.param("activity_id"));
        JSONObject plan = null;
        for (Object p : activity == null ? new JSONArray() : activity.getJSONArray("plans")) {
            if (((JSONObject) p).getString("id").equals(request.param("plan_id"))) {
                plan = (JSONObject) p;
            }
        }
        if (plan == null) {
            return Backend.fail("充值方案不存在");
        }
        BigDecimal value;
        try {
            value = new BigDecimal(String.valueOf(request.param("value")));
        } catch (NumberFormatException e) {
            return Backend.fail("充值金额不正确");
        }
        order.remove("recharge");
        double total = discount(order).getDoubleValue("totalPrice");
        if (value.doubleValue() < TableRoutes.round(total * plan.getDoubleValue("multiple"))) {
            return Backend.fail("充值金额不满足该方案");
        }
        String payType = String.valueOf(request.param("pay_type"));
        if ("custom".equals(payType)) {
            JSONObject custom = backend.find("custom_pays", "id", request.param("custom_id"));
            if (custom == null || custom.getIntValue("allow_recharge") != 1) {
                return Backend.fail("该支付方式不能用于充值");
            }
        } else if ("wxpay".equals(payType) || "alipay".equals(payType)) {
            double paid = 0;
            for (JSONObject p : tables.rows("payments")) {
                if (String.valueOf(request.param("platform_id")).equals(p.getString("order_id"))
                        && payType.equals(p.getString("way")) && p.getBooleanValue("paid")) {
                    paid += p.getDoubleValue("amount");
                }
            }
            if (paid < value.doubleValue()) {
                return Backend.fail("顾客尚未支付");
            }
        } else if (!"cash".equals(payType)) {
            return Backend.fail("不支持的支付方式");
        }
        BigDecimal balance = member.getBigDecimal("balance") == null ? BigDecimal.ZERO : member.getBigDecimal("balance");
        balance = balance.add(value).setScale(2, RoundingMode.HALF_UP);
        member.put("balance", balance);
        JSONObject record = backend.find("member_recharges", "id", request.param("platform_id"));
        if (record != null) {
            record.put("state", "paid");
            record.put("pay_type", payType);
            record.put("amount", value);
        }
        JSONObject recharge = new JSONObject(true);
        recharge.put("activity_id", activity.getString("id"));
        recharge.put("plan_id", plan.getString("id"));
        recharge.put("rate", plan.getDoubleValue("rate"));
        recharge.put("value", value);
        order.put("member_id", member.getString("id"));
        order.put("recharge", recharge);
        JSONObject data = new JSONObject(true);
        data.put("name", member.getString("name"));
        data.put("actual_amount", value);
        data.put("credited_amount", value);
        data.put("account_amount", balance);
        JSONObject answer = Backend.ok(data);
        answer.put("msg", "充值成功");
        return answer;
    }

    // ---------------------------------------------------------------- settling

    /** A POS terminal's payment for the order whose vcode is sent; it stays unpaid here. */
    private Object posOrder(BackendServer.Request request) {
        JSONObject order = backend.find("orders", "order_sn", TableRoutes.blankToNull(request.param("vcode")));
        String tradeNo = TableRoutes.blankToNull(request.param("out_trade_no"));
        if (order == null || tradeNo == null) {
            return Backend.fail("支付订单不完整");
        }
        JSONObject payment = new JSONObject(true);
        payment.put("id", backend.nextId());
        payment.put("master_id", order.getString("master_id"));
        payment.put("order_id", order.getString("id"));
        payment.put("way", "wpos");
        payment.put("amount", discount(order).getDoubleValue("realPrice"));
        payment.put("paid", false);
        payment.put("out_trade_no", tradeNo);
        backend.rows("payments").add(payment);
        return Backend.ok(null);
    }

    /**
     * Settles an order's bill (checkType cash, card, wxpay, alipay, custom or unite, or what a POS
     * terminal took: bank): what is paid must cover what is due, then the orders are paid and their
     * seats free (clearSeat 1) or to be cleared. An order already settled answers status -1.
     */
    private Object checkout(BackendServer.Request request) {
        JSONObject order = orderOf(request);
        if (order == null) {
            return Backend.fail("订单不存在");
        }
        if (!"open".equals(order.getString("state"))) {
            JSONObject answer = Backend.fail("该订单已结账");
            JSONObject data = new JSONObject();
            data.put("status", "-1");
            answer.put("data", data);
            return answer;
        }
        JSONObject right = privilegeOf(request, "jzsy");
        if (right == null) {
            return Backend.fail("没有结账权限");
        }
        double due = discount(order).getDoubleValue("realPrice");
        String way = String.valueOf(request.param("checkType"));
        double received = parse(request.param("realPrice"));
        List<JSONObject> payments = new ArrayList<>();
        switch (way) {
            case "cash":
                if (received < due) {
                    return Backend.fail("实收金额不足，应收" + due + "元");
                }
                payments.add(payment(order, "cash", due));
                break;
            case "card":
                JSONObject member = backend.find("members", "id", order.getString("member_id"));
                if (member == null) {
                    return Backend.fail("请先关联会员");
                }
                if (member.getDoubleValue("balance") < due) {
                    return Backend.fail("会员余额不足");
                }
                member.put("balance", TableRoutes.round(member.getDoubleValue("balance") - due));
                payments.add(payment(order, "card", due));
                break;
            case "wxpay":
            case "alipay":
            case "bank":
                String paidWay = "bank".equals(way) ? "wpos" : way;
                double paid = 0;
                for (JSONObject p : tables.rows("payments")) {
                    if (order.getString("id").equals(p.getString("order_id")) && paidWay.equals(p.getString("way"))
                            && p.getBooleanValue("paid")) {
                        paid += p.getDoubleValue("amount");
                    }
                }
                if (paid < due) {
                    return Backend.fail("顾客尚未支付");
                }
                break;
            case "custom":
            case "unite":
                double sum = parse(request.param("unite_cash"));
                if (sum > 0) {
                    payments.add(payment(order, "cash", sum));
                }
                for (Object c : TableRoutes.parseArray(request.param("unite_custom"))) {
                    JSONObject part = (JSONObject) c;
                    if (part.getDoubleValue("value") <= 0) {
                        continue;
                    }
                    JSONObject custom = backend.find("custom_pays", "id", part.getString("id"));
                    if (custom == null || !order.getString("master_id").equals(custom.getString("master_id"))) {
                        return Backend.fail("支付方式不存在");
                    }
                    JSONObject p = payment(order, "custom", part.getDoubleValue("value"));
                    p.put("custom_id", custom.getString("id"));
                    payments.add(p);
                    sum += part.getDoubleValue("value");
                }
                if (Math.abs(TableRoutes.round(sum) - due) > 0.001) {
                    return Backend.fail("支付金额与应收金额不符，应收" + due + "元");
                }
                break;
            default:
                return Backend.fail("不支持的支付方式");
        }
        backend.rows("payments").addAll(payments);
        settle(order, due, way, "1".equals(request.param("clearSeat")));
        JSONObject data = new JSONObject(true);
        data.put("order_id", order.getString("id"));
        data.put("realPrice", due);
        data.put("change", "cash".equals(way) ? TableRoutes.round(received - due) : 0);
        JSONObject answer = Backend.ok(data);
        answer.put("msg", "结账成功");
        return answer;
    }

    private JSONObject payment(JSONObject order, String way, double amount) {
        JSONObject p = new JSONObject(true);
        p.put("id", backend.nextId());
        p.put("master_id", order.getString("master_id"));
        p.put("order_id", order.getString("id"));
        p.put("way", way);
        p.put("amount", TableRoutes.round(amount));
        p.put("paid", true);
        return p;
    }

    /** The bill's orders paid (the member's spending reads them), its seats free or to be cleared. */
    private void settle(JSONObject order, double due, String way, boolean clearSeat) {
        JSONObject d = discount(order);
        List<JSONObject> group = group(order);
        List<JSONObject> seats = new ArrayList<>();
        String now = String.valueOf(TableRoutes.now());
        for (JSONObject o : group) {
            JSONObject seat = backend.find("seats", "id", o.getString("seat_id"));
            if (seat != null && seat.getIntValue("combine_id") > 0) {
                for (JSONObject s : tables.mine("seats", seat.getString("master_id"))) {
                    if (s.getIntValue("combine_id") == seat.getIntValue("combine_id") && !seats.contains(s)) {
                        seats.add(s);
                    }
                }
            } else if (seat != null && !seats.contains(seat)) {
                seats.add(seat);
            }
            o.put("state", "paid");
            o.put("check_time", now);
            o.put("pay_way", way);
            o.put("total_price", o == order ? d.getDoubleValue("totalPrice") : TableRoutes.total(o) + service(o));
            o.put("final_price", o == order ? due : 0);
            if (o != order) {
                o.put("settled_with", order.getString("id"));
            }
        }
        JSONObject code = backend.find("discount_codes", "id", order.getString("voucher_id"));
        if (code != null && d.getDoubleValue("voucherDiscount") > 0) {
            code.put("used", true);
        }
        for (JSONObject seat : seats) {
            seat.put("state", clearSeat ? "free" : "to_clear");
            seat.put("combine_id", 0);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The caller's role privilege with this alias if it is open, else null. */
    private JSONObject privilegeOf(BackendServer.Request request, String alias) {
        JSONObject staff = tables.staffOf(request);
        JSONObject role = staff == null ? null : backend.find("roles", "id", staff.getString("role_id"));
        for (Object p : role == null ? new JSONArray() : TableRoutes.list(role, "privileges")) {
            JSONObject privilege = (JSONObject) p;
            if (alias.equals(privilege.getString("alias")) && "1".equals(privilege.getString("open"))) {
                return privilege;
            }
        }
        return null;
    }

    /** Rounds down to cents, as the screen works out a recharge plan's price. */
    private static double floor(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.DOWN).doubleValue();
    }

    private static double parse(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String date(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(seconds * 1000));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
