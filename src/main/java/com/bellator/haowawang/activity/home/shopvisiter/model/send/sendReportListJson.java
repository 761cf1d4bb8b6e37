/*
 * Request body for the report list: type chooses sent or received reports, and page with limit
 * selects one page of results; both ints are 0 if never set.
 */
package com.bellator.haowawang.activity.home.shopvisiter.model.send;

import com.bellator.haowawang.data.JsonBean;

/**
 * 查询巡店报告列表
 */
public class sendReportListJson extends JsonBean {

    private String type;//"1" 我发出的，"2" 我收到的
    private int page;
    private int limit;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
