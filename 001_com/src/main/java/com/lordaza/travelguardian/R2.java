/*
 * Holds integer identifiers grouped by kind into the nested classes Xml, Strings, Raws, Menus,
 * Layouts, Ids and Drawables; the only executable code is each class's static initializer. Most
 * fields are compile-time constants, which javac copies into every class that reads them, while a
 * smaller set are blank finals set in a static block, so they are read at run time and first force
 * their nested class to initialize. Within each class the values mostly rise with the ASCII order
 * of the names, and the static-block fields fill the numeric gaps between their literal
 * neighbours. The same name can appear in several nested classes with different values, so
 * references must name the class.
 */
package com.lordaza.travelguardian;

/**
 * The outer class declares no fields or code of its own and is final, so it cannot be subclassed.
 * Each nested class is static and initializes on its own. Reading a blank final in Strings runs
 * only the Strings static block, never the one in Ids or Drawables. Reading a literal constant
 * runs none of them, because its value is already inlined at the reading site. Code that adds a
 * new kind of identifier should follow the same pattern: a public static final nested class
 * holding only int fields.
 */
public final class R2 {
    /**
     * Three identifiers; one is a blank final and two are literals. The values follow name order:
     * the preferences entry, whose name begins with "c", takes the smallest value, 2131886083. The
     * two tracker entries, whose names begin with "m", take 2131886085 and 2131886086. The two
     * tracker values are adjacent, so their names sort next to each other, with "ecommerce" before
     * "global" because "e" comes before "g". No arithmetic link between these values should be
     * assumed; compare them only for equality.
     */
    public static final class Xml {
        /**
         * A blank final is not a constant variable under the Java rules, even though its value is
         * a literal. Because of that, it cannot appear as a case label in a switch statement. It
         * is also not inlined into other classes: each read goes through the field at run time.
         * The first such read makes the JVM run the Xml static initializer, which gives the field
         * its value before the read returns.
         */
        public static final int com_lordaza_travelguardian_preferences;
        /**
         * This is a constant variable, so javac copies 2131886085 directly into the bytecode of
         * every class that reads it. If the number here is changed, each reading class must be
         * recompiled. Until then, those classes go on using the old number with no error at run
         * time. The blank-final field above does not have this problem, because it is read through
         * the field each time.
         */
        public static final int magpie_com_magpie_ecommerce_tracker = 2131886085;
        public static final int magpie_com_magpie_global_tracker = 2131886086;

        static {
            // The Java rules require every blank final in the class to be assigned exactly once in
            // a static initializer. Deleting this line fails to compile with a "variable might not
            // have been initialized" error, and adding a second assignment fails too. The block
            // runs once, when Xml is first initialized, so any read from another class sees
            // 2131886083. Reads of the two literal fields do not trigger this block at all,
            // because their values are inlined.
            com_lordaza_travelguardian_preferences = 2131886083;
        }
    }

    /**
     * Strings values run from 2131689473 up to 2131693073. Twenty-two fields are blank finals:
     * sixteen with the travelguardian prefix and six with the utils prefix. All twenty-two are
     * assigned in the static block at the end of the class. Literal and blank-final fields share
     * one numeric sequence, so a newly added name must take a number that fits its sort position.
     * If it does not, the rising order that the rest of the class keeps is broken.
     */
    public static final class Strings {
        /**
         * The abc_ run is contiguous: twenty-nine fields from 2131689473 to 2131689501, each one
         * more than the line above. As a worked check, the first value plus 28 is 2131689501,
         * which is abc_toolbar_collapse_description. Inside this run a neighbour could be reached
         * by adding one, but no code should rely on that. The run ends at the first gap, where the
         * value jumps to 2131689519.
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
         * These three are not adjacent: 2131689519, 2131689528 and 2131689535, gaps of 9 and 7.
         * Not every integer in the range appears in this class. Treat each value as an opaque key
         * and never derive one from another. For example, 2131689519 plus one is not
         * bottom_sheet_behavior. The gaps are left as they are; any new value has to match its
         * sort position rather than simply take the next free number.
         */
        public static final int appbar_scrolling_view_behavior = 2131689519;
        public static final int bottom_sheet_behavior = 2131689528;
        public static final int character_counter_pattern = 2131689535;
        /**
         * These six blank finals take 2131690318 to 2131690323 in the static block. They are
         * followed at once by the literal 2131690324 of the location preference category below.
         * Together with the later travelguardian fields they form one unbroken run from 2131690318
         * to 2131690348. For example, flashlight is 2131690322, guardians is 2131690323, and
         * location_category is 2131690324. The split between literal and static-block assignment
         * has no effect on the numbers, only on inlining.
         */
        public static final int com_lordaza_travelguardian_emails_sent;
        public static final int com_lordaza_travelguardian_fake_call;
        public static final int com_lordaza_travelguardian_file_upload_failed;
        public static final int com_lordaza_travelguardian_file_uploaded;
        public static final int com_lordaza_travelguardian_flashlight;
        public static final int com_lordaza_travelguardian_guardians;
        /**
         * Twelve preference strings take 2131690324 to 2131690335 in blocks of four: category,
         * summary_off, summary_on and title. Location uses 324 to 327, recording uses 328 to 331,
         * and shaking uses 332 to 335. Within each block the names sort as shown, so "summary_off"
         * comes before "summary_on", because "f" is before "n" in the third letter after the
         * underscore. The value of shaking_title is 2131690324 plus 11, which is 2131690335.
         */
        public static final int com_lordaza_travelguardian_preferences_location_category = 2131690324;
        public static final int com_lordaza_travelguardian_preferences_location_summary_off = 2131690325;
        public static final int com_lordaza_travelguardian_preferences_location_summary_on = 2131690326;
        public static final int com_lordaza_travelguardian_preferences_location_title = 2131690327;
        public static final int com_lordaza_travelguardian_preferences_recording_category = 2131690328;
        public static final int com_lordaza_travelguardian_preferences_recording_summary_off = 2131690329;
        public static final int com_lordaza_travelguardian_preferences_recording_summary_on = 2131690330;
        public static final int com_lordaza_travelguardian_preferences_recording_title = 2131690331;
        public static final int com_lordaza_travelguardian_preferences_shaking_category = 2131690332;
        public static final int com_lordaza_travelguardian_preferences_shaking_summary_off = 2131690333;
        public static final int com_lordaza_travelguardian_preferences_shaking_summary_on = 2131690334;
        public static final int com_lordaza_travelguardian_preferences_shaking_title = 2131690335;
        /**
         * press_anywhere takes 2131690336, and press_to_activate, two declarations further down,
         * takes 2131690337. The two fields declared between them hold values far above this run.
         * In this class, declaration order and numeric order therefore differ here. Code that
         * needs the values sorted has to sort them explicitly, and should not rely on the order of
         * declaration.
         */
        public static final int com_lordaza_travelguardian_press_anywhere = 2131690336;
        /**
         * These two hold 2131693072 and 2131693073, the two largest values in Strings. They sit
         * 2735 above press_to_activate, since 2131693072 minus 2131690337 is 2735. camera_denied,
         * at 2131693073, is the maximum of the whole class, even though it is declared in the
         * middle. Any range check built from the first and last declared fields of Strings would
         * leave these two out.
         */
        public static final int com_lordaza_travelguardian_location_rationale = 2131693072;
        public static final int com_lordaza_travelguardian_camera_denied = 2131693073;
        /**
         * Literal and blank-final fields interleave in a single run from here on.
         * press_to_activate is 2131690337, record is 2131690338 (set in the static block),
         * sending_emails is 2131690339 (static), settings is 2131690340 (literal), and siren is
         * 2131690341 (static). Changing a field from literal to blank final, or back, keeps its
         * number but changes whether readers inline the value or trigger Strings initialization.
         */
        public static final int com_lordaza_travelguardian_press_to_activate = 2131690337;
        /**
         * The blank finals from record to uploading_file take 2131690338, 2131690339 and
         * 2131690341 to 2131690348; the literal settings field keeps 2131690340 between them.
         * uploading_file, at 2131690348, closes the travelguardian run. None of these can be used
         * as a switch case label, because they are not constant expressions. Code that dispatches
         * on them needs an if-else chain instead.
         */
        public static final int com_lordaza_travelguardian_record;
        public static final int com_lordaza_travelguardian_sending_emails;
        public static final int com_lordaza_travelguardian_settings = 2131690340;
        public static final int com_lordaza_travelguardian_siren;
        public static final int com_lordaza_travelguardian_tutorial_fake_call;
        public static final int com_lordaza_travelguardian_tutorial_flashlight;
        public static final int com_lordaza_travelguardian_tutorial_guardians_part_0;
        public static final int com_lordaza_travelguardian_tutorial_record_part_1;
        public static final int com_lordaza_travelguardian_tutorial_record_part_2;
        public static final int com_lordaza_travelguardian_tutorial_siren;
        public static final int com_lordaza_travelguardian_uploading_file;
        /**
         * The utils run is contiguous, with 385 fields from 2131690447 to 2131690831. Its six
         * blank finals fill 2131690527, 2131690672 to 2131690674, 2131690676 and 2131690791. As a
         * worked check, accept at 2131690447 plus 119 gives help at 2131690566, and plus 384 gives
         * zip_code at 2131690831. The run begins 99 above uploading_file (2131690348), so the two
         * prefixes never overlap.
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
        public static final int com_lordaza_utils_back = 2131690468;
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
        /**
         * Blank final set to 2131690527 in the static block. edit_info (2131690526) comes just
         * before it and email_address_not_unique (2131690528) just after. Removing this field
         * would leave 2131690527 unused rather than renumber its neighbours, because each
         * neighbour holds its own literal. Adding a field next to it would need a fresh number,
         * since both adjacent numbers are already taken.
         */
        public static final int com_lordaza_utils_email_addr;
        public static final int com_lordaza_utils_email_address_not_unique = 2131690528;
        public static final int com_lordaza_utils_enter_valid = 2131690529;
        public static final int com_lordaza_utils_enter_valid_date = 2131690530;
        public static final int com_lordaza_utils_error = 2131690531;
        /**
         * The camelCase names still follow the ASCII sort order of the class. error is 2131690531,
         * errorLocation is 2131690532, errorLocationMessage is 2131690533, and error_msg is
         * 2131690534. Uppercase "L" (code 76) sorts before "_" (code 95), and a name that is a
         * prefix of another comes first. A new name with mixed case has to be placed by that byte
         * order, not by a case-insensitive one.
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
        /**
         * The guardians_ strings take 2131690552 to 2131690565 without a break. The general
         * com_lordaza_utils_guardians string comes first because it is a prefix of the rest.
         * Within the group, "error_invalid_name" comes before "error_invalid_phone_number", and
         * "guardian_add" before "guardian_delete" before "guardian_edit". The group also shows
         * that "guardians_tel" comes before "guardians_tutorial_add", because "e" precedes "u".
         */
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
        /**
         * The password_ strings run from 2131690637 to 2131690652, and passwords_not_match follows
         * at 2131690653. "password_" sorts before "passwords_" because "_" (95) is lower than "s"
         * (115). Within the group, "password_new" (2131690645) comes before "password_new_confirm"
         * (2131690646) and "password_new_enter" (2131690647), again because the shorter prefix
         * sorts first.
         */
        public static final int com_lordaza_utils_password = 2131690637;
        public static final int com_lordaza_utils_password_change = 2131690638;
        public static final int com_lordaza_utils_password_changed = 2131690639;
        public static final int com_lordaza_utils_password_current = 2131690640;
        public static final int com_lordaza_utils_password_enter = 2131690641;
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
        /**
         * The three pref_tg_ blank finals take 2131690672 to 2131690674 in the static block.
         * registered_cards keeps the literal 2131690675 after them, and registering is a blank
         * final at 2131690676. "registered" sorts before "registering" because "e" comes before
         * "i" at the first position where they differ. A literal therefore sits between two
         * static-block values here.
         */
        public static final int com_lordaza_utils_pref_tg_checkbox_location;
        public static final int com_lordaza_utils_pref_tg_checkbox_recording;
        public static final int com_lordaza_utils_pref_tg_switch_shaking;
        public static final int com_lordaza_utils_registered_cards = 2131690675;
        public static final int com_lordaza_utils_registering;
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
        /**
         * The task_ strings run from 2131690758 to 2131690769, ordered by the text after "task_"
         * and then by the digit suffix: at_1, at_2, cd_1, cd_2, check, lm_1 and so on.
         * "task_check" (2131690762) falls between cd_2 and lm_1 because "ch" sorts after "cd" and
         * before "lm". The numbers within a group are consecutive but carry no meaning beyond
         * order.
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
        /**
         * Blank final set to 2131690791 in the static block. It lies between toast_enter_dob
         * (2131690790) and toast_enter_first_name (2131690792), in the middle of the toast_
         * strings, which run from 2131690774 to 2131690819. Being a blank final, it can only be
         * compared at run time. A switch over toast identifiers would need this case handled
         * outside the case labels.
         */
        public static final int com_lordaza_utils_toast_enter_email;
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
         * The common_ run is contiguous: seventeen values from 2131690959 to 2131690975, which
         * begins 128 above zip_code (2131690831). As a worked check, 2131690959 plus 16 is
         * 2131690975, which is common_signin_button_text_long. These names carry no lordaza prefix
         * and sort after every prefixed name, because "m" follows "l" at the third letter.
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
         * These two are not adjacent: 2131691025 and 2131691045, twenty apart. Their names differ
         * only in the first letter, yet their values are unrelated beyond order. Code that wants
         * one of them must name the exact field and should not compute one from the other.
         */
        public static final int fcm_fallback_notification_channel_label = 2131691025;
        public static final int gcm_fallback_notification_channel_label = 2131691045;
        /**
         * ok is 2131691336, a separate field from com_lordaza_utils_ok (2131690627) in the same
         * class. Both names end in "ok", but they hold different numbers 709 apart. Swapping one
         * for the other compiles without complaint yet refers to a different entry, so the full
         * field name matters.
         */
        public static final int ok = 2131691336;
        public static final int password_toggle_content_description = 2131691342;
        public static final int path_password_eye = 2131691343;
        public static final int path_password_eye_mask_strike_through = 2131691344;
        public static final int path_password_eye_mask_visible = 2131691345;
        public static final int path_password_strike_through = 2131691346;
        public static final int search_menu_title = 2131691403;
        /**
         * The last run of Strings: status_bar_notification_info_overflow at 2131691471, then
         * v7_preference_off and v7_preference_on at 2131691529 and 2131691530. Although
         * v7_preference_on is the last declaration, it is not the maximum of the class; that is
         * camera_denied at 2131693073. A loop from the first to the last declared value would
         * therefore leave out the two fields declared earlier with higher numbers.
         */
        public static final int status_bar_notification_info_overflow = 2131691471;
        public static final int v7_preference_off = 2131691529;
        public static final int v7_preference_on = 2131691530;

        static {
            // Runs once, when Strings first initializes, and assigns all twenty-two blank finals
            // in turn. Each assignment is a plain literal, so the order of the statements does not
            // affect the results. A blank final declared above without a line here fails to
            // compile, and the same happens if a line is written twice. The first run-time read of
            // any of these fields triggers the block; reads of literal fields never do.
            com_lordaza_travelguardian_emails_sent = 2131690318;
            com_lordaza_travelguardian_fake_call = 2131690319;
            com_lordaza_travelguardian_file_upload_failed = 2131690320;
            com_lordaza_travelguardian_file_uploaded = 2131690321;
            com_lordaza_travelguardian_flashlight = 2131690322;
            com_lordaza_travelguardian_guardians = 2131690323;
            com_lordaza_travelguardian_record = 2131690338;
            com_lordaza_travelguardian_sending_emails = 2131690339;
            com_lordaza_travelguardian_siren = 2131690341;
            com_lordaza_travelguardian_tutorial_fake_call = 2131690342;
            com_lordaza_travelguardian_tutorial_flashlight = 2131690343;
            com_lordaza_travelguardian_tutorial_guardians_part_0 = 2131690344;
            com_lordaza_travelguardian_tutorial_record_part_1 = 2131690345;
            com_lordaza_travelguardian_tutorial_record_part_2 = 2131690346;
            com_lordaza_travelguardian_tutorial_siren = 2131690347;
            com_lordaza_travelguardian_uploading_file = 2131690348;
            // The six utils blank finals come after the sixteen travelguardian ones. Their values,
            // 2131690527, 2131690672 to 2131690674, 2131690676 and 2131690791, fill gaps in the
            // contiguous utils run. If one of these lines is deleted together with its
            // declaration, that integer is left unused in the run, and readers of the other fields
            // are unaffected.
            com_lordaza_utils_email_addr = 2131690527;
            com_lordaza_utils_pref_tg_checkbox_location = 2131690672;
            com_lordaza_utils_pref_tg_checkbox_recording = 2131690673;
            com_lordaza_utils_pref_tg_switch_shaking = 2131690674;
            com_lordaza_utils_registering = 2131690676;
            com_lordaza_utils_toast_enter_email = 2131690791;
        }
    }

    /**
     * Raws holds one blank final, 2131623938. The same name appears in Strings as 2131690341 and
     * in Drawables as 2131230956, so there are three fields with one name and three different
     * numbers. An unqualified reference picks whichever class is imported or nearest in scope. A
     * wrong import compiles silently and returns a value meant for a different lookup.
     */
    public static final class Raws {
        public static final int com_lordaza_travelguardian_siren;

        static {
            // The only statement in the Raws static initializer. Without it the blank final would
            // be unassigned and the class would not compile. Because the field is a blank final,
            // the first read from another class runs this block before the value is returned.
            com_lordaza_travelguardian_siren = 2131623938;
        }
    }

    /**
     * Menus values are 2131492869 for the travelguardian menu, then 2131492872 and 2131492873 for
     * the two utils menus. The gap of three between the first and second values shows again that
     * not every integer in the range belongs to this class. The blank-final field is the smallest
     * value here, which keeps the name order, since "travelguardian" entries sort before "utils"
     * entries.
     */
    public static final class Menus {
        public static final int com_lordaza_travelguardian_menu;
        /**
         * Adjacent literals, 2131492872 and 2131492873. "common_navigation_view" sorts before
         * "password_menu" because "c" precedes "p". Both are inlined into reading classes, so
         * changing either number requires recompiling every class that uses it.
         */
        public static final int com_lordaza_utils_common_navigation_view = 2131492872;
        public static final int com_lordaza_utils_password_menu = 2131492873;

        static {
            com_lordaza_travelguardian_menu = 2131492869;
        }
    }

    /**
     * Layouts values run from 2131427328 to 2131427668. Only one field is a blank final, set in
     * the static block at the end. The class follows the same name-order rule as Strings. Because
     * of that, a layout added under a new name must fit its sorted position among these numbers.
     */
    public static final class Layouts {
        /**
         * The abc_ layouts are contiguous: twenty-six values from 2131427328 to 2131427353. As a
         * worked check, 2131427328 plus 25 is 2131427353, which is abc_select_dialog_material.
         * After that the values jump to the blank-final main activity layout at 2131427463, 110
         * higher.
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
        /**
         * Assigned 2131427463 in the static block. That keeps it in order between
         * abc_select_dialog_material (2131427353) and com_lordaza_utils_action_bar (2131427480),
         * even though it is not adjacent to either.
         */
        public static final int com_lordaza_travelguardian_main_activity_layout;
        /**
         * The utils layouts run from 2131427480 to 2131427515, but not every number is used.
         * text_input_layout takes 2131427512 and text_view_layout takes 2131427514, and no field
         * in this class holds 2131427513. Code that walks this run by adding one each step would
         * hit that unused number.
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
        /**
         * fragment_container (2131427498) comes right after financial_personal_document_list_row
         * (2131427497), and then come the guardian layouts at 2131427499 to 2131427501.
         * "guardian_description_row" and "guardian_edit" sort before "guardians_activity" because
         * "_" (95) precedes "s" (115). The same byte rule decides placement anywhere a name grows
         * by a suffix.
         */
        public static final int com_lordaza_utils_fragment_container = 2131427498;
        public static final int com_lordaza_utils_guardian_description_row = 2131427499;
        public static final int com_lordaza_utils_guardian_edit = 2131427500;
        public static final int com_lordaza_utils_guardians_activity = 2131427501;
        public static final int com_lordaza_utils_locator_categories = 2131427502;
        public static final int com_lordaza_utils_maps_infowindow = 2131427503;
        public static final int com_lordaza_utils_messages_entry = 2131427504;
        public static final int com_lordaza_utils_messages_screen = 2131427505;
        public static final int com_lordaza_utils_month_year_selector = 2131427506;
        public static final int com_lordaza_utils_password_change = 2131427507;
        public static final int com_lordaza_utils_personal_info_screen = 2131427508;
        public static final int com_lordaza_utils_stored_cards_list_row = 2131427509;
        public static final int com_lordaza_utils_tasks_entry = 2131427510;
        public static final int com_lordaza_utils_tasks_screen = 2131427511;
        public static final int com_lordaza_utils_text_input_layout = 2131427512;
        public static final int com_lordaza_utils_text_view_layout = 2131427514;
        public static final int com_lordaza_utils_web_view_screen = 2131427515;
        /**
         * The design_ layouts are contiguous: fourteen values from 2131427541 to 2131427554.
         * design_menu_item_action_area here is 2131427547, while Ids has a field with the same
         * name at 2131296657. The two are separate numbers in separate classes and must not be
         * mixed up when passing an identifier to a lookup that expects one kind.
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
        public static final int handy = 2131427560;
        /**
         * The notification_ layouts are contiguous: fifteen values from 2131427624 to 2131427638.
         * As a worked check, notification_template_big_media at 2131427628 plus 3 gives
         * notification_template_big_media_narrow_custom at 2131427631, and each "_custom" variant
         * directly follows its base name.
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
         * The preference layouts are contiguous: sixteen values from 2131427640 to 2131427655. A
         * base name always precedes its suffixed forms. For example, preference_widget_seekbar is
         * 2131427652 and preference_widget_seekbar_material is 2131427653, and
         * preference_widget_switch is 2131427654 and preference_widget_switch_compat is
         * 2131427655.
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
         * showcase_button here is 2131427665, while Ids has a field with the same name at
         * 2131297388. tooltip, at 2131427668, is the largest Layouts value, and no field holds
         * 2131427667. Code comparing values across the two classes has to name the nested class
         * explicitly.
         */
        public static final int showcase_button = 2131427665;
        public static final int support_simple_spinner_dropdown_item = 2131427666;
        public static final int tooltip = 2131427668;

        static {
            // The only statement in the Layouts static initializer, so reading the main activity
            // layout is the only access that triggers it. All other Layouts fields are inlined
            // constants and never cause the class to initialize.
            com_lordaza_travelguardian_main_activity_layout = 2131427463;
        }
    }

    /**
     * Ids values run from 2131296354 to 2131297740. Twenty are blank finals: sixteen tg_main_
     * fields and four tg_menu_ fields, all assigned in the static block at the end. The tg_ fields
     * share one run from 2131297483 to 2131297503, together with the single literal
     * tg_main_pressAnywhereTextView.
     */
    public static final class Ids {
        /**
         * action0 (2131296354) comes before action_bar (2131296355) because "0" (48) sorts before
         * "_" (95). Then action_container (2131296363) follows action_bar_title (2131296361),
         * skipping 2131296362, which no field in this class uses. These gaps mean a value plus one
         * is not always another identifier here.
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
        public static final int action_password_change = 2131296374;
        public static final int action_text = 2131296377;
        public static final int actions = 2131296378;
        public static final int activity_chooser_view_content = 2131296379;
        public static final int add = 2131296380;
        public static final int adjust_height = 2131296383;
        public static final int adjust_width = 2131296384;
        public static final int alertTitle = 2131296385;
        public static final int async = 2131296395;
        public static final int auto = 2131296396;
        public static final int blocking = 2131296437;
        public static final int bottom = 2131296438;
        public static final int btnSearch = 2131296458;
        public static final int buttonPanel = 2131296467;
        public static final int cancel_action = 2131296468;
        public static final int catCheckBox = 2131296481;
        /**
         * cdDocumentPageBackground (2131296484) comes before cd_documentPageImageView (2131296500)
         * because "D" (68) sorts before "_" (95). The cd_ fields then continue by byte order of
         * the text after the underscore. A new identifier in this family has to be placed by that
         * byte order, not alphabetically ignoring case.
         */
        public static final int cdDocumentPageBackground = 2131296484;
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
        public static final int checkbox = 2131296579;
        public static final int chkBoxSelectedCard = 2131296580;
        public static final int chronometer = 2131296581;
        /**
         * The common ids are contiguous: eleven values from 2131296593 to 2131296603.
         * commonToolbar (2131296598) comes before commonToolbarBackButton (2131296599), because
         * the shorter prefix sorts first. Then come commonToolbarCustomButton, Logo, NavButton and
         * TextView in byte order.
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
         * The eight dashboardDrawerLeft ids take 2131296616 to 2131296623 and are sorted by the
         * row name that follows: DeveloperOptions, Ethos, Help, LogOut, MyAccount, MyServices,
         * MySubscription, Settings. "MyAccount" comes before "MyServices" because "A" (65) is
         * lower than "S" (83).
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
        public static final int ghost_view = 2131296860;
        public static final int groupOne = 2131296863;
        public static final int groupTwo = 2131296864;
        /**
         * The guardian ids are contiguous: thirteen values from 2131296865 to 2131296877. The
         * twelve "guardian_" names come before guardians_background_image (2131296877), because
         * "_" (95) precedes "s" (115). Within the group, guardian_detail,
         * guardian_detail_edit_text and guardian_detail_layout take 2131296865 to 2131296867 in
         * prefix-first order.
         */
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
        public static final int hybrid = 2131296886;
        public static final int icon = 2131296888;
        public static final int icon_frame = 2131296889;
        public static final int icon_group = 2131296890;
        public static final int icon_only = 2131296891;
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
        public static final int mini = 2131297172;
        public static final int monthSelector = 2131297174;
        public static final int multiply = 2131297175;
        /**
         * The myAccount ids are contiguous: forty-one values from 2131297176 to 2131297216. The
         * pattern is an EditText id followed by its Layout id. For example, myAccountEmailEditText
         * is 2131297194 and myAccountEmailLayout is 2131297195. "EditText" sorts before "Layout"
         * because "E" precedes "L", so each pair stays adjacent.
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
        public static final int none = 2131297228;
        public static final int normal = 2131297229;
        public static final int notification_background = 2131297230;
        public static final int notification_main_column = 2131297231;
        public static final int notification_main_column_container = 2131297232;
        public static final int parallax = 2131297238;
        public static final int parentPanel = 2131297240;
        public static final int parent_matrix = 2131297241;
        /**
         * The pc_ ids take 2131297245 to 2131297251. pc_new_psw (2131297247) comes before
         * pc_new_psw_confirm (2131297248) and pc_new_psw_confirm_edit (2131297249). All three come
         * before pc_new_psw_edit (2131297250), because "c" sorts before "e". Adding another
         * pc_new_psw_ name would have to fit into this order.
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
         * The search_ ids are contiguous: ten values from 2131297360 to 2131297369. search_badge
         * is 2131297360 and search_voice_btn is 2131297369, so the first value plus 9 gives the
         * last.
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
        /**
         * text (2131297436) comes before text2 (2131297437), and both come before
         * textInputEditText (2131297438), because "2" (50) sorts before "I" (73).
         * text_input_password_toggle is 2131297448, after every "textX" name, because "_" (95) is
         * higher than any uppercase letter. textView0 (2131297443) and textViewCategory
         * (2131297445) skip 2131297444.
         */
        public static final int text = 2131297436;
        public static final int text2 = 2131297437;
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
         * These blank finals take 2131297483 to 2131297499 in the static block, except for the
         * literal pressAnywhereTextView at 2131297491. That literal sits between frameLayout
         * (2131297490) and recordChronometer (2131297492). None of the blank finals can be a
         * switch case label. A click handler that dispatches on these ids must therefore compare
         * them with if-else.
         */
        public static final int tg_main_backgroundImageView;
        public static final int tg_main_endCallView;
        public static final int tg_main_fakeCallImageView;
        public static final int tg_main_fakeCallView;
        public static final int tg_main_flashlightImageView;
        public static final int tg_main_flashlightLayout;
        public static final int tg_main_flashlightTextView;
        public static final int tg_main_frameLayout;
        /**
         * The only literal in the tg_main_ run, so it alone is inlined into reading classes. Its
         * neighbours are read through their fields at run time. Changing this number without
         * recompiling its readers would leave them with the old value.
         */
        public static final int tg_main_pressAnywhereTextView = 2131297491;
        public static final int tg_main_recordChronometer;
        public static final int tg_main_recordImageView;
        public static final int tg_main_recordLayout;
        public static final int tg_main_recordTextView;
        public static final int tg_main_sirenImageView;
        public static final int tg_main_sirenLayout;
        public static final int tg_main_sirenTextView;
        public static final int tg_main_surfaceView;
        /**
         * The four tg_menu_ blank finals take 2131297500 to 2131297503. time follows at 2131297504
         * as a literal, because "tg_" sorts before "time" ("g" precedes "i"). They are sorted
         * guardians, overflow, replay_tutorial, settings, and their values are consecutive from
         * the first.
         */
        public static final int tg_menu_guardians;
        public static final int tg_menu_overflow;
        public static final int tg_menu_replay_tutorial;
        public static final int tg_menu_settings;
        public static final int time = 2131297504;
        public static final int title = 2131297507;
        public static final int titleDividerNoCustom = 2131297508;
        public static final int title_template = 2131297509;
        public static final int title_view = 2131297510;
        public static final int top = 2131297511;
        public static final int topPanel = 2131297514;
        public static final int touch_outside = 2131297515;
        /**
         * The transition_ ids are contiguous: five values from 2131297627 to 2131297631. They
         * begin 112 above touch_outside (2131297515). tvCountryCode takes the next number,
         * 2131297632, because "tv" sorts after "tr".
         */
        public static final int transition_current_scene = 2131297627;
        public static final int transition_layout_save = 2131297628;
        public static final int transition_position = 2131297629;
        public static final int transition_scene_layoutid_cache = 2131297630;
        public static final int transition_transform = 2131297631;
        public static final int tvCountryCode = 2131297632;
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
        public static final int ut_progressBar = 2131297687;
        public static final int view_offset_helper = 2131297689;
        public static final int visible = 2131297690;
        public static final int webView = 2131297716;
        public static final int wide = 2131297719;
        public static final int wrap_content = 2131297721;
        /**
         * yearSelector holds 2131297740, the largest value in Ids, and it is also the last
         * declaration. Unlike in Strings, the maximum of this class is the final field, so a range
         * built from the first and last declarations covers every Ids value, gaps included.
         */
        public static final int yearSelector = 2131297740;

        static {
            // Assigns all twenty Ids blank finals, running once when Ids first initializes. Each
            // assignment is an independent literal, so reordering these lines would not change any
            // value. Deleting one without deleting its declaration fails to compile. Reading any
            // literal Ids field from another class never triggers this block.
            tg_main_backgroundImageView = 2131297483;
            tg_main_endCallView = 2131297484;
            tg_main_fakeCallImageView = 2131297485;
            tg_main_fakeCallView = 2131297486;
            tg_main_flashlightImageView = 2131297487;
            tg_main_flashlightLayout = 2131297488;
            tg_main_flashlightTextView = 2131297489;
            tg_main_frameLayout = 2131297490;
            tg_main_recordChronometer = 2131297492;
            tg_main_recordImageView = 2131297493;
            tg_main_recordLayout = 2131297494;
            tg_main_recordTextView = 2131297495;
            tg_main_sirenImageView = 2131297496;
            tg_main_sirenLayout = 2131297497;
            tg_main_sirenTextView = 2131297498;
            tg_main_surfaceView = 2131297499;
            tg_menu_guardians = 2131297500;
            tg_menu_overflow = 2131297501;
            tg_menu_replay_tutorial = 2131297502;
            tg_menu_settings = 2131297503;
        }
    }

    /**
     * Values run from 2131230726 to 2131231385 in the same name order as Strings. Several names
     * also exist in Strings, such as com_lordaza_travelguardian_siren, com_lordaza_utils_delete and
     * com_lordaza_utils_settings. Those are distinct fields with distinct numbers and must be
     * qualified by class.
     */
    public static final class Drawables {
        /**
         * The abc_ drawables are contiguous: eighty-three values from 2131230726 to 2131230808. As
         * a worked check, 2131230726 plus 82 is 2131230808, which is abc_vector_test. After the
         * run the values jump by seven, to avd_hide_password at 2131230815.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
        public static final int abc_action_bar_item_background_material = 2131230727;
        public static final int abc_btn_borderless_material = 2131230728;
        public static final int abc_btn_check_material = 2131230729;
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
        public static final int abc_btn_colored_material = 2131230732;
        public static final int abc_btn_default_mtrl_shape = 2131230733;
        public static final int abc_btn_radio_material = 2131230734;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
        public static final int abc_cab_background_internal_bg = 2131230739;
        public static final int abc_cab_background_top_material = 2131230740;
        public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
        public static final int abc_control_background_material = 2131230742;
        public static final int abc_dialog_material_background = 2131230743;
        public static final int abc_edit_text_material = 2131230744;
        public static final int abc_ic_ab_back_material = 2131230745;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
        public static final int abc_ic_clear_material = 2131230747;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
        public static final int abc_ic_go_search_api_material = 2131230749;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
        public static final int abc_ic_menu_overflow_material = 2131230752;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
        public static final int abc_ic_search_api_material = 2131230756;
        public static final int abc_ic_star_black_16dp = 2131230757;
        public static final int abc_ic_star_black_36dp = 2131230758;
        public static final int abc_ic_star_black_48dp = 2131230759;
        public static final int abc_ic_star_half_black_16dp = 2131230760;
        public static final int abc_ic_star_half_black_36dp = 2131230761;
        public static final int abc_ic_star_half_black_48dp = 2131230762;
        public static final int abc_ic_voice_search_api_material = 2131230763;
        public static final int abc_item_background_holo_dark = 2131230764;
        public static final int abc_item_background_holo_light = 2131230765;
        public static final int abc_list_divider_mtrl_alpha = 2131230766;
        public static final int abc_list_focused_holo = 2131230767;
        public static final int abc_list_longpressed_holo = 2131230768;
        public static final int abc_list_pressed_holo_dark = 2131230769;
        public static final int abc_list_pressed_holo_light = 2131230770;
        public static final int abc_list_selector_background_transition_holo_dark = 2131230771;
        public static final int abc_list_selector_background_transition_holo_light = 2131230772;
        public static final int abc_list_selector_disabled_holo_dark = 2131230773;
        public static final int abc_list_selector_disabled_holo_light = 2131230774;
        public static final int abc_list_selector_holo_dark = 2131230775;
        public static final int abc_list_selector_holo_light = 2131230776;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230777;
        public static final int abc_popup_background_mtrl_mult = 2131230778;
        public static final int abc_ratingbar_indicator_material = 2131230779;
        public static final int abc_ratingbar_material = 2131230780;
        public static final int abc_ratingbar_small_material = 2131230781;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131230782;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131230785;
        public static final int abc_scrubber_track_mtrl_alpha = 2131230786;
        public static final int abc_seekbar_thumb_material = 2131230787;
        public static final int abc_seekbar_tick_mark_material = 2131230788;
        public static final int abc_seekbar_track_material = 2131230789;
        public static final int abc_spinner_mtrl_am_alpha = 2131230790;
        public static final int abc_spinner_textfield_background_material = 2131230791;
        public static final int abc_switch_thumb_material = 2131230792;
        public static final int abc_switch_track_mtrl_alpha = 2131230793;
        public static final int abc_tab_indicator_material = 2131230794;
        public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
        public static final int abc_text_cursor_material = 2131230796;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131230797;
        public static final int abc_text_select_handle_left_mtrl_light = 2131230798;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131230799;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131230800;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131230801;
        public static final int abc_text_select_handle_right_mtrl_light = 2131230802;
        public static final int abc_textfield_activated_mtrl_alpha = 2131230803;
        public static final int abc_textfield_default_mtrl_alpha = 2131230804;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131230805;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131230806;
        public static final int abc_textfield_search_material = 2131230807;
        public static final int abc_vector_test = 2131230808;
        public static final int avd_hide_password = 2131230815;
        public static final int avd_show_password = 2131230816;
        /**
         * btn_cling_normal and btn_cling_pressed take 2131230833 and 2131230834. button
         * (2131230836) and button_normal (2131230837) skip 2131230835, which no field here holds.
         * cling, cling_bleached and cling_button_bg take 2131230845 to 2131230847 in prefix-first
         * order.
         */
        public static final int btn_cling_normal = 2131230833;
        public static final int btn_cling_pressed = 2131230834;
        public static final int button = 2131230836;
        public static final int button_normal = 2131230837;
        public static final int cling = 2131230845;
        public static final int cling_bleached = 2131230846;
        public static final int cling_button_bg = 2131230847;
        /**
         * The travelguardian drawables run contiguously from 2131230942 to 2131230957. Ten of the
         * sixteen are blank finals set in the static block. audio_record (2131230942) comes before
         * every circle_ name because "a" precedes "c". video_record (2131230957) ends the run.
         */
        public static final int com_lordaza_travelguardian_audio_record = 2131230942;
        /**
         * The circle_ drawables come in pairs, a base and its _active form, one apart.
         * audio_record is 2131230943 and 2131230944, flashlight 2131230946 and 2131230947, siren
         * 2131230948 and 2131230949, video_record 2131230950 and 2131230951. circle_fake_call, at
         * 2131230945, is a literal with no _active pair in this class.
         */
        public static final int com_lordaza_travelguardian_circle_audio_record;
        public static final int com_lordaza_travelguardian_circle_audio_record_active;
        public static final int com_lordaza_travelguardian_circle_fake_call = 2131230945;
        public static final int com_lordaza_travelguardian_circle_flashlight;
        public static final int com_lordaza_travelguardian_circle_flashlight_active;
        public static final int com_lordaza_travelguardian_circle_siren;
        public static final int com_lordaza_travelguardian_circle_siren_active;
        public static final int com_lordaza_travelguardian_circle_video_record;
        public static final int com_lordaza_travelguardian_circle_video_record_active;
        public static final int com_lordaza_travelguardian_fake_call = 2131230952;
        /**
         * These two follow com_lordaza_travelguardian_fake_call (2131230952) at 2131230953 and
         * 2131230954, and are set in the static block.
         */
        public static final int com_lordaza_travelguardian_fake_call_active;
        public static final int com_lordaza_travelguardian_fake_call_active_answered;
        /**
         * The literal values resume here after the two fake_call blank finals: flashlight is
         * 2131230955, siren 2131230956 and video_record 2131230957. flashlight and siren here
         * differ from the fields with the same names in Strings (2131690322 and 2131690341).
         * Passing a Strings value where a drawable is expected compiles, because both are plain
         * ints.
         */
        public static final int com_lordaza_travelguardian_flashlight = 2131230955;
        public static final int com_lordaza_travelguardian_siren = 2131230956;
        public static final int com_lordaza_travelguardian_video_record = 2131230957;
        /**
         * The utils drawables are contiguous: 103 values from 2131230992 to 2131231094. As a
         * worked check, 2131230992 plus 102 gives com_lordaza_utils_white_bg at 2131231094. The
         * run begins 35 above video_record (2131230957).
         */
        public static final int com_lordaza_utils_add_plus = 2131230992;
        public static final int com_lordaza_utils_add_plus_24dp = 2131230993;
        public static final int com_lordaza_utils_amex_logo = 2131230994;
        public static final int com_lordaza_utils_arrow_down = 2131230995;
        public static final int com_lordaza_utils_arrow_left = 2131230996;
        public static final int com_lordaza_utils_arrow_right = 2131230997;
        public static final int com_lordaza_utils_arrow_tail_right = 2131230998;
        public static final int com_lordaza_utils_arrow_up = 2131230999;
        public static final int com_lordaza_utils_camera = 2131231000;
        public static final int com_lordaza_utils_card_empty = 2131231001;
        public static final int com_lordaza_utils_check_mark = 2131231002;
        public static final int com_lordaza_utils_circle = 2131231003;
        public static final int com_lordaza_utils_cling_bleached = 2131231004;
        public static final int com_lordaza_utils_cling_bleached_square = 2131231005;
        public static final int com_lordaza_utils_default_card = 2131231006;
        public static final int com_lordaza_utils_delete = 2131231007;
        /**
         * com_lordaza_utils_divider here is 2131231008, while the Layouts field with the same name
         * is 2131427491. com_lordaza_utils_help, a few fields down, is 2131231023 here and
         * 2131690566 in Strings. These pairs show why the class name has to be part of each
         * reference.
         */
        public static final int com_lordaza_utils_divider = 2131231008;
        public static final int com_lordaza_utils_document_file = 2131231009;
        public static final int com_lordaza_utils_document_page_retry = 2131231010;
        public static final int com_lordaza_utils_error_exclamation = 2131231011;
        public static final int com_lordaza_utils_ethos = 2131231012;
        public static final int com_lordaza_utils_favorite_heart = 2131231013;
        public static final int com_lordaza_utils_filter = 2131231014;
        public static final int com_lordaza_utils_flashlight_off = 2131231015;
        public static final int com_lordaza_utils_flashlight_on = 2131231016;
        public static final int com_lordaza_utils_fullscreen_enter = 2131231017;
        public static final int com_lordaza_utils_fullscreen_exit = 2131231018;
        public static final int com_lordaza_utils_guardian_add = 2131231019;
        public static final int com_lordaza_utils_guardian_pic = 2131231020;
        public static final int com_lordaza_utils_guardian_pic_new = 2131231021;
        public static final int com_lordaza_utils_header_logo = 2131231022;
        public static final int com_lordaza_utils_help = 2131231023;
        public static final int com_lordaza_utils_info_outline = 2131231024;
        public static final int com_lordaza_utils_layout_rectangle = 2131231025;
        public static final int com_lordaza_utils_layout_rectangle_blank = 2131231026;
        public static final int com_lordaza_utils_layout_round_corners = 2131231027;
        public static final int com_lordaza_utils_logout = 2131231028;
        public static final int com_lordaza_utils_main_logo = 2131231029;
        public static final int com_lordaza_utils_map_marker = 2131231030;
        public static final int com_lordaza_utils_mastercard_logo = 2131231031;
        public static final int com_lordaza_utils_microphone = 2131231032;
        public static final int com_lordaza_utils_more_dots_horizontal = 2131231033;
        public static final int com_lordaza_utils_more_dots_vertical = 2131231034;
        public static final int com_lordaza_utils_my_account = 2131231035;
        public static final int com_lordaza_utils_my_services = 2131231036;
        public static final int com_lordaza_utils_my_subscription = 2131231037;
        public static final int com_lordaza_utils_navigation_back = 2131231038;
        public static final int com_lordaza_utils_navigation_menu = 2131231039;
        public static final int com_lordaza_utils_navigation_view_background = 2131231040;
        public static final int com_lordaza_utils_notification_icon = 2131231041;
        public static final int com_lordaza_utils_overflow_custom = 2131231042;
        public static final int com_lordaza_utils_phone = 2131231043;
        public static final int com_lordaza_utils_progress_bar_horizontal = 2131231044;
        public static final int com_lordaza_utils_remove_minus = 2131231045;
        public static final int com_lordaza_utils_replay = 2131231046;
        public static final int com_lordaza_utils_service_circle_background = 2131231047;
        public static final int com_lordaza_utils_service_circle_background_large = 2131231048;
        /**
         * The service_icon_ drawables take 2131231049 to 2131231088 without a break. They are
         * sorted by the text after "service_icon_". Groups that share a prefix, such as the seven
         * bluecomer_ icons at 2131231051 to 2131231057 and the three payroll_ icons at 2131231077
         * to 2131231079, stay adjacent.
         */
        public static final int com_lordaza_utils_service_icon_account_tracker = 2131231049;
        public static final int com_lordaza_utils_service_icon_axa_ecard = 2131231050;
        public static final int com_lordaza_utils_service_icon_bluecomer_assistance = 2131231051;
        public static final int com_lordaza_utils_service_icon_bluecomer_billing = 2131231052;
        public static final int com_lordaza_utils_service_icon_bluecomer_car = 2131231053;
        public static final int com_lordaza_utils_service_icon_bluecomer_emergency = 2131231054;
        public static final int com_lordaza_utils_service_icon_bluecomer_fines = 2131231055;
        public static final int com_lordaza_utils_service_icon_bluecomer_holdings = 2131231056;
        public static final int com_lordaza_utils_service_icon_bluecomer_insurance = 2131231057;
        public static final int com_lordaza_utils_service_icon_bluecomer_maps = 2131231058;
        public static final int com_lordaza_utils_service_icon_bluecomer_partner = 2131231059;
        public static final int com_lordaza_utils_service_icon_cards_and_docs = 2131231060;
        public static final int com_lordaza_utils_service_icon_digital_safe = 2131231061;
        public static final int com_lordaza_utils_service_icon_emergency_cash = 2131231062;
        public static final int com_lordaza_utils_service_icon_emergency_numbers = 2131231063;
        public static final int com_lordaza_utils_service_icon_fitness_tracker = 2131231064;
        public static final int com_lordaza_utils_service_icon_forex_exchange = 2131231065;
        public static final int com_lordaza_utils_service_icon_generic_maps = 2131231066;
        public static final int com_lordaza_utils_service_icon_insurance = 2131231067;
        public static final int com_lordaza_utils_service_icon_keep_me_safe = 2131231068;
        public static final int com_lordaza_utils_service_icon_locator = 2131231069;
        public static final int com_lordaza_utils_service_icon_lost_wallet = 2131231070;
        public static final int com_lordaza_utils_service_icon_low_cost_call = 2131231071;
        public static final int com_lordaza_utils_service_icon_luggage_tags = 2131231072;
        public static final int com_lordaza_utils_service_icon_medical_locator = 2131231073;
        public static final int com_lordaza_utils_service_icon_medical_manager = 2131231074;
        public static final int com_lordaza_utils_service_icon_mobile_security = 2131231075;
        public static final int com_lordaza_utils_service_icon_password_vault = 2131231076;
        public static final int com_lordaza_utils_service_icon_payroll_announcements = 2131231077;
        public static final int com_lordaza_utils_service_icon_payroll_messages = 2131231078;
        public static final int com_lordaza_utils_service_icon_payroll_payroll = 2131231079;
        public static final int com_lordaza_utils_service_icon_personal_assistant = 2131231080;
        public static final int com_lordaza_utils_service_icon_personal_details = 2131231081;
        public static final int com_lordaza_utils_service_icon_pib = 2131231082;
        public static final int com_lordaza_utils_service_icon_porting_assistance = 2131231083;
        public static final int com_lordaza_utils_service_icon_translations = 2131231084;
        public static final int com_lordaza_utils_service_icon_travel_guardian = 2131231085;
        public static final int com_lordaza_utils_service_icon_trip_planner = 2131231086;
        public static final int com_lordaza_utils_service_icon_upsell = 2131231087;
        public static final int com_lordaza_utils_service_icon_vpn = 2131231088;
        public static final int com_lordaza_utils_settings = 2131231089;
        public static final int com_lordaza_utils_splash = 2131231090;
        public static final int com_lordaza_utils_visa_logo = 2131231091;
        public static final int com_lordaza_utils_volume_mute = 2131231092;
        public static final int com_lordaza_utils_volume_up = 2131231093;
        public static final int com_lordaza_utils_white_bg = 2131231094;
        /**
         * The common_ drawables are contiguous: nineteen values from 2131231095 to 2131231113.
         * Each "btn_icon" name comes before its "btn_text" counterpart, and each "_normal" comes
         * before "_normal_background", so a base name always precedes its suffixed forms.
         */
        public static final int common_full_open_on_phone = 2131231095;
        public static final int common_google_signin_btn_icon_dark = 2131231096;
        public static final int common_google_signin_btn_icon_dark_focused = 2131231097;
        public static final int common_google_signin_btn_icon_dark_normal = 2131231098;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131231099;
        public static final int common_google_signin_btn_icon_disabled = 2131231100;
        public static final int common_google_signin_btn_icon_light = 2131231101;
        public static final int common_google_signin_btn_icon_light_focused = 2131231102;
        public static final int common_google_signin_btn_icon_light_normal = 2131231103;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131231104;
        public static final int common_google_signin_btn_text_dark = 2131231105;
        public static final int common_google_signin_btn_text_dark_focused = 2131231106;
        public static final int common_google_signin_btn_text_dark_normal = 2131231107;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131231108;
        public static final int common_google_signin_btn_text_disabled = 2131231109;
        public static final int common_google_signin_btn_text_light = 2131231110;
        public static final int common_google_signin_btn_text_light_focused = 2131231111;
        public static final int common_google_signin_btn_text_light_normal = 2131231112;
        public static final int common_google_signin_btn_text_light_normal_background = 2131231113;
        public static final int design_bottom_navigation_item_background = 2131231120;
        public static final int design_fab_background = 2131231121;
        public static final int design_ic_visibility = 2131231122;
        public static final int design_ic_visibility_off = 2131231123;
        public static final int design_password_eye = 2131231124;
        public static final int design_snackbar_background = 2131231125;
        public static final int googleg_disabled_color_18 = 2131231141;
        public static final int googleg_standard_color_18 = 2131231142;
        public static final int hand = 2131231148;
        public static final int navigation_empty_icon = 2131231314;
        /**
         * The notification drawables are contiguous: twelve values from 2131231321 to 2131231332,
         * ending with notify_panel_notification_icon_bg. "notification_" names come before
         * "notify_" because "c" sorts before "y".
         */
        public static final int notification_action_background = 2131231321;
        public static final int notification_bg = 2131231322;
        public static final int notification_bg_low = 2131231323;
        public static final int notification_bg_low_normal = 2131231324;
        public static final int notification_bg_low_pressed = 2131231325;
        public static final int notification_bg_normal = 2131231326;
        public static final int notification_bg_normal_pressed = 2131231327;
        public static final int notification_icon_background = 2131231328;
        public static final int notification_template_icon_bg = 2131231329;
        public static final int notification_template_icon_low_bg = 2131231330;
        public static final int notification_tile_bg = 2131231331;
        public static final int notify_panel_notification_icon_bg = 2131231332;
        public static final int preference_list_divider_material = 2131231341;
        /**
         * tooltip_frame_dark (2131231384) and tooltip_frame_light (2131231385) are the last and
         * highest Drawables values. They match the upper end of the range given in the comment on
         * this class, so no drawable here lies beyond them.
         */
        public static final int tooltip_frame_dark = 2131231384;
        public static final int tooltip_frame_light = 2131231385;

        static {
            // Assigns the eight circle_ blank finals and then the two fake_call ones, running once
            // when Drawables first initializes. Only reading one of these ten fields triggers the
            // block; every other drawable is an inlined literal. Removing a line here without
            // removing its declaration fails to compile.
            com_lordaza_travelguardian_circle_audio_record = 2131230943;
            com_lordaza_travelguardian_circle_audio_record_active = 2131230944;
            com_lordaza_travelguardian_circle_flashlight = 2131230946;
            com_lordaza_travelguardian_circle_flashlight_active = 2131230947;
            com_lordaza_travelguardian_circle_siren = 2131230948;
            com_lordaza_travelguardian_circle_siren_active = 2131230949;
            com_lordaza_travelguardian_circle_video_record = 2131230950;
            com_lordaza_travelguardian_circle_video_record_active = 2131230951;
            com_lordaza_travelguardian_fake_call_active = 2131230953;
            com_lordaza_travelguardian_fake_call_active_answered = 2131230954;
        }
    }
}
