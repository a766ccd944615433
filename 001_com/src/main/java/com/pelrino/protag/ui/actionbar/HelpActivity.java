/*
 * Shows a bundled help page in a WebView and lets the user start a support request. The help page
 * is built once in onStart and placed in the content layout supplied by the base activity.
 * Long-pressing the header title opens LogViewer. The next button shows a yes/no dialog; either
 * answer builds a support text from CraftSupportEmail and DeviceInfoCollector and sends it to
 * SupportInfo in the "support_text" extra. The back button just finishes the activity.
 */
package com.pelrino.protag.ui.actionbar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.pelrino.protag.common_notification_activity.CommonNotificationActivityAbstract;
import com.pelrino.protag.support.DeviceInfoCollector;
import com.pelrino.protag.support.LogViewer;
import com.pelrino.protag.support.SupportInfo;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;
import com.yeokhengmeng.craftsupportemailintent.CraftSupportEmail;

public class HelpActivity extends CommonNotificationActivityAbstract{
	//*******************************
	/** ACTIVITY LIFECYCLE METHODS **/
	//*******************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHeaderTitle(R.string.app_name);
		setBodyTitle(R.string.help_layout_report);
		setBackButtonText(R.string.cancel);
		// Returning true consumes the long press, so no ordinary click is delivered after it.
		headerTitleView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Intent	viewLogsActivity = new Intent(HelpActivity.this, LogViewer.class);
				startActivity(viewLogsActivity);
				return true;
			}
		});
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// onStart runs again each time the activity comes back to the front; the empty-layout
		// check in loadHelpPage keeps a second WebView from being added.
		loadHelpPage();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadHelpPage(){
		// After the first pass the layout already holds the WebView, so later calls reuse it and
		// keep its current page.
		if (contentLayout.getChildCount() == 0)
		{
			/** CREATE NEW WEB VIEW THEN LOAD AND ADD PAGES. **/ 
			WebView helpWebView = new WebView(this);
			// Routes link clicks through HelpWebViewClient so they load inside this view.
			helpWebView.setWebViewClient(new HelpWebViewClient());
			//Enable zoom support
			helpWebView.getSettings().setSupportZoom(true);
			// The password-saving setting is only changed on API levels below 18.
			if(Build.VERSION.SDK_INT < 18)
				helpWebView.getSettings().setSavePassword(false);
			
			// Adds 5 dp of horizontal padding, converted to pixels, with no vertical padding.
			int padding = ProtagUiHelper.dpToPx(5);
			contentLayout.setPadding(padding, 0, padding, 0);
			
			
			//Load the help resources in android asset
			
			
			
			WebSettings webSettings = helpWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			
			// The help page is read from the app's assets under help/.
			helpWebView.loadUrl("file:///android_asset/help/appHelp.html");
			contentLayout.addView(helpWebView);
			// Layout params are set after addView: full width and a fixed height of 350 dp.
			helpWebView.setLayoutParams(
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ProtagUiHelper.dpToPx(350)));
		}
	}

	//*****************************************************************************
	/** EVENT HANDLERS**/
	//*****************************************************************************
	//***************************
	/** INTERFACE LISTENERS**/
	//***************************

	@Override
	public void onBack(View view) {
		finish();
	}

	@Override
	public void onNext(View view) {
		// One listener serves both buttons; the which argument tells them apart.
		DialogInterface.OnClickListener emailDialogHandler = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				CraftSupportEmail supportEmail;
				supportEmail = new CraftSupportEmail(HelpActivity.this);

				// Stays empty for any which value other than the two buttons, and is then still
				// appended and sent as is.
				String resultString = "";
				DeviceInfoCollector deviceInfo;
				deviceInfo = new DeviceInfoCollector(HelpActivity.this);
				switch (which)
				{
				// "Yes" sends the full details plus app info and log info.
				case DialogInterface.BUTTON_POSITIVE:

					resultString = supportEmail.getAllDetails()+"\n"
					    +deviceInfo.getAppInfo()+"\n "+deviceInfo.getLogInfo();

					break;

				// "No" sends only the basic details plus device info.
				case DialogInterface.BUTTON_NEGATIVE:

					resultString = supportEmail.getBasicDetails()+"\n"
					    +deviceInfo.getDeviceInfo();

					break;
				}
				// The same text is added to the email content and passed to SupportInfo below.
				supportEmail.appendContent(resultString);

				Intent supportIntent = new Intent(HelpActivity.this, SupportInfo.class);
				supportIntent.putExtra("support_text", resultString);
				startActivity(supportIntent);
			}
		};

		AlertDialog.Builder dialogBuilder = ProtagUiHelper.createDialogBuilder(this);
		dialogBuilder.setMessage(getString(R.string.help_fragment_support_dialog_text));
		dialogBuilder.setPositiveButton(R.string.yes, emailDialogHandler);
		dialogBuilder.setNegativeButton(R.string.no, emailDialogHandler);
		dialogBuilder.show();
	}

	//*******************************
	/** STRUCTS AND ENUMS**/
	//*******************************
	
	private class HelpWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			// Loads every requested URL in the same view and returns true, so the URL is not
			// handed to another app.
			view.loadUrl(url);
			return true;
		}
	}

}
