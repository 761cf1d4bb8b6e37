/*
 * Holds the smallest frame, with just a token, an action string and a long timestamp; unlike the
 * login and message frames, it has no value block.
 */
package com.bellator.haowawang.data.workman.send;

/**
 * 长连接心跳（action 为 pong）。timestamp 为秒。
 */
public class PingBean {
    private String token;
    private String action;
    private long timestamp;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
