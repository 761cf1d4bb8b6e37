/*
 * Plain holder for page, pageCount and count. All three are ints that read 0 until set, and
 * nothing here checks that page stays within pageCount.
 */
package com.bellator.haowawang.data;

/**
 * 分页信息：page 当前页，pageCount 总页数，count 总条数。
 */
public class PagingBean {
    private int page;
    private int pageCount;
    private int count;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
