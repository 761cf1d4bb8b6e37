/*
 * Holds one province or city entry as two plain strings, a code and a display name, with no
 * checks, so either stays null until set.
 */
package com.bellator.haowawang.data.withdraw;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 开户行所在的省或市：code 为编码，name 为名称。
 */
public class AddressBean extends BaseInfo {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
