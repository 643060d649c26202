/*
 * Stand-in for com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter (the
 * AndroidPhotoFilters library), which is not served on Maven. Plain per-pixel maths.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class ColorOverlaySubFilter implements SubFilter {

    private final int depth;
    private final float red, green, blue;

    /**
     * depth times each factor (0..1) is added to that channel, tinting the picture.
     */
    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public int process(int argb) {
        return Color.argb(Color.alpha(argb), Filter.clamp(Color.red(argb) + depth * red),
                Filter.clamp(Color.green(argb) + depth * green), Filter.clamp(Color.blue(argb) + depth * blue));
    }
}
