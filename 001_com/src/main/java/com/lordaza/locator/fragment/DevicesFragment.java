/*
 * Lists the stored devices in an expandable list split into an in-range and an out-of-range group,
 * with a count shown for each. onCreateView clears the activity's selected device, enables follow
 * mode and shows the device list before inflating the layout. bindViews creates the adapter with
 * two empty groups and fills them through refreshDevices. The activity calls
 * onDeviceDistanceRefresh to empty and refill the groups. The add button pushes a
 * ConnectDeviceFragment onto the back stack.
 */
package com.lordaza.locator.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordaza.locator.GoogleLocatorActivity;
import com.lordaza.locator.LocatorActivity;
import com.lordaza.locator.R;
import com.lordaza.locator.adapter.DeviceChild;
import com.lordaza.locator.adapter.DeviceExpandableAdapter;
import com.lordaza.locator.adapter.DeviceGroup;
import com.lordaza.locator.device.LocatorDevice;

import java.util.ArrayList;
import java.util.List;

public class DevicesFragment extends Fragment implements LocatorActivity.DeviceDistanceRefresher {
    /**
     * Cast in onCreateView, so this fragment needs a GoogleLocatorActivity host.
     */
    private GoogleLocatorActivity activity;
    private DeviceExpandableAdapter adapter;
    private ExpandableListView deviceList;
    private TextView rangeInText;
    private TextView rangeOutText;
    private ImageButton addButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (GoogleLocatorActivity) getActivity();
        // Entering the list clears any device selected by a detail screen.
        activity.setSelectedDevice(null);
        activity.enableFollowMode();
        activity.setDeviceListVisible(true);

        View view = inflater.inflate(R.layout.com_lordaza_locator_fr_devices, container, false);

        bindViews(view);
        activity.onFragmentViewCreated(this, view);
        return view;
    }

    protected void bindViews(View view) {
        deviceList = (ExpandableListView) view.findViewById(R.id.lc_devices_header_device_list);
        // The adapter has to exist before refreshDevices runs, because refreshDevices reads its
        // groups by index.
        adapter = new DeviceExpandableAdapter(activity, buildGroups());
        deviceList.setAdapter(adapter);

        rangeInText = (TextView) view.findViewById(R.id.lc_devices_header_range_in);
        rangeOutText = (TextView) view.findViewById(R.id.lc_devices_header_range_out);

        view.findViewById(R.id.lc_devices_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onDevicesHeaderClick();
            }
        });

        addButton = (ImageButton) view.findViewById(R.id.lc_devices_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment frag = new ConnectDeviceFragment();
                if (activity.getTutorial() != null) {
                    activity.getTutorial().advance((Integer) null);
                }

                // The four animations cover enter, exit, pop-enter and pop-exit, and the
                // time-based back-stack name gives each entry a distinct name, so Back returns to
                // this list.
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.frag_slide_in, R.anim.frag_slide_out, R.anim.frag_slide_out_reverse, R.anim.frag_slide_in_reverse)
                        .replace(R.id.lc_fragment_container, frag)
                        .addToBackStack(String.valueOf(System.currentTimeMillis()))
                        .commit();
            }
        });

        // Runs last because it writes into rangeInText and rangeOutText, which are bound above.
        refreshDevices();
    }

    /**
     * The insertion order fixes the group indices that refreshDevices uses, so reordering these
     * adds would file devices under the wrong heading.
     */
    protected List<DeviceGroup> buildGroups() {
        List<DeviceGroup> groups = new ArrayList<>();

        String inRangeString = getString(R.string.com_lordaza_locator_in_range);
        String outOfRangeString = getString(R.string.com_lordaza_locator_out_of_range);

        groups.add(new DeviceGroup(inRangeString));
        groups.add(new DeviceGroup(outOfRangeString));

        return groups;
    }

    /**
     * Appends a child for each device without clearing first, so a second call without
     * clearAllChildren would list every device twice. For example, with three devices of which two
     * are in range, group 0 gets two children, group 1 gets one, and the texts read "2" and "1".
     */
    protected void refreshDevices() {
        int inRangeCount = 0;
        int outOfRangeCount = 0;
        for (LocatorDevice device : activity.getDevices()) {
            boolean inRange = device.isInRange();

            if (inRange) {
                inRangeCount++;
            }
            else {
                outOfRangeCount++;
            }

            // Group 0 holds devices in range, group 1 those out of range
            DeviceGroup deviceGroup = (DeviceGroup) adapter.getGroup(inRange ? 0 : 1);
            deviceGroup.addChild(new DeviceChild(device));
        }

        rangeInText.setText(String.valueOf(inRangeCount));
        rangeOutText.setText(String.valueOf(outOfRangeCount));
    }

    @Override
    public void onDeviceDistanceRefresh() {
        // Clears, refills, then notifies, so the list redraws once with the new grouping.
        adapter.clearAllChildren();
        refreshDevices();
        adapter.notifyDataSetChanged();
    }

    public ExpandableListView getDeviceList() {
        return deviceList;
    }
}
