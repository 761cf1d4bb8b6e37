/*
 * Pairs a selected index, 0 by default, with a list of SeatRoomBean seat entries; the setter
 * stores the caller's list itself, so later changes to that list show through the getter.
 */
package com.bellator.haowawang.data.seat;

import java.util.List;

public class SeatLeftModel {


    private int leftPositionSelected;
    private List<SeatRoomBean.DataBean.SeatListBean> mSeatListBeans;

    public int getLeftPositionSelected() {
        return leftPositionSelected;
    }

    public void setLeftPositionSelected(int leftPositionSelected) {
        this.leftPositionSelected = leftPositionSelected;
    }

    public List<SeatRoomBean.DataBean.SeatListBean> getmSeatListBeans() {
        return mSeatListBeans;
    }

    public void setmSeatListBeans(List<SeatRoomBean.DataBean.SeatListBean> mSeatListBeans) {
        this.mSeatListBeans = mSeatListBeans;
    }
}
