/*
 * Describes the login frame for the long-lived connection: a token, an action string, a timestamp
 * and a value block. value names a task id and an alias, lists groups and other targets, and nests
 * notice settings under config.notice.login. Every list field stays null until set, so readers
 * must treat null and empty lists as separate cases.
 */
package com.bellator.haowawang.data.workman.send;

import java.util.List;

/**
 * 长连接登录（action 为 login）：登录名、所在分组和通知配置。timestamp 为秒。
 */
public class LoginBean {
    private String token;
    private String action;
    /**
     * Take System.currentTimeMillis() / 1000, e.g. 1500000000123 ms becomes 1500000000; a long
     * also avoids the int limit of 2147483647.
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
        private String taskId;
        private String alias_name;
        private ConfigBean config;
        /**
         * group and other keep the order given and do not remove duplicates; an empty list and
         * null are distinct values.
         */
        private List<String> group;
        private List<String> other;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getAlias_name() {
            return alias_name;
        }

        public void setAlias_name(String alias_name) {
            this.alias_name = alias_name;
        }

        public ConfigBean getConfig() {
            return config;
        }

        public void setConfig(ConfigBean config) {
            this.config = config;
        }

        public List<String> getGroup() {
            return group;
        }

        public void setGroup(List<String> group) {
            this.group = group;
        }

        public List<String> getOther() {
            return other;
        }

        public void setOther(List<String> other) {
            this.other = other;
        }

        public static class ConfigBean {
            private NoticeBean notice;

            public NoticeBean getNotice() {
                return notice;
            }

            public void setNotice(NoticeBean notice) {
                this.notice = notice;
            }

            public static class NoticeBean {
                /**
                 * Innermost level, reached through value.config.notice.login; any of those four
                 * levels may be null, so each needs checking on the way down.
                 */
                private List<String> login;

                public List<String> getLogin() {
                    return login;
                }

                public void setLogin(List<String> login) {
                    this.login = login;
                }
            }
        }
    }
}
