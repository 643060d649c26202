/*
 * Holds the list of DeliveryCodes, each wrapping one PostalCode; the list stays null until set or
 * populated.
 */
package com.midaza.anaventures.models;

import java.util.ArrayList;

public class DelhiveryPostalCodeResponse {

    ArrayList<DeliveryCodes> delivery_codes;

    public ArrayList<DeliveryCodes> getDelivery_codes() {
        return delivery_codes;
    }

    public void setDelivery_codes(ArrayList<DeliveryCodes> delivery_codes) {
        this.delivery_codes = delivery_codes;
    }
}
