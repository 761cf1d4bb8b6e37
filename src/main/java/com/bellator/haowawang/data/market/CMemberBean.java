/*
 * Holds two strings with plain accessors; number is text, so leading zeros in a card number are
 * kept exactly as given.
 */
package com.bellator.haowawang.data.market;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 办卡的会员：姓名和卡号。
 */
public class CMemberBean extends BaseInfo {
    private String name;
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
