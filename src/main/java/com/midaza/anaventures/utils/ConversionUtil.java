package com.midaza.anaventures.utils;

import android.content.Context;

/**
 * Converts between pixels and density-independent pixels with the screen density of context.
 */
public class ConversionUtil {

    /**
     * On a density 2.0 screen, 300px gives 150dp.
     */
    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * On a density 2.0 screen, 150dp gives 300px; the result is rounded to whole pixels.
     */
    public static int pxFromDp(final Context context, final float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
