/*
 * Shows a drawer name with a selection icon whose activated state and tint follow the selected
 * flag. A tap first reports the position and then flips the icon at once, without waiting for a
 * rebind.
 */
package com.lordaza.cardsanddocs.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordaza.cardsanddocs.R;
import com.lordaza.cardsanddocs.listener.ViewHolderClickListener;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.model.singleModel.NodeModel;

public class DrawerSelectionViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    private ViewHolderClickListener clickListener;

    private TextView selectionLabel;
    private ImageView selectionIcon;

    public DrawerSelectionViewHolder(View itemView, ViewHolderClickListener clickListener) {
        super(itemView);
        selectionLabel = itemView.findViewById(R.id.cd_drawerSelectionTextView);
        selectionIcon = itemView.findViewById(R.id.cd_drawerSelectionImageView);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
    }

    public void bind(NodeModel drawer, boolean selected) {
        selectionLabel.setText(drawer.getNodeName());
        // Tint 1 means selected and 0 unselected. onClick applies the same pair, so bind and click
        // stay in agreement.
        CmsThemeHelper.setImageTint(selectionIcon, selected ? 1 : 0);
        selectionIcon.setActivated(selected);
    }

    @Override
    public void onClick(View v) {
        // The listener is told first, then the icon is toggled locally. The owner's own record of
        // the selection must flip the same way, or the next bind will overwrite the icon.
        clickListener.onClick(this.getAdapterPosition());
        if(selectionIcon.isActivated()){
            selectionIcon.setActivated(false);
            CmsThemeHelper.setImageTint(selectionIcon, 0);
        }
        else{
            selectionIcon.setActivated(true);
            CmsThemeHelper.setImageTint(selectionIcon, 1);
        }
    }
}
