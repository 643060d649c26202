/*
 * Fills a fixed rows-by-columns grid with preview images taken by position from the shared
 * selected-image list in AppController, sizing each cell to the given width and height in dp. Each
 * getView call inflates a new cell rather than reusing convertView, converts the dp size to pixels
 * and loads the image file straight from its source path. After markClicked, cells built from then
 * on also get an aspect-ratio check against the metadata, and uncropped images that fail it are
 * shown on a red background.
 */
package com.midaza.anaventures.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.midaza.anaventures.R;
import com.midaza.anaventures.activities.Logs;
import com.midaza.anaventures.controller.AppController;
import com.midaza.anaventures.models.GenericImageModel;
import com.midaza.anaventures.models.Metadata;
import com.midaza.anaventures.utils.ConversionUtil;

public class GridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The cell count is rows times columns, so the shared selected list must hold at least that
     * many entries or the lookup by position in getView fails.
     */
    int rows, columns;
    float width, height;
    /**
     * Set only by markClicked and never cleared; it changes only views created after it is set.
     */
    boolean nextClicked = false;
    Metadata metadata;

    public static final String TAG = "grid adapter";

    public GridAdapter(Context context, int rows, int columns, float width, float height, Metadata metadata) {
        this.mContext = context;
        this.rows = rows;
        this.columns = columns;
        this.width = width;
        this.height = height;
        this.metadata = metadata;
    }

    public void markClicked() {
        nextClicked = true;
    }

    @Override
    public int getCount() {
        return rows * columns;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; each cell's data comes from the shared selected list at the
        // same position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.gridview_members, null);
        ImageView imageView = view.findViewById(R.id.imageView);

        if (imageView == null)
            Logs.d(TAG, "getView: ");
        Logs.d(TAG, "getView: " + width + " " + height);
        // The dp sizes are converted to pixels so a cell has the same physical size on screens of
        // any density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ConversionUtil.pxFromDp(mContext, width), ConversionUtil.pxFromDp(mContext, height));
        params.setMargins(0, 0, 0, 0);
        imageView.setLayoutParams(params);

        if (nextClicked) {
            // Cropped images are accepted as they are, so the file is decoded for its bounds only
            // when the image is uncropped.
            if (AppController.selectedGenericImageModelsAL.get(position).isCropped() || hasCorrectAspectRatio(AppController.selectedGenericImageModelsAL.get(position))) {
                params.setMargins(0, 0, 0, 0);
                imageView.setLayoutParams(params);
            } else {
                // Uncropped images with the wrong aspect ratio are highlighted in red
                params.setMargins(0, 0, 0, 0);
                imageView.setBackgroundColor(Color.RED);
                imageView.setLayoutParams(params);
            }
        }


        Drawable d = Drawable.createFromPath(AppController.selectedGenericImageModelsAL.get(position).getSource_path());
        imageView.setImageDrawable(d);
        return view;
    }

    /**
     * Decodes only the file's bounds and cross-multiplies them with the metadata ratio in both
     * orientations. With a 4:3 ratio, 400x300 gives 300*4-400*3 = 0 and fits, and 300x400 fits
     * through the second test. 500x300 gives 300 and 1100, both over 2, so it is rejected.
     */
    private boolean hasCorrectAspectRatio(GenericImageModel model) {
        Logs.d(TAG, "hasCorrectAspectRatio: ");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeFile fills outWidth and outHeight without allocating any pixel
        // memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(model.getSource_path(), options);


        // Accepts either orientation, within a tolerance of 2. Bounds that could not be read (-1,
        // as for a remote path) never fit.
        return options.outWidth > 0 && !((Math.abs(options.outHeight * metadata.getAspect_ratio_width() - options.outWidth * metadata.getAspect_ratio_height()) > 2) && (Math.abs(options.outWidth * metadata.getAspect_ratio_width() - options.outHeight * metadata.getAspect_ratio_height()) > 2));
    }
}
