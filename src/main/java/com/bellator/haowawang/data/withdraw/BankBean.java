/*
 * Holds one selectable bank or branch as two strings, a code and a name, each set on its own with
 * no validation.
 */
package com.bellator.haowawang.data.withdraw;

/**
 * 选择开户行或支行时的一项：bankcode 为行号，bankname 为名称。
 */
public class BankBean {
    private String bankcode;
    private String bankname;

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }
}
