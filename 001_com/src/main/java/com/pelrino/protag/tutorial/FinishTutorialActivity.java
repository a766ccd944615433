/*
 * Shows the closing tutorial screen, or finishes at once when the tutorial is already marked
 * completed. onCreate sets the completed flag as soon as the layout is built, so later launches of
 * this or any other tutorial screen that checks the flag close immediately. onAttachedToWindow
 * then places the window according to the interface choice. The user leaves through onNext because
 * the back key is ignored.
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

import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.ProtagUiHelper;

public class FinishTutorialActivity extends Activity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppPreferences.getInstance().isTutorialCompleted()) {
			finish();
		} else { //Do the tutorial
			// requestWindowFeature has to run before setContentView, or Android throws when the
			// feature is requested.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.tutorial_finished);
	
			if (AppPreferences.getInstance().isChoiceOfInterface()) {
				LinearLayout container = (LinearLayout) findViewById(R.id.container);
				container.setBackgroundResource(R.drawable.rounded_white_box_background);
			}
			// The flag is set here rather than in onNext, so the tutorial counts as finished even
			// if the user leaves without tapping next.
			AppPreferences.getInstance().setTutorialFlag(true);
		}
	}
	
	public void onNext(@SuppressWarnings("unused") View view) {
		finish();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

	    View decorView = getWindow().getDecorView();
	    WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView.getLayoutParams();
	    // Without the interface choice the window is docked at the right edge and centred
	    // vertically. With RIGHT gravity a positive x pushes it left: on a 1080px-wide screen
	    // where dpToPx(20) gives 40, x = 540 + 40 = 580.
	    if (!AppPreferences.getInstance().isChoiceOfInterface()) {
		    params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		    
		    // Get the device width
		    DisplayMetrics metrics = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(metrics);
		    int width = metrics.widthPixels;
		    
		    params.x = width / 2 + ProtagUiHelper.dpToPx(20);
		    // A negative y lifts the window above the vertical centre.
		    params.y = -ProtagUiHelper.dpToPx(10);
	    } else {
	    	params.gravity = Gravity.CENTER;
	    }
	    // Changing the params object alone does not re-layout an attached window, so the update is
	    // pushed to the window manager.
	    getWindowManager().updateViewLayout(decorView, params);
	}

	@Override
	public void onBackPressed() {
		//do nothing
	}
}
