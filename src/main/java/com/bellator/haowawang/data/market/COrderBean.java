/*
 * final_price is text; parse it before any sum, and handle null when no amount was set.
 */
package com.bellator.haowawang.data.market;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 相关的订单：实付金额。
 */
public class COrderBean extends BaseInfo {
    private String final_price;

    public String getFinal_price() {
        return final_price;
    }

    public void setFinal_price(String final_price) {
        this.final_price = final_price;
    }
}
