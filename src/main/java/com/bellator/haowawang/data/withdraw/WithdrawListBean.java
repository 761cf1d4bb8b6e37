/*
 * Carries paging for the record list as text: page selects which page and limit how many records
 * it holds; both stay null until set.
 */
package com.bellator.haowawang.data.withdraw;

import com.bellator.haowawang.data.JsonBean;

/**
 * 查询提现记录的请求，分页。
 */
public class WithdrawListBean extends JsonBean {
    private String page;
    private String limit;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
