// Stand-in for the Baidu search SDK's PoiResult: the places a search found (null when it found
// none).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {

    private final List<PoiInfo> mAllPoi;

    PoiResult(List<PoiInfo> allPoi) {
        mAllPoi = allPoi;
    }

    public List<PoiInfo> getAllPoi() {
        return mAllPoi;
    }
}
