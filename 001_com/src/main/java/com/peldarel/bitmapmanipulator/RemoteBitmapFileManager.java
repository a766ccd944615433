/*
 * Downloads a remote image and delivers it as a Bitmap, merging concurrent requests for the same
 * URL through the shared read queue. imageURLToBitmap registers the listener, and only the first
 * request for a URL calls imageURLToDataURI. That method fetches and decodes the stream in a
 * background task, encodes the bitmap through BitmapManipulator and wraps the result in a
 * data:image/png;base64 URI. The data URI is then turned back into a bitmap by BitmapManipulator
 * and posted to every waiting listener. Any failure along the way reaches all of those listeners
 * as null.
 */
package com.peldarel.bitmapmanipulator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

class RemoteBitmapFileManager extends ReadQueueManagerAbstract {
    private static final String TAG = RemoteBitmapFileManager.class.getName();

    public RemoteBitmapFileManager(Context context) {
        super(context);
    }

    /**
     * RemoteBitmapFileManager
     * <p>
     * Returns the dataURI form of the given imageURL.
     * <p>
     * If the imageURL is invalid, an empty string will be returned
     *
     * @param imageURL  The given imageURL being converted to dataURI
     * @param listener  The listener to return the dataURI instance
     */
    private void imageURLToDataURI(final String imageURL, final OnCompleteListener<String> listener) {
        Log.v(TAG, "imageURLToDataURI");
        // Without a listener there is nowhere to report a result, so nothing is scheduled.
        if (listener == null) {
            Log.e(TAG, "imageURLToDataURI listener is null");
            return;
        } else if (imageURL == null || imageURL.length() == 0) {
            Log.e(TAG, "imageURLToDataURI imageURL is invalid");
            listener.onComplete("");
            return;
        }

        String finalImageURL = imageURL.trim();
        if (!finalImageURL.startsWith("http://") && !finalImageURL.startsWith("https://")) {
            finalImageURL = "https://" + finalImageURL;
        }

        final URL url_final;
        // Parsing happens on the calling thread, so a malformed URL is reported synchronously with
        // an empty string before any task is scheduled.
        try {
            url_final = new URL(finalImageURL);
        } catch (Exception e) {
            Log.e(TAG, "imageURLToDataURI malformedURL: " + e);
            listener.onComplete("");
            return;
        }

        BitmapManipulator.runAsyncTaskOnUIThread(context, new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... url) {
                // Opening the connection sits in its own try, so a failure there returns null
                // before the finally block that closes the stream is reached.
                InputStream is;
                try {
                    is = url_final.openConnection().getInputStream();
                } catch (Exception e) {
                    Log.e(TAG, "imageURLToDataURI url: " + imageURL + " stream error: " + e);
                    return null;
                }

                // The stream is closed whether or not decoding succeeds, and a close error is only
                // logged without changing the returned bitmap.
                try {
                    return BitmapFactory.decodeStream(is);
                } finally {
                    try {
                        is.close();
                    } catch (Exception e) {
                        Log.e(TAG, "imageURLToDataURI url: " + imageURL + " close error: " + e);
                    }
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Null here covers both connection errors and data BitmapFactory could not decode,
                // and both are reported with an empty string, the same failure signal as invalid
                // input.
                if (bitmap == null) {
                    listener.onComplete("");
                } else {
                    BitmapManipulator.encodeBitmapToBase64String(context, bitmap, new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@Nullable String base64) {
                            // A null or empty encoding also counts as failure, so callers only
                            // ever see a complete data URI or an empty string.
                            if (base64 != null && base64.length() > 0) {
                                listener.onComplete("data:image/png;base64," + base64);
                            } else {
                                Log.e(TAG, "imageURLToDataURI, failed to convert base 64");
                                listener.onComplete("");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * RemoteBitmapFileManager
     *
     * @param getImageURL     Given image URL.  Cached paths are not handled here
     * @param onCompleteListener The listener to listen for the result
     */
    public void imageURLToBitmap(final String getImageURL, final OnCompleteListener<Bitmap> onCompleteListener) {
        // A null listener returns silently, while a null or empty URL reports null at once without
        // touching the read queue.
        if (onCompleteListener == null) {
            Log.e(TAG, "imageURLToBitmap listener is null");
            return;
        } else if (getImageURL == null || getImageURL.length() == 0) {
            Log.e(TAG, "imageURLToBitmap imageURL is invalid");
            // Does not understand the given path
            onCompleteListener.onComplete(null);
            return;
        }

        // Only the first caller for this URL starts a download; later callers are added to its
        // ReadQueue and receive the same result when postToQueue runs.
        if (addToReadQueue(getImageURL, onCompleteListener)) {
            imageURLToDataURI(getImageURL, new OnCompleteListener<String>() {
                @Override
                public void onComplete(@Nullable String dataURI) {
                    if (dataURI == null || dataURI.length() == 0) {
                        Log.e(TAG, "imageURLToBitmap could not download image from server");
                        // Posting null still removes the queue entry, so a later request for this
                        // URL starts a fresh download.
                        postToQueue(getImageURL, null);
                    } else {
                        BitmapManipulator.convertDataURIToBitmap(context, dataURI, new OnCompleteListener<Bitmap>() {
                            @Override
                            public void onComplete(@Nullable Bitmap bitmap) {
                                if (bitmap == null) {
                                    Log.e(TAG, "imageURLToBitmap failed to convert dataURI to bitmap");
                                    postToQueue(getImageURL, null);
                                } else {
                                    postToQueue(getImageURL, bitmap);
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
