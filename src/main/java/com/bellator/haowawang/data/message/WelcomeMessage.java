/*
 * Holds a registration welcome message: title, desc and a par object with one url, added to
 * BaseMessageBean's common fields. Its BodyBean and ParBean match InvitationMMessageBean's apart
 * from the extra desc, but they are distinct nested types.
 */
package com.bellator.haowawang.data.message;

/**
 * 注册欢迎消息（msg.register），par.url 为欢迎页地址。
 */
public class WelcomeMessage extends BaseMessageBean {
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
        private ParBean par;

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

        public ParBean getPar() {
            return par;
        }

        public void setPar(ParBean par) {
            this.par = par;
        }

        public static class ParBean {
            /**
             * Reaching the url takes getBody(), getPar() and getUrl(), and each returns null if
             * its level was never set.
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
