package com.bellator.haowawang.data.message;

/**
 * IM 自定义消息的外层：content 为消息内容的 JSON 文本（BaseMessageBean 及其子类）。
 */
public class CustomMessageBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
