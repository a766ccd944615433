/*
 * Collects a new tag's name, item type, protag model and Wi-Fi zones, and stores them in the
 * PairingSession singleton. The session outlives this screen, so restoreFields fills the form back
 * in when the user returns from a later step. Spinner listeners keep the header icon, the default
 * name and the Wi-Fi zone row in line with the current selections. onNext needs Bluetooth to be
 * on, copies the fields into the session, and moves to InstructionActivity when the chosen model
 * is supported on this Android version; otherwise it shows a dialog.
 */
package com.pelrino.protag.ui.adding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pelrino.protag.bluetooth.pairing.PairingSession;
import com.pelrino.protag.bluetooth.connection.ProtagCard.ProtagType;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.AppPreferencesBase;
import com.pelrino.protag.managers.BluetoothController;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.managers.WifiZoneManager;
import com.pelrino.protag.tutorial.WelcomeTutorialActivity;
import com.pelrino.protag.ui.ImageChooserActivity;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.common_protag_activity.CommonProtagActivityAbstract;
import com.pelrino.protag.ui.common_protag_activity.CommonProtagActivityListItemCheckBox;
import com.pelrino.protag.ui.common_protag_activity.CommonProtagActivityListItemCheckBoxExtended;
import com.pelrino.protag.ui.common_protag_activity.SpinnerRow;
import com.pelrino.protag.ui.common_protag_activity.TextInputRow;

import java.util.ArrayList;

public class ChooseProtagToAddActivity extends CommonProtagActivityAbstract {
	private TextInputRow nameField;
	private SpinnerRow itemTypeSpinner;
	private SpinnerRow protagTypeSpinner;

	/**
	 * Swapped for a new row object whenever the model changes; for Duet it is the extended variant
	 * with a second check.
	 */
	private CommonProtagActivityListItemCheckBox wifiZoneCheckBox;

	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(Bundle savedInstanceState) {
		super.setUpViews(savedInstanceState);
		setBodyTitle(getString(R.string.layout_add_new_item_title));
		setNextButtonText(getString(R.string.next));
		setBackButtonText(getString(R.string.back));

		nameField = new TextInputRow(this);
		nameField.setTitle(getString(R.string.layout_name));

		itemTypeSpinner = new SpinnerRow(this);
		itemTypeSpinner.setTitle(getString(R.string.item_type_title));

		protagTypeSpinner = new SpinnerRow(this);
		protagTypeSpinner.setTitle(getString(R.string.protag_type_title));

		// Both spinners start at index 0, and restoreFields may change that from the session.
		itemTypeSpinner.setItems(ProtagUiHelper.getItemTypeNames());
		itemTypeSpinner.setSelection(0);
		itemTypeSpinner.setPrompt(getString(R.string.prompt_choose_item_type));

		protagTypeSpinner.setItems(ProtagUiHelper.getProtagTypeNames());
		protagTypeSpinner.setSelection(0);
		protagTypeSpinner
				.setPrompt(getString(R.string.prompt_choose_protag_type));

		addListItem(nameField);
		addListItem(itemTypeSpinner);
		addListItem(protagTypeSpinner);

		// Changing the item type redraws the header icon only when the user has no custom picture,
		// then works out the default name again.
		itemTypeSpinner
				.setSelectionListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						if (PairingSession.getInstance().icon == null) {
							setIconFromItemType(position);
						}

						resetDefaultName();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// Switching model rebuilds the Wi-Fi zone row, because only Duet needs the extended row.
		protagTypeSpinner
				.setSelectionListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						updateWifiZoneCheckBox();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// Restore from the session first, so the default name and the Wi-Fi row are built from the
		// restored selections. The first call to updateWifiZoneCheckBox adds that row as the
		// fourth row.
		restoreFields();
		resetDefaultName();
		updateWifiZoneCheckBox();
	}

	@Override
	public void onNext(View v) {
		// A null adapter and a disabled adapter are treated the same way: prompt, and stay without
		// writing anything to the session.
		if (BluetoothController.getInstance().getAdapter() == null || !BluetoothController.getInstance().getAdapter().isEnabled()) {
			// Ask to enable bluetooth
			BluetoothController.getInstance().promptEnableBluetooth();
			return;
		}

		PairingSession.getInstance().name = nameField.getText();
		PairingSession.getInstance().itemType = ProtagUiHelper
				.getItemTypeByIndex(itemTypeSpinner.getSelectedPosition());

		// The model is matched by spinner text against string resources, ignoring case. If nothing
		// matches, the session keeps its earlier protagType.
		if (protagTypeSpinner.getSelectedText().equalsIgnoreCase(
				getString(R.string.protag_type_g1))) {
			PairingSession.getInstance().protagType = ProtagType.G1;
		} else if (protagTypeSpinner.getSelectedText().equalsIgnoreCase(
				getString(R.string.protag_type_elite))) {
			PairingSession.getInstance().protagType = ProtagType.ELITE;
		} else if (protagTypeSpinner.getSelectedText().equalsIgnoreCase(
				getString(R.string.protag_type_duet))) {
			PairingSession.getInstance().protagType = ProtagType.DUET;
		}

		// The Duet row carries the "buzz when disconnected in a Wi-Fi zone" choice.
		if (wifiZoneCheckBox instanceof CommonProtagActivityListItemCheckBoxExtended) {
			// For non-Duet models the row is plain, so subTitle keeps whatever value it had
			// before.
			PairingSession.getInstance().subTitle = ((CommonProtagActivityListItemCheckBoxExtended) wifiZoneCheckBox).isSubChecked();
		}

		Intent intent = new Intent(this, InstructionActivity.class);
		// G1 always goes on. ELITE and DUET need API level 18 (Android 4.3) or higher. Any other
		// type gets the unsupported-phone dialog, and the user stays on this screen.
		switch (PairingSession.getInstance().protagType) {
			case G1:
				startActivity(intent);
				finish();
				break;
			case ELITE:
			case DUET:
				if (android.os.Build.VERSION.SDK_INT >= 18) {
					startActivity(intent);
					finish();
				} else {
					showUnsupportedPhoneDialog();
				}
				break;
			default:
				showUnsupportedPhoneDialog();
				break;
		}
	}

	/**
	 * One OK button with a null listener, so pressing it only closes the dialog.
	 */
	private void showUnsupportedPhoneDialog() {
		ProtagUiHelper.createDialogBuilder(this)
				.setTitle(R.string.add_chooser_phone_not_supported_title)
				.setMessage(R.string.add_chooser_phone_not_supported_text)
				.setPositiveButton(android.R.string.yes, null)
				.setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	@Override
	public void onBack(View v) {
		// If the tutorial is unfinished, it is reset to the welcome step and the welcome screen is
		// reopened. This screen closes in every case.
		if (!AppPreferences.getInstance().isTutorialCompleted()) {
			AppPreferences.getInstance().setTutorialStep(AppPreferencesBase.TutorialStep.STEP_1_WELCOME);
			startActivity(new Intent(this, WelcomeTutorialActivity.class));
		}

		finish();
	}

	@Override
	public void onBackPressed() {
		onBack(null);
	}

	/**
	 * Fills the form from the session. The model's spinner position is found by comparing each
	 * entry of array_protag_type with the enum's name, ignoring case; for example, enum DUET
	 * matches an entry whose text is "duet" in any case. If no entry matches, the selection stays
	 * at 0.
	 */
	private void restoreFields() {
		nameField.setText(PairingSession.getInstance().name);
		itemTypeSpinner.setSelection(ProtagUiHelper
				.getItemTypeIndex(PairingSession.getInstance().itemType));

		TypedArray typedArray = getResources().obtainTypedArray(R.array.array_protag_type);
		String temp = PairingSession.getInstance().protagType.name();

		for (int i = 0; i < typedArray.length(); i++) {
			// getResourceId returns the default -1 for an entry that isn't a resource, and such
			// entries are skipped.
			int id = typedArray.getResourceId(i, -1);
			if (id >= 0) {
				if (getString(id).equalsIgnoreCase(temp)) {
					protagTypeSpinner.setSelection(i);
					break;
				}
			}
		}

		if (PairingSession.getInstance().icon == null) {
			setIconFromItemType(itemTypeSpinner.getSelectedPosition());
		} else {
			setIconBitmap(PairingSession.getInstance().icon);
		}

		// Recycling returns the TypedArray to the resource system, so it must not be read after
		// this line.
		typedArray.recycle();
	}

	@Override
	protected void openImageChooser() {
		ImageChooserActivity.addCallback(new ImageChooserActivity.ImageChooserCallback() {
			@Override
			public void onImageChosen(Bitmap bitmap) {
				if (bitmap != null) {
					PairingSession.getInstance().icon = bitmap;
				}

				if (PairingSession.getInstance().icon != null) {
					setRoundedIconBitmap(PairingSession.getInstance().icon);
				} else {
					itemTypeSpinner.setSelection(ProtagUiHelper.getItemTypeIndex(PairingSession.getInstance().itemType));
				}
			}
		});

		startActivity(new Intent(this, ImageChooserActivity.class));
	}

	@Override
	protected void openIconChooser() {
		if (PairingSession.getInstance().icon != null) {
			openImageViewer(PairingSession.getInstance().icon);
		}
	}

	/**
	 * Replaces the name only while it looks like a default, that is empty or prefix + some item
	 * type name. Example with prefix P and types A and B: a name equal to P+A (ignoring case)
	 * becomes P+B when B is picked, while "P+A 2" or a custom name stays as it is.
	 */
	private void resetDefaultName() {
		ProtagLog.logVerbose(this, "checkIfProtagNameNeedsReset");
		String currentValue = nameField.getText();
		String newName = getString(R.string.my_something)
				+ itemTypeSpinner.getSelectedText();
		if (currentValue.length() == 0) {
			// change item to default name
			nameField.setText(newName);
		} else if (currentValue.indexOf(getString(R.string.my_something)) == 0) {
			// Entries without a resource id (-1) are skipped. The array is recycled after the
			// loop.
			TypedArray typedArray = getResources().obtainTypedArray(R.array.array_item_type);
			for (int i = 0; i < typedArray.length(); i++) {
				int id = typedArray.getResourceId(i, -1);
				if (id != -1) {
					if ((getString(R.string.my_something) + getString(id))
							.equalsIgnoreCase(currentValue)) {
						nameField.setText(newName);
						break;
					}
				}
			}

			typedArray.recycle();
		}
	}

	/**
	 * Builds a new row each time, extended with a buzz sub-check for Duet. On the first call, the
	 * checked state comes from whether the session has any zones, and the sub-check comes from the
	 * session when its type is DUET. On later calls the old row's state is carried over and the
	 * row is swapped in place, so its position in the list stays the same.
	 */
	private void updateWifiZoneCheckBox() {
		CommonProtagActivityListItemCheckBox temp;
		if (protagTypeSpinner.getSelectedText().equalsIgnoreCase(
				getString(R.string.protag_type_duet))) {
			ProtagLog
					.logVerbose(
							this,
							"checkIfWifiZoneCheckBoxNeedsReset extended");
			temp = new CommonProtagActivityListItemCheckBoxExtended(this);
			((CommonProtagActivityListItemCheckBoxExtended) temp)
			.setSubTitleResource(R.string.wifizone_duet_buzz_when_disconnect);
		} else {
			ProtagLog.logVerbose(this, "checkIfWifiZoneCheckBoxNeedsReset normal");
			temp = new CommonProtagActivityListItemCheckBox(this);
		}

		temp.showHint(R.string.explaination_wifi_zone);
		temp.setTitle(R.string.wifizone);

		if (wifiZoneCheckBox == null) {
			wifiZoneCheckBox = temp;
			wifiZoneCheckBox
					.setChecked(!PairingSession.getInstance().wifiZones.isEmpty());

			if (PairingSession.getInstance().protagType == ProtagType.DUET) {
				((CommonProtagActivityListItemCheckBoxExtended) wifiZoneCheckBox)
						.setSubChecked(PairingSession.getInstance().subTitle);
			}

			addListItem(wifiZoneCheckBox);
		} else {

			temp.setChecked(wifiZoneCheckBox.isChecked());
			// Requires the exact extended class. The sub-check is copied only on a Duet-to-Duet
			// rebuild; coming from a plain row, the new sub-check keeps its default.
			if (protagTypeSpinner.getSelectedText().equalsIgnoreCase(getString(R.string.protag_type_duet)) && wifiZoneCheckBox.getClass()
				.equals(CommonProtagActivityListItemCheckBoxExtended.class)) {
				((CommonProtagActivityListItemCheckBoxExtended) temp)
				.setSubChecked(((CommonProtagActivityListItemCheckBoxExtended) wifiZoneCheckBox).isSubChecked());
			}

			replaceListItem(wifiZoneCheckBox, temp);
			wifiZoneCheckBox = temp;
		}

		// Set again on every rebuild because each rebuild creates a new row. The checked state
		// always follows whether the session holds zones, not the tap itself.
		wifiZoneCheckBox
				.setCustomOnClickListener(new CommonProtagActivityListItemCheckBox.CustomOnClickListener() {
					@Override
					public void onItemClick(final CommonProtagActivityListItemCheckBox checkBox) {
						if (WifiZoneManager.getInstance().isWifiEnabled()) {
							WifiZoneManager.getInstance().showWifiZoneDialog(ChooseProtagToAddActivity.this,
									PairingSession.getInstance().wifiZones,
									new WifiZoneManager.wifiZoneDialogCallback() {
										@Override
										public void onWifiZonesSelected(@NonNull ArrayList wifiZones) {
											// The dialog's list replaces the session's zones; an
											// empty list leaves the row unchecked.
											PairingSession.getInstance().wifiZones = wifiZones;
											checkBox.setChecked(!PairingSession.getInstance().wifiZones.isEmpty());
										}
									});
						} else {
							// With Wi-Fi off, the tap is undone by resetting the row from the
							// session's zones, and a toast explains why.
							checkBox.setChecked(!PairingSession.getInstance().wifiZones.isEmpty());
							Toast.makeText(getApplicationContext(), R.string.toast_wifi_not_on_to_set_wifizone, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

}
