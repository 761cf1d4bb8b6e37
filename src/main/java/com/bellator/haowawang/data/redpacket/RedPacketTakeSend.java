/*
 * Carries a single work number string, null until set, in a JsonBean subclass.
 */
package com.bellator.haowawang.data.redpacket;

import com.bellator.haowawang.data.JsonBean;

public class RedPacketTakeSend extends JsonBean {
    private String work_num;

    public String getWork_num() {
        return work_num;
    }

    public void setWork_num(String work_num) {
        this.work_num = work_num;
    }
}
