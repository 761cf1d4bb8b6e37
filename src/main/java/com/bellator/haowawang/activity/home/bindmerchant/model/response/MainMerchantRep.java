/*
 * Response to creating a head store; getData().getMaster_id() yields the new head store's id. data
 * is null when the reply has no data object, so check it before dereferencing.
 */
package com.bellator.haowawang.activity.home.bindmerchant.model.response;

import com.bellator.haowawang.data.MsgBaseResult;

/**
 * 创建总店的返回，data 中是总店的 master_id
 */
public class MainMerchantRep extends MsgBaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String master_id;

        public String getMaster_id() {
            return master_id;
        }

        public void setMaster_id(String master_id) {
            this.master_id = master_id;
        }
    }
}
