/*
 * Entry point of the tutorial. It shows only when the server manager has a token, the tutorial is
 * not completed and the stored step is STEP_1; otherwise it finishes at once. Next records STEP_2,
 * opens ChooseProtagToAddActivity and finishes. Back and the skip link both open a yes/no dialog,
 * and yes sets the completed flag, which makes the other tutorial screens finish immediately.
 */
package com.pelrino.protag.tutorial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;

import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.AppPreferencesBase.TutorialStep;
import com.pelrino.protag.managers.ServerManager;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.adding.ChooseProtagToAddActivity;
import com.pelrino.protag.ui.ProtagUiHelper;

public class WelcomeTutorialActivity extends Activity {
	
	/**
	 * Triggered when the user press back
	 */
	@Override
	public void onBackPressed() {
		showSkipDialog();
	}

	/**
	 * Asks the user if he wants to skip the tutorial
	 */
	public void showSkipDialog() {
		// One listener serves both buttons. Only the positive button acts, so no simply closes the
		// dialog and the welcome screen stays open.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					//skip
					AppPreferences.getInstance().setTutorialFlag(true);
					finish();
					break;
				}
			}
		};
		AlertDialog.Builder builder = ProtagUiHelper.createDialogBuilder(this);
		builder.setMessage(getString(R.string.dialog_confirm_skip_tutorial));
		builder.setPositiveButton(R.string.yes, listener);
		builder.setNegativeButton(R.string.no, listener);
		builder.show();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All three conditions must hold. For example, a token with the stored step already at
		// STEP_2 finishes the activity, so the welcome screen is not shown again once the user has
		// moved past it.
		if (ServerManager.getInstance().hasToken() 
				&& !AppPreferences.getInstance().isTutorialCompleted()
				&& AppPreferences.getInstance().getTutorialStep() == TutorialStep.STEP_1_WELCOME) { //Do the tutorial
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.tutorial_start);
			
			startBlinkAnimation((TextView) findViewById(R.id.textView_Next));
		} else {
			finish();
		}
	}

	/**
	 * The blink draws the eye to the next label.
	 */
	private void startBlinkAnimation(TextView textView) {
		Animation anim = ProtagUiHelper.createBlinkAnimation();
		textView.startAnimation(anim);
	}

	/**
	 * Triggered when the user press the skip button
	 *
	 * @param view the link text view
	 */
	public void onSkip(@SuppressWarnings("unused") View view) {
		showSkipDialog();
	}
	
	/**
	 * Triggered when the user press the next button
	 * 
	 * @param view the next button
	 */
	public void onNext(@SuppressWarnings("unused") View view) {
		// The step advances before the add screen opens, so relaunching this activity afterwards
		// fails the STEP_1 check and closes.
		AppPreferences.getInstance().setTutorialStep(TutorialStep.STEP_2_ADD);
		
		Intent intent = new Intent(this, ChooseProtagToAddActivity.class);
		startActivity(intent);
		finish();
	}
}
