/*
 * Stand-in back end, live sessions: the sessions a staff member made or was invited to,
 * creating and editing one, its status (a scheduled session is live from its start time until the
 * anchor closes it), courseware and its PPT pages, who joined, the statistics, the notice with its
 * readers and comments; and the organisation tree the viewers are picked from. The live's chat
 * room is a group on the IM cloud stand-in (opened when the session is first served); the notice
 * reaches each invited staff member there as the custom message "live.notice".
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LiveRoutes {

    private static final String LIVE = "/hxe_cashier/live/";

    private final Backend backend;

    LiveRoutes(Backend backend) {
        this.backend = backend;
    }

    void register(BackendServer server) {
        server.route(LIVE + "channelList", this::channelList);
        server.route(LIVE + "channelDetail", this::channelDetail);
        server.route(LIVE + "getConfigLabels", this::labels);
        server.route(LIVE + "channelCreate", this::channelCreate);
        server.route(LIVE + "channelEdit", this::channelEdit);
        server.route(LIVE + "updateChannelStatus", this::updateStatus);
        server.route(LIVE + "getChannelAttachment", this::attachments);
        server.route(LIVE + "updateChannelAttachment", this::updateAttachment);
        server.route(LIVE + "userActionSubmit", this::userAction);
        server.route(LIVE + "channelStatistics", this::statistics);
        server.route(LIVE + "getChannelInvitation", this::invitation);
        server.route(LIVE + "getNoticeComment", this::noticeComments);
        server.route(LIVE + "noticeCommentAdd", this::addNoticeComment);
        server.route(LIVE + "noticeMakeRead", this::noticeRead);
    }

    // ------------------------------------------------------------------ sessions

    /** The caller's sessions and those they are invited to, latest first, a page at a time. */
    private Object channelList(BackendServer.Request request) {
        JSONObject in = input(request);
        String userId = userOf(in);
        if (userId == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        JSONObject staff = backend.find("staff", "operate_user_id", userId);
        JSONObject search = in.getJSONObject("search");
        String hashId = search == null ? null : search.getString("hash_id");
        List<JSONObject> lives = new ArrayList<>();
        for (Object o : backend.rows("lives")) {
            JSONObject live = (JSONObject) o;
            if ((userId.equals(live.getString("user_id")) || invited(live, staff))
                    && (hashId == null || hashId.equals(live.getString("hash_id")))) {
                lives.add(live);
            }
        }
        lives.sort((a, b) -> Long.compare(b.getLongValue("start_time"), a.getLongValue("start_time")));
        int limit = Math.max(1, in.getIntValue("limit"));
        int page = Math.max(1, in.getIntValue("page"));
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * limit; i < lives.size() && i < page * limit; i++) {
            rows.add(userLive(lives.get(i), userId));
        }
        return Backend.ok(paging(rows, page, (long) page * limit < lives.size()));
    }

    private JSONObject userLive(JSONObject live, String userId) {
        String hashId = live.getString("hash_id");
        JSONObject item = new JSONObject(true);
        item.put("hash_id", hashId);
        item.put("title", live.getString("title"));
        item.put("cover", live.getString("cover"));
        item.put("status", status(live));
        item.put("user_id", live.getString("user_id"));
        item.put("mobile", live.getString("mobile"));
        item.put("start_time", live.getString("start_time"));
        item.put("view_count", String.valueOf(actions(hashId, "join").size()));
        item.put("group_id", chatRoom(live));
        if (userId.equals(live.getString("user_id"))) {
            item.put("push_url", "rtmp://push.live.example/live/" + hashId + "?txSecret=" + live.getString("id"));
        }
        JSONArray play = new JSONArray();
        play.add("rtmp://play.live.example/live/" + hashId);
        play.add("http://play.live.example/live/" + hashId + ".flv");
        play.add("http://play.live.example/live/" + hashId + ".m3u8");
        item.put("play_urls", play);
        item.put("record_files", live.getJSONArray("record_files"));
        return item;
    }

    private Object channelDetail(BackendServer.Request request) {
        JSONObject in = input(request);
        JSONObject live = backend.find("lives", "hash_id", in.getString("hash_id"));
        String refusal = refusal(live, in);
        if (refusal != null) {
            return Backend.fail(refusal);
        }
        JSONObject info = new JSONObject(true);
        for (String field : new String[]{"hash_id", "title", "cover", "intro", "start_time", "created", "mobile"}) {
            info.put(field, live.getString(field));
        }
        info.put("label", live.getJSONArray("label"));
        JSONObject invitation = live.getJSONObject("invitation").clone();
        invitation.put("user_count", invitedStaff(live).size());
        invitation.put("read_count", readers(live).size());
        info.put("invitation", invitation);
        return Backend.ok(info);
    }

    private Object labels(BackendServer.Request request) {
        return Backend.ok(backend.rows("live_labels"));
    }

    /** A new session: checked, stored, its chat room opened and its notice sent to everyone invited. */
    private Object channelCreate(BackendServer.Request request) {
        JSONObject in = input(request);
        String userId = userOf(in);
        JSONObject staff = backend.find("staff", "operate_user_id", userId);
        if (staff == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        String checked = checkFields(in);
        if (checked != null) {
            return Backend.fail(checked);
        }
        JSONObject invitation = new JSONObject(true);
        JSONObject sent = in.getJSONObject("invitation");
        for (String list : new String[]{"store", "department", "custom"}) {
            JSONArray ids = sent == null ? null : sent.getJSONArray(list);
            invitation.put(list, ids == null ? new JSONArray() : ids);
        }
        String id = backend.nextId();
        JSONObject live = new JSONObject(true);
        live.put("id", id);
        live.put("hash_id", "lv" + id);
        live.put("master_id", staff.getString("master_id"));
        live.put("user_id", userId);
        live.put("mobile", staff.getString("tel"));
        live.put("title", in.getString("title"));
        live.put("cover", in.getString("cover"));
        live.put("intro", in.getString("intro"));
        live.put("start_time", String.valueOf(seconds(in.getString("start_time"))));
        live.put("created", String.valueOf(now()));
        live.put("label", in.getJSONArray("label") == null ? new JSONArray() : in.getJSONArray("label"));
        live.put("invitation", invitation);
        live.put("status", "0");
        if (invitedStaff(live).isEmpty()) {
            return Backend.fail("请选择观看人");
        }
        backend.rows("lives").add(live);
        chatRoom(live);
        sendNotice(live);
        JSONObject data = new JSONObject();
        data.put("hash_id", live.getString("hash_id"));
        return Backend.ok(data);
    }

    /** The title, intro and start time of a session that has not started yet. */
    private Object channelEdit(BackendServer.Request request) {
        JSONObject in = input(request);
        JSONObject live = backend.find("lives", "hash_id", in.getString("hash_id"));
        String refusal = ownerRefusal(live, in);
        if (refusal == null && !"0".equals(status(live))) {
            refusal = "直播已开始，不能修改";
        }
        if (refusal == null) {
            refusal = checkFields(in);
        }
        if (refusal != null) {
            return Backend.fail(refusal);
        }
        live.put("title", in.getString("title"));
        live.put("intro", in.getString("intro"));
        live.put("start_time", String.valueOf(seconds(in.getString("start_time"))));
        return Backend.ok(null);
    }

    /** status=close ends the session: after its start it keeps a recording, before it is just closed. */
    private Object updateStatus(BackendServer.Request request) {
        JSONObject in = input(request);
        JSONObject live = backend.find("lives", "hash_id", in.getString("hash_id"));
        String refusal = ownerRefusal(live, in);
        if (refusal == null && !"close".equals(in.getString("status"))) {
            refusal = "状态不正确";
        }
        if (refusal == null && !"0".equals(status(live)) && !"1".equals(status(live))) {
            refusal = "直播已结束";
        }
        if (refusal != null) {
            return Backend.fail(refusal);
        }
        if ("1".equals(status(live))) {
            live.put("status", "2");
            JSONArray files = new JSONArray();
            JSONObject file = new JSONObject();
            file.put("url", "http://vod.live.example/record/" + live.getString("hash_id") + ".mp4");
            files.add(file);
            live.put("record_files", files);
        } else {
            live.put("status", "3");
        }
        return Backend.ok(null);
    }

    /** 0 not started, 1 live (from the start time on), 2 ended with a recording, 3 closed before its start. */
    private static String status(JSONObject live) {
        String status = live.getString("status");
        if ("2".equals(status) || "3".equals(status)) {
            return status;
        }
        return now() >= live.getLongValue("start_time") ? "1" : "0";
    }

    // ------------------------------------------------------------------ courseware

    /** type=doc: the uploaded courseware and how its conversion went; type=img: its pages in order. */
    private Object attachments(BackendServer.Request request) {
        JSONObject in = input(request);
        JSONObject live = backend.find("lives", "hash_id", in.getString("hash_id"));
        String refusal = refusal(live, in);
        if (refusal != null) {
            return Backend.fail(refusal);
        }
        String kind = "img".equals(in.getString("type")) ? "img" : "doc";
        JSONArray list = new JSONArray();
        for (Object o : backend.rows("live_attachments")) {
            JSONObject a = (JSONObject) o;
            if (live.getString("hash_id").equals(a.getString("hash_id")) && kind.equals(a.getString("kind"))) {
                JSONObject item = new JSONObject(true);
                if ("doc".equals(kind)) {
                    item.put("name", a.getString("name"));
                    item.put("type", a.getIntValue("type"));
                }
                item.put("path", a.getString("path"));
                list.add(item);
            }
        }
        return Backend.ok(list);
    }

    /**
     * act=add puts an uploaded file on the session as its courseware (replacing one before) and
     * converts it: a .pptx gives one page image per slide, anything else fails to convert (type 2).
     * act=del removes the courseware and its pages.
     */
    private Object updateAttachment(BackendServer.Request request) {
        JSONObject in = input(request);
        JSONObject live = backend.find("lives", "hash_id", in.getString("hash_id"));
        String refusal = ownerRefusal(live, in);
        if (refusal != null) {
            return Backend.fail(refusal);
        }
        String hashId = live.getString("hash_id");
        JSONArray rows = backend.rows("live_attachments");
        rows.removeIf(o -> hashId.equals(((JSONObject) o).getString("hash_id")));
        if ("add".equals(in.getString("act"))) {
            JSONObject upload = backend.find("uploads", "src", in.getString("file_path"));
            if (upload == null) {
                return Backend.fail("文件不存在");
            }
            int slides = upload.getIntValue("slides");
            JSONObject doc = new JSONObject(true);
            doc.put("id", backend.nextId());
            doc.put("hash_id", hashId);
            doc.put("kind", "doc");
            doc.put("name", in.getString("name"));
            doc.put("path", upload.getString("src"));
            doc.put("type", slides > 0 ? 1 : 2);
            rows.add(doc);
            for (int page = 1; page <= slides; page++) {
                JSONObject img = new JSONObject(true);
                img.put("id", backend.nextId());
                img.put("hash_id", hashId);
                img.put("kind", "img");
                img.put("path", "http://file.live.example/ppt/" + hashId + "/" + page + ".png");
                rows.add(img);
            }
        } else if (!"del".equals(in.getString("act"))) {
            return Backend.fail("操作不正确");
        }
        return Backend.ok(new JSONObject());
    }

    // ------------------------------------------------------------------ viewers and statistics

    /** type join or exit, by the calling staff member. */
    private Object userAction(BackendServer.Request request) {
        JSONObject in = input(request);
        JSONObject live = backend.find("lives", "hash_id", in.getString("hash_id"));
        String refusal = refusal(live, in);
        if (refusal != null) {
            return Backend.fail(refusal);
        }
        JSONObject staff = backend.find("staff", "operate_user_id", userOf(in));
        if (staff != null && !live.getString("user_id").equals(userOf(in))) {
            JSONObject action = new JSONObject(true);
            action.put("id", backend.nextId());
            action.put("hash_id", live.getString("hash_id"));
            action.put("staff_id", staff.getString("id"));
            action.put("type", in.getString("type"));
            action.put("time", String.valueOf(now()));
            backend.rows("live_actions").add(action);
        }
        return Backend.ok(null);
    }

    private Object statistics(BackendServer.Request request) {
        JSONObject in = input(request);
        JSONObject live = backend.find("lives", "hash_id", in.getString("hash_id"));
        String refusal = ownerRefusal(live, in);
        if (refusal != null) {
            return Backend.fail(refusal);
        }
        List<JSONObject> joins = actions(live.getString("hash_id"), "join");
        Set<String> viewers = new LinkedHashSet<>();
        for (JSONObject join : joins) {
            viewers.add(join.getString("staff_id"));
        }
        int ordinal = 0;
        for (Object o : backend.rows("lives")) {
            JSONObject other = (JSONObject) o;
            if (other.getString("user_id").equals(live.getString("user_id"))
                    && other.getLongValue("start_time") <= live.getLongValue("start_time")) {
                ordinal++;
            }
        }
        Map<String, Integer> comments = comments(live);
        int total = 0;
        String active = null;
        for (Map.Entry<String, Integer> e : comments.entrySet()) {
            total += e.getValue();
            if (active == null || e.getValue() > comments.get(active)) {
                active = e.getKey();
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("uniq_view", String.valueOf(viewers.size()));
        data.put("view_count", String.valueOf(joins.size()));
        data.put("user_live_count", String.valueOf(ordinal));
        data.put("comment_users", String.valueOf(comments.size()));
        data.put("comment_total", String.valueOf(total));
        if (active != null) {
            JSONObject staff = backend.find("staff", "tel", active);
            JSONObject user = new JSONObject(true);
            user.put("staff_id", staff == null ? "" : staff.getString("id"));
            user.put("comment_count", String.valueOf(comments.get(active)));
            user.put("name", staff == null ? active : staff.getString("name"));
            data.put("actively_users", user);
        }
        return Backend.ok(data);
    }

    /** The invited staff who joined (viewed), did not (unviewed) or read the notice (read). */
    private Object invitation(BackendServer.Request request) {
        JSONObject in = input(request);
        JSONObject live = backend.find("lives", "hash_id", in.getString("hash_id"));
        String refusal = refusal(live, in);
        if (refusal != null) {
            return Backend.fail(refusal);
        }
        String type = in.getString("type");
        Set<String> joined = new LinkedHashSet<>();
        for (JSONObject join : actions(live.getString("hash_id"), "join")) {
            joined.add(join.getString("staff_id"));
        }
        Set<String> read = readers(live);
        Map<String, Integer> comments = comments(live);
        JSONArray list = new JSONArray();
        for (JSONObject staff : invitedStaff(live)) {
            String id = staff.getString("id");
            boolean wanted = "read".equals(type) ? read.contains(id)
                    : "unviewed".equals(type) ? !joined.contains(id) : joined.contains(id);
            if (wanted) {
                JSONObject row = person(staff);
                JSONObject counts = new JSONObject();
                Integer n = comments.get(staff.getString("tel"));
                counts.put("comment_count", String.valueOf(n == null ? 0 : n));
                row.put("invitation", counts);
                list.add(row);
            }
        }
        return Backend.ok(list);
    }

    // ------------------------------------------------------------------ the notice

    private Object noticeComments(BackendServer.Request request) {
        JSONObject in = input(request);
        JSONObject live = backend.find("lives", "hash_id", in.getString("hash_id"));
        String refusal = refusal(live, in);
        if (refusal != null) {
            return Backend.fail(refusal);
        }
        List<JSONObject> comments = new ArrayList<>();
        for (Object o : backend.rows("live_notice_comments")) {
            JSONObject c = (JSONObject) o;
            if (live.getString("hash_id").equals(c.getString("hash_id"))) {
                comments.add(0, c);
            }
        }
        int limit = Math.max(1, in.getIntValue("limit"));
        int page = Math.max(1, in.getIntValue("page"));
        JSONArray rows = new JSONArray();
        for (long i = (long) (page - 1) * limit; i < comments.size() && i < (long) page * limit; i++) {
            JSONObject c = comments.get((int) i);
            JSONObject row = person(backend.find("staff", "id", c.getString("staff_id")));
            JSONObject comment = new JSONObject(true);
            comment.put("content", c.getString("content"));
            comment.put("created", c.getString("created"));
            row.put("comment", comment);
            rows.add(row);
        }
        return Backend.ok(paging(rows, page, (long) page * limit < comments.size()));
    }

    private Object addNoticeComment(BackendServer.Request request) {
        JSONObject in = input(request);
        JSONObject live = backend.find("lives", "hash_id", in.getString("hash_id"));
        String refusal = refusal(live, in);
        JSONObject staff = backend.find("staff", "operate_user_id", userOf(in));
        if (refusal == null && staff == null) {
            refusal = "不是本商户员工";
        }
        String text = in.getString("comment");
        if (refusal == null && (text == null || text.trim().isEmpty())) {
            refusal = "请输入评论内容";
        }
        if (refusal != null) {
            return Backend.fail(refusal);
        }
        JSONObject comment = new JSONObject(true);
        comment.put("id", backend.nextId());
        comment.put("hash_id", live.getString("hash_id"));
        comment.put("staff_id", staff.getString("id"));
        comment.put("content", text);
        comment.put("created", String.valueOf(now()));
        backend.rows("live_notice_comments").add(comment);
        return Backend.ok(null);
    }

    /** The invited caller has read the notice (once). */
    private Object noticeRead(BackendServer.Request request) {
        JSONObject in = input(request);
        JSONObject live = backend.find("lives", "hash_id", in.getString("hash_id"));
        String refusal = refusal(live, in);
        if (refusal != null) {
            return Backend.fail(refusal);
        }
        JSONObject staff = backend.find("staff", "operate_user_id", userOf(in));
        if (staff != null && invited(live, staff) && !readers(live).contains(staff.getString("id"))) {
            JSONObject read = new JSONObject(true);
            read.put("id", backend.nextId());
            read.put("hash_id", live.getString("hash_id"));
            read.put("staff_id", staff.getString("id"));
            backend.rows("live_notice_reads").add(read);
        }
        return Backend.ok(null);
    }

    // ------------------------------------------------------------------ the organisation tree

    // ------------------------------------------------------------------ helpers

    /** Form fields and query, with a JSON body's fields over them. */
    private static JSONObject input(BackendServer.Request request) {
        JSONObject in = new JSONObject(true);
        in.putAll(request.params);
        if (request.body != null && request.body.trim().startsWith("{")) {
            in.putAll(JSON.parseObject(request.body));
        }
        return in;
    }

    private String userOf(JSONObject in) {
        return backend.tokens.get(String.valueOf(in.getString("token")));
    }

    /** Why the caller may not see this session (not found, not logged in, neither anchor nor invited), or null. */
    private String refusal(JSONObject live, JSONObject in) {
        String userId = userOf(in);
        if (userId == null) {
            return "登录已过期，请重新登录";
        }
        if (live == null) {
            return "直播不存在";
        }
        if (!userId.equals(live.getString("user_id"))
                && !invited(live, backend.find("staff", "operate_user_id", userId))) {
            return "没有观看该直播的权限";
        }
        return null;
    }

    private String ownerRefusal(JSONObject live, JSONObject in) {
        String refusal = refusal(live, in);
        if (refusal == null && !live.getString("user_id").equals(userOf(in))) {
            refusal = "只有主播可以操作";
        }
        return refusal;
    }

    /** The checks the app makes before it sends a session, made again here. */
    private static String checkFields(JSONObject in) {
        String title = in.getString("title");
        if (title == null || title.trim().isEmpty()) {
            return "标题不能为空";
        }
        if (seconds(in.getString("start_time")) <= now()) {
            return "直播时间必须大于当前时间";
        }
        return null;
    }

    private boolean invited(JSONObject live, JSONObject staff) {
        if (staff == null) {
            return false;
        }
        JSONObject inv = live.getJSONObject("invitation");
        return contains(inv.getJSONArray("custom"), staff.getString("id"))
                || contains(inv.getJSONArray("department"), staff.getString("department_id"))
                || (contains(inv.getJSONArray("store"), staff.getString("master_id")));
    }

    private static boolean contains(JSONArray ids, String id) {
        return ids != null && id != null && (ids.contains(id) || ids.contains("0"));
    }

    /** Everyone the session invites, the anchor left out. */
    private List<JSONObject> invitedStaff(JSONObject live) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : backend.rows("staff")) {
            JSONObject staff = (JSONObject) o;
            if (invited(live, staff) && !live.getString("user_id").equals(staff.getString("operate_user_id"))) {
                list.add(staff);
            }
        }
        return list;
    }

    private List<JSONObject> actions(String hashId, String type) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : backend.rows("live_actions")) {
            JSONObject a = (JSONObject) o;
            if (hashId.equals(a.getString("hash_id")) && type.equals(a.getString("type"))) {
                list.add(a);
            }
        }
        return list;
    }

    private Set<String> readers(JSONObject live) {
        Set<String> set = new LinkedHashSet<>();
        for (Object o : backend.rows("live_notice_reads")) {
            JSONObject r = (JSONObject) o;
            if (live.getString("hash_id").equals(r.getString("hash_id"))) {
                set.add(r.getString("staff_id"));
            }
        }
        return set;
    }

    /** A staff member as the statistics and comments show them: name, and department or merchant. */
    private JSONObject person(JSONObject staff) {
        JSONObject row = new JSONObject(true);
        JSONObject name = new JSONObject();
        name.put("name", staff == null ? "" : staff.getString("name"));
        row.put("staff", name);
        JSONObject dep = staff == null ? null : backend.find("departments", "id", staff.getString("department_id"));
        JSONObject merchant = staff == null ? null : backend.find("merchants", "id", staff.getString("master_id"));
        JSONObject org = new JSONObject();
        org.put("name", dep != null ? dep.getString("name") : merchant != null ? merchant.getString("name") : "");
        row.put("organization", org);
        return row;
    }

    private static JSONObject paging(JSONArray rows, int page, boolean nextPage) {
        JSONObject paging = new JSONObject(true);
        paging.put("page", page);
        paging.put("nextPage", nextPage);
        JSONObject data = new JSONObject(true);
        data.put("data", rows);
        data.put("paging", paging);
        return data;
    }

    /** The session's chat room on the IM cloud, opened (owned by the anchor) if it is not there yet. */
    private static String chatRoom(JSONObject live) {
        String groupId = live.getString("group_id");
        if (groupId == null || !IMCloud.isGroupMember(groupId, live.getString("mobile"))) {
            groupId = IMCloud.createGroup(live.getString("mobile"), "ChatRoom", live.getString("title"), null);
            live.put("group_id", groupId);
        }
        return groupId;
    }

    /** The live room's comments (the chat's text messages) per sender phone, the anchor's left out. */
    private static Map<String, Integer> comments(JSONObject live) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        String groupId = live.getString("group_id");
        if (groupId == null) {
            return counts;
        }
        for (TIMMessage msg : IMCloud.getMessages(live.getString("mobile"), TIMConversationType.Group, groupId)) {
            String sender = msg.getSender();
            if (sender == null || sender.equals(live.getString("mobile"))) {
                continue;
            }
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                if (elem instanceof TIMCustomElem) {
                    JSONObject shown = JSON.parseObject(new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8));
                    if ("CustomTextMsg".equals(shown.getString("action"))) {
                        counts.put(sender, counts.containsKey(sender) ? counts.get(sender) + 1 : 1);
                    }
                }
            }
        }
        return counts;
    }

    /** The notice of a new session, from the anchor to each invited staff member's IM account. */
    private void sendNotice(JSONObject live) {
        JSONObject par = new JSONObject(true);
        par.put("hash_id", live.getString("hash_id"));
        par.put("cover", live.getString("cover"));
        JSONObject body = new JSONObject(true);
        body.put("title", live.getString("title"));
        body.put("desc", "开播时间：" + format(live.getLongValue("start_time")));
        body.put("par", par);
        JSONObject content = new JSONObject(true);
        content.put("action", "live.notice");
        content.put("push_no", live.getString("id"));
        content.put("created", now());
        content.put("body", body);
        JSONObject wrapper = new JSONObject();
        wrapper.put("content", content.toJSONString());
        byte[] data = wrapper.toJSONString().getBytes(StandardCharsets.UTF_8);
        for (JSONObject staff : invitedStaff(live)) {
            IMCloud.registerUser(staff.getString("tel"), staff.getString("name"), "");
            IMCloud.sendCustom(live.getString("mobile"), TIMConversationType.C2C, staff.getString("tel"), data,
                    "[直播通知]" + live.getString("title"));
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The app's time text (yyyy-MM-dd HH:mm:ss) or seconds, as seconds; 0 when it is neither. */
    private static long seconds(String time) {
        if (time == null) {
            return 0;
        }
        if (time.matches("\\d+")) {
            return Long.parseLong(time);
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String format(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new java.util.Date(seconds * 1000));
    }
}
