/*
 * Binds a folder node to a row. The name is split by CardNodeUtils.wrapText across two text lines,
 * and a filled or empty folder icon shows whether the folder has children. A tap reports the
 * adapter position to the shared listener.
 */
package com.lordaza.cardsanddocs.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordaza.cardsanddocs.CardNodeUtils;
import com.lordaza.cardsanddocs.R;
import com.lordaza.cardsanddocs.listener.ViewHolderClickListener;
import com.lordaza.utils.model.singleModel.NodeModel;

public class FolderViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    private ViewHolderClickListener clickListener;

    private TextView titleText;
    private TextView subtitleText;
    private ImageView iconView;

    public FolderViewHolder(View itemView, ViewHolderClickListener clickListener) {
        super(itemView);
        iconView = itemView.findViewById(R.id.cd_folder_imageView);
        titleText = itemView.findViewById(R.id.cd_folder_textView);
        subtitleText = itemView.findViewById(R.id.cd_folder_textView2);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
    }

    public void bind(NodeModel folder) {
        // wrapText must return at least two strings, which fill the title and the subtitle in that
        // order.
        String[] nameArray = CardNodeUtils.wrapText(titleText, folder.getNodeName());
        titleText.setText(nameArray[0]);
        subtitleText.setText(nameArray[1]);
        // A null child list and an empty one both get the empty icon, while one or more children
        // get the filled one.
        if (folder.getChildNodes() != null && folder.getChildNodes().size() > 0) {
            iconView.setImageResource(R.drawable.com_lordaza_cd_folder_filled);
        } else {
            iconView.setImageResource(R.drawable.com_lordaza_cd_folder_empty);
        }
    }

    @Override
    public void onClick(View v) {
        // The position can be NO_POSITION (-1) during removal or while a layout is pending.
        clickListener.onClick(this.getAdapterPosition());
    }
}
