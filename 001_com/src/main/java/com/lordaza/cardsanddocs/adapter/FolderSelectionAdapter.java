/*
 * Shows NodeModel folders as selectable rows, each with an optional label, in a RecyclerView. The
 * selection lives in a SparseBooleanArray and the labels in a SparseArray, both keyed by position
 * and passed in by the caller. Every click goes to the caller's listener first and then updates
 * the selection. Binding combines the node, its selection state and its label for the same
 * position.
 */
package com.lordaza.cardsanddocs.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordaza.cardsanddocs.AppResources;
import com.lordaza.cardsanddocs.listener.ViewHolderClickListener;
import com.lordaza.cardsanddocs.viewholder.FolderSelectionViewHolder;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.util.ArrayList;
import java.util.List;

public class FolderSelectionAdapter extends RecyclerView.Adapter<FolderSelectionViewHolder> {

    /**
     * These empty defaults are always replaced by the constructor arguments, so a null argument
     * stays null.
     */
    private List<NodeModel> nodes = new ArrayList<NodeModel>();
    private SparseArray<String> labels = new SparseArray<String>();
    private SparseBooleanArray selectedItems;
    private ViewHolderClickListener listener;

    public FolderSelectionAdapter ( List<NodeModel> nodes,
                                    SparseBooleanArray selectedItems,
                                    SparseArray<String> labels, ViewHolderClickListener listener ) {
        this.nodes = nodes;
        this.selectedItems = selectedItems;
        this.labels = labels;
        this.listener = listener;
    }

    @Override
    public FolderSelectionViewHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {
        final View view = LayoutInflater
                .from(parent.getContext()).inflate(AppResources.layout.com_lordaza_cd_folder_selection_item, parent, false);
        return new FolderSelectionViewHolder(view, new ViewHolderClickListener() {
            @Override
            public void onClick ( int position ) {
                listener.onClick(position);
                // Single-select branch. A click on a new row also sends the caller a click for the
                // previously selected row, clears and redraws that row, and then marks the new
                // row, while a click on the selected row unselects it. Example: with 1 selected,
                // clicking 4 makes the caller see 4 and then 1, and only 4 remains selected.
                if (((AppConstants.FieldRules) null).enabled) {
                    if (selectedItems.size() > 0) {
                        if (selectedItems.keyAt(0) != position) {
                            listener.onClick(selectedItems.keyAt(0));
                            selectedItems.put(selectedItems.keyAt(0), false);
                            notifyItemChanged(selectedItems.keyAt(0));
                            selectedItems.delete(selectedItems.keyAt(0));
                            selectedItems.put(position, !selectedItems.get(position));
                        } else {
                            selectedItems.delete(selectedItems.keyAt(0));
                        }
                    } else {
                        selectedItems.put(position, !selectedItems.get(position));
                    }
                } else {
                    // Plain toggle, so several rows can be selected at once. Unselecting leaves a
                    // false entry behind.
                    selectedItems.put(position, !selectedItems.get(position));
                }
            }
        });
    }

    @Override
    public void onBindViewHolder ( FolderSelectionViewHolder holder, int position ) {
        // A position with no label passes null, and a missing selection key passes false.
        holder.bind(nodes.get(position), selectedItems.get(position), labels.get(position));
    }

    @Override
    public int getItemCount () {
        return nodes.size();
    }
}
