/*
 * Looks up one shipment by the waybill number passed in the intent extra "awb" and shows its
 * consignee, origin, destination and scan history as a vertical timeline. onCreate builds its own
 * OkHttp client and Retrofit instance, enqueues a single tracking call, and the callback fills the
 * text views and hands the scan list to the inner DelhiveryAdapter. The adapter keeps a reference
 * to that list rather than a copy, so the in-place reversal done before it is built sets the row
 * order. An unusable response or a network failure closes the activity.
 */
package com.midaza.anaventures.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.anaventures.R;
import com.midaza.anaventures.api.DelhiveryApi;
import com.midaza.anaventures.interfaces.OnItemClickListener;
import com.midaza.anaventures.models.DelhiveryResponse;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.Constants;
import com.github.vipulasri.timelineview.TimelineView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DelhiveryTrackingActivity extends AppCompatActivity {

    public static final String TAG = "delhivery tracking";
    String awb;
    DelhiveryApi delhiveryApi;
    Retrofit retrofit;
    DelhiveryAdapter delhiveryAdapter;
    RecyclerView recyclerView;
    ArrayList<DelhiveryResponse.ShipmentData.Shipment.Scan> arrayList;

    Toolbar toolbar;
    TextView textViewConsignee;
    TextView textViewConsigneeAddress;
    TextView textViewOrigin;
    TextView textViewDestination;

    String lickey;
    String loginid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delhivery_tracking);
        Tracker t = ((AnalyticsApplication) getApplicationContext()).getDefaultTracker();
        t.setScreenName(getClass().getSimpleName());
        t.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

        // Null when the launching intent has no "awb" extra; it is still passed to the tracking
        // call as is.
        awb = getIntent().getStringExtra("awb");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar registered on the line above.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back_button_white);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        TextView toolBarNext = findViewById(R.id.toolbarNext);
        toolBarNext.setVisibility(View.GONE);

        TextView toolbarTextView = findViewById(R.id.toolbarTextView);
        toolbarTextView.setText("Snapstore");

        textViewConsignee = findViewById(R.id.textViewConsignee);
        textViewConsigneeAddress = findViewById(R.id.textViewConsigneeAddress);
        textViewOrigin = findViewById(R.id.textViewOrigin);
        textViewDestination = findViewById(R.id.textViewDestination);

        recyclerView = findViewById(R.id.recyclerView);
        HttpLoggingInterceptor interceptor =
                new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies for the tracking call.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Connect and read each time out after 45 seconds; a timeout reaches onFailure, which
        // closes the screen.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(45, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    // Rebuilds the request from its own builder without changing anything, then
                    // passes it on.
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Request.Builder req = request.newBuilder();
                        request = req.build();
                        return chain.proceed(request);
                    }
                })
                .build();

        // A client separate from the app's shared Retrofit singleton, with its own base URL, Gson
        // converter and the client above.
        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.host("https://track.delhivery.com/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        delhiveryApi = retrofit.create(DelhiveryApi.class);

        Logs.d(TAG, "onCreate: " + "awb" + awb);

        // The waybill and a fixed token string are sent. Retrofit on Android runs both callbacks
        // on the main thread, so they can touch views directly.
        Call<DelhiveryResponse> call = delhiveryApi.trackOrder(awb, "YOUR_DELHIVERY_API_TOKEN");
        call.enqueue(new Callback<DelhiveryResponse>() {
            @Override
            public void onResponse(Call<DelhiveryResponse> call, Response<DelhiveryResponse> response) {
                Logs.d(TAG, "onResponse: " + response.message());
                Logs.d(TAG, "onResponse: " + response.code());
                Logs.d(TAG, "onResponse: " + response.isSuccessful());

                // Each level is null-checked before it is indexed, so only the first ShipmentData
                // entry and its Shipment are ever shown. Any failing check, including a non-2xx
                // status or an empty list, goes to the else branch.
                if (response.isSuccessful() && response.body() != null && response.body().getShipmentData() != null && response.body().getShipmentData().size()!=0  && response.body().getShipmentData().get(0) != null && response.body().getShipmentData().get(0).getShipment() != null) {
                    arrayList = response.body().getShipmentData().get(0).getShipment().getScans();
                    textViewConsignee.setText(response.body().getShipmentData().get(0).getShipment().getConsignee().getName());
                    // Shows only the first line of the consignee's address list.
                    textViewConsigneeAddress.setText(response.body().getShipmentData().get(0).getShipment().getConsignee().getAddress().get(0));
                    textViewDestination.setText(response.body().getShipmentData().get(0).getShipment().getDestination());
                    textViewOrigin.setText(response.body().getShipmentData().get(0).getShipment().getOrigin());

                    SimpleDateFormat formatter = null;
                    String outputText = response.body().getShipmentData().get(0).getShipment().getDestRecieveDate();
                    Date outputDate = null;
                    try {
                        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        outputDate = formatter.parse(outputText);
                    } catch (ParseException pe) {
                        Logs.d(TAG, "onResponse: pe");
                    }

                    // newest scans first
                    Collections.reverse(arrayList);
                    // The adapter stores this same list, so the reversal above is what it
                    // displays: the first row is the last scan the response listed.
                    delhiveryAdapter = new DelhiveryAdapter(DelhiveryTrackingActivity.this, arrayList);
                    recyclerView.setAdapter(delhiveryAdapter);
                    // The layout manager is attached only here, after data arrives, so the list is
                    // not laid out before the response.
                    recyclerView.setLayoutManager(new LinearLayoutManager(DelhiveryTrackingActivity.this));

                } else {
                    Log.d(TAG, "onResponse: null null");
                    // Closes without a toast, unlike onFailure, so the user just returns to the
                    // previous screen.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<DelhiveryResponse> call, Throwable t) {
                Logs.d(TAG, "onFailure: ");
                Logs.d(TAG, "onFailure: " + t.getMessage() + " " + t.getCause() + " " + t.getLocalizedMessage());
                Toast.makeText(DelhiveryTrackingActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                // The toast is created with the activity context before finish, so the message
                // still appears as the screen closes.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so no menu selection is passed on to other handlers.
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Binds tracking scans to timeline rows, one per scan. The view type of each row depends on
     * its position and the total count, which lets the timeline line be drawn differently at the
     * ends.
     */
    public class DelhiveryAdapter extends RecyclerView.Adapter<DelhiveryAdapter.TimeLineViewHolder> {

        public static final String TAG = "products adapter";
        ArrayList<DelhiveryResponse.ShipmentData.Shipment.Scan> arrayList;
        Context context;
        OnItemClickListener onItemClickListener;

        /**
         * A null list becomes an empty one, so getItemCount and binding never see null.
         */
        public DelhiveryAdapter(Context context, ArrayList<DelhiveryResponse.ShipmentData.Shipment.Scan> arrayList) {
            this.arrayList = new ArrayList<>();
            if (arrayList != null) {
                this.arrayList = arrayList;
            }
            this.context = context;
        }

        /**
         * Stores a listener that nothing in this adapter calls.
         */
        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public int getItemViewType(int position) {
            // The type comes from the row's position relative to getItemCount, so RecyclerView
            // reuses a row only for positions of the same type. A row set up for a start or end
            // position is therefore not reused for a middle one.
            return TimelineView.getTimeLineViewType(position, getItemCount());
        }

        @Override
        public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the root layout's layout params from the XML are not
            // applied.
            View view = View.inflate(parent.getContext(), R.layout.item_timeline, null);
            return new TimeLineViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(TimeLineViewHolder holder, int position) {
            // Title is the scan's status text from its scan detail.
            holder.text_timeline_title.setText(arrayList.get(position).getScanDetail().getScan());
            SimpleDateFormat formatter = null;
            // Parsed with the same pattern as the shipment date, up to the seconds: the fraction
            // after them (seven digits) is not milliseconds and is left out. On success the date
            // is shown in Date.toString form in the device's default time zone. On a parse
            // failure the date view is emptied, so a reused row shows no earlier scan's date.
            String outputText = arrayList.get(position).getScanDetail().getScanDateTime();
            Date outputDate = null;
            try {
                formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                outputDate = formatter.parse(outputText);
                holder.text_timeline_date.setText(String.valueOf(outputDate));

            } catch (ParseException pe) {
                Logs.d(TAG, "onResponse: pe");
                holder.text_timeline_date.setText("");
            }
            // Set on every bind, so recycled rows never keep a previous location.
            holder.text_scanned_location.setText(arrayList.get(position).getScanDetail().getScannedLocation());

        }

        @Override
        public int getItemCount() {
            // Logs on every call, and RecyclerView calls this often during layout and scrolling.
            Logs.d(TAG, "getItemCount: " + arrayList.size());
            return arrayList.size();
        }

        public class TimeLineViewHolder extends RecyclerView.ViewHolder {

            public TimelineView mTimelineView;
            AppCompatTextView text_scanned_location;
            AppCompatTextView text_timeline_date;
            AppCompatTextView text_timeline_title;
            View view;

            public TimeLineViewHolder(View itemView, int viewType) {
                super(itemView);

                mTimelineView = itemView.findViewById(R.id.timeline);
                // initLine receives the view type chosen in getItemViewType, and it runs once per
                // holder because the type is fixed when the holder is created.
                mTimelineView.initLine(viewType);

                text_scanned_location = itemView.findViewById(R.id.text_scanned_location);
                text_timeline_date = itemView.findViewById(R.id.text_timeline_date);
                text_timeline_title = itemView.findViewById(R.id.text_timeline_title);

            }

        }
    }
}
