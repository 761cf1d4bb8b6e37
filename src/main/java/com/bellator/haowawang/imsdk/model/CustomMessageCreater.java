package com.bellator.haowawang.imsdk.model;

/**
 * 自定义消息的外层：content 为转成 JSON 字符串的消息体（与 CustomMessageBean 对应）
 */
public class CustomMessageCreater {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
