package com.lordaza.mobilesecurity;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.lordaza.mobilesecurity.adapters.AppListAdapter;
import com.lordaza.mobilesecurity.model.ApplicationInfoModel;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.datastore.ApiRequestHandler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The main activity for the Privacy Advisor feature - displays the list of all user-installed apps and the number of
 * security-related permissions requested by each of them
 * 
 */
public class PrivacyAdvisorActivity extends CommonActivity {
	
	private String TAG = PrivacyAdvisorActivity.class.getName();
	
	private RecyclerView recyclerView;
	private AppListAdapter adapter;
	
	//List of permissions considered important to the privacy-conscious user
	private List<String> permissions = new ArrayList<String>(Arrays.asList(new String[] {
			"android.permission.READ_CALENDAR",
			"android.permission.WRITE_CALENDAR",
			"android.permission.CAMERA",
			"android.permission.READ_CONTACTS",
			"android.permission.WRITE_CONTACTS",
			"android.permission.GET_ACCOUNTS",
			"android.permission.ACCESS_FINE_LOCATION",
			"android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.RECORD_AUDIO",
			"android.permission.READ_PHONE_STATE",
			"android.permission.CALL_PHONE",
			"android.permission.PROCESS_OUTGOING_CALLS",
			"android.permission.SEND_SMS",
			"android.permission.RECEIVE_SMS",
			"android.permission.READ_SMS",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"com.android.browser.permission.READ_HISTORY_BOOKMARKS",
			"com.android.browser.permission.WRITE_HISTORY_BOOKMARKS" }));
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_lordaza_bitdefender_privacy_advisor_layout);
		
		setupActionBar(getString(R.string.com_lordaza_bitdefender_privacy_advisor), true, false, false);
		
		getCommonToolbarCustomButton().setImageResource(R.drawable.com_lordaza_utils_info_outline);
		getCommonToolbarCustomButton().setVisibility(View.VISIBLE);
		getCommonToolbarCustomButton().setOnClickListener(this);
		
		//Add the additional permissions that might not be available on older APIs
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// These adds work only because the array is copied into a new ArrayList; a bare
			// Arrays.asList list would throw UnsupportedOperationException. They also run before
			// loadInstalledApps, so the worker thread reads the full list.
			permissions.add("android.permission.READ_CALL_LOG");
			permissions.add("android.permission.WRITE_CALL_LOG");
			permissions.add("android.permission.READ_EXTERNAL_STORAGE");
		}
		
		//Load the list of other apps installed on the device
		loadInstalledApps();
		
		//Mark the fact that the user viewed this section
		PreferenceStore preferenceStore = new PreferenceStore(this);
		// This is written as soon as the screen is created, before the scan completes.
		preferenceStore.putBoolean("PRIVACY_ADVISOR_VIEWED", true);
		
	}
	
	/**
	 * Show the list of all user-installed apps. Use a separate worker thread for the data collection and avoid, when possible
	 * any lengthy processing on the UI thread.
	 * 
	 */
	private void loadInstalledApps() {
		
		recyclerView = (RecyclerView) findViewById(R.id.bd_privacyAdvisorRecyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.com_lordaza_bitdefender_divider));
		recyclerView.addItemDecoration(itemDecoration);

		final ProgressDialog progressDialog = ApiRequestHandler.createProgressDialog(this, R.string.com_lordaza_bitdefender_analyzing_apps);
		progressDialog.show();
		
		//Do all the work in a separate thread
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				//Create the SparseArray that will contain information about all installed apps, using
				//the permission count as the key (each entry will correspond to the list of apps 
				//that request the same number of permissions)
				SparseArray<ArrayList<ApplicationInfoModel>> appsByPermissionCount = 
						new SparseArray<ArrayList<ApplicationInfoModel>>();
				
				PackageManager packageManager = getPackageManager();
				PackageInfo packageInfo;
				String appLabel, permissionList[];
				List<ApplicationInfo> installedApps;
				List<String> requestedPermissions;
				int permissionCount;
				
				ApplicationInfoModel applicationInfoModel;
				Drawable appIconDrawable;
				Bitmap bitmap;
				ByteArrayOutputStream baos;
				byte[] iconAsBytes;
				
				//Get all the installed apps
				installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
				
				//Iterate over all the installed apps
				for(ApplicationInfo applicationInfo : installedApps) {
					
					//Skip pre-installed apps
					if((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
					
					//Get the app name
					appLabel = CommonUtils.getAppLabel(PrivacyAdvisorActivity.this, applicationInfo);
					
					//Skip if the name is not valid
					if(appLabel == null || appLabel.contains(".") || appLabel.isEmpty()) continue;
					
					try {
						
						// These variables are declared outside the loop, so they are reset for
						// each app. Otherwise a previous app's count and list would carry over to
						// an app that requests nothing from the list.
						permissionCount = 0;
						requestedPermissions = null;
						
						//Get all the permissions requested by this app
						packageInfo = packageManager.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
						
						permissionList = packageInfo.requestedPermissions;
						if(permissionList != null) {
							
							//Filter the permissions by retaining, from the list the apps requested permissions, only the permissions 
							//that are also present in the previously constructed "permissions" list 
							requestedPermissions = filterRequestedPermissions(permissionList);
							
							// The count stays 0 when nothing matches, because the filter returns
							// null rather than an empty list. The model then holds null
							// permissions.
							if(requestedPermissions != null) permissionCount = requestedPermissions.size();
							
						}
						
						//Get a Drawable containing the app icon
						appIconDrawable = getPackageManager().getApplicationIcon(applicationInfo);
						
						//Extract the app icon as a Bitmap and store it as a byte array
						if(appIconDrawable instanceof BitmapDrawable) {
							
							bitmap = ((BitmapDrawable)appIconDrawable).getBitmap();
							baos = new ByteArrayOutputStream();
							// PNG is lossless, so the quality argument 100 has no effect. The byte
							// array lets the model carry the icon as plain data.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
							iconAsBytes = baos.toByteArray();
							
							//Create an ApplicationInfoModel, to be used inside the apps RecyclerView
							applicationInfoModel = new ApplicationInfoModel(appLabel, iconAsBytes, requestedPermissions);
							
							//Add this app to the array, according to its permission count
							if(appsByPermissionCount.get(permissionCount) != null) {
								
								//List already exists for apps with this number of permissions
								ArrayList<ApplicationInfoModel> applications = appsByPermissionCount.get(permissionCount);
								applications.add(applicationInfoModel);
								
							} else {
								
								//Create a new list for this number of permissions
								ArrayList<ApplicationInfoModel> applications = new ArrayList<ApplicationInfoModel>();
								applications.add(applicationInfoModel);
								// append accepts any key; it is only faster when the key is larger
								// than every existing one.
								appsByPermissionCount.append(permissionCount, applications);
								
							}
							
						} else {
							// Apps whose icon is not a BitmapDrawable are left out of the list
							// entirely, not shown without an icon.
							Logger2.logError(TAG, "App skipped - could not serialize the icon: " + appLabel, true);
						}
						
					} catch (PackageManager.NameNotFoundException e) {
						// A package removed between listing and lookup is logged and skipped.
						Logger2.logException(TAG, e, true);
					}
					
				}
				
				List<ApplicationInfoModel> mainList = new ArrayList<ApplicationInfoModel>();
				// SparseArray keeps its keys in ascending order, so walking from the last index
				// lists apps with the most matched permissions first. Keys 0, 2 and 5 give the
				// groups in the order 5, 2, 0.
				for(int i = appsByPermissionCount.size() - 1; i >= 0; i--) {
					
					//Sort the list alphabetically, by application name
					ArrayList<ApplicationInfoModel> applications = appsByPermissionCount.get(appsByPermissionCount.keyAt(i));
					Collections.sort(applications, new Comparator<ApplicationInfoModel>() {
						@Override
						public int compare(ApplicationInfoModel lhs, ApplicationInfoModel rhs) {
							// Lowercasing makes the order case-insensitive. Collections.sort is
							// stable, so equal names keep the order in which they were collected.
							return lhs.getAppName().toLowerCase().compareTo(rhs.getAppName().toLowerCase());
						}
					});
					
					//Concatenate all the sorted lists of apps together
					mainList.addAll(applications);
					
				}
				
				//Create the adapter with the resulting list of apps
				PrivacyAdvisorActivity.this.adapter = new AppListAdapter(mainList);
				
				//Load the adapter on UI thread
				Handler handler = new Handler(Looper.getMainLooper());
				// The adapter must be attached on the main thread. The dialog is dismissed only
				// here, after the whole scan has run.
				handler.post(new Runnable() {
					@Override
					public void run() {
						PrivacyAdvisorActivity.this.recyclerView.setAdapter(PrivacyAdvisorActivity.this.adapter);
						progressDialog.dismiss();
					}
				});
				
			}
			
		}).start();
		
	}
	
	/**
	 * Handle clicks on all the views
	 * 
	 * @param view A reference to the tapped view
	 */
	@Override
	public void onClick(View view) {
		
		super.onClick(view);
		
		if(view.getId() == R.id.commonToolbarCustomButton) {
			
			//Show the explanation for this feature
			MSMainActivity.showDialog(this, getString(R.string.com_lordaza_bitdefender_privacy_advisor), getString(R.string.com_lordaza_bitdefender_privacy_advisor_info));
			
		}
		
	}
	
	/**
	 * Keeps the app's own order and any duplicates, and drops every name absent from the
	 * permissions list. Returns null instead of an empty list. Example: INTERNET, CAMERA, READ_SMS
	 * gives CAMERA, READ_SMS.
	 */
	private List<String> filterRequestedPermissions(String[] requestedPermissions) {
		
		List<String> filteredPermissions = new ArrayList<String>(Arrays.asList(requestedPermissions));
		filteredPermissions.retainAll(permissions);
		return (filteredPermissions.size() > 0) ? filteredPermissions : null;
		
	}
	
}
