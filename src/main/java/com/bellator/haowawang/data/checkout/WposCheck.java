/*
 * Two string fields, master_id and device_sn, whose snake_case names are mirrored in the
 * accessors. The class extends nothing and does no formatting or checks.
 */
package com.bellator.haowawang.data.checkout;

/**
 * 旺 POS 支付时放在 attach 里的商户和设备信息。
 */
public class WposCheck {
    private String master_id;
    private String device_sn;

    public String getMaster_id() {
        return master_id;
    }

    public void setMaster_id(String master_id) {
        this.master_id = master_id;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }
}
