/*
 * Routes success and failure values to a UI callback on the main thread. If postMainHandler is
 * already on the main looper, it calls the callback synchronously. Otherwise it lazily creates a
 * Handler bound to the main looper and queues a Message there. Both paths use the same what
 * values, so results are the same whichever thread calls. Codes other than the two constants go to
 * onHandlerMessage, which does nothing unless a subclass overrides it.
 */
package com.bellator.haowawang.util.okhttp3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Description : UI线程管理
 */

public class UIHandler<T, V> {

    /**
     * 请求成功
     */
    private static final int MESSAGE_SUCCESS = -1000;
    /**
     * 请求失败
     */
    private static final int MESSAGE_FAILURE = -2000;


    /**
     * UI接口
     */
    private UI<T, V> mUIInter;

    public UIHandler(UI<T, V> UIInter) {
        this.mUIInter = UIInter;
    }

    /**
     * 发送UI线程消息
     *
     * @param what
     */
    public void postMainHandler(int what, Object source) {
        //检测是否为主线程
        if (checkMainUI()) { //主线程中回调
            // On the main thread nothing is queued, so the callback runs before postMainHandler
            // returns.
            switch (what) {
                case MESSAGE_SUCCESS://成功
                    onUISuccess((T) source);
                    break;
                case MESSAGE_FAILURE://失败
                    onUIFailure((V) source);
                    break;
                default:
                    // A Message is built here only so that onHandlerMessage receives the same type
                    // it gets on the queued path.
                    Message message = Message.obtain();
                    message.what = what;
                    message.obj = source;
                    onHandlerMessage(message);
                    break;
            }
        } else {
            if (mMainHandler == null) {
                mMainHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case MESSAGE_SUCCESS://成功
                                //执行子线程调用的代码
                                onUISuccess((T) msg.obj);
                                break;
                            case MESSAGE_FAILURE://失败
                                onUIFailure((V) msg.obj);
                                break;
                            default:
                                onHandlerMessage(msg);
                                break;
                        }
                    }
                };
            }
            // When the Handler processes this message on the main looper, it dispatches it through
            // the same switch as the direct path.
            Message.obtain(mMainHandler, what, source).sendToTarget();
        }
    }

    /**
     * 处理其他消息(子类处理)
     *
     * @param msg
     */
    protected void onHandlerMessage(Message msg) {

    }

    private Handler mMainHandler;

    /**
     * 发送UI线程消息
     *
     * @param source
     */
    public void postSuccessMainHandler(T source) {
        postMainHandler(MESSAGE_SUCCESS, source);
    }

    /**
     * 发送UI线程消息
     *
     * @param source
     */
    public void postFailureMainHandler(V source) {
        postMainHandler(MESSAGE_FAILURE, source);
    }

    /**
     * 检测是否为主线程
     */
    public boolean checkMainUI() {
        // This compares the calling thread's looper with the main looper. A thread without a
        // looper counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * UI线程成功回调
     */
    private void onUISuccess(T source) {
        if (mUIInter != null) {
            mUIInter.onUISuccess(source);
        }
    }

    /**
     * UI线程失败回调
     */
    private void onUIFailure(V source) {
        if (mUIInter != null) {
            mUIInter.onUIFailure(source);
        }
    }
}
