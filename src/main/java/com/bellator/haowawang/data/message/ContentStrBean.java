/*
 * Holds the body of an @ message, with title, desc and par, on top of the common fields from
 * BaseMessageBean.
 */
package com.bellator.haowawang.data.message;

import java.util.List;

/**
 * “@消息”的内容（action 为 at.msg）：par 为被 @ 的用户 id 列表。
 */
public class ContentStrBean extends BaseMessageBean {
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
        /**
         * The ids are Strings, and the list may be null or empty. Duplicate ids are kept as given,
         * since nothing here filters the list.
         */
        private List<String> par;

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

        public List<String> getPar() {
            return par;
        }

        public void setPar(List<String> par) {
            this.par = par;
        }
    }
}
