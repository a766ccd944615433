/*
 * Lists NodeModel entries as folder rows in a RecyclerView. It uses the same file/folder item
 * layout as the file list but wraps it in a FolderViewHolder with the caller's click listener.
 * Each bind passes the node at its position, and the item count follows the size of the list held
 * by reference.
 */
package com.lordaza.cardsanddocs.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordaza.cardsanddocs.AppResources;
import com.lordaza.cardsanddocs.listener.ViewHolderClickListener;
import com.lordaza.cardsanddocs.viewholder.FolderViewHolder;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.util.List;

public class FolderListAdapter extends RecyclerView.Adapter<FolderViewHolder> {

    private List<NodeModel> nodes;
    private ViewHolderClickListener listener;

    public FolderListAdapter ( List<NodeModel> nodes, ViewHolderClickListener listener ) {
        this.nodes = nodes;
        this.listener = listener;
    }

    @Override
    public FolderViewHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {
        final View view = LayoutInflater.from(parent.getContext())
                                        .inflate(AppResources.layout.com_lordaza_cd_file_folder_item, parent, false);
        return new FolderViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder ( FolderViewHolder holder, int position ) {
        // Positions map directly to list indexes, so the list order is the display order.
        holder.bind(nodes.get(position));
    }

    @Override
    public int getItemCount () {
        return nodes.size();
    }
}
