/*
 * Wraps a nested data object whose list carries seats as id and number pairs, both strings. The
 * list is null until set, so callers check before looping.
 */
package com.bellator.haowawang.data.seat;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 快餐的桌号（牌号）列表。
 */
public class SeatList extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<SeatListBean> seat_list;

        public List<SeatListBean> getSeat_list() {
            return seat_list;
        }

        public void setSeat_list(List<SeatListBean> seat_list) {
            this.seat_list = seat_list;
        }

        /**
         * Holds the same two fields as CVirtualSeat, but the two are distinct types, so values
         * pass between them by copying fields.
         */
        public static class SeatListBean {
            private String id;
            private String no;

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
        }
    }
}
