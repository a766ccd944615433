// Stand-in for Google Analytics v4's Tracker: each hit it sends gets the tracker's own parameters
// (&tid tracking id, &cd current screen) and is queued in its GoogleAnalytics (see
// GoogleAnalytics.localHits); nothing leaves the process.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;
    private final Map<String, String> params = new HashMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        params.put("&tid", trackingId);
    }

    /** A parameter this tracker adds to every hit, e.g. "&cd" for the screen name. */
    public String get(String key) {
        return params.get(key);
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        params.put("&ate", enabled ? "1" : null);
    }

    public void send(Map<String, String> hitParams) {
        Map<String, String> hit = new HashMap<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                hit.put(param.getKey(), param.getValue());
            }
        }
        hit.putAll(hitParams);
        analytics.queue(hit);
    }
}
