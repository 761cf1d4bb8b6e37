/*
 * Holds one checkout of an order at a seat: seat and times, order identifiers, goods lists, price
 * figures, and the activity, member, privilege, voucher, discount and coupon beans. Every member
 * is a plain field behind a getter and setter, so nothing is computed here; finalPrice and the
 * other amounts are stored as the caller sets them. The three list fields start as empty
 * ArrayLists, so their getters return a non-null list until a setter replaces it, possibly with
 * null.
 */
package com.bellator.haowawang.data.checkout;

import com.bellator.haowawang.data.BaseInfo;
import com.bellator.haowawang.data.rgoods.RGoodsTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class CheckOutOrderInfo extends BaseInfo {

    /**
     * If BaseInfo makes this class serializable, changing this value stops copies serialized
     * earlier from loading.
     */
    private static final long serialVersionUID = 4431322393583839965L;
    private ActivityBean activity_bean;
    /**
     * Kept apart from activity_bean, and nothing here ties the flag to whether that bean is null,
     * so callers set both.
     */
    private boolean has_activity;
    private MemberBean member;
    private PrivilegeBean privilege;
    private VoucherBean voucher;
    private String seat_id;
    private String seat_no;//座号
    private String start_time;//上座时间
    private String check_time;
    private String order_id;
    private String order_sn;
    private double totle_price;//总的菜品的原始价格
    private double mincharge;//最低消费
    /**
     * Goods lines of the order, reached through getList and setList rather than accessors named
     * after the field.
     */
    private List<CheckOutGoodsInfo> goodsList = new ArrayList<CheckOutGoodsInfo>();
    /**
     * Starts empty like goodsList, so reading it before any setter gives an empty list rather than
     * null.
     */
    private List<RGoodsTypeInfo> rgoodsList = new ArrayList<RGoodsTypeInfo>();
    private String vcode;//兑换码
    private double service_price;//服务费
    private String seatTypeName;
    /**
     * Stored as given; no method here derives it from totle_price, service_price, mincharge or the
     * discount bean.
     */
    private double finalPrice;
    /**
     * This is the top-level checkout DiscountBean of the same package, not the nested
     * DiscountCoupon.DataBean.DiscountBean.
     */
    private DiscountBean discount;
    /**
     * Coupon entries of type CouponBean.DataBean, also initialised empty.
     */
    private List<CouponBean.DataBean> mCouponBeans = new ArrayList<>();
    /**
     * Held as a String, while DiscountBean keeps giveDiscount as a double, so moving a value
     * between them needs parsing or formatting.
     */
    private String give_discount;

    public ActivityBean getActivity_bean() {
        return activity_bean;
    }

    public void setActivity_bean(ActivityBean activity_bean) {
        this.activity_bean = activity_bean;
    }

    public boolean isHas_activity() {
        return has_activity;
    }

    public void setHas_activity(boolean has_activity) {
        this.has_activity = has_activity;
    }

    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    public PrivilegeBean getPrivilege() {
        return privilege;
    }

    public void setPrivilege(PrivilegeBean privilege) {
        this.privilege = privilege;
    }

    public VoucherBean getVoucher() {
        return voucher;
    }

    public void setVoucher(VoucherBean voucher) {
        this.voucher = voucher;
    }

    public String getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(String seat_id) {
        this.seat_id = seat_id;
    }

    public String getSeat_no() {
        return seat_no;
    }

    public void setSeat_no(String seat_no) {
        this.seat_no = seat_no;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getCheck_time() {
        return check_time;
    }

    public void setCheck_time(String check_time) {
        this.check_time = check_time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public double getTotle_price() {
        return totle_price;
    }

    public void setTotle_price(double totle_price) {
        this.totle_price = totle_price;
    }

    public double getMincharge() {
        return mincharge;
    }

    public void setMincharge(double mincharge) {
        this.mincharge = mincharge;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this order's goods.
     */
    public List<CheckOutGoodsInfo> getList() {
        return goodsList;
    }

    /**
     * Replaces the list reference outright; passing null makes getList return null afterwards.
     */
    public void setList(List<CheckOutGoodsInfo> list) {
        this.goodsList = list;
    }

    /**
     * Static accessor for the serialization id; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public List<RGoodsTypeInfo> getRgoodsList() {
        return rgoodsList;
    }

    /**
     * Stores the reference as given; a null argument replaces the initial empty list.
     */
    public void setRgoodsList(List<RGoodsTypeInfo> rgoodsList) {
        this.rgoodsList = rgoodsList;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public double getService_price() {
        return service_price;
    }

    public void setService_price(double service_price) {
        this.service_price = service_price;
    }

    public String getSeatTypeName() {
        return seatTypeName;
    }

    public void setSeatTypeName(String seatTypeName) {
        this.seatTypeName = seatTypeName;
    }

    public double getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(double finalPrice) {
        this.finalPrice = finalPrice;
    }

    /**
     * Null until setDiscount is called.
     */
    public DiscountBean getDiscount() {
        return discount;
    }

    public void setDiscount(DiscountBean discount) {
        this.discount = discount;
    }

    /**
     * Returns the live list, so coupons added through it are kept in this object.
     */
    public List<CouponBean.DataBean> getmCouponBeans() {
        return mCouponBeans;
    }

    /**
     * Replaces the whole list reference; the earlier list is no longer reachable from here.
     */
    public void setmCouponBeans(List<CouponBean.DataBean> mCouponBeans) {
        this.mCouponBeans = mCouponBeans;
    }

    public String getGive_discount() {
        return give_discount;
    }

    public void setGive_discount(String give_discount) {
        this.give_discount = give_discount;
    }
}
