/*
 * Stand-in for the Alipay demo's PayResult (the helper Alipay's sample ships for apps to copy; not
 * in the SDK): reads the map PayTask.payV2 returns, keys resultStatus and result.
 */
package com.alipay.sdk.pay;

import java.util.Map;

public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            if ("resultStatus".equals(entry.getKey())) {
                resultStatus = entry.getValue();
            } else if ("result".equals(entry.getKey())) {
                result = entry.getValue();
            }
        }
    }

    /** "9000" means paid. */
    public String getResultStatus() {
        return resultStatus;
    }

    /** The signed result string to verify on the server. */
    public String getResult() {
        return result;
    }
}
