package com.midaza.anaventures.models;

/**
 * One cart line, built from a draft. price and shipping_price are per item; taxes and total stay
 * 0 until the cart sets them at checkout.
 */
public class ProductCart {
    int count;
    String name;
    long id;
    double price;
    double shipping_price;
    String oldest_parent;
    int image_count;
    double taxes;
    double total;

    /**
     * id is the draft id, which the order calls send back.
     */
    public ProductCart(int count, String name, long id, double price, double shipping_price, String oldest_parent, int image_count) {
        this.count = count;
        this.name = name;
        this.id = id;
        this.price = price;
        this.shipping_price = shipping_price;
        this.oldest_parent = oldest_parent;
        this.image_count = image_count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public double getShipping_price() {
        return shipping_price;
    }

    public String getOldest_parent() {
        return oldest_parent;
    }

    public double getTaxes() {
        return taxes;
    }

    public void setTaxes(double taxes) {
        this.taxes = taxes;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
