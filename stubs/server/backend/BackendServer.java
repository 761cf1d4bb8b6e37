/*
 * Stand-in for the app's back end (the API hosts and the PC cashier behind them): one small HTTP
 * server on 127.0.0.1 that answers the paths the app calls, in the shapes its beans parse, from
 * state it keeps in memory (seeded from seed.json beside this file).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /** One answer to one request. */
    public interface Route {
        Object answer(Request request);
    }

    /** What the app sent: path, query and form fields, or a JSON body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        /** A query or form field, else the field of a JSON body. */
        public String param(String name) {
            String value = params.get(name);
            if (value == null && body != null && body.trim().startsWith("{")) {
                value = com.alibaba.fastjson.JSON.parseObject(body).getString(name);
            }
            return value;
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final java.util.concurrent.atomic.AtomicInteger answering = new java.util.concurrent.atomic.AtomicInteger();

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            answering.incrementAndGet();
            try {
                handle(exchange);
            } finally {
                answering.decrementAndGet();
            }
        });
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base the app's haowawang.server setting points at. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(trim(path), route);
    }

    /** Whether a request has come in that is not answered yet. */
    public boolean busy() {
        return answering.get() > 0;
    }

    public boolean hasRoute(String path) {
        return routes.containsKey(trim(path));
    }

    /** Notes a request that reached the stand-in by another door than HTTP ("DOOR what"). */
    void note(String entry) {
        log.add(entry);
    }

    /** The requests seen so far, "METHOD path", oldest first. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    private static String trim(String path) {
        // repeated slashes count as one, as on a web server ("https://api.example//rest/...")
        String p = (path.startsWith("/") ? path : "/" + path).replaceAll("/{2,}", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private void handle(HttpExchange exchange) throws IOException {
        java.net.URI uri = exchange.getRequestURI();
        // a request line "//rest/x" reads as authority "rest" and path "/x"
        String path = trim(uri.getRawAuthority() == null ? uri.getRawPath() : "/" + uri.getRawAuthority() + uri.getRawPath());
        String body = read(exchange.getRequestBody());
        Request request = new Request(exchange.getRequestMethod(), path, body);
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body, request.params);
        }
        Object[] answered = answer(request);
        int status = (Integer) answered[0];
        String answer = (String) answered[1];
        Object value = answered[2];
        // a route may answer a PNG image as its bytes, or a page
        boolean image = value instanceof byte[];
        byte[] bytes = image ? (byte[]) value : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", image ? "image/png"
                : answer.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The answer to one request from the route table, as {status, text, the route's value}; the PC
     * cashier's doors hand their envelopes in here too. The request is logged as "METHOD path".
     */
    Object[] answer(Request request) {
        String path = request.path;
        String body = request.body;
        log.add(request.method + " " + path);
        Route route = routes.get(path);
        if (route == null && path.lastIndexOf('/') > 0) {
            // a path that ends in an id (".../openServerDetail/12"): the route registered as ".../*"
            route = routes.get(path.substring(0, path.lastIndexOf('/')) + "/*");
        }
        int status = 200;
        String answer;
        Object value = null;
        try {
            if (route == null && body.startsWith("{")) {
                // the liquidation gateway: one path, the method named in the JSON body ("path#method")
                route = routes.get(path + "#" + com.alibaba.fastjson.JSON.parseObject(body).getString("method"));
            }
            if (route == null) {
                status = 404;
                answer = "{\"result\":false,\"msg\":\"no such path\"}";
            } else {
                value = route.answer(request);
                answer = value instanceof String ? (String) value : com.alibaba.fastjson.JSON.toJSONString(value);
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = "{\"result\":false,\"msg\":\"" + e + "\"}";
        }
        return new Object[]{status, answer, value};
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }
}
