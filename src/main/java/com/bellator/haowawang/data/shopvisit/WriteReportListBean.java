/*
 * Holds a list of templates. Each DataBean carries an id, a name and an icon tag, with plain
 * accessors and no checks.
 */
package com.bellator.haowawang.data.shopvisit;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 巡店模板列表：模板名和图标地址。
 */
public class WriteReportListBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String tpl_name;
        /**
         * Stored exactly as given; nothing here checks that it is a valid address, so loading code
         * must handle null or empty text.
         */
        private String tpl_icon_tag;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTpl_name() {
            return tpl_name;
        }

        public void setTpl_name(String tpl_name) {
            this.tpl_name = tpl_name;
        }

        public String getTpl_icon_tag() {
            return tpl_icon_tag;
        }

        public void setTpl_icon_tag(String tpl_icon_tag) {
            this.tpl_icon_tag = tpl_icon_tag;
        }
    }
}
