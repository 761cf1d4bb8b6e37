/*
 * Shapes a receipt object: message_type and status at the top, and a content block with an action
 * and a readable describe text. No field has a default, so each stays null until set.
 */
package com.bellator.haowawang.data.workman.send;

/**
 * 心跳超时时本地生成的一条回执（message_type 为 receipt），交给收消息的流程处理。
 */
public class PingResultBean {
    private String message_type;
    private String status;
    private ContentBean content;

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean {
        /**
         * Both are free text that this class never restricts; readers must match action with
         * equals against the expected string.
         */
        private String action;
        private String describe;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }
    }
}
