package com.midaza.anaventures.models;

import java.util.ArrayList;

/**
 * Request body that turns the cart drafts into prepaid orders after a payment. amount is the sum
 * of the draft totals and final_amount is that sum less promo_amount; payment_status is the
 * gateway's outcome (e.g. "SUCCESS") and payment_gateway its name (e.g. "Paytm").
 */
public class PostPaymentPayUDraftModel {
    long user_id;
    long shipping_address_id;
    long billing_address_id;
    ArrayList<Draft> drafts;
    String payment_status;
    double final_amount;
    double amount;
    long transaction_id;
    double promo_amount;
    String payment_gateway;
    String source;

    public PostPaymentPayUDraftModel(long user_id, long shipping_address_id, long billing_address_id, ArrayList<Draft> drafts, String payment_status, double final_amount, double amount, long transaction_id, double promo_amount, String payment_gateway, String source) {
        this.user_id = user_id;
        this.shipping_address_id = shipping_address_id;
        this.billing_address_id = billing_address_id;
        this.drafts = drafts;
        this.payment_status = payment_status;
        this.final_amount = final_amount;
        this.amount = amount;
        this.transaction_id = transaction_id;
        this.promo_amount = promo_amount;
        this.payment_gateway = payment_gateway;
        this.source = source;
    }
}
