/*
 * Static entry points that turn a resource ID, a URL, a local file path or an in-memory bitmap
 * into a BitmapTask. Each one is delivered to an OnCompleteListener on the main thread. Resource,
 * URL and file sources are first looked up in BitmapCache under a source key, and they are decoded
 * or fetched only on a miss. The result is then cached under that key, which becomes the base of
 * the task's transform ID. There are also helpers that convert a bitmap to Base64 or a PNG data
 * URI and back. Every background job goes through runAsyncTaskOnUIThread.
 */
package com.peldarel.bitmapmanipulator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class BitmapManipulator {

    private static final String TAG = BitmapManipulator.class.getName();
    final static String dataURIHeader = "data:image/png;base64,";

    /**
     * AsyncTask.execute is meant to be called from the main thread. On any other thread the call
     * is posted to the context's main looper, so onPostExecute, and with it each listener here,
     * runs on the UI thread.
     */
    static void runAsyncTaskOnUIThread(@NonNull final Context context, @NonNull final AsyncTask<Void, Void, ?> task) {
        if (context.getMainLooper().getThread() == Thread.currentThread()) { // check if it is run in UI thread
            //run immediately
            task.execute((Void[]) null);
        } else {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    //run in UI thread
                    task.execute((Void[]) null);
                }
            });
        }
    }

    /**
     * Encode bitmap to Base64 string
     */
    public static void encodeBitmapToBase64String(@NonNull final Context context, @NonNull final Bitmap img, @NonNull final OnCompleteListener<String> listener) {
        runAsyncTaskOnUIThread(context, new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String imgString;
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Encodes the bitmap as PNG, a lossless format, into memory. Any exception is
                    // logged, and the listener then receives an empty string instead of null.
                    img.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    imgString = Base64.encodeToString(baos.toByteArray(),
                            Base64.DEFAULT);
                } catch (Exception e){
                    Log.e(TAG,"encodeBitmapToBase64String error: "+e);
                    imgString = "";
                }

                return imgString;
            }

            @Override
            protected void onPostExecute(String imgString) {
                listener.onComplete(imgString);
            }
        });
    }

    public static void encodeBitmapToDataURI(@NonNull final Context context, @NonNull final Bitmap bitmap, @NonNull final OnCompleteListener<String> listener){
        encodeBitmapToBase64String(context, bitmap, new OnCompleteListener<String>() {
            @Override
            public void onComplete(@Nullable String encodedString) {
                // A failed encoding arrives as an empty string or null and is passed on unchanged.
                // The header is only prepended to real data, so callers never get a bare header.
                if (encodedString != null && encodedString.length() > 0){
                    encodedString = dataURIHeader + encodedString;
                    listener.onComplete(encodedString);
                } else {
                    listener.onComplete(encodedString);
                }
            }
        });
    }

    public static void convertDataURIToBitmap(@NonNull Context context, @NonNull final String dataURI, @NonNull final OnCompleteListener<Bitmap> listener){
        // A wrong prefix is rejected at once, and the listener gets null synchronously on the
        // caller's thread without any task.
        if (dataURI.startsWith(dataURIHeader) == false){
            Log.e(TAG,"convertDataURIToBitmap, invalid dataURIHeader");
            listener.onComplete(null);
        } else {
            runAsyncTaskOnUIThread(context, new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    Bitmap bitmap = null;
                    try {
                        // Strips surrounding whitespace and the header, and only then decodes the
                        // Base64 payload. A decoding exception is logged and leaves the result
                        // null; decodeByteArray itself returns null for bytes it cannot read.
                        String base64 = dataURI.trim().replaceFirst(dataURIHeader, "");
                        byte[] decodedByte = Base64.decode(base64, 0);
                        bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
                    } catch (Exception e){
                        Log.e(TAG,"convertDataURIToBitmap error: "+e);
                    }
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    listener.onComplete(bitmap);
                }
            });
        }
    }

    static boolean canContextStillBeUsed(@NonNull Context context){
        if (context instanceof Activity){
            // The && binds tighter than ||, so isDestroyed is consulted only on API 17 and above,
            // where it exists. Contexts that are not an Activity always count as usable.
            if (((Activity) context).isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()){
                Log.w(TAG,"canContextStillBeUsed finished activity context");
                return false;
            }
        }

        return true;
    }

    private static boolean checkIfParamIsValid(@Nullable Context context, @NonNull final OnCompleteListener<BitmapTask> listener){
        if ((context == null) || (canContextStillBeUsed(context) == false)){
            // The null result is posted to the main looper when one exists, so the listener still
            // runs later on the UI thread, as successful results do. The false return tells the
            // caller to stop.
            if (Looper.getMainLooper() != null){
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(null);
                    }
                });
            } else {
                listener.onComplete(null);
            }
            return false;
        }

        return true;
    }

    private static void createBitmapTask(@NonNull final Context context, @NonNull final String transformID, @NonNull final Bitmap bitmap, @NonNull final OnCompleteListener<BitmapTask> listener){
        // Posting delays the listener even on a cache hit, so callers always get the task
        // asynchronously on the main thread. An empty key builds a task with no base transform ID.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (transformID.length() > 0) {
                    listener.onComplete(new BitmapTask(transformID, context, bitmap));
                } else {
                    listener.onComplete(new BitmapTask(context, bitmap));
                }
            }
        });
    }

    public static void createBitmapTask(@Nullable Context context, final Bitmap bitmap, @NonNull final OnCompleteListener<BitmapTask> listener){
        if ((context == null) || (checkIfParamIsValid(context, listener) == false)){
            return;
        }

        // The key is the hex hashCode of the bitmap, for example 255 gives "ff". The bitmap itself
        // is not added to the cache here.
        createBitmapTask(context, Integer.toHexString(bitmap.hashCode()), bitmap, listener);
    }

    public static void createBitmapTask(@Nullable final Context context, final int resourceID, @NonNull final OnCompleteListener<BitmapTask> listener){
        if ((context == null) || (checkIfParamIsValid(context, listener) == false)){
            return;
        }

        // The resource ID becomes the cache key, for example 42 gives "res42". A hit skips
        // decoding entirely.
        final String transformID = "res"+resourceID;
        if (BitmapCache.getInstance().hasCache(transformID) == false){
            runAsyncTaskOnUIThread(context, new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    // Decoding runs on the AsyncTask's background thread; decodeResource returns
                    // null for a missing or undecodable resource.
                    return BitmapFactory.decodeResource(context.getResources(), resourceID);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    // onPostExecute runs on the main thread. A decoded bitmap is cached before the
                    // task is built, so the task's original is the cached instance. A null result
                    // reaches the listener directly.
                    if (bitmap != null){
                        BitmapCache.getInstance().addCache(transformID, bitmap);
                        createBitmapTask(context, transformID, bitmap, listener);
                    } else {
                        listener.onComplete(null);
                    }
                }
            });
        } else { // already in cache
            createBitmapTask(context, transformID, BitmapCache.getInstance().getCache(transformID), listener);
        }
    }

    public static void createURLBitmapTask(@Nullable final Context context, @NonNull final String imageURL, @NonNull final OnCompleteListener<BitmapTask> listener){
        if ((context == null) || (checkIfParamIsValid(context, listener) == false)){
            return;
        }

        if (BitmapCache.getInstance().hasCache(imageURL) == false){
            new RemoteBitmapFileManager(context).imageURLToBitmap(imageURL, new OnCompleteListener<Bitmap>() {
                @Override
                public void onComplete(@Nullable Bitmap bitmap) {
                    if (bitmap != null){
                        // The fetched bitmap is cached even if the context has since become
                        // unusable, so a later request for the same URL is a cache hit.
                        BitmapCache.getInstance().addCache(imageURL, bitmap);
                    }

                    // The fetch may outlive the Activity, so the context is checked again before a
                    // task is built for it.
                    if (canContextStillBeUsed(context) == false){
                        listener.onComplete(null);
                    } else {
                        if (bitmap == null){
                            listener.onComplete(null);
                        } else {
                            createBitmapTask(context, imageURL, bitmap, listener);
                        }
                    }
                }
            });
        } else { // already in cache
            createBitmapTask(context, imageURL, BitmapCache.getInstance().getCache(imageURL), listener);
        }
    }

    public static void createLocalFileBitmapTask(@Nullable final Context context, @NonNull final String localFilePath, @NonNull final OnCompleteListener<BitmapTask> listener){
        if ((context == null) || (checkIfParamIsValid(context, listener) == false)){
            return;
        }

        // Same flow as createURLBitmapTask, with the file path as the cache key and
        // LocalBitmapFileManager doing the loading.
        if (BitmapCache.getInstance().hasCache(localFilePath) == false){
            new LocalBitmapFileManager(context).localFilePathToBitmap(localFilePath, new OnCompleteListener<Bitmap>() {
                @Override
                public void onComplete(@Nullable Bitmap bitmap) {
                    if (bitmap != null){
                        BitmapCache.getInstance().addCache(localFilePath, bitmap);
                    }

                    if (canContextStillBeUsed(context) == false){
                        listener.onComplete(null);
                    } else {
                        if (bitmap == null){
                            listener.onComplete(null);
                        } else {
                            createBitmapTask(context, localFilePath, bitmap, listener);
                        }
                    }
                }
            });
        } else { // already in cache
            createBitmapTask(context, localFilePath, BitmapCache.getInstance().getCache(localFilePath), listener);
        }
    }

}
