package com.lordaza.locator;

/**
 * Resource ids by name, with the values the other numeric resource classes give them. The tag icons
 * are drawables, whose ids come from R.
 */
public final class AppResources {
    public static final class MenuResources {
        public static final int magpie_lc_battery_75p_blue = R.drawable.magpie_lc_battery_75p_blue;
        public static final int magpie_lc_battery_75p_white = R.drawable.magpie_lc_battery_75p_white;
        public static final int magpie_lc_bt_off_small_white = R.drawable.magpie_lc_bt_off_small_white;
        public static final int magpie_lc_bt_on_small_blue = R.drawable.magpie_lc_bt_on_small_blue;
        public static final int magpie_lc_ic_green_device_in = R.drawable.magpie_lc_ic_green_device_in;
        public static final int magpie_lc_ic_green_device_out = R.drawable.magpie_lc_ic_green_device_out;
        public static final int magpie_lc_ic_green_marker_out = R.drawable.magpie_lc_ic_green_marker_out;
        public static final int magpie_lc_ic_magenta_device_in = R.drawable.magpie_lc_ic_magenta_device_in;
        public static final int magpie_lc_ic_magenta_device_out = R.drawable.magpie_lc_ic_magenta_device_out;
        public static final int magpie_lc_ic_magenta_marker_out = R.drawable.magpie_lc_ic_magenta_marker_out;
        public static final int magpie_lc_ic_orange_device_in = R.drawable.magpie_lc_ic_orange_device_in;
        public static final int magpie_lc_ic_orange_device_out = R.drawable.magpie_lc_ic_orange_device_out;
        public static final int magpie_lc_ic_orange_marker_out = R.drawable.magpie_lc_ic_orange_marker_out;
        public static final int magpie_lc_ic_yellow_device_in = R.drawable.magpie_lc_ic_yellow_device_in;
        public static final int magpie_lc_ic_yellow_device_out = R.drawable.magpie_lc_ic_yellow_device_out;
        public static final int magpie_lc_ic_yellow_marker_out = R.drawable.magpie_lc_ic_yellow_marker_out;
    }
    public static final class string {
        public static final int com_lordaza_locator_device_within = 0x7f0f0892;
        public static final int com_lordaza_locator_device_within_one = 0x7f0f0893;
        public static final int com_lordaza_locator_last_connected = 0x7f0f0894;
    }
}
