/*
 * Explains the pin colours in a window docked at the right side of the screen. Unlike the other
 * tutorial screens, it does not check the completion flag. Creating it switches ViewManager to
 * BELONGING mode. Next, and back through it, record STEP_5, start SimulateLossTutorialActivity and
 * finish. Touches outside the window's bounds are swallowed instead of being dispatched.
 */
package com.pelrino.protag.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.AppPreferencesBase.TutorialStep;
import com.pelrino.protag.managers.ViewManager;
import com.pelrino.protag.observables_and_observers.ViewManagerObserver.ViewEvent;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.ProtagUiHelper;

/**
 * Tutorial activity explaining what all pins colors represent.
 */
public class PinExplainationTutorialActivity extends Activity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// actions to make the screen full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.tutorial_explain_icon_color);
		
		// BELONGING is set on every creation. InstructUserToGoToRadarTutorialActivity later checks
		// this mode before it starts map cycling.
		ViewManager.getInstance().setViewMode(ViewEvent.BELONGING);
	}
	
	public void onNext(@SuppressWarnings("unused") View view) {
		// The step is saved before the next activity starts, and finish comes after startActivity,
		// so the loss simulation replaces this screen.
		AppPreferences.getInstance().setTutorialStep(TutorialStep.STEP_5_SIMULATE_LOSS);
		Intent intent = new Intent(this, SimulateLossTutorialActivity.class);
		startActivity(intent);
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
	    // With RIGHT gravity a positive x moves the window left. On a 1080px-wide screen where
	    // dpToPx(20) gives 40, x = 580, and y = -dpToPx(10) lifts it slightly.
	    params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
	    
	    // Get the device width
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    int width = metrics.widthPixels;
	    
	    params.x = width / 2 + ProtagUiHelper.dpToPx(20);
	    params.y = -ProtagUiHelper.dpToPx(10);
	    
	    // The params must be handed back to the window manager for the attached window to move.
	    getWindowManager().updateViewLayout(decorView, params);
	}

	@Override
	public void onBackPressed() {
		// Back acts as next, so leaving this screen always continues to the loss simulation.
		onNext(null);
	}
}
