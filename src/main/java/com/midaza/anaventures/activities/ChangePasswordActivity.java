/*
 * Lets a signed-in user set a new password. The submit button runs validate, which checks the two
 * fields on the device and, if they pass, sends the new password with the stored auth token to the
 * change-password API. A failed local check clears both fields and shows a toast. The response
 * callback then handles success, not found, other errors and network failure in turn.
 */
package com.midaza.anaventures.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.midaza.anaventures.R;
import com.midaza.anaventures.api.ChangePasswordApi;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.SharedPreferencesUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ChangePasswordActivity extends AppCompatActivity {

    public static final String TAG = "change password";
    EditText passwordEditText, confirmPasswordEditText;
    Retrofit retrofit;
    /**
     * Read from preferences in onCreate and only logged; the request identifies the user by the
     * auth token alone.
     */
    long userId;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
        submitButton = findViewById(R.id.submitButton);
        passwordEditText = findViewById(R.id.passwordEditText);
        confirmPasswordEditText = findViewById(R.id.confirmPasswordEditText);
        submitButton.setOnClickListener(view -> {
            validate();
        });
        userId = SharedPreferencesUtil.getInstance(ChangePasswordActivity.this).getUserId();
        Logs.d(TAG, "onCreate: " + userId);
    }

    /**
     * Checks the length first (at least 6 characters), then that the confirmation matches, and
     * only then sends the request. Example: a five-character password fails the first check,
     * clears both fields and shows the R.string.password toast.
     */
    public void validate() {
        // Each call gets the shared Retrofit instance and builds the API interface again.
        retrofit = RetrofitSingleton.getInstance();
        ChangePasswordApi changePasswordApi = retrofit.create(ChangePasswordApi.class);
        if (passwordEditText.getText().toString().length() < 6) {
            Toast.makeText(ChangePasswordActivity.this, getString(R.string.password), Toast.LENGTH_LONG).show();
            passwordEditText.setText("");
            confirmPasswordEditText.setText("");
        } else {
            // String.equals compares exactly, so case and spaces must match.
            if (!confirmPasswordEditText.getText().toString().equals(passwordEditText.getText().toString())) {
                Toast.makeText(ChangePasswordActivity.this, "Confirm password does not match password"
                        , Toast.LENGTH_SHORT).show();
                passwordEditText.setText("");
                confirmPasswordEditText.setText("");
            } else {
                changePasswordApi.changePassword("Token " + SharedPreferencesUtil.getInstance(this).getAuthToken(),
                        passwordEditText.getText().toString()).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // A 404 closes this screen. A success opens sign-in; any other status is
                        // shown as an error.
                        if (response.code() == 404) {
                            Toast.makeText(ChangePasswordActivity.this, "No user found with these details.",
                                    Toast.LENGTH_LONG).show();
                            finish();
                        } else if (!response.isSuccessful()) {
                            Toast.makeText(ChangePasswordActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ChangePasswordActivity.this, "Password Change Successful!",
                                    Toast.LENGTH_LONG).show();
                            startActivity(new Intent(ChangePasswordActivity.this, SigninActivity.class));
                        }

                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // On a network failure both fields keep their text, so the user can submit
                        // again.
                        Logs.d(TAG, "onFailure: " + t.getMessage() + " " + t.getCause());
                        Toast.makeText(ChangePasswordActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }
}
