/*
 * PPT state message that implements IMessage, so it can be sent as a type string plus JSON
 * content.
 */
package com.bellator.haowawang.activity.home.live.bean;

import com.google.gson.Gson;

/**
 * 主播翻动PPT时发给观众的消息
 * open: 1 代表ppt打开，0 表示ppt关闭；page 为当前页（从0开始）
 */
public class PPTMessage implements IMessage {

    private static final String TYPE = "message_live_type_ppt";

    private int open;
    private int page;

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * 内容是本消息的JSON，观众端用 Gson 按同样的字段解析
     */
    @Override
    public String getContent() {
        // Serializes open and page. The static TYPE is left out because Gson skips static fields,
        // so the receiver gets only the two ints.
        return new Gson().toJson(this);
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
