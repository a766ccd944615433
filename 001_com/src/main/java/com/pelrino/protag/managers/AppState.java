/*
 * Keeps app-wide flags in a lazily created singleton and offers static device queries for model,
 * maker, battery, debuggable state and the current date. Several setters act on other managers.
 * Marking loaded or turning keep-alive on pauses the alarm, and turning keep-alive off resumes it.
 * Entering the foreground restarts reconnection. checkIfShouldStartTutorial opens the tutorial
 * only after setMainActivityLoaded(true); before that it only logs that the tutorial is due.
 */
package com.pelrino.protag.managers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import com.pelrino.protag.tutorial.WelcomeTutorialActivity;
import com.pelrino.protag.ui.MainActivity;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Manage the app state
 */
public class AppState {
    /**
     * Built on the first getInstance call; because that static method is synchronized, two threads
     * cannot create separate copies.
     */
    private static AppState instance;
    private boolean ready = false;
    private boolean tutorialSkipped = false;
    private boolean loaded = false;
    private boolean keepAlive = false;
    private boolean inForeground = false;
    private boolean mainActivityLoaded = false;

    private AppState() {
    }

    public synchronized static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }

        return instance;
    }

    /**
     * Matches a substring of the upper-cased build value, so a model of "Nexus 5" matches. Using
     * the English locale keeps the case mapping the same whatever the device language.
     */
    public static boolean isNexus() {
        return Build.MODEL.toUpperCase(Locale.ENGLISH).contains("NEXUS");
    }

    public static boolean isSamsung() {
        return Build.MANUFACTURER.toUpperCase(Locale.ENGLISH).contains("SAMSUNG");
    }

    //get app version
    public String getAppVersion(@NonNull Context context) {
        // Stays the empty string when the package lookup throws; the error is logged, not raised.
        String version = "";

        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            ProtagLog.logError(this, "getAppVersion error: " + e);
        }

        return version;
    }

    //get app device id
    public String getDeviceId(@NonNull Context context) {
        TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Uses the telephony device id when the service exists and the id is non-empty. Otherwise
        // it falls back to the secure ANDROID_ID setting.
        if ((phoneManager != null) && (phoneManager.getDeviceId() != null) && (phoneManager.getDeviceId().length() > 0)) {
            return phoneManager.getDeviceId();
        } else {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    //get app battery level
    public static float getBatteryLevel(@NonNull Context context) {
        float batteryLevel = 0;
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without keeping any registration.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent != null) {
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // if level == -1 or scale == -1, something went wrong
            if ((level != -1) && (scale != -1)) {
                // Computed as level / scale * 100; for example, level 45 with scale 50 gives 90.0.
                // If either extra is missing (-1), the result stays 0.
                batteryLevel = (((float) level) / ((float) scale)) * 100.0f;
            }
        }

        return batteryLevel;
    }

    //check tutorial skipped or not
    public boolean isTutorialSkipped() {
        return tutorialSkipped;
    }

    public void setTutorialSkipped(boolean tutorialSkipped) {
        this.tutorialSkipped = tutorialSkipped;
    }

    //check ready or not
    public boolean isReady() {
        return ready;
    }

    //set ready value
    synchronized public void setReady(boolean ready) {
        this.ready = ready;
    }

    //make loaded value mark as true
    synchronized public void markLoaded() {
        this.loaded = true;
        // Marking loaded also pauses the alarm; loaded is only ever set true in this class.
        AlertManager.getInstance().pauseAlarm();
    }

    //check loaded value
    public boolean isLoaded() {
        return loaded;
    }

    //get keep alive value
    public boolean isKeepAlive() {
        return keepAlive;
    }

    //get current date
    @NonNull
    public static String getCurrentDateString() {
        // Formats the current time in the device's default time zone with a date4j pattern:
        // abbreviated weekday, day, abbreviated month, four-digit year, then hours and minutes.
        return hirondelle.date4j.DateTime.now(TimeZone.getDefault()).format("WWW DD MMM YYYY hh:mm");
    }

    //check is the app debugable
    public static boolean isDebuggable(@NonNull Context context) {
        boolean debuggable = false;

        PackageManager packageManager = context.getPackageManager();

        try {
            ApplicationInfo appinfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            // Tests FLAG_DEBUGGABLE on the app's own ApplicationInfo; if the lookup fails, the
            // error is logged and false is returned.
            debuggable = ((appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e) {
            ProtagLog.logError(AppState.class, "isDebuggable error: " + e);
        }

        return debuggable;
    }

    //set keep alive value
    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;

        // Turning keep-alive on pauses the alarm and turning it off resumes it, after the flag is
        // stored.
        if (keepAlive) {
            AlertManager.getInstance().pauseAlarm();
        } else {
            AlertManager.getInstance().resumeAlarm();
        }
    }

    //set in foreground value
    public void setInForeground(boolean inForeground) {
        ProtagLog.logVerbose(this, "setIsInForeground: " + inForeground);
        this.inForeground = inForeground;

        // Coming to the foreground stops and then starts reconnection, which restarts its cycle.
        // Going to the background only requests garbage collection.
        if (inForeground) {
            ReconnectManager.getInstance().stopReconnecting();
            ReconnectManager.getInstance().startReconnecting();
        } else {
            System.gc();
        }
    }

    //check in foreground or not
    public boolean isInForeground() {
        return inForeground;
    }

    //set main activity loaded value
    public void setMainActivityLoaded(boolean mainActivityLoaded) {
        this.mainActivityLoaded = mainActivityLoaded;
    }

    //start tutorial according to the condtion
    public void checkIfShouldStartTutorial(@NonNull Context context) {
        // There are three cases. Below API 11 (Honeycomb) with the tutorial not completed, the
        // flag is set and nothing is shown. With no cards, the tutorial not completed and the
        // saved step at welcome, the welcome tutorial starts once the main activity has loaded.
        // Every other case also sets the flag.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) &&
                (!AppPreferences.getInstance().isTutorialCompleted())) {

            // devices below Honeycomb skip the tutorial
            AppPreferences.getInstance().setTutorialFlag(true);
            ProtagLog.logVerbose(this, "checkIfShouldStartTutorial, device too old to have tutorial");
        } else if ((CardManager.getInstance().getCards().isEmpty()) &&
                (!AppPreferences.getInstance().isTutorialCompleted()) &&
                (AppPreferences.getInstance().getTutorialStep() == AppPreferencesBase.TutorialStep.STEP_1_WELCOME)) {
            if (mainActivityLoaded) {
                Intent intent = new Intent(AppContext.appContext, WelcomeTutorialActivity.class);
                // NEW_TASK is needed because the passed context may not be an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
                ProtagLog.logVerbose(this, "checkIfShouldStartTutorial, tutorial should start");
            } else {
                ProtagLog.logVerbose(this, "checkIfShouldStartTutorial, tutorial should start but require main activity to load finish first");
            }
        } else {
            AppPreferences.getInstance().setTutorialFlag(true);
            ProtagLog.logVerbose(this, "checkIfShouldStartTutorial, tutorial should be skipped");
        }
    }

    //checks if the given package is installed
    public boolean isPackageInstalled(String packageName, @NonNull Context context) {
        boolean result;

        final PackageManager packageManager = context.getPackageManager();

        try {
            // The lookup serves only as an existence test: NameNotFoundException means the package
            // is not installed, and other exceptions propagate.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }

        return result;
    }

    //check has the battery doctor
    public boolean hasBatteryDoctor(@NonNull Context context) {
        // True when either of two fixed package names is installed.
        return (isPackageInstalled("com.ijinshan.kbatterydoctor", context) ||
                isPackageInstalled("com.ijinshan.kbatterydoctor_en", context));
    }

    //restart main activity
    public void restartMainActivity() {
        // Recreates the activity only while the app is flagged in the foreground and the main
        // activity has set its static instance; otherwise it does nothing.
        if ((getInstance().inForeground) && (MainActivity.instance != null)) {
            MainActivity.instance.recreate();
        }
    }
}
