/*
 * Carries a new withdrawal request as text: the amount stays a string such as "100.50", so no
 * floating-point rounding happens here, and the note may be left null.
 */
package com.bellator.haowawang.data.withdraw;

import com.bellator.haowawang.data.JsonBean;

/**
 * 提交提现申请的请求：金额和备注。
 */
public class WithdrawSubmitBean extends JsonBean {
    private String request_amount;
    private String request_note;

    public String getRequest_amount() {
        return request_amount;
    }

    public void setRequest_amount(String request_amount) {
        this.request_amount = request_amount;
    }

    public String getRequest_note() {
        return request_note;
    }

    public void setRequest_note(String request_note) {
        this.request_note = request_note;
    }
}
