/*
 * Holds the parsed supplier-info response. The data object wraps a supplier account block and an
 * other block with the relative address of the add-product page. Each level is null until set, so
 * readers must check data, then SCMSupplier or other, before reading a value.
 */
package com.bellator.haowawang.activity.home.supply.data;

/**
 * 供应商信息：账号有效期和添加商品的链接
 */
public class SupplyInfoRep {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private SCMSupplierBean SCMSupplier;
        private OtherBean other;

        public SCMSupplierBean getSCMSupplier() {
            return SCMSupplier;
        }

        public void setSCMSupplier(SCMSupplierBean SCMSupplier) {
            this.SCMSupplier = SCMSupplier;
        }

        public OtherBean getOther() {
            return other;
        }

        public void setOther(OtherBean other) {
            this.other = other;
        }

        public static class SCMSupplierBean {

            /**
             * Kept as text, so it must be parsed to a number before use as a time; multiply by
             * 1000 for Java millisecond time APIs.
             */
            private String expiry_time;//账号有效期（时间戳，秒）

            public String getExpiry_time() {
                return expiry_time;
            }

            public void setExpiry_time(String expiry_time) {
                this.expiry_time = expiry_time;
            }
        }

        public static class OtherBean {

            private String addProductUrl;//添加商品页面的相对地址

            public String getAddProductUrl() {
                return addProductUrl;
            }

            public void setAddProductUrl(String addProductUrl) {
                this.addProductUrl = addProductUrl;
            }
        }
    }
}
