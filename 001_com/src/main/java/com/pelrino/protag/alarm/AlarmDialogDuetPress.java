/*
 * Shows the message that a Duet is looking for this phone, naming the card whose address arrives
 * in the "mac" extra, and starts the alarm once the dialog is up. A later intent carrying a "fin"
 * extra closes the activity, and through the base class that cancels the alarm.
 */
package com.pelrino.protag.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.TextView;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.AlertManager;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.ui.R;

public class AlarmDialogDuetPress extends AlarmDialogBase {

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Only the presence of the key matters; its value is never read.
		if (intent.getExtras().containsKey("fin")) {
			ProtagLog.logVerbose(this, "received finish intent");
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The dialog exists only after the base onCreate has built and shown it, so its message
		// view can be centred only at this point.
		if (dialog != null &&  dialog.isShowing()) {
			TextView textView = (TextView) dialog.findViewById(android.R.id.message);
			if (textView != null) {
				textView.setGravity(Gravity.CENTER);
			}
		}
	}

	@Override
	@NonNull
	protected String getMessage() {
		String mac;

		// If the extras bundle is missing, the call throws and the catch falls back to the generic
		// Duet type name. A null address or an unknown card finishes the activity and returns
		// empty text instead.
		try {
			mac = getIntent().getExtras().getString("mac");
			if(mac == null) {
				ProtagLog.logError(this, "getMessage, mac is null");
				finish();
				return "";
			} else {
				ProtagCard card = CardManager.getInstance().getCardByAddress(mac);
				if(card == null) {
					ProtagLog.logError(this, "getMessage, card is null");
					finish();
					return "";
				} else {
					String protagName = card.getName();

					return getString(R.string.duet_is_looking_for_this_phone, protagName);
				}
			}
		} catch (Exception e) {
			return getString(R.string.duet_is_looking_for_this_phone, getString(R.string.protag_type_duet));
		}

	}

	@Override
	protected void onDialogShown() {
		AlertManager.getInstance().triggerAlarm(100, true, false, AlarmDialogDuetPress.class);
	}
}
