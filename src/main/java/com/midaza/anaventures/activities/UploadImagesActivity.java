/*
 * Creates a draft image set on the server for the chosen product, then uploads each selected image
 * into it one at a time on a background AsyncTask. The draft response supplies the image set id
 * that MyTask needs, so uploading can only begin after createDraft's callback succeeds. A failure
 * or an empty body closes the screen instead. Images are read from
 * AppController.selectedGenericImageModelsAL, and the progress bar and counter text advance once
 * per uploaded image. When every image is sent the cart opens as a fresh task, and after the first
 * failed image an error dialog ends the screen.
 */
package com.midaza.anaventures.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.midaza.anaventures.R;
import com.midaza.anaventures.api.DraftApi;
import com.midaza.anaventures.controller.AppController;
import com.midaza.anaventures.models.DraftBody;
import com.midaza.anaventures.models.DraftImageSetResponse;
import com.midaza.anaventures.models.Metadata;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.MetadataUtil;
import com.midaza.anaventures.utils.SharedPreferencesUtil;
import com.midaza.anaventures.utils.Constants;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadImagesActivity extends AppCompatActivity {
    public static final String TAG = "upload images";
    /**
     * Index of the image being uploaded, shared between MyTask's loop and the upload callback;
     * each run resets it to 0.
     */
    int i = 0;
    ProgressBar progressBar;
    TextView imagesCount;
    Metadata metadata;
    /**
     * A synchronous client: each post blocks the background thread until its response has been
     * handled, which keeps the uploads strictly in order.
     */
    SyncHttpClient client;
    MyTask myTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_images2);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
        Logs.d(TAG, "onCreate: ");
        client = new SyncHttpClient();
        // Timeouts are in milliseconds, so 500000 allows about 8 minutes 20 seconds; up to 10
        // retries are also allowed.
        client.setTimeout(500000);
        client.setMaxRetriesAndTimeout(10, 500000);
        imagesCount = findViewById(R.id.imagesCount);
        Bundle bundle = getIntent().getBundleExtra("bundle");

        // Metadata comes from the "metadata" entry of the intent's "bundle" extra. When that
        // bundle is missing, or holds no metadata, MetadataUtil supplies it instead.
        if (bundle == null) {
            metadata = MetadataUtil.getMetaData(this);
        }

        if (bundle != null) {
            metadata = (Metadata) bundle.getSerializable("metadata");
        }

        if (metadata == null) {
            metadata = MetadataUtil.getMetaData(this);
        }

        progressBar = findViewById(R.id.progressBar);

        Drawable drawable = getDrawable(R.drawable.custom_progressbar);
        progressBar.setProgressDrawable(drawable);
        createDraft();
    }

    private void createDraft() {

        DraftApi draftApi = RetrofitSingleton.getInstance().create(DraftApi.class);
        Logs.d(TAG, "createDraft: " + AppController.selectedGenericImageModelsAL.size());
        String token = SharedPreferencesUtil.getInstance(this).getAuthToken();
        Log.d(TAG, "createDraft: " + metadata.getHas_cover_pages());
        Log.d(TAG, "createDraft: " + SharedPreferencesUtil.getInstance(this).getCoverPageId());

        // The cover page id is sent only when has_cover_pages is "1"; any other value sends 0. The
        // image count is the list size at this moment, and the upload loop later walks the same
        // list.
        DraftBody draftBody = new DraftBody(metadata.getProduct_id(), SharedPreferencesUtil.getInstance(this).getUserId(),
                metadata.getHas_cover_pages().equals("1") ? SharedPreferencesUtil.getInstance(this).getCoverPageId() : 0,
                AppController.selectedGenericImageModelsAL.size(), "ANDROID");

        draftApi.createDraft(draftBody, "Token " + token).enqueue(new Callback<DraftImageSetResponse>() {
            @Override
            public void onResponse(Call<DraftImageSetResponse> call, Response<DraftImageSetResponse> response) {
                Logs.d(TAG, "onResponse: ");
                // No draft (an error status, such as an expired token): nothing can be uploaded, so
                // the screen closes with a note, as when the request fails.
                if (response.body() == null) {
                    Toast.makeText(UploadImagesActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // The task starts before the bar is set up. Its progress updates are posted to the
                // main thread and run only after this callback returns, so the bar's max (the list
                // size) and zero progress are in place before the first increment.
                myTask = new MyTask(response.body().getImage_Set_id(), UploadImagesActivity.this);
                myTask.execute();
                progressBar.setMax(AppController.selectedGenericImageModelsAL.size());
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<DraftImageSetResponse> call, Throwable t) {
                Logs.d(TAG, "onFailure: " + t.getCause() + " " + t.getMessage() + " ");
                Toast.makeText(UploadImagesActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Returns true when an upload failed and false when all images went up. The Context is this
     * activity, used for the error dialog.
     */
    class MyTask extends AsyncTask<Void, Integer, Boolean> {
        long image_set_id;
        Context context;

        MyTask(long image_set_id, Context context) {
            this.image_set_id = image_set_id;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // A one-element array so the anonymous response handler can set the flag that the loop
            // reads.
            final boolean error[] = {false};
            i = 0;
            // The loop stops at the end of the list, after the first failed image, or once
            // onBackPressed cancels the task.
            while (i < AppController.getInstance().selectedGenericImageModelsAL.size() && !error[0] && !isCancelled()) {
                File file = new File(AppController.selectedGenericImageModelsAL.get(i).getSource_path());
                // Whole megabytes by integer division: 9,500,000 bytes gives 9 and is rewritten at
                // quality 60; 5,000,000 bytes gives 4 and uses quality 75; 4,100,000 bytes gives 3
                // and is sent unchanged.
                long size = file.length() / 1024 / 1024;

                // Recompress large images before uploading
                if (size >= 8) {
                    Bitmap bitmap = BitmapFactory.decodeFile(AppController.selectedGenericImageModelsAL.get(i).getSource_path());
                    Logs.d(TAG, "uploadAllImages: need to compress");
                    // An image that can't be decoded is uploaded as it is, not overwritten.
                    if (bitmap != null) {
                        // The decoded bitmap is already in memory, so the source file itself is
                        // overwritten with the JPEG, and the upload below sends the smaller file.
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                            Logs.d(TAG, "uploadAllImages: compressed");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (size >= 4) {
                    Bitmap bitmap = BitmapFactory.decodeFile(AppController.selectedGenericImageModelsAL.get(i).getSource_path());
                    Logs.d(TAG, "uploadAllImages: need to compress");
                    if (bitmap != null) {
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                            Logs.d(TAG, "uploadAllImages: compressed");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

                try {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("image_set", image_set_id);
                    // Image numbers start at 1, so the first image in the list is sent as image_no
                    // 1.
                    requestParams.put("image_no", i + 1);
                    // Adding a file that does not exist throws FileNotFoundException here, and the
                    // catch below counts that as a failed upload.
                    requestParams.put("image_file", file);

                    // The synchronous client runs the handler before post returns. So onSuccess
                    // sees the same i as this pass, and publishProgress(i + 1) reports how many
                    // images have been sent so far.
                    client.post(Constants.host("https://photo-prints.example/api/image/upload/"), requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            Logs.d(TAG, "onSuccess: " + i + "1 " + responseBody.toString());
                            publishProgress(i + 1);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                            // The loop still increments i, then sees the flag and stops before the
                            // next image.
                            error[0] = true;
                        }
                    });

                } catch (FileNotFoundException e) {
                    Logs.d(TAG, "onCreate: fnfe");
                    error[0] = true;
                }
                i++;
            }

            return error[0];
        }

        @Override
        protected void onPostExecute(Boolean failed) {
            Log.d(TAG, "onPostExecute: " + failed);
            progressBar.setVisibility(View.GONE);

            // A cancelled task never reaches here, because AsyncTask calls onCancelled instead.
            if (failed) {
                // Back presses and outside taps can't dismiss this dialog. Only OK closes it,
                // which stops the client's requests and closes the screen.
                new AlertDialog.Builder(context)
                        .setTitle("Note")
                        .setMessage("There was an error while uploading the images. Please try again.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, (dialog, whichButton) -> {
                            client.cancelAllRequests(true);
                            finish();
                        })
                        .show();
            } else {
                Intent intent = new Intent(UploadImagesActivity.this, CartActivity.class);
                // Clearing the task removes this screen and those before it, so back from the cart
                // can't return to the upload.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the count of images sent, for example "3 / 10 images uploaded". Each
            // call adds one step to the bar, whose max is the list size.
            imagesCount.setText(values[0] + " / " + AppController.selectedGenericImageModelsAL.size() + " images uploaded");
            progressBar.incrementProgressBy(1);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving needs a confirmation; choosing no keeps the upload running.
        new AlertDialog.Builder(this)
                .setTitle("Confirmation")
                .setMessage("If you quit this stage, the uploading of images will be terminated. Do you want to continue?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                    client.cancelAllRequests(true);
                    // The task's loop stops and it opens no cart once the screen is left.
                    if (myTask != null) myTask.cancel(true);
                    super.onBackPressed();
                })
                .setNegativeButton(android.R.string.no, null).show();
    }
}
