/*
 * Response model for using a coupon: CouponUse extends BaseBean and wraps a single DataBean under
 * data, holding an order's amounts as doubles plus a card number and a list of cash coupons. Each
 * nested CashCouponsBean describes one coupon by id, name, sell_price and number. Every member is
 * a plain field with a getter and setter, so nothing is computed or validated; amounts never set
 * read 0.0 and the strings and list read null.
 */
package com.bellator.haowawang.data.checkout;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

public class CouponUse extends BaseBean {

    /**
     * Null until setData is called, so callers check it before reading any amount.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without an enclosing CouponUse instance.
     */
    public static class DataBean {

        private double totalPrice;
        private double realPrice;
        private double servicePrice;
        /**
         * Capitalised unlike its neighbours, as are CashCouponPrice and CashCouponSellPrice; their
         * setters assign without this. because the lower-case parameter names do not shadow these
         * fields.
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
         * Stored as received; DataBean does not derive it from totalPrice or any discount field.
         */
        private double finalPrice;
        private double changePrice;
        private double wipePrice;
        /**
         * Read and written only through getFuckPrice and setFuckPrice; nothing here relates it to
         * the other amounts.
         */
        private double fuckPrice;
        private double invoicePrice;
        private double takeawayPrice;
        /**
         * Differs from cashCoupon only in the capital first letter, so the two are separate fields
         * with separate accessors.
         */
        private double CashCouponPrice;
        private double CashCouponSellPrice;

        /**
         * The only String field of DataBean; it stays null when never set.
         */
        private String cardNo;
        /**
         * Null, not empty, until setCash_coupons is called, unlike the list fields of
         * CheckOutOrderInfo, which start empty.
         */
        private List<CashCouponsBean> cash_coupons;

        public double getFuckPrice() {
            return fuckPrice;
        }

        public void setFuckPrice(double fuckPrice) {
            this.fuckPrice = fuckPrice;
        }

        /**
         * Returns the stored value; 0.0 means either a zero amount or one never set, and the
         * getter cannot tell these apart.
         */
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

        /**
         * Reads CashCouponPrice, not cashCoupon; the two differ only in case.
         */
        public double getCashCouponPrice() {
            return CashCouponPrice;
        }

        /**
         * No this. is needed because the parameter's lower-case first letter keeps it from
         * shadowing the field.
         */
        public void setCashCouponPrice(double cashCouponPrice) {
            CashCouponPrice = cashCouponPrice;
        }

        public double getCashCouponSellPrice() {
            return CashCouponSellPrice;
        }

        public void setCashCouponSellPrice(double cashCouponSellPrice) {
            CashCouponSellPrice = cashCouponSellPrice;
        }

        public double getActionDiscount() {
            return ActionDiscount;
        }

        /**
         * Writes ActionDiscount directly; the parameter name differs in case, so there is no
         * shadowing.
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

        /**
         * Returns the stored reference, so changes made to the returned list show in this bean.
         */
        public List<CashCouponsBean> getCash_coupons() {
            return cash_coupons;
        }

        public void setCash_coupons(List<CashCouponsBean> cash_coupons) {
            this.cash_coupons = cash_coupons;
        }

        /**
         * One cash coupon entry; sell_price is a String while the DataBean amounts are doubles, so
         * it has to be parsed before any arithmetic with them.
         */
        public static class CashCouponsBean {

            private String id;
            private String name;
            private String sell_price;
            /**
             * Count held as an int, defaulting to 0 when never set.
             */
            private int number;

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

            /**
             * Returns the text exactly as stored; no numeric format is checked.
             */
            public String getSell_price() {
                return sell_price;
            }

            public void setSell_price(String sell_price) {
                this.sell_price = sell_price;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }
        }
    }
}
