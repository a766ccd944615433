package com.lordaza.cardsanddocs.customView;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * Auto-complete text view that passes the hint of its parent TextInputLayout to the input
 * client. Passing the hint explicitly ensures that the keyboard displays the correct hint while
 * entering text inside an auto-complete view placed in a TextInputLayout.
 */
public class TextInputAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    /**
     * The one-, two- and three-argument constructors match View's standard forms, which layout
     * inflation relies on.
     */
    public TextInputAutoCompleteTextView(Context context) {
        super(context);
    }

    public TextInputAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextInputAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The hint is filled only when a connection exists and nothing set one already. Only the
        // immediate parent is checked, so a view nested deeper under a TextInputLayout passes no
        // hint.
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        if (ic != null && outAttrs.hintText == null) {
            ViewParent parent = getParent();
            if(parent instanceof TextInputLayout){
                outAttrs.hintText = ((TextInputLayout)parent).getHint();
            }
        }
        return ic;
    }
}
