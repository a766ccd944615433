package com.lordaza.locator;

/** Resource ids by name, with the values the other numeric resource classes give them. */
public final class AppResources {
    public static final class MenuResources {
        public static final int magpie_lc_battery_75p_blue = 0x7f0c000c;
        public static final int magpie_lc_battery_75p_white = 0x7f0c000d;
        public static final int magpie_lc_bt_off_small_white = 0x7f0c000e;
        public static final int magpie_lc_bt_on_small_blue = 0x7f0c000f;
        public static final int magpie_lc_ic_green_device_in = 0x7f0c0010;
        public static final int magpie_lc_ic_green_device_out = 0x7f0c0011;
        public static final int magpie_lc_ic_green_marker_out = 0x7f0c0012;
        public static final int magpie_lc_ic_magenta_device_in = 0x7f0c0013;
        public static final int magpie_lc_ic_magenta_device_out = 0x7f0c0014;
        public static final int magpie_lc_ic_magenta_marker_out = 0x7f0c0015;
        public static final int magpie_lc_ic_orange_device_in = 0x7f0c0016;
        public static final int magpie_lc_ic_orange_device_out = 0x7f0c0017;
        public static final int magpie_lc_ic_orange_marker_out = 0x7f0c0018;
        public static final int magpie_lc_ic_yellow_device_in = 0x7f0c0019;
        public static final int magpie_lc_ic_yellow_device_out = 0x7f0c001a;
        public static final int magpie_lc_ic_yellow_marker_out = 0x7f0c001b;
    }
    public static final class string {
        public static final int com_lordaza_locator_device_within = 0x7f0f0892;
        public static final int com_lordaza_locator_device_within_one = 0x7f0f0893;
        public static final int com_lordaza_locator_last_connected = 0x7f0f0894;
    }
}
