package com.lordaza.utils.customView.dynamicForm;

import android.content.Context;
import android.widget.EditText;

import com.lordaza.utils.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The extra check of a dynamic form field, by validation type: -1 none, 0 a whole number within
 * minimum..maximum (checked by DynamicLayout), 4 a date (dd/MM/yyyy) that is not in the future.
 */
public class DateFieldType {
    public static final int NONE = -1;
    public static final int NUMBER = 0;
    public static final int PAST_DATE = 4;

    private final int validationType;
    private int fieldType;
    private int minimum = 0;
    private int maximum = Integer.MAX_VALUE;

    public DateFieldType(int validationType) {
        this.validationType = validationType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public int getValidationType() {
        return validationType;
    }

    public int getMinimum() {
        return minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    /** Checks the text, showing the error on the field when it fails. */
    public boolean validate(EditText editText, String text) {
        if (validationType != PAST_DATE || text.isEmpty()) return true;
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        format.setLenient(false);
        try {
            Date date = format.parse(text);
            if (!date.after(new Date())) return true;
            editText.setError(editText.getContext().getString(R.string.com_lordaza_utils_toast_no_future_date));
        } catch (ParseException e) {
            editText.setError(editText.getContext().getString(R.string.com_lordaza_utils_invalid_date));
        }
        editText.requestFocus();
        return false;
    }

    /** The message for a mandatory field of the given type left empty. */
    public String getErrorMessage(Context context, int fieldType) {
        return context.getString(R.string.com_lordaza_utils_field_mandatory);
    }
}
