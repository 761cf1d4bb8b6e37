/*
 * Describes a list of printer entries. Each entry pairs a PrinterBean, holding the machine serial
 * and status, with a KitchenBean holding the kitchen id, the printer id it points at, an alias and
 * a copy count. The only path through the data is data to list to ListBean. Every getter hands
 * back the stored reference and every setter replaces it. Unset fields are null, or 0 for times.
 */
package com.bellator.haowawang.data.print;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 后厨（分厨）打印列表：每项为一台打印机和它的分厨设置。
 */
public class BackPrintList extends BaseBean {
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
            /**
             * printer and kitchen are set separately, so one can be null while the other is
             * present; code reading both should check each.
             */
            private PrinterBean printer;
            private KitchenBean kitchen;

            public PrinterBean getPrinter() {
                return printer;
            }

            public void setPrinter(PrinterBean printer) {
                this.printer = printer;
            }

            public KitchenBean getKitchen() {
                return kitchen;
            }

            public void setKitchen(KitchenBean kitchen) {
                this.kitchen = kitchen;
            }

            public static class PrinterBean {
                private String machine_sn;
                /**
                 * status is a free String here with no values checked, unlike the set of values
                 * documented on FrontPrintSetting's printer.
                 */
                private String status;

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
            }

            public static class KitchenBean {
                private String kitchen_id;
                /**
                 * The PrinterBean in the same entry carries only machine_sn, so this printer_id is
                 * the field that ties an entry to a printer_id such as the one in
                 * PrintListBean.ListBean.
                 */
                private String printer_id;
                private String alias;
                /**
                 * An int copy count that reads 0 when never set; no lower or upper bound is
                 * enforced.
                 */
                private int times;

                public String getKitchen_id() {
                    return kitchen_id;
                }

                public void setKitchen_id(String kitchen_id) {
                    this.kitchen_id = kitchen_id;
                }

                public String getPrinter_id() {
                    return printer_id;
                }

                public void setPrinter_id(String printer_id) {
                    this.printer_id = printer_id;
                }

                public String getAlias() {
                    return alias;
                }

                public void setAlias(String alias) {
                    this.alias = alias;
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
}
