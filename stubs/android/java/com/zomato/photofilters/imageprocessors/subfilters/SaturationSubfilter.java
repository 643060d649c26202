/*
 * Stand-in for com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter (the
 * AndroidPhotoFilters library), which is not served on Maven. Plain per-pixel maths.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubfilter implements SubFilter {

    private final float level;

    /**
     * Each channel's distance from the pixel's grey (luma) is multiplied by level: 0 gives grey,
     * 1 leaves it as is, above 1 is more vivid.
     */
    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    public int process(int argb) {
        int r = Color.red(argb), g = Color.green(argb), b = Color.blue(argb);
        float grey = 0.299f * r + 0.587f * g + 0.114f * b;
        return Color.argb(Color.alpha(argb), Filter.clamp(grey + (r - grey) * level),
                Filter.clamp(grey + (g - grey) * level), Filter.clamp(grey + (b - grey) * level));
    }
}
