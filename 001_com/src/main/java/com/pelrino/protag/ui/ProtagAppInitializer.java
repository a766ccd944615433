/*
 * Wires library-wide startup and activity tracking into the host Application. init stores the
 * application context, turns logging on only for debuggable builds, and then registers activity
 * callbacks. The callbacks count started library activities to drive the foreground flag in
 * AppState. When the app comes back to the foreground and a token exists, they refresh the device
 * info on the server. They also keep PermissionManager pointed at the resumed activity, while
 * onMemoryTrim drops the bitmap caches when the UI is hidden.
 */
package com.pelrino.protag.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.pelrino.maps.Logger;
import com.pelrino.protag.managers.AppContext;
import com.pelrino.protag.managers.AppState;
import com.pelrino.protag.managers.CardBitmapManager;
import com.pelrino.protag.managers.PermissionManager;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.managers.ServerManager;
import com.peldarel.bitmapmanipulator.BitmapCache;

public class ProtagAppInitializer {

  public static void init(Application application) {
    ProtagLog.logDebug(application, "onCreate");

    // AppContext.appContext is the static context that helpers such as ProtagUiHelper and
    // UnlockDialog read, so it must be set here before they run.
    AppContext.appContext = application.getApplicationContext();
    // Both logging switches follow the debuggable check, so debug builds log and other builds stay
    // silent.
    ProtagLog.enabled = AppState.isDebuggable(application.getApplicationContext());
    Logger.bol_logging = ProtagLog.enabled;

    // Android 4.0 and above.
    registerLifecycleCallbacks(application);
  }

  /**
   * Only TRIM_MEMORY_UI_HIDDEN frees memory: both bitmap singletons are reset and a collection is
   * requested, while every other level is ignored.
   */
  public static void onMemoryTrim(int level) {
    if (level == Application.TRIM_MEMORY_UI_HIDDEN) {
      CardBitmapManager.getInstance().resetInstance();
      BitmapCache.getInstance().destroyInstance();

      System.gc();
    }
  }


  private static boolean isProtagActivity(Activity activity) {
    // Only classes under com.pelrino.protag are counted, so host-app activities never change the
    // foreground state.
    return activity.getClass().getCanonicalName().startsWith("com.pelrino.protag");
  }

  private static void registerLifecycleCallbacks(Application application) {
    // Lifecycle callbacks exist only from API 14, so on older devices no tracking happens and the
    // foreground flag is never changed here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
        // Counts library activities that are currently started. When one library activity hands
        // over to another, the new one starts before the old one stops, so the count stays above
        // zero.
        private int foregroundCount = 0;

        @Override
        public void onActivityStopped(Activity activity) {
          if (isProtagActivity(activity)) {
            this.foregroundCount--;
            ProtagLog.logVerbose(this, "foreground count is: " + this.foregroundCount);
            // Clamped to zero so that an unmatched stop, such as one for an activity started
            // before registration, cannot leave the count negative.
            if (this.foregroundCount <= 0) {
              this.foregroundCount = 0;
              AppState.getInstance().setInForeground(false);
            }
          }
        }

        @Override
        public void onActivityStarted(Activity activity) {
          if (isProtagActivity(activity)) {
            this.foregroundCount++;
            ProtagLog.logVerbose(this, "foreground count is: " + this.foregroundCount);
            // Device info is pushed only on the move from background to foreground, and only when
            // a token exists; further starts while already in the foreground skip it.
            if (!AppState.getInstance().isInForeground()) {
              if (ServerManager.getInstance().hasToken()) {
                ServerManager.getInstance().updateDeviceInfo(null);
              }

              AppState.getInstance().setInForeground(true);
            }
          }
        }

        @Override
        public void onActivityResumed(Activity activity) {
          // Permission tracking applies only from API 23, where runtime permissions exist.
          if (Build.VERSION.SDK_INT >= 23 && isProtagActivity(activity)) {
            PermissionManager.getInstance().setCurrentActivity(activity);
            // CriticalPermissionActivity is excluded from the essential-permission request, while
            // every other library activity triggers it on each resume.
            if (!(activity instanceof CriticalPermissionActivity)) {
              PermissionManager.getInstance().requireEssentialPermissions(activity);
            }
          }
        }

        @Override
        public void onActivityPaused(Activity activity) {
          if (Build.VERSION.SDK_INT >= 23 && isProtagActivity(activity)) {
            // Pairs with setCurrentActivity in onActivityResumed so that the manager is cleared
            // once that activity pauses.
            PermissionManager.getInstance().clearCurrentActivity(activity);
          }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override
        public void onActivityDestroyed(Activity activity) {}
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
      });
    }
  }
}
