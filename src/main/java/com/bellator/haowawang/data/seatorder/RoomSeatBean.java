/*
 * Holds the seat status reply as a chain of holders: data wraps seat_list, each SeatListBean wraps
 * a CSeat list, and each CSeatBean carries one seat with an optional COrder and an optional
 * reservation. Every accessor passes its field straight through, with no checks, copies or derived
 * values. Readers walk data, then seat_list, then each CSeat entry, and any link in that chain may
 * be null if it was never set.
 */
package com.bellator.haowawang.data.seatorder;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 桌位的实时状态，按区域分组。
 */
public class RoomSeatBean extends BaseBean {
    /**
     * Null until setData is called, so callers must check it before reaching seat_list.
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
         * One entry per group. The getter returns the list held here, so changes made to it also
         * change this bean.
         */
        private List<SeatListBean> seat_list;

        public List<SeatListBean> getSeat_list() {
            return seat_list;
        }

        public void setSeat_list(List<SeatListBean> seat_list) {
            this.seat_list = seat_list;
        }

        public static class SeatListBean {
            /**
             * Seats of one group. RoomSeatState reuses the same CSeatBean type, so a change to its
             * fields affects both replies.
             */
            private List<CSeatBean> CSeat;

            public List<CSeatBean> getCSeat() {
                return CSeat;
            }

            public void setCSeat(List<CSeatBean> CSeat) {
                this.CSeat = CSeat;
            }

            /**
             * active 为桌位状态，combine_id 为并台号（0 为未并台），maximum 为可坐人数；有预订时 reservation 为预订信息。
             */
            public static class CSeatBean {
                private String id;
                /**
                 * A string, so status checks need equals; a literal-first test such as
                 * "1".equals(active) also gives false rather than failing when the field is null.
                 */
                private String active;
                /**
                 * An int, so a missing value reads as 0 and looks the same as an uncombined seat.
                 */
                private int combine_id;
                /**
                 * Capacity held as text; turning it into a count with Integer.parseInt throws
                 * NumberFormatException when the text is null or not a whole number.
                 */
                private String maximum;
                /**
                 * Both flags default to false, so a seat that never had them set reads as unpaid
                 * and unreserved.
                 */
                private boolean has_paid;
                private boolean has_reservation;
                /**
                 * Null when no order is attached, so check it before reading persons or
                 * total_price.
                 */
                private COrderBean COrder;
                /**
                 * Nothing in this class keeps has_reservation and reservation in step, so read
                 * reservation only after a null check, even when the flag is true.
                 */
                private ReservationBean reservation;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getActive() {
                    return active;
                }

                public void setActive(String active) {
                    this.active = active;
                }

                public int getCombine_id() {
                    return combine_id;
                }

                public void setCombine_id(int combine_id) {
                    this.combine_id = combine_id;
                }

                public String getMaximum() {
                    return maximum;
                }

                public void setMaximum(String maximum) {
                    this.maximum = maximum;
                }

                public boolean isHas_paid() {
                    return has_paid;
                }

                public void setHas_paid(boolean has_paid) {
                    this.has_paid = has_paid;
                }

                public boolean isHas_reservation() {
                    return has_reservation;
                }

                public void setHas_reservation(boolean has_reservation) {
                    this.has_reservation = has_reservation;
                }

                public COrderBean getCOrder() {
                    return COrder;
                }

                public void setCOrder(COrderBean COrder) {
                    this.COrder = COrder;
                }

                public ReservationBean getReservation() {
                    return reservation;
                }

                public void setReservation(ReservationBean reservation) {
                    this.reservation = reservation;
                }

                public static class COrderBean {
                    private String id;
                    /**
                     * Diner count as text, like maximum, so parse it before doing arithmetic.
                     */
                    private String persons;
                    private String mark;
                    /**
                     * A primitive double, so an absent price reads as 0.0. Sums of doubles can
                     * show rounding, for example 0.1 + 0.2 gives 0.30000000000000004, so format
                     * the value before display.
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

                public static class ReservationBean {
                    private String c_reservation_id;
                    private String name;
                    private String mobile;
                    /**
                     * Time kept as unparsed text, in whatever format it was stored.
                     */
                    private String ontime;
                    /**
                     * Held as text, so parse it before comparing it as a number; in string order
                     * "10" sorts before "9".
                     */
                    private String current_number;
                    /**
                     * Deposit as a double, 0.0 when absent.
                     */
                    private double earnest;

                    public String getC_reservation_id() {
                        return c_reservation_id;
                    }

                    public void setC_reservation_id(String c_reservation_id) {
                        this.c_reservation_id = c_reservation_id;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getMobile() {
                        return mobile;
                    }

                    public void setMobile(String mobile) {
                        this.mobile = mobile;
                    }

                    public String getOntime() {
                        return ontime;
                    }

                    public void setOntime(String ontime) {
                        this.ontime = ontime;
                    }

                    public String getCurrent_number() {
                        return current_number;
                    }

                    public void setCurrent_number(String current_number) {
                        this.current_number = current_number;
                    }

                    public double getEarnest() {
                        return earnest;
                    }

                    public void setEarnest(double earnest) {
                        this.earnest = earnest;
                    }
                }
            }
        }
    }
}
