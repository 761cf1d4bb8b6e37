/*
 * Holds a list of coupon entries, each with an id, a name and an int count. DataBean implements
 * Serializable so a single entry can go through Java serialization; the wrapper class itself adds
 * no Serializable declaration.
 */
package com.bellator.haowawang.data.checkout;

import com.bellator.haowawang.data.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 可用的代金券列表；number 为本单使用的张数。
 */
public class CouponBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String name;
        /**
         * Primitive int, so an entry built without this value reads 0 rather than null.
         */
        private int number;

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

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }
}
