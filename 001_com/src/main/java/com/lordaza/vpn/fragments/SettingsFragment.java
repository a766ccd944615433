package com.lordaza.vpn.fragments;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.lordaza.utils.common.CommonActivity;
import com.lordaza.vpn.R;

/**
 * The VPN feature settings (encryption, compression, ad blocking), kept in the default shared
 * preferences; they take effect the next time the VPN is started.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Gives the host activity's theme the preference theme the fragment needs, unless it has
        // one.
        getActivity().getTheme().applyStyle(R.style.com_lordaza_vpn_settings_theme, false);
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof CommonActivity)
            ((CommonActivity) getActivity()).setupActionBar(getString(R.string.com_lordaza_vpn_features), true, false, false);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.com_lordaza_vpn_preferences, rootKey);
    }
}
