/*
 * Stand-in back end, apps tab: the service catalogue and the services each merchant has bought,
 * the order of "my apps", the data icons a staff member may see, the training video and the
 * slideshow, and the service pages (detail/buy, manage, purchase record) the app opens in its
 * WebView. Buying a service makes an unpaid payment; the service is in use once that payment is
 * paid, which this stand-in never does by itself. A free service (price 0) is in use once bought.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class AppsRoutes {

    private final Backend backend;

    AppsRoutes(Backend backend) {
        this.backend = backend;
    }

    void register(BackendServer server) {
        server.route("/rest/COpenServer/list", this::list);
        server.route("/rest/COpenServer/saveSort", this::saveSort);
        server.route("/rest/CMobileOffice/iconPermission", this::iconPermission);
        server.route("/rest/CMobileOffice/videoUrl", this::videoUrl);
        server.route("/rest/HwwApi/slideShow", this::slideShow);
        server.route("/CMobileOffice/openServerDetail/*", this::detailPage);
        server.route("/CMobileOffice/openServerManage/*", this::managePage);
        server.route("/CMobileOffice/openServerBuyRecord", this::buyRecordPage);
        server.route("/CMobileOffice/buyServer", this::buyServer);
    }

    /** The staff member a login token belongs to, or null. */
    private JSONObject staffOf(String token) {
        String userId = token == null ? null : backend.tokens.get(token);
        return userId == null ? null : backend.find("staff", "operate_user_id", userId);
    }

    private static Object expired() {
        return Backend.fail("登录已过期，请重新登录");
    }

    /** The merchant's record of one service (COpenServer), or null if it never bought it. */
    private JSONObject bought(String masterId, String serverId) {
        for (Object o : backend.rows("merchant_services")) {
            JSONObject row = (JSONObject) o;
            if (masterId.equals(row.getString("master_id")) && serverId.equals(row.getString("server_id"))) {
                return row;
            }
        }
        return null;
    }

    /** "using" once bought and paid, "unpaid" while its payment is open, else "unopened". */
    private String status(JSONObject service) {
        if (service == null) {
            return "unopened";
        }
        if ("using".equals(service.getString("status"))) {
            return "using";
        }
        JSONObject payment = backend.find("payments", "id", service.getString("payment_id"));
        return payment != null && payment.getBooleanValue("paid") ? "using" : "unpaid";
    }

    private JSONObject applyBean(String masterId, JSONObject server) {
        JSONObject open = new JSONObject(true);
        for (String f : new String[]{"id", "name_text", "type_text", "alias", "cover"}) {
            open.put(f, server.getString(f));
        }
        JSONObject service = bought(masterId, server.getString("id"));
        JSONObject mine = new JSONObject(true);
        mine.put("id", service == null ? "" : service.getString("id"));
        mine.put("status", status(service));
        JSONObject bean = new JSONObject(true);
        bean.put("OpenServer", open);
        bean.put("COpenServer", mine);
        return bean;
    }

    /** The ids of "my apps" in order: as saved, else the services in use in catalogue order. */
    private List<String> myApps(String masterId) {
        List<String> ids = new ArrayList<>();
        JSONObject saved = backend.find("apply_sorts", "master_id", masterId);
        if (saved != null) {
            ids.addAll(saved.getJSONArray("server_ids").toJavaList(String.class));
            return ids;
        }
        for (Object o : backend.rows("open_servers")) {
            String id = ((JSONObject) o).getString("id");
            if ("using".equals(status(bought(masterId, id)))) {
                ids.add(id);
            }
        }
        return ids;
    }

    private Object list(BackendServer.Request request) {
        JSONObject staff = staffOf(request.param("token"));
        if (staff == null) {
            return expired();
        }
        String masterId = staff.getString("master_id");
        List<String> mine = myApps(masterId);
        JSONArray sort = new JSONArray();
        for (String id : mine) {
            JSONObject server = backend.find("open_servers", "id", id);
            if (server != null) {
                sort.add(applyBean(masterId, server));
            }
        }
        JSONArray others = new JSONArray();
        for (Object o : backend.rows("open_servers")) {
            JSONObject server = (JSONObject) o;
            if (!mine.contains(server.getString("id"))) {
                others.add(applyBean(masterId, server));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("sort", sort);
        data.put("list", others);
        return Backend.ok(data);
    }

    /** sort_string: the ids of "my apps" in order, comma-joined in single quotes ("'3,7,9'"). */
    private Object saveSort(BackendServer.Request request) {
        JSONObject staff = staffOf(request.param("token"));
        if (staff == null) {
            return expired();
        }
        String text = String.valueOf(request.param("sort_string")).replace("'", "").trim();
        JSONArray ids = new JSONArray();
        for (String id : text.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            if (backend.find("open_servers", "id", id.trim()) == null) {
                return Backend.fail("应用不存在");
            }
            ids.add(id.trim());
        }
        if (ids.isEmpty()) {
            return Backend.fail("至少得有一个应用");
        }
        String masterId = staff.getString("master_id");
        JSONObject saved = backend.find("apply_sorts", "master_id", masterId);
        if (saved == null) {
            saved = new JSONObject(true);
            saved.put("id", backend.nextId());
            saved.put("master_id", masterId);
            backend.rows("apply_sorts").add(saved);
        }
        saved.put("server_ids", ids);
        return Backend.ok(null);
    }

    /** The data icons the caller's group may see, each with its figure counted now. */
    private Object iconPermission(BackendServer.Request request) {
        JSONObject staff = staffOf(request.param("token"));
        if (staff == null) {
            return expired();
        }
        String masterId = staff.getString("master_id");
        JSONArray data = new JSONArray();
        for (Object o : backend.rows("data_icons")) {
            JSONObject icon = (JSONObject) o;
            if (!icon.getJSONArray("group_alias").contains(staff.getString("group_alias"))) {
                continue;
            }
            int count = 0;
            String type = icon.getString("type");
            if ("wdbg".equals(type)) {
                // 我的报表：收到而未读的巡店报告
                for (Object r : backend.rows("patrol_reports")) {
                    JSONObject report = (JSONObject) r;
                    if (report.getJSONArray("accept_user").contains(staff.getString("operate_user_id"))
                            && !report.getJSONArray("read_by").contains(staff.getString("operate_user_id"))) {
                        count++;
                    }
                }
            } else {
                // members、orders...：本商户该表的行数
                for (Object r : backend.rows(type)) {
                    if (masterId.equals(((JSONObject) r).getString("master_id"))) {
                        count++;
                    }
                }
            }
            JSONObject item = new JSONObject(true);
            item.put("name", icon.getString("name"));
            item.put("data", String.valueOf(count));
            item.put("type", type);
            item.put("url", icon.getString("url"));
            data.add(item);
        }
        return Backend.ok(data);
    }

    private Object videoUrl(BackendServer.Request request) {
        if (staffOf(request.param("token")) == null) {
            return expired();
        }
        JSONArray videos = backend.rows("apply_videos");
        if (videos.isEmpty()) {
            return Backend.fail("暂无视频内容");
        }
        JSONObject video = videos.getJSONObject(videos.size() - 1);
        JSONObject data = new JSONObject(true);
        data.put("cover", video.getString("cover"));
        data.put("video", video.getString("video"));
        return Backend.ok(data);
    }

    private Object slideShow(BackendServer.Request request) {
        if (staffOf(request.param("token")) == null) {
            return expired();
        }
        JSONArray data = new JSONArray();
        for (Object o : backend.rows("slides")) {
            JSONObject slide = new JSONObject(true);
            slide.put("url", ((JSONObject) o).getString("url"));
            data.add(slide);
        }
        return Backend.ok(data);
    }

    private static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    /**
     * 应用详情/购买页：名称、价格和支付按钮。页面脚本向 buyServer 下单，再把签名交给 AppModel
     * （{"action":"alipay_pay"|"wxpay_pay","sign_str":...}）；支付结果之后调 setBackInfo 返回。
     */
    private Object detailPage(BackendServer.Request request) {
        String token = request.param("identityToken");
        JSONObject staff = staffOf(token);
        JSONObject server = backend.find("open_servers", "id", lastSegment(request.path));
        if (staff == null || server == null) {
            return page("应用详情", "<p>" + (staff == null ? "登录已过期，请重新登录" : "应用不存在") + "</p>");
        }
        String state = status(bought(staff.getString("master_id"), server.getString("id")));
        return page(server.getString("name_text"), "<h3>" + server.getString("name_text") + "</h3><p>"
                + server.getString("type_text") + " ￥" + server.getString("price") + "</p><p>"
                + ("using".equals(state) ? "已开通" : "unpaid".equals(state) ? "待支付" : "未开通") + "</p>"
                + (free(server) ? "<button onclick=\"buy('')\">免费开通</button>"
                : "<button onclick=\"buy('alipay')\">支付宝支付</button><button onclick=\"buy('wxpay')\">微信支付</button>")
                + "<script>function buy(way){var x=new XMLHttpRequest();x.open('POST','/CMobileOffice/buyServer',false);"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.send('identityToken=" + token + "&server_id=" + server.getString("id") + "&way='+way);"
                + "var r=JSON.parse(x.responseText);if(!r.result){alert(r.msg);return;}"
                + "if(!r.data.sign_str){back();return;}"
                + "AppModel.postMessage(JSON.stringify({action:way+'_pay',sign_str:r.data.sign_str}));}"
                + "function back(){AppModel.postMessage(JSON.stringify({action:'setBackInfo',data:''}));}</script>");
    }

    /** 已开通应用的管理页 */
    private Object managePage(BackendServer.Request request) {
        JSONObject staff = staffOf(request.param("identityToken"));
        JSONObject service = backend.find("merchant_services", "id", lastSegment(request.path));
        if (staff == null || service == null || !staff.getString("master_id").equals(service.getString("master_id"))) {
            return page("应用管理", "<p>" + (staff == null ? "登录已过期，请重新登录" : "应用不存在") + "</p>");
        }
        JSONObject server = backend.find("open_servers", "id", service.getString("server_id"));
        return page(server.getString("name_text"), "<h3>" + server.getString("name_text") + "</h3><p>"
                + ("using".equals(status(service)) ? "使用中" : "待支付") + "</p>");
    }

    /** 购买记录：本商户买应用的每笔支付 */
    private Object buyRecordPage(BackendServer.Request request) {
        JSONObject staff = staffOf(request.param("identityToken"));
        if (staff == null) {
            return page("购买记录", "<p>登录已过期，请重新登录</p>");
        }
        StringBuilder rows = new StringBuilder("<ul>");
        for (Object o : backend.rows("merchant_services")) {
            JSONObject service = (JSONObject) o;
            JSONObject payment = backend.find("payments", "id", service.getString("payment_id"));
            if (payment != null && staff.getString("master_id").equals(service.getString("master_id"))) {
                rows.append("<li>").append(backend.find("open_servers", "id", service.getString("server_id")).getString("name_text"))
                        .append(" ￥").append(payment.getString("amount"))
                        .append(payment.getBooleanValue("paid") ? " 已支付" : " 未支付").append("</li>");
            }
        }
        return page("购买记录", rows.append("</ul>").toString());
    }

    private static boolean free(JSONObject server) {
        return new java.math.BigDecimal(server.getString("price")).signum() == 0;
    }

    /**
     * The detail page's order: an unpaid payment for the service's price (way alipay or wxpay) and
     * the sign text the page hands to the app's payment SDK; a free service is in use at once.
     */
    private Object buyServer(BackendServer.Request request) {
        JSONObject staff = staffOf(request.param("identityToken"));
        if (staff == null) {
            return expired();
        }
        JSONObject server = backend.find("open_servers", "id", request.param("server_id"));
        String way = request.param("way");
        if (server == null) {
            return Backend.fail("应用不存在");
        }
        if (!free(server) && !"alipay".equals(way) && !"wxpay".equals(way)) {
            return Backend.fail("不支持的支付方式");
        }
        String masterId = staff.getString("master_id");
        JSONObject service = bought(masterId, server.getString("id"));
        if ("using".equals(status(service))) {
            return Backend.fail("该应用已开通");
        }
        if (service == null) {
            service = new JSONObject(true);
            service.put("id", backend.nextId());
            service.put("master_id", masterId);
            service.put("server_id", server.getString("id"));
            service.put("status", "unpaid");
            backend.rows("merchant_services").add(service);
        }
        if (free(server)) {
            service.put("status", "using");
            JSONObject data = new JSONObject(true);
            data.put("status", "using");
            JSONObject answer = Backend.ok(data);
            answer.put("msg", "开通成功");
            return answer;
        }
        JSONObject payment = new JSONObject(true);
        payment.put("id", backend.nextId());
        payment.put("master_id", masterId);
        payment.put("order_id", service.getString("id"));
        payment.put("way", way);
        payment.put("amount", server.getString("price"));
        payment.put("paid", false);
        backend.rows("payments").add(payment);
        service.put("payment_id", payment.getString("id"));
        JSONObject data = new JSONObject(true);
        data.put("payment_id", payment.getString("id"));
        data.put("sign_str", signText(way, payment, server.getString("name_text")));
        return Backend.ok(data);
    }

    /** What the payment SDKs take: Alipay an order string, WeChat the JSON of a pay request. */
    static String signText(String way, JSONObject payment, String subject) {
        if ("alipay".equals(way)) {
            return "out_trade_no=" + payment.getString("id") + "&subject=" + subject + "&total_amount="
                    + payment.getString("amount") + "&sign=stand-in";
        }
        JSONObject req = new JSONObject(true);
        req.put("appid", "YOUR_WECHAT_APP_ID");
        req.put("partnerid", "stand-in");
        req.put("prepayid", "wx" + payment.getString("id"));
        req.put("noncestr", Long.toHexString(payment.getString("id").hashCode()));
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.put("package", "Sign=WXPay");
        req.put("sign", "stand-in");
        return req.toJSONString();
    }
}
