/*
 * Stand-in for codebutler's android-websockets WebSocketClient (a source-only library): the same
 * calls and listener, handed on to OkHttp 3.12's WebSocket. Listener calls come on OkHttp's
 * reader thread; extra headers, if given, go with the opening request.
 */
package com.codebutler.android_websockets;

import org.apache.http.message.BasicNameValuePair;

import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WebSocketClient {

    private static final int NORMAL_CLOSURE = 1000;

    private static OkHttpClient sClient;

    private final URI uri;
    private final Listener listener;
    private final List<BasicNameValuePair> extraHeaders;
    private WebSocket webSocket;

    public WebSocketClient(URI uri, Listener listener, List<BasicNameValuePair> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        this.extraHeaders = extraHeaders;
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .readTimeout(0, TimeUnit.MILLISECONDS)
                    .build();
        }
        return sClient;
    }

    public synchronized void connect() {
        if (webSocket != null) {
            return;
        }
        // the haowawang.workman setting (host:port), if set, takes the place of the uri's host and port
        java.net.InetSocketAddress address = net.duohuo.dhroid.net.DhNet.redirect("haowawang.workman", uri.getHost(),
                uri.getPort() == -1 ? 80 : uri.getPort());
        // A uri without a port reaches the redirect with port 80 whatever its scheme, where the
        // library picks 443 for wss.
        String target = uri.getScheme() + "://" + address.getHostString() + ":" + address.getPort()
                + (uri.getRawPath() == null ? "" : uri.getRawPath()) + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        Request.Builder request = new Request.Builder().url(target);
        if (extraHeaders != null) {
            for (BasicNameValuePair header : extraHeaders) {
                request.addHeader(header.getName(), header.getValue());
            }
        }
        webSocket = client().newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                listener.onConnect();
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                listener.onMessage(text);
            }

            @Override
            public void onMessage(WebSocket socket, ByteString bytes) {
                listener.onMessage(bytes.toByteArray());
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                forget(socket);
                listener.onDisconnect(code, reason);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                forget(socket);
                listener.onError(t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
    }

    private synchronized void forget(WebSocket socket) {
        if (webSocket == socket) {
            webSocket = null;
        }
    }

    /** Queues a text frame; dropped (as by a closed socket) when not connected. */
    public synchronized void send(String data) {
        if (webSocket != null) {
            webSocket.send(data);
        }
    }

    public synchronized void disconnect() {
        if (webSocket != null) {
            webSocket.close(NORMAL_CLOSURE, null);
        }
    }

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }
}
