/*
 * Holds the parsed purchase-page response: a data object with two status blocks and the list of
 * menu groups. HaveSupplierBean and HaveOrderBean each carry an int status read by whether it is
 * above zero. HaveOrderBean also carries the relative address of its sign-up page. Each MenuBean
 * is one row in SupplyAdapter, and its SubMenuBean entries are the grid cells, whose relative url
 * is turned into a full page address there.
 */
package com.bellator.haowawang.activity.home.supply.data;

import java.util.List;

/**
 * 采购页：供应商/订货系统的开通状态和采购菜单
 */
public class SupplyBeanRep {

    /**
     * Null until set, so readers must check it before calling its getters.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private HaveSupplierBean haveSupplier;
        private HaveOrderBean haveOrder;
        /**
         * List order is the row order in SupplyAdapter; a null list would make that adapter's
         * getCount fail.
         */
        private List<MenuBean> menu;

        public HaveSupplierBean getHaveSupplier() {
            return haveSupplier;
        }

        public void setHaveSupplier(HaveSupplierBean haveSupplier) {
            this.haveSupplier = haveSupplier;
        }

        public HaveOrderBean getHaveOrder() {
            return haveOrder;
        }

        public void setHaveOrder(HaveOrderBean haveOrder) {
            this.haveOrder = haveOrder;
        }

        public List<MenuBean> getMenu() {
            return menu;
        }

        public void setMenu(List<MenuBean> menu) {
            this.menu = menu;
        }

        /**
         * An unset status stays 0, which by the rule on the field reads as having no supplier or
         * partner.
         */
        public static class HaveSupplierBean {

            private int status;//大于0表示有供应商或合伙人

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }

        /**
         * Likewise an unset status of 0 means not yet entered, the case in which url is the page
         * to open.
         */
        public static class HaveOrderBean {

            private int status;//大于0表示已录入订货系统
            private String url;//未录入时的开通页面相对地址

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * 采购菜单的一组：组名和组内的功能
         */
        public static class MenuBean {

            private String name;
            /**
             * May be null; SupplyAdapter then gives the grid an empty list instead.
             */
            private List<SubMenuBean> sub_menu;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<SubMenuBean> getSub_menu() {
                return sub_menu;
            }

            public void setSub_menu(List<SubMenuBean> sub_menu) {
                this.sub_menu = sub_menu;
            }

            public static class SubMenuBean {

                private String name;
                private String ico;//图标相对地址
                private String url;//功能页相对地址

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getIco() {
                    return ico;
                }

                public void setIco(String ico) {
                    this.ico = ico;
                }

                /**
                 * SupplyAdapter places this after its base address and before "?token=", and
                 * ignores taps on entries where it is empty.
                 */
                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }
}
