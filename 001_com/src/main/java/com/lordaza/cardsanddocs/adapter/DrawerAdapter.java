/*
 * Adapts a list of NodeModel entries into drawer rows for a RecyclerView, inflating the drawer
 * item layout for each holder and binding each row to the node at the same index. The node list is
 * held by reference, so the caller's later changes show up after a notify call. The selectable
 * flag and the click listener are passed to every row.
 */
package com.lordaza.cardsanddocs.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordaza.cardsanddocs.AppResources;
import com.lordaza.cardsanddocs.listener.ViewHolderClickListener;
import com.lordaza.cardsanddocs.viewholder.DrawerInfoViewHolder;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerInfoViewHolder> {

    private List<NodeModel> nodes;
    private boolean selectable;
    private ViewHolderClickListener listener;

    public DrawerAdapter ( List<NodeModel> nodes, boolean selectable, ViewHolderClickListener listener ) {
        this.nodes = nodes;
        this.selectable = selectable;
        this.listener = listener;
    }

    @Override
    public DrawerInfoViewHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {
        final View view = LayoutInflater.from(parent.getContext())
                                        .inflate(AppResources.layout.com_lordaza_cd_drawer_item, parent, false);
        return new DrawerInfoViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder ( DrawerInfoViewHolder holder, int position ) {
        // Every row receives the same selectable flag, and the only per-row data is the node.
        holder.bind(nodes.get(position), selectable);
    }

    @Override
    public int getItemCount () {
        return nodes.size();
    }
}
