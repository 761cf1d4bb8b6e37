/*
 * Wraps one activity reference and a list of recharge plans under a nested DataBean. Each PlanBean
 * holds an id, a name, and a multiple and a rate as doubles. PlanBean sorts by multiple alone, so
 * Collections.sort on the plan list orders plans from the smallest multiple upward.
 */
package com.bellator.haowawang.data.checkout;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 充值优惠活动和它的各档方案：充值订单金额的 multiple 倍，本单按 rate 折结算。
 */
public class MemberChargeReduce extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The nested ActivityBean declared below is a different type from the top-level
         * ActivityBean in this package. It carries only an id and shadows that class name inside
         * DataBean.
         */
        private ActivityBean activity;
        private List<PlanBean> plan;

        public ActivityBean getActivity() {
            return activity;
        }

        public void setActivity(ActivityBean activity) {
            this.activity = activity;
        }

        public List<PlanBean> getPlan() {
            return plan;
        }

        public void setPlan(List<PlanBean> plan) {
            this.plan = plan;
        }

        public static class ActivityBean {
            private String id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }

        /**
         * The ordering ignores id, name and rate, so two plans with equal multiples compare as 0
         * even when they differ. A TreeSet or TreeMap keyed on plans would therefore keep only one
         * of them.
         */
        public static class PlanBean implements Comparable<PlanBean> {
            private String id;
            private String name;
            private double multiple;
            private double rate;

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

            public double getMultiple() {
                return multiple;
            }

            public void setMultiple(double multiple) {
                this.multiple = multiple;
            }

            public double getRate() {
                return rate;
            }

            public void setRate(double rate) {
                this.rate = rate;
            }

            /**
             * 按充值倍数从小到大排。
             */
            @Override
            public int compareTo(PlanBean another) {
                // Double.compare gives a total order. For example, multiples 2.0 and 5.0 return a
                // negative value, so the 2.0 plan comes first. NaN sorts after every number, and
                // -0.0 sorts before 0.0.
                return Double.compare(multiple, another.multiple);
            }
        }
    }
}
