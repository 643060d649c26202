/*
 * A LinearLayout that is also a Picasso Target, so an image request can load straight into it.
 * When the bitmap arrives it becomes the layout's background, a failure is only logged, and the
 * placeholder stage does nothing.
 */
package com.midaza.anaventures.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.midaza.anaventures.activities.Logs;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class CustomLayout extends LinearLayout implements Target {

    public static final String TAG = "Custom Layout";

    public CustomLayout(Context context) {
        super(context);
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Passing the resources sets the drawable's density from the display, so the bitmap scales
        // correctly.
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // The current background stays as it is, so a failed load leaves the layout unchanged.
        Logs.d(TAG, "onBitmapFailed: " + e.getMessage());
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
