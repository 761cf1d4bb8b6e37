/*
 * Carries the seats of one group as a flat CSeat list. It reuses RoomSeatBean's CSeatBean, so both
 * replies can feed the same seat handling; data stays null until setData is called.
 */
package com.bellator.haowawang.data.seatorder;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 一个区域里各桌的实时状态。
 */
public class RoomSeatState extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<RoomSeatBean.DataBean.SeatListBean.CSeatBean> CSeat;

        public List<RoomSeatBean.DataBean.SeatListBean.CSeatBean> getCSeat() {
            return CSeat;
        }

        public void setCSeat(List<RoomSeatBean.DataBean.SeatListBean.CSeatBean> CSeat) {
            this.CSeat = CSeat;
        }
    }
}
