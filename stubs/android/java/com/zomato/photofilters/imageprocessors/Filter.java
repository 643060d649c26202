/*
 * Stand-in for com.zomato.photofilters.imageprocessors.Filter (the AndroidPhotoFilters library),
 * which is not served on Maven. A named list of sub-filters applied in order, pixel by pixel in
 * plain Java instead of the library's native code.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {

    private String name;
    private final List<SubFilter> subFilters = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /**
     * A new ARGB_8888 bitmap: inputImage with every sub-filter applied. inputImage is left as it
     * was; with no sub-filters the result is a plain copy.
     */
    public Bitmap processFilter(Bitmap inputImage) {
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] pixels = new int[width * height];
        inputImage.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            for (SubFilter subFilter : subFilters) {
                pixels[i] = subFilter.process(pixels[i]);
            }
        }
        Bitmap outputImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        outputImage.setPixels(pixels, 0, width, 0, 0, width, height);
        return outputImage;
    }

    /**
     * Keeps a channel value within 0..255.
     */
    public static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : Math.round(value);
    }
}
