/*
 * Stand-in for RxGalleryFinal's RxBusResultDisposable (not served): an RxJava 2 observer for the
 * gallery's result; each result goes to onEvent(), a failure there is logged.
 */
package cn.finalteam.rxgalleryfinal.rxbus;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

public abstract class RxBusResultDisposable<T> extends DisposableObserver<T> {

    private static final String TAG = "RxGalleryFinal";

    protected abstract void onEvent(T t) throws Exception;

    @Override
    public void onNext(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            Log.e(TAG, "onEvent failed", e);
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "gallery result failed", e);
    }

    @Override
    public void onComplete() {
    }
}
