/*
 * Public entry points that a host app uses to activate the library, open its main screen and
 * manage the server token. Three static flags record progress: application setup, startup setup
 * and successful activation. Each setup runs at most once per process, and activation gates the
 * other calls. Activation runs as a chain: a check of essential permissions, a token message to
 * the server, a device-info update for login, and then the foreground service start, with the
 * outcome reported through the callback.
 */
package com.pelrino.protag.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.pelrino.protag.backgroundService.ForegroundKeeper;
import com.pelrino.protag.managers.AppContext;
import com.pelrino.protag.managers.AppInitializer;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.PermissionManager;
import com.pelrino.protag.managers.ServerManager;
import com.pelrino.protag.server_connections.ServerActionsCallback;

import org.json.JSONObject;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public class ProtagLibraryAPI {
  // These flags are static, so they reset only when the process restarts, and activation must be
  // repeated in each new process.
  private static boolean bol_loginSuccess = false; // activation succeeded
  private static boolean bol_initialized_application = false; // ProtagAppInitializer.init called
  private static boolean bol_initialized_startup = false; // AppInitializer.initialize called

  /**
   * Optional. When your own Application is trimming its memory, use this method to pass the event
   * to the library.
   */
  public static void yourApplicationOnMemoryTrim(int level) {
    if (bol_loginSuccess) {
      ProtagAppInitializer.onMemoryTrim(level);
    }
  }

  /**
   * Activates the library with the given token. On success it starts the foreground service and
   * reports {@code true} to the callback, otherwise {@code false}.
   */
  public static void activateProtagApp(final Activity activity, final String token,
                                       final ProtagActivationCallback callback) {
    // Once activated, later calls report success at once without checking the token or contacting
    // the server.
    if (bol_loginSuccess) {
      callback.activationResult(true);
      return;
    }

    // A null callback is also rejected here, even though the message only names the token.
    if (token == null || token.isEmpty() || callback == null) {
      throw new IllegalArgumentException("Invalid token");
    }

    if (!bol_initialized_application) {
      bol_initialized_application = true;
      ProtagAppInitializer.init(activity.getApplication());
    }

    // check essential permissions before starting the process
    if (!PermissionManager.getInstance().hasEssentialPermissions(activity.getApplicationContext())) {
      if (activity instanceof CriticalPermissionActivity) {
        throw new IllegalArgumentException("Invalid activity");
      } else {
        PermissionManager.getInstance().requireEssentialPermissions(activity);
        return;
      }
    }

    // The token is validated by this server message first, and only SUCCESS goes on to startup and
    // to storing the token.
    ServerManager.getInstance().sendBluetoothDataMessage(token, new ServerActionsCallback() {
      @Override
      public void onResult(@NonNull ServerManager.ServerResponseCode responseCode, JSONObject data) {
        if (responseCode == ServerManager.ServerResponseCode.SUCCESS) {
          // AppInitializer runs only after the first successful server reply, not on every
          // activation attempt.
          if (!bol_initialized_startup) {
            bol_initialized_startup = true;
            AppInitializer.initialize(activity.getApplicationContext());
          }

          ServerManager.getInstance().setToken(token);
          ServerManager.getInstance().updateDeviceInfoForLogin(new ServerActionsCallback() {
            @Override
            public void onResult(@NonNull ServerManager.ServerResponseCode responseCode, JSONObject data) {
              // The result of the login update depends only on whether the status-bar notification
              // is disabled, not on the response code of that update.
              if (!AppPreferences.getInstance().isStatusBarNotificationDisabled()) {
                Intent serviceIntent = new Intent(AppContext.appContext, ForegroundKeeper.class);
                serviceIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                activity.startService(serviceIntent);
                bol_loginSuccess = true;
                callback.activationResult(true);
              } else {
                callback.activationResult(false);
              }
            }
          });
        } else {
          callback.activationResult(false);
        }
      }
    });
  }

  /**
   * @return true if activated and the activity was started.
   * */
  public static boolean startProtagActivity(Activity activity) {
    boolean returnResult = false;
    // Returns false and starts nothing until activation has succeeded.
    if (bol_loginSuccess) {
      Intent intent = new Intent(activity, MainActivity.class);
      activity.startActivity(intent);
      returnResult = true;
    }
    return returnResult;
  }

  public static void updateToken(String token) {
    if(!bol_loginSuccess) {
      throw new IllegalArgumentException("Not activated");
    }

    // An empty string is accepted here; only null is rejected.
    if(token == null) {
      throw new IllegalArgumentException("Token is null");
    }

    ServerManager.getInstance().setToken(token);
  }

  public static void clearToken() {
    // Clears the token by setting it to an empty string through updateToken. It does nothing
    // before activation, and any exception is swallowed.
    if(bol_loginSuccess) {
      try {
        updateToken("");
      } catch (Exception e) { }
    }
  }
}
