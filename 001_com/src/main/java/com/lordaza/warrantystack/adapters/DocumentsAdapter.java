/*
 * Lists warranties as cards, with an extra "Add" card fixed at position 0, so each warranty sits
 * one position after its list index. Cards are tinted with a colour parsed once from the given
 * string. Each tap reports the adapter position, so the listener must treat 0 as the Add card and
 * subtract one for a warranty.
 */
package com.lordaza.warrantystack.adapters;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordaza.utils.interfaces.AdaptorOnClickInterface;
import com.lordaza.warrantystack.R;
import com.lordaza.warrantystack.models.Warranty;

import java.util.ArrayList;

/**
 * A class to handle the loading of the document cards!
 */

public class DocumentsAdapter extends RecyclerView.Adapter<DocumentsAdapter.DocumentViewHolder> {

    private ArrayList<Warranty> warranties;
    private AdaptorOnClickInterface listener;
    private int tintColor;


    /**
     * A RecyclerView Adapter for showing the documents in Asset Details
     */
    public DocumentsAdapter(ArrayList<Warranty> warranties, String color, AdaptorOnClickInterface listener) {
        this.warranties = warranties;
        this.listener = listener;
        // The colour string must be parseable by Color.parseColor, such as "#3F51B5", or the
        // constructor throws.
        this.tintColor = Color.parseColor(color);
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDocumentHolder(parent, viewType);
    }


    /**
     * Returns the DocumentViewHolder
     */
    public DocumentViewHolder createDocumentHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.com_lordaza_ws_documents_cardview, parent, false);
        DocumentViewHolder holder = new DocumentViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        bindDocumentView(holder, position);
    }

    /**
     * Binds a DocumentViewHolder to the items that it will use
     */
    public void bindDocumentView(DocumentViewHolder holder, int position) {
        // Position 0 is the Add card and every other position maps to warranties.get(position -
        // 1). With two warranties there are three items, and position 2 shows the second warranty.
        if (position == 0) {
            holder.titleText.setText("Add");
            // A recycled warranty row comes with white text on the tint; the Add card is dark on
            // white.
            holder.titleText.setTextColor(Color.BLACK);
            holder.cardView.setBackgroundColor(Color.WHITE);
            holder.icon.setImageResource(R.drawable.ic_note_add_black_24dp);
            holder.icon.setColorFilter(tintColor);
            holder.dateText.setText("");

        } else {
            holder.titleText.setText("Expiry");
            holder.titleText.setTextColor(Color.WHITE);
            holder.dateText.setText(warranties.get(position - 1).getEndDate());
            holder.dateText.setTextColor(Color.WHITE);
            // Restoring the icon and filter captured from the fresh layout undoes the Add card's
            // icon and tint if this holder showed it before.
            holder.icon.setImageDrawable(holder.defaultIcon);
            holder.icon.setColorFilter(holder.defaultIconFilter);
            holder.cardView.setBackgroundColor(tintColor);
        }
    }


    @Override
    public int getItemCount() {
        // The count is one more than the list size, so an empty list still shows the Add card.
        return warranties.size() + 1;
    }

    class DocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText;
        TextView dateText;
        ImageView icon;
        CardView cardView;
        Drawable defaultIcon;
        ColorFilter defaultIconFilter;

        /**
         * Constructor for setting the click listener on the item view
         */
        DocumentViewHolder(View itemView) {
            super(itemView);

            this.titleText = (TextView) itemView.findViewById(R.id.docName);
            this.dateText = (TextView) itemView.findViewById(R.id.docDate);
            this.icon = (ImageView) itemView.findViewById(R.id.imageView);
            this.cardView = (CardView) itemView.findViewById(R.id.docCardView);
            // The layout's own icon and filter are kept before any binding changes them, so
            // warranty rows can put them back.
            this.defaultIcon = icon.getDrawable();
            this.defaultIconFilter = icon.getColorFilter();

            itemView.setOnClickListener(this);
        }

        /**
         * Reports which item in the list was clicked
         */
        @Override
        public void onClick(View view) {
            // The position includes the Add card offset and can be NO_POSITION (-1) during a
            // layout update.
            listener.onItemClick(getAdapterPosition(), view);
        }

    }


}
