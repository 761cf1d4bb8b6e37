/*
 * Holds two lists of reason entries, GIVE and SUB, under one DataBean. GIVEBean and SUBBean have
 * identical fields but are distinct classes, so a list of one cannot be assigned to the other, and
 * shared handling needs separate code or a copy. Each entry pairs a reason string with a checked
 * flag.
 */
package com.bellator.haowawang.data.checkout;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 退菜（SUB）和赠菜（GIVE）的原因列表；checked 只记录界面上的选中状态。
 */
public class SubGiveBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * These field names and their accessors, getGIVE and getSUB, are upper-case, unlike the
         * snake_case and camelCase names elsewhere in this package.
         */
        private List<GIVEBean> GIVE;
        private List<SUBBean> SUB;

        public List<GIVEBean> getGIVE() {
            return GIVE;
        }

        public void setGIVE(List<GIVEBean> GIVE) {
            this.GIVE = GIVE;
        }

        public List<SUBBean> getSUB() {
            return SUB;
        }

        public void setSUB(List<SUBBean> SUB) {
            this.SUB = SUB;
        }

        public static class GIVEBean {
            private String reason;
            /**
             * Defaults to false, so every reason starts unselected until setChecked(true) is
             * called.
             */
            private boolean checked;

            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }

        public static class SUBBean {
            private String reason;
            /**
             * Same default as in GIVEBean: false until set, independent of any GIVE entry.
             */
            private boolean checked;

            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
