/*
 * Success and failure pair that UIHandler calls with typed values.
 */
package com.bellator.haowawang.util.okhttp3;

/**
 * Description :内部抽象UI回调接口
 */

public interface UI<T, V> {

    void onUISuccess(T source);

    void onUIFailure(V source);

}
