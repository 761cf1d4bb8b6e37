/*
 * A nested data object lists areas, each pairing a room with its seats, and each seat may hold the
 * current order. Types differ from the similar classes: minimum is text here but a double in
 * SeatTypeInfo, and total_price is a double here but text in ReserveListBean, so moving values
 * across needs parsing or formatting. Nothing here is Serializable, unlike SeatActiveBean, so
 * these objects cannot go into a Bundle as they are.
 */
package com.bellator.haowawang.data.seat;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 开台页的桌位列表，按区域分组：每张桌的状态、并台号、是否已付款和当前订单。
 */
public class SeatRoomBean extends BaseBean {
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
         * Same shape as the item in SeatActiveBean but a separate, non-Serializable class, so the
         * two cannot be swapped.
         */
        public static class SeatListBean {
            private CRoomBean CRoom;
            private List<CSeatBean> CSeat;

            public CRoomBean getCRoom() {
                return CRoom;
            }

            public void setCRoom(CRoomBean CRoom) {
                this.CRoom = CRoom;
            }

            public List<CSeatBean> getCSeat() {
                return CSeat;
            }

            public void setCSeat(List<CSeatBean> CSeat) {
                this.CSeat = CSeat;
            }

            /**
             * minimum 为区域最低消费（文本）。
             */
            public static class CRoomBean {
                private String name;
                /**
                 * Text here; SeatTypeInfo keeps minimum as a double, so a copy must parse it, and
                 * a null or non-numeric value fails that parse.
                 */
                private String minimum;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getMinimum() {
                    return minimum;
                }

                public void setMinimum(String minimum) {
                    this.minimum = minimum;
                }
            }

            /**
             * active 为桌位状态，combine_id 为并台号（"0" 为未并台），server_id 为云端的桌位 id。
             */
            public static class CSeatBean {
                private String id;
                private String serverId;
                private String no;
                /**
                 * A status code held as a String, so tests must compare text with equals.
                 */
                private String active;
                /**
                 * A String, so a test for no combine must use "0".equals(value); a null here is
                 * not the same as "0".
                 */
                private String combine_id;
                /**
                 * Seat capacity as an int; an unset value reads as 0.
                 */
                private int maximum;
                /**
                 * The getter isHas_paid follows the boolean is-prefix, so the property name is
                 * has_paid; it defaults to false.
                 */
                private boolean has_paid;
                /**
                 * Null until set, so callers must check it before reading persons or total_price.
                 */
                private COrderBean COrder;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getServerId() {
                    return serverId;
                }

                public void setServerId(String serverId) {
                    this.serverId = serverId;
                }

                public String getNo() {
                    return no;
                }

                public void setNo(String no) {
                    this.no = no;
                }

                public String getActive() {
                    return active;
                }

                public void setActive(String active) {
                    this.active = active;
                }

                public String getCombine_id() {
                    return combine_id;
                }

                public void setCombine_id(String combine_id) {
                    this.combine_id = combine_id;
                }

                public int getMaximum() {
                    return maximum;
                }

                public void setMaximum(int maximum) {
                    this.maximum = maximum;
                }

                public boolean isHas_paid() {
                    return has_paid;
                }

                public void setHas_paid(boolean has_paid) {
                    this.has_paid = has_paid;
                }

                public COrderBean getCOrder() {
                    return COrder;
                }

                public void setCOrder(COrderBean COrder) {
                    this.COrder = COrder;
                }
            }

            public static class COrderBean {
                private String id;
                /**
                 * Head count kept as text, unlike number in ReserveListBean, which is an int.
                 */
                private String persons;
                private String mark;
                /**
                 * A double, so sums can drift by binary rounding; for example 0.1 + 0.2 gives
                 * 0.30000000000000004, so totals need rounding before display.
                 */
                private double total_price;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getPersons() {
                    return persons;
                }

                public void setPersons(String persons) {
                    this.persons = persons;
                }

                public String getMark() {
                    return mark;
                }

                public void setMark(String mark) {
                    this.mark = mark;
                }

                public double getTotal_price() {
                    return total_price;
                }

                public void setTotal_price(double total_price) {
                    this.total_price = total_price;
                }
            }
        }
    }
}
