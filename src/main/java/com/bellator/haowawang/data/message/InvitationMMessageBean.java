/*
 * Holds an invitation message body: a title and a par object carrying one url, added to the common
 * fields from BaseMessageBean.
 */
package com.bellator.haowawang.data.message;

/**
 * 供应商邀请商户的消息，par.url 为邀请页地址。
 */
public class InvitationMMessageBean extends BaseMessageBean {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {
        private String title;
        private ParBean par;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ParBean getPar() {
            return par;
        }

        public void setPar(ParBean par) {
            this.par = par;
        }

        public static class ParBean {
            /**
             * Stored as plain text with no check. Reading it takes getBody(), getPar() and
             * getUrl(), and each returns null when its level is absent.
             */
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
