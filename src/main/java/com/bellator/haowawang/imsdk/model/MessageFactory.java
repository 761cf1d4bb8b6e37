/*
 * Chooses the wrapper class only by the first element's type. A message that starts with text but
 * also holds faces becomes a TextMessage, while one that starts with any other type gives null,
 * which callers must handle.
 */
package com.bellator.haowawang.imsdk.model;

import com.tencent.imsdk.TIMMessage;

/**
 * 按第一个元素的类型把 SDK 消息包成界面用的消息
 */
public class MessageFactory {

    /**
     * 文字或表情为 TextMessage，自定义为 CustomMessage，其他类型（或空消息）为 null
     */
    public static Message getMessage(TIMMessage message) {
        if (message == null || message.getElementCount() == 0) {
            return null;
        }
        switch (message.getElement(0).getType()) {
            case Text:
            case Face:
                return new TextMessage(message);
            case Custom:
                return new CustomMessage(message);
            default:
                return null;
        }
    }
}
