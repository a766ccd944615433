/*
 * Runs an in-app camera screen that captures photos as a single image, a front and back pair, or a
 * growing list of document pages. A shared static camera is opened on a background handler thread;
 * preview setup waits until both the camera is ready (announced by a local "CAMERA_READY"
 * broadcast) and the surface has reported its size. Each shot is autofocused, captured, and
 * decoded and rotated in an AsyncTask. The result is then stored in scanMapping either as an
 * in-memory bitmap or, when memory is low, as a temp JPEG whose save progress is tracked per page.
 * Visibility changes and onResume/onPause decide when the camera is opened and released. Leaving
 * the fragment also discards all captures.
 */
package com.lordaza.utils.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordaza.utils.AppSettings;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.FileStore;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.customView.CheckMarkHint;
import com.lordaza.utils.interfaces.TaskFinishedCallback;
import com.lordaza.utils.AppResources;
import com.lordaza.utils.model.ScanMapping;
import com.lordaza.utils.ToastUtils;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.image.CmsThemeHelper;

import java.util.ArrayList;

/**
 * The fragment is its own surface callback and its own click listener, so a single onClick
 * dispatches every button by view id.
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String logTag = CameraFragment.class.getName();

    private ImageView photoButton;
    private ImageView retryButton;
    private ImageView deleteButton;
    private LinearLayout pageLayout;
    private View addPageView;
    /**
     * Read from the "PHOTO_TYPE_MULTI_PAGE" argument in onCreateView; when true, each capture
     * becomes a numbered thumbnail in pageLayout.
     */
    protected boolean multiPage;
    /**
     * When true, placeholderView, frontTextView and backTextView are dereferenced without null
     * checks in finishCapture, resumePreview and setShowingBack, so they must be set by then.
     */
    protected boolean twoSided;
    /**
     * Set only through setShowingBack. True highlights frontTextView, and a capture while it is
     * true in two-sided mode clears scanMapping to start a new front/back pair.
     */
    private boolean showingBack;
    /**
     * While true, the next capture replaces scanMapping[currentPage] and its thumbnail instead of
     * appending. It is cleared by addPageView, showRetryButtons and leaving the fragment.
     */
    private boolean retakeMode;
    /**
     * Shared index into scanMapping, the page children of pageLayout, and the keys of
     * pageProgressBars; all three must stay aligned.
     */
    private int currentPage = 0;

    protected SurfaceView surfaceView;
    protected ImageView previewView;
    protected TextView frontTextView;
    protected TextView backTextView;
    protected ImageView fullScreenButton;
    protected boolean fullScreen;
    protected View placeholderView;
    /**
     * Static, so every instance shares one device camera. It is written on the camera thread and
     * read on the UI thread; releaseCamera sets it back to null.
     */
    protected static Camera camera;
    private ImageView flashButton;
    private SurfaceHolder surfaceHolder;
    /**
     * Keeps configurePreview from redoing setup unless forced; reset on pause and when the
     * fragment becomes hidden so the next ready signal configures again.
     */
    private boolean previewStarted;
    private ProgressBar captureProgress;
    /**
     * Progress bar on the add-page tile, used as the global low-memory indicator; it stays null
     * until the first multi-page capture, and runGcAndToggleProgress skips a null bar.
     */
    private ProgressBar pageProgressBar;

    /**
     * One entry per captured image in capture order; in two-sided mode index 0 is the front and
     * index 1 the back.
     */
    protected ArrayList<ScanMapping> scanMapping = new ArrayList();
    private CommonActivity activity;
    /**
     * Keyed by page index, holding the progress bar of each page whose file save was started; each
     * bar's tag is the capture time that onSaveFinished matches.
     */
    private SparseArray<ProgressBar> pageProgressBars = new SparseArray<>();

    private static CameraOpenThread cameraThread;
    /**
     * Guards against posting a second open request while one is pending or the camera is held;
     * releaseCamera and a failed open clear it.
     */
    private static boolean cameraOpening;
    /**
     * Set on the camera thread once the camera is open and its display orientation applied.
     */
    protected static boolean cameraReady;
    /**
     * Display rotation in degrees applied to the camera; PhotoDecodeTask maps it to an orientation
     * code for the captured image.
     */
    protected static int cameraOrientation;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.Layout.com_lordaza_utils_common_camera_fragment, container, false);
        activity = (CommonActivity) getActivity();

        // full screen button on API level 19+
        if (Build.VERSION.SDK_INT >= 19  && !AppConstants.FieldRules.enabled) {
            // Full screen stays hidden when FieldRules is enabled; showFullScreen and
            // hideFullScreen do nothing in this class.
            fullScreenButton = view.findViewById(AppResources.Id.cd_photoFullScreenButton);
            CmsThemeHelper.setImageTint(fullScreenButton, 1);
            fullScreenButton.setVisibility(View.VISIBLE);
            fullScreenButton.setOnClickListener(this);
        }

        // Missing arguments count as single-page mode.
        multiPage = getArguments() !=null && getArguments().getBoolean("PHOTO_TYPE_MULTI_PAGE");
        if(multiPage) {
            pageLayout = view.findViewById(AppResources.Id.cd_documentPageLayout);
            // onCreateView can run again on an existing instance whose fields survive, so pages
            // and thumbnails from an earlier view are dropped here.
            scanMapping.clear();
            pageLayout.removeAllViews();
            addPageView = null;
            retakeMode = false;
        }

        captureProgress = view.findViewById(AppResources.Id.cd_photoProgressBar);
        CmsThemeHelper.applyColorFilter(getContext(), captureProgress.getIndeterminateDrawable(), 10);
        // Only the visible fragment shows the spinner and the take-a-photo hint; the spinner stays
        // until the first preview frame arrives.
        if(getUserVisibleHint()){
            captureProgress.setVisibility(View.VISIBLE);
            CheckMarkHint.show(activity.getCommonFab(), AppResources.Drawable2.com_lordaza_utils_check_mark, getString(AppResources.NameResourceIds.com_lordaza_utils_need_to_take_photo_first), this);
        }
        photoButton = view.findViewById(AppResources.Id.cd_photoPhotoButton);
        photoButton.setOnClickListener(this);

        retryButton = view.findViewById(AppResources.Id.cd_photoRetryButton);
        CmsThemeHelper.setImageTint(retryButton, 1);
        retryButton.setOnClickListener(this);

        deleteButton = view.findViewById(AppResources.Id.cd_photoDeleteButton);
        CmsThemeHelper.setImageTint(deleteButton, 1);
        deleteButton.setOnClickListener(this);

        previewView = view.findViewById(AppResources.Id.cd_photoPreview);

        surfaceView = view.findViewById(AppResources.Id.cd_photoSurfaceView);
        // The callback delivers the holder through surfaceChanged, which configurePreview needs
        // before it can size the preview.
        surfaceView.getHolder().addCallback(this);

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Reapplies full screen after the view comes back, since onPause hid it.
        if (fullScreen && getView() != null) {
            showFullScreen(getView(), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // only start camera when visible
        if(getUserVisibleHint()) {
            // The receiver is registered before openCamera, because openCamera rebroadcasts
            // "CAMERA_READY" immediately when the camera is already ready.
            if(getContext() != null) {
                // wait for the camera ready broadcast
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                        cameraReadyReceiver,
                        new IntentFilter("CAMERA_READY"));

                openCamera();
            } else {
                Logger2.logError(logTag, "getContext() is NULL", true);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }


    @Override
    public void onPause() {
        super.onPause();

        // Frees the shared camera and quits its thread so the next openCamera starts a fresh one.
        releaseCamera();

        if(getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
                    cameraReadyReceiver);
        } else {
            Logger2.logError(logTag, "getContext() is NULL", true);
        }
        // Lets the next ready broadcast or surface change run preview setup again.
        previewStarted = false;

        if (photoButton != null) {
            // The photo button reappears only after the first preview frame, so it cannot be
            // pressed without a running preview.
            photoButton.setVisibility(View.GONE);
        }

        if (fullScreen && getView() != null) {
            hideFullScreen(getView(), false);
        }
    }

    protected void hideFullScreen(View view, boolean showForCurrent) {
    }

    protected void showFullScreen(View view, boolean showForCurrent) {
    }


    /**
     * Starts the preview on the UI thread once the camera thread reports the camera as ready.
     */
    private final BroadcastReceiver cameraReadyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null surfaceHolder means the surface has not reported its size yet; surfaceChanged
            // will configure the preview instead once it does.
            if ("CAMERA_READY".equals(intent.getAction()) &&
                    getUserVisibleHint() && surfaceHolder != null) {
                // Not forced, so a preview already started by surfaceChanged is left alone.
                configurePreview(false);
            }
        }
    };

    /**
     * Call when entering or leaving fragment view.
     *
     * @param isVisibleToUser true if this view is visible, false otherwise
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A pager can call this before onCreateView or after the view is gone, which is why
        // context, activity and views are each null-checked.
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser) {
            if (getContext() != null) {
                // wait for the camera ready broadcast
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                        cameraReadyReceiver,
                        new IntentFilter("CAMERA_READY"));

                openCamera();
            }

            if(activity != null) {
                CheckMarkHint.show(activity.getCommonFab(), AppResources.Drawable2.com_lordaza_utils_check_mark, getString(AppResources.NameResourceIds.com_lordaza_utils_need_to_take_photo_first), this);
            }
            if (captureProgress != null) {
                captureProgress.setVisibility(View.VISIBLE);
            }
            // camera already ready and surface available
            if (cameraReady && surfaceHolder != null) {
                // Covers the case where the ready broadcast was sent while this fragment was
                // hidden and therefore ignored by the receiver.
                configurePreview(false);
            }
        } else { // leaving view
            if (getContext() != null) {
                // Runs before resetToPreview, so camera is null there and resetToPreview only
                // resets buttons without restarting the preview.
                releaseCamera();
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(cameraReadyReceiver);
            }

            resetToPreview();
            // Leaving the fragment discards every capture, including pages and any file-backed
            // entries.
            scanMapping.clear();

            if(pageLayout != null) {
                pageLayout.removeAllViews();
            }
            addPageView = null;

            // A non-null placeholder marks the two-sided layout, which is returned to its front,
            // no-capture state.
            if(placeholderView != null) {
                placeholderView.setVisibility(View.VISIBLE);
                frontTextView.setVisibility(View.GONE);
                backTextView.setVisibility(View.GONE);
                setShowingBack(true);
            }

            retakeMode = false;
            previewStarted = false;
            if (photoButton != null) {
                photoButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) { }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Stored before the check because configurePreview reads surfaceHolder for the surface
        // size.
        surfaceHolder = holder;

        // the camera is opened on a background thread, so the surface may be ready first
        if (getUserVisibleHint() && cameraReady) {
            // Forced because a new surface size invalidates any earlier sizing, even if the
            // preview had already started.
            configurePreview(true);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }


    /**
     * Requires surfaceHolder to be non-null. previewStarted is set before any work, so a failure
     * or a missing size does not retry until a forced call or a reset. When the preview and
     * surface aspect ratios differ, this pass only resizes the views and does not start the
     * preview. The resized surface then reports its new size through surfaceChanged, which calls
     * back here with force set.
     */
    private void configurePreview(boolean force) {
        Camera currentCamera = camera;

        if(currentCamera != null && (!previewStarted || force)) {
            previewStarted = true;

            try {
                // Camera objects are locked by default; lock() re-locks one that was unlocked
                // before its parameters are changed.
                currentCamera.lock();

                Camera.Parameters parameters = currentCamera.getParameters();
                int surfaceWidth = surfaceHolder.getSurfaceFrame().width();
                int surfaceHeight = surfaceHolder.getSurfaceFrame().height();
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                // Full physical screen height, bars included, over width. For example, metrics of
                // 1080x1794 with a 63 px status bar and a 126 px navigation bar give 1983/1080 ≈
                // 1.84.
                float ratio = (float) (metrics.heightPixels + CommonUtils.getStatusBarHeight(activity) + CommonUtils.getNavigationBarHeight(activity)) / metrics.widthPixels;
                Camera.Size previewSize = AppSettings.getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), surfaceHeight, ratio);

                if (previewSize != null) {

                    // Both ratios are long side over short side, so they compare regardless of
                    // orientation. For example, a 1080x1920 surface gives 1.78, a 1440x1080
                    // preview gives 1.33, and the difference of 0.44 exceeds 0.05.
                    float surfaceFrameRatio;
                    if (surfaceWidth > surfaceHeight) {
                        surfaceFrameRatio = (float) surfaceWidth / surfaceHeight;
                    } else {
                        surfaceFrameRatio = (float) surfaceHeight / surfaceWidth;
                    }
                    float previewRatio;
                    if (previewSize.width > previewSize.height) {
                        previewRatio = (float) previewSize.width / previewSize.height;
                    } else {
                        previewRatio = (float) previewSize.height / previewSize.width;
                    }

                    float ratioDiff = Math.abs(previewRatio - surfaceFrameRatio);
                    if (ratioDiff > 0.05) {

                        // MATCH_PARENT is a negative constant, so it is replaced by the measured
                        // size; otherwise only one dimension would be set below and the other
                        // would stay a flag.
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                        // replace match_parent with the actual size before resizing
                        if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT &&
                                layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                            layoutParams.width = surfaceView.getWidth();
                            layoutParams.height = surfaceView.getHeight();
                        }

                        // resize based on width (fits height and leaves extra space on width)
                        if (surfaceFrameRatio > previewRatio) {
                            // The surface is longer than the preview ratio, so its long side is
                            // shortened. For a portrait 1080x1920 surface with a 1.33 preview,
                            // height becomes 1.33×1080 = 1440, giving a 1080x1440 view.
                            if (surfaceWidth > surfaceHeight) {
                                layoutParams.width = (int) (previewRatio * surfaceHeight);
                            } else {
                                layoutParams.height = (int) (previewRatio * surfaceWidth);
                            }
                        } else { // resize based on height (fits width and leaves extra space on height)
                            // The surface is squatter than the preview, so its short side is
                            // shrunk. For a portrait 1080x1440 surface with a 1.78 preview, width
                            // becomes 1440/1.78 ≈ 810, giving an 810x1440 view.
                            if (surfaceWidth > surfaceHeight) {
                                layoutParams.height = (int) (surfaceWidth / previewRatio);
                            } else {
                                layoutParams.width = (int) (surfaceHeight / previewRatio);
                            }
                        }

                        surfaceView.setLayoutParams(layoutParams);
                        // The captured-image view gets the same size so a taken photo shows
                        // exactly where the live preview was.
                        previewView.setLayoutParams(layoutParams);
                        previewView.requestLayout();

                        // Requests layout ten times at 10 ms intervals.
                        relayoutPreview(10);

                    } else { // aspect ratio already matches
                        // The picture size is picked relative to the chosen preview size, so
                        // captures share the preview's shape.
                        Camera.Size pictureSize = AppSettings.getOptimalPictureSize(
                                parameters.getSupportedPictureSizes(), previewSize, true);
                        parameters.setPictureSize(pictureSize.width, pictureSize.height);
                        parameters.setPreviewSize(previewSize.width, previewSize.height);

                        // Parameters are applied before the display is attached and the preview
                        // started.
                        currentCamera.setParameters(parameters);

                        currentCamera.setPreviewDisplay(surfaceHolder);

                        // Camera callbacks arrive on the thread the camera was opened on, here the
                        // background handler thread, so the UI change is posted to the main
                        // looper.
                        currentCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                            @Override
                            public void onPreviewFrame(byte[] bytes, Camera camera) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        captureProgress.setVisibility(View.GONE);
                                        photoButton.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        });
                        currentCamera.startPreview();

                        // The flash toggle is added only on devices reporting a flash and when
                        // FieldRules is off; it is hidden after a capture and shown again by
                        // resumePreview.
                        if (getContext() != null && getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && !AppConstants.FieldRules.enabled) {
                            flashButton = AppSettings.addFlashButton((ViewGroup) getView(), currentCamera);
                        }
                    }
                } else {
                    // No usable preview size was found. previewStarted stays true, so this is not
                    // retried until a forced call.
                    activity.displayNotPileableToast(AppResources.NameResourceIds.com_lordaza_utils_no_camera_settings_found);
                    Logger2.logError(logTag, "ScanPhotoFragment - no size found", true);
                }
            } catch (Exception e) {
                // Any camera or layout failure is logged; previewStarted stays true here as well.
                Logger2.logException(logTag, e, true);
            }
        }
    }

    /*
        A button was picked.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == AppResources.Id.cd_photoPhotoButton) {

            // Hidden immediately so a second tap cannot start another capture before this one
            // finishes.
            photoButton.setVisibility(View.GONE);

            // running out of memory while scanning
            if (CommonUtils.isLowMemoryForBitmap(null, 2)) {
                // Reclaims memory before the new full-size image is decoded; in single-page mode
                // pageProgressBar is null, so only the GC runs.
                runGcAndToggleProgress(activity, pageProgressBar, scanMapping, false);
            }

            // The picture is taken after autofocus reports, whether focus succeeded or not.
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {

                    camera.takePicture(null, null, new Camera.PictureCallback() {

                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {

                            // Decoding runs off the UI thread; onTaskFinished is reached through
                            // onPostExecute on the UI thread, with the bitmap as result[0].
                            new PhotoDecodeTask(data, scanMapping, new TaskFinishedCallback() {
                                @Override
                                public void onTaskFinished(@NonNull Object... result) {

                                    Bitmap bitmap = (Bitmap) result[0];

                                    FileStore.scaleAndRotate(bitmap, previewView, 1, false, false);
                                    previewView.setVisibility(View.VISIBLE);

                                    // The capture time links this shot's temp file name, its
                                    // mapping and its page progress bar tag, which is how
                                    // onSaveFinished finds the right bar.
                                    final long time = System.currentTimeMillis();

                                    // single-sided or first time scanning
                                    if ((!multiPage && !twoSided ||
                                            twoSided && showingBack)
                                            && !retakeMode) {
                                        // Trace: single mode clears before every shot, so the list
                                        // holds one entry. A two-sided front shot (showingBack
                                        // true) starts a new pair. After the back label is chosen,
                                        // showingBack is false, so the back shot appends as index
                                        // 1. Multi-page keeps appending, and retake never clears.
                                        scanMapping.clear();
                                    }

                                    // When memory is low, the bitmap goes to a temp JPEG and the
                                    // mapping keeps only its name, with a null bitmap and inMemory
                                    // false.
                                    if (CommonUtils.isLowMemoryForBitmap(bitmap, 3.5f)) {
                                        FileStore fileStore = new FileStore(activity);
                                        // Named by the capture time, which no other page shares.
                                        // The mapping below uses the same name.
                                        fileStore.setFileName("scan_temp_" + time);

                                        // remove any leftover file with this name
                                        fileStore.delete();

                                        // mark as in progress
                                        CheckMarkHint.show(activity.getCommonFab(), AppResources.Drawable2.com_lordaza_utils_check_mark, getString(AppResources.NameResourceIds.com_lordaza_utils_saving_images), CameraFragment.this);

                                        // The save runs asynchronously; its callback hides this
                                        // capture's page bar and, once nothing is pending, clears
                                        // the global indicator.
                                        fileStore.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG,
                                                new TaskFinishedCallback() {

                                                    @Override
                                                    public void onTaskFinished(@NonNull Object[] result) {
                                                        onSaveFinished(time);
                                                    }
                                                });
                                        ScanMapping mapping = new ScanMapping(null, false, "scan_temp_" + time);
                                        // In retake mode currentPage already indexes an existing
                                        // entry, so set replaces it in place.
                                        if (retakeMode) {
                                            scanMapping.set(currentPage, mapping);
                                        } else {
                                            scanMapping.add(mapping);
                                        }
                                    } else {
                                        ScanMapping mapping = new ScanMapping(bitmap, true, null);
                                        if (retakeMode) {
                                            scanMapping.set(currentPage, mapping);
                                        } else {
                                            scanMapping.add(mapping);
                                        }
                                    }

                                    finishCapture(time);
                                }
                            })
                                    .execute(activity, pageProgressBar);

                        }
                    });
                }
            });
        } else if (v.getId() == AppResources.Id.cd_photoRetryButton) {
            // Retry is refused while the current page's file save is still running, since its bar
            // is visible until onSaveFinished hides it.
            if (pageProgressBars.get(currentPage) == null ||
                    pageProgressBars.get(currentPage).getVisibility() == View.GONE) {
                resumePreview();

                // Marks the page with the retry icon; the next capture then replaces this page
                // through retakeMode.
                if(multiPage){
                    ImageView numberView = pageLayout.getChildAt(currentPage).findViewById(AppResources.Id.cd_documentPageImageView);
                    numberView.setImageResource(AppResources.Drawable2.com_lordaza_utils_document_page_retry);
                    CmsThemeHelper.setImageTint(pageLayout.getChildAt(currentPage).findViewById(AppResources.Id.cdDocumentPageBackground), 2);
                    retakeMode = true;
                } else {
                    // Outside multi-page mode, retry discards everything and, for two-sided,
                    // returns to the front label.
                    if(twoSided){
                        setShowingBack(true);
                    }
                    scanMapping.clear();
                    CheckMarkHint.show(activity.getCommonFab(), AppResources.Drawable2.com_lordaza_utils_check_mark, getString(AppResources.NameResourceIds.com_lordaza_utils_need_to_take_photo_first), this);
                }
            }else{
                activity.displayNotPileableToast(AppResources.NameResourceIds.com_lordaza_utils_saving_image);
            }

        } else if (v.getId() == AppResources.Id.cd_photoDeleteButton) {
            deletePage();

        } else if(v.getId() == AppResources.Id.cd_photoFrontTextView){
            // to front
            if(!showingBack){
                // The front label only becomes visible after a capture, so scanMapping[0] is
                // expected to exist here.
                setShowingBack(true);
                photoButton.setVisibility(View.GONE);
                if(scanMapping.get(0).getInMemory()) {
                    previewView.setImageBitmap(scanMapping.get(0).getBitmap());
                } else {
                    String tempFileName = scanMapping.get(0).getTempFileName();
                    if(tempFileName != null) {
                        previewView.setImageBitmap(new FileStore(activity).setFileName(tempFileName).loadBitmap(false));
                    } else {
                        Logger2.logError(logTag, "tempFileName is NULL", true);
                    }
                }
                previewView.setVisibility(View.VISIBLE);
            }

        } else if(v.getId() == AppResources.Id.cd_photoBackTextView){
            // to back
            if(showingBack){
                // With only the front taken, this restarts the live preview so the back can be
                // captured. Because showingBack is now false, that capture appends instead of
                // clearing.
                setShowingBack(false);
                if(scanMapping.size() == 2){
                    if(scanMapping.get(1).getInMemory()){
                        previewView.setImageBitmap(scanMapping.get(1).getBitmap());
                    }else {
                        String tempFileName = scanMapping.get(1).getTempFileName();
                        if(tempFileName != null) {
                            previewView.setImageBitmap(new FileStore(activity).setFileName(tempFileName).loadBitmap(false));
                        } else {
                            Logger2.logError(logTag, "tempFileName is NULL", true);
                        }
                    }
                } else{
                    photoButton.setVisibility(View.VISIBLE);
                    previewView.setVisibility(View.GONE);

                    if (camera != null) {
                        camera.startPreview();
                    }
                }
            }

        } else if(v.getId() == AppResources.Id.cd_photoFullScreenButton) {
            if (fullScreen) {
                // Passes the clicked button as the view; both hooks do nothing in this class.
                hideFullScreen(v, true);
            } else {
                showFullScreen(v, true);
            }
        }
    }

    /**
     * Works on the newest entry: currentPage in retake mode, else the last index. An in-memory
     * result shows the check-mark hint with no text right away; a file-backed one keeps the saving
     * hint until onSaveFinished. In multi-page mode it moves currentPage to the new page before
     * building its thumbnail; in two-sided mode it swaps the placeholder for the front/back
     * labels.
     */
    private void finishCapture(final long time) {
        // no file save was started for this capture
        if(scanMapping.get(retakeMode ? currentPage : scanMapping.size() - 1).getInMemory()) {
            CheckMarkHint.show(activity.getCommonFab(), AppResources.Drawable2.com_lordaza_utils_check_mark, null, CameraFragment.this);
        }

        retryButton.setVisibility(View.VISIBLE);
        if (flashButton != null) {
            flashButton.setVisibility(View.GONE);
        }

        if (multiPage) {
            deleteButton.setVisibility(View.VISIBLE);

            if(!retakeMode) {
                // For example, the third capture leaves size 3, so currentPage becomes 2 and the
                // thumbnail is numbered "3".
                currentPage = scanMapping.size() -1;
            }

            addPageView(time);

        } else if (twoSided) {
            placeholderView.setVisibility(View.GONE);
            frontTextView.setVisibility(View.VISIBLE);
            backTextView.setVisibility(View.VISIBLE);
        }
    }

    private void onSaveFinished(long time) {
        // find progress bar with saveFinished time and stop progressBar
        for (int i = 0; i < pageProgressBars.size(); i++) {
            // Matches on the tag set in addPageView; unboxing the Long compares values, not
            // references. Only the first match is hidden.
            if (pageProgressBars.valueAt(i) != null &&
                    pageProgressBars.valueAt(i).getTag() instanceof Long &&
                    (Long) pageProgressBars.valueAt(i).getTag() == time) {
                pageProgressBars.valueAt(i).setVisibility(View.GONE);
                break;
            }
        }

        // global progressBar running out of memory
        if (hasPendingSaves()) {
            // While other saves are still pending, the global indicator depends on memory; once
            // none remain it is cleared and the done hint shown.
            runGcAndToggleProgress(activity, pageProgressBar, scanMapping, false);
        } else {
            runGcAndToggleProgress(activity, pageProgressBar, scanMapping, true);
            CheckMarkHint.show(activity.getCommonFab(), AppResources.Drawable2.com_lordaza_utils_check_mark, null, CameraFragment.this);
        }
    }

    private void resetToPreview(){
        // A null photoButton means the view was never created, and the other buttons are then
        // assumed absent too.
        if (photoButton != null) {
            photoButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            previewView.setVisibility(View.GONE);

            if(getUserVisibleHint() && camera != null){
                // only show hint if nothing was scanned yet
                if(scanMapping.isEmpty()){
                    // The hint is shown only when nothing has been captured yet.
                    CheckMarkHint.show(activity.getCommonFab(), AppResources.Drawable2.com_lordaza_utils_check_mark, getString(AppResources.NameResourceIds.com_lordaza_utils_need_to_take_photo_first), this);
                }
                camera.startPreview();
            }
        }
    }
    /**
     * Builds the add-page tile once and adds it before the first page, so inserting pages at
     * currentPage keeps it as the last child. For example, the first capture gives [1, +] and the
     * second gives [1, 2, +]. This is why deletePage and showPage treat getChildCount()-1 as the
     * page count. It then inflates and inserts the thumbnail for currentPage and scrolls the strip
     * to its end.
     */
    private void addPageView(final long time) {
        if(currentPage == 0){
            if(addPageView == null) {
                addPageView = LayoutInflater.from(getContext()).inflate(AppResources.Layout.com_lordaza_utils_document_page, pageLayout, false);
                CmsThemeHelper.setImageTint((ImageView) addPageView.findViewById(AppResources.Id.cd_documentPageImageView), 9);
                CmsThemeHelper.setImageTint((ImageView) addPageView.findViewById(AppResources.Id.cdDocumentPageBackground), 0);
                ((TextView) addPageView.findViewById(AppResources.Id.cd_documentPageTextView)).setText("+");
                // This tile's bar becomes pageProgressBar, the global low-memory indicator used
                // across the fragment.
                pageProgressBar = addPageView.findViewById(AppResources.Id.cd_documentPageProgressBar);

                addPageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // allow current photo save before add new photo
                        if (CommonUtils.isLowMemoryForBitmap(CameraFragment.firstInMemoryBitmap(scanMapping), 2)) {
                            // Runs GC first, then rechecks, so a page is refused only if memory is
                            // still low and a file save is still pending.
                            runGcAndToggleProgress(activity, pageProgressBar, scanMapping, false);
                        }

                        if (CommonUtils.isLowMemoryForBitmap(CameraFragment.firstInMemoryBitmap(scanMapping), 2) && hasPendingSaves()) {
                            activity.displayNotPileableToast(AppResources.NameResourceIds.com_lordaza_utils_running_out_of_memory);
                        } else {
                            resumePreview();
                        }
                    }
                });

                pageLayout.addView(addPageView);
            } else {
                addPageView.setVisibility(View.VISIBLE);
            }
        } else{
            addPageView.setVisibility(View.VISIBLE);
        }

        final View pageView = LayoutInflater.from(getContext()).inflate(AppResources.Layout.com_lordaza_utils_document_page, pageLayout, false);
        // Numbered from one: currentPage 0 is labelled "1".
        CmsThemeHelper.setImageTint((ImageView) pageView.findViewById(AppResources.Id.cd_documentPageImageView), 1);
        CmsThemeHelper.setImageTint((ImageView) pageView.findViewById(AppResources.Id.cdDocumentPageBackground), 2);
        ((TextView) pageView.findViewById(AppResources.Id.cd_documentPageTextView)).setText(String.valueOf(currentPage+1));
        final ProgressBar progressBar = pageView.findViewById(AppResources.Id.cd_documentPageProgressBar);
        CmsThemeHelper.applyColorFilter(activity, progressBar.getIndeterminateDrawable(), -1);

        // a file save was started for this capture
        if (!scanMapping.get(currentPage).getInMemory()) {
            // Only file-backed captures get a visible bar; it is tagged with the capture time and
            // registered so onSaveFinished and hasPendingSaves can find it.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setTag(time);
            pageProgressBars.put(currentPage, progressBar);
        }

        pageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // don't display if waiting for current page save
                if(progressBar.getVisibility() == View.GONE) {
                    // The position is looked up at click time because deletions shift thumbnails
                    // after the view was created.
                    if (showPage(pageLayout.indexOfChild(pageView))) {
                        if (retakeMode) {
                            showRetryButtons();
                        }
                    }
                }else{
                    activity.displayNotPileableToast(AppResources.NameResourceIds.com_lordaza_utils_saving_image);
                }
            }
        });

        if(retakeMode){
            // In retake mode the old thumbnail at this index is removed so the new one takes its
            // place instead of adding a page.
            pageLayout.removeViewAt(currentPage);
        }
        pageLayout.addView(pageView, currentPage);

        final HorizontalScrollView parent = (HorizontalScrollView) pageLayout.getParent();
        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the scroll happens once, after the new thumbnail
                // has been laid out and the strip width includes it.
                parent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                parent.smoothScrollTo(pageLayout.getWidth(), 0);
            }
        });

        retakeMode = false;
    }

    /**
     * Reached when another page is opened after retry was pressed; it ends retake mode so the next
     * capture appends again.
     */
    private void showRetryButtons(){
        retryButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        retakeMode = false;
    }

    /**
     * Removes the current page from the mappings, the strip and the bar map. It shifts later bar
     * keys down by one, for example bars at 1 and 3, deleting page 1, leave one bar at key 2. It
     * then renumbers the remaining thumbnails, skipping the trailing add tile. Finally it shows
     * the page now at the same index, else the previous one, else returns to live capture when no
     * pages remain.
     */
    private void deletePage(){
        scanMapping.remove(currentPage);
        pageLayout.removeViewAt(currentPage);
        pageProgressBars.remove(currentPage);
        SparseArray<ProgressBar> shiftedBars = new SparseArray<>();
        for (int i = 0; i < pageProgressBars.size(); i++) {
            int key = pageProgressBars.keyAt(i);
            shiftedBars.put(key > currentPage ? key - 1 : key, pageProgressBars.valueAt(i));
        }
        pageProgressBars = shiftedBars;
        for(int i = currentPage; i < pageLayout.getChildCount()-1; i++) {
            TextView textView = pageLayout.getChildAt(i).findViewById(AppResources.Id.cd_documentPageTextView);
            textView.setText(String.valueOf(i+1));
        }
        // show next page
        if(currentPage < (pageLayout.getChildCount()-1)){
            // For example, deleting page 2 of 3 leaves a child count of 3 (two pages plus the add
            // tile), so 2 < 2 fails and page 1 is shown instead.
            showPage(currentPage);
        }else{
            // to prev page
            if(currentPage != 0){
                showPage((currentPage-1));

            }else{
                CheckMarkHint.show(activity.getCommonFab(), AppResources.Drawable2.com_lordaza_utils_check_mark, getString(AppResources.NameResourceIds.com_lordaza_utils_need_to_take_photo_first), this);

                resumePreview();
            }
        }
    }

    /**
     * Attempt to show the page.
     *
     * @return True if page was shown; false otherwise.
     */
    private boolean showPage(int position){
        boolean shown = true;

        // In-memory pages display directly; file-backed pages must be loaded from their temp file.
        if(scanMapping.get(position).getInMemory()){
            previewView.setImageBitmap(scanMapping.get(position).getBitmap());
        }else{
            // running out of memory
            if (CommonUtils.isLowMemoryForBitmap(firstInMemoryBitmap(scanMapping), 1.5f)) {
                // Drops the currently shown bitmap first so the GC can reclaim it. The global
                // indicator is cleared only when no saves are pending.
                previewView.setImageBitmap(null);
                runGcAndToggleProgress(activity, pageProgressBar, scanMapping, !hasPendingSaves());
            }

            // still out of memory
            if (CommonUtils.isLowMemoryForBitmap(firstInMemoryBitmap(scanMapping), 1.5f) && hasPendingSaves() ) {
                // Loading another full image is refused only while memory stays low and a save is
                // still running; the page then stays unselected.
                activity.displayNotPileableToast(AppResources.NameResourceIds.com_lordaza_utils_out_of_memory_try_again);
                shown = false;

            }else{
                String tempFileName = scanMapping.get(position).getTempFileName();
                if(tempFileName != null) {
                    previewView.setImageBitmap(
                            new FileStore(activity).setFileName(tempFileName).loadBitmap(false));
                } else {
                    Logger2.logError(logTag, "tempFileName is NULL", true);
                }
            }
        }

        if (shown) {
            // revert previous to "add photo" icon
            clearPageIcon(currentPage);

            // The old page's highlight is removed before currentPage moves, so only one thumbnail
            // is highlighted at a time.
            currentPage = position;
            CmsThemeHelper.setImageTint(pageLayout.getChildAt(position).findViewById(AppResources.Id.cdDocumentPageBackground), 2);

            previewView.setVisibility(View.VISIBLE); // fragment may be invisible, manually display
            // show all buttons when redo a previous picture
            retryButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);

            // Requires the add tile to exist, which holds in multi-page mode once any page has
            // been captured.
            addPageView.setVisibility(View.VISIBLE);

        }
        return shown;
    }

    private void clearPageIcon(int pageNo){
        // The bounds check covers a strip emptied when the fragment became hidden or a page was
        // deleted.
        if(pageLayout != null && pageLayout.getChildCount() > pageNo){ // was maybe reset
            ((ImageView) pageLayout.getChildAt(pageNo).findViewById(AppResources.Id.cd_documentPageImageView)).setImageResource(AppResources.Drawable2.com_lordaza_utils_document_file);
            CmsThemeHelper.setImageTint(pageLayout.getChildAt(pageNo).findViewById(AppResources.Id.cdDocumentPageBackground), 0);
        }
    }

    /**
     * Returns the UI to live capture. In multi-page mode it hides the add tile, which assumes the
     * tile was already created; in two-sided mode it resets to the front placeholder. It hides the
     * captured image and restarts the preview on the shared camera if it is open.
     */
    private void resumePreview(){
        clearPageIcon(currentPage);

        if(multiPage) {
            addPageView.setVisibility(View.GONE);
        }else if(twoSided){
            placeholderView.setVisibility(View.VISIBLE);
            frontTextView.setVisibility(View.GONE);
            backTextView.setVisibility(View.GONE);
            setShowingBack(true);
        }

        if(flashButton != null) {
            flashButton.setVisibility(View.VISIBLE);
        }
        photoButton.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        // fragment may be invisible, manually hide
        previewView.setImageBitmap(null);
        // Clearing the bitmap also releases the view's reference to the last shown image.
        previewView.setVisibility(View.GONE);

        if(camera != null) {
            camera.startPreview();
        }
    }

    /**
     * True gives frontTextView theme code 1 and backTextView code -1 for both text and background;
     * false swaps them.
     */
    protected void setShowingBack(boolean value){
        showingBack = value;
        int textColor;
        if(value){
            textColor = 1;
            CmsThemeHelper.setTextColor2(frontTextView, textColor);
            CmsThemeHelper.applyColorFilter(activity, frontTextView.getBackground(), 1);
            CmsThemeHelper.setTextColor2(backTextView, -1);
            CmsThemeHelper.applyColorFilter(activity, backTextView.getBackground(), -1);
        }else{
            textColor = -1;
            CmsThemeHelper.setTextColor2(frontTextView, textColor);
            CmsThemeHelper.applyColorFilter(activity, frontTextView.getBackground(), -1);
            CmsThemeHelper.setTextColor2(backTextView, 1);
            CmsThemeHelper.applyColorFilter(activity, backTextView.getBackground(), 1);
        }
    }

    /**
     * Each run requests a layout and reposts itself with the count lowered by one, stopping at
     * zero or when surfaceView is gone. A count of 10 gives ten layouts over roughly 100 ms.
     */
    private void relayoutPreview(final int count) {
        if (surfaceView != null && count > 0) {
            surfaceView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (surfaceView != null) {
                        surfaceView.requestLayout();
                        relayoutPreview(count - 1);
                    }
                }
            }, 10);
        }
    }

    /**
     * Runs the garbage collector, then shows the progress bar while memory stays low, unless
     * clearProgressBar is set, in which case the progress bar is hidden.
     */
    private static void runGcAndToggleProgress(CommonActivity activity, ProgressBar progressBar,
                                               ArrayList<ScanMapping> scans, boolean clearProgressBar) {
        Logger2.logError(logTag, "manually running GC - close to running out of memory", false);
        // This can run on the decode task's worker thread, so the progress bar update below is
        // posted to the UI thread.
        Runtime.getRuntime().gc();

        // if running out of memory show progress bar
        if(progressBar != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The memory check uses the first in-memory capture as the reference bitmap,
                    // or null when every capture is on disk.
                    if (CommonUtils.isLowMemoryForBitmap(firstInMemoryBitmap(scans), 2) && !clearProgressBar) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Counts a save as pending while its registered page bar is not GONE, which relies on
     * onSaveFinished hiding each bar when its file is written.
     */
    private boolean hasPendingSaves() {
        boolean hasPendingSaves = false;
        // check if any progress bar is visible
        for (int i = 0; i < pageProgressBars.size(); i++) {
            if (pageProgressBars.valueAt(i) != null &&
                    pageProgressBars.valueAt(i).getVisibility() != View.GONE) {
                hasPendingSaves = true;
                break;
            }
        }
        return hasPendingSaves;
    }

    @Nullable
    private static Bitmap firstInMemoryBitmap(ArrayList<ScanMapping> scans) {
        Bitmap bitmap = null;
        for (ScanMapping mapping : scans) {
            if (mapping.getInMemory()) {
                bitmap = mapping.getBitmap();
                break;
            }
        }
        return bitmap;
    }

    /**
     * Static, so it reaches the fragment only through the callback and the list it is given.
     * doInBackground runs on a worker thread and onPostExecute on the UI thread.
     */
    private static class PhotoDecodeTask extends AsyncTask {
        private byte[] jpegData;
        private ArrayList<ScanMapping> scanMappings;
        private TaskFinishedCallback callback;

        PhotoDecodeTask(byte[] jpegData, ArrayList<ScanMapping> scanMappings, TaskFinishedCallback cb) {
            this.jpegData = jpegData;
            this.scanMappings = scanMappings;
            callback = cb;
        }

        @Override
        protected Object doInBackground(Object... args) {
            return decodeAndRotate(args);
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverResult((Bitmap) o);
        }

        protected Bitmap decodeAndRotate(Object... args) {
            // Arguments arrive in the order passed to execute: the activity, then the progress
            // bar, which may be null.
            CommonActivity activity = (CommonActivity) args[0];
            ProgressBar progress = (ProgressBar) args[1];

            // get metadata to rotate
            int orientation = 1; // ORIENTATION_NORMAL
            // Maps the display rotation to an orientation code for scaleAndRotate, for example 90
            // degrees maps to 6. Zero or any other angle keeps 1.
            switch (cameraOrientation) {
                case 90 :
                    orientation = 6; // ORIENTATION_ROTATE_90
                    break;
                case 270 :
                    orientation = 8; // ORIENTATION_ROTATE_270
                    break;
                case 180 :
                    orientation = 3; // ORIENTATION_ROTATE_180
                    break;
            }

            // Decodes the full JPEG from the camera before any scaling, which is the peak memory
            // point of a capture.
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);

            // running out of memory while scanning
            if (CommonUtils.isLowMemoryForBitmap(bitmap, 2)) {
                runGcAndToggleProgress(activity, progress, scanMappings, false);
            }

            // Replaces the decoded bitmap with the scaled and rotated result that is returned to
            // the UI.
            bitmap = FileStore.scaleAndRotate(bitmap, null, orientation, true, true);

            // running out of memory while scanning
            if (CommonUtils.isLowMemoryForBitmap(bitmap, 2)) {
                runGcAndToggleProgress(activity, progress, scanMappings, false);
            }
            return bitmap;
        }

        protected void deliverResult(Bitmap bitmap) {
            callback.onTaskFinished(bitmap);
        }
    }

    /**
     * Static and public, and also called from the camera thread when a reset happened mid-open.
     * Preview errors are caught separately so release still runs. Clearing both flags and quitting
     * the thread makes the next openCamera create a fresh thread and open again.
     */
    public static void releaseCamera() {
        Logger2.logError(logTag, "Resetting Camera", false);
        if (camera != null ) {
            try {
                camera.stopPreview();
                camera.setPreviewDisplay(null);
            } catch (Exception e) {
                Logger2.logException(logTag, e, true);
            }
            try {
                camera.release();
            } catch(NullPointerException npe) {
                Logger2.logException(logTag, npe, true);
            }
            camera = null;
        }
        cameraOpening = false;
        cameraReady = false;
        if (cameraThread != null) {
            cameraThread.quit();
        }
        cameraThread = null;
    }

    /**
     * Opens the camera on a background handler thread.
     */
    private void openCamera() {
        Logger2.logError(logTag, "Opening Camera", false);
        if (cameraThread == null) {
            cameraThread = new CameraOpenThread();
        }

        synchronized(cameraThread) {
            cameraThread.openCamera(getActivity());
        }
    }

    /**
     * Started in its constructor, so the handler exists at once. Camera.open runs on this thread,
     * which is why camera callbacks are delivered here.
     */
    private static class CameraOpenThread extends HandlerThread {

        private final String logTag = CameraOpenThread.class.getName();
        private Handler handler;

        CameraOpenThread() {
            super("CameraHandlerThread");
            start();
            handler = new Handler(getLooper());
        }

        /**
         * If an open is already pending, nothing is posted and its broadcast will come later. If
         * the camera is already ready, the broadcast is resent for a newly registered receiver.
         */
        void openCamera(final Activity activity) {
            if (!cameraOpening) {
                cameraOpening = true;
                // keep retrying to open the camera for up to 5 seconds
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On a RuntimeException it sleeps 250 ms and retries while under 5000 ms,
                        // which is about twenty attempts. After the deadline it falls through with
                        // camera still null to the failure branch.
                        int id = AppSettings.getCameraId();
                        long start = System.currentTimeMillis();
                        while (true) {
                            try {
                                camera = Camera.open(id);
                            } catch (RuntimeException e) {
                                Logger2.logException(logTag, e, true);
                                try {
                                    Thread.sleep(250);
                                } catch (InterruptedException ie) {
                                    Logger2.logException(logTag, ie, false);
                                }
                                if (System.currentTimeMillis() - start < 5000 && camera == null) {
                                    continue;
                                }
                            }
                            try {
                                if (camera != null) {
                                    // Stored for PhotoDecodeTask so captures are rotated the same
                                    // way as the preview.
                                    cameraOrientation = AppSettings.getDisplayOrientation(activity);
                                    camera.setDisplayOrientation(cameraOrientation);
                                    // cameraReady and surfaceHolder checked before configurePreview
                                    cameraReady = true;

                                    // release if the camera was reset while opening
                                    if(cameraThread != null) {
                                        // A null cameraThread means releaseCamera ran during the
                                        // open, so the newly opened camera is released instead of
                                        // announced.
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                                                new Intent("CAMERA_READY"));
                                    } else {
                                        releaseCamera();
                                    }
                                } else  {
                                    Logger2.logError(logTag, "camera is NULL", true);
                                    // This runs on the handler thread, so the toast is posted to
                                    // the main looper.
                                    new Handler(activity.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.show(activity,
                                                    activity.getString(AppResources.NameResourceIds.com_lordaza_utils_failed_open_camera));
                                        }
                                    });
                                    // reset cameraOpening only if camera null
                                    cameraOpening = false;
                                }
                            } catch (Exception e) {
                                Logger2.logException(logTag, e, false);
                                // reset cameraOpening only if exception
                                cameraOpening = false;
                            }
                            // Leaves the loop after one success or after the retry window ends; on
                            // success cameraOpening stays true until releaseCamera.
                            break;
                        }
                    }
                });
            } else if (cameraReady) {
                // fragment created after camera ready
                LocalBroadcastManager.getInstance(activity).sendBroadcast(
                        new Intent("CAMERA_READY"));
            }
        }
    }
}
