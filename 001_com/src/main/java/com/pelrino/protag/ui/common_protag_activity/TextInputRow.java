/*
 * Builds a row whose right-hand view is a white-on-chalkboard EditText limited to 12 characters
 * with a Done action. When the field gains focus, a listener waits DELAY_FOR_KEYBOARD_RESIZE
 * milliseconds and then re-requests focus from touch. MultiLineInputRow extends this class and
 * overrides most of these settings on the same input field.
 */
package com.pelrino.protag.ui.common_protag_activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelrino.protag.ui.R;

/**
 * A row for text input
 */
public class TextInputRow extends CommonProtagActivityListItem {
    /**
     * Evaluated once when the class loads: 700 ms on SDK above 11, otherwise 1200 ms, so SDK 11
     * itself gets 1200.
     */
    protected static final int DELAY_FOR_KEYBOARD_RESIZE = computeKeyboardDelay();

    protected final EditText input;

    public TextInputRow(@NonNull final Activity root) {
        super(root);

        input = new EditText(root);

        setRightView(input, rightViewWidth);

        input.setBackgroundColor(ContextCompat.getColor(root.getBaseContext(), R.color.chalkboard));

        if (Build.VERSION.SDK_INT >= 23) {
            input.setTextAppearance(android.R.style.TextAppearance_Medium);
        } else {
            input.setTextAppearance(root, android.R.style.TextAppearance_Medium);
        }

        input.setTextColor(Color.WHITE);
        input.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);

        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT < 11) {
                        InputMethodManager imm = (InputMethodManager) root.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }

                    // After a delay, request focus from touch with this listener detached,
                    // then attach it again.
                    final View.OnFocusChangeListener listener = this;
                    // new Handler() binds to the current thread's Looper, the UI thread that
                    // delivers focus changes, so the runnable runs there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Without detaching first, requestFocusFromTouch could call this
                            // listener again and schedule another delayed request.
                            input.setOnFocusChangeListener(null);
                            input.requestFocusFromTouch();
                            input.setOnFocusChangeListener(listener);
                        }
                    }, DELAY_FOR_KEYBOARD_RESIZE);
                }
            }
        });
    }

    private static int computeKeyboardDelay() {
        // Longer delay on older platforms
        return Build.VERSION.SDK_INT > 11 ? 700 : 1200;
    }

    public void setText(@NonNull String text) {
        input.setText(text);
    }

    public String getText() {
        // Returns the current contents as a String; an empty field gives an empty string.
        return input.getText().toString();
    }
}
