/*
 * Shows the images in the shared AppController.selectedGenericImageModelsAL list in a one-column
 * grid so the user can check their crop, then passes the Metadata on to CoverPageActivity or
 * UploadImagesActivity. onCreate takes the Metadata from the intent bundle or from MetadataUtil,
 * builds the toolbar and list in init(), and starts MyFileSaveTask. That task downloads every http
 * source path to a local file and points the model at that file, while a progress dialog that
 * cannot be cancelled blocks input. onResume, the Next handler and the download task all read the
 * same static list. Next moves on only when every image is cropped, or on the second tap.
 */
package com.midaza.anaventures.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.midaza.anaventures.R;
import com.midaza.anaventures.adapters.SelectedPhotosAdapter;
import com.midaza.anaventures.controller.AppController;
import com.midaza.anaventures.models.GenericImageModel;
import com.midaza.anaventures.models.Metadata;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.MetadataUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

public class PreviewActivity extends AppCompatActivity {
    public static final String TAG = "preview activity";
    public SelectedPhotosAdapter selectedPhotosAdapter;
    public ArrayList<String> urls = new ArrayList<>();
    static int crop_counter = 0;
    ArrayList<GenericImageModel> galleryUploadImages = new ArrayList<>();
    ArrayList<GenericImageModel> socialMediaImages = new ArrayList<>();
    ArrayList<String> url_for_adapters = new ArrayList<>();
    Metadata metadata;
    RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    RelativeLayout relativeLayoutRecyclerView;
    RelativeLayout MainContentLL;
    View view;
    ViewPager mViewPager;
    TextView toolbarTextView;
    Toolbar toolbar;
    TextView toolbarNextNew;
    LinearLayoutManager linearLayoutManager;
    TextView countOfImagesTV;
    String productId;
    String price;
    String productType;
    AlertDialog.Builder builder;
    private String uriSting;
    private long imageSize;

    @Override
    protected void onResume() {
        super.onResume();
        Logs.d(TAG, "onResume: ");
        selectedPhotosAdapter.notifyDataSetChanged();
        for (int index = 0; index < AppController.selectedGenericImageModelsAL.size(); index++) {
            selectedPhotosAdapter.notifyItemChanged(index);
        }
    }

    /**
     * Counts taps on the Next toolbar button. Nothing in this class resets it, so once it reaches
     * 2, every later tap moves on whatever the crop state.
     */
    int nextClicks = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        Tracker t = ((AnalyticsApplication) getApplicationContext()).getDefaultTracker();
        t.setScreenName(this.getClass().getSimpleName());
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());


        // The reminder appears every time onCreate runs, including when the activity is re-created
        // after a configuration change.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Note:");
        builder.setMessage("Please crop/rotate all images to fill frame completely");
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();

        // A missing bundle, or a bundle without a "metadata" entry, falls back to MetadataUtil.
        // From here on metadata is dereferenced without checks, for the log line and in init().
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

        // Created before the task starts so that onPreExecute can show it; because it cannot be
        // cancelled, the user waits until the downloads end.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);

        // init() assigns the adapter that onResume notifies. onResume runs after onCreate,
        // so the adapter must exist by then.
        init();
        new MyFileSaveTask().execute();
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    private void init() {
        toolbar = findViewById(R.id.toolbar);
        toolbarNextNew = findViewById(R.id.toolbarNext);
        relativeLayoutRecyclerView = findViewById(R.id.relativeLayoutRecyclerView);
        MainContentLL = findViewById(R.id.selectPhotosPreviewMainContentLL);
        // Trace: with one uncropped image, the first tap makes nextClicks 1 and shows the note;
        // the second tap makes it 2 and passes the check below. markClicked runs before the redraw
        // so the adapter can mark the images on that same pass.
        toolbarNextNew.setOnClickListener(v -> {
            selectedPhotosAdapter.markClicked();
            nextClicks++;
            selectedPhotosAdapter.notifyDataSetChanged();

            // From the second tap on, proceed even if some images are not cropped
            if (allImagesCropped() || nextClicks >= 2) {
                // When the two aspect-ratio values compare equal, the user must confirm square
                // images first; only "Yes" opens the next screen.
                if (metadata.getAspect_ratio_height() == metadata.getAspect_ratio_width()){
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(PreviewActivity.this);
                    builder1.setTitle("Note:");
                    builder1.setMessage("Are all images being uploaded in square format?");
                    builder1.setPositiveButton("Yes", (dialog1, which) -> {
                        // Only the exact string "1" leads to the cover page screen; any other
                        // value goes straight to upload. Both targets get the same Metadata,
                        // wrapped in a Bundle under "bundle".
                        if (metadata.getHas_cover_pages().equals("1")){
                            Intent intent = new Intent(this, CoverPageActivity.class);
                            Bundle bundle1 = new Bundle();
                            bundle1.putSerializable("metadata",metadata);
                            intent.putExtra("bundle",bundle1);
                            startActivity(intent);
                        } else{
                            Intent intent = new Intent(this, UploadImagesActivity.class);
                            Bundle bundle1 = new Bundle();
                            bundle1.putSerializable("metadata",metadata);
                            intent.putExtra("bundle",bundle1);
                            startActivity(intent);
                        }
                    });
                    builder1.setNegativeButton("No", (dialog1, which) -> dialog1.dismiss());

                    AlertDialog dialog1 = builder1.create();
                    dialog1.show();
                } else {
                    // Same routing as the confirmed branch above, without the square-format
                    // question.
                    if (metadata.getHas_cover_pages().equals("1")){
                        Intent intent = new Intent(this, CoverPageActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("metadata",metadata);
                        intent.putExtra("bundle",bundle1);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, UploadImagesActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("metadata",metadata);
                        intent.putExtra("bundle",bundle1);
                        startActivity(intent);
                    }
                }
            } else {
                if (nextClicks ==1){
                    // The note's button only closes the dialog; the user must tap Next again to
                    // move on.
                    new AlertDialog.Builder(PreviewActivity.this)
                            .setTitle("Please Note:")
                            .setMessage("Please crop the highlighted images in the right format. If you would like to proceed anyways, click on next.")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
                }
            }

        });

        toolbarTextView = findViewById(R.id.toolbarTextView);
        setSupportActionBar(toolbar);
        toolbarTextView.setText("Preview");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The back arrow drawable is tinted white with SRC_ATOP before it is set as the up
        // indicator.
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_back_button_white);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // A GridLayoutManager with span count 1 lays the items out as a single vertical list.
        selectedPhotosAdapter = new SelectedPhotosAdapter(PreviewActivity.this, this, metadata);
        recyclerView = findViewById(R.id.smallImageRV);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(selectedPhotosAdapter);
    }

    /**
     * Stops at the first model that is not cropped. An empty list returns true, so Next then moves
     * on at the first tap.
     */
    private boolean allImagesCropped() {
        for (int i = 0; i < AppController.selectedGenericImageModelsAL.size(); i++) {
            if (!AppController.selectedGenericImageModelsAL.get(i).isCropped()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Jumps the list to the given adapter position without a smooth scroll.
     */
    public void moveRecyclerViewPostion(int postion) {
        recyclerView.scrollToPosition(postion);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so this activity also consumes menu selections other than
        // home.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The static SelectForUploadActivity.refresh() is called after the default back handling
        // has run.
        super.onBackPressed();
        SelectForUploadActivity.refresh();

    }

    /**
     * Streams the resource at the given URL into outputPath. A malformed URL throws before any
     * file is opened. try-with-resources closes both streams even when the copy fails, and the
     * IOException reaches the caller. Example: a 5000-byte body may arrive as reads of 2048, 2048
     * and 904 bytes, then -1.
     */
    public static void saveImage(String input, String outputPath) throws IOException {
        URL url = new URL(input);

        try (InputStream in = url.openStream(); OutputStream out = new FileOutputStream(outputPath)) {
            byte[] buffer = new byte[2048];
            // Copy until the end of the stream, writing only the bytes actually read
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    /**
     * An inner, non-static class, so it can reach progressDialog and finish this activity.
     */
    class MyFileSaveTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Download remote images to local files and point the models at them
            for (int index = 0; index < AppController.selectedGenericImageModelsAL.size(); index++) {
                String input = AppController.selectedGenericImageModelsAL.get(index).getSource_path();
                // This check comes before startsWith, which would throw on a null input.
                if (AppController.selectedGenericImageModelsAL.get(index).getSource_path() == null) continue;
                // The prefix also matches "https" URLs.
                if (input.startsWith("http")) {
                    File downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "dummy_anaventure");
                    if (!downloadDir.exists()) {
                        downloadDir.mkdirs();
                    }

                    // Each file is named after the current time in milliseconds with a .jpg
                    // suffix, inside the "dummy_anaventure" folder under the public Downloads
                    // directory.
                    File file = new File(downloadDir, System.currentTimeMillis() + ".jpg");
                    try {
                        saveImage(input, file.getPath());
                        // The model is pointed at the local file only after the download succeeds,
                        // so a failed download keeps the remote URL.
                        AppController.selectedGenericImageModelsAL.get(index).setSource_path(file.getPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Any download failure closes the dialog and finishes the activity.
                        progressDialog.dismiss();
                        PreviewActivity.this.finish();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs after the whole loop, closing the dialog opened in onPreExecute.
            progressDialog.dismiss();

        }
    }

    /**
     * Multiplies by the display density and truncates toward zero. Example: 10 dp at density 2.625
     * gives 26.25, which becomes 26 px.
     */
    public static int pxFromDp(final Context context, final int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

}
