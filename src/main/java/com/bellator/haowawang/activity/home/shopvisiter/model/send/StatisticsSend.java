/*
 * Request body asking for statistics over a time range with paging: start_time and end_time as
 * longs, page and limit as ints. Nothing checks that start precedes end or that page and limit are
 * positive, and all four are 0 when unset.
 */
package com.bellator.haowawang.activity.home.shopvisiter.model.send;

import com.bellator.haowawang.data.JsonBean;

/**
 * 按时间段查询巡店统计
 */
public class StatisticsSend extends JsonBean {

    private long start_time;
    private long end_time;
    private int page;
    private int limit;

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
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
