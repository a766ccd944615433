/*
 * Renders a folder choice row with the folder's name, an optional heading and a check icon whose
 * activated state follows isFolder. A tap reports the adapter position and then toggles the check
 * locally until the next bind.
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

public class FolderSelectionViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    private ViewHolderClickListener clickListener;

    private TextView nameText;
    private TextView labelText;
    private ImageView checkIcon;

    public FolderSelectionViewHolder(View itemView, ViewHolderClickListener clickListener) {
        super(itemView);
        nameText = itemView.findViewById(R.id.cd_folderSelectionDrawerName);
        labelText = itemView.findViewById(R.id.cd_folderSelectionTextView);
        checkIcon = itemView.findViewById(R.id.cd_folderSelectionImageView);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
    }

    public void bind(NodeModel folder, boolean isFolder, String title) {
        labelText.setText(folder.getNodeName());
        // Tint -1 marks the checked state and 0 the unchecked one, the same pair that onClick
        // applies.
        CmsThemeHelper.setImageTint(checkIcon, isFolder ? -1 : 0);
        // A null title clears the heading, so a recycled row does not keep another row's heading.
        if (title != null) {
            nameText.setText(title);
            CmsThemeHelper.tintCursor(nameText, 1);
        } else {
            nameText.setText("");
        }
        checkIcon.setActivated(isFolder);
    }

    @Override
    public void onClick(View v) {
        // The icon's activated flag decides the next state: checked becomes unchecked with tint 0,
        // and unchecked becomes checked with tint -1.
        clickListener.onClick(this.getAdapterPosition());
        if (checkIcon.isActivated()) {
            checkIcon.setActivated(false);
            CmsThemeHelper.setImageTint(checkIcon, 0);
        } else {
            checkIcon.setActivated(true);
            CmsThemeHelper.setImageTint(checkIcon, -1);
        }
    }
}
