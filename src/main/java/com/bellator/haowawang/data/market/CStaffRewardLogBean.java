/*
 * Holds three strings with plain accessors and no logic; created and price are both text, so
 * formatting the date and summing the amounts each need a parse first, and either may be null.
 */
package com.bellator.haowawang.data.market;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 员工奖励记录：created 为时间（秒），content 为说明，price 为奖励金额。
 */
public class CStaffRewardLogBean extends BaseInfo {
    private String created;
    private String content;
    private String price;

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
