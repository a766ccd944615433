/*
 * Explains notifications, or finishes at once when the tutorial is completed. Next, and back
 * through it, record STEP_15 and close the screen. This screen does not launch any following
 * activity itself.
 */
package com.pelrino.protag.tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.AppPreferencesBase.TutorialStep;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.ProtagUiHelper;

public class NotificationTutorialActivity extends Activity {
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppPreferences.getInstance().isTutorialCompleted()) {
			finish();
		} else { //Do the tutorial
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.tutorial_explain_notification);
			
			// The next label blinks to point the user at it.
			TextView textView = (TextView)findViewById(R.id.textview_notification_next);
			textView.startAnimation(ProtagUiHelper.createBlinkAnimation());
		}
	}

	public void onNext(@SuppressWarnings("unused") View view) {
		// The step is written before finish, so progress advances whichever path closes the
		// screen.
		AppPreferences.getInstance().setTutorialStep(TutorialStep.STEP_15_INFORM_USER_WIFI_ZONE);
		finish();
	}

	@Override
	public void onBackPressed() {
		onNext(null);
	}
}
