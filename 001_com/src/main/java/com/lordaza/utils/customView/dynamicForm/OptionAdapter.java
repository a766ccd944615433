/*
 * Base spinner adapter over a caller-owned list, adding a text lookup and an enabled flag. The
 * count and items come straight from the list, every id is 0, and the base getView returns null,
 * so subclasses must supply real views. DynamicLayout reads selections through getItemText.
 */
package com.lordaza.utils.customView.dynamicForm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class OptionAdapter extends BaseAdapter {
    private  List items;
    private Context context;
    protected boolean enabled = true;
    
    public OptionAdapter(Context context, List objects) {
        this.context = context;
        items = objects;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
    
    public Context getContext() {
        return context;
    }
    
    public abstract String getItemText(int position);


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Notifying makes the spinner rebuild its rows, which is when subclasses read enabled.
        notifyDataSetChanged();
    }

}
