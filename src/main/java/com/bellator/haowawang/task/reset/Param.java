/*
 * Collects what ConvertBeanTask needs for one request: URL, body encoding, parameter map, Gson
 * target type, event name and an optional tag. Each setter and addUrlParam returns this, so a
 * request is built as one chained call. Left untouched, a Param is a form request with String
 * conversion, an empty event name and no tag.
 */
package com.bellator.haowawang.task.reset;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.data.BooleanConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Param {

    /**
     * Built from a private enum, so no outside code can make an equal value; ConvertBeanTask reads
     * it as no tag.
     */
    public static Object TAG_SPACE = TAG.SPACE;

    public Type convertType = String.class;
    public String eventName = "";
    public String url = "";
    public Object tag = TAG_SPACE;
    public Map<String, Object> urlParams = new HashMap<>();
    public RequestType requestType = RequestType.FORM;

    public static enum RequestType {
        JSON, FORM
    }

    private enum TAG {
        SPACE
    }

    public Param() {

    }

    public static Param newInstance() {
        return new Param();
    }

    /**
     * 默认拿到token
     * @return
     */
    public static Param newTokenInstance() {
        Param param = new Param();
        // The token is read when the Param is built, so a later login does not update a Param made
        // earlier.
        param.addUrlParam("token", BooleanConfig.getLoginToken(OrderApplication.getContext()));
        return param;
    }

    public Param setConvertType(Type convertType) {
        this.convertType = convertType;
        return this;
    }

    public Param setRequestType(RequestType requestType) {
        this.requestType = requestType;
        return this;
    }

    public Param setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public Param setUrl(String url) {
        this.url = url;
        return this;
    }

    public Param setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Param addUrlParam(String key, String value) {
        // A null value is stored as an empty string, so the key is still sent.
        urlParams.put(key, (null == value) ? "" : value);
        return this;
    }
    public Param addUrlParam(String key, int value) {
        urlParams.put(key, value);
        return this;
    }


    public Param addUrlParam(String key, long value) {
        urlParams.put(key, value);
        return this;
    }

    public Param addUrlParam(String key, Object object) {
        urlParams.put(key, (null == object) ? "" : object);
        return this;
    }

    public Param addUrlParam(String key, String subKey, String subValue) {
        // Nests subKey inside a map under key; key must be absent or already hold such a map, or
        // the cast fails.
        Map<String, Object> subParams = (Map<String, Object>) urlParams.get(key);
        if (subParams == null) {
            subParams = new HashMap();
        }
        subParams.put(subKey, null == subValue ? "" : subValue);
        urlParams.put(key, subParams);
        return this;
    }

    /**
     * 把对象转成Map
     * @param obj
     * @return
     */
    public Param convertParam(Object obj) {
        Map<String, Object> tempParam;
        Gson gson;
        String mapJson;
        try {
            if (obj != null) {
                gson = new Gson();
                mapJson = gson.toJson(obj);
                // The JSON round trip turns the object into plain maps, lists, strings, booleans
                // and doubles, so an int field 5 arrives as 5.0 and null fields are left out. Keys
                // already in urlParams are overwritten, and a failure leaves urlParams as it was.
                tempParam = gson.fromJson(mapJson, new TypeToken<Map<String, Object>>() {}.getType());
                urlParams.putAll(tempParam);

            }
        } catch (Exception e) {
        	
        }
        return this;
    }
}
