/*
 * Static UI helpers shared by the library's screens. They map item categories to their drawable
 * icons and to their positions in the item type resource array, and pick battery and status icons
 * for a card. They also build short view animations, convert dp values, read string lists from
 * resource arrays and create a themed dialog builder. The resource lookups go through the static
 * AppContext.appContext, so that context must be set before any of them is called.
 */
package com.pelrino.protag.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.ArrayRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.AppContext;

import java.util.ArrayList;

public class ProtagUiHelper {
  /**
   * Chains the two lookups: a position in array_item_type gives a category, and the category gives
   * an icon. An entry that maps to OTHERS ends at the transparent fallback.
   */
  public static int getItemIconByIndex(int index) {
    return getItemIconByType(getItemTypeByIndex(index));
  }

  @DrawableRes
  public static int getItemIconByType(ProtagCard.ItemCategory type) {
    // OTHERS and any category without an icon fall to the default and get a transparent color
    // resource instead of a drawable, so callers still receive a usable resource id.
    switch (type) {
      case BAG:
        return R.drawable.icon_handbag;
      case BRIEFCASE:
        return R.drawable.icon_briefcase;
      case CAMERA:
        return R.drawable.icon_camera;
      case KEYS:
        return R.drawable.icon_keys;
      case LAPTOP:
        return R.drawable.icon_laptop;
      case LUGGAGE:
        return R.drawable.icon_luggage;
      case WALLET:
        return R.drawable.icon_wallet;
      default:
        return android.R.color.transparent;
    }
  }

  public static ProtagCard.ItemCategory getItemTypeByIndex(int index) {
    // The array holds string resource ids, so entries are compared by id rather than by text. An
    // entry that is not a resource reference gives -1, matches none of the ids and maps to OTHERS.
    TypedArray typedArray = AppContext.appContext.getResources().obtainTypedArray(R.array.array_item_type);
    int nameResId = typedArray.getResourceId(index, -1);
    // Recycled right after reading, because a TypedArray must be returned once it has been used.
    typedArray.recycle();

    if (nameResId == R.string.item_type_bag) return ProtagCard.ItemCategory.BAG;
    else if (nameResId == R.string.item_type_briefcase) return ProtagCard.ItemCategory.BRIEFCASE;
    else if (nameResId == R.string.item_type_camera) return ProtagCard.ItemCategory.CAMERA;
    else if (nameResId == R.string.item_type_keys) return ProtagCard.ItemCategory.KEYS;
    else if (nameResId == R.string.item_type_laptop) return ProtagCard.ItemCategory.LAPTOP;
    else if (nameResId == R.string.item_type_luggage) return ProtagCard.ItemCategory.LUGGAGE;
    else if (nameResId == R.string.item_type_wallet) return ProtagCard.ItemCategory.WALLET;
    else return ProtagCard.ItemCategory.OTHERS;
  }

  /**
   * Inverse of getItemTypeByIndex: the category is first turned into its string id, and the array
   * is then searched for that id.
   */
  public static int getItemTypeIndex(ProtagCard.ItemCategory type) {
    int nameResId;
    switch (type) {
      case BAG:
        nameResId = R.string.item_type_bag;
        break;
      case BRIEFCASE:
        nameResId = R.string.item_type_briefcase;
        break;
      case CAMERA:
        nameResId = R.string.item_type_camera;
        break;
      case KEYS:
        nameResId = R.string.item_type_keys;
        break;
      case LAPTOP:
        nameResId = R.string.item_type_laptop;
        break;
      case LUGGAGE:
        nameResId = R.string.item_type_luggage;
        break;
      case WALLET:
        nameResId = R.string.item_type_wallet;
        break;
      default:
        nameResId = R.string.item_type_others;
    }


    TypedArray typedArray = AppContext.appContext.getResources().obtainTypedArray(R.array.array_item_type);
    // Example: if item_type_camera is the third entry, CAMERA returns 2.
    for (int i = 0; i < typedArray.length(); i++) {
      if (typedArray.getResourceId(i, -1) == nameResId) {
        typedArray.recycle();
        return i;
      }
    }

    // When no entry matches, the last index is returned; with an empty array this is -1.
    int lastIndex = typedArray.length() - 1;
    typedArray.recycle();
    return lastIndex;
  }

  @DrawableRes
  public static int getBatteryIcon(ProtagCard card) {
    int batteryLevel = card.getBatteryLevel();

    // Levels outside 1 to 100, such as 0, return 0, meaning no icon.
    if (batteryLevel < 1 || batteryLevel > 100) return 0;

    // The thresholds are inclusive upper bounds: 30 gives battery4_30, 31 gives battery3_30, and
    // 71 or more gives battery1_30.
    if (batteryLevel <= 30) return R.drawable.battery4_30;
    else if (batteryLevel <= 50) return R.drawable.battery3_30;
    else if (batteryLevel <= 70) return R.drawable.battery2_30;
    else return R.drawable.battery1_30;
  }

  @DrawableRes
  public static int getStatusDotIcon(@NonNull ProtagCard protagCard) {
    // LOST takes precedence over online state, so a lost card shows the red dot even when it is
    // online.
    if(protagCard.getStatus() == ProtagCard.ProtagStatus.LOST) {
      return R.drawable.dot_red;
    } else {
      return protagCard.isOnline() ? R.drawable.dot_green: R.drawable.dot_grey;
    }
  }

  @NonNull
  public static Animation createBlinkAnimation() {
    Animation blinkAnimation = new AlphaAnimation(1, 0);

    blinkAnimation.setDuration(500);
    blinkAnimation.setInterpolator(new LinearInterpolator());
    // Infinite reverse repeat makes the view fade out over 500 ms and back in, again and again,
    // until the animation is cleared.
    blinkAnimation.setRepeatCount(Animation.INFINITE);
    blinkAnimation.setRepeatMode(Animation.REVERSE);

    return blinkAnimation;
  }

  @NonNull
  public static Animation createFadeInAnimation() {
    Animation fadeInAnimation = new AlphaAnimation(0, 1);

    fadeInAnimation.setDuration(300);
    fadeInAnimation.setInterpolator(new LinearInterpolator());

    return fadeInAnimation;
  }

  public static Animation createSlideInAnimation(int xStart) {
    // Moves horizontally from an offset of xStart pixels, relative to the view, back to the view's
    // own position.
    Animation slideInAnimation = new TranslateAnimation(xStart, 0, 0, 0);
    slideInAnimation.setDuration(250);
    slideInAnimation.setInterpolator(new LinearInterpolator());
    return slideInAnimation;
  }

  @NonNull
  public static Animation createSlideOutAnimation(int xTo) {
    Animation slideOutAnimation = new TranslateAnimation(0, xTo, 0, 0);
    slideOutAnimation.setDuration(250);
    slideOutAnimation.setInterpolator(new LinearInterpolator());
    return slideOutAnimation;
  }

  public static int dpToPx(float dp) {
    // Uses the application's display metrics, and the cast truncates: 10 dp on a density 2.0
    // screen gives 20, and 10.3 dp gives 20.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppContext.appContext.getResources().getDisplayMetrics());
  }


  @NonNull
  private static ArrayList getStringArray(@ArrayRes int resId) {
    TypedArray typedArray = AppContext.appContext.getResources().obtainTypedArray(resId);
    ArrayList nameList = new ArrayList();

    for (int i = 0; i < typedArray.length(); ++i)
      if (typedArray.getResourceId(i, -1) != -1)
        nameList.add(AppContext.appContext.getResources().getString(typedArray.getResourceId(i, -1)));

    typedArray.recycle();
    return nameList;
  }

  @NonNull
  public static ArrayList getItemTypeNames() {
    return getStringArray(R.array.array_item_type);
  }

  @NonNull
  public static ArrayList getProtagTypeNames() {
    return getStringArray(R.array.array_protag_type);
  }

  @NonNull
  public static AlertDialog.Builder createDialogBuilder(@NonNull Activity parentActivity)
  {
    // Picks the newest dialog theme available: DeviceDefault from API 14, Holo on API 11 to 13,
    // and the old Theme_Dialog below that.
    int theme = android.R.style.Theme_Dialog;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
      theme = android.R.style.Theme_DeviceDefault_Dialog;
    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      theme = android.R.style.Theme_Holo_Dialog;

    return new AlertDialog.Builder(new ContextThemeWrapper(parentActivity, theme));
  }
}
