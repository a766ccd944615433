package com.lordaza.utils.gesture;

import android.content.Context;

/**
 * The swipe listener under the package name some callers import.
 */
public class SwipeGestureListener extends com.lordaza.utils.gestures.SwipeGestureListener {

    public SwipeGestureListener(Context context, boolean passThrough) {
        super(context, passThrough);
    }
}
