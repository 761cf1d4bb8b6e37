/*
 * Data model for a sync-check response: BaseBean's common fields plus a nested DataBean of five
 * long timestamps, one each for goods marks, seats, rooms, goods and categories, read and written
 * through plain getters and setters.
 */
package com.bellator.haowawang.data;

public class CheckSyncBean extends BaseBean {

    /**
     * Null until set or filled in; callers must check it before reading any of the timestamps.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Each long defaults to 0 when never assigned, so a missing value reads back as 0 rather
         * than failing.
         */
        private long goods_mark_time;
        private long seat_time;
        private long room_time;
        private long goods_time;
        private long category_time;

        public long getGoods_mark_time() {
            return goods_mark_time;
        }

        public void setGoods_mark_time(long goods_mark_time) {
            this.goods_mark_time = goods_mark_time;
        }

        public long getSeat_time() {
            return seat_time;
        }

        public void setSeat_time(long seat_time) {
            this.seat_time = seat_time;
        }

        public long getRoom_time() {
            return room_time;
        }

        public void setRoom_time(long room_time) {
            this.room_time = room_time;
        }

        public long getGoods_time() {
            return goods_time;
        }

        public void setGoods_time(long goods_time) {
            this.goods_time = goods_time;
        }

        public long getCategory_time() {
            return category_time;
        }

        public void setCategory_time(long category_time) {
            this.category_time = category_time;
        }
    }
}
