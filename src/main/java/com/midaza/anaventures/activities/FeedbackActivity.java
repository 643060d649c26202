/*
 * Collects a query and an email address, checks them, and posts them to a feedback endpoint. The
 * submit button calls validate, which stops at the first failed check with a toast and otherwise
 * calls sendQuery. sendQuery shows a progress indicator and sends the request asynchronously; its
 * callbacks dismiss the indicator and then either show a confirmation dialog through showPopUp or
 * a toast. The dialog's button finishes the activity.
 */
package com.midaza.anaventures.activities;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.midaza.anaventures.R;
import com.midaza.anaventures.api.FeedbackApi;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.ProgressDialogUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FeedbackActivity extends AppCompatActivity
{
    /**
     * Tag passed with each log line from the request callbacks.
     */
    public static final String TAG = "feedback";
    private EditText nameEditText;
    private EditText emailEditText;
    private EditText queryEditText;
    TextView submitButton;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_feedback);
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        String name = this.getClass().getSimpleName();
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build() );
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_back_button_white);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        TextView toolbarNext = findViewById(R.id.toolbarNext);
        toolbarNext.setVisibility( View.GONE);
        TextView toolbarTextView = findViewById(R.id.toolbarTextView);
        toolbarTextView.setText("Send Query");



        queryEditText = findViewById(R.id.queryEditText);
        emailEditText = findViewById(R.id.emailEditText);
        submitButton = findViewById(R.id.submitButton);
        // Each tap runs validation; a request is sent only when every check passes.
        submitButton.setOnClickListener(view -> {
            validate();
        });

    }

    /**
     * Checks run in order and only the first failure is reported: with both fields empty, only the
     * query message appears.
     */
    private void validate()
    {
        if (queryEditText.getText().toString().isEmpty())
        {
            Toast.makeText(this.getApplicationContext(), "Please enter your Query", Toast.LENGTH_SHORT).show();
        } else if (emailEditText.getText().toString().isEmpty())
        {
            Toast.makeText(this.getApplicationContext(), "Please enter email", Toast.LENGTH_SHORT).show();
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText().toString()).matches())
        {
            // EMAIL_ADDRESS requires a dot-separated domain after the @, so a value with no dot
            // after the @ fails here.
            Toast.makeText(this.getApplicationContext(), "Please enter valid email", Toast.LENGTH_SHORT).show();
        } else
        {
            // Reached only with a non-empty query and an email that matches the pattern.
            sendQuery();
        }
    }

    private void sendQuery()
    {
        Retrofit retrofit = RetrofitSingleton.getInstance();
        // Shown before the call is queued; each callback below dismisses it.
        ProgressDialogUtil.showProgress(this);
        FeedbackApi feedbackApi = retrofit.create(FeedbackApi.class);
        // Reads the email and query text at the moment of sending, so later edits do not change
        // this request.
        Call<Void> call = feedbackApi.postFeedback(emailEditText.getText().toString(),
        queryEditText.getText().toString());
        // enqueue returns at once; with Retrofit on Android the callbacks run on the main thread,
        // so they may touch views and show dialogs.
        call.enqueue(new Callback<Void>()
        {
            @Override
            public void onResponse( Call<Void> call,  Response<Void> response)
            {
                Logs.d(TAG , "onResponse: ");
                ProgressDialogUtil.dismiss();
                // Success means an HTTP status from 200 to 299; any other status gets the generic
                // error toast.
                if (response.isSuccessful()) {
                    showPopUp();
                } else {
                    Toast.makeText(FeedbackActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure( Call<Void> call,  Throwable t)
            {
                // Called for network errors or when the request cannot be made; no response
                // exists, so only the generic message is shown.
                Logs.d(TAG , "onFailure: ");
                Toast.makeText(FeedbackActivity.this, getString(R.string.something),
                Toast.LENGTH_LONG).show();
                ProgressDialogUtil.dismiss();
            }
        });
    }
    private void showPopUp()
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        // A translucent, no-title theme, so the activity stays visible behind the dialog.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // With FLAG_DIM_BEHIND, a value of 0.75 darkens the content behind the dialog by three
        // quarters.
        lp.dimAmount = 0.75f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Must be called before setContentView, which follows below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // Writes the changed dimAmount back to the window.
        dialog.getWindow().setAttributes(lp);
        dialog.setContentView(inflater.inflate(R.layout.subscription_dialog, null));
        TextView next = dialog.findViewById(R.id.tvGotoCoaching);
        // Closing the dialog also finishes the activity, returning to the previous screen.
        next.setOnClickListener(view -> {
            finish();
            dialog.dismiss();
        });
        // Replaces the earlier setCancelable(true). A non-cancelable dialog also ignores outside
        // touches, so this button is the only way to close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Returns true for every item, so the superclass handler is never called.
        return true;
    }
}
