/*
 * Sends the app's HTTP requests through one shared OkHttp client. Each public method builds a
 * form, JSON or multipart body with the private builders and wraps it in a POST with postRequest.
 * It then either enqueues the call with the caller's Callback or runs it on the calling thread.
 * The synchronous string methods go through executeForString, which turns errors and non-2xx
 * replies into an empty string, while the two Response-returning methods hand the open response to
 * the caller. setContext and setUserinfo fill static state that okHttpPost2 reads to add staff
 * fields.
 */
package com.bellator.haowawang.util.okhttp3;

import android.content.Context;

import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.task.reset.Param;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.duohuo.dhroid.net.DhNet;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 网络请求核心（OkHttp）：表单、JSON、文件上传，同步与异步。
 * 所有请求都经过DhNet.redirect（后端地址设置），同步方法出错或非2xx时返回空串。
 */
public class OkHttpUtil {

    private static final String TAG = "OkHttpUtil";

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    /**
     * 按后端地址设置改写每个请求的地址（未设置时不变）
     */
    private static final Interceptor REDIRECT_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // The interceptor is added with addInterceptor, so the rewrite happens once per call,
            // before a connection is chosen. When DhNet.redirect returns null, returns the same
            // URL, or returns text HttpUrl cannot parse, the original request proceeds unchanged.
            Request request = chain.request();
            String url = request.url().toString();
            String target = DhNet.redirect(url);
            if (target != null && !target.equals(url)) {
                HttpUrl httpUrl = HttpUrl.parse(target);
                if (httpUrl != null) {
                    request = request.newBuilder().url(httpUrl).build();
                }
            }
            return chain.proceed(request);
        }
    };

    /**
     * One shared client, so its connection pool and dispatcher serve every call made here.
     * mCheckNetClient is derived from it with newBuilder, so it keeps the redirect interceptor and
     * the 60-second write timeout and only shortens connect and read to 5 seconds.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(REDIRECT_INTERCEPTOR)
            .build();

    /**
     * 网络检测用的短超时客户端
     */
    private static final OkHttpClient mCheckNetClient = mOkHttpClient.newBuilder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();

    /**
     * Stays null until setContext runs. In this class it is read only when getUserinfo falls back
     * to saved preferences.
     */
    private static Context mContext;

    /**
     * When null, getUserinfo reloads the saved user on every call, because the loaded value is
     * never stored back here.
     */
    private static UserInfo mUserinfo;

    public static void setContext(Context context) {
        // Keeps the application context so the static field does not hold an Activity. Falls back
        // to the given context when getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 登录或绑定商户后设置当前员工，okHttpPost2的请求带上其基础参数
     */
    public static void setUserinfo(UserInfo userinfo) {
        mUserinfo = userinfo;
    }

    private static UserInfo getUserinfo() {
        // With neither a user nor a context set, this returns null and okHttpPost2 sends no staff
        // fields at all.
        if (mUserinfo == null && mContext != null) {
            return (UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, "");
        }
        return mUserinfo;
    }

    /**************************************************************************************************/
    /* 表单 */
    /**************************************************************************************************/

    private static RequestBody formBody(Map<String, ?> params) {
        // Builds a URL-encoded form. Entries with a null key or value are skipped and strings go
        // as they are. Maps and iterables become JSON text, and other values use String.valueOf,
        // so Integer 3 is sent as 3.
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            // Gson is created only when the first nested collection appears, and then reused for
            // the rest of the loop.
            Gson gson = null;
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (entry.getKey() == null || value == null) {
                    continue;
                }
                String text;
                if (value instanceof String) {
                    text = (String) value;
                } else if (value instanceof Map || value instanceof Iterable) {
                    if (gson == null) {
                        gson = new Gson();
                    }
                    text = gson.toJson(value);
                } else {
                    text = String.valueOf(value);
                }
                builder.add(entry.getKey(), text);
            }
        }
        return builder.build();
    }

    private static Request postRequest(String url, RequestBody body) {
        // URL parsing happens in Request.Builder, so a malformed url throws
        // IllegalArgumentException in the calling method instead of becoming an empty string.
        return new Request.Builder().url(url).post(body).build();
    }

    /**
     * 同步执行，返回2xx响应的响应体文本，失败或非2xx时返回空串
     */
    private static String executeForString(Request request) {
        Response response = null;
        try {
            response = mOkHttpClient.newCall(request).execute();
            // The body is read before the status is checked, so on a non-2xx reply it is read and
            // then dropped. It must be read here, while the response is still open, because
            // finally closes it.
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                LogUtil.e(TAG, request.url() + " 服务器错误:" + response.code());
                return "";
            }
            return body;
        } catch (Exception e) {
            LogUtil.e(TAG, request.url() + " 请求失败:" + e.getMessage());
            return "";
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * 同步表单POST，调用方负责关闭返回的Response
     */
    public static Response okHttpPost(String url, Map<String, String> params) throws IOException {
        // The Response keeps its connection until closed, and IOException propagates instead of
        // becoming an empty string.
        return mOkHttpClient.newCall(postRequest(url, formBody(params))).execute();
    }

    /**
     * 异步表单POST，结果交给callback（在OkHttp的线程中回调）
     */
    public static void okHttpPost(String url, Map<String, String> params, Callback callback) {
        mOkHttpClient.newCall(postRequest(url, formBody(params))).enqueue(callback);
    }

    /**
     * 同步表单POST，返回响应文本。
     * 加上当前员工的基础参数（与发往收银机的请求相同）：master_id、staff_id、operate_staff_id、
     * operate_user_id、operate_from、from；调用方已放入的参数不覆盖
     */
    public static String okHttpPost2(String url, Map<String, String> params) {
        // Staff fields go in first and the caller's params are put after them, so a caller value
        // for the same key wins. For example, params holding master_id=9 send 9 even if the user
        // has a different master id.
        Map<String, String> all = new HashMap<>();
        UserInfo userinfo = getUserinfo();
        // Without a user, only the caller's params are sent, with no operate_from or from.
        if (userinfo != null) {
            putIfPresent(all, "master_id", userinfo.getMaster_id());
            putIfPresent(all, "staff_id", userinfo.getId());
            putIfPresent(all, "operate_staff_id", userinfo.getId());
            putIfPresent(all, "operate_user_id", userinfo.getOperate_user_id());
            all.put("operate_from", "androidapp");
            all.put("from", "androidapp");
        }
        if (params != null) {
            all.putAll(params);
        }
        return executeForString(postRequest(url, formBody(all)));
    }

    private static void putIfPresent(Map<String, String> map, String key, String value) {
        // Null ids are left out instead of being sent as empty fields.
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * 同步表单POST，只发送传入的参数，返回响应文本
     */
    public static String okHttpPost3(String url, Map<String, String> params) {
        return executeForString(postRequest(url, formBody(params)));
    }

    /**
     * 同步表单POST，只发送传入的参数，返回响应文本
     */
    public static String OkHttpRequestMap(String url, Map<String, String> params) {
        // Builds the same request as okHttpPost3: only the given params, with no staff fields.
        return executeForString(postRequest(url, formBody(params)));
    }

    /**************************************************************************************************/
    /* JSON */
    /**************************************************************************************************/

    private static RequestBody jsonBody(String json) {
        // A null json becomes an empty body that still carries the JSON media type with the utf-8
        // charset.
        return RequestBody.create(MEDIA_TYPE_JSON, json == null ? "" : json);
    }

    /**
     * 异步POST JSON
     */
    public static void okHttpPostJson(String url, String json, Callback callback) {
        mOkHttpClient.newCall(postRequest(url, jsonBody(json))).enqueue(callback);
    }

    /**
     * 同步POST JSON，返回响应文本
     */
    public static String okHttpPostJson2(String url, String json) {
        return executeForString(postRequest(url, jsonBody(json)));
    }

    /**
     * 同步POST JSON，返回响应文本
     */
    public static String okHttpRequestJson(String url, String json) {
        // Behaves the same as okHttpPostJson2.
        return executeForString(postRequest(url, jsonBody(json)));
    }

    /**
     * 同步POST：FORM时参数作为表单（嵌套的集合转为JSON文本），JSON时整个参数表转为JSON发送
     */
    public static String okHttpFromMap(String url, Param.RequestType requestType, Map<String, Object> params) {
        RequestBody body;
        // Any requestType other than JSON, including null, takes the form route. In JSON mode a
        // null map is sent as {}.
        if (requestType == Param.RequestType.JSON) {
            body = jsonBody(new Gson().toJson(params == null ? new HashMap<String, Object>() : params));
        } else {
            body = formBody(params);
        }
        return executeForString(postRequest(url, body));
    }

    /**************************************************************************************************/
    /* GET */
    /**************************************************************************************************/

    /**
     * 异步GET（短超时），用于检测网络与在线状态
     */
    public static void okHttpGetCheckNet(String url, Callback callback) {
        // Uses mCheckNetClient, so an unreachable host fails after about 5 seconds of connecting
        // instead of 15.
        Request request = new Request.Builder().url(url).get().build();
        mCheckNetClient.newCall(request).enqueue(callback);
    }

    /**************************************************************************************************/
    /* 文件上传 */
    /**************************************************************************************************/

    private static RequestBody fileBody(File file) {
        // The type is guessed from the file name's extension, for example image/png for photo.png.
        // Unknown names or unparsable types fall back to application/octet-stream. The file itself
        // is read only when the body is written.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = type == null ? MEDIA_TYPE_STREAM : MediaType.parse(type);
        return RequestBody.create(mediaType == null ? MEDIA_TYPE_STREAM : mediaType, file);
    }

    private static RequestBody fileMultipart(File file, Map<String, String> params) {
        // Text fields are added first and the file part last, under the field name file. If there
        // is no file and no non-null param, build throws IllegalStateException, because a
        // multipart body needs at least one part.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        if (file != null) {
            builder.addFormDataPart("file", file.getName(), fileBody(file));
        }
        return builder.build();
    }

    /**
     * 同步上传文件（表单字段file）及参数，调用方负责关闭返回的Response
     */
    public static Response postFile(String url, File file, Map<String, String> params) throws IOException {
        return mOkHttpClient.newCall(postRequest(url, fileMultipart(file, params))).execute();
    }

    /**
     * 异步上传文件（表单字段file）及参数
     */
    public static void postFileCallBack(String url, File file, Map<String, String> params, Callback callback) {
        mOkHttpClient.newCall(postRequest(url, fileMultipart(file, params))).enqueue(callback);
    }

    /**
     * 异步上传：参数中值为File的以该参数名作为文件字段，其余为普通字段；上传进度交给progressListener
     */
    public static void upLoadFile(String url, Map<String, Object> params, Callback callback,
                                  ProgressRequestListener progressListener) {
        // Parts follow the map's iteration order. A File value becomes a file part named by its
        // key, and anything else goes through String.valueOf, so Long 5 is sent as 5. Null keys or
        // values are skipped, and build throws IllegalStateException if no part remains.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (entry.getKey() == null || value == null) {
                    continue;
                }
                if (value instanceof File) {
                    File file = (File) value;
                    builder.addFormDataPart(entry.getKey(), file.getName(), fileBody(file));
                } else {
                    builder.addFormDataPart(entry.getKey(), String.valueOf(value));
                }
            }
        }
        RequestBody body = builder.build();
        if (progressListener != null) {
            // Without a listener the multipart body is sent unwrapped and no progress is reported.
            body = new ProgressRequestBody(body, progressListener);
        }
        mOkHttpClient.newCall(postRequest(url, body)).enqueue(callback);
    }

    /**
     * 包装请求体，写出时报告已写字节数
     */
    private static class ProgressRequestBody extends RequestBody {

        private final RequestBody requestBody;
        private final ProgressRequestListener progressListener;

        ProgressRequestBody(RequestBody requestBody, ProgressRequestListener progressListener) {
            this.requestBody = requestBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return requestBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            // Delegates so the wrapper declares the same length as the wrapped body. That is -1
            // when any multipart part has an unknown length.
            return requestBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The length is read once before writing. If it is -1, the done flag below never
            // becomes true.
            final long contentLength = contentLength();
            // Counts bytes on their way to the real sink and reports on each write. For enqueued
            // calls this runs on OkHttp's dispatcher thread, not the main thread.
            Sink countingSink = new ForwardingSink(sink) {
                long bytesWritten = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    bytesWritten += byteCount;
                    // Done is true when the running total reaches the length, for example at 2048
                    // of 2048 bytes.
                    progressListener.onRequestProgress(bytesWritten, contentLength,
                            bytesWritten == contentLength);
                }
            };
            // The buffer sits above the counting sink, so the counter sees chunks rather than
            // every small write. The flush is required, or the last buffered bytes would never
            // reach the real sink or be counted.
            BufferedSink bufferedSink = Okio.buffer(countingSink);
            requestBody.writeTo(bufferedSink);
            bufferedSink.flush();
        }
    }
}
