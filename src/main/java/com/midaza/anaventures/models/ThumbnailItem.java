/*
 * Pairs a Bitmap with a photo Filter; the image starts null and the filter starts as a new Filter.
 */
package com.midaza.anaventures.models;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
    public Bitmap image = null;
    public Filter filter = new Filter();
}
