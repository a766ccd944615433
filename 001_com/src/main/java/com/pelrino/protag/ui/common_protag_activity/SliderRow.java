/*
 * Builds a row whose right-hand view is a fixed-width seek bar; the setters forward straight to
 * that SeekBar.
 */
package com.pelrino.protag.ui.common_protag_activity;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.SeekBar;

import com.pelrino.protag.ui.ProtagUiHelper;

/**
 * A row for sliding bar
 */
public class SliderRow extends CommonProtagActivityListItem {
    private final SeekBar slider;

    public SliderRow(@NonNull Activity root) {
        super(root);

        slider = new SeekBar(root);

        setRightView(slider, ProtagUiHelper.dpToPx(120));
    }

    public void setMax(int max) {
        slider.setMax(max);
    }

    /**
     * SeekBar clamps progress to 0..max, so call setMax first: with the default max of 100,
     * setProgress(150) is stored as 100.
     */
    public void setProgress(int progress) {
        slider.setProgress(progress);
    }

    public void setChangeListener(@Nullable SeekBar.OnSeekBarChangeListener listener) {
        slider.setOnSeekBarChangeListener(listener);
    }
}
