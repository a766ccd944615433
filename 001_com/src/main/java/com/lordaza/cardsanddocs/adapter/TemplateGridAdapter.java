/*
 * Fills a grid with one entry per key of a map from card field key to a mandatory flag, showing
 * the field title and showing the mandatory marker only when the flag is true. Each position's
 * description TextView is cached the first time it is rendered. getItem returns that cached view,
 * or null for a position not yet rendered.
 */
package com.lordaza.cardsanddocs.adapter;

import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordaza.cardsanddocs.AppResources;
import com.lordaza.cardsanddocs.CardNodeUtils;
import com.lordaza.utils.image.CmsThemeHelper;

import java.util.Map;

public class TemplateGridAdapter extends BaseAdapter {

    private SparseArray<TextView> views = new SparseArray<>();

    private Map<String, Boolean> options;

    public TemplateGridAdapter ( @NonNull Map<String, Boolean> options ) {
        this.options = options;
    }

    @Override
    public Object getItem ( int position ) {
        return getTextView(position);
    }

    @Override
    public int getCount () {
        return options.size();
    }

    public TextView getTextView ( int position ) {
        return views.get(position);
    }

    /**
     * Every item reports id 0.
     */
    @Override
    public long getItemId ( int position ) {
        return 0;
    }

    @Override
    public View getView ( int position, View convertView, ViewGroup parent ) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext())
                                 .inflate(AppResources.layout.com_lordaza_cd_template_grid_entry, parent, false);
        }
        // The key is found by position in the map's key iteration order, which is rebuilt into an
        // array on each call, so positions stay stable only while that order does.
        String key = (String) options.keySet().toArray()[position];
        ((TextView) view.findViewById(AppResources.id.cd_templateTitle)).setText(CardNodeUtils.getCardFieldId(key));
        TextView infoView = (TextView) view.findViewById(AppResources.id.cd_templateDescription);

        if (views.get(position) == null) {
            views.put(position, infoView);
        }

        CmsThemeHelper.setTextColor2(infoView, 1);

        // The Boolean is unboxed here, so every key needs a non-null value.
        if (options.get(key)) {
            view.findViewById(AppResources.id.cd_templateMandatory).setVisibility(View.VISIBLE);
            CmsThemeHelper.setTextColor2(view.findViewById(AppResources.id.cd_templateMandatory), 1);
        } else {
            view.findViewById(AppResources.id.cd_templateMandatory).setVisibility(View.GONE);
        }

        return view;
    }
}
