/*
 * Builds a double-height row announcing the search: a top-left caption container holds a clock
 * icon before the add_device_looking_for_protag text, and below it an image fills the rest of the
 * row. The image starts as the wizard_process drawable. Callers can swap it with setImage, reach
 * the ImageView through getImage and recolour the caption with setLabelColor.
 */
package com.pelrino.protag.ui.common_protag_activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;

/**
 * A row for showing the "searching" for protags state
 */
public class SearchingRow extends CommonProtagActivityListItem {
    private static final Typeface labelTypeFace = Typeface.create("sans-serif-thin", Typeface.NORMAL);

    private final ImageView image;

    public SearchingRow(@NonNull Activity root) {
        super(root);

        // this.root is the base class's field, not the Activity parameter; getHeight gives twice
        // the base height here.
        this.root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeight()));

        RelativeLayout.LayoutParams titleViewLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleContainer.setLayoutParams(titleViewLayout);
        titleContainer.setGravity(Gravity.TOP | Gravity.LEFT);
        titleContainer.setPadding(0, getPadding(), 0, getPadding());

        // API 23 added the one-argument setTextAppearance, and earlier platforms need the Context
        // form. It runs before the color and typeface are set so that the appearance does not
        // replace them.
        if (Build.VERSION.SDK_INT >= 23){
            titleView.setTextAppearance(android.R.style.TextAppearance_Medium);
        } else {
            titleView.setTextAppearance(root, android.R.style.TextAppearance_Medium);
        }

        titleView.setTextColor(Color.GRAY);
        titleView.setTypeface(labelTypeFace);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setPadding(getPadding(), 0, 0, 0);
        titleView.setText(R.string.add_device_looking_for_protag);

        ImageView clock = new ImageView(root);
        clock.setImageResource(R.drawable.clock2);

        clock.setLayoutParams(new LinearLayout.LayoutParams(ProtagUiHelper.dpToPx(20), ViewGroup.LayoutParams.MATCH_PARENT));

        // Index 0 puts the clock before titleView in the container; its LinearLayout params give
        // it a fixed width and the container's full height.
        titleContainer.addView(clock, 0);

        image = new ImageView(root);

        RelativeLayout.LayoutParams radarImageLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        radarImageLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Aligned both to the bottom and below the caption, the image stretches over exactly the
        // height the caption leaves, and FIT_CENTER scales the drawable into that space.
        radarImageLayout.addRule(RelativeLayout.BELOW, titleContainer.getId());

        image.setLayoutParams(radarImageLayout);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        setImage(R.drawable.wizard_process);

        this.root.addView(image);

        this.root.requestLayout();

    }

    public ImageView getImage() {
        return image;
    }

    public void setImage(@DrawableRes int res) {
        image.setImageResource(res);
    }

    public void setLabelColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    @Override
    public int getHeight() {
        return super.getHeight() * 2;
    }
}
