/*
 * Shows the media of every non-system folder as one flat, sorted list and lets the user tick any
 * of them. onCreateView flattens the folders, marks the first row of each folder with that
 * folder's title, and pre-ticks rows for the nodes the activity reports as already selected. Each
 * row click toggles its node in selectedNodes and refreshes the FAB hint. A FAB click hands
 * selectedNodes to the target fragment through onActivityResult and closes this screen.
 */
package com.lordaza.cardsanddocs.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordaza.cardsanddocs.CardNodeUtils;
import com.lordaza.cardsanddocs.R;
import com.lordaza.cardsanddocs.adapter.FolderSelectionAdapter;
import com.lordaza.cardsanddocs.listener.ViewHolderClickListener;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.customView.CheckMarkHint;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderSelectionFragment extends NodeFragment implements View.OnClickListener
{
	private final String TAG = FolderSelectionFragment.class.getName();

	/**
	 * Nodes picked so far; every row click adds or removes a node here, and the FAB click sends
	 * the whole list back.
	 */
	private ArrayList<NodeModel> selectedNodes = new ArrayList<>();


	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// create the layout
		View rootView = inflater.inflate(R.layout.com_lordaza_cd_folder_selection_fragment, container, false);


		final List flatNodes = new ArrayList<>();
		final SparseArray<String> groupTitles = new SparseArray();

		Collections.sort(flatNodes);


		// A copy of the child list, so removing system nodes and sorting leave mainNode's own list
		// untouched.
		final List folders = new ArrayList<>(mainNode.getChildNodes());
		CardNodeUtils.removeSystemNodes(folders);
		Collections.sort(folders);

		for (final NodeModel folder : (List<NodeModel>) folders)
		{
			final List media = new ArrayList<>(folder.getChildNodes());

			// sort my media by name
			Collections.sort(media);

			for (final NodeModel medium : (List<NodeModel>) media)
			{
				// A title is stored at the flat index of each folder's first medium, so titles
				// mark where each group starts. With folder A holding two media and folder B
				// holding three, titles land at positions 0 and 2.
				flatNodes.add(medium);

				// the first medium of a folder carries the folder's title
				if (media.indexOf(medium) == 0)
					groupTitles.put(flatNodes.size() - 1, folder.getNodeName());
			}
		}


		final SparseBooleanArray selectedPositions = new SparseBooleanArray();


		selectedNodes = activity.getSelectedFolders(4);

		if (selectedNodes != null)
		{
			// The activity's list is copied before system nodes are removed, so the activity's own
			// list is not changed by the removal.
			selectedNodes = new ArrayList<>(selectedNodes);

			CardNodeUtils.removeSystemNodes(selectedNodes);

			// Only nodes that appear in the flat list get a pre-ticked row; other selected nodes
			// stay in selectedNodes but have no row.
			for (NodeModel node : selectedNodes)
				if (flatNodes.contains(node))
					selectedPositions.put(flatNodes.indexOf(node), true);
		}
		else
			selectedNodes = new ArrayList<>();


		// recreate the recycler view
		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.cd_folderSelectionRecyclerView);

		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		recyclerView.setAdapter(new FolderSelectionAdapter(
			flatNodes, selectedPositions, groupTitles, new ViewHolderClickListener()
		{
			@Override
			public void onClick(int position)
			{
				final NodeModel selectedNode = (NodeModel) flatNodes.get(position);

				if (selectedNodes.contains(selectedNode))
					selectedNodes.remove(selectedNode);
				else
					selectedNodes.add(selectedNode);


				updateFabState();
			}
		}));


		// The same FAB setup as updateFabState: while nothing is selected the FAB carries a hint
		// text, otherwise the hint is null.
		if (selectedNodes.isEmpty())
			CheckMarkHint.configureFab(activity.getCommonFab(), R.drawable.com_lordaza_utils_check_mark, getString(R.string.com_lordaza_cd_must_select_folder), this);
		else
			CheckMarkHint.configureFab(activity.getCommonFab(), R.drawable.com_lordaza_utils_check_mark, null, this);


		return rootView;
	}




	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.commonFab)
		{
			// send data back to target fragment
			if (getTargetFragment() != null)
			{
				// Request code 0 with RESULT_OK; the list is passed as a Serializable extra under
				// "ACTION_SELECTED_FOLDERS". The back press runs only after the result has been
				// delivered.
				getTargetFragment().onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("ACTION_SELECTED_FOLDERS", selectedNodes));
				activity.onBackPressed();
			}
			else
				Logger2.logError(TAG, "getTargetFragment() is NULL", true);
		}
	}


	/**
	 * Called after every toggle so the FAB hint follows whether the selection is empty.
	 */
	private void updateFabState()
	{
		if (selectedNodes.isEmpty())
			CheckMarkHint.configureFab(activity.getCommonFab(), R.drawable.com_lordaza_utils_check_mark, getString(R.string.com_lordaza_cd_must_select_folder), this);
		else
			CheckMarkHint.configureFab(activity.getCommonFab(), R.drawable.com_lordaza_utils_check_mark, null, this);
	}
}
