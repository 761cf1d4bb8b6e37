/*
 * Wraps a single value reached as data.info.distance. Every level above the int may be null, and
 * an absent distance reads as 0.
 */
package com.bellator.haowawang.data.takeout;

import com.bellator.haowawang.data.BaseBean;

/**
 * 刷新第三方配送距离的返回：distance 为米数。
 */
public class TakeOutDistance extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public static class InfoBean {
            /**
             * For example 1500 means 1.5 km; dividing by 1000 in int arithmetic drops the fraction
             * and gives 1, so divide by 1000.0 instead.
             */
            private int distance;

            public int getDistance() {
                return distance;
            }

            public void setDistance(int distance) {
                this.distance = distance;
            }
        }
    }
}
