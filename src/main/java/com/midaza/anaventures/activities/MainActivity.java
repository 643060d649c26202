/*
 * Shows the home screen: a navigation drawer and a list of top-level products loaded from the
 * server, where tapping a product opens its sub-products only once the user has a full login or a
 * guest account. onCreate requests storage permissions, sets up the toolbar and drawer, and fills
 * arrayList from the products call; the adapter and the click handlers all index that one list by
 * position. A user with no session gets a sign-in dialog instead, whose skip button creates a
 * guest account and stores its user id, token and guest flag in SharedPreferencesUtil before it
 * either opens the chosen product or restarts this activity. onResume rebuilds the drawer items
 * for the current session each time the screen comes back.
 */
package com.midaza.anaventures.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.anaventures.R;
import com.midaza.anaventures.adapters.ProductsAdapter;
import com.midaza.anaventures.api.DraftApi;
import com.midaza.anaventures.api.GuestAccountApi;
import com.midaza.anaventures.api.ProductsApi;
import com.midaza.anaventures.models.DraftResponseListModel;
import com.midaza.anaventures.models.GuestAccountResponse;
import com.midaza.anaventures.models.Products;
import com.midaza.anaventures.services.MyFirebaseInstanceService;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.NotificationIdUtil;
import com.midaza.anaventures.utils.ProgressDialogUtil;
import com.midaza.anaventures.utils.SharedPreferencesUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The activity is its own drawer listener, so every drawer tap goes to onNavigationItemSelected
 * below.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    Retrofit retrofit;
    RecyclerView recyclerView;
    /**
     * Products in the order the server returns them. The adapter gets this same list, so a click
     * position is an index into it.
     */
    ArrayList<Products> arrayList;
    NavigationView navigationView;
    ProductsAdapter productsAdapter;
    /**
     * Set just before each SubProductsActivity launch and sent inside a Bundle under the key
     * "ArrayList" as a Serializable.
     */
    ArrayList<String> child_images;
    DialogInterface dialog;
    private static final int REQUEST_WRITE_PERMISSION = 1;
    private static final int REQUEST_READ_PERMISSION = 2;
    DrawerLayout drawer;
    public static final String TAG = "main activity";
    /**
     * Rebuilt each time showAlertForPermissions has to ask again.
     */
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // The cast needs the app's Application class to be AnalyticsApplication; any other class
        // makes it throw a ClassCastException.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        // Runs before the layout is set up. The answer comes back in onRequestPermissionsResult
        // under request code 123.
        requestPerm();

        drawer = findViewById(R.id.drawer_layout);
        recyclerView = findViewById(R.id.recyclerView);
        TextView tv = findViewById(R.id.toolbarTextView);
        tv.setText(getString(R.string.Snapstore));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar's bar only because setSupportActionBar ran on
        // the line above.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_view_headline_white_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The home icon toggles the drawer rather than navigating up.
        toolbar.setNavigationOnClickListener(view -> {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        arrayList = new ArrayList<>();
        retrofit = RetrofitSingleton.getInstance();
        ProductsApi productsApi = retrofit.create(ProductsApi.class);
        // Each path of the callback dismisses this progress dialog: empty body, success and
        // failure.
        ProgressDialogUtil.showProgress(this);
        // enqueue returns at once and the reply arrives later, so the log at the end of onCreate
        // always prints a size of 0.
        productsApi.getProducts().enqueue(new Callback<ArrayList<Products>>() {
            @Override
            public void onResponse(Call<ArrayList<Products>> call, Response<ArrayList<Products>> response) {
                Logs.d(TAG, "onResponse: ");
                // An error status has no body: the list stays empty, as when the request fails.
                if (response.body() == null) {
                    ProgressDialogUtil.dismiss();
                    Toast.makeText(MainActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                    return;
                }
                // Appends every returned product. The list starts empty on each onCreate, so items
                // are not doubled.
                for (int i = 0; i < response.body().size(); i++) {
                    arrayList.add(response.body().get(i));
                }
                // The adapter is built only after data arrives, so the list stays blank until the
                // call succeeds.
                productsAdapter = new ProductsAdapter(MainActivity.this, arrayList);
                recyclerView.setAdapter(productsAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                ProgressDialogUtil.dismiss();
                // Rows become clickable only after a successful load; before that there is nothing
                // to tap.
                productsAdapter.setOnItemClickListener((position, v1) -> {
                    // Either a full login or a guest session is enough to open a product.
                    if (SharedPreferencesUtil.getInstance(MainActivity.this).isLoggedIn() || SharedPreferencesUtil.getInstance(MainActivity.this).isGuestAccount()) {
                        Logs.d(TAG, "onResponse: main activity" + SharedPreferencesUtil.getInstance(MainActivity.this).isLoggedIn());
                        child_images = arrayList.get(position).getChild_images();
                        Intent intent = new Intent(MainActivity.this, SubProductsActivity.class);
                        // Both product_name and oldest_parent carry the top-level name. getUserId
                        // puts the same keys, so both paths open the same screen.
                        intent.putExtra("product_id", arrayList.get(position).getId());
                        intent.putExtra("product_name", arrayList.get(position).getName());
                        intent.putExtra("oldest_parent", arrayList.get(position).getName());
                        intent.putExtra("product_description", arrayList.get(position).getChild_description());
                        Bundle args = new Bundle();
                        args.putSerializable("ArrayList", child_images);
                        intent.putExtra("bundle", args);
                        // Because the outer check already passed, this only registers a push token
                        // for a full login that has none saved; guests skip it here.
                        if (!SharedPreferencesUtil.getInstance(MainActivity.this).isTokenSaved() && !SharedPreferencesUtil.getInstance(MainActivity.this).isGuestAccount()) {
                            MyFirebaseInstanceService myFirebaseInstanceService = new MyFirebaseInstanceService(MainActivity.this);
                            myFirebaseInstanceService.onTokenRefresh();
                        }
                        startActivity(intent);
                    } else {
                        //get new user id and auth
                        showSigninDialog(position);
                    }
                });
            }

            @Override
            public void onFailure(Call<ArrayList<Products>> call, Throwable t) {
                // The list stays empty and unclickable; only a toast tells the user.
                ProgressDialogUtil.dismiss();
                Toast.makeText(MainActivity.this, getResources().getString(R.string.Checknetwork), Toast.LENGTH_LONG).show();
            }
        });
        Logs.d(TAG, "onCreate: " + arrayList.size());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, for example after sign-in or
        // sign-up, so the drawer matches the session stored at that moment.
        hideItem();
    }

    /**
     * Used from a product click. Sign in and sign up start on top of this activity, so Back
     * returns here. Skip creates a guest account and then opens the product at position.
     */
    private void showSigninDialog(final int position) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.signin_dialog);
        TextView signin = dialog.findViewById(R.id.signinButton);
        signin.setOnClickListener(view -> {
            Intent startSigninActivity = new Intent(MainActivity.this, SigninActivity.class);
            startActivity(startSigninActivity);
        });
        View signup = dialog.findViewById(R.id.signupButton);
        signup.setOnClickListener(view -> {
            startActivity(new Intent(this, SignupActivity.class));
        });
        View skip = dialog.findViewById(R.id.skipButton);
        skip.setOnClickListener(view -> {
            // The dialog closes at once, before the network reply; any failure shows up only as a
            // toast from getUserId.
            getUserId(position);
            dialog.dismiss();
        });
        dialog.setTitle("Snapstore");
        dialog.show();
    }

    /**
     * Used from drawer items. Sign in and sign up clear the task, so this activity is dropped.
     * Skip creates a guest account and starts a fresh home screen.
     */
    private void showSigninDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.signin_dialog);
        TextView signin = dialog.findViewById(R.id.signinButton);
        signin.setOnClickListener(view -> {
            Intent startSigninActivity = new Intent(MainActivity.this, SigninActivity.class);
            startSigninActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(startSigninActivity);
        });
        View signup = dialog.findViewById(R.id.signupButton);
        signup.setOnClickListener(view -> {
            Intent signupActivity = new Intent(this, SignupActivity.class);
            signupActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(signupActivity);
        });
        View skip = dialog.findViewById(R.id.skipButton);
        skip.setOnClickListener(view -> {
            getUserIdAndRestart();
            dialog.dismiss();
        });
        dialog.setTitle("Snapstore");
        dialog.show();
    }

    /**
     * Creates a guest account for the "ANDROID" platform, then opens the product at
     * position. position is an index into arrayList, so the list must not change while the
     * dialog is open.
     */
    private void getUserId(final int position) {
        final Retrofit retrofit = RetrofitSingleton.getInstance();
        GuestAccountApi guestAccountApi = retrofit.create(GuestAccountApi.class);
        guestAccountApi.getGuestAccountUserId("ANDROID").enqueue(new Callback<GuestAccountResponse>() {
            @Override
            public void onResponse(Call<GuestAccountResponse> call, Response<GuestAccountResponse> response) {
                Logs.d(TAG, "onResponse: ");
                if (response.body() == null) {
                    Toast.makeText(MainActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                    return;
                }
                // User id, token and guest flag are saved before the launch, so later checks of
                // isGuestAccount and the stored token see the new session.
                SharedPreferencesUtil.getInstance(MainActivity.this).saveUserId(response.body().getUserid());
                SharedPreferencesUtil.getInstance(MainActivity.this).setAuthToken(response.body().getToken());
                SharedPreferencesUtil.getInstance(MainActivity.this).guestLogin();
                // Unlike the click path in onCreate, this path registers a push token for the new
                // guest when none is saved.
                if (!SharedPreferencesUtil.getInstance(MainActivity.this).isTokenSaved()) {
                    MyFirebaseInstanceService myFirebaseInstanceService = new MyFirebaseInstanceService(MainActivity.this);
                    myFirebaseInstanceService.onTokenRefresh();
                }
                // Reads arrayList at a position captured when the dialog opened; the list is never
                // refilled, because onCreate runs only once per instance.
                child_images = arrayList.get(position).getChild_images();
                Intent intent = new Intent(MainActivity.this, SubProductsActivity.class);
                intent.putExtra("product_id", arrayList.get(position).getId());
                intent.putExtra("product_name", arrayList.get(position).getName());
                intent.putExtra("oldest_parent", arrayList.get(position).getName());
                intent.putExtra("product_description", arrayList.get(position).getChild_description());
                Bundle args = new Bundle();
                args.putSerializable("ArrayList", child_images);
                intent.putExtra("bundle", args);
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<GuestAccountResponse> call, Throwable t) {
                Logs.d(TAG, "onFailure: ");
                Toast.makeText(MainActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same guest sign-up as getUserId, but it ends by starting a new MainActivity with no flags,
     * unlike the logout path, which clears the task.
     */
    private void getUserIdAndRestart() {
        final Retrofit retrofit = RetrofitSingleton.getInstance();
        GuestAccountApi guestAccountApi = retrofit.create(GuestAccountApi.class);
        guestAccountApi.getGuestAccountUserId("ANDROID").enqueue(new Callback<GuestAccountResponse>() {
            @Override
            public void onResponse(Call<GuestAccountResponse> call, Response<GuestAccountResponse> response) {
                Logs.d(TAG, "onResponse: ");
                if (response.body() == null) {
                    Toast.makeText(MainActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                    return;
                }
                SharedPreferencesUtil.getInstance(MainActivity.this).saveUserId(response.body().getUserid());
                SharedPreferencesUtil.getInstance(MainActivity.this).setAuthToken(response.body().getToken());
                SharedPreferencesUtil.getInstance(MainActivity.this).guestLogin();
                Intent mainActivity = new Intent(MainActivity.this, MainActivity.class);
                startActivity(mainActivity);
            }

            @Override
            public void onFailure(Call<GuestAccountResponse> call, Throwable t) {
                Logs.d(TAG, "onFailure: ");
                Toast.makeText(MainActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only results for the storage request made in requestPerm are handled. A denied entry
        // brings up the alert once, and the alert checks both permissions again itself.
        if (requestCode == 123) {
            // break keeps it to one alert when both permissions are denied.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    showAlertForPermissions();
                    break;
                }
            }
        }
    }

    /**
     * Returns true without inflating anything, so the toolbar has no options items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Always returns true, so every tap counts as handled, including ids with no case.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_account:
                // Only a full login opens account details; a guest is sent to sign in.
                if (SharedPreferencesUtil.getInstance(this.getApplicationContext()).isLoggedIn()) {
                    Intent startAccountDetails = new Intent(MainActivity.this, AccountDetailsActivity.class);
                    startActivity(startAccountDetails);
                } else {
                    Intent signin = new Intent(MainActivity.this, SigninActivity.class);
                    startActivity(signin);
                }
                break;
            case R.id.nav_cart:
                // Cart, tracking, orders and offers all share one rule: any session opens the
                // screen; without one, the generic sign-in dialog appears.
                if (SharedPreferencesUtil.getInstance(MainActivity.this).isLoggedIn() || SharedPreferencesUtil.getInstance(MainActivity.this).isGuestAccount()) {
                    Intent startCartActivity = new Intent(MainActivity.this, CartActivity.class);
                    startActivity(startCartActivity);
                } else {
                    //use generic
                    showSigninDialog();
                }
                break;
            case R.id.nav_faq:
                Intent faqActivity = new Intent(MainActivity.this, FAQActivity.class);
                startActivity(faqActivity);
                break;
            case R.id.nav_contact:
                Intent contactActivity = new Intent(MainActivity.this, FeedbackActivity.class);
                startActivity(contactActivity);
                break;
            case R.id.nav_tracking:
                if (SharedPreferencesUtil.getInstance(MainActivity.this).isLoggedIn() || SharedPreferencesUtil.getInstance(MainActivity.this).isGuestAccount()) {
                    Intent startTrackingActivity = new Intent(MainActivity.this, TrackOrdersActivity.class);
                    startActivity(startTrackingActivity);
                } else {
                    //use generic
                    showSigninDialog();
                }
                break;
            case R.id.nav_orders:
                if (SharedPreferencesUtil.getInstance(MainActivity.this).isLoggedIn() || SharedPreferencesUtil.getInstance(MainActivity.this).isGuestAccount()) {
                    Intent startOrdersActivity = new Intent(MainActivity.this, MyOrdersActivity.class);
                    startActivity(startOrdersActivity);
                } else {
                    //use generic
                    showSigninDialog();
                }
                break;
            case R.id.nav_logout:
                // A full login deletes the notification token before clearing its preferences; a
                // guest only clears the guest flag. Either way, home restarts with the task
                // cleared, so no screen from the old session stays on the back stack.
                if (SharedPreferencesUtil.getInstance(this).isLoggedIn() || SharedPreferencesUtil.getInstance(this).isGuestAccount()) {
                    if (SharedPreferencesUtil.getInstance(this).isLoggedIn()) {
                        NotificationIdUtil.deleteToken(getApplicationContext());
                        SharedPreferencesUtil.getInstance(getApplicationContext()).logout();
                    } else {
                        SharedPreferencesUtil.getInstance(this).guestLogout();
                    }
                    Toast.makeText(this, getString(R.string.loggedOut), Toast.LENGTH_LONG).show();
                    Intent mainActivity = new Intent(MainActivity.this, MainActivity.class);
                    mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mainActivity);
                } else {
                    // No session means nothing to clear; only a toast is shown.
                    Toast.makeText(this, getString(R.string.notLoggedIn), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.nav_offers:
                if (SharedPreferencesUtil.getInstance(MainActivity.this).isLoggedIn() || SharedPreferencesUtil.getInstance(MainActivity.this).isGuestAccount()) {
                    Intent startOffersActivity = new Intent(MainActivity.this, OffersActivity.class);
                    startActivity(startOffersActivity);
                } else {
                    //use generic
                    showSigninDialog();
                }
                break;
        }
        return true;
    }

    /**
     * Below API 23 these permissions are granted at install, so nothing is asked. Code 123 must
     * match the check in onRequestPermissionsResult.
     */
    private void requestPerm() {

        final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, 123);
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the activity when the drawer is shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Looks the drawer up again, sets the cart title from the server for full logins, then resets
     * every item's visibility, since onResume calls it each time.
     */
    private void hideItem() {
        navigationView = findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();
        Retrofit retrofit = RetrofitSingleton.getInstance();
        DraftApi draftApi = retrofit.create(DraftApi.class);
        Logs.d(TAG, "getDrafts: " + SharedPreferencesUtil.getInstance(this).getUserId());
        if (SharedPreferencesUtil.getInstance(this).isLoggedIn()) {
            // The auth token is sent with the "Token " prefix. The call is async, so the title
            // changes later. For example, three drafts give "My Cart (3)".
            draftApi.getDrafts("Token " + SharedPreferencesUtil.getInstance(this).getAuthToken()).enqueue(new Callback<DraftResponseListModel>() {
                @Override
                public void onResponse(Call<DraftResponseListModel> call, Response<DraftResponseListModel> response) {
                    // An empty body or a failure leaves the cart title as it was.
                    if (response.body() != null)
                        nav_Menu.findItem(R.id.nav_cart).setTitle("My Cart" + " (" + response.body().getDrafts().size() + ")");
                }

                @Override
                public void onFailure(Call<DraftResponseListModel> call, Throwable t) {

                }
            });
        }
        // After the last line below, orders, tracking, cart, contact and FAQ show for everyone,
        // logout shows only for a full login, and offers stays hidden in every state.
        nav_Menu.findItem(R.id.nav_orders).setVisible(true);
        nav_Menu.findItem(R.id.nav_tracking).setVisible(true);
        nav_Menu.findItem(R.id.nav_cart).setVisible(true);
        nav_Menu.findItem(R.id.nav_logout).setVisible(false);
        nav_Menu.findItem(R.id.nav_contact).setVisible(true);
        nav_Menu.findItem(R.id.nav_faq).setVisible(true);
        nav_Menu.findItem(R.id.nav_offers).setVisible(false);
        if (SharedPreferencesUtil.getInstance(this).isGuestAccount()) {
            nav_Menu.findItem(R.id.nav_offers).setVisible(false);
            nav_Menu.findItem(R.id.nav_logout).setVisible(false);
        } else if (SharedPreferencesUtil.getInstance(this).isLoggedIn()) {
            nav_Menu.findItem(R.id.nav_logout).setVisible(true);
            nav_Menu.findItem(R.id.nav_offers).setVisible(true);
        }
        nav_Menu.findItem(R.id.nav_offers).setVisible(false);

    }

    private void showAlertForPermissions() {

        // Checks both permissions again, because the callback may have reported only one denial.
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            //already has storage permissions
        } else {
            //ask for permissions
            builder = new AlertDialog.Builder(this);
            // The dialog can't be cancelled, so the user must choose. Yes asks again, which can
            // lead back here through onRequestPermissionsResult; No closes this activity.
            builder.setTitle("Permissions").setMessage("The app requires permissions to read/write photos. Grant Permissions?").setCancelable(false)
                    .setPositiveButton("Yes", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        requestPerm();
                    }).setNegativeButton("No", (dialogInterface, i) -> {
                finish();
            }).show();
        }
    }
}
