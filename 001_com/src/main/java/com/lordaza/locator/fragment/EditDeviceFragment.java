/*
 * Edits the name and picture of one stored device, or deletes it. The device is identified by a
 * string read from the fragment arguments, or from saved state after recreation; if neither is
 * present the fragment backs out. Save accepts only a non-blank name, applies any picture set
 * through setPicUri and persists the device through LocatorDeviceStore. Delete removes the device,
 * pops two screens and recreates the activity.
 */
package com.lordaza.locator.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lordaza.locator.LocatorActivity;
import com.lordaza.locator.R;
import com.lordaza.locator.bluetooth.LocatorDeviceStore;
import com.lordaza.locator.device.LocatorDevice;
import com.lordaza.utils.common.ImageLoader;

public class EditDeviceFragment extends Fragment {
    private final String TAG = EditDeviceFragment.class.getName();
    protected LocatorActivity activity;
    protected LocatorDevice device;
    /**
     * Stays null until setPicUri is called, and a null value leaves the device's existing picture
     * unchanged on save.
     */
    protected String picUri;

    protected EditText nameEdit;
    protected ImageView imageView;
    protected Button saveButton;
    protected Button deleteButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (LocatorActivity) getActivity();

        // Arguments take precedence and saved state is only the fallback.
        String deviceBundle = getArguments() == null ? null : getArguments().getString("com.lordaza.locator.EXTRA_DEVICE_DATA");

        if (deviceBundle == null) {
            if (savedInstanceState != null) {
                deviceBundle = savedInstanceState.getString("com.lordaza.locator.EXTRA_DEVICE_DATA");
            }
            else {
                // With no device data anywhere, the method returns before device is assigned.
                getActivity().onBackPressed();
                return;
            }
        }

        // Resolves the stored string back into a LocatorDevice.
        device = LocatorDevice.getDevice(activity, deviceBundle);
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
        // The device being edited becomes the activity's selection.
        activity.setSelectedDevice(device);

        View view = inflater.inflate(R.layout.com_lordaza_locator_fr_edit_device, container, false);
        bindViews(view);
        ((LocatorActivity) getActivity()).onFragmentViewCreated(this, view);
        return view;
    }

    protected void bindViews(View view) {
        nameEdit = (EditText) view.findViewById(R.id.lc_device_edit_name);
        imageView = (ImageView) view.findViewById(R.id.lc_device_edit_image);
        saveButton = (Button) view.findViewById(R.id.lc_device_edit_save);
        deleteButton = (Button) view.findViewById(R.id.lc_device_edit_delete);

        nameEdit.setText(device.getName());

        // Shows the device's current picture before the picker is attached to the same view.
        ImageLoader.getInstance().loadImage(activity, getImageView(), device.getPicUri(), false, 0);
        ImageLoader.getInstance().attachImagePicker(getActivity(), imageView, 1, 252);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a whitespace-only name such as "   " count as empty and take the
                // error-toast branch.
                String deviceInput = nameEdit.getText().toString().trim();
                if (!deviceInput.isEmpty()) {
                    device.setName(deviceInput);
                    if (picUri != null) {
                        device.setPicUri(picUri);
                    }
                    // The device is persisted before the screen is popped.
                    LocatorDeviceStore.updateDevice(activity, device);
                    activity.onBackPressed();
                }
                else {
                    activity.displayNotPileableToast(R.string.com_lordaza_locator_device_save_empty_name);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocatorDeviceStore.removeDevice(activity, device);
                activity.displayNotPileableToast(R.string.com_lordaza_locator_device_deleted);
                // Leave both the edit and the device screen, then rebuild the activity
                activity.onBackPressed();
                activity.onBackPressed();
                activity.recreate();
            }
        });
    }

    /**
     * Only stores the value, which takes effect on the next save.
     */
    public void setPicUri(String picUri) {
        this.picUri = picUri;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
