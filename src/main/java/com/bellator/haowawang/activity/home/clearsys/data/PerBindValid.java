/*
 * Bean holding two strings, log_no and message_code, on top of JsonBean, with plain accessors, no
 * checks, and both null until set.
 */
package com.bellator.haowawang.activity.home.clearsys.data;

import com.bellator.haowawang.data.JsonBean;

public class PerBindValid extends JsonBean {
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
