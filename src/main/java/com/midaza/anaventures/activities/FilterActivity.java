package com.midaza.anaventures.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.midaza.anaventures.R;
import com.midaza.anaventures.controller.AppController;
import com.midaza.anaventures.interfaces.ThumbnailCallback;
import com.midaza.anaventures.models.GenericImageModel;
import com.midaza.anaventures.models.ThumbnailItem;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.ProgressDialogUtil;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Applies a filter to the image at index position of AppController.selectedGenericImageModelsAL.
 * The first thumbnail is the unfiltered photo, then one per FilterPack filter. Save (toolbarNext)
 * writes the filtered full-size image to a cache file and points that entry at it, as
 * TestActivity does after a crop.
 */
public class FilterActivity extends AppCompatActivity implements ThumbnailCallback {

    public static final String TAG = "filter activity";
    /** Longest side, in pixels, of the on-screen preview, the thumbnails and the saved image. */
    static final int PREVIEW_SIZE = 1024, THUMBNAIL_SIZE = 160, SAVE_SIZE = 4096;

    Toolbar toolbar;
    TextView toolbarTextView, toolbarNext;
    ImageView filterPreviewIV;
    RecyclerView thumbnailsRV;
    int position;
    Bitmap preview;
    Filter selectedFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

        // Without a position extra, the first selected image is filtered.
        position = getIntent().getIntExtra("position", 0);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_back_button_white);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbarTextView = findViewById(R.id.toolbarTextView);
        toolbarTextView.setText(R.string.filter_title);
        toolbarNext = findViewById(R.id.toolbarNext);
        toolbarNext.setText(R.string.filter_save);
        toolbarNext.setOnClickListener(v -> save());
        filterPreviewIV = findViewById(R.id.filterPreviewIV);
        thumbnailsRV = findViewById(R.id.thumbnailsRV);

        String path = AppController.selectedGenericImageModelsAL.get(position).getSource_path();
        Logs.d(TAG, "onCreate: " + position + " " + path);
        preview = loadImage(path, PREVIEW_SIZE);
        if (preview == null) {
            Toast.makeText(this, getString(R.string.something), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        filterPreviewIV.setImageBitmap(preview);

        // The first item keeps ThumbnailItem's own empty Filter, so it shows the photo unfiltered.
        Bitmap thumbnail = scale(preview, THUMBNAIL_SIZE);
        List<ThumbnailItem> items = new ArrayList<>();
        items.add(new ThumbnailItem());
        for (Filter filter : FilterPack.getFilterPack(this)) {
            ThumbnailItem item = new ThumbnailItem();
            item.filter = filter;
            items.add(item);
        }
        for (ThumbnailItem item : items) {
            item.image = item.filter.processFilter(thumbnail);
        }
        thumbnailsRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbnailsRV.setAdapter(new ThumbnailsAdapter(items, this));
    }

    @Override
    public void onThumbnailClick(Filter filter) {
        Logs.d(TAG, "onThumbnailClick: " + filter.getName());
        selectedFilter = filter;
        filterPreviewIV.setImageBitmap(filter.processFilter(preview));
    }

    /**
     * With no filter chosen the screen just closes. Otherwise the image (at most SAVE_SIZE on its
     * longest side) is filtered and saved off the main thread, then the entry names the new file.
     */
    private void save() {
        if (selectedFilter == null) {
            finish();
            return;
        }
        new SaveTask().execute(AppController.selectedGenericImageModelsAL.get(position).getSource_path());
    }

    /**
     * Decodes the file upright (by its EXIF orientation), sampled down by powers of two until its
     * longest side is at most maxSize. Null when it cannot be decoded.
     */
    static Bitmap loadImage(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return null;
        int degrees = 0;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            }
        } catch (IOException e) {
            Logs.d(TAG, "loadImage: " + e);
        }
        if (degrees == 0)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scaled to fit maxSize on its longest side, keeping the ratio.
     */
    static Bitmap scale(Bitmap bitmap, int maxSize) {
        float factor = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)),
                Math.max(1, Math.round(bitmap.getHeight() * factor)), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Writes the filtered image as a JPEG into a new cache file; the result is that file, or null
     * when the image could not be read or written.
     */
    class SaveTask extends AsyncTask<String, Void, File> {

        @Override
        protected void onPreExecute() {
            ProgressDialogUtil.showProgress(FilterActivity.this);
        }

        @Override
        protected File doInBackground(String... paths) {
            Bitmap image = loadImage(paths[0], SAVE_SIZE);
            if (image == null)
                return null;
            File f = new File(getCacheDir(), System.currentTimeMillis() + "image.jpg");
            try (FileOutputStream fos = new FileOutputStream(f)) {
                selectedFilter.processFilter(image).compress(Bitmap.CompressFormat.JPEG, 100, fos);
                return f;
            } catch (IOException e) {
                Logs.d(TAG, "doInBackground: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(File f) {
            ProgressDialogUtil.dismiss();
            if (f == null) {
                Toast.makeText(FilterActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                return;
            }
            // Both the path and the Uri now name the filtered file.
            GenericImageModel genericImageModel = AppController.selectedGenericImageModelsAL.get(position);
            genericImageModel.setSource_path(f.getPath());
            genericImageModel.setUri(Uri.fromFile(f).toString());
            Logs.d(TAG, "onPostExecute: " + genericImageModel.getSource_path());
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * One thumbnail with its filter's name per item; a tap hands the item's filter to callback.
     */
    static class ThumbnailsAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.ViewHolder> {
        final List<ThumbnailItem> items;
        final ThumbnailCallback callback;

        ThumbnailsAdapter(List<ThumbnailItem> items, ThumbnailCallback callback) {
            this.items = items;
            this.callback = callback;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_filter_thumbnail, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ThumbnailItem item = items.get(position);
            holder.thumbnailIV.setImageBitmap(item.image);
            // The unfiltered item's Filter has no name.
            if (item.filter.getName() == null)
                holder.thumbnailNameTV.setText(R.string.filter_original);
            else
                holder.thumbnailNameTV.setText(item.filter.getName());
            holder.itemView.setOnClickListener(v -> callback.onThumbnailClick(item.filter));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnailIV;
            TextView thumbnailNameTV;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                thumbnailIV = itemView.findViewById(R.id.thumbnailIV);
                thumbnailNameTV = itemView.findViewById(R.id.thumbnailNameTV);
            }
        }
    }
}
