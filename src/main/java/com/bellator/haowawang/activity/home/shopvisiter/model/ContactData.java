/*
 * Holds one recipient as an id and display name pair, with plain getters and setters and no
 * checks.
 */
package com.bellator.haowawang.activity.home.shopvisiter.model;

/**
 * 报告接收人（联系人网格中的一格）
 */
public class ContactData {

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
