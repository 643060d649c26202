package com.midaza.anaventures.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.midaza.anaventures.R;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.SharedPreferencesUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Shows the signed-in user's name, email, mobile number and referral code as stored at sign-in or
 * sign-up. MainActivity opens it only for a full login, so no server call is made here.
 */
public class AccountDetailsActivity extends AppCompatActivity {

    public static final String TAG = "account details";

    TextView firstNameTextView, lastNameTextView, emailTextView, mobileTextView, referralCodeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        TextView toolbarTitle = findViewById(R.id.toolbarTextView);
        toolbarTitle.setText(getString(R.string.accountDetailsTitle));
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setTextColor(Color.WHITE);
        // This screen has no next step.
        findViewById(R.id.toolbarNext).setVisibility(View.GONE);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back_button_white);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        firstNameTextView = findViewById(R.id.firstNameTextView);
        lastNameTextView = findViewById(R.id.lastNameTextView);
        emailTextView = findViewById(R.id.emailTextView);
        mobileTextView = findViewById(R.id.mobileTextView);
        referralCodeTextView = findViewById(R.id.referralCodeTextView);

        // Values are shown as stored; SharedPreferencesUtil decides what an unset one reads as.
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(this);
        firstNameTextView.setText(sharedPreferencesUtil.getUserFirstName());
        lastNameTextView.setText(sharedPreferencesUtil.getUserLastName());
        emailTextView.setText(sharedPreferencesUtil.getUserEmail());
        mobileTextView.setText(sharedPreferencesUtil.getUserMobile());
        referralCodeTextView.setText(sharedPreferencesUtil.getReferralCode());
        Logs.d(TAG, "onCreate: " + sharedPreferencesUtil.getUserId());
    }

    /**
     * The toolbar up arrow acts like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
