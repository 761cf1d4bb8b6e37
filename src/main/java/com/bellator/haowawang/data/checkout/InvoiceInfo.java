/*
 * Holds an invoice title, an invoice amount as a double and a vcode string, with plain getters and
 * setters and no checks.
 */
package com.bellator.haowawang.data.checkout;

import com.bellator.haowawang.data.BaseInfo;

public class InvoiceInfo extends BaseInfo {

    /**
     * If BaseInfo makes this class serializable, changing this value stops copies serialized
     * earlier from loading.
     */
    private static final long serialVersionUID = -8017173475754001823L;
    private String invoiceTitle;
    /**
     * Defaults to 0.0 until set; nothing here checks it against any order total.
     */
    private double invoiceMoney;
    private String vcode;

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public double getInvoiceMoney() {
        return invoiceMoney;
    }

    public void setInvoiceMoney(double invoiceMoney) {
        this.invoiceMoney = invoiceMoney;
    }


}
