package com.lordaza.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts. A duration other than Toast.LENGTH_SHORT/LENGTH_LONG is taken as milliseconds.
 */
public class ToastUtils {

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int duration) {
        int length = duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast.makeText(context, text, length).show();
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void show(Context context, String text, int duration) {
        showToast(context, text, duration);
    }
}
