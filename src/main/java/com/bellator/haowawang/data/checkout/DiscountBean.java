/*
 * Top-level discount model extending BaseInfo, holding the same kinds of amounts as
 * CouponUse.DataBean and DiscountCoupon.DataBean.DiscountBean, plus ActivityRechargePrice and
 * giveDiscount, which neither of those has. CheckOutOrderInfo keeps one of these in its discount
 * field. Every member is a plain field with a getter and setter, so no amount is computed or
 * checked; unset amounts read 0.0 and unset strings read null.
 */
package com.bellator.haowawang.data.checkout;

import com.bellator.haowawang.data.BaseInfo;

/**
 * Shares its simple name with DiscountCoupon.DataBean.DiscountBean; inside DiscountCoupon the
 * unqualified name resolves to the nested class, so code there must use the package-qualified name
 * to reach this one.
 */
public class DiscountBean extends BaseInfo {

    private double totalPrice;
    private double realPrice;
    private double servicePrice;
    /**
     * ActivityRechargePrice and ActionDiscount are capitalised; their setters assign without this.
     * because the lower-case parameters do not shadow them.
     */
    private double ActivityRechargePrice;
    private double ActionDiscount;
    private double memberDiscount;
    private double voucherDiscount;
    private double privilegePrice;
    private double miniPrice;
    private double earnest;
    private double refundEarnest;
    private double cashCoupon;
    private double cashCouponDiscount;
    private double roundPrice;
    /**
     * Stored as given; no method here derives it from totalPrice, servicePrice or the discount
     * amounts.
     */
    private double finalPrice;
    private double changePrice;
    private double wipePrice;
    /**
     * Read and written only through its own accessors; nothing here links it to the other amounts.
     */
    private double fuckPrice;
    private double invoicePrice;
    private double takeawayPrice;
    /**
     * A double here, while CheckOutOrderInfo carries give_discount as a String.
     */
    private double giveDiscount;
    /**
     * cardNo and voucherText are the only String fields and stay null until set.
     */
    private String cardNo;
    private String voucherText;

    public double getActivityRechargePrice() {
        return ActivityRechargePrice;
    }

    /**
     * Writes the capitalised field directly, since the parameter name differs in case and does not
     * shadow it.
     */
    public void setActivityRechargePrice(double activityRechargePrice) {
        ActivityRechargePrice = activityRechargePrice;
    }

    public double getFuckPrice() {
        return fuckPrice;
    }

    public void setFuckPrice(double fuckPrice) {
        this.fuckPrice = fuckPrice;
    }

    public double getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(double finalPrice) {
        this.finalPrice = finalPrice;
    }

    public double getChangePrice() {
        return changePrice;
    }

    public void setChangePrice(double changePrice) {
        this.changePrice = changePrice;
    }

    public double getRoundPrice() {
        return roundPrice;
    }

    public void setRoundPrice(double roundPrice) {
        this.roundPrice = roundPrice;
    }

    public double getCashCouponDiscount() {
        return cashCouponDiscount;
    }

    public void setCashCouponDiscount(double cashCouponDiscount) {
        this.cashCouponDiscount = cashCouponDiscount;
    }

    public double getCashCoupon() {
        return cashCoupon;
    }

    public void setCashCoupon(double cashCoupon) {
        this.cashCoupon = cashCoupon;
    }

    public double getRefundEarnest() {
        return refundEarnest;
    }

    public void setRefundEarnest(double refundEarnest) {
        this.refundEarnest = refundEarnest;
    }

    public double getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(double realPrice) {
        this.realPrice = realPrice;
    }

    public double getEarnest() {
        return earnest;
    }

    public void setEarnest(double earnest) {
        this.earnest = earnest;
    }

    public double getMiniPrice() {
        return miniPrice;
    }

    public void setMiniPrice(double miniPrice) {
        this.miniPrice = miniPrice;
    }

    public double getInvoicePrice() {
        return invoicePrice;
    }

    public void setInvoicePrice(double invoicePrice) {
        this.invoicePrice = invoicePrice;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public double getTakeawayPrice() {
        return takeawayPrice;
    }

    public void setTakeawayPrice(double takeawayPrice) {
        this.takeawayPrice = takeawayPrice;
    }

    public double getActionDiscount() {
        return ActionDiscount;
    }

    /**
     * Same pattern as the setter for ActivityRechargePrice: no this. is needed.
     */
    public void setActionDiscount(double actionDiscount) {
        ActionDiscount = actionDiscount;
    }

    public double getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(double servicePrice) {
        this.servicePrice = servicePrice;
    }

    public String getVoucherText() {
        return voucherText;
    }

    public void setVoucherText(String voucherText) {
        this.voucherText = voucherText;
    }

    /**
     * Returns 0.0 when setGiveDiscount was never called.
     */
    public double getGiveDiscount() {
        return giveDiscount;
    }

    public void setGiveDiscount(double giveDiscount) {
        this.giveDiscount = giveDiscount;
    }

    public double getMemberDiscount() {
        return memberDiscount;
    }

    public void setMemberDiscount(double memberDiscount) {
        this.memberDiscount = memberDiscount;
    }

    public double getVoucherDiscount() {
        return voucherDiscount;
    }

    public void setVoucherDiscount(double voucherDiscount) {
        this.voucherDiscount = voucherDiscount;
    }

    public double getPrivilegePrice() {
        return privilegePrice;
    }

    public void setPrivilegePrice(double privilegePrice) {
        this.privilegePrice = privilegePrice;
    }

    /**
     * Returns the stored total unchanged; it is not recomputed from the other fields.
     */
    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getWipePrice() {
        return wipePrice;
    }

    public void setWipePrice(double wipePrice) {
        this.wipePrice = wipePrice;
    }
}
