/*
 * Stand-in for the app's back end: the state (seeded from seed.json) and the answers to the paths
 * the app calls. What one call writes, the next one reads.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {

    final BackendServer server;
    final JSONObject seed;
    /** phone -> the SMS code sent last and not used yet */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** token -> user id */
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** refresh code -> user id */
    final Map<String, String> refreshCodes = new ConcurrentHashMap<>();
    private final Random random = new Random();

    private Backend() throws IOException {
        server = new BackendServer();
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            byte[] bytes = new byte[in.available()];
            int n = 0;
            while (n < bytes.length) {
                n += in.read(bytes, n, bytes.length - n);
            }
            seed = JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
        }
        new AccountRoutes(this).register(server);
    }

    public static Backend start() throws IOException {
        Backend backend = new Backend();
        backend.server.start();
        return backend;
    }

    public String base() {
        return server.base();
    }

    public BackendServer server() {
        return server;
    }

    /** The code the stand-in "texted" to this phone, as its owner reads it; null if none. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    String issueSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    /** Uses the code up when it matches. */
    boolean takeSmsCode(String phone, String code) {
        return code != null && smsCodes.remove(phone, code);
    }

    String newToken(String userId) {
        String token = "t" + Long.toHexString(random.nextLong());
        tokens.put(token, userId);
        return token;
    }

    JSONObject find(String table, String field, String value) {
        JSONArray rows = seed.getJSONArray(table);
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (value != null && value.equals(row.getString(field))) {
                return row;
            }
        }
        return null;
    }

    static JSONObject ok(Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("result", true);
        answer.put("msg", "成功");
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    static JSONObject fail(String msg) {
        JSONObject answer = new JSONObject(true);
        answer.put("result", false);
        answer.put("msg", msg);
        return answer;
    }
}
