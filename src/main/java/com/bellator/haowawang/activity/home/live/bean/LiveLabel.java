/*
 * Data holder for one selectable label: the id that goes into LiveInfo's label list, and its
 * display name.
 */
package com.bellator.haowawang.activity.home.live.bean;

/**
 * 创建直播时可选的标签
 */
public class LiveLabel {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
