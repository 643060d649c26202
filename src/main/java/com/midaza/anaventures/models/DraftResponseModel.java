/*
 * Plain holder for one draft entry: its id, image set, uploaded image count, user, product, prices
 * and oldest_parent string, with a getter and setter per field.
 */
package com.midaza.anaventures.models;

public class DraftResponseModel {
    /**
     * Ids for the draft and image set are longs, while user and product are ints, so values beyond
     * int range cannot be stored in those two.
     */
    long id;
    long image_set;
    int uploaded_image_count, user, product;
    /**
     * Price and shipping charge are doubles held as given, with no total computed here.
     */
    double product_price, shipping_charge;
    String oldest_parent;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUploaded_image_count() {
        return uploaded_image_count;
    }

    public void setUploaded_image_count(int uploaded_image_count) {
        this.uploaded_image_count = uploaded_image_count;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public int getProduct() {
        return product;
    }

    public void setProduct(int product) {
        this.product = product;
    }

    public long getImage_set() {
        return image_set;
    }

    public void setImage_set(long image_set) {
        this.image_set = image_set;
    }

    public double getProduct_price() {

        return product_price;
    }

    public void setProduct_price(double product_price) {
        this.product_price = product_price;
    }

    public double getShipping_charge() {

        return shipping_charge;
    }

    public void setShipping_charge(double shipping_charge) {
        this.shipping_charge = shipping_charge;
    }

    public String getOldest_parent() {
        return oldest_parent;
    }

    public void setOldest_parent(String oldest_parent) {
        this.oldest_parent = oldest_parent;
    }
}
