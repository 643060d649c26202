package com.midaza.anaventures.activities;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.anaventures.R;
import com.midaza.anaventures.adapters.InstagramAdapter;
import com.midaza.anaventures.controller.AppController;
import com.midaza.anaventures.fragments.InstagramFragment;
import com.midaza.anaventures.models.GenericImageModel;
import com.midaza.anaventures.models.Metadata;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.MetadataUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * Picks the photos for a final product, from the device gallery or Instagram, into
 * AppController.selectedGenericImageModelsAL. Next opens PreviewActivity, or GridPreviewActivity
 * for a grid product.
 */
public class SelectForUploadActivity extends AppCompatActivity {
    public static final String TAG = "select for upload";

    /**
     * Static, because InstagramAdapter writes the "n/max photos" count into it.
     */
    public static TextView toolbarTextView;

    // Static for refresh(), which other screens call without an instance.
    private static InstagramAdapter galleryAdapter;
    private static ArrayList<GenericImageModel> galleryImages;
    private static Metadata metadata;

    RecyclerView galleryRecyclerView;
    View instagramContainer;
    Button galleryButton, instagramButton;
    InstagramFragment instagramFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_for_upload);

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

        // Metadata comes from the "metadata" entry of the "bundle" extra, else from MetadataUtil.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            metadata = MetadataUtil.getMetaData(this);
        } else {
            metadata = (Metadata) bundle.getSerializable("metadata");
        }
        if (metadata == null) {
            metadata = MetadataUtil.getMetaData(this);
        }
        Logs.d(TAG, "onCreate: " + metadata.getMin_image_count() + " " + metadata.getMax_image_count());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back_button_white);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        toolbarTextView = findViewById(R.id.toolbarTextView);
        findViewById(R.id.toolbarNext).setOnClickListener(v -> next());

        galleryImages = loadGalleryImages();
        galleryAdapter = new InstagramAdapter(this, galleryImages, metadata);
        galleryRecyclerView = findViewById(R.id.galleryRecyclerView);
        galleryRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        galleryRecyclerView.setAdapter(galleryAdapter);

        instagramContainer = findViewById(R.id.instagramContainer);
        galleryButton = findViewById(R.id.selectGalleryButton);
        instagramButton = findViewById(R.id.selectInstagramButton);
        galleryButton.setOnClickListener(v -> showGallery(true));
        instagramButton.setOnClickListener(v -> showGallery(false));
        showGallery(true);
    }

    /**
     * Reads the device's images, newest first: the file path as source_path, the content uri as
     * uri. Rows without a file path are skipped, as the adapter matches by path.
     */
    private ArrayList<GenericImageModel> loadGalleryImages() {
        ArrayList<GenericImageModel> images = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            Logs.d(TAG, "loadGalleryImages: no cursor");
            return images;
        }
        int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        while (cursor.moveToNext()) {
            String path = cursor.getString(dataColumn);
            if (path == null) continue;
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idColumn));
            GenericImageModel model = new GenericImageModel();
            model.setSource_path(path);
            model.setUri(uri.toString());
            model.setImageSelected(false);
            images.add(model);
        }
        cursor.close();
        Logs.d(TAG, "loadGalleryImages: " + images.size());
        return images;
    }

    /**
     * Shows the gallery grid or the Instagram fragment. The fragment is made on the first switch
     * to it; replace() drops one the framework restored without metadata.
     */
    private void showGallery(boolean gallery) {
        if (!gallery && instagramFragment == null) {
            instagramFragment = new InstagramFragment(metadata);
            getSupportFragmentManager().beginTransaction().replace(R.id.instagramContainer, instagramFragment).commit();
        }
        galleryRecyclerView.setVisibility(gallery ? View.VISIBLE : View.GONE);
        instagramContainer.setVisibility(gallery ? View.GONE : View.VISIBLE);
        // The disabled button marks the source on show.
        galleryButton.setEnabled(!gallery);
        instagramButton.setEnabled(gallery);
        // Picks in one source shift the badge numbers of the other.
        refresh();
    }

    /**
     * Fewer than min_image_count is refused. A grid product (grid_width x grid_height above 1)
     * needs exactly that many photos, as GridAdapter draws one list entry per cell.
     */
    private void next() {
        int selected = AppController.selectedGenericImageModelsAL.size();
        int gridCount = metadata.getGrid_width() * metadata.getGrid_height();
        Logs.d(TAG, "next: " + selected + " " + gridCount);
        if (selected < metadata.getMin_image_count()) {
            Toast.makeText(this, getString(R.string.select_min_photos, metadata.getMin_image_count()), Toast.LENGTH_SHORT).show();
            return;
        }
        if (gridCount > 1 && selected != gridCount) {
            Toast.makeText(this, getString(R.string.select_exact_photos, gridCount), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, gridCount > 1 ? GridPreviewActivity.class : PreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("metadata", metadata);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * Re-syncs the gallery models' selected flags with the shared list (which holds these same
     * objects), redraws both grids and resets the count. Does nothing before this screen exists.
     */
    public static void refresh() {
        if (galleryAdapter == null) return;
        for (GenericImageModel model : galleryImages) {
            model.setImageSelected(AppController.selectedGenericImageModelsAL.contains(model));
        }
        galleryAdapter.notifyDataSetChanged();
        if (InstagramFragment.instagramAdapter != null) {
            InstagramFragment.instagramAdapter.notifyDataSetChanged();
        }
        toolbarTextView.setText(toolbarTextView.getContext().getString(R.string.select_count,
                AppController.selectedGenericImageModelsAL.size(), metadata.getMax_image_count()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GridPreviewActivity clears the shared list on back, so the grid is re-synced on return.
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
