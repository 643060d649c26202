/*
 * Collects a username or mobile number and passes it to ForgotPasswordActivity under the
 * "username" extra, while an empty field only shows a toast. Opening the screen also sends an
 * analytics event tagged with the class name.
 */
package com.midaza.anaventures.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.midaza.anaventures.R;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class UsernameForgotPasswordActivity extends AppCompatActivity {

    public static final String TAG = "username forgot pass";
    EditText usernameEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username_forgot_password);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        usernameEditText = findViewById(R.id.usernameEditText);
        TextView toolbarTextView = findViewById(R.id.toolbarTextView);
        toolbarTextView.setText(getString(R.string.Snapstore));

        // Only an empty field is refused: text made only of spaces has a length above zero and is
        // passed on as typed. This screen stays in the back stack under the next one.
        findViewById(R.id.submitButton).setOnClickListener(v -> {
            if (usernameEditText.getText().toString().length() == 0) {
                Toast.makeText(application, "Please enter username/mobile number.", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(UsernameForgotPasswordActivity.this, ForgotPasswordActivity.class);
                intent.putExtra("username", usernameEditText.getText().toString());
                startActivity(intent);
            }
        });
    }
}
