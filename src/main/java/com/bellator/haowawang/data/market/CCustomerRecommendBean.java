/*
 * created is text, so convert it to a number before turning the seconds into a date.
 */
package com.bellator.haowawang.data.market;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 推荐记录：推荐时间（秒）。
 */
public class CCustomerRecommendBean extends BaseInfo {
    private String created;

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
