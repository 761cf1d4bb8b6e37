/*
 * Holds the bound printers as a list under data, each entry with printer_id, machine_sn, status
 * and a selected flag. Values pass straight through the getters and setters with no checks.
 */
package com.bellator.haowawang.data.print;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 已绑定的云打印机列表；selected 记录界面上选中的一台。
 */
public class PrintListBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String printer_id;
            private String machine_sn;
            private String status;
            /**
             * Defaults to false on every entry, and nothing here limits selection to one entry.
             * When the user picks another printer, the caller must also set the previous one back
             * to false; after the first of three was chosen, selecting the second takes two
             * setSelected calls.
             */
            private boolean selected;

            public String getPrinter_id() {
                return printer_id;
            }

            public void setPrinter_id(String printer_id) {
                this.printer_id = printer_id;
            }

            public String getMachine_sn() {
                return machine_sn;
            }

            public void setMachine_sn(String machine_sn) {
                this.machine_sn = machine_sn;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
