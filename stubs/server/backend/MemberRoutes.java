/*
 * Stand-in back end, member paths: search, profile, spending and top dishes (from the member's
 * paid orders), remarks, the staff role's privileges, and recharge (by cash, bank card or a custom
 * payment type straight onto the balance; by WeChat or Alipay only once that payment is paid).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MemberRoutes {

    private final Backend backend;

    MemberRoutes(Backend backend) {
        this.backend = backend;
    }

    void register(BackendServer server) {
        server.route("/HXEM/getList", this::search);
        server.route("/HXEM/getMemberDetail", this::detail);
        server.route("/HXEM/getMemberRecordList", this::records);
        server.route("/HXEM/getMemberTopGoodsList", this::topGoods);
        server.route("/HXEM/getMemberMarkList", this::marks);
        server.route("/HXEM/addMemberMark", this::addMark);
        server.route("/hxe_cashier/Member/rechargePar", this::rechargeRecord);
        server.route("/hxe_cashier/Member/rechargeType", this::rechargeTypes);
        server.route("/hxe_cashier/Member/recharge", this::recharge);
        server.route("/hxe_cashier/CApiPay/weiXinPay", request -> pay(request, "wxpay"));
        server.route("/hxe_cashier/CApiPay/aliPay", request -> pay(request, "alipay"));
        server.route("/hxe_cashier/CApiPay/aliMicroPay", request -> pay(request, "alipay"));
        server.route("/hxe_cashier/CApiPay/weiXinOrderQuery", this::payQuery);
        server.route("/hxe_cashier/CApiPay/aliOrderQuery", this::payQuery);
    }

    /** The caller's member with this id, or null. */
    private JSONObject member(BackendServer.Request request) {
        JSONObject member = backend.find("members", "id", request.param("member_id"));
        JSONObject merchant = backend.merchantOf(request);
        if (member == null || merchant == null || !merchant.getString("id").equals(member.getString("master_id"))) {
            return null;
        }
        return member;
    }

    /** Members whose name, phone or card number contains the keyword. */
    private Object search(BackendServer.Request request) {
        JSONObject merchant = backend.merchantOf(request);
        String keyword = request.param("keyword");
        if (merchant == null) {
            return Backend.fail("商户不存在");
        }
        JSONArray list = new JSONArray();
        JSONArray members = backend.rows("members");
        for (int i = 0; keyword != null && !keyword.isEmpty() && i < members.size(); i++) {
            JSONObject m = members.getJSONObject(i);
            if (merchant.getString("id").equals(m.getString("master_id"))
                    && (contains(m, "name", keyword) || contains(m, "tel", keyword) || contains(m, "card_no", keyword))) {
                JSONObject row = new JSONObject(true);
                row.put("id", m.getString("id"));
                row.put("sid", m.getString("card_no"));
                row.put("name", m.getString("name"));
                row.put("member_level_name", m.getString("level_name"));
                List<JSONObject> spent = spending(m);
                row.put("last_cost", spent.isEmpty() ? "0" : money(spent.get(spent.size() - 1).getBigDecimal("final_price")));
                list.add(row);
            }
        }
        JSONObject data = new JSONObject();
        data.put("list", page(list, request));
        return Backend.ok(data);
    }

    private static boolean contains(JSONObject row, String field, String keyword) {
        String value = row.getString(field);
        return value != null && value.contains(keyword);
    }

    private Object detail(BackendServer.Request request) {
        JSONObject m = member(request);
        if (m == null) {
            return Backend.fail("会员不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("name", m.getString("name"));
        data.put("mobile", m.getString("tel"));
        data.put("sid", m.getString("card_no"));
        data.put("member_level_name", m.getString("level_name"));
        data.put("account_amount", money(m.getBigDecimal("balance")));
        data.put("total_point", String.valueOf(m.getIntValue("points")));
        return Backend.ok(data);
    }

    /** The member's paid orders (orders rows with its member_id and a check_time), oldest first. */
    private List<JSONObject> spending(JSONObject member) {
        List<JSONObject> spent = new ArrayList<>();
        JSONArray orders = backend.rows("orders");
        for (int i = 0; i < orders.size(); i++) {
            JSONObject o = orders.getJSONObject(i);
            if (member.getString("id").equals(o.getString("member_id")) && o.get("check_time") != null) {
                spent.add(o);
            }
        }
        spent.sort((a, b) -> Long.compare(a.getLongValue("check_time"), b.getLongValue("check_time")));
        return spent;
    }

    /** The member's bills, newest first. */
    private Object records(BackendServer.Request request) {
        JSONObject m = member(request);
        if (m == null) {
            return Backend.fail("会员不存在");
        }
        JSONArray list = new JSONArray();
        List<JSONObject> spent = spending(m);
        for (int i = spent.size() - 1; i >= 0; i--) {
            JSONObject o = spent.get(i);
            JSONObject row = new JSONObject(true);
            row.put("check_time", o.getString("check_time"));
            row.put("total_price", money(o.getBigDecimal("total_price")));
            row.put("final_price", money(o.getBigDecimal("final_price")));
            list.add(row);
        }
        return Backend.ok(paged(list, request));
    }

    /** The dishes the member ordered most, by the count summed over its paid orders. */
    private Object topGoods(BackendServer.Request request) {
        JSONObject m = member(request);
        if (m == null) {
            return Backend.fail("会员不存在");
        }
        Map<String, BigDecimal> totals = new LinkedHashMap<>();
        for (JSONObject o : spending(m)) {
            JSONArray dishes = o.getJSONArray("dishes");
            for (int i = 0; dishes != null && i < dishes.size(); i++) {
                JSONObject d = dishes.getJSONObject(i);
                BigDecimal count = d.getBigDecimal("qty");
                totals.merge(d.getString("name"), count == null ? BigDecimal.ONE : count, BigDecimal::add);
            }
        }
        List<Map.Entry<String, BigDecimal>> sorted = new ArrayList<>(totals.entrySet());
        sorted.sort((a, b) -> b.getValue().compareTo(a.getValue()));
        JSONArray data = new JSONArray();
        for (Map.Entry<String, BigDecimal> e : sorted) {
            JSONObject row = new JSONObject(true);
            row.put("name", e.getKey());
            row.put("total", e.getValue().stripTrailingZeros().toPlainString());
            data.add(row);
        }
        return Backend.ok(data);
    }

    /** The member's remarks, newest first. */
    private Object marks(BackendServer.Request request) {
        JSONObject m = member(request);
        if (m == null) {
            return Backend.fail("会员不存在");
        }
        JSONArray list = new JSONArray();
        JSONArray marks = backend.rows("member_marks");
        for (int i = marks.size() - 1; i >= 0; i--) {
            JSONObject mark = marks.getJSONObject(i);
            if (m.getString("id").equals(mark.getString("member_id"))) {
                JSONObject row = new JSONObject(true);
                row.put("content", mark.getString("content"));
                row.put("created", mark.getString("created"));
                list.add(row);
            }
        }
        return Backend.ok(paged(list, request));
    }

    private Object addMark(BackendServer.Request request) {
        JSONObject m = member(request);
        String content = request.param("mark");
        if (m == null) {
            return Backend.fail("会员不存在");
        }
        if (content == null || content.trim().isEmpty()) {
            return Backend.fail("备注不能为空");
        }
        JSONObject mark = new JSONObject(true);
        mark.put("id", backend.nextId());
        mark.put("master_id", m.getString("master_id"));
        mark.put("member_id", m.getString("id"));
        mark.put("mark_id", request.param("mark_id"));
        mark.put("content", content);
        mark.put("staff_id", request.param("staff_id"));
        mark.put("created", String.valueOf(System.currentTimeMillis() / 1000));
        backend.rows("member_marks").add(mark);
        JSONObject answer = Backend.ok(null);
        answer.put("msg", "备注添加成功");
        return answer;
    }

    /** Opens a recharge record for the member; its id names the payment that pays it. */
    private Object rechargeRecord(BackendServer.Request request) {
        JSONObject m = member(request);
        if (m == null) {
            return Backend.fail("会员不存在");
        }
        JSONObject record = new JSONObject(true);
        record.put("id", backend.nextId());
        record.put("master_id", m.getString("master_id"));
        record.put("member_id", m.getString("id"));
        record.put("state", "new");
        backend.rows("member_recharges").add(record);
        JSONObject id = new JSONObject();
        id.put("id", record.getString("id"));
        JSONObject data = new JSONObject();
        data.put("CMemberRechargeRecord", id);
        return Backend.ok(data);
    }

    /** The merchant's payment types: the built-in ones and its custom types (those that may recharge marked so). */
    private Object rechargeTypes(BackendServer.Request request) {
        JSONObject merchant = backend.merchantOf(request);
        if (merchant == null) {
            return Backend.fail("商户不存在");
        }
        JSONArray data = new JSONArray();
        data.add(type("现金", "cash"));
        data.add(type("微信", "wxpay"));
        data.add(type("支付宝", "alipay"));
        data.add(type("银行卡", "bank"));
        JSONArray items = new JSONArray();
        JSONArray customs = backend.rows("custom_pays");
        for (int i = 0; i < customs.size(); i++) {
            JSONObject c = customs.getJSONObject(i);
            if (merchant.getString("id").equals(c.getString("master_id"))) {
                JSONObject item = new JSONObject(true);
                item.put("name", c.getString("name"));
                item.put("custom_id", c.getString("id"));
                item.put("allow_recharge", c.getIntValue("allow_recharge"));
                items.add(item);
            }
        }
        if (!items.isEmpty()) {
            JSONObject custom = type("自定义", "custom");
            custom.put("item", items);
            data.add(custom);
        }
        return Backend.ok(data);
    }

    private static JSONObject type(String name, String type) {
        JSONObject t = new JSONObject(true);
        t.put("name", name);
        t.put("type", type);
        t.put("custom_id", "");
        return t;
    }

    /** Puts the amount on the member's balance, once the way it was paid allows it. */
    private Object recharge(BackendServer.Request request) {
        JSONObject m = member(request);
        if (m == null) {
            return Backend.fail("会员不存在");
        }
        BigDecimal value;
        try {
            value = new BigDecimal(String.valueOf(request.param("value")));
        } catch (NumberFormatException e) {
            return Backend.fail("充值金额不正确");
        }
        if (value.signum() <= 0) {
            return Backend.fail("充值金额必须大于0");
        }
        String payType = String.valueOf(request.param("pay_type"));
        JSONObject record = backend.find("member_recharges", "id", request.param("platform_id"));
        if (record != null && "paid".equals(record.getString("state"))) {
            return Backend.fail("该充值单已完成");
        }
        switch (payType) {
            case "cash":
            case "bank":
                break;
            case "custom":
                JSONObject custom = backend.find("custom_pays", "id", request.param("custom_id"));
                if (custom == null || !m.getString("master_id").equals(custom.getString("master_id"))
                        || custom.getIntValue("allow_recharge") != 1) {
                    return Backend.fail("该支付方式不能用于充值");
                }
                break;
            case "wxpay":
            case "alipay":
                JSONObject payment = record == null ? null : paymentOf(record.getString("id"), payType);
                if (payment == null || !payment.getBooleanValue("paid")) {
                    return Backend.fail("顾客尚未支付");
                }
                value = payment.getBigDecimal("amount");
                break;
            default:
                return Backend.fail("不支持的支付方式");
        }
        BigDecimal balance = m.getBigDecimal("balance") == null ? BigDecimal.ZERO : m.getBigDecimal("balance");
        balance = balance.add(value).setScale(2, RoundingMode.HALF_UP);
        m.put("balance", balance);
        if (record != null) {
            record.put("state", "paid");
            record.put("pay_type", payType);
            record.put("amount", value);
            record.put("staff_id", request.param("staff_id"));
        }
        JSONObject data = new JSONObject(true);
        data.put("name", m.getString("name"));
        data.put("actual_amount", value);
        data.put("credited_amount", value);
        data.put("account_amount", balance);
        JSONObject answer = Backend.ok(data);
        answer.put("msg", "充值成功");
        return answer;
    }

    /** The newest payment of the given way for this order, or null. */
    private JSONObject paymentOf(String orderId, String way) {
        JSONObject found = null;
        JSONArray payments = backend.rows("payments");
        for (int i = 0; i < payments.size(); i++) {
            JSONObject p = payments.getJSONObject(i);
            if (orderId.equals(p.getString("order_id")) && way.equals(p.getString("way"))) {
                found = p;
            }
        }
        return found;
    }

    /** A guest payment by WeChat or Alipay: the code the guest scans, or the guest's pay code scanned (auth_code). It stays unpaid here. */
    private Object pay(BackendServer.Request request, String way) {
        JSONObject merchant = backend.merchantOf(request);
        String orderId = request.param("platform_id");
        BigDecimal amount;
        try {
            amount = new BigDecimal(String.valueOf(request.param("total_fee")));
        } catch (NumberFormatException e) {
            return withTask(Backend.fail("支付金额不正确"), request);
        }
        if (merchant == null) {
            return withTask(Backend.fail("商户不存在"), request);
        }
        if (orderId == null || orderId.isEmpty() || amount.signum() <= 0) {
            return withTask(Backend.fail("支付订单不完整"), request);
        }
        JSONObject payment = new JSONObject(true);
        payment.put("id", backend.nextId());
        payment.put("master_id", merchant.getString("id"));
        payment.put("order_id", orderId);
        payment.put("way", way);
        payment.put("amount", amount);
        payment.put("paid", false);
        payment.put("platform", request.param("platform"));
        payment.put("vcode", request.param("vcode"));
        payment.put("auth_code", request.param("auth_code"));
        backend.rows("payments").add(payment);
        JSONObject data = new JSONObject();
        data.put("code_url", ("wxpay".equals(way) ? "weixin://wxpay/bizpayurl?pr=" : "https://qr.alipay.example/")
                + payment.getString("id"));
        return withTask(Backend.ok(data), request);
    }

    /** Whether the guest has paid the payment that this vcode started. */
    private Object payQuery(BackendServer.Request request) {
        JSONObject payment = backend.find("payments", "vcode", request.param("vcode"));
        if (payment == null) {
            return withTask(Backend.fail("支付订单不存在"), request);
        }
        if (!payment.getBooleanValue("paid")) {
            return withTask(Backend.fail("用户未支付"), request);
        }
        JSONObject answer = Backend.ok(null);
        answer.put("msg", "支付成功");
        return withTask(answer, request);
    }

    /** The pay screens match each answer to its request by the task_id they sent. */
    private static JSONObject withTask(JSONObject answer, BackendServer.Request request) {
        answer.put("task_id", request.param("task_id"));
        return answer;
    }

    /** The list under "list" with its count under "paging", one page of it as asked. */
    private static JSONObject paged(JSONArray list, BackendServer.Request request) {
        JSONObject paging = new JSONObject();
        paging.put("count", list.size());
        JSONObject data = new JSONObject(true);
        data.put("paging", paging);
        data.put("list", page(list, request));
        return data;
    }

    /** Page "page" (from 1) of "limit" rows; all rows when the request names no page. */
    static JSONArray page(JSONArray list, BackendServer.Request request) {
        long page = Math.max(1, parse(request.param("page"), 1));
        long limit = parse(request.param("limit"), list.size());
        if (limit <= 0) {
            return list;
        }
        JSONArray out = new JSONArray();
        for (long i = (page - 1) * limit; i < list.size() && i < page * limit; i++) {
            out.add(list.get((int) i));
        }
        return out;
    }

    private static long parse(String value, long otherwise) {
        try {
            return value == null ? otherwise : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static String money(BigDecimal value) {
        return (value == null ? BigDecimal.ZERO : value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
