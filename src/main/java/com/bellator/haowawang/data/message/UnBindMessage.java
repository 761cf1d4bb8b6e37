/*
 * Holds the notice sent when a staff member is unbound: a body with a title and desc, on top of
 * BaseMessageBean's common fields. There is no par object, so the notice carries no link or id to
 * follow.
 */
package com.bellator.haowawang.data.message;

/**
 * 员工被解绑的通知（staff.unbind）。
 */
public class UnBindMessage extends BaseMessageBean {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {
        private String title;
        private String desc;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
