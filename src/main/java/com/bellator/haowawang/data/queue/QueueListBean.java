/*
 * Holds one page of queue entries. data pairs a PagingBean, holding the current page, the page
 * count and the total count, with the list of ListBean entries on that page. Each entry carries
 * id, index, person count, phone, wait time and call count as Strings, plus a click flag. A caller
 * loading more pages must combine the lists itself, since setList replaces the list rather than
 * adding to it.
 */
package com.bellator.haowawang.data.queue;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 一个分类下的排队号，分页。call_number 为已叫号次数，click 记录界面上是否展开。
 */
public class QueueListBean extends BaseBean {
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
             * All three paging fields are ints that read 0 when absent. Nothing here checks that
             * current is within pageCount or that count matches the entries; for example, count 25
             * over pageCount 3 is accepted with no link to list.size().
             */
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

        public static class ListBean {
            private String id;
            private String index;
            /**
             * person_number, wait_time and call_number are all Strings, so arithmetic or
             * comparison on them needs parsing first; a null means the value was never set.
             */
            private String person_number;
            private String tel;
            private String wait_time;
            private String call_number;
            /**
             * Defaults to false and is independent per entry, so setting one entry's flag leaves
             * the others as they were unless the caller clears them.
             */
            private boolean click;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getIndex() {
                return index;
            }

            public void setIndex(String index) {
                this.index = index;
            }

            public String getPerson_number() {
                return person_number;
            }

            public void setPerson_number(String person_number) {
                this.person_number = person_number;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public String getWait_time() {
                return wait_time;
            }

            public void setWait_time(String wait_time) {
                this.wait_time = wait_time;
            }

            public String getCall_number() {
                return call_number;
            }

            public void setCall_number(String call_number) {
                this.call_number = call_number;
            }

            public boolean isClick() {
                return click;
            }

            public void setClick(boolean click) {
                this.click = click;
            }
        }
    }
}
