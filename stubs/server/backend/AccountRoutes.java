/*
 * Stand-in back end, account paths: the SMS login code, login (which writes the staff member's IM
 * profile on the IM stand-in as it hands out the IM signature), token refresh, the gateway token,
 * the mobile-office login.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.IMCloud;

import java.math.BigDecimal;
import java.math.RoundingMode;

class AccountRoutes {

    /** Seconds a login token lasts. */
    static final int TOKEN_LIFETIME = 7200;

    private final Backend backend;

    AccountRoutes(Backend backend) {
        this.backend = backend;
    }

    void register(BackendServer server) {
        server.route("/HXEUser/sendLoginCode", this::sendLoginCode);
        server.route("/HXEUser/login", this::login);
        server.route("/HXEUser/refreshToken", this::refreshToken);
        server.route("/HXEUser/getInfo", this::userInfo);
        server.route("/rest/ApiLiquidationHXE/staffGetToken", this::gatewayToken);
        server.route("/rest/ApiLiquidationHXE/masterGetToken", this::gatewayToken);
        server.route("/rest/ApiQrAuth/AuthCheck", this::authCheck);
        server.route("/rest/ApiQrAuth/AuthResult", this::authResult);
        server.route("/hxe_cashier/User/scannerLogin", this::scannerLogin);
        server.route("/rest/AndroidApp/mobLogin", this::mobileOfficeLogin);
    }

    /** The mobile office lets in a logged-in staff member of that merchant with that work number. */
    private Object mobileOfficeLogin(BackendServer.Request request) {
        if (!backend.tokens.containsKey(String.valueOf(request.param("token")))) {
            return Backend.fail("登录已过期，请重新登录");
        }
        for (Object o : backend.rows("staff")) {
            JSONObject staff = (JSONObject) o;
            if (staff.getString("master_id").equals(request.param("master_id"))
                    && staff.getString("worker_num").equals(request.param("worker_num"))) {
                return Backend.ok(null);
            }
        }
        return Backend.fail("该员工不能登录移动办公");
    }

    /**
     * The liquidation gateway's token for the master key sent: it acts for that merchant and, when
     * the key is one a staff member's bind data gave, for that staff member's own account.
     */
    private Object gatewayToken(BackendServer.Request request) {
        JSONObject merchant = backend.merchantOfKey(request.param("master_key"));
        if (merchant == null) {
            JSONObject answer = Backend.fail("商户密钥错误");
            JSONObject data = new JSONObject();
            data.put("err_no", "NOT_MASTER_ACCOUNT");
            answer.put("data", data);
            return answer;
        }
        JSONObject data = new JSONObject();
        String token = backend.newToken(merchant.getString("id"));
        JSONObject staff = backend.staffOfKey(request.param("master_key"));
        if (staff != null) {
            backend.gatewayStaff.put(token, staff.getString("id"));
        }
        data.put("token", token);
        return Backend.ok(data);
    }

    /** A PC's login QR code, scanned by a logged-in staff member: still waiting, or expired. */
    private Object authCheck(BackendServer.Request request) {
        if (!backend.tokens.containsKey(String.valueOf(request.param("token")))) {
            return Backend.fail("登录已过期，请重新登录");
        }
        Backend.PcLogin login = backend.pcLogins.get(String.valueOf(request.param("device_sid")));
        if (login == null || login.expired()) {
            JSONObject answer = Backend.fail("二维码已过期");
            answer.put("expire", true);
            return answer;
        }
        JSONObject answer = Backend.ok(null);
        answer.put("msg", "请确认电脑端登录");
        answer.put("expire", false);
        return answer;
    }

    /** The staff member's answer: "yes" logs the PC in as them, "no" refuses. */
    private Object authResult(BackendServer.Request request) {
        Backend.PcLogin login = backend.pcLogins.get(String.valueOf(request.param("device_sid")));
        if (login == null || login.expired()) {
            return Backend.fail("二维码已过期");
        }
        if ("yes".equals(request.param("auth_pass"))) {
            login.confirmedBy = request.param("operate_user_id");
            JSONObject answer = Backend.ok(null);
            answer.put("msg", "电脑端登录成功");
            return answer;
        }
        backend.pcLogins.remove(login.id);
        JSONObject answer = Backend.ok(null);
        answer.put("msg", "已取消登录");
        return answer;
    }

    /** The browser/admin authorisation QR: logs that browser session in as the scanning user. */
    private Object scannerLogin(BackendServer.Request request) {
        String userId = backend.tokens.get(String.valueOf(request.param("token")));
        Backend.PcLogin login = backend.pcLogins.get(String.valueOf(request.param("uid")));
        if (userId == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        if (login == null || login.expired()) {
            return Backend.fail("二维码已过期");
        }
        login.confirmedBy = userId;
        return Backend.ok(null);
    }

    private Object sendLoginCode(BackendServer.Request request) {
        String mobile = JSON.parseObject(request.body).getString("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return Backend.fail("手机号格式不正确");
        }
        backend.issueSmsCode(mobile);
        return Backend.ok(null);
    }

    private Object login(BackendServer.Request request) {
        JSONObject body = JSON.parseObject(request.body);
        String mobile = body.getString("mobile");
        JSONObject user = backend.find("users", "tel", mobile);
        if (user == null) {
            return Backend.fail("该手机号未注册");
        }
        if (!backend.takeSmsCode(mobile, body.getString("code"))) {
            return Backend.fail("验证码错误或已失效");
        }
        JSONObject data = new JSONObject(true);
        data.put("token_data", tokenData(user.getString("id")));
        JSONObject staff = backend.find("staff", "tel", mobile);
        data.put("is_bind", staff != null);
        if (staff != null) {
            data.put("bind_data", bindData(staff));
        }
        JSONObject hxe = new JSONObject();
        hxe.put("id", user.getString("id"));
        data.put("hxe", hxe);
        data.put("usersig", "sig" + user.getString("id"));
        if (staff != null) {
            writeImProfile(staff);
        }
        data.put("scmRole", scmRole(user.getString("id")));
        return Backend.ok(data);
    }

    /** The logged-in user's info: bind data with the merchant's sales and member count, supply role. */
    private Object userInfo(BackendServer.Request request) {
        String userId = backend.tokens.get(String.valueOf(request.param("token")));
        if (userId == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        JSONObject data = new JSONObject(true);
        JSONObject staff = backend.find("staff", "operate_user_id", userId);
        data.put("is_bind", staff != null);
        if (staff != null) {
            String masterId = staff.getString("master_id");
            JSONObject bind = bindData(staff);
            BigDecimal sales = BigDecimal.ZERO;
            for (Object o : backend.rows("orders")) {
                JSONObject order = (JSONObject) o;
                if (masterId.equals(order.getString("master_id")) && order.get("final_price") != null) {
                    sales = sales.add(new BigDecimal(order.getString("final_price")));
                }
            }
            int members = 0;
            for (Object o : backend.rows("members")) {
                members += masterId.equals(((JSONObject) o).getString("master_id")) ? 1 : 0;
            }
            JSONObject order = new JSONObject();
            order.put("final_price", sales.setScale(2, RoundingMode.HALF_UP).toPlainString());
            bind.put("order", order);
            JSONObject member = new JSONObject();
            member.put("number", String.valueOf(members));
            bind.put("member", member);
            data.put("bind_data", bind);
        }
        data.put("scmRole", scmRole(userId));
        return Backend.ok(data);
    }

    /**
     * The staff member's IM profile (their phone is their IM account): the nickname from the staff
     * row, the role field from their role, a merchant's administrator as 超级管理员.
     */
    private void writeImProfile(JSONObject staff) {
        IMCloud.setNickName(staff.getString("tel"), staff.getString("name"));
        JSONObject role = backend.find("roles", "id", staff.getString("role_id"));
        String name = "admin_merchant".equals(staff.getString("group_alias")) ? "超级管理员"
                : role == null ? null : role.getString("name");
        if (name != null) {
            IMCloud.setCustomInfo(staff.getString("tel"), "Tag_Profile_Custom_Role", name);
        }
    }

    /** The user's supply-chain role: a supplier once registered as one. */
    private JSONObject scmRole(String userId) {
        JSONObject scmRole = new JSONObject(true);
        scmRole.put("partner", false);
        scmRole.put("supplier", backend.find("suppliers", "user_id", userId) != null);
        return scmRole;
    }

    private Object refreshToken(BackendServer.Request request) {
        String code = JSON.parseObject(request.body).getString("refresh_code");
        String userId = code == null ? null : backend.refreshCodes.remove(code);
        if (userId == null) {
            JSONObject answer = Backend.fail("登录已过期");
            answer.put("code", 40103);
            return answer;
        }
        return Backend.ok(tokenData(userId));
    }

    private JSONObject tokenData(String userId) {
        JSONObject token = new JSONObject(true);
        token.put("token", backend.newToken(userId));
        String refresh = "r" + Long.toHexString(System.nanoTime());
        backend.refreshCodes.put(refresh, userId);
        token.put("refresh_code", refresh);
        token.put("expires_in", TOKEN_LIFETIME);
        return token;
    }

    /**
     * What the app's BindDataBean reads: the staff member, their merchant (with the master key
     * given to this staff member), its device and engine.
     */
    JSONObject bindData(JSONObject staff) {
        JSONObject merchant = new JSONObject(true);
        merchant.putAll(backend.find("merchants", "id", staff.getString("master_id")));
        merchant.put("master_key", backend.staffKey(staff));
        JSONObject bind = new JSONObject(true);
        JSONObject s = new JSONObject(true);
        s.putAll(staff);
        s.put("token", backend.newToken(staff.getString("operate_user_id")));
        s.put("scm_rk_role", false);
        bind.put("staff", s);
        bind.put("merchant", merchant);
        JSONObject device = new JSONObject();
        device.put("device_sn", merchant.getString("device_sn"));
        device.put("intranet_ip", merchant.getString("intranet_ip"));
        bind.put("merchant_device", device);
        JSONObject engine = new JSONObject();
        engine.put("site_name", merchant.getString("site_name"));
        engine.put("domain", merchant.getString("domain"));
        bind.put("engine", engine);
        return bind;
    }
}
