package com.midaza.anaventures.models;

import java.util.ArrayList;

/**
 * One Instagram media item. children is present only for a carousel; its entries are media items
 * of their own, each with a media_url.
 */
public class InstagramModelMedia {
    String id;
    String media_url;
    String username;
    Children children;

    public String getId() {
        return id;
    }

    public String getMedia_url() {
        return media_url;
    }

    public String getUsername() {
        return username;
    }

    public Children getChildren() {
        return children;
    }

    public static class Children {
        ArrayList<InstagramModelMedia> data;

        public ArrayList<InstagramModelMedia> getData() {
            return data;
        }
    }
}
