/*
 * Colours a stretch of editor text and carries the shown text plus an id string, so code reading
 * the editable can map a coloured segment back to its id. Both values are fixed at construction.
 */
package com.bellator.haowawang.imsdk.ui;

import android.text.style.ForegroundColorSpan;

/**
 * 输入框里成段的内容：@某人（"@名字 "，userId 为被@的用户，"-1" 为所有人）或表情（"[微笑]"，userId 为表情序号）
 */
public class MyTextSpan extends ForegroundColorSpan {
    private final String showText;
    private final String userId;

    public MyTextSpan(String showText, String userId, int color) {
        super(color);
        this.showText = showText;
        this.userId = userId;
    }

    public String getShowText() {
        return showText;
    }

    public String getUserId() {
        return userId;
    }
}
