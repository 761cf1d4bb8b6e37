// Stand-in for the Baidu search SDK's PoiSearch. The place search is the vendor's online
// service, which a stand-in without network cannot reach: every search is accepted and answers,
// on the main thread, with a result that holds no places.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class PoiSearch {

    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    /** Returns false when there is no listener to answer or no keyword to search for. */
    public boolean searchInCity(PoiCitySearchOption option) {
        final OnGetPoiSearchResultListener listener = mListener;
        if (listener == null || option == null || TextUtils.isEmpty(option.mKeyword)) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetPoiResult(new PoiResult(null));
            }
        });
        return true;
    }

    /** Drops the listener: a destroyed search answers nothing. */
    public void destroy() {
        mListener = null;
    }
}
