/*
 * Stand-in back end, purchase (supply chain): the caller's supply role (has suppliers, has opened
 * ordering, the purchase menu), supplier registration and its account validity, invitations of
 * suppliers by phone number, the user's base info, and the H5 ordering pages (open ordering, the
 * mall of the merchant's suppliers' goods, a supplier's goods) that the app opens in its WebView.
 * Paying for a purchase order makes an unpaid payment, which this stand-in never pays by itself.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class SupplierRoutes {

    /** Days a supplier account is valid from registration. */
    static final int SUPPLIER_DAYS = 365;

    private final Backend backend;

    SupplierRoutes(Backend backend) {
        this.backend = backend;
    }

    void register(BackendServer server) {
        server.route("/rest/SCMPartnerSupplier/getRoleInfo", this::roleInfo);
        server.route("/SCMMerchantSupplier/invitingSupplier", this::inviting);
        server.route("/SCMPartnerSupplier/getSupplierInfo", this::supplierInfo);
        server.route("/SCMPartnerSupplier/addSupplier", this::addSupplier);
        server.route("/SCMOrder/open", this::openPage);
        server.route("/SCMOrder/openAccount", this::openAccount);
        server.route("/SCMOrder/mall", this::mallPage);
        server.route("/SCMOrder/pay", this::pay);
        server.route("/SCMSupplierGoods/add", this::goodsPage);
    }

    private String userOf(String token) {
        return token == null ? null : backend.tokens.get(token);
    }

    private static Object expired() {
        return Backend.fail("登录已过期，请重新登录");
    }

    private JSONObject supplierOf(String userId) {
        return backend.find("suppliers", "user_id", userId);
    }

    /** The suppliers the merchant orders from. */
    private JSONArray suppliersOf(String masterId) {
        JSONArray list = new JSONArray();
        for (Object o : backend.rows("merchant_suppliers")) {
            JSONObject link = (JSONObject) o;
            if (masterId.equals(link.getString("master_id"))) {
                JSONObject supplier = backend.find("suppliers", "id", link.getString("supplier_id"));
                if (supplier != null) {
                    list.add(supplier);
                }
            }
        }
        return list;
    }

    /**
     * The supply role of the token's user, read by the purchase tab and by the registration result
     * alike (both answers reach the same event): haveSupplier / haveOrder / menu for a merchant's
     * staff, SCMSupplier and other.addProductUrl for a supplier.
     */
    private JSONObject roleData(String userId) {
        JSONObject data = new JSONObject(true);
        JSONObject staff = backend.find("staff", "operate_user_id", userId);
        JSONObject supplier = supplierOf(userId);
        JSONObject haveSupplier = new JSONObject(true);
        JSONObject haveOrder = new JSONObject(true);
        haveSupplier.put("status", staff == null ? 0 : suppliersOf(staff.getString("master_id")).size());
        haveOrder.put("status", staff != null && backend.find("order_accounts", "master_id", staff.getString("master_id")) != null ? 1 : 0);
        haveOrder.put("url", "SCMOrder/open");
        data.put("haveSupplier", haveSupplier);
        data.put("haveOrder", haveOrder);
        JSONArray menu = new JSONArray();
        String role = supplier != null ? "supplier" : "merchant";
        for (Object o : backend.rows("supply_menus")) {
            JSONObject m = (JSONObject) o;
            if (role.equals(m.getString("role"))) {
                JSONObject item = new JSONObject(true);
                item.put("name", m.getString("name"));
                item.put("sub_menu", m.getJSONArray("sub_menu"));
                menu.add(item);
            }
        }
        data.put("menu", menu);
        if (supplier != null) {
            JSONObject scm = new JSONObject(true);
            scm.put("id", supplier.getString("id"));
            scm.put("name", supplier.getString("name"));
            scm.put("expiry_time", supplier.getString("expiry_time"));
            data.put("SCMSupplier", scm);
        }
        JSONObject other = new JSONObject(true);
        other.put("addProductUrl", "SCMSupplierGoods/add");
        data.put("other", other);
        return data;
    }

    private Object roleInfo(BackendServer.Request request) {
        String userId = userOf(request.param("token"));
        return userId == null ? expired() : Backend.ok(roleData(userId));
    }

    private Object supplierInfo(BackendServer.Request request) {
        String userId = userOf(request.param("token"));
        if (userId == null) {
            return expired();
        }
        if (supplierOf(userId) == null) {
            return Backend.fail("该账号不是供应商");
        }
        return Backend.ok(roleData(userId));
    }

    /** 供应商注册：商家名称、负责人、城市、地址、坐标和两张证照都要有 */
    private Object addSupplier(BackendServer.Request request) {
        JSONObject body = JSON.parseObject(request.body);
        String userId = userOf(body.getString("token"));
        if (userId == null) {
            return expired();
        }
        for (String field : new String[]{"name", "director", "city", "addr", "latitude", "longitude",
                "business_license", "food_business_license"}) {
            String value = body.getString(field);
            if (value == null || value.trim().isEmpty()) {
                return Backend.fail("请完善供应商资料");
            }
        }
        if (supplierOf(userId) != null) {
            return Backend.fail("该账号已注册为供应商");
        }
        JSONObject supplier = new JSONObject(true);
        supplier.put("id", backend.nextId());
        supplier.put("user_id", userId);
        JSONObject user = backend.find("users", "id", userId);
        supplier.put("tel", user == null ? null : user.getString("tel"));
        for (String field : new String[]{"mobile", "name", "director", "city", "addr", "latitude", "longitude",
                "business_license", "food_business_license"}) {
            supplier.put(field, body.getString(field));
        }
        supplier.put("expiry_time", String.valueOf(System.currentTimeMillis() / 1000 + SUPPLIER_DAYS * 86400L));
        backend.rows("suppliers").add(supplier);
        return Backend.ok(null);
    }

    /** 商户邀请供应商：每个手机号一条邀请，已邀请过的不再重复 */
    private Object inviting(BackendServer.Request request) {
        JSONObject body = JSON.parseObject(request.body);
        String userId = userOf(body.getString("token"));
        JSONObject staff = userId == null ? null : backend.find("staff", "operate_user_id", userId);
        if (staff == null) {
            return userId == null ? expired() : Backend.fail("请先绑定商户");
        }
        String masterId = staff.getString("master_id");
        JSONArray mobiles = body.getJSONArray("supplier");
        int added = 0;
        for (int i = 0; mobiles != null && i < mobiles.size(); i++) {
            String mobile = mobiles.getJSONObject(i).getString("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return Backend.fail("手机号格式不正确:" + mobile);
            }
            boolean known = false;
            for (Object o : backend.rows("supplier_invitations")) {
                JSONObject inv = (JSONObject) o;
                known |= masterId.equals(inv.getString("master_id")) && mobile.equals(inv.getString("mobile"));
            }
            if (!known) {
                JSONObject inv = new JSONObject(true);
                inv.put("id", backend.nextId());
                inv.put("master_id", masterId);
                inv.put("mobile", mobile);
                inv.put("staff_id", staff.getString("id"));
                backend.rows("supplier_invitations").add(inv);
                added++;
            }
        }
        return added > 0 ? Backend.ok(null) : Backend.fail("已邀请过这些供应商");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String post(String path, String form) {
        return "var x=new XMLHttpRequest();x.open('POST','" + path + "',false);"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');x.send(" + form + ");"
                + "var r=JSON.parse(x.responseText);if(!r.result){alert(r.msg);return;}";
    }

    /** 开通订货：列出本商户的供应商，按钮开通后回到采购页 */
    private Object openPage(BackendServer.Request request) {
        String token = request.param("token");
        String userId = userOf(token);
        JSONObject staff = userId == null ? null : backend.find("staff", "operate_user_id", userId);
        if (staff == null) {
            return page("开通订货", "<p>登录已过期，请重新登录</p><script>AppModel.postMessage(JSON.stringify({action:'tokenError',data:''}));</script>");
        }
        StringBuilder body = new StringBuilder("<h3>我的供应商</h3><ul>");
        for (Object o : suppliersOf(staff.getString("master_id"))) {
            body.append("<li>").append(((JSONObject) o).getString("name")).append("</li>");
        }
        body.append("</ul><button onclick=\"open()\">开通订货</button><script>function open(){")
                .append(post("/SCMOrder/openAccount", "'token=" + token + "'"))
                .append("AppModel.postMessage(JSON.stringify({action:'setBackInfo',data:''}));}</script>");
        return page("开通订货", body.toString());
    }

    private Object openAccount(BackendServer.Request request) {
        String userId = userOf(request.param("token"));
        JSONObject staff = userId == null ? null : backend.find("staff", "operate_user_id", userId);
        if (staff == null) {
            return expired();
        }
        String masterId = staff.getString("master_id");
        if (suppliersOf(masterId).isEmpty()) {
            return Backend.fail("还没有供应商");
        }
        if (backend.find("order_accounts", "master_id", masterId) != null) {
            return Backend.fail("已开通订货");
        }
        JSONObject account = new JSONObject(true);
        account.put("id", backend.nextId());
        account.put("master_id", masterId);
        backend.rows("order_accounts").add(account);
        return Backend.ok(null);
    }

    /** 订货商城：本商户各供应商的商品，选好后下单并由 App 调起支付 */
    private Object mallPage(BackendServer.Request request) {
        String token = request.param("token");
        String userId = userOf(token);
        JSONObject staff = userId == null ? null : backend.find("staff", "operate_user_id", userId);
        if (staff == null) {
            return page("订货商城", "<script>AppModel.postMessage(JSON.stringify({action:'tokenError',data:''}));</script>");
        }
        StringBuilder body = new StringBuilder("<script>AppModel.postMessage(JSON.stringify({action:'setTitle',data:'订货商城'}));"
                + "function buy(goods,way){")
                .append(post("/SCMOrder/pay", "'token=" + token + "&goods_id='+goods+'&num=1&way='+way"))
                .append("AppModel.postMessage(JSON.stringify({action:way+'_pay',sign_str:r.data.sign_str}));}</script>");
        for (Object o : suppliersOf(staff.getString("master_id"))) {
            JSONObject supplier = (JSONObject) o;
            body.append("<h3>").append(supplier.getString("name")).append("</h3><ul>");
            for (Object g : backend.rows("supplier_goods")) {
                JSONObject goods = (JSONObject) g;
                if (supplier.getString("id").equals(goods.getString("supplier_id"))) {
                    body.append("<li>").append(goods.getString("name")).append(" ￥").append(goods.getString("price"))
                            .append(" <button onclick=\"buy('").append(goods.getString("id")).append("','alipay')\">支付宝</button>")
                            .append("<button onclick=\"buy('").append(goods.getString("id")).append("','wxpay')\">微信</button></li>");
                }
            }
            body.append("</ul>");
        }
        return page("订货商城", body.toString());
    }

    /** 订货下单：goods_id × num，生成未支付的支付记录和交给支付 SDK 的签名 */
    private Object pay(BackendServer.Request request) {
        String userId = userOf(request.param("token"));
        JSONObject staff = userId == null ? null : backend.find("staff", "operate_user_id", userId);
        if (staff == null) {
            return expired();
        }
        JSONObject goods = backend.find("supplier_goods", "id", request.param("goods_id"));
        String masterId = staff.getString("master_id");
        boolean mySupplier = false;
        for (Object o : suppliersOf(masterId)) {
            mySupplier |= goods != null && goods.getString("supplier_id").equals(((JSONObject) o).getString("id"));
        }
        if (!mySupplier) {
            return Backend.fail("商品不存在");
        }
        if (backend.find("order_accounts", "master_id", masterId) == null) {
            return Backend.fail("请先开通订货");
        }
        String way = request.param("way");
        if (!"alipay".equals(way) && !"wxpay".equals(way)) {
            return Backend.fail("不支持的支付方式");
        }
        int num = Integer.parseInt(request.param("num"));
        if (num <= 0) {
            return Backend.fail("数量不正确");
        }
        String amount = new java.math.BigDecimal(goods.getString("price")).multiply(new java.math.BigDecimal(num))
                .setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        JSONObject order = new JSONObject(true);
        order.put("id", backend.nextId());
        order.put("master_id", masterId);
        order.put("supplier_id", goods.getString("supplier_id"));
        order.put("goods_id", goods.getString("id"));
        order.put("num", num);
        order.put("amount", amount);
        backend.rows("purchase_orders").add(order);
        JSONObject payment = new JSONObject(true);
        payment.put("id", backend.nextId());
        payment.put("master_id", masterId);
        payment.put("order_id", order.getString("id"));
        payment.put("way", way);
        payment.put("amount", amount);
        payment.put("paid", false);
        backend.rows("payments").add(payment);
        JSONObject data = new JSONObject(true);
        data.put("order_id", order.getString("id"));
        data.put("payment_id", payment.getString("id"));
        data.put("sign_str", AppsRoutes.signText(way, payment, goods.getString("name")));
        return Backend.ok(data);
    }

    /** 供应商添加商品页：列出已有商品 */
    private Object goodsPage(BackendServer.Request request) {
        JSONObject supplier = supplierOf(userOf(request.param("token")));
        if (supplier == null) {
            return page("添加商品", "<p>该账号不是供应商</p>");
        }
        StringBuilder body = new StringBuilder("<h3>" + supplier.getString("name") + "</h3><ul>");
        for (Object g : backend.rows("supplier_goods")) {
            JSONObject goods = (JSONObject) g;
            if (supplier.getString("id").equals(goods.getString("supplier_id"))) {
                body.append("<li>").append(goods.getString("name")).append(" ￥").append(goods.getString("price")).append("</li>");
            }
        }
        return page("添加商品", body.append("</ul>").toString());
    }
}
