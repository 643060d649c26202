/*
 * Wraps one PostalCode under postal_code with plain accessors; null until set.
 */
package com.midaza.anaventures.models;

public class DeliveryCodes {
    PostalCode postal_code;

    public PostalCode getPostal_code() {
        return postal_code;
    }

    public void setPostal_code(PostalCode postal_code) {
        this.postal_code = postal_code;
    }
}
