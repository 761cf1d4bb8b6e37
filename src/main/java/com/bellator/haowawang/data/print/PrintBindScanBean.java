/*
 * Stores two String values, a machine code and a QR key, with plain accessors and no checks on
 * either value.
 */
package com.bellator.haowawang.data.print;

/**
 * 功能描述：打印机扫描绑定的底层类
 */

public class PrintBindScanBean {

    private String machineCode;
    private String qrKey;

    public String getMachineCode() {
        return machineCode;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public String getQrKey() {
        return qrKey;
    }

    public void setQrKey(String qrKey) {
        this.qrKey = qrKey;
    }
}
