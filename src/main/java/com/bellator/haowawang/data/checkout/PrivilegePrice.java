/*
 * Models a checkout pricing response. PrivilegePrice wraps a DataBean, which pairs a DiscountBean
 * holding the breakdown of amounts with a RetBean holding an id, name and discount. The classes
 * only store and return values; no field is computed, checked or converted here. Most amounts are
 * kept as Strings, while privilegePrice, realPrice and voucherDiscount are doubles, so callers
 * must parse the string amounts before doing arithmetic with them. Unset string fields read back
 * as null and unset double fields as 0.0.
 */
package com.bellator.haowawang.data.checkout;

import com.bellator.haowawang.data.BaseBean;

public class PrivilegePrice extends BaseBean {

    /**
     * Null until setData is called, and getData returns it as is, so callers must check for null
     * before reading the discount or ret parts.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Groups the two parts of the result. Either part may be null if it was never set, and neither
     * getter creates a default.
     */
    public static class DataBean {

        private DiscountBean discount;
        private RetBean ret;

        public DiscountBean getDiscount() {
            return discount;
        }

        public void setDiscount(DiscountBean discount) {
            this.discount = discount;
        }

        public RetBean getRet() {
            return ret;
        }

        public void setRet(RetBean ret) {
            this.ret = ret;
        }

        /**
         * Its discount is a plain String with no link to the DiscountBean held beside it in
         * DataBean; the two only share a name.
         */
        public static class RetBean {

            private String discount;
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

            public String getDiscount() {
                return discount;
            }

            public void setDiscount(String discount) {
                this.discount = discount;
            }
        }

        /**
         * Holds the price figures for one checkout as a flat set of values. No method relates one
         * figure to another, so totals, discounts and final price agree only as far as whoever
         * fills them in makes them agree.
         */
        public static class DiscountBean {

            /**
             * This is the only field here whose name starts with a capital letter, yet its getter
             * and setter still use the usual getActionDiscount and setActionDiscount names.
             */
            private String ActionDiscount;
            private String cardNo;
            private String cashCoupon;
            private String cashCouponDiscount;
            private String changePrice;
            private String earnest;
            private String finalPrice;
            private String fuckPrice;
            private String invoicePrice;
            private String memberDiscount;
            private String miniPrice;
            /**
             * One of three double fields in this class. Unlike the String amounts it cannot be
             * null and reads 0.0 when never set, so a zero here does not tell an unset value from
             * a real zero.
             */
            private double privilegePrice;
            private double realPrice;
            private String refundEarnest;
            private String roundPrice;
            private String servicePrice;
            private String takeawayPrice;
            private String totalPrice;
            private double voucherDiscount;
            private String wipePrice;

            public double getRealPrice() {
                return realPrice;
            }

            public void setRealPrice(double realPrice) {
                this.realPrice = realPrice;
            }

            public String getFuckPrice() {
                return fuckPrice;
            }

            public void setFuckPrice(String fuckPrice) {
                this.fuckPrice = fuckPrice;
            }

            public String getFinalPrice() {
                return finalPrice;
            }

            public void setFinalPrice(String finalPrice) {
                this.finalPrice = finalPrice;
            }

            public String getChangePrice() {
                return changePrice;
            }

            public void setChangePrice(String changePrice) {
                this.changePrice = changePrice;
            }

            public String getRoundPrice() {
                return roundPrice;
            }

            public void setRoundPrice(String roundPrice) {
                this.roundPrice = roundPrice;
            }

            public String getMemberDiscount() {
                return memberDiscount;
            }

            public void setMemberDiscount(String memberDiscount) {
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

            public String getTotalPrice() {
                return totalPrice;
            }

            public void setTotalPrice(String totalPrice) {
                this.totalPrice = totalPrice;
            }

            public String getWipePrice() {
                return wipePrice;
            }

            public void setWipePrice(String wipePrice) {
                this.wipePrice = wipePrice;
            }

            public String getCashCouponDiscount() {
                return cashCouponDiscount;
            }

            public void setCashCouponDiscount(String cashCouponDiscount) {
                this.cashCouponDiscount = cashCouponDiscount;
            }

            public String getCashCoupon() {
                return cashCoupon;
            }

            public void setCashCoupon(String cashCoupon) {
                this.cashCoupon = cashCoupon;
            }

            public String getRefundEarnest() {
                return refundEarnest;
            }

            public void setRefundEarnest(String refundEarnest) {
                this.refundEarnest = refundEarnest;
            }

            public String getEarnest() {
                return earnest;
            }

            public void setEarnest(String earnest) {
                this.earnest = earnest;
            }

            public String getMiniPrice() {
                return miniPrice;
            }

            public void setMiniPrice(String miniPrice) {
                this.miniPrice = miniPrice;
            }

            public String getInvoicePrice() {
                return invoicePrice;
            }

            public void setInvoicePrice(String invoicePrice) {
                this.invoicePrice = invoicePrice;
            }

            public String getCardNo() {
                return cardNo;
            }

            public void setCardNo(String cardNo) {
                this.cardNo = cardNo;
            }

            public String getTakeawayPrice() {
                return takeawayPrice;
            }

            public void setTakeawayPrice(String takeawayPrice) {
                this.takeawayPrice = takeawayPrice;
            }

            public String getActionDiscount() {
                return ActionDiscount;
            }

            /**
             * The parameter is lowercase and the field is capitalized, so the names differ and the
             * bare assignment writes the field without needing this.
             */
            public void setActionDiscount(String actionDiscount) {
                ActionDiscount = actionDiscount;
            }

            public String getServicePrice() {
                return servicePrice;
            }

            public void setServicePrice(String servicePrice) {
                this.servicePrice = servicePrice;
            }


        }
    }
}
