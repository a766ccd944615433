package com.lordaza.cardsanddocs.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lordaza.cardsanddocs.AppResources;
import com.lordaza.cardsanddocs.CardNodeUtils;
import com.lordaza.cardsanddocs.adapter.DrawerSelectionAdapter;
import com.lordaza.cardsanddocs.listener.ViewHolderClickListener;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PendingDialogTasks;
import com.lordaza.utils.customView.CheckMarkHint;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer picker for a folder. Action 0 creates a folder named folderName; action 1 moves
 * currentNode and updates the drawers that reference it.
 */
public class FolderActionFragment extends NodeFragment implements View.OnClickListener {
    private String folderName;
    private int action;

    private List<NodeModel> selectedNodes;
    /**
     * The selection as first shown for a move. At confirm it is diffed against selectedNodes to
     * find drawers to drop and drawers to add.
     */
    private List<NodeModel> originalSelectedNodes;

    // This is a special case where when the response comes back from the API, we still need to reference targetNode
    private NodeModel targetNode;

    private final String TAG = FolderActionFragment.class.getName();

    public FolderActionFragment() {
        // Initialize
        selectedNodes = new ArrayList<>();
        originalSelectedNodes = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        folderName = getArguments().getString("FOLDER_NAME");
        action = getArguments().getInt("ACTION");
        View rootView = inflater.inflate(AppResources.layout.com_lordaza_cd_drawer_selection_fragment, container, false);
        SparseBooleanArray selectedIndices = new SparseBooleanArray();
        // System nodes are removed from mainNode's children in place, so adapter positions and
        // selectedIndices index the same list.
        CardNodeUtils.removeSystemNodes(mainNode.getChildNodes());

        // When adding a folder, preselect currentNode if it is a user drawer
        // When moving a folder, preselect its parent drawer and every drawer that references it
        if (currentNode != null) {
            // Sorted before any indexOf, so stored indices match the order the adapter shows.
            Collections.sort(mainNode.getChildNodes());

            if (action == 0 && CardNodeUtils.isFourLevelPath(currentNode.getPath()) && !CardNodeUtils.isSystemNode(currentNode)) {
                selectedNodes.add(currentNode);
                selectedIndices.put(mainNode.getChildNodes().indexOf(currentNode), true);
            }
            else if (action == 1) {
                // Copied so the insert below leaves the node's own "referencedBy" list untouched;
                // a missing property counts as empty.
                ArrayList<String> referencePaths = (ArrayList<String>) currentNode.getProperties().get("referencedBy");
                if (referencePaths != null)
                    referencePaths = new ArrayList<>(referencePaths);
                else
                    referencePaths = new ArrayList<>();
                String parentPath = CardNodeUtils.getParentPath(currentNode.getPath());
                // The parent path goes first, so when the parent drawer is present it lands at
                // index 0 of originalSelectedNodes.
                referencePaths.add(0, parentPath);

                for (String projection : referencePaths) {
                    for (NodeModel node : mainNode.getChildNodes()) {
                        if (projection.equals(node.getPath())) {
                            selectedNodes.add(node);
                            selectedIndices.put(mainNode.getChildNodes().indexOf(node), true);

                            // Set the target for creation of the moved folder
                            if (projection.equals(parentPath))
                                targetNode = node;
                            // Each path selects at most one drawer.
                            break;
                        }
                    }
                }
                originalSelectedNodes = new ArrayList<>(selectedNodes);
            }
        }
        else
            Logger2.logError(TAG, "currentNodeModel or its path are NULL", true);

        if (selectedNodes.isEmpty())
            CheckMarkHint.configureFab(activity.getCommonFab(), AppResources.drawable.com_lordaza_utils_check_mark, getString(AppResources.string.com_lordaza_cd_must_select_drawer), this);
        else
            CheckMarkHint.configureFab(activity.getCommonFab(), AppResources.drawable.com_lordaza_utils_check_mark, null, this);

        // Setup the recycler view
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(AppResources.id.cd_drawerSelectionRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Taps toggle a drawer, and the fab shows its hint whenever the selection is empty.
        DrawerSelectionAdapter adapter = new DrawerSelectionAdapter(mainNode.getChildNodes(), selectedIndices, new ViewHolderClickListener() {
            @Override
            public void onClick(int position) {
                NodeModel node = mainNode.getChildNodes().get(position);
                if (selectedNodes.contains(node))
                    selectedNodes.remove(node);
                else
                    selectedNodes.add(node);

                if (selectedNodes.isEmpty())
                    CheckMarkHint.configureFab(activity.getCommonFab(), AppResources.drawable.com_lordaza_utils_check_mark, getString(AppResources.string.com_lordaza_cd_must_select_drawer), FolderActionFragment.this);
                else
                    CheckMarkHint.configureFab(activity.getCommonFab(), AppResources.drawable.com_lordaza_utils_check_mark, null, FolderActionFragment.this);
            }
        });
        recyclerView.setAdapter(adapter);

        // Scroll to the initial drawer position if possible
        if (!selectedNodes.isEmpty())
            recyclerView.scrollToPosition(selectedIndices.keyAt(0));

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Make sure the common fab can now be used for other purposes
        CheckMarkHint.configureFab(activity.getCommonFab(), AppResources.drawable.com_lordaza_utils_add_plus_24dp, null, activity);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != AppResources.id.commonFab)
            return;

        // Make a the request to either add the new node or return the modified one
        if (action == 0) {
            // Make sure that the user does not have a folder in the drawer with the same name
            if (selectedNodes.get(0).getChildNodes() != null) {
                for (NodeModel childNode : selectedNodes.get(0).getChildNodes()) {
                    if (folderName.equals(childNode.getNodeName())) {
                        activity.displayNotPileableToast(getString(AppResources.string.com_lordaza_utils_drawer_already_has_folder).replace("{folderName}", folderName).replace("{drawerName}", selectedNodes.get(0).getNodeName()), Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }

            // Create the folder in the first selected drawer, then link it into the other selected drawers
            requestHelper.createFolder(selectedNodes.get(0), folderName, "Folder", null, new ResponseCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    // The creation drawer is taken out of selectedNodes so only the remaining
                    // drawers get links.
                    targetNode = selectedNodes.get(0);
                    selectedNodes.remove(0);

                    // Add the new node to the selectedNodeModel's children and copy over referenced nodes
                    NodeModel newNode = new Gson().fromJson(new JSONObject(response).getJSONObject("data").toString(), NodeModel.class);
                    if (targetNode.getChildNodes() != null)
                        targetNode.getChildNodes().add(newNode);
                    // A copy is passed because addNodesToFolder removes entries as it goes.
                    addNodesToFolder(new ArrayList<>(selectedNodes), newNode, false);
                }
            });
        }
        else if (action == 1) {
            // Find the nodes that need to be added and removed based on the original selection of nodes
            final List<NodeModel> removedNodes = new ArrayList<>(originalSelectedNodes);
            removedNodes.removeAll(selectedNodes);
            final List<NodeModel> addedNodes = new ArrayList<>(selectedNodes);
            addedNodes.removeAll(originalSelectedNodes);

            // Here targetNode is the current parent drawer. If it is still selected, the folder
            // stays put and only the links change.
            if (!selectedNodes.contains(targetNode)) {
                // Make sure that the user does not move a folder into a drawer that already has a folder with the same name
                if (selectedNodes.get(0).getChildNodes() != null) {
                    for (NodeModel childNode : selectedNodes.get(0).getChildNodes()) {
                        if (currentNode.getNodeName().equals(childNode.getNodeName())) {
                            activity.displayNotPileableToast(getString(AppResources.string.com_lordaza_utils_drawer_already_has_folder).replace("{folderName}", currentNode.getNodeName()).replace("{drawerName}", selectedNodes.get(0).getNodeName()), Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                }

                // Move the folder into the first selected drawer, then update the remaining drawers
                requestHelper.moveFolder(currentNode, selectedNodes.get(0), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) throws JSONException {
                        final NodeModel parentNode = targetNode;
                        targetNode = selectedNodes.get(0);

                        // Ensure that the new Drawer is not duplicated if it remains selected and is added as a new Drawer anyway
                        if (addedNodes.contains(targetNode))
                            addedNodes.remove(targetNode);

                        // The move already took the folder out of its original drawer
                        if (parentNode != null && removedNodes.contains(parentNode))
                            removedNodes.remove(parentNode);

                        // Update the three-levels back with the removal of the moved node from its drawer
                        getTargetFragment().getTargetFragment().getTargetFragment().onActivityResult(
                                0, Activity.RESULT_OK,
                                new Intent().putExtra("ACTION_NODE_REMOVED", currentNode));

                        // Add the modified currentNodeModel to the new Drawer it was moved into
                        currentNode.setPath(targetNode.getPath() + "/" + currentNode.getUuid());
                        if (targetNode.getChildNodes() != null)
                            targetNode.getChildNodes().add(currentNode);
                        processNodeRemovals(removedNodes, addedNodes, true);
                    }
                });
            }
            else {
                // We just need to update the new Drawers
                processNodeRemovals(removedNodes, addedNodes, false);
            }
        }
    }

    /**
     * Unlinks the folder from one drawer per request, recursing from each callback until
     * removedNodes is empty, then moves on to the additions. It consumes removedNodes, and a null
     * head ends the removals.
     */
    private void processNodeRemovals(final List<NodeModel> removedNodes, final List<NodeModel> addedNodes, final boolean finishAction) {
        // Remove the currentNodeModel from the next previously selected Drawer
        if (!removedNodes.isEmpty() && removedNodes.get(0) != null) {
            requestHelper.moveFolderByPath(currentNode.getPath(), removedNodes.get(0).getPath(), new ResponseCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    // Expects "referencedBy" to be present on currentNode here.
                    ArrayList<String> referencePaths = (ArrayList<String>) currentNode.getProperties().get("referencedBy");
                    referencePaths.remove(removedNodes.get(0).getPath());

                    removedNodes.remove(0);
                    processNodeRemovals(removedNodes, addedNodes, finishAction);
                }
            });
        }
        else
            addNodesToFolder(addedNodes, currentNode, finishAction);
    }

    /**
     * Links the folder into one drawer per request, consuming nodes. A failed link skips that
     * drawer. Once the list is empty it shows a toast and navigates.
     */
    private void addNodesToFolder(final List<NodeModel> nodes, NodeModel folder, final boolean finishAction) {
        // Link the folder into each drawer in turn, then finish the action
        if (!nodes.isEmpty() && nodes.get(0) != null) {
            // Hold a reference to prevent changes
            final String path = nodes.get(0).getPath();
            final NodeModel target = folder;

            requestHelper.copyFolder(folder, nodes.get(0), new ResponseCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    nodes.remove(0);
                    ArrayList<String> referencedPaths = (ArrayList<String>) target.getProperties().get("referencedBy");
                    if (referencedPaths == null)
                        referencedPaths = new ArrayList<>();
                    // Records each linked drawer on the folder's "referencedBy", creating the list
                    // on first use.
                    referencedPaths.add(path);
                    target.getProperties().put("referencedBy", referencedPaths);
                    addNodesToFolder(nodes, target, finishAction);
                }

                @Override
                public void onError(VolleyError error) throws JSONException {
                    // If an error occurs, skip this Drawer and move onto the rest
                    nodes.remove(0);
                    addNodesToFolder(nodes, target, finishAction);
                }
            });
        }
        else {
            // Notify the user
            if (action == 0)
                activity.displayNotPileableToast(AppResources.string.com_lordaza_cd_folder_added);
            else if (action == 1)
                activity.displayNotPileableToast(AppResources.string.com_lordaza_cd_folder_moved);

            // Return to the drawers view with the newly added/moved Folder selected
            PendingDialogTasks.enqueue(activity.getSupportFragmentManager(), new Runnable() {
                @Override
                public void run() {
                    CheckMarkHint.configureFab(activity.getCommonFab(), AppResources.drawable.com_lordaza_utils_add_plus_24dp, null, activity);
                    // A move that kept its parent just pops back. An add into the drawer currently
                    // open pops and inserts the folder into that view. Anything else goes home and
                    // opens the target drawer on the folder.
                    if (action == 1 && !finishAction)
                        activity.getSupportFragmentManager().popBackStackImmediate();
                    else if (action == 0 && currentNode.equals(targetNode)) {
                        activity.getSupportFragmentManager().popBackStackImmediate();
                        if (activity.getCurrentFragment() instanceof FolderViewFragment)
                            ((FolderViewFragment) activity.getCurrentFragment()).addNode(folder);
                        else {
                            Logger2.logError(TAG, "cdMainActivity.getCurrentCDFragment() is NOT instanceof FolderViewFragment", true);
                            activity.navigateHome(true);
                        }
                    }
                    else {
                        activity.navigateHome(false);
                        if (activity.getCurrentFragment() instanceof DrawerViewFragment)
                            ((DrawerViewFragment) activity.getCurrentFragment()).openNode(targetNode, folder, null, true);
                        else {
                            Logger2.logError(TAG, "cdMainActivity.getCurrentCDFragment() is NOT instanceof DrawerViewFragment", true);
                            activity.navigateHome(true);
                        }
                    }
                }
            });
        }
    }
}
