/*
 * Holds a list of DataBean entries, each only a string id and name. The list is stored and
 * returned as the same reference, so a caller that modifies it changes what this object holds.
 */
package com.bellator.haowawang.data.goods;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 菜品分类列表。
 */
public class GoodsCategoryBean extends BaseBean {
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
