/*
 * Stand-in back end, merchant set-up paths: binding an account to a merchant's staff row, the
 * user's bind data, creating a merchant, a chain and its stores (each store after the first paid
 * from the chain's account, topped up by WeChat/Alipay), the open-shop application, the category,
 * nation and address lists, and a chain's store list.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class MerchantRoutes {

    /** What each store of a chain after its first costs. */
    static final BigDecimal STORE_PRICE = new BigDecimal("980.00");

    private final Backend backend;

    MerchantRoutes(Backend backend) {
        this.backend = backend;
    }

    void register(BackendServer server) {
        server.route("/HXEUser/bindStaff", this::bindStaff);
        server.route("/hxe_cashier/User/checkMobieIsExists", this::checkMobile);
        server.route("/hxe_cashier/Merchant/createMainMerchant", this::createMain);
        server.route("/hxe_cashier/Merchant/addMerchant", this::addStore);
        server.route("/hxe_cashier/Merchant/register", this::registerShop);
        server.route("/hxe_cashier/Merchant/getMerchantSubrranch", this::stores);
        server.route("/hxe_cashier/Merchant/getOperateCategory", this::categories);
        server.route("/hxe_cashier/Merchant/getNation", request -> names("nations", null, null));
        server.route("/hxe_cashier/Merchant/getProvinceList", request -> names("provinces", null, null));
        server.route("/hxe_cashier/Merchant/getCityList",
                request -> names("cities", "province_id", request.param("province_id")));
        server.route("/hxe_cashier/Merchant/getDistrictList",
                request -> names("districts", "city_id", request.param("city_id")));
        server.route("/rest/HwwApi/amountJudge", this::amountJudge);
        server.route("/rest/HwwApi/recharge", this::recharge);
        server.route("/rest/HwwApi/paySuccess", this::paySuccess);
    }

    /** The user a token was given to, or null. */
    JSONObject user(String token) {
        return backend.find("users", "id", backend.tokens.get(String.valueOf(token)));
    }

    /** The staff row the user is bound to, or null. */
    JSONObject staffOf(JSONObject user) {
        return user == null ? null : backend.find("staff", "operate_user_id", user.getString("id"));
    }

    /** Binds the caller to a staff row: merchant number, work number and the MD5 of its password. */
    private Object bindStaff(BackendServer.Request request) {
        JSONObject body = JSON.parseObject(request.body);
        JSONObject user = user(body.getString("token"));
        if (user == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        if (backend.find("merchants", "id", body.getString("master_id")) == null) {
            return Backend.fail("商户号不存在");
        }
        JSONObject staff = null;
        for (Object o : backend.rows("staff")) {
            JSONObject row = (JSONObject) o;
            if (row.getString("master_id").equals(body.getString("master_id"))
                    && row.getString("worker_num").equals(body.getString("worker_num"))) {
                staff = row;
            }
        }
        if (staff == null || staff.getString("pwd") == null || !md5(staff.getString("pwd")).equals(body.getString("pwd"))) {
            return Backend.fail("员工号或密码错误");
        }
        String bound = staff.getString("operate_user_id");
        if (bound != null && !bound.isEmpty() && !bound.equals(user.getString("id"))) {
            return Backend.fail("该员工已绑定其他账号");
        }
        JSONObject current = staffOf(user);
        if (current != null && current != staff) {
            return Backend.fail("该账号已绑定商户，请先解绑");
        }
        staff.put("operate_user_id", user.getString("id"));
        staff.put("tel", user.getString("tel"));
        staff.put("verified_mobile", "1");
        JSONObject data = new JSONObject();
        data.put("bind_data", new AccountRoutes(backend).bindData(staff));
        return Backend.ok(data);
    }

    /** A phone that is already some merchant's staff can't create another merchant. */
    private Object checkMobile(BackendServer.Request request) {
        JSONObject body = JSON.parseObject(request.body);
        String mobile = body.getString("mobile");
        if (mobile == null || mobile.isEmpty()) {
            return Backend.fail("手机号不能为空");
        }
        if (backend.find("staff", "tel", mobile) != null) {
            return Backend.fail("该手机号已是商户员工，不能再创建商户");
        }
        return Backend.ok(null);
    }

    /** A single store or a chain's head office; the caller becomes its administrator "000". */
    private Object createMain(BackendServer.Request request) {
        JSONObject body = JSON.parseObject(request.body);
        JSONObject user = user(body.getString("token"));
        if (user == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        if (staffOf(user) != null) {
            return Backend.fail("该账号已绑定商户");
        }
        JSONObject category = backend.find("operate_categories", "id", body.getString("operate_category_id"));
        if (isEmpty(body.getString("merchant_name")) || category == null) {
            return Backend.fail("请填写商户名称并选择经营类目");
        }
        String mode = "chain".equals(body.getString("merchant_mode")) ? "chain" : "normal";
        JSONObject merchant = newMerchant(body.getString("merchant_name"), null, mode,
                category.getString("industry"), user.getString("tel"), body.getString("city_name"),
                join(body.getString("province_name"), body.getString("city_name")));
        JSONObject staff = newStaff(merchant.getString("id"), body.getString("leader"), user.getString("tel"),
                "admin_merchant");
        staff.put("operate_user_id", user.getString("id"));
        if ("chain".equals(mode)) {
            JSONObject account = new JSONObject(true);
            account.put("id", backend.nextId());
            account.put("master_id", merchant.getString("id"));
            account.put("balance", "0.00");
            backend.rows("merchant_accounts").add(account);
        }
        JSONObject data = new JSONObject();
        data.put("master_id", merchant.getString("id"));
        return Backend.ok(data);
    }

    /** A store of a chain, by its head office's administrator; each one after the first is paid. */
    private Object addStore(BackendServer.Request request) {
        JSONObject body = JSON.parseObject(request.body);
        JSONObject user = user(body.getString("token"));
        if (user == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        JSONObject root = backend.find("merchants", "id", body.getString("root_id"));
        JSONObject admin = staffOf(user);
        if (root == null || admin == null || !root.getString("id").equals(admin.getString("master_id"))
                || !"admin_merchant".equals(admin.getString("group_alias"))) {
            return Backend.fail("只有总部管理员可以创建门店");
        }
        if (!"chain".equals(root.getString("merchant_mode"))) {
            return Backend.fail("请先升级为连锁");
        }
        JSONObject category = backend.find("operate_categories", "id", body.getString("operate_category_id"));
        if (isEmpty(body.getString("merchant_name")) || category == null) {
            return Backend.fail("请填写门店名称并选择经营类目");
        }
        if (stores(root.getString("id")).size() > 0) {
            JSONObject account = backend.find("merchant_accounts", "master_id", root.getString("id"));
            BigDecimal balance = account == null ? BigDecimal.ZERO : new BigDecimal(account.getString("balance"));
            if (balance.compareTo(STORE_PRICE) < 0) {
                return Backend.fail("账户余额不足，请先支付开店费用");
            }
            account.put("balance", balance.subtract(STORE_PRICE).toPlainString());
        }
        JSONObject store = newMerchant(body.getString("merchant_name"), root.getString("id"),
                root.getString("merchant_mode"), category.getString("industry"), body.getString("leader_mobile"),
                body.getString("city_name"), join(body.getString("province_name"), body.getString("city_name")));
        store.put("store_mode", body.getString("store_mode"));
        JSONObject leader = newStaff(store.getString("id"), body.getString("leader"),
                body.getString("leader_mobile"), "sub_merchant");
        JSONObject leaderUser = backend.find("users", "tel", body.getString("leader_mobile"));
        if (leaderUser != null && staffOf(leaderUser) == null) {
            leader.put("operate_user_id", leaderUser.getString("id"));
        }
        JSONObject data = new JSONObject();
        data.put("master_id", store.getString("id"));
        data.put("root_id", root.getString("id"));
        return Backend.ok(data);
    }

    /** The open-shop application: a new single store with an administrator "000" to bind to. */
    private Object registerShop(BackendServer.Request request) {
        if (user(request.param("token")) == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        String mobile = request.param("merchant_mobile");
        if (isEmpty(request.param("merchant_name")) || isEmpty(request.param("password"))) {
            return Backend.fail("商家名称和密码不能为空");
        }
        if (mobile == null || !mobile.matches("0\\d{9,11}|1\\d{10}")) {
            return Backend.fail("商家电话格式不正确");
        }
        JSONObject nation = backend.find("nations", "id", request.param("nation_id"));
        if (nation == null) {
            return Backend.fail("请选择商家地区");
        }
        JSONObject city = backend.find("cities", "id", request.param("city_id"));
        JSONObject merchant = newMerchant(request.param("merchant_name"), null, "normal",
                request.param("operate_category_id"), mobile,
                city == null ? nation.getString("name") : city.getString("name"), request.param("merchant_address"));
        JSONObject staff = newStaff(merchant.getString("id"), "管理员", "", "admin_merchant");
        staff.put("pwd", request.param("password"));
        JSONObject data = new JSONObject();
        data.put("master_id", merchant.getString("id"));
        return Backend.ok(data);
    }

    /** The chain a merchant belongs to: its head office, the caller's department and the stores. */
    private Object stores(BackendServer.Request request) {
        JSONObject user = user(request.param("token"));
        JSONObject merchant = backend.find("merchants", "id", request.param("master_id"));
        if (user == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        if (merchant == null) {
            return Backend.fail("商户不存在");
        }
        JSONObject root = backend.find("merchants", "id", merchant.getString("root_id"));
        JSONObject data = new JSONObject(true);
        data.put("mainMerchantName", root.getString("name"));
        data.put("mainMerchantGroupId", root.getString("tim_group_id"));
        JSONObject staff = staffOf(user);
        JSONObject department = staff == null ? null : backend.find("departments", "id", staff.getString("department_id"));
        if (department != null) {
            data.put("orgId", department.getString("id"));
            data.put("orgName", department.getString("name"));
            data.put("orgGroup", department.getString("tim_group_id"));
        }
        JSONArray list = new JSONArray();
        for (JSONObject store : stores(root.getString("id"))) {
            JSONObject row = new JSONObject(true);
            row.put("user_id", store.getString("id"));
            row.put("name", store.getString("name"));
            row.put("merchantGroupId", store.getString("tim_group_id"));
            list.add(row);
        }
        data.put("merchantList", list);
        return Backend.ok(data);
    }

    /** Main categories with their sub-categories, each sub-category carrying its industry. */
    private Object categories(BackendServer.Request request) {
        JSONArray data = new JSONArray();
        for (Object o : backend.rows("operate_categories")) {
            JSONObject main = (JSONObject) o;
            if (!"0".equals(main.getString("parent_id"))) {
                continue;
            }
            JSONArray children = new JSONArray();
            for (Object c : backend.rows("operate_categories")) {
                JSONObject child = (JSONObject) c;
                if (main.getString("id").equals(child.getString("parent_id"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", child.getString("id"));
                    row.put("pid", main.getString("id"));
                    row.put("name", child.getString("name"));
                    row.put("industry", child.getString("industry"));
                    children.add(row);
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("id", main.getString("id"));
            row.put("name", main.getString("name"));
            row.put("children", children);
            data.add(row);
        }
        return Backend.ok(data);
    }

    /** A list the app reads as {id: name}, optionally only the rows under one parent. */
    private Object names(String table, String parentField, String parentId) {
        JSONObject data = new JSONObject(true);
        for (Object o : backend.rows(table)) {
            JSONObject row = (JSONObject) o;
            if (parentField == null || row.getString("id") != null && String.valueOf(parentId).equals(row.getString(parentField))) {
                data.put(row.getString("id"), row.getString("name"));
            }
        }
        return Backend.ok(data);
    }

    /** Whether the chain's account covers one more store: how many it has and what one costs. */
    private Object amountJudge(BackendServer.Request request) {
        JSONObject root = chainOf(request.param("token"));
        if (root == null) {
            return Backend.fail("只有连锁总部管理员可以创建门店");
        }
        int num = stores(root.getString("id")).size();
        JSONObject data = new JSONObject();
        data.put("num", num);
        data.put("price", STORE_PRICE.toPlainString());
        JSONObject answer = Backend.ok(data);
        if (num > 0 && balance(root).compareTo(STORE_PRICE) < 0) {
            answer.put("result", false);
            answer.put("msg", "账户余额不足，请先支付开店费用");
        }
        return answer;
    }

    /** A payment of the shortfall by WeChat or Alipay; it stays unpaid until the payer pays. */
    private Object recharge(BackendServer.Request request) {
        JSONObject root = chainOf(request.param("token"));
        String way = request.param("pay_type");
        if (root == null) {
            return Backend.fail("只有连锁总部管理员可以创建门店");
        }
        if (!"wxpay".equals(way) && !"alipay".equals(way)) {
            return Backend.fail("不支持的支付方式");
        }
        BigDecimal amount = STORE_PRICE.subtract(balance(root));
        if (amount.signum() <= 0) {
            return Backend.fail("账户余额充足，无需支付");
        }
        String orderSn = "R" + backend.nextId();
        JSONObject payment = new JSONObject(true);
        payment.put("id", backend.nextId());
        payment.put("master_id", root.getString("id"));
        payment.put("order_id", orderSn);
        payment.put("way", way);
        payment.put("amount", amount.toPlainString());
        payment.put("paid", false);
        backend.rows("payments").add(payment);
        JSONObject data = new JSONObject(true);
        data.put("order_sn", orderSn);
        if ("wxpay".equals(way)) {
            JSONObject sign = new JSONObject(true);
            sign.put("appid", "wxstandin");
            sign.put("partnerid", root.getString("id"));
            sign.put("prepayid", "wx" + orderSn);
            sign.put("noncestr", md5(orderSn).substring(0, 16));
            sign.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            sign.put("package", "Sign=WXPay");
            // The sign here is the upper-case MD5 of this object's JSON text with no merchant key,
            // unlike WeChat Pay, whose app-pay sign is the MD5 (or HMAC-SHA256) of the parameters
            // sorted by name as key=value pairs joined by "&" with "&key=" and the merchant's API
            // key appended, so the WeChat client will not accept this request as a real payment.
            sign.put("sign", md5(sign.toJSONString()).toUpperCase());
            data.put("sign_str", sign);
        } else {
            // The order string here has only three fields and is signed with a plain MD5 of that
            // text, unlike Alipay, whose app-pay order string carries fields such as method,
            // charset, sign_type and biz_content and is signed with the merchant's RSA private key
            // (RSA2 is SHA256withRSA), so the Alipay client will not accept it as a real order.
            String order = "app_id=standin&out_trade_no=" + orderSn + "&total_amount=" + amount.toPlainString();
            data.put("sign_str", order + "&sign=" + md5(order));
        }
        return Backend.ok(data);
    }

    /** Asks whether a payment was made; a paid one is credited to the chain's account once. */
    private Object paySuccess(BackendServer.Request request) {
        JSONObject payment = backend.find("payments", "order_id", request.param("order_sn"));
        if (payment == null) {
            return Backend.fail("支付单不存在");
        }
        if (!payment.getBooleanValue("paid")) {
            return Backend.fail("尚未支付");
        }
        if (!payment.getBooleanValue("credited")) {
            JSONObject account = backend.find("merchant_accounts", "master_id", payment.getString("master_id"));
            account.put("balance", new BigDecimal(account.getString("balance"))
                    .add(new BigDecimal(payment.getString("amount"))).toPlainString());
            payment.put("credited", true);
        }
        return Backend.ok(null);
    }

    /** The head office whose administrator holds this token, if it is a chain. */
    private JSONObject chainOf(String token) {
        JSONObject staff = staffOf(user(token));
        JSONObject merchant = staff == null ? null : backend.find("merchants", "id", staff.getString("master_id"));
        if (merchant == null || !"admin_merchant".equals(staff.getString("group_alias"))
                || !"chain".equals(merchant.getString("merchant_mode"))
                || !merchant.getString("id").equals(merchant.getString("root_id"))) {
            return null;
        }
        return merchant;
    }

    private BigDecimal balance(JSONObject root) {
        JSONObject account = backend.find("merchant_accounts", "master_id", root.getString("id"));
        return account == null ? BigDecimal.ZERO : new BigDecimal(account.getString("balance"));
    }

    /** The stores of a chain, its head office left out. */
    private java.util.List<JSONObject> stores(String rootId) {
        java.util.List<JSONObject> stores = new java.util.ArrayList<>();
        for (Object o : backend.rows("merchants")) {
            JSONObject row = (JSONObject) o;
            if (rootId.equals(row.getString("root_id")) && !rootId.equals(row.getString("id"))) {
                stores.add(row);
            }
        }
        return stores;
    }

    private JSONObject newMerchant(String name, String rootId, String mode, String industry, String tel,
                                   String city, String address) {
        String id = backend.nextId();
        JSONObject m = new JSONObject(true);
        m.put("id", id);
        m.put("name", name);
        m.put("root_id", rootId == null ? id : rootId);
        m.put("tel", tel);
        m.put("city", city);
        m.put("address", address);
        m.put("industry_id", isEmpty(industry) ? "1" : industry);
        m.put("merchant_mode", mode);
        m.put("tim_group_id", "g" + id);
        m.put("master_key", "mk" + id);
        m.put("is_auto_sn", "16".equals(industry) ? "1" : "0");
        m.put("is_free", "0");
        m.put("is_card", "0");
        m.put("count_unit", "元");
        m.put("count_type", "1");
        m.put("order_audit", "0");
        m.put("is_show_operate", "1");
        m.put("hao_xiao_er_member_api", false);
        m.put("device_sn", "DEV" + id);
        m.put("intranet_ip", "127.0.0.1");
        m.put("site_name", name);
        m.put("domain", "shop" + id + ".example");
        backend.rows("merchants").add(m);
        return m;
    }

    private JSONObject newStaff(String masterId, String name, String tel, String groupAlias) {
        JSONObject s = new JSONObject(true);
        s.put("id", backend.nextId());
        s.put("master_id", masterId);
        s.put("worker_num", "000");
        s.put("name", name);
        s.put("tel", tel);
        s.put("operate_user_id", "");
        s.put("group_alias", groupAlias);
        s.put("status", "0");
        s.put("is_new", "1");
        s.put("verified_mobile", "1");
        s.put("auth_code", "a" + s.getString("id"));
        s.put("ccb_url", "");
        s.put("ccb_app_tag", "");
        backend.rows("staff").add(s);
        return s;
    }

    private int count(String table, String field, String value) {
        int n = 0;
        for (Object o : backend.rows(table)) {
            if (value.equals(((JSONObject) o).getString(field))) {
                n++;
            }
        }
        return n;
    }

    private static String join(String province, String city) {
        return (province == null ? "" : province) + (city == null ? "" : city);
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String md5(String text) {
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
