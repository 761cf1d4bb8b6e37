/*
 * Holds one page of notes written about a member: paging.count plus a list of entries, each with
 * text content and a created value. Its DataBean and PagingBean have the same shape as those in
 * MemberExpense but are separate nested types, so one cannot be assigned to the other.
 */
package com.bellator.haowawang.data.member;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 会员的备注，分页。
 */
public class MemberMark extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private PagingBean paging;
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

        public static class PagingBean {
            /**
             * A missing count stays at the int default of 0 while list stays null, so a reply with
             * no entries needs a null check on the list before iterating.
             */
            private int count;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }

        public static class ListBean {
            private String content;
            /**
             * Kept as a String with no format fixed here, so any parsing into a time is left to
             * whoever reads this bean.
             */
            private String created;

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
        }
    }
}
