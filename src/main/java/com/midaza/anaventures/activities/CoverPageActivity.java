/*
 * Shows a two-column grid of cover-page choices fetched from the server for the image set named in
 * the order metadata, and lets the user move on to UploadImagesActivity. onCreate resolves the
 * metadata first, either from the launching intent's bundle or from MetadataUtil, because both the
 * fetch and the hand-off to the next screen read it. The fetch runs asynchronously, fills
 * coverPageArrayList, and then a new CoverPageAdapter displays that list. Static fields carry
 * state between screens: uploadedImageCount is reset each time this activity is created, and
 * PreviewActivity.crop_counter is set to 1 when the user leaves with back.
 */
package com.midaza.anaventures.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.anaventures.R;
import com.midaza.anaventures.adapters.CoverPageAdapter;
import com.midaza.anaventures.api.CoverPageApi;
import com.midaza.anaventures.models.CoverPageModel;
import com.midaza.anaventures.models.GenericImageModel;
import com.midaza.anaventures.models.Metadata;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.DialogUtil;
import com.midaza.anaventures.utils.MetadataUtil;
import com.midaza.anaventures.utils.ProgressDialogUtil;
import com.midaza.anaventures.utils.SharedPreferencesUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CoverPageActivity extends AppCompatActivity {

    private static final String TAG = CoverPageActivity.class.getSimpleName();
    /**
     * Static, so every instance of this activity and any other class share the same values.
     */
    public static Long orderId;
    public static int uploadedImageCount = 0;
    /**
     * Static reference to the toolbar action view of the most recently created instance; it is
     * reassigned in each onCreate.
     */
    public static TextView toolbarNext;
    ArrayList<GenericImageModel> genericImageModelArrayList = new ArrayList<>();
    ArrayList<File> fileArrayList = new ArrayList<>();
    LinearLayout linearmain;
    Metadata metadata;
    CoverPageModel coverPageModel;
    RecyclerView coverPageGV;
    String REGISTER_URL;
    File fileUploadImage;
    ArrayList<CoverPageModel> coverPageArrayList = new ArrayList<>();
    CoverPageAdapter coverpageAdapter;
    DialogUtil dialogUtil = new DialogUtil();
    int resCounter = 0;
    private TextView toolbarTextView;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private int imageUploadCount = 0;
    private String productType;
    private String productId;
    private boolean failed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on every creation, so a count left over from an earlier visit does not carry into
        // this one.
        uploadedImageCount = 0;
        setContentView(R.layout.activity_cover_page);
        Tracker t = ((AnalyticsApplication) getApplicationContext()).getDefaultTracker();
        t.setScreenName(getClass().getSimpleName());
        // Sends the same Action/Share event that the other activities here send when they open.
        t.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
        toolbar = findViewById(R.id.toolbar);

        // Metadata is taken from the intent's "bundle" extra under key "metadata" and falls back
        // to MetadataUtil when the bundle or that entry is absent. It must be set before
        // getCoverPage runs, because the request reads its cover page image set.
        final Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            metadata = MetadataUtil.getMetaData(CoverPageActivity.this);
        } else {
            metadata = (Metadata) bundle.getSerializable("metadata");
            if (metadata == null) {
                metadata = MetadataUtil.getMetaData(CoverPageActivity.this);
            }
        }
        Logs.d(TAG, "onCreate: " + SharedPreferencesUtil.getInstance(this).getUserId());

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_back_button_white);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        linearmain = findViewById(R.id.linearmain);

        coverPageGV = findViewById(R.id.coverpageGridView);
        // Two columns per row; the adapter supplies one cell per CoverPageModel.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        coverPageGV.setLayoutManager(gridLayoutManager);
        coverPageGV.setItemAnimator(new DefaultItemAnimator());

        // StrictMode policies apply per thread, so this permit-all policy stays in force on the
        // main thread after the activity is gone.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        toolbarNext = findViewById(R.id.toolbarNext);
        toolbarNext.setText("Upload");
        // Hidden at start; because the field is static, code outside this activity can still reach
        // the view.
        toolbarNext.setVisibility(View.GONE);

        toolbarTextView = findViewById(R.id.toolbarTextView);
        toolbarTextView.setText("Cover Page");

        getCoverPage();

        toolbarNext.setOnClickListener(view -> {
            Intent i = new Intent(CoverPageActivity.this, UploadImagesActivity.class);
            Bundle b = new Bundle();
            // Forwards the same metadata object under the same keys this activity reads in
            // onCreate, so the next screen can resolve it the same way.
            b.putSerializable("metadata", metadata);
            i.putExtra("bundle", b);
            startActivity(i);
        });

    }

    /**
     * Shows the progress dialog and fetches asynchronously; both callbacks dismiss it. Results are
     * appended with addAll, so a second call would duplicate entries. On failure or an error status
     * the grid stays empty and a toast is shown.
     */
    private void getCoverPage() {
        Retrofit retrofit = RetrofitSingleton.getInstance();
        CoverPageApi coverPageApi = retrofit.create(CoverPageApi.class);
        ProgressDialogUtil.showProgress(this);
        // The server is queried only with the metadata's cover page image set, so a different
        // image set gives a different grid.
        Call<ArrayList<CoverPageModel>> call = coverPageApi.getCoverPages(metadata.getCover_page_imageset());
        call.enqueue(new Callback<ArrayList<CoverPageModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CoverPageModel>> call, Response<ArrayList<CoverPageModel>> response) {
                if (response.body() == null) {
                    Toast.makeText(CoverPageActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                    ProgressDialogUtil.dismiss();
                    return;
                }
                Logs.d(TAG, "onResponse: " + response.body().size());
                coverPageArrayList.addAll(response.body());
                // A new adapter is built on every successful response instead of notifying the old
                // one. It holds coverPageArrayList, which is the field appended to above.
                coverpageAdapter = new CoverPageAdapter(CoverPageActivity.this, coverPageArrayList);
                coverPageGV.setAdapter(coverpageAdapter);
                ProgressDialogUtil.dismiss();
            }

            @Override
            public void onFailure(Call<ArrayList<CoverPageModel>> call, Throwable t) {
                Logs.d(TAG, "onFailure: " + t.getCause() + " " + t.getMessage());
                Toast.makeText(CoverPageActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                ProgressDialogUtil.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every menu item, including ones this method does not handle.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Sets the shared static counter in PreviewActivity before the normal back navigation
        // runs.
        PreviewActivity.crop_counter = 1;
        super.onBackPressed();
    }
}
