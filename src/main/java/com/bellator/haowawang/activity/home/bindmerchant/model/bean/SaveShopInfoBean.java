/*
 * Reply model for saving shop info: BaseBean plus a nested data object whose only field is
 * master_id.
 */
package com.bellator.haowawang.activity.home.bindmerchant.model.bean;

import com.bellator.haowawang.data.BaseBean;

/**
 * 申请开店保存商户信息的返回，data 中是新商户的 master_id
 */
public class SaveShopInfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Matches the reply's data object, read as getData().getMaster_id().
     */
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
