/*
 * Shows the drawers, the direct children of mainNode, as a vertical list and opens a tapped drawer
 * as a file grid or a folder view. onCreateView binds the cached child list to a DrawerAdapter,
 * but when the first drawer has no children loaded yet it fetches them before setting the adapter.
 * It reloads from the service when the REFRESH_REQUIRED argument or an earlier failed reload asks
 * for it. openNode merges loaded data into the matching cached drawer, stores it in selectedNode
 * and replaces the fragment container; FileViewFragment reads selectedNode back through
 * getSelectedNode because this fragment is set as its target. Results from the opened screen
 * arrive in onActivityResult and change selectedNode in place, and the scroll position saved in
 * onPause is restored when the view is rebuilt.
 */
package com.lordaza.cardsanddocs.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lordaza.cardsanddocs.CardNodeUtils;
import com.lordaza.cardsanddocs.R;
import com.lordaza.cardsanddocs.adapter.DrawerAdapter;
import com.lordaza.cardsanddocs.listener.ViewHolderClickListener;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PendingDialogTasks;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment showing the list of drawers
 */
public class DrawerViewFragment extends NodeFragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private final String tag = DrawerViewFragment.class.getName();
    /**
     * The drawer last opened through openNode, after it has been swapped for the matching cached
     * entry; onActivityResult edits this object in place, and FileViewFragment uses it as its own
     * main node.
     */
    private NodeModel selectedNode;
    /**
     * Set from the REFRESH_REQUIRED argument and cleared only when a reload succeeds, so a failed
     * reload is tried again the next time the view is created.
     */
    private boolean refreshRequired;
    /**
     * Built once in onCreateView and passed to every DrawerAdapter created here, including those
     * made after a reload, so taps keep resolving against the current cached list.
     */
    private ViewHolderClickListener itemClickListener;
    /**
     * Scroll state saved in onPause and applied in onCreateView; both start at 0, so the first
     * view opens at the top.
     */
    private int firstVisiblePosition = 0;
    private int topOffset = 0;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.com_lordaza_cd_drawer_view_fragment, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.cd_drawerView_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // extra space below the last drawer item
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Only the last adapter position gets the 5 dp bottom inset: with 4 items,
                // position 3 equals totalCount - 1 and is padded, positions 0 to 2 are not.
                int position = parent.getChildAdapterPosition(view);
                int totalCount = state.getItemCount();
                if (position == (totalCount - 1)) { // add decoration if last item
                    outRect.bottom = CommonUtils.dpToPx(activity, 5);
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.cd_drawerView_swipeLayout);
        swipeRefreshLayout.setColorSchemeColors(CmsThemeHelper.getThemeColor(activity, 1));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh passes silently = true, so the centre progress bar stays
                // hidden while the swipe indicator shows the refresh.
                reloadNodes(true);
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.cd_drawerView_progressBar);
        CmsThemeHelper.applyColorFilter(activity, progressBar.getIndeterminateDrawable(), 1);

        Collections.sort(mainNode.getChildNodes()); // make sure nodes are sorted by order
        // The tapped position indexes mainNode's child list directly, so it must match the list
        // the current adapter was built on.
        itemClickListener = new ViewHolderClickListener() {
            @Override
            public void onClick(final int position) {
                // system node whose loaded children lack properties: fetch it in full first
                if (mainNode.getChildNodes().get(position).getChildNodes() != null
                        && !mainNode.getChildNodes().get(position).getChildNodes().isEmpty()
                        && CardNodeUtils.isSystemNode(mainNode.getChildNodes().get(position))
                        && mainNode.getChildNodes().get(position).getChildNodes().get(0).getProperties() == null) {

                    // get folder/file and pass to OpenNode method
                    requestHelper.fetchNodeInfo(mainNode.getChildNodes().get(position).getPath(),
                            ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"),
                            true,
                            true,
                            new ResponseCallback() {
                                @Override
                                public void onSuccess(String json) throws JSONException {
                                    // The node is parsed from the response's data object and
                                    // opened with refresh false; openNode then swaps it for the
                                    // cached drawer that equals it and copies the loaded children
                                    // and properties onto that entry.
                                    Gson gson = new Gson();
                                    JSONObject response = new JSONObject(json);
                                    JSONObject dataObj = response.getJSONObject("data");
                                    NodeModel drawerNode = gson.fromJson(dataObj.toString(), NodeModel.class);

                                    openNode(drawerNode, null, null, false);
                                }
                            }, null);
                } else {
                    // A drawer that needs no extra fetch is opened as it is with refresh true,
                    // which gives a folder view the REFRESH_REQUIRED argument; a system node gets
                    // that argument in openNode either way.
                    openNode(mainNode.getChildNodes().get(position), null, null, true);
                }
            }
        };
        // Only the first drawer is checked: a null child list there is taken to mean no drawer's
        // children are loaded, so the full folder list is fetched before any adapter is set. At
        // least one drawer must exist for get(0).
        if (mainNode.getChildNodes().get(0).getChildNodes() == null) {
            requestHelper.fetchFolderList(true, true, true,
                    ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"),
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(String json) throws JSONException {
                            Gson gson = new Gson();
                            JSONObject response = new JSONObject(json);
                            JSONObject dataObj = response.getJSONObject("data");
                            NodeModel projectNode = gson.fromJson(dataObj.toString(), NodeModel.class);
                            // The loaded tree fills the drawers' children. The cached list stays the
                            // one that the adapter, the click listener and selectedNode refer to.
                            CardNodeUtils.mergeChildNodes(projectNode, mainNode.getChildNodes());
                            // Until this callback runs, the list has no adapter and shows no rows.
                            recyclerView.setAdapter(new DrawerAdapter(mainNode.getChildNodes(), true, itemClickListener));
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            // The last argument to fetchFolderList is this Runnable, which
                            // finishes the hosting activity.
                            activity.finish();
                        }
                    });
        } else {
            recyclerView.setAdapter(new DrawerAdapter(mainNode.getChildNodes(), true, itemClickListener));
        }
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(firstVisiblePosition, topOffset);

        if (getArguments() != null) {
            // The flag is removed after reading, so when the view is rebuilt from the back stack
            // the current value is kept and a reload starts again only if the last one failed.
            refreshRequired = getArguments().getBoolean("REFRESH_REQUIRED", refreshRequired);
            getArguments().remove("REFRESH_REQUIRED");
        }
        if (refreshRequired) { // refresh nodes
            // A reload requested through the argument passes silently = false, so the centre
            // progress bar is shown.
            reloadNodes(false);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // getChildAt(0) is the topmost attached row; with no rows attached nothing is saved and
        // the previous values stay.
        if (recyclerView != null && recyclerView.getLayoutManager() != null && recyclerView.getChildAt(0) != null) {
            firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            // The row's top edge is the offset, negative when the row is scrolled partly above the
            // list, so scrollToPositionWithOffset puts it back at the same pixel.
            topOffset = recyclerView.getChildAt(0).getTop();
        }
    }

    /**
     * insert node into the recycler view and open it
     * @param newNode NodeModel
     */
    public void refreshNode(NodeModel newNode) {
        // The index returned by insertSorted is the position given to notifyItemInserted, so the
        // adapter animates the new row where the list now holds it.
        final int index = CardNodeUtils.insertSorted(mainNode.getChildNodes(), newNode);
        recyclerView.getAdapter().notifyItemInserted(index);
        openNode(newNode, null, null, false);
    }

    /**
     * remove node from recycler view
     * @param nodeToBeRemoved NodeModel to remove
     */
    public void removeNode(NodeModel nodeToBeRemoved) {
        // indexOf compares with equals, so an equal copy of a drawer finds the cached entry; the
        // list is changed at once while the adapter notices wait for the posted run.
        final int index = mainNode.getChildNodes().indexOf(nodeToBeRemoved);
        mainNode.getChildNodes().remove(index);

        // The notices are posted to the view's message queue, and notifyItemRangeChanged rebinds
        // the rows from the removed index to the end so their bound positions follow the shift.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.getAdapter().notifyItemRemoved(index);
                recyclerView.getAdapter().notifyItemRangeChanged(index, recyclerView.getAdapter().getItemCount());
            }
        });
    }

    /**
     * open file/folder in drawer recycler view
     * @param node NodeModel to open
     * @param nextNode NodeModel for folder view
     * @param previousNode NodeModel for file view
     * @param refresh boolean should trigger refresh of the folder view
     */
    public void openNode(@NonNull final NodeModel node, @Nullable final NodeModel nextNode, final NodeModel previousNode, final boolean refresh) {
        // The body runs later through PendingDialogTasks, so selectedNode and the transaction are
        // set when the Runnable runs, not when openNode is called.
        PendingDialogTasks.enqueue(getActivity().getSupportFragmentManager(), new Runnable() {
            @Override
            public void run() {
                selectedNode = node;

                // sync new data with cached data
                for (NodeModel cachedNode : mainNode.getChildNodes()) {
                    if (cachedNode.equals(selectedNode)) {
                        // A cached drawer with no child list gets an empty one so the sync and
                        // property copy have a target.
                        if (cachedNode.getChildNodes() == null)
                            cachedNode.setChildNodes(new ArrayList<NodeModel>());
                        CardNodeUtils.syncNodeList(activity, null,
                                cachedNode.getChildNodes(),
                                selectedNode.getChildNodes());
                        CardNodeUtils.copyProperties(selectedNode.getChildNodes(), cachedNode.getChildNodes());

                        cachedNode.setProperties(selectedNode.getProperties());

                        selectedNode = cachedNode;
                        break;
                    }
                }

                Fragment newFragment;
                // The current time in milliseconds is used as both the fragment tag and the back
                // stack entry name.
                final String fragmentTag = String.valueOf(System.currentTimeMillis());
                if (CardNodeUtils.isSystemNode(selectedNode)) { // redirect to file view
                    newFragment = new FileViewFragment();

                    activity.saveNodeArgs(2, selectedNode, mainNode, null);

                    // pass refresh argument
                    Bundle args = new Bundle();
                    // System nodes always open a FileViewFragment with a reload; folder views get
                    // the flag only when refresh is true.
                    args.putBoolean("REFRESH_REQUIRED", true);
                    newFragment.setArguments(args);
                } else { // redirect to folder view
                    newFragment = new FolderViewFragment();

                    if (refresh) {
                        Bundle args = new Bundle();
                        args.putBoolean("REFRESH_REQUIRED", true);

                        newFragment.setArguments(args);
                    }
                    activity.saveNodeArgs(1, selectedNode, mainNode, null);
                }
                // Being the target lets the new fragment read selectedNode from here, and request
                // code 0 is the one onActivityResult accepts.
                newFragment.setTargetFragment(DrawerViewFragment.this, 0);

                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.cd_fragmentContainer, newFragment, fragmentTag)
                        .addToBackStack(fragmentTag)
                        .commit();

                // After the commit, a nextNode is added to the drawer's children if it is missing
                // and opened in the folder view, or a previousNode is opened as a category in the
                // file view.
                if (nextNode != null && newFragment instanceof FolderViewFragment) {
                    if (!selectedNode.getChildNodes().contains(nextNode))
                        CardNodeUtils.insertSorted(selectedNode.getChildNodes(), nextNode);
                    ((FolderViewFragment) newFragment).openFolder(selectedNode, nextNode, previousNode, getActivity(), false);
                } else if (previousNode != null && newFragment instanceof FileViewFragment) {
                    ((FileViewFragment) newFragment).openCategory(selectedNode, previousNode, getActivity());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is handled; when both extras are present, the update
        // branch runs and the removal is ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            NodeModel updateNode = (NodeModel) data.getSerializableExtra("ACTION_NODE_UPDATED");
            NodeModel removeNode = (NodeModel) data.getSerializableExtra("ACTION_NODE_REMOVED");

            if (mainNode != null
                    && selectedNode != null
                    && recyclerView != null) {
                if (updateNode != null) {
                    // The name and properties are written into selectedNode, which is the cached
                    // object in the drawer list, and the list is sorted again because the change
                    // can move it.
                    selectedNode.setNodeName(updateNode.getNodeName());
                    selectedNode.setProperties(updateNode.getProperties());
                    Collections.sort(mainNode.getChildNodes());

                    // The sort can move rows, so the whole list is rebound.
                    recyclerView.getAdapter().notifyDataSetChanged();

                    activity.relayNodeToSearch("ACTION_NODE_UPDATED", updateNode);
                } else if (removeNode != null) {

                    Collections.sort(mainNode.getChildNodes());
                    // The removed node is taken out of the opened drawer's children; the drawer
                    // list itself only gets re-sorted.
                    selectedNode.getChildNodes().remove(removeNode);

                    activity.relayNodeToSearch("ACTION_NODE_REMOVED", removeNode);
                }
            } else {
                // If the list, the selection or the view is missing, an error toast is shown, the
                // case is logged and navigateHome(true) is called.
                activity.displayNotPileableToast(R.string.com_lordaza_utils_error_msg);
                Logger2.logError(tag, "something is NULL - activity got recycled?", true);

                activity.navigateHome(true);
            }
        }
    }

    /**
     * find node in drawer node list
     * @param nodePath String
     * @return NodeModel or null
     */
    public NodeModel findNodeByPath(@NonNull String nodePath) {
        // Linear scan over the drawers only, matching the exact path; children are not searched
        // and the first match is returned, or null when none matches.
        for (NodeModel node : mainNode.getChildNodes()) {
            if (node.getPath().equals(nodePath)) {
                return node;
            }
        }
        return null;
    }

    /**
     * @return NodeModel
     */
    public NodeModel getSelectedNode() {
        return selectedNode;
    }

    /**
     * Refresh primary NodeModel and its children
     * @param silently Boolean should hide the progress bar
     */
    private void reloadNodes(final boolean silently) {
        // silently = false shows the progress bar; each success and error path below hides it
        // again and stops the swipe indicator.
        if (!silently) progressBar.setVisibility(View.VISIBLE);
        // The null path asks for the node whose children are compared with the drawer list in
        // syncNodeList below.
        requestHelper.fetchNodeInfo(null,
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

                        // syncNodeList's boolean result decides whether a second request for the
                        // full folder list follows; when it is false, the refresh ends here and
                        // counts as successful.
                        if (CardNodeUtils.syncNodeList(activity, recyclerView, mainNode.getChildNodes(), projectNode.getChildNodes())) {
                            requestHelper.fetchFolderList(true, true, true,
                                    ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"),
                                    new ResponseCallback() {
                                        @Override
                                        public void onSuccess(String json) throws JSONException {
                                            Gson gson = new Gson();
                                            JSONObject response = new JSONObject(json);
                                            JSONObject dataObj = response.getJSONObject("data");
                                            NodeModel projectNode = gson.fromJson(dataObj.toString(), NodeModel.class);

                                            CardNodeUtils.mergeChildNodes(projectNode, mainNode.getChildNodes());
                                            // A new adapter is set on the same cached list with
                                            // the same click listener once the merged children are
                                            // in place.
                                            recyclerView.setAdapter(new DrawerAdapter(mainNode.getChildNodes(), true, itemClickListener));

                                            swipeRefreshLayout.setRefreshing(false);
                                            progressBar.setVisibility(View.GONE);
                                            // refreshRequired is cleared only on the success
                                            // paths; both error handlers leave it set, so the next
                                            // onCreateView reloads again.
                                            refreshRequired = false;
                                        }
                                        @Override
                                        public void onError(VolleyError error) throws JSONException {
                                            // The failure toast shows only while this fragment is
                                            // the current one, so a failure after navigating away
                                            // is silent; the spinners are reset either way.
                                            if (activity.getCurrentFragment() instanceof DrawerViewFragment) {
                                                activity.displayNotPileableToast(getString(R.string.com_lordaza_cd_refresh_failed), Toast.LENGTH_LONG);
                                            }
                                            swipeRefreshLayout.setRefreshing(false);
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    }, new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.finish();
                                        }
                                    });
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                            refreshRequired = false;
                        }
                    }
                    @Override
                    public void onError(VolleyError error) throws JSONException {
                        if (activity.getCurrentFragment() instanceof DrawerViewFragment) {
                            activity.displayNotPileableToast(getString(R.string.com_lordaza_cd_refresh_failed), Toast.LENGTH_LONG);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                    }
                }, null);
    }
}
