package net.duohuo.dhroid.net;

import android.content.Context;
import android.util.Log;

/**
 * DhNet 请求的回调。收到 HTTP 返回（不论状态码和 result）时，先在后台线程调用
 * doInBackground，再在主线程调用 doInUI；连接或读取出错时在主线程调用 onErray，
 * 结果的 getBundle("e") 为异常、msg 为提示。
 */
public abstract class NetTask {

    private static final String TAG = "NetTask";

    private final Context context;

    public NetTask(Context context) {
        this.context = context;
    }

    Context taskContext() {
        return context;
    }

    /**
     * 后台线程中处理返回
     */
    public void doInBackground(Response response) {
    }

    /**
     * 主线程中处理返回，transfer 为 HTTP 状态码
     */
    public abstract void doInUI(Response response, Integer transfer);

    /**
     * 主线程中处理请求出错
     */
    public void onErray(Response response) {
        Object e = response.getBundle("e");
        Log.e(TAG, "请求出错:" + response.getMsg(), e instanceof Throwable ? (Throwable) e : null);
    }
}
