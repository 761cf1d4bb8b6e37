/*
 * Value holder for one popup menu entry. The constructor sets the id, icon, label text, label size
 * and label color, and the getters only return them. Nothing here interprets the size or color
 * units.
 */
package com.bellator.haowawang.view.pupupmenu;

import android.graphics.drawable.Drawable;

/**
 * PopupMenu 的一个菜单项：id、图标、文字及文字大小和颜色
 */
public class PopupMenuItem {

    private int id;
    private Drawable icon;
    private String label;
    private int labelSize;
    private int labelColor;

    public PopupMenuItem(int id, Drawable icon, String label, int labelSize, int labelColor) {
        this.id = id;
        this.icon = icon;
        this.label = label;
        this.labelSize = labelSize;
        this.labelColor = labelColor;
    }

    public int getId() {
        return id;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public int getLabelSize() {
        return labelSize;
    }

    public int getLabelColor() {
        return labelColor;
    }
}
