package com.bellator.haowawang.data.seat;

import com.bellator.haowawang.data.BaseInfo;

public class CoSeatInfo extends BaseInfo {
    private static final long serialVersionUID = 1L;

    SeatInfo seatInfo;

    boolean isChecked;


    /**
     * Equality compares seat ids only and ignores the checked flag. An argument that is not a
     * CoSeatInfo is unequal; otherwise both objects need a non-null seat with a non-null id.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CoSeatInfo)) {
            return false;
        }
        return seatInfo.getSeatId().equals(((CoSeatInfo) o).getSeatInfo().getSeatId());
    }

    @Override
    public int hashCode() {
        return seatInfo.getSeatId().hashCode();
    }

    public SeatInfo getSeatInfo() {
        return seatInfo;
    }

    public void setSeatInfo(SeatInfo seatInfo) {
        this.seatInfo = seatInfo;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }


    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
