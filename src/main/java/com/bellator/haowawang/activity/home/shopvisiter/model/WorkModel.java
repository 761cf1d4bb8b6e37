/*
 * Work menu entry: a title that WorkItem also switches on, plus an icon drawable id.
 */
package com.bellator.haowawang.activity.home.shopvisiter.model;

public class WorkModel {
    public String title;
    public int icon;

    public WorkModel(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

}
