/*
 * Serializable holder for a list of order id strings, read and replaced whole through its getter
 * and setter.
 */
package com.midaza.anaventures.models;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderIdModel implements Serializable {
    /**
     * Stays null until setOrder_ids runs; the getter returns this same list object, so a caller's
     * edits change this model's contents.
     */
    ArrayList<String> order_ids;

    public ArrayList<String> getOrder_ids() {
        return order_ids;
    }

    public void setOrder_ids(ArrayList<String> order_ids) {
        this.order_ids = order_ids;
    }
}
