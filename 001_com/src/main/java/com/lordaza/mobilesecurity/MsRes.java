package com.lordaza.mobilesecurity;

/**
 * Resource ids of the mobile security screens by name: the values the other numeric resource
 * classes give these names, and new values for the names none of them holds.
 */
public final class MsRes {
    public static final class Colors {
        public static final int magpie_com_mobilesecurity_disabled_button = 0x7f060180;
        public static final int magpie_com_mobilesecurity_ok = 0x7f060181;
        public static final int magpie_com_mobilesecurity_red = 0x7f060182;
    }
    public static final class Ids {
        public static final int bd_antiTheftAlwaysOn = 0x7f090f00;
        public static final int bd_antiTheftLockButton = 0x7f090f01;
        public static final int bd_antiTheftPortalLink = 0x7f090f02;
        public static final int bd_antiTheftUserEmail = 0x7f090f03;
        public static final int bd_antiTheftWipeButton = 0x7f090f04;
        public static final int bd_main_antiTheftImageView = 0x7f090f05;
        public static final int bd_main_antiTheftLayout = 0x7f090f06;
        public static final int bd_main_installSourcesImageView = 0x7f090f07;
        public static final int bd_main_installSourcesLayout = 0x7f090f08;
        public static final int bd_main_privacyAdvisorImageView = 0x7f090f09;
        public static final int bd_main_privacyAdvisorLayout = 0x7f090f0a;
        public static final int bd_main_urlCheckLayout = 0x7f090f0b;
    }
    public static final class Layouts {
        public static final int com_lordaza_bitdefender_anti_theft_layout = 0x7f0b0e80;
        public static final int com_lordaza_bitdefender_main_activity_layout = 0x7f0b0e81;
    }
    public static final class Strings {
        public static final int com_lordaza_bitdefender_anti_theft_disable_lock = 0x7f0f0f00;
        public static final int com_lordaza_bitdefender_anti_theft_disable_lock_msg = 0x7f0f0f01;
        public static final int com_lordaza_bitdefender_anti_theft_disable_wipe = 0x7f0f0f02;
        public static final int com_lordaza_bitdefender_anti_theft_disable_wipe_msg = 0x7f0f0f03;
        public static final int com_lordaza_bitdefender_anti_theft_log_in = 0x7f0f0f04;
        public static final int com_lordaza_bitdefender_check_url = 0x7f0f0f05;
        public static final int com_lordaza_bitdefender_dangerous_url = 0x7f0f0f06;
        public static final int com_lordaza_bitdefender_dangerous_url_description = 0x7f0f0f07;
        public static final int com_lordaza_bitdefender_remote_lock_disclosure = 0x7f0f0f08;
        public static final int com_lordaza_bitdefender_remote_lock_disclosure_message = 0x7f0f0f09;
        public static final int com_lordaza_bitdefender_remote_wipe_disclosure = 0x7f0f0f0a;
        public static final int com_lordaza_bitdefender_remote_wipe_disclosure_message = 0x7f0f0f0b;
        public static final int com_lordaza_bitdefender_settings_sentinel = 0x7f0f0f0c;
        public static final int com_lordaza_bitdefender_unknown_sources_description = 0x7f0f0f0d;
        public static final int com_lordaza_bitdefender_unknown_sources_safe = 0x7f0f0f0e;
        public static final int com_lordaza_bitdefender_unknown_sources_unsafe = 0x7f0f0f0f;
        public static final int com_lordaza_utils_anti_theft = 0x7f0f03d8;
        public static final int com_lordaza_utils_continue = 0x7f0f0405;
        public static final int com_lordaza_utils_disable = 0x7f0f0414;
        public static final int com_lordaza_utils_off = 0x7f0f0481;
        public static final int com_lordaza_utils_on = 0x7f0f0484;
        public static final int com_lordaza_utils_settings = 0x7f0f04ef;
        public static final int com_lordaza_utils_web_portal = 0x7f0f054c;
    }
}
