/*
 * ListView adapter with one row per site, showing its display name, numeric site id and an Add
 * button. Tapping Add passes that site's id and display name to OnAddButtonClickListener. A new
 * row is inflated on each getView call, and the button's text colour comes from CmsThemeHelper.
 */
package com.lordaza.accounttracker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.model.SiteModel;
import com.lordaza.utils.image.CmsThemeHelper;

import java.util.List;

@SuppressLint("InflateParams")
public class SearchSiteListAdapter extends BaseAdapter {
    private Context context;
    private List<SiteModel> sites;
    private LayoutInflater inflater;
    private OnAddButtonClickListener addListener;

    public SearchSiteListAdapter(Context context, List<SiteModel> sites, OnAddButtonClickListener addListener) {
        this.context = context;
        this.sites = sites;
        this.inflater = LayoutInflater.from(this.context);
        this.addListener = addListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (null != sites) ? sites.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, matching the index into sites.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused. Each row is new, so its click listener captures only its own
        // position.
        View addAccountView = inflater.inflate(R.layout.com_lordaza_accounttracker_list_item_add_account, null);
        TextView accountNameTV = (TextView) addAccountView.findViewById(R.id.ac_tvAccountName_add);
        TextView accountIdTV = (TextView) addAccountView.findViewById(R.id.ac_tvAccountId);
        Button bAdd = (Button) addAccountView.findViewById(R.id.ac_bAdd);

        bAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at click time with the captured position. Because the adapter
                // holds the caller's list, it sees changes made to that list after construction.
                addListener.onAddClicked(sites.get(position).getSiteId(), sites.get(position).getDefaultDisplayName());
            }
        });

        accountNameTV.setText(sites.get(position).getDefaultDisplayName());
        accountIdTV.setText(String.valueOf(sites.get(position).getSiteId()));
        CmsThemeHelper.setTextColor2(bAdd, 1);
        return addAccountView;
    }

    public interface OnAddButtonClickListener {
        public void onAddClicked(long sId, String bName);
    }

}
