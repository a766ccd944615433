/*
 * Base for bitmap transformations. Subclasses supply performTransformation and an ID, and execute
 * runs the transformation in a background task, then passes its result, possibly null, to the
 * listener from onPostExecute on the UI thread.
 */
package com.peldarel.bitmapmanipulator;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class Transform {
    synchronized void execute(@NonNull final Context context, @NonNull final Bitmap bitmap, @NonNull final OnCompleteListener<Bitmap> listener) {
        BitmapManipulator.runAsyncTaskOnUIThread(context, new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... url) {
                // Runs off the UI thread, so performTransformation must not touch views, and
                // whatever it returns, null included, reaches the listener unchanged.
                return performTransformation(bitmap);
            }

            @Override
            protected void onPostExecute(Bitmap transformBitmap) {
                listener.onComplete(transformBitmap);
            }
        });
    }

    /*
    Identifies this transformation
     */
    @NonNull
    abstract public String getTransformID();

    @Nullable
    protected abstract Bitmap performTransformation(@NonNull Bitmap bitmapToTransform);
}
