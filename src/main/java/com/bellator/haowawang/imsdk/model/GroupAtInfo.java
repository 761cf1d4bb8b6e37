/*
 * Serializable bean holding a name string and an id string, both null until their setters are
 * called.
 */
package com.bellator.haowawang.imsdk.model;

import java.io.Serializable;

public class GroupAtInfo implements Serializable {
    private String atName;
    private String atId;

    public String getAtName() {
        return atName;
    }

    public void setAtName(String atName) {
        this.atName = atName;
    }

    public String getAtId() {
        return atId;
    }

    public void setAtId(String atId) {
        this.atId = atId;
    }
}
