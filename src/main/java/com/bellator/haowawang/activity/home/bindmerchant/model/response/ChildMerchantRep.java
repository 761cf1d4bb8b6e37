/*
 * Response to creating a store; data wraps the new store's master_id and the root_id of the head
 * store it belongs to, both kept as strings. data stays null if the reply carries no data object,
 * so check it before reading the ids.
 */
package com.bellator.haowawang.activity.home.bindmerchant.model.response;

import com.bellator.haowawang.data.MsgBaseResult;

/**
 * 创建门店的返回：门店的 master_id 和所属总店的 root_id
 */
public class ChildMerchantRep extends MsgBaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String master_id;
        private String root_id;

        public String getMaster_id() {
            return master_id;
        }

        public void setMaster_id(String master_id) {
            this.master_id = master_id;
        }

        public String getRoot_id() {
            return root_id;
        }

        public void setRoot_id(String root_id) {
            this.root_id = root_id;
        }
    }
}
