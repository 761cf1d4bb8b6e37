/*
 * Lists the data-area entries, each with a name, a value, a type and a page url. The value is held
 * as a String even when it is a number, so callers must format or parse it themselves.
 */
package com.bellator.haowawang.data.apply;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * “数据专区”各项：名称、数值、类型（wdbg 为我的报表）和页面地址。
 */
public class ApplyDataArea extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        /**
         * The entry's own data string, separate from the outer data list of the response.
         */
        private String data;
        private String type;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
