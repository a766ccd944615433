package com.lordaza.utils.account;

/**
 * My account as the dashboard hosts it: the profile screen, asked whether edits are unsaved and
 * told to save them.
 */
public class UnsavedChangesFragment extends PersonalInfoFragment {

    public boolean hasUnsavedChanges() {
        return isChanged();
    }

    public void saveChanges() {
        saveIfValid();
    }
}
