/*
 * Carries one transaction id, set by the constructor and readable or replaceable through its
 * accessors.
 */
package com.midaza.anaventures.models;

public class TransactionIdResponse {
    /**
     * A long, so ids above the int limit of 2,147,483,647 still fit.
     */
    long transaction_id;

    public TransactionIdResponse(long transaction_id) {
        this.transaction_id = transaction_id;
    }

    public long getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(long transaction_id) {
        this.transaction_id = transaction_id;
    }
}
