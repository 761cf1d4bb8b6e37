/*
 * Holds one page of basic seat records: data wraps a seat list and a PagingBean that gives the
 * current page and the page count. Accessors store and return fields directly, so the list handed
 * out is the one held here, and changes to it change this bean.
 */
package com.bellator.haowawang.data.seatorder;

import com.bellator.haowawang.data.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部桌位的基本信息（可缓存），分页：c_room_type_id 为所属区域。
 */
public class SeatBaseInfoBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Declared as ArrayList rather than List, so any list passed to setSeat must be an
         * ArrayList. It stays null until set.
         */
        private ArrayList<SeatBean> seat;
        private PagingBean paging;

        public ArrayList<SeatBean> getSeat() {
            return seat;
        }

        public void setSeat(ArrayList<SeatBean> seat) {
            this.seat = seat;
        }

        public PagingBean getPaging() {
            return paging;
        }

        public void setPaging(PagingBean paging) {
            this.paging = paging;
        }

        public static class SeatBean {
            private String id;
            private String no;
            /**
             * Links a seat to a group by id held as text. Matching a seat to a group therefore
             * needs equals on strings, comparing against CRoomBean.id in SeatCategoryBean.
             */
            private String c_room_type_id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNo() {
                return no;
            }

            public void setNo(String no) {
                this.no = no;
            }

            public String getC_room_type_id() {
                return c_room_type_id;
            }

            public void setC_room_type_id(String c_room_type_id) {
                this.c_room_type_id = c_room_type_id;
            }
        }

        public static class PagingBean {
            /**
             * Both ints default to 0 when absent, so a caller comparing page with pageCount sees 0
             * and 0 rather than an error.
             */
            private int page;
            private int pageCount;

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
        }
    }
}
