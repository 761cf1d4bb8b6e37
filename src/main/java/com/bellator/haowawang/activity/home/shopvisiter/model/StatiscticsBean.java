/*
 * Maps the statistics response: a list of people, each with a merchant, a name, avatar text and
 * one StepBean per template that records whether that person submitted it and with what score.
 * StepBean.color does not come from the response; the client writes it to pick a display color for
 * submitted entries.
 */
package com.bellator.haowawang.activity.home.shopvisiter.model;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 巡店统计：每个人各模板的提交情况
 */
public class StatiscticsBean extends BaseBean {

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

            private String pinyin;//头像文字
            private String merchantName;
            private String name;
            /**
             * One entry per template, kept in the order it was set; nothing here groups, sorts or
             * removes duplicates by tpl_name.
             */
            private List<StepBean> step;

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getMerchantName() {
                return merchantName;
            }

            public void setMerchantName(String merchantName) {
                this.merchantName = merchantName;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<StepBean> getStep() {
                return step;
            }

            public void setStep(List<StepBean> step) {
                this.step = step;
            }

            public static class StepBean {

                private String tpl_name;
                private double score;
                /**
                 * A primitive boolean, so an unset value reads false and looks the same as not
                 * submitted.
                 */
                private boolean is_send;//是否已提交
                /**
                 * Holds the int default 0 until the client writes it, so 0 is what entries nobody
                 * has colored yet report.
                 */
                private int color;//已提交时显示的颜色序号，由客户端写入

                public String getTpl_name() {
                    return tpl_name;
                }

                public void setTpl_name(String tpl_name) {
                    this.tpl_name = tpl_name;
                }

                public double getScore() {
                    return score;
                }

                public void setScore(double score) {
                    this.score = score;
                }

                public boolean is_send() {
                    return is_send;
                }

                public void setIs_send(boolean is_send) {
                    this.is_send = is_send;
                }

                public int getColor() {
                    return color;
                }

                public void setColor(int color) {
                    this.color = color;
                }
            }
        }
    }
}
