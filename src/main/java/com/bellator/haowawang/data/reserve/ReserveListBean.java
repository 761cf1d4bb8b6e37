/*
 * Reservation page data: a nested data object carries paging counters and a list of orders. Each
 * order pairs a reservation record with a user object that has no fields. The reservation keeps
 * nearly every value, dates and money included, as raw strings. Readers walk getData, then
 * getOrder, then getCReservation, and must check each link for null, because none is filled by
 * default.
 */
package com.bellator.haowawang.data.reserve;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 预订列表，分页。
 */
public class ReserveListBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Both members start null, so an object with no paging and no order list set hands back null
     * from each getter rather than empty defaults.
     */
    public static class DataBean {
        private PagingBean paging;
        private List<OrderBean> order;

        public PagingBean getPaging() {
            return paging;
        }

        public void setPaging(PagingBean paging) {
            this.paging = paging;
        }

        public List<OrderBean> getOrder() {
            return order;
        }

        public void setOrder(List<OrderBean> order) {
            this.order = order;
        }

        /**
         * The three counters are ints and default to 0 when never set, so a missing block reads as
         * page 0 of 0 with a count of 0.
         */
        public static class PagingBean {
            /**
             * Index of the page this response holds; GoodsListBase names the same idea page, so
             * the two paging classes are not interchangeable.
             */
            private int current;
            private int pageCount;
            /**
             * Total number of orders across all pages, not the size of the order list on this
             * page.
             */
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
         * 一条预订：CReservation 为预订本身，User 为下单用户（只判断有无）。
         */
        public static class OrderBean {
            /**
             * The capitalised field matches getCReservation; under the JavaBeans rule a name whose
             * first two letters are upper case keeps its case, so the property stays CReservation
             * rather than cReservation.
             */
            private CReservationBean CReservation;
            /**
             * Lower-case, unlike CReservation beside it, so the property name is user.
             */
            private UserBean user;

            public CReservationBean getCReservation() {
                return CReservation;
            }

            public void setCReservation(CReservationBean CReservation) {
                this.CReservation = CReservation;
            }

            public UserBean getUser() {
                return user;
            }

            public void setUser(UserBean user) {
                this.user = user;
            }

            /**
             * active_status 为预订状态，active 为到店状态；ontime 为预订的到店时间（yyyy-MM-dd HH:mm:ss），seat_id 为预留的桌位。
             */
            public static class CReservationBean {
                /**
                 * Every field here except number is a String, so comparisons are by text and dates
                 * and money need parsing before use.
                 */
                private String id;
                private String name;
                private String mobile;
                /**
                 * Party size as an int, so an unset value reads as 0 rather than null.
                 */
                private int number;
                /**
                 * Parsing with the pattern yyyy-MM-dd HH:mm:ss turns, for example, 2020-01-01
                 * 18:30:00 into half past six in the evening; any other shape fails to parse.
                 */
                private String ontime;
                private String seat_name;
                /**
                 * A list, so one reservation can hold several seats; ReserveNofifyBean carries
                 * seat_id as a single String instead, so the two cannot be copied across directly.
                 */
                private List<String> seat_id;
                /**
                 * Deposit kept as text; total_price below is also text here, while SeatRoomBean's
                 * order keeps its total_price as a double.
                 */
                private String earnest;
                private String use;
                private String from;
                private String operator;
                /**
                 * Both status fields are strings, so checks must compare with equals against the
                 * exact code text, not with ==.
                 */
                private String active_status;
                private String active;
                private String created;
                private String order_time;
                private String check_time;
                /**
                 * Text, so summing several reservations means parsing each value first; a null or
                 * non-numeric string would make that parse fail.
                 */
                private String total_price;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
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

                public int getNumber() {
                    return number;
                }

                public void setNumber(int number) {
                    this.number = number;
                }

                public String getOntime() {
                    return ontime;
                }

                public void setOntime(String ontime) {
                    this.ontime = ontime;
                }

                public String getSeat_name() {
                    return seat_name;
                }

                public void setSeat_name(String seat_name) {
                    this.seat_name = seat_name;
                }

                public List<String> getSeat_id() {
                    return seat_id;
                }

                public void setSeat_id(List<String> seat_id) {
                    this.seat_id = seat_id;
                }

                public String getEarnest() {
                    return earnest;
                }

                public void setEarnest(String earnest) {
                    this.earnest = earnest;
                }

                public String getUse() {
                    return use;
                }

                public void setUse(String use) {
                    this.use = use;
                }

                public String getFrom() {
                    return from;
                }

                public void setFrom(String from) {
                    this.from = from;
                }

                public String getOperator() {
                    return operator;
                }

                public void setOperator(String operator) {
                    this.operator = operator;
                }

                public String getActive_status() {
                    return active_status;
                }

                public void setActive_status(String active_status) {
                    this.active_status = active_status;
                }

                public String getActive() {
                    return active;
                }

                public void setActive(String active) {
                    this.active = active;
                }

                public String getCreated() {
                    return created;
                }

                public void setCreated(String created) {
                    this.created = created;
                }

                public String getOrder_time() {
                    return order_time;
                }

                public void setOrder_time(String order_time) {
                    this.order_time = order_time;
                }

                public String getCheck_time() {
                    return check_time;
                }

                public void setCheck_time(String check_time) {
                    this.check_time = check_time;
                }

                public String getTotal_price() {
                    return total_price;
                }

                public void setTotal_price(String total_price) {
                    this.total_price = total_price;
                }
            }

            /**
             * 预订所属的用户；页面只判断它是否存在，不读取字段。
             */
            public static class UserBean {
            }
        }
    }
}
