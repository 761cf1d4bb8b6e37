/*
 * Holds one audit decision as two strings, an id and a value.
 */
package com.bellator.haowawang.data.ordercheck;

/**
 * 审核结果里的一道菜：value 为 "1" 通过，"2" 不通过。
 */
public class AuditGoods {
    private String id;
    /**
     * A String, not an int, so compare with "1".equals(value). Other text, including null, is
     * neither of the two defined outcomes.
     */
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
