/*
 * Data holder for one courseware file of a live stream: its name, path and transcoding state.
 */
package com.bellator.haowawang.activity.home.live.bean;

/**
 * 直播课件文件
 * type: 0 转码中, 1 转码成功, 其他 转码失败
 */
public class Attachment {

    private String name;
    private String path;
    /**
     * Being an int, this defaults to 0, so a file whose type is missing from the data reads as
     * still transcoding.
     */
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
