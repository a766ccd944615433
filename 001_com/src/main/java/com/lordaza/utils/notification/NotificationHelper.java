package com.lordaza.utils.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;

/**
 * Posts the app's notifications and makes the intents they open: the dashboard for a logged-in
 * user, the login screen otherwise.
 */
public class NotificationHelper {
    private static final String TAG = NotificationHelper.class.getName();
    private static final String CHANNEL = "com.lordaza.utils.notifications";
    private static final String DASHBOARD = "magpie.com.magpie.activities.DashBoardActivity";
    private static final String LOGIN = "magpie.com.magpie.signup.LoginActivity";
    private static int nextId = 1;

    /** Posts a notification; alert adds the default sound and vibration. */
    public static void showNotification(Context context, String title, String text, boolean alert, PendingIntent contentIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = alert ? CHANNEL : CHANNEL + ".silent";
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(channel) == null)
            manager.createNotificationChannel(new NotificationChannel(channel, title, alert ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        if (alert) builder.setDefaults(Notification.DEFAULT_ALL);
        manager.notify(nextId++, builder.build());
    }

    private static PendingIntent open(Context context, String className, int requestCode) {
        Intent intent;
        try {
            intent = new Intent(context, Class.forName(className));
        } catch (ClassNotFoundException e) {
            Logger2.logException(TAG, e, false);
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) intent = new Intent();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent loggedInPendingIntent(Context context) {
        return open(context, DASHBOARD, 1);
    }

    public static PendingIntent loggedOutPendingIntent(Context context) {
        return open(context, LOGIN, 2);
    }

    /** Opens the app where the user is: dashboard when logged in, else login. */
    public static PendingIntent createAppPendingIntent(Context context) {
        return new PreferenceStore(context, false).getBoolean("isUserLoggedIn") ? loggedInPendingIntent(context) : loggedOutPendingIntent(context);
    }

    /** Opens the app from a ring alert; the app stops the ringtone when it shows (CommonActivity). */
    public static PendingIntent createRingPendingIntent(Context context) {
        return open(context, new PreferenceStore(context, false).getBoolean("isUserLoggedIn") ? DASHBOARD : LOGIN, 3);
    }
}
