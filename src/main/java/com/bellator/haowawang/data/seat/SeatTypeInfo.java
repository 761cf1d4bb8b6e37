/*
 * Describes one seat area: its id, name and minimum charge, a count, the seats it holds, a start
 * position and a selected flag. The count and the start position are plain fields that nothing
 * here derives from seatList, so whoever fills the list must set them to match.
 */
package com.bellator.haowawang.data.seat;

import com.bellator.haowawang.data.BaseInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 桌位区域（桌型）：名称、id、最低消费，以及该区域的桌位和在网格中的起始位置。
 */
public class SeatTypeInfo extends BaseInfo {
    private String seatTypeId;
    private String seatType;
    /**
     * A double, while SeatRoomBean keeps minimum as text, so filling this from that needs a parse.
     */
    private double minimum;
    /**
     * Stored on its own, not computed from seatList, so it can disagree with seatList.size()
     * unless both are set together.
     */
    private int seatNum;
    private List<SeatInfo> seatList;
    /**
     * Index where this area's seats start in the grid; for example, with a first area of 4 seats,
     * the second area starts at 4. It defaults to 0.
     */
    private int currentSeatPosition;
    /**
     * Screen state that defaults to false and changes only through setSelected.
     */
    private boolean selected;

    public String getSeatTypeId() {
        return seatTypeId;
    }

    public void setSeatTypeId(String seatTypeId) {
        this.seatTypeId = seatTypeId;
    }

    public String getSeatType() {
        return seatType;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    public double getMinimum() {
        return minimum;
    }

    public void setMinimum(double minimum) {
        this.minimum = minimum;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }

    public List<SeatInfo> getSeatList() {
        return seatList;
    }

    public void setSeatList(List<SeatInfo> seatList) {
        this.seatList = seatList;
    }

    public int getCurrentSeatPosition() {
        return currentSeatPosition;
    }

    public void setCurrentSeatPosition(int currentSeatPosition) {
        this.currentSeatPosition = currentSeatPosition;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
