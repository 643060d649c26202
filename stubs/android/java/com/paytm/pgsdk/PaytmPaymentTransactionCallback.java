/*
 * Stand-in for com.paytm.pgsdk.PaytmPaymentTransactionCallback (Paytm's payment SDK), which is
 * not served on Maven. The outcomes a payment can report back to the app.
 */
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {

    void someUIErrorOccurred(String inErrorMessage);

    /**
     * The gateway's answer: STATUS is TXN_SUCCESS or TXN_FAILURE, with ORDERID, TXNAMOUNT,
     * TXNID, RESPCODE and RESPMSG.
     */
    void onTransactionResponse(Bundle inResponse);

    void networkNotAvailable();

    void clientAuthenticationFailed(String inErrorMessage);

    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);

    void onBackPressedCancelTransaction();

    void onTransactionCancel(String inErrorMessage, Bundle inResponse);
}
