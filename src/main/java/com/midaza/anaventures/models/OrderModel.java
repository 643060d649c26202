package com.midaza.anaventures.models;

/**
 * One placed order. status holds the server's text, which callers compare with the order status
 * strings; tracking_id stays null until the order is shipped, and name_of_service names the
 * courier (e.g. "delhivery"). creation_time is an ISO date-time string starting yyyy-MM-dd.
 */
public class OrderModel {
    long id;
    String status;
    double total_amount;
    int quantity;
    String oldest_product;
    String tracking_id;
    String name_of_service;
    String creation_time;

    public long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getOldest_product() {
        return oldest_product;
    }

    public String getTracking_id() {
        return tracking_id;
    }

    public String getName_of_service() {
        return name_of_service;
    }

    public String getCreation_time() {
        return creation_time;
    }
}
