/*
 * Serializable layout settings for a product: image count limits, aspect ratio, grid size, cover
 * page flag and cover page image set, plus a product id set separately. Implementing Serializable
 * lets instances travel through Java serialization, such as an Android Bundle or Intent extra.
 */
package com.midaza.anaventures.models;

import java.io.Serializable;

public class Metadata implements Serializable {
    /**
     * Image count bounds, aspect ratio parts and grid dimensions are plain ints, with no check
     * that min is at most max or that values are positive.
     */
    int max_image_count, aspect_ratio_height, aspect_ratio_width, grid_height, grid_width, cover_page_imageset, min_image_count;
    /**
     * has_cover_pages is a String, and getHas_cover_pages returns that string as is, not a boolean.
     */
    String has_cover_pages;
    /**
     * Not a constructor argument, so it stays 0 until setProduct_id is called.
     */
    long product_id;

    /**
     * Parameter order differs from field order: has_cover_pages comes sixth, before
     * cover_page_imageset, and min_image_count is last, e.g. new Metadata(20, 3, 4, 2, 2, "true",
     * 5, 10) gives max 20, aspect height 3 to width 4, a 2 by 2 grid, cover image set 5 and min
     * 10.
     */
    public Metadata(int max_image_count, int aspect_ratio_height, int aspect_ratio_width, int grid_height, int grid_width, String has_cover_pages, int cover_page_imageset, int min_image_count) {
        this.max_image_count = max_image_count;
        this.aspect_ratio_height = aspect_ratio_height;
        this.aspect_ratio_width = aspect_ratio_width;
        this.grid_height = grid_height;
        this.grid_width = grid_width;
        this.has_cover_pages = has_cover_pages;
        this.cover_page_imageset = cover_page_imageset;
        this.min_image_count = min_image_count;
    }

    public long getProduct_id() {
        return product_id;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public int getMax_image_count() {
        return max_image_count;
    }

    public void setMax_image_count(int max_image_count) {
        this.max_image_count = max_image_count;
    }

    public int getAspect_ratio_height() {
        return aspect_ratio_height;
    }

    public void setAspect_ratio_height(int aspect_ratio_height) {
        this.aspect_ratio_height = aspect_ratio_height;
    }

    public int getAspect_ratio_width() {
        return aspect_ratio_width;
    }

    public void setAspect_ratio_width(int aspect_ratio_width) {
        this.aspect_ratio_width = aspect_ratio_width;
    }

    public int getGrid_height() {
        return grid_height;
    }

    public void setGrid_height(int grid_height) {
        this.grid_height = grid_height;
    }

    public int getGrid_width() {
        return grid_width;
    }

    public void setGrid_width(int grid_width) {
        this.grid_width = grid_width;
    }

    public String getHas_cover_pages() {
        return has_cover_pages;
    }

    public void setHas_cover_pages(String has_cover_pages) {
        this.has_cover_pages = has_cover_pages;
    }

    public int getCover_page_imageset() {
        return cover_page_imageset;
    }

    public void setCover_page_imageset(int cover_page_imageset) {
        this.cover_page_imageset = cover_page_imageset;
    }

    public int getMin_image_count() {
        return min_image_count;
    }

    public void setMin_image_count(int min_image_count) {
        this.min_image_count = min_image_count;
    }
}
