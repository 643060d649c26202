/*
 * Runs Instagram's OAuth login in an embedded WebView and reports the outcome to the calling
 * activity. onCreate builds the authorize address with the user id as state and hands it to
 * initializeWebView. That method's client keeps every navigation inside the WebView and checks
 * each finished page. The first finished page whose address holds "?code=" marks the user as
 * logged in via SharedPreferencesUtil, sets result code 100 with "result"="success" and finishes.
 */
package com.midaza.anaventures.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.midaza.anaventures.R;
import com.midaza.anaventures.adapters.InstagramAdapter;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.SharedPreferencesUtil;
import com.midaza.anaventures.utils.Constants;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import retrofit2.Retrofit;

public class InstagramWebViewActivity extends AppCompatActivity {

    private WebView webView;
    public static final String TAG = "check";
    InstagramAdapter instagramAdapter;
    Retrofit retrofit;
    String url, access_token;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

        // The user id fills the OAuth state parameter, which the authorization server returns
        // unchanged in its redirect.
        url = Constants.host("https://api.instagram.com/oauth/authorize?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=https://app-server.example/api/instagram/oauth/&response_type=code&scope=user_profile,user_media&state=") + SharedPreferencesUtil.getInstance(this).getUserId();

        Logs.d(TAG, "onCreate: " + access_token);

        webView = findViewById(R.id.webView);

        initializeWebView();
    }

    private void initializeWebView() {

        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            // Guards against finishing twice, since onPageFinished can fire more than once for the
            // redirect page.
            boolean authComplete = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each requested address in this same WebView and returns true, so links and
                // redirects never leave for an external browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // the redirect carries the authorization code once the user has logged in
                if (url.contains("?code=") && !authComplete) {

                    // Only the presence of the code is checked; the code itself is not read by
                    // this class.
                    Logs.d(TAG, "onPageFinished: code received");
                    authComplete = true;

                    Intent intent = new Intent();
                    intent.putExtra("result", "success");
                    Logs.d(TAG, "onPageFinished: success");
                    SharedPreferencesUtil.getInstance(InstagramWebViewActivity.this).instagramLogin();
                    // Result code 100 is the value the caller has to match when it handles this
                    // activity's result.
                    setResult(100, intent);
                    finish();

                } else if (url.contains("error")) {

                }
            }
        });
    }
}
