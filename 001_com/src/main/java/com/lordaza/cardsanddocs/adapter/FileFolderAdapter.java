/*
 * Lists NodeModel entries as file and folder rows in a RecyclerView, each holder being a
 * CardViewHolder built from the file/folder item layout and the caller's click listener. Binding
 * passes the node at the bound position. The list is kept by reference, so the count and contents
 * follow the caller's list.
 */
package com.lordaza.cardsanddocs.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordaza.cardsanddocs.AppResources;
import com.lordaza.cardsanddocs.listener.ViewHolderClickListener;
import com.lordaza.cardsanddocs.viewholder.CardViewHolder;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.util.List;

public class FileFolderAdapter extends RecyclerView.Adapter<CardViewHolder> {

    private List<NodeModel> nodes;
    private ViewHolderClickListener listener;

    public FileFolderAdapter ( List<NodeModel> nodes, ViewHolderClickListener listener ) {
        this.nodes = nodes;
        this.listener = listener;
    }

    @Override
    public CardViewHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {
        final View view = LayoutInflater.from(parent.getContext())
                                        .inflate(AppResources.layout.com_lordaza_cd_file_folder_item, parent, false);
        return new CardViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder ( CardViewHolder holder, int postion ) {
        // The holder receives only the node, and no selection state applies here.
        holder.bind(nodes.get(postion));
    }

    @Override
    public int getItemCount () {
        return nodes.size();
    }
}
