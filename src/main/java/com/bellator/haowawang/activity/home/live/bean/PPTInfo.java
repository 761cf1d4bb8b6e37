/*
 * Data holder for one courseware slide; only its image path is kept.
 */
package com.bellator.haowawang.activity.home.live.bean;

/**
 * 直播课件中的一页PPT图片
 */
public class PPTInfo {

    private String path;//图片地址

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
