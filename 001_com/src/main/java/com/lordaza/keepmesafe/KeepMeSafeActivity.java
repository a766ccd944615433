/*
 * Runs the main SOS screen: tapping the screen starts a five-second countdown that texts a
 * location alert to every stored guardian. The alert is then resent about every two minutes until
 * the user cancels or three alerts have been delivered. SOS state lives in static fields and a
 * preference, so a countdown loop started by one instance keeps running and is redrawn by the
 * next. Every stop path goes through the KMS_SOS_STOP local broadcast. The screen also shows the
 * guardian count and image, opens the map, sends free-text messages to guardians and runs a guided
 * tour. BluetoothManager callbacks and a connection broadcast receiver keep the Bluetooth icon,
 * the dialog and the shared connection flag current.
 */
package com.lordaza.keepmesafe;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lordaza.baidulocation.map.BaiduMapActivity;
import com.lordaza.baidulocation.map.BaseMapActivity;
import com.lordaza.baidulocation.map.GoogleMapActivity;
import com.lordaza.keepmesafe.bluetooth.BluetoothManager;
import com.lordaza.keepmesafe.bluetooth.KmsBluetoothBroadcastService;
import com.lordaza.keepmesafe.bluetooth.KmsBluetoothService;
import com.lordaza.keepmesafe.guardians.GuardiansKmsActivity;
import com.lordaza.keepmesafe.guardians.GuardiansStore;
import com.lordaza.utils.ActivityRouter;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.bluetooth.BluetoothDeviceScanner;
import com.lordaza.utils.bluetooth.LeBluetoothService;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.events.sos.SosEventReporter;
import com.lordaza.utils.guardians.GuardianDataStore;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.GuardianModel;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.permissions.PermissionHelper;
import com.lordaza.utils.tutorial.ClingDrawer;
import com.lordaza.utils.tutorial.TutorialBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class KeepMeSafeActivity extends BaseMapActivity implements BluetoothManager.Callbacks {
	private static final String logTag = KeepMeSafeActivity.class.getSimpleName();
	/**
	 * Seconds left on the SOS countdown, cached from the "com.lordaza.kmsSosCurrentSeconds"
	 * preference. It is static so the countdown continues across activity instances.
	 */
	private static Integer sosSecondsCache;
	/**
	 * Three states: null until isSosActive first derives it from sosHandler, true from beginSos,
	 * and false once a KMS_SOS_STOP broadcast clears it.
	 */
	private static Boolean sosActive;
	/**
	 * Handler of the running once-per-second countdown loop, shared by all instances; the loop
	 * clears it when it sees the SOS stopped, and beginSos starts a new loop only while it is
	 * null.
	 */
	private static Handler sosHandler;
	/**
	 * Whether a device is connected, shared by all instances; set from BluetoothManager in
	 * initViews, by bond changes and by the connection broadcast.
	 */
	private static boolean deviceConnected;
	/**
	 * True once the current SOS has sent its first alert; it switches the status from the sending
	 * countdown to the retry text and is cleared on stop.
	 */
	private static boolean sosSent = false;
	/**
	 * Delivered alerts in the current SOS, counted by incrementSosPressCount.
	 */
	private static int sosPressCount = 0;
	private static boolean bluetoothBroadcastStarted = false;
	/**
	 * Progress dialog shown by waitForConnection; closed either by the timeout or by the
	 * connection receiver.
	 */
	private ProgressDialog connectingDialog;
	/**
	 * Kept so the timeout in waitForConnection stops the same service that connectCapetronix
	 * started.
	 */
	private Intent capetronixServiceIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_lordaza_keepmesafe_main_screen);
		GuardianDataStore dataStore = new GuardianDataStore();
		// Fetches the guardian list from its endpoint under the guardians key; only a successful
		// reply refreshes the counter, and errors leave the screen unchanged.
		dataStore.retrieveWithCallback(this, GuardiansStore.getGuardiansKey(), GuardiansStore.getGuardiansEndpoint(), new ResponseCallback() {

			@Override
			public void onSuccess(String response) throws JSONException {
				updateGuardiansCounter();
			}

			@Override
			public void onError(VolleyError error) throws JSONException {

			}
		});
		initViews();
		// Registered for the activity's lifetime and unregistered in onDestroy; the cancel button,
		// stopSos and incrementSosPressCount all end an SOS through this local broadcast.
		LocalBroadcastManager.getInstance(this).registerReceiver(sosStopReceiver, new IntentFilter("KMS_SOS_STOP"));
		// Asks up front for location and SMS with request code 121, which
		// onRequestPermissionsResult routes to no action; later actions ask again with their own
		// codes.
		PermissionHelper.requestMissingPermissions(this, new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION
				, android.Manifest.permission.ACCESS_COARSE_LOCATION
				, android.Manifest.permission.SEND_SMS
		}, 121);
	}

	@Override
	protected void onResume() {
		GuardianDataStore dataStore = new GuardianDataStore();
		// getGuardians can return null before a list has been stored, and the counter calls size()
		// on it, so the counter is refreshed only once stored data exists.
		if (dataStore.getData(this, GuardiansStore.getGuardiansKey()) != null) {
			updateGuardiansCounter();
		}
		refreshGuardianState();
		updateGuardiansImage();
		// The tour starts at most once per instance, and only until TutorialBuilder records it as
		// completed for this class.
		if(!TutorialBuilder.isCompleted(this, getClass().getCanonicalName()) && !tutorialShown) {
			tutorialShown = true;
			showTutorial();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		// While an SOS runs, location updates keep running after the screen stops, because each
		// alert needs the current location.
		if(!isSosActive()) getLocationProvider().stopUpdates();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The connection receiver exists only after connectCapetronix has run, so it is
		// unregistered only when set.
		if(capetronixReceiver != null) 
			unregisterReceiver(capetronixReceiver);
		if(bluetoothManager != null) {
			bluetoothManager.release();
			bluetoothManager = null;
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(sosStopReceiver);
		sosStopReceiver = null;
		sosHandler = null;
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.com_lordaza_keepmesafe_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu items are ignored while the tour runs, and true is returned in every case so the
		// selection always counts as handled.
		if(tutorial == null || !tutorial.isRunning()) {
			if(item.getItemId() == R.id.kms_menu_guardians) {
				startActivity(new Intent(this, GuardiansKmsActivity.class));
			} else if(item.getItemId() == R.id.kms_menu_message_guardians) {
				// Sending needs SMS permission; without it the request uses code 123, and a grant
				// on that code opens the same dialog.
				if(PermissionHelper.hasPermission(this, android.Manifest.permission.SEND_SMS)) 
					showMessageDialog();
				else PermissionHelper.requestPermission(this, android.Manifest.permission.SEND_SMS, 123);
			} else if(item.getItemId() == R.id.kms_menu_replay_tutorial) {
				showTutorial();
			}
		}
		return true;
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		super.onPanelClosed(featureId, menu);
		// The tour's overflow step opens this menu by clicking its view; when the menu closes
		// while the tour is running, the tour is advanced.
		if(tutorial != null && tutorial.isRunning()) {
			tutorial.advance(5);
		}
	}

	@Override
	protected void setupActionBarTitle() {
		// The title comes from the service name stored under serviceKeepMeSafeKey.
		setupActionBar(UserDetailsModel.getServiceName(this, "serviceKeepMeSafeKey"), true, false, false);
	}

	/**
	 * Binds views, loads the themed background, wires click handlers and, where BLE exists, sets
	 * up Bluetooth; it ends by redrawing the SOS display if a countdown loop is still running.
	 */
	public void initViews() {
		setupActionBarTitle();
		statusDescription = (TextView) findViewById(R.id.ks_status_description);
		sosText = (TextView) findViewById(R.id.ks_sos_text);
		sosCancelButton = (Button) findViewById(R.id.ks_sos_cancel_button);
		generalLayout = (ViewGroup) findViewById(R.id.ks_general_layout);
		deviceNotConnectedText = (TextView) findViewById(R.id.ks_text_device_not_connected);
		noGuardiansText = (TextView) findViewById(R.id.ks_no_guardians_description);
		guardiansImage = (ImageView) findViewById(R.id.ks_guardians_image);
		buttonLayout = (RelativeLayout) findViewById(R.id.ks_button_layout);
		bluetoothButton = (ImageButton) findViewById(R.id.ks_bluetooth_button);
		ImageView background = (ImageView) findViewById(R.id.ks_backgroundImage);
		ApiRequestHandler imageLoader = new ApiRequestHandler(this);
		// The background is loaded from the theme's image URL and drawn at alpha 100 of 255; the
		// int setImageAlpha exists only from API 16, so older versions use setAlpha(int).
		imageLoader.setUrl(CmsThemeHelper.getImageUrl(this, 2));
		imageLoader.setTargetView(background);
		imageLoader.loadImage("image_dashboard_background.png", false, false, null);
		if(Build.VERSION.SDK_INT >= 16) 
			background.setImageAlpha(100);
		else background.setAlpha(100);
		background.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout bottomMenuLayout = (RelativeLayout) findViewById(R.id.ks_bottom_menu);
		bottomMenuLayout.setAlpha(0.8f);
		guardiansLayout = (RelativeLayout) findViewById(R.id.ks_guardians_layout);
		locationButton = (ImageButton) findViewById(R.id.ks_location_button);
		generalLayout.setOnClickListener(this);
		guardiansLayout.setOnClickListener(this);
		locationButton.setOnClickListener(this);
		sosCancelButton.setOnClickListener(this);
		// BluetoothManager is created only on API 18+ with BLE, so later uses either check it for
		// null or are reached only through the Bluetooth button, which only updateBluetoothButton
		// wires up.
		if(Build.VERSION.SDK_INT >= 18 && BluetoothDeviceScanner.isBleSupported()) {
			bluetoothManager = new BluetoothManager(this, this);
			bluetoothManager.initialize();
			deviceConnected = BluetoothManager.isDeviceConnected(this);
			updateBluetoothButton();
			// The not-connected warning appears only when sosActive is explicitly false; while it
			// is still null, nothing is shown.
			if(!deviceConnected && (sosActive != null && !sosActive)) 
				deviceNotConnectedText.setVisibility(View.VISIBLE);
		} 
		if(sosHandler != null) restoreSosState();
	}

	protected void refreshGuardianState() {
		// The SOS controls show only when at least one guardian exists; a null or empty list shows
		// the no-guardians text instead.
		updateLayoutVisibility(getGuardians() != null && !getGuardians().isEmpty());
	}

	protected void updateLayoutVisibility(boolean isAnyGuardianAdded) {
		setSosVisibility(isAnyGuardianAdded && getGuardians() != null); 
	}

	protected void setSosVisibility(boolean visible) {
		// The two groups are always opposite; INVISIBLE rather than GONE keeps their layout space.
		int noguardianLayoutVisibility = (visible) ? View.INVISIBLE : View.VISIBLE;
		int sosLayoutVisibility = (visible) ? View.VISIBLE : View.INVISIBLE;
		buttonLayout.setVisibility(sosLayoutVisibility);
		noGuardiansText.setVisibility(noguardianLayoutVisibility);
		statusDescription.setVisibility(sosLayoutVisibility);
	}

	protected void updateGuardiansImage() {
		// No stored list shows the static picture. An empty list runs the animation and hides the
		// device warning. A non-empty list stops the animation.
		if(getGuardians() == null) {
			guardiansImage.setImageResource(R.drawable.com_lordaza_keepmesafe_guardians);
		} else {
			guardiansImage.setImageResource(R.drawable.com_lordaza_keepmesafe_guardians_anim);
			AnimationDrawable anim = (AnimationDrawable) guardiansImage.getDrawable();
			if(!getGuardians().isEmpty()) anim.stop();
			else 
			{
				deviceNotConnectedText.setVisibility(View.GONE);
				anim.start();
			}
		}
	}

	protected List<GuardianModel> getGuardians() {
		return GuardiansStore.getGuardians(this);
	}

	/**
	 * Shows the count out of five, e.g. three guardians give "3/5"; it assumes getGuardians is not
	 * null.
	 */
	protected void updateGuardiansCounter() {
		((TextView)findViewById(R.id.ks_guardians_counter)).setText(getGuardians().size() + "/5");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A tap on the main area starts an SOS only when at least one guardian exists and none is
		// running. It needs fine location and SMS; otherwise request code 124 starts the SOS once
		// all are granted.
		if(v.getId() == R.id.ks_general_layout && getGuardians() != null && !getGuardians().isEmpty() && !isSosActive()) {
			if(PermissionHelper.hasPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) && PermissionHelper.hasPermission(this, android.Manifest.permission.SEND_SMS))
				startSos();
			else PermissionHelper.requestPermissions(this, new String[] {
				android.Manifest.permission.ACCESS_FINE_LOCATION	
			,	android.Manifest.permission.SEND_SMS
			} , 124);
		} else if(v.getId() == R.id.ks_sos_cancel_button) { 
			// Stopping goes through the local broadcast so sosStopReceiver resets the shared
			// state; a cancelled event is then reported.
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("KMS_SOS_STOP"));
			reportSosEvent(false, this);
		} else if(v.getId() == R.id.ks_location_button) {
			// Without location permission, code 122 opens the map once it is granted.
			if(PermissionHelper.hasLocationPermission(this)) openMap();
			else PermissionHelper.requestLocationPermission(this, 122);
		} 
		else if(v.getId() == R.id.ks_guardians_layout) {
			startActivity(new Intent(this, GuardiansKmsActivity.class));
		} else if(bluetoothManager != null && v.getId() == R.id.ks_bluetooth_button) {
			showBluetoothDialog();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Each request code resumes the action that asked for it: 124 SOS, 122 map, 125 device
		// connection, 123 guardian message.
		switch(requestCode) {
		case 124:
			if(PermissionHelper.areAllGranted(grantResults)) startSos();
			break;
		case 122:
			if(PermissionHelper.areLocationPermissionsGranted(permissions, grantResults)) openMap();
			break;
		case 125:
			// For code 125, a refusal shows a toast instead of connecting.
			if(PermissionHelper.areBluetoothPermissionsGranted(permissions, grantResults))
				connectCapetronix();
			else displayNotPileableToast(R.string.com_lordaza_keepmesafe_capetronix_permission_required);
			break;
		case 123:
			if(PermissionHelper.areAllGranted(grantResults)) showMessageDialog();
			break;
		default:
			break;
		}
	}

	protected void openMap() {
		startActivity(createMapIntent());		
	}

	/**
	 * Starts the countdown and reports an initiated event; the alert itself goes out only when the
	 * countdown reaches zero.
	 */
	protected void startSos() {
		beginSos();
		reportSosEvent(true, this);
	}

	protected void showMessageDialog() {
		final EditText messageInput = new EditText(this);
		messageInput.setHint(R.string.com_lordaza_keepmesafe_guardians_message_text_hint);
		new DialogBuilder(this)
		.setPositiveText(R.string.com_lordaza_keepmesafe_send)
		.setCancelable(true)
		.setTitle(R.string.com_lordaza_keepmesafe_guardians_message_title)
		.setView(messageInput)
		.show(new CustomDialogInterface() {
			@Override
			public void onPositiveClick() {
				// Only non-empty text is sent; blank input closes the dialog without sending.
				if(messageInput.getText() != null) {
					String msg = messageInput.getText().toString();
					if(msg.length() > 0) {
						sendSmsToGuardians(msg, KeepMeSafeActivity.this);
					}
				}
			}

			@Override
			public void onNegativeClick() {

			}

			@Override
			public void onNeutralClick() {

			}
		});
	}

	protected Intent createMapIntent() {
		// The map activity is chosen by region, and the service name is passed as its title-bar
		// extra.
		Intent mapIntent = new Intent(this, CommonUtils.isChinaRegion(this) ? BaiduMapActivity.class : GoogleMapActivity.class);
		mapIntent.putExtra("com.lordaza.location.title_bar_extra", UserDetailsModel.getServiceName(this, "serviceKeepMeSafeKey"));
		return mapIntent;
	}

	private TextView statusDescription;
	private TextView sosText;
	private Button sosCancelButton;
	private ViewGroup generalLayout;
	private TextView deviceNotConnectedText;
	private TextView noGuardiansText;
	private ImageView guardiansImage;
	private RelativeLayout guardiansLayout;
	private RelativeLayout buttonLayout;
	private ImageButton locationButton;
	private TutorialBuilder tutorial;
	private ImageButton bluetoothButton;
	private BluetoothManager bluetoothManager;
	private View bluetoothDialogView;
	private AlertDialog bluetoothDialog;
	private android.widget.CompoundButton.OnCheckedChangeListener bluetoothCheckListener;
	private boolean tutorialShown = false;
	protected BroadcastReceiver capetronixReceiver;

	/**
	 * Resets the countdown to five seconds, both cached and in preferences. A new loop starts only
	 * when none is running, so a restart before the old loop's next tick reuses that loop.
	 */
	protected void beginSos() {
		sosActive = true;
		setSosSeconds(5);
		if(sosHandler == null) startCountdown();
		refreshSosUi();
	}

	protected void refreshSosUi() {
		// Black background, sending status and remaining time, e.g. "00:05" right after beginSos.
		generalLayout.setBackgroundColor(Color.BLACK);
		showSendingStatus();
		sosText.setText(formatSosTime());
	}

	/**
	 * The loop runs once per second on the main thread: it counts down, sends an alert at zero and
	 * reloads 121. From 5 it shows 00:05 down to 00:01, and the sixth run (about five seconds in)
	 * sends. The next run turns 121 into 120 without display, and the one after sets the retry
	 * text and shows 02:00, so alerts repeat every 122 ticks.
	 */
	private void startCountdown() {
		// Location updates start with the loop so that the alerts have a current location to send.
		getLocationProvider().startUpdates();
		final Handler handler = new Handler();
		sosHandler = handler;
		handler.post(new Runnable() {
			@Override
			public synchronized void run() {
				if(isSosActive()) {
					Logger2.debug(logTag, "sos seconds: " + String.valueOf(getSosSeconds()));
					if(getSosSeconds() > 0) {
						// 121 is stored right after an alert, so the run that follows only
						// decrements it without touching the texts.
						if(getSosSeconds() <= 120) {
							if(!sosSent) {
								showSendingStatus();
							} else {
								// After the first alert, exactly 120 marks the start of a retry
								// cycle, so the retry text is set once per cycle.
								if(getSosSeconds() == 120) {
									statusDescription.setText(R.string.com_lordaza_keepmesafe_sos_retry);
								}
							}
							sosText.setText(formatSosTime());
						}
						setSosSeconds(getSosSeconds() - 1);
					} else {
						// At zero the alert is sent; a missing location or network is handled
						// inside sendSosAlert, and the count restarts at 121 in both cases.
						sendSosAlert(KeepMeSafeActivity.this);
						sosSent = true;
						sosText.setText(R.string.com_lordaza_keepmesafe_sos);
						statusDescription.setText(R.string.com_lordaza_keepmesafe_sos_sent);
						setSosSeconds(121);
					}
					// The loop reposts itself only while the SOS is active; once it sees the SOS
					// stopped, it clears sosHandler and ends.
					handler.postDelayed(this, 1000);
				} else sosHandler = null;
			}
		});
	}

	/**
	 * Resets the SOS for every KMS_SOS_STOP local broadcast. It clears the active and sent flags,
	 * restores the idle texts and colours, hides cancel, re-shows the device warning when nothing
	 * is connected and zeroes the delivered-alert count. The countdown loop notices the cleared
	 * flag on its next tick.
	 */
	private BroadcastReceiver sosStopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("KMS_SOS_STOP".equals(intent.getAction())) {
				if(generalLayout != null) generalLayout.setBackgroundColor(Color.WHITE);
				sosActive = false;
				sosSent = false;
				if(sosText != null) sosText.setText(R.string.com_lordaza_keepmesafe_sos);
				if(statusDescription != null) {
					statusDescription.setText(R.string.com_lordaza_keepmesafe_descrpition);
					statusDescription.setTextColor(Color.BLACK);
				}
				if(sosCancelButton != null) sosCancelButton.setVisibility(View.INVISIBLE);
				if(!deviceConnected) deviceNotConnectedText.setVisibility(View.VISIBLE);
				resetSosPressCount();
			}
		}
	};

	/**
	 * Works as a toggle for an external trigger: it stops whichever SOS is running, this screen's
	 * first. With neither running, it starts the SosActivity SOS, but only when user details
	 * exist.
	 */
	public static void stopSos(Context c) {
		if(isSosActive()) 
			LocalBroadcastManager.getInstance(c).sendBroadcast(new Intent("KMS_SOS_STOP"));
		else if(SosActivity.isSosActive())
			LocalBroadcastManager.getInstance(c).sendBroadcast(new Intent("SOS_STOP"));
		else if(UserDetailsModel.get(c) != null) SosActivity.startSos(c);
	}

	/**
	 * A panic button's press (the Capetronix wristband's phone finder): starts an SOS unless one
	 * is running already.
	 */
	public static void start(Context c) {
		if(!isSosActive() && !SosActivity.isSosActive()) SosActivity.startSos(c);
	}

	/**
	 * Sends the alert only when both a location fix and a network operator exist; otherwise a long
	 * toast names the missing one, location first. Either way a delivery event with the location
	 * and status is reported.
	 */
	protected static void sendSosAlert(BaseMapActivity c) {
		SosEventReporter.DeliveryStatus deliveryStatus;
		if(c.getCurrentLocation() != null && CommonUtils.hasNetworkOperator(c)) {
			// The HTML string resource, the formatted location and the accuracy label are turned
			// into plain text by Html.fromHtml; the accuracy is then truncated to whole metres,
			// e.g. 12.7 becomes "12m".
			String url = "" + Html.fromHtml(c.getString(R.string.com_lordaza_keepmesafe_sos_msg) + c.getLocationProvider().formatLocation(c.getCurrentLocation()) + c.getString(R.string.com_lordaza_keepmesafe_accuracy_of_about)) + (int)c.getLocationProvider().getAccuracy() + "m";
			sendSmsToGuardians(url, c);
			deliveryStatus = SosEventReporter.DeliveryStatus.delivered;
			// Only delivered alerts count towards the three-alert stop; failed ones leave the
			// count unchanged.
			incrementSosPressCount(c, true);
		} else {
			String errorMessage;
			int errorId;
			if(c.getCurrentLocation() == null) {
				errorMessage = "Location is disabled";
				errorId = R.string.com_lordaza_keepmesafe_location_off;
			}
			else {
				errorMessage = "Mobile network is unavailable";
				errorId = R.string.com_lordaza_keepmesafe_mobile_network_off;
			}
			c.displayNotPileableToast(c.getString(errorId), Toast.LENGTH_LONG);
			Logger2.debug(logTag, errorMessage + ". Messages has not been sent");
			deliveryStatus = SosEventReporter.DeliveryStatus.failed;
		}
		new SosEventReporter().setDelivery(c.getCurrentLocation(), deliveryStatus).report(c);
	}

	/**
	 * Splits the text once into SMS-sized parts and sends the same parts to every stored
	 * guardian's number. Sent and delivery intents are null, so results are not observed; with no
	 * guardians, nothing is sent.
	 */
	protected static void sendSmsToGuardians(CharSequence url, CommonActivity c) {
		Logger2.debug(logTag, "Msg sending: " + url);
		SmsManager smsManager = SmsManager.getDefault(); 
		ArrayList<String> parts = smsManager.divideMessage(url.toString());
		for(GuardianModel guardian : GuardiansStore.getGuardians(c)) {
			smsManager.sendMultipartTextMessage(guardian.getTel(), null, parts, null, null); 
		}
	}

	// After the third sent alert the SOS is stopped and the counter reset.
	protected static void incrementSosPressCount(Context c, boolean withPebble) {
		sosPressCount++;
		// The boolean argument decides whether the third alert also broadcasts the stop; the count
		// is reset either way.
		if(sosPressCount == 3) {
			if(withPebble) LocalBroadcastManager.getInstance(c).sendBroadcast(new Intent("KMS_SOS_STOP"));
			resetSosPressCount();
		}
	}

	/**
	 * Redraws a countdown loop left running by another instance: black background, then either the
	 * sending status or, after an alert, the retry text with the cancel button. If the SOS is no
	 * longer active, the stored seconds reset to five.
	 */
	private void restoreSosState() {
		generalLayout.setBackgroundColor(Color.BLACK);
		if(!isSosActive()) {
			setSosSeconds(5);
		}
		if(!sosSent) showSendingStatus();
		else {
			statusDescription.setText(R.string.com_lordaza_keepmesafe_sos_retry);
			statusDescription.setTextColor(Color.WHITE);
			sosCancelButton.setVisibility(View.VISIBLE);
		}
		sosText.setText(formatSosTime());
	}

	private void showSendingStatus() {
		// The status reads the sending text followed by the remaining time and an ellipsis
		// character, and it is white on the black SOS background.
		statusDescription.setText(getString(R.string.com_lordaza_keepmesafe_sos_sending) + formatSosTime() + "\u2026");
		sosCancelButton.setVisibility(View.VISIBLE);
		statusDescription.setTextColor(Color.WHITE);
		// During an SOS the device warning is hidden; the stop receiver shows it again.
		if(!deviceConnected) deviceNotConnectedText.setVisibility(View.GONE);
	}

	public static void resetSosPressCount() {
		sosPressCount = 0;
	}

	public static void reportSosEvent(boolean sosStarted, CommonActivity c) {
		// A true argument records an initiated event and false a cancelled one.
		SosEventReporter.EventType archiveEventType = 
				(sosStarted) ?
						SosEventReporter.EventType.initiated :
							SosEventReporter.EventType.cancelled;
						new SosEventReporter().setType(archiveEventType).report(c);
	}

	/**
	 * Zero-pads minutes and seconds to two digits: 125 seconds give "02:05", and 5 give "00:05".
	 */
	private String formatSosTime() {
		int minutes = (int) (getSosSeconds() / 60);
		int seconds = (int) (getSosSeconds() % 60);
		return ((minutes < 10) ? "0" : "") + minutes + ":" + ((seconds < 10) ? "0" : "") + seconds;
	}

	protected PreferenceStore getPreferences() {
		return new PreferenceStore(this);
	}

	public static boolean isSosActive() {
		// The first call, before any start or stop, derives the flag from whether a countdown
		// handler exists; later calls return the stored value.
		if(sosActive == null) sosActive = (sosHandler != null);
		return sosActive;
	}

	public int getSosSeconds() {
		// Seconds are read from preferences only on first use; after that, the static cache serves
		// every instance, and setSosSeconds updates both the cache and the preference.
		if(sosSecondsCache == null) sosSecondsCache = getPreferences().getInt("com.lordaza.kmsSosCurrentSeconds");
		return sosSecondsCache;
	}

	protected void setSosSeconds(int secs) {
		sosSecondsCache = secs;
		getPreferences().putInt("com.lordaza.kmsSosCurrentSeconds", secs);
	}

	public void stub(View v) {}

	protected void showTutorial() {
		// The first step's action shows the SOS controls even with no guardians, so later steps
		// can point at them. The overflow step opens the menu by clicking its view. When the tour
		// ends, refreshGuardianState restores the real visibility.
		tutorial = new TutorialBuilder(this, this.getClass().getCanonicalName())
				.addStep(getString(R.string.com_lordaza_keepmesafe_tutorial_title), getString(R.string.com_lordaza_keepmesafe_tutorial_description), null, null, false, false, -1, 0, false, new Runnable() {
					@Override
					public void run() {
						setSosVisibility(true);
					}
				})
				.addSimpleStep(getString(R.string.com_lordaza_keepmesafe_tutorial_title_guardians), getString(R.string.com_lordaza_keepmesafe_tutorial_description_guardians), guardiansLayout, null, false, -1)
				.addSimpleStep(getString(R.string.com_lordaza_keepmesafe_tutorial_title_guardians), getString(R.string.com_lordaza_keepmesafe_tutorial_description_guardians2), guardiansLayout, null, false, -1) 
				.addStep(getString(R.string.com_lordaza_keepmesafe_tutorial_title_sos), getString(R.string.com_lordaza_keepmesafe_tutorial_description_sos), buttonLayout, null, false, false, -1, 0, false, null) 
				.addStep(getString(R.string.com_lordaza_keepmesafe_tutorial_title_sos), getString(R.string.com_lordaza_keepmesafe_tutorial_description_bluetooth_sos), buttonLayout, null, false, false, -1, 0, false, null) 
				.addStep("\n\n\n\n\n", getString(R.string.com_lordaza_keepmesafe_tutorial_description_text_guardians), null, ClingDrawer.Shape.RECT, null, false, -1, 0, false, new Runnable() {
					@Override
					public void run() {
						findViewById(R.id.kms_menu_overflow).performClick();
					}
				})
				.addStep(getString(R.string.com_lordaza_keepmesafe_tutorial_title_bluetooth), getString(R.string.com_lordaza_keepmesafe_tutorial_description_bluetooth), bluetoothButton, null, false, false, -1, 0, false, null)
				.startTour(new Runnable() {
					@Override
					public void run() {
						refreshGuardianState();
					}
				});
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Logger2.logError(logTag, "ATTACHED", false);
	}

	/**
	 * True between the Bluetooth dialog's show and dismiss; the Bluetooth callbacks touch the
	 * dialog's views only while it is set.
	 */
	private boolean dialogShowing = false;
	/**
	 * The Bluetooth state is read once, when the dialog is built; it sets the switch, the pairing
	 * row and whether the add-device button is enabled. Later changes arrive through
	 * onBluetoothStateChanged.
	 */
	private void showBluetoothDialog() {
		DialogBuilder builder = new DialogBuilder(this);
		builder.setCancelable(true);
		builder.setPositiveText(R.string.com_lordaza_keepmesafe_bluetooth_add_device);
		builder.setNegativeText(R.string.com_lordaza_utils_cancel);
		bluetoothDialogView = getLayoutInflater().inflate(R.layout.com_lordaza_keepmesafe_dialog_bluetooth, null);
		builder.setView(bluetoothDialogView);
		final CheckBox bb = (CheckBox) bluetoothDialogView.findViewById(R.id.ks_check_device_paired);
		final LinearLayout pairDeviceLayout = (LinearLayout) bluetoothDialogView.findViewById(R.id.ks_layout_device_paired);
		bb.setChecked(deviceConnected);
		final boolean bluetoothOn = bluetoothManager.isBluetoothEnabled();
		DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				dialogShowing = true;
				pairDeviceLayout.setVisibility(bluetoothOn ? View.VISIBLE : View.INVISIBLE); 
				CheckBox b = (CheckBox) bluetoothDialogView.findViewById(R.id.ks_check_bluetooth);
				b.setChecked(bluetoothOn);
				// The listener is attached after setChecked, so the initial value does not trigger
				// it.
				b.setOnCheckedChangeListener(getBluetoothCheckListener(b));
			}
		};
		bluetoothDialog = builder.create(
				new CustomDialogInterface() {
					@Override
					public void onPositiveClick() {
						showDeviceChooser();
					}

					@Override
					public void onNegativeClick() {
					}

					@Override
					public void onNeutralClick() {
					}
				}, showListener);
		bluetoothDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dialogShowing = false;
			}
		});
		bluetoothDialog.show();
		// AlertDialog.getButton returns a button only after show, so the positive button is
		// enabled afterwards.
		bluetoothDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(bluetoothOn);
	}

	protected void showDeviceChooser() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.com_lordaza_keepmesafe_device_choose));
		View chooserDialogView = View.inflate(this, R.layout.com_lordaza_keepmesafe_bluetooth_devices_dialog, null);
		builder.setView(chooserDialogView);
		// KmsBluetoothService starts as soon as the chooser opens. The second device option is
		// hidden when ActivityRouter supplies no service class for it.
		startService(new Intent(this, KmsBluetoothService.class));
		final AlertDialog dialog = builder.create();
		chooserDialogView.findViewById(R.id.ks_device_pebble).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPebblePairDialog();
				dialog.dismiss();
			}
		});
		View capetronixLayout = chooserDialogView.findViewById(R.id.ks_device_capetronix);
		if(ActivityRouter.getCapetronixServiceClass() == null) {
			capetronixLayout.setVisibility(View.GONE);
		} else {
			capetronixLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCapetronixPairDialog();
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}

	protected void showCapetronixPairDialog() {
		DialogBuilder builder = new DialogBuilder(this);
		builder.setCancelable(true);
		builder.setPositiveText(getString(R.string.com_lordaza_keepmesafe_bluetooth_device_pair));
		AlertDialog dialog = builder.create(new CustomDialogInterface() {
			@Override
			public void onPositiveClick() {
				// Without Bluetooth permissions, request code 125 connects once they are granted.
				if(PermissionHelper.hasBluetoothPermissions(KeepMeSafeActivity.this))
					connectCapetronix();
				else PermissionHelper.requestPermissions(KeepMeSafeActivity.this, PermissionHelper.getBluetoothPermissions(), 125);
			}

			@Override
			public void onNegativeClick() {		
			}

			@Override
			public void onNeutralClick() {				
			}
		}, null);
		dialog.setTitle(R.string.com_lordaza_keepmesafe_bluetooth_device_pair_title);
		TextView view = new TextView(this);
		view.setText(Html.fromHtml(getString(R.string.com_lordaza_keepmesafe_capetronix_bluetooth_device_pair_content)));
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		dialog.setView(view);
		dialog.show();
	}

	/**
	 * Registers the connection receiver on first use only, starts the service that ActivityRouter
	 * supplies, then waits for the result.
	 */
	protected void connectCapetronix() {
		if(capetronixReceiver == null) registerCapetronixReceiver();
		capetronixServiceIntent = new Intent(this, ActivityRouter.getCapetronixServiceClass());
		startService(capetronixServiceIntent);
		waitForConnection();
	}

	/**
	 * Shows a progress dialog and, after 8000 ms, dismisses it with a failure toast unless the
	 * connection flag was set in the meantime; the service is stopped in both cases. A connection
	 * broadcast closes the dialog earlier through the receiver.
	 */
	protected void waitForConnection() {
		System.currentTimeMillis();
		Handler mHandler = new Handler();
		connectingDialog = ApiRequestHandler.createProgressDialog(this, R.string.com_lordaza_utils_bluetooth_device_connecting);
		connectingDialog.show();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(!deviceConnected) {
					connectingDialog.dismiss();
					displayNotPileableToast(R.string.com_lordaza_keepmesafe_capetronix_fail);
				}
				stopService(capetronixServiceIntent);
			}
		}, 8000);
	}

	protected void showPebblePairDialog() {
		DialogBuilder builder = new DialogBuilder(this);
		builder.setCancelable(true);
		builder.setPositiveText(getString(R.string.com_lordaza_keepmesafe_bluetooth_device_pair));
		AlertDialog dialog = builder.create(new CustomDialogInterface() {
			@Override
			public void onPositiveClick() {
				// The positive button toggles: it disconnects a connected device; otherwise it
				// starts pairing and starts the broadcast service unless its flag says it is
				// running.
				if(deviceConnected) 
					bluetoothManager.disconnectDevice();
				else {
					bluetoothManager.pairDevice();
					if(!bluetoothBroadcastStarted) 
						startBluetoothBroadcastService();
				}
			}

			@Override
			public void onNegativeClick() {		
			}

			@Override
			public void onNeutralClick() {				
			}
		}, null);
		dialog.setTitle(R.string.com_lordaza_keepmesafe_bluetooth_device_pair_title);
		TextView view = new TextView(this);
		view.setText(Html.fromHtml(getString(R.string.com_lordaza_keepmesafe_pebble_bluetooth_device_pair_content)));
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		dialog.setView(view);
		dialog.show();
	}

	protected CompoundButton.OnCheckedChangeListener getBluetoothCheckListener(CheckBox b) {
		// The listener is created from the first checkbox passed and reused on later calls.
		return (bluetoothCheckListener == null) ? (bluetoothCheckListener = bluetoothManager.createCheckedChangeListener(b)) : bluetoothCheckListener;
	}

	protected void startBluetoothBroadcastService() {
		startService(new Intent(this, KmsBluetoothBroadcastService.class));
	}

	public void updateBluetoothButton() {
		// The button is clickable only from API 19 with Bluetooth support and is hidden otherwise;
		// the on icon needs Bluetooth enabled and a paired device.
		if(Build.VERSION.SDK_INT >= 19 && bluetoothManager.isBluetoothSupported()) {
			bluetoothButton.setOnClickListener(this);
			if(bluetoothManager.isBluetoothEnabled() && bluetoothManager.isDevicePaired()) 
				bluetoothButton.setImageResource(R.drawable.com_lordaza_keepmesafe_bluetooth_on);
			else bluetoothButton.setImageResource(R.drawable.com_lordaza_keepmesafe_bluetooth_off);
		} else bluetoothButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onBluetoothStateChanged(int newState) {
		// Only the final ON and OFF states update the icon and the dialog; transitional states
		// just lock the switch in an open dialog.
		if(newState == BluetoothAdapter.STATE_ON || newState == BluetoothAdapter.STATE_OFF) {
			boolean connected = newState == BluetoothAdapter.STATE_ON;
			if(connected && bluetoothManager.isDevicePaired()) bluetoothButton.setImageResource(R.drawable.com_lordaza_keepmesafe_bluetooth_on);
			else bluetoothButton.setImageResource(R.drawable.com_lordaza_keepmesafe_bluetooth_off);
			if(dialogShowing) {
				CheckBox b = (CheckBox) bluetoothDialogView.findViewById(R.id.ks_check_bluetooth);
				b.setEnabled(true);
				// The listener is removed around setChecked so this programmatic change is not
				// handled as a user toggle, then put back.
				b.setOnCheckedChangeListener(null);
				b.setChecked(connected);
				b.setOnCheckedChangeListener(getBluetoothCheckListener(b));
				bluetoothDialogView.findViewById(R.id.ks_image_bluetooth_turning_on).setVisibility(View.INVISIBLE);
				bluetoothDialogView.findViewById(R.id.ks_layout_device_paired).setVisibility(connected ? View.VISIBLE : View.INVISIBLE);
				bluetoothDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(connected);
				// A pairing dialog still open from BluetoothManager is closed once Bluetooth
				// settles on or off.
				if(bluetoothManager.getPairingDialog() != null) bluetoothManager.getPairingDialog().dismiss();
			}

		} else if(dialogShowing) {
			bluetoothDialogView.findViewById(R.id.ks_check_bluetooth).setEnabled(false);
			if(newState == BluetoothAdapter.STATE_TURNING_ON) 
				bluetoothDialogView.findViewById(R.id.ks_image_bluetooth_turning_on).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBondStateChanged(int bondState) {
		// BONDED or NONE is stored in the shared flag as connected or not connected; BONDING only
		// shows the pairing indicator in an open dialog.
		if(bondState == BluetoothDevice.BOND_BONDED || bondState == BluetoothDevice.BOND_NONE) {
			boolean connected = bondState == BluetoothDevice.BOND_BONDED;
			deviceConnected = connected;
			deviceNotConnectedText.setVisibility(connected ? View.GONE : View.VISIBLE);
			bluetoothButton.setImageResource(connected ? R.drawable.com_lordaza_keepmesafe_bluetooth_on : R.drawable.com_lordaza_keepmesafe_bluetooth_off);
			if(dialogShowing) {
				bluetoothDialogView.findViewById(R.id.ks_image_device_pairing).setVisibility(View.INVISIBLE);
				((CheckBox)bluetoothDialogView.findViewById(R.id.ks_check_device_paired)).setChecked(connected);
			}
		} else {
			if(bondState == BluetoothDevice.BOND_BONDING)
				if(dialogShowing) 
					((ImageView)bluetoothDialogView.findViewById(R.id.ks_image_device_pairing)).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onWrite(String serviceUuid, String characteristic, byte[] value) {

	}

	@Override
	public void onReady() {
		// Reuses the not-connected text view as a status line with fixed text, grey when ready and
		// red when disconnected.
		deviceNotConnectedText.setVisibility(View.VISIBLE);
		deviceNotConnectedText.setText("Connected");
		deviceNotConnectedText.setTextColor(Color.DKGRAY);
	}

	@Override
	public void onDisconnected() {
		deviceNotConnectedText.setVisibility(View.VISIBLE);
		deviceNotConnectedText.setText("Disconnected");
		deviceNotConnectedText.setTextColor(Color.RED);
	}

	protected void registerCapetronixReceiver() {
		// The receiver marks the device connected, updates the icon, hides the warning and closes
		// the progress dialog; connectCapetronix always opens that dialog right after registering
		// it.
		capetronixReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if("BLUETOOTH_CAPETRONIX_CONNECTED".equals(intent.getAction())) {
					bluetoothButton.setImageResource(R.drawable.com_lordaza_keepmesafe_bluetooth_on);
					deviceNotConnectedText.setVisibility(View.GONE);
					// The connection is saved under "com.lordaza.keepmesafe.capetronix_connected"
					// as well as being kept in the static flag.
					new PreferenceStore(KeepMeSafeActivity.this).putBoolean("com.lordaza.keepmesafe.capetronix_connected", true);
					deviceConnected = true;
					connectingDialog.dismiss();
					displayNotPileableToast(R.string.com_lordaza_utils_device_connected);
				}
			}
		};
		// Registered on the activity context rather than locally, and unregistered in onDestroy.
		registerReceiver(capetronixReceiver, new IntentFilter("BLUETOOTH_CAPETRONIX_CONNECTED"));
	}
}
