/*
 * Binds a drawer or other node to a row. The row shows the node's name, an optional child-count
 * label and a background colour applied by CardNodeUtils. A tap reports the adapter position to
 * the shared listener.
 */
package com.lordaza.cardsanddocs.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lordaza.cardsanddocs.CardNodeUtils;
import com.lordaza.cardsanddocs.R;
import com.lordaza.cardsanddocs.listener.ViewHolderClickListener;
import com.lordaza.utils.model.singleModel.NodeModel;

public class DrawerInfoViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    private ViewHolderClickListener clickListener;

    private TextView nameText;
    private TextView sizeText;

    public DrawerInfoViewHolder(View itemView, ViewHolderClickListener clickListener) {
        super(itemView);
        nameText = itemView.findViewById(R.id.cd_drawerName);
        sizeText = itemView.findViewById(R.id.cd_drawerSize);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
    }

    /**
     * When isDrawer is false, only the name and background are written, and sizeText keeps
     * whatever text it held before.
     */
    public void bind(NodeModel drawer, boolean isDrawer) {
        nameText.setText(drawer.getNodeName());
        if (isDrawer) {
            // A null child list counts as 0.
            int fileCount = drawer.getChildNodes() == null ? 0 : drawer.getChildNodes().size();
            StringBuilder nodeLabel = new StringBuilder();
            nodeLabel.append(fileCount).append(" ");
            // Children of system nodes are counted as files and those of other nodes as folders.
            // The singular word is used only for exactly one, so 0 and 3 both take the plural;
            // three children of a non-system node read "3 " plus the folders string.
            if (CardNodeUtils.isSystemNode(drawer)) {
                if (fileCount == 1) {
                    nodeLabel.append(itemView.getContext().getString(R.string.com_lordaza_cd_file));
                } else {
                    nodeLabel.append(itemView.getContext().getString(R.string.com_lordaza_cd_files));
                }
            } else {
                if (fileCount == 1) {
                    nodeLabel.append(itemView.getContext().getString(R.string.com_lordaza_cd_folder));
                } else {
                    nodeLabel.append(itemView.getContext().getString(R.string.com_lordaza_cd_folders));
                }
            }
            sizeText.setText(nodeLabel.toString());
        }
        CardNodeUtils.applyBackgroundColor(itemView, drawer);
    }

    @Override
    public void onClick(View v) {
        // The position may be NO_POSITION (-1) while the row is detached or a layout is pending.
        clickListener.onClick(this.getAdapterPosition());
    }
}
