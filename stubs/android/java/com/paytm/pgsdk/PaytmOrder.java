/*
 * Stand-in for com.paytm.pgsdk.PaytmOrder (Paytm's payment SDK), which is not served on Maven.
 * Holds the order's request parameters (ORDER_ID, TXN_AMOUNT, MID, CHECKSUMHASH, ...).
 */
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {

    private final Map<String, String> requestParamMap;

    public PaytmOrder(Map<String, String> requestParamMap) {
        this.requestParamMap = new HashMap<>(requestParamMap);
    }

    public Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
