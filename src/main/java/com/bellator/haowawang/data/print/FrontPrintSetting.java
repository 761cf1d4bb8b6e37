/*
 * Holds front-desk print settings. data combines one PrinterBean for the bound printer with a list
 * of ItemsBean, one per document kind, each with an on/off flag and a copy count. getItems returns
 * the stored list itself, so setters called on its elements change this bean with no copy-back
 * step. Unset fields are null, or false and 0 for the item flags and counts.
 */
package com.bellator.haowawang.data.print;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 前台打印设置：绑定的云打印机和各类单据是否打印、打印份数。items 修改后整体序列化提交。
 */
public class FrontPrintSetting extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private PrinterBean printer;
        private List<ItemsBean> items;

        public PrinterBean getPrinter() {
            return printer;
        }

        public void setPrinter(PrinterBean printer) {
            this.printer = printer;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * status 为 none、no_paper、online 或 offline。
         */
        public static class PrinterBean {
            /**
             * printer_id and machine_sn are Strings that are null when no printer has been set;
             * print_range is stored unchanged with no values checked.
             */
            private String printer_id;
            private String machine_sn;
            private String status;
            private String print_range;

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

            public String getPrint_range() {
                return print_range;
            }

            public void setPrint_range(String print_range) {
                this.print_range = print_range;
            }
        }

        public static class ItemsBean {
            /**
             * alias names the document kind; the list may hold any number of items, and nothing
             * here prevents two items with the same alias.
             */
            private String alias;
            /**
             * is_print and times are independent: an item with is_print false still keeps its
             * times, and times 0 is accepted since no check is made.
             */
            private boolean is_print;
            private int times;

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public boolean isIs_print() {
                return is_print;
            }

            public void setIs_print(boolean is_print) {
                this.is_print = is_print;
            }

            public int getTimes() {
                return times;
            }

            public void setTimes(int times) {
                this.times = times;
            }
        }
    }
}
