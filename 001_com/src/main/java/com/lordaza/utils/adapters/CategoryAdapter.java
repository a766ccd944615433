/*
 * Shows selectable map categories in a RecyclerView, one checkbox row per MapCategories entry. The
 * checked state lives in the MapCategories objects: binding only reads isChecked to set the
 * checkbox and a grey or white background. A tapped row passes its adapter position and view to
 * the supplied click interface, and getSelectedCategories collects the entries currently checked.
 */
package com.lordaza.utils.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lordaza.utils.AppResources;
import com.lordaza.utils.interfaces.AdaptorOnClickInterface;
import com.lordaza.utils.model.MapCategories;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private ArrayList<MapCategories> categories;
    private AdaptorOnClickInterface clickListener;

    public CategoryAdapter(ArrayList<MapCategories> categories, AdaptorOnClickInterface clickListenner) {
        this.categories = categories;
        this.clickListener = clickListenner;
    }

    /**
     * Inner, not static, so its click handler can reach the adapter's listener.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox checkBox;
        TextView titleText;

        CategoryViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(AppResources.Id.catCheckBox);
            titleText = (TextView) view.findViewById(AppResources.Id.textViewCategory);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only reports the position; the row's checked state is not changed here, so the list
            // changes only after the item data is updated and the row is bound again.
            clickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryHolder(parent, viewType);
    }

    /**
     * Public so subclasses or callers can build a holder without going through onCreateViewHolder;
     * viewType is not used.
     */
    public CategoryViewHolder createCategoryHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(AppResources.Layout.com_lordaza_utils_cardview_location_category, parent, false);
        return new CategoryViewHolder(itemView);
    }

    /**
     * Format the categories such that checked checkboxes are highlighted.
     */
    public void bindCategory(CategoryViewHolder holder, int position) {

        // Any exception while binding is printed and swallowed, leaving that row with whatever
        // values it showed before.
        try {
            holder.titleText.setText(categories.get(position).getLocalizedDescription());
            if (categories.get(position).isChecked()) {
                holder.itemView.setBackgroundColor(Color.LTGRAY);
                holder.checkBox.setChecked(true);
            } else {
                // -1 is the ARGB value 0xFFFFFFFF, opaque white, so unchecked rows are painted
                // over the grey a recycled row may carry.
                holder.itemView.setBackgroundColor(-1);
                holder.checkBox.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindCategory(holder, position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * @return An arraylist of the selected categories.
     */
    public ArrayList<MapCategories> getSelectedCategories() {
        // A new list each call, in adapter order; empty when nothing is checked.
        ArrayList<MapCategories> dump = new ArrayList<>();
        for (MapCategories data : categories) {
            if (data.isChecked()) {
                dump.add(data);
            }
        }
        return dump;
    }
}
