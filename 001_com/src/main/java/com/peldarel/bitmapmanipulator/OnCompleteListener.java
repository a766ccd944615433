/*
 * Single-method callback through which asynchronous operations deliver a result, possibly null.
 */
package com.peldarel.bitmapmanipulator;

import android.support.annotation.Nullable;

public interface OnCompleteListener<T> {
    void onComplete(@Nullable T callback);
}
