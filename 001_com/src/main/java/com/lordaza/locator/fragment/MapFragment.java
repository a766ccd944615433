/*
 * Shows the map with a two-column status panel listing each stored device's name in its marker
 * colour and its approximate distance. bindViews asks the activity to show the map, binds the
 * columns, runs the setupMap hook and then builds one row per device. Tapping a row opens
 * ViewDeviceFragment for that device. The activity calls onDeviceDistanceRefresh to rebuild every
 * row.
 */
package com.lordaza.locator.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordaza.locator.LocatorActivity;
import com.lordaza.locator.R;
import com.lordaza.locator.bluetooth.LocatorDeviceStore;
import com.lordaza.locator.device.LocatorDevice;

import java.util.List;

public class MapFragment extends Fragment implements LocatorActivity.DeviceDistanceRefresher {
    protected LinearLayout statusLayout;
    protected LinearLayout leftLayout;
    protected LinearLayout rightLayout;
    protected LocatorActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.com_lordaza_locator_fr_map, container, false);
        activity = (LocatorActivity) getActivity();
        bindViews(view);
        activity.onFragmentViewCreated(MapFragment.this, view);
        return view;
    }

    protected void bindViews(View view) {
        // The map is shown before the panel views are bound and filled.
        activity.showMap();

        statusLayout = (LinearLayout) view.findViewById(R.id.lc_map_status);
        leftLayout = (LinearLayout) view.findViewById(R.id.lc_map_status_left);
        rightLayout = (LinearLayout) view.findViewById(R.id.lc_map_status_right);

        setupMap();
        populateDevices();
    }

    /**
     * Does nothing here; it is protected, so a subclass may override it.
     */
    protected void setupMap() {
    }

    protected void populateDevices() {
        // The device list is read fresh from the store each time, so a rebuild reflects current
        // data.
        List<LocatorDevice> devices = LocatorDeviceStore.getDevices(activity);

        for (int i = 0; i < devices.size(); i++) {
            final LocatorDevice device = devices.get(i);
            View deviceView = View.inflate(activity, R.layout.com_lordaza_locator_map_element, null);

            TextView name = (TextView) deviceView.findViewById(R.id.lc_map_element_name);
            TextView distance = (TextView) deviceView.findViewById(R.id.lc_map_element_distance);

            name.setText(device.getName());
            name.setTextColor(device.getColor().getMarkerColor());
            // In-range devices show "< N m", with N from the device type's getDistance applied to
            // getAverageRSSI3; if that returns 5 the text is "< 5 m". Out-of-range devices show
            // "-".
            distance.setText(device.isInRange()
                    ? "< " + String.valueOf(device.getType().getDistance(device.getAverageRSSI3())) + " m"
                    : "-"
            );

            deviceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment frag = new ViewDeviceFragment();
                    // Passes the device under the same key that ViewDeviceFragment reads.
                    frag.setArguments(device.getArgs("com.lordaza.locator.EXTRA_DEVICE_DATA"));
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.lc_fragment_container, frag)
                            .addToBackStack(String.valueOf(System.currentTimeMillis()))
                            .commit();
                }
            });

            // Alternate devices between the left and right columns
            (i % 2 == 0 ? leftLayout : rightLayout).addView(deviceView);
        }
    }

    @Override
    public void onDeviceDistanceRefresh() {
        // Both columns are emptied first; otherwise populateDevices would append a second copy of
        // every row.
        leftLayout.removeAllViews();
        rightLayout.removeAllViews();
        populateDevices();
    }
}
