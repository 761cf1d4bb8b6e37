/*
 * Holds the list of seat groups. Each DataBean wraps one CRoomBean with an id and a name, and the
 * types only store and return these values.
 */
package com.bellator.haowawang.data.seatorder;

import com.bellator.haowawang.data.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌位区域（分类）列表，点餐首页每个区域一个页签。
 */
public class SeatCategoryBean extends BaseBean {
    /**
     * An ArrayList that stays null until setData is called. A reply with no groups may leave it
     * null or set it to an empty list, so check for both.
     */
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private CRoomBean CRoom;

        public CRoomBean getCRoom() {
            return CRoom;
        }

        public void setCRoom(CRoomBean CRoom) {
            this.CRoom = CRoom;
        }

        public static class CRoomBean {
            private String id;
            private String name;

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
        }
    }
}
