/*
 * Models a seat query response as data.seat_list, where each entry groups an order (COrder), a
 * seat (CSeat) and a room (CRoom). A caller reads, for example, data.seat_list[0].COrder.id for
 * the order id and data.seat_list[0].CSeat.no for the seat number. Every level is null until set,
 * so each step needs a check.
 */
package com.bellator.haowawang.data;

import java.util.List;

/**
 * 按桌位查询订单的返回，只用列表里第一张桌的订单、桌位和区域。
 */
public class OrderSeatInfo extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * May be null or empty; taking the first element needs both checks.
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
             * The three parts are independent objects; one can be set while the others stay null.
             */
            private COrderBean COrder;
            private CSeatBean CSeat;
            private CRoomBean CRoom;

            public COrderBean getCOrder() {
                return COrder;
            }

            public void setCOrder(COrderBean COrder) {
                this.COrder = COrder;
            }

            public CSeatBean getCSeat() {
                return CSeat;
            }

            public void setCSeat(CSeatBean CSeat) {
                this.CSeat = CSeat;
            }

            public CRoomBean getCRoom() {
                return CRoom;
            }

            public void setCRoom(CRoomBean CRoom) {
                this.CRoom = CRoom;
            }

            public static class COrderBean {
                private String id;
                /**
                 * The head count is kept as text, so callers must parse it to get a number.
                 */
                private String persons;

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
            }

            public static class CSeatBean {
                private String id;
                /**
                 * no is a text seat number, separate from the seat's id.
                 */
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

            public static class CRoomBean {
                /**
                 * Only the room name is carried.
                 */
                private String name;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
