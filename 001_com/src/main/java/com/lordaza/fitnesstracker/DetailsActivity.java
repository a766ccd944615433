/*
 * Collects the user's birthday, height and weight for the fitness tracker and saves them in
 * PreferenceStore. A stored value of 0 means the value was never set, both when the fields are
 * filled in and when the screen checks for first-time setup. Save is accepted only when a birthday
 * is stored and both fields hold nonzero whole numbers. On the first save it also opens
 * ConnectDeviceActivity as a skippable step.
 */
package com.lordaza.fitnesstracker;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.lordaza.utils.DateFormatter;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.account.DatePickerFragment;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.model.UserDetailsModel;

public class DetailsActivity extends CommonActivity {

    private PreferenceStore preferences;
    private Button birthdayButton;
    private EditText heightField;
    private EditText weightField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lordaza_fitnesstracker_details_layout);
        setupActionBar(UserDetailsModel.getServiceName(this, "serviceFitnessTrackerKey"), true, false, false);

        preferences = new PreferenceStore(this);

        loadSavedValues();
    }

    private void loadSavedValues() {
        birthdayButton = (Button) findViewById(R.id.ft_detailsBirthdayButton);
        long birthday = preferences.getLong("FT_DOB");
        // A birthday of 0 is taken as unset, so the button keeps its default text.
        if (birthday != 0) {
            birthdayButton.setText(DateFormatter.formatDate(birthday, "dd MMMM yyyy", 1));
        }

        heightField = (EditText) findViewById(R.id.ft_detailsHeight);
        int height = preferences.getInt("USER_HEIGHT");
        // A stored height or weight of 0 leaves the field empty, which the save check then
        // requires the user to fill in.
        if (height != 0) {
            heightField.setText(String.valueOf(height));
        }

        weightField = (EditText) findViewById(R.id.ft_detailsWeight);
        int weight = preferences.getInt("USER_WEIGHT");
        if (weight != 0) {
            weightField.setText(String.valueOf(weight));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.ft_detailsBirthdayButton) {
            DatePickerFragment birthdayFragment = new DatePickerFragment();
            Bundle data = new Bundle();
            // These flags and the title are arguments read by DatePickerFragment.
            data.putBoolean("MAX_DATE", true);
            data.putString("DIALOG_TITLE", getString(R.string.com_lordaza_utils_date_of_birth));
            data.putBoolean("YEAR_FIRST", true);
            birthdayFragment.setArguments(data);
            birthdayFragment.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                    birthdayButton.setText(DateFormatter.formatDate(CommonUtils.getDateFromPicker(datePicker).getTime(), "dd MMMM yyyy", 1));
                    // The birthday is saved as soon as it is picked, before Save is pressed, and
                    // focus moves on to the height field.
                    preferences.putLong("FT_DOB", CommonUtils.getDateFromPicker(datePicker).getTime());
                    heightField.requestFocus();
                }
            });
            birthdayFragment.show(getSupportFragmentManager(), "datePicker");
        }

        else if (view.getId() == R.id.ft_detailsSave) {
            // Validation reads the stored birthday rather than the button text, so a birthday
            // picked earlier still counts.
            if (preferences.getLong("FT_DOB") == 0) {
                displayNotPileableToast(R.string.com_lordaza_fitnesstracker_details_birthday_validation);
            } else {
                int height = 0;
                try {
                    // Example: "  172 " is trimmed and parsed to 172. An empty field or text like
                    // "17.5" throws NumberFormatException and gets the same mandatory-field error.
                    height = Integer.valueOf(heightField.getText().toString().trim());
                    if (height == 0) {
                        heightField.setError(getString(R.string.com_lordaza_utils_field_mandatory));
                        heightField.requestFocus();
                        return;
                    }
                } catch (NumberFormatException ex) {
                    heightField.setError(getString(R.string.com_lordaza_utils_field_mandatory));
                    heightField.requestFocus();
                    return;
                }

                int weight = 0;
                try {
                    weight = Integer.valueOf(weightField.getText().toString().trim());
                    if (weight == 0) {
                        weightField.setError(getString(R.string.com_lordaza_utils_field_mandatory));
                        weightField.requestFocus();
                        return;
                    }
                } catch (NumberFormatException ex) {
                    weightField.setError(getString(R.string.com_lordaza_utils_field_mandatory));
                    weightField.requestFocus();
                    return;
                }

                // First-time setup continues to device pairing
                if (preferences.getInt("USER_HEIGHT") == 0)
                    startActivity(new Intent(this, ConnectDeviceActivity.class).putExtra("SKIPPABLE", true));
                preferences.putInt("USER_HEIGHT", height);
                preferences.putInt("USER_WEIGHT", weight);
                // The activity finishes after any pairing screen has been started, so the user
                // lands on that screen.
                finish();
            }
        }
    }
}
