/*
 * Response describing one head store and its stores: the head store's name and group id, the
 * department the current staff member belongs to, and the list of stores. All values are strings,
 * and each nested MerchantListBean identifies a store by user_id, name and group id.
 */
package com.bellator.haowawang.activity.home.bindmerchant.model.response;

import com.bellator.haowawang.data.MsgBaseResult;

import java.util.List;

/**
 * 总店及其门店列表，附带当前员工所在部门
 */
public class MerchantListRep extends MsgBaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * These camelCase field names must match the JSON keys exactly, unlike the snake_case keys
         * such as master_id used elsewhere in this package.
         */
        private String mainMerchantName;
        private String mainMerchantGroupId;
        /**
         * orgId, orgName and orgGroup describe the current staff member's department, not the head
         * store.
         */
        private String orgId;
        private String orgName;
        private String orgGroup;
        /**
         * Null when the reply omits the list, and possibly empty when there are no stores; check
         * both before iterating.
         */
        private List<MerchantListBean> merchantList;

        public String getMainMerchantName() {
            return mainMerchantName;
        }

        public void setMainMerchantName(String mainMerchantName) {
            this.mainMerchantName = mainMerchantName;
        }

        public String getMainMerchantGroupId() {
            return mainMerchantGroupId;
        }

        public void setMainMerchantGroupId(String mainMerchantGroupId) {
            this.mainMerchantGroupId = mainMerchantGroupId;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getOrgGroup() {
            return orgGroup;
        }

        public void setOrgGroup(String orgGroup) {
            this.orgGroup = orgGroup;
        }

        public List<MerchantListBean> getMerchantList() {
            return merchantList;
        }

        public void setMerchantList(List<MerchantListBean> merchantList) {
            this.merchantList = merchantList;
        }

        /**
         * 一家门店：user_id 即该门店的 master_id
         */
        public static class MerchantListBean {

            private String user_id;
            private String name;
            /**
             * Per-store counterpart of mainMerchantGroupId on the enclosing DataBean.
             */
            private String merchantGroupId;

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMerchantGroupId() {
                return merchantGroupId;
            }

            public void setMerchantGroupId(String merchantGroupId) {
                this.merchantGroupId = merchantGroupId;
            }
        }
    }
}
