/*
 * Holds Android resource IDs as int constants, grouped into nested classes for strings and for
 * booleans. Most fields are blank finals set in each nested class's static block, which runs on
 * first access to such a field; a few get their value in the declaration instead. Every value has
 * to equal the ID in the packaged resource table, since a lookup with a wrong ID returns a
 * different resource or throws Resources.NotFoundException.
 */
package com.jalmelor.pwfvpnsdk;

public final class ResourceIds
{
	/**
	 * Has its own static initializer, so reading a string ID never triggers initialization of
	 * BoolResources, and the other way round.
	 */
	public static final class StringResources
	{
		/**
		 * Blank finals like these are not constant expressions: callers read them at run time, and
		 * they cannot be used as switch case labels or annotation values.
		 */
		public static final int app_id, app_name, base_server_url, base_url, build_number, brand;
		public static final int search_menu_title;
		public static final int change_password_cancel_button_title, change_password_continue_button_title;
		public static final int status_bar_notification_info_overflow, status_mobile_connection, status_no_internet;
		public static final int vpn_not_supported, vpn_not_supported_during_lockdown, vpn_not_supported_title, vpn_permission_error, vpn_permission_revoked_error;
		public static final int wifi_turned_off_text;
		public static final int wifi_not_connected_text;
		public static final int none_text;
		public static final int google_play_sku_annual;
		public static final int google_play_sku_monthly;
		public static final int google_play_sku_10gb;
		public static final int google_play_sku_1gb;
		public static final int home_device_limit_reached_error_text;
		public static final int pwf_google_play_key;
		public static final int error_title;
		public static final int error_device_not_registered;
		public static final int market_share_url, market_inapp_rate_url;
		public static final int InternetConnectivityError, network_connection_error;

		/**
		 * Only the middle name is initialized here, which makes it a compile-time constant. Its
		 * value falls between no_more_servers_error_text and none_text, which the static block
		 * sets one apart on either side of it.
		 */
		public static final int no_more_servers_error_text, no_more_servers_in_cluster_error_text = 2131691333, unknown_server_or_invalid_response_error_text;

		/**
		 * In the static block these IDs run consecutively, one per field, from
		 * abc_action_bar_home_description at 2131689473 to abc_toolbar_collapse_description at
		 * 2131689501, 29 in all.
		 */
		public static final int abc_action_bar_home_description;
		public static final int abc_action_bar_up_description;
		public static final int abc_action_menu_overflow_description;
		public static final int abc_action_mode_done;
		public static final int abc_activity_chooser_view_see_all;
		public static final int abc_activitychooserview_choose_application;
		public static final int abc_capital_off;
		public static final int abc_capital_on;
		public static final int abc_font_family_body_1_material;
		public static final int abc_font_family_body_2_material;
		public static final int abc_font_family_button_material;
		public static final int abc_font_family_caption_material;
		public static final int abc_font_family_display_1_material;
		public static final int abc_font_family_display_2_material;
		public static final int abc_font_family_display_3_material;
		public static final int abc_font_family_display_4_material;
		public static final int abc_font_family_headline_material;
		public static final int abc_font_family_menu_material;
		public static final int abc_font_family_subhead_material;
		public static final int abc_font_family_title_material;
		public static final int abc_search_hint;
		public static final int abc_searchview_description_clear;
		public static final int abc_searchview_description_query;
		public static final int abc_searchview_description_search;
		public static final int abc_searchview_description_submit;
		public static final int abc_searchview_description_voice;
		public static final int abc_shareactionprovider_share_with;
		public static final int abc_shareactionprovider_share_with_application;
		public static final int abc_toolbar_collapse_description;

		/**
		 * Initialized in place, so these are compile-time constants that javac copies into calling
		 * classes; a changed value takes effect there only after those classes are recompiled.
		 */
		public static final int prod_base_url = 2131691370;
		public static final int qa_base_url = 2131691389;
		public static final int dev_base_url = 2131690991;

		public static final int permission_description = 2131691347;
		public static final int permission_icon_app = 2131691348;
		public static final int prompt = 2131691372;
		public static final int remote_trust = 2131691398;
		public static final int remote_warning = 2131691399;

		/**
		 * Java requires each blank final above to be assigned exactly once by the end of this
		 * block, so a new blank field needs a line here or the class will not compile. The
		 * assignments are sorted by name, and their values rise in that same order.
		 */
		static
		{
			InternetConnectivityError = 2131689472;
			abc_action_bar_home_description = 2131689473;
			abc_action_bar_up_description = 2131689474;
			abc_action_menu_overflow_description = 2131689475;
			abc_action_mode_done = 2131689476;
			abc_activity_chooser_view_see_all = 2131689477;
			abc_activitychooserview_choose_application = 2131689478;
			abc_capital_off = 2131689479;
			abc_capital_on = 2131689480;
			abc_font_family_body_1_material = 2131689481;
			abc_font_family_body_2_material = 2131689482;
			abc_font_family_button_material = 2131689483;
			abc_font_family_caption_material = 2131689484;
			abc_font_family_display_1_material = 2131689485;
			abc_font_family_display_2_material = 2131689486;
			abc_font_family_display_3_material = 2131689487;
			abc_font_family_display_4_material = 2131689488;
			abc_font_family_headline_material = 2131689489;
			abc_font_family_menu_material = 2131689490;
			abc_font_family_subhead_material = 2131689491;
			abc_font_family_title_material = 2131689492;
			abc_search_hint = 2131689493;
			abc_searchview_description_clear = 2131689494;
			abc_searchview_description_query = 2131689495;
			abc_searchview_description_search = 2131689496;
			abc_searchview_description_submit = 2131689497;
			abc_searchview_description_voice = 2131689498;
			abc_shareactionprovider_share_with = 2131689499;
			abc_shareactionprovider_share_with_application = 2131689500;
			abc_toolbar_collapse_description = 2131689501;
			app_id = 2131689517;
			app_name = 2131689518;
			base_server_url = 2131689526;
			base_url = 2131689527;
			brand = 2131689529;
			build_number = 2131689530;
			change_password_cancel_button_title = 2131689532;
			change_password_continue_button_title = 2131689533;
			error_device_not_registered = 2131691019;
			error_title = 2131691020;
			google_play_sku_10gb = 2131691049;
			google_play_sku_1gb = 2131691050;
			google_play_sku_annual = 2131691051;
			google_play_sku_monthly = 2131691052;
			home_device_limit_reached_error_text = 2131691066;
			market_inapp_rate_url = 2131691324;
			market_share_url = 2131691325;
			network_connection_error = 2131691329;
			no_more_servers_error_text = 2131691332;
			none_text = 2131691334;
			pwf_google_play_key = 2131691388;
			search_menu_title = 2131691403;
			status_bar_notification_info_overflow = 2131691471;
			status_mobile_connection = 2131691472;
			status_no_internet = 2131691473;
			unknown_server_or_invalid_response_error_text = 2131691525;
			vpn_not_supported = 2131691531;
			vpn_not_supported_during_lockdown = 2131691532;
			vpn_not_supported_title = 2131691533;
			vpn_permission_error = 2131691534;
			vpn_permission_revoked_error = 2131691535;
			wifi_not_connected_text = 2131691540;
			wifi_turned_off_text = 2131691541;
		}
	}

	/**
	 * All its fields are blank finals, so each read depends on this class's static initializer
	 * having run, and no value is inlined into callers.
	 */
	public static final class BoolResources
	{
		public static final int abc_action_bar_embed_tabs;
		public static final int abc_allow_stacked_button_bar;
		public static final int abc_config_actionMenuItemAllCaps;
		public static final int abc_config_closeDialogWhenTouchOutside;
		public static final int abc_config_showMenuShortcutsWhenKeyboardPresent;

        /**
         * Two fields share this declaration; each still needs its own assignment in the static
         * block.
         */
        public static final int isTablet, is_from_store;

		public static final int show_services;

		/**
		 * Assigns all eight boolean IDs; the values rise by one each time, except for a gap
		 * between abc_config_showMenuShortcutsWhenKeyboardPresent and isTablet.
		 */
		static
		{
			abc_action_bar_embed_tabs = 2131034112;
			abc_allow_stacked_button_bar = 2131034113;
			abc_config_actionMenuItemAllCaps = 2131034114;
			abc_config_closeDialogWhenTouchOutside = 2131034115;
			abc_config_showMenuShortcutsWhenKeyboardPresent = 2131034116;
			isTablet = 2131034119;
			is_from_store = 2131034120;
			show_services = 2131034121;
		}
	}
}
