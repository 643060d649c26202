/*
 * Shows one level of a product tree: a slideshow of the images handed in by the caller, a text
 * header, and a list of child products fetched by id through ProductsApi. Tapping a child that is
 * not final opens another instance of this same screen for that child, and passes oldest_parent on
 * unchanged so every level shows the same title. Tapping a final product fetches its Metadata,
 * saves it in TinyDB and hands it to SelectForUploadActivity. A Timer started in onCreate turns
 * the slideshow pages until onDestroy cancels it, and ProgressDialogUtil is shown before each
 * request and dismissed in its callbacks and in onPause.
 */
package com.midaza.anaventures.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.midaza.anaventures.R;
import com.midaza.anaventures.adapters.ImageAdapter;
import com.midaza.anaventures.adapters.ProductsAdapter;
import com.midaza.anaventures.api.MetadataApi;
import com.midaza.anaventures.api.ProductsApi;
import com.midaza.anaventures.controller.AppController;
import com.midaza.anaventures.models.Metadata;
import com.midaza.anaventures.models.Products;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.ProgressDialogUtil;
import com.midaza.anaventures.utils.TinyDB;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * @category : Activity
 * @Description : This activity is used view products and sub-products in a recyclerview and on click of each item a new sub product activity is subsequently opened if the product selected is the final one , then products metadata is loaded
 */
public class SubProductsActivity extends AppCompatActivity {
    public static final String TAG = "sub products";
    RecyclerView recyclerView;
    ProductsAdapter subProductsAdapter;
    /**
     * Children from the products response, filled once per onCreate in response order, so adapter
     * positions index both this list and response.body().
     */
    ArrayList<Products> arrayList;
    int product_id;
    /**
     * Title read from the intent and forwarded unchanged to each deeper level; it fills both the
     * toolbar title and textViewName, while name only reaches the log.
     */
    String oldest_parent;
    /**
     * Slideshow sources, read from the nested "bundle" extra under "ArrayList", or an empty list
     * when no bundle was passed.
     */
    ArrayList<String> child_images;
    ArrayList<String> child_images_next;
    String name, description;
    TextView textViewName, textViewDescription;
    TextView textView;// toolbar textview
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_products);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();

        mTracker.setScreenName(SubProductsActivity.this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

        textView = findViewById(R.id.toolbarNext);
        // INVISIBLE hides the toolbar's next text but still reserves its space, unlike GONE.
        textView.setVisibility(View.INVISIBLE);
        oldest_parent = getIntent().getStringExtra("oldest_parent");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back_button_white);
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which turns it into
        // a back press.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        TextView toolbarTextView = findViewById(R.id.toolbarTextView);
        toolbarTextView.setText(oldest_parent);
        recyclerView = findViewById(R.id.recyclerView);
        textViewDescription = findViewById(R.id.textViewDescription);
        textViewName = findViewById(R.id.textViewName);
        // With no "product_id" extra the id is 0, and that 0 is still sent to getProducts.
        product_id = getIntent().getIntExtra("product_id", 0);
        name = getIntent().getStringExtra("product_name");
        description = getIntent().getStringExtra("product_description");
        textViewName.setText(oldest_parent);
        // A null or empty description hides the view with GONE, so it takes no space in the
        // layout.
        if (description != null && description.length() != 0)
            textViewDescription.setText(description);
        else {
            textViewDescription.setVisibility(View.GONE);
        }
        Logs.d(TAG, "onCreate: " + description + " " + name);

        arrayList = new ArrayList<>();

        // The list travels inside a Bundle under "bundle" with the inner key "ArrayList", the same
        // keys the click listener writes for the next level.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            child_images = (ArrayList<String>) bundle.getSerializable("ArrayList");
        } else {
            child_images = new ArrayList<>();
        }

        ViewPager mPager = findViewById(R.id.viewPager);

        ImageAdapter adapterView = new ImageAdapter(this, child_images);
        mPager.setAdapter(adapterView);

        final Handler handler = new Handler();
        // Page rule: once the counter has passed the last page (it equals getCount()) it resets to
        // 0. Then the page at the counter is shown and the counter advances.
        final Runnable Update = () -> {
            if (currentPage == adapterView.getCount()) {
                currentPage = 0;
            }
            // With 3 pages the ticks show 0, 1, 2, 0, 1 and so on, because the post-increment
            // leaves the counter at 3 after page 2 is shown.
            mPager.setCurrentItem(currentPage++, true);
        };

        // The first tick comes after DELAY_MS (500 ms) and then every PERIOD_MS (3000 ms). The
        // TimerTask runs on the timer's thread, so it posts Update to the Handler made here on the
        // main thread, and the ViewPager is only changed there.
        timer = new Timer(); // This will create a new Thread
        timer.schedule(new TimerTask() { // task to be scheduled

            @Override
            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);

        retrofit = RetrofitSingleton.getInstance();
        ProductsApi productsApi = retrofit.create(ProductsApi.class);
        // The dialog stays up until one of the callbacks below dismisses it.
        ProgressDialogUtil.showProgress(this);
        Call<ArrayList<Products>> call = productsApi.getProducts(product_id);
        call.enqueue(new Callback<ArrayList<Products>>() {
            @Override
            public void onResponse(Call<ArrayList<Products>> call, final Response<ArrayList<Products>> response) {
                Logs.d(TAG, "onResponse: ");
                // An error status has no body: the list stays empty, as when the request fails.
                if (response.body() == null) {
                    ProgressDialogUtil.dismiss();
                    Toast.makeText(SubProductsActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                    return;
                }
                // Items are appended in response order to the list the adapter is built on next.
                for (int i = 0; i < response.body().size(); i++) {
                    arrayList.add(response.body().get(i));
                }
                ProgressDialogUtil.dismiss();
                // The adapter and layout manager are attached only once data arrives, so before
                // that the RecyclerView shows nothing.
                subProductsAdapter = new ProductsAdapter(SubProductsActivity.this, arrayList);
                recyclerView.setAdapter(subProductsAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(SubProductsActivity.this));
                subProductsAdapter.setOnItemClickListener((position, v) -> {
                    // The final-product flag decides between drilling one level deeper and
                    // fetching metadata for the tapped item.
                    if (!arrayList.get(position).isIs_final_product()) {
                        Intent intent = new Intent(SubProductsActivity.this, SubProductsActivity.class);
                        child_images_next = arrayList.get(position).getChild_images();
                        intent.putExtra("product_id", arrayList.get(position).getId());
                        intent.putExtra("product_name", arrayList.get(position).getName());
                        intent.putExtra("oldest_parent", oldest_parent);
                        intent.putExtra("product_description", arrayList.get(position).getChild_description());
                        Logs.d(TAG, "onItemClick: " + arrayList.get(position).getName() + " " + arrayList.get(position).getChild_images().size());
                        Bundle childBundle = new Bundle();
                        // The child's images are read from response.body() at the same position,
                        // which matches arrayList because it was filled from that body in order,
                        // starting empty.
                        childBundle.putSerializable("ArrayList", response.body().get(position).getChild_images());
                        intent.putExtra("bundle", childBundle);
                        startActivity(intent);
                    } else {
                        retrieveMetadata(arrayList.get(position).getId());
                    }
                });
            }

            @Override
            public void onFailure(Call<ArrayList<Products>> call, Throwable t) {
                // Retrofit reports network and conversion errors here, and they get the network
                // message instead of the generic one used for an empty body.
                Logs.d(TAG, "onFailure: " + t.getCause() + " " + t.getMessage());
                ProgressDialogUtil.dismiss();
                Toast.makeText(SubProductsActivity.this, getResources().getString(R.string.Checknetwork), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Milliseconds for Timer.schedule: the delay before the first page change and the period
     * between changes.
     */
    final long DELAY_MS = 500;
    final long PERIOD_MS = 3000;
    Timer timer;
    /**
     * Read and advanced only inside Update, which always runs on the main thread.
     */
    int currentPage = 0;
    Retrofit retrofit;

    /**
     * The id argument hides the field of the same name. The dialog is dismissed first in both
     * callbacks; an empty body shows a toast, otherwise the metadata is stored and passed on.
     */
    private void retrieveMetadata(int product_id) {
        retrofit = RetrofitSingleton.getInstance();
        ProgressDialogUtil.showProgress(this);
        MetadataApi metadataApi = retrofit.create(MetadataApi.class);
        Call<Metadata> call = metadataApi.getMetadata(product_id);
        call.enqueue(new Callback<Metadata>() {
            @Override
            public void onResponse(Call<Metadata> call, Response<Metadata> response) {
                Logs.d(TAG, "onResponse: ");
                ProgressDialogUtil.dismiss();
                if (response.body() == null) {
                    Toast.makeText(SubProductsActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                    return;
                }
                TinyDB tinyDB = new TinyDB(SubProductsActivity.this);
                // Saves the Metadata under "metadata" before handing the same object to
                // AsyncTaskRunner.
                tinyDB.putObject("metadata", response.body());
                new AsyncTaskRunner().execute(response.body());
            }

            @Override
            public void onFailure(Call<Metadata> call, Throwable t) {
                Logs.d(TAG, "onFailure: " + t.getMessage() + " " + t.getCause());
                ProgressDialogUtil.dismiss();
                Toast.makeText(SubProductsActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Returning true for every item marks every menu selection as handled, though only home
        // does anything.
        return true;
    }

    //asynchtask to load the progressbar
    private class AsyncTaskRunner extends AsyncTask<Metadata, String, Void> {
        ProgressDialog progressDialog;
        private String resp;

        @Override
        protected Void doInBackground(Metadata... metadatas) {
            // onProgressUpdate is empty, so this message is never shown.
            publishProgress("Sleeping..."); // Calls onProgressUpdate()

            // execute is called with exactly one Metadata, so only index 0 is read.
            Metadata metadata = metadatas[0];
            Intent intent = new Intent(SubProductsActivity.this, SelectForUploadActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("metadata", metadata);
            intent.putExtra("bundle", bundle);
            startActivity(intent);

            return null;
        }


        @Override
        protected void onPreExecute() {
            ProgressDialogUtil.showProgress(SubProductsActivity.this);
        }


        @Override
        protected void onPostExecute(Void result) {
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any dialog left open by a pending request or by AsyncTaskRunner when another
        // screen covers this one.
        ProgressDialogUtil.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared selection of images is emptied each time this screen comes back to the front,
        // so a new upload flow starts with nothing selected.
        AppController.selectedGenericImageModelsAL.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The slideshow's Timer thread would otherwise run on after the screen is gone.
        timer.cancel();
    }

}
