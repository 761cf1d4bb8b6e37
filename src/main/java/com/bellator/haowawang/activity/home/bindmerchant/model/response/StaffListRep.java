/*
 * Response listing the staff of one department as a JSON array under data, each entry reduced to
 * staff_id and name. The list keeps the order of the reply and is null when data is missing, so
 * check it before iterating.
 */
package com.bellator.haowawang.activity.home.bindmerchant.model.response;

import com.bellator.haowawang.data.MsgBaseResult;

import java.util.List;

/**
 * 部门员工列表
 */
public class StaffListRep extends MsgBaseResult {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String staff_id;
        private String name;

        public String getStaff_id() {
            return staff_id;
        }

        public void setStaff_id(String staff_id) {
            this.staff_id = staff_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
