package com.midaza.anaventures.models;

import java.util.ArrayList;

/**
 * Request body that turns the cart drafts into cash-on-delivery orders. source names the client
 * platform, e.g. "ANDROID".
 */
public class PostPaymentDraftModel {
    long user_id;
    long shipping_address_id;
    long billing_address_id;
    ArrayList<Draft> drafts;
    String source;

    public PostPaymentDraftModel(long user_id, long shipping_address_id, long billing_address_id, ArrayList<Draft> drafts, String source) {
        this.user_id = user_id;
        this.shipping_address_id = shipping_address_id;
        this.billing_address_id = billing_address_id;
        this.drafts = drafts;
        this.source = source;
    }
}
