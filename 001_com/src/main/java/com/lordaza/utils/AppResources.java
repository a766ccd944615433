package com.lordaza.utils;

/** Resource ids by name, with the values the other numeric resource classes give them. */
public final class AppResources {
    public static final class Color2 {
        public static final int magpie_com_magpie_app_primary = 0x7f060005;
        public static final int magpie_com_magpie_app_secondary = 0x7f060006;
        public static final int magpie_com_magpie_background = 0x7f060007;
        public static final int magpie_com_magpie_button_disabled = 0x7f060008;
        public static final int magpie_com_magpie_button_enabled = 0x7f060009;
        public static final int magpie_com_magpie_carousel_icon_primary = 0x7f06000a;
        public static final int magpie_com_magpie_carousel_icon_secondary = 0x7f06000b;
        public static final int magpie_com_magpie_carousel_line = 0x7f06000c;
        public static final int magpie_com_magpie_carousel_text_primary = 0x7f06000d;
        public static final int magpie_com_magpie_carousel_text_secondary = 0x7f06000e;
        public static final int magpie_com_magpie_divider = 0x7f06000f;
        public static final int magpie_com_magpie_footer = 0x7f060010;
        public static final int magpie_com_magpie_header = 0x7f060011;
        public static final int magpie_com_magpie_header_element = 0x7f060012;
        public static final int magpie_com_magpie_icon = 0x7f060013;
        public static final int magpie_com_magpie_progress_bar = 0x7f060014;
        public static final int magpie_com_magpie_progress_bar_dashboard = 0x7f060015;
        public static final int magpie_com_magpie_status_bar = 0x7f060016;
        public static final int magpie_com_magpie_text_over_image_primary = 0x7f060017;
        public static final int magpie_com_magpie_text_over_image_secondary = 0x7f060018;
        public static final int magpie_com_magpie_text_primary = 0x7f060019;
        public static final int magpie_com_magpie_text_secondary = 0x7f06001a;
        public static final int magpie_com_magpie_text_tertiary = 0x7f06001b;
    }
    public static final class Colors {
        public static final int com_lordaza_utils_default_disabled = 0x7f06001c;
    }
    public static final class Drawable2 {
        public static final int com_lordaza_utils_amex_logo = 0x7f080112;
        public static final int com_lordaza_utils_check_mark = 0x7f08011a;
        public static final int com_lordaza_utils_default_card = 0x7f08011e;
        public static final int com_lordaza_utils_document_file = 0x7f080121;
        public static final int com_lordaza_utils_document_page_retry = 0x7f080122;
        public static final int com_lordaza_utils_guardian_add = 0x7f08012b;
        public static final int com_lordaza_utils_guardian_pic = 0x7f08012c;
        public static final int com_lordaza_utils_mastercard_logo = 0x7f080137;
        public static final int com_lordaza_utils_service_circle_background = 0x7f080147;
        public static final int com_lordaza_utils_service_circle_background_large = 0x7f080148;
        public static final int com_lordaza_utils_service_icon_account_tracker = 0x7f080149;
        public static final int com_lordaza_utils_service_icon_axa_ecard = 0x7f08014a;
        public static final int com_lordaza_utils_service_icon_bluecomer_assistance = 0x7f08014b;
        public static final int com_lordaza_utils_service_icon_bluecomer_billing = 0x7f08014c;
        public static final int com_lordaza_utils_service_icon_bluecomer_car = 0x7f08014d;
        public static final int com_lordaza_utils_service_icon_bluecomer_emergency = 0x7f08014e;
        public static final int com_lordaza_utils_service_icon_bluecomer_fines = 0x7f08014f;
        public static final int com_lordaza_utils_service_icon_bluecomer_holdings = 0x7f080150;
        public static final int com_lordaza_utils_service_icon_bluecomer_insurance = 0x7f080151;
        public static final int com_lordaza_utils_service_icon_bluecomer_maps = 0x7f080152;
        public static final int com_lordaza_utils_service_icon_bluecomer_partner = 0x7f080153;
        public static final int com_lordaza_utils_service_icon_cards_and_docs = 0x7f080154;
        public static final int com_lordaza_utils_service_icon_digital_safe = 0x7f080155;
        public static final int com_lordaza_utils_service_icon_emergency_cash = 0x7f080156;
        public static final int com_lordaza_utils_service_icon_emergency_numbers = 0x7f080157;
        public static final int com_lordaza_utils_service_icon_fitness_tracker = 0x7f080158;
        public static final int com_lordaza_utils_service_icon_forex_exchange = 0x7f080159;
        public static final int com_lordaza_utils_service_icon_generic_maps = 0x7f08015a;
        public static final int com_lordaza_utils_service_icon_insurance = 0x7f08015b;
        public static final int com_lordaza_utils_service_icon_keep_me_safe = 0x7f08015c;
        public static final int com_lordaza_utils_service_icon_locator = 0x7f08015d;
        public static final int com_lordaza_utils_service_icon_lost_wallet = 0x7f08015e;
        public static final int com_lordaza_utils_service_icon_luggage_tags = 0x7f080160;
        public static final int com_lordaza_utils_service_icon_medical_locator = 0x7f080161;
        public static final int com_lordaza_utils_service_icon_medical_manager = 0x7f080162;
        public static final int com_lordaza_utils_service_icon_mobile_security = 0x7f080163;
        public static final int com_lordaza_utils_service_icon_password_vault = 0x7f080164;
        public static final int com_lordaza_utils_service_icon_payroll_announcements = 0x7f080165;
        public static final int com_lordaza_utils_service_icon_payroll_messages = 0x7f080166;
        public static final int com_lordaza_utils_service_icon_payroll_payroll = 0x7f080167;
        public static final int com_lordaza_utils_service_icon_personal_assistant = 0x7f080168;
        public static final int com_lordaza_utils_service_icon_personal_details = 0x7f080169;
        public static final int com_lordaza_utils_service_icon_pib = 0x7f08016a;
        public static final int com_lordaza_utils_service_icon_porting_assistance = 0x7f08016b;
        public static final int com_lordaza_utils_service_icon_translations = 0x7f08016c;
        public static final int com_lordaza_utils_service_icon_travel_guardian = 0x7f08016d;
        public static final int com_lordaza_utils_service_icon_trip_planner = 0x7f08016e;
        public static final int com_lordaza_utils_service_icon_upsell = 0x7f08016f;
        public static final int com_lordaza_utils_service_icon_vpn = 0x7f080170;
        public static final int com_lordaza_utils_visa_logo = 0x7f080173;
        public static final int com_lordaza_utils_white_bg = 0x7f080176;
    }
    public static final class Id {
        public static final int action_password_change = 0x7f090076;
        public static final int catCheckBox = 0x7f0900e1;
        public static final int cdDocumentPageBackground = 0x7f0900e4;
        public static final int cd_documentPageImageView = 0x7f0900f4;
        public static final int cd_documentPageLayout = 0x7f0900f5;
        public static final int cd_documentPageProgressBar = 0x7f0900f6;
        public static final int cd_documentPageTextView = 0x7f0900f7;
        public static final int cd_photoBackTextView = 0x7f09011a;
        public static final int cd_photoDeleteButton = 0x7f09011c;
        public static final int cd_photoFrontTextView = 0x7f09011e;
        public static final int cd_photoFullScreenButton = 0x7f09011f;
        public static final int cd_photoPhotoButton = 0x7f090123;
        public static final int cd_photoPreview = 0x7f090124;
        public static final int cd_photoProgressBar = 0x7f090125;
        public static final int cd_photoRetryButton = 0x7f090126;
        public static final int cd_photoSurfaceView = 0x7f090127;
        public static final int chkBoxSelectedCard = 0x7f090144;
        public static final int commonAppBar = 0x7f090151;
        public static final int commonCoordinatorLayout = 0x7f090152;
        public static final int commonDrawerLayout = 0x7f090153;
        public static final int commonFab = 0x7f090154;
        public static final int commonNavigationView = 0x7f090155;
        public static final int commonToolbar = 0x7f090156;
        public static final int commonToolbarBackButton = 0x7f090157;
        public static final int commonToolbarCustomButton = 0x7f090158;
        public static final int commonToolbarLogo = 0x7f090159;
        public static final int commonToolbarNavButton = 0x7f09015a;
        public static final int commonToolbarTextView = 0x7f09015b;
        public static final int dashboardDrawerLeftDeveloperOptionsRow = 0x7f090168;
        public static final int guardian_detail = 0x7f090261;
        public static final int guardian_detail_edit_text = 0x7f090262;
        public static final int guardian_detail_layout = 0x7f090263;
        public static final int guardian_dialog_title = 0x7f090264;
        public static final int guardian_image = 0x7f090265;
        public static final int guardian_import = 0x7f090266;
        public static final int guardian_list = 0x7f090267;
        public static final int guardian_name = 0x7f090268;
        public static final int guardian_name_edit_text = 0x7f090269;
        public static final int guardian_upload_pic = 0x7f09026c;
        public static final int guardians_background_image = 0x7f09026d;
        public static final int imgViewVisaMaster = 0x7f09028d;
        public static final int mainContent = 0x7f090380;
        public static final int mainFragment = 0x7f090381;
        public static final int messageImageView = 0x7f09038d;
        public static final int messageLayout = 0x7f09038e;
        public static final int messageTextView1 = 0x7f09038f;
        public static final int messageTextView2 = 0x7f090390;
        public static final int messageTextView3 = 0x7f090391;
        public static final int messagesTableLayout = 0x7f090392;
        public static final int myAccountAdditionalInfoLayout = 0x7f090398;
        public static final int myAccountAddressCityEditText = 0x7f09039a;
        public static final int myAccountAddressCountryEditText = 0x7f09039c;
        public static final int myAccountAddressLayout = 0x7f09039e;
        public static final int myAccountAddressLine1EditText = 0x7f09039f;
        public static final int myAccountAddressLine2EditText = 0x7f0903a1;
        public static final int myAccountAddressLine3EditText = 0x7f0903a3;
        public static final int myAccountAddressPostcodeEditText = 0x7f0903a5;
        public static final int myAccountContactInfoLayout = 0x7f0903a8;
        public static final int myAccountEmailEditText = 0x7f0903aa;
        public static final int myAccountFirstNameEditText = 0x7f0903ac;
        public static final int myAccountIDCardNumberEditText = 0x7f0903ae;
        public static final int myAccountLastName2EditText = 0x7f0903b1;
        public static final int myAccountLastName2Layout = 0x7f0903b2;
        public static final int myAccountLastNameEditText = 0x7f0903b3;
        public static final int myAccountMotorbikeEditText = 0x7f0903b5;
        public static final int myAccountMotorbikeLayout = 0x7f0903b6;
        public static final int myAccountOtherNameEditText = 0x7f0903b7;
        public static final int myAccountOtherNameLayout = 0x7f0903b8;
        public static final int myAccountParentLayout = 0x7f0903b9;
        public static final int myAccountPersonalInfoLayout = 0x7f0903ba;
        public static final int myAccountPhoneNumberEditText = 0x7f0903bc;
        public static final int myAccountPolicyNumberEditText = 0x7f0903be;
        public static final int spinner_name = 0x7f09047c;
        public static final int spinner_spinner = 0x7f09047d;
        public static final int textViewCategory = 0x7f0904a5;
        public static final int txtCentreAddress = 0x7f090568;
        public static final int txtCentreDistance = 0x7f090569;
        public static final int txtCentreName = 0x7f09056a;
        public static final int txtMarkerSnippet = 0x7f09056f;
        public static final int txtMarkerTitle = 0x7f090570;
        public static final int txtViewCardName = 0x7f090582;
        public static final int txtViewCardNumber = 0x7f090583;
        public static final int txtViewCardType = 0x7f090584;
    }
    public static final class Layout {
        public static final int com_lordaza_utils_action_bar = 0x7f0b0098;
        public static final int com_lordaza_utils_cardview_location_category = 0x7f0b009b;
        public static final int com_lordaza_utils_centre_list_item = 0x7f0b009d;
        public static final int com_lordaza_utils_common_activity_base = 0x7f0b009e;
        public static final int com_lordaza_utils_common_camera_fragment = 0x7f0b009f;
        public static final int com_lordaza_utils_common_fragment_layout = 0x7f0b00a0;
        public static final int com_lordaza_utils_document_page = 0x7f0b00a4;
        public static final int com_lordaza_utils_dynamic_spinner_entry = 0x7f0b00a5;
        public static final int com_lordaza_utils_dynamic_spinner_layout = 0x7f0b00a6;
        public static final int com_lordaza_utils_dynamic_text_input_layout = 0x7f0b00a7;
        public static final int com_lordaza_utils_dynamic_textview_layout = 0x7f0b00a8;
        public static final int com_lordaza_utils_financial_personal_document_list_row = 0x7f0b00a9;
        public static final int com_lordaza_utils_guardian_description_row = 0x7f0b00ab;
        public static final int com_lordaza_utils_guardian_edit = 0x7f0b00ac;
        public static final int com_lordaza_utils_guardians_activity = 0x7f0b00ad;
        public static final int com_lordaza_utils_maps_infowindow = 0x7f0b00af;
        public static final int com_lordaza_utils_messages_entry = 0x7f0b00b0;
        public static final int com_lordaza_utils_messages_screen = 0x7f0b00b1;
        public static final int com_lordaza_utils_personal_info_screen = 0x7f0b00b4;
        public static final int com_lordaza_utils_stored_cards_list_row = 0x7f0b00b5;
    }
    public static final class Menu {
        public static final int com_lordaza_utils_password_menu = 0x7f0c0009;
    }
    public static final class NameResourceIds {
        public static final int com_lordaza_utils_add = 0x7f0f03d1;
        public static final int com_lordaza_utils_address = 0x7f0f03d3;
        public static final int com_lordaza_utils_axa_distance = 0x7f0f03df;
        public static final int com_lordaza_utils_axa_metres = 0x7f0f03e0;
        public static final int com_lordaza_utils_cannot_edit = 0x7f0f03fd;
        public static final int com_lordaza_utils_credit = 0x7f0f0409;
        public static final int com_lordaza_utils_debit = 0x7f0f040e;
        public static final int com_lordaza_utils_delete = 0x7f0f0410;
        public static final int com_lordaza_utils_edit = 0x7f0f041d;
        public static final int com_lordaza_utils_email_addr = 0x7f0f041f;
        public static final int com_lordaza_utils_error = 0x7f0f0423;
        public static final int com_lordaza_utils_failed_open_camera = 0x7f0f042d;
        public static final int com_lordaza_utils_field_mandatory = 0x7f0f0431;
        public static final int com_lordaza_utils_first_name = 0x7f0f0434;
        public static final int com_lordaza_utils_guardians = 0x7f0f0438;
        public static final int com_lordaza_utils_guardians_error_invalid_name = 0x7f0f0439;
        public static final int com_lordaza_utils_guardians_full_name = 0x7f0f043b;
        public static final int com_lordaza_utils_guardians_guardian_add = 0x7f0f043c;
        public static final int com_lordaza_utils_guardians_guardian_delete = 0x7f0f043d;
        public static final int com_lordaza_utils_guardians_guardian_edit = 0x7f0f043e;
        public static final int com_lordaza_utils_guardians_import = 0x7f0f043f;
        public static final int com_lordaza_utils_guardians_limit_reached = 0x7f0f0440;
        public static final int com_lordaza_utils_guardians_tutorial_add = 0x7f0f0443;
        public static final int com_lordaza_utils_guardians_tutorial_edit = 0x7f0f0444;
        public static final int com_lordaza_utils_guardians_tutorial_import = 0x7f0f0445;
        public static final int com_lordaza_utils_last_name = 0x7f0f045b;
        public static final int com_lordaza_utils_last_name_two = 0x7f0f045c;
        public static final int com_lordaza_utils_loading = 0x7f0f045d;
        public static final int com_lordaza_utils_loading_saving_user_details = 0x7f0f045f;
        public static final int com_lordaza_utils_messages = 0x7f0f046c;
        public static final int com_lordaza_utils_my_account = 0x7f0f0470;
        public static final int com_lordaza_utils_na = 0x7f0f0473;
        public static final int com_lordaza_utils_need_to_take_photo_first = 0x7f0f0476;
        public static final int com_lordaza_utils_no_camera_settings_found = 0x7f0f047a;
        public static final int com_lordaza_utils_numerical_validation_fail = 0x7f0f047f;
        public static final int com_lordaza_utils_optional = 0x7f0f0487;
        public static final int com_lordaza_utils_other_name = 0x7f0f048a;
        public static final int com_lordaza_utils_out_of_memory_try_again = 0x7f0f048c;
        public static final int com_lordaza_utils_personal_info_saved = 0x7f0f049f;
        public static final int com_lordaza_utils_phone_number = 0x7f0f04a0;
        public static final int com_lordaza_utils_please_enter_valid_number = 0x7f0f04a6;
        public static final int com_lordaza_utils_running_out_of_memory = 0x7f0f04b9;
        public static final int com_lordaza_utils_saving_image = 0x7f0f04bd;
        public static final int com_lordaza_utils_saving_images = 0x7f0f04be;
        public static final int com_lordaza_utils_select = 0x7f0f04c2;
        public static final int com_lordaza_utils_service_name_account_tracker = 0x7f0f04c9;
        public static final int com_lordaza_utils_service_name_bluecomer = 0x7f0f04ca;
        public static final int com_lordaza_utils_service_name_cards_and_docs = 0x7f0f04cb;
        public static final int com_lordaza_utils_service_name_digital_safe = 0x7f0f04cc;
        public static final int com_lordaza_utils_service_name_emergency_cash = 0x7f0f04cd;
        public static final int com_lordaza_utils_service_name_emergency_services = 0x7f0f04ce;
        public static final int com_lordaza_utils_service_name_fitness_tracker = 0x7f0f04cf;
        public static final int com_lordaza_utils_service_name_generic_maps = 0x7f0f04d0;
        public static final int com_lordaza_utils_service_name_insurance = 0x7f0f04d1;
        public static final int com_lordaza_utils_service_name_keep_me_safe = 0x7f0f04d2;
        public static final int com_lordaza_utils_service_name_locator = 0x7f0f04d3;
        public static final int com_lordaza_utils_service_name_lost_wallet = 0x7f0f04d4;
        public static final int com_lordaza_utils_service_name_luggage_tags = 0x7f0f04d5;
        public static final int com_lordaza_utils_service_name_medical_manager = 0x7f0f04d6;
        public static final int com_lordaza_utils_service_name_mobile_security = 0x7f0f04d7;
        public static final int com_lordaza_utils_service_name_my_policy = 0x7f0f04d8;
        public static final int com_lordaza_utils_service_name_other = 0x7f0f04d9;
        public static final int com_lordaza_utils_service_name_password_vault = 0x7f0f04da;
        public static final int com_lordaza_utils_service_name_payroll = 0x7f0f04db;
        public static final int com_lordaza_utils_service_name_personal_assistant = 0x7f0f04dc;
        public static final int com_lordaza_utils_service_name_personal_details = 0x7f0f04dd;
        public static final int com_lordaza_utils_service_name_phone_insurance = 0x7f0f04de;
        public static final int com_lordaza_utils_service_name_pib = 0x7f0f04df;
        public static final int com_lordaza_utils_service_name_translations = 0x7f0f04e0;
        public static final int com_lordaza_utils_service_name_travel_guardian = 0x7f0f04e1;
        public static final int com_lordaza_utils_service_name_trip_planner_freemium = 0x7f0f04e2;
        public static final int com_lordaza_utils_service_name_trip_planner_premium = 0x7f0f04e3;
        public static final int com_lordaza_utils_service_name_vpn = 0x7f0f04e4;
        public static final int com_lordaza_utils_service_name_wallet_locator = 0x7f0f04e5;
        public static final int com_lordaza_utils_service_name_warranty_stack = 0x7f0f04e6;
        public static final int com_lordaza_utils_service_name_web_icon_0 = 0x7f0f04e7;
        public static final int com_lordaza_utils_service_name_web_icon_1 = 0x7f0f04e8;
        public static final int com_lordaza_utils_service_name_web_icon_2 = 0x7f0f04e9;
        public static final int com_lordaza_utils_service_name_web_icon_3 = 0x7f0f04ea;
        public static final int com_lordaza_utils_service_name_web_icon_4 = 0x7f0f04eb;
        public static final int com_lordaza_utils_service_name_web_icon_5 = 0x7f0f04ec;
        public static final int com_lordaza_utils_something_went_wrong = 0x7f0f04f1;
        public static final int com_lordaza_utils_statistics_none = 0x7f0f04f5;
        public static final int com_lordaza_utils_yesterday = 0x7f0f054e;
    }
    public static final class Xml {
        public static final int magpie_com_magpie_ecommerce_tracker = 0x7f120005;
        public static final int magpie_com_magpie_global_tracker = 0x7f120006;
    }
    public static final class dimen {
        public static final int showcase_radius = 0x7f0a000e;
    }
    public static final class drawable {
        public static final int com_lordaza_utils_cling_bleached = 0x7f08011c;
        public static final int com_lordaza_utils_cling_bleached_square = 0x7f08011d;
    }
    public static final class id {
        public static final int locationCategories = 0x7f090321;
        public static final int lvCentres = 0x7f09034d;
    }
    public static final class layout {
        public static final int com_lordaza_utils_locator_categories = 0x7f0b00ae;
    }
    public static final class string {
        public static final int com_lordaza_utils_axa_check_in = 0x7f0f03dc;
        public static final int com_lordaza_utils_axa_check_in_confirm = 0x7f0f03dd;
        public static final int com_lordaza_utils_axa_check_in_success = 0x7f0f03de;
        public static final int com_lordaza_utils_axa_populating_list = 0x7f0f03e1;
        public static final int com_lordaza_utils_axa_progress_check_in = 0x7f0f03e2;
        public static final int com_lordaza_utils_axa_unable_check_in = 0x7f0f03e3;
        public static final int com_lordaza_utils_cancel = 0x7f0f03f5;
        public static final int com_lordaza_utils_error_msg = 0x7f0f0426;
        public static final int com_lordaza_utils_loading = 0x7f0f045d;
        public static final int com_lordaza_utils_success = 0x7f0f04f9;
        public static final int ok = 0x7f0f0748;
    }
    public static final class style {
        public static final int CustomShowcaseTheme = 0x7f100001;
    }
}
