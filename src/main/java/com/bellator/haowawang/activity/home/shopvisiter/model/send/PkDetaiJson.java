/*
 * JsonBean extended with one tpl_id string; it has the same shape as DeleteBean and differs only
 * in class.
 */
package com.bellator.haowawang.activity.home.shopvisiter.model.send;

import com.bellator.haowawang.data.JsonBean;

public class PkDetaiJson extends JsonBean {
    private String tpl_id;

    public String getTpl_id() {
        return tpl_id;
    }

    public void setTpl_id(String tpl_id) {
        this.tpl_id = tpl_id;
    }
}
