/*
 * Runs as a sticky foreground service with an ongoing notification. Normally the notification
 * shows a connected-of-total card count and opens MainActivity. While the out-of-range alarm is
 * active it becomes a red lost-card notice that opens AlarmDialogOutOfRange. On creation the
 * service initializes the app if needed and posts the first notification. After that it observes
 * CardManager, and on each relevant event getPendingNotification decides whether the shown
 * notification is stale. The cached counts and lostNotificationShown record what is currently
 * displayed, so an unchanged state posts nothing.
 */
package com.pelrino.protag.backgroundService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.pelrino.protag.alarm.AlarmDialogOutOfRange;
import com.pelrino.protag.managers.AlertManager;
import com.pelrino.protag.managers.AppInitializer;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.AppState;
import com.pelrino.protag.managers.BluetoothController;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.observables_and_observers.ProtagManagerObserver;
import com.pelrino.protag.ui.MainActivity;
import com.pelrino.protag.ui.R;

public class ForegroundKeeper extends Service implements ProtagManagerObserver {
	/**
	 * Static, so only the first creation in a process gets the initial ticker text; any later
	 * re-creation uses the after text.
	 */
	private static boolean started = false;
	/**
	 * True while the posted notification is the lost variant; getPendingNotification flips it when
	 * switching between the two kinds.
	 */
	private boolean lostNotificationShown;
	private static Bitmap icon;
	private static final String CHANNEL = "com.pelrino.protag.status";
	/**
	 * Counts shown by the current notification, held at -1 until a notification records real
	 * values.
	 */
	private int totalCount;
	private int connectedCount;
	private int lostCount;

	@Override
	public void onCreate() {
		super.onCreate();
		ProtagLog.logDebug(this, "onCreate");

		lostNotificationShown = false;
		totalCount = -1;
		connectedCount = -1;
		lostCount = -1;

		if (!AppInitializer.isInitialized()) {
			AppInitializer.initialize(getApplicationContext());

			//also trigger connecting
			BluetoothController.getInstance().connectAll();
		}

		if (!AppState.getInstance().isLoaded()) {
			// Uses the same id as every later update, so each startForeground call replaces this
			// notification rather than adding another.
			startForeground(144, buildForegroundNotification(!started));

		}

		if (!started)
			started = true;

		CardManager.getInstance().addObserver(this);
		// The bitmap large icon is used only below API 21; newer versions use a separate small
		// icon and no large icon.
		if (icon == null && Build.VERSION.SDK_INT < 21)
			icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_stat_notify_protag_app_icon_2);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ProtagLog.logDebug(this, "onStartCommand");

		return START_STICKY;
	}

	@NonNull
	private Notification buildForegroundNotification(boolean firstTime) {
		// Records the counts it displays so getPendingNotification can spot a change. For example,
		// with 3 cards of which 2 are connected, the text is formatted from 2 and 3.
		totalCount = CardManager.getInstance().getCardCount();
		connectedCount = CardManager.getInstance().getConnectedCount();
		String detailMessage = this.getString(R.string.foreground_noti_text, connectedCount, totalCount);

		// PendingIntent mutability must be declared on recent Android versions; immutable is
		// enough because nothing is filled in later.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);

		String tickTxt;
		if (firstTime) {
			tickTxt = this.getString(R.string.foreground_noti_ticker_text_initial);
		} else {
			tickTxt = this.getString(R.string.foreground_noti_ticker_text_after);
		}

		return Build.VERSION.SDK_INT < 21 ?
				buildNotification(this.getString(R.string.app_name), detailMessage, R.drawable.ic_stat_notify_protag_app_icon, icon, tickTxt, false, pendingIntent) :
				buildNotification(this.getString(R.string.app_name), detailMessage, R.drawable.ic_state_notify_protag_app_icon_lollipop, null, tickTxt, false, pendingIntent);
	}

	@NonNull
	private Notification buildLostNotification(){
		Intent intent = new Intent(this, AlarmDialogOutOfRange.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

		int icon = R.drawable.ic_stat_notify_red_triangle;
		String contentTitle = this.getString(R.string.foreground_lost_noti_title);
		String contentText;

		// Stored so getPendingNotification can skip rebuilding while the number of lost cards
		// stays the same.
		lostCount = CardManager.getInstance().getSortedNormalCards().size();
		if (lostCount == 0) {
			ProtagLog.logError(this, "createAlarmNotification, should not have this notification if cardList size is 0");
			return buildForegroundNotification(false);
		}

		// A single lost card is named in the text; with 2 or more, only the number is shown, for
		// example 3.
		if (lostCount == 1) {
			ProtagCard card = (ProtagCard) CardManager.getInstance().getSortedNormalCards().get(0);
			contentText = this.getString(R.string.foreground_noti_single_lost_text, card.getName());
		} else {
			contentText = this.getString(R.string.foreground_noti_multi_lost_text, lostCount);
		}

		// The ticker repeats the content text, and ring set to true adds the red light.
		return buildNotification(contentTitle, contentText, icon, null, contentText, true, pendingIntent);
	}

	@NonNull
	private Notification buildNotification(String contentTitle, String contentText, int icon, Bitmap largeIcon, String tickerText, boolean ring, PendingIntent pendingIntent) {
		// From API 26 a notification shows only on a channel.
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The channel is created once and reused afterwards; IMPORTANCE_LOW keeps the ongoing
		// notification from making sound.
		if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL) == null) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		}
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this, CHANNEL)
						.setContentTitle(contentTitle)
						.setContentText(contentText)
						.setSmallIcon(icon)
						.setTicker(tickerText)
						.setContentIntent(pendingIntent);

		if (largeIcon != null) {
			mBuilder.setLargeIcon(largeIcon);
		}

		if (ring) {
			// The red light flashes 400 ms on and 400 ms off.
			mBuilder.setLights(Color.RED, 400,400);
		}

		// build exists from API 16; older versions fall back to getNotification.
		if(Build.VERSION.SDK_INT >= 16) {
			return mBuilder.build();
		} else {
			return mBuilder.getNotification();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ProtagLog.logDebug(this, "onDestroy");

		CardManager.getInstance().removeObserver(this);
		stopForeground(true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		ProtagLog.logDebug(this, "onTaskRemoved: " + rootIntent.toString());

		// Called when the user swipes the app's task away. The service leaves the foreground and
		// removes its notification, but it is not stopped here.
		stopForeground(true);
	}

	@Nullable
	private Notification getPendingNotification() {
		// Example: the alarm is active and the lost notice already shows 2 cards; with 2 still
		// lost this returns null, and a third lost card causes a rebuild. With the alarm inactive
		// and the count notification showing, unchanged totals return null, while any changed
		// count or a leftover lost notice causes a rebuild.
		if (AlertManager.getInstance().isAlarmActive(AlarmDialogOutOfRange.class)) {
			if (lostNotificationShown && lostCount == CardManager.getInstance().getSortedNormalCards().size()) {
				return null;
			} else {
				lostNotificationShown = true;
				return buildLostNotification();
			}
		} else {
			if (!lostNotificationShown
					&& totalCount == CardManager.getInstance().getCardCount()
					&& connectedCount == CardManager.getInstance().getConnectedCount()) {
				return null;
			} else {
				lostNotificationShown = false;
				return buildForegroundNotification(false);
			}
		}
	}

	@Override
	public void onProtagAddEvent(@NonNull ProtagManagerEvent event) {
		// Only these events can change the notification, and nothing is posted once AppState
		// reports loaded.
		if ((event == ProtagManagerEvent.CONNECTION_CHANGE
				|| event == ProtagManagerEvent.STATUS_CHANGE
				|| event == ProtagManagerEvent.ADDED_PROTAG
				|| event == ProtagManagerEvent.REMOVED_PROTAG
				|| event == ProtagManagerEvent.UPDATE_STATUS_BAR)
				&& !AppState.getInstance().isLoaded()) {
			Notification notification = getPendingNotification();

			if (notification != null)
				startForeground(144, notification);
			else
				ProtagLog.logInfo(this, "already displaying correct notification");
		}
	}

	public static boolean shouldRunForeground() {
		// True when status bar notifications are not disabled. Otherwise it is true only when the
		// only-when-out-of-range setting is on and at least one card is in the sorted normal list.
		return !AppPreferences.getInstance().isStatusBarNotificationDisabled() || (AppPreferences.getInstance().isStatusBarNotificationOnlyWhenOutOfRange() && CardManager.getInstance().getSortedNormalCards().size() > 0);
	}
}
