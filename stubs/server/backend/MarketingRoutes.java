/*
 * Stand-in back end, marketing paths: the merchant's WeChat vouchers, a staff member's reward and
 * WeChat card QR codes with what they brought in, recommending a new merchant (with the SMS check
 * of the recommender's phone), the merchant red packet on the liquidation gateway, and the staff
 * ranking. It also serves a ticket's QR code picture, as WeChat's showqrcode does.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

class MarketingRoutes {

    /** The gateway's red packet methods. */
    static final String RED_PACKET = "liquidation.HXEStaffActivityRedPacketController.";

    private final Backend backend;

    MarketingRoutes(Backend backend) {
        this.backend = backend;
    }

    void register(BackendServer server) {
        server.route("/rest/CVouchers/list", this::vouchers);
        server.route("/rest/AndroidApp/staffRewardSend", request -> qrCode(request, "reward"));
        server.route("/rest/AndroidApp/staffWexinCardSend", request -> qrCode(request, "card"));
        server.route("/cgi-bin/showqrcode", this::showQrCode);
        server.route("/rest/AndroidApp/staffRewardList", this::rewards);
        server.route("/rest/AndroidApp/staffWexinCardList", this::cards);
        server.route("/rest/CCustomerRecommend/send_verify_mobile", this::sendVerifyCode);
        server.route("/rest/CCustomerRecommend/verify_mobile", this::verifyMobile);
        server.route("/rest/CCustomerRecommend/post_recommend", this::recommend);
        server.route("/rest/CCustomerRecommend/recommend_list", this::recommends);
        server.route("/Gateway/api#" + RED_PACKET + "redPacketStatus", this::redPacketStatus);
        server.route("/Gateway/api#" + RED_PACKET + "getRedPacket", this::grabRedPacket);
        server.route("/Gateway/api#" + RED_PACKET + "getList", this::redPacketRecords);
        server.route("/HXEUser/staffRank", this::staffRank);
    }

    /** The staff member a request names by master_id and worker_num, or null. */
    private JSONObject staff(BackendServer.Request request) {
        JSONArray staff = backend.rows("staff");
        for (int i = 0; i < staff.size(); i++) {
            JSONObject s = staff.getJSONObject(i);
            if (s.getString("master_id").equals(request.param("master_id"))
                    && s.getString("worker_num").equals(request.param("worker_num"))) {
                return s;
            }
        }
        return null;
    }

    /** Rows of a table that belong to this staff member. */
    private List<JSONObject> rowsOf(String table, JSONObject staff) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = backend.rows(table);
        for (int i = 0; i < all.size(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (staff.getString("master_id").equals(row.getString("master_id"))
                    && staff.getString("worker_num").equals(row.getString("worker_num"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The merchant's vouchers, a page at a time; only a store with WeChat cards has them. */
    private Object vouchers(BackendServer.Request request) {
        JSONObject merchant = backend.merchantOf(request);
        if (merchant == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        if (!"1".equals(merchant.getString("is_card"))) {
            return Backend.fail("你的门店尚未开通微信卡券，请开通后再试");
        }
        JSONArray items = new JSONArray();
        JSONArray vouchers = backend.rows("vouchers");
        for (int i = 0; i < vouchers.size(); i++) {
            JSONObject v = vouchers.getJSONObject(i);
            if (merchant.getString("id").equals(v.getString("master_id"))) {
                JSONObject action = new JSONObject(true);
                action.put("action_name", v.getString("action_name"));
                action.put("action_content", v.getString("action_content"));
                JSONObject voucher = new JSONObject(true);
                voucher.put("type", v.getString("type"));
                voucher.put("coupon_rule_type", v.getString("coupon_rule_type"));
                voucher.put("coupon_discount_value", v.getString("coupon_discount_value"));
                voucher.put("coupon_cash_value", v.getString("coupon_cash_value"));
                voucher.put("count", v.getIntValue("count"));
                voucher.put("start_time", v.getString("start_time"));
                voucher.put("end_time", v.getString("end_time"));
                // 顾客扫这个地址领券
                voucher.put("url", "http://qr.example/voucher/receive?master_id=" + merchant.getString("id")
                        + "&voucher_id=" + v.getString("id"));
                JSONObject item = new JSONObject(true);
                item.put("CAction", action);
                item.put("CVoucher", voucher);
                items.add(item);
            }
        }
        JSONObject paging = new JSONObject();
        paging.put("count", items.size());
        JSONObject data = new JSONObject(true);
        data.put("item", MemberRoutes.page(items, request));
        data.put("paging", paging);
        return Backend.ok(data);
    }

    /**
     * The staff member's reward code (needs the new WeChat restaurant, is_new) or WeChat card
     * promotion code (needs the store's WeChat cards, is_card): the ticket names the code.
     */
    private Object qrCode(BackendServer.Request request, String kind) {
        JSONObject staff = staff(request);
        if (staff == null) {
            return Backend.fail("员工不存在");
        }
        JSONObject merchant = backend.find("merchants", "id", staff.getString("master_id"));
        if ("reward".equals(kind) && !"1".equals(staff.getString("is_new"))) {
            return Backend.fail("你的门店尚未开通新版微信餐厅，请开通后再试");
        }
        if ("card".equals(kind) && !"1".equals(merchant.getString("is_card"))) {
            return Backend.fail("你的门店尚未开通微信卡券，请开通后再试");
        }
        String scanned = "http://qr.example/staff/" + kind + "?master_id=" + staff.getString("master_id")
                + "&worker_num=" + staff.getString("worker_num");
        JSONObject data = new JSONObject();
        try {
            data.put("ticket", backend.base() + "/cgi-bin/showqrcode?ticket=" + URLEncoder.encode(scanned, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return Backend.ok(data);
    }

    /** The QR code picture of a ticket (as WeChat's showqrcode serves it): a PNG the app displays. */
    private Object showQrCode(BackendServer.Request request) {
        try {
            // WeChat's showqrcode looks up a ticket it issued earlier and serves the image of the
            // code made for that ticket. This stub keeps no record of tickets: it encodes the
            // ticket parameter's own text into a 240 by 240 QR code, drawn black on white and sent
            // back as PNG bytes.
            BitMatrix matrix = new QRCodeWriter().encode(request.param("ticket"), BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What guests gave the staff member through the reward code, newest first, and the sum. */
    private Object rewards(BackendServer.Request request) {
        JSONObject staff = staff(request);
        if (staff == null) {
            return Backend.fail("员工不存在");
        }
        List<JSONObject> rewards = rowsOf("staff_rewards", staff);
        BigDecimal total = BigDecimal.ZERO;
        JSONArray list = new JSONArray();
        for (int i = rewards.size() - 1; i >= 0; i--) {
            JSONObject r = rewards.get(i);
            total = total.add(r.getBigDecimal("price"));
            JSONObject log = new JSONObject(true);
            log.put("created", r.getString("created"));
            log.put("content", r.getString("content"));
            log.put("price", MemberRoutes.money(r.getBigDecimal("price")));
            JSONObject user = new JSONObject();
            user.put("nickname", r.getString("nickname"));
            JSONObject row = new JSONObject(true);
            row.put("CStaffRewardLog", log);
            row.put("CWeixinUser", user);
            list.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("members", list.size());
        data.put("total_price", total.setScale(2, RoundingMode.HALF_UP));
        data.put("list", MemberRoutes.page(list, request));
        return Backend.ok(data);
    }

    /** The members who took a card through the staff member's card code, newest first. */
    private Object cards(BackendServer.Request request) {
        JSONObject staff = staff(request);
        if (staff == null) {
            return Backend.fail("员工不存在");
        }
        List<JSONObject> cards = rowsOf("card_records", staff);
        JSONArray list = new JSONArray();
        for (int i = cards.size() - 1; i >= 0; i--) {
            JSONObject c = cards.get(i);
            JSONObject user = new JSONObject();
            user.put("nickname", c.getString("nickname"));
            JSONObject row = new JSONObject(true);
            row.put("CWeixinUser", user);
            JSONObject m = backend.find("members", "id", c.getString("member_id"));
            if (m != null) {
                JSONObject member = new JSONObject(true);
                member.put("name", m.getString("name"));
                member.put("number", m.getString("card_no"));
                row.put("CMember", member);
            }
            if (c.get("final_price") != null) {
                JSONObject order = new JSONObject();
                order.put("final_price", MemberRoutes.money(c.getBigDecimal("final_price")));
                row.put("COrder", order);
            }
            list.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("members", list.size());
        data.put("total_price", 0);
        data.put("list", MemberRoutes.page(list, request));
        return Backend.ok(data);
    }

    /** Texts a code to the recommender's phone (readable with Backend.smsCode). */
    private Object sendVerifyCode(BackendServer.Request request) {
        String mobile = request.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return Backend.fail("手机号格式不正确");
        }
        backend.issueSmsCode(mobile);
        JSONObject data = new JSONObject();
        data.put("msg", "验证码已发送至" + mobile);
        return Backend.ok(data);
    }

    /** The code matches: the staff member's phone counts as verified from now on. */
    private Object verifyMobile(BackendServer.Request request) {
        JSONObject staff = staff(request);
        if (staff == null) {
            return Backend.fail("员工不存在");
        }
        if (!backend.takeSmsCode(request.param("mobile"), request.param("code"))) {
            return Backend.fail("验证码错误或已失效");
        }
        staff.put("verified_mobile", "1");
        return Backend.ok(null);
    }

    /** A new merchant recommended by the staff member; a merchant phone already known is refused. */
    private Object recommend(BackendServer.Request request) {
        JSONObject staff = staff(request);
        if (staff == null) {
            return Backend.fail("员工不存在");
        }
        if ("0".equals(staff.getString("verified_mobile"))) {
            return Backend.fail("请先验证推荐人手机号");
        }
        JSONObject form;
        try {
            form = JSON.parseObject(request.param("data"));
        } catch (JSONException e) {
            form = null;
        }
        String phone = form == null ? null : form.getString("m_moblie");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Backend.fail("负责人手机号格式不正确");
        }
        if (backend.find("recommends", "m_moblie", phone) != null || backend.find("merchants", "tel", phone) != null) {
            return Backend.fail("该商家已被推荐");
        }
        JSONObject row = new JSONObject(true);
        row.put("id", backend.nextId());
        row.put("master_id", staff.getString("master_id"));
        row.put("worker_num", staff.getString("worker_num"));
        for (String key : new String[]{"re_name", "re_mobile", "m_name", "m_person", "m_moblie", "m_address"}) {
            row.put(key, form.getString(key));
        }
        row.put("created", String.valueOf(System.currentTimeMillis() / 1000));
        backend.rows("recommends").add(row);
        return Backend.ok(null);
    }

    /** The merchants this staff member recommended, newest first (the app reads data's data). */
    private Object recommends(BackendServer.Request request) {
        JSONObject staff = staff(request);
        if (staff == null) {
            return Backend.fail("员工不存在");
        }
        List<JSONObject> rows = rowsOf("recommends", staff);
        JSONArray list = new JSONArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject r = rows.get(i);
            JSONObject member = new JSONObject(true);
            member.put("name", r.getString("m_name"));
            member.put("number", r.getString("m_moblie"));
            JSONObject created = new JSONObject();
            created.put("created", r.getString("created"));
            JSONObject row = new JSONObject(true);
            row.put("CMember", member);
            row.put("CCustomerRecommend", created);
            list.add(row);
        }
        JSONObject inner = new JSONObject(true);
        inner.put("members", list.size());
        inner.put("list", MemberRoutes.page(list, request));
        return Backend.ok(Backend.ok(inner));
    }

    /** The merchant the gateway token was given to (AccountRoutes' staffGetToken), or null. */
    private JSONObject gatewayMerchant(BackendServer.Request request) {
        String token = JSON.parseObject(request.body).getString("token");
        return backend.find("merchants", "id", token == null ? null : backend.tokens.get(token));
    }

    /** The red packet running now, or null. */
    private JSONObject runningPacket() {
        long now = System.currentTimeMillis() / 1000;
        JSONArray packets = backend.rows("red_packets");
        for (int i = 0; i < packets.size(); i++) {
            JSONObject p = packets.getJSONObject(i);
            if (p.getLongValue("expiration_time") > now) {
                return p;
            }
        }
        return null;
    }

    private List<JSONObject> takes(JSONObject packet, String masterId) {
        List<JSONObject> takes = new ArrayList<>();
        JSONArray all = backend.rows("red_packet_takes");
        for (int i = 0; i < all.size(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (packet.getString("id").equals(t.getString("packet_id"))
                    && (masterId == null || masterId.equals(t.getString("master_id")))) {
                takes.add(t);
            }
        }
        return takes;
    }

    /** Why the merchant can't take a share of the packet now, or null when it can. */
    private String noRedPacketReason(JSONObject packet, JSONObject merchant) {
        if (packet == null) {
            return "红包活动已结束";
        }
        if (!takes(packet, merchant.getString("id")).isEmpty()) {
            return "你的门店已经领过这个红包了";
        }
        if (takes(packet, null).size() >= packet.getIntValue("total_share")) {
            return "红包已被抢完";
        }
        return null;
    }

    private static JSONObject rest(boolean success, String msg, Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("result", success ? "success" : "fail");
        answer.put("result_msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    /** Whether the merchant may still grab the packet, else what it got or why not. */
    private Object redPacketStatus(BackendServer.Request request) {
        JSONObject merchant = gatewayMerchant(request);
        if (merchant == null) {
            return rest(false, "登录已过期", null);
        }
        JSONObject packet = runningPacket();
        String reason = noRedPacketReason(packet, merchant);
        JSONObject data = new JSONObject(true);
        data.put("has_red_packet", reason == null);
        data.put("no_red_packet_reason", reason);
        if (packet != null) {
            List<JSONObject> taken = takes(packet, merchant.getString("id"));
            if (!taken.isEmpty()) {
                JSONObject receive = new JSONObject(true);
                receive.put("receiver_work_num", taken.get(0).getString("work_num"));
                receive.put("amount", taken.get(0).getString("amount"));
                data.put("receive_info", receive);
            }
            JSONObject info = new JSONObject(true);
            for (String key : new String[]{"id", "total_amount", "total_share", "expiration_time", "created"}) {
                info.put(key, packet.getString(key));
            }
            data.put("red_packet_info", info);
        }
        return rest(true, "成功", data);
    }

    /** One share of the packet for the merchant: what is left divided by the shares left. */
    private Object grabRedPacket(BackendServer.Request request) {
        JSONObject merchant = gatewayMerchant(request);
        if (merchant == null) {
            return rest(false, "登录已过期", null);
        }
        JSONObject packet = runningPacket();
        String reason = noRedPacketReason(packet, merchant);
        if (reason != null) {
            return rest(false, reason, null);
        }
        List<JSONObject> all = takes(packet, null);
        BigDecimal left = packet.getBigDecimal("total_amount");
        for (JSONObject t : all) {
            left = left.subtract(t.getBigDecimal("amount"));
        }
        BigDecimal amount = left.divide(BigDecimal.valueOf(packet.getIntValue("total_share") - all.size()), 2, RoundingMode.DOWN);
        JSONObject take = new JSONObject(true);
        take.put("id", backend.nextId());
        take.put("packet_id", packet.getString("id"));
        take.put("master_id", merchant.getString("id"));
        take.put("work_num", JSON.parseObject(request.body).getString("work_num"));
        take.put("amount", amount.toPlainString());
        take.put("created", String.valueOf(System.currentTimeMillis() / 1000));
        backend.rows("red_packet_takes").add(take);
        JSONObject data = new JSONObject();
        data.put("amount", amount.toPlainString());
        return rest(true, "领取成功", data);
    }

    /** The red packets the merchant took, newest first. */
    private Object redPacketRecords(BackendServer.Request request) {
        JSONObject merchant = gatewayMerchant(request);
        if (merchant == null) {
            return rest(false, "登录已过期", null);
        }
        JSONArray list = new JSONArray();
        JSONArray all = backend.rows("red_packet_takes");
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject t = all.getJSONObject(i);
            if (merchant.getString("id").equals(t.getString("master_id"))) {
                JSONObject row = new JSONObject(true);
                row.put("created", t.getString("created"));
                row.put("amount", t.getString("amount"));
                list.add(row);
            }
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return rest(true, "成功", data);
    }

    /** The merchant's staff by the member cards they brought in; those with none are not ranked. */
    private Object staffRank(BackendServer.Request request) {
        JSONObject merchant = backend.merchantOf(request);
        if (merchant == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        List<JSONObject> rows = new ArrayList<>();
        JSONArray staff = backend.rows("staff");
        for (int i = 0; i < staff.size(); i++) {
            JSONObject s = staff.getJSONObject(i);
            if (merchant.getString("id").equals(s.getString("master_id"))) {
                JSONObject row = new JSONObject(true);
                row.put("name", s.getString("name"));
                row.put("avatar", s.getString("avatar") == null ? "" : s.getString("avatar"));
                row.put("number", rowsOf("card_records", s).size());
                rows.add(row);
            }
        }
        rows.sort((a, b) -> b.getIntValue("number") - a.getIntValue("number"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.get(i);
            row.put("rank", row.getIntValue("number") > 0 ? i + 1 : -1);
            list.add(row);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return Backend.ok(data);
    }
}
