/*
 * Runs the last pairing step: on each start it asks the shared PairingSession singleton to pair
 * with the protag type picked earlier, and it redraws one status row as the session reports add
 * events to this observer. When a card arrives, it copies the session's name, Wi-Fi zones, item
 * type and Duet buzz flag onto the card, sends the card's status to the server, and asks for a
 * location with a 7 second limit. The screen closes itself only from that location callback. It
 * registers with the session in onCreate and unregisters and releases the session in onDestroy.
 */
package com.pelrino.protag.ui.adding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import hirondelle.date4j.DateTime;
import com.pelrino.protag.bluetooth.pairing.PairingSession;
import com.pelrino.protag.bluetooth.connection.BluetoothProtag;
import com.pelrino.protag.bluetooth.connection.DuetProtag;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.bluetooth.connection.ProtagCard.ProtagType;
import com.pelrino.protag.location.LocationEventCallback;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.AppPreferencesBase;
import com.pelrino.protag.managers.CardBitmapManager;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.LocationHelper;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.managers.ServerManager;
import com.pelrino.protag.managers.ServerManager.ServerResponseCode;
import com.pelrino.protag.observables_and_observers.ProtagAddObserver;
import com.pelrino.protag.observables_and_observers.ProtagManagerObserver;
import com.pelrino.protag.server_connections.ServerActionsCallback;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.common_protag_activity.CommonProtagActivityAbstract;
import com.pelrino.protag.ui.common_protag_activity.SearchingRow;

import java.util.TimeZone;

import org.json.JSONObject;

public class AddProtagActivity extends CommonProtagActivityAbstract
		implements ProtagAddObserver {
	/**
	 * Becomes true on CONNECTED or when a card is delivered; after that onBack does nothing, so a
	 * finished pairing can't be cancelled back to the chooser.
	 */
	private boolean paired;
	private SearchingRow statusPanel;
	private AnimationDrawable pairingAnimation;

	@Override
    @SuppressLint("MissingSuperCall")
	public void onCreate(Bundle savedInstanceState) {
		// The base setUpViews builds the layout in place of super.onCreate, which is why the
		// missing-super-call lint warning is suppressed.
		super.setUpViews(savedInstanceState);
		setBodyTitle(getString(R.string.layout_pairing_new_device));
		// onNext does nothing on this screen, so the next button gets no label.
		setNextButtonText("");
		setBackButtonText(getString(R.string.cancel));
		setHeaderEnabled(false);
		paired = false;
		statusPanel = new SearchingRow(this);

		// With no picture chosen by the user, the header shows the stock icon for the item type;
		// otherwise the chosen bitmap is drawn rounded.
		if (PairingSession.getInstance().icon == null) {
			setIconFromDrawable(ProtagUiHelper
					.getItemIconByType(PairingSession.getInstance().itemType));
		} else {
			setRoundedIconBitmap(PairingSession.getInstance().icon);
		}

		// Pairing animation stuff begins
		ImageView statusImage = this.statusPanel.getImage();
		// If the row has no image, pairingAnimation stays null, and the focus handler checks for
		// that.
		if (statusImage != null) {
			statusImage.setVisibility(View.VISIBLE);
			// The cast requires the row image's drawable to be an AnimationDrawable.
			this.pairingAnimation = (AnimationDrawable) statusImage
					.getDrawable();
			// setCallback lets the animation redraw its frames through the image view, and
			// setVisible(true, true) resets it to the first frame.
			this.pairingAnimation.setCallback(statusImage);
			this.pairingAnimation.setVisible(true, true);
		}
		// Pairing animation stuff ends

		PairingSession.getInstance().addObserver(this);
		addListItem(statusPanel);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Starting is left until the window has focus, because an AnimationDrawable started in
		// onCreate, before it is attached, does not run. This also runs when focus is lost, and
		// start() on a running animation has no effect.
		if (pairingAnimation != null) {
			pairingAnimation.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregister before releasing the shared session so later events don't reach this
		// destroyed activity.
		PairingSession.getInstance().removeObserver(this);
		PairingSession.getInstance().release();
	}

	/**
	 * Runs from onStart, so pairing starts again whenever the activity comes back to the
	 * foreground, each time with the status colour reset to dark gray.
	 */
	private void startPairing() {
		applyNeutralStatus();
		PairingSession.getInstance().startPairing(PairingSession.getInstance().protagType);
	}

	private void setStatusText(String text) {
		statusPanel.setTitle(text);
	}

	@Override
	public void onStart() {
		super.onStart();
		startPairing();
	}

	private void applyNeutralStatus() {
		setStatusColor(Color.DKGRAY);
	}

	/**
	 * Amber, used while connecting.
	 */
	private void applyAmberStatus() {
		setStatusColor(Color.rgb(255, 191, 0));
	}

	private void applyGreenStatus() {
		setStatusColor(Color.GREEN);
	}

	private void setStatusColor(int color) {
		statusPanel.setLabelColor(color);
	}

	/**
	 * Called only for the end events (CONNECTED, FAIL_CONNECT, TIMEOUT_NO_PROTAG_FOUND). It stops
	 * the searching animation and shows a success or failure image in its place.
	 */
	private void showResultIcon(boolean success) {
		if (success) {
			pairingAnimation.stop();
			statusPanel.setImage(R.drawable.wizard_process_success);
		} else {
			pairingAnimation.stop();
			statusPanel.setImage(R.drawable.wizard_process_failure);
		}
	}

	@Override
	public void onBackPressed() {
		onBack(null);
	}

	@Override
	public void onNext(View v) {
		// Not implemented
	}

	@Override
	public void onBack(View v) {
		// Cancelling works only before pairing. It closes this screen and reopens the chooser,
		// which fills its fields back in from the session.
		if (!paired) {
			finish();
			startActivity(new Intent(this, ChooseProtagToAddActivity.class));
		}
	}

	@Override
	public void onProtagAddEvent(@NonNull ProtagAddEvent event) {
		// FINDING and FOUND show gray, CONNECTING amber, CONNECTED green with the success image,
		// and both failure events dark gray with the failure image. Any other event changes
		// nothing.
		switch (event) {
			case FINDING:
				setStatusText(getString(R.string.add_device_looking_for_protag));
				setStatusColor(Color.GRAY);
				break;
			case FOUND:
				setStatusText(getString(R.string.add_device_protag_found));
				setStatusColor(Color.GRAY);
				break;
			case CONNECTING:
				setStatusText(getString(R.string.add_device_pairing_plz_wait));
				applyAmberStatus();
				break;
			case CONNECTED:
				setStatusText(getString(R.string.add_device_protag_paired));
				applyGreenStatus();
				showResultIcon(true);
				paired = true;
				break;
			case FAIL_CONNECT:
				setStatusText(getString(R.string.add_device_protag_failed_pairing));
				applyNeutralStatus();
				showResultIcon(false);
				break;
			case TIMEOUT_NO_PROTAG_FOUND:
				setStatusText(getString(R.string.add_device_no_protag_was_found));
				applyNeutralStatus();
				showResultIcon(false);
				break;
		}
	}

	@Override
	public void onProtagFound(@Nullable final ProtagCard protag) {
		// With a null card the activity backs out through onBack. If CONNECTED already set paired,
		// onBack does nothing, so the screen stays open.
		if (protag != null) {
			ProtagLog.logVerbose(this, "addedProtag");
			paired = true;
			protag.setName(PairingSession.getInstance().name);
			protag.setWifiNetworks(PairingSession.getInstance().wifiZones);
			protag.setCategory(PairingSession.getInstance().itemType);
			// Only a Duet card gets the buzz-in-Wi-Fi-zone flag, which is taken from the session's
			// subTitle boolean chosen on the previous screen.
			if (protag.getType() == ProtagType.DUET) {
				((DuetProtag) protag)
						.setBuzzInWifiZone(PairingSession.getInstance().subTitle);
			}
            // The cast requires any card with autoReconnect set to be a BluetoothProtag.
            if (protag.autoReconnect) {
                ((BluetoothProtag) protag).enableAutoReconnect();
            }

			protag.setLastKnownLocationDate(DateTime.now(TimeZone.getDefault()));

			// If the server accepts, only the chosen picture is uploaded. If it doesn't, the card
			// is highlighted, the picture is attached locally and the card list is saved. The
			// session is finished in both cases.
			ServerManager.getInstance().updateProtagStatus(protag,
					new ServerActionsCallback() {
						@Override
						public void onResult(@NonNull ServerResponseCode responseCode, JSONObject res) {
							if (responseCode == ServerResponseCode.SUCCESS) {
								if (PairingSession.getInstance().icon != null) {
									ServerManager.getInstance().updateProtagImage(protag, PairingSession.getInstance().icon, null);
								}
							} else {
								protag.setHighlighted(true);
								if (PairingSession.getInstance().icon != null) {
									CardBitmapManager.getInstance().setBitmapToCard(protag, PairingSession.getInstance().icon, "");
								}

								AppPreferences.getInstance().saveMyProtags();
							}

							PairingSession.getInstance().finishSession();
						}

					});

			// The wait toast appears only when location services are on.
			if (LocationHelper.getInstance().isLocationServiceEnabled()) {
				Toast.makeText(this, R.string.toast_please_wait, Toast.LENGTH_LONG).show();
			}

			// Waits up to 7000 ms. The callback can get a null location, which is logged and
			// leaves the card's location as it was.
			LocationHelper.getInstance().requestLocationWithTimeout(7000, new LocationEventCallback() {
				@Override
				public void onLocationUpdate(Location location) {
					if (location == null) {
						ProtagLog.logDebug(AddProtagActivity.class, "onLocationReceivedCallback, null location returned");
					} else {
						ProtagLog.logDebug(AddProtagActivity.class, "onLocationReceivedCallback: " + location.toString());

						protag.setLastKnownLocation(location);
						CardManager.getInstance().notifyProtagManagerEvent(ProtagManagerObserver.ProtagManagerEvent.PROTAG_LOCATION_CHANGE);
					}

					// The tutorial moves from step 2 to step 3 only while it is unfinished and
					// still on the add step.
					if (!AppPreferences.getInstance().isTutorialCompleted() && AppPreferences.getInstance().getTutorialStep() == AppPreferencesBase.TutorialStep.STEP_2_ADD) {
						AppPreferences.getInstance().setTutorialStep(AppPreferencesBase.TutorialStep.STEP_3_CREATE_PIN_EXPLANATION_FROM_MAP);
					}

					// This is the only place a successful pairing closes the screen, so it stays
					// open until a location arrives or the time limit passes.
					finish();
				}
			});
		} else {
			ProtagLog.logError(this, "addedProtag received null protag");
			onBack(null);
		}
	}
}
