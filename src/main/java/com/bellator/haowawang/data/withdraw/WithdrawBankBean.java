/*
 * Carries a transfer-to-card request as a record id plus an SMS code, both strings, so a code like
 * "001234" keeps its leading zeros.
 */
package com.bellator.haowawang.data.withdraw;

import com.bellator.haowawang.data.JsonBean;

/**
 * 审核通过的提现转到银行卡的请求：提现记录 id 和短信验证码。
 */
public class WithdrawBankBean extends JsonBean {
    private String id;
    private String message_code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage_code() {
        return message_code;
    }

    public void setMessage_code(String message_code) {
        this.message_code = message_code;
    }
}
