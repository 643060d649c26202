/*
 * Stand-in for com.google.android.gms.analytics.Tracker (Google Play services analytics), which
 * is not served on Maven. It keeps the current screen name and every hit sent, readable by tests
 * through getScreenName() and getHits(), instead of sending them to Google.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    /** Hit parameter holding the tracking id. */
    public static final String TRACKING_ID = "&tid";
    /** Hit parameter holding the screen name current when the hit was sent. */
    public static final String SCREEN_NAME = "&cd";

    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Stays set for all later hits, until set again.
     */
    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized String getScreenName() {
        return screenName;
    }

    /**
     * Keeps a copy of the hit with the tracking id and the current screen name (when set) added.
     */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put(TRACKING_ID, trackingId);
        if (screenName != null)
            hit.put(SCREEN_NAME, screenName);
        hits.add(hit);
    }

    /**
     * The hits sent so far, oldest first (a snapshot).
     */
    public synchronized List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(new ArrayList<>(hits));
    }
}
