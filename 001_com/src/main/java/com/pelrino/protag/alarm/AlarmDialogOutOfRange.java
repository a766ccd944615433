/*
 * Shows an alarm dialog that lists every card from getSortedNormalCards with its name and
 * last-seen date. It rings with the user's volume, silent-mode and gradual-increase settings. It
 * observes CardManager so that status or connection changes rewrite the list, and it finishes once
 * that list is empty or AppState reports loaded. Closing it moves the tutorial past the fake-alarm
 * step and asks observers to refresh the status bar.
 */
package com.pelrino.protag.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.TextView;

import com.pelrino.protag.managers.AlertManager;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.AppPreferencesBase;
import com.pelrino.protag.managers.AppState;
import com.pelrino.protag.managers.BluetoothController;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.managers.ViewManager;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.observables_and_observers.ProtagManagerObserver;
import com.pelrino.protag.observables_and_observers.ViewManagerObserver;
import com.pelrino.protag.ui.R;

import java.util.List;

public class AlarmDialogOutOfRange extends AlarmDialogBase implements ProtagManagerObserver {

	/**
	 * Keeps the enable-Bluetooth prompt to at most once per instance, however often onResume runs.
	 */
	boolean bluetoothHandled;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		//if user select out of range notification on notification bar, close it if there is no protags left
		refreshAlarmList();

		// Posting UPDATE_STATUS_BAR lets CardManager observers, such as the foreground service,
		// rebuild their notification.
		CardManager.getInstance().notifyProtagManagerEvent(ProtagManagerEvent.UPDATE_STATUS_BAR);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ProtagLog.logVerbose(this, "onCreate");

		// The base class still builds and shows the dialog after these early finishes, but
		// onDialogShown repeats the same checks, so no alarm is triggered in these cases.
		if (AppState.getInstance().isLoaded()) {
			finish();
			ProtagLog.logError(this, "phone is shutting down");
		} else if (CardManager.getInstance().getSortedNormalCards().isEmpty()) {
			finish();
			ProtagLog.logError(this, "protags to show in alarm is null");
		}

		super.onCreate(savedInstanceState);
		CardManager.getInstance().addObserver(this);
		bluetoothHandled = false;
	}

	@Override
	public void onResume() {
		super.onResume();

		refreshAlarmList();

		// Shows the existing dialog again if it is no longer showing, instead of building a new
		// one.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}

		// The prompt appears only when an adapter is present and disabled, and only once per
		// instance.
		if (!bluetoothHandled && BluetoothController.getInstance().getAdapter() != null && !BluetoothController.getInstance().getAdapter().isEnabled()) {
			BluetoothController.getInstance().promptEnableBluetooth();
			bluetoothHandled = true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		CardManager.getInstance().removeObserver(this);
		advanceTutorialAfterAlarm();
	}

	/**
	 * This runs from both finish and onDestroy. Once the step has moved past STEP_6_FAKE_ALARM,
	 * the step check turns the later call into a no-op.
	 */
	private void advanceTutorialAfterAlarm() {
		if(!AppPreferences.getInstance().isTutorialCompleted()
				&& AppPreferences.getInstance().getTutorialStep() == AppPreferencesBase.TutorialStep.STEP_6_FAKE_ALARM) {
			AppPreferences.getInstance().setTutorialStep(AppPreferencesBase.TutorialStep.STEP_7_FAKE_MARKER_BUBBLE);

			if (ViewManager.getInstance().getViewMode() == ViewManagerObserver.ViewEvent.BELONGING) {
				ViewManager.getInstance().startMapCycling();
			}
		}
	}

	private void refreshAlarmList() {
		if (AppState.getInstance().isLoaded()) {
			ProtagLog.logError(this, "updateAlarmList, phone is shutting down");
			finish();
		} else {
			// The text is rewritten only while the dialog is on screen; onResume calls this again
			// to catch up.
			if (dialog != null && dialog.isShowing()) {
				if (CardManager.getInstance().getSortedNormalCards().isEmpty()) {
					//close alert as no more lost devices
					ProtagLog.logDebug(this, "updateAlarmList, no protag to show as out of range --> finish activity");
					finish();
				} else {
					//update the list
					TextView textView = (TextView) dialog.findViewById(android.R.id.message);
					if (textView != null) {
						textView.setText(getMessage());
					}
				}
			}
		}
	}

	@Override
	public void onProtagAddEvent(@NonNull ProtagManagerEvent event) {
		// Other events are ignored, including the UPDATE_STATUS_BAR this class posts itself, so
		// posting that event cannot loop back here.
		if (event == ProtagManagerEvent.STATUS_CHANGE || event == ProtagManagerEvent.CONNECTION_CHANGE) {
			refreshAlarmList();
		}
	}

	@Override
	@NonNull
	protected String getMessage() {
		String message = "";

		// With two cards the result is two blocks separated by a blank line. Each block holds the
		// out-of-range line, then the last-seen label, then the formatted date on its own line. An
		// empty list gives the empty string.
		for (ProtagCard card : (List<ProtagCard>) CardManager.getInstance().getSortedNormalCards()) {
			if (message.length() > 0) {
				message += "\n\n";
			}
			message += getString(R.string.alertdialog_out_of_range_msg, card.getName());
			message += "\n";
			message += (getString(R.string.last_seen_at)) + "\n" + card.getFormattedLastKnownLocationDate();
		}

		return message;
	}

	@Override
	protected void configureDialog() {
		super.configureDialog();

		// Not cancelable, so the back key cannot dismiss the dialog and the base cancel listener
		// never fires; the OK button is the way out.
		builder.setCancelable(false);
		builder.setTitle(R.string.alertdialog_out_of_range_title);

		// The footer view is left off for the tutorial alarm, which is recognised only by the
		// presence of this extra.
		if (!getIntent().hasExtra("INTENT_TUTORIAL_ALARM")) {
			TextView textView = new TextView(this);
			textView.setGravity(Gravity.CENTER);
			textView.setText(R.string.alertdialog_out_of_range_footer);
			builder.setView(textView);
		}
	}

	@Override
	public void finish() {
		// These calls come after super.finish, which has already asked AlertManager to cancel this
		// alarm before observers are told to refresh the status bar.
		super.finish();
		advanceTutorialAfterAlarm();
		CardManager.getInstance().notifyProtagManagerEvent(ProtagManagerEvent.UPDATE_STATUS_BAR);
	}

	@Override
	protected void onDialogShown() {
		if (!AppState.getInstance().isLoaded() && !CardManager.getInstance().getSortedNormalCards().isEmpty()) {
			int volume = AppPreferences.getInstance().getAlarmVolume();
			boolean onSilent = AppPreferences.getInstance().isAlarmOnSilent();
			boolean gradual = AppPreferences.getInstance().isGradualVolumeIncrease();

			AlertManager.getInstance().triggerAlarm(volume, onSilent, gradual, getClass());
		}
	}


}
