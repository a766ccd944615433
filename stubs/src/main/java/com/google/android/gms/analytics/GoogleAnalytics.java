// Stand-in for Google Analytics v4 (play-services-analytics): trackers queue their hits locally,
// dispatchLocalHits moves the queue to dispatchedHits, and activity start/stop reports keep the
// activities currently shown; all of it can be read back, nothing is sent anywhere.
// newTracker(int) reads ga_trackingId from the tracker's XML resource, like the real configuration.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;
    private final Logger logger = new Logger();

    /** Hits sent by any tracker and not yet dispatched, oldest first. */
    public final List<Map<String, String>> localHits = new ArrayList<>();
    /** Hits moved out by dispatchLocalHits, oldest first. */
    public final List<Map<String, String>> dispatchedHits = new ArrayList<>();
    /** Activities reported started and not yet stopped. */
    public final List<Activity> startedActivities = new ArrayList<>();

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    public Tracker newTracker(int configResId) {
        String trackingId = null;
        XmlResourceParser parser = context.getResources().getXml(configResId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText().trim();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable tracker configuration " + configResId, e);
        } finally {
            parser.close();
        }
        return new Tracker(this, trackingId);
    }

    public void reportActivityStart(Activity activity) {
        synchronized (startedActivities) {
            startedActivities.add(activity);
        }
    }

    public void reportActivityStop(Activity activity) {
        synchronized (startedActivities) {
            startedActivities.remove(activity);
        }
    }

    public void dispatchLocalHits() {
        synchronized (localHits) {
            dispatchedHits.addAll(localHits);
            localHits.clear();
        }
    }

    void queue(Map<String, String> hit) {
        synchronized (localHits) {
            localHits.add(hit);
        }
    }
}
