package com.lordaza.utils.customView;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lordaza.utils.R;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.interfaces.CustomDialogInterface;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A dialog that picks a month and a year, as on a card's expiry or start date. It shows itself on
 * creation, starting at the current month; OK reports to the dialog interface set.
 */
public class MonthYearPickerDialog {
    private static final int YEAR_RANGE = 20;

    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private CustomDialogInterface dialogInterface;

    public MonthYearPickerDialog(Activity activity, String title) {
        Calendar now = Calendar.getInstance();

        monthPicker = new NumberPicker(activity);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(now.get(Calendar.MONTH) + 1);

        yearPicker = new NumberPicker(activity);
        yearPicker.setMinValue(now.get(Calendar.YEAR) - YEAR_RANGE);
        yearPicker.setMaxValue(now.get(Calendar.YEAR) + YEAR_RANGE);
        yearPicker.setValue(now.get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(false);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(monthPicker);
        layout.addView(yearPicker);

        new DialogBuilder(activity)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(R.string.com_lordaza_utils_ok)
                .setNegativeButton(R.string.com_lordaza_utils_cancel)
                .show(new CustomDialogInterface() {
                    @Override
                    public void onPositiveClick() {
                        if (dialogInterface != null) dialogInterface.onPositive();
                    }

                    @Override
                    public void onNegativeClick() {
                        if (dialogInterface != null) dialogInterface.onNegative();
                    }
                });
    }

    public void setDialogInterface(CustomDialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    /** The first day of the picked month, in epoch milliseconds. */
    public long getSelectedTime() {
        return new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue() - 1, 1).getTimeInMillis();
    }
}
