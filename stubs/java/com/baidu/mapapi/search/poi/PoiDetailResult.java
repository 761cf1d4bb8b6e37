// Stand-in for the Baidu search SDK's PoiDetailResult: the app only receives it (and ignores
// it), so it holds nothing.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
