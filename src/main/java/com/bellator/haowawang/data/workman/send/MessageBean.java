/*
 * Wraps one outgoing message: token, action and timestamp at the top, then value carrying the
 * content and the send target. Each nested level stays null until set.
 */
package com.bellator.haowawang.data.workman.send;

import java.util.List;

/**
 * 经长连接发给收银台的消息（action 为 WorkManConfig.ACTION_MESSAGE）：content 为消息内容（CustomBean 或 SnackCustomBean），
 * send 为接收方（type 为 group 时 value 为分组名）。timestamp 为秒。
 */
public class MessageBean {
    private String token;
    private String action;
    /**
     * Seconds, as in the other frames; a millisecond value here would be 1000 times too large.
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
        /**
         * Typed Object so either payload class fits; the compiler therefore accepts any object
         * here, including one of an unrelated type.
         */
        private Object content;
        private SendBean send;

        public Object getContent() {
            return content;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        public SendBean getSend() {
            return send;
        }

        public void setSend(SendBean send) {
            this.send = send;
        }

        public static class SendBean {
            private String type;
            /**
             * A list, so one message can name several recipients, e.g. two group names; order is
             * kept as given.
             */
            private List<String> value;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public List<String> getValue() {
                return value;
            }

            public void setValue(List<String> value) {
                this.value = value;
            }
        }
    }
}
