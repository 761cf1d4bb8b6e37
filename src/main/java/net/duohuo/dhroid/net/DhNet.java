/*
 * Builds one HTTP request from ordered parameters and runs it on a shared fixed thread pool,
 * optionally showing a progress dialog. POST sends the encoded parameters as a form body; GET
 * appends them to the url. The address is rewritten by redirect just before the request. The
 * task's doInBackground runs on the pool thread, then doInUI or onErray runs on the main thread
 * after the dialog is dismissed.
 */
package net.duohuo.dhroid.net;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.Ioc;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一次 HTTP 请求：收集参数，在线程池中以表单 POST 或 GET 发出，结果交给 NetTask。
 * 每个请求的地址先经 redirect 处理。
 */
public class DhNet {

    private static final String TAG = "DhNet";

    /**
     * Connect timeout is 15 s and read timeout 30 s, both in milliseconds as HttpURLConnection
     * expects.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;

    private static final int READ_TIMEOUT = 30 * 1000;

    private static ExecutorService pool;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;

    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    /**
     * Read when the response arrives on the pool thread, not when the request is queued.
     */
    private String cache_event;

    public DhNet(String url) {
        this.url = url;
    }

    /**
     * 添加参数，值为 null 的参数不发送
     */
    public DhNet addParam(String key, Object value) {
        // Insertion order is kept; adding the same key again replaces its value but keeps its
        // original position.
        params.put(key, value);
        return this;
    }

    /**
     * 结果的 getCache_event 返回此值
     */
    public void setCache_event(String cache_event) {
        this.cache_event = cache_event;
    }

    public void doPost(NetTask task) {
        execute(true, null, task);
    }

    /**
     * 请求期间显示进度对话框
     */
    public void doPostInDialog(String msg, NetTask task) {
        execute(true, showProgress(task, msg), task);
    }

    public void doGet(boolean showDialog, NetTask task) {
        doGet(showDialog, "加载中...", task);
    }

    /**
     * showDialog 为 true 时请求期间显示内容为 msg 的进度对话框
     */
    public void doGet(boolean showDialog, String msg, NetTask task) {
        execute(false, showDialog ? showProgress(task, msg) : null, task);
    }

    /**
     * 设了系统属性 haowawang.server（如 http://127.0.0.1:8181）时，把 url 的协议、主机和端口换成它的，
     * 路径和查询不变；没设时原样返回。
     */
    public static String redirect(String url) {
        String server = System.getProperty("haowawang.server");
        if (url == null || server == null || server.trim().length() == 0) {
            return url;
        }
        // A url without a scheme is returned unchanged.
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int start = schemeEnd + 3;
        int pathStart = url.length();
        for (int i = start; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                pathStart = i;
                break;
            }
        }
        String rest = url.substring(pathStart);
        int fragment = rest.indexOf('#');
        if (fragment >= 0) {
            rest = rest.substring(0, fragment);
        }
        URI base = URI.create(server.trim());
        StringBuilder sb = new StringBuilder();
        sb.append(base.getScheme()).append("://").append(base.getHost());
        // -1 means the server value has no explicit port, so none is written and the scheme's
        // default port applies.
        if (base.getPort() != -1) {
            sb.append(':').append(base.getPort());
        }
        return sb.append(rest).toString();
    }

    /**
     * 长连接（workman、xmpp、局域网 socket）的地址：设了系统属性 name（如 haowawang.lan=127.0.0.1:12346）时
     * 换成它的主机和端口，没设时为 host 和 port。
     */
    public static InetSocketAddress redirect(String name, String host, int port) {
        String address = System.getProperty(name);
        if (address == null || address.trim().length() == 0) {
            return new InetSocketAddress(host, port);
        }
        // Splits at the last colon, so only the text after it is the port.
        int colon = address.lastIndexOf(':');
        return new InetSocketAddress(address.substring(0, colon).trim(), Integer.parseInt(address.substring(colon + 1).trim()));
    }

    private Dialog showProgress(NetTask task, String msg) {
        IDialog dialoger = IocContainer.getShare().get(IDialog.class);
        Context context = task.taskContext();
        // With no dialog binding or no context, the request runs without a dialog.
        if (dialoger == null || context == null) {
            return null;
        }
        Dialog dialog = dialoger.showProgressDialog(context, msg);
        // Covers an IDialog implementation that returns a dialog without showing it.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    private void execute(final boolean post, final Dialog dialog, final NetTask task) {
        // Parameters are encoded on the calling thread, so later addParam calls do not affect this
        // request.
        final String query = encodeParams();
        String address = url;
        if (!post && query.length() > 0) {
            // Joins with '&' when the url already has a query, e.g. a url ending ?a=1 plus b=2
            // gives ?a=1&b=2.
            address = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
        }
        // redirect runs on the final address, so a GET query is carried over in the rest.
        final String target = redirect(address);
        pool().execute(new Runnable() {
            @Override
            public void run() {
                final Response response = new Response();
                try {
                    request(target, post ? query : null, response);
                } catch (IOException e) {
                    Log.e(TAG, "请求失败:" + target, e);
                    // The exception is stored under the bundle key e for onErray, and timeouts get
                    // their own message.
                    response.addBundle("e", e);
                    response.setMsg(e instanceof SocketTimeoutException ? "网络请求超时，请稍后重试" : "网络连接失败，请检查网络");
                    if (Const.net_error_try) {
                        tryOpenNetwork();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss(dialog);
                            task.onErray(response);
                        }
                    });
                    // After a transport failure neither doInBackground nor doInUI runs; HTTP error
                    // codes are not failures here and still go to doInUI.
                    return;
                }
                try {
                    task.doInBackground(response);
                } catch (RuntimeException e) {
                    Log.e(TAG, "doInBackground 出错:" + target, e);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(dialog);
                        task.doInUI(response, response.getHttpCode());
                    }
                });
            }
        });
    }

    private void request(String target, String body, Response response) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            if (body != null) {
                byte[] bytes = body.getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // URLEncoder output is ASCII, so the byte count equals the body length; a fixed
                // length avoids chunked transfer.
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            } else {
                conn.setRequestMethod("GET");
            }
            int code = conn.getResponseCode();
            // For 4xx and 5xx the body comes from the error stream, which can be null, giving
            // empty text.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : read(in);
            response.setResult(text);
            response.setHttpCode(code);
            response.setCache_event(cache_event);
            // Non-2xx codes such as 304 or 500 get a generic message unless one is already set.
            if ((code < 200 || code >= 300) && (response.getMsg() == null || response.getMsg().length() == 0)) {
                response.setMsg("服务器异常:" + code);
            }
        } finally {
            // Releases the connection on every path, including exceptions.
            conn.disconnect();
        }
    }

    private String encodeParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are skipped, e.g. a=1, b=null, c="x y" encode to a=1&c=x+y.
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoded once at the end so that multi-byte UTF-8 characters split across 4096-byte
            // reads stay intact.
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 所在界面已关闭
                Log.w(TAG, "dismiss dialog", e);
            }
        }
    }

    /**
     * 没有网络时尝试打开 WiFi
     */
    private static void tryOpenNetwork() {
        Context app = Ioc.getApplication();
        // Acts only when the Application is known and no network is available.
        if (app == null || NetworkUtils.isNetworkAvailable()) {
            return;
        }
        try {
            WifiManager wifi = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null && !wifi.isWifiEnabled()) {
                wifi.setWifiEnabled(true);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "打开 WiFi 失败", e);
        }
    }

    private static synchronized ExecutorService pool() {
        if (pool == null) {
            // Created lazily; the pool size is read from Const only on first use and is at least
            // 1.
            pool = Executors.newFixedThreadPool(Math.max(1, Const.net_pool_size));
        }
        return pool;
    }
}
