/*
 * Maps string names to fixed int ids through one final class and its static nested class named
 * string, in which each public static final int field carries one id. Values rise down the file in
 * the same order as the field names sort by character code, from 2131689473 at the top to
 * 2131691544 at the bottom. Runs of consecutive ids are broken by gaps that no field fills. Most
 * fields are compile-time constants, so their values are copied into the code that reads them. The
 * two blank finals get their values in the static initializer at the end and are read at run time.
 */
package com.lordaza.walletlocator;

/**
 * Declared final, so it cannot be subclassed. It has no fields or methods of its own and only
 * groups the nested string class, which callers name as R2.string followed by a field. With no
 * constructor written, Java supplies a public no-argument one, but an instance reaches nothing the
 * class name does not already reach.
 */
public final class R2 {
    /**
     * A static nested class, so its fields are reached without any R2 instance. The lowercase name
     * is legal Java, and references elsewhere spell R2.string exactly. Loading this class runs the
     * static initializer at the end, which sets the two fields declared without a value. Reading
     * any other field here does not load the class, because those reads are constants copied into
     * the caller.
     */
    public static final class string {
        /**
         * The first run is dense: each line from here adds one, up to
         * alertdialog_server_request_ring_title at 2131689516, so 44 entries in a row. Within that
         * run an id minus 2131689473 gives the entry's position counted from zero; for example
         * abc_capital_off is 2131689479, position 6. No field in this class has a lower value than
         * this one.
         */
        public static final int abc_action_bar_home_description = 2131689473;
        public static final int abc_action_bar_up_description = 2131689474;
        public static final int abc_action_menu_overflow_description = 2131689475;
        public static final int abc_action_mode_done = 2131689476;
        public static final int abc_activity_chooser_view_see_all = 2131689477;
        public static final int abc_activitychooserview_choose_application = 2131689478;
        public static final int abc_capital_off = 2131689479;
        public static final int abc_capital_on = 2131689480;
        /**
         * The twelve font_family entries occupy 2131689481 through 2131689492 with no gap. Their
         * order follows the names, not any size scale: display_1 through display_4 are 2131689485
         * to 2131689488 and sit between caption (2131689484) and headline (2131689489).
         */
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
        /**
         * abc_search_hint (2131689493) and the five searchview entries (2131689494 to 2131689498)
         * are consecutive. Their numeric order carries no meaning beyond the sorted names: clear
         * comes before query, search, submit and voice only because of the letters.
         */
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
         * The add_chooser entries start right after abc_toolbar_collapse_description (2131689501):
         * phone_not_supported_text is 2131689502, phone_not_supported_title 2131689503 and title
         * 2131689504. The text entry comes before its title because its name sorts first, so a
         * title id is not a base from which its text can be reached by adding one.
         */
        public static final int add_chooser_phone_not_supported_text = 2131689502;
        public static final int add_chooser_phone_not_supported_title = 2131689503;
        public static final int add_chooser_title = 2131689504;
        /**
         * The six add_device entries run from 2131689505 to 2131689510 in name order:
         * looking_for_protag, no_protag_was_found, pairing_plz_wait, protag_failed_pairing,
         * protag_found, protag_paired. Sorting puts failed_pairing (2131689508) before found
         * (2131689509), so comparing these ids says nothing about which of the named situations
         * comes first.
         */
        public static final int add_device_looking_for_protag = 2131689505;
        public static final int add_device_no_protag_was_found = 2131689506;
        public static final int add_device_pairing_plz_wait = 2131689507;
        public static final int add_device_protag_failed_pairing = 2131689508;
        public static final int add_device_protag_found = 2131689509;
        public static final int add_device_protag_paired = 2131689510;
        /**
         * address_is_at_zero_zero (2131689511) and address_is_not_available (2131689512) are
         * separate ids, and retrieving_address further down is 2131691401. None of these is
         * derived from another, so code choosing among these messages has to name the field it
         * wants.
         */
        public static final int address_is_at_zero_zero = 2131689511;
        public static final int address_is_not_available = 2131689512;
        /**
         * The three out_of_range entries are 2131689513 (footer), 2131689514 (msg) and 2131689515
         * (title); footer precedes msg because f sorts before m. Adding 1 to the footer id gives
         * the msg id only because no other name sorts between them.
         */
        public static final int alertdialog_out_of_range_footer = 2131689513;
        public static final int alertdialog_out_of_range_msg = 2131689514;
        public static final int alertdialog_out_of_range_title = 2131689515;
        public static final int alertdialog_server_request_ring_title = 2131689516;
        /**
         * Here the step is two: alertdialog_server_request_ring_title is 2131689516 and app_name
         * is 2131689518. No field in this class holds 2131689517. This app_name is a separate id
         * from com_lordaza_utils_app_name (2131690458), so one cannot stand in for the other.
         */
        public static final int app_name = 2131689518;
        /**
         * appbar_scrolling_view_behavior (2131689519) follows app_name (2131689518) directly;
         * app_name sorts first because the underscore (code 95) is lower than b (code 98). back
         * (2131689520) and back_arrow (2131689521) come next, while front_arrow is 2131691039, so
         * the two arrows are not linked by any small offset.
         */
        public static final int appbar_scrolling_view_behavior = 2131689519;
        public static final int back = 2131689520;
        public static final int back_arrow = 2131689521;
        public static final int bar_help = 2131689522;
        public static final int bar_my_valuables = 2131689523;
        public static final int bar_signout = 2131689524;
        public static final int bar_singin = 2131689525;
        /**
         * No field holds 2131689526 or 2131689527: bar_singin is 2131689525 and this entry is
         * 2131689528. A loop walking ids upward from bar_help (2131689522) would reach values that
         * name nothing in this class just after bar_singin.
         */
        public static final int bottom_sheet_behavior = 2131689528;
        /**
         * Three cancel ids exist: cancel here (2131689531), com_lordaza_utils_cancel (2131690485)
         * and sim_dialog_cancel (2131691454). They are distinct ints, so an equality test against
         * one will not match the others. No field holds 2131689529 or 2131689530.
         */
        public static final int cancel = 2131689531;
        /**
         * No field holds 2131689532 or 2131689533, the values between cancel (2131689531) and this
         * entry (2131689534). From here through the last entry of the first run, at 2131689544,
         * the ids continue one apart.
         */
        public static final int change_picture = 2131689534;
        public static final int character_counter_pattern = 2131689535;
        public static final int classic_add_device = 2131689536;
        public static final int classic_crowd_empty_list_text = 2131689537;
        /**
         * The three distance filters sort as text, not as numbers: classic_crowd_filter_10km is
         * 2131689538, 1km 2131689539 and 5km 2131689540. Because 1 followed by 0 compares below 1
         * followed by k, the 10km name precedes 1km. Mapping a distance to an id by counting up
         * from the first filter would give 10km for the smallest distance.
         */
        public static final int classic_crowd_filter_10km = 2131689538;
        public static final int classic_crowd_filter_1km = 2131689539;
        public static final int classic_crowd_filter_5km = 2131689540;
        public static final int classic_crowd_filter_calculating = 2131689541;
        public static final int classic_map_button_text = 2131689542;
        public static final int close = 2131689543;
        /**
         * This entry, 2131689544, ends the first run, and the next field is 903 higher. Counting
         * from the lowest id, 2131689473, the run spans 72 values; 2131689517, 2131689526,
         * 2131689527, 2131689529, 2131689530, 2131689532 and 2131689533 belong to no field, so 65
         * of the 72 are used.
         */
        public static final int com_crashlytics_android_build_id = 2131689544;
        /**
         * The numbering jumps here from 2131689544 (com_crashlytics_android_build_id) to
         * 2131690447, a difference of 903. The com_lordaza_utils_ block is numbered separately from
         * the entries above it. Code that assumes all string ids in this class form one dense
         * range would miss this.
         */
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
        /**
         * com_lordaza_utils_back (2131690468) is a different id from back (2131689520), 948 lower.
         * Swapping one for the other changes which entry is meant even though the names look
         * alike.
         */
        public static final int com_lordaza_utils_back = 2131690468;
        public static final int com_lordaza_utils_baidu_api_key = 2131690469;
        public static final int com_lordaza_utils_block = 2131690470;
        public static final int com_lordaza_utils_block_or_cancel = 2131690471;
        /**
         * The bluetooth entries run one apart from 2131690472 to 2131690482. Name order places
         * turning_off (2131690481) before turning_on (2131690482) and device_not_found
         * (2131690478) before device_paired (2131690479), so the ids say nothing about the order
         * in which such events happen.
         */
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
         * cancelled_multiple (2131690489), cancelled_multiple_request (2131690490), cancelled_one
         * (2131690491) and cancelled_one_request (2131690492) pair up by adding 1 for the _request
         * form. That holds for both pairs because a name that is a prefix of another sorts
         * straight before it.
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
         * errorLocation (2131690532) and errorLocationMessage (2131690533) sit before error_msg
         * (2131690534) because uppercase L (code 76) sorts below the underscore (code 95). The ids
         * follow a case-sensitive character order; a case-blind sort would put error_msg first,
         * since lowercase l (code 108) is above the underscore.
         */
        public static final int com_lordaza_utils_errorLocation = 2131690532;
        public static final int com_lordaza_utils_errorLocationMessage = 2131690533;
        public static final int com_lordaza_utils_error_msg = 2131690534;
        /**
         * The three fe_premium entries are premium (2131690535), premium2 (2131690536) and
         * premium_suffix (2131690537). The digit 2 (code 50) sorts below the underscore, so
         * premium2 sits between the other two.
         */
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
        /**
         * first_name (2131690548), tag_first_name (2131690753) and toast_enter_first_name
         * (2131690792) are unrelated ids despite the shared fragment. The last two are 205 and 244
         * above this one, so none can be derived from another by a small step.
         */
        public static final int com_lordaza_utils_first_name = 2131690548;
        public static final int com_lordaza_utils_folder_already_has_file = 2131690549;
        public static final int com_lordaza_utils_for = 2131690550;
        public static final int com_lordaza_utils_front = 2131690551;
        public static final int com_lordaza_utils_guardians = 2131690552;
        /**
         * The guardians entries run without a break from 2131690552 to 2131690565, fourteen in
         * all. guardians itself is the lowest, and the error, full_name, action, import, limit,
         * phonebook, tel and tutorial names follow in text order.
         */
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
        /**
         * hint_address1 to hint_address3 are 2131690567 to 2131690569, so 2131690566 + k gives
         * hint_addressk for k from 1 to 3. k of 4 yields hint_city (2131690570), not a fourth
         * address line.
         */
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
        /**
         * insurance_form_footer (2131690577) precedes header_premium (2131690578) and header_trial
         * (2131690579). Reaching a header by adding 1 or 2 to the footer id works only while
         * nothing else sorts between these names.
         */
        public static final int com_lordaza_utils_insurance_form_footer = 2131690577;
        public static final int com_lordaza_utils_insurance_form_header_premium = 2131690578;
        public static final int com_lordaza_utils_insurance_form_header_trial = 2131690579;
        public static final int com_lordaza_utils_international = 2131690580;
        public static final int com_lordaza_utils_invalid_activation_code = 2131690581;
        public static final int com_lordaza_utils_invalid_credentials = 2131690582;
        /**
         * item (2131690583) and items (2131690584) are separate ids for the singular and plural
         * names. Nothing in this class picks between them by count; that choice belongs to the
         * code that reads them.
         */
        public static final int com_lordaza_utils_item = 2131690583;
        public static final int com_lordaza_utils_items = 2131690584;
        public static final int com_lordaza_utils_keep = 2131690585;
        public static final int com_lordaza_utils_lang_changed = 2131690586;
        public static final int com_lordaza_utils_last_name = 2131690587;
        /**
         * The next entry, com_lordaza_utils_loading, is declared without an initializer. Its value,
         * 2131690589, is supplied at the end of this class, and it fills the slot between this
         * field's 2131690588 and com_lordaza_utils_loading_logging_out's 2131690590.
         */
        public static final int com_lordaza_utils_last_name_two = 2131690588;
        // Assigned in the static initializer, so not a compile-time constant
        public static final int com_lordaza_utils_loading;
        /**
         * loading_logging_out (2131690590) and the two loading user details entries continue one
         * apart to 2131690592. Only the bare loading entry above them is assigned in the static
         * initializer, so reads of these three are constants while reads of that one are not.
         */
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
         * The password strength errors are not ordered by level: high is 2131690642, low
         * 2131690643, medium 2131690644 and very_high 2131690651. The six entries from
         * password_new to password_used sort between medium and very_high. Adding a level index to
         * the high id would give low for index 1 and password_new for index 3.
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
        /**
         * This title id stands apart from the two pin_changed_notif_msg entries, 2131690457
         * (app_lock) and 2131690515 (device_lock). The three share a name fragment but lie 200 and
         * 142 apart, so none can be reached from another by a small offset.
         */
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
        /**
         * The service_name prefix covers 2131690697 to 2131690732, thirty-six consecutive ids. The
         * first thirty carry plain names from account_tracker to warranty_stack, and the last six
         * are the numbered web_icon entries. service_requires_password (2131690733) follows, so a
         * range meant to hold only service_name ids must stop at 2131690732.
         */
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
         * The six web_icon entries are consecutive, from web_icon_0 = 2131690727 through
         * web_icon_5 = 2131690732. So web_icon_0 + n gives web_icon_n for n from 0 to 5. That
         * holds only while nothing is inserted between them, and for n of 6 or more it yields
         * com_lordaza_utils_service_requires_password (2131690733) and the entries after it.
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
        /**
         * The next entry, com_lordaza_utils_something_went_wrong, is declared without an
         * initializer. Its value, 2131690737, is supplied at the end of this class, and it fills
         * the slot between this field's 2131690736 and
         * com_lordaza_utils_speech_option_voice_commands's 2131690738.
         */
        public static final int com_lordaza_utils_skip = 2131690736;
        // Assigned in the static initializer, so not a compile-time constant
        public static final int com_lordaza_utils_something_went_wrong;
        public static final int com_lordaza_utils_speech_option_voice_commands = 2131690738;
        public static final int com_lordaza_utils_speech_option_voice_commands_about = 2131690739;
        /**
         * start (2131690740) and stop (2131690743) are three apart, with statistics_none and
         * status between them. Deriving one from the other by a fixed step depends on nothing else
         * sorting into that space.
         */
        public static final int com_lordaza_utils_start = 2131690740;
        public static final int com_lordaza_utils_statistics_none = 2131690741;
        public static final int com_lordaza_utils_status = 2131690742;
        public static final int com_lordaza_utils_stop = 2131690743;
        public static final int com_lordaza_utils_submit = 2131690744;
        public static final int com_lordaza_utils_success = 2131690745;
        public static final int com_lordaza_utils_summary = 2131690746;
        /**
         * The tag entries fill 2131690747 to 2131690757 without a break, eleven ids in name order,
         * card_name first and phone_no last. tag_last_name (2131690754) and tag_last_name_two
         * (2131690755) differ by one, as do last_name and last_name_two (2131690587, 2131690588)
         * and toast_enter_last_name and its _two form (2131690793, 2131690794).
         */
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
        /**
         * The task entries, 2131690758 to 2131690771, are consecutive: at_1 and at_2, cd_1 and
         * cd_2, check, lm_1 to lm_3, mm_1 to mm_4, then tasks and tasks_complete. Adding 1 to
         * task_mm_4 gives tasks (2131690770), not a fifth mm entry, and task_check (2131690762)
         * separates the cd pair from the lm group.
         */
        public static final int com_lordaza_utils_task_at_1 = 2131690758;
        public static final int com_lordaza_utils_task_at_2 = 2131690759;
        public static final int com_lordaza_utils_task_cd_1 = 2131690760;
        public static final int com_lordaza_utils_task_cd_2 = 2131690761;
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
         * The toast entries span 2131690774 to 2131690819, forty-six consecutive ids in name
         * order. Names starting toast_enter_ fill 2131690777 to 2131690801, twenty-five ids,
         * including the four enter_appropriate entries at 2131690778 to 2131690781.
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
        /**
         * com_lordaza_utils_yes (2131690829) and com_lordaza_utils_no (2131690617) lie 212 apart,
         * while yes (2131691544) and no (2131691331) near the end lie 213 apart. Neither pair is
         * adjacent, and each of the four is its own id.
         */
        public static final int com_lordaza_utils_yes = 2131690829;
        public static final int com_lordaza_utils_yesterday = 2131690830;
        public static final int com_lordaza_utils_zip_code = 2131690831;
        /**
         * Another jump: com_lordaza_utils_zip_code is 2131690831 and this entry is 2131690959, a
         * difference of 128.
         */
        public static final int common_google_play_services_enable_button = 2131690959;
        /**
         * From 2131690959 the common entries run to 2131690976 without a break, eighteen ids.
         * country follows at 2131690977, and the ids stay consecutive through crowd_message at
         * 2131690982.
         */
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
        public static final int common_warning_fail = 2131690976;
        public static final int country = 2131690977;
        public static final int crashlystic_api_key = 2131690978;
        public static final int crowd_crowdfind = 2131690979;
        public static final int crowd_header_report_loss_of_device = 2131690980;
        public static final int crowd_is_not_public_but_owned = 2131690981;
        public static final int crowd_message = 2131690982;
        /**
         * No field holds 2131690983: crowd_message is 2131690982 and this entry is 2131690984. The
         * seven detail_protag_button entries then run to 2131690990, blink first and
         * report_proximity last.
         */
        public static final int detail_protag_button_blink = 2131690984;
        public static final int detail_protag_button_buzz = 2131690985;
        public static final int detail_protag_button_delete = 2131690986;
        public static final int detail_protag_button_edit = 2131690987;
        public static final int detail_protag_button_report_found = 2131690988;
        public static final int detail_protag_button_report_lost = 2131690989;
        public static final int detail_protag_button_report_proximity = 2131690990;
        /**
         * No field holds 2131690991 or 2131690992. From this entry at 2131690993 the dialog names
         * continue one apart to dialog_please_enable_location_services_and_gps at 2131691014.
         */
        public static final int dialog_classic_map_information = 2131690993;
        public static final int dialog_confirm_delete_protag = 2131690994;
        public static final int dialog_confirm_logout = 2131690995;
        public static final int dialog_confirm_skip_tutorial = 2131690996;
        /**
         * dialog_crowd_found_body_1 to _3 are 2131690997 to 2131690999, followed by
         * detected_a_protag, radar_track and title. title sorts last of the six, at 2131691002, so
         * it is not a base from which the bodies follow. The thank_you group does the same: body_1
         * and body_2 are 2131691007 and 2131691008 and its title is 2131691011.
         */
        public static final int dialog_crowd_found_body_1 = 2131690997;
        public static final int dialog_crowd_found_body_2 = 2131690998;
        public static final int dialog_crowd_found_body_3 = 2131690999;
        public static final int dialog_crowd_found_detected_a_protag = 2131691000;
        public static final int dialog_crowd_found_radar_track = 2131691001;
        public static final int dialog_crowd_found_title = 2131691002;
        public static final int dialog_crowd_notify_owner_belongings_found_body = 2131691003;
        public static final int dialog_crowd_notify_owner_belongings_found_title = 2131691004;
        public static final int dialog_crowd_notify_owner_belongings_proximity_body = 2131691005;
        public static final int dialog_crowd_notify_owner_belongings_proximity_title = 2131691006;
        public static final int dialog_crowd_thank_you_body_1 = 2131691007;
        public static final int dialog_crowd_thank_you_body_2 = 2131691008;
        public static final int dialog_crowd_thank_you_contacts = 2131691009;
        public static final int dialog_crowd_thank_you_lets_contact_the_owner = 2131691010;
        public static final int dialog_crowd_thank_you_title = 2131691011;
        public static final int dialog_detected_bluetooth_problem_require_restart = 2131691012;
        public static final int dialog_location_service_not_avail_for_protags_format = 2131691013;
        public static final int dialog_please_enable_location_services_and_gps = 2131691014;
        public static final int done = 2131691015;
        public static final int duet_is_looking_for_this_phone = 2131691016;
        public static final int edit_alarm_notification = 2131691017;
        public static final int edit_protag_setting_title = 2131691018;
        /**
         * No field holds 2131691019 or 2131691020: edit_protag_setting_title is 2131691018 and
         * this entry is 2131691021. The three names begin explaination as written, and references
         * to them must use that spelling exactly.
         */
        public static final int explaination_alarm_notification = 2131691021;
        public static final int explaination_crowd_crowdfind = 2131691022;
        public static final int explaination_wifi_zone = 2131691023;
        public static final int facebook_app_id = 2131691024;
        public static final int fcm_fallback_notification_channel_label = 2131691025;
        /**
         * No field holds 2131691026; the entry above this one is 2131691025. The five
         * first_register entries then fill 2131691027 to 2131691031.
         */
        public static final int first_register_empty_fields_toast = 2131691027;
        public static final int first_register_password_mismatch_toast = 2131691028;
        public static final int first_register_password_not_alphanum = 2131691029;
        public static final int first_register_register_gcm_title = 2131691030;
        public static final int first_register_wrong_email_format = 2131691031;
        /**
         * The foreground entries fill 2131691032 to 2131691038 in name order. ticker_text_after
         * (2131691036) sorts before ticker_text_initial (2131691037), because a comes before i.
         */
        public static final int foreground_lost_noti_title = 2131691032;
        public static final int foreground_noti_multi_lost_text = 2131691033;
        public static final int foreground_noti_single_lost_text = 2131691034;
        public static final int foreground_noti_text = 2131691035;
        public static final int foreground_noti_ticker_text_after = 2131691036;
        public static final int foreground_noti_ticker_text_initial = 2131691037;
        public static final int foreground_noti_title_wifi = 2131691038;
        public static final int front_arrow = 2131691039;
        public static final int g1_manual_pair_detected_msg = 2131691040;
        public static final int ga_trackingId = 2131691041;
        public static final int gaode_map_dev_api_key = 2131691042;
        public static final int gaode_map_release_api_key = 2131691043;
        /**
         * No field holds 2131691044: the previous entry is 2131691043 and this one is 2131691045.
         */
        public static final int gcm_fallback_notification_channel_label = 2131691045;
        /**
         * The previous entry is 2131691045 and this one 2131691054, so the eight values 2131691046
         * to 2131691053 belong to no field. The help_fragment_support entries after it run one
         * apart from 2131691055 to 2131691062.
         */
        public static final int googlemap_api_key = 2131691054;
        public static final int help_fragment_support_dialog_text = 2131691055;
        public static final int help_fragment_support_email = 2131691056;
        public static final int help_fragment_support_subject = 2131691057;
        public static final int help_fragment_support_text_button = 2131691058;
        public static final int help_fragment_support_text_copied = 2131691059;
        public static final int help_fragment_support_text_email_footer_text = 2131691060;
        public static final int help_fragment_support_text_label = 2131691061;
        public static final int help_fragment_support_text_no_email_text = 2131691062;
        public static final int help_layout_report = 2131691063;
        public static final int hint_crowd_message_enter_message = 2131691064;
        public static final int hint_dialog_crowd_thank_you_contacts = 2131691065;
        /**
         * No field holds 2131691066. The nine item_type entries fill 2131691067 to 2131691075, and
         * item_type_title (2131691074) sorts between others and wallet, so wallet sits after the
         * title. protag_type_title (2131691380) likewise follows duet, elite and g1.
         */
        public static final int item_type_bag = 2131691067;
        public static final int item_type_briefcase = 2131691068;
        public static final int item_type_camera = 2131691069;
        public static final int item_type_keys = 2131691070;
        public static final int item_type_laptop = 2131691071;
        public static final int item_type_luggage = 2131691072;
        public static final int item_type_others = 2131691073;
        public static final int item_type_title = 2131691074;
        public static final int item_type_wallet = 2131691075;
        public static final int jpush_api_key = 2131691076;
        /**
         * The key entries fill 2131691077 to 2131691123 in one unbroken run of 47, and
         * last_seen_at continues at 2131691124. No fixed offset links a key entry to its settings
         * entries: key_alarm_on_silent (2131691078) is 337 below settings_alarm_on_silent_title
         * (2131691415), while key_card_wakelock (2131691082) is 336 below
         * settings_card_wakelock_title (2131691418).
         */
        public static final int key_advance_classic_interface = 2131691077;
        public static final int key_alarm_on_silent = 2131691078;
        public static final int key_alarm_volume = 2131691079;
        public static final int key_app_version = 2131691080;
        public static final int key_auto_switch_between_google_and_gaode_jpush_service = 2131691081;
        public static final int key_card_wakelock = 2131691082;
        public static final int key_choice_of_interface = 2131691083;
        public static final int key_completed_first_auto_switch = 2131691084;
        public static final int key_completed_tutorial = 2131691085;
        public static final int key_crowd_enabled = 2131691086;
        public static final int key_developer_mode = 2131691087;
        public static final int key_disable_status_bar_notification = 2131691088;
        public static final int key_disable_take_picture_cmd_from_server = 2131691089;
        public static final int key_double_press_for_duet_to_buzz_phone = 2131691090;
        public static final int key_force_gaode_jpush_service = 2131691091;
        public static final int key_g1_manual_pair_ignore_list = 2131691092;
        public static final int key_gradual_volume_increase = 2131691093;
        public static final int key_lock_screen_message = 2131691094;
        public static final int key_lock_screen_passcode = 2131691095;
        public static final int key_mac_address_with_alarm_noti_off_on_logout = 2131691096;
        public static final int key_magpie_access_token = 2131691097;
        public static final int key_my_protag_list = 2131691098;
        public static final int key_notify_on_crowd_found = 2131691099;
        public static final int key_os_version = 2131691100;
        public static final int key_pre117_is_facebook_token = 2131691101;
        public static final int key_pre117_my_protag_list = 2131691102;
        public static final int key_pre117_old_unused_user_id = 2131691103;
        /**
         * The tutorial steps sort as text: step_1 is 2131691104, step_10 to step_14 take
         * 2131691105 to 2131691109, and step_2 to step_9 take 2131691110 to 2131691117. So step_n
         * for n from 2 to 9 is 2131691108 + n, while step_1 + 1 gives step_10, not step_2.
         */
        public static final int key_pre117_tutorial_step_1 = 2131691104;
        public static final int key_pre117_tutorial_step_10 = 2131691105;
        public static final int key_pre117_tutorial_step_11 = 2131691106;
        public static final int key_pre117_tutorial_step_12 = 2131691107;
        public static final int key_pre117_tutorial_step_13 = 2131691108;
        public static final int key_pre117_tutorial_step_14 = 2131691109;
        public static final int key_pre117_tutorial_step_2 = 2131691110;
        public static final int key_pre117_tutorial_step_3 = 2131691111;
        public static final int key_pre117_tutorial_step_4 = 2131691112;
        public static final int key_pre117_tutorial_step_5 = 2131691113;
        public static final int key_pre117_tutorial_step_6 = 2131691114;
        public static final int key_pre117_tutorial_step_7 = 2131691115;
        public static final int key_pre117_tutorial_step_8 = 2131691116;
        public static final int key_pre117_tutorial_step_9 = 2131691117;
        public static final int key_remember_email_and_password = 2131691118;
        public static final int key_show_status_bar_notification_only_when_out_of_range = 2131691119;
        public static final int key_sim_change_notification = 2131691120;
        public static final int key_stop_g1_reconnection_if_on_a2dp = 2131691121;
        public static final int key_tutorial_step = 2131691122;
        public static final int key_use_advance_wifizone = 2131691123;
        public static final int last_seen_at = 2131691124;
        public static final int layout_add_new_device_button = 2131691125;
        public static final int layout_add_new_item_title = 2131691126;
        public static final int layout_name = 2131691127;
        public static final int layout_pairing_new_device = 2131691128;
        /**
         * The log entries run from 2131691129 to 2131691138, ten ids. log_toast_dynamic_start
         * (2131691135) precedes log_toast_dynamic_stop (2131691136) because a sorts before o.
         * log_realtime_log (2131691132) and log_stop_realtime_log (2131691133) are adjacent only
         * because of where the two names fall.
         */
        public static final int log_clear_log = 2131691129;
        public static final int log_enable_logging = 2131691130;
        public static final int log_filtered_log = 2131691131;
        public static final int log_realtime_log = 2131691132;
        public static final int log_stop_realtime_log = 2131691133;
        public static final int log_toast_clear = 2131691134;
        public static final int log_toast_dynamic_start = 2131691135;
        public static final int log_toast_dynamic_stop = 2131691136;
        public static final int log_toast_update = 2131691137;
        public static final int log_update_log = 2131691138;
        public static final int login_forget_password = 2131691139;
        public static final int login_login = 2131691140;
        public static final int login_or_with_email = 2131691141;
        public static final int login_signup = 2131691142;
        public static final int login_title_confirm_password = 2131691143;
        public static final int login_title_email = 2131691144;
        public static final int login_title_password = 2131691145;
        public static final int login_with_facebook_button = 2131691146;
        public static final int login_with_pib_button = 2131691147;
        /**
         * After login_with_pib_button (2131691147) the next field is this one at 2131691323, a
         * jump of 176. The 175 values between them belong to no field in this class.
         */
        public static final int magpie_logout_action = 2131691323;
        /**
         * No field holds 2131691324 or 2131691325. The two nb_valuables entries follow without a
         * break at 2131691327 and 2131691328.
         */
        public static final int my_something = 2131691326;
        public static final int nb_valuables_paired_format = 2131691327;
        public static final int nb_valuables_report_lost_format = 2131691328;
        /**
         * No field holds 2131691329. next (2131691330) is not the same id as
         * com_lordaza_utils_next (2131690616), which is 714 lower.
         */
        public static final int next = 2131691330;
        public static final int no = 2131691331;
        /**
         * No field holds 2131691332 to 2131691334. off (2131691335) and on (2131691337) bracket ok
         * (2131691336). The other on and off pairs are com_lordaza_utils_off and _on (2131690625,
         * 2131690628) and v7_preference_off and _on (2131691529, 2131691530), and only that last
         * pair is adjacent.
         */
        public static final int off = 2131691335;
        public static final int ok = 2131691336;
        public static final int on = 2131691337;
        public static final int pairing_instruction_duet = 2131691338;
        public static final int pairing_instruction_elite = 2131691339;
        public static final int pairing_instruction_g1 = 2131691340;
        public static final int paring_instruction_title = 2131691341;
        public static final int password_toggle_content_description = 2131691342;
        public static final int path_password_eye = 2131691343;
        public static final int path_password_eye_mask_strike_through = 2131691344;
        public static final int path_password_eye_mask_visible = 2131691345;
        public static final int path_password_strike_through = 2131691346;
        /**
         * No field holds 2131691347 or 2131691348. In the permission_request run each details
         * entry comes one before its title because details sorts before title: camera is
         * 2131691350 and 2131691351, location 2131691354 and 2131691355. phone_state, sms and
         * storage follow the same step.
         */
        public static final int permission_request_allowed = 2131691349;
        public static final int permission_request_camera_details = 2131691350;
        public static final int permission_request_camera_title = 2131691351;
        public static final int permission_request_essential = 2131691352;
        public static final int permission_request_inform_user_required_permission = 2131691353;
        public static final int permission_request_location_details = 2131691354;
        public static final int permission_request_location_title = 2131691355;
        public static final int permission_request_optional = 2131691356;
        public static final int permission_request_phone_state_details = 2131691357;
        public static final int permission_request_phone_state_title = 2131691358;
        public static final int permission_request_popup = 2131691359;
        public static final int permission_request_required = 2131691360;
        public static final int permission_request_sms_details = 2131691361;
        public static final int permission_request_sms_title = 2131691362;
        public static final int permission_request_storage_details = 2131691363;
        public static final int permission_request_storage_title = 2131691364;
        public static final int pib_client_id = 2131691365;
        public static final int pib_client_secret = 2131691366;
        public static final int plus = 2131691367;
        public static final int processing_dialog = 2131691368;
        public static final int processing_login = 2131691369;
        /**
         * No field holds 2131691370 to 2131691372; processing_login is 2131691369. The four prompt
         * entries then run from 2131691373 to 2131691376.
         */
        public static final int prompt_choose_item_type = 2131691373;
        public static final int prompt_choose_protag_type = 2131691374;
        public static final int prompt_choose_the_country = 2131691375;
        public static final int prompt_select_a_photo = 2131691376;
        /**
         * protag_type_duet, _elite and _g1 are 2131691377 to 2131691379. The pairing_instruction
         * entries for the same three names are 2131691338 to 2131691340, 39 lower in each case.
         * That offset holds only because both groups sort alike and nothing is inserted within
         * either.
         */
        public static final int protag_type_duet = 2131691377;
        public static final int protag_type_elite = 2131691378;
        public static final int protag_type_g1 = 2131691379;
        public static final int protag_type_title = 2131691380;
        /**
         * The protagcard_status entries are 2131691381 to 2131691386 in name order: connecting,
         * lost, offline, online, radar, wifi_zone.
         */
        public static final int protagcard_status_connecting = 2131691381;
        public static final int protagcard_status_lost = 2131691382;
        public static final int protagcard_status_offline = 2131691383;
        public static final int protagcard_status_online = 2131691384;
        public static final int protagcard_status_radar = 2131691385;
        public static final int protagcard_status_wifi_zone = 2131691386;
        public static final int proximity_detector_title = 2131691387;
        /**
         * No field holds 2131691388 or 2131691389. The five radar_you_are entries (2131691392 to
         * 2131691396) are closer, connected, further, halfway and searching. Because the order is
         * alphabetical, halfway (2131691395) does not sit between closer and further.
         */
        public static final int radar_buzz_duet = 2131691390;
        public static final int radar_tracking_title = 2131691391;
        public static final int radar_you_are_closer = 2131691392;
        public static final int radar_you_are_connected = 2131691393;
        public static final int radar_you_are_further = 2131691394;
        public static final int radar_you_are_halfway = 2131691395;
        public static final int radar_you_are_searching = 2131691396;
        public static final int registration_successful = 2131691397;
        /**
         * No field holds 2131691398 or 2131691399; registration_successful is 2131691397. From
         * this entry the ids rise one at a time, 72 in a row, through
         * status_bar_notification_info_overflow at 2131691471.
         */
        public static final int resend_activation_email = 2131691400;
        public static final int retrieving_address = 2131691401;
        public static final int save = 2131691402;
        public static final int search_menu_title = 2131691403;
        public static final int select_wifi_zones = 2131691404;
        public static final int send = 2131691405;
        public static final int server_warning_app_version_not_supported = 2131691406;
        public static final int server_warning_email_already_registered = 2131691407;
        public static final int server_warning_email_and_password_does_not_match = 2131691408;
        public static final int server_warning_invalid_email_address_format = 2131691409;
        public static final int server_warning_trial_period_over_require_activation = 2131691410;
        public static final int settings_advanced_button_text = 2131691411;
        public static final int settings_advanced_title = 2131691412;
        public static final int settings_advanced_window_title = 2131691413;
        /**
         * Most settings options come as a summary followed one higher by its title:
         * alarm_on_silent is 2131691414 then 2131691415, and card_wakelock is 2131691417 then
         * 2131691418. So title equals summary + 1 for a paired option. alarm_volume_title
         * (2131691416) has no summary, and adding 1 to it lands on card_wakelock_summary.
         */
        public static final int settings_alarm_on_silent_summary = 2131691414;
        public static final int settings_alarm_on_silent_title = 2131691415;
        public static final int settings_alarm_volume_title = 2131691416;
        public static final int settings_card_wakelock_summary = 2131691417;
        public static final int settings_card_wakelock_title = 2131691418;
        public static final int settings_crowd_noti_summary = 2131691419;
        public static final int settings_crowd_noti_title = 2131691420;
        public static final int settings_crowdfind_summary = 2131691421;
        public static final int settings_crowdfind_title = 2131691422;
        public static final int settings_disable_auto_switch_between_google_and_gaode_jpush_services_summary = 2131691423;
        public static final int settings_disable_auto_switch_between_google_and_gaode_jpush_services_title = 2131691424;
        /**
         * This title (2131691425) stands alone, as do settings_permissions_title (2131691438) and
         * settings_sim_change_notification_title (2131691443). Subtracting 1 from any of the three
         * reaches another option's title, not a summary.
         */
        public static final int settings_disable_status_bar_notification_title = 2131691425;
        public static final int settings_disable_take_picture_summary = 2131691426;
        public static final int settings_disable_take_picture_title = 2131691427;
        public static final int settings_double_press_duet_to_buzz_phone_summary = 2131691428;
        public static final int settings_double_press_duet_to_buzz_phone_title = 2131691429;
        public static final int settings_force_gaode_jpush_service_summary = 2131691430;
        public static final int settings_force_gaode_jpush_service_title = 2131691431;
        public static final int settings_gradual_volume_increase_summary = 2131691432;
        public static final int settings_gradual_volume_increase_title = 2131691433;
        public static final int settings_interface_advanced_summary = 2131691434;
        public static final int settings_interface_advanced_title = 2131691435;
        public static final int settings_interface_summary = 2131691436;
        public static final int settings_interface_title = 2131691437;
        public static final int settings_permissions_title = 2131691438;
        public static final int settings_remember_email_and_password_summary = 2131691439;
        public static final int settings_remember_email_and_password_title = 2131691440;
        public static final int settings_show_status_bar_notification_only_when_out_of_range_summary = 2131691441;
        public static final int settings_show_status_bar_notification_only_when_out_of_range_title = 2131691442;
        public static final int settings_sim_change_notification_title = 2131691443;
        public static final int settings_stop_g1_reconnection_if_on_a2dp_summary = 2131691444;
        public static final int settings_stop_g1_reconnection_if_on_a2dp_title = 2131691445;
        public static final int settings_testing_mode_summary = 2131691446;
        public static final int settings_testing_mode_title = 2131691447;
        public static final int settings_use_advance_wifizone_summary = 2131691448;
        public static final int settings_use_advance_wifizone_title = 2131691449;
        public static final int signup_terms_and_conditions = 2131691450;
        public static final int signup_with_facebook_button = 2131691451;
        /**
         * The sim_dialog entries include three name and key pairs one apart: area_code 2131691452
         * and 2131691453, country_code 2131691455 and 2131691456, phone_number 2131691460 and
         * 2131691461. sim_dialog_sim_serial_key (2131691463) has no unsuffixed partner, and the
         * value below it, 2131691462, is sim_dialog_save_successful.
         */
        public static final int sim_dialog_area_code = 2131691452;
        public static final int sim_dialog_area_code_key = 2131691453;
        public static final int sim_dialog_cancel = 2131691454;
        public static final int sim_dialog_country_code = 2131691455;
        public static final int sim_dialog_country_code_key = 2131691456;
        public static final int sim_dialog_feature_disabled = 2131691457;
        public static final int sim_dialog_feature_disabled_blank_field = 2131691458;
        public static final int sim_dialog_ok = 2131691459;
        public static final int sim_dialog_phone_number = 2131691460;
        public static final int sim_dialog_phone_number_key = 2131691461;
        public static final int sim_dialog_save_successful = 2131691462;
        public static final int sim_dialog_sim_serial_key = 2131691463;
        public static final int sim_dialog_text = 2131691464;
        public static final int sim_dialog_title = 2131691465;
        public static final int sim_receiver_sms = 2131691466;
        public static final int skip = 2131691467;
        public static final int sliding_menu_belongings = 2131691468;
        public static final int sliding_menu_crowd = 2131691469;
        public static final int sliding_menu_settings = 2131691470;
        public static final int status_bar_notification_info_overflow = 2131691471;
        /**
         * No field holds 2131691472 or 2131691473. From take_picture at 2131691474 the ids rise
         * one at a time to tutorial_wifizone_title at 2131691524.
         */
        public static final int take_picture = 2131691474;
        public static final int test = 2131691475;
        public static final int title_activity_log_viewer = 2131691476;
        public static final int toast_app_not_supported = 2131691477;
        public static final int toast_bluetooth_bug_occurred_message = 2131691478;
        public static final int toast_bluetooth_not_on = 2131691479;
        public static final int toast_classic_last_known_location_not_available = 2131691480;
        public static final int toast_classic_map_not_available_if_internet_is_disabled = 2131691481;
        public static final int toast_classic_no_google_map_installed = 2131691482;
        public static final int toast_connecting_to_protag = 2131691483;
        public static final int toast_device_perhaps_deleted_from_server = 2131691484;
        public static final int toast_facebook_login_failed = 2131691485;
        public static final int toast_invalid_facebook_token = 2131691486;
        public static final int toast_invalid_user_token = 2131691487;
        public static final int toast_location_services_not_active = 2131691488;
        public static final int toast_login_successful = 2131691489;
        public static final int toast_map_load_error = 2131691490;
        public static final int toast_no_internet = 2131691491;
        public static final int toast_no_permission_to_access_camera = 2131691492;
        public static final int toast_no_permission_to_access_photos = 2131691493;
        public static final int toast_please_enter_your_contacts = 2131691494;
        public static final int toast_please_select_a_country = 2131691495;
        public static final int toast_please_wait = 2131691496;
        public static final int toast_save_image_success = 2131691497;
        public static final int toast_save_info_failed = 2131691498;
        public static final int toast_save_info_success = 2131691499;
        public static final int toast_saving_image = 2131691500;
        public static final int toast_saving_info = 2131691501;
        public static final int toast_settings_saved = 2131691502;
        public static final int toast_signout_success = 2131691503;
        public static final int toast_thank_you_for_crowd_report = 2131691504;
        public static final int toast_unable_to_connect_to_protag = 2131691505;
        public static final int toast_upload_image_failed = 2131691506;
        public static final int toast_wifi_not_on_to_set_wifizone = 2131691507;
        public static final int toast_wifi_zone_entered_format = 2131691508;
        public static final int toast_wifi_zone_left_format = 2131691509;
        public static final int toast_wrong_unlock_code = 2131691510;
        /**
         * Each tutorial pair with both a desc and a title puts desc first: notification 2131691517
         * and 2131691518, radar 2131691519 and 2131691520, simulate_loss_tuto 2131691521 and
         * 2131691522, wifizone 2131691523 and 2131691524. tutorial_icon_color_title (2131691516)
         * instead follows its three color descriptions, and tutorial_direct_to_radar_desc
         * (2131691512) has no title.
         */
        public static final int tuto_finish_title = 2131691511;
        public static final int tutorial_direct_to_radar_desc = 2131691512;
        public static final int tutorial_icon_color_blue_description = 2131691513;
        public static final int tutorial_icon_color_grey_description = 2131691514;
        public static final int tutorial_icon_color_red_description = 2131691515;
        public static final int tutorial_icon_color_title = 2131691516;
        public static final int tutorial_notification_desc = 2131691517;
        public static final int tutorial_notification_title = 2131691518;
        public static final int tutorial_radar_desc = 2131691519;
        public static final int tutorial_radar_title = 2131691520;
        public static final int tutorial_simulate_loss_tuto_desc = 2131691521;
        public static final int tutorial_simulate_loss_tuto_title = 2131691522;
        public static final int tutorial_wifizone_desc = 2131691523;
        public static final int tutorial_wifizone_title = 2131691524;
        /**
         * No field holds 2131691525. The unlock entries and the two v7_preference entries then run
         * one apart from 2131691526 to 2131691530.
         */
        public static final int unlock_lost_message = 2131691526;
        public static final int unlock_title = 2131691527;
        public static final int unlock_unlock_code = 2131691528;
        public static final int v7_preference_off = 2131691529;
        public static final int v7_preference_on = 2131691530;
        /**
         * No field holds 2131691531 to 2131691535, five values. welcome_tutorial_desc and
         * welcome_tutorial_title follow the desc-then-title pattern at 2131691538 and 2131691539.
         */
        public static final int welcome_main = 2131691536;
        public static final int welcome_main_ui_checkbox = 2131691537;
        public static final int welcome_tutorial_desc = 2131691538;
        public static final int welcome_tutorial_title = 2131691539;
        /**
         * No field holds 2131691540 or 2131691541, the two values between welcome_tutorial_title
         * and this entry.
         */
        public static final int wifizone = 2131691542;
        public static final int wifizone_duet_buzz_when_disconnect = 2131691543;
        /**
         * This is the last field and holds the highest value, 2131691544, which is 2071 above the
         * lowest, 2131689473. It is 15792103 below Integer.MAX_VALUE (2147483647), so adding a
         * small offset to any id here cannot overflow an int.
         */
        public static final int yes = 2131691544;

        static {
            // A blank final field must be assigned exactly once in a static initializer, so the
            // declaration of com_lordaza_utils_loading compiles only together with this line.
            // Because the value is set here and not in the declaration, the field is not a
            // constant expression. It cannot serve as a switch case label or an annotation value,
            // and each read first loads and initializes this nested class. A change to this value
            // reaches callers without recompiling them, unlike the constant fields, whose values
            // are copied into their callers.
            com_lordaza_utils_loading = 2131690589;
            // 2131690737 keeps the sequence unbroken: com_lordaza_utils_skip is 2131690736 and
            // com_lordaza_utils_speech_option_voice_commands is 2131690738. Any other value here
            // would either duplicate a neighbour or leave a gap in that run.
            com_lordaza_utils_something_went_wrong = 2131690737;
        }
    }
}
