/*
 * Opens a uCrop screen with a 4:3 aspect ratio on one fixed media content URI. The same URI is
 * used as both source and destination, and analytics reports the screen the same way the other
 * activities do.
 */
package com.midaza.anaventures.activities;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.midaza.anaventures.R;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.yalantis.ucrop.UCrop;

public class CropActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        Tracker t = ((AnalyticsApplication) getApplicationContext()).getDefaultTracker();
        t.setScreenName(getClass().getSimpleName());
        t.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
        Uri sourceUri = Uri.parse("content://media/external/images/media/52416");
        Uri destinationUri = Uri.parse("content://media/external/images/media/52416");
        // start launches uCrop for a result back into this activity, and this class does not
        // handle that result.
        UCrop.of(sourceUri, destinationUri).withAspectRatio(4,3).start(this);
    }
}
