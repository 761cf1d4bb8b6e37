/*
 * Carries a single node code string for the city query, and that string stays null until it is
 * set.
 */
package com.bellator.haowawang.data.withdraw;

import com.bellator.haowawang.data.JsonBean;

/**
 * 查询某省下城市的请求。
 */
public class BankCityBean extends JsonBean {
    private String node_nodecode;

    public String getNode_nodecode() {
        return node_nodecode;
    }

    public void setNode_nodecode(String node_nodecode) {
        this.node_nodecode = node_nodecode;
    }
}
