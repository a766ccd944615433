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
import com.lordaza.warrantystack.models.WarrantyProvider;

import java.util.ArrayList;

/**
 * Spinner adapter for warranty providers. The value reported for a row is the provider id as a
 * string, which WarrantyProvider.getCategoryFromId turns back into the provider.
 */
public class ProviderAdapter extends OptionAdapter {

    private ArrayList<WarrantyProvider> providers;

    public ProviderAdapter(Context context, ArrayList<WarrantyProvider> providers) {
        super(context, providers);
        this.providers = providers;
    }

    @Override
    public String getItemText(int position) {
        return String.valueOf(providers.get(position).getId());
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
        TextView spinnerEntry = convertView != null ? (TextView) convertView : (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.com_lordaza_utils_dynamic_spinner_entry, parent, false);
        spinnerEntry.setText(providers.get(position).getName());
        spinnerEntry.setEnabled(enabled);
        return spinnerEntry;
    }

    /**
     * Matches by id. A null provider, or one not in the list, gives 0, the "select" entry.
     */
    public int getProviderPosition(@Nullable WarrantyProvider provider) {
        if (provider != null) {
            for (int i = 0; i < providers.size(); i++) {
                if (providers.get(i).getId() == provider.getId()) {
                    return i;
                }
            }
        }
        return 0;
    }
}
