/*
 * Response listing the merchant's role groups. Unlike most responses here, data is a JSON array,
 * deserialized into a List of id and name pairs. The list keeps the reply's order and is null when
 * the reply omits data.
 */
package com.bellator.haowawang.activity.home.bindmerchant.model.response;

import com.bellator.haowawang.data.MsgBaseResult;

import java.util.List;

/**
 * 商户的角色（权限组）列表
 */
public class RoleGroupRep extends MsgBaseResult {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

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
    }
}
