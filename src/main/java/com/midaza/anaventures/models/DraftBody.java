/*
 * Request payload naming a product, a user, a cover page and an upload image count, with an
 * optional source string set only by the longer constructor.
 */
package com.midaza.anaventures.models;

public class DraftBody {

    long product_id;
    long user_id;
    /**
     * Cover page id is an int while product and user ids are longs.
     */
    int cover_page_id;
    String source;
    int upload_image_count;

    /**
     * Leaves source null.
     */
    public DraftBody(long product_id, long user_id, int cover_page_id, int upload_image_count) {
        this.product_id = product_id;
        this.user_id = user_id;
        this.cover_page_id = cover_page_id;
        this.upload_image_count = upload_image_count;
    }

    /**
     * Same as the four-argument form plus source; source has no getter or setter.
     */
    public DraftBody(long product_id, long user_id, int cover_page_id, int upload_image_count, String source) {
        this.product_id = product_id;
        this.user_id = user_id;
        this.cover_page_id = cover_page_id;
        this.upload_image_count = upload_image_count;
        this.source = source;
    }

    public long getProduct_id() {
        return product_id;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getCover_page_id() {
        return cover_page_id;
    }

    public void setCover_page_id(int cover_page_id) {
        this.cover_page_id = cover_page_id;
    }

    /**
     * Accessor names say image_count but read and write the upload_image_count field.
     */
    public int getImage_count() {
        return upload_image_count;
    }

    public void setImage_count(int upload_image_count) {
        this.upload_image_count = upload_image_count;
    }

}
