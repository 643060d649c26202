/*
 * Describes one catalogue product: numeric id, name, price, descriptions, and image references
 * held as strings. A cover image and a side image are single strings, while child images form a
 * list. The constructor sets every field at once, and each field has a plain getter and setter
 * with no checks.
 */
package com.midaza.anaventures.models;

import java.util.ArrayList;

public class Products {
    int id;
    String name;
    /**
     * Boolean flag; its getter follows the same doubled isIs_ naming as the other boolean models
     * in this package.
     */
    boolean is_final_product;
    String cover_page_image;
    /**
     * Held as a double, so prices are binary fractions and summing values such as 0.1 and 0.2
     * gives 0.30000000000000004 rather than exactly 0.3.
     */
    double price;
    /**
     * The constructor, getter and setter all pass this list by reference, so adding an image
     * through the list returned by getChild_images changes this product too.
     */
    ArrayList<String> child_images;
    String side_image;
    String child_description;
    String description;

    /**
     * Nine arguments are assigned in order with no validation; several neighbouring Strings share
     * a type, so a swapped pair still compiles.
     */
    public Products(int id, String name, boolean is_final_product, String cover_page_image, double price, ArrayList<String> child_images, String side_image, String child_description, String description) {
        this.id = id;
        this.name = name;
        this.is_final_product = is_final_product;
        this.cover_page_image = cover_page_image;
        this.price = price;
        this.child_images = child_images;
        this.side_image = side_image;
        this.child_description = child_description;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIs_final_product() {
        return is_final_product;
    }

    public void setIs_final_product(boolean is_final_product) {
        this.is_final_product = is_final_product;
    }

    public String getCover_page_image() {
        return cover_page_image;
    }

    public void setCover_page_image(String cover_page_image) {
        this.cover_page_image = cover_page_image;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public ArrayList<String> getChild_images() {
        return child_images;
    }

    public void setChild_images(ArrayList<String> child_images) {
        this.child_images = child_images;
    }

    public String getSide_image() {
        return side_image;
    }

    public void setSide_image(String side_image) {
        this.side_image = side_image;
    }

    public String getChild_description() {
        return child_description;
    }

    public void setChild_description(String child_description) {
        this.child_description = child_description;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
