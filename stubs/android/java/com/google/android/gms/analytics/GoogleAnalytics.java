/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Play services
 * analytics), which is not served on Maven. It hands out Trackers that keep their hits in memory
 * instead of sending them to Google.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /**
     * One instance per process, whatever the context.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    /**
     * A new Tracker for the given property id ("UA-..."); each of its hits carries that id.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
