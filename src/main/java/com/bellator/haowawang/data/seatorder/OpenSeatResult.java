/*
 * Wraps the reply to opening a seat: data holds master, seat and order ids as strings and stays
 * null until set.
 */
package com.bellator.haowawang.data.seatorder;

import com.bellator.haowawang.data.BaseBean;

public class OpenSeatResult extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested and not derived from BaseInfo, unlike the other nested data beans shown, so it
     * can be created without an OpenSeatResult instance.
     */
    public static class DataBean {

        private String master_id;
        private String seat_id;
        private String order_id;

        public String getMaster_id() {
            return master_id;
        }

        public void setMaster_id(String master_id) {
            this.master_id = master_id;
        }

        public String getSeat_id() {
            return seat_id;
        }

        public void setSeat_id(String seat_id) {
            this.seat_id = seat_id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }
    }
}
