package com.lordaza.utils;

/**
 * App configuration read by the cards viewer.
 */
public class ConfigApp {

    public static final class Banking {
        /**
         * Banking mode: the same switch as AppConstants.FieldRules.enabled, which the flavour's
         * defaults set at start, read when this class is first used.
         */
        public static boolean enabled = AppConstants.FieldRules.enabled;
    }
}
