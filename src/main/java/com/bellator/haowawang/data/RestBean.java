/*
 * result is text, not a boolean, so success is decided by comparing strings. Both fields stay null
 * until set.
 */
package com.bellator.haowawang.data;

/**
 * 清算网关的返回：result 为 "success" 表示成功，result_msg 为提示信息。
 */
public class RestBean {
    private String result;
    private String result_msg;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult_msg() {
        return result_msg;
    }

    public void setResult_msg(String result_msg) {
        this.result_msg = result_msg;
    }
}
