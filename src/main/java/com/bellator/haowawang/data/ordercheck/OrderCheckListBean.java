/*
 * Holds an order-check response as nested getter/setter classes. data wraps seat_list, and each
 * SeatListBean pairs one CRoomBean with its list of CSeatBean. Each CSeatBean may carry one
 * COrderBean. Nothing here computes a value, and each getter returns the stored reference, so a
 * caller that edits a returned list changes this bean. Unset reference fields are null, so code
 * walking data to seat_list to CSeat to COrder must check each level.
 */
package com.bellator.haowawang.data.ordercheck;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 有待审核订单的桌位，按区域分组；c_room_type_name 由页面按所属区域填入。
 */
public class OrderCheckListBean extends BaseBean {
    /**
     * Null until setData is called; nothing here creates an empty DataBean.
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
         * Kept in the order it was set; nothing here sorts or removes duplicate entries.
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
             * CRoom gives the area name for the seats in CSeat, but the two are set independently,
             * so either can be null while the other is present.
             */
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

            public static class CRoomBean {
                private String name;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }

            public static class CSeatBean {
                private String no;
                /**
                 * c_room_type_id and c_room_type_name are separate strings with no check that they
                 * agree. Nothing in this class derives the name from CRoom, so the name stays null
                 * until setC_room_type_name is called, and a view reading it earlier sees null.
                 */
                private String c_room_type_id;
                private String c_room_type_name;
                /**
                 * Null unless set; check it before reading id, goods_count, persons or mark.
                 */
                private COrderBean COrder;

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

                public String getC_room_type_name() {
                    return c_room_type_name;
                }

                public void setC_room_type_name(String c_room_type_name) {
                    this.c_room_type_name = c_room_type_name;
                }

                public COrderBean getCOrder() {
                    return COrder;
                }

                public void setCOrder(COrderBean COrder) {
                    this.COrder = COrder;
                }

                public static class COrderBean {
                    private String id;
                    /**
                     * goods_count is an int and reads 0 when absent, while persons is a String, so
                     * a missing person count reads null rather than 0.
                     */
                    private int goods_count;
                    private String persons;
                    private String mark;

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public int getGoods_count() {
                        return goods_count;
                    }

                    public void setGoods_count(int goods_count) {
                        this.goods_count = goods_count;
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
                }
            }
        }
    }
}
