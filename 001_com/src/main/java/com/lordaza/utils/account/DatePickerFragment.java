package com.lordaza.utils.account;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import java.util.Calendar;

/**
 * Date picker dialog. Arguments: DATE_YEAR/DATE_MONTH/DATE_DAY preset the date (else today),
 * MAX_DATE limits it to today, DIALOG_TITLE titles it, EXTRA_ID tags the DatePicker and
 * YEAR_FIRST shows spinners (year adjustable at once). The date goes to the listener set, else to
 * the target fragment.
 */
public class DatePickerFragment extends DialogFragment {
    private DatePickerDialog.OnDateSetListener listener;

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final Calendar c = Calendar.getInstance();
        int year = args.getInt("DATE_YEAR", c.get(Calendar.YEAR));
        int month = args.getInt("DATE_MONTH", c.get(Calendar.MONTH));
        int day = args.getInt("DATE_DAY", c.get(Calendar.DAY_OF_MONTH));

        DatePickerDialog.OnDateSetListener target = listener != null ? listener
                : (DatePickerDialog.OnDateSetListener) getTargetFragment();
        DatePickerDialog dialog = args.getBoolean("YEAR_FIRST")
                ? new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, target, year, month, day)
                : new DatePickerDialog(getActivity(), target, year, month, day);
        if (args.getBoolean("MAX_DATE")) dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        if (args.getString("DIALOG_TITLE") != null) dialog.setTitle(args.getString("DIALOG_TITLE"));
        dialog.getDatePicker().setTag(args.getString("EXTRA_ID"));
        return dialog;
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public void showPicker(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public void showDatePicker(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
