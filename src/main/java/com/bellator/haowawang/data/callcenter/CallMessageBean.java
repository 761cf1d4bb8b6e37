/*
 * Models one page of call messages as data.paging plus data.list. paging gives current (rows on
 * this page), pageCount and count. Each ListBean row is one call, with its seat, order, operation,
 * action text, content, creation time and a done flag. Unlike the other responses it does not
 * extend BaseBean, so it carries no result or msg of its own.
 */
package com.bellator.haowawang.data.callcenter;

import java.util.List;

/**
 * 呼叫服务消息列表（分页）。
 */
public class CallMessageBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * This is the nested PagingBean, not com.bellator.haowawang.data.PagingBean; its first
         * field is current rather than page.
         */
        private PagingBean paging;
        /**
         * Holds the rows of this page only; totals across all pages come from paging.
         */
        private List<ListBean> list;

        public PagingBean getPaging() {
            return paging;
        }

        public void setPaging(PagingBean paging) {
            this.paging = paging;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * current 为本页条数，pageCount 为总页数，count 为总条数。
         */
        public static class PagingBean {
            private int current;
            private int pageCount;
            private int count;

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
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

        /**
         * 一条呼叫：is_done 表示是否已处理。
         */
        public static class ListBean {
            private String id;
            private String seat_id;
            private String seat_no;
            private String order_id;
            private String operate;
            private String action;
            private String content;
            /**
             * Kept as a string, not a parsed date, so any sorting or comparison is left to the
             * caller.
             */
            private String created;
            /**
             * A primitive, so a row where it was never set reads false, meaning not done.
             */
            private boolean is_done;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSeat_id() {
                return seat_id;
            }

            public void setSeat_id(String seat_id) {
                this.seat_id = seat_id;
            }

            public String getSeat_no() {
                return seat_no;
            }

            public void setSeat_no(String seat_no) {
                this.seat_no = seat_no;
            }

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public String getOperate() {
                return operate;
            }

            public void setOperate(String operate) {
                this.operate = operate;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public boolean is_done() {
                return is_done;
            }

            public void setIs_done(boolean is_done) {
                this.is_done = is_done;
            }
        }
    }
}
