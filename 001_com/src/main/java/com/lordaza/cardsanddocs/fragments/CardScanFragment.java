/*
 * Camera screen for scanning artifacts, built on CameraFragment, whose fields it reads and sets
 * (twoSided, multiPage, scanMapping, the preview views and the full-screen state). For card scans,
 * onCreateView adds a front/back selection layout to the camera layout. Pressing the common fab
 * packs the scan mappings and a category into a new TemplateFragment and saves node arguments for
 * level 7. It then swaps the fragment container to that template and clears the mappings. The
 * full-screen overrides act only when the parent is a ScanFragment, and they also hide or show
 * that parent's tab layout.
 */
package com.lordaza.cardsanddocs.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordaza.cardsanddocs.AppResources;
import com.lordaza.cardsanddocs.CDMainActivity;
import com.lordaza.cardsanddocs.CardNodeUtils;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.account.CameraFragment;
import com.lordaza.utils.config.AppConfig;

import io.card.payment.CDCardIOUtil;

import java.util.ArrayList;

public class CardScanFragment extends CameraFragment {
    private CDMainActivity activity2;
    private final String TAG = CardScanFragment.class.getName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a CDMainActivity. The reference is kept for menu setup,
        // analytics, node saving and fragment transactions.
        activity2 = (CDMainActivity) getActivity();
        // Without this, onCreateOptionsMenu below would never be called.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This relies on CameraFragment returning a RelativeLayout as its root. The card selection
        // layout is added into it.
        RelativeLayout layout = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);

        // Missing arguments or a false TYPE_CARD make this a one-sided scan, and no selection
        // layout is added.
        twoSided = getArguments() != null && getArguments().getBoolean("TYPE_CARD");
        if (twoSided) {
            // Add positioning/selection layout
            placeholderView = CDCardIOUtil.addCardSelectionLayout(layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fullScreen)
                        hideFullScreen(v, true);
                }
            });

            frontTextView = (TextView) layout.findViewById(AppResources.id.cd_photoFrontTextView);
            // The front and back labels use this fragment as their listener. Their ids are not the
            // fab's, so their clicks fall through to CameraFragment's onClick.
            frontTextView.setOnClickListener(this);

            backTextView = (TextView) layout.findViewById(AppResources.id.cd_photoBackTextView);
            backTextView.setOnClickListener(this);

            setShowingBack(true);
        }
        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // super.getClass() still returns the runtime class, so the screen name reported is the
        // concrete fragment's simple name.
        if (visible && AppConfig.analyticsEnabled) {
            // Manually report this fragment being shown in the ViewPager
            if (activity2 != null)
                FirebaseAnalytics.getInstance(activity2)
                        .setCurrentScreen(activity2, super.getClass().getSimpleName(), super.getClass().getSimpleName());
        }
    }

    /**
     * This fragment is not a NodeFragment and has no nodes, so the menu is set up with null nodes.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Query toolbar to decide which option items are needed
        activity2.setupMenu(menu, this, null, null);
    }

    /**
     * Only fab presses start the template. The transaction replaces the fragment container and
     * uses the current millisecond time as both its tag and its back-stack name. scanMapping is
     * copied into the bundle before it is cleared, so the template keeps its own list.
     */
    @Override
    public void onClick(View v) {
        // Make sure this callback was called by fab's press event
        if (v.getId() == AppResources.id.commonFab) {
            // Launch a template by passing the type based on number of photos taken
            Bundle bundle = new Bundle();
            // twoSided takes priority over multiPage. With twoSided false and multiPage true the
            // category is "OtherDocument", and with both false it is "Image".
            if (twoSided)
                bundle.putString("ARTIFACT_CATEGORY", CardNodeUtils.getCardTypeName());
            else if (multiPage)
                bundle.putString("ARTIFACT_CATEGORY", "OtherDocument");
            else
                bundle.putString("ARTIFACT_CATEGORY", "Image");

            // Prepare for scanning process to begin
            bundle.putSerializable("ARTIFACT_SCAN_MAPPINGS", new ArrayList<>(scanMapping));

            // Initialize the fragment
            TemplateFragment templateFragment = new TemplateFragment();
            templateFragment.setArguments(bundle);

            // Level 7 is the index NodeFragment.onCreate assigns to TemplateFragment, so the
            // template reads back the nodes saved here. The current fragment's main node is passed
            // only when its path is a five-level path.
            if (CardNodeUtils.isFiveLevelPath(activity2.getCurrentFragment().getMainNode().getPath())) {
                // Save the current nodeSelectFragment in CDMainActivity so can restore it after returning
                activity2.saveNodeArgs(7, null, activity2.getCurrentFragment().getMainNode(), null);
            }
            else
                // Not saving any Nodes because this Fragment is not from a FolderViewFragment
                activity2.saveNodeArgs(7, null, null, null);

            // Pass the parent's target fragment on to the template fragment
            if (getParentFragment() != null)
                templateFragment.setTargetFragment(getParentFragment().getTargetFragment(), 0);
            else
                Logger2.logError(TAG, "getParentFragment() is NULL", true);

            // Give every transaction a unique tag
            String time = String.valueOf(System.currentTimeMillis());

            // Replace child fragment with the template page
            activity2.getSupportFragmentManager().beginTransaction()
                    .replace(AppResources.id.cd_fragmentContainer, templateFragment, time)
                    .addToBackStack(time)
                    .commit();

            // Clear for future scanning process
            scanMapping.clear();
        }
        else
            super.onClick(v);
    }

    /**
     * The action bar must be present and the parent must be a ScanFragment. Otherwise nothing
     * changes and fullScreen keeps its value.
     */
    @Override
    protected void showFullScreen(View callerView, boolean stateSave) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getParentFragment() instanceof ScanFragment && activity2.getSupportActionBar() != null) {
            // Expand the SurfaceView by adding MATCH_PARENT layout params
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The same centered MATCH_PARENT params are applied to both the surface and the
            // preview, so they grow together.
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            surfaceView.setLayoutParams(params);
            // The holder stops using a fixed size, so the camera surface follows the view's new
            // full-screen layout size.
            surfaceView.getHolder().setSizeFromLayout();
            previewView.setLayoutParams(params);

            // Hide the Toolbar
            ((ScanFragment) getParentFragment()).getTabLayout().setVisibility(View.GONE);
            // The parent's tabs are hidden as well as the toolbar, so the preview fills the whole
            // screen.
            activity2.getSupportActionBar().hide();

            // Enable full-screen mode
            callerView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN);

            fullScreenButton.setImageResource(AppResources.drawable.com_lordaza_utils_fullscreen_exit);
            // Only user-driven calls record the state. Calls with stateSave false change the
            // screen without changing fullScreen.
            if (stateSave)
                fullScreen = true;
        }
    }

    @Override
    protected void hideFullScreen(View callerView, boolean stateSave) {
        // Uses the same guard as showFullScreen, so a call that fails the check leaves both the
        // screen and fullScreen unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getParentFragment() instanceof ScanFragment && activity2.getSupportActionBar() != null) {
            // Show the Toolbar
            ((ScanFragment) getParentFragment()).getTabLayout().setVisibility(View.VISIBLE);
            activity2.getSupportActionBar().show();

            // Disable full-screen mode
            callerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            fullScreenButton.setImageResource(AppResources.drawable.com_lordaza_utils_fullscreen_enter);
            // Clearing the flag here means the selection-layout tap and the fab toggle both see
            // full screen as off afterwards.
            if (stateSave)
                fullScreen = false;
        }
    }
}
