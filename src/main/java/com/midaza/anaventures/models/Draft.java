/*
 * Plain value holder for a draft's id, quantity and pricing breakdown, built in one constructor
 * call and adjustable through setters.
 */
package com.midaza.anaventures.models;

public class Draft {
    long id;
    /**
     * Amounts are doubles stored exactly as given; total_amount is never derived from the other
     * charges here.
     */
    double product_amount, shipping_charge, taxes, total_amount, cod_charges;
    int quantity;

    /**
     * Argument order differs from field order: quantity comes before total_amount and cod_charges
     * is last, so positional callers must follow this signature, e.g. new Draft(7, 100.0, 40.0,
     * 18.0, 2, 158.0, 0.0) sets quantity 2 and total 158.0.
     */
    public Draft(long id, double product_amount, double shipping_charge, double taxes, int quantity, double total_amount, double cod_charges) {
        this.id = id;
        this.product_amount = product_amount;
        this.shipping_charge = shipping_charge;
        this.taxes = taxes;
        this.quantity = quantity;
        this.total_amount = total_amount;
        this.cod_charges = cod_charges;
    }

    /**
     * COD charges are a separate value; nothing here adds them into total_amount.
     */
    public double getCod_charges() {
        return cod_charges;
    }

    public void setCod_charges(double cod_charges) {
        this.cod_charges = cod_charges;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getProduct_amount() {
        return product_amount;
    }

    public void setProduct_amount(double product_amount) {
        this.product_amount = product_amount;
    }

    public double getShipping_charge() {
        return shipping_charge;
    }

    public void setShipping_charge(double shipping_charge) {
        this.shipping_charge = shipping_charge;
    }

    public double getTaxes() {
        return taxes;
    }

    public void setTaxes(double taxes) {
        this.taxes = taxes;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }
}
