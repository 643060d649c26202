package com.midaza.anaventures.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.midaza.anaventures.R;
import com.midaza.anaventures.api.OtpApi;
import com.midaza.anaventures.models.OTPResponse;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.ProgressDialogUtil;
import com.midaza.anaventures.utils.SharedPreferencesUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Confirms a user who forgot the password with an OTP sent to the mobile number of the account
 * named by the "username" extra. When the server finds the typed code right, its one-time reset
 * token is stored as the auth token and ChangePasswordActivity sets the new password with it.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    public static final String TAG = "forgot password";
    EditText OTPInputEditText;
    String username;
    String token, previousToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_back_button_white);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        findViewById(R.id.toolbarNext).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.toolbarTextView)).setText(getString(R.string.forgot_title));

        username = getIntent().getStringExtra("username");
        OTPInputEditText = findViewById(R.id.OTPInputEditText);

        // The server checks the typed code, as it does at sign-up.
        findViewById(R.id.submitButton).setOnClickListener(v -> {
            String typed = OTPInputEditText.getText().toString();
            if (typed.length() > 0) {
                verifyOtp(typed);
            } else {
                OTPInputEditText.setText("");
                Toast.makeText(this, getString(R.string.forgot_otp_incorrect), Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.tv).setOnClickListener(v -> sendOtp());

        sendOtp();
    }

    /**
     * Asks the server to send an OTP to the account's mobile number. A 404 means no account has
     * this username: the user is told so and the screen closes.
     */
    private void sendOtp() {
        Logs.d(TAG, "sendOtp: " + username);
        ProgressDialogUtil.showProgress(this);
        OtpApi otpApi = RetrofitSingleton.getInstance().create(OtpApi.class);
        otpApi.sendForgotPasswordOtp(username).enqueue(new Callback<OTPResponse>() {
            @Override
            public void onResponse(Call<OTPResponse> call, Response<OTPResponse> response) {
                Logs.d(TAG, "onResponse: " + response.code());
                ProgressDialogUtil.dismiss();
                if (response.code() == 404) {
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.forgot_no_user), Toast.LENGTH_LONG).show();
                    finish();
                } else if (response.body() == null) {
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<OTPResponse> call, Throwable t) {
                Logs.d(TAG, "onFailure: " + t.getLocalizedMessage());
                Toast.makeText(ForgotPasswordActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                ProgressDialogUtil.dismiss();
            }
        });
    }

    /**
     * Sends the typed code; a right one brings the reset token and opens ChangePasswordActivity,
     * a wrong one (400) is refused.
     */
    private void verifyOtp(String typed) {
        ProgressDialogUtil.showProgress(this);
        OtpApi otpApi = RetrofitSingleton.getInstance().create(OtpApi.class);
        otpApi.verifyForgotPasswordOtp(username, typed).enqueue(new Callback<OTPResponse>() {
            @Override
            public void onResponse(Call<OTPResponse> call, Response<OTPResponse> response) {
                Logs.d(TAG, "verify: " + response.code());
                ProgressDialogUtil.dismiss();
                if (response.code() == 400) {
                    OTPInputEditText.setText("");
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.forgot_otp_incorrect), Toast.LENGTH_SHORT).show();
                } else if (response.body() == null) {
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                } else {
                    token = response.body().getToken();
                    openChangePassword();
                }
            }

            @Override
            public void onFailure(Call<OTPResponse> call, Throwable t) {
                Logs.d(TAG, "onFailure: " + t.getLocalizedMessage());
                Toast.makeText(ForgotPasswordActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                ProgressDialogUtil.dismiss();
            }
        });
    }

    /**
     * ChangePasswordActivity reads the auth token from preferences, so the reset token is stored
     * there for it. Nothing else is touched: a guest's id is still needed to merge the guest into
     * the account at the sign-in that follows.
     */
    private void openChangePassword() {
        previousToken = SharedPreferencesUtil.getInstance(this).getAuthToken();
        SharedPreferencesUtil.getInstance(this).setAuthToken(token);
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    /**
     * Back from ChangePasswordActivity with the reset token still stored (no sign-in since): the
     * token it replaced is put back.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (token != null && token.equals(SharedPreferencesUtil.getInstance(this).getAuthToken())) {
            SharedPreferencesUtil.getInstance(this).setAuthToken(previousToken);
        }
    }

    /**
     * The up arrow behaves like the back key. Every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
