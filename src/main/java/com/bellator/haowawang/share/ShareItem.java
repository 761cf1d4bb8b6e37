package com.bellator.haowawang.share;

/**
 * 分享面板的一项：分享渠道、图标资源和文字
 */
public class ShareItem {

    private ShareType type;
    private int icon;
    private String label;

    public ShareType getType() {
        return type;
    }

    public void setType(ShareType type) {
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
