/*
 * Stand-in for com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter (the
 * AndroidPhotoFilters library), which is not served on Maven. Plain per-pixel maths.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubFilter implements SubFilter {

    private final float contrast;

    /**
     * Each channel's distance from mid-grey (128) is multiplied by contrast; 1 leaves it as is.
     */
    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public int process(int argb) {
        return Color.argb(Color.alpha(argb), Filter.clamp((Color.red(argb) - 128) * contrast + 128),
                Filter.clamp((Color.green(argb) - 128) * contrast + 128),
                Filter.clamp((Color.blue(argb) - 128) * contrast + 128));
    }
}
