/*
 * Shows an alarm as a full-screen, title-less activity whose only content is an alert dialog, and
 * cancels the matching alarm when that dialog goes away. Subclasses supply the text through
 * getMessage and may extend configureDialog. They start their alarm in onDialogShown, which runs
 * right after the dialog is first shown. Both finish and onDestroy close the dialog through
 * dismissDialog.
 */
package com.pelrino.protag.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.pelrino.protag.managers.AlertManager;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.ProtagUiHelper;

abstract class AlarmDialogBase extends Activity {

	/**
	 * Set once the dialog is shown and reset to null when it is dismissed, so cancelAlarm runs
	 * only once even though finish and onDestroy both dismiss.
	 */
	@Nullable
	protected AlertDialog dialog = null;
	protected AlertDialog.Builder builder = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProtagLog.logVerbose(this, "onCreate");

		// The title feature has to be requested before any content exists, which is why this comes
		// before the dialog is built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if(getIntent() == null) {
			ProtagLog.logError(this, "getIntent is null");
			finish();
		} else {
			// configureDialog runs once per instance and before show, so the settings a subclass
			// puts on the builder take effect.
			if (builder == null) {
				builder = ProtagUiHelper.createDialogBuilder(this);

				configureDialog();
			}

			if (dialog == null) {
				dialog = builder.show();
				dialog.setCanceledOnTouchOutside(false);

				onDialogShown();
			}
		}
	}

	protected void configureDialog() {
		builder.setMessage(getMessage());
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id){
				AlarmDialogBase.this.finish();
			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				AlarmDialogBase.this.finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissDialog();
	}

	@Override
	public void finish() {
		super.finish();
		dismissDialog();
	}

	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;

			// The key is the concrete subclass, which is the same class each subclass passes when
			// it triggers its alarm.
			AlertManager.getInstance().cancelAlarm(this.getClass());
		}
	}

	@NonNull
	protected abstract String getMessage();

	protected abstract void onDialogShown();
}
