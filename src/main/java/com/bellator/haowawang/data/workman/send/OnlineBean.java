/*
 * Forms an online-status query: token, action and timestamp at the top, and value holding a type,
 * a task id and the list of names to check.
 */
package com.bellator.haowawang.data.workman.send;

import java.util.List;

/**
 * 查询收银台（分组）是否在线（action 为 get_online）。timestamp 为秒。
 */
public class OnlineBean {
    private String token;
    private String action;
    /**
     * Seconds; divide System.currentTimeMillis() by 1000 before setting it.
     */
    private long timestamp;
    private ValueBean value;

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

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    public static class ValueBean {
        private String type;
        private String taskId;
        /**
         * This list is itself named value inside the outer value field, so the full path reads
         * value.value.
         */
        private List<String> value;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public List<String> getValue() {
            return value;
        }

        public void setValue(List<String> value) {
            this.value = value;
        }
    }
}
