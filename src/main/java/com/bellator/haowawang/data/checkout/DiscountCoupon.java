/*
 * Response model for a discount coupon: DiscountCoupon extends BaseBean and wraps one DataBean
 * with the coupon's name, rule, start and end times as strings, plus a nested DiscountBean holding
 * the amounts the coupon gives. Every member is a plain field with accessors, so no time is parsed
 * or compared and no amount is computed. Unset amounts read 0.0, and unset strings and objects
 * read null.
 */
package com.bellator.haowawang.data.checkout;

import com.bellator.haowawang.data.BaseBean;

public class DiscountCoupon extends BaseBean {

    /**
     * Null until setData is called, so callers check it before reaching name, rule or the
     * discount.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without a DiscountCoupon instance.
     */
    public static class DataBean {

        private String name;
        /**
         * Kept as free text; nothing here interprets the rule.
         */
        private String rule;
        /**
         * start_time and end_time are plain strings; no format is enforced and nothing keeps the
         * start before the end.
         */
        private String start_time;
        /**
         * Resolves to the nested DataBean.DiscountBean below, not the top-level checkout
         * DiscountBean, because the member class shadows the package-level name inside this scope.
         */
        private DiscountBean discount;
        private String end_time;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        /**
         * Returns the nested type, so the result cannot be assigned to a variable of the top-level
         * DiscountBean.
         */
        public DiscountBean getDiscount() {
            return discount;
        }

        public void setDiscount(DiscountBean discount) {
            this.discount = discount;
        }

        /**
         * Has every field of the top-level DiscountBean except ActivityRechargePrice and
         * giveDiscount; the two types are unrelated, so no assignment or cast turns one into the
         * other and values must be copied field by field.
         */
        public static class DiscountBean {

            private double totalPrice;
            private double realPrice;
            private double servicePrice;
            /**
             * Capitalised field; its setter assigns without this. because the lower-case parameter
             * does not shadow it.
             */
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
             * Stored as received, not derived from totalPrice or the discount amounts.
             */
            private double finalPrice;
            private double changePrice;
            private double wipePrice;
            /**
             * Read and written only through its own accessors; nothing relates it to the other
             * amounts here.
             */
            private double fuckPrice;
            private double invoicePrice;
            private double takeawayPrice;
            private String cardNo;
            /**
             * Present here and in the top-level DiscountBean, but not in CouponUse.DataBean, which
             * carries cash coupon fields instead.
             */
            private String voucherText;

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
             * Writes ActionDiscount directly; the parameter differs in case, so no this. is
             * needed.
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

            /**
             * Stores the text as given; null is accepted and kept.
             */
            public void setVoucherText(String voucherText) {
                this.voucherText = voucherText;
            }
        }
    }
}
