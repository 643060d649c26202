/*
 * Stand-in for com.zomato.photofilters.imageprocessors.SubFilter (the AndroidPhotoFilters
 * library), which is not served on Maven. One step of a Filter, worked pixel by pixel in plain
 * Java instead of the library's native code.
 */
package com.zomato.photofilters.imageprocessors;

public interface SubFilter {

    /**
     * The new colour for one ARGB pixel.
     */
    int process(int argb);
}
