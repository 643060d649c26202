/*
 * Holds one image_set_id, accessed through getImage_Set_id and setImage_Set_id with a capital S.
 */
package com.midaza.anaventures.models;

public class DraftImageSetResponse {
    long image_set_id;

    public long getImage_Set_id() {
        return image_set_id;
    }

    public void setImage_Set_id(long image_set_id) {
        this.image_set_id = image_set_id;
    }
}
