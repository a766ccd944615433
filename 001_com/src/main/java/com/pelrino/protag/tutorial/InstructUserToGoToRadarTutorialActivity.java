/*
 * Shows the step that tells the user to go to the radar, or finishes at once when the tutorial is
 * completed. On creation, if exactly one card exists, it closes that card's connection and takes
 * it off the reconnect list. onNext, which back also calls, records STEP_9 and finishes. When the
 * interface choice is off and the view mode is BELONGING, it also starts map cycling.
 * onAttachedToWindow places the window in the lower half of the screen, or centres it under the
 * interface choice.
 */
package com.pelrino.protag.tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.AppPreferencesBase.TutorialStep;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.ReconnectManager;
import com.pelrino.protag.managers.ViewManager;
import com.pelrino.protag.observables_and_observers.ViewManagerObserver.ViewEvent;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.ProtagUiHelper;

public class InstructUserToGoToRadarTutorialActivity extends Activity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppPreferences.getInstance().isTutorialCompleted()) {
			finish();
		}
		else { //Do the tutorial
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.tutorial_instruct_user_to_go_to_radar);

			if (AppPreferences.getInstance().isChoiceOfInterface()) {
				LinearLayout container = (LinearLayout) findViewById(R.id.container);
				container.setBackgroundResource(R.drawable.rounded_white_box_background);
			}
			// The next label blinks to draw the eye.
			TextView textView = (TextView) findViewById(R.id.blink_tuto_next);
			textView.startAnimation(ProtagUiHelper.createBlinkAnimation());

			//With a single protag, close its connection and remove it from the reconnect list
			if (CardManager.getInstance().getCardCount() == 1) {
				ProtagCard c = (ProtagCard) CardManager.getInstance().getCards().get(0);
				c.closeConnection();
				ReconnectManager.getInstance().removeFromReconnectList(c);
			}
		}
	}

	public void onNext(@SuppressWarnings("unused") View view) {
		// The step is stored before anything else, so progress moves on even when map cycling is
		// not started.
		AppPreferences.getInstance().setTutorialStep(TutorialStep.STEP_9_USER_IS_INFORMED);

		finish();
		//Start map
		if (!AppPreferences.getInstance().isChoiceOfInterface()) {
			// Map cycling needs both conditions: interface choice off and BELONGING mode, which
			// PinExplainationTutorialActivity sets. Otherwise next only closes the screen.
			if (ViewManager.getInstance().getViewMode() == ViewEvent.BELONGING) {
				ViewManager.getInstance().startMapCycling();
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		View decorView = getWindow().getDecorView();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView.getLayoutParams();

		if (!AppPreferences.getInstance().isChoiceOfInterface()) {
			// The window hangs from the top centre and is shifted down by half the screen height
			// plus 5dp. On a 1920px-tall screen where dpToPx(5) gives 10, y = 960 + 10 = 970,
			// which puts it in the lower half. x nudges it slightly right of centre.
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

			// Get the device height
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int height = metrics.heightPixels;

			params.x = ProtagUiHelper.dpToPx(5);
			params.y = height / 2 + ProtagUiHelper.dpToPx(5);
		} else {
			params.gravity = Gravity.CENTER;
		}
		getWindowManager().updateViewLayout(decorView, params);
	}

	@Override
	public void onBackPressed() {
		// Back behaves like next, so the step still advances and map cycling may still start.
		onNext(null);
	}
}
