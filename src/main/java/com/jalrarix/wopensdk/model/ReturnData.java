/*
 * Immutable carrier for the status, info and data of one platform reply, with a second constructor
 * that builds a failure result from an exception.
 */
package com.jalrarix.wopensdk.model;

/**
 * 开放平台接口的返回：status（0为成功）、info（说明）、data（数据的JSON文本）
 */
public class ReturnData {

    /** 请求异常时的status，与WPosOpenRequest.REQUEST_FAILED相同 */
    private static final int STATUS_EXCEPTION = -1;

    private final int status;
    private final String info;
    private final String data;

    public ReturnData(int status, String info, String data) {
        this.status = status;
        this.info = info;
        this.data = data;
    }

    /**
     * 请求过程出现异常，info为异常信息
     */
    public ReturnData(Exception e) {
        // With a null exception, info is null; data is always the empty string, not null.
        this(STATUS_EXCEPTION, e == null ? null : e.getMessage(), "");
    }
}
