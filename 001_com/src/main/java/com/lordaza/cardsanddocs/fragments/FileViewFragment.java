/*
 * Shows the children of one node in a three-column grid and opens a tapped child as a
 * TemplateFragment for its category. onCreate takes mainNode from the target fragment, either a
 * FolderViewFragment's current node or a DrawerViewFragment's selected node, so this grid edits
 * the same cached objects its opener holds. The header shows a system node's own colour and name;
 * for other nodes it shows the parent's colour and name plus the folder name. reloadFile refreshes
 * properties and children when REFRESH_REQUIRED or an earlier failed load calls for it.
 * onActivityResult, updateName, updateProperties and removeFile apply changes made on other
 * screens to the cached list.
 */
package com.lordaza.cardsanddocs.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lordaza.cardsanddocs.CDMainActivity;
import com.lordaza.cardsanddocs.CardNodeUtils;
import com.lordaza.cardsanddocs.R;
import com.lordaza.cardsanddocs.adapter.FileFolderAdapter;
import com.lordaza.cardsanddocs.listener.ViewHolderClickListener;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PendingDialogTasks;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment showing the files of a node in a grid.
 */
public class FileViewFragment extends NodeFragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ImageView iconView;
    private TextView folderNameView;
    private TextView titleView;
    /**
     * The child last passed to openCategory; onActivityResult renames it or removes it when the
     * template screen reports back.
     */
    private NodeModel selectedFile;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Cleared only when reloadFile succeeds, so a failed load is retried the next time the view is
     * created.
     */
    private boolean refreshRequired;
    /**
     * Handle returned by the latest fetchNodeInfo call and exposed through getRequest.
     */
    private ApiRequestHandler request;
    private int firstVisiblePosition;
    private int topOffset;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If neither target type supplies a node, mainNode is left unchanged here.
        if (getTargetFragment() != null) {
            if (getTargetFragment() instanceof FolderViewFragment && ((FolderViewFragment) getTargetFragment()).getCurrentNode() != null) {
                mainNode = ((FolderViewFragment) getTargetFragment()).getCurrentNode();
            } else if (getTargetFragment() instanceof DrawerViewFragment && ((DrawerViewFragment) getTargetFragment()).getSelectedNode() != null) {
                mainNode = ((DrawerViewFragment) getTargetFragment()).getSelectedNode();
            }

        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.com_lordaza_cd_file_view_fragment, container, false);

        iconView = (ImageView) rootView.findViewById(R.id.cd_fileView_imageView);
        titleView = (TextView) rootView.findViewById(R.id.cd_fileView_drawerName);
        folderNameView = (TextView) rootView.findViewById(R.id.cd_fileView_folderName);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.cd_fileView_swipeLayout);
        swipeRefreshLayout.setColorSchemeColors(CmsThemeHelper.getThemeColor(activity, 1));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFile(true);
            }
        });

        // system node: show its own icon and name
        if (CardNodeUtils.isSystemNode(mainNode)) {
            CardNodeUtils.applyBackgroundColor(iconView, mainNode);
            titleView.setText(mainNode.getNodeName());

            folderNameView.setVisibility(View.GONE);
        } else { // show parent icon and name plus folder name
            // Non-system nodes need parentNode set, since its colour and name fill the header.
            CardNodeUtils.applyBackgroundColor(iconView, parentNode);

            titleView.setText(parentNode.getNodeName());
            folderNameView.setText(mainNode.getNodeName());
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.cd_fileView_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        Collections.sort(mainNode.getChildNodes()); // make sure nodes are sorted by order
        recyclerView.setAdapter(new FileFolderAdapter(mainNode.getChildNodes(), new ViewHolderClickListener() {
            @Override
            public void onClick(int position) {
                // The tapped position maps straight into mainNode's child list, the list the
                // adapter was built on.
                NodeModel selectedNode = mainNode.getChildNodes().get(position);
                openCategory(mainNode, selectedNode, activity);
            }
        }));
        ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(firstVisiblePosition, topOffset);

        progressBar = (ProgressBar) rootView.findViewById(R.id.cd_fileView_progressBar);
        CmsThemeHelper.applyColorFilter(activity, progressBar.getIndeterminateDrawable(), 1);

        if (getArguments() != null) {
            refreshRequired = getArguments().getBoolean("REFRESH_REQUIRED", refreshRequired);
            // Removed after reading, so a view rebuilt from the back stack reloads only if the last load failed.
            getArguments().remove("REFRESH_REQUIRED");
        }
        if (refreshRequired) { // refresh nodes
            // A reload requested through the argument shows the centre progress bar; a
            // pull-to-refresh passes silently = true instead.
            reloadFile(false);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (recyclerView != null && recyclerView.getLayoutManager() != null && recyclerView.getChildAt(0) != null) {
            // Saves the first visible item and its top pixel offset for the next onCreateView;
            // with no attached child, the old values are kept.
            firstVisiblePosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            topOffset = recyclerView.getChildAt(0).getTop();
        }
    }

    /**
     * redirect to category viewer
     * @param folder NodeModel parent folder
     * @param fileCategory NodeModel category
     * @param parent FragmentActivity hosting the fragments
     */
    public void openCategory(final NodeModel folder, final NodeModel fileCategory, final FragmentActivity parent) {
        // The fragment manager comes from the given activity, not from this fragment, so
        // DrawerViewFragment can call this on a file view it has just committed.
        PendingDialogTasks.enqueue(parent.getSupportFragmentManager(), new Runnable() {
            @Override
            public void run() {
                selectedFile = fileCategory;

                final Fragment newFragment;
                final String fragmentTag = String.valueOf(System.currentTimeMillis());

                // Only a child with a category opens: the category goes to TemplateFragment as
                // ARTIFACT_CATEGORY, and a null category is logged and nothing opens.
                if (fileCategory.getCategory() != null) {
                    Bundle args = new Bundle();
                    args.putString("ARTIFACT_CATEGORY", fileCategory.getCategory());

                    newFragment = new TemplateFragment();
                    newFragment.setArguments(args);
                    // Request code 0 is the one onActivityResult accepts.
                    newFragment.setTargetFragment(FileViewFragment.this, 0);

                    ((CDMainActivity) parent).saveNodeArgs(7, fileCategory, folder, null);

                    // The timestamp tag is also the back stack entry name.
                    parent.getSupportFragmentManager().beginTransaction().replace(R.id.cd_fragmentContainer, newFragment, fragmentTag).addToBackStack(fragmentTag).commit();
                } else {
                    Logger2.logError(ContentValues.TAG, "selectedNode.getCategory() is NULL", true);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only one branch runs: an updated file comes before a move, and a move comes before an
        // added node.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            NodeModel updateNode = (NodeModel) data.getSerializableExtra("ACTION_FILE_UPDATED");
            NodeModel addedNode = (NodeModel) data.getSerializableExtra("ACTION_NODE_ADDED");

            if (mainNode != null) {
                Collections.sort(mainNode.getChildNodes());
                if (updateNode != null) {
                    // selectedFile is the list's own object, so the rename and new properties show
                    // in that grid entry.
                    selectedFile.setNodeName(updateNode.getNodeName());
                    selectedFile.setProperties(updateNode.getProperties());
                    Collections.sort(mainNode.getChildNodes());

                    activity.relayNodeToSearch("ACTION_NODE_UPDATED", updateNode);
                } else if (data.getBooleanExtra("ACTION_NODE_MOVED", false)){

                    // A move is relayed to search as a removal, and then the file is taken out of
                    // this node's list.
                    activity.relayNodeToSearch("ACTION_NODE_REMOVED", selectedFile);
                    mainNode.getChildNodes().remove(selectedFile);
                } else if (addedNode != null) {

                    // The added node is appended at the end; the sort at the next result or view
                    // creation puts it in order.
                    mainNode.getChildNodes().add(addedNode);
                }
            } else {
                activity.displayNotPileableToast(R.string.com_lordaza_utils_error_msg);
                Logger2.logError(ContentValues.TAG, "something is NULL - activity got recycled?", true);

                activity.navigateHome(true);
            }
        }
    }

    /**
     * update title and folder names
     * @param updatedNode NodeModel root node
     */
    public void updateName(NodeModel updatedNode) {
        // The new name goes to the title for a system node and to the folder line otherwise,
        // matching the header layout chosen in onCreateView.
        mainNode.setNodeName(updatedNode.getNodeName());
        Collections.sort(mainNode.getChildNodes());

        if (CardNodeUtils.isSystemNode(mainNode)) {
            titleView.setText(updatedNode.getNodeName());
        } else {
            folderNameView.setText(updatedNode.getNodeName());
        }
    }

    /**
     * remove file from adapter and refresh view as required
     * @param nodeToBeRemoved NodeModel to be removed
     */
    public void removeFile(NodeModel nodeToBeRemoved) {
        // An index of -1 means the node is already gone and nothing happens; otherwise the removal
        // is relayed to search and the adapter is notified on a posted run.
        final int index = mainNode.getChildNodes().indexOf(nodeToBeRemoved);

        if (index != -1) { // node still exists
            mainNode.getChildNodes().remove(index);

            activity.relayNodeToSearch("ACTION_NODE_REMOVED", nodeToBeRemoved);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyItemRemoved(index);
                    recyclerView.getAdapter().notifyItemRangeChanged(index, recyclerView.getAdapter().getItemCount());
                }
            });
        }
    }

    /**
     * refresh node properties and background
     * @param updatedNode NodeModel root node
     */
    public void updateProperties(NodeModel updatedNode) {
        // Only the properties are copied to mainNode, and the icon colour is taken from
        // updatedNode.
        mainNode.setProperties(updatedNode.getProperties());

        CardNodeUtils.applyBackgroundColor(iconView, updatedNode);
    }

    /**
     * call API to refresh file
     * @param silently should suppress spinner
     */
    private void reloadFile(final boolean silently) {
        if (!silently) progressBar.setVisibility(View.VISIBLE);

        // The returned handle is stored in request before the response arrives.
        request = requestHelper.fetchNodeInfo(mainNode.getPath(),
                ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"),
                false,
                false,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String json) throws JSONException {
                        Gson gson = new Gson();
                        JSONObject response = new JSONObject(json);
                        JSONObject dataObj = response.getJSONObject("data");
                        NodeModel projectNode = gson.fromJson(dataObj.toString(), NodeModel.class);

                        // copy properties from temp file into cached file
                        mainNode.setProperties(projectNode.getProperties());

                        // The recycler view is passed in so the sync can update the grid as it
                        // merges the loaded children into the cached list.
                        CardNodeUtils.syncNodeList(activity, recyclerView, mainNode.getChildNodes(), projectNode.getChildNodes());

                        progressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        // Only success clears refreshRequired; on error it stays set, so the next
                        // view creation reloads again.
                        refreshRequired = false;
                    }
                    @Override
                    public void onError(VolleyError error) throws JSONException {
                        // The failure toast shows only while this fragment is the current one; the
                        // spinners are reset either way.
                        if (activity.getCurrentFragment() instanceof FileViewFragment) {
                            activity.displayNotPileableToast(getString(R.string.com_lordaza_cd_refresh_failed), Toast.LENGTH_LONG);
                        }
                        progressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },
                null);
    }

    public ApiRequestHandler getRequest() {
        return request;
    }
}
