/*
 * Pairs the serial number returned by an earlier code send with the code the user typed; both are
 * strings, so a code like "012345" keeps its leading zero.
 */
package com.bellator.haowawang.data.withdraw;

import com.bellator.haowawang.data.JsonBean;

/**
 * 校验短信验证码的请求：log_no 为发送验证码时返回的流水号。
 */
public class ValiCodeBean extends JsonBean {
    private String log_no;
    private String message_code;

    public String getLog_no() {
        return log_no;
    }

    public void setLog_no(String log_no) {
        this.log_no = log_no;
    }

    public String getMessage_code() {
        return message_code;
    }

    public void setMessage_code(String message_code) {
        this.message_code = message_code;
    }
}
