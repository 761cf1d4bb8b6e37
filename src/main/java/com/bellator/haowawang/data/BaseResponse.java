/*
 * Holds only the success flag; Response adds the data. The static isSuccess lets callers test a
 * possibly null response in one call.
 */
package com.bellator.haowawang.data;

/**
 * 直播接口返回的公共部分，由 Gson 按字段解析：result 表示请求是否成功。
 */
public class BaseResponse {

    private boolean result;

    public boolean isResult() {
        return result;
    }

    /**
     * null 视为失败。
     */
    public static boolean isSuccess(BaseResponse response) {
        return response != null && response.isResult();
    }
}
