/*
 * Shows a time picker dialog set to the TIME_HOUR and TIME_MINUTE arguments, or to the current
 * time when there are no arguments, and hands the chosen time to the target fragment.
 */
package com.lordaza.utils.account;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment {

    /**
     * The target fragment must implement TimePickerDialog.OnTimeSetListener, or the cast fails
     * when the dialog is created.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        int hour;
        int min;
        // If arguments exist but lack a key, getInt returns 0 for it, so the picker opens at
        // 00:00.
        if (getArguments() != null) {
            hour = this.getArguments().getInt("TIME_HOUR");
            min = this.getArguments().getInt("TIME_MINUTE");

        } else {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            min = c.get(Calendar.MINUTE);
        }

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), (TimePickerDialog.OnTimeSetListener) getTargetFragment(), hour, min,
                DateFormat.is24HourFormat(getActivity()));
    }
}
