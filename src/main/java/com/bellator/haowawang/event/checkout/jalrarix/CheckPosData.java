/*
 * Collects the fields of a POS checkout request into one flat object; every field is text except
 * total_fee, which is a double. Getters return exactly what was set, and unset strings stay null
 * while total_fee defaults to 0.0.
 */
package com.bellator.haowawang.event.checkout.jalrarix;

/**
 * POS 收银请求的参数：合作方、密钥、渠道、服务码、支付方式、订单号、描述、附加信息、币种和金额（元）
 */
public class CheckPosData {

    private String bp_id;
    private String cashier_KEY;
    private String channel;
    private String sdCode;
    private String pay_type;
    /**
     * The order number is text, and this class does not check that it is unique.
     */
    private String out_trade_no;
    private String body;
    private String attach;
    /**
     * The currency code sits beside the amount, but nothing here ties the two together.
     */
    private String fee_type;
    /**
     * Binary doubles cannot hold most decimal fractions exactly, so round before converting: 12.34
     * yuan becomes 1234 fen through Math.round(12.34 * 100), while a plain (long) cast can
     * truncate a value like 1233.9999999999998 down to 1233.
     */
    private double total_fee;

    public String getBp_id() {
        return bp_id;
    }

    public void setBp_id(String bp_id) {
        this.bp_id = bp_id;
    }

    public String getCashier_KEY() {
        return cashier_KEY;
    }

    public void setCashier_KEY(String cashier_KEY) {
        this.cashier_KEY = cashier_KEY;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSdCode() {
        return sdCode;
    }

    public void setSdCode(String sdCode) {
        this.sdCode = sdCode;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getFee_type() {
        return fee_type;
    }

    public void setFee_type(String fee_type) {
        this.fee_type = fee_type;
    }

    public double getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(double total_fee) {
        this.total_fee = total_fee;
    }
}
