/*
 * Stand-in for com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter (the
 * AndroidPhotoFilters library), which is not served on Maven. Plain per-pixel maths.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubFilter implements SubFilter {

    private final int brightness;

    /**
     * brightness (-255..255) is added to each colour channel.
     */
    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public int process(int argb) {
        return Color.argb(Color.alpha(argb), Filter.clamp(Color.red(argb) + brightness),
                Filter.clamp(Color.green(argb) + brightness), Filter.clamp(Color.blue(argb) + brightness));
    }
}
