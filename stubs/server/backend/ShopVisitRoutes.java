/*
 * Stand-in back end, shop visits (patrol reports) of a chain: report templates (the head office
 * admin creates, edits and deletes them), file uploads (photos, videos, icons, licences), reports a
 * store sends to chosen users, reading them, rating and comments with one reply each, and the
 * statistics of who sent which template in a period.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

class ShopVisitRoutes {

    private final Backend backend;

    ShopVisitRoutes(Backend backend) {
        this.backend = backend;
    }

    void register(BackendServer server) {
        String base = "/rest/ApiCMerchantPatrol/";
        server.route(base + "tplName", this::tplName);
        server.route(base + "tplInfo", this::tplInfo);
        server.route(base + "tplAdd", this::tplAdd);
        server.route(base + "tplEdit", this::tplEdit);
        server.route(base + "tplDel", this::tplDel);
        server.route(base + "getUserList", this::userList);
        server.route(base + "uploadFile", this::uploadFile);
        server.route(base + "sendReport", this::sendReport);
        server.route(base + "ReportList", this::reportList);
        server.route(base + "readReport", this::readReport);
        server.route(base + "getReportInfo", this::reportInfo);
        server.route(base + "comment", this::comment);
        server.route(base + "totalRecord", this::totalRecord);
    }

    /** The caller: its staff row (with its merchant and chain), from the token in the JSON body. */
    private static class Caller {
        JSONObject body;
        String userId;
        JSONObject staff;
        JSONObject merchant;

        String chain() {
            return merchant.getString("root_id");
        }

        /** Head office admin: admin_merchant of the chain's head office itself. */
        boolean headAdmin() {
            return "admin_merchant".equals(staff.getString("group_alias")) && merchant.getString("id").equals(chain());
        }
    }

    private Caller caller(String token, JSONObject body) {
        String userId = token == null ? null : backend.tokens.get(token);
        JSONObject staff = userId == null ? null : backend.find("staff", "operate_user_id", userId);
        if (staff == null) {
            return null;
        }
        Caller c = new Caller();
        c.body = body;
        c.userId = userId;
        c.staff = staff;
        c.merchant = backend.find("merchants", "id", staff.getString("master_id"));
        return c;
    }

    private Caller caller(BackendServer.Request request) {
        JSONObject body = request.body == null || request.body.isEmpty() ? new JSONObject() : JSON.parseObject(request.body);
        return caller(body.getString("token"), body);
    }

    private static Object expired() {
        return Backend.fail("登录已过期，请重新登录");
    }

    private JSONObject staffOfUser(String userId) {
        return backend.find("staff", "operate_user_id", userId);
    }

    /** Whether the user is staff of a store of the chain (or of its head office). */
    private boolean inChain(String userId, String chain) {
        JSONObject staff = staffOfUser(userId);
        JSONObject merchant = staff == null ? null : backend.find("merchants", "id", staff.getString("master_id"));
        return merchant != null && chain.equals(merchant.getString("root_id"));
    }

    private JSONObject template(Caller c, String id) {
        JSONObject tpl = backend.find("patrol_templates", "id", id);
        return tpl != null && c.chain().equals(tpl.getString("chain_id")) ? tpl : null;
    }

    // ------------------------------------------------------------------ templates

    private Object tplName(BackendServer.Request request) {
        Caller c = caller(request);
        if (c == null) {
            return expired();
        }
        JSONArray data = new JSONArray();
        for (Object o : backend.rows("patrol_templates")) {
            JSONObject tpl = (JSONObject) o;
            if (c.chain().equals(tpl.getString("chain_id"))) {
                JSONObject item = new JSONObject(true);
                item.put("id", tpl.getString("id"));
                item.put("tpl_name", tpl.getString("tpl_name"));
                item.put("tpl_icon_tag", tpl.getString("tpl_icon_tag"));
                data.add(item);
            }
        }
        return Backend.ok(data);
    }

    private Object tplInfo(BackendServer.Request request) {
        Caller c = caller(request);
        if (c == null) {
            return expired();
        }
        JSONObject tpl = template(c, c.body.getString("tpl_id"));
        if (tpl == null) {
            return Backend.fail("模板不存在");
        }
        JSONObject data = new JSONObject(true);
        for (String f : new String[]{"id", "tpl_name", "tpl_icon_tag", "tpl_commit_time", "tpl_commit_end_time",
                "remind_time", "is_open_remind", "remind_content", "tpl_step"}) {
            data.put(f, tpl.get(f));
        }
        JSONArray users = new JSONArray();
        for (Object id : tpl.getJSONArray("remind_user")) {
            JSONObject staff = staffOfUser(String.valueOf(id));
            if (staff != null) {
                JSONObject user = new JSONObject(true);
                user.put("user_id", String.valueOf(id));
                user.put("name", staff.getString("name"));
                users.add(user);
            }
        }
        data.put("remind_user", users);
        return Backend.ok(data);
    }

    /**
     * Checks a template sent by tplAdd/tplEdit and copies it into the row; null when it is fine,
     * else the refusal.
     */
    private Object fillTemplate(Caller c, JSONObject tpl) {
        JSONObject b = c.body;
        if (!c.headAdmin()) {
            return Backend.fail("只有总部管理员可以设置模板");
        }
        String name = b.getString("tpl_name");
        JSONArray steps = b.getJSONArray("tpl_step");
        if (name == null || name.trim().isEmpty() || b.getString("tpl_icon_tag") == null) {
            return Backend.fail("请填写模板名称和图标");
        }
        if (steps == null || steps.isEmpty()) {
            return Backend.fail("请添加模板字段");
        }
        int start = b.getIntValue("tpl_commit_time");
        int end = b.getIntValue("tpl_commit_end_time");
        if (start < 0 || end < 0 || start > 23 || end > 23 || (end != 0 && end <= start)) {
            return Backend.fail("开始时间必须小于结束时间");
        }
        JSONArray stepRows = new JSONArray();
        for (int i = 0; i < steps.size(); i++) {
            JSONObject s = steps.getJSONObject(i);
            String type = s.getString("resource_type");
            if (s.getString("step_name") == null || s.getString("step_name").isEmpty()
                    || !("img".equals(type) || "video".equals(type) || "text".equals(type))) {
                return Backend.fail("模板字段不完整");
            }
            JSONObject row = new JSONObject(true);
            row.put("id", s.getString("id") == null || s.getString("id").isEmpty() ? backend.nextId() : s.getString("id"));
            row.put("step_name", s.getString("step_name"));
            row.put("step_content", s.getString("step_content"));
            row.put("resource_type", type);
            row.put("resource_url", s.getString("resource_url"));
            stepRows.add(row);
        }
        // 没有给提醒人时保留原来的
        JSONArray remind = tpl.getJSONArray("remind_user") == null ? new JSONArray() : tpl.getJSONArray("remind_user");
        JSONArray users = b.getJSONArray("remind_user");
        if (users != null) {
            remind = new JSONArray();
        }
        for (int i = 0; users != null && i < users.size(); i++) {
            String id = users.getString(i);
            if (!inChain(id, c.chain())) {
                return Backend.fail("提醒人不存在");
            }
            remind.add(id);
        }
        tpl.put("tpl_name", name.trim());
        tpl.put("tpl_icon_tag", b.getString("tpl_icon_tag"));
        tpl.put("tpl_commit_time", start);
        tpl.put("tpl_commit_end_time", end);
        tpl.put("remind_time", b.getIntValue("remind_time"));
        tpl.put("is_open_remind", "1".equals(b.getString("is_open_remind")) ? "1" : "0");
        tpl.put("remind_content", b.getString("remind_content"));
        tpl.put("tpl_step", stepRows);
        tpl.put("remind_user", remind);
        return null;
    }

    private Object tplAdd(BackendServer.Request request) {
        Caller c = caller(request);
        if (c == null) {
            return expired();
        }
        JSONObject tpl = new JSONObject(true);
        tpl.put("id", backend.nextId());
        tpl.put("chain_id", c.chain());
        Object refused = fillTemplate(c, tpl);
        if (refused != null) {
            return refused;
        }
        backend.rows("patrol_templates").add(tpl);
        return Backend.ok(null);
    }

    private Object tplEdit(BackendServer.Request request) {
        Caller c = caller(request);
        if (c == null) {
            return expired();
        }
        JSONObject tpl = template(c, c.body.getString("tpl_id"));
        if (tpl == null) {
            return Backend.fail("模板不存在");
        }
        JSONObject copy = tpl.clone();
        Object refused = fillTemplate(c, copy);
        if (refused != null) {
            return refused;
        }
        tpl.putAll(copy);
        return Backend.ok(null);
    }

    private Object tplDel(BackendServer.Request request) {
        Caller c = caller(request);
        if (c == null) {
            return expired();
        }
        JSONObject tpl = template(c, c.body.getString("tpl_id"));
        if (tpl == null) {
            return Backend.fail("模板不存在");
        }
        if (!c.headAdmin()) {
            return Backend.fail("只有总部管理员可以设置模板");
        }
        backend.rows("patrol_templates").remove(tpl);
        return Backend.ok(null);
    }

    /** Everyone of the chain (head office and stores) but the caller: receivers and remind users. */
    private Object userList(BackendServer.Request request) {
        Caller c = caller(request);
        if (c == null) {
            return expired();
        }
        JSONArray users = new JSONArray();
        for (Object o : backend.rows("staff")) {
            JSONObject staff = (JSONObject) o;
            String id = staff.getString("operate_user_id");
            if (!id.equals(c.userId) && inChain(id, c.chain())) {
                JSONObject user = new JSONObject(true);
                user.put("id", id);
                user.put("name", staff.getString("name"));
                users.add(user);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("user_list", users);
        return Backend.ok(data);
    }

    // ------------------------------------------------------------------ files

    /** A multipart/form-data body: its fields, and the file part's name and size under "file". */
    static Map<String, String> multipart(String body) {
        Map<String, String> fields = new HashMap<>();
        int eol = body.indexOf("\r\n");
        if (eol < 0) {
            return fields;
        }
        String boundary = body.substring(0, eol);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (file.find()) {
                fields.put(name.group(1), file.group(1));
                fields.put(name.group(1) + ".size", String.valueOf(content.length()));
                // the first file part, whatever its field is called
                fields.putIfAbsent(".file", file.group(1));
                fields.putIfAbsent(".file.size", String.valueOf(content.length()));
            } else {
                fields.put(name.group(1), content);
            }
        }
        return fields;
    }

    /** type "1" a picture, "2" a video, "3" courseware; answers the address the file is kept at. */
    private Object uploadFile(BackendServer.Request request) {
        Map<String, String> form = multipart(request.body == null ? "" : request.body);
        String token = form.get("token");
        String userId = token == null ? null : backend.tokens.get(token);
        if (userId == null) {
            return expired();
        }
        String name = form.get(".file");
        if (name == null || "0".equals(form.get(".file.size"))) {
            return Backend.fail("文件为空");
        }
        String type = form.get("type");
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            return Backend.fail("文件类型不正确");
        }
        JSONObject file = new JSONObject(true);
        file.put("id", backend.nextId());
        file.put("user_id", userId);
        file.put("type", type);
        file.put("name", name);
        file.put("src", "https://api.merchant-service.example/upload/" + file.getString("id") + "/" + name);
        if ("3".equals(type)) {
            // courseware: a .pptx is shown page by page, one picture per slide
            java.util.Set<String> slides = new java.util.HashSet<>();
            java.util.regex.Matcher slide = java.util.regex.Pattern.compile("ppt/slides/slide\\d+\\.xml").matcher(request.body);
            while (slide.find()) {
                slides.add(slide.group());
            }
            file.put("slides", name.toLowerCase(java.util.Locale.ROOT).endsWith(".pptx") ? slides.size() : 0);
        }
        backend.rows("uploads").add(file);
        JSONObject data = new JSONObject(true);
        data.put("src", file.getString("src"));
        return Backend.ok(data);
    }

    // ------------------------------------------------------------------ reports

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * A store's report: every step of the template filled by its kind (text, or at least one
     * uploaded file), sent to users of the chain, within the template's hours of the day.
     */
    private Object sendReport(BackendServer.Request request) {
        Caller c = caller(request);
        if (c == null) {
            return expired();
        }
        JSONObject content = c.body.getJSONObject("content");
        JSONObject tpl = content == null ? null : template(c, content.getString("tpl_id"));
        if (tpl == null) {
            return Backend.fail("模板不存在");
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int start = tpl.getIntValue("tpl_commit_time");
        int end = tpl.getIntValue("tpl_commit_end_time") == 0 ? 24 : tpl.getIntValue("tpl_commit_end_time");
        if (hour < start || hour >= end) {
            return Backend.fail("请在每天" + start + "点到" + end + "点之间提交报告");
        }
        JSONArray sent = content.getJSONArray("tpl_step");
        JSONArray steps = new JSONArray();
        for (Object o : tpl.getJSONArray("tpl_step")) {
            JSONObject step = (JSONObject) o;
            JSONObject filled = null;
            for (int i = 0; sent != null && i < sent.size(); i++) {
                if (step.getString("id").equals(sent.getJSONObject(i).getString("step_id"))) {
                    filled = sent.getJSONObject(i);
                }
            }
            JSONArray urls = filled == null || filled.getJSONArray("recource_url") == null ? new JSONArray() : filled.getJSONArray("recource_url");
            for (Object url : urls) {
                if (backend.find("uploads", "src", String.valueOf(url)) == null) {
                    return Backend.fail("文件未上传：" + url);
                }
            }
            if ("text".equals(step.getString("resource_type")) ? filled == null || blank(filled.getString("text")) : urls.isEmpty()) {
                return Backend.fail("请完成" + step.getString("step_name"));
            }
            JSONObject row = new JSONObject(true);
            row.put("step_id", step.getString("id"));
            row.put("step_name", step.getString("step_name"));
            row.put("step_content", step.getString("step_content"));
            row.put("text", filled.getString("text"));
            row.put("recource_url", urls);
            steps.add(row);
        }
        JSONArray accept = new JSONArray();
        for (String id : String.valueOf(c.body.getString("accept_user")).split("\\|")) {
            if (!id.isEmpty() && !"null".equals(id)) {
                if (!inChain(id, c.chain())) {
                    return Backend.fail("接收人不存在");
                }
                accept.add(id);
            }
        }
        if (accept.isEmpty()) {
            // 模板没有提醒人时报告交给总部的管理员
            for (Object o : backend.rows("staff")) {
                JSONObject staff = (JSONObject) o;
                if (c.chain().equals(staff.getString("master_id")) && "admin_merchant".equals(staff.getString("group_alias"))) {
                    accept.add(staff.getString("operate_user_id"));
                }
            }
        }
        JSONObject report = new JSONObject(true);
        report.put("id", backend.nextId());
        report.put("master_id", c.merchant.getString("id"));
        report.put("chain_id", c.chain());
        report.put("from_user", c.userId);
        report.put("tpl_id", tpl.getString("id"));
        report.put("commit_time", System.currentTimeMillis() / 1000);
        for (String f : new String[]{"latitude", "longitude", "remark", "detail_address"}) {
            report.put(f, c.body.getString(f));
        }
        report.put("accept_user", accept);
        report.put("read_by", new JSONArray());
        JSONObject reportContent = new JSONObject(true);
        reportContent.put("tpl_step", steps);
        report.put("content", reportContent);
        backend.rows("patrol_reports").add(report);
        return Backend.ok(null);
    }

    private String nameOf(String userId) {
        JSONObject staff = staffOfUser(userId);
        return staff == null ? "" : staff.getString("name");
    }

    private static String avatar(String name) {
        return name == null || name.isEmpty() ? "" : name.substring(0, 1);
    }

    /** type "2": reports sent to the caller; "1": the caller's own; newest first, page by page. */
    private Object reportList(BackendServer.Request request) {
        Caller c = caller(request);
        if (c == null) {
            return expired();
        }
        boolean received = "2".equals(c.body.getString("type"));
        JSONArray all = new JSONArray();
        JSONArray rows = backend.rows("patrol_reports");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject report = rows.getJSONObject(i);
            if (received ? report.getJSONArray("accept_user").contains(c.userId) : c.userId.equals(report.getString("from_user"))) {
                all.add(report);
            }
        }
        int page = Math.max(1, c.body.getIntValue("page"));
        int limit = Math.max(1, c.body.getIntValue("limit"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * limit; i < all.size() && i < page * limit; i++) {
            JSONObject report = all.getJSONObject(i);
            JSONObject item = new JSONObject(true);
            String from = nameOf(report.getString("from_user"));
            item.put("id", report.getString("id"));
            item.put("fromName", from);
            item.put("pingying", avatar(from));
            item.put("merchantName", backend.find("merchants", "id", report.getString("master_id")).getString("name"));
            JSONObject tpl = backend.find("patrol_templates", "id", report.getString("tpl_id"));
            item.put("tpl_name", tpl == null ? "" : tpl.getString("tpl_name"));
            item.put("commit_time", report.getLongValue("commit_time"));
            item.put("detail_address", report.getString("detail_address"));
            item.put("is_read", !received || report.getJSONArray("read_by").contains(c.userId) ? -1 : 0);
            item.put("content", report.getJSONObject("content"));
            list.add(item);
        }
        JSONObject paging = new JSONObject(true);
        paging.put("page", page);
        paging.put("pageCount", (all.size() + limit - 1) / limit);
        paging.put("count", all.size());
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        data.put("paging", paging);
        return Backend.ok(data);
    }

    /** A report the caller sent or received, else null. */
    private JSONObject visible(Caller c, String recordId) {
        JSONObject report = backend.find("patrol_reports", "id", recordId);
        if (report == null) {
            return null;
        }
        boolean mine = c.userId.equals(report.getString("from_user")) || report.getJSONArray("accept_user").contains(c.userId);
        return mine || c.headAdmin() && c.chain().equals(report.getString("chain_id")) ? report : null;
    }

    private Object readReport(BackendServer.Request request) {
        Caller c = caller(request);
        if (c == null) {
            return expired();
        }
        JSONObject report = visible(c, c.body.getString("record_id"));
        if (report == null) {
            return Backend.fail("报告不存在");
        }
        if (!report.getJSONArray("read_by").contains(c.userId)) {
            report.getJSONArray("read_by").add(c.userId);
        }
        return Backend.ok(null);
    }

    private Object reportInfo(BackendServer.Request request) {
        Caller c = caller(request);
        if (c == null) {
            return expired();
        }
        JSONObject report = visible(c, c.body.getString("record_id"));
        if (report == null) {
            return Backend.fail("报告不存在");
        }
        JSONObject data = new JSONObject(true);
        String from = nameOf(report.getString("from_user"));
        String masterId = report.getString("master_id");
        data.put("fromName", from);
        data.put("pinying", avatar(from));
        data.put("merchantName", backend.find("merchants", "id", masterId).getString("name"));
        data.put("remark", report.getString("remark"));
        data.put("commit_time", report.getLongValue("commit_time"));
        data.put("detail_address", report.getString("detail_address"));
        // 营业情况：报告门店的订单
        int orders = 0;
        int persons = 0;
        BigDecimal total = BigDecimal.ZERO;
        for (Object o : backend.rows("orders")) {
            JSONObject order = (JSONObject) o;
            if (masterId.equals(order.getString("master_id"))) {
                orders++;
                persons += order.getIntValue("persons");
                total = total.add(order.getBigDecimal("total_price") == null ? BigDecimal.ZERO : order.getBigDecimal("total_price"));
            }
        }
        JSONObject yingye = new JSONObject(true);
        yingye.put("total_price_sum", total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        yingye.put("persons_num", String.valueOf(persons));
        yingye.put("order_num", String.valueOf(orders));
        data.put("yingye", yingye);
        data.put("content", report.getJSONObject("content"));
        JSONArray comments = new JSONArray();
        double sum = 0;
        int rated = 0;
        for (Object o : backend.rows("patrol_comments")) {
            JSONObject comment = (JSONObject) o;
            if (!report.getString("id").equals(comment.getString("record_id")) || comment.getString("parent_id") != null) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("id", comment.getString("id"));
            item.put("record_id", comment.getString("record_id"));
            item.put("name", nameOf(comment.getString("user_id")));
            item.put("score", comment.getDoubleValue("score"));
            item.put("created", comment.getLongValue("created"));
            item.put("comment_content", comment.getString("comment_content"));
            JSONArray children = new JSONArray();
            for (Object r : backend.rows("patrol_comments")) {
                JSONObject reply = (JSONObject) r;
                if (comment.getString("id").equals(reply.getString("parent_id"))) {
                    JSONObject child = new JSONObject(true);
                    child.put("comment_content", reply.getString("comment_content"));
                    children.add(child);
                }
            }
            item.put("children", children);
            comments.add(item);
            sum += comment.getDoubleValue("score");
            rated++;
        }
        data.put("avgScore", rated == 0 ? 0 : sum / rated);
        data.put("comment", comments);
        return Backend.ok(data);
    }

    /**
     * With no comment_id the head office admin rates the report (score 1-100) and comments; with
     * one, the report's sender replies once to that comment.
     */
    private Object comment(BackendServer.Request request) {
        Caller c = caller(request);
        if (c == null) {
            return expired();
        }
        JSONObject report = visible(c, c.body.getString("record_id"));
        if (report == null) {
            return Backend.fail("报告不存在");
        }
        String parent = c.body.getString("comment_id");
        JSONObject row = new JSONObject(true);
        if (blank(parent)) {
            if (!c.headAdmin()) {
                return Backend.fail("只有总部管理员可以点评");
            }
            double score = c.body.getDoubleValue("score");
            if (score <= 0 || score > 100) {
                return Backend.fail("请给报告评分");
            }
            row.put("score", score);
        } else {
            JSONObject comment = backend.find("patrol_comments", "id", parent);
            if (comment == null || !report.getString("id").equals(comment.getString("record_id"))) {
                return Backend.fail("评论不存在");
            }
            if (!c.userId.equals(report.getString("from_user"))) {
                return Backend.fail("只有报告人可以回复");
            }
            if (backend.find("patrol_comments", "parent_id", parent) != null) {
                return Backend.fail("已回复过该评论");
            }
            if (blank(c.body.getString("comment_content"))) {
                return Backend.fail("请输入回复内容");
            }
            row.put("parent_id", parent);
        }
        row.put("id", backend.nextId());
        row.put("record_id", report.getString("id"));
        row.put("user_id", c.userId);
        row.put("comment_content", c.body.getString("comment_content"));
        row.put("created", System.currentTimeMillis() / 1000);
        backend.rows("patrol_comments").add(row);
        JSONObject answer = Backend.ok(null);
        answer.put("msg", blank(parent) ? "点评成功" : "回复成功");
        return answer;
    }

    /**
     * Every store staff member of the caller's chain, with each template: sent in the period
     * (start_time..end_time, seconds) or not, and the average score of those reports.
     */
    private Object totalRecord(BackendServer.Request request) {
        Caller c = caller(request);
        if (c == null) {
            return expired();
        }
        long from = c.body.getLongValue("start_time");
        long to = c.body.getLongValue("end_time");
        JSONArray people = new JSONArray();
        for (Object o : backend.rows("staff")) {
            JSONObject staff = (JSONObject) o;
            JSONObject merchant = backend.find("merchants", "id", staff.getString("master_id"));
            if (merchant == null || !c.chain().equals(merchant.getString("root_id")) || merchant.getString("id").equals(c.chain())) {
                continue;
            }
            JSONArray steps = new JSONArray();
            for (Object t : backend.rows("patrol_templates")) {
                JSONObject tpl = (JSONObject) t;
                if (!c.chain().equals(tpl.getString("chain_id"))) {
                    continue;
                }
                boolean sent = false;
                double sum = 0;
                int rated = 0;
                for (Object r : backend.rows("patrol_reports")) {
                    JSONObject report = (JSONObject) r;
                    long time = report.getLongValue("commit_time");
                    if (staff.getString("operate_user_id").equals(report.getString("from_user"))
                            && tpl.getString("id").equals(report.getString("tpl_id")) && time >= from && time <= to) {
                        sent = true;
                        for (Object m : backend.rows("patrol_comments")) {
                            JSONObject comment = (JSONObject) m;
                            if (report.getString("id").equals(comment.getString("record_id")) && comment.getString("parent_id") == null) {
                                sum += comment.getDoubleValue("score");
                                rated++;
                            }
                        }
                    }
                }
                JSONObject step = new JSONObject(true);
                step.put("tpl_name", tpl.getString("tpl_name"));
                step.put("score", rated == 0 ? 0 : sum / rated);
                step.put("is_send", sent);
                steps.add(step);
            }
            JSONObject person = new JSONObject(true);
            person.put("pinyin", avatar(staff.getString("name")));
            person.put("merchantName", merchant.getString("name"));
            person.put("name", staff.getString("name"));
            person.put("step", steps);
            people.add(person);
        }
        int page = Math.max(1, c.body.getIntValue("page"));
        int limit = Math.max(1, c.body.getIntValue("limit"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * limit; i < people.size() && i < page * limit; i++) {
            list.add(people.get(i));
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return Backend.ok(data);
    }
}
