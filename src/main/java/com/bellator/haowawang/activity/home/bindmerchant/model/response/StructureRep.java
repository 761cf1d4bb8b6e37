/*
 * Response describing a merchant's organisation as a two-level tree. org_list holds departments,
 * each carrying its own staff list, while staff_list at the top holds staff not assigned to any
 * department. Both levels reuse StaffListBean for staff entries.
 */
package com.bellator.haowawang.activity.home.bindmerchant.model.response;

import com.bellator.haowawang.activity.home.bindmerchant.model.bean.StaffListBean;
import com.bellator.haowawang.data.MsgBaseResult;

import java.util.List;

/**
 * 商户组织架构：部门列表和未分部门的员工列表
 */
public class StructureRep extends MsgBaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Keys at this level are snake_case, but the department fields staffCount and staffList
         * are camelCase; each must match its JSON key exactly.
         */
        private List<OrgListBean> org_list;
        private List<StaffListBean> staff_list;

        public List<OrgListBean> getOrg_list() {
            return org_list;
        }

        public void setOrg_list(List<OrgListBean> org_list) {
            this.org_list = org_list;
        }

        public List<StaffListBean> getStaff_list() {
            return staff_list;
        }

        public void setStaff_list(List<StaffListBean> staff_list) {
            this.staff_list = staff_list;
        }

        /**
         * 部门：编号、名称、所属商户、员工人数和员工列表
         */
        public static class OrgListBean {

            private String org_id;
            private String org_name;
            private String master_id;
            /**
             * staffCount is a separate int sent by the server, and nothing here derives it from
             * staffList; a missing key yields 0.
             */
            private int staffCount;
            /**
             * Null when the department has no staff list in the reply; check it before iterating.
             */
            private List<StaffListBean> staffList;

            public String getOrg_id() {
                return org_id;
            }

            public void setOrg_id(String org_id) {
                this.org_id = org_id;
            }

            public String getOrg_name() {
                return org_name;
            }

            public void setOrg_name(String org_name) {
                this.org_name = org_name;
            }

            public String getMaster_id() {
                return master_id;
            }

            public void setMaster_id(String master_id) {
                this.master_id = master_id;
            }

            public int getStaffCount() {
                return staffCount;
            }

            public void setStaffCount(int staffCount) {
                this.staffCount = staffCount;
            }

            public List<StaffListBean> getStaffList() {
                return staffList;
            }

            public void setStaffList(List<StaffListBean> staffList) {
                this.staffList = staffList;
            }
        }
    }
}
