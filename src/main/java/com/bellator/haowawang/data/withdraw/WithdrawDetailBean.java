/*
 * Carries only the id of the record to look up, as a string that stays null until it is set.
 */
package com.bellator.haowawang.data.withdraw;

import com.bellator.haowawang.data.JsonBean;

/**
 * 查询一条提现记录的请求。
 */
public class WithdrawDetailBean extends JsonBean {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
