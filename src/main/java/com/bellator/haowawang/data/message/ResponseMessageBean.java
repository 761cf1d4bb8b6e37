/*
 * Holds a push number, a token and a message body kept as a raw, unparsed String.
 */
package com.bellator.haowawang.data.message;

/**
 * 类描述：消息服务
 */

public class ResponseMessageBean {
    /**
     * These fields are public, so code can read or write them directly as well as through the
     * accessors, with the same effect.
     */
    public String push_no;
    public String token;
    public String json_msg;

    public String getPush_no() {
        return push_no;
    }

    public void setPush_no(String push_no) {
        this.push_no = push_no;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getJson_msg() {
        return json_msg;
    }

    public void setJson_msg(String json_msg) {
        this.json_msg = json_msg;
    }
}
