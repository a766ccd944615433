package com.peldarel.bitmapmanipulator;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Groups every listener waiting on one path so that a single read can serve them all.
 */
public class ReadQueue {
    public final String path;
    public final CopyOnWriteArrayList<OnCompleteListener<Bitmap>> listenerList;

    /**
     * ReadQueue - Keeps track of the listeners waiting on one path
     *
     * @param givenPath The path being read
     */
    public ReadQueue(@NonNull String givenPath) {
        path = givenPath;
        listenerList = new CopyOnWriteArrayList<>();
    }


    /**
     * ReadQueue - Keeps track of the listeners waiting on one path
     *
     * @param givenPath The path being read
     * @param listener  The first listener waiting on the path
     */
    public ReadQueue(@NonNull String givenPath, @NonNull OnCompleteListener<Bitmap> listener) {
        this(givenPath);
        listenerList.add(listener);
    }

    /**
     * Adds the listener unless it is already waiting
     *
     * @param listener The listener to add
     */
    public void addListener(@NonNull OnCompleteListener<Bitmap> listener) {
        // The same listener instance is notified at most once per read, even if it asks twice.
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    /**
     * Passes the bitmap to every listener, removing each one afterwards
     *
     * @param bitmap The bitmap to pass on
     */
    public void postToAllListener(@Nullable Bitmap bitmap) {
        // Removes from the head after each call and checks again before stopping, so listeners
        // added while posting are also served before the loop ends.
        while (!listenerList.isEmpty()) {
            listenerList.get(0).onComplete(bitmap);
            listenerList.remove(0);
        }
    }
}
