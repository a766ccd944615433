/*
 * Explains the radar in a window docked at the bottom centre, or finishes at once when the
 * tutorial is completed. Next records STEP_13 and closes the screen. The back key is ignored, and
 * touches outside the window's bounds are swallowed, so tapping next is the way forward.
 */
package com.pelrino.protag.tutorial;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.AppPreferencesBase.TutorialStep;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.ProtagUiHelper;

/**
 *  Activity explaining how the radar looks like
 */
public class RadarExplainationTutorialActivity extends Activity {
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every tutorial screen checks this flag, so a skipped or finished tutorial never shows
		// this one.
		if (AppPreferences.getInstance().isTutorialCompleted()) {
			finish();
		} else { //Do the tutorial
			//Set full screen
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			//Set layout to radar explanation
			setContentView(R.layout.tutorial_explain_radar);
			//Blink next button
			TextView textView = (TextView)findViewById(R.id.next_txt2);
			textView.startAnimation(ProtagUiHelper.createBlinkAnimation());
		}
	}
	
	public void onNext(@SuppressWarnings("unused") View view) {
		// Only the step is stored; this screen starts no follow-up activity.
		AppPreferences.getInstance().setTutorialStep(TutorialStep.STEP_13_USER_KNOWS_WHAT_THE_GREEN_BARS_MEAN);
		finish();
	}
	
	@Override
	public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
	    Rect viewRect = new Rect();
	    getWindow().getDecorView().getHitRect(viewRect);

	    boolean isOutside = !viewRect.contains((int) ev.getX(), (int) ev.getY());

	    return !isOutside && super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

	    View decorView = getWindow().getDecorView();
	    WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView.getLayoutParams();
	    // Only the gravity changes here; the x and y offsets are left as they already are.
	    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
	    getWindowManager().updateViewLayout(decorView, params);
	}

	/**
	 * Back does nothing, so the step cannot advance through the back key.
	 */
	@Override
	public void onBackPressed() {
		//do nothing
	}
}
