/*
 * Collects the details for a new account, validates them on the device and hands them to the OTP
 * verification screen as intent extras; no request is sent from here. The button handler either
 * forwards all five values or shows a snackbar that names a problem with the input.
 */
package com.midaza.anaventures.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.midaza.anaventures.R;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Retrofit;

public class SignupActivity extends AppCompatActivity {
    private EditText passwordEditText;
    private EditText confirmPasswordEditText;
    private EditText mobileEditText;
    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText emailAddressEditText;
    private Button addUserButton;
    private String emailTosend;
    private Toolbar toolbar;
    private TextView toolbarNext;
    private TextView tvconti;
    private TextView toolbarTextView;
    LinearLayout linearLayout;

    Retrofit retrofit;
    long user_id = 0;
    String token = "";
    long guest_id = 0;
    boolean guestAccount = false;
    public static final String TAG = "Signup Activity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);


        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        passwordEditText = findViewById(R.id.adduserpasswordET);
        confirmPasswordEditText = findViewById(R.id.adduserconfirmpasswordET);
        mobileEditText = findViewById(R.id.addusermobile);
        firstNameEditText = findViewById(R.id.adduserfirstname);
        lastNameEditText = findViewById(R.id.adduserlastname);
        emailAddressEditText = findViewById(R.id.adduseremail);
        addUserButton = findViewById(R.id.addUserButton);
       // Anchor view for every snackbar this screen shows.
       linearLayout = findViewById(R.id.linearLayout);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Drawable mDrawable = getResources().getDrawable(R.drawable.ic_action_back_button_white);
        mDrawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(mDrawable);
        retrofit = RetrofitSingleton.getInstance();

        toolbarTextView = findViewById(R.id.toolbarTextView);
        // Unlike the sign-in screen, the toolbar here shows a title and hides its next action with
        // GONE.
        toolbarTextView.setText("Sign Up");

        toolbarNext = findViewById(R.id.toolbarNext);
        toolbarNext.setVisibility(View.GONE);


        addUserButton.setOnClickListener(view -> {
            if (passwordEditText.getText().toString().trim().length() > 0 && emailAddressEditText.getText().toString().contains("@") && emailAddressEditText.getText().toString().length() > 6 && confirmPasswordEditText.getText().toString().trim().length() > 0 && mobileEditText.getText().toString().trim().length() == 10 && firstNameEditText.getText().toString().trim().length() > 0 && lastNameEditText.getText().toString().trim().length() > 0) {
                // Passwords are compared after trimming, so a leading or trailing space in only
                // one of them still counts as a match.
                if ((passwordEditText.getText().toString().trim()).equals(confirmPasswordEditText.getText().toString().trim())) {
                    // Only this field keeps the trimmed email; the extras below carry the
                    // untrimmed text of every field.
                    emailTosend = emailAddressEditText.getText().toString().trim();
                    String firstName = firstNameEditText.getText().toString();
                    String lastName = lastNameEditText.getText().toString();
                    String password = passwordEditText.getText().toString();
                    String mobile_no = mobileEditText.getText().toString();
                    String email = emailAddressEditText.getText().toString();
                    // The values travel only as extras, so the verification screen has to read
                    // them under these five keys.
                    Intent intent = new Intent(this, VerifyOTPActivity.class);
                    intent.putExtra("firstName", firstName);
                    intent.putExtra("lastName", lastName);
                    intent.putExtra("email", email);
                    intent.putExtra("mobile_no", mobile_no);
                    intent.putExtra("password", password);
                    // This screen is not finished, so backing out of verification returns here
                    // with the fields still filled in.
                    startActivity(intent);

                } else {
                    Snackbar.make(linearLayout, "Passwords do not match", Snackbar.LENGTH_SHORT).show();
                }
            } else {
                // Reports the first failing field in this order, with the same checks as the gate
                // above.
                String message = "";
                if (passwordEditText.getText().length() == 0) {
                    message = "Please enter password";
                } else if (firstNameEditText.getText().length() == 0) {
                    message = "Please enter First Name";
                } else if (lastNameEditText.getText().length() == 0) {
                    message = "Please enter Last Name";
                } else if (!(emailAddressEditText.getText().length() > 6) || !(emailAddressEditText.getText().toString().contains("@"))) {
                    message = "Please enter valid Email Id";
                } else if (mobileEditText.getText().toString().trim().length() != 10) {
                    message = "Please enter valid Mobile Number";
                } else if (confirmPasswordEditText.getText().toString().trim().length() == 0) {
                    message = "Please confirm password";
                }
                Snackbar.make(linearLayout, message, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * As on the sign-in screen, the up button acts as back and every item is reported as consumed.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }
}
