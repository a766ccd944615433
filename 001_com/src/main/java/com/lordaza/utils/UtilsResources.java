package com.lordaza.utils;

/** Resource ids by name, with the values the other numeric resource classes give them. */
public final class UtilsResources {
    public static final class NameResourceIds {
        public static final int com_lordaza_utils_changes = 0x7f0f03fe;
        public static final int com_lordaza_utils_discard = 0x7f0f0415;
        public static final int com_lordaza_utils_save = 0x7f0f04ba;
        public static final int com_lordaza_utils_save_changes = 0x7f0f04bb;
    }
}
