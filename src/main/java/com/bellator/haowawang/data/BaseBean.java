/*
 * Common result flag and message, inherited by response beans that add their own data field.
 * result is a primitive and reads false until set.
 */
package com.bellator.haowawang.data;

/**
 * 接口返回的公共部分：result 表示是否成功，msg 为提示信息。
 */
public class BaseBean extends BaseInfo {
    private boolean result;
    private String msg;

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
}
