/*
 * Builds a list row whose right-hand view is a push button of fixed width, handed to the base
 * class through setRightView; callers set the label and click handler after construction.
 */
package com.pelrino.protag.ui.common_protag_activity;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;

import com.pelrino.protag.ui.ProtagUiHelper;

/**
 * A row generating a push button
 */
public class ButtonRow extends CommonProtagActivityListItem {
    /**
     * Computed once when the class loads from ProtagUiHelper.dpToPx(80) and shared by every
     * instance as the button's width.
     */
    private static final int buttonSize = ProtagUiHelper.dpToPx(80);

    protected final Button button;

    public ButtonRow(@NonNull Activity root) {
        super(root);

        button = new Button(root);

        setRightView(button, buttonSize);
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        button.setOnClickListener(clickListener);
    }

    public void setButtonText(@StringRes int resId) {
        button.setText(resId);
    }

}
