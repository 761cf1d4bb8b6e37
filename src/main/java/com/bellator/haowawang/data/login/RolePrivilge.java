/*
 * Wraps the privilege list in the BaseBean envelope; DataBean and each ListBean implement
 * Serializable, so the nested list can be written and read back by Java serialization.
 */
package com.bellator.haowawang.data.login;

import com.bellator.haowawang.data.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 当前员工的功能权限，整体存入偏好（role）。alias 为功能标识，open 为 "1" 表示有权限，data 为该权限的设置（JSON 文本）。
 */
public class RolePrivilge extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * list may be null or empty; a lookup by alias has to scan it, and duplicate aliases are
         * not prevented.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {
            private String alias;
            /**
             * open is text, so a permission check compares it with "1" as a string; any other
             * value, including null, counts as no permission under that rule.
             */
            private String open;
            /**
             * data is raw JSON text not parsed here; callers parse it per alias and must allow for
             * null.
             */
            private String data;

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getOpen() {
                return open;
            }

            public void setOpen(String open) {
                this.open = open;
            }

            public String getData() {
                return data;
            }

            public void setData(String data) {
                this.data = data;
            }
        }
    }
}
