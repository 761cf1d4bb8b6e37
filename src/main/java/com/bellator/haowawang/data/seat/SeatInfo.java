/*
 * Holds the state of one seat or room as mutable fields: name and status, pricing with an optional
 * minimum charge, reservation and payment flags, binding and combination ids, and the current
 * order's number, mark and id. Getters and setters read and write fields directly with no checks.
 * CoSeatInfo builds its equality and hash code from getSeatId, so the seat id decides whether two
 * wrappers count as the same seat.
 */
package com.bellator.haowawang.data.seat;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 手机座位信息类
 *
 */
public class SeatInfo extends BaseInfo {
    private static final long serialVersionUID = 1414912412818019668L;


    /**
     * 包房人数
     */
    private String persons;
    /**
     * 包房总价
     */
    private double totalPrice;
    /**
     * 包房类型
     */
    private String c_room_type;
    private String id;
    private int maximum;
    /**
     * The minimum-charge flag is read through getIs_mincharge rather than an is-prefixed getter.
     * Nothing in this class links mincharge to this flag or chooses between mincharge and charge.
     */
    private boolean is_mincharge;
    private double mincharge;
    private double charge;

    private String reservation_id;

    private String combine_id;
    private boolean is_Bind;


    private boolean has_paid;

    /**
     * The field behind these accessors is declared just below them, which Java allows because a
     * method body may use a field declared later in the class.
     */
    public boolean isHas_reservation() {
        return has_reservation;
    }

    public void setHas_reservation(boolean has_reservation) {
        this.has_reservation = has_reservation;
    }

    private boolean has_reservation;

    public String getReservation_id() {
        return reservation_id;
    }

    public void setReservation_id(String reservation_id) {
        this.reservation_id = reservation_id;
    }

    public boolean isHas_paid() {
        return has_paid;
    }

    public void setHas_paid(boolean has_paid) {
        this.has_paid = has_paid;
    }

    /**
     * 类型对象
     */
    private SeatTypeInfo seatTypeInfo;
    /**
     * 座位名称
     */
    private String seatName;
    /**
     * 座位状态
     */
    private String seatState;
    /**
     * 座位ID
     */
    private String seatId;

    /**
     * Starts at 0, unlike the object fields, so an unset position reads as 0 rather than null.
     */
    private int currentPosition = 0;


    private int orderNum = 0;
    /**
     * mark and orderId start as empty strings, so a fresh object gives an empty string rather than
     * null; orderNum likewise starts at 0.
     */
    private String mark = "";
    private String orderId = "";

    public String getPersons() {
        return persons;
    }

    public void setPersons(String persons) {
        this.persons = persons;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getC_room_type() {
        return c_room_type;
    }

    public void setC_room_type(String c_room_type) {
        this.c_room_type = c_room_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    public boolean getIs_mincharge() {
        return is_mincharge;
    }

    public void setIs_mincharge(boolean is_mincharge) {
        this.is_mincharge = is_mincharge;
    }

    public double getMincharge() {
        return mincharge;
    }

    public void setMincharge(double mincharge) {
        this.mincharge = mincharge;
    }

    public double getCharge() {
        return charge;
    }

    public void setCharge(double charge) {
        this.charge = charge;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getSeatName() {
        return seatName;
    }

    public void setSeatName(String seatName) {
        this.seatName = seatName;
    }

    public String getSeatState() {
        return seatState;
    }

    public void setSeatState(String seatState) {
        this.seatState = seatState;
    }


    /**
     * CoSeatInfo.equals and hashCode call this and then call methods on the result. A seat wrapped
     * in CoSeatInfo therefore needs a non-null id, and the id should not change while the wrapper
     * is held in a hash-based set or map.
     */
    public String getSeatId() {
        return seatId;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public SeatTypeInfo getSeatTypeInfo() {
        return seatTypeInfo;
    }

    public void setSeatTypeInfo(SeatTypeInfo seatTypeInfo) {
        this.seatTypeInfo = seatTypeInfo;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * The accessors say order mark while the field is named mark; both refer to the same value.
     */
    public String getOrderMark() {
        return mark;
    }

    public void setOrderMark(String orderMark) {
        this.mark = orderMark;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


    public String getCombine_id() {
        return combine_id;
    }

    public void setCombine_id(String combine_id) {
        this.combine_id = combine_id;
    }

    public boolean isIs_Bind() {
        return is_Bind;
    }

    public void setIs_Bind(boolean is_Bind) {
        this.is_Bind = is_Bind;
    }
}
