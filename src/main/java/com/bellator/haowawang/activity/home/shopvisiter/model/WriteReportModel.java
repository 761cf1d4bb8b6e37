/*
 * WorkModel that also carries a template id, which WorkItem forwards as the extra_tpl_id extra;
 * the two-argument constructor leaves it null until setTpl_id is called.
 */
package com.bellator.haowawang.activity.home.shopvisiter.model;

public class WriteReportModel extends WorkModel {
    private String tpl_id;

    public WriteReportModel(String title, int icon) {
        super(title, icon);
    }

    public WriteReportModel(String title, int icon, String tpl_id) {
        super(title, icon);
        this.tpl_id = tpl_id;
    }

    public String getTpl_id() {
        return tpl_id;
    }

    public void setTpl_id(String tpl_id) {
        this.tpl_id = tpl_id;
    }
}
