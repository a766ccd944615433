/*
 * Menu entry view built from an inflated layout that holds a container, an icon and a label. It
 * stores two icon resources, and setSelectedState switches the background color, text color and
 * icon between the selected and unselected looks. Click listeners are attached to the inner
 * container rather than to this view.
 */
package com.pelrino.protag.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingMenuButton extends LinearLayout {
  private final LinearLayout container;
  private final ImageView icon;
  private final TextView label;

  /**
   * Zero means unset, and setSelectedState keeps the current icon whenever the resource it needs
   * is 0.
   */
  @DrawableRes
  private int unselectedImageRes;
  @DrawableRes
  private int selectedImageRes;

  public SlidingMenuButton(Context context) {
    super(context);
    inflate(context, R.layout.main_sliding_menu_button, this);

    container = (LinearLayout) findViewById(R.id.linearlayout_sliding_menu_button);
    icon = (ImageView) findViewById(R.id.img_sliding_menu_button);
    label = (TextView) findViewById(R.id.textview_sliding_menu_button);

    label.setTextColor(Color.GRAY);
    unselectedImageRes = 0;
    selectedImageRes = 0;
    // Runs before any icon is set, so at this point only the colors change.
    setSelectedState(false);
  }

  public void setUnSelectedImage(@DrawableRes int resId) {
    unselectedImageRes = resId;
    // The first image set, whether selected or unselected, is shown at once so the icon is not
    // blank. Later calls only store the id until setSelectedState runs.
    if (icon.getDrawable() == null) icon.setImageResource(resId);
  }

  public void setSelectedImage(@DrawableRes int resId) {
    selectedImageRes = resId;
    if (icon.getDrawable() == null) icon.setImageResource(resId);
  }

  public void setText(int stringRes) {
    label.setText(stringRes);
  }

  public void setSelectedState(boolean isSelected) {
    if (isSelected) {
      container.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue_sky));
      label.setTextColor(Color.WHITE);
      if (selectedImageRes != 0) icon.setImageResource(selectedImageRes);
    } else {
      container.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
      label.setTextColor(Color.GRAY);
      if (unselectedImageRes != 0) icon.setImageResource(unselectedImageRes);
    }

    invalidate();
  }

  @Override
  public void setOnClickListener(View.OnClickListener listener) {
    // The listener is attached to the inner container instead of to this view itself.
    container.setOnClickListener(listener);
  }
}
