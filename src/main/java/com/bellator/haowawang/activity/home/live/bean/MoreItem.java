/*
 * Immutable menu entry: the icon resource id and the text are set only through the constructor,
 * and there are no setters.
 */
package com.bellator.haowawang.activity.home.live.bean;

/**
 * 直播间“更多”菜单中的一项：图标和文字
 */
public class MoreItem {

    private int resId;
    private String text;

    public MoreItem(int resId, String text) {
        this.resId = resId;
        this.text = text;
    }

    public int getResId() {
        return resId;
    }

    public String getText() {
        return text;
    }
}
