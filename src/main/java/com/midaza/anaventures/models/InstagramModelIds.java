package com.midaza.anaventures.models;

import java.util.ArrayList;

/**
 * One page of the user's Instagram media ids. paging.next is the full URL of the next page, or
 * null on the last page.
 */
public class InstagramModelIds {
    ArrayList<Data> data;
    Paging paging;

    public ArrayList<Data> getData() {
        return data;
    }

    public Paging getPaging() {
        return paging;
    }

    public static class Data {
        String id;

        public String getId() {
            return id;
        }
    }

    public static class Paging {
        String next;

        public String getNext() {
            return next;
        }
    }
}
