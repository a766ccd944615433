/*
 * Builds a read-only row whose right-hand view is a gray, large-appearance text label placed
 * through the base class's setRightView; setText replaces the shown text.
 */
package com.pelrino.protag.ui.common_protag_activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.pelrino.protag.ui.ProtagUiHelper;

/**
 * A row for generating a non-interactive rows
 */
public class LabelRow extends CommonProtagActivityListItem {
    private static final Typeface labelTypeFace = Typeface.create("sans-serif", Typeface.NORMAL);

    private final TextView label;

    public LabelRow(@NonNull Activity root) {
        super(root);

        label = new TextView(root);

        setRightView(label, rightViewWidth);

        label.setPadding(ProtagUiHelper.dpToPx(5), 0, 0, 0);

        // The one-argument setTextAppearance exists only from API 23, so older platforms need the
        // Context overload. Color and typeface are set afterwards because applying an appearance
        // can replace them.
        if (Build.VERSION.SDK_INT >= 23){
            label.setTextAppearance(android.R.style.TextAppearance_Large);
        } else {
            label.setTextAppearance(root, android.R.style.TextAppearance_Large);
        }

        label.setTextColor(Color.GRAY);
        label.setTypeface(labelTypeFace);
    }

    public void setText(@NonNull String text) {
        label.setText(text);
    }
}
