/*
 * Shows the device's MediaStore images in a grid and returns one picked image, or a newly taken
 * camera photo, as a downsampled Bitmap to statically registered callbacks. Callers register with
 * addCallback before starting the activity. On every exit path the callbacks are notified once,
 * then the list is cleared and the activity finishes. Grid cells load thumbnails on background
 * threads, which BitmapManipulator crops square and resizes into BitmapCache. Requests for the
 * same cell are merged through pendingReads, and queueRead and deliverBitmap must be used in pairs
 * per cache key.
 */
package com.pelrino.protag.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrino.protag.R;
import com.pelrino.protag.managers.AppContext;
import com.pelrino.protag.managers.PermissionManager;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.managers.TakeHiddenPhotoManager;
import com.peldarel.bitmapmanipulator.BitmapCache;
import com.peldarel.bitmapmanipulator.BitmapManipulator;
import com.peldarel.bitmapmanipulator.BitmapTask;
import com.peldarel.bitmapmanipulator.LocalBitmapFileManager;
import com.peldarel.bitmapmanipulator.OnCompleteListener;
import com.peldarel.bitmapmanipulator.ReadQueue;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImageChooserActivity extends Activity {

    /**
     * Receives the decoded image, or null when the user cancels, decoding fails or the camera
     * returns nothing usable.
     */
    public interface ImageChooserCallback {
        public void onImageChosen(Bitmap image);
    }

    /**
     * Request code that links onTakeNewPicture's camera launch to the branch in onActivityResult
     * that handles the photo.
     */
    private static final int REQ_TAKE_PICTURE = 4251;

    /**
     * Static, so callbacks registered before the activity starts are still there when it runs;
     * every exit path clears it after notifying, so each registration gets one result.
     */
    private static final ArrayList array_callbacks = new ArrayList();

    /**
     * Parallel to filePaths and filled by the background query: internal-storage images take the
     * first slots and external ones follow. Stays null until the query runs, and the adapter
     * treats that as an empty grid.
     */
    private long[] imageIds;
    /**
     * An entry stays null when the DATA column is missing, and decodeSampledBitmap is then handed
     * a null path.
     */
    private String[] filePaths;

    private TextView doneButton;
    private GridView gridView;

    /**
     * Grid index of the tapped image, or -1 when nothing is selected; onDone ignores the Done tap
     * while it is -1.
     */
    private int selectedPosition;
    private ImageAdapter adapter;

    /**
     * Set by createImageFile before the camera starts, restored in onCreate after recreation, and
     * set to an empty string when the file cannot be made, which sends onActivityResult to the
     * thumbnail fallback.
     */
    private String currentPhotoPath;

    /**
     * The contains check keeps a callback from being registered twice, so it is called once per
     * result.
     */
    public static void addCallback(@NonNull ImageChooserCallback callback) {
        if (!array_callbacks.contains(callback)) {
            array_callbacks.add(callback);
        }
    }

    /**
     * One ReadQueue per cache key whose thumbnail is still loading. A copy-on-write list lets
     * deliverBitmap remove an entry while iterating, because its iterator walks a snapshot.
     */
    private CopyOnWriteArrayList pendingReads;

    /**
     * Returns true only for the first request of a key, and the caller must then start the read;
     * later requests just add their listener. Example: two getView calls for "gallery42" before it
     * loads give true then false, and both listeners get the one bitmap.
     */
    private synchronized boolean queueRead(@NonNull String path, @NonNull OnCompleteListener listener) {
        for (ReadQueue readQueue: (CopyOnWriteArrayList<ReadQueue>)pendingReads) {
            if (readQueue.path.equals(path)) {
                readQueue.listenerList.add(listener);
                // return false to indicate this is a duplicated read
                return false;
            }
        }

        pendingReads.add(new ReadQueue(path, listener));

        // return true to indicate this is not a duplicated read,
        //    and the read needs to be started
        return true;
    }

    /**
     * The lookup and the listener calls run on the main thread, so views are updated on the UI
     * thread. The entry is removed after delivery, so a later request for the same key starts a
     * fresh read; a null bitmap is delivered too and clears the listeners' images.
     */
    private synchronized void deliverBitmap(@NonNull final String path, @Nullable final Bitmap bitmap) {
        Handler mainHandler = new Handler(getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ReadQueue readQueue: (CopyOnWriteArrayList<ReadQueue>) pendingReads) {
                    if (readQueue.path.equals(path)) {
                        // deliver the result to all the listeners
                        readQueue.postToAllListener(bitmap);
                        // remove the completed read from queue
                        pendingReads.remove(readQueue);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Guards loadImageList so that onCreate and every onResume call loadImagesIfPermitted but the
     * query runs once.
     */
    private boolean imagesLoadStarted;

    // only scale down bitmap
    private int computeMaxSize() {
        // Starts at 1024 and halves while the longer screen side is smaller, so the result never
        // exceeds 1024 and is the largest power of two that fits. Example: an 800 px side gives
        // 1024, then 512, and stops. A zero metric keeps 1024.
        int maxSize = 1024;
        int screen_width = AppContext.appContext.getResources().getDisplayMetrics().widthPixels;
        int screen_height = AppContext.appContext.getResources().getDisplayMetrics().heightPixels;
        if (screen_width != 0 && screen_height != 0) {
            int larger = Math.max(screen_width, screen_height);
            while (larger < maxSize) {
                maxSize /= 2;
            }
        }
        return maxSize;
    }

    /**
     * Computed when the activity object is constructed, before onCreate, so AppContext.appContext
     * must already be available then.
     */
    private final int maxBitmapSize = computeMaxSize();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the camera app was open: the photo it writes is read from this path.
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        }

        setContentView(R.layout.image_chooser_activity);

        gridView = (GridView)findViewById(R.id.gridview_photos);
        doneButton = (TextView)findViewById(R.id.textview_done);

        // Created before the adapter and grid exist, because getView calls queueRead, which
        // iterates this list.
        pendingReads = new CopyOnWriteArrayList();
        adapter = new ImageAdapter(this);

        gridView.setAdapter(adapter);

        // Starts with nothing selected, so updateDoneButton shows Done as disabled.
        selectedPosition = -1;
        updateDoneButton();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // A tap only records the choice; the bitmap is decoded in onDone.
            public void onItemClick(AdapterView parent, View v, int position, long id) {

                selectedPosition = position;
                updateDoneButton();
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {

                try {

                    Intent intent = new Intent(ImageChooserActivity.this, ImageViewerActivity.class);
                    // The full image is decoded here on the UI thread and handed to the viewer
                    // through a static field, which must be set before startActivity. Any failure
                    // is logged, and the long press is reported as not handled.
                    ImageViewerActivity.sharedBitmap = decodeSampledBitmap(filePaths[position], maxBitmapSize);
                    startActivity(intent);

                    return true;

                } catch (Exception e) {
                    ProtagLog.logError(ImageChooserActivity.this, "gridview itemLongClick error: " + e);
                }

                return false;
            }
        });

        gridView.setSelection(-1);

        // The guard is reset here so that the first permitted load in this instance runs the
        // query.
        imagesLoadStarted = false;
        loadImagesIfPermitted();

        // Without a ready camera service the take-picture button is hidden, so onTakeNewPicture is
        // reached only from the visible button.
        if (!TakeHiddenPhotoManager.getInstance().isCameraReady()) {
            // hide camera button, if camera service is not available
            ((ImageView)findViewById(R.id.img_image_chooser_activity_take_picture)).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Also called on every resume, so images appear once the user grants storage access and comes
     * back; until then only a toast is shown.
     */
    private void loadImagesIfPermitted() {
        if (PermissionManager.getInstance().hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadImageList();
        } else {
            Toast.makeText(ImageChooserActivity.this, R.string.toast_no_permission_to_access_photos, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Synchronized with the flag so that two callers cannot both start the query thread.
     */
    synchronized private void loadImageList() {
        if (!imagesLoadStarted) {
            imagesLoadStarted = true;
            new Thread() {
                public void run() {
                    try {
                        String[] projection = {
                                MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media._ID
                        };

                        // Skips zero-byte image records; both queries sort by _ID ascending.
                        String selection = MediaStore.Images.Media.SIZE + "> '0'";

                        Cursor internalCursor = getContentResolver().query(
                                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                                projection,
                                selection,
                                null,
                                MediaStore.Images.Media._ID);

                        Cursor externalCursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                projection,
                                selection,
                                null,
                                MediaStore.Images.Media._ID);

                        // Both cursors must exist; if either query returns null, the arrays stay
                        // null and the grid stays empty.
                        if (internalCursor != null && externalCursor != null) {
                            int imageIdColumn = internalCursor.getColumnIndex(MediaStore.Images.Media._ID);
                            int filePathColumn = internalCursor.getColumnIndex(MediaStore.Images.Media.DATA);

                            int imageIdColumn2 = externalCursor.getColumnIndex(MediaStore.Images.Media._ID);
                            int filePathColumn2 = externalCursor.getColumnIndex(MediaStore.Images.Media.DATA);

                            // Arrays are sized for both sources at once, so the internal rows are
                            // shown before the external ones are copied.
                            int total = internalCursor.getCount() + externalCursor.getCount();
                            imageIds = new long[total];
                            filePaths = new String[total];

                            // A missing _ID column leaves the internal slots at id 0 and a null
                            // path, but the external rows still fill in after them.
                            if (imageIdColumn < 0) {
                                // fail to query column of internal content
                                // continue querying column of external content
                            } else {
                                // query column of internal content
                                for (int i = 0; i < internalCursor.getCount(); i++) {
                                    internalCursor.moveToPosition(i);
                                    imageIds[i] = internalCursor.getLong(imageIdColumn);
                                    if (filePathColumn >= 0) {
                                        filePaths[i] = internalCursor.getString(filePathColumn);
                                    }
                                }

                                // The adapter is refreshed on the UI thread after each source, so
                                // internal images can appear before the external ones are copied.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            if (imageIdColumn2 < 0) {
                                // fail to query column of external content
                                // no more content to be queried
                            } else {
                                // query column of external content
                                for (int i = 0; i < externalCursor.getCount(); i++) {
                                    externalCursor.moveToPosition(i);
                                    // External rows are offset by the internal count. Example:
                                    // with 3 internal and 5 external images, the external ones
                                    // fill indexes 3 to 7.
                                    imageIds[internalCursor.getCount() + i] = externalCursor.getLong(imageIdColumn2);
                                    if (filePathColumn2 >= 0) {
                                        filePaths[internalCursor.getCount() + i] = externalCursor.getString(filePathColumn2);
                                    }
                                }

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            // The cursors are closed only on the path where both exist.
                            internalCursor.close();
                            externalCursor.close();
                        }
                    } catch (Exception e) {
                        // A failure is only logged; imagesLoadStarted stays true, so later resumes
                        // of this instance do not retry.
                        ProtagLog.logError(ImageChooserActivity.this, "error when grabbing existing images");
                    }
                }
            }.start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path in case the activity is destroyed while the camera app is
        // in front.
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ProtagLog.logDebug(this, "onActivityResult: requestCode " + requestCode + " resultCode " + resultCode);

        // Any other request code, a cancelled capture or a failed thumbnail fallback falls through
        // to the null notification at the end.
        if (requestCode == REQ_TAKE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // A known output path means the camera wrote the full photo to that file, so it is
                // decoded at the same size limit as grid picks.
                if (currentPhotoPath != null && currentPhotoPath.length() > 0) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = decodeSampledBitmap(currentPhotoPath, maxBitmapSize);
                    } catch (Exception e) {
                        ProtagLog.logError(this, "onActivityResult, error on decoding file: " + e);
                    }
                    if (bitmap != null) {
                        int orientation = getImageOrientation(currentPhotoPath);
                        // When the file has no EXIF orientation, the orientation MediaStore
                        // recorded for its newest external image is used instead.
                        if (orientation == -1) {
                            // alternative way
                            orientation = getLastImageOrientation();
                        }
                        // Zero means upright, so the file is only scanned. Any other value is
                        // rotated asynchronously, written back over the same file, and scanned
                        // after a successful save.
                        if (orientation != 0) {
                            // rotate image to upright direction
                            final int rotation = orientation;
                            BitmapManipulator.createBitmapTask(this, bitmap, new OnCompleteListener() {
                                @Override
                                public void onComplete(@Nullable Object result) {
                                    handleTask(((BitmapTask)result));
                                }
                                private void handleTask(@Nullable BitmapTask task) {
                                    if (task != null) {
                                        task.rotate(rotation)
                                                .execute(new OnCompleteListener() {
                                                    @Override
                                                    public void onComplete(@Nullable Object result) {
                                                        handleBitmap(((Bitmap)result));
                                                    }
                                                    private void handleBitmap(@Nullable Bitmap bitmap) {
                                                        if (bitmap != null) {
                                                            new LocalBitmapFileManager(getApplicationContext())
                                                                    .bitmapToLocalFilePath(bitmap, currentPhotoPath, true, new OnCompleteListener() {
                                                                        @Override
                                                                        public void onComplete(@Nullable Object result) {
                                                                            handleSaved(((Boolean) result));
                                                                        }
                                                                        private void handleSaved(@Nullable Boolean saved) {
                                                                            if (saved != null && saved) {
                                                                                // The "file:" prefix turns the absolute path into a
                                                                                // file URI for the media scanner broadcast.
                                                                                scanFile("file:" + currentPhotoPath);
                                                                            }
                                                                        }
                                                                    });
                                                        }
                                                    }
                                                });
                                    }
                                }
                            });
                        } else {
                            // only scan it to add it to media db, if image is upright
                            scanFile("file:" + currentPhotoPath);
                        }
                    }

                    // Callbacks get the bitmap as decoded, which is null if decoding failed,
                    // without waiting for the asynchronous rotation; the rotated copy goes only to
                    // the file.
                    for (Object obj : array_callbacks) {
                        ((ImageChooserCallback) obj).onImageChosen(bitmap);
                    }

                    array_callbacks.clear();
                    finish();
                    return;
                } else {
                    // An empty path means no output file was passed to the camera. The small
                    // preview bitmap the camera puts in the "data" extra is used instead.
                    ProtagLog.logError(this, "onActivityResult, mCurrentPhotoPath is empty, proceed to use thumbnail of camera instead");
                    // if we cannot get the absolute path of the image, fetch the thumbnail image and its data instead
                    try {
                        Bitmap thumbnail = (Bitmap)data.getExtras().get("data");

                        for (Object obj: array_callbacks) {
                            ((ImageChooserCallback)obj).onImageChosen(thumbnail);
                        }

                        array_callbacks.clear();
                        finish();
                        return;
                    } catch (Exception e) {
                        ProtagLog.logError(this, "onActivityResult, failed to use the thumbnail");
                    }
                }
            } else {
                // A cancelled capture clears the selection, then still falls through to notify
                // callbacks with null and finish.
                selectedPosition = -1;
                updateDoneButton();
            }
        }

        // Reached only when no earlier branch returned, so every such exit reports null.
        for (Object obj: array_callbacks) {
            ((ImageChooserCallback)obj).onImageChosen(null);
        }
        array_callbacks.clear();
        finish();
    }

    /**
     * The first pass reads only the dimensions. The second decodes with a power-of-two sample size
     * chosen so the longer side ends up at or below maxSize.
     */
    private Bitmap decodeSampledBitmap(String imagePath, int maxSize) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        int scale = 1;
        if (options.outHeight > maxSize || options.outWidth > maxSize) {
            // Example: a 4000x3000 image with maxSize 1024 gives log(0.256)/log(0.5) ≈ 1.97, ceil
            // 2, scale 4, which decodes to 1000x750. An image that already fits keeps scale 1.
            scale = (int) Math.pow(2,
                    (int) Math.ceil(Math.log(maxSize /(double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
        }
        final BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
        sampleOptions.inSampleSize = scale;
        return BitmapFactory.decodeFile(imagePath, sampleOptions);
    }

    public void onTakeNewPicture(View v) {
        // Without camera permission only a toast is shown, and no callback is notified.
        if (PermissionManager.getInstance().hasPermission(this, Manifest.permission.CAMERA)) {
            ProtagLog.logVerbose(this, "onTakeNewPicture");

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no app handles the capture intent, nothing is launched and the activity stays
            // open.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    // createImageFile also sets currentPhotoPath as a side effect; on failure the
                    // path is emptied, so onActivityResult takes the thumbnail branch.
                    photoFile = createImageFile();
                } catch (Exception e) {
                    ProtagLog.logError(this, "failed to createImageFile");
                    currentPhotoPath = "";
                }
                // Attach the output file only if it was successfully created
                if (photoFile != null) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                }
                // Launched even without an output file, in which case the camera returns only its
                // thumbnail in the result extras.
                startActivityForResult(takePictureIntent, REQ_TAKE_PICTURE);
            }
        } else {
            Toast.makeText(ImageChooserActivity.this, R.string.toast_no_permission_to_access_camera, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Holds no items of its own: the count, the items and the views all come from imageIds and
     * filePaths in the outer activity, and the resource id 0 is never used because getView builds
     * its views.
     */
    private class ImageAdapter extends ArrayAdapter {

        /**
         * Returns the media id as a Long, or null for an out-of-range position.
         */
        public Object getItem(int position) {
            return getImageId(position);
        }

        public ImageAdapter(Context context) {
            super(context, 0);
        }

        public int getCount() {

            // Null until the background query assigns the arrays, so the grid starts empty.
            if (imageIds == null) {
                return 0;
            }

            return imageIds.length;
        }

        public Long getImageId(int position) {

            if (imageIds == null) {
                return null;
            }

            // Any position outside the array yields null, which getView logs and leaves the cell
            // without a new image.
            if (imageIds.length > position && position >= 0) {
                return imageIds[position];
            } else {
                return null;
            }
        }

        /**
         * Uses the dimension resource, or the grid's column width when that is larger. The column
         * width is read only from API 16 on, because earlier GridView has no getter for it.
         */
        private int getThumbnailSize() {
            int size = getResources().getDimensionPixelSize(R.dimen.image_chooser_thumbnail_size);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && gridView.getColumnWidth() > 0) {
                if (gridView.getColumnWidth() > size) {
                    size = gridView.getColumnWidth();
                }
            }
            return size;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            final int size = getThumbnailSize();

            final ImageView imageView;

            // New cells are square and sized at creation; recycled cells keep their first size and
            // padding.
            if (convertView == null) {
                imageView = new ImageView(getContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                int spacing = getResources().getDimensionPixelSize(R.dimen.image_chooser_spacing);
                imageView.setPadding(spacing, spacing, spacing, spacing);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                imageView = (ImageView)convertView;
            }
            Long id = getImageId(position);
            if (id == null) {
                ProtagLog.logError(ImageChooserActivity.this, "id is null");
            } else {
                // The key is tagged on the view so that a late result for a recycled cell is
                // dropped when the tag no longer matches. The same key names the entry in the
                // shared BitmapCache.
                final String cacheName = "gallery" + id;
                imageView.setTag(cacheName);
                Bitmap cache = BitmapCache.getInstance().getCache(cacheName);
                if (cache != null) {
                    imageView.setImageBitmap(cache);
                } else {
                    // The listener is queued even when a read for this key is already running;
                    // false only skips starting a second thread.
                    if (!queueRead(cacheName, new OnCompleteListener() {
                        @Override
                        public void onComplete(@Nullable Object result) {
                            showBitmap(((Bitmap) result));
                        }
                        private void showBitmap(@Nullable Bitmap bitmap) {
                            if (cacheName.equals(imageView.getTag())) imageView.setImageBitmap(bitmap);
                        }
                    })) {
                        ProtagLog.logError(ImageChooserActivity.this, "tried to query the same image id: " + id + " at the same time");
                    } else {
                        new Thread() {
                            public void run() {
                                ProtagLog.logDebug(ImageChooserActivity.this, "retreiving largeThumbnail from position: " + position);
                                // Reads the MINI_KIND thumbnail by media id off the UI thread. The
                                // result is cropped square, resized to the cell size, cached and
                                // then delivered to every waiting listener.
                                Bitmap largeThumbnail = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), imageIds[position], MediaStore.Images.Thumbnails.MINI_KIND, null);
                                if (largeThumbnail == null) {
                                    ProtagLog.logError(ImageChooserActivity.this, "invalid largeThumbnail from position: " + position);
                                    ProtagLog.logError(ImageChooserActivity.this, "array_id[] " + imageIds[position]);
                                    ProtagLog.logError(ImageChooserActivity.this, "array_filePaths[] " + filePaths[position]);
                                    // Delivering null still clears this key from pendingReads and
                                    // blanks the waiting cells, so a later scroll can retry.
                                    deliverBitmap(cacheName, (Bitmap)null);
                                } else {
                                    ProtagLog.logVerbose(ImageChooserActivity.this, "retrieved largeThumbnail from position: " + position);
                                    BitmapManipulator.createBitmapTask(ImageChooserActivity.this, largeThumbnail, new OnCompleteListener() {
                                        @Override
                                        public void onComplete(@Nullable Object result) {
                                            handleTask(((BitmapTask)result));
                                        }
                                        private void handleTask(@Nullable BitmapTask task) {
                                            if (task != null) {
                                                task.cropToSquare()
                                                        .resize(size)
                                                        .execute(new OnCompleteListener() {
                                                            @Override
                                                            public void onComplete(@Nullable Object result) {
                                                                handleBitmap(((Bitmap)result));
                                                            }
                                                            private void handleBitmap(@Nullable Bitmap bitmap) {
                                                                if (bitmap != null) {
                                                                    // Cached before delivery, so a cell that binds after
                                                                    // this point reads the cache directly instead of
                                                                    // queueing.
                                                                    BitmapCache.getInstance().addCache(cacheName, bitmap);
                                                                    deliverBitmap(cacheName, bitmap);
                                                                    ProtagLog.logVerbose(ImageChooserActivity.this, "finished querying and processing bitmap of position: " + position);
                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                }
            }
            return imageView;
        }
    }

    /**
     * Reached both from the system key and from onBack.
     */
    @Override
    public void onBackPressed() {
        // The system back key and the back button both cancel the choice: callbacks get null once.
        for (Object obj: array_callbacks) {
            ((ImageChooserCallback)obj).onImageChosen(null);
        }
        array_callbacks.clear();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads the list if permission was granted while the activity was paused; the
        // imagesLoadStarted guard keeps this from querying again once a load has started.
        loadImagesIfPermitted();
    }

    public void onBack(View v) {

        // Callbacks are told of the cancel in onBackPressed, before the activity goes away.
        onBackPressed();
    }

    public void onDone(View v) {

        // Tapping Done with nothing selected does nothing, and the activity stays open.
        if (selectedPosition != -1) {
            Bitmap selectedBitmap = null;
            try {
                // Decoded at tap time; a failure leaves the bitmap null, and callbacks receive
                // null while the activity still finishes.
                selectedBitmap = decodeSampledBitmap(filePaths[selectedPosition], maxBitmapSize);
            } catch (Exception e) {
                ProtagLog.logError(this, "onDone, error on decoding file: " + e);
            }

            for (Object obj: array_callbacks) {
                ((ImageChooserCallback)obj).onImageChosen(selectedBitmap);
            }
            array_callbacks.clear();

            finish();
        }
    }

    /**
     * From API 11 on, Done is shown dimmed or full with alpha; on older versions, where setAlpha
     * is unavailable, it is hidden or shown instead.
     */
    private void updateDoneButton() {
        if (selectedPosition != -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                doneButton.setAlpha(1.0f);
            } else {
                doneButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                doneButton.setAlpha(0.3f);
            } else {
                doneButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private File createImageFile() throws Exception {
        // The photo goes into a Protag folder under the public Pictures directory. mkdir creates
        // only that last folder, so the Pictures directory itself must already exist.
        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString().concat("/Protag");
        File storageDir = new File(path);

        if (!storageDir.exists()) {
            if (!storageDir.mkdir()) {
                throw new Exception("Could not make directory");
            }
        }

        // An English locale keeps the timestamp digits in ASCII whatever the device's language.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH)
                .format(new Date());
        String imageFileName = "PROTAG" + "_" + timeStamp + "_";
        // createTempFile adds a unique number between prefix and suffix, so two photos taken in
        // the same second still get distinct files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );

        // remember the path to read the photo back after capture
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    //------- ways to get orientation -------//

    private int getLastImageOrientation() {
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.ORIENTATION
        };

        String sortOrder = MediaStore.Images.Media._ID + " DESC LIMIT 1";

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                sortOrder);

        if (cursor != null && cursor.moveToFirst()) {
            int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
            cursor.close();
            return orientation;
        } else {
            // 0 means no rotation.
            return 0;
        }
    }

    /**
     * Returns the clockwise rotation in degrees needed to make the photo upright, or -1 when the
     * EXIF data cannot be read, so the caller falls back to MediaStore.
     */
    private int getImageOrientation(@NonNull String path) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            // An unreadable file gives -1 here too, the same as a missing tag, so onActivityResult
            // tries getLastImageOrientation for both.
            ProtagLog.logError(this, "getImageOrientation, failed to initialize ExifInterface");
            return -1;
        }
        int rotation = 0;
        // Only pure rotations map to degrees. Normal, flipped and transposed orientations all
        // yield 0, and a file without an orientation tag yields -1.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED)) {
            case ExifInterface.ORIENTATION_UNDEFINED:
                rotation = -1;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
            default:
                break;
        }

        return rotation;
    }

    /**
     * The broadcast asks the media scanner to add or refresh this file in MediaStore, so it can
     * appear in galleries and in later image queries.
     */
    private void scanFile(@NonNull String path) {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.parse(path);
        scanFileIntent.setData(contentUri);
        sendBroadcast(scanFileIntent);
    }

}
