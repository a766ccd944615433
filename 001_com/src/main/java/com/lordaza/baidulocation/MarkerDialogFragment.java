/*
 * Shows one service location's name, speciality, street address and phone number in a frameless,
 * full-width, non-modal dialog, and starts a phone call to that number when the dialog content is
 * tapped. newInstance stores the location data and an optional map button on the new fragment. The
 * button is made visible when the fragment is created and hidden again on dismiss, so its
 * visibility follows the dialog's lifetime.
 */
package com.lordaza.baidulocation;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordaza.utils.AppResources;
import com.lordaza.utils.model.ServiceLocationModel;

/**
 * Dialog showing the details of a selected service location; tapping it calls the location.
 */
public class MarkerDialogFragment extends DialogFragment {

    /**
     * Sets both references on the new fragment before it is shown; a null marker leaves the
     * layout's text views unfilled, and a null mapButton is skipped by onCreate and onDismiss.
     */
    public static MarkerDialogFragment newInstance(ServiceLocationModel.Data marker, ImageButton mapButton) {
        MarkerDialogFragment dialogFragment = new MarkerDialogFragment();
        dialogFragment.marker = marker;
        dialogFragment.mapButton = mapButton;
        return dialogFragment;
    }

    private ServiceLocationModel.Data marker;
    private ImageButton mapButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with theme 0 drops the dialog frame, so the white background set in
        // onCreateView is what the user sees.
        setStyle(STYLE_NO_FRAME, 0);
        // Showing the button here and hiding it in onDismiss keeps it on screen exactly while this
        // dialog exists.
        if (mapButton != null) {
            mapButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(AppResources.Layout.com_lordaza_utils_maps_infowindow, container, false);
        v.setBackgroundResource(AppResources.Drawable2.com_lordaza_utils_white_bg);
        getDialog().setCanceledOnTouchOutside(true); // dialog dismiss when touch outside
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // set the width to the whole width
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL); // allow user to touch the background
        if (marker != null) {
            TextView title = v.findViewById(AppResources.Id.txtMarkerTitle);
            TextView desc = v.findViewById(AppResources.Id.txtMarkerSnippet);
            final String name = marker.getName();
            String speciality = marker.getSpeciality();
            // Street, city and zip code come from the nested address object, so getAddress() must
            // return non-null whenever a marker is set.
            String address = marker.getAddress().getStreet();
            String city = marker.getAddress().getCity();
            String zipcode = marker.getAddress().getZipcode();
            String phoneNumber = marker.getInternational_phone_number();
            // The text is the speciality, a blank line, the localized address label with street,
            // city and zip code joined by commas, a blank line, then the localized phone label and
            // number; any null part prints as the word null through string concatenation.
            String snippet =
                            speciality + "\n\n" +
                            getString(AppResources.NameResourceIds.com_lordaza_utils_address) + ": " + address + ", " + city + ", " + zipcode + "\n\n" +
                            getString(AppResources.NameResourceIds.com_lordaza_utils_phone_number) + ": " + phoneNumber;
            title.setText(name);
            desc.setText(snippet);
            // The number is held in a final local so the anonymous click listener can capture it;
            // the tel: URI uses it unchanged.
            final String phone = marker.getInternational_phone_number();
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_CALL places the call directly instead of opening the dialer, so it
                    // needs the call permission at the moment of the tap.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + phone));
                    startActivity(callIntent);
                }
            });
        }
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mapButton != null) {
            mapButton.setVisibility(View.GONE);
        }
    }
}
