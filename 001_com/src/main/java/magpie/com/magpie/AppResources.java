package magpie.com.magpie;

/** Resource ids by name, with the values the other numeric resource classes give them. */
public final class AppResources {
    public static final class DrawableIds {
        public static final int com_lordaza_utils_microphone = 0x7f080138;
        public static final int magpie_com_magpie_ambulance = 0x7f0802d4;
        public static final int magpie_com_magpie_fire = 0x7f0802d5;
        public static final int magpie_com_magpie_police = 0x7f0802d6;
    }
    public static final class IdRes {
        public static final int axaCheckInButton = 0x7f09062e;
        public static final int axaCustomerNameTextView = 0x7f09062f;
        public static final int axaExpiryTextView = 0x7f090630;
        public static final int axaHealthECardImageView = 0x7f090631;
        public static final int axaHealthECardLayout = 0x7f090632;
        public static final int axaMembershipNumberTextView = 0x7f090633;
        public static final int btnGetStarted = 0x7f090634;
        public static final int btnSaveMedicalInfo = 0x7f090635;
        public static final int carouselSeeAllTextView = 0x7f090636;
        public static final int carouselSeeLessTextView = 0x7f090637;
        public static final int carouselServiceNameForeground = 0x7f090638;
        public static final int commonToolbarCustomButton = 0x7f090158;
        public static final int commonToolbarNavButton = 0x7f09015a;
        public static final int dashboardDrawerLeftDeveloperOptionsRow = 0x7f090168;
        public static final int dashboardDrawerLeftEthosRow = 0x7f090169;
        public static final int dashboardDrawerLeftHelpRow = 0x7f09016a;
        public static final int dashboardDrawerLeftLogOutRow = 0x7f09016b;
        public static final int dashboardDrawerLeftMyAccountRow = 0x7f09016c;
        public static final int dashboardDrawerLeftMyServicesRow = 0x7f09016d;
        public static final int dashboardDrawerLeftMySubscriptionRow = 0x7f09016e;
        public static final int dashboardDrawerLeftSettingsRow = 0x7f09016f;
        public static final int dashboardFrameLayout = 0x7f090639;
        public static final int dashboardGridViewServices = 0x7f09063a;
        public static final int dashboardItems = 0x7f09063b;
        public static final int dashboardMessagesImageView = 0x7f09063c;
        public static final int dashboardMessagesLayout = 0x7f09063d;
        public static final int dashboardMessagesTextView1 = 0x7f09063e;
        public static final int dashboardMessagesTextView2 = 0x7f09063f;
        public static final int dashboardMessagesTextView3 = 0x7f090640;
        public static final int dashboardProgressBar = 0x7f090641;
        public static final int dashboardProgressBarTextView = 0x7f090642;
        public static final int dashboardServiceContainerParent = 0x7f090643;
        public static final int dashboardStatisticsImageView = 0x7f090644;
        public static final int dashboardStatisticsLayout = 0x7f090645;
        public static final int dashboardStatisticsTextView1 = 0x7f090646;
        public static final int dashboardStatisticsTextView2 = 0x7f090647;
        public static final int dashboardStatisticsTextView3 = 0x7f090648;
        public static final int dashboardTasksImageView = 0x7f090649;
        public static final int dashboardTasksLayout = 0x7f09064a;
        public static final int dashboardTasksTextView1 = 0x7f09064b;
        public static final int dashboardTasksTextView2 = 0x7f09064c;
        public static final int dashboardTasksTextView3 = 0x7f09064d;
        public static final int dashboardViewPager = 0x7f09064e;
        public static final int edtTxtFrequency = 0x7f09064f;
        public static final int edtTxtNotes = 0x7f090650;
        public static final int edtTxtPrescription = 0x7f090651;
        public static final int email_header = 0x7f0901dc;
        public static final int header_image = 0x7f090270;
        public static final int imgAmbulanceIcon = 0x7f090652;
        public static final int imgFireIcon = 0x7f090653;
        public static final int imgPoliceIcon = 0x7f090654;
        public static final int lblCountry = 0x7f090655;
        public static final int name_header = 0x7f0903c4;
        public static final int navigation_header_cardView = 0x7f0903c5;
        public static final int seeLessLayout = 0x7f090656;
        public static final int termsCheckBox = 0x7f090657;
        public static final int termsCheckBox2 = 0x7f090658;
        public static final int termsTextView = 0x7f090659;
        public static final int termsWebView = 0x7f09065a;
        public static final int txtCountrySearch = 0x7f09065b;
    }
    public static final class LayoutIds {
        public static final int magpie_com_magpie_axa_health_parent_layout = 0x7f09065c;
        public static final int magpie_com_magpie_bundle_information_screen = 0x7f09065d;
        public static final int magpie_com_magpie_dashboard_layout = 0x7f09065e;
        public static final int magpie_com_magpie_emergency_service = 0x7f09065f;
        public static final int magpie_com_magpie_fone_premium_dialog = 0x7f090660;
        public static final int magpie_com_magpie_medical_info_layout = 0x7f090661;
        public static final int magpie_com_magpie_terms_and_conditions_popup = 0x7f090662;
    }
    public static final class StringIds {
        public static final int com_lordaza_utils_accept = 0x7f0f03cf;
        public static final int com_lordaza_utils_are_you_sure = 0x7f0f03db;
        public static final int com_lordaza_utils_cancel = 0x7f0f03f5;
        public static final int com_lordaza_utils_decline = 0x7f0f040f;
        public static final int com_lordaza_utils_discard = 0x7f0f0415;
        public static final int com_lordaza_utils_error_web_page = 0x7f0f042b;
        public static final int com_lordaza_utils_first_name = 0x7f0f0434;
        public static final int com_lordaza_utils_last_name = 0x7f0f045b;
        public static final int com_lordaza_utils_loading = 0x7f0f045d;
        public static final int com_lordaza_utils_logout = 0x7f0f0464;
        public static final int com_lordaza_utils_more_info_required_message = 0x7f0f046e;
        public static final int com_lordaza_utils_my_account = 0x7f0f0470;
        public static final int com_lordaza_utils_oauth_client_id = 0x7f0f0480;
        public static final int com_lordaza_utils_phone_number = 0x7f0f04a0;
        public static final int com_lordaza_utils_resume = 0x7f0f04b7;
        public static final int com_lordaza_utils_saving = 0x7f0f04bc;
        public static final int com_lordaza_utils_submit = 0x7f0f04f8;
        public static final int magpie_com_magpie_analytics_category_dashboard = 0x7f0f0859;
        public static final int magpie_com_magpie_congratulations_registered = 0x7f0f085a;
        public static final int magpie_com_magpie_email = 0x7f0f085b;
        public static final int magpie_com_magpie_enter_valid_frequency = 0x7f0f085c;
        public static final int magpie_com_magpie_enter_valid_prescription = 0x7f0f085d;
        public static final int magpie_com_magpie_exit_message = 0x7f0f085e;
        public static final int magpie_com_magpie_force_update_msg = 0x7f0f085f;
        public static final int magpie_com_magpie_information_saved_successfully = 0x7f0f0860;
        public static final int magpie_com_magpie_latest_terms_and_conditions = 0x7f0f0861;
        public static final int magpie_com_magpie_location_permission_needed = 0x7f0f0862;
        public static final int magpie_com_magpie_medical_information = 0x7f0f0863;
        public static final int magpie_com_magpie_minor_update_msg = 0x7f0f0864;
        public static final int magpie_com_magpie_no_membership_information = 0x7f0f0865;
        public static final int magpie_com_magpie_privacy_policy_accept = 0x7f0f0866;
        public static final int magpie_com_magpie_profile_completeness = 0x7f0f0867;
        public static final int magpie_com_magpie_push_notif_refreshServices_message = 0x7f0f0868;
        public static final int magpie_com_magpie_resume_process = 0x7f0f0869;
        public static final int magpie_com_magpie_resume_process_message = 0x7f0f086a;
        public static final int magpie_com_magpie_retrying = 0x7f0f086b;
        public static final int magpie_com_magpie_tap_to_retry = 0x7f0f086c;
        public static final int magpie_com_magpie_terms_and_conditions_accept = 0x7f0f086d;
        public static final int magpie_com_magpie_terms_and_conditions_must_accept = 0x7f0f086e;
        public static final int magpie_com_magpie_unable_to_access_services = 0x7f0f086f;
        public static final int magpie_com_magpie_unable_to_access_services_privacy_policy = 0x7f0f0870;
        public static final int magpie_com_magpie_update = 0x7f0f0871;
        public static final int magpie_com_magpie_view = 0x7f0f0872;
    }
    public static final class id {
        public static final int loginHiddenSpinner1Description = 0x7f090663;
        public static final int loginHiddenSpinner1EmailAddress = 0x7f090664;
        public static final int loginHiddenSwitchButton1 = 0x7f090665;
        public static final int loginHiddenSwitchButton2 = 0x7f090666;
        public static final int loginHiddenSwitchButton3 = 0x7f090667;
        public static final int loginHiddenSwitchButton4 = 0x7f090668;
        public static final int loginHiddenSwitchButton5 = 0x7f090669;
        public static final int loginHiddenSwitchButton6 = 0x7f09066a;
    }
    public static final class layout {
        public static final int magpie_com_magpie_login_dev_dropdown_entry = 0x7f0b0161;
        public static final int magpie_com_magpie_login_dev_fragment = 0x7f0b0162;
    }
    public static final class string {
        public static final int com_lordaza_utils_app_lock_pin_changed_notif_msg = 0x7f0f03d9;
        public static final int com_lordaza_utils_device_lock_pin_changed_notif_msg = 0x7f0f0413;
        public static final int com_lordaza_utils_fake_ring_desc = 0x7f0f042e;
        public static final int com_lordaza_utils_fake_ring_title = 0x7f0f042f;
        public static final int com_lordaza_utils_pin_changed_notif_title = 0x7f0f04a1;
        public static final int magpie_com_magpie_app_data_deleted = 0x7f0f0873;
        public static final int magpie_com_magpie_now_on_dev = 0x7f0f0874;
        public static final int magpie_com_magpie_now_on_production = 0x7f0f0875;
        public static final int magpie_com_magpie_now_on_qa = 0x7f0f0876;
        public static final int magpie_com_magpie_now_on_staging = 0x7f0f0877;
        public static final int magpie_com_magpie_push_notif_refreshServices_message = 0x7f0f0868;
        public static final int magpie_com_magpie_push_notif_refreshServices_title = 0x7f0f0878;
        public static final int magpie_com_magpie_push_notif_sessionExpired_message = 0x7f0f0879;
        public static final int magpie_com_magpie_push_notif_sessionExpired_title = 0x7f0f087a;
    }
}
