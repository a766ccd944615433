/*
 * Shows NodeModel entries as drawer rows whose checked state is kept in a SparseBooleanArray
 * shared with the caller. Each holder gets a wrapper listener that first forwards the click to the
 * caller's listener and then updates the shared selection, so the caller sees the click before the
 * state changes. Binding reads the state by position, and a missing key counts as unselected.
 */
package com.lordaza.cardsanddocs.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordaza.cardsanddocs.AppResources;
import com.lordaza.cardsanddocs.listener.ViewHolderClickListener;
import com.lordaza.cardsanddocs.viewholder.DrawerSelectionViewHolder;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.util.List;

public class DrawerSelectionAdapter extends RecyclerView.Adapter<DrawerSelectionViewHolder> {

    private List<NodeModel> nodes;
    private ViewHolderClickListener listener;
    private SparseBooleanArray selectedItems;

    public DrawerSelectionAdapter ( List<NodeModel> nodes, SparseBooleanArray selectedItems,
                                    ViewHolderClickListener listener ) {
        this.nodes = nodes;
        this.listener = listener;
        this.selectedItems = selectedItems;
    }

    @Override
    public DrawerSelectionViewHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {
        final View view = LayoutInflater.from(parent.getContext())
                                        .inflate(AppResources.layout.com_lordaza_cd_drawer_selection_item, parent, false);
        return new DrawerSelectionViewHolder(view, new ViewHolderClickListener() {
            @Override
            public void onClick ( int position ) {
                listener.onClick(position);
                // In this branch at most one position stays selected. Clicking another row first
                // sends the caller a click for the old row, then clears and redraws that row, and
                // then selects the new one. Clicking the selected row removes it. Example: with 2
                // selected, a click on 5 gives the caller clicks for 5 and then 2, leaving only 5
                // selected.
                if (((AppConstants.FieldRules) null).enabled) {
                    if (selectedItems.size() > 0) {
                        if (selectedItems.keyAt(0) != position) {
                            listener.onClick(selectedItems.keyAt(0));
                            selectedItems.put(selectedItems.keyAt(0), false);
                            notifyItemChanged(selectedItems.keyAt(0));
                            selectedItems.delete(selectedItems.keyAt(0));
                            // After the delete, the new position reads false, so the toggle sets
                            // it to true.
                            selectedItems.put(position, !selectedItems.get(position));
                        } else {
                            selectedItems.delete(selectedItems.keyAt(0));
                        }
                    } else {
                        selectedItems.put(position, !selectedItems.get(position));
                    }
                } else {
                    // Multi-select toggle. Deselecting stores false rather than removing the key.
                    selectedItems.put(position, !selectedItems.get(position));
                }
            }
        });
    }

    @Override
    public void onBindViewHolder ( DrawerSelectionViewHolder holder, int position ) {
        holder.bind(nodes.get(position), selectedItems.get(position));
    }

    @Override
    public int getItemCount () {
        return nodes.size();
    }
}
