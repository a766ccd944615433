/*
 * Binds one card node to a list row. The node's name is split by CardNodeUtils.wrapText into a
 * title line and a subtitle line, and an icon is chosen by category. A tap on the row reports the
 * holder's adapter position to the shared click listener, which must not be null because onClick
 * calls it without a check.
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

public class CardViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    private ViewHolderClickListener clickListener;

    private TextView titleText;
    private TextView subtitleText;
    private ImageView iconView;

    public CardViewHolder(View itemView, ViewHolderClickListener clickListener) {
        super(itemView);
        iconView = itemView.findViewById(R.id.cd_folder_imageView);
        titleText = itemView.findViewById(R.id.cd_folder_textView);
        subtitleText = itemView.findViewById(R.id.cd_folder_textView2);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
    }

    public void bind(NodeModel model) {
        // wrapText must return at least two strings: index 0 goes to the title and index 1 to the
        // subtitle.
        String[] nameArray = CardNodeUtils.wrapText(titleText, model.getNodeName());
        titleText.setText(nameArray[0]);
        subtitleText.setText(nameArray[1]);
        // A null category gets the generic document icon, so a recycled row drops its old icon.
        if (model.getCategory() != null) {
            // Matching is exact and case-sensitive, so values such as "id" or "bank" fall through
            // to the generic document icon.
            switch (model.getCategory()) {
                case "ID":
                    iconView.setImageResource(R.drawable.com_lordaza_cd_file_card_id);
                    break;
                case "Bank":
                    iconView.setImageResource(R.drawable.com_lordaza_cd_file_card_financial);
                    break;
                case "Affinity":
                    iconView.setImageResource(R.drawable.com_lordaza_cd_file_card_loyalty);
                    break;
                default:
                    iconView.setImageResource(R.drawable.com_lordaza_cd_file_document_any);
                    break;
            }
        } else {
            iconView.setImageResource(R.drawable.com_lordaza_cd_file_document_any);
        }
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is being
        // removed or a layout is pending, so the listener has to handle that value.
        clickListener.onClick(this.getAdapterPosition());
    }
}
