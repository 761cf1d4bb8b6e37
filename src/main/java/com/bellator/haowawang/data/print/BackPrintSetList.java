/*
 * Holds the settings for one kitchen printer. data pairs a PrinterBean, carrying only machine_sn,
 * with a KitchenBean holding alias, times, range_type and the cut_type and category option lists.
 * Each option has an is_select flag that its setter changes in place. getCut_type and getCategory
 * return the stored lists, so changing a flag on an element changes this bean directly. The
 * single-choice rule for cut_type is not enforced here: any number of CutTypeBean entries can have
 * is_select true, so the code that toggles them must clear the others.
 */
package com.bellator.haowawang.data.print;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 一个分厨的打印设置：刀型（单选）、打印的菜品分类（多选）、份数和备注名。is_select 记录界面上的选择。
 */
public class BackPrintSetList extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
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

            public String getMachine_sn() {
                return machine_sn;
            }

            public void setMachine_sn(String machine_sn) {
                this.machine_sn = machine_sn;
            }
        }

        public static class KitchenBean {
            private String alias;
            private int times;
            /**
             * range_type is a plain String with no fixed set of values visible here; it is stored
             * and returned unchanged.
             */
            private String range_type;
            /**
             * To keep the single choice, take three entries where the second is selected. Choosing
             * the third means calling setIs_select(false) on the second and setIs_select(true) on
             * the third; setting only the third would leave two selected.
             */
            private List<CutTypeBean> cut_type;
            /**
             * Several CategoryBean entries may be selected at once. A list that was never set is
             * null rather than empty, so loops over it need a null check.
             */
            private List<CategoryBean> category;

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

            public String getRange_type() {
                return range_type;
            }

            public void setRange_type(String range_type) {
                this.range_type = range_type;
            }

            public List<CutTypeBean> getCut_type() {
                return cut_type;
            }

            public void setCut_type(List<CutTypeBean> cut_type) {
                this.cut_type = cut_type;
            }

            public List<CategoryBean> getCategory() {
                return category;
            }

            public void setCategory(List<CategoryBean> category) {
                this.category = category;
            }

            public static class CutTypeBean {
                private String name;
                private String alias;
                private String desc;
                /**
                 * Defaults to false, so a newly built option starts unselected; following bean
                 * naming for a boolean, the getter for is_select is isIs_select.
                 */
                private boolean is_select;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getAlias() {
                    return alias;
                }

                public void setAlias(String alias) {
                    this.alias = alias;
                }

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public boolean isIs_select() {
                    return is_select;
                }

                public void setIs_select(boolean is_select) {
                    this.is_select = is_select;
                }
            }

            public static class CategoryBean {
                /**
                 * category_id identifies the category and name is for display; the two are
                 * independent strings with no check that they match.
                 */
                private String category_id;
                private String name;
                private boolean is_select;

                public String getCategory_id() {
                    return category_id;
                }

                public void setCategory_id(String category_id) {
                    this.category_id = category_id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public boolean isIs_select() {
                    return is_select;
                }

                public void setIs_select(boolean is_select) {
                    this.is_select = is_select;
                }
            }
        }
    }
}
