/*
 * Handles incoming push messages and passes each raw payload on to an optional service opener.
 * handleNotification acts only when the message's customerId matches the stored subscriber id. It
 * then tries to read "message" as JSON whose "data" string carries a device command, and on a
 * parse failure treats "message" as plain text instead. Plain-text cases that an open screen may
 * handle send an ordered broadcast, and the final receiver acts only if no receiver before it set
 * FIREBASE_PUSH_NOTIFICATION_PROCESSED in the result extras. A notification's tap opens the app
 * when the stored isUserLoggedIn flag is true, and the login screen otherwise.
 */
package magpie.com.magpie.sns;

import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lordaza.utils.ActivityRouter;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.RingtonePlayer;
import com.lordaza.utils.activity.MessagesActivity;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.SSOModel;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.module.ServiceOpener;
import com.lordaza.utils.notification.NotificationHelper;

import java.util.Map;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.signup.LoginActivity;
import magpie.com.magpie.webservice.LMWebService;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessagingListenerService extends FirebaseMessagingService {

    /**
     * Tag for every log line in this service.
     */
    private static final String logTag = FirebaseMessagingListenerService.class.getSimpleName();

    /**
     * Runs handleNotification on the payload first, then, whatever that did, offers the same data
     * to the service opener class that ActivityRouter reports.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Handle the received message
        handleNotification(this, message.getData(), message.getFrom());

        // The wallet locator's tag server pushes to this receiver too: its opener takes them
        Class walletLocatorOpener = ActivityRouter.getServiceOpenerClass();
        // With no opener class, the data is only handled by handleNotification.
        if (walletLocatorOpener != null) {
            Bundle bundle = new Bundle();
            // The data map's string pairs are copied into a Bundle because handlePushMessage takes
            // a Bundle.
            for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            // The opener is made by reflection, which needs an accessible no-arg constructor; any
            // Exception from creating it, casting it or handling the message is logged here and
            // not passed on.
            try {
                ((ServiceOpener) walletLocatorOpener.newInstance()).handlePushMessage(this, bundle);
            } catch (Exception e) {
                Logger2.logException(logTag, e, true);
            }
        }
    }

    /** Handle the message */
    public static void handleNotification(final Context context, Map<String, String> data, String from) {

        // Reads the payload's message and customerId; either may be null. No other work is done
        // unless customerId equals the stored subscriber id.
        final String message = data.get("message");
        String customAccountId = data.get("customerId");
        PreferenceStore store = new PreferenceStore(context, false);
        Logger2.debug(logTag, "Bundle keys: " + data.keySet());
        Logger2.debug(logTag, "From: " + from);
        // Logs only the message length, not its text.
        Logger2.debug(logTag, "Message length: " + (message != null ? message.length() : 0));
        Logger2.debug(logTag, "customerId: " + customAccountId);

        // The stored subscriber id as a string, or null when no user is stored; for example
        // customerId "42" and subscriber id 42 give "42".equals("42"), so the message is handled.
        String customCmsAccountId = UserDetailsModel.get(context) != null ? String.valueOf(UserDetailsModel.get(context).getData().getSubscriber().getId()) : null;
        // False when customerId is missing or no user is stored, and then the whole message is
        // dropped without a log line.
        final boolean isMessageForCurrentlyLoggedInUser = customAccountId != null && customAccountId.equals(customCmsAccountId);
        // A separate stored flag: a stored user can match while this is false, and then taps lead
        // to the login screen.
        final boolean isUserLoggedInOnThisDevice = store.getBoolean("isUserLoggedIn");

        // Handle the message only if it's for the logged-in customer
        if (isMessageForCurrentlyLoggedInUser) {
            // A JSONException from any parse or getString in this block, including one from
            // parsing the inner data string, jumps to the plain-text handling in the catch below.
            try {
                // Check for JSON notification
                JSONObject json = new JSONObject(message != null ? message : "");
                if (json.has("data")) {
                    // The data value is read as a string and parsed again as its own JSON object.
                    JSONObject dataObject = new JSONObject(json.getString("data"));
                    if (dataObject.has("message")) {

                        // A command that matches none of the cases is dropped without a log line.
                        switch (dataObject.getString("message")) {

                            case "LOCK_APP":
                                if (dataObject.has("pin")) {
                                    // The new app-lock PIN is saved whether or not the user is
                                    // logged in on this device; only the notification's tap target
                                    // differs.
                                    store.putString("APP_LOCK_PIN_CODE", dataObject.getString("pin"));

                                    if (isUserLoggedInOnThisDevice) {
                                        NotificationHelper.showNotification(context,
                                                context.getString(AppResources.string.com_lordaza_utils_pin_changed_notif_title),
                                                context.getString(AppResources.string.com_lordaza_utils_app_lock_pin_changed_notif_msg),
                                                true,
                                                NotificationHelper.createAppPendingIntent(context));
                                    } else {
                                        NotificationHelper.showNotification(context,
                                                context.getString(AppResources.string.com_lordaza_utils_pin_changed_notif_title),
                                                context.getString(AppResources.string.com_lordaza_utils_app_lock_pin_changed_notif_msg),
                                                true,
                                                createLoginPendingIntent(context));
                                    }

                                } else {
                                    Logger2.logError(logTag, "PIN missing", true);
                                }
                                break;

                            case "LOCK_DEVICE":
                                // Each of three conditions rejects the lock: a missing PIN, a PIN
                                // shorter than four characters (so "123" fails) or the
                                // ANTI_THEFT_LOCK preference being false.
                                if (!dataObject.has("pin") || dataObject.getString("pin").length() < 4 || !store.getBoolean("ANTI_THEFT_LOCK")) {
                                    Logger2.logError(logTag, "PIN missing or PIN too short or Remote Lock disabled", true);

                                } else {
                                    DevicePolicyManager mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                                    // These DevicePolicyManager calls need the app to be an active
                                    // device administrator; resetPassword's boolean result is only
                                    // logged, and lockNow runs whatever it returned.
                                    Logger2.debug(logTag, "Device locked: " + mDPM.resetPassword(dataObject.getString("pin"), 0));
                                    mDPM.lockNow();

                                    if (isUserLoggedInOnThisDevice) {
                                        NotificationHelper.showNotification(context,
                                                context.getString(AppResources.string.com_lordaza_utils_pin_changed_notif_title),
                                                context.getString(AppResources.string.com_lordaza_utils_device_lock_pin_changed_notif_msg),
                                                true,
                                                NotificationHelper.createAppPendingIntent(context));
                                    } else {
                                        NotificationHelper.showNotification(context,
                                                context.getString(AppResources.string.com_lordaza_utils_pin_changed_notif_title),
                                                context.getString(AppResources.string.com_lordaza_utils_device_lock_pin_changed_notif_msg),
                                                true,
                                                createLoginPendingIntent(context));
                                    }
                                }
                                break;

                            case "WIPE":
                                // When the user is not logged in here, a wipe request is dropped
                                // without a log line.
                                if (!isUserLoggedInOnThisDevice) {

                                } else if (!store.getBoolean("ANTI_THEFT_WIPE")) {
                                    Logger2.logError(logTag, "Remote Wipe disabled", true);

                                } else {
                                    // Wipe the device, external storage included
                                    DevicePolicyManager mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                                    // Erases the device's data, external storage included, and
                                    // only runs when ANTI_THEFT_WIPE is true and the user is
                                    // logged in.
                                    mDPM.wipeData(DevicePolicyManager.WIPE_EXTERNAL_STORAGE);
                                }
                                break;

                            case "RING":
                                // The ringtone plays in both branches; only the tap target of the
                                // notification differs.
                                if (isUserLoggedInOnThisDevice) {
                                    RingtonePlayer.playDefaultRingtone(context, RingtoneManager.TYPE_RINGTONE);
                                    NotificationHelper.showNotification(context,
                                            context.getString(AppResources.string.com_lordaza_utils_fake_ring_title),
                                            context.getString(AppResources.string.com_lordaza_utils_fake_ring_desc),
                                            false,
                                            NotificationHelper.createRingPendingIntent(context));

                                } else {
                                    RingtonePlayer.playDefaultRingtone(context, RingtoneManager.TYPE_RINGTONE);
                                    NotificationHelper.showNotification(context,
                                            context.getString(AppResources.string.com_lordaza_utils_fake_ring_title),
                                            context.getString(AppResources.string.com_lordaza_utils_fake_ring_desc),
                                            false,
                                            createLoginPendingIntent(context));
                                }
                                break;
                        }
                    } else {
                        Logger2.logError(logTag, "JSON with no Message", true);
                    }
                } else {
                    Logger2.logError(logTag, "JSON with no Data", true);
                }
            } catch (JSONException exception) {
                // Reached for any message that is not JSON, and for JSON whose data string does
                // not parse.
                Logger2.debug(logTag, "NOT A JSON NOTIFICATION");

                if (message != null) {
                    switch (message) {

                        // Ignored when the user is not logged in. Otherwise screens that listen
                        // for the broadcast can claim it, and the receiver passed here runs last
                        // with initial code -1 and no data or extras.
                        case "sessionExpired":
                            if (isUserLoggedInOnThisDevice) {
                                context.sendOrderedBroadcast(new Intent("FIREBASE_PUSH_NOTIFICATION_BROADCAST").putExtra("FIREBASE_PUSH_NOTIFICATION_MESSAGE", message),
                                        null, new BroadcastReceiver() {
                                    @Override
                                    public void onReceive(Context broadcastContext, Intent intent) {
                                        // If the notification has not been handled by an activity
                                        if (!getResultExtras(true).getBoolean("FIREBASE_PUSH_NOTIFICATION_PROCESSED")) {
                                            // Nothing on screen took it, so the session is ended,
                                            // and only then does a notification point the user to
                                            // the login screen.
                                            LMWebService.logoutPib(broadcastContext, false, false, new ResponseCallback() {
                                                @Override
                                                public void onResponse(String response) throws JSONException {
                                                    NotificationHelper.showNotification(broadcastContext,
                                                            broadcastContext.getString(AppResources.string.magpie_com_magpie_push_notif_sessionExpired_title),
                                                            broadcastContext.getString(AppResources.string.magpie_com_magpie_push_notif_sessionExpired_message),
                                                            false,
                                                            createLoginPendingIntent(broadcastContext));
                                                }
                                            });
                                        }
                                    }
                                }, null, -1, null, null);
                            }
                            break;

                        case "refreshServices":
                            if (isUserLoggedInOnThisDevice) {
                                // A logged-in user gets a refresh of data; otherwise a
                                // notification points to the login screen.
                                handleRefreshServices(context);
                            } else {
                                NotificationHelper.showNotification(context,
                                        context.getString(AppResources.string.magpie_com_magpie_push_notif_refreshServices_title),
                                        context.getString(AppResources.string.magpie_com_magpie_push_notif_refreshServices_message),
                                        false,
                                        createLoginPendingIntent(context));
                            }
                            break;

                        default:
                            // Only a logged-in user's message is kept through
                            // MessagesActivity.saveMessage; the title comes from the payload and
                            // may be null.
                            if (isUserLoggedInOnThisDevice) {
                                // Save message
                                MessagesActivity.saveMessage(context, data.get("title"), message);

                                // Display notification
                                NotificationHelper.showNotification(context,
                                        data.get("title"),
                                        message,
                                        false,
                                        NotificationHelper.createAppPendingIntent(context));
                            } else {
                                // Display notification
                                NotificationHelper.showNotification(context,
                                        data.get("title"),
                                        message,
                                        false,
                                        createLoginPendingIntent(context));
                            }
                            break;
                    }
                } else {
                    Logger2.debug(logTag, "Message is NULL");
                }
            }
        }
    }

    /**
     * Chains four steps, each one in the callback of the one before: refetch user details with the
     * stored SSO model, save a refresh message, fetch CMS branding, then send an ordered
     * broadcast. If no screen claims the broadcast, a pending-refresh flag is saved and a
     * notification opens the app.
     */
    private static void handleRefreshServices(final Context context) {
        LMWebService.getUserDetails(true, context, false, false, SSOModel.getmSsoModel(context), null, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                // Save message
                MessagesActivity.saveMessage(context, context.getString(AppResources.string.magpie_com_magpie_push_notif_refreshServices_title), context.getString(AppResources.string.magpie_com_magpie_push_notif_refreshServices_message));

                LMWebService.fetchCmsBranding(context, false, 0L, new ResponseCallback() {
                    @Override
                    public void onResponse(String response) throws JSONException {
                        context.sendOrderedBroadcast(new Intent("FIREBASE_PUSH_NOTIFICATION_BROADCAST").putExtra("FIREBASE_PUSH_NOTIFICATION_MESSAGE", "refreshServices"),
                                null, new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context broadcastContext, Intent intent) {
                                // If the notification has not been handled by an activity
                                if (!getResultExtras(true).getBoolean("FIREBASE_PUSH_NOTIFICATION_PROCESSED")) {
                                    // Records in the PreferenceStore that a refresh is still
                                    // pending, because no open screen took it.
                                    new PreferenceStore(broadcastContext).putBoolean("KEY_REFRESH_REQUIRED", true);
                                    NotificationHelper.showNotification(broadcastContext,
                                            broadcastContext.getString(AppResources.string.magpie_com_magpie_push_notif_refreshServices_title),
                                            broadcastContext.getString(AppResources.string.magpie_com_magpie_push_notif_refreshServices_message),
                                            false,
                                            NotificationHelper.createAppPendingIntent(broadcastContext));
                                }
                            }
                        }, null, -1, null, null);
                    }
                });
            }
        });
    }

    /**
     * Opens LoginActivity with its parent stack; SINGLE_TOP with CLEAR_TOP reuses a running login
     * screen instead of stacking a new one. Request code 0 with FLAG_UPDATE_CURRENT means every
     * call yields the same PendingIntent, updated in place.
     */
    private static PendingIntent createLoginPendingIntent(Context context) {
        return TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(new Intent(context, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP))
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
