/*
 * Stand-in back end, fast food: the menu a category and a page at a time, the seat numbers and
 * the next serial number, the seat a fast-food table's QR code names, placing an order at
 * checkout, the discounts on it (member, voucher code, staff privilege discount, cash coupons,
 * wiping the odd amount) and settling it (cash, member card, custom payment types, WeChat or
 * Alipay once that payment is paid).
 *
 * State, all in Backend's tables (see TableRoutes for dish_categories, dishes, seats and orders):
 *   orders   a fast-food order is a row of orders with kind "snack", serial (the number called
 *            out, "" when it goes to a seat), seat_id ("" with a serial), state "open" until it
 *            is settled, then "paid" with check_time (seconds), total_price, final_price,
 *            member_id, pay_type, paid_cash and change;
 *            discount {member_id, voucher_code, privilege_id, coupons {coupon id: number}, wipe}
 *            holds what is taken off it: the member's rate, then the privilege's, then the
 *            voucher, the cash coupons and the wiped amount, each on what is left.
 *   members.discount        the member's rate in tenths (9: 90%); none, no member discount.
 *   voucher_codes {id, master_id, voucher_id, code, used}: a guest's voucher (vouchers row:
 *            coupon_rule_type "cash" takes coupon_cash_value off, "discount" charges
 *            coupon_discount_value tenths); used once it is settled.
 *   cash_coupons  {id, master_id, name, value}
 *   privilege_discounts {id, master_id, name, discount (tenths)}: the staff member may use those
 *            whose id its role's "discount" privilege data marks "1".
 *   payments {id, master_id, order_id, way, amount, paid}: a row per way the order was settled.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
        route(server, "/hxe_cashier/SnackCheckout/getSearchMember", this::member);
        route(server, "/hxe_cashier/SnackCheckout/cancelDiscount", this::cancelDiscount);
        route(server, "/hxe_cashier/SnackCheckout/cashCouponList", this::coupons);
        route(server, "/hxe_cashier/SnackCheckout/cashCouponUse", this::useCoupons);
        route(server, "/hxe_cashier/SnackCheckout/getSearchVoucher", this::voucher);
        route(server, "/hxe_cashier/SnackCheckout/privilegeList", this::privileges);
        route(server, "/hxe_cashier/SnackCheckout/usePrivilege", this::usePrivilege);
        route(server, "/hxe_cashier/SnackCheckout/userOtherDiscount", this::wipe);
        route(server, "/hxe_cashier/Order/snackCheckOut", this::checkout);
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
        order.put("seat_id", seatId == null ? "" : seatId);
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
        order.put("discount", new JSONObject(true));
        backend.rows("orders").add(order);
        JSONObject data = new JSONObject(true);
        data.put("order_id", order.getString("id"));
        data.put("total_price", TableRoutes.total(order));
        JSONObject answer = Backend.ok(data);
        answer.put("msg", "下单成功");
        return answer;
    }

    /** The caller's open fast-food order named by order_id, or null. */
    private JSONObject openOrder(BackendServer.Request request) {
        JSONObject order = backend.find("orders", "id", TableRoutes.blankToNull(request.param("order_id")));
        String master = tables.masterId(request);
        if (order == null || master == null || !master.equals(order.getString("master_id"))
                || !"open".equals(order.getString("state"))) {
            return null;
        }
        return order;
    }

    private static JSONObject discounts(JSONObject order) {
        JSONObject d = order.getJSONObject("discount");
        if (d == null) {
            d = new JSONObject(true);
            order.put("discount", d);
        }
        return d;
    }

    /**
     * What the order costs now, as DiscountBean reads it: the total, each discount taken off what
     * the ones before it left (member, privilege, voucher, cash coupons, wiped amount) and the
     * real price to pay.
     */
    JSONObject prices(JSONObject order) {
        JSONObject d = discounts(order);
        BigDecimal total = money(TableRoutes.total(order));
        BigDecimal left = total;
        JSONObject member = backend.find("members", "id", d.getString("member_id"));
        BigDecimal memberOff = member == null || member.get("discount") == null ? BigDecimal.ZERO : off(left, member.getBigDecimal("discount"));
        left = left.subtract(memberOff);
        JSONObject privilege = backend.find("privilege_discounts", "id", d.getString("privilege_id"));
        BigDecimal privilegeOff = privilege == null ? BigDecimal.ZERO : off(left, privilege.getBigDecimal("discount"));
        left = left.subtract(privilegeOff);
        JSONObject voucher = voucherOf(d.getString("voucher_code"));
        BigDecimal voucherOff = BigDecimal.ZERO;
        if (voucher != null && "cash".equals(voucher.getString("coupon_rule_type"))) {
            voucherOff = voucher.getBigDecimal("coupon_cash_value").min(left);
        } else if (voucher != null) {
            voucherOff = off(left, voucher.getBigDecimal("coupon_discount_value"));
        }
        left = left.subtract(voucherOff);
        BigDecimal coupons = BigDecimal.ZERO;
        int count = 0;
        JSONObject used = d.getJSONObject("coupons");
        for (String id : used == null ? new java.util.HashSet<String>() : used.keySet()) {
            JSONObject coupon = backend.find("cash_coupons", "id", id);
            coupons = coupons.add(coupon.getBigDecimal("value").multiply(new BigDecimal(used.getIntValue(id))));
            count += used.getIntValue(id);
        }
        BigDecimal couponOff = coupons.min(left);
        left = left.subtract(couponOff);
        BigDecimal wipe = (d.getBigDecimal("wipe") == null ? BigDecimal.ZERO : d.getBigDecimal("wipe")).min(left);
        left = left.subtract(wipe);
        JSONObject p = new JSONObject(true);
        p.put("totalPrice", total);
        p.put("memberDiscount", memberOff);
        p.put("privilegePrice", privilegeOff);
        p.put("voucherDiscount", voucherOff);
        p.put("voucherText", voucher == null ? "" : voucher.getString("action_name"));
        p.put("cashCoupon", count);
        p.put("cashCouponDiscount", couponOff);
        p.put("wipePrice", wipe);
        p.put("realPrice", left);
        p.put("finalPrice", left);
        p.put("cardNo", member == null ? "" : member.getString("card_no"));
        return p;
    }

    /** What a rate of tenths takes off an amount: 9 takes 10%. */
    private static BigDecimal off(BigDecimal amount, BigDecimal tenths) {
        return money(amount.multiply(BigDecimal.TEN.subtract(tenths)).divide(BigDecimal.TEN));
    }

    private static BigDecimal money(Object value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP);
    }

    /** The voucher (vouchers row) of an unused guest voucher code, or null. */
    private JSONObject voucherOf(String code) {
        JSONObject c = backend.find("voucher_codes", "code", code);
        return c == null ? null : backend.find("vouchers", "id", c.getString("voucher_id"));
    }

    /** An answer whose data holds the order's prices under "discount". */
    private Object priced(JSONObject order) {
        JSONObject data = new JSONObject(true);
        data.put("discount", prices(order));
        return Backend.ok(data);
    }

    // ---------------------------------------------------------------- discounts

    /** The member of this card number or phone joins the order: its rate applies, its card may pay. */
    private Object member(BackendServer.Request request) {
        JSONObject order = openOrder(request);
        if (order == null) {
            return Backend.fail("订单不存在或已结账");
        }
        String keyword = TableRoutes.blankToNull(request.param("keyword"));
        JSONObject member = null;
        for (JSONObject m : tables.mine("members", order.getString("master_id"))) {
            if (keyword != null && (keyword.equals(m.getString("card_no")) || keyword.equals(m.getString("tel")))) {
                member = m;
            }
        }
        if (member == null) {
            return Backend.fail("会员不存在");
        }
        discounts(order).put("member_id", member.getString("id"));
        JSONObject ret = new JSONObject(true);
        ret.put("id", member.getString("id"));
        ret.put("sid", member.getString("card_no"));
        ret.put("name", member.getString("name"));
        ret.put("mobile", member.getString("tel"));
        ret.put("level", member.getString("level_name"));
        ret.put("account", member.getBigDecimal("balance"));
        String password = TableRoutes.blankToNull(member.getString("password"));
        ret.put("open_member_password", password != null);
        ret.put("password", password == null ? "" : md5(password));
        JSONObject data = new JSONObject(true);
        data.put("discount", prices(order));
        data.put("ret", ret);
        return Backend.ok(data);
    }

    /** Takes the member (type "member") or the voucher (type "voucher") off the order. */
    private Object cancelDiscount(BackendServer.Request request) {
        JSONObject order = openOrder(request);
        if (order == null) {
            return Backend.fail("订单不存在或已结账");
        }
        String type = request.param("type");
        if ("member".equals(type)) {
            discounts(order).remove("member_id");
        } else if ("voucher".equals(type)) {
            discounts(order).remove("voucher_code");
        } else {
            return Backend.fail("不支持的优惠类型");
        }
        return priced(order);
    }

    /** The merchant's cash coupons (CouponBean), none in use yet. */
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

    /**
     * The cash coupons the guest hands in, "id:number,id:number" (CouponUse): the prices at the top
     * of data, and every coupon of the merchant in list order with its number.
     */
    private Object useCoupons(BackendServer.Request request) {
        JSONObject order = openOrder(request);
        if (order == null) {
            return Backend.fail("订单不存在或已结账");
        }
        JSONObject used = new JSONObject(true);
        String ids = TableRoutes.blankToNull(request.param("event_ids"));
        for (String pair : ids == null ? new String[0] : ids.split(",")) {
            String[] idNumber = pair.split(":");
            JSONObject coupon = backend.find("cash_coupons", "id", idNumber[0].trim());
            int n = idNumber.length < 2 ? 0 : TableRoutes.Page.parse(idNumber[1], -1);
            if (coupon == null || !order.getString("master_id").equals(coupon.getString("master_id"))) {
                return Backend.fail("代金券不存在");
            }
            if (n < 0) {
                return Backend.fail("代金券数量不正确");
            }
            if (n > 0) {
                used.put(coupon.getString("id"), n);
            }
        }
        discounts(order).put("coupons", used);
        JSONObject data = prices(order);
        JSONArray list = new JSONArray();
        for (JSONObject c : tables.mine("cash_coupons", order.getString("master_id"))) {
            JSONObject row = new JSONObject(true);
            row.put("id", c.getString("id"));
            row.put("name", c.getString("name"));
            row.put("sell_price", money(c.get("value")).toPlainString());
            row.put("number", used.getIntValue(c.getString("id")));
            list.add(row);
        }
        data.put("cash_coupons", list);
        return Backend.ok(data);
    }

    /** The guest's voucher by its code (DiscountCoupon): once per order, unused codes only. */
    private Object voucher(BackendServer.Request request) {
        JSONObject order = openOrder(request);
        if (order == null) {
            return Backend.fail("订单不存在或已结账");
        }
        JSONObject code = backend.find("voucher_codes", "code", TableRoutes.blankToNull(request.param("keyword")));
        if (code == null || !order.getString("master_id").equals(code.getString("master_id"))) {
            return Backend.fail("优惠券不存在");
        }
        if (code.getBooleanValue("used")) {
            return Backend.fail("优惠券已使用");
        }
        discounts(order).put("voucher_code", code.getString("code"));
        JSONObject voucher = backend.find("vouchers", "id", code.getString("voucher_id"));
        JSONObject data = new JSONObject(true);
        data.put("name", voucher.getString("action_name"));
        data.put("rule", "cash".equals(voucher.getString("coupon_rule_type"))
                ? "减" + voucher.getString("coupon_cash_value") + "元" : voucher.getString("coupon_discount_value") + "折");
        data.put("start_time", voucher.getString("start_time"));
        data.put("end_time", voucher.getString("end_time"));
        data.put("discount", prices(order));
        return Backend.ok(data);
    }

    /** The merchant's privilege discounts (PrivilegeListBean); the till shows those the staff may use. */
    private Object privileges(BackendServer.Request request) {
        JSONArray list = new JSONArray();
        for (JSONObject p : tables.mine("privilege_discounts", tables.masterId(request))) {
            JSONObject row = new JSONObject(true);
            row.put("id", p.getString("id"));
            row.put("name", p.getString("name"));
            list.add(row);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return Backend.ok(data);
    }

    /**
     * Puts the privilege discount sent (keyword: [{id, name}]) on the order, or takes it off when
     * the list is empty; the staff member's role must grant it.
     */
    private Object usePrivilege(BackendServer.Request request) {
        JSONObject order = openOrder(request);
        if (order == null) {
            return Backend.fail("订单不存在或已结账");
        }
        JSONArray sent = TableRoutes.parseArray(request.param("keyword"));
        JSONObject ret = new JSONObject(true);
        if (sent.isEmpty()) {
            discounts(order).remove("privilege_id");
        } else {
            JSONObject p = backend.find("privilege_discounts", "id", sent.getJSONObject(0).getString("id"));
            if (p == null || !order.getString("master_id").equals(p.getString("master_id"))) {
                return Backend.fail("权限折扣不存在");
            }
            if (!granted(tables.staffOf(request), p.getString("id"))) {
                return Backend.fail("没有使用该权限折扣的权限");
            }
            discounts(order).put("privilege_id", p.getString("id"));
            ret.put("discount", p.getString("discount"));
            ret.put("id", p.getString("id"));
            ret.put("name", p.getString("name"));
        }
        JSONObject data = new JSONObject(true);
        data.put("discount", prices(order));
        data.put("ret", ret);
        return Backend.ok(data);
    }

    /** Whether the staff member's role has the "discount" privilege open for this discount. */
    private boolean granted(JSONObject staff, String privilegeId) {
        JSONObject role = staff == null ? null : backend.find("roles", "id", staff.getString("role_id"));
        for (Object o : role == null ? new JSONArray() : TableRoutes.list(role, "privileges")) {
            JSONObject p = (JSONObject) o;
            if ("discount".equals(p.getString("alias")) && "1".equals(p.getString("open"))
                    && TableRoutes.blankToNull(p.getString("data")) != null) {
                return "1".equals(JSON.parseObject(p.getString("data")).getString(privilegeId));
            }
        }
        return false;
    }

    /** Wipes the odd amount (value) off what is left to pay: no more than that, not below 0. */
    private Object wipe(BackendServer.Request request) {
        JSONObject order = openOrder(request);
        if (order == null) {
            return Backend.fail("订单不存在或已结账");
        }
        BigDecimal value;
        try {
            value = money(new BigDecimal(String.valueOf(request.param("value"))));
        } catch (NumberFormatException e) {
            return Backend.fail("抹零金额不正确");
        }
        JSONObject d = discounts(order);
        d.remove("wipe");
        BigDecimal left = prices(order).getBigDecimal("realPrice");
        if (value.signum() < 0 || value.compareTo(left) > 0) {
            return Backend.fail("抹零金额不能大于应收金额");
        }
        d.put("wipe", value);
        return priced(order);
    }

    // ---------------------------------------------------------------- settling

    /**
     * Settles the order for its real price: checkType "cash" (realPrice is what was handed over,
     * the change is the rest), "card" (the member's balance), "custom" or "unite" (unite_cash plus
     * the unite_custom amounts, else all by customPayId), "wxpay" or "alipay" (their payment must
     * be paid).
     */
    private Object checkout(BackendServer.Request request) {
        JSONObject order = openOrder(request);
        if (order == null) {
            return Backend.fail("订单不存在或已结账");
        }
        String master = order.getString("master_id");
        JSONObject prices = prices(order);
        BigDecimal due = prices.getBigDecimal("realPrice");
        String type = String.valueOf(request.param("checkType"));
        JSONObject member = backend.find("members", "id", discounts(order).getString("member_id"));
        JSONArray paid = new JSONArray();
        switch (type) {
            case "cash": {
                BigDecimal handed;
                try {
                    handed = money(new BigDecimal(String.valueOf(request.param("realPrice"))));
                } catch (NumberFormatException e) {
                    return Backend.fail("支付金额不正确");
                }
                if (handed.compareTo(due) < 0) {
                    return Backend.fail("支付金额必须大于等于应收金额");
                }
                order.put("paid_cash", handed);
                order.put("change", handed.subtract(due));
                paid.add(payment(order, "cash", due, null));
                break;
            }
            case "card": {
                if (member == null) {
                    return Backend.fail("请先查询会员");
                }
                BigDecimal balance = member.getBigDecimal("balance") == null ? BigDecimal.ZERO : member.getBigDecimal("balance");
                if (balance.compareTo(due) < 0) {
                    return Backend.fail("会员卡余额不足");
                }
                member.put("balance", balance.subtract(due).setScale(2, RoundingMode.HALF_UP));
                paid.add(payment(order, "card", due, null));
                break;
            }
            case "custom":
            case "unite": {
                // the cash part (unite_cash) and each custom type's amount (unite_custom) make up
                // the price; a custom payment sent without them pays all of it (customPayId)
                BigDecimal sum = BigDecimal.ZERO;
                BigDecimal cash = amount(request.param("unite_cash"));
                if (cash.signum() > 0) {
                    paid.add(payment(order, "cash", cash, null));
                    sum = sum.add(cash);
                }
                JSONArray parts = TableRoutes.parseArray(request.param("unite_custom"));
                for (int i = 0; i < parts.size(); i++) {
                    JSONObject part = parts.getJSONObject(i);
                    BigDecimal value = amount(part.getString("value"));
                    if (value.signum() != 0) {
                        JSONObject custom = backend.find("custom_pays", "id", part.getString("id"));
                        if (custom == null || !master.equals(custom.getString("master_id")) || value.signum() < 0) {
                            return Backend.fail("支付方式不存在");
                        }
                        paid.add(payment(order, "custom", value, custom.getString("id")));
                        sum = sum.add(value);
                    }
                }
                if (paid.isEmpty() && "custom".equals(type)) {
                    JSONObject custom = backend.find("custom_pays", "id", request.param("customPayId"));
                    if (custom == null || !master.equals(custom.getString("master_id"))) {
                        return Backend.fail("支付方式不存在");
                    }
                    paid.add(payment(order, "custom", due, custom.getString("id")));
                    sum = due;
                }
                if (sum.compareTo(due) != 0) {
                    return Backend.fail("支付金额与应收金额不符");
                }
                break;
            }
            case "wxpay":
            case "alipay": {
                BigDecimal got = BigDecimal.ZERO;
                for (JSONObject p : tables.rows("payments")) {
                    if (order.getString("id").equals(p.getString("order_id")) && type.equals(p.getString("way"))
                            && p.getBooleanValue("paid")) {
                        got = got.add(p.getBigDecimal("amount"));
                    }
                }
                if (got.compareTo(due) < 0) {
                    return Backend.fail("顾客尚未支付");
                }
                break;
            }
            default:
                return Backend.fail("不支持的支付方式");
        }
        backend.rows("payments").addAll(paid);
        JSONObject code = backend.find("voucher_codes", "code", discounts(order).getString("voucher_code"));
        if (code != null) {
            code.put("used", true);
        }
        order.put("state", "paid");
        order.put("pay_type", type);
        order.put("check_time", String.valueOf(TableRoutes.now()));
        order.put("total_price", prices.getBigDecimal("totalPrice"));
        order.put("final_price", due);
        order.put("member_id", member == null ? "" : member.getString("id"));
        JSONObject answer = Backend.ok(null);
        answer.put("msg", "结账成功");
        return answer;
    }

    /** An amount sent as text; 0 when there is none or it is not a number. */
    private static BigDecimal amount(String text) {
        try {
            return money(new BigDecimal(String.valueOf(text).trim()));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** A payments row for part of an order settled in the merchant's own books: paid at once. */
    private JSONObject payment(JSONObject order, String way, BigDecimal amount, String customId) {
        JSONObject p = new JSONObject(true);
        p.put("id", backend.nextId());
        p.put("master_id", order.getString("master_id"));
        p.put("order_id", order.getString("id"));
        p.put("way", way);
        p.put("amount", amount);
        p.put("paid", true);
        if (customId != null) {
            p.put("custom_id", customId);
        }
        return p;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
