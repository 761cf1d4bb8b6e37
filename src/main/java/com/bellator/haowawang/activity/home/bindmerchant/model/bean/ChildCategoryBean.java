/*
 * Models the business-category reply: data holds first-level categories, each with an id, a name
 * and its children. DataBean and ChildrenBean implement Serializable, so they can be put into an
 * Intent or Bundle. ChildrenBean also carries fields the client fills, which the right-hand grid
 * adapter needs for grouping.
 */
package com.bellator.haowawang.activity.home.bindmerchant.model.bean;

import com.bellator.haowawang.data.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 经营分类：一级分类及其下的子分类
 */
public class ChildCategoryBean extends BaseBean {

    /**
     * First-level categories in reply order.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One first-level category with its second-level children.
     */
    public static class DataBean implements Serializable {

        private String id;
        private String name;
        /**
         * Second-level categories; the grid adapter shows them as a flat list.
         */
        private List<ChildrenBean> children;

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

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        /**
         * 子分类。parent_id、parent_name 和 choosed 由客户端填写，不来自接口
         */
        public static class ChildrenBean implements Serializable {

            private String id;
            private String pid;
            private String name;
            private String industry;
            /**
             * MerchantChildCategoryAdapter groups by parent_id (null falls into group 0) and
             * titles each group with parent_name, so both must be set before the grid is shown.
             */
            private String parent_id;
            private String parent_name;
            /**
             * Defaults to false until the client sets it.
             */
            private boolean choosed;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIndustry() {
                return industry;
            }

            public void setIndustry(String industry) {
                this.industry = industry;
            }

            public String getParent_id() {
                return parent_id;
            }

            public void setParent_id(String parent_id) {
                this.parent_id = parent_id;
            }

            public String getParent_name() {
                return parent_name;
            }

            public void setParent_name(String parent_name) {
                this.parent_name = parent_name;
            }

            public boolean isChoosed() {
                return choosed;
            }

            public void setChoosed(boolean choosed) {
                this.choosed = choosed;
            }
        }
    }
}
