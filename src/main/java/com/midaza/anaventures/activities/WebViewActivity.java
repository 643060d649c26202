/*
 * Hosts a web view screen. On creation it shows the activity_web_view layout, sends an analytics
 * event tagged with this class's simple name, and looks up the content container and progress bar.
 * removeAccessToken blanks the held token and wipes the web view's history, form data, SSL choices
 * and cache. Back press simply closes the screen.
 */
package com.midaza.anaventures.activities;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.midaza.anaventures.R;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;

import java.util.Stack;

public class WebViewActivity extends AppCompatActivity {
    private static final String TAG = "WebViewActivity";

    String access_token;
    WebView webView;
    ProgressBar progressBar;
    RelativeLayout webViewMainContentRL;
    Stack<Integer> insideTraceStack = new Stack<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // getApplicationContext() must return an AnalyticsApplication here, or this cast throws
        // ClassCastException.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        // The screen name is set before the send so the event hit carries it.
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        webViewMainContentRL = findViewById(R.id.webViewMainContentRL);

        progressBar = findViewById(R.id.progress_bar);
    }

    @Override
    public void onBackPressed() {
        // Finishes at once, so pages inside the web view are never stepped back through.
        finish();
    }

    /**
     * Shows a short snackbar anchored to the main content layout.
     */
    private void callSnackbar(String message, int durationType) {
        final Snackbar snackbar = Snackbar.make(webViewMainContentRL, message, Snackbar.LENGTH_SHORT);

        snackbar.show();
    }


    public void removeAccessToken(Context context) {
        // Null, empty and whitespace-only tokens all count as missing. For example, "  " trims to
        // length 0, so only the toast shows and no web view state is touched.
        if (access_token == null || access_token.trim().length() == 0) {
            Toast.makeText(context, "Access token is null ", Toast.LENGTH_SHORT).show();
        } else {
            access_token = "";


            // The web view is looked up here rather than in onCreate, so webView stays null until
            // a token has been cleared once.
            webView = findViewById(R.id.webView1);
            webView.clearHistory();

            // clear the web view's stored data
            webView.clearFormData();
            webView.clearSslPreferences();
            // Passing true removes the disk cache files as well as the in-memory cache.
            webView.clearCache(true);
            // Each successful clear pushes one entry onto the stack.
            insideTraceStack.add(1);
        }
    }

}
