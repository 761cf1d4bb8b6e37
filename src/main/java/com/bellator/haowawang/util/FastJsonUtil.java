/*
 * Converts between Java objects and JSON text with fastjson. The static helpers turn objects into
 * strings, and turn strings, streams or arrays back into typed objects. The instance methods
 * stream one JSON array or object through a file with JSONWriter and JSONReader, so entries are
 * written or read one at a time. jsonWipeEsc instead round-trips text through org.json to give a
 * compact object string, and all logging goes through the shared tag.
 */
package com.bellator.haowawang.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONReader;
import com.alibaba.fastjson.JSONWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FastJsonUtil {

    private static String tag = "FastJsonUtil";

    public static String toJsonString(Object obj) {
        // A null object gives an empty string. With circular reference detection off, an object
        // that appears twice is written out in full each time instead of as a fastjson $ref
        // pointer.
        return obj != null ? JSON.toJSONString(obj, SerializerFeature.DisableCircularReferenceDetect)
                : "";
    }

    public static String toJsonObject(Object obj) {
        // Builds fastjson's tree form (a JSONObject, JSONArray or plain value) first and then
        // prints that, and a null object gives an empty string.
        return obj != null ? JSON.toJSON(obj).toString() : "";
    }


    public static <T> T model(String result, Class<T> cls) {
        // Parse errors are not caught here and reach the caller.
        return JSON.parseObject(result, cls);
    }

    /**
     * Like model, but returns null instead of throwing when the text is empty or not JSON of that
     * shape.
     */
    public static <T> T modelOrNull(String result, Class<T> cls) {
        try {
            return JSON.parseObject(result, cls);
        } catch (Exception e) {
            LogUtil.d(tag, "parse failed:" + e.getMessage());
            return null;
        }
    }

    public static <T> T modelInputStream(InputStream in, Class<T> cls) {
        T t = null;
        try {
            // An IOException while reading the stream is printed and null is returned, while other
            // parse errors are not caught.
            t = JSON.parseObject(in, cls);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> List<T> list(String jsonData, Class<T> cls) {
        // Expects the text to be a JSON array and binds each element to cls.
        return JSON.parseArray(jsonData, cls);
    }

    /**
     * 大数据量序列化
     * @param cls
     * @param path
     * @param <T>
     * @throws Exception
     */
    public <T> void bigJsonArraySerialize(Class<T> cls, String path) throws Exception {
        // Writes one array of one million entries, each a fresh cls.newInstance(), so cls needs a
        // no-argument constructor that can be called from here. The finally block closes the
        // writer even when creating or writing an entry throws.
        JSONWriter writer = new JSONWriter(new FileWriter(path));
        try {
            writer.startArray();
            for (int i = 0; i < 1000000; i++) {
                T vo = cls.newInstance();
                writer.writeValue(vo);
            }
            writer.endArray();
        } finally {
            writer.close();
        }
    }

    /**
     * 大数据量反序列化
     * @param cls
     * @param path
     * @param <T>
     * @return
     * @throws Exception
     */
    public <T> List<T> bigJsonArraydeSerialize(Class<T> cls, String path) throws Exception {
        List<T> list = new ArrayList<T>();
        // The file must hold a top-level array. Entries are read one by one, but all of them are
        // kept in the returned list.
        JSONReader reader = new JSONReader(new FileReader(path));
        try {
            reader.startArray();
            while (reader.hasNext()) {
                T vo = reader.readObject(cls);
                list.add(vo);
            }
            reader.endArray();
        } finally {
            reader.close();
        }
        return list;
    }

    public <T> void bigJsonObjectSerialize(Class<T> cls, String path) throws Exception {
        JSONWriter writer = new JSONWriter(new FileWriter(path));
        try {
            writer.startObject();
            for (int i = 0; i < 1000000; i++) {
                // Keys run x0, x1 up to x999999, and each maps to a new default instance.
                writer.writeKey("x" + i);
                T vo = cls.newInstance();
                writer.writeValue(vo);
            }
            writer.endObject();
        } finally {
            writer.close();
        }
    }

    public <T> T bigJsonObjectdeSerialize(Class<T> cls, String path) throws Exception {
        T vo = null;
        JSONReader reader = new JSONReader(new FileReader(path));
        try {
            reader.startObject();
            while (reader.hasNext()) {
                // Reads and drops the key. Each value overwrites vo, so the method returns the
                // last entry's value, or null when the object has no entries.
                reader.readString();
                vo = reader.readObject(cls);
            }
            reader.endObject();
        } finally {
            reader.close();
        }
        return vo;
    }

    /**
     * Parses the text as an org.json JSONObject and prints it again, which drops whitespace, so {
     * "a" : 1 } comes back as {"a":1}. Text that is not a JSON object prints a stack trace and
     * gives an empty string.
     */
    public static String jsonWipeEsc(String ESC) {
        LogUtil.d(tag,"ESC:" + ESC);
        String out = "";
        try {
            JSONObject jo = new JSONObject(ESC);
            out = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }
}
