/*
 * Stand-in for the PC cashier program (a host): the back end behind the three doors the app uses
 * when the API can't be reached. Each door takes the app's JSON envelope {api, task_id, param, ...}
 * and answers it from the same route table and state as HTTP (api /android_app/X/y is the route
 * /hxe_cashier/X/y, the param its request), with the task id added to the answer:
 * - Workman: a websocket server (Java-WebSocket) speaking Workman's text messages split by
 *   "<separator>": login, pong, get_online (the merchant's PC is online), say -> relay.
 * - XMPP (XmppDoor): the least of an XMPP server for the domain the app names; each merchant's PC
 *   is signed in as its device (device_sn) and answers every chat message it gets. The session
 *   store's status lookup ("/get", "-1" when the device has no session) is answered beside the HTTP
 *   routes.
 * - LAN: a plain TCP socket, one message per line, split by "<separator>", the same messages as
 *   Workman.
 * start() opens the doors on 127.0.0.1 (free ports); the settings haowawang.workman, haowawang.xmpp
 * and haowawang.lan ("host:port") point the app at them.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PcCashierDoors {

    /** The XMPP domain the app logs in to (XmppService names it). */
    static final String XMPP_DOMAIN = "im-service.example";
    private static final String SEPARATOR = "<separator>";
    private static final Pattern PC_GROUP = Pattern.compile("(?:merchant_(\\w+)_window_server_master|group_c_merchant_(\\w+))");

    private final Backend backend;
    private WebSocketServer workman;
    private XmppDoor xmpp;
    private ServerSocket lan;

    PcCashierDoors(Backend backend) {
        this.backend = backend;
    }

    void register(BackendServer server) {
        // the XMPP session store's status lookup: key ejabberd:sm:<device>@<domain>
        server.route("/get", new BackendServer.Route() {
            @Override
            public Object answer(BackendServer.Request request) {
                String key = String.valueOf(request.param("key"));
                String user = key.substring(key.lastIndexOf(':') + 1);
                user = user.contains("@") ? user.substring(0, user.indexOf('@')) : user;
                return xmpp != null && online(user) ? "{\"" + user + "\":\"1\"}" : "-1";
            }
        });
    }

    /** Opens the three doors (once) and points the app's settings at them. */
    public synchronized PcCashierDoors start() throws Exception {
        if (workman != null) {
            return this;
        }
        final CountDownLatch started = new CountDownLatch(1);
        workman = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                for (String reply : receive("WORKMAN", message)) {
                    conn.send(reply);
                }
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        workman.setReuseAddr(true);
        workman.start();
        started.await(10, TimeUnit.SECONDS);

        lan = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon("pc-lan-door", new Runnable() {
            @Override
            public void run() {
                while (!lan.isClosed()) {
                    try {
                        serveLan(lan.accept());
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });

        xmpp = new XmppDoor(this, XMPP_DOMAIN);
        int xmppPort = xmpp.start();

        System.setProperty("haowawang.workman", "127.0.0.1:" + workman.getPort());
        System.setProperty("haowawang.xmpp", "127.0.0.1:" + xmppPort);
        System.setProperty("haowawang.lan", "127.0.0.1:" + lan.getLocalPort());
        return this;
    }

    /** Whether this XMPP user is signed in now: a merchant's PC always is, the app once it logged in. */
    boolean online(String user) {
        return isPcDevice(user) || xmpp.sessions.containsKey(user + "@" + XMPP_DOMAIN);
    }

    /** A merchant's PC cashier device. */
    boolean isPcDevice(String device) {
        return backend.find("merchants", "device_sn", device) != null;
    }

    static void daemon(String name, Runnable run) {
        Thread thread = new Thread(run, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void serveLan(final Socket socket) throws IOException {
        final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        final PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        daemon("pc-lan-client", new Runnable() {
            @Override
            public void run() {
                try {
                    out.println("connect success");
                    for (String line; (line = in.readLine()) != null; ) {
                        for (String reply : receive("LAN", line)) {
                            out.println(reply);
                        }
                    }
                } catch (IOException e) {
                    // the app closed the socket
                }
            }
        });
    }

    /** One text from Workman or the LAN socket: its messages in turn, each reply ends with the separator. */
    List<String> receive(String door, String text) {
        List<String> replies = new ArrayList<>();
        for (String message : text.split(SEPARATOR)) {
            if (message.trim().isEmpty()) {
                continue;
            }
            JSONObject json = JSON.parseObject(message.trim());
            String action = json.getString("action");
            JSONObject value = json.getJSONObject("value");
            JSONObject reply = new JSONObject(true);
            if ("say".equals(action)) {
                JSONObject content = value == null ? null : value.getJSONObject("content");
                JSONObject envelope = content == null ? null : content.getJSONObject("custom_content");
                if (envelope == null) {
                    continue;
                }
                JSONObject data = new JSONObject(true);
                data.put("type", "success");
                data.put("value", reply(door, envelope, json.getString("token")));
                JSONObject relayed = new JSONObject(true);
                relayed.put("action", envelope.getString("action"));
                relayed.put("data", data);
                JSONObject send = new JSONObject(true);
                send.put("type", "user");
                send.put("content", relayed);
                reply.put("status", "success");
                reply.put("message_type", "relay");
                reply.put("send", send);
            } else {
                backend.server.note(door + " " + action);
                JSONObject content = new JSONObject(true);
                content.put("action", action);
                boolean ok = true;
                if ("login".equals(action)) {
                    ok = backend.tokens.containsKey(String.valueOf(json.getString("token")));
                    content.put("describe", ok ? "Login Success" : "登录已失效，请重新登录");
                } else if ("get_online".equals(action)) {
                    JSONObject clients = new JSONObject(true);
                    JSONArray groups = value == null ? new JSONArray() : value.getJSONArray("value");
                    for (int i = 0; groups != null && i < groups.size(); i++) {
                        Matcher m = PC_GROUP.matcher(groups.getString(i));
                        JSONArray list = new JSONArray();
                        if (m.matches() && backend.find("merchants", "id", m.group(1) != null ? m.group(1) : m.group(2)) != null) {
                            list.add("pc_" + (m.group(1) != null ? m.group(1) : m.group(2)));
                        }
                        clients.put(groups.getString(i), list);
                    }
                    content.put("group_client_list", clients);
                } else if (!"pong".equals(action)) {
                    continue;
                }
                reply.put("status", ok ? "success" : "failed");
                reply.put("message_type", "receipt");
                reply.put("content", content);
            }
            replies.add(reply.toJSONString() + SEPARATOR);
        }
        return replies;
    }

    /** The PC's answer to one envelope: the route's answer with the envelope's task id. */
    JSONObject reply(String door, JSONObject envelope, String token) {
        String api = String.valueOf(envelope.getString("api"));
        String path = api.startsWith("/android_app/") && backend.server.hasRoute("/hxe_cashier" + api.substring(12))
                ? "/hxe_cashier" + api.substring(12) : api;
        JSONObject param = envelope.getJSONObject("param");
        if (param == null) {
            param = new JSONObject();
        }
        BackendServer.Request request = new BackendServer.Request(door, path, param.toJSONString());
        for (String key : param.keySet()) {
            Object value = param.get(key);
            request.params.put(key, value == null || value instanceof String ? (String) value : JSON.toJSONString(value));
        }
        if (token != null && !request.params.containsKey("token")) {
            request.params.put("token", token);
        }
        String text = (String) backend.server.answer(request)[1];
        Object parsed;
        try {
            parsed = JSON.parse(text);
        } catch (RuntimeException e) {
            parsed = null;
        }
        JSONObject answer;
        if (parsed instanceof JSONObject) {
            answer = (JSONObject) parsed;
        } else {
            answer = new JSONObject(true);
            answer.put("result", false);
            answer.put("msg", text);
        }
        answer.put("task_id", envelope.getString("task_id"));
        return answer;
    }
}
