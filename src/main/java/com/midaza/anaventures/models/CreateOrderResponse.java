/*
 * Holds a single rmk string behind a plain getter and setter.
 */
package com.midaza.anaventures.models;

public class CreateOrderResponse {

    String rmk;

    public String getRmk() {
        return rmk;
    }

    public void setRmk(String rmk) {
        this.rmk = rmk;
    }
}
