/*
 * Maps order payment state names to their Chinese display labels.
 */
package com.bellator.haowawang.event.checkout.jalrarix;

public class WgPosConfig {


    enum OrderPayState {
        WAIT_PAY("待支付"),
        PAYING("支付中"),
        PART_PAY("部分支付"),
        PAY("已支付"),
        REFUNDING("退款中"),
        REFUND("已退款"),
        CLOSED("已关闭");

        String value;

        OrderPayState(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }


    /**
     * Searches the constants by exact name, so "PAY" returns "已支付"; an unknown name or null
     * returns "".
     */
    public static String getValueByName(String name) {

        OrderPayState[] allPay = OrderPayState.values();
        String res = "";
        for (OrderPayState aPay : allPay) {
              if (aPay.name().equals(name)) {
                res = aPay.getValue();
                break;
            }
        }
        return res;
    }
}
