/*
 * Wraps one page of marketing activities in the BaseBean envelope: DataBean holds the item list
 * and a PagingBean, and each ItemBean pairs a CActionBean with a CVoucherBean. ItemBean and both
 * of its nested records implement Serializable, so a single item can be passed or stored whole,
 * while DataBean and PagingBean do not. Every field is a plain private value with paired
 * accessors, and no code here checks ranges, dates or rule types.
 */
package com.bellator.haowawang.data.market;

import com.bellator.haowawang.data.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 营销活动（优惠券）列表，分页。
 */
public class MarketListBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * item holds the returned rows and may be null or empty; handle both before indexing.
         */
        private List<ItemBean> item;
        /**
         * paging is a separate record whose count reads 0 when never set.
         */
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

        /**
         * 一个营销活动：CAction 为活动，CVoucher 为它发放的券。
         */
        public static class ItemBean implements Serializable {
            /**
             * The capitalized names CAction and CVoucher are used as they stand; either may be
             * null when a row lacks that part.
             */
            private CActionBean CAction;
            private CVoucherBean CVoucher;

            public CActionBean getCAction() {
                return CAction;
            }

            public void setCAction(CActionBean CAction) {
                this.CAction = CAction;
            }

            public CVoucherBean getCVoucher() {
                return CVoucher;
            }

            public void setCVoucher(CVoucherBean CVoucher) {
                this.CVoucher = CVoucher;
            }

            /**
             * action_content 为活动说明（HTML）。
             */
            public static class CActionBean implements Serializable {
                private String action_name;
                /**
                 * action_content is kept as given, so the code that displays it decides whether to
                 * render it as markup or as plain text.
                 */
                private String action_content;

                public String getAction_name() {
                    return action_name;
                }

                public void setAction_name(String action_name) {
                    this.action_name = action_name;
                }

                public String getAction_content() {
                    return action_content;
                }

                public void setAction_content(String action_content) {
                    this.action_content = action_content;
                }
            }

            /**
             * coupon_rule_type 为 discount 时按 coupon_discount_value 打折，否则抵 coupon_cash_value；count 为已领取数；url 为领券地址（生成二维码）。
             */
            public static class CVoucherBean implements Serializable {
                private String type;
                /**
                 * Both coupon values are text and both may be present; only coupon_rule_type says
                 * which one counts, and under that rule a null rule type falls to the cash case.
                 */
                private String coupon_rule_type;
                private String coupon_discount_value;
                private String coupon_cash_value;
                /**
                 * count is an int that reads 0 when never set, which looks the same as nothing
                 * claimed.
                 */
                private int count;
                /**
                 * start_time and end_time are text with no format enforced here; parse both to a
                 * common form before comparing them.
                 */
                private String start_time;
                private String end_time;
                /**
                 * url is stored as given, so the QR code encodes exactly this string, and a null
                 * url leaves nothing to encode.
                 */
                private String url;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getCoupon_rule_type() {
                    return coupon_rule_type;
                }

                public void setCoupon_rule_type(String coupon_rule_type) {
                    this.coupon_rule_type = coupon_rule_type;
                }

                public String getCoupon_discount_value() {
                    return coupon_discount_value;
                }

                public void setCoupon_discount_value(String coupon_discount_value) {
                    this.coupon_discount_value = coupon_discount_value;
                }

                public String getCoupon_cash_value() {
                    return coupon_cash_value;
                }

                public void setCoupon_cash_value(String coupon_cash_value) {
                    this.coupon_cash_value = coupon_cash_value;
                }

                public int getCount() {
                    return count;
                }

                public void setCount(int count) {
                    this.count = count;
                }

                public String getStart_time() {
                    return start_time;
                }

                public void setStart_time(String start_time) {
                    this.start_time = start_time;
                }

                public String getEnd_time() {
                    return end_time;
                }

                public void setEnd_time(String end_time) {
                    this.end_time = end_time;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }

        public static class PagingBean {
            /**
             * count is an int and reads 0 when never set.
             */
            private int count;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }
}
