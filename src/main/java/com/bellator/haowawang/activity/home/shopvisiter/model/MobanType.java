/*
 * Holds one selectable verification option for a template step: a display name, a type code, a
 * description and a checked flag for selection state.
 */
package com.bellator.haowawang.activity.home.shopvisiter.model;

/**
 * 模板步骤的验证方式
 */
public class MobanType {

    private String name;
    private String type;//img / video / text
    private String describe;
    /**
     * Starts false; setting one option does not clear the others, so keeping to a single choice is
     * up to the caller.
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
