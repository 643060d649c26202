/*
 * Pairs an order id with a status and formats both into one readable message string.
 */
package com.midaza.anaventures.models;

public class NotificationData {
    private String status;
    private String orderId;

    public NotificationData(String status, String orderId) {
        this.status = status;
        this.orderId = orderId;
    }

    /**
     * The order id comes first in the text even though status is the first constructor argument,
     * so "shipped" and "A12" give "Order id: A12, status: shipped".
     */
    public String getMessage() {
        return String.format("Order id: %s, status: %s", this.orderId, this.status);
    }
}
