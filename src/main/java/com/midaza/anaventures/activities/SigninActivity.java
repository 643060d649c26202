/*
 * Signs a user in with username and password and stores the returned profile and auth token in
 * shared preferences. When opened with the checkout extra, it also offers guest checkout and sends
 * a successful sign-in back to the cart instead of the main screen. If the device held a guest
 * account, signing in ends the guest session and asks the server to merge that guest user into the
 * signed-in one, using the new token. A user already signed in is forwarded to the main screen as
 * soon as this activity is created.
 */
package com.midaza.anaventures.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.midaza.anaventures.R;
import com.midaza.anaventures.api.LoginApi;
import com.midaza.anaventures.api.MergeApi;
import com.midaza.anaventures.models.AuthResponse;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.NotificationIdUtil;
import com.midaza.anaventures.utils.SharedPreferencesUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SigninActivity extends AppCompatActivity {
    public static final String TAG = "Sign in activity";
    private EditText Password;
    private EditText userName;
    private Toolbar toolbar;
    private TextView toolbarNext;
    private TextView toolbarTextView;
    ProgressDialog progressDialog;
    TextView continueAsGuest;
    SharedPreferences sharedpreferences;
    Retrofit retrofit;
    /**
     * Id of the guest user, captured before the guest session ends and passed to the merge call.
     */
    long guest_id;
    private Button signIn;
    private LinearLayout linearmain;
    private TextView forgotyourpasswordTV, signUp;
    String token = "";
    /**
     * Read from the launch intent. True shows the guest option and sends a successful sign-in to
     * the cart.
     */
    boolean checkout = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        userName = findViewById(R.id.emailaddressET);
        Password = findViewById(R.id.passwordET);
        linearmain = findViewById(R.id.linearmain);
        signIn = findViewById(R.id.signinBTn);
        continueAsGuest = findViewById(R.id.continueAsGuest);
        checkout = getIntent().getBooleanExtra("checkout", false);
        if(checkout){
            continueAsGuest.setVisibility(View.VISIBLE);
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Drawable mDrawable = getResources().getDrawable(R.drawable.ic_action_back_button_white);
        // The back arrow is tinted white; SRC_ATOP keeps the drawable's shape and replaces its
        // colour.
        mDrawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(mDrawable);
        retrofit = RetrofitSingleton.getInstance();
        toolbarTextView = findViewById(R.id.toolbarTextView);
        // The toolbar title is blanked, and the next action is removed from the layout entirely
        // with GONE.
        toolbarTextView.setText("");
        toolbarNext = findViewById(R.id.toolbarNext);
        toolbarNext.setVisibility(View.GONE);

        continueAsGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest skips sign-in and goes straight to entering a shipping address.
                Intent intent = new Intent(SigninActivity.this, NewShippingAddressActivity.class);
                startActivity(intent);
            }
        });

        forgotyourpasswordTV = findViewById(R.id.forgotyourpasswordTV);
        forgotyourpasswordTV.setOnClickListener(view -> {
            Intent forgotPasswordIntent = new Intent(getApplicationContext(), UsernameForgotPasswordActivity.class);
            startActivity(forgotPasswordIntent);
        });
        // A user already signed in is sent to the main screen. This screen is not finished, so
        // back returns to it.
        if(SharedPreferencesUtil.getInstance(SigninActivity.this).isLoggedIn()){
            Intent intent = new Intent(SigninActivity.this, MainActivity.class);
            startActivity(intent);
        }
        signIn.setOnClickListener(view -> {


            // The dialog appears before the fields are checked and cannot be cancelled, so every
            // branch must dismiss it: the else below, or either callback in signinUser.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait");
            progressDialog.show();
            // Both fields need non-blank text after trimming, but the untrimmed text is what
            // signinUser sends.
            if (userName.getText().toString().trim().length() > 0 && Password.getText().toString().trim().length() > 0) {
                signinUser();
            } else {
                Snackbar.make(linearmain, "Please enter your username and password", Snackbar.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });

        signUp = findViewById(R.id.signupTV);
        signUp.setOnClickListener(view -> {
            Intent signUpIntent = new Intent(getApplicationContext(), SignupActivity.class);
            startActivity(signUpIntent);
        });
    }
    /**
     * Sends the guest id with the auth token read from preferences at call time. Both outcomes are
     * only logged, so the sign-in flow neither waits for nor depends on the merge.
     */
    private void mergeUser(long id){
        MergeApi mergeApi = RetrofitSingleton.getInstance().create(MergeApi.class);
        mergeApi.mergeUsers("Token " + SharedPreferencesUtil.getInstance(this).getAuthToken(), id).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Logs.d(TAG, "onResponse: ");
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Logs.d(TAG, "onFailure: ");

            }
        });
    }

    private void signinUser() {
        LoginApi loginApi = retrofit.create(LoginApi.class);
        loginApi.getResponse(Password.getText().toString(), userName.getText().toString()).enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                progressDialog.dismiss();
                // These status checks are separate ifs, not else-if. A 400 or 404 shows its toast
                // and then also reaches the null-body branch below, which clears both fields.
                if (response.code() == 400) {
                    Toast.makeText(SigninActivity.this, "Please enter valid password.", Toast.LENGTH_LONG).show();

                }
                if (response.code() == 404) {
                    Toast.makeText(SigninActivity.this, "No User found with these details.", Toast.LENGTH_LONG).show();
                }
                // Any response without a body, such as an error status, empties the typed username
                // and password.
                if(response.body() == null){
                    userName.setText("");
                    Password.setText("");
                }
                else{
                    Logs.d(TAG, "onResponse: ");
                    // The profile and the token are stored before login and before the merge,
                    // because mergeUser reads the auth token back from preferences.
                    SharedPreferencesUtil.getInstance(SigninActivity.this).saveReferralCode(response.body().getReferral_code());
                    SharedPreferencesUtil.getInstance(getApplicationContext()).saveUserEmail(response.body().getEmail());
                    SharedPreferencesUtil.getInstance(getApplicationContext()).saveUserFirstName(response.body().getFirstName());
                    SharedPreferencesUtil.getInstance(getApplicationContext()).saveUserSecondName(response.body().getLastName());
                    SharedPreferencesUtil.getInstance(getApplicationContext()).saveUserNumber(response.body().getMobile_no());
                    SharedPreferencesUtil.getInstance(getApplicationContext()).setAuthToken(response.body().getToken());
                    Logs.d(TAG, "token saved");
                    // Order matters: the guest id is read before guestLogout, login and the
                    // notification token come first, and the merge is sent last so it carries the
                    // new token.
                    if(SharedPreferencesUtil.getInstance(SigninActivity.this).isGuestAccount()){
                        guest_id = SharedPreferencesUtil.getInstance(SigninActivity.this).getUserId();
                        SharedPreferencesUtil.getInstance(getApplicationContext()).login();
                        NotificationIdUtil.saveToken(getApplicationContext());
                        SharedPreferencesUtil.getInstance(SigninActivity.this).guestLogout();
                        mergeUser(guest_id);
                    }
                    else{
                        SharedPreferencesUtil.getInstance(getApplicationContext()).login();
                        NotificationIdUtil.saveToken(getApplicationContext());
                    }
                    // The signed-in user's id is saved only after the guest branch, so the guest
                    // id read above is still the guest's.
                    SharedPreferencesUtil.getInstance(getApplicationContext()).saveUserId(response.body().getUserId());
                    // During checkout the cart opens in a fresh task with earlier screens cleared;
                    // otherwise the main screen opens on top of this one.
                    if(checkout){
                        Intent intent = new Intent(SigninActivity.this, CartActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    else{
                        startActivity(new Intent(SigninActivity.this, MainActivity.class));
                    }
                }
            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable t) {
                // A network failure ends the progress dialog and keeps the typed fields as they
                // were.
                progressDialog.dismiss();
                Toast.makeText(SigninActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Only the toolbar's up button is handled, by acting as back; every item is reported as
     * consumed.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if(id == android.R.id.home){
            onBackPressed();
        }
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }
}
