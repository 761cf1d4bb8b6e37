/*
 * Gathers what a bank-card binding request needs into one flat object of strings: the account type
 * and number, the bank, a phone number, and a third party's name, ID number and image references.
 * Each getter returns exactly what its setter stored, with no trimming or checks. Fields left
 * unset remain null, so callers must fill the ones the request needs before handing the object on.
 */
package com.bellator.haowawang.data.withdraw;

import com.bellator.haowawang.data.JsonBean;

/**
 * 绑定银行卡的请求：账户类型、卡号、开户行，以及持卡人（第三方）的身份信息和证件照片地址。
 */
public class BankBindBean extends JsonBean {
    /**
     * Account type kept as text; this class enforces no set of allowed values.
     */
    private String account_type;
    /**
     * The card number is a string, so leading zeros and long digit runs survive exactly; a
     * 19-digit number can exceed a long's maximum of 9223372036854775807.
     */
    private String acct_no;
    /**
     * Bank name and bank code are set separately, so nothing here keeps the two consistent with
     * each other.
     */
    private String bank_name;
    private String bank_code;
    private String mobile_phone;
    private String third_name;
    private String third_idcard_no;
    /**
     * These three ID-image fields, like legal_authorize_img below, hold text rather than image
     * bytes.
     */
    private String third_idcard_img_front;
    private String third_idcard_img_end;
    private String third_idcard_img_hand;
    private String legal_authorize_img;

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getAcct_no() {
        return acct_no;
    }

    public void setAcct_no(String acct_no) {
        this.acct_no = acct_no;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getThird_name() {
        return third_name;
    }

    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }

    public String getThird_idcard_no() {
        return third_idcard_no;
    }

    public void setThird_idcard_no(String third_idcard_no) {
        this.third_idcard_no = third_idcard_no;
    }

    public String getThird_idcard_img_front() {
        return third_idcard_img_front;
    }

    public void setThird_idcard_img_front(String third_idcard_img_front) {
        this.third_idcard_img_front = third_idcard_img_front;
    }

    public String getThird_idcard_img_end() {
        return third_idcard_img_end;
    }

    public void setThird_idcard_img_end(String third_idcard_img_end) {
        this.third_idcard_img_end = third_idcard_img_end;
    }

    public String getThird_idcard_img_hand() {
        return third_idcard_img_hand;
    }

    public void setThird_idcard_img_hand(String third_idcard_img_hand) {
        this.third_idcard_img_hand = third_idcard_img_hand;
    }

    public String getLegal_authorize_img() {
        return legal_authorize_img;
    }

    public void setLegal_authorize_img(String legal_authorize_img) {
        this.legal_authorize_img = legal_authorize_img;
    }
}
