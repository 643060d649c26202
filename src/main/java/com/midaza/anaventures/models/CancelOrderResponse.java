/*
 * Carries a single amount, read through getAmount and zero until set.
 */
package com.midaza.anaventures.models;

public class CancelOrderResponse {
    double amount;

    public double getAmount() { return amount; }
}
