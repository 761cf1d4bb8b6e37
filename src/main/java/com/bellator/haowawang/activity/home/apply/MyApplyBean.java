/*
 * Plain holder for one app entry: a display name and an int drawable resource id, both written
 * only through the two setters shown.
 */
package com.bellator.haowawang.activity.home.apply;

/**
 * 应用入口：名称和图标资源
 */
public class MyApplyBean {

    private String applyName;
    private int imgUrl;//图标的 drawable 资源id

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public void setImgUrl(int imgUrl) {
        this.imgUrl = imgUrl;
    }
}
