/*
 * Reads only the top-level result, msg and code of a response, so these can be checked before the
 * caller decides how to read data. code is an int and reads 0 when never set.
 */
package com.bellator.haowawang.data;

/**
 * 只取返回结果的标志、提示和错误码，data 部分由调用方另行解析。
 */
public class MsgBaseResult {
    private boolean result;
    private String msg;
    private int code;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
