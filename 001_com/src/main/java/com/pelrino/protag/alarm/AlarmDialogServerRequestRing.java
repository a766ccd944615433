/*
 * Shows a fixed, centred message taken from the server-request-ring string and starts the alarm
 * once the dialog appears. It closes only through the base OK button and cancel listener.
 */
package com.pelrino.protag.alarm;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.TextView;

import com.pelrino.protag.managers.AlertManager;
import com.pelrino.protag.ui.R;

public class AlarmDialogServerRequestRing extends AlarmDialogBase {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (dialog != null && dialog.isShowing()) {
			TextView textView = (TextView) dialog.findViewById(android.R.id.message);

			if (textView != null) {
				textView.setGravity(Gravity.CENTER);
			}
		}
	}

	@Override
	@NonNull
	protected String getMessage() {
		// The message is constant, so this subclass has no failure path that finishes early.
		return getString(R.string.alertdialog_server_request_ring_title);
	}

	@Override
	protected void onDialogShown() {
		AlertManager.getInstance().triggerAlarm(100, true, false, AlarmDialogServerRequestRing.class);
	}
}
