/*
 * Shows the binaries listed in the arguments as pages of one image viewer, with a strip of
 * numbered tabs for switching pages. onCreateView builds one tab per path and shows page 0.
 * showPage highlights the chosen tab, then takes the bitmap from a per-page cache or requests it
 * through requestHelper. That request's callback fills the cache and re-shows the current page if
 * the user moved on meanwhile. A full-screen toggle hides the action bar and system bars, and
 * bank-card views mark the window secure while the view exists.
 */
package com.lordaza.cardsanddocs.fragments;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.github.chrisbanes.photoview.PhotoView;
import com.lordaza.cardsanddocs.AppResources;
import com.lordaza.cardsanddocs.CardNodeUtils;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.ConfigApp;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.image.CmsThemeHelper;

import java.util.ArrayList;
import java.util.List;

public class ArtifactInfoFragment extends NodeFragment implements View.OnClickListener {
    private LinearLayout pageContainer;

    private PhotoView photoView;
    private ProgressBar progressBar;
    private ArrayList<String> binaries;
    private int currentPage;
    /**
     * Keys are page indexes into binaries. onDestroy sets this to null, and the load callback
     * reads that null as a sign that the fragment is gone.
     */
    private SparseArray<Bitmap> bitmapCache = new SparseArray<>();
    /**
     * Tab views are kept so onDestroy can detach their click listeners.
     */
    private List<View> pageViews = new ArrayList<>();

    private ImageView fullScreenButton;
    /**
     * The full-screen state the user chose. Only calls with stateSave true change it, so onStart
     * and onPause can hide or restore the system UI without losing the choice.
     */
    private boolean fullScreen;

    private final String TAG = ArtifactInfoFragment.class.getName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources.layout.com_lordaza_cd_binary_view_fragment, container, false);

        // The button is wired only on KitKat and later with banking off. Otherwise
        // fullScreenButton stays null, and the full-screen methods are never reached, because
        // fullScreen can only become true through this button's click.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !ConfigApp.Banking.enabled) {
            fullScreenButton = (ImageView) rootView.findViewById(AppResources.id.cd_binaryFullScreen);
            CmsThemeHelper.setImageTint(fullScreenButton, 1);
            fullScreenButton.setVisibility(View.VISIBLE);
            fullScreenButton.setOnClickListener(this);
        }

        photoView = (PhotoView) rootView.findViewById(AppResources.id.cd_binaryImageView);
        pageContainer = (LinearLayout) rootView.findViewById(AppResources.id.cd_binaryLayout);

        progressBar = (ProgressBar) rootView.findViewById(AppResources.id.cd_binaryProgress);
        CmsThemeHelper.applyColorFilter(activity, progressBar.getIndeterminateDrawable(), 10);
        // A missing list skips the block below, leaving no tabs and no image.
        binaries = (ArrayList<String>) getArguments().getSerializable("ACTION_VIEW_BINARIES");

        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        // onDestroyView clears it again under the same argument.
        if (getArguments().getBoolean("IS_BANK_CARD")) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        if (ConfigApp.Banking.enabled) {
            photoView.setZoomable(false);
        }

        if (binaries != null) {
            pageContainer.removeAllViews();
            pageViews.clear();
            for (String binary : binaries) {
                // The tab is inflated with attachToRoot false because it is added to pageContainer
                // explicitly below, after its listener is set.
                final View pageView = LayoutInflater.from(getContext()).inflate(AppResources.layout.com_lordaza_utils_document_page, pageContainer, false);
                CmsThemeHelper.setImageTint((ImageView) pageView.findViewById(AppResources.id.cd_documentPageImageView), 1);
                CmsThemeHelper.setImageTint((ImageView) pageView.findViewById(AppResources.id.cdDocumentPageBackground), 0);
                ((TextView) pageView.findViewById(AppResources.id.cd_documentPageTextView)).setText(String.valueOf(binaries.indexOf(binary) + 1));
                pageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is looked up at click time from the tab's position in the
                        // container. Tabs are added in the same order as binaries, so this
                        // position is also the index into binaries.
                        int pageIndex = pageContainer.indexOfChild(pageView);
                        showPage(pageIndex);
                    }
                });
                pageViews.add(pageView);
                pageContainer.addView(pageView);
            }

            // With a single page there is nothing to switch, so the tab strip is hidden.
            if (binaries.size() == 1)
                pageContainer.setVisibility(View.GONE);

            // currentPage is set before showPage so that its clearPageHighlight(currentPage) call
            // touches tab 0, which exists, and not an old index.
            currentPage = 0;
            showPage(currentPage);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-applies full screen after the fragment returns. stateSave is false, so the stored
        // choice is kept unchanged.
        if (fullScreen && getView() != null)
            enterFullScreen(getView(), false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaves full screen while paused but keeps fullScreen true, so that onStart restores it.
        if (fullScreen && getView() != null)
            exitFullScreen(getView(), false);
    }

    @Override
    public void onDestroyView() {
        if (getArguments().getBoolean("IS_BANK_CARD")) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        activity.getCommonFab().show();

        // Any image response that arrives after this point sees a null cache and returns before
        // touching the views or the activity.
        bitmapCache = null;
        pageContainer = null;
        photoView = null;
        progressBar = null;

        for (View view : pageViews) {
            view.setOnClickListener(null);
        }
        pageViews = null;

        activity = null;

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Make sure this callback was called by expand button's press event
        if (v.getId() == AppResources.id.cd_binaryFullScreen) {
            if (fullScreen)
                exitFullScreen(v, true);
            else
                enterFullScreen(v, true);
        }
    }

    /**
     * Expects page to be a valid index into binaries and the tab strip. For example, on page 0,
     * tapping tab 3 un-tints tab 0, tints tab at index 2 as selected, trims the cache, then shows
     * the cached bitmap or starts a request with the spinner visible.
     */
    private void showPage(final int page) {
        clearPageHighlight(currentPage);
        currentPage = page;
        // Tint 2 marks the selected tab, and tint 0 (set in onCreateView and clearPageHighlight)
        // is the unselected background.
        CmsThemeHelper.setImageTint(pageContainer.getChildAt(currentPage).findViewById(AppResources.id.cdDocumentPageBackground), 2);

        // Trimming runs before the lookup. Under low memory it can evict the lowest-indexed cached
        // page, which is then fetched again whenever it is shown.
        trimBitmapCache();
        if (bitmapCache.get(page) != null) {
            photoView.setImageBitmap(bitmapCache.get(page));
            return;
        }

        // Not in cache, send a request
        progressBar.setVisibility(View.VISIBLE);
        // The request passes the full path and its last segment. The listener runs later, so page
        // is captured as final and compared with currentPage when the response arrives.
        requestHelper.loadThumbnail(binaries.get(page), CardNodeUtils.getLastSegment(binaries.get(page)), photoView, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // Ensure the fragment that requested this image is still alive
                if (bitmapCache == null)
                    return;
                else if (bitmap != null) {
                    // The bitmap is cached under the page that requested it. If the user switched
                    // tabs during the load, showPage(currentPage) runs again so that the viewer
                    // ends on the tab now selected.
                    bitmapCache.put(page, bitmap);
                    if (page != currentPage)
                        showPage(currentPage);
                    progressBar.setVisibility(View.GONE);
                }
                else {
                    // A null bitmap shows a toast and stops the spinner unless the shown page is
                    // still loading; pressing the page's tab (or reopening the viewer) retries.
                    activity.displayNotPileableToast(AppResources.string.com_lordaza_cd_error_try_again);
                    if (page == currentPage || bitmapCache.get(currentPage) != null)
                        progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The bounds check skips the un-tint when the container is gone or has fewer children than
     * page.
     */
    private void clearPageHighlight(int page) {
        if (pageContainer != null && pageContainer.getChildCount() > page)
            CmsThemeHelper.setImageTint(pageContainer.getChildAt(page).findViewById(AppResources.id.cdDocumentPageBackground), 0);
    }

    private void enterFullScreen(View callerView, boolean stateSave) {
        // When the version or action bar check fails, nothing happens and fullScreen stays as it
        // was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && activity.getSupportActionBar() != null) {
            // Hide the Toolbar
            activity.getSupportActionBar().hide();

            // Enable full-screen mode
            callerView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN);
            fullScreenButton.setImageResource(AppResources.drawable.com_lordaza_utils_fullscreen_exit);

            // Only user toggles pass stateSave true. Lifecycle calls change the screen but not the
            // remembered choice.
            if (stateSave)
                fullScreen = true;
        }
    }

    private void exitFullScreen(View callerView, boolean stateSave) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && activity.getSupportActionBar() != null) {
            // Show the Toolbar
            activity.getSupportActionBar().show();

            // Disable full-screen mode
            callerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Swaps the icon back so that the next press enters full screen.
            fullScreenButton.setImageResource(AppResources.drawable.com_lordaza_utils_fullscreen_enter);

            if (stateSave)
                fullScreen = false;
        }
    }

    /**
     * The first cached bitmap, which is the lowest page key because SparseArray keeps keys sorted,
     * is the size estimate for the next load. With an empty cache, null is passed. At most one
     * entry is dropped per call: with pages {0, 2} cached under low memory, page 0 is removed.
     */
    private void trimBitmapCache() {
        Bitmap cacheFirst = null;
        if (bitmapCache.size() > 0)
            cacheFirst = bitmapCache.valueAt(0);
        // Get whether the operation will be leaving the app in a low memory state
        if (CommonUtils.isLowMemoryForBitmap(cacheFirst, 1.5f)) {
            // Close to running out of memory: free what we can before loading another image

            // If we have images in cache remove the first one
            if (bitmapCache.size() > 0)
                bitmapCache.removeAt(0);
            // Force the GC to run as we require as many resources as possible
            Logger2.logError(TAG, "manually running GC - close to running out of memory", false);
            // This only asks the runtime to collect; it does not guarantee memory is freed before
            // the next load.
            Runtime.getRuntime().gc();
        }
    }
}
