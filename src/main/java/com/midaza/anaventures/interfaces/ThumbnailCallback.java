/*
 * Callback receiving the photo Filter attached to a tapped thumbnail.
 */
package com.midaza.anaventures.interfaces;

import com.zomato.photofilters.imageprocessors.Filter;

public interface ThumbnailCallback {
    void onThumbnailClick(Filter filter);
}
