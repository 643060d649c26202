package com.midaza.anaventures.models;

/**
 * One cover page choice: its id, image URL and price in rupees.
 */
public class CoverPageModel {
    long id;
    String image;
    double price;

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }
}
