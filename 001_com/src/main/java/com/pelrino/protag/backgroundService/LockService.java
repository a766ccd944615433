/*
 * Runs a task through TaskScheduler that starts at once and repeats at an interval of 100. While a
 * lock-screen passcode is set, each run sends an ordered broadcast and starts an UnlockDialog
 * unless some receiver changes the result. When no passcode is set, the task cancels itself and
 * the service stops.
 */
package com.pelrino.protag.backgroundService;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.pelrino.protag.managers.AppContext;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.managers.TaskScheduler;
import com.pelrino.protag.ui.UnlockDialog;
import com.pelrino.protag.util.DelayedTask;

public class LockService extends Service {
	@Nullable
	private DelayedTask unlockTask;

	@Override
	public void onCreate() {
		super.onCreate();
		ProtagLog.logDebug(this, "onCreate");

		// Fills in the shared context if nothing else has set it yet, since startUnlockDialog
		// launches the dialog through it.
		if (AppContext.appContext == null) {
			AppContext.appContext = getApplicationContext();
		}

		unlockTask = new DelayedTask() {
			@Override
			public void run() {
				// The passcode is read on every run, so clearing it stops the service on the next
				// run without any other signal.
				if (AppPreferences.getInstance().getLockScreenPasscode().length() > 0) {
					queryUnlockDialog();
				} else {
					//no passcode in settings, do nothing and finish service
					if (unlockTask != null) {
						TaskScheduler.getInstance().cancelTask(unlockTask);
						// Nulling the field also stops onDestroy from cancelling the task a second
						// time.
						unlockTask = null;
					}

					stopSelf();
				}
			}
		};

		TaskScheduler.getInstance().runTaskAtInterval(unlockTask, 0, 100);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (unlockTask != null) {
			TaskScheduler.getInstance().cancelTask(unlockTask);
			unlockTask = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void queryUnlockDialog() {
		Intent intent = new Intent();
		intent.setAction(UnlockDialog.UE_ACTION);

		// The broadcast starts with RESULT_CANCELED, and any receiver for UE_ACTION can change
		// that code to prevent a new dialog. Only an unchanged result reaching this final receiver
		// starts one.
		sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (getResultCode() == Activity.RESULT_CANCELED) {
					startUnlockDialog();
				}
			}
		}, null, Activity.RESULT_CANCELED, null, null);
	}

	private void startUnlockDialog() {
		ProtagLog.logDebug(this, "noActivityInForeground");

		Intent intent = new Intent(AppContext.appContext, UnlockDialog.class);
		// NEW_TASK is required because the activity is started from the application context rather
		// than from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.appContext.startActivity(intent);
	}
}
