/*
 * Assigns a fixed int to each named resource identifier and groups them by kind into five nested
 * holder classes: strings, layouts, menus, view ids and xml. Every field is a public static final
 * int with a literal value, so nothing runs at load time and there is no state or call order to
 * get wrong. Within a class, entries are sorted by name in raw character-code order, and their
 * values climb with that order apart from one entry in Ids. The five classes take their values
 * from number ranges that do not overlap, so no value in this file belongs to two classes. Each
 * int only identifies an entry and carries none of that entry's content.
 */
package com.lordaza.vpn;

/**
 * Resources2 has no fields or methods of its own; it only scopes the nested classes, so a caller
 * writes Resources2.Strings.prompt or Resources2.Ids.prompt and the class name decides which value
 * is meant. Because every field below is static final with a literal initializer, each is a
 * compile-time constant: it can serve as a switch case label, and the compiler copies its value
 * into every class that reads it, so a changed value reaches those classes only after they are
 * recompiled as well.
 */
public final class Resources2
{
	//////////////////////////////////////////////////////////
	// INNER CLASSES
	//////////////////////////////////////////////////////////

	public static final class Strings
	{
		/**
		 * Strings runs from 2131689472 here to 2131691541 at wifi_turned_off_text, each value
		 * larger than the one above it. The sort uses raw character codes, so upper case comes
		 * before lower case and '_' comes after both: InternetConnectivityError is first because
		 * 'I' has a lower code than 'a'. Nothing in this class reads the order; it only matters to
		 * code that derives one value from another by arithmetic, as the notes further down show.
		 */
		public static final int InternetConnectivityError = 2131689472;
		/**
		 * From InternetConnectivityError to abc_toolbar_collapse_description the values have no
		 * gap: 30 entries take 2131689472 through 2131689501, one apart. Inside such a run,
		 * position and value agree; abc_capital_off is the eighth entry, so its value is
		 * 2131689472 + 7 = 2131689479.
		 */
		public static final int abc_action_bar_home_description = 2131689473;
		public static final int abc_action_bar_up_description = 2131689474;
		public static final int abc_action_menu_overflow_description = 2131689475;
		public static final int abc_action_mode_done = 2131689476;
		public static final int abc_activity_chooser_view_see_all = 2131689477;
		public static final int abc_activitychooserview_choose_application = 2131689478;
		public static final int abc_capital_off = 2131689479;
		public static final int abc_capital_on = 2131689480;
		public static final int abc_font_family_body_1_material = 2131689481;
		public static final int abc_font_family_body_2_material = 2131689482;
		public static final int abc_font_family_button_material = 2131689483;
		public static final int abc_font_family_caption_material = 2131689484;
		public static final int abc_font_family_display_1_material = 2131689485;
		public static final int abc_font_family_display_2_material = 2131689486;
		public static final int abc_font_family_display_3_material = 2131689487;
		public static final int abc_font_family_display_4_material = 2131689488;
		public static final int abc_font_family_headline_material = 2131689489;
		public static final int abc_font_family_menu_material = 2131689490;
		public static final int abc_font_family_subhead_material = 2131689491;
		public static final int abc_font_family_title_material = 2131689492;
		public static final int abc_search_hint = 2131689493;
		public static final int abc_searchview_description_clear = 2131689494;
		public static final int abc_searchview_description_query = 2131689495;
		public static final int abc_searchview_description_search = 2131689496;
		public static final int abc_searchview_description_submit = 2131689497;
		public static final int abc_searchview_description_voice = 2131689498;
		public static final int abc_shareactionprovider_share_with = 2131689499;
		public static final int abc_shareactionprovider_share_with_application = 2131689500;
		public static final int abc_toolbar_collapse_description = 2131689501;
		/**
		 * After abc_toolbar_collapse_description at 2131689501 the next value is app_id at
		 * 2131689517, and no constant in this class takes any of the fifteen numbers between them.
		 * Breaks like this recur, so a value can be worked out from a neighbour only inside a run
		 * known to have no gap.
		 */
		public static final int app_id = 2131689517;
		public static final int app_name = 2131689518;
		public static final int appbar_scrolling_view_behavior = 2131689519;
		/**
		 * base_server_url, base_url, dev_base_url, prod_base_url and qa_base_url are five separate
		 * identifiers that the name sort scatters across the class: 2131689526, 2131689527,
		 * 2131690991, 2131691370 and 2131691389. This class makes no choice among them, so a
		 * caller must name the one it wants, and the values themselves say nothing about which
		 * setting each belongs to.
		 */
		public static final int base_server_url = 2131689526;
		public static final int base_url = 2131689527;
		public static final int bottom_sheet_behavior = 2131689528;
		public static final int brand = 2131689529;
		/**
		 * build_number is an identifier like every other field here, not a count of builds. Its
		 * value, 2131689530, comes only from its place in the sort, so comparing it with a version
		 * number or adding to it gives nothing meaningful.
		 */
		public static final int build_number = 2131689530;
		public static final int change_password_cancel_button_title = 2131689532;
		public static final int change_password_continue_button_title = 2131689533;
		/**
		 * character_counter_pattern at 2131689535 is followed by com_lordaza_utils_accept at
		 * 2131690447, a jump of 912 and the widest within Strings. From com_lordaza_utils_accept
		 * on, the values have no gap through the com_lordaza_utils_ and com_lordaza_vpn_ entries
		 * and the common_ entries, ending at 2131690975.
		 */
		public static final int character_counter_pattern = 2131689535;
		public static final int com_lordaza_utils_accept = 2131690447;
		public static final int com_lordaza_utils_activation_code_already_used = 2131690448;
		public static final int com_lordaza_utils_add = 2131690449;
		public static final int com_lordaza_utils_add_new_card = 2131690450;
		public static final int com_lordaza_utils_address = 2131690451;
		public static final int com_lordaza_utils_address_information = 2131690452;
		public static final int com_lordaza_utils_address_length_limit = 2131690453;
		public static final int com_lordaza_utils_all = 2131690454;
		public static final int com_lordaza_utils_amex = 2131690455;
		public static final int com_lordaza_utils_anti_theft = 2131690456;
		public static final int com_lordaza_utils_app_lock_pin_changed_notif_msg = 2131690457;
		/**
		 * com_lordaza_utils_app_name (2131690458) and app_name (2131689518) differ in value even
		 * though the part after the prefix is the same, so putting one in place of the other
		 * silently refers to a different entry. The same holds for com_lordaza_utils_ok
		 * (2131690627) and ok (2131691336).
		 */
		public static final int com_lordaza_utils_app_name = 2131690458;
		public static final int com_lordaza_utils_are_you_sure = 2131690459;
		public static final int com_lordaza_utils_axa_check_in = 2131690460;
		public static final int com_lordaza_utils_axa_check_in_confirm = 2131690461;
		public static final int com_lordaza_utils_axa_check_in_success = 2131690462;
		public static final int com_lordaza_utils_axa_distance = 2131690463;
		public static final int com_lordaza_utils_axa_metres = 2131690464;
		public static final int com_lordaza_utils_axa_populating_list = 2131690465;
		public static final int com_lordaza_utils_axa_progress_check_in = 2131690466;
		public static final int com_lordaza_utils_axa_unable_check_in = 2131690467;
		public static final int com_lordaza_utils_back = 2131690468;
		/**
		 * Like every field here, this key-named entry and the others ending in _key or _client_id
		 * hold only an int position from the sort. No key text appears in this class, so a caller
		 * must resolve the identifier to reach whatever value it names.
		 */
		public static final int com_lordaza_utils_baidu_api_key = 2131690469;
		public static final int com_lordaza_utils_block = 2131690470;
		public static final int com_lordaza_utils_block_or_cancel = 2131690471;
		public static final int com_lordaza_utils_bluetooth = 2131690472;
		public static final int com_lordaza_utils_bluetooth_device_connecting = 2131690473;
		public static final int com_lordaza_utils_bluetooth_device_connection_failed = 2131690474;
		public static final int com_lordaza_utils_bluetooth_device_disconnected_message = 2131690475;
		public static final int com_lordaza_utils_bluetooth_device_disconnected_title = 2131690476;
		public static final int com_lordaza_utils_bluetooth_device_disconnecting = 2131690477;
		public static final int com_lordaza_utils_bluetooth_device_not_found = 2131690478;
		public static final int com_lordaza_utils_bluetooth_device_paired = 2131690479;
		public static final int com_lordaza_utils_bluetooth_device_searching = 2131690480;
		public static final int com_lordaza_utils_bluetooth_turning_off = 2131690481;
		public static final int com_lordaza_utils_bluetooth_turning_on = 2131690482;
		public static final int com_lordaza_utils_branch_io_key = 2131690483;
		public static final int com_lordaza_utils_call_provider_cancel_card = 2131690484;
		public static final int com_lordaza_utils_cancel = 2131690485;
		public static final int com_lordaza_utils_cancel_cards = 2131690486;
		public static final int com_lordaza_utils_cancel_cards_requested = 2131690487;
		public static final int com_lordaza_utils_cancel_process_title = 2131690488;
		/**
		 * The cancelled_one, cancelled_one_request, cancelled_multiple and
		 * cancelled_multiple_request entries are four unrelated ints, and this class has no plural
		 * handling, so any choice between single and multiple wording is left to the caller. The
		 * sort places the multiple forms first: cancelled_multiple is 2131690489 and cancelled_one
		 * is 2131690491.
		 */
		public static final int com_lordaza_utils_cancelled_multiple = 2131690489;
		public static final int com_lordaza_utils_cancelled_multiple_request = 2131690490;
		public static final int com_lordaza_utils_cancelled_one = 2131690491;
		public static final int com_lordaza_utils_cancelled_one_request = 2131690492;
		public static final int com_lordaza_utils_cannot_edit = 2131690493;
		public static final int com_lordaza_utils_changes = 2131690494;
		public static final int com_lordaza_utils_checking = 2131690495;
		public static final int com_lordaza_utils_completed = 2131690496;
		public static final int com_lordaza_utils_confirm = 2131690497;
		public static final int com_lordaza_utils_confirm_transfer = 2131690498;
		public static final int com_lordaza_utils_contact_info = 2131690499;
		public static final int com_lordaza_utils_content_provider_authority = 2131690500;
		public static final int com_lordaza_utils_continue = 2131690501;
		public static final int com_lordaza_utils_copyright_details = 2131690502;
		public static final int com_lordaza_utils_create_report = 2131690503;
		public static final int com_lordaza_utils_credentials_required = 2131690504;
		public static final int com_lordaza_utils_credit = 2131690505;
		public static final int com_lordaza_utils_currency = 2131690506;
		public static final int com_lordaza_utils_currency_information = 2131690507;
		public static final int com_lordaza_utils_current_position = 2131690508;
		public static final int com_lordaza_utils_date_of_birth = 2131690509;
		public static final int com_lordaza_utils_debit = 2131690510;
		public static final int com_lordaza_utils_decline = 2131690511;
		public static final int com_lordaza_utils_delete = 2131690512;
		public static final int com_lordaza_utils_deleting = 2131690513;
		public static final int com_lordaza_utils_device_connected = 2131690514;
		public static final int com_lordaza_utils_device_lock_pin_changed_notif_msg = 2131690515;
		public static final int com_lordaza_utils_disable = 2131690516;
		public static final int com_lordaza_utils_discard = 2131690517;
		public static final int com_lordaza_utils_discard_prompt = 2131690518;
		public static final int com_lordaza_utils_disconnect = 2131690519;
		public static final int com_lordaza_utils_do_not_show_again = 2131690520;
		public static final int com_lordaza_utils_done = 2131690521;
		public static final int com_lordaza_utils_download = 2131690522;
		public static final int com_lordaza_utils_drawer_already_has_file = 2131690523;
		public static final int com_lordaza_utils_drawer_already_has_folder = 2131690524;
		public static final int com_lordaza_utils_edit = 2131690525;
		public static final int com_lordaza_utils_edit_info = 2131690526;
		public static final int com_lordaza_utils_email_addr = 2131690527;
		public static final int com_lordaza_utils_email_address_not_unique = 2131690528;
		public static final int com_lordaza_utils_enter_valid = 2131690529;
		public static final int com_lordaza_utils_enter_valid_date = 2131690530;
		public static final int com_lordaza_utils_error = 2131690531;
		/**
		 * errorLocation sorts ahead of error_msg because 'L' has a lower character code than '_'.
		 * So errorLocation holds 2131690532, errorLocationMessage holds 2131690533, and error_msg
		 * follows at 2131690534. Switching a name between camel case and underscores changes where
		 * it falls in this sort.
		 */
		public static final int com_lordaza_utils_errorLocation = 2131690532;
		public static final int com_lordaza_utils_errorLocationMessage = 2131690533;
		public static final int com_lordaza_utils_error_msg = 2131690534;
		public static final int com_lordaza_utils_error_msg_fe_premium = 2131690535;
		public static final int com_lordaza_utils_error_msg_fe_premium2 = 2131690536;
		public static final int com_lordaza_utils_error_msg_fe_premium_suffix = 2131690537;
		public static final int com_lordaza_utils_error_no_internet_connection = 2131690538;
		public static final int com_lordaza_utils_error_web_page = 2131690539;
		public static final int com_lordaza_utils_exit = 2131690540;
		public static final int com_lordaza_utils_failed_open_camera = 2131690541;
		public static final int com_lordaza_utils_fake_ring_desc = 2131690542;
		public static final int com_lordaza_utils_fake_ring_title = 2131690543;
		public static final int com_lordaza_utils_faq = 2131690544;
		public static final int com_lordaza_utils_field_mandatory = 2131690545;
		public static final int com_lordaza_utils_field_no_spaces = 2131690546;
		public static final int com_lordaza_utils_field_start_letter = 2131690547;
		public static final int com_lordaza_utils_first_name = 2131690548;
		public static final int com_lordaza_utils_folder_already_has_file = 2131690549;
		public static final int com_lordaza_utils_for = 2131690550;
		public static final int com_lordaza_utils_front = 2131690551;
		public static final int com_lordaza_utils_guardians = 2131690552;
		public static final int com_lordaza_utils_guardians_error_invalid_name = 2131690553;
		public static final int com_lordaza_utils_guardians_error_invalid_phone_number = 2131690554;
		public static final int com_lordaza_utils_guardians_full_name = 2131690555;
		public static final int com_lordaza_utils_guardians_guardian_add = 2131690556;
		public static final int com_lordaza_utils_guardians_guardian_delete = 2131690557;
		public static final int com_lordaza_utils_guardians_guardian_edit = 2131690558;
		public static final int com_lordaza_utils_guardians_import = 2131690559;
		public static final int com_lordaza_utils_guardians_limit_reached = 2131690560;
		public static final int com_lordaza_utils_guardians_phonebook = 2131690561;
		public static final int com_lordaza_utils_guardians_tel = 2131690562;
		public static final int com_lordaza_utils_guardians_tutorial_add = 2131690563;
		public static final int com_lordaza_utils_guardians_tutorial_edit = 2131690564;
		public static final int com_lordaza_utils_guardians_tutorial_import = 2131690565;
		public static final int com_lordaza_utils_help = 2131690566;
		public static final int com_lordaza_utils_hint_address1 = 2131690567;
		public static final int com_lordaza_utils_hint_address2 = 2131690568;
		public static final int com_lordaza_utils_hint_address3 = 2131690569;
		public static final int com_lordaza_utils_hint_city = 2131690570;
		public static final int com_lordaza_utils_hint_country = 2131690571;
		public static final int com_lordaza_utils_hotel_information = 2131690572;
		public static final int com_lordaza_utils_id_card_no = 2131690573;
		public static final int com_lordaza_utils_id_info = 2131690574;
		public static final int com_lordaza_utils_india = 2131690575;
		public static final int com_lordaza_utils_insurance = 2131690576;
		public static final int com_lordaza_utils_insurance_form_footer = 2131690577;
		public static final int com_lordaza_utils_insurance_form_header_premium = 2131690578;
		public static final int com_lordaza_utils_insurance_form_header_trial = 2131690579;
		public static final int com_lordaza_utils_international = 2131690580;
		public static final int com_lordaza_utils_invalid_activation_code = 2131690581;
		public static final int com_lordaza_utils_invalid_credentials = 2131690582;
		/**
		 * item and items are separate entries one apart, 2131690583 and 2131690584. As with the
		 * cancelled_one and cancelled_multiple pairs, choosing singular or plural happens outside
		 * this class.
		 */
		public static final int com_lordaza_utils_item = 2131690583;
		public static final int com_lordaza_utils_items = 2131690584;
		public static final int com_lordaza_utils_keep = 2131690585;
		public static final int com_lordaza_utils_lang_changed = 2131690586;
		public static final int com_lordaza_utils_last_name = 2131690587;
		public static final int com_lordaza_utils_last_name_two = 2131690588;
		public static final int com_lordaza_utils_loading = 2131690589;
		public static final int com_lordaza_utils_loading_logging_out = 2131690590;
		public static final int com_lordaza_utils_loading_saving_user_details = 2131690591;
		public static final int com_lordaza_utils_loading_user_details = 2131690592;
		public static final int com_lordaza_utils_local = 2131690593;
		public static final int com_lordaza_utils_locator_ring = 2131690594;
		public static final int com_lordaza_utils_logging_in = 2131690595;
		public static final int com_lordaza_utils_logout = 2131690596;
		public static final int com_lordaza_utils_magpie_ethos = 2131690597;
		public static final int com_lordaza_utils_map_address_found = 2131690598;
		public static final int com_lordaza_utils_map_invalid_lat_long_used = 2131690599;
		public static final int com_lordaza_utils_map_no_address_found = 2131690600;
		public static final int com_lordaza_utils_map_no_geocoder_available = 2131690601;
		public static final int com_lordaza_utils_map_service_not_available = 2131690602;
		public static final int com_lordaza_utils_mastercard = 2131690603;
		public static final int com_lordaza_utils_messages = 2131690604;
		public static final int com_lordaza_utils_mobile_number = 2131690605;
		public static final int com_lordaza_utils_more_info_required_message = 2131690606;
		public static final int com_lordaza_utils_motorbike_reg_no = 2131690607;
		public static final int com_lordaza_utils_my_account = 2131690608;
		public static final int com_lordaza_utils_my_services = 2131690609;
		public static final int com_lordaza_utils_my_subscription = 2131690610;
		public static final int com_lordaza_utils_na = 2131690611;
		public static final int com_lordaza_utils_name = 2131690612;
		public static final int com_lordaza_utils_navigation = 2131690613;
		public static final int com_lordaza_utils_need_to_take_photo_first = 2131690614;
		public static final int com_lordaza_utils_new = 2131690615;
		public static final int com_lordaza_utils_next = 2131690616;
		public static final int com_lordaza_utils_no = 2131690617;
		public static final int com_lordaza_utils_no_camera_settings_found = 2131690618;
		public static final int com_lordaza_utils_no_cards = 2131690619;
		public static final int com_lordaza_utils_no_spaces = 2131690620;
		public static final int com_lordaza_utils_none = 2131690621;
		public static final int com_lordaza_utils_not_available = 2131690622;
		public static final int com_lordaza_utils_numerical_validation_fail = 2131690623;
		public static final int com_lordaza_utils_oauth_client_id = 2131690624;
		public static final int com_lordaza_utils_off = 2131690625;
		public static final int com_lordaza_utils_offline = 2131690626;
		public static final int com_lordaza_utils_ok = 2131690627;
		public static final int com_lordaza_utils_on = 2131690628;
		public static final int com_lordaza_utils_one = 2131690629;
		public static final int com_lordaza_utils_open = 2131690630;
		public static final int com_lordaza_utils_optional = 2131690631;
		public static final int com_lordaza_utils_options = 2131690632;
		public static final int com_lordaza_utils_other = 2131690633;
		public static final int com_lordaza_utils_other_name = 2131690634;
		public static final int com_lordaza_utils_other_name_optional = 2131690635;
		public static final int com_lordaza_utils_out_of_memory_try_again = 2131690636;
		public static final int com_lordaza_utils_password = 2131690637;
		public static final int com_lordaza_utils_password_change = 2131690638;
		public static final int com_lordaza_utils_password_changed = 2131690639;
		public static final int com_lordaza_utils_password_current = 2131690640;
		public static final int com_lordaza_utils_password_enter = 2131690641;
		/**
		 * The password strength entries do not rank strength by value: high is 2131690642, low is
		 * 2131690643 and medium is 2131690644, while very_high sits at 2131690651, after
		 * password_used, because of the name sort. Ordering strength levels by comparing these
		 * ints would place low above high.
		 */
		public static final int com_lordaza_utils_password_high_error = 2131690642;
		public static final int com_lordaza_utils_password_low_error = 2131690643;
		public static final int com_lordaza_utils_password_medium_error = 2131690644;
		public static final int com_lordaza_utils_password_new = 2131690645;
		public static final int com_lordaza_utils_password_new_confirm = 2131690646;
		public static final int com_lordaza_utils_password_new_enter = 2131690647;
		public static final int com_lordaza_utils_password_not_strong_enough = 2131690648;
		public static final int com_lordaza_utils_password_something_wrong = 2131690649;
		public static final int com_lordaza_utils_password_used = 2131690650;
		public static final int com_lordaza_utils_password_very_high_error = 2131690651;
		public static final int com_lordaza_utils_password_wrong = 2131690652;
		public static final int com_lordaza_utils_passwords_not_match = 2131690653;
		public static final int com_lordaza_utils_personal_info = 2131690654;
		public static final int com_lordaza_utils_personal_info_saved = 2131690655;
		public static final int com_lordaza_utils_phone_number = 2131690656;
		public static final int com_lordaza_utils_pin_changed_notif_title = 2131690657;
		public static final int com_lordaza_utils_please_enter_matching_passwords = 2131690658;
		public static final int com_lordaza_utils_please_enter_valid_email_address = 2131690659;
		public static final int com_lordaza_utils_please_enter_valid_first_name = 2131690660;
		public static final int com_lordaza_utils_please_enter_valid_last_name = 2131690661;
		public static final int com_lordaza_utils_please_enter_valid_number = 2131690662;
		public static final int com_lordaza_utils_please_enter_valid_password = 2131690663;
		public static final int com_lordaza_utils_please_enter_valid_phone_number = 2131690664;
		public static final int com_lordaza_utils_please_select_option = 2131690665;
		public static final int com_lordaza_utils_policy_account_no = 2131690666;
		public static final int com_lordaza_utils_powered_by_magpie = 2131690667;
		public static final int com_lordaza_utils_pref_language = 2131690668;
		public static final int com_lordaza_utils_pref_location = 2131690669;
		public static final int com_lordaza_utils_pref_location_option = 2131690670;
		public static final int com_lordaza_utils_pref_speech = 2131690671;
		public static final int com_lordaza_utils_pref_tg_checkbox_location = 2131690672;
		public static final int com_lordaza_utils_pref_tg_checkbox_recording = 2131690673;
		public static final int com_lordaza_utils_pref_tg_switch_shaking = 2131690674;
		public static final int com_lordaza_utils_registered_cards = 2131690675;
		public static final int com_lordaza_utils_registering = 2131690676;
		public static final int com_lordaza_utils_remove = 2131690677;
		public static final int com_lordaza_utils_rename = 2131690678;
		public static final int com_lordaza_utils_resume = 2131690679;
		public static final int com_lordaza_utils_retry = 2131690680;
		public static final int com_lordaza_utils_running_out_of_memory = 2131690681;
		public static final int com_lordaza_utils_save = 2131690682;
		public static final int com_lordaza_utils_save_changes = 2131690683;
		public static final int com_lordaza_utils_saving = 2131690684;
		public static final int com_lordaza_utils_saving_image = 2131690685;
		public static final int com_lordaza_utils_saving_images = 2131690686;
		public static final int com_lordaza_utils_scheme = 2131690687;
		public static final int com_lordaza_utils_search = 2131690688;
		public static final int com_lordaza_utils_search_from_point = 2131690689;
		public static final int com_lordaza_utils_select = 2131690690;
		public static final int com_lordaza_utils_select_card = 2131690691;
		public static final int com_lordaza_utils_select_country = 2131690692;
		public static final int com_lordaza_utils_select_dropdown = 2131690693;
		public static final int com_lordaza_utils_selected_card = 2131690694;
		public static final int com_lordaza_utils_service_can_be_accessed_online = 2131690695;
		public static final int com_lordaza_utils_service_email_and_password = 2131690696;
		public static final int com_lordaza_utils_service_name_account_tracker = 2131690697;
		public static final int com_lordaza_utils_service_name_bluecomer = 2131690698;
		public static final int com_lordaza_utils_service_name_cards_and_docs = 2131690699;
		public static final int com_lordaza_utils_service_name_digital_safe = 2131690700;
		public static final int com_lordaza_utils_service_name_emergency_cash = 2131690701;
		public static final int com_lordaza_utils_service_name_emergency_services = 2131690702;
		public static final int com_lordaza_utils_service_name_fitness_tracker = 2131690703;
		public static final int com_lordaza_utils_service_name_generic_maps = 2131690704;
		public static final int com_lordaza_utils_service_name_insurance = 2131690705;
		public static final int com_lordaza_utils_service_name_keep_me_safe = 2131690706;
		public static final int com_lordaza_utils_service_name_locator = 2131690707;
		public static final int com_lordaza_utils_service_name_lost_wallet = 2131690708;
		public static final int com_lordaza_utils_service_name_luggage_tags = 2131690709;
		public static final int com_lordaza_utils_service_name_medical_manager = 2131690710;
		public static final int com_lordaza_utils_service_name_mobile_security = 2131690711;
		public static final int com_lordaza_utils_service_name_my_policy = 2131690712;
		public static final int com_lordaza_utils_service_name_other = 2131690713;
		public static final int com_lordaza_utils_service_name_password_vault = 2131690714;
		public static final int com_lordaza_utils_service_name_payroll = 2131690715;
		public static final int com_lordaza_utils_service_name_personal_assistant = 2131690716;
		public static final int com_lordaza_utils_service_name_personal_details = 2131690717;
		public static final int com_lordaza_utils_service_name_phone_insurance = 2131690718;
		public static final int com_lordaza_utils_service_name_pib = 2131690719;
		public static final int com_lordaza_utils_service_name_translations = 2131690720;
		public static final int com_lordaza_utils_service_name_travel_guardian = 2131690721;
		public static final int com_lordaza_utils_service_name_trip_planner_freemium = 2131690722;
		public static final int com_lordaza_utils_service_name_trip_planner_premium = 2131690723;
		public static final int com_lordaza_utils_service_name_vpn = 2131690724;
		public static final int com_lordaza_utils_service_name_wallet_locator = 2131690725;
		public static final int com_lordaza_utils_service_name_warranty_stack = 2131690726;
		/**
		 * web_icon_0 to web_icon_5 take 2131690727 through 2131690732 with no gap, so web_icon_0 +
		 * n equals web_icon_n for n from 0 to 5; for example, 2131690727 + 3 = 2131690730, which
		 * is web_icon_3. That works only while the suffixes stay single digits, because a
		 * two-digit suffix sorts as text, as the faq entries below show.
		 */
		public static final int com_lordaza_utils_service_name_web_icon_0 = 2131690727;
		public static final int com_lordaza_utils_service_name_web_icon_1 = 2131690728;
		public static final int com_lordaza_utils_service_name_web_icon_2 = 2131690729;
		public static final int com_lordaza_utils_service_name_web_icon_3 = 2131690730;
		public static final int com_lordaza_utils_service_name_web_icon_4 = 2131690731;
		public static final int com_lordaza_utils_service_name_web_icon_5 = 2131690732;
		public static final int com_lordaza_utils_service_requires_password = 2131690733;
		public static final int com_lordaza_utils_service_vehicle_assist = 2131690734;
		public static final int com_lordaza_utils_settings = 2131690735;
		public static final int com_lordaza_utils_skip = 2131690736;
		public static final int com_lordaza_utils_something_went_wrong = 2131690737;
		public static final int com_lordaza_utils_speech_option_voice_commands = 2131690738;
		public static final int com_lordaza_utils_speech_option_voice_commands_about = 2131690739;
		public static final int com_lordaza_utils_start = 2131690740;
		public static final int com_lordaza_utils_statistics_none = 2131690741;
		public static final int com_lordaza_utils_status = 2131690742;
		public static final int com_lordaza_utils_stop = 2131690743;
		public static final int com_lordaza_utils_submit = 2131690744;
		public static final int com_lordaza_utils_success = 2131690745;
		public static final int com_lordaza_utils_summary = 2131690746;
		public static final int com_lordaza_utils_tag_card_name = 2131690747;
		public static final int com_lordaza_utils_tag_card_number = 2131690748;
		public static final int com_lordaza_utils_tag_city = 2131690749;
		public static final int com_lordaza_utils_tag_country = 2131690750;
		public static final int com_lordaza_utils_tag_current_addr = 2131690751;
		public static final int com_lordaza_utils_tag_email = 2131690752;
		public static final int com_lordaza_utils_tag_first_name = 2131690753;
		public static final int com_lordaza_utils_tag_last_name = 2131690754;
		public static final int com_lordaza_utils_tag_last_name_two = 2131690755;
		public static final int com_lordaza_utils_tag_other_name = 2131690756;
		public static final int com_lordaza_utils_tag_phone_no = 2131690757;
		public static final int com_lordaza_utils_task_at_1 = 2131690758;
		public static final int com_lordaza_utils_task_at_2 = 2131690759;
		public static final int com_lordaza_utils_task_cd_1 = 2131690760;
		public static final int com_lordaza_utils_task_cd_2 = 2131690761;
		/**
		 * Each numbered task_ family forms a run with no gap in suffix order, such as task_mm_1 to
		 * task_mm_4 at 2131690766 through 2131690769. task_check sits at 2131690762, between
		 * task_cd_2 and task_lm_1, because 'ch' sorts after 'cd' and before 'l'.
		 */
		public static final int com_lordaza_utils_task_check = 2131690762;
		public static final int com_lordaza_utils_task_lm_1 = 2131690763;
		public static final int com_lordaza_utils_task_lm_2 = 2131690764;
		public static final int com_lordaza_utils_task_lm_3 = 2131690765;
		public static final int com_lordaza_utils_task_mm_1 = 2131690766;
		public static final int com_lordaza_utils_task_mm_2 = 2131690767;
		public static final int com_lordaza_utils_task_mm_3 = 2131690768;
		public static final int com_lordaza_utils_task_mm_4 = 2131690769;
		public static final int com_lordaza_utils_tasks = 2131690770;
		public static final int com_lordaza_utils_tasks_complete = 2131690771;
		public static final int com_lordaza_utils_terms_conditions = 2131690772;
		public static final int com_lordaza_utils_title = 2131690773;
		/**
		 * The toast_ entries span 2131690774 to 2131690819 with no gap, 46 in all. Each is its own
		 * identifier and none is derived from a field-label entry with similar wording: tag_email
		 * is 2131690752, while toast_enter_email is 2131690791.
		 */
		public static final int com_lordaza_utils_toast_check_transfer_clear = 2131690774;
		public static final int com_lordaza_utils_toast_date_of_purchase = 2131690775;
		public static final int com_lordaza_utils_toast_emails_dont_match = 2131690776;
		public static final int com_lordaza_utils_toast_enter_alt_phone_no = 2131690777;
		public static final int com_lordaza_utils_toast_enter_appropriate_acc_name = 2131690778;
		public static final int com_lordaza_utils_toast_enter_appropriate_acc_no = 2131690779;
		public static final int com_lordaza_utils_toast_enter_appropriate_amt = 2131690780;
		public static final int com_lordaza_utils_toast_enter_appropriate_sort_code = 2131690781;
		public static final int com_lordaza_utils_toast_enter_bank_name = 2131690782;
		public static final int com_lordaza_utils_toast_enter_card_name = 2131690783;
		public static final int com_lordaza_utils_toast_enter_card_number = 2131690784;
		public static final int com_lordaza_utils_toast_enter_city = 2131690785;
		public static final int com_lordaza_utils_toast_enter_country = 2131690786;
		public static final int com_lordaza_utils_toast_enter_current_address = 2131690787;
		public static final int com_lordaza_utils_toast_enter_current_zip = 2131690788;
		public static final int com_lordaza_utils_toast_enter_cvv_number = 2131690789;
		public static final int com_lordaza_utils_toast_enter_dob = 2131690790;
		public static final int com_lordaza_utils_toast_enter_email = 2131690791;
		public static final int com_lordaza_utils_toast_enter_first_name = 2131690792;
		public static final int com_lordaza_utils_toast_enter_last_name = 2131690793;
		public static final int com_lordaza_utils_toast_enter_last_name_two = 2131690794;
		public static final int com_lordaza_utils_toast_enter_password = 2131690795;
		public static final int com_lordaza_utils_toast_enter_permanent_address = 2131690796;
		public static final int com_lordaza_utils_toast_enter_permanent_zip = 2131690797;
		public static final int com_lordaza_utils_toast_enter_phone_no = 2131690798;
		public static final int com_lordaza_utils_toast_enter_pin = 2131690799;
		public static final int com_lordaza_utils_toast_enter_positive_amt = 2131690800;
		public static final int com_lordaza_utils_toast_enter_some_name = 2131690801;
		public static final int com_lordaza_utils_toast_imei_number = 2131690802;
		public static final int com_lordaza_utils_toast_lang_change_success = 2131690803;
		public static final int com_lordaza_utils_toast_model_number = 2131690804;
		public static final int com_lordaza_utils_toast_no_future_date = 2131690805;
		public static final int com_lordaza_utils_toast_no_network = 2131690806;
		public static final int com_lordaza_utils_toast_no_past_date = 2131690807;
		public static final int com_lordaza_utils_toast_online_image = 2131690808;
		public static final int com_lordaza_utils_toast_password_dont_match = 2131690809;
		public static final int com_lordaza_utils_toast_pic_not_taken = 2131690810;
		public static final int com_lordaza_utils_toast_pls_enter_addr = 2131690811;
		public static final int com_lordaza_utils_toast_pls_enter_phone = 2131690812;
		public static final int com_lordaza_utils_toast_pls_select_claim = 2131690813;
		public static final int com_lordaza_utils_toast_reorder_card = 2131690814;
		public static final int com_lordaza_utils_toast_retailer_name = 2131690815;
		public static final int com_lordaza_utils_toast_select_mode_of_contact = 2131690816;
		public static final int com_lordaza_utils_toast_sim_provider = 2131690817;
		public static final int com_lordaza_utils_toast_updated_pds = 2131690818;
		public static final int com_lordaza_utils_toast_working = 2131690819;
		public static final int com_lordaza_utils_transaction_first = 2131690820;
		public static final int com_lordaza_utils_travel_guide = 2131690821;
		public static final int com_lordaza_utils_tutorial_replay = 2131690822;
		public static final int com_lordaza_utils_updating = 2131690823;
		public static final int com_lordaza_utils_uploading = 2131690824;
		public static final int com_lordaza_utils_uploading_form = 2131690825;
		public static final int com_lordaza_utils_visa = 2131690826;
		public static final int com_lordaza_utils_warranty = 2131690827;
		public static final int com_lordaza_utils_web_portal = 2131690828;
		public static final int com_lordaza_utils_yes = 2131690829;
		public static final int com_lordaza_utils_yesterday = 2131690830;
		public static final int com_lordaza_utils_zip_code = 2131690831;
		/**
		 * com_lordaza_vpn_activating at 2131690832 comes right after com_lordaza_utils_zip_code at
		 * 2131690831, so the vpn_ group continues the same run instead of starting a new range.
		 * Both prefixes share one numbering sequence ordered by full name.
		 */
		public static final int com_lordaza_vpn_activating = 2131690832;
		public static final int com_lordaza_vpn_active = 2131690833;
		public static final int com_lordaza_vpn_ad_blocking = 2131690834;
		public static final int com_lordaza_vpn_ad_blocking_description = 2131690835;
		public static final int com_lordaza_vpn_ads_blocked = 2131690836;
		public static final int com_lordaza_vpn_data_compression = 2131690837;
		public static final int com_lordaza_vpn_data_compression_description = 2131690838;
		public static final int com_lordaza_vpn_data_encryption = 2131690839;
		public static final int com_lordaza_vpn_data_encryption_description = 2131690840;
		public static final int com_lordaza_vpn_data_saved = 2131690841;
		public static final int com_lordaza_vpn_data_used = 2131690842;
		/**
		 * The date range entries are ordered by text, so 30_days (2131690845) comes before 7_days
		 * (2131690846). Filling a choice list by stepping up from date_range_24_hours would give
		 * 24 hours, 30 days, 7 days, all time, so any other order has to name each field.
		 */
		public static final int com_lordaza_vpn_date_range = 2131690843;
		public static final int com_lordaza_vpn_date_range_24_hours = 2131690844;
		public static final int com_lordaza_vpn_date_range_30_days = 2131690845;
		public static final int com_lordaza_vpn_date_range_7_days = 2131690846;
		public static final int com_lordaza_vpn_date_range_all_time = 2131690847;
		/**
		 * faq_answer_1 to faq_answer_26 occupy 2131690848 through 2131690873, but in text order:
		 * after 1 come 10 to 19, then 2, then 20 to 26, then 3 to 9. So faq_answer_1 + 1 gives
		 * 2131690849, which is faq_answer_10, not faq_answer_2 at 2131690859. A loop over answer
		 * numbers must therefore name each field instead of adding an index to faq_answer_1.
		 */
		public static final int com_lordaza_vpn_faq_answer_1 = 2131690848;
		public static final int com_lordaza_vpn_faq_answer_10 = 2131690849;
		public static final int com_lordaza_vpn_faq_answer_11 = 2131690850;
		public static final int com_lordaza_vpn_faq_answer_12 = 2131690851;
		public static final int com_lordaza_vpn_faq_answer_13 = 2131690852;
		public static final int com_lordaza_vpn_faq_answer_14 = 2131690853;
		public static final int com_lordaza_vpn_faq_answer_15 = 2131690854;
		public static final int com_lordaza_vpn_faq_answer_16 = 2131690855;
		public static final int com_lordaza_vpn_faq_answer_17 = 2131690856;
		public static final int com_lordaza_vpn_faq_answer_18 = 2131690857;
		public static final int com_lordaza_vpn_faq_answer_19 = 2131690858;
		public static final int com_lordaza_vpn_faq_answer_2 = 2131690859;
		public static final int com_lordaza_vpn_faq_answer_20 = 2131690860;
		public static final int com_lordaza_vpn_faq_answer_21 = 2131690861;
		public static final int com_lordaza_vpn_faq_answer_22 = 2131690862;
		public static final int com_lordaza_vpn_faq_answer_23 = 2131690863;
		public static final int com_lordaza_vpn_faq_answer_24 = 2131690864;
		public static final int com_lordaza_vpn_faq_answer_25 = 2131690865;
		public static final int com_lordaza_vpn_faq_answer_26 = 2131690866;
		public static final int com_lordaza_vpn_faq_answer_3 = 2131690867;
		public static final int com_lordaza_vpn_faq_answer_4 = 2131690868;
		public static final int com_lordaza_vpn_faq_answer_5 = 2131690869;
		public static final int com_lordaza_vpn_faq_answer_6 = 2131690870;
		public static final int com_lordaza_vpn_faq_answer_7 = 2131690871;
		public static final int com_lordaza_vpn_faq_answer_8 = 2131690872;
		public static final int com_lordaza_vpn_faq_answer_9 = 2131690873;
		/**
		 * The questions use the same 26 suffixes in the same text order as the answers, so each
		 * question lies exactly 26 above its answer. faq_answer_1 is 2131690848 and faq_question_1
		 * is 2131690874; faq_answer_9 is 2131690873 and faq_question_9 is 2131690899. Pairing by
		 * that offset works only while both lists keep the same count and suffixes.
		 */
		public static final int com_lordaza_vpn_faq_question_1 = 2131690874;
		public static final int com_lordaza_vpn_faq_question_10 = 2131690875;
		public static final int com_lordaza_vpn_faq_question_11 = 2131690876;
		public static final int com_lordaza_vpn_faq_question_12 = 2131690877;
		public static final int com_lordaza_vpn_faq_question_13 = 2131690878;
		public static final int com_lordaza_vpn_faq_question_14 = 2131690879;
		public static final int com_lordaza_vpn_faq_question_15 = 2131690880;
		public static final int com_lordaza_vpn_faq_question_16 = 2131690881;
		public static final int com_lordaza_vpn_faq_question_17 = 2131690882;
		public static final int com_lordaza_vpn_faq_question_18 = 2131690883;
		public static final int com_lordaza_vpn_faq_question_19 = 2131690884;
		public static final int com_lordaza_vpn_faq_question_2 = 2131690885;
		public static final int com_lordaza_vpn_faq_question_20 = 2131690886;
		public static final int com_lordaza_vpn_faq_question_21 = 2131690887;
		public static final int com_lordaza_vpn_faq_question_22 = 2131690888;
		public static final int com_lordaza_vpn_faq_question_23 = 2131690889;
		public static final int com_lordaza_vpn_faq_question_24 = 2131690890;
		public static final int com_lordaza_vpn_faq_question_25 = 2131690891;
		public static final int com_lordaza_vpn_faq_question_26 = 2131690892;
		public static final int com_lordaza_vpn_faq_question_3 = 2131690893;
		public static final int com_lordaza_vpn_faq_question_4 = 2131690894;
		public static final int com_lordaza_vpn_faq_question_5 = 2131690895;
		public static final int com_lordaza_vpn_faq_question_6 = 2131690896;
		public static final int com_lordaza_vpn_faq_question_7 = 2131690897;
		public static final int com_lordaza_vpn_faq_question_8 = 2131690898;
		public static final int com_lordaza_vpn_faq_question_9 = 2131690899;
		public static final int com_lordaza_vpn_features = 2131690900;
		public static final int com_lordaza_vpn_megabytes = 2131690901;
		public static final int com_lordaza_vpn_not_active = 2131690902;
		/**
		 * The three preferences_checkbox_ entries sit together at 2131690903 to 2131690905, in
		 * ad_blocking, compression, encryption order. The matching feature and description
		 * entries, such as data_compression_description at 2131690838, are separate identifiers
		 * earlier in the vpn_ run.
		 */
		public static final int com_lordaza_vpn_preferences_checkbox_ad_blocking = 2131690903;
		public static final int com_lordaza_vpn_preferences_checkbox_compression = 2131690904;
		public static final int com_lordaza_vpn_preferences_checkbox_encryption = 2131690905;
		/**
		 * privacy_tips at 2131690906 is a different entry from com_lordaza_vpn_vpn_privacy_tips at
		 * 2131690957. The answers that follow take 2131690907 to 2131690939 for suffixes 1 to 33
		 * in text order, so privacy_tips_answer_2 is 2131690918 and not privacy_tips_answer_1 + 1.
		 * Unlike the faq and troubleshooting groups, no question entries go with them.
		 */
		public static final int com_lordaza_vpn_privacy_tips = 2131690906;
		public static final int com_lordaza_vpn_privacy_tips_answer_1 = 2131690907;
		public static final int com_lordaza_vpn_privacy_tips_answer_10 = 2131690908;
		public static final int com_lordaza_vpn_privacy_tips_answer_11 = 2131690909;
		public static final int com_lordaza_vpn_privacy_tips_answer_12 = 2131690910;
		public static final int com_lordaza_vpn_privacy_tips_answer_13 = 2131690911;
		public static final int com_lordaza_vpn_privacy_tips_answer_14 = 2131690912;
		public static final int com_lordaza_vpn_privacy_tips_answer_15 = 2131690913;
		public static final int com_lordaza_vpn_privacy_tips_answer_16 = 2131690914;
		public static final int com_lordaza_vpn_privacy_tips_answer_17 = 2131690915;
		public static final int com_lordaza_vpn_privacy_tips_answer_18 = 2131690916;
		public static final int com_lordaza_vpn_privacy_tips_answer_19 = 2131690917;
		public static final int com_lordaza_vpn_privacy_tips_answer_2 = 2131690918;
		public static final int com_lordaza_vpn_privacy_tips_answer_20 = 2131690919;
		public static final int com_lordaza_vpn_privacy_tips_answer_21 = 2131690920;
		public static final int com_lordaza_vpn_privacy_tips_answer_22 = 2131690921;
		public static final int com_lordaza_vpn_privacy_tips_answer_23 = 2131690922;
		public static final int com_lordaza_vpn_privacy_tips_answer_24 = 2131690923;
		public static final int com_lordaza_vpn_privacy_tips_answer_25 = 2131690924;
		public static final int com_lordaza_vpn_privacy_tips_answer_26 = 2131690925;
		public static final int com_lordaza_vpn_privacy_tips_answer_27 = 2131690926;
		public static final int com_lordaza_vpn_privacy_tips_answer_28 = 2131690927;
		public static final int com_lordaza_vpn_privacy_tips_answer_29 = 2131690928;
		public static final int com_lordaza_vpn_privacy_tips_answer_3 = 2131690929;
		public static final int com_lordaza_vpn_privacy_tips_answer_30 = 2131690930;
		public static final int com_lordaza_vpn_privacy_tips_answer_31 = 2131690931;
		public static final int com_lordaza_vpn_privacy_tips_answer_32 = 2131690932;
		public static final int com_lordaza_vpn_privacy_tips_answer_33 = 2131690933;
		public static final int com_lordaza_vpn_privacy_tips_answer_4 = 2131690934;
		public static final int com_lordaza_vpn_privacy_tips_answer_5 = 2131690935;
		public static final int com_lordaza_vpn_privacy_tips_answer_6 = 2131690936;
		public static final int com_lordaza_vpn_privacy_tips_answer_7 = 2131690937;
		public static final int com_lordaza_vpn_privacy_tips_answer_8 = 2131690938;
		public static final int com_lordaza_vpn_privacy_tips_answer_9 = 2131690939;
		public static final int com_lordaza_vpn_selected_cluster = 2131690940;
		public static final int com_lordaza_vpn_show_usage = 2131690941;
		public static final int com_lordaza_vpn_start = 2131690942;
		public static final int com_lordaza_vpn_status = 2131690943;
		public static final int com_lordaza_vpn_stop = 2131690944;
		public static final int com_lordaza_vpn_troubleshooting = 2131690945;
		/**
		 * With only suffixes 1 to 5, text order and number order agree here, so
		 * troubleshooting_answer_n is 2131690945 + n and troubleshooting_question_n is 2131690950
		 * + n; for example, question_3 is 2131690953. The question-to-answer offset of 5 equals
		 * the answer count and changes if either list grows.
		 */
		public static final int com_lordaza_vpn_troubleshooting_answer_1 = 2131690946;
		public static final int com_lordaza_vpn_troubleshooting_answer_2 = 2131690947;
		public static final int com_lordaza_vpn_troubleshooting_answer_3 = 2131690948;
		public static final int com_lordaza_vpn_troubleshooting_answer_4 = 2131690949;
		public static final int com_lordaza_vpn_troubleshooting_answer_5 = 2131690950;
		public static final int com_lordaza_vpn_troubleshooting_question_1 = 2131690951;
		public static final int com_lordaza_vpn_troubleshooting_question_2 = 2131690952;
		public static final int com_lordaza_vpn_troubleshooting_question_3 = 2131690953;
		public static final int com_lordaza_vpn_troubleshooting_question_4 = 2131690954;
		public static final int com_lordaza_vpn_troubleshooting_question_5 = 2131690955;
		/**
		 * The three com_lordaza_vpn_vpn_ entries repeat vpn in their names. They differ from
		 * com_lordaza_vpn_troubleshooting (2131690945) and com_lordaza_vpn_privacy_tips
		 * (2131690906), and they come last in the group because 'vpn' sorts after every other
		 * suffix used here.
		 */
		public static final int com_lordaza_vpn_vpn_faq = 2131690956;
		public static final int com_lordaza_vpn_vpn_privacy_tips = 2131690957;
		public static final int com_lordaza_vpn_vpn_troubleshooting = 2131690958;
		/**
		 * The fourteen entries with this common_ prefix take 2131690959 to 2131690972 with no gap,
		 * and common_open_on_phone and the two sign-in entries follow up to 2131690975, which ends
		 * the long run that began at com_lordaza_utils_accept.
		 */
		public static final int common_google_play_services_enable_button = 2131690959;
		public static final int common_google_play_services_enable_text = 2131690960;
		public static final int common_google_play_services_enable_title = 2131690961;
		public static final int common_google_play_services_install_button = 2131690962;
		public static final int common_google_play_services_install_text = 2131690963;
		public static final int common_google_play_services_install_title = 2131690964;
		public static final int common_google_play_services_notification_ticker = 2131690965;
		public static final int common_google_play_services_unknown_issue = 2131690966;
		public static final int common_google_play_services_unsupported_text = 2131690967;
		public static final int common_google_play_services_update_button = 2131690968;
		public static final int common_google_play_services_update_text = 2131690969;
		public static final int common_google_play_services_update_title = 2131690970;
		public static final int common_google_play_services_updating_text = 2131690971;
		public static final int common_google_play_services_wear_update_text = 2131690972;
		public static final int common_open_on_phone = 2131690973;
		public static final int common_signin_button_text = 2131690974;
		public static final int common_signin_button_text_long = 2131690975;
		/**
		 * dev_base_url at 2131690991 follows a jump of 16 from common_signin_button_text_long.
		 * From here to the end of Strings the runs are short and separated by jumps, the widest
		 * being 2131691066 to 2131691324 before market_inapp_rate_url.
		 */
		public static final int dev_base_url = 2131690991;
		public static final int error_device_not_registered = 2131691019;
		public static final int error_title = 2131691020;
		public static final int fcm_fallback_notification_channel_label = 2131691025;
		public static final int gcm_fallback_notification_channel_label = 2131691045;
		/**
		 * The sort is by text, so google_play_sku_10gb (2131691049) comes before
		 * google_play_sku_1gb (2131691050) because '0' has a lower code than 'g'. The values
		 * follow no size or period order: annual is 2131691051 and monthly is 2131691052.
		 */
		public static final int google_play_sku_10gb = 2131691049;
		public static final int google_play_sku_1gb = 2131691050;
		public static final int google_play_sku_annual = 2131691051;
		public static final int google_play_sku_monthly = 2131691052;
		public static final int home_device_limit_reached_error_text = 2131691066;
		public static final int market_inapp_rate_url = 2131691324;
		public static final int market_share_url = 2131691325;
		/**
		 * network_connection_error (2131691329), InternetConnectivityError (2131689472),
		 * status_no_internet (2131691473) and com_lordaza_utils_error_no_internet_connection
		 * (2131690538) are four unrelated values. Nothing here links them, so switching a caller
		 * from one to another changes which entry it refers to.
		 */
		public static final int network_connection_error = 2131691329;
		public static final int no_more_servers_error_text = 2131691332;
		public static final int no_more_servers_in_cluster_error_text = 2131691333;
		public static final int none_text = 2131691334;
		public static final int ok = 2131691336;
		public static final int password_toggle_content_description = 2131691342;
		/**
		 * The four path_password_ entries are consecutive, 2131691343 to 2131691346. Whatever
		 * their names suggest, they are Strings constants like the rest and are typed only as int.
		 */
		public static final int path_password_eye = 2131691343;
		public static final int path_password_eye_mask_strike_through = 2131691344;
		public static final int path_password_eye_mask_visible = 2131691345;
		public static final int path_password_strike_through = 2131691346;
		public static final int permission_description = 2131691347;
		public static final int permission_icon_app = 2131691348;
		public static final int prod_base_url = 2131691370;
		public static final int prompt = 2131691372;
		public static final int pwf_google_play_key = 2131691388;
		public static final int qa_base_url = 2131691389;
		public static final int remote_trust = 2131691398;
		public static final int remote_warning = 2131691399;
		public static final int search_menu_title = 2131691403;
		public static final int status_bar_notification_info_overflow = 2131691471;
		public static final int status_mobile_connection = 2131691472;
		public static final int status_no_internet = 2131691473;
		public static final int unknown_server_or_invalid_response_error_text = 2131691525;
		public static final int v7_preference_off = 2131691529;
		public static final int v7_preference_on = 2131691530;
		/**
		 * vpn_not_supported, vpn_not_supported_during_lockdown and vpn_not_supported_title take
		 * 2131691531 to 2131691533, and the two permission error entries follow at 2131691534 and
		 * 2131691535. Nothing ties these unprefixed entries to the com_lordaza_vpn_ group, which
		 * ends far lower at 2131690958.
		 */
		public static final int vpn_not_supported = 2131691531;
		public static final int vpn_not_supported_during_lockdown = 2131691532;
		public static final int vpn_not_supported_title = 2131691533;
		public static final int vpn_permission_error = 2131691534;
		public static final int vpn_permission_revoked_error = 2131691535;
		public static final int wifi_not_connected_text = 2131691540;
		/**
		 * wifi_turned_off_text at 2131691541 is the highest value in Strings and is one above
		 * wifi_not_connected_text.
		 */
		public static final int wifi_turned_off_text = 2131691541;
	}

	/**
	 * Layouts holds layout identifiers in a range of its own, 2131427328 to 2131427668. That range
	 * is lower than every value in Strings and higher than every value in Ids, so a layout value
	 * here never equals a string or view id value in this file. The same ascending, name-sorted
	 * pattern as in Strings applies.
	 */
	public static final class Layouts
	{
		/**
		 * The abc_ layouts run from 2131427328 to 2131427353 with no gap, 26 entries, and
		 * api_confirm then jumps to 2131427359.
		 */
		public static final int abc_action_bar_title_item = 2131427328;
		public static final int abc_action_bar_up_container = 2131427329;
		public static final int abc_action_menu_item_layout = 2131427330;
		public static final int abc_action_menu_layout = 2131427331;
		public static final int abc_action_mode_bar = 2131427332;
		public static final int abc_action_mode_close_item_material = 2131427333;
		public static final int abc_activity_chooser_view = 2131427334;
		public static final int abc_activity_chooser_view_list_item = 2131427335;
		public static final int abc_alert_dialog_button_bar_material = 2131427336;
		public static final int abc_alert_dialog_material = 2131427337;
		public static final int abc_alert_dialog_title_material = 2131427338;
		public static final int abc_dialog_title_material = 2131427339;
		public static final int abc_expanded_menu_layout = 2131427340;
		public static final int abc_list_menu_item_checkbox = 2131427341;
		public static final int abc_list_menu_item_icon = 2131427342;
		public static final int abc_list_menu_item_layout = 2131427343;
		public static final int abc_list_menu_item_radio = 2131427344;
		public static final int abc_popup_menu_header_item_layout = 2131427345;
		public static final int abc_popup_menu_item_layout = 2131427346;
		public static final int abc_screen_content_include = 2131427347;
		public static final int abc_screen_simple = 2131427348;
		public static final int abc_screen_simple_overlay_action_mode = 2131427349;
		public static final int abc_screen_toolbar = 2131427350;
		public static final int abc_search_dropdown_item_icons_2line = 2131427351;
		public static final int abc_search_view = 2131427352;
		public static final int abc_select_dialog_material = 2131427353;
		public static final int api_confirm = 2131427359;
		/**
		 * The com_lordaza_utils_ layouts start at 2131427480, a jump of 121 from api_confirm, and
		 * run one apart up to com_lordaza_utils_text_input_layout at 2131427512.
		 */
		public static final int com_lordaza_utils_action_bar = 2131427480;
		public static final int com_lordaza_utils_activity_maps = 2131427481;
		public static final int com_lordaza_utils_camera_flash_layout = 2131427482;
		public static final int com_lordaza_utils_cardview_location_category = 2131427483;
		public static final int com_lordaza_utils_centre_list = 2131427484;
		public static final int com_lordaza_utils_centre_list_item = 2131427485;
		public static final int com_lordaza_utils_common_activity_base = 2131427486;
		public static final int com_lordaza_utils_common_camera_fragment = 2131427487;
		public static final int com_lordaza_utils_common_fragment_layout = 2131427488;
		public static final int com_lordaza_utils_country_code_select = 2131427489;
		public static final int com_lordaza_utils_dashboard_menu_header = 2131427490;
		public static final int com_lordaza_utils_divider = 2131427491;
		public static final int com_lordaza_utils_document_page = 2131427492;
		public static final int com_lordaza_utils_dynamic_spinner_entry = 2131427493;
		public static final int com_lordaza_utils_dynamic_spinner_layout = 2131427494;
		public static final int com_lordaza_utils_dynamic_text_input_layout = 2131427495;
		public static final int com_lordaza_utils_dynamic_textview_layout = 2131427496;
		public static final int com_lordaza_utils_financial_personal_document_list_row = 2131427497;
		public static final int com_lordaza_utils_fragment_container = 2131427498;
		public static final int com_lordaza_utils_guardian_description_row = 2131427499;
		public static final int com_lordaza_utils_guardian_edit = 2131427500;
		public static final int com_lordaza_utils_guardians_activity = 2131427501;
		public static final int com_lordaza_utils_locator_categories = 2131427502;
		public static final int com_lordaza_utils_maps_infowindow = 2131427503;
		public static final int com_lordaza_utils_messages_entry = 2131427504;
		public static final int com_lordaza_utils_messages_screen = 2131427505;
		public static final int com_lordaza_utils_month_year_selector = 2131427506;
		/**
		 * The same name com_lordaza_utils_password_change is used in Strings (2131690638) and
		 * Menus-related Ids (action_password_change, 2131297374). As plain ints, nothing stops one
		 * kind being passed where another is expected.
		 */
		public static final int com_lordaza_utils_password_change = 2131427507;
		public static final int com_lordaza_utils_personal_info_screen = 2131427508;
		public static final int com_lordaza_utils_stored_cards_list_row = 2131427509;
		public static final int com_lordaza_utils_tasks_entry = 2131427510;
		public static final int com_lordaza_utils_tasks_screen = 2131427511;
		public static final int com_lordaza_utils_text_input_layout = 2131427512;
		/**
		 * com_lordaza_utils_text_view_layout is 2131427514, two above
		 * com_lordaza_utils_text_input_layout. No constant here takes 2131427513, so counting
		 * entries from com_lordaza_utils_action_bar gives a value one too low from this point on.
		 */
		public static final int com_lordaza_utils_text_view_layout = 2131427514;
		public static final int com_lordaza_utils_web_view_screen = 2131427515;
		/**
		 * com_lordaza_vpn_info_fragment at 2131427516 comes right after
		 * com_lordaza_utils_web_view_screen. The _entry variant is one higher because a name that
		 * is a prefix of another always sorts first in this scheme.
		 */
		public static final int com_lordaza_vpn_info_fragment = 2131427516;
		public static final int com_lordaza_vpn_info_fragment_entry = 2131427517;
		/**
		 * com_lordaza_vpn_main is one more than com_lordaza_vpn_info_fragment_entry. That is a
		 * result of sort position only, not of any link between the two layouts.
		 */
		public static final int com_lordaza_vpn_main = 2131427518;
		/**
		 * The design_ layouts resume after a jump from 2131427518 to 2131427541.
		 * design_menu_item_action_area here (2131427547) shares its name with an entry in Ids
		 * (2131296657); the two numbers differ and cannot be swapped, since one names a layout and
		 * the other a view id.
		 */
		public static final int design_bottom_navigation_item = 2131427541;
		public static final int design_bottom_sheet_dialog = 2131427542;
		public static final int design_layout_snackbar = 2131427543;
		public static final int design_layout_snackbar_include = 2131427544;
		public static final int design_layout_tab_icon = 2131427545;
		public static final int design_layout_tab_text = 2131427546;
		public static final int design_menu_item_action_area = 2131427547;
		public static final int design_navigation_item = 2131427548;
		public static final int design_navigation_item_header = 2131427549;
		public static final int design_navigation_item_separator = 2131427550;
		public static final int design_navigation_item_subheader = 2131427551;
		public static final int design_navigation_menu = 2131427552;
		public static final int design_navigation_menu_item = 2131427553;
		public static final int design_text_input_password_icon = 2131427554;
		/**
		 * handy sits alone at 2131427560, with jumps on both sides: down to 2131427554 and up to
		 * 2131427624.
		 */
		public static final int handy = 2131427560;
		/**
		 * The notification_ layouts run from 2131427624 to 2131427638 with no gap, 15 entries.
		 * preference starts at 2131427640, so no constant takes 2131427639.
		 */
		public static final int notification_action = 2131427624;
		public static final int notification_action_tombstone = 2131427625;
		public static final int notification_media_action = 2131427626;
		public static final int notification_media_cancel_action = 2131427627;
		public static final int notification_template_big_media = 2131427628;
		public static final int notification_template_big_media_custom = 2131427629;
		public static final int notification_template_big_media_narrow = 2131427630;
		public static final int notification_template_big_media_narrow_custom = 2131427631;
		public static final int notification_template_custom_big = 2131427632;
		public static final int notification_template_icon_group = 2131427633;
		public static final int notification_template_lines_media = 2131427634;
		public static final int notification_template_media = 2131427635;
		public static final int notification_template_media_custom = 2131427636;
		public static final int notification_template_part_chronometer = 2131427637;
		public static final int notification_template_part_time = 2131427638;
		/**
		 * The preference layouts run from 2131427640 to 2131427655 with no gap. preference on its
		 * own sorts first because it is a prefix of every other name in the run, and
		 * preference_category and preference_category_material are one apart for the same reason.
		 */
		public static final int preference = 2131427640;
		public static final int preference_category = 2131427641;
		public static final int preference_category_material = 2131427642;
		public static final int preference_dialog_edittext = 2131427643;
		public static final int preference_dropdown = 2131427644;
		public static final int preference_dropdown_material = 2131427645;
		public static final int preference_information = 2131427646;
		public static final int preference_information_material = 2131427647;
		public static final int preference_list_fragment = 2131427648;
		public static final int preference_material = 2131427649;
		public static final int preference_recyclerview = 2131427650;
		public static final int preference_widget_checkbox = 2131427651;
		public static final int preference_widget_seekbar = 2131427652;
		public static final int preference_widget_seekbar_material = 2131427653;
		public static final int preference_widget_switch = 2131427654;
		public static final int preference_widget_switch_compat = 2131427655;
		public static final int select_dialog_item_material = 2131427662;
		public static final int select_dialog_multichoice_material = 2131427663;
		public static final int select_dialog_singlechoice_material = 2131427664;
		/**
		 * showcase_button here is a layout at 2131427665, while Ids has its own showcase_button at
		 * 2131297388. Code that inflates one and looks up the other must take each from the
		 * matching class.
		 */
		public static final int showcase_button = 2131427665;
		public static final int support_simple_spinner_dropdown_item = 2131427666;
		/**
		 * tooltip at 2131427668 is the highest layout value, and no constant here takes
		 * 2131427667.
		 */
		public static final int tooltip = 2131427668;
	}

	/**
	 * Menus holds three identifiers, 2131492872, 2131492873 and 2131492874, in a range above
	 * Layouts and below Strings. com_lordaza_utils_password_menu is a menu identifier, separate
	 * from the string and layout entries named com_lordaza_utils_password_change.
	 */
	public static final class Menus
	{
		public static final int com_lordaza_utils_common_navigation_view = 2131492872;
		public static final int com_lordaza_utils_password_menu = 2131492873;
		/**
		 * com_lordaza_vpn_menu (2131492874) and the layout com_lordaza_vpn_main (2131427518) have
		 * different values, so the menu cannot stand in for the screen layout or the other way
		 * round.
		 */
		public static final int com_lordaza_vpn_menu = 2131492874;
	}

	/**
	 * Ids holds view and option identifiers from action0 at 2131296354 to yearSelector at
	 * 2131297740, the lowest range in this file. Entries are sorted by name in character-code
	 * order and rise with it, with one exception at visible further down.
	 */
	public static final class Ids
	{
		/**
		 * action0 sorts before action_bar because '0' comes before '_'. The action_ run skips
		 * 2131296362 and 2131296366, among others, so action_ ids cannot be worked out by offset
		 * from action0.
		 */
		public static final int action0 = 2131296354;
		public static final int action_bar = 2131296355;
		public static final int action_bar_activity_content = 2131296356;
		public static final int action_bar_container = 2131296357;
		public static final int action_bar_root = 2131296358;
		public static final int action_bar_spinner = 2131296359;
		public static final int action_bar_subtitle = 2131296360;
		public static final int action_bar_title = 2131296361;
		public static final int action_container = 2131296363;
		public static final int action_context_bar = 2131296364;
		public static final int action_divider = 2131296365;
		public static final int action_image = 2131296367;
		public static final int action_menu_divider = 2131296368;
		public static final int action_menu_presenter = 2131296369;
		public static final int action_mode_bar = 2131296370;
		public static final int action_mode_bar_stub = 2131296371;
		public static final int action_mode_close_button = 2131296372;
		/**
		 * action_password_change is a view id at 2131296374. The Strings and Layouts entries named
		 * com_lordaza_utils_password_change hold unrelated values, 2131690638 and 2131427507, and
		 * the menu com_lordaza_utils_password_menu is separate again.
		 */
		public static final int action_password_change = 2131296374;
		public static final int action_text = 2131296377;
		public static final int actions = 2131296378;
		public static final int activity_chooser_view_content = 2131296379;
		public static final int add = 2131296380;
		public static final int adjust_height = 2131296383;
		public static final int adjust_width = 2131296384;
		public static final int alertTitle = 2131296385;
		public static final int always = 2131296387;
		public static final int async = 2131296395;
		public static final int auto = 2131296396;
		public static final int beginning = 2131296429;
		public static final int blocking = 2131296437;
		public static final int bottom = 2131296438;
		public static final int btnSearch = 2131296458;
		public static final int buttonPanel = 2131296467;
		public static final int cancel_action = 2131296468;
		public static final int catCheckBox = 2131296481;
		public static final int cdDocumentPageBackground = 2131296484;
		/**
		 * cdDocumentPageBackground sorts before the cd_ entries because 'D' has a lower character
		 * code than '_', so it holds 2131296484 while cd_documentPageImageView holds 2131296500.
		 * The cd_ group has gaps, jumping from 2131296503 to 2131296520 and then to 2131296538.
		 */
		public static final int cd_documentPageImageView = 2131296500;
		public static final int cd_documentPageLayout = 2131296501;
		public static final int cd_documentPageProgressBar = 2131296502;
		public static final int cd_documentPageTextView = 2131296503;
		public static final int cd_flashlight = 2131296520;
		public static final int cd_flashlightLayout = 2131296521;
		public static final int cd_photoBackTextView = 2131296538;
		public static final int cd_photoDeleteButton = 2131296540;
		public static final int cd_photoFrontTextView = 2131296542;
		public static final int cd_photoFullScreenButton = 2131296543;
		public static final int cd_photoPhotoButton = 2131296547;
		public static final int cd_photoPreview = 2131296548;
		public static final int cd_photoProgressBar = 2131296549;
		public static final int cd_photoRetryButton = 2131296550;
		public static final int cd_photoSurfaceView = 2131296551;
		public static final int center = 2131296575;
		public static final int check = 2131296578;
		public static final int checkbox = 2131296579;
		public static final int chkBoxSelectedCard = 2131296580;
		public static final int chronometer = 2131296581;
		public static final int collapseActionView = 2131296585;
		/**
		 * commonAppBar through commonToolbarTextView are consecutive, 2131296593 to 2131296603,
		 * and container follows at 2131296604. Because these are plain fields, a misspelt suffix
		 * in a reference fails at compile time rather than at run time.
		 */
		public static final int commonAppBar = 2131296593;
		public static final int commonCoordinatorLayout = 2131296594;
		public static final int commonDrawerLayout = 2131296595;
		public static final int commonFab = 2131296596;
		public static final int commonNavigationView = 2131296597;
		public static final int commonToolbar = 2131296598;
		public static final int commonToolbarBackButton = 2131296599;
		public static final int commonToolbarCustomButton = 2131296600;
		public static final int commonToolbarLogo = 2131296601;
		public static final int commonToolbarNavButton = 2131296602;
		public static final int commonToolbarTextView = 2131296603;
		public static final int container = 2131296604;
		public static final int contentPanel = 2131296605;
		public static final int coordinator = 2131296606;
		public static final int countryCodeSpinner = 2131296607;
		public static final int crash_reporting_present = 2131296608;
		public static final int custom = 2131296609;
		public static final int customPanel = 2131296610;
		public static final int dark = 2131296611;
		/**
		 * The eight dashboardDrawerLeft…Row ids take 2131296616 to 2131296623 with no gap. Their
		 * order is alphabetical and need not match any order on screen.
		 */
		public static final int dashboardDrawerLeftDeveloperOptionsRow = 2131296616;
		public static final int dashboardDrawerLeftEthosRow = 2131296617;
		public static final int dashboardDrawerLeftHelpRow = 2131296618;
		public static final int dashboardDrawerLeftLogOutRow = 2131296619;
		public static final int dashboardDrawerLeftMyAccountRow = 2131296620;
		public static final int dashboardDrawerLeftMyServicesRow = 2131296621;
		public static final int dashboardDrawerLeftMySubscriptionRow = 2131296622;
		public static final int dashboardDrawerLeftSettingsRow = 2131296623;
		public static final int decor_content_parent = 2131296651;
		public static final int default_activity_button = 2131296652;
		public static final int design_bottom_sheet = 2131296656;
		public static final int design_menu_item_action_area = 2131296657;
		public static final int design_menu_item_action_area_stub = 2131296658;
		public static final int design_menu_item_text = 2131296659;
		public static final int design_navigation_view = 2131296660;
		public static final int disableHome = 2131296678;
		public static final int edit_query = 2131296709;
		public static final int email_header = 2131296732;
		public static final int end = 2131296733;
		public static final int end_padder = 2131296734;
		public static final int expand_activities_button = 2131296738;
		public static final int expanded_menu = 2131296739;
		public static final int fill = 2131296742;
		public static final int fixed = 2131296746;
		public static final int footer_space = 2131296769;
		public static final int forever = 2131296770;
		public static final int frame_layout = 2131296772;
		/**
		 * The guardian_ ids run from 2131296865 to 2131296876, and guardians_background_image
		 * follows at 2131296877. Within sets such as guardian_name, guardian_name_edit_text and
		 * guardian_name_layout, the bare name comes first because it is a prefix of the others.
		 */
		public static final int ghost_view = 2131296860;
		public static final int groupOne = 2131296863;
		public static final int groupTwo = 2131296864;
		public static final int guardian_detail = 2131296865;
		public static final int guardian_detail_edit_text = 2131296866;
		public static final int guardian_detail_layout = 2131296867;
		public static final int guardian_dialog_title = 2131296868;
		public static final int guardian_image = 2131296869;
		public static final int guardian_import = 2131296870;
		public static final int guardian_list = 2131296871;
		public static final int guardian_name = 2131296872;
		public static final int guardian_name_edit_text = 2131296873;
		public static final int guardian_name_layout = 2131296874;
		public static final int guardian_showcaseTarget = 2131296875;
		public static final int guardian_upload_pic = 2131296876;
		public static final int guardians_background_image = 2131296877;
		public static final int header_image = 2131296880;
		public static final int home = 2131296884;
		public static final int homeAsUp = 2131296885;
		public static final int hybrid = 2131296886;
		public static final int icon = 2131296888;
		public static final int icon_frame = 2131296889;
		public static final int icon_group = 2131296890;
		public static final int icon_only = 2131296891;
		public static final int ifRoom = 2131296892;
		public static final int image = 2131296893;
		public static final int imgViewVisaMaster = 2131296909;
		public static final int info = 2131296937;
		public static final int italic = 2131296949;
		public static final int item_touch_helper_previous_elevation = 2131296950;
		public static final int largeLabel = 2131296983;
		public static final int layout = 2131296984;
		public static final int left = 2131297034;
		public static final int light = 2131297035;
		public static final int line1 = 2131297036;
		public static final int line3 = 2131297037;
		public static final int list = 2131297046;
		public static final int listMode = 2131297047;
		public static final int list_item = 2131297048;
		public static final int locationCategories = 2131297057;
		public static final int lvCentres = 2131297101;
		public static final int mainContent = 2131297152;
		public static final int mainFragment = 2131297153;
		public static final int map = 2131297155;
		public static final int masked = 2131297157;
		public static final int media_actions = 2131297158;
		public static final int message = 2131297164;
		public static final int messageImageView = 2131297165;
		public static final int messageLayout = 2131297166;
		public static final int messageTextView1 = 2131297167;
		public static final int messageTextView2 = 2131297168;
		public static final int messageTextView3 = 2131297169;
		public static final int messagesTableLayout = 2131297170;
		public static final int middle = 2131297171;
		public static final int mini = 2131297172;
		public static final int monthSelector = 2131297174;
		public static final int multiply = 2131297175;
		/**
		 * The 41 myAccount ids run from 2131297176 to 2131297216 with no gap. Where a field has
		 * both, its EditText id is one below its Layout id because 'E' comes before 'L'; for
		 * example, myAccountFirstNameEditText is 2131297196 and myAccountFirstNameLayout is
		 * 2131297197. The policy number group differs: a Label entry sits between its EditText and
		 * Layout.
		 */
		public static final int myAccountAdditionalInfoLayout = 2131297176;
		public static final int myAccountAdditionalInfoTextView = 2131297177;
		public static final int myAccountAddressCityEditText = 2131297178;
		public static final int myAccountAddressCityLayout = 2131297179;
		public static final int myAccountAddressCountryEditText = 2131297180;
		public static final int myAccountAddressCountryLayout = 2131297181;
		public static final int myAccountAddressLayout = 2131297182;
		public static final int myAccountAddressLine1EditText = 2131297183;
		public static final int myAccountAddressLine1Layout = 2131297184;
		public static final int myAccountAddressLine2EditText = 2131297185;
		public static final int myAccountAddressLine2Layout = 2131297186;
		public static final int myAccountAddressLine3EditText = 2131297187;
		public static final int myAccountAddressLine3Layout = 2131297188;
		public static final int myAccountAddressPostcodeEditText = 2131297189;
		public static final int myAccountAddressPostcodeLayout = 2131297190;
		public static final int myAccountAddressTextView = 2131297191;
		public static final int myAccountContactInfoLayout = 2131297192;
		public static final int myAccountContactInfoTextView = 2131297193;
		public static final int myAccountEmailEditText = 2131297194;
		public static final int myAccountEmailLayout = 2131297195;
		public static final int myAccountFirstNameEditText = 2131297196;
		public static final int myAccountFirstNameLayout = 2131297197;
		public static final int myAccountIDCardNumberEditText = 2131297198;
		public static final int myAccountIDCardNumberLayout = 2131297199;
		public static final int myAccountIDCardNumberTextViewLabel = 2131297200;
		/**
		 * myAccountLastName2EditText (2131297201) sorts before myAccountLastNameEditText
		 * (2131297203) because '2' comes before 'E'. So the entries with 2 in the name take lower
		 * values than the plain ones.
		 */
		public static final int myAccountLastName2EditText = 2131297201;
		public static final int myAccountLastName2Layout = 2131297202;
		public static final int myAccountLastNameEditText = 2131297203;
		public static final int myAccountLastNameLayout = 2131297204;
		public static final int myAccountMotorbikeEditText = 2131297205;
		public static final int myAccountMotorbikeLayout = 2131297206;
		public static final int myAccountOtherNameEditText = 2131297207;
		public static final int myAccountOtherNameLayout = 2131297208;
		public static final int myAccountParentLayout = 2131297209;
		public static final int myAccountPersonalInfoLayout = 2131297210;
		public static final int myAccountPersonalInfoTextView = 2131297211;
		public static final int myAccountPhoneNumberEditText = 2131297212;
		public static final int myAccountPhoneNumberLayout = 2131297213;
		public static final int myAccountPolicyNumberEditText = 2131297214;
		public static final int myAccountPolicyNumberLabel = 2131297215;
		public static final int myAccountPolicyNumberLayout = 2131297216;
		public static final int name_header = 2131297220;
		public static final int navigation_header_cardView = 2131297221;
		public static final int navigation_header_container = 2131297222;
		public static final int never = 2131297223;
		public static final int none = 2131297228;
		public static final int normal = 2131297229;
		public static final int notification_background = 2131297230;
		public static final int notification_main_column = 2131297231;
		public static final int notification_main_column_container = 2131297232;
		public static final int parallax = 2131297238;
		public static final int parentPanel = 2131297240;
		public static final int parent_matrix = 2131297241;
		/**
		 * The pc_ entries take 2131297245 to 2131297251. A name that is a prefix of another sorts
		 * first, so pc_new_psw_confirm (2131297248) comes before pc_new_psw_confirm_edit
		 * (2131297249), which comes before pc_new_psw_edit (2131297250).
		 */
		public static final int pc_current_psw = 2131297245;
		public static final int pc_current_psw_edit = 2131297246;
		public static final int pc_new_psw = 2131297247;
		public static final int pc_new_psw_confirm = 2131297248;
		public static final int pc_new_psw_confirm_edit = 2131297249;
		public static final int pc_new_psw_edit = 2131297250;
		public static final int pc_save_changes = 2131297251;
		public static final int pin = 2131297255;
		public static final int poi_filter = 2131297257;
		public static final int progress_circular = 2131297262;
		public static final int progress_horizontal = 2131297263;
		/**
		 * prompt here (2131297264) and prompt in Strings (2131691372) share a name but not a
		 * value; only the class name in the reference tells them apart.
		 */
		public static final int prompt = 2131297264;
		public static final int radio = 2131297305;
		public static final int right = 2131297334;
		public static final int right_icon = 2131297335;
		public static final int right_side = 2131297336;
		public static final int satellite = 2131297346;
		public static final int save_image_matrix = 2131297347;
		public static final int save_non_transition_alpha = 2131297348;
		public static final int save_scale_type = 2131297349;
		public static final int screen = 2131297353;
		public static final int scrollIndicatorDown = 2131297355;
		public static final int scrollIndicatorUp = 2131297356;
		public static final int scrollView = 2131297357;
		public static final int scrollable = 2131297358;
		/**
		 * The search_ ids run from 2131297360 to 2131297369 with no gap, ten entries. search_badge
		 * is lowest because 'b' sorts first among the suffixes.
		 */
		public static final int search_badge = 2131297360;
		public static final int search_bar = 2131297361;
		public static final int search_button = 2131297362;
		public static final int search_close_btn = 2131297363;
		public static final int search_edit_frame = 2131297364;
		public static final int search_go_btn = 2131297365;
		public static final int search_mag_icon = 2131297366;
		public static final int search_plate = 2131297367;
		public static final int search_src_text = 2131297368;
		public static final int search_voice_btn = 2131297369;
		public static final int seekbar = 2131297371;
		public static final int seekbar_value = 2131297372;
		public static final int select_dialog_listview = 2131297374;
		public static final int shortcut = 2131297384;
		public static final int showCustom = 2131297385;
		public static final int showHome = 2131297386;
		public static final int showTitle = 2131297387;
		public static final int showcase_button = 2131297388;
		public static final int showcase_sub_text = 2131297389;
		public static final int showcase_title_text = 2131297390;
		public static final int smallLabel = 2131297392;
		public static final int snackbar_action = 2131297393;
		public static final int snackbar_text = 2131297394;
		public static final int spacer = 2131297399;
		public static final int spinner = 2131297401;
		public static final int spinner_name = 2131297404;
		public static final int spinner_spinner = 2131297405;
		public static final int split_action_bar = 2131297408;
		public static final int src_atop = 2131297409;
		public static final int src_in = 2131297410;
		public static final int src_over = 2131297411;
		public static final int standard = 2131297412;
		public static final int start = 2131297413;
		public static final int status_bar_background = 2131297414;
		public static final int status_bar_latest_event_content = 2131297415;
		public static final int submenuarrow = 2131297416;
		public static final int submit_area = 2131297418;
		public static final int switchWidget = 2131297422;
		public static final int tabMode = 2131297423;
		public static final int tag_transition_group = 2131297424;
		public static final int taskCheckBox = 2131297426;
		public static final int taskLayout = 2131297427;
		public static final int taskTextView1 = 2131297428;
		public static final int taskTextView2 = 2131297429;
		public static final int tasksTableLayout = 2131297430;
		public static final int terrain = 2131297435;
		public static final int text = 2131297436;
		public static final int text2 = 2131297437;
		/**
		 * textInputEditText sorts before textInputLayout, and textView0 before textViewCategory
		 * because '0' comes before 'C'. textView0 is 2131297443 and textViewCategory is
		 * 2131297445, and no constant here takes 2131297444.
		 */
		public static final int textInputEditText = 2131297438;
		public static final int textInputLayout = 2131297439;
		public static final int textLayout = 2131297440;
		public static final int textSpacerNoButtons = 2131297441;
		public static final int textSpacerNoTitle = 2131297442;
		public static final int textView0 = 2131297443;
		public static final int textViewCategory = 2131297445;
		public static final int text_input_password_toggle = 2131297448;
		public static final int textinput_counter = 2131297449;
		public static final int textinput_error = 2131297450;
		/**
		 * time jumps to 2131297504 from textinput_error at 2131297450, and
		 * transition_current_scene jumps again, from 2131297515 to 2131297627. So Ids has wide
		 * breaks as well, and values cannot be counted across them.
		 */
		public static final int time = 2131297504;
		public static final int title = 2131297507;
		public static final int titleDividerNoCustom = 2131297508;
		public static final int title_template = 2131297509;
		public static final int title_view = 2131297510;
		public static final int top = 2131297511;
		public static final int topPanel = 2131297514;
		public static final int touch_outside = 2131297515;
		public static final int transition_current_scene = 2131297627;
		public static final int transition_layout_save = 2131297628;
		public static final int transition_position = 2131297629;
		public static final int transition_scene_layoutid_cache = 2131297630;
		public static final int transition_transform = 2131297631;
		public static final int tvCountryCode = 2131297632;
		/**
		 * txtCentreAddress, txtCentreDistance and txtCentreName are consecutive at 2131297640 to
		 * 2131297642. The txtMarker pair sits at 2131297647 and 2131297648, and the txtViewCard
		 * entries at 2131297666 to 2131297668.
		 */
		public static final int txtCentreAddress = 2131297640;
		public static final int txtCentreDistance = 2131297641;
		public static final int txtCentreName = 2131297642;
		public static final int txtMarkerSnippet = 2131297647;
		public static final int txtMarkerTitle = 2131297648;
		public static final int txtViewCardName = 2131297666;
		public static final int txtViewCardNumber = 2131297667;
		public static final int txtViewCardType = 2131297668;
		public static final int txtViewCopyright = 2131297670;
		public static final int uniform = 2131297683;
		public static final int up = 2131297684;
		public static final int useLogo = 2131297685;
		public static final int ut_progressBar = 2131297687;
		public static final int view_offset_helper = 2131297689;
		/**
		 * The nineteen vpn_ view ids take 2131297691 to 2131297709 with no gap. vpn_faq,
		 * vpn_privacy_tips and vpn_troubleshooting here are view ids, and the Strings entries
		 * com_lordaza_vpn_vpn_faq and its siblings are different ints.
		 */
		public static final int vpn_adsBlocked = 2131297691;
		public static final int vpn_dataLayout = 2131297692;
		public static final int vpn_dataProgressBar = 2131297693;
		public static final int vpn_dataRangeSpinner = 2131297694;
		public static final int vpn_dataSaved = 2131297695;
		public static final int vpn_dataUsed = 2131297696;
		public static final int vpn_faq = 2131297697;
		public static final int vpn_fragmentContainer = 2131297698;
		public static final int vpn_locationSpinner = 2131297699;
		public static final int vpn_privacy_tips = 2131297700;
		public static final int vpn_progressBar = 2131297701;
		public static final int vpn_questionImageView = 2131297702;
		public static final int vpn_questionTextView = 2131297703;
		public static final int vpn_settings = 2131297704;
		public static final int vpn_showUsage = 2131297705;
		public static final int vpn_spinnerLayout = 2131297706;
		public static final int vpn_startButton = 2131297707;
		public static final int vpn_status = 2131297708;
		public static final int vpn_troubleshooting = 2131297709;
		/**
		 * visible is listed after the vpn_ entries, but its value, 2131297690, lies between
		 * view_offset_helper (2131297689) and vpn_adsBlocked (2131297691). Here the order in the
		 * source does not follow value order. Nothing in this class depends on declaration order,
		 * but a reader scanning for neighbouring values should not assume it.
		 */
		public static final int visible = 2131297690;
		public static final int warning = 2131297710;
		public static final int webView = 2131297716;
		public static final int wide = 2131297719;
		public static final int withText = 2131297720;
		public static final int wrap_content = 2131297721;
		/**
		 * yearSelector at 2131297740 is the highest value in Ids. monthSelector, which pairs with
		 * it by name, is far lower at 2131297174 because the two names start with different
		 * letters.
		 */
		public static final int yearSelector = 2131297740;
	}

	/**
	 * Xml holds the highest range in this file, 2131886084 to 2131886086: three consecutive
	 * entries. Like every other class here, it only holds static constants and has no behaviour.
	 */
	public static final class Xml
	{
		/**
		 * com_lordaza_vpn_preferences has its own identifier here, separate from the three checkbox
		 * label strings in Strings that share the preferences_ name.
		 */
		public static final int com_lordaza_vpn_preferences = 2131886084;
		/**
		 * magpie_com_magpie_ecommerce_tracker and magpie_com_magpie_global_tracker sort after
		 * com_lordaza_vpn_preferences because 'm' comes after 'c', so they take the next two
		 * values, 2131886085 and 2131886086.
		 */
		public static final int magpie_com_magpie_ecommerce_tracker = 2131886085;
		public static final int magpie_com_magpie_global_tracker = 2131886086;
	}
}
