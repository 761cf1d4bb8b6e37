/*
 * Holds a ranking message whose body carries only a desc string, on top of the common fields from
 * BaseMessageBean.
 */
package com.bellator.haowawang.data.message;

/**
 * 排行消息（rank.msg）。
 */
public class RankMessage extends BaseMessageBean {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {
        private String desc;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
