/*
 * Crops one image from the shared AppController.selectedGenericImageModelsAL list with uCrop,
 * using the aspect ratio from Metadata, and writes the result back into that list. The entry is
 * chosen by the "position" extra. Metadata comes from the intent's "bundle" extra, or from
 * MetadataUtil when that bundle or its "metadata" entry is missing. A source path starting with
 * "http" is first downloaded by DownloadTask and saved to a cache file by downloadImage, and that
 * file is cropped; any other entry's uri is cropped directly. The crop writes to destination, and
 * onActivityResult points the entry at that file, marks it cropped and closes the screen.
 */
package com.midaza.anaventures.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.midaza.anaventures.R;
import com.midaza.anaventures.controller.AppController;
import com.midaza.anaventures.models.GenericImageModel;
import com.midaza.anaventures.models.Metadata;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.MetadataUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TestActivity extends AppCompatActivity {

    public static final String TAG = "test activity";

    Toolbar toolbar;
    TextView toolbarNext;
    Metadata metadata;
    public static final int REQUEST_PICK = 9162;
    /**
     * File URI for the crop output, made in onCreate under a name built from the current time in
     * milliseconds, so each creation of this screen gets its own file.
     */
    Uri destination;
    /**
     * Index into the shared list. It defaults to 0, and get() throws unless it is below the list's
     * size.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();

        mTracker.setScreenName(TestActivity.this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

        File f = new File(getCacheDir(), System.currentTimeMillis() + "image.jpg");
        try {
            // createNewFile returning false or throwing is only logged; the URI below is built
            // from the path either way.
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        destination = Uri.fromFile(f);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            metadata = MetadataUtil.getMetaData(TestActivity.this);
        } else if ((metadata = (Metadata) bundle.getSerializable("metadata")) == null)
            metadata = MetadataUtil.getMetaData(TestActivity.this);

        position = getIntent().getIntExtra("position", 0);
        Logs.d(TAG, "onCreate: " + position);
        toolbar = findViewById(R.id.toolbar);
        toolbarNext = findViewById(R.id.toolbarNext);
        // Opens CoverPageActivity with the current metadata under the same "bundle"/"metadata"
        // keys this screen reads.
        toolbarNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestActivity.this, CoverPageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("metadata", metadata);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        String url = AppController.selectedGenericImageModelsAL.get(position).getSource_path();
        Logs.d(TAG, Uri.parse(AppController.selectedGenericImageModelsAL.get(position).getUri()).toString());
        Logs.d(TAG, "onCreate: " + url);
        // The prefix "http" also matches "https" URLs, which go through the download path as well.
        if(url.startsWith("http")){
            Logs.d(TAG, "onCreate: starts with http: ");
            new DownloadTask().execute(url);
            Logs.d(TAG, "onCreate: "+AppController.selectedGenericImageModelsAL.get(position).getUri());
        } else {
            Logs.d(TAG, "onCreate: "+AppController.selectedGenericImageModelsAL.get(position).getUri());
            // start(this) launches uCrop for a result, so the cropped file is handled in
            // onActivityResult.
            UCrop.of(Uri.parse(AppController.selectedGenericImageModelsAL.get(position).getUri()), destination)
                    .withAspectRatio(metadata.getAspect_ratio_width(), metadata.getAspect_ratio_height())
                    .start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logs.d(TAG, "onActivityResult: " + requestCode + " " + resultCode + " " + data);
        // A crop that is cancelled or fails (any result but RESULT_OK, such as UCrop.RESULT_ERROR)
        // closes the screen and leaves the entry as it was.
        if (resultCode != RESULT_OK)
            finish();
        if (resultCode == RESULT_OK) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // Called from a background thread, runOnUiThread posts the update to the main
                    // thread, so it runs after this method has returned and finish() has been
                    // requested.
                    TestActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GenericImageModel genericImageModel = AppController.selectedGenericImageModelsAL.get(position);
                            Logs.d(TAG, "run: " + AppController.selectedGenericImageModelsAL.get(position).getSource_path());
                            genericImageModel.setSource_path(destination.getPath());
                            genericImageModel.setUri(destination.toString());
                            Logs.d(TAG, "run: " + AppController.selectedGenericImageModelsAL.get(position).getSource_path() + " " + AppController.selectedGenericImageModelsAL.get(position).getUri());
                            AppController.selectedGenericImageModelsAL.set(position, genericImageModel);
                            // The flag marks this entry as already cropped.
                            AppController.selectedGenericImageModelsAL.get(position).setCropped(true);
                        }
                    });
                }
            };
            thread.start();
            finish();
        }

    }

    /**
     * Encodes the bitmap as PNG into a new timestamped cache file and returns that file's URI. A
     * quality of 100 has no effect for this lossless format. Write errors are only logged, and the
     * URI is returned in every case.
     */
    private Uri downloadImage(Bitmap bitmap) {
        File f = new File(getCacheDir(), System.currentTimeMillis() + "image.jpg");
        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try (FileOutputStream fos = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            Logs.d(TAG, "downloadImage: ioe");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Uri.fromFile(f);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added; returning true still lets the options menu be displayed, empty.
        return true;
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, where the crop
     * is started.
     */
    class DownloadTask extends AsyncTask<String, Void, Bitmap> {

        private Exception exception;

        /**
         * Only urls[0] is fetched. try-with-resources closes the stream before finally
         * disconnects. decodeStream yields null for undecodable data, and an IOException also
         * returns null.
         */
        protected Bitmap doInBackground(String... urls) {
            Bitmap bitmap;
            try {
                URL url = new URL(urls[0]);
                Logs.d(TAG, "doInBackground: " + url);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                try (InputStream input = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(input);
                } finally {
                    connection.disconnect();
                }
                return bitmap;
            } catch (IOException e) {
                Logs.d(TAG, "doInBackground: ");
                return null;
            }
        }

        /**
         * The downloaded bitmap is saved to a cache file first, because uCrop takes a URI as its
         * source.
         */
        protected void onPostExecute(Bitmap bitmap) {
            UCrop.of(downloadImage(bitmap), destination)
                    .withAspectRatio(metadata.getAspect_ratio_width(), metadata.getAspect_ratio_height())
                    .start(TestActivity.this);
        }
    }

}
