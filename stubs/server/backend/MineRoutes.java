/*
 * Stand-in back end, the mine tab and settings: my user info, the account balance the liquidation
 * gateway reports, the profile photo upload, and the app's version files and APK download.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

class MineRoutes {

    /** The liquidation gateway method that gives the merchant's balance. */
    static final String ACCOUNT_BALANCE = "liquidation.HXEStaffCustomerInfoController.getAccountBalance";

    private final Backend backend;

    MineRoutes(Backend backend) {
        this.backend = backend;
    }

    void register(BackendServer server) {
        server.route("/HXEUser/getInfo", this::userInfo);
        final BackendServer.Route gateway = server.route("/Gateway/api");
        server.route("/Gateway/api", new BackendServer.Route() {
            @Override
            public Object answer(BackendServer.Request request) {
                JSONObject body = JSON.parseObject(request.body);
                if (body != null && ACCOUNT_BALANCE.equals(body.getString("method"))) {
                    return accountBalance(body);
                }
                return gateway != null ? gateway.answer(request) : gatewayFail("未知的接口");
            }
        });
        server.route("/rest/ApiCMerchantPatrol/uploadFile", this::uploadFile);
        server.route("/download/haoxiaoer/android.txt", this::version);
        server.route("/download/haoxiaoer/android_force.txt", this::version);
        server.route("/download/haoxiaoer/dianyuan.apk", this::apk);
    }

    /** The caller's binding: is_bind, the staff, merchant, device and engine, and supply roles. */
    private Object userInfo(BackendServer.Request request) {
        String userId = backend.tokens.get(String.valueOf(request.param("token")));
        if (userId == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        JSONObject staff = backend.find("staff", "operate_user_id", userId);
        JSONObject data = new JSONObject(true);
        data.put("is_bind", staff != null);
        if (staff != null) {
            data.put("bind_data", new AccountRoutes(backend).bindData(staff));
        }
        JSONObject scmRole = new JSONObject();
        scmRole.put("partner", false);
        scmRole.put("supplier", false);
        data.put("scmRole", scmRole);
        return Backend.ok(data);
    }

    /** The balance of the merchant the gateway token was issued for, as "0.00" text. */
    private Object accountBalance(JSONObject body) {
        String masterId = backend.tokens.get(String.valueOf(body.getString("token")));
        if (masterId == null) {
            return gatewayFail("token无效");
        }
        JSONObject account = backend.find("accounts", "master_id", masterId);
        JSONObject answer = new JSONObject(true);
        answer.put("result", "success");
        answer.put("result_msg", "成功");
        answer.put("data", String.format("%.2f", account == null ? 0.0 : account.getDoubleValue("balance")));
        return answer;
    }

    private static JSONObject gatewayFail(String msg) {
        JSONObject answer = new JSONObject(true);
        answer.put("result", "fail");
        answer.put("result_msg", msg);
        return answer;
    }

    /** A file sent as multipart form data: kept in "uploads", answered with its address. */
    private Object uploadFile(BackendServer.Request request) {
        Map<String, String> fields = new LinkedHashMap<>();
        String[] file = multipart(request.body, fields);
        String userId = backend.tokens.get(String.valueOf(fields.get("token")));
        if (userId == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        if (file == null) {
            return Backend.fail("请选择上传的文件");
        }
        JSONObject row = new JSONObject(true);
        row.put("id", backend.nextId());
        row.put("user_id", userId);
        row.put("type", fields.get("type"));
        row.put("hxe_header_img", fields.get("hxe_header_img"));
        row.put("name", file[0]);
        row.put("size", file[1].length());
        row.put("src", backend.base() + "/uploads/" + row.getString("id") + "/" + file[0]);
        backend.rows("uploads").add(row);
        JSONObject data = new JSONObject();
        data.put("src", row.getString("src"));
        return Backend.ok(data);
    }

    /**
     * Reads a multipart body: its plain fields into fields; returns the file part as {name,
     * content}, or null when there is none.
     */
    private static String[] multipart(String body, Map<String, String> fields) {
        if (body == null || !body.startsWith("--")) {
            return null;
        }
        String boundary = body.substring(0, body.indexOf("\r\n"));
        String[] file = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = headerValue(head, "name");
            String fileName = headerValue(head, "filename");
            if (fileName != null) {
                file = new String[]{fileName, content};
            } else if (name != null) {
                fields.put(name, content);
            }
        }
        return file;
    }

    private static String headerValue(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** The version text of the release the file names: android.txt or android_force.txt. */
    private Object version(BackendServer.Request request) {
        String channel = request.path.substring(request.path.lastIndexOf('/') + 1).replace(".txt", "");
        JSONObject release = backend.find("app_releases", "channel", channel);
        return release == null ? "" : release.getString("version");
    }

    /**
     * The newest release's package file: a plain placeholder that names the package and version (no
     * build signed by the app's maker exists here, so a device reading it finds no signed package).
     */
    private Object apk(BackendServer.Request request) {
        JSONObject release = backend.find("app_releases", "channel", "android");
        return "PK apk " + release.getString("package") + " " + release.getString("version");
    }
}
