/*
 * Shows one app's detail page: it takes an ApplicationInfoModel from the launching intent, then
 * sets the app name, decodes the icon bytes into a bitmap, and adds one inflated entry per
 * permission with a summary line and a description under it. getPermissionSummary and
 * getPermissionDescription turn each permission name into display text. onClick handles two cases:
 * the toolbar info button opens a help dialog, and a click on an entry's summary view expands or
 * collapses that entry's description. Each entry stores its expanded or collapsed state in its
 * description view's tag, not in a field of the activity.
 */
package com.lordaza.mobilesecurity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordaza.mobilesecurity.model.ApplicationInfoModel;
import com.lordaza.utils.animation.ViewAnimations;
import com.lordaza.utils.common.CommonActivity;

import java.util.Collections;

/**
 * The detail view of the Privacy Advisor that shows the list of permissions requested by the selected app
 *
 */
public class PrivacyDetailActivity extends CommonActivity {
	
	/**
	 * Key for the Serializable ApplicationInfoModel extra. onCreate calls getIntent().getExtras()
	 * and reads this entry with no checks, so any code that starts this activity must put the
	 * model under this key.
	 */
	public static String EXTRA_APPLICATION_INFO_MODEL = "APPLICATION_INFO_MODEL"; 
	
	/**
	 * Assigned once in onCreate, just before showAppDetails runs. Every display step in
	 * showAppDetails reads it.
	 */
	private ApplicationInfoModel appInfoModel;
	
	/**
	 * Read the model containing the app name, its icon and the list of requested permissions and create the required views
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The layout must be set before showAppDetails, because its findViewById calls look up
		// views in this layout.
		setContentView(R.layout.com_lordaza_bitdefender_privacy_detail_layout);
		
		setupActionBar(getString(R.string.com_lordaza_bitdefender_privacy_advisor), true, false, false);
		
		getCommonToolbarCustomButton().setImageResource(R.drawable.com_lordaza_utils_info_outline);
		getCommonToolbarCustomButton().setVisibility(View.VISIBLE);
		// Taps on the info button go to this activity's onClick. The title is the same one the
		// list screen uses, but the dialog shows the second info text.
		getCommonToolbarCustomButton().setOnClickListener(this);
		
		//Obtain the model from the intent extras
		appInfoModel = (ApplicationInfoModel) getIntent().getExtras().getSerializable(EXTRA_APPLICATION_INFO_MODEL);
		
		//Show the app name, icon and the requested permissions
		showAppDetails();
		
	}
	
	/**
	 * Show the app name, icon and the requested permissions by iterating over the list of permissions provided in the model
	 * and inflating the same view for each of them
	 * 
	 */
	private void showAppDetails() {
		
		TextView appName = (TextView) findViewById(R.id.bd_privacyDetailAppName);
		appName.setText(appInfoModel.getAppName());
		
		ImageView appIcon = (ImageView) findViewById(R.id.bd_privacyDetailImage);
		// The bytes are the PNG that the list screen compressed from the app's BitmapDrawable.
		// decodeByteArray returns null for bytes it cannot decode, and in that case the image is
		// left blank.
		appIcon.setImageBitmap(BitmapFactory.decodeByteArray(appInfoModel.getAppIconByteArray(), 0, appInfoModel.getAppIconByteArray().length));
		
		// Container that gets one entry per permission, added in the same order as the model's
		// list.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.bd_privacyDetailLayout);
		
		LinearLayout child;
		TextView summary, description;
		
		//Iterate over the list of permission names and display the corresponding permission summary and description texts
		//(an app that requests none of the listed permissions has no list)
		for(String permission : appInfoModel.getPermissions() == null ? Collections.<String>emptyList() : appInfoModel.getPermissions()) {
			
			// The container is passed as parent so the entry gets its layout params, but
			// attachToRoot is false so it is not added yet. With true, inflate would return the
			// container itself, child would point to it, and the lookups below would keep finding
			// the first entry's views. addView below attaches the entry.
			child = (LinearLayout) getLayoutInflater().inflate(R.layout.com_lordaza_bitdefender_privacy_detail_entry, linearLayout, false);
			
			//Set the permission summary and description depending on the permission in question
			summary = (TextView) child.findViewById(R.id.bd_privacyDetailEntryText);
			// Every entry uses the same view ids, so the summary and description are looked up on
			// child and not on the activity. A lookup on the activity would return the first
			// entry's views.
			summary.setText(getPermissionSummary(permission));
			
			description = (TextView) child.findViewById(R.id.bd_privacyDetailEntryDescription);
			description.setText(getPermissionDescription(permission));
			
			// Entries are added in list order. For a model with a null permission list, the
			// container stays empty apart from what the layout already holds.
			linearLayout.addView(child);
			
		}
		
	}
	
	/**
	 * Handle clicks on all the views
	 * 
	 * @param view A reference to the tapped view
	 */
	@Override
	public void onClick(View view) {
		
		// The base class handles the click first. After that, the view id decides which branch
		// here runs, if any.
		super.onClick(view);
		
		if(view.getId() == R.id.commonToolbarCustomButton) {
			
			//Show the explanation for this feature
			MSMainActivity.showDialog(this, getString(R.string.com_lordaza_bitdefender_privacy_advisor), getString(R.string.com_lordaza_bitdefender_privacy_advisor_info2));
			
		} else if(view.getId() == R.id.bd_privacyDetailEntryText) {
			
			//If the view being clicked is the clickable permission summary, show/hide (according to the current state) the
			//corresponding permission description
			TextView description = (TextView) ((View)view.getParent()).findViewById(R.id.bd_privacyDetailEntryDescription);
			// The state lives in each description's tag, so every entry toggles on its own. Any
			// tag other than "COLLAPSED" counts as expanded, so the next click collapses it.
			if(description.getTag().equals("COLLAPSED")) {
				
				// Only the right arrow changes with the state: up when expanded, down when
				// collapsed. The circle on the left stays the same in both branches.
				description.setTag("EXPANDED");
				((TextView)view).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.com_lordaza_bitdefender_circle),
						null,
						ContextCompat.getDrawable(this, R.drawable.com_lordaza_utils_arrow_up),
						null);
				ViewAnimations.expand(description, 1f, -1);
				
			} else {
				
				// The tag is reset to "COLLAPSED" so the next click on this entry takes the expand
				// branch again.
				description.setTag("COLLAPSED");
				((TextView)view).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.com_lordaza_bitdefender_circle),
						null,
						ContextCompat.getDrawable(this, R.drawable.com_lordaza_utils_arrow_down),
						null);
				ViewAnimations.collapse(description, 1f);
				
			}
			
		}
		
	}
	
	/**
	 * Build the summary text shown for a permission
	 * 
	 * @param permission The name of the permission in question
	 * @return The corresponding permission summary
	 */
	private String getPermissionSummary(String permission) {
		
		// The empty default means an unmatched name still returns the prefix followed by one
		// trailing space.
		String permissionText = "";
		
		//All the permissions considered for this feature are covered
		switch(permission) {
			
			// The 21 cases match the 21 names the list screen's filter keeps (18 base names plus
			// READ_CALL_LOG, WRITE_CALL_LOG and READ_EXTERNAL_STORAGE on Jelly Bean and later).
			// Entries built from that filter therefore always find a case here.
			case "android.permission.READ_CONTACTS": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_contacts_read); break;
			case "android.permission.WRITE_CONTACTS": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_contacts_write); break;
			case "android.permission.RECORD_AUDIO": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_record_audio); break;
			case "android.permission.CALL_PHONE": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_phone_call); break;
			case "android.permission.RECEIVE_SMS": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_sms_receive); break;
			case "android.permission.READ_SMS": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_sms_read); break;
			case "android.permission.SEND_SMS": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_sms_send); break;
			case "android.permission.READ_PHONE_STATE": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_phone_read_state); break;
			case "com.android.browser.permission.READ_HISTORY_BOOKMARKS": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_browser_read); break;
			case "com.android.browser.permission.WRITE_HISTORY_BOOKMARKS": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_browser_write); break;
			case "android.permission.PROCESS_OUTGOING_CALLS": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_phone_process_outgoing); break;
			case "android.permission.CAMERA": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_camera); break;
			case "android.permission.GET_ACCOUNTS": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_get_accounts); break; 
			case "android.permission.ACCESS_FINE_LOCATION": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_location_fine); break;
			case "android.permission.ACCESS_COARSE_LOCATION": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_location_coarse); break;
			case "android.permission.READ_CALENDAR": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_calendar_read); break;
			case "android.permission.WRITE_CALENDAR": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_calendar_write); break;
			case "android.permission.WRITE_EXTERNAL_STORAGE": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_storage_write); break;
			case "android.permission.READ_CALL_LOG": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_phone_read_log); break;
			case "android.permission.WRITE_CALL_LOG": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_phone_write_log); break;
			case "android.permission.READ_EXTERNAL_STORAGE": permissionText = getString(R.string.com_lordaza_bitdefender_permission_summary_storage_read); break;
			
		}
		
		// Example: for "android.permission.CAMERA" the result is the permission_to string, a
		// space, then the camera summary string.
		return getString(R.string.com_lordaza_bitdefender_permission_to) + " " + permissionText;
		
	}
	
	/**
	 * Works the same way as getPermissionSummary but uses the desc strings and the "allows the app
	 * to" prefix. The summary and description views of an entry get these two texts for the same
	 * permission name.
	 */
	private String getPermissionDescription(String permission) {
		
		// As in the summary lookup, an unmatched name leaves this empty, so only the prefix and a
		// space are returned.
		String permissionText = "";
		
		//All the permissions considered for this feature are covered
		switch(permission) {
		
			case "android.permission.READ_CONTACTS": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_contacts_read); break;
			case "android.permission.WRITE_CONTACTS": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_contacts_write); break;
			case "android.permission.RECORD_AUDIO": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_record_audio); break;
			case "android.permission.CALL_PHONE": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_phone_call); break;
			case "android.permission.RECEIVE_SMS": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_sms_receive); break;
			case "android.permission.READ_SMS": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_sms_read); break;
			case "android.permission.SEND_SMS": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_sms_send); break;
			case "android.permission.READ_PHONE_STATE": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_phone_read_state); break;
			case "com.android.browser.permission.READ_HISTORY_BOOKMARKS": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_browser_read); break;
			case "com.android.browser.permission.WRITE_HISTORY_BOOKMARKS": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_browser_write); break;
			case "android.permission.PROCESS_OUTGOING_CALLS": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_phone_process_outgoing); break;
			case "android.permission.CAMERA": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_camera); break;
			case "android.permission.GET_ACCOUNTS": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_get_accounts); break; 
			case "android.permission.ACCESS_FINE_LOCATION": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_location_fine); break;
			case "android.permission.ACCESS_COARSE_LOCATION": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_location_coarse); break;
			case "android.permission.READ_CALENDAR": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_calendar_read); break;
			case "android.permission.WRITE_CALENDAR": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_calendar_write); break;
			case "android.permission.WRITE_EXTERNAL_STORAGE": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_storage_write); break;
			case "android.permission.READ_CALL_LOG": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_phone_read_log); break;
			case "android.permission.WRITE_CALL_LOG": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_phone_write_log); break;
			case "android.permission.READ_EXTERNAL_STORAGE": permissionText = getString(R.string.com_lordaza_bitdefender_permission_desc_storage_read); break;
		
		}
		
		// Example: for "android.permission.READ_SMS" this returns the allows_the_app_to string, a
		// space, then the SMS-read description string.
		return getString(R.string.com_lordaza_bitdefender_allows_the_app_to) + " " + permissionText;
		
	}
	
}
