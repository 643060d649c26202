/*
 * Holds one id string, set in the constructor and read through getId.
 */
package com.midaza.anaventures.models;

public class FacebookAlbumId {
    String id;

    public FacebookAlbumId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
