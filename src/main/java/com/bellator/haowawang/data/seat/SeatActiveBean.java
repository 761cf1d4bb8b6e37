/*
 * A nested data object holds a list of areas, each pairing one room with its seats. The per-area
 * classes implement Serializable so they can be put into a Bundle, while the selected flag on each
 * seat carries screen state along with the server values.
 */
package com.bellator.haowawang.data.seat;

import com.bellator.haowawang.data.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 已开台的桌位（转台时选择目标桌），按区域分组；可放进 Bundle，selected 记录界面上选中的桌。
 */
public class SeatActiveBean extends BaseBean {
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
         * DataBean itself is not Serializable, so it is these per-area items, not DataBean, that
         * can be placed into a Bundle; the room and seat classes inside must stay Serializable
         * too, or writing the item fails.
         */
        public static class SeatListBean implements Serializable {
            /**
             * Capitalised name; by the JavaBeans rule the first two upper-case letters keep the
             * property as CRoom.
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

            public static class CRoomBean implements Serializable {
                private String name;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }

            public static class CSeatBean implements Serializable {
                private String id;
                private String no;
                /**
                 * Defaults to false and is toggled only through setSelected, so it lives beside
                 * the server fields and travels with them when the seat is serialized.
                 */
                private boolean selected;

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

                public boolean isSelected() {
                    return selected;
                }

                public void setSelected(boolean selected) {
                    this.selected = selected;
                }
            }
        }
    }
}
