/*
 * Turns the text input row into a taller, wrapping editor. It reuses TextInputRow's EditText and
 * overrides its gravity, input type, IME action, appearance, background, length limit and layout.
 * A touch listener keeps the enclosing views from taking the field's touch gestures while a finger
 * is down.
 */
package com.pelrino.protag.ui.common_protag_activity;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

/**
 * A row for multiline input
 */
public class MultiLineInputRow extends TextInputRow {
    public MultiLineInputRow(@NonNull Activity root) {
        super(root);

        // this.root is the base class's field, not the Activity parameter, and getHeight resolves
        // to the override below, so the row is twice the parent class's height.
        this.root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeight()));

        input.setGravity(Gravity.TOP | Gravity.LEFT);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        input.setSingleLine(false);
        input.setImeOptions(EditorInfo.IME_ACTION_NONE);

        if (Build.VERSION.SDK_INT >= 23){
            input.setTextAppearance(android.R.style.TextAppearance_Small);
        } else {
            input.setTextAppearance(root, android.R.style.TextAppearance_Small);
        }

        input.setBackgroundResource(android.R.drawable.editbox_background);
        // Replaces the 12-character filter set by TextInputRow, allowing up to 225 characters.
        input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(225) });

        // Replaces the layout params set through setRightView: the width stays rightViewWidth, but
        // the height now fills the taller row.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(rightViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        input.setLayoutParams(layout);

        input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the input is touched, keep the parent from intercepting the touch
                // events; allow it again when the touch is released
                v.getParent().requestDisallowInterceptTouchEvent(true);


                switch (event.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Returning false leaves the event unconsumed, so the EditText still receives and
                // handles the touch itself.
                return false;
            }
        });
    }

    @Override
    public int getHeight() {
        return super.getHeight() * 2;
    }

    public void setHint(@StringRes int hint) {
        input.setHint(hint);
    }
}
