/*
 * Shows the user's selected images as a preview grid and passes the same metadata on to the next
 * step. The grid's rows, columns and cell aspect ratio come from the metadata, which is read from
 * the launching intent or from MetadataUtil. The images live in the shared
 * AppController.selectedGenericImageModelsAL list: shuffle reorders it, the Next check reads it
 * and back clears it. Next warns once about uncropped images and asks for confirmation on square
 * ratios, then opens CoverPageActivity or UploadImagesActivity; tapping a cell opens TestActivity
 * at that position.
 */
package com.midaza.anaventures.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.midaza.anaventures.R;
import com.midaza.anaventures.adapters.GridAdapter;
import com.midaza.anaventures.controller.AppController;
import com.midaza.anaventures.models.Metadata;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.ConversionUtil;
import com.midaza.anaventures.utils.MetadataUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.Collections;

public class GridPreviewActivity extends AppCompatActivity {

    public static final String TAG = "grid preview activity";
    /**
     * Grid columns (width) and rows (height), filled from the metadata in onCreate.
     */
    int width = 0, height = 0;
    TextView shuffleButton;
    Metadata metadata;
    File[] files;
    GridAdapter gridAdapter;
    LinearLayout linearLayout;
    /**
     * Counts Next taps for this screen instance; it only grows, so the uncropped-image warning can
     * stop Next just once.
     */
    int nextClicks = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grid_preview);

        // Sends the screen name and an event to the application's analytics tracker; the cast
        // assumes the application class is AnalyticsApplication.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Note:");
        builder.setMessage("Please crop/rotate all images to fill frame completely");

        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        builder.create().show();

        Bundle bundle = getIntent().getBundleExtra("bundle");

        // Metadata is taken from the "metadata" entry of the "bundle" extra, and falls back to
        // MetadataUtil when the bundle is absent or carries no metadata.
        if (bundle == null) {
            metadata = MetadataUtil.getMetaData(GridPreviewActivity.this);
        } else {
            metadata = (Metadata) bundle.getSerializable("metadata");
        }

        if (metadata == null) {
            metadata = MetadataUtil.getMetaData(GridPreviewActivity.this);
        }

        shuffleButton = findViewById(R.id.shuffleButton);
        linearLayout = findViewById(R.id.linearLayout);

        ((TextView)findViewById(R.id.toolbarTextView)).setText("Preview");

        findViewById(R.id.toolbarNext).setOnClickListener(v -> {

            nextClicks++;
            // The adapter is marked and redrawn on every tap, before the cropping check decides
            // whether to continue.
            gridAdapter.markClicked();
            gridAdapter.notifyDataSetChanged();

            // Worked case: with one uncropped image, the first tap makes nextClicks 1, shows the
            // warning and returns; the second tap makes it 2, skips this block and goes on. If
            // every image is cropped, the first tap goes straight on.
            if(!allImagesCropped() && nextClicks < 2){

                // Inside this block nextClicks is always 1, since it was just incremented and is
                // below 2.
                if(nextClicks==1)
                    new AlertDialog.Builder(GridPreviewActivity.this).setTitle("Please Note:")
                            .setMessage("Please crop the highlighted images in the right format. If you would like to proceed anyways, click on next.")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {}
                            }).create().show();

                return;
            }

            // check if square
            if (metadata.getAspect_ratio_height() == metadata.getAspect_ratio_width()) {
                // Equal ratio parts (e.g. 1:1) need an explicit Yes; No only dismisses, and a
                // later tap skips the cropping warning because nextClicks keeps growing.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(GridPreviewActivity.this);
                alertDialog.setTitle("Note:");
                alertDialog.setMessage("Are all images being uploaded in square format?");
                alertDialog.setPositiveButton("Yes", (dialog, which) -> {

                    // Any has_cover_pages value other than "1" goes to UploadImagesActivity; both
                    // paths pass the metadata in a "bundle" extra, the same way this screen reads
                    // its own input.
                    if (metadata.getHas_cover_pages().equals("1")) {
                        Intent intent = new Intent(GridPreviewActivity.this, CoverPageActivity.class);

                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("metadata", metadata);
                        intent.putExtra("bundle", bundle1);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(GridPreviewActivity.this, UploadImagesActivity.class);

                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("metadata", metadata);
                        intent.putExtra("bundle", bundle1);
                        startActivity(intent);
                    }
                });

                alertDialog.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
                alertDialog.create().show();

            } else {
                if (metadata.getHas_cover_pages().equals("1")) {
                    Intent intent = new Intent(GridPreviewActivity.this, CoverPageActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("metadata", metadata);
                    intent.putExtra("bundle", bundle1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(GridPreviewActivity.this, UploadImagesActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("metadata", metadata);
                    intent.putExtra("bundle", bundle1);
                    startActivity(intent);
                }
            }
        });

        height = metadata.getGrid_height();
        width = metadata.getGrid_width();

        int ar_height = metadata.getAspect_ratio_height();
        int ar_width = metadata.getAspect_ratio_width();

        GridView gridView = findViewById(R.id.gridView);

        gridView.setVerticalSpacing(0);

        gridView.setNumColumns(width);

        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();

        // The layout width is read in pixels, converted to dp and truncated to a whole number; it
        // is converted back to pixels below, so the grid ends up at that rounded width.
        float gridWidth = (int) ConversionUtil.dpFromPx(this, layoutParams.width);
        // Each cell is gridWidth/width wide, scaled by the ratio to get its height, then
        // multiplied by the row count. Example: 360 dp, 3 columns, ratio 4:5 (width 4, height 5)
        // and 2 rows give 360/3=120, 120/4*5=150, 150*2=300 dp.
        float gridHeight = gridWidth / width / ar_width * ar_height * height;

        layoutParams.height = ConversionUtil.pxFromDp(this, gridHeight);
        layoutParams.width = ConversionUtil.pxFromDp(this, gridWidth);

        gridView.setLayoutParams(layoutParams);

        gridView.setHorizontalSpacing(0);

        Logs.d(TAG, "onCreate: " + gridWidth + " " + gridHeight);
        // The adapter receives rows, columns and the per-cell size in dp (120 by 150 in the
        // example above).
        gridAdapter = new GridAdapter(this, height, width, gridWidth / width, gridHeight / height, metadata);
        gridView.setAdapter(gridAdapter);

        shuffleButton.setOnClickListener(v -> {
            // Shuffles the shared list in place, so every screen reading it sees the new order,
            // not just this grid.
            Collections.shuffle(AppController.selectedGenericImageModelsAL);
            gridAdapter.notifyDataSetChanged();
        });

        // Passes the tapped cell index as "position" together with the metadata.
        gridView.setOnItemClickListener((parent, view, position, id) -> {

            Logs.d(TAG, "onItemClick: " + position);
            Intent intent = new Intent(GridPreviewActivity.this, TestActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("metadata", metadata);
            intent.putExtra("position", position);
            intent.putExtra("bundle", bundle1);
            startActivity(intent);
        });

    }

    /**
     * Returns true when the shared list is empty, since no entry fails the check.
     */
    private boolean allImagesCropped() {

        for(int i=0;i<AppController.selectedGenericImageModelsAL.size();i++){
            if(!AppController.selectedGenericImageModelsAL.get(i).isCropped())
                return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Empties the shared selection on leaving, so coming back into this flow starts with no
        // images.
        AppController.selectedGenericImageModelsAL.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so gridAdapter is already set; redraws to show changes made to the
        // shared list while another screen was in front.
        gridAdapter.notifyDataSetChanged();
    }
}
