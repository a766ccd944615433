/*
 * Feeds DeviceGroup headers and their DeviceChild rows to an ExpandableListView for
 * GoogleLocatorActivity and keeps every group expanded. Each child row binds its LocatorDevice to
 * the row views and gets transition names based on its position. Tapping a row replaces the
 * fragment container with a ViewDeviceFragment built from the device's arguments. Shared-element
 * transitions animate the row layout and title into that fragment, and the transaction is pushed
 * onto the back stack.
 */
package com.lordaza.locator.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.Fade;
import android.transition.TransitionSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordaza.locator.GoogleLocatorActivity;
import com.lordaza.locator.R;
import com.lordaza.locator.device.LocatorDevice;
import com.lordaza.locator.fragment.ViewDeviceFragment;

import java.util.List;

/**
 * Adapter for device expandable list view and animator for shared element transition
 */
public class DeviceExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * The same group objects the activity owns; clearAllChildren and DeviceGroup.addChild change
     * them in place.
     */
    private List<DeviceGroup>    groups;
    private GoogleLocatorActivity activity;

    public DeviceExpandableAdapter(GoogleLocatorActivity activity, List<DeviceGroup> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The position serves as the id, and hasStableIds reports it as stable.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final DeviceChild child = (DeviceChild) getChild(groupPosition, childPosition);
        final LocatorDevice device = child.getDevice();

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.com_lordaza_locator_expandlist_child_item, parent, false);
        }

        ImageView image = convertView.findViewById(R.id.lc_devices_child_image);
        final TextView devicesChildTitle = convertView.findViewById(R.id.lc_devices_child_title);
        TextView distance = convertView.findViewById(R.id.lc_devices_child_distance);
        ImageView bluetooth = convertView.findViewById(R.id.lc_devices_child_bluetooth);
        ImageView battery = convertView.findViewById(R.id.lc_devices_child_battery);
        final LinearLayout layout = convertView.findViewById(R.id.lc_device_layout);
        // The tag is the wrapper's name, which is null unless DeviceChild assigns one.
        devicesChildTitle.setTag(child.getName());

        // The device fills the row's image, title, distance, Bluetooth and battery views itself.
        device.setView(activity, image, devicesChildTitle, distance, bluetooth, battery);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Names carry the child position so the rows of one group get different names; rows
            // with the same position in different groups share a name.
            layout.setTransitionName(makeTransitionName(childPosition));
            devicesChildTitle.setTransitionName(makeTransitionName(childPosition) + "name");
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment secondFragment = new ViewDeviceFragment();

                secondFragment.setArguments(device.getArgs("com.lordaza.locator.EXTRA_DEVICE_DATA"));

                // Clears any current selection before leaving the list.
                if (activity.getSelectionController() != null) {
                    activity.getSelectionController().setSelected(null);
                }

                // Shared-element transitions need Lollipop; the fades below need only KitKat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    secondFragment.setSharedElementEnterTransition(new SharedElementTransition());
                    secondFragment.setSharedElementReturnTransition(new SharedElementTransition());
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    secondFragment.setEnterTransition(new Fade());
                    // The fade is set on the fragment being replaced, which the activity reports
                    // as current.
                    activity.getCurrentFragment().setExitTransition(new Fade());
                }

                //@formatter:off
                activity
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.lc_fragment_container, secondFragment)
                    .addToBackStack(String.valueOf(System.currentTimeMillis()))
                    .addSharedElement(layout, "child_transition")
                    .addSharedElement(devicesChildTitle, "child_transition_name")
                    .commit();
                //@formatter:on
            }
        });

        return convertView;
    }

    private String makeTransitionName(int childPosition) {
        return "child_transition" + childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * Empties every group in place but keeps the groups themselves; the caller must refresh the
     * list afterwards.
     */
    public void clearAllChildren() {
        for (DeviceGroup group : groups) {
            group.getChildren().clear();
        }
    }

    @Override
    public int getGroupCount() {
        // Reports one group fewer while the group at index 1 has no children, so the last group is
        // hidden. This needs at least two groups, or getChildrenCount(1) fails.
        int additional = 1;
        if (getChildrenCount(1) != 0){
            additional = 0;
        }

        return groups.size() - additional;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DeviceGroup group = (DeviceGroup) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.com_lordaza_locator_expandlist_group_item, parent, false);
        }

        TextView groupText = convertView.findViewById(R.id.lc_devices_group_text);
        // Expanding on every bind keeps all groups open, so the user cannot collapse them.
        groupText.setText(group.getName());

        ((ExpandableListView) parent).expandGroup(groupPosition);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @RequiresApi
    private class SharedElementTransition extends TransitionSet {
        SharedElementTransition() {
            setOrdering(ORDERING_TOGETHER);
            addTransition(new ChangeBounds()).addTransition(new ChangeTransform()).addTransition(new ChangeImageTransform());
        }
    }
}
