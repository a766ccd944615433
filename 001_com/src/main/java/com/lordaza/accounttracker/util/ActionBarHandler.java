/*
 * Replaces an AppCompat activity's support action bar with a custom view holding a title, a back
 * button and one custom icon button. Screens then switch it between preset looks. The constructor
 * inflates and tints that view once. Each show...Bar method first calls hideAll, which hides every
 * view and drops the previous click handler, then reveals only what that screen needs and stores
 * the new handler. Presses on either button reach the current handler with the pressed view's id,
 * so a single handler per screen can tell the back button from the custom one.
 */
package com.lordaza.accounttracker.util;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordaza.accounttracker.R;
import com.lordaza.utils.image.CmsThemeHelper;

/**
 * Provides abstraction over standard action bar (toolbar)
 */

public class ActionBarHandler {
	private AppCompatActivity activity;
	private TextView titleView;
	private ImageView backButton;
	private ImageView customButton;
	/**
	 * Replaced by every show...Bar call; while it is null, button presses are ignored.
	 */
	private IActionBarClickHandler clickHandler;

	public ActionBarHandler(AppCompatActivity activity) {
		this.activity = activity;
		setupActionBar();
	}

	private void setupActionBar() {
		ActionBar ab = activity.getSupportActionBar();
		// Without a support action bar the view fields stay null. The show methods need the bar,
		// because showBackButton and setCustomIcon do not check for null.
		if (ab != null) {
			// DISPLAY_SHOW_CUSTOM on its own turns off the default title and home display, so only
			// the inflated view is shown.
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent; the bar takes ownership through setCustomView below.
			View v = inflater.inflate(R.layout.com_lordaza_utils_action_bar, null);
			titleView = (TextView) v.findViewById(R.id.commonToolbarTextView);
			CmsThemeHelper.tintCursor(titleView, 15);
			backButton = (ImageView) v.findViewById(R.id.commonToolbarBackButton);
			CmsThemeHelper.setImageTint(backButton, 15);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					notifyClick(R.id.commonToolbarBackButton);
				}
			});
			customButton = (ImageView) v.findViewById(R.id.commonToolbarCustomButton);
			CmsThemeHelper.setImageTint(customButton, 15);
			customButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					notifyClick(R.id.commonToolbarCustomButton);
				}
			});
			CmsThemeHelper.setActionBarColor(ab, 1);
			ab.setCustomView(v);
		}
	}

	/**
	 * Order matters here: hideAll clears clickHandler, so the new handler must be assigned last or
	 * it would be wiped.
	 */
	public void showAccountsBar(IActionBarClickHandler handler) {
		hideAll();
		showBackButton();
		setTitle(activity.getString(R.string.com_lordaza_accounttracker_ab_your_accounts));
		setCustomIcon(R.drawable.com_lordaza_accounttracker_ic_action_refresh);
		this.clickHandler = handler;
	}

	public void showAccountDetailsBar(IActionBarClickHandler handler) {
		hideAll();
		showBackButton();
		setTitle(activity.getString(R.string.com_lordaza_accounttracker_ab_account_details));
		setCustomIcon(R.drawable.com_lordaza_accounttracker_ic_action_edit);
		this.clickHandler = handler;
	}

	/**
	 * No custom icon is set, so the custom button stays hidden after hideAll.
	 */
	public void showTransactionsBar(IActionBarClickHandler handler) {
		hideAll();
		showBackButton();
		setTitle(activity.getString(R.string.com_lordaza_accounttracker_ab_all_transactions));
		this.clickHandler = handler;
	}

	public void showAddAccountBar(IActionBarClickHandler handler) {
		hideAll();
		showBackButton();
		setTitle(activity.getString(R.string.com_lordaza_accounttracker_ab_add_account));
		this.clickHandler = handler;
	}

	/**
	 * Shows only the back button; the title stays hidden.
	 */
	public void showEmptyBar(IActionBarClickHandler handler) {
		hideAll();
		showBackButton();
		this.clickHandler = handler;
	}

	public void showTitleBar(IActionBarClickHandler handler, String title) {
		hideAll();
		showBackButton();
		setTitle(title);
		this.clickHandler = handler;
	}

	/**
	 * Can be called after a show method to change the title. It also makes the title visible, even
	 * on showEmptyBar.
	 */
	public void setTitle(String title) {
		if (activity != null) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	private void showBackButton() {
		backButton.setVisibility(View.VISIBLE);
	}

	/**
	 * The null checks let this run even when setupActionBar found no bar.
	 */
	private void hideAll() {
		if(titleView != null) titleView.setVisibility(View.GONE);
		if(backButton != null) backButton.setVisibility(View.GONE);
		if(customButton != null) customButton.setVisibility(View.GONE);
		clickHandler = null;
	}

	private void setCustomIcon(int resId) {
		customButton.setImageResource(resId);
		customButton.setVisibility(View.VISIBLE);
	}

	private void notifyClick(int id) {
		if (clickHandler != null) {
			clickHandler.onActionClick(id);
		}
	}

	/**
	 * onActionClick receives either R.id.commonToolbarBackButton or
	 * R.id.commonToolbarCustomButton.
	 */
	public interface IActionBarClickHandler {
		void onActionClick(int id);
	}
}
