/*
 * Holds one result as raw text and derives the success flag, message and task_id from it whenever
 * the text is set through setResult or the one-argument constructor. The JSON accessors parse the
 * raw text again on every call, so they see a changed public result field, but success, msg and
 * task_id are not refreshed by such a change. The HTTP code, cache event and bundle entries can be
 * set only from this package.
 */
package net.duohuo.dhroid.net;

import com.alibaba.fastjson.JSON;

import net.duohuo.dhroid.Const;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 一次请求（或一条长连接消息）的结果。result 为原始文本；是 JSON 时从中读出
 * result（是否成功）、msg（提示）和 task_id。可放进 Intent 传递。
 */
public class Response implements Serializable {

    /** 原始返回文本 */
    public String result;

    /** 是否成功，取自返回 JSON 的 result 字段 */
    public boolean success;

    /** 提示信息，取自返回 JSON 的 msg 字段 */
    public String msg;

    /** 是否取自缓存 */
    public boolean isCache;

    private String taskId;

    private int httpCode;

    private String cache_event;

    private final Map<String, Object> bundle = new HashMap<String, Object>();

    public Response() {
    }

    public Response(String result) {
        setResult(result);
    }

    public String getResult() {
        return result;
    }

    /**
     * 设定原始文本，并重新读出 success、msg 和 task_id
     */
    public void setResult(String result) {
        this.result = result;
        // jSON returns only a JSON object, so unparseable text and array text both take the else
        // branch.
        JSONObject json = jSON();
        if (json != null) {
            // optBoolean also accepts the strings "true" and "false". Any other value, or a
            // missing key, counts as failure.
            success = json.optBoolean("result", false);
            msg = optString(json, Const.response_msg);
            taskId = optString(json, "task_id");
        } else {
            // msg is not touched here, so text that is not a JSON object keeps whatever message
            // was set before.
            success = false;
            taskId = null;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 返回 JSON 中的 task_id，没有时为 null
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * HTTP 状态码，非 HTTP 得到的结果为 0
     */
    public int getHttpCode() {
        return httpCode;
    }

    void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public String getCache_event() {
        return cache_event;
    }

    void setCache_event(String cache_event) {
        this.cache_event = cache_event;
    }

    /**
     * 附带的对象，请求出错时 "e" 为异常
     */
    public Object getBundle(String key) {
        return bundle.get(key);
    }

    void addBundle(String key, Object value) {
        bundle.put(key, value);
    }

    /**
     * 整个结果的 JSON 对象，结果不是 JSON 对象时为 null
     */
    public JSONObject jSON() {
        if (result == null) {
            return null;
        }
        try {
            // The text is parsed anew on each call. A caller that reads several fields should keep
            // the returned object.
            return new JSONObject(result);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 结果中 data 字段的 JSON 对象，没有时为 null
     */
    public JSONObject jSONFromData() {
        JSONObject json = jSON();
        return json == null ? null : json.optJSONObject(Const.response_data);
    }

    /**
     * 结果中 data 字段的 JSON 数组，没有时为 null
     */
    public JSONArray jSONArrayFromData() {
        JSONObject json = jSON();
        return json == null ? null : json.optJSONArray(Const.response_data);
    }

    /**
     * 把整个结果解析为 clazz 对象
     */
    public <T> T model(Class<T> clazz) {
        return JSON.parseObject(result, clazz);
    }

    private static String optString(JSONObject json, String key) {
        // The guard is needed because org.json's optString turns a JSON null into the text "null".
        // Non-string values come back as their text, so a task_id of 42 gives "42".
        if (!json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }
}
