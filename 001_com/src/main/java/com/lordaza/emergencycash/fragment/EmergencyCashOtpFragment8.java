package com.lordaza.emergencycash.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lordaza.emergencycash.R;
import com.lordaza.lostwallet.LWMainActivity;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.image.CmsThemeHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second emergency cash page: the number the transfer agent calls and whether the cash is wanted
 * in foreign currency. Both are added to the paused request before the confirmation page.
 */
public class EmergencyCashOtpFragment8 extends Fragment implements View.OnClickListener {
    private final String logTag = EmergencyCashOtpFragment8.class.getName();

    private LWMainActivity activity;
    private PreferenceStore preferences;
    private EditText phoneNumber;
    private CheckBox foreignCheckBox;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (LWMainActivity) getActivity();
        preferences = new PreferenceStore(activity);
        View view = inflater.inflate(R.layout.com_lordaza_emergencycash_fragment8, container, false);

        phoneNumber = (EditText) view.findViewById(R.id.ec_phoneNumber);
        foreignCheckBox = (CheckBox) view.findViewById(R.id.ec_foreignCheckBox);
        CmsThemeHelper.tintCheckBox(foreignCheckBox);

        Button continueButton = (Button) view.findViewById(R.id.ec_submitDetailsButton);
        CmsThemeHelper.tintAppCompatButton(continueButton);
        CmsThemeHelper.setTextColor2(continueButton, 3);
        continueButton.setActivated(true);
        continueButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The form page has stored its answers by the time this page shows: offer its phone number
        if (isVisibleToUser && phoneNumber != null && phoneNumber.getText().length() == 0) {
            JSONObject request = pausedRequest();
            if (request != null) phoneNumber.setText(request.optString("phoneNumber"));
        }
    }

    @Nullable
    private JSONObject pausedRequest() {
        String json = preferences.getString("SHARED_PREF_EC_PAUSED");
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            Logger2.logException(logTag, e, true);
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ec_submitDetailsButton) {
            JSONObject request = pausedRequest();
            if (phoneNumber.getText().toString().trim().isEmpty()) {
                phoneNumber.setError(getString(R.string.com_lordaza_utils_field_mandatory));
            } else if (request != null) {
                try {
                    request.put("contactNumber", phoneNumber.getText().toString().trim());
                    request.put("foreignCurrency", foreignCheckBox.isChecked());
                    preferences.putString("SHARED_PREF_EC_PAUSED", request.toString());
                    activity.getViewPager().setCurrentItem(activity.getViewPager().getCurrentItem() + 1, true);
                } catch (JSONException e) {
                    Logger2.logException(logTag, e, true);
                }
            }
        }
    }
}
