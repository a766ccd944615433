/*
 * Adapts a list of service locations to list rows showing the name, a one-line address and the
 * distance in metres. Rows are recycled, and text comes from the held activity, which is also used
 * to get the inflater.
 */
package com.lordaza.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordaza.utils.AppResources;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.model.ServiceLocationModel;

import java.util.ArrayList;
import java.util.List;

public class ServiceCentreAdapter extends BaseAdapter {

    private List<ServiceLocationModel.Data> centres = new ArrayList<>();
    private CommonActivity activity;

    public ServiceCentreAdapter(CommonActivity activity, List<ServiceLocationModel.Data> centres) {

        this.activity = activity;
        this.centres = centres;
    }

    @Override
    public int getCount() {
        return centres.size();
    }

    @Override
    public Object getItem(int position) {
        return centres.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are identified only by position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        View rowView = view;
        // The inflater is only needed when there is no recycled row to reuse.
        if (rowView == null) {
            final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(AppResources.Layout.com_lordaza_utils_centre_list_item, parent, false);
        }
        TextView centreName = (TextView) rowView.findViewById(AppResources.Id.txtCentreName);
        TextView centreAdress = (TextView) rowView.findViewById(AppResources.Id.txtCentreAddress);
        TextView txtCentreDistace = (TextView) rowView.findViewById(AppResources.Id.txtCentreDistance);
        ServiceLocationModel.Address address = centres.get(i).getAddress();

        // Joined as "street, city, zipcode" with no checks for empty parts.
        String centreStreet = address.getStreet() + ", " + address.getCity() + ", " + address.getZipcode();
        // Built as label, space, raw meter value, space, unit; for example a distance of 350 gives
        // "<distance label> 350 <metres label>".
        String centreDistace = activity.getString(AppResources.NameResourceIds.com_lordaza_utils_axa_distance) + " " + centres.get(i).getLocation().getDistance_in_meters()
                + " " + activity.getString(AppResources.NameResourceIds.com_lordaza_utils_axa_metres);

        centreName.setText(centres.get(i).getName());
        centreAdress.setText(centreStreet);
        txtCentreDistace.setText(centreDistace);

        return rowView;
    }

}
