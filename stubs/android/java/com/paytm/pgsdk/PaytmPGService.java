/*
 * Stand-in for com.paytm.pgsdk.PaytmPGService (Paytm's payment SDK), which is not served on
 * Maven. There is no gateway and no UI: a transaction answers unpaid (TXN_FAILURE) unless a
 * test has called setPaid(true), then TXN_SUCCESS with a new TXNID.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class PaytmPGService {

    private static PaytmPGService service;
    private static volatile boolean paid = false;
    private static volatile Map<String, String> lastRequest;
    private static final AtomicLong lastTxnId = new AtomicLong(System.currentTimeMillis());
    private PaytmOrder order;

    private PaytmPGService() {
    }

    public static synchronized PaytmPGService getProductionService() {
        if (service == null)
            service = new PaytmPGService();
        return service;
    }

    /**
     * For tests only: whether later transactions are paid. Unpaid by default.
     */
    public static void setPaid(boolean paid) {
        PaytmPGService.paid = paid;
    }

    /**
     * For tests only: the request parameters of the last order initialized, or null.
     */
    public static Map<String, String> lastRequest() {
        return lastRequest;
    }

    /**
     * Sets the order of the next transaction. The client certificate is not used here.
     */
    public synchronized void initialize(PaytmOrder order, Object clientCertificate) {
        this.order = order;
        lastRequest = order.getRequestParamMap();
    }

    /**
     * Answers the initialized order through callback.onTransactionResponse, posted to the main
     * thread.
     */
    public synchronized void startPaymentTransaction(Context context, boolean hideHeader,
                                                     boolean sendAllChecksumResponseParamsToPG,
                                                     final PaytmPaymentTransactionCallback callback) {
        if (order == null) {
            callback.someUIErrorOccurred("Order not initialized");
            return;
        }
        Map<String, String> params = order.getRequestParamMap();
        final Bundle response = new Bundle();
        response.putString("MID", params.get("MID"));
        response.putString("ORDERID", params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        response.putString("CURRENCY", "INR");
        if (paid) {
            response.putString("STATUS", "TXN_SUCCESS");
            response.putString("TXNID", String.valueOf(lastTxnId.incrementAndGet()));
            response.putString("RESPCODE", "01");
            response.putString("RESPMSG", "Txn Success");
        } else {
            response.putString("STATUS", "TXN_FAILURE");
            response.putString("RESPCODE", "227");
            response.putString("RESPMSG", "Payment not completed");
        }
        order = null;
        new Handler(Looper.getMainLooper()).post(() -> callback.onTransactionResponse(response));
    }
}
