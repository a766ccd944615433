/*
 * Binds a category list to a spinner-style option list, showing each category's name while
 * reporting its id as the item's text value. The same view code serves both the closed spinner and
 * its dropdown.
 */
package com.lordaza.warrantystack.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordaza.utils.customView.dynamicForm.OptionAdapter;
import com.lordaza.warrantystack.R;
import com.lordaza.warrantystack.models.Category;

import java.util.ArrayList;

public class CategorySpinnerAdapter extends OptionAdapter {

    private ArrayList<Category> categories;

    /**
     * An implementation of a spinner adapter
     */
    public CategorySpinnerAdapter(Context context, ArrayList<Category> categories) {
        super(context, categories);
        this.categories = categories;
    }

    @Override
    public String getItemText(int position) {
        // The id, not the name, is returned, so a category with id 4 gives "4".
        return String.valueOf(categories.get(position).getId());
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return createItemView(i, view, viewGroup);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    private View createItemView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        TextView spinnerEntry;
        // A recycled row is reused as is; only a missing one is inflated.
        if (convertView == null) {
            spinnerEntry = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.com_lordaza_utils_dynamic_spinner_entry, parent, false);
        } else {
            spinnerEntry = (TextView) convertView;
        }
        spinnerEntry.setText(categories.get(position).getName());
        // enabled comes from the base class, so every row follows the adapter's enabled state.
        spinnerEntry.setEnabled(enabled);
        return spinnerEntry;
    }

    public int findCategoryPosition(Category category) {
        // Matching is by id; a null category and an id not in the list both give position 0, the
        // first entry.
        if (category==null){
            return 0;
        }

        for (Category currentCategory : categories) {
            if (currentCategory.getId() == category.getId()) {
                return categories.indexOf(currentCategory);
            }
        }
        return 0;
    }
}
