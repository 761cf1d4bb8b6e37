/*
 * JsonBean extended with a single record_id string and its accessors; it has the same shape as
 * ReportDetail.
 */
package com.bellator.haowawang.activity.home.shopvisiter.model.send;

import com.bellator.haowawang.data.JsonBean;

public class ReadReportSend extends JsonBean {
    private String record_id;

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }
}
