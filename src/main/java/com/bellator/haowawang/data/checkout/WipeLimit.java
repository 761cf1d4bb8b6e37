/*
 * Two string bounds, max_value and min_value. Since they are text, a caller must parse them and
 * handle null or blank before comparing amounts.
 */
package com.bellator.haowawang.data.checkout;

/**
 * 抹零权限里设置的最大、最小抹零金额（文本，可为空）。
 */
public class WipeLimit {
    private String max_value;
    private String min_value;

    public String getMax_value() {
        return max_value;
    }

    public void setMax_value(String max_value) {
        this.max_value = max_value;
    }

    public String getMin_value() {
        return min_value;
    }

    public void setMin_value(String min_value) {
        this.min_value = min_value;
    }
}
