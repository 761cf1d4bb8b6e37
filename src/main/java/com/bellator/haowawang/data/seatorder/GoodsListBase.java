/*
 * Holds a cached goods list with paging. Each goods entry bundles the goods record, one image
 * resource, lists of kinds, remarks and set components, and a disable record imported from
 * goods.modify. Kinds, remarks and components override equals and hashCode, so lists and hash sets
 * of them match by chosen keys rather than by identity; keep each hashCode built only from the
 * fields its equals compares.
 */
package com.bellator.haowawang.data.seatorder;

import com.alibaba.fastjson.annotation.JSONField;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.goods.modify.CGoodsDisabledBean;
import com.bellator.haowawang.data.goods.modify.ListBean;

import java.util.List;

/**
 * 菜品列表（可缓存），分页。每道菜带商品、资源（图片）、规格、备注标签、停售设置和套餐组件。
 */
public class GoodsListBase extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<GoodsBean> goods;
        private PagingBean paging;

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        public PagingBean getPaging() {
            return paging;
        }

        public void setPaging(PagingBean paging) {
            this.paging = paging;
        }

        /**
         * Uses page where ReserveListBean uses current; both ints default to 0.
         */
        public static class PagingBean {
            private int page;
            private int pageCount;

            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public int getPageCount() {
                return pageCount;
            }

            public void setPageCount(int pageCount) {
                this.pageCount = pageCount;
            }
        }

        /**
         * The list fields start null, so a goods entry with no kinds, remarks or components yields
         * null from those getters, not empty lists.
         */
        public static class GoodsBean {
            private CGoodBean CGood;
            private CGoodsResourceBean CGoodsResource;
            private List<CGoodsKindBean> CGoodsKind;
            private List<CGoodsRemarkBean> CGoodsRemark;
            private List<CGoodsComponentBean> CGoodsComponent;
            /**
             * Typed as goods.modify.CGoodsDisabledBean, not the same-named member class in
             * GoodsDisableBean.
             */
            private CGoodsDisabledBean CGoodsDisabled;

            public CGoodBean getCGood() {
                return CGood;
            }

            public void setCGood(CGoodBean CGood) {
                this.CGood = CGood;
            }

            public CGoodsResourceBean getCGoodsResource() {
                return CGoodsResource;
            }

            public void setCGoodsResource(CGoodsResourceBean CGoodsResource) {
                this.CGoodsResource = CGoodsResource;
            }

            public List<CGoodsKindBean> getCGoodsKind() {
                return CGoodsKind;
            }

            public void setCGoodsKind(List<CGoodsKindBean> CGoodsKind) {
                this.CGoodsKind = CGoodsKind;
            }

            public List<CGoodsRemarkBean> getCGoodsRemark() {
                return CGoodsRemark;
            }

            public void setCGoodsRemark(List<CGoodsRemarkBean> CGoodsRemark) {
                this.CGoodsRemark = CGoodsRemark;
            }

            public List<CGoodsComponentBean> getCGoodsComponent() {
                return CGoodsComponent;
            }

            public void setCGoodsComponent(List<CGoodsComponentBean> CGoodsComponent) {
                this.CGoodsComponent = CGoodsComponent;
            }

            /**
             * 停售、限售设置，对应 JSON 的 CGoodsDisabled。
             */
            @JSONField(name = "CGoodsDisabled")
            public CGoodsDisabledBean getmCGoodsDisabledBean() {
                return CGoodsDisabled;
            }

            /**
             * Both accessors carry the same name so that reading and writing use the key
             * CGoodsDisabled; without it, the property name would come from the m-prefixed method
             * name, and the value would not round-trip.
             */
            @JSONField(name = "CGoodsDisabled")
            public void setmCGoodsDisabledBean(CGoodsDisabledBean CGoodsDisabled) {
                this.CGoodsDisabled = CGoodsDisabled;
            }

            public static class CGoodBean {
                private String id;
                private String name;
                private String goods_type;
                private String category_id;
                private String category_name;
                /**
                 * A double, so summing prices can carry binary rounding error that needs rounding
                 * before display.
                 */
                private double sell_price;
                /**
                 * An int flag rather than a boolean, so tests compare numbers, and an unset value
                 * reads as 0.
                 */
                private int is_recommend;
                /**
                 * The getter isHas_component gives the property has_component; it defaults to
                 * false.
                 */
                private boolean has_component;
                private String unit;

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

                public String getGoods_type() {
                    return goods_type;
                }

                public void setGoods_type(String goods_type) {
                    this.goods_type = goods_type;
                }

                public String getCategory_id() {
                    return category_id;
                }

                public void setCategory_id(String category_id) {
                    this.category_id = category_id;
                }

                public String getCategory_name() {
                    return category_name;
                }

                public void setCategory_name(String category_name) {
                    this.category_name = category_name;
                }

                public double getSell_price() {
                    return sell_price;
                }

                public void setSell_price(double sell_price) {
                    this.sell_price = sell_price;
                }

                public int getIs_recommend() {
                    return is_recommend;
                }

                public void setIs_recommend(int is_recommend) {
                    this.is_recommend = is_recommend;
                }

                public boolean isHas_component() {
                    return has_component;
                }

                public void setHas_component(boolean has_component) {
                    this.has_component = has_component;
                }

                public String getUnit() {
                    return unit;
                }

                public void setUnit(String unit) {
                    this.unit = unit;
                }
            }

            /**
             * url 为菜品图片地址。
             */
            public static class CGoodsResourceBean {
                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }

            /**
             * 规格，字段与 GoodsAttrInfo 同名，可直接转成它；同一规格 id 视为同一规格。
             */
            public static class CGoodsKindBean {
                private String id;
                private String goods_id;
                private String attr_name;
                private double price;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getGoods_id() {
                    return goods_id;
                }

                public void setGoods_id(String goods_id) {
                    this.goods_id = goods_id;
                }

                public String getAttr_name() {
                    return attr_name;
                }

                public void setAttr_name(String attr_name) {
                    this.attr_name = attr_name;
                }

                public double getPrice() {
                    return price;
                }

                public void setPrice(double price) {
                    this.price = price;
                }

                /**
                 * Equality uses id alone, so two kinds with the same id but different name or
                 * price count as equal; two kinds whose ids are both null are also equal.
                 */
                @Override
                public boolean equals(Object obj) {
                    if (this == obj) {
                        return true;
                    }
                    if (obj == null || getClass() != obj.getClass()) {
                        return false;
                    }
                    CGoodsKindBean other = (CGoodsKindBean) obj;
                    return id == null ? other.id == null : id.equals(other.id);
                }

                @Override
                public int hashCode() {
                    // Built from id only, matching equals; a null id hashes to 0, so all id-less
                    // kinds share one bucket.
                    return id == null ? 0 : id.hashCode();
                }
            }

            /**
             * 备注标签，字段与 GoodsRemarkInfo 同名；id 和文字都相同视为同一个。
             */
            public static class CGoodsRemarkBean {
                private String id;
                private String name;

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

                /**
                 * Both id and name must match; for example, id "1" with name "A" differs from id
                 * "1" with name "B", while two remarks with null id and null name are equal.
                 */
                @Override
                public boolean equals(Object obj) {
                    if (this == obj) {
                        return true;
                    }
                    if (obj == null || getClass() != obj.getClass()) {
                        return false;
                    }
                    CGoodsRemarkBean other = (CGoodsRemarkBean) obj;
                    return (id == null ? other.id == null : id.equals(other.id))
                            && (name == null ? other.name == null : name.equals(other.name));
                }

                @Override
                public int hashCode() {
                    // Combines both fields the way equals does; with id "1" (hash 49) and name "A"
                    // (hash 65), the result is 31 * 49 + 65 = 1584, and with both null it is 0.
                    return 31 * (id == null ? 0 : id.hashCode()) + (name == null ? 0 : name.hashCode());
                }
            }
        }
    }

    /**
     * 套餐的一组组件，字段与 CGoodsComponent 同名，可直接转成它。total 为可选份数，0 表示固定搭配。
     * 同一组（choose_id）且选中的菜相同视为相同。
     */
    public static class CGoodsComponentBean {
        /**
         * Declared on GoodsListBase itself rather than inside GoodsBean, but GoodsBean still names
         * it by its simple name.
         */
        private String choose_id;
        private String good_id;
        private String choose_name;
        /**
         * An int, so an unset value reads as 0.
         */
        private int total;
        private List<ListBean> list;

        public String getChoose_id() {
            return choose_id;
        }

        public void setChoose_id(String choose_id) {
            this.choose_id = choose_id;
        }

        public String getGood_id() {
            return good_id;
        }

        public void setGood_id(String good_id) {
            this.good_id = good_id;
        }

        public String getChoose_name() {
            return choose_name;
        }

        public void setChoose_name(String choose_name) {
            this.choose_name = choose_name;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Equality uses choose_id and list; a null list and an empty one count as the same. For
         * example, "5" with null equals "5" with an empty list, while "5" with [x] does not equal
         * "5" with an empty list, whichever side calls. A non-empty list uses List.equals, so
         * order matters and elements use ListBean's own equals. good_id, choose_name and total are
         * ignored.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            CGoodsComponentBean other = (CGoodsComponentBean) obj;
            boolean emptyList = list == null || list.isEmpty();
            boolean otherEmptyList = other.list == null || other.list.isEmpty();
            return (choose_id == null ? other.choose_id == null : choose_id.equals(other.choose_id))
                    && (emptyList ? otherEmptyList : list.equals(other.list));
        }

        @Override
        public int hashCode() {
            // Uses choose_id only, which stays consistent because equal components always share
            // choose_id; components that differ only in list land in the same bucket.
            return choose_id == null ? 0 : choose_id.hashCode();
        }
    }
}
