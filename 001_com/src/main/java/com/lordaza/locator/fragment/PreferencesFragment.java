/*
 * Settings screen built from the locator preferences XML through SettingsBaseFragment.
 */
package com.lordaza.locator.fragment;

import android.content.SharedPreferences;

import com.lordaza.locator.R;
import com.lordaza.utils.account.SettingsBaseFragment;

public class PreferencesFragment extends SettingsBaseFragment {
    @Override
    protected int getPreferencesXml() {
        return R.xml.com_lordaza_locator_preferences;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }
}
