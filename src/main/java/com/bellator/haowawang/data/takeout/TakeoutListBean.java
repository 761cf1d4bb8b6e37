/*
 * Holds one page of takeout orders: data carries an item list and a PagingBean with the current
 * page, the page count and a total count. Each ItemBean pairs a TakeawayOrderBean, which holds
 * contact, timing and delivery data, with a COrderBean holding the amounts, and it can also hold a
 * TakeOutDetail. Accessors only store and return fields, so state set on an item stays on that
 * object until the list is replaced.
 */
package com.bellator.haowawang.data.takeout;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 外卖订单列表，分页。每项有外卖单（TakeawayOrder）和订单（COrder）；expand 和 mTakeOutDetail 记录界面上展开的详情。
 */
public class TakeoutListBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ItemBean> item;
        private PagingBean paging;

        public List<ItemBean> getItem() {
            return item;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        public PagingBean getPaging() {
            return paging;
        }

        public void setPaging(PagingBean paging) {
            this.paging = paging;
        }

        public static class PagingBean {
            /**
             * All three default to 0 when absent, and count is a separate value that is not worked
             * out from the other two here.
             */
            private int current;
            private int pageCount;
            private int count;

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
            }

            public int getPageCount() {
                return pageCount;
            }

            public void setPageCount(int pageCount) {
                this.pageCount = pageCount;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }

        public static class ItemBean {
            private TakeawayOrderBean TakeawayOrder;
            private COrderBean COrder;
            /**
             * Defaults to false, so every item starts closed until setExpand(true) is called on
             * it.
             */
            private boolean expand;
            /**
             * Null until setmTakeOutDetail is called. A non-null value means a detail has been
             * stored on this item and can be read back without loading it again. The accessors
             * keep the m in their names.
             */
            private TakeOutDetail mTakeOutDetail;

            public TakeawayOrderBean getTakeawayOrder() {
                return TakeawayOrder;
            }

            public void setTakeawayOrder(TakeawayOrderBean TakeawayOrder) {
                this.TakeawayOrder = TakeawayOrder;
            }

            public COrderBean getCOrder() {
                return COrder;
            }

            public void setCOrder(COrderBean COrder) {
                this.COrder = COrder;
            }

            public boolean isExpand() {
                return expand;
            }

            public void setExpand(boolean expand) {
                this.expand = expand;
            }

            public TakeOutDetail getmTakeOutDetail() {
                return mTakeOutDetail;
            }

            public void setmTakeOutDetail(TakeOutDetail mTakeOutDetail) {
                this.mTakeOutDetail = mTakeOutDetail;
            }

            /**
             * active_arr 为外卖单状态（"0" 待审核，"2"、"3" 待配送等），deliver_type 为 fn 时由第三方配送；
             * ontime、created 为时间文本，distribute_time 为配送完成时间（秒，"0" 为未完成）。
             */
            public static class TakeawayOrderBean {
                private String id;
                private String come_from;
                private String contect_name;
                private String contect_phone;
                private String address;
                /**
                 * ontime and created stay as text. Sorting or comparing them as times needs
                 * parsing, because string order matches time order only when both values share one
                 * fixed format.
                 */
                private String ontime;
                private String created;
                /**
                 * Defaults to false, so an order whose pay flag was never set reads as unpaid.
                 */
                private boolean is_pay;
                /**
                 * A status code as text; compare it with equals, for example
                 * "2".equals(active_arr), which also gives false rather than failing when the
                 * field is null.
                 */
                private String active_arr;
                /**
                 * Deposit, 0.0 when absent.
                 */
                private double earnest;
                /**
                 * Compare with equals; the value is null when no type was set.
                 */
                private String deliver_type;
                /**
                 * To test for the unfinished value use "0".equals(distribute_time). Parsing it to
                 * a number with Long.parseLong or Integer.parseInt throws NumberFormatException on
                 * null or non-digit text.
                 */
                private String distribute_time;
                /**
                 * Null unless delivery details were set. Its own fields are all text, including
                 * the distance.
                 */
                private DistributeInfo distribute_info;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getCome_from() {
                    return come_from;
                }

                public void setCome_from(String come_from) {
                    this.come_from = come_from;
                }

                public String getContect_name() {
                    return contect_name;
                }

                public void setContect_name(String contect_name) {
                    this.contect_name = contect_name;
                }

                public String getContect_phone() {
                    return contect_phone;
                }

                public void setContect_phone(String contect_phone) {
                    this.contect_phone = contect_phone;
                }

                public String getAddress() {
                    return address;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public String getOntime() {
                    return ontime;
                }

                public void setOntime(String ontime) {
                    this.ontime = ontime;
                }

                public String getCreated() {
                    return created;
                }

                public void setCreated(String created) {
                    this.created = created;
                }

                public boolean isIs_pay() {
                    return is_pay;
                }

                public void setIs_pay(boolean is_pay) {
                    this.is_pay = is_pay;
                }

                public String getActive_arr() {
                    return active_arr;
                }

                public void setActive_arr(String active_arr) {
                    this.active_arr = active_arr;
                }

                public double getEarnest() {
                    return earnest;
                }

                public void setEarnest(double earnest) {
                    this.earnest = earnest;
                }

                public String getDeliver_type() {
                    return deliver_type;
                }

                public void setDeliver_type(String deliver_type) {
                    this.deliver_type = deliver_type;
                }

                public String getDistribute_time() {
                    return distribute_time;
                }

                public void setDistribute_time(String distribute_time) {
                    this.distribute_time = distribute_time;
                }

                public DistributeInfo getDistribute_info() {
                    return distribute_info;
                }

                public void setDistribute_info(DistributeInfo distribute_info) {
                    this.distribute_info = distribute_info;
                }

                /**
                 * A second getter for is_pay that returns the same field as isIs_pay, so setIs_pay
                 * changes what both return.
                 */
                public boolean is_pay() {
                    return is_pay;
                }
            }

            public static class COrderBean {
                private String id;
                /**
                 * sn is kept apart from id; both are text and neither is checked here.
                 */
                private String sn;
                /**
                 * All four amounts are separate doubles that default to 0.0. Nothing here adds
                 * them together or checks them against each other, so any total or breakdown shown
                 * to users must be worked out by the caller.
                 */
                private double total_price;
                private double takeaway_price;
                private double lunchbox_price;
                private double discount;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getSn() {
                    return sn;
                }

                public void setSn(String sn) {
                    this.sn = sn;
                }

                public double getTotal_price() {
                    return total_price;
                }

                public void setTotal_price(double total_price) {
                    this.total_price = total_price;
                }

                public double getTakeaway_price() {
                    return takeaway_price;
                }

                public void setTakeaway_price(double takeaway_price) {
                    this.takeaway_price = takeaway_price;
                }

                public double getLunchbox_price() {
                    return lunchbox_price;
                }

                public void setLunchbox_price(double lunchbox_price) {
                    this.lunchbox_price = lunchbox_price;
                }

                public double getDiscount() {
                    return discount;
                }

                public void setDiscount(double discount) {
                    this.discount = discount;
                }
            }

            /**
             * 第三方配送的骑手和距离（米）。
             */
            public static class DistributeInfo {
                private String driver_name;
                private String driver_mobile;
                /**
                 * Distance held as text here but as an int in TakeOutDistance, so moving a value
                 * between them needs parsing or formatting; for example Integer.parseInt("1200")
                 * gives 1200.
                 */
                private String riding_distance;

                public String getDriver_name() {
                    return driver_name;
                }

                public void setDriver_name(String driver_name) {
                    this.driver_name = driver_name;
                }

                public String getDriver_mobile() {
                    return driver_mobile;
                }

                public void setDriver_mobile(String driver_mobile) {
                    this.driver_mobile = driver_mobile;
                }

                public String getRiding_distance() {
                    return riding_distance;
                }

                public void setRiding_distance(String riding_distance) {
                    this.riding_distance = riding_distance;
                }
            }
        }
    }
}
