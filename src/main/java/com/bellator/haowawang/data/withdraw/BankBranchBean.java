/*
 * Carries a branch lookup as three strings: a city code, a bank code and a search keyword. This
 * class makes no field required; an unset keyword simply stays null.
 */
package com.bellator.haowawang.data.withdraw;

import com.bellator.haowawang.data.JsonBean;

/**
 * 查询银行支行的请求：城市编码、银行编码和关键字。
 */
public class BankBranchBean extends JsonBean {
    private String city_oraareacode;
    private String bank_code;
    private String keyword;

    public String getCity_oraareacode() {
        return city_oraareacode;
    }

    public void setCity_oraareacode(String city_oraareacode) {
        this.city_oraareacode = city_oraareacode;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
