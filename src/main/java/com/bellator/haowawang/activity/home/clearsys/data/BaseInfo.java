/*
 * Carries one optional string, old_store_id, on top of JsonBean, with a plain getter and setter
 * and no checks.
 */
package com.bellator.haowawang.activity.home.clearsys.data;

import com.bellator.haowawang.data.JsonBean;

public class BaseInfo extends JsonBean {
    private String old_store_id;

    public String getOld_store_id() {
        return old_store_id;
    }

    public void setOld_store_id(String old_store_id) {
        this.old_store_id = old_store_id;
    }
}
