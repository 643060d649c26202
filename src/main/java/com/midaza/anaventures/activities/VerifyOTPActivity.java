/*
 * Completes sign-up by phone OTP. The user details arrive as intent extras, a code is requested
 * for the mobile number on opening and again on tapping the re-request text, and the typed code is
 * sent with the sign-up request. A successful sign-up stores the login state, token, referral code
 * and new user id in SharedPreferencesUtil. It then merges any earlier guest account into the new
 * one and restarts at MainActivity with a cleared task. A 400 reply means an existing user when
 * requesting a code, and a wrong code when signing up.
 */
package com.midaza.anaventures.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.midaza.anaventures.R;
import com.midaza.anaventures.api.MergeApi;
import com.midaza.anaventures.api.OtpApi;
import com.midaza.anaventures.api.SignupApi;
import com.midaza.anaventures.models.AuthResponse;
import com.midaza.anaventures.models.OTPResponse;
import com.midaza.anaventures.models.User;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.NotificationIdUtil;
import com.midaza.anaventures.utils.ProgressDialogUtil;
import com.midaza.anaventures.utils.SharedPreferencesUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VerifyOTPActivity extends AppCompatActivity {
    public static final String TAG = "verify otp activity";
    EditText OTPInputEditText;
    TextView tv;
    /**
     * Sign-up details from the intent extras; any extra that is missing stays null.
     */
    String email;
    String firstName;
    String lastName;
    String mobile_no;
    String password;

    Retrofit retrofit;
    /**
     * guest_id and guestAccount are set in registerUser only when the stored account is a guest,
     * and its callback reads them.
     */
    long guest_id;
    long user_id;
    boolean guestAccount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verify_otp);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
        email = getIntent().getStringExtra("email");
        mobile_no = getIntent().getStringExtra("mobile_no");
        firstName = getIntent().getStringExtra("firstName");
        lastName = getIntent().getStringExtra("lastName");
        password = getIntent().getStringExtra("password");
        OTPInputEditText = findViewById(R.id.OTPInputEditText);
        tv = findViewById(R.id.tv);
        tv.setText(getString(R.string.rerequestotp));
        retrofit = RetrofitSingleton.getInstance();

        // Starts as the stored id and is replaced by the id from the sign-up response.
        user_id = SharedPreferencesUtil.getInstance(this).getUserId();

        TextView toolbarTextView = findViewById(R.id.toolbarTextView);
        toolbarTextView.setText(getString(R.string.Snapstore));

        // The typed code goes with the sign-up, and the server checks it.
        findViewById(R.id.submitButton).setOnClickListener(v -> {
            // Only an empty code is refused here, with the same wrong-code message; the server
            // judges any non-empty text.
            if (OTPInputEditText.getText().toString().length() > 0) {
                registerUser();

            } else {
                OTPInputEditText.setText("");
                Toast.makeText(VerifyOTPActivity.this, "The entered OTP is incorrect", Toast.LENGTH_SHORT).show();
            }
        });

        tv.setOnClickListener(v -> {
            // Asks for a code again only while the label still reads the re-request text.
            if (tv.getText().toString().equals(getString(R.string.rerequestotp)))
                init();
        });

        init();
    }

    private void init() {
        Logs.d(TAG, "init: ");
        // The progress dialog is dismissed on every response and on failure.
        ProgressDialogUtil.showProgress(this);

        OtpApi otpApi = retrofit.create(OtpApi.class);

        Logs.d(TAG, "init: " + mobile_no);

        Call<OTPResponse> responseCall = otpApi.sendOtp(mobile_no);

        responseCall.enqueue(new Callback<OTPResponse>() {
            @Override
            public void onResponse(Call<OTPResponse> call, Response<OTPResponse> response) {
                Logs.d(TAG, "onResponse: " + String.valueOf(response.body()));
                Logs.d(TAG, "onResponse: " + response.raw());

                // A 400 means the number already has an account, so the screen closes. Any other
                // status, errors included, only dismisses the dialog.
                if (response.code() == 400) {
                    Toast.makeText(VerifyOTPActivity.this, "User already exists. Please login.", Toast.LENGTH_SHORT).show();
                    finish();
                }

                ProgressDialogUtil.dismiss();
            }

            @Override
            public void onFailure(Call<OTPResponse> call, Throwable t) {
                Logs.d(TAG, "onFailure: " + t.getLocalizedMessage());
                Toast.makeText(VerifyOTPActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                ProgressDialogUtil.dismiss();
            }
        });

    }

    public void registerUser() {
        ProgressDialogUtil.showProgress(this);

        // The guest flag and id are read before any of the preference changes below, so they
        // describe the account in use before this sign-up.
        if (SharedPreferencesUtil.getInstance(this).isGuestAccount()) {
            guestAccount = true;
            guest_id = SharedPreferencesUtil.getInstance(this).getUserId();
        }

        // The details are stored before the server answers, so they remain even when the sign-up
        // is refused.
        SharedPreferencesUtil.getInstance(this).saveUserFirstName(firstName);
        SharedPreferencesUtil.getInstance(this).saveUserSecondName(lastName);
        SharedPreferencesUtil.getInstance(this).saveUserEmail(email);
        SharedPreferencesUtil.getInstance(this).saveUserNumber(mobile_no);
        SharedPreferencesUtil.getInstance(this).saveUserPassword(password);

        SignupApi signupApi = retrofit.create(SignupApi.class);

        User user = new User(firstName, lastName, email, mobile_no, password, "ANDROID", OTPInputEditText.getText().toString());
        Call<AuthResponse> call = signupApi.signup(user);
        call.enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                Logs.d(TAG, "onResponse: " + response.message());
                ProgressDialogUtil.dismiss();


                // A 400 is taken as a wrong code and clears the field for another try. Any other
                // error status leaves the body null and shows the HTTP reason phrase.
                if (response.code() == 400) {
                    OTPInputEditText.setText("");
                    Toast.makeText(VerifyOTPActivity.this, "The entered OTP is incorrect", Toast.LENGTH_SHORT).show();
                } else if (response.body() == null) {
                    Toast.makeText(VerifyOTPActivity.this, response.message(), Toast.LENGTH_LONG).show();
                } else {
                    user_id = response.body().getId();

                    SharedPreferencesUtil.getInstance(VerifyOTPActivity.this).login();

                    NotificationIdUtil.saveToken(getApplicationContext());

                    SharedPreferencesUtil.getInstance(VerifyOTPActivity.this).setAuthToken(response.body().getToken());
                    SharedPreferencesUtil.getInstance(VerifyOTPActivity.this).saveReferralCode(response.body().getReferral_code());

                    if (guestAccount) {
                        // The new token is written again after guestLogout, because mergeUser
                        // reads the token from preferences and must send the new account's token.
                        SharedPreferencesUtil.getInstance(VerifyOTPActivity.this).guestLogout();
                        SharedPreferencesUtil.getInstance(VerifyOTPActivity.this).setAuthToken(response.body().getToken());
                        // The merge runs asynchronously: this screen moves on to MainActivity
                        // without waiting, and the merge result is only logged.
                        mergeUser(guest_id);
                    }

                    // Saved after the guest handling, so the new user id is the one left stored.
                    SharedPreferencesUtil.getInstance(VerifyOTPActivity.this).saveUserId(user_id);

                    Intent intent = new Intent(VerifyOTPActivity.this, MainActivity.class);
                    // Clearing the task removes the sign-up screens, so back from MainActivity
                    // can't return to them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable t) {
                Logs.d(TAG, "onFailure: " + t.getLocalizedMessage() + " " + t.getCause());
                ProgressDialogUtil.dismiss();

                Toast.makeText(VerifyOTPActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Asks the server, with the new account's stored token, to merge the guest account guest_id;
     * both success and failure are only logged.
     */
    private void mergeUser(long guest_id) {
        MergeApi mergeApi = RetrofitSingleton.getInstance().create(MergeApi.class);

        String token = SharedPreferencesUtil.getInstance(this).getAuthToken();

        Call<Void> call = mergeApi.mergeUsers("Token " + token, guest_id);
        call.enqueue(new Callback<Void>() {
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
}
