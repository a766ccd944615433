/*
 * Builds a row three times the base height that shows a radar picture above a small, light-gray,
 * centred caption. setLevel picks what the picture shows: a fixed drawable for HIGH, MID and LOW,
 * or a started frame animation for NIL. The caption container is pinned to the bottom, and the
 * image runs from the top down to just above it, so the image takes whatever height the caption
 * leaves.
 */
package com.pelrino.protag.ui.common_protag_activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrino.protag.ui.R;

/**
 * Row for the animated radar while searching
 */
public class RadarRow extends CommonProtagActivityListItem {
    /**
     * Symbolizes the signal level of the current searching process.
     * Used to determine which type of radar to draw
     */
    public enum SignalLevel {
        HIGH,
        MID,
        LOW,
        /**
         * Falls to the default branch of setLevel, which shows the animation instead of a still
         * image.
         */
        NIL
    }

    /**
     * Created once per class load and shared by all rows of this type.
     */
    private static final Typeface labelTypeFace = Typeface.create("sans-serif", Typeface.NORMAL);

    private final ImageView radarImage;

    public RadarRow(@NonNull Activity root) {
        super(root);

        // this.root is the base class's field, not the Activity parameter; getHeight resolves to
        // this class's override.
        this.root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeight()));

        RelativeLayout.LayoutParams titleViewLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleViewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleViewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleContainer.setLayoutParams(titleViewLayout);
        titleContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        if (Build.VERSION.SDK_INT >= 23){
            titleView.setTextAppearance(android.R.style.TextAppearance_Small);
        } else {
            titleView.setTextAppearance(root, android.R.style.TextAppearance_Small);
        }

        titleView.setTextColor(Color.LTGRAY);
        titleView.setTypeface(labelTypeFace);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);

        radarImage = new ImageView(root);

        RelativeLayout.LayoutParams radarImageLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        radarImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The ABOVE rule finds the caption by titleContainer's id. The bottom margin of
        // getPadding() leaves a gap between the image and the caption.
        radarImageLayout.addRule(RelativeLayout.ABOVE, titleContainer.getId());
        radarImageLayout.setMargins(0, 0, 0, getPadding());

        radarImage.setLayoutParams(radarImageLayout);
        radarImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        this.root.addView(radarImage);

        this.root.requestLayout();

    }

    /**
     * Sets the radar the indicated SignalLevel property.
     * Used to determine which type of radar to draw
     * @param level the signal level of the radar
     */
    public void setLevel(@NonNull SignalLevel level) {
        switch (level) {
            case HIGH:
                showRadar(R.drawable.radar_high);
                break;
            case MID:
                showRadar(R.drawable.radar_med);
                break;
            case LOW:
                showRadar(R.drawable.radar_low);
                break;
            default:
                AnimationDrawable animation;
                if(Build.VERSION.SDK_INT >= 21) {
                    // The two-argument getDrawable, with a null theme, exists from API 21, and
                    // older platforms use the one-argument form. The cast expects the resource to
                    // be an animation drawable.
                    animation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.my_progress_bar_radar, null);
                } else {
                    animation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.my_progress_bar_radar);
                }

                if (animation != null) {
                    radarImage.setImageDrawable(animation);
                    // The animation is started here, after it is set. A later HIGH, MID or LOW
                    // call replaces it through setImageResource.
                    animation.start();
                }
        }
    }

    private void showRadar(@DrawableRes int res) {
        radarImage.setImageResource(res);
    }

    @Override
    public int getHeight() {
        // Example: if the base height is 50, this row is 150 high; the constructor reads this
        // value for its layout params.
        return super.getHeight() * 3;
    }
}
