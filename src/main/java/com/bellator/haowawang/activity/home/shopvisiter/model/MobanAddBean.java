/*
 * Holds one editable step row of a template: id, name, a kind code with its own display label in
 * kindName, a description and a deletable flag. Apart from the flag every field is a plain string,
 * and the setters store values without checks.
 */
package com.bellator.haowawang.activity.home.shopvisiter.model;

/**
 * 编辑模板时的一个步骤行
 */
public class MobanAddBean {

    private String id;
    private String name;
    private String kind;//img / video / text
    private String kindName;
    private String description;
    /**
     * Primitive default is false, so a row stays non-deletable unless setDelete(true) is called.
     */
    private boolean delete;//是否可删除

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

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
