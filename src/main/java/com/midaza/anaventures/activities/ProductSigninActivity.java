/*
 * Signs a user in through the Retrofit LoginApi with the typed username and password. On success
 * it stores the returned profile and auth token through SharedPreferencesUtil and opens
 * MainActivity. The sign-in button shows a progress dialog that cannot be cancelled and checks
 * that both trimmed fields are non-empty before it calls signinUser. The callbacks in signinUser
 * close that dialog whatever the outcome. Separate links open the forgot-password and sign-up
 * screens.
 */
package com.midaza.anaventures.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.midaza.anaventures.R;
import com.midaza.anaventures.api.LoginApi;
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

public class ProductSigninActivity extends AppCompatActivity {
    public static final String TAG = "Sign in activity";
    /**
     * A new dialog is made on each sign-in tap; the field keeps the latest one so the Retrofit
     * callbacks can close it.
     */
    ProgressDialog progressDialog;
    Retrofit retrofit;
    private EditText userName, Password;
    private Button signIn;
    private TextView signUp;
    private Toolbar toolbar;
    private TextView toolbarTextView;
    private TextView toolbarNext;
    private LinearLayout linearmain;
    private TextView forgotyourpasswordTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        userName = findViewById(R.id.emailaddressET);
        Password =  findViewById(R.id.passwordET);
        linearmain =  findViewById(R.id.linearmain);
        signIn =  findViewById(R.id.signinBTn);

        Tracker t = ((AnalyticsApplication) this.getApplicationContext()).getDefaultTracker();
        t.setScreenName(this.getClass().getSimpleName());
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_back_button_white);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // The shared Retrofit instance is kept here, and signinUser creates a LoginApi from it for
        // each attempt.
        retrofit = RetrofitSingleton.getInstance();
        toolbarTextView = findViewById(R.id.toolbarTextView);
        toolbarTextView.setText("");
        toolbarNext = findViewById(R.id.toolbarNext);
        // This screen hides the toolbar's Next action.
        toolbarNext.setVisibility(View.GONE);

        forgotyourpasswordTV =  findViewById(R.id.forgotyourpasswordTV);
        forgotyourpasswordTV.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), UsernameForgotPasswordActivity.class));
        });
        signIn.setOnClickListener(v -> {
            // The dialog is shown before validation, so the else branch below must close it again.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait");
            progressDialog.show();
            // Trimming is only used for this check; the untrimmed text is what gets sent. Example:
            // a username of "  " fails here, while " bob " passes and goes out with its spaces.
            if (userName.getText().toString().trim().length() > 0
                    &&
                    Password.getText().toString().trim().length() > 0) {
                signinUser();
            } else {
                progressDialog.dismiss();
                Snackbar.make(linearmain, "Please enter your username and password", Snackbar.LENGTH_SHORT).show();
            }
        });
        signUp =  findViewById(R.id.signupTV);
        signUp.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), SignupActivity.class));
        });
    }

    private void signinUser() {
        // LoginApi.getResponse takes the password first and the username second. enqueue runs the
        // call asynchronously, and Retrofit delivers the callbacks on the Android main thread.
        retrofit.create(LoginApi.class).getResponse(Password.getText().toString(), userName.getText().toString()).enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(@NonNull Call<AuthResponse> call, @NonNull Response<AuthResponse> response) {
                progressDialog.dismiss();

                // Retrofit returns a null body for unsuccessful HTTP responses too, so any non-2xx
                // reply also clears both fields and shows the "no account" message.
                if (response.body() == null) {
                    Toast.makeText(ProductSigninActivity.this, "No account found with these details! Please check your details and try again", Toast.LENGTH_LONG).show();
                    userName.setText("");
                    Password.setText("");
                } else {
                    Logs.d(TAG, "onResponse: " + response.body().getFirstName());
                    Logs.d(TAG, "onResponse: " + response.raw().request().url());
                    Toast.makeText(ProductSigninActivity.this, "Sign in successful!", Toast.LENGTH_SHORT).show();
                    // Marks the user as logged in and saves the token through NotificationIdUtil,
                    // then stores each profile field and finally the auth token from the response.
                    SharedPreferencesUtil.getInstance(getApplicationContext()).login();
                    NotificationIdUtil.saveToken(getApplicationContext());
                    SharedPreferencesUtil.getInstance(ProductSigninActivity.this).saveReferralCode(response.body().getReferral_code());
                    SharedPreferencesUtil.getInstance(getApplicationContext()).saveUserEmail(response.body().getEmail());
                    SharedPreferencesUtil.getInstance(getApplicationContext()).saveUserFirstName(response.body().getFirstName());
                    SharedPreferencesUtil.getInstance(getApplicationContext()).saveUserSecondName(response.body().getLastName());
                    SharedPreferencesUtil.getInstance(getApplicationContext()).saveUserNumber(response.body().getMobile_no());
                    SharedPreferencesUtil.getInstance(getApplicationContext()).saveUserId(response.body().getUserId());
                    SharedPreferencesUtil.getInstance(getApplicationContext()).setAuthToken(response.body().getToken());

                    // This activity is not finished, so it stays on the back stack under
                    // MainActivity.
                    startActivity(new Intent(ProductSigninActivity.this, MainActivity.class));
                }

            }

            @Override
            public void onFailure(@NonNull Call<AuthResponse> call, @NonNull Throwable t) {
                Logs.d(TAG, "onFailure: " + t.getLocalizedMessage() + " " + t.getMessage() + " " + t.getCause());
                progressDialog.dismiss();
                Logs.d(TAG, "onFailure: " + call.request().url());

                Toast.makeText(ProductSigninActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
            }
        });
    }

}
