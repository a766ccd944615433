package com.peldarel.bitmapmanipulator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Reads and writes bitmap files on disk. Reads of the same path share one decode through the read
 * queue in the base class.
 */
public class LocalBitmapFileManager extends ReadQueueManagerAbstract {
    private static final String TAG = LocalBitmapFileManager.class.getName();
    /**
     * Absolute path of the image folder under the app's internal cache directory, fixed at
     * construction.
     */
    private final String INTERNAL_CACHE_ABSOLUTE_PATH;

    public LocalBitmapFileManager(@NonNull Context context) {
        super(context);
        INTERNAL_CACHE_ABSOLUTE_PATH = LocalBitmapFileManager.getStorageFolderPath(context);
    }

    /**
     * LocalBitmapFileManager
     * <p>
     * Convert a filePath to a bitmap that is returned through the listener
     *
     * @param givenFilePath  The absolute filePath of the given file
     * @param onCompleteListener  The listener to return the bitmap instance
     */
    public void localFilePathToBitmap(@NonNull final String givenFilePath, @NonNull final OnCompleteListener<Bitmap> onCompleteListener) {
        // An empty path answers null at once and never joins the read queue.
        if (givenFilePath.length() == 0) {
            Log.e(TAG, "localFilePathToBitmap invalid filePath");
            onCompleteListener.onComplete(null);
        } else {
            // Only the first request for a path starts a decode. Later callers for the same path
            // are queued and get the same bitmap when it finishes.
            if (addToReadQueue(givenFilePath, onCompleteListener)) {
                BitmapManipulator.runAsyncTaskOnUIThread(context, new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        Bitmap bitmap = null;
                        try {
                            File file = new File(givenFilePath);
                            if (!file.exists()) {
                                Log.e(TAG, "localFilePathToBitmap local file does not exist");
                            } else {
                                Log.d(TAG, "localFilePathToBitmap local file exist, proceed to decoding");
                                // Gives null when the file cannot be decoded as an image, and that
                                // null is passed on to every waiting listener.
                                bitmap = BitmapFactory.decodeFile(givenFilePath);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "localFilePathToBitmap error: " + e);
                        }
                        return bitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        if (bitmap == null) {
                            Log.e(TAG, "localFilePathToBitmap could not decode bitmap filePath:" + givenFilePath);
                        }
                        // Runs on the UI thread after decoding. It hands the result, null
                        // included, to every listener queued for this path and then drops the
                        // queue.
                        postToQueue(givenFilePath, bitmap);
                    }
                });
            }
        }
    }

    /**
     * LocalBitmapFileManager
     * <p>
     * Write the given bitmap at the given filePath
     *
     * @param bitmap           The given bitmap to be written
     * @param filePath                The filePath to write the bitmap to
     * @param replace                 Replace the file if it already exist
     * @param onCompleteListener The listener to get run when the operation is complete
     */
    public void bitmapToLocalFilePath(@NonNull final Bitmap bitmap, @NonNull final String filePath, final boolean replace, @Nullable final OnCompleteListener<Boolean> onCompleteListener) {
        // An empty path reports false at once. A null listener is allowed and simply gets no
        // answer.
        if (filePath.length() == 0) {
            Log.e(TAG, "bitmapToLocalFilePath invalid filePath");
            if (onCompleteListener != null) {
                onCompleteListener.onComplete(false);
            }
        } else {
            BitmapManipulator.runAsyncTaskOnUIThread(context, new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... url) {
                    boolean wasWritten = false;
                    try {
                        // Create the directory at the internal cache folder if it does not exist
                        if (filePath.startsWith(INTERNAL_CACHE_ABSOLUTE_PATH)) {
                            File internalCacheDirectory = new File(INTERNAL_CACHE_ABSOLUTE_PATH);
                            // Fails with false if the folder is missing and cannot be created.
                            if (!(internalCacheDirectory.exists() && internalCacheDirectory.isDirectory()) && !internalCacheDirectory.mkdirs()) {
                                return false;
                            }
                        }

                        // Declare our path
                        File file = new File(filePath);

                        // Delete any existing file
                        if (file.exists()) {
                            // Without replace, an existing file is left untouched and the call
                            // reports false.
                            if (!replace) {
                                Log.e(TAG, "bitmapToLocalFilePath existing file on filePath");
                                return false;
                            } else if (!file.delete()) {
                                return false;
                            }
                        }

                        // Convert the given bitmap to a file
                        FileOutputStream fos = new FileOutputStream(file);
                        boolean compressed;
                        try {
                            // PNG is lossless, so the quality value 100 has no effect on the output.
                            compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        if (!compressed) {
                            Log.e(TAG, "bitmapToLocalFilePath could not compress bitmap to: " + filePath);
                            return false;
                        }

                        Log.d(TAG, "bitmapToLocalFilePath successfully written image file to: " + filePath);

                        // Reached only when no step threw. An exception anywhere leaves the result
                        // false.
                        wasWritten = true;
                    } catch (Exception e) {
                        Log.e(TAG, "bitmapToLocalFilePath error: " + e);
                    }
                    return wasWritten;
                }

                @Override
                protected void onPostExecute(Boolean wasWritten) {
                    if (onCompleteListener != null) {
                        onCompleteListener.onComplete(wasWritten);
                    }
                }
            });
        }
    }

    /**
     * LocalBitmapFileManager
     * <p>
     * Deletes the file at the given filePath
     *
     * @param filePath         The given filePath of the file being deleted
     */
    public void deleteFileOnFilePath(@NonNull String filePath) {
        // Unlike reads and writes, this runs synchronously on the caller's thread.
        if (filePath.length() == 0) {
            Log.e(TAG, "deleteFileOnFilePath invalid filePath");
            return;
        }
        try {
            File file = new File(filePath);
            boolean wasDeleted = true;
            // A missing file counts as deleted, so only a failed delete of an existing file logs
            // an error. The cache entry is removed either way.
            if (file.exists()) {
                wasDeleted = file.delete();
            }

            // Remove it from the cache as well
            BitmapCache.getInstance().removeCache(filePath);

            if (wasDeleted) {
                Log.d(TAG, "deleteFileOnFilePath success");
            } else {
                Log.e(TAG, "deleteFileOnFilePath removed from cache but not deleted from filePath");
            }
        } catch (Exception e) {
            Log.e(TAG, "deleteFileOnFilePath error: " + e);
        }
    }

    /**
     * LocalBitmapFileManager
     * <p>
     * Delete all files in the cache folder
     */
    public static void removeAllFilesInCacheDirectory(@NonNull Context context) {
        // Static form for callers without an instance. It clears the same folder as the instance
        // method.
        removeAllFilesInDirectory(getStorageFolderPath(context));
    }

    /**
     * LocalBitmapFileManager
     * <p>
     * Delete all files in the given directory, then the directory itself
     */
    private static void removeAllFilesInDirectory(@NonNull String directory) {
        Log.d(TAG, "removeAllFilesInDirectory");
        try {
            // Loop through the directory we want to delete and remove all the files
            File tempDirectory = new File(directory);
            // list() gives null when the path is not a readable directory. In that case only the
            // folder removal is attempted.
            String[] children = tempDirectory.list();
            if (children != null) {
                for (String child : children) {
                    // delete() fails on a non-empty subdirectory, which is logged and left in
                    // place. The folder removal below then fails as well.
                    if (!new File(tempDirectory, child).delete()) {
                        Log.e(TAG, "removeAllFilesInDirectory failed to delete file: " + child);
                    }
                }
            }

            // Finally, remove the folder itself
            if (tempDirectory.exists() && tempDirectory.isDirectory() && !tempDirectory.delete()) {
                Log.e(TAG, "removeAllFilesInDirectory failed to delete directory: " + directory);
            }
        } catch (Exception e) {
            Log.e(TAG, "removeAllFilesInDirectory error: " + e);
        }
    }

    public void removeAllFilesInCacheDirectory() {
        removeAllFilesInDirectory(INTERNAL_CACHE_ABSOLUTE_PATH);
    }

    /**
     * LocalBitmapFileManager
     * <p>
     * Returns the path of the image folder inside the internal cache directory
     */
    public static String getStorageFolderPath(@NonNull Context context) {
        // The result is the cache directory path, then the separator, then "cacheImages".
        return context.getCacheDir().getAbsolutePath() + File.separator + "cacheImages";
    }

    public static String appendFilePath(@NonNull Context context, @NonNull String filePath) {
        // Joins a relative name onto the cache image folder and adds the separator if it is
        // missing. For example, "a.png" and "/a.png" both become "<folder>/a.png". Empty input
        // gives an empty string, which the methods here reject as invalid.
        if (filePath.length() > 0) {
            if (!filePath.startsWith(File.separator)) {
                filePath = File.separator + filePath;
            }
            return getStorageFolderPath(context) + filePath;
        } else {
            return "";
        }
    }

    public String appendFilePath(@NonNull String filePath) {
        return appendFilePath(context, filePath);
    }
}
