/*
 * Stand-in for com.google.android.gms.analytics.HitBuilders (Google Play services analytics),
 * which is not served on Maven. Builds hits as parameter maps with the library's own keys.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /**
     * An event hit: "&t" is "event", "&ec" the category and "&ea" the action.
     */
    public static class EventBuilder {
        public static final String HIT_TYPE = "&t";
        public static final String CATEGORY = "&ec";
        public static final String ACTION = "&ea";

        private final Map<String, String> params = new HashMap<>();

        public EventBuilder() {
            params.put(HIT_TYPE, "event");
        }

        public EventBuilder setCategory(String category) {
            params.put(CATEGORY, category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put(ACTION, action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
