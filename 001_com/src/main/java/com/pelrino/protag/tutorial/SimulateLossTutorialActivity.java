/*
 * Simulates losing a protag. It observes the first card and, when a CONNECTION event arrives while
 * that card is offline, runs onNext. onNext stops observing, closes the connection, removes the
 * card from the reconnect list, launches a fake out-of-range alarm, records STEP_6 and finishes.
 * The next button and back take the same path. Without any card the tutorial is marked completed
 * and the screen closes. onDestroy unregisters the observer if one was registered.
 */
package com.pelrino.protag.tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.AlarmDialogLauncher;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.AppPreferencesBase.TutorialStep;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.managers.ReconnectManager;
import com.pelrino.protag.observables_and_observers.ProtagCardObserver;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.ProtagUiHelper;

/**
 * This activity simulates the loss of a protag
 */
public class SimulateLossTutorialActivity extends Activity implements ProtagCardObserver {
	/**
	 * Holds the first card from CardManager while observed. It stays null when the tutorial was
	 * completed or no card existed.
	 */
	private ProtagCard protagConnection;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the early-finish paths in onCreate where no card was assigned.
		if (protagConnection != null) {
			protagConnection.removeObserver(this);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppPreferences.getInstance().isTutorialCompleted()) {
			finish();
		} else { //Do the tutorial
			//Set full screen
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			//Set layout
			setContentView(R.layout.tutorial_simulate_loss);
			
			//Blink next button
			TextView textView = (TextView)findViewById(R.id.textview_simulate_loss_next);
			Animation anim = ProtagUiHelper.createBlinkAnimation();
			textView.startAnimation(anim);

			// get(0) is only reached on a non-empty list. With no card the completed flag is set,
			// so every later tutorial screen that checks it finishes immediately.
			if (!CardManager.getInstance().getCards().isEmpty()) {
				protagConnection = (ProtagCard) CardManager.getInstance().getCards().get(0);
				protagConnection.addObserver((Object) this);
			} else {
				ProtagLog.logError(this, "onCreate, no protag for tutorial --> complete tutorial to prevent crash");
				AppPreferences.getInstance().setTutorialFlag(true);
				finish();
			}
		}
	}
	
	public void onNext(@SuppressWarnings("unused") View view) {
		// Without a card only the fake alarm and the step update run.
		if (protagConnection != null) {
			// The observer is removed before the connection is closed, so this activity hears no
			// further events from the card.
			protagConnection.removeObserver(this);

			//Close the connection and no more reconnect
			protagConnection.closeConnection();
			ReconnectManager.getInstance().removeFromReconnectList(protagConnection);
		}

		//Start a dummy out of range
		AlarmDialogLauncher.startOutOfRangeAlarmForTutorial(this);

		AppPreferences.getInstance().setTutorialStep(TutorialStep.STEP_6_FAKE_ALARM);
		finish();
	}

	@Override
	public void onBackPressed() {
		onNext(null);
	}

	@Override
	public void onProtagAddEvent(@NonNull ProtagCardEvent event) {
		// Only a CONNECTION event with the card offline triggers the advance; events while online,
		// or of other types, are ignored.
		if (protagConnection != null) {
			if (event == ProtagCardEvent.CONNECTION && !protagConnection.isOnline()) {
				//Pressing next will kill this activity, the alarm activity will appear
				onNext(null);
			}
		}
	}
}
