/*
 * Sets two shared static settings: the app mode becomes 2 and the field rules are switched on.
 */
package com.lordaza.lmapp;

import com.lordaza.utils.AppConstants;
import com.lordaza.utils.AppSettings;

class AppDefaults {

    public static void applyDefaults() {
        AppSettings.mode = 2;
        AppConstants.FieldRules.enabled = true;
    }

}
