package com.bellator.haowawang.util.okhttp3;

import okhttp3.Callback;

/**
 * Description :标准的UICallback标准接口
 */

public abstract class UICallback<T, V> implements Callback, UI<T, V> {

    /**
     * 管理UI回调线程
     */
    protected UIHandler<T, V> mUIHandler = new UIHandler<>(this);

}
