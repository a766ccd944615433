/*
 * Spinner adapter over a list of strings where getItemText returns the string itself, so
 * DynamicLayout outputs exactly what the user sees. The closed spinner and its dropdown rows share
 * one builder. It reuses a recycled TextView when given one and otherwise inflates a row. It then
 * sets the text and greys the row out while the adapter is disabled.
 */
package com.lordaza.utils.customView.dynamicForm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordaza.utils.AppResources;

import java.util.List;

public class StringSpinnerAdapter extends OptionAdapter {
    private List<String> items2;
    
    public StringSpinnerAdapter(Context context, List<String> objects) {
        super(context, objects);
        // The same list is kept typed as strings so rows need no casts.
        items2 = objects;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }
    
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }
    
    private View buildView(int position, @Nullable View convertView,  @NonNull ViewGroup parent) {
        TextView tv;
        // A recycled view is cast to TextView, which holds because every row handed out comes from
        // this method.
        if (convertView == null) {
            tv = (TextView) LayoutInflater.from(getContext()).inflate(AppResources.Layout.com_lordaza_utils_dynamic_spinner_entry, parent, false);
        } else {
            tv = (TextView) convertView;
        }
        tv.setText(items2.get(position));
        tv.setEnabled(enabled);
        return tv;
    }
    
    @Override
    public String getItemText(int position) {
        return items2.get(position);
    }
}
