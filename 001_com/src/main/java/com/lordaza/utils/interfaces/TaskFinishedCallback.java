package com.lordaza.utils.interfaces;

import android.support.annotation.NonNull;

/**
 * Result of a background task.
 */
public interface TaskFinishedCallback {
    void onTaskFinished(@NonNull Object... results);
}
