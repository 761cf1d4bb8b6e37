/*
 * Both fields are strings. A receiver reads type first and only then parses content into the
 * matching class, for example a PPTMessage.
 */
package com.bellator.haowawang.activity.home.live.bean;

/**
 * 随直播流发送的自定义消息：type 表示消息种类，content 是该种消息自身的JSON
 */
public class LiveMessage {

    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
