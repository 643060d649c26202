package com.midaza.anaventures.utils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.midaza.anaventures.R;

/**
 * The application class named in the manifest. Screens cast getApplicationContext() to it to get
 * the shared analytics tracker.
 */
public class AnalyticsApplication extends Application {

    private Tracker mTracker;

    /**
     * Made on the first call and shared by every later one.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(getString(R.string.analytics_tracking_id));
        }
        return mTracker;
    }
}
