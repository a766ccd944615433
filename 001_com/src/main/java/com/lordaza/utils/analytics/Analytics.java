/*
 * Sets up app-wide services and tracks whether the app is in the foreground. It registers itself
 * for activity lifecycle callbacks and keeps started and stopped activity counts in a
 * PreferenceStore. It also starts Branch and the image loader, builds one shared Volley queue on
 * first use, and caches one Google Analytics tracker per TrackerType. The static fields are
 * assigned in onCreate, so isAppInForeground can only run after the application has been created.
 */
package com.lordaza.utils.analytics;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lordaza.utils.AppResources;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PendingDialogTasks;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.config.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.branch.referral.Branch;

import java.util.HashMap;

import org.jetbrains.annotations.Contract;

public class Analytics extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * Used both as the log tag and as the tag attached to every request added through
     * addToRequestQueue.
     */
    private final static String logTag = Analytics.class.getName();

    private static PreferenceStore prefs;
    private static ActivityManager activityManager;
    private static String packageName;

    /**
     * Chosen once by the debug flag and used only when an APP_TRACKER is created.
     */
    private static final String trackingId = (AppConfig.isDebug ? "UA-XXXXXXXX-2" : "UA-XXXXXXXX-4");

    @Override
    public void onCreate() {
        super.onCreate();
        // The callbacks read prefs, which is assigned a few lines below in this same method.
        registerActivityLifecycleCallbacks(this);

        // Count started and stopped activities to tell whether the app is in the foreground.
        prefs = new PreferenceStore(this);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        packageName = getPackageName();
        // Resetting both counters on every process start means counts saved by an earlier run
        // never enter the comparison in isAppInForeground.
        prefs.putInt("ACTIVITIES_STARTED", 0);
        prefs.putInt("ACTIVITIES_STOPPED", 0);
        initialize(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: A starts (started 1), B starts (started 2), A stops (stopped 1); 2 > 1, so the
        // app counts as foreground.
        int started = prefs.getInt("ACTIVITIES_STARTED");
        prefs.putInt("ACTIVITIES_STARTED", ++started);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Dialog tasks queued while no activity was showing run against whichever activity resumes
        // next.
        PendingDialogTasks.runPendingTasks(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        int started = prefs.getInt("ACTIVITIES_STOPPED");
        prefs.putInt("ACTIVITIES_STOPPED", ++started);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity a) {
    }
    
    public static void initialize(Context context) {

        // Initialize Branch if enabled
        if (!AppConfig.branchDisabled) {
            Branch.getAutoInstance(context);
        }

        // Initialize imageloader
        initImageLoader(context);
    }

    private static RequestQueue requestQueue;

    private static RequestQueue getRequestQueue(Context context) {
        // lazy initialize the request queue, the queue instance will be
        // created when it is accessed for the first time
        if (requestQueue == null) {
            // The queue is built from the application context, so it does not keep a reference to
            // the activity passed in.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }

        return requestQueue;
    }

    public static <T> void addToRequestQueue(Context context, Request<T> req) {
        // tag every request with this class name
        req.setTag(logTag);

        // Every request shares logTag, so they can all be matched by that one tag.
        getRequestQueue(context).add(req);
    }

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerType {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Holds at most one tracker per TrackerType; getTracker is synchronized, so two threads cannot
     * both build a tracker for the same type.
     */
    private static HashMap<TrackerType, Tracker> trackers = new HashMap<>();

    public static synchronized Tracker getTracker(Context context, TrackerType trackerId) {
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            analytics.getLogger().setLogLevel(0);
            Tracker t;
            if (trackerId == TrackerType.APP_TRACKER) {
                t = analytics.newTracker(trackingId);
            }else if (trackerId == TrackerType.GLOBAL_TRACKER) {
                t = analytics.newTracker(AppResources.Xml.magpie_com_magpie_global_tracker);
            } else {
                t = analytics.newTracker(AppResources.Xml.magpie_com_magpie_ecommerce_tracker);
            }

            t.enableAdvertisingIdCollection(true);
            // Sends any hits already queued on the device as soon as a tracker is created.
            analytics.dispatchLocalHits();

            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }

    public static void initImageLoader(Context context) {
        // Skips a second init, so calling initialize more than once leaves the first configuration
        // in place.
        if (!ImageLoader.getInstance().isInited()) {
            // LIFO makes the most recently requested images load first; disk cache file names are
            // MD5 hashes of the image keys.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
                    .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
            ImageLoader.getInstance().init(config);
        }
    }

    @Contract
    public static boolean isAppInForeground(){
        // The counters answer first. If they are equal, for example 3 started and 3 stopped, the
        // running-process list decides instead.
        return (prefs.getInt("ACTIVITIES_STARTED") > prefs.getInt("ACTIVITIES_STOPPED")) || (checkForegroundProcess(true));
    }

    private static boolean checkForegroundProcess(boolean recheck) {
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == appProcess.importance) {
                if (packageName.equals(appProcess.processName)) {
                    Logger2.debug(logTag, "isForeground: true");

                    // Recheck after a delay and reset the counters if the process is still in the foreground.
                    if (recheck) {
                        // new Handler() binds to the calling thread's Looper, so this path has to
                        // run on a thread that has one, such as the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The recheck passes false, so it never schedules another one. If
                                // the process is still in the foreground, it sets the counters to
                                // 1 and 0 so the cheaper counter test answers true next time.
                                if (checkForegroundProcess(false)) {
                                    prefs.putInt("ACTIVITIES_STARTED", 1);
                                    prefs.putInt("ACTIVITIES_STOPPED", 0);
                                }
                            }
                        }, 500);
                    }
                    // Returns on the first matching foreground process, before the delayed recheck
                    // has run.
                    return true;
                }
            }
        }
        return false;
    }
}
