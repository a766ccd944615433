/*
 * Base fragment for node screens. onCreate caches the host activity and a CloudFileApi, and maps
 * the concrete subclass to a level index. It then loads the main, parent and current nodes that
 * CDMainActivity holds for that level. Subclasses read these fields after onCreate, so they must
 * not use them before this method runs.
 */
package com.lordaza.cardsanddocs.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordaza.cardsanddocs.CDMainActivity;
import com.lordaza.utils.CloudFileApi;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.model.singleModel.NodeModel;

public class NodeFragment extends Fragment {
    protected NodeModel mainNode, parentNode, currentNode;

    protected CDMainActivity activity;
    protected CloudFileApi requestHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (CDMainActivity) getActivity();
        // A new CloudFileApi is made in each onCreate, and subclasses use it for their requests.
        requestHelper = new CloudFileApi(activity);
        setHasOptionsMenu(true);

        // Get from CDMainActivity which Nodes were passed in from the previous Fragment
        int nodeFragLevel = -1;
        if (this instanceof DrawerViewFragment)
            nodeFragLevel = 0;
        else if (this instanceof FolderViewFragment)
            nodeFragLevel = 1;
        else if (this instanceof FileViewFragment)
            nodeFragLevel = 2;
        else if (this instanceof FolderActionFragment)
            nodeFragLevel = 3;
        else if (this instanceof FolderSelectionFragment)
            nodeFragLevel = 4;
        else if (this instanceof ScanFragment)
            nodeFragLevel = 5;
        else if (this instanceof SearchFragment)
            nodeFragLevel = 6;
        else if (this instanceof TemplateFragment)
            nodeFragLevel = 7;
        else if (this instanceof EmailAddressFragment)
            nodeFragLevel = 8;

        // All three nodes come from the same level, keyed by name, so each screen reads only what
        // was saved for its own level.
        mainNode = activity.getNodeArg(nodeFragLevel, "MAIN_NODE_KEY");
        parentNode = activity.getNodeArg(nodeFragLevel, "PARENT_NODE_KEY");
        currentNode = activity.getNodeArg(nodeFragLevel, "CURRENT_NODE_KEY");
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible && AppConfig.analyticsEnabled) {
            // Manually report this fragment being shown in the ViewPager
            if (activity != null)
                FirebaseAnalytics.getInstance(activity)
                        .setCurrentScreen(activity, super.getClass().getSimpleName(), super.getClass().getSimpleName());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Query toolbar to decide which option items are needed
        activity.setupMenu(menu, this, mainNode, parentNode);
    }

    /**
     * CardScanFragment reads this through the activity's current fragment to check the node's path
     * depth.
     */
    public NodeModel getMainNode() {
        return mainNode;
    }
}
