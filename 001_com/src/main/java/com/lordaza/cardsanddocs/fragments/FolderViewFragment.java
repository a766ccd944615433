/*
 * Shows one folder's child nodes in a three-column grid, with the folder's colour and name in a
 * header. A row click opens a FileViewFragment for that node through openFolder. Before opening,
 * the child's contents are fetched only when they exist but have no properties yet. Fetched data
 * is merged into the node already held in mainNode's list, so later renames and property changes
 * act on the displayed object. Results from the opened child return through onActivityResult with
 * request code 0. Pull-to-refresh, and the REFRESH_REQUIRED argument, reload the folder from the
 * server and sync the result into the shown list.
 */
package com.lordaza.cardsanddocs.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.lordaza.cardsanddocs.adapter.FolderListAdapter;
import com.lordaza.cardsanddocs.listener.ViewHolderClickListener;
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

public class FolderViewFragment extends NodeFragment
{
	private final String TAG = FolderViewFragment.class.getName();

	/**
	 * True while a server load is still owed; only a successful load in loadNodes clears it.
	 */
	private boolean refreshRequired;
	/**
	 * The node last opened by openFolder; after a match it is the same object as the entry in
	 * mainNode's child list.
	 */
	private NodeModel currentNode2;

	private ProgressBar progressBar;
	private SwipeRefreshLayout swipeLayout;
	private RecyclerView recyclerView;
	private ImageView folderImage;
	private TextView folderName;

	/**
	 * Scroll state saved in onPause and restored when the view is rebuilt, so returning from a
	 * child keeps the grid where it was.
	 */
	private int firstVisiblePosition;
	private int scrollOffset;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// if fragment was opened from drawer
		if (getTargetFragment() != null && getTargetFragment() instanceof DrawerViewFragment)
			if (((DrawerViewFragment) getTargetFragment()).getSelectedNode() != null)
				mainNode = ((DrawerViewFragment) getTargetFragment()).getSelectedNode();
	}


	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// create the layout for this fragment
		View rootView = inflater.inflate(R.layout.com_lordaza_cd_folder_view_fragment, container, false);


		folderImage = (ImageView) rootView.findViewById(R.id.cd_folderView_imageView);
		// Header colour and name come from mainNode; updateNodeProperties and updateNodeName keep
		// them current later.
		CardNodeUtils.applyBackgroundColor(folderImage, mainNode);

		folderName = (TextView) rootView.findViewById(R.id.cd_folderView_textView);
		folderName.setText(mainNode.getNodeName());


		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.cd_folderView_swipeLayout);
		swipeLayout.setColorSchemeColors(CmsThemeHelper.getThemeColor(activity, 1));
		// A swipe refresh passes true so loadNodes leaves the progress bar hidden; the swipe
		// layout shows its own spinner.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// refresh list
				loadNodes(true);
			}
		});


		recyclerView = (RecyclerView) rootView.findViewById(R.id.cd_folderView_recyclerView);
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

		// sorting the list
		Collections.sort(mainNode.getChildNodes());

		// Child nodes are sorted in place first, so adapter positions and mainNode.getChildNodes()
		// indexes match, as the click handler needs.
		recyclerView.setAdapter(new FolderListAdapter(mainNode.getChildNodes(), new ViewHolderClickListener()
		{
			@Override
			public void onClick(int position)
			{
				// check if we have to load file data first - check if folder is not empty
				if (mainNode.getChildNodes().get(position).getChildNodes() != null &&
					!mainNode.getChildNodes().get(position).getChildNodes().isEmpty() && mainNode.getChildNodes().get(position).getChildNodes().get(0).getProperties() == null)
				{
					// load files data
					requestHelper.fetchNodeInfo(mainNode.getChildNodes().get(position).getPath(), ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"), true, true, new ResponseCallback()
					{
						@Override
						public void onSuccess(String response) throws JSONException
						{
							// transform JSON to NodeModel
							NodeModel node = new Gson().fromJson(new JSONObject(response).getJSONObject("data").toString(), NodeModel.class);

							// change folder
							openFolder(mainNode, node, null, getActivity(), false);
						}
					}, null);
				}
				else
					openFolder(mainNode, mainNode.getChildNodes().get(position), null, getActivity(), true);
			}
		}));


		// scroll to previous position
		((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(firstVisiblePosition, scrollOffset);


		progressBar = (ProgressBar) rootView.findViewById(R.id.cd_folderView_progressBar);
		CmsThemeHelper.applyColorFilter(activity, progressBar.getIndeterminateDrawable(), 1);


		if (getArguments() != null)
		{
			refreshRequired = getArguments().getBoolean("REFRESH_REQUIRED", refreshRequired);
			// Removed after reading, so a rebuilt view loads again only if the last load failed.
			getArguments().remove("REFRESH_REQUIRED");
		}


		// Passing false shows the progress bar in the middle of the screen instead of the swipe
		// spinner.
		if (refreshRequired)
			loadNodes(false);


		return rootView;
	}


	@Override
	public void onPause()
	{
		super.onPause();


		// getChildAt(0) is null when no rows are laid out, so an empty grid keeps the previous
		// scroll values. The offset is the first row's top edge, which goes negative when that row
		// is partly scrolled out.
		if (recyclerView != null && recyclerView.getLayoutManager() != null && recyclerView.getChildAt(0) != null)
		{
			firstVisiblePosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
			scrollOffset = recyclerView.getChildAt(0).getTop();
		}
	}


	/**
	 * The actual work runs as a Runnable handed to PendingDialogTasks. When categoryNode is
	 * non-null, the new FileViewFragment is also asked to open that category.
	 */
	public void openFolder(@NonNull final NodeModel parentNode, @NonNull final NodeModel node, @Nullable final NodeModel categoryNode, final FragmentActivity activity, final boolean refreshRequired)
	{
		PendingDialogTasks.enqueue(activity.getSupportFragmentManager(), new Runnable()
		{
			@Override
			public void run()
			{
				// sync node with top node
				currentNode2 = node;

				for (final NodeModel subNode : parentNode.getChildNodes())
				{
					// The incoming node is matched by equals against the parent's children. On a
					// match its children and properties are merged into the existing object and
					// currentNode2 switches to that object. Without a match, currentNode2 stays
					// the incoming node.
					if (subNode.equals(currentNode2))
					{
						// bring the children of the subNode up to date
						if (subNode.getChildNodes() == null) subNode.setChildNodes(new ArrayList<NodeModel>());

						CardNodeUtils.syncNodeList(activity, null, subNode.getChildNodes(), currentNode2.getChildNodes());

						// copy properties of the matching children
						CardNodeUtils.copyProperties(currentNode2.getChildNodes(), subNode.getChildNodes());

						// Properties are replaced only when the incoming node has some, so a fetch
						// without properties keeps the old ones.
						if (currentNode2.getProperties() != null)
							subNode.setProperties(currentNode2.getProperties());


						currentNode2 = subNode;
						break;
					}
				}

				// create new bundle to hold data
				Bundle extras = new Bundle();
				// The child reads this flag to decide whether to load from the server itself.
				extras.putBoolean("REFRESH_REQUIRED", refreshRequired);

				// create new child with bundle
				FileViewFragment newChild = new FileViewFragment();
				newChild.setArguments(extras);
				// Target request code 0 is what onActivityResult checks, so the child's result
				// comes back to this fragment.
				newChild.setTargetFragment(FolderViewFragment.this, 0);


				// store the opened nodes in the activity
				((CDMainActivity) activity).saveNodeArgs(2, currentNode2, parentNode, null);


				// create a tag - needed to identify child fragment later
				String TAG = String.valueOf(System.currentTimeMillis());

				// open new child fragment
				activity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.cd_fragmentContainer, newChild, TAG)
					.addToBackStack(TAG)
					.commit();


				// after fragment is added
				if (categoryNode != null)
					newChild.openCategory(currentNode2, categoryNode, activity);
			}
		});
	}


	/**
	 * insertSorted returns the index where the node went, so exactly that row is announced before
	 * the new folder is opened with refreshRequired true.
	 */
	public void addNode(NodeModel node)
	{
		// add node to this fragment data
		int position = CardNodeUtils.insertSorted(mainNode.getChildNodes(), node);

		// update recycler view
		recyclerView.getAdapter().notifyItemInserted(position);

		// open new node fragment
		openFolder(mainNode, node, null, activity, true);
	}


	public void removeNode(NodeModel node)
	{
		// The node must be in the list; otherwise indexOf returns -1 and remove(-1) throws
		// IndexOutOfBoundsException.
		final int index = mainNode.getChildNodes().indexOf(node);
		mainNode.getChildNodes().remove(index);

		// The adapter is notified on the next pass of the view's message queue. The range update
		// rebinds every row from index onward, so those rows see their new positions.
		recyclerView.post(new Runnable()
		{
			@Override
			public void run()
			{
				recyclerView.getAdapter().notifyItemRemoved(index);
				recyclerView.getAdapter().notifyItemRangeChanged(index, recyclerView.getAdapter().getItemCount());
			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);


		if (requestCode == 0 && resultCode == Activity.RESULT_OK)
		{
			// get new node
			final NodeModel node = (NodeModel) data.getSerializableExtra("ACTION_NODE_UPDATED");


			// These fields are null when the fragment was rebuilt without running onCreateView and
			// openFolder. Then an error toast is shown and the app returns home instead of
			// updating.
			if (mainNode == null || currentNode2 == null || recyclerView == null)
			{
				activity.displayNotPileableToast(R.string.com_lordaza_utils_error_msg);
				Logger2.logError(TAG, "something is NULL - activity got recycled?", true);

				activity.navigateHome(true);
			}
			else
			{
				if (node != null)
				{
					// Renaming currentNode2 renames the grid entry directly when openFolder found
					// a match, because both are the same object.
					currentNode2.setNodeName(node.getNodeName());

					// sort node list & update
					Collections.sort(mainNode.getChildNodes());

					// The sort can move rows, so the whole list is rebound.
					recyclerView.getAdapter().notifyDataSetChanged();


					// The updated node is also passed on to search under the same action key.
					activity.relayNodeToSearch("ACTION_NODE_UPDATED", node);
				}
			}
		}
	}


	/**
	 * Only mainNode and the header are changed; the grid rows are not touched.
	 */
	public void updateNodeProperties(NodeModel node)
	{
		mainNode.setProperties(node.getProperties());
		CardNodeUtils.applyBackgroundColor(folderImage, node);
	}


	public void updateNodeName(NodeModel node)
	{
		mainNode.setNodeName(node.getNodeName());
		folderName.setText(node.getNodeName());
	}


	public NodeModel getCurrentNode()
	{
		return currentNode2;
	}


	/**
	 * Fetches mainNode's path, then syncs the received children into the displayed list and hides
	 * both the progress bar and the swipe spinner.
	 */
	private void loadNodes(boolean isSwipeLayoutAction)
	{
		if (!isSwipeLayoutAction)
			progressBar.setVisibility(View.VISIBLE);


		// load files
		requestHelper.fetchNodeInfo(mainNode.getPath(), ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"), false, false, new ResponseCallback()
		{
			@Override
			public void onSuccess(String response) throws JSONException
			{
				// transform JSON into NodeModel
				NodeModel messageModel = new Gson().fromJson(new JSONObject(response).getJSONObject("data").toString(), NodeModel.class);

				// sync displayed nodes into received nodes
				CardNodeUtils.syncNodeList(activity, recyclerView, mainNode.getChildNodes(), messageModel.getChildNodes());


				// set visibilities
				progressBar.setVisibility(View.GONE);
				swipeLayout.setRefreshing(false);

				// reset fields
				refreshRequired = false;
			}

			@Override
			public void onError(VolleyError volleyError) throws JSONException
			{
				// display toast
				if (activity.getCurrentFragment() instanceof FolderViewFragment && activity.getCurrentFragment().isAdded())
					activity.displayNotPileableToast(getString(R.string.com_lordaza_cd_refresh_failed), Toast.LENGTH_LONG);


				// set visibilities
				progressBar.setVisibility(View.GONE);
				swipeLayout.setRefreshing(false);
			}
		}, null);
	}
}
