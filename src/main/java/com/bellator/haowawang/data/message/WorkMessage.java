/*
 * Holds a work message: title, desc and a par object carrying a record_id, on top of
 * BaseMessageBean's common fields. The body has the same layout as WelcomeMessage's, except that
 * par holds an id instead of a url.
 */
package com.bellator.haowawang.data.message;

/**
 * 工作消息（巡店点评、提醒、报告等），par.record_id 为巡店报告 id。
 */
public class WorkMessage extends BaseMessageBean {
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
             * Kept as text. When par is absent there is no id at all, so check getPar() for null
             * before calling this getter.
             */
            private String record_id;

            public String getRecord_id() {
                return record_id;
            }

            public void setRecord_id(String record_id) {
                this.record_id = record_id;
            }
        }
    }
}
