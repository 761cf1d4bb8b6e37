/*
 * Stand-in back end, the paths the IM screens call: the receipt of a pushed system message, the SMS
 * invitation to a phone contact, the avatar upload of a new group, the youzhi authorisation scanned in
 * the messages tab, and the merchant, its stores and the caller's department on the contacts page.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ImRoutes {

    /** The code the app shows the message of: someone else has already handled the push. */
    static final int PUSH_HANDLED = 20002;

    private final Backend backend;

    ImRoutes(Backend backend) {
        this.backend = backend;
    }

    void register(BackendServer server) {
        server.route("/hxe_cashier/HXEPushMsg/response", this::pushResponse);
        server.route("/HXEUser/invitationSMS", this::invitationSms);
        server.route("/rest/CYouzhi/scanJudge", this::youzhiScan);
    }

    /**
     * A staff member opens a pushed message (push_msgs row): the first one takes it, anyone else
     * hears who did.
     */
    private Object pushResponse(BackendServer.Request request) {
        JSONObject body = JSON.parseObject(request.body);
        String userId = backend.tokens.get(String.valueOf(body.getString("token")));
        if (userId == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        JSONObject push = backend.find("push_msgs", "push_no", body.getString("push_no"));
        if (push == null) {
            return Backend.fail("消息不存在");
        }
        String handledBy = push.getString("handled_by");
        if (handledBy != null && !handledBy.equals(userId)) {
            JSONObject staff = backend.find("staff", "operate_user_id", handledBy);
            JSONObject answer = Backend.fail("该消息已由" + (staff == null ? "其他人" : staff.getString("name")) + "处理");
            answer.put("code", PUSH_HANDLED);
            return answer;
        }
        push.put("handled_by", userId);
        push.put("handled_at", System.currentTimeMillis() / 1000);
        return Backend.ok(null);
    }

    /** An SMS inviting a phone contact who has no account yet. */
    private Object invitationSms(BackendServer.Request request) {
        JSONObject body = JSON.parseObject(request.body);
        String userId = backend.tokens.get(String.valueOf(body.getString("token")));
        if (userId == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        String mobile = body.getString("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return Backend.fail("手机号格式不正确");
        }
        if (backend.find("users", "tel", mobile) != null) {
            return Backend.fail("该手机号已注册");
        }
        JSONObject row = new JSONObject(true);
        row.put("id", backend.nextId());
        row.put("user_id", userId);
        row.put("mobile", mobile);
        backend.rows("sms_invitations").add(row);
        return Backend.ok(null);
    }

    /** The key of a youzhi authorisation QR code (youzhi_keys row): authorises the scanner's merchant once. */
    private Object youzhiScan(BackendServer.Request request) {
        if (!backend.tokens.containsKey(String.valueOf(request.param("token")))) {
            return Backend.fail("登录已过期，请重新登录");
        }
        JSONObject key = backend.find("youzhi_keys", "key", request.param("key"));
        if (key == null) {
            return Backend.fail("二维码无效");
        }
        if (key.getString("master_id") != null) {
            return Backend.fail("二维码已使用");
        }
        JSONObject merchant = backend.merchantOf(request);
        if (merchant == null) {
            return Backend.fail("请先绑定商户");
        }
        key.put("master_id", merchant.getString("id"));
        key.put("authorised_by", backend.tokens.get(request.param("token")));
        return Backend.ok(null);
    }

}
