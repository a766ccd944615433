/*
 * Shows one device's details, with a button that toggles the device's alarm and a button that
 * opens the editor. onCreateView resolves the device from the arguments or saved state, then marks
 * it selected, enables follow mode and shows it on the activity's map before binding views. The
 * activity calls onDeviceDistanceRefresh to update the distance text and the action button's
 * visibility. onDestroy clears the selection again, but only if a device was resolved.
 */
package com.lordaza.locator.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordaza.locator.LocatorActivity;
import com.lordaza.locator.R;
import com.lordaza.locator.device.LocatorDevice;
import com.lordaza.utils.interfaces.CallDeviceInterface;

public class ViewDeviceFragment extends Fragment implements LocatorActivity.DeviceDistanceRefresher {
    protected LocatorDevice device;
    protected LocatorActivity activity;

    protected TextView nameText;
    protected TextView distanceText;
    protected ImageView deviceImage;
    protected ImageView bluetoothIcon;
    protected ImageView batteryIcon;
    protected RelativeLayout headerLayout;
    protected Button actionButton;
    protected ImageButton editButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so that onCreateView can use it before any view exists.
        activity = (LocatorActivity) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Copies the argument value into outState, so this assumes the fragment was given
        // arguments.
        outState.putString("com.lordaza.locator.EXTRA_DEVICE_DATA", getArguments().getString("com.lordaza.locator.EXTRA_DEVICE_DATA"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments take precedence and saved state is only the fallback.
        String deviceBundle = getArguments() == null ? null : getArguments().getString("com.lordaza.locator.EXTRA_DEVICE_DATA");

        if (deviceBundle == null) {
            if (savedInstanceState != null) {
                deviceBundle = savedInstanceState.getString("com.lordaza.locator.EXTRA_DEVICE_DATA");
            }
            else {
                // Without any device data it backs out and supplies no view.
                getActivity().onBackPressed();
                return null;
            }
        }

        device = LocatorDevice.getDevice(activity, deviceBundle);

        // An unresolvable device yields no view and leaves device null, which also makes onDestroy
        // skip its reset.
        if (device == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.com_lordaza_locator_fr_view_device, container, false);

        // The activity's selection, follow mode and map display are switched to this device before
        // the views are filled.
        activity.setSelectedDevice(device);
        activity.enableFollowMode();
        activity.showDevice(device);

        bindViews(view);
        activity.onFragmentViewCreated(this, view);
        return view;
    }

    protected void bindViews(View view) {
        headerLayout = (RelativeLayout) view.findViewById(R.id.lc_view_device_header);
        nameText = (TextView) view.findViewById(R.id.lc_view_device_name);
        distanceText = (TextView) view.findViewById(R.id.lc_view_device_distance);
        deviceImage = (ImageView) view.findViewById(R.id.lc_view_device_image);
        bluetoothIcon = (ImageView) view.findViewById(R.id.lc_devices_child_bluetooth);
        batteryIcon = (ImageView) view.findViewById(R.id.lc_devices_child_battery);
        actionButton = (Button) view.findViewById(R.id.lc_view_device_action_button);
        editButton = (ImageButton) view.findViewById(R.id.lc_view_device_edit);

        // The device fills its own image, name, distance and status icons.
        device.setView(getContext(), deviceImage, nameText, distanceText, bluetoothIcon, batteryIcon);

        // setTransitionName exists only from API 21, so older versions skip naming these shared
        // elements.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.findViewById(R.id.lc_view_device_layout).setTransitionName("child_transition");
            nameText.setTransitionName("child_transition_name");
        }

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focuses the map on the device and replaces this panel with an empty Fragment on
                // the back stack, so Back brings the details back.
                activity.focusDevice(device);
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.map_slide_in, R.anim.map_slide_out, R.anim.map_slide_out_reverse, R.anim.map_slide_in_reverse)
                        .replace(R.id.lc_fragment_container, new Fragment())
                        .addToBackStack(String.valueOf(System.currentTimeMillis()))
                        .commit();
            }
        });

        // The tag holds whether the next press starts the alarm
        actionButton.setTag(true);
        // The alarm can be toggled only while the device is in range.
        actionButton.setVisibility(device.isInRange() ? View.VISIBLE : View.INVISIBLE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at press time and captured as final, so the callback knows which direction
                // was requested.
                final boolean alarmOn = (boolean) actionButton.getTag();

                final CallDeviceInterface callback = new CallDeviceInterface() {
                    @Override
                    public void onCallResult(boolean successful) {
                        // The tag and label flip only on success. The first press sends true, and
                        // on success the tag becomes false and the label reads cancel. The next
                        // press sends false, and on success the tag returns to true and the label
                        // reads call again. After a failure nothing changes, so the next press
                        // retries the same request.
                        if (successful) {
                            if (activity.getTutorial() != null) {
                                activity.getTutorial().advance((Integer) null);
                            }

                            actionButton.setTag(!alarmOn);
                            actionButton.setText(alarmOn
                                    ? getString(R.string.com_lordaza_utils_cancel)
                                    : getString(R.string.com_lordaza_locator_device_action_call)
                            );
                        }
                    }
                };

                // Sends the request to the device type, using the device's address.
                device.getType().writeToggleAlarm(device.getDevice().getAddress(), activity, alarmOn, callback);
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.getTutorial() != null) {
                    activity.getTutorial().advance((Integer) null);
                }
                // The editor receives the device under the same key this fragment reads.
                Fragment frag = new EditDeviceFragment();
                frag.setArguments(device.getArgs("com.lordaza.locator.EXTRA_DEVICE_DATA"));
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.frag_slide_in, R.anim.frag_slide_out, R.anim.frag_slide_out_reverse, R.anim.frag_slide_in_reverse)
                        .replace(R.id.lc_fragment_container, frag)
                        .addToBackStack(String.valueOf(System.currentTimeMillis()))
                        .commit();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clears the selection and refreshes the activity before the superclass teardown.
        if (device != null) {
            activity.setSelectedDevice(null);
            activity.refresh();
        }

        super.onDestroy();
    }

    @Override
    public void onDeviceDistanceRefresh() {
        // Looks the device up again by address to obtain a current distance text, skipping the
        // lookup when no device is attached.
        if (device.getDevice() != null) {
            LocatorDevice ld = LocatorDevice.getDevice(activity, device.getDevice().getAddress());
            distanceText.setText(ld.getDeviceDistanceText(activity));
        }
        // Visibility tracks the in-range state on every refresh, so the button hides when the
        // device moves out of range.
        actionButton.setVisibility(device.isInRange() ? View.VISIBLE : View.INVISIBLE);
    }
}
