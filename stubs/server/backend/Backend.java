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
import java.util.concurrent.atomic.AtomicLong;

public class Backend {

    final BackendServer server;
    /** The state: seed.json's tables, as the calls since the start (or the last reset) left them. */
    JSONObject seed;
    /** phone -> the SMS code sent last and not used yet */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** token -> user id */
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** gateway token -> the staff member it acts for (its master key was given to them) */
    final Map<String, String> gatewayStaff = new ConcurrentHashMap<>();
    /** refresh code -> user id */
    final Map<String, String> refreshCodes = new ConcurrentHashMap<>();
    /** device sid or browser uid -> a PC or browser waiting for a staff member to scan its code */
    final Map<String, PcLogin> pcLogins = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final AtomicLong ids = new AtomicLong(100000);
    /** The PC cashier's three doors (Workman, XMPP, LAN socket), opened on first use. */
    private final PcCashierDoors doors = new PcCashierDoors(this);

    /** A login waiting on a PC's or browser's screen. */
    static class PcLogin {
        /** Seconds a login QR code stays valid. */
        static final long LIFETIME = 120;
        final String id;
        final long created = System.currentTimeMillis();
        boolean timedOut;
        /** the user who confirmed it, or null */
        volatile String confirmedBy;

        PcLogin(String id) {
            this.id = id;
        }

        boolean expired() {
            return timedOut || System.currentTimeMillis() - created > LIFETIME * 1000;
        }
    }

    private Backend() throws IOException {
        server = new BackendServer();
        reset();
        new AccountRoutes(this).register(server);
        new SettlementRoutes(this).register(server);
        doors.register(server);
        new AppsRoutes(this).register(server);
        new SupplierRoutes(this).register(server);
        new ShopVisitRoutes(this).register(server);
        new MerchantRoutes(this).register(server);
        new StaffRoutes(this).register(server);
        new ImRoutes(this).register(server);
        new TableRoutes(this).register(server);
        new MemberRoutes(this).register(server);
        new MarketingRoutes(this).register(server);
        new MineRoutes(this).register(server);
        new PrinterRoutes(this).register(server);
        new LiveRoutes(this).register(server);
        new CheckoutRoutes(this).register(server);
        new TakeoutRoutes(this).register(server);
        new ReserveRoutes(this).register(server);
        new CallRoutes(this).register(server);
        new SnackRoutes(this).register(server);
    }

    /** Back to the state of seed.json: every table as seeded, no codes, sessions or logins. */
    public void reset() {
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            byte[] bytes = new byte[in.available()];
            int n = 0;
            while (n < bytes.length) {
                n += in.read(bytes, n, bytes.length - n);
            }
            seed = JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        smsCodes.clear();
        tokens.clear();
        gatewayStaff.clear();
        refreshCodes.clear();
        pcLogins.clear();
    }

    /** The rows of one table of the state, as they stand now (an empty table the first time). */
    public JSONArray rows(String table) {
        JSONArray rows = seed.getJSONArray(table);
        if (rows == null) {
            rows = new JSONArray();
            seed.put(table, rows);
        }
        return rows;
    }

    /** A new row id, unique in this run. */
    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** The merchant a request acts for: its master_id, else the one the token's user is staff of. */
    JSONObject merchantOf(BackendServer.Request request) {
        String masterId = request.param("master_id");
        if (masterId == null) {
            JSONObject staff = find("staff", "operate_user_id", tokens.get(String.valueOf(request.param("token"))));
            masterId = staff == null ? null : staff.getString("master_id");
        }
        return find("merchants", "id", masterId);
    }

    /** The master key a staff member's bind data gives them: their merchant's, with their staff id. */
    String staffKey(JSONObject staff) {
        JSONObject merchant = find("merchants", "id", staff.getString("master_id"));
        return merchant == null ? null : merchant.getString("master_key") + "-" + staff.getString("id");
    }

    /** The staff member a master key was given to, or null (a merchant's own key names no one). */
    JSONObject staffOfKey(String key) {
        JSONArray staff = rows("staff");
        for (int i = 0; key != null && i < staff.size(); i++) {
            if (key.equals(staffKey(staff.getJSONObject(i)))) {
                return staff.getJSONObject(i);
            }
        }
        return null;
    }

    /** The merchant of a master key: its own, or the one given to a staff member of it; else null. */
    JSONObject merchantOfKey(String key) {
        JSONObject staff = staffOfKey(key);
        return staff != null ? find("merchants", "id", staff.getString("master_id")) : find("merchants", "master_key", key);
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

    /** The PC cashier behind its doors, opened now if not yet, with the app's settings pointing at them. */
    public PcCashierDoors pcCashier() throws Exception {
        return doors.start();
    }

    /** The code the stand-in "texted" to this phone, as its owner reads it; null if none. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Every login session on the server times out: tokens and refresh codes stop working. */
    public void expireSessions() {
        tokens.clear();
        gatewayStaff.clear();
        refreshCodes.clear();
    }

    /** A PC cashier shows its login QR code; returns the code's text. */
    public String pcLoginQr() {
        PcLogin login = new PcLogin("PC" + Integer.toHexString(random.nextInt()));
        pcLogins.put(login.id, login);
        return "http://qr.example/download/app?device_sid=" + login.id;
    }

    /** A browser shows its authorisation QR code; returns the code's text. */
    public String browserLoginQr() {
        PcLogin login = new PcLogin("B" + Integer.toHexString(random.nextInt()));
        pcLogins.put(login.id, login);
        return "http://qr.example/download/app?action=scannerLogin&uid=" + login.id;
    }

    /** The user who confirmed the login shown with this QR text, or null. */
    public String loginConfirmedBy(String qr) {
        PcLogin login = pcLogins.get(qr.substring(qr.lastIndexOf('=') + 1));
        return login == null ? null : login.confirmedBy;
    }

    /** The code on the PC's screen times out, as it does after LIFETIME seconds. */
    public void timeOut(String qr) {
        PcLogin login = pcLogins.get(qr.substring(qr.lastIndexOf('=') + 1));
        if (login != null) {
            login.timedOut = true;
        }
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
        JSONArray rows = rows(table);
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
