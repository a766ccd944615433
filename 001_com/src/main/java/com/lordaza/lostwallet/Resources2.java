/*
 * Maps names to fixed int identifiers, split across three nested holders: view identifiers in
 * IdRes, layout identifiers in LayoutRes2 and string identifiers in StringRes2. Every member is a
 * public static final int, so callers read values by qualified name and nothing here is computed
 * or changed at run time. Most fields carry their literal in the declaration and so are
 * compile-time constants. The rest are declared blank and get their literal in a static block at
 * the end of their holder, which changes how callers compile against them and when the holder is
 * initialized. The three holders share no state, and no methods exist.
 */
package com.lordaza.lostwallet;

/**
 * Stores generated resource identifiers as class constants.
 */
public final class Resources2 {

    /**
     * Stores generated identifiers assigned within layout files.
     */
    public static final class IdRes {
        /**
         * Each field written as name = literal is a constant variable, so javac copies the literal
         * into every class that reads it. A caller compiled against an older value keeps that
         * value until the caller itself is recompiled. Reading such a field never triggers
         * initialization of IdRes. IdRes values run from 2131296354 here up to 2131297740, plus
         * one outlier at 2131300112, and no two IdRes fields share a value.
         */
        public static final int action0 = 2131296354;
        public static final int action_bar = 2131296355;
        public static final int action_bar_activity_content = 2131296356;
        public static final int action_bar_container = 2131296357;
        public static final int action_bar_root = 2131296358;
        public static final int action_bar_spinner = 2131296359;
        public static final int action_bar_subtitle = 2131296360;
        public static final int action_bar_title = 2131296361;
        /**
         * Values are not contiguous, so a neighbour's identifier can't be derived by adding one.
         * action_bar_title holds 2131296361 and this field holds 2131296363, and no field in IdRes
         * holds 2131296362. Any new field must take a literal that no existing field in the same
         * holder already uses, because that literal is the only thing callers compare.
         */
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
        /**
         * The same kind of gap appears here: alertTitle holds 2131296385 and async holds
         * 2131296395, leaving nine unused values in between. Short generic names such as async,
         * auto, bottom or center are only unique inside IdRes. Elsewhere in the program they must
         * be qualified with the holder name, Resources2.IdRes.async, to avoid a clash with other
         * fields of the same simple name.
         */
        public static final int async = 2131296395;
        public static final int auto = 2131296396;
        public static final int blocking = 2131296437;
        public static final int bottom = 2131296438;
        public static final int btnSearch = 2131296458;
        public static final int buttonPanel = 2131296467;
        public static final int cancel_action = 2131296468;
        public static final int catCheckBox = 2131296481;
        /**
         * Name order follows character codes, and the values rise in that same order.
         * cdDocumentPageBackground, with an uppercase D (code 68), sorts before the cd_ names,
         * whose underscore has code 95. Its value 2131296484 is correspondingly below
         * cd_documentPageImageView's 2131296500. A maintainer searching for a name can therefore
         * expect it near numerically adjacent values.
         */
        public static final int cdDocumentPageBackground = 2131296484;
        public static final int cd_documentPageImageView = 2131296500;
        public static final int cd_documentPageLayout = 2131296501;
        public static final int cd_documentPageProgressBar = 2131296502;
        public static final int cd_documentPageTextView = 2131296503;
        /**
         * The cd_ entries are spread over several sub-runs rather than one block. The four
         * cd_documentPage fields hold 2131296500 to 2131296503, the next value here is 2131296520,
         * and the cd_photo fields span 2131296538 to 2131296551 with gaps at 539, 541 and 544 to
         * 546. These gaps are unused values, not reserved ones recorded anywhere in this class.
         */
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
         * From commonAppBar through dark the values run without a gap, 2131296593 up to
         * 2131296611, nineteen fields for nineteen consecutive ints. Adding a field with any value
         * in that span would duplicate an existing identifier. A duplicate would compile without
         * complaint, because Java does not check that constants are distinct.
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
         * The eight dashboardDrawerLeft fields hold 2131296616 through 2131296623 in name order.
         * There is a gap of four unused values after dark's 2131296611. Since each is a constant
         * variable, code that switches over these rows can use them directly as case labels.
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
        /**
         * design_menu_item_action_area also exists in LayoutRes2, where it holds 2131427547, while
         * this one holds 2131296657. The two are unrelated ints that happen to share a simple
         * name. A static import of both holders' members would make the simple name ambiguous, so
         * callers must name the holder.
         */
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
        /**
         * ghost_view jumps to 2131296860 from frame_layout's 2131296772, a gap of 88. After it,
         * the guardian_ and groupOne/groupTwo fields continue closely packed. This shows again
         * that position in the listing does not predict the numeric distance between neighbours.
         */
        public static final int ghost_view = 2131296860;
        public static final int groupOne = 2131296863;
        public static final int groupTwo = 2131296864;
        /**
         * The thirteen guardian_ fields, from guardian_detail to guardians_background_image, hold
         * 2131296865 to 2131296877 with no gaps. The plural guardians_ entry sorts after every
         * guardian_ entry because the letter s (115) has a higher code than the underscore (95).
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
        /**
         * Another wide jump occurs here: layout holds 2131296984 and left holds 2131297034, fifty
         * apart. From left onward the values pass 2131297000 and keep rising through the end of
         * the holder's alphabetic listing.
         */
        public static final int left = 2131297034;
        public static final int light = 2131297035;
        public static final int line1 = 2131297036;
        public static final int line3 = 2131297037;
        public static final int list = 2131297046;
        public static final int listMode = 2131297047;
        public static final int list_item = 2131297048;
        public static final int locationCategories = 2131297057;
        public static final int lvCentres = 2131297101;
        /* Lost Wallet module */
        public static final int lw_autoCancelCardListView;
        /**
         * This field is a blank final: it has no initializer and receives 2131297106 in the static
         * block at the end of IdRes. Because of that it is not a constant variable. It can't serve
         * as a switch case label or an annotation element value. Callers read it from IdRes at run
         * time instead of inlining it. The first such read initializes IdRes, which runs the
         * static block. The compiler rejects the class if the block leaves any blank final
         * unassigned or assigns one twice.
         */
        public static final int lw_autoCancelContinueButton;
        /**
         * lw_autoCancelHeaderTextView keeps its literal inline, 2131297107, so it is a constant
         * variable even though its neighbours are blank finals. The lw_ group therefore mixes two
         * kinds of fields. This one works as a case label and is inlined into callers, while
         * lw_autoCancelCardListView (2131297105) and lw_autoCancelContinueButton (2131297106) do
         * not and are read at run time.
         */
        public static final int lw_autoCancelHeaderTextView = 2131297107;
        public static final int lw_autoContinueButton;
        public static final int lw_autoDetailsHeaderTextView = 2131297109;
        public static final int lw_autoDetailsTitleTextView = 2131297110;
        /**
         * Assigned 2131297111 in the static block, this field fills the slot between
         * lw_autoDetailsTitleTextView (2131297110) and lw_autoLostRadioButton (2131297112, also
         * assigned in the block). The inline and block-assigned values interleave one by one.
         * Moving a field from one form to the other changes only how callers compile, not the
         * value they see.
         */
        public static final int lw_autoEditText;
        public static final int lw_autoLostRadioButton;
        public static final int lw_autoLostStolenTextView;
        public static final int lw_autoSelectDateButton;
        public static final int lw_autoStolenRadioButton;
        /**
         * lw_callBPButton and lw_callBPTextView get 2131297116 and 2131297117 from the static
         * block. They are followed by lw_calledProviderTextView, whose inline 2131297118 continues
         * the same sequence. Uppercase B (66) sorts before lowercase e (101), which is why the
         * callBP names come first.
         */
        public static final int lw_callBPButton;
        public static final int lw_callBPTextView;
        public static final int lw_calledProviderTextView = 2131297118;
        /**
         * Three layout-and-list pairs here are blank finals (2131297119/2131297121 and
         * 2131297122/2131297124). Their header fields, 2131297120 and 2131297123, are inline
         * constants sitting exactly between them. Any switch in caller code over these six values
         * could only list the two header fields as case labels.
         */
        public static final int lw_cancelRequestedCardLayout;
        public static final int lw_cancelRequestedCardListHeaderTextView = 2131297120;
        public static final int lw_cancelRequestedCardListView;
        public static final int lw_cancelledCardLayout;
        public static final int lw_cancelledCardListHeaderTextView = 2131297123;
        public static final int lw_cancelledCardListView;
        /**
         * lw_cardHeaderTextField keeps the inline literal 2131297125. The next seven lw_card and
         * lw_complete fields through lw_completeCardScrollView take 2131297126 to 2131297133 from
         * the static block. lw_completeHeader then resumes inline at 2131297134.
         */
        public static final int lw_cardHeaderTextField = 2131297125;
        public static final int lw_cardListHeaderTextView;
        public static final int lw_cardListView;
        public static final int lw_cardNameTextField;
        public static final int lw_cardTakenCareOfButton;
        public static final int lw_cardsAndDocsInfo;
        public static final int lw_completeButton;
        public static final int lw_completeCardLayout;
        public static final int lw_completeCardScrollView;
        public static final int lw_completeHeader = 2131297134;
        public static final int lw_completeStatus;
        public static final int lw_createReportButton;
        /**
         * The international and local phone fields form two parallel trios assigned in the static
         * block, 2131297137 to 2131297139 and 2131297141 to 2131297143. Each trio is followed by
         * an inline text-view constant, 2131297140 and 2131297144.
         */
        public static final int lw_internationalPhoneCall;
        public static final int lw_internationalPhoneCallCard;
        public static final int lw_internationalPhoneNumberTextView;
        public static final int lw_internationalTextView = 2131297140;
        public static final int lw_localPhoneCall;
        public static final int lw_localPhoneCallCard;
        public static final int lw_localPhoneNumberTextView;
        public static final int lw_localTextView = 2131297144;
        public static final int lw_numbersLayout = 2131297145;
        public static final int lw_requestedCardLayout;
        public static final int lw_requestedCardScrollView;
        public static final int lw_requestedStatus;
        public static final int lw_selfServiceCardListView;
        public static final int lw_selfServiceHeaderTextView;
        public static final int lw_viewPager;
        /**
         * This constant sits outside the consecutive lw_ run. Its value 2131300112 is 2961 above
         * lw_viewPager's 2131297151 and above every other IdRes value. It is an inline literal, so
         * it inlines and works as a case label like any other constant variable. It leaves
         * 16183535 below Integer.MAX_VALUE (2147483647).
         */
        public static final int lw_cardListContinueButton = 2131300112;
        /**
         * mainContent's 2131297152 is the first value after lw_viewPager's 2131297151. This
         * confirms that the lw_ block occupies the range 2131297105 to 2131297151 exactly and that
         * numbering resumes in name order right after it.
         */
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
         * The forty-one myAccount fields, from myAccountAdditionalInfoLayout to
         * myAccountPolicyNumberLayout, hold every value from 2131297176 to 2131297216. Several
         * come in EditText/Layout pairs whose values differ by one in name order. For example,
         * myAccountAddressCityEditText is 2131297178 and myAccountAddressCityLayout is 2131297179,
         * because "E" sorts before "L".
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
         * (2131297203) because the digit 2 (code 50) is lower than uppercase E (69). This is why
         * the suffixed names appear first despite reading like a second item.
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
        public static final int none = 2131297228;
        public static final int normal = 2131297229;
        public static final int notification_background = 2131297230;
        public static final int notification_main_column = 2131297231;
        public static final int notification_main_column_container = 2131297232;
        public static final int parallax = 2131297238;
        public static final int parentPanel = 2131297240;
        public static final int parent_matrix = 2131297241;
        /**
         * The seven pc_ fields hold 2131297245 to 2131297251 consecutively. pc_new_psw_confirm
         * (2131297248) precedes pc_new_psw_edit (2131297250) because "c" sorts before "e". The
         * order of the values follows that, not the order a form might show them in.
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
         * search_badge through search_voice_btn form an unbroken run, 2131297360 to 2131297369,
         * ten fields. The run sits after scrollable's 2131297358 with 2131297359 unused.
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
        /**
         * showcase_button is also declared in LayoutRes2 with 2131427665, while this one holds
         * 2131297388. The two are separate fields in separate classes. Code that reads
         * showcase_button needs the holder prefix to get the intended one.
         */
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
        /**
         * From split_action_bar to submenuarrow the values climb 2131297408 to 2131297416 with no
         * gap. The src_atop, src_in and src_over fields are simply three consecutive ints in that
         * run.
         */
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
        /**
         * taskCheckBox through tasksTableLayout hold 2131297426 to 2131297430. tasksTableLayout
         * comes last because the plural's s (115) sorts after the T (84) in taskTextView1 and
         * taskTextView2.
         */
        public static final int taskCheckBox = 2131297426;
        public static final int taskLayout = 2131297427;
        public static final int taskTextView1 = 2131297428;
        public static final int taskTextView2 = 2131297429;
        public static final int tasksTableLayout = 2131297430;
        public static final int terrain = 2131297435;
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
        public static final int time = 2131297504;
        public static final int title = 2131297507;
        public static final int titleDividerNoCustom = 2131297508;
        public static final int title_template = 2131297509;
        public static final int title_view = 2131297510;
        public static final int top = 2131297511;
        public static final int topPanel = 2131297514;
        public static final int touch_outside = 2131297515;
        /**
         * transition_current_scene jumps to 2131297627 from touch_outside's 2131297515, a gap of
         * 112. The five transition_ fields then run consecutively to 2131297631.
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
         * yearSelector holds 2131297740, the highest inline IdRes value apart from
         * lw_cardListContinueButton. Every IdRes value, inline or assigned below, stays under
         * LayoutRes2's lowest value 2131427328, so no view identifier here can equal a layout
         * identifier.
         */
        public static final int yearSelector = 2131297740;

        static {
            // The static block runs once, when IdRes is first initialized, after the inline
            // constants have their values. It gives each blank final its literal. The block holds
            // only literal stores and no other code in IdRes reads these fields, so nothing here
            // sees their default 0. The listing order inside the block does not affect the
            // results, since no assignment depends on another.
            lw_autoCancelCardListView = 2131297105;
            lw_autoCancelContinueButton = 2131297106;
            lw_autoContinueButton = 2131297108;
            lw_autoEditText = 2131297111;
            lw_autoLostRadioButton = 2131297112;
            lw_autoLostStolenTextView = 2131297113;
            lw_autoSelectDateButton = 2131297114;
            lw_autoStolenRadioButton = 2131297115;
            lw_callBPButton = 2131297116;
            lw_callBPTextView = 2131297117;
            lw_cancelRequestedCardLayout = 2131297119;
            lw_cancelRequestedCardListView = 2131297121;
            lw_cancelledCardLayout = 2131297122;
            lw_cancelledCardListView = 2131297124;
            lw_cardListHeaderTextView = 2131297126;
            lw_cardListView = 2131297127;
            lw_cardNameTextField = 2131297128;
            lw_cardTakenCareOfButton = 2131297129;
            lw_cardsAndDocsInfo = 2131297130;
            lw_completeButton = 2131297131;
            lw_completeCardLayout = 2131297132;
            lw_completeCardScrollView = 2131297133;
            lw_completeStatus = 2131297135;
            lw_createReportButton = 2131297136;
            lw_internationalPhoneCall = 2131297137;
            lw_internationalPhoneCallCard = 2131297138;
            lw_internationalPhoneNumberTextView = 2131297139;
            lw_localPhoneCall = 2131297141;
            lw_localPhoneCallCard = 2131297142;
            lw_localPhoneNumberTextView = 2131297143;
            lw_requestedCardLayout = 2131297146;
            lw_requestedCardScrollView = 2131297147;
            lw_requestedStatus = 2131297148;
            lw_selfServiceCardListView = 2131297149;
            lw_selfServiceHeaderTextView = 2131297150;
            // lw_viewPager's 2131297151 is the highest value set in the block. It closes the
            // consecutive 2131297105 to 2131297151 run together with the inline lw_ constants
            // above.
            lw_viewPager = 2131297151;
        }
    }

    /**
     * Stores generated identifiers of layout files.
     */
    public static final class LayoutRes2 {
        /**
         * LayoutRes2 values run from 2131427328 here up to 2131427668, and no two fields in it
         * share a value. The twenty-six abc_ fields occupy 2131427328 to 2131427353 without gaps.
         * Each inline field is a constant variable, so reading it neither triggers initialization
         * of LayoutRes2 nor survives a value change without recompiling the reader.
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
         * These six lostwallet layout fields are blank finals set in the static block to
         * 2131427444 through 2131427449. They are therefore not usable as case labels or
         * annotation values. The first read of any of them initializes LayoutRes2. Their values
         * lie below com_lordaza_utils_action_bar's 2131427480 and far above the abc_ fields, even
         * though they appear between those two groups in the listing.
         */
        public static final int com_lordaza_lostwallet_auto_cancel_details_fragment_layout;
        public static final int com_lordaza_lostwallet_automatic_cancellation_fragment_layout;
        public static final int com_lordaza_lostwallet_card_list_fragment_layout;
        public static final int com_lordaza_lostwallet_main_activity_layout;
        public static final int com_lordaza_lostwallet_request_complete_fragment_layout;
        public static final int com_lordaza_lostwallet_self_service_fragment_layout;
        /**
         * The com_lordaza_utils layouts run from 2131427480 to 2131427515. Every value in that
         * span is taken except 2131427513, which no field here holds. The one blank final among
         * them, com_lordaza_utils_divider, fills 2131427491 from the static block.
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
        /**
         * Declared blank, com_lordaza_utils_divider receives 2131427491 in the static block. That
         * places it between dashboard_menu_header (2131427490) and document_page (2131427492).
         * Because it is not inlined, a reader sees whatever value LayoutRes2 holds at run time,
         * not a copy taken when the reader was compiled.
         */
        public static final int com_lordaza_utils_divider;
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
        public static final int com_lordaza_utils_password_change = 2131427507;
        public static final int com_lordaza_utils_personal_info_screen = 2131427508;
        public static final int com_lordaza_utils_stored_cards_list_row = 2131427509;
        public static final int com_lordaza_utils_tasks_entry = 2131427510;
        public static final int com_lordaza_utils_tasks_screen = 2131427511;
        /**
         * com_lordaza_utils_text_input_layout holds 2131427512 and
         * com_lordaza_utils_text_view_layout holds 2131427514. The 2131427513 between them is the
         * one unused value in this run.
         */
        public static final int com_lordaza_utils_text_input_layout = 2131427512;
        public static final int com_lordaza_utils_text_view_layout = 2131427514;
        public static final int com_lordaza_utils_web_view_screen = 2131427515;
        /**
         * The fourteen design_ layouts hold 2131427541 to 2131427554 consecutively.
         * design_menu_item_action_area at 2131427547 shares its simple name with an IdRes field,
         * so imports that bring both holders' members into scope make that name ambiguous.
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
         * handy sits at 2131427560, followed by a gap of 63 up to notification_action's
         * 2131427624. From there the notification_ fields run to 2131427638 without a break.
         */
        public static final int handy = 2131427560;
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
         * The sixteen preference fields hold 2131427640 to 2131427655 in name order. preference
         * itself comes first because a shorter name that is a prefix of another sorts before it.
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
         * showcase_button here is 2131427665, while the IdRes field of the same name is
         * 2131297388. Which one a caller gets depends only on the holder class it names.
         */
        public static final int showcase_button = 2131427665;
        public static final int support_simple_spinner_dropdown_item = 2131427666;
        /**
         * tooltip's 2131427668 is the highest LayoutRes2 value. It stays below StringRes2's lowest
         * value 2131689473, so layout and string identifiers never coincide.
         */
        public static final int tooltip = 2131427668;

        static {
            // Runs once, on the first read of any blank final in LayoutRes2 or any other event
            // that initializes it. It assigns the six lostwallet layouts consecutive values and
            // the divider its single value. Each blank final is assigned exactly once, as the
            // compiler requires.
            com_lordaza_lostwallet_auto_cancel_details_fragment_layout = 2131427444;
            com_lordaza_lostwallet_automatic_cancellation_fragment_layout = 2131427445;
            com_lordaza_lostwallet_card_list_fragment_layout = 2131427446;
            com_lordaza_lostwallet_main_activity_layout = 2131427447;
            com_lordaza_lostwallet_request_complete_fragment_layout = 2131427448;
            com_lordaza_lostwallet_self_service_fragment_layout = 2131427449;
            com_lordaza_utils_divider = 2131427491;
        }
    }

    /**
     * Stores generated identifiers assigned within string files.
     */
    public static final class StringRes2 {
        /**
         * StringRes2 values run from 2131689473 here up to 2131691530, and no two fields in it
         * share a value. The twenty-nine abc_ fields occupy 2131689473 to 2131689501
         * consecutively. Each field holds only an int handle; no text is stored in this class.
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
        public static final int appbar_scrolling_view_behavior = 2131689519;
        public static final int bottom_sheet_behavior = 2131689528;
        public static final int character_counter_pattern = 2131689535;
        /**
         * The forty-two com_lordaza_lostwallet strings cover every value from 2131690195 to
         * 2131690236. Fourteen of them are blank finals filled by the static block, and the inline
         * ones sit in the gaps between those. com_lordaza_lostwallet_add_notes at 2131690195 is
         * the lowest of the group.
         */
        public static final int com_lordaza_lostwallet_add_notes = 2131690195;
        public static final int com_lordaza_lostwallet_automated_cancellation = 2131690196;
        public static final int com_lordaza_lostwallet_call_local = 2131690197;
        public static final int com_lordaza_lostwallet_call_local_international = 2131690198;
        /**
         * Blank final, set to 2131690199 in the static block, so it is read from StringRes2 at run
         * time and can't be a case label. com_lordaza_lostwallet_call_us_no_cards (2131690200) is
         * blank as well. The inline neighbours call_local_international (2131690198) and
         * calling_unable (2131690201) bracket them.
         */
        public static final int com_lordaza_lostwallet_call_us;
        public static final int com_lordaza_lostwallet_call_us_no_cards;
        public static final int com_lordaza_lostwallet_calling_unable = 2131690201;
        /**
         * The cancel_emergency_cash and cancel_insurance entries get 2131690202 and 2131690203
         * from the static block. cancel_one_or_all, between them and cancel_process_description,
         * keeps the inline 2131690204.
         */
        public static final int com_lordaza_lostwallet_cancel_emergency_cash;
        public static final int com_lordaza_lostwallet_cancel_insurance;
        public static final int com_lordaza_lostwallet_cancel_one_or_all = 2131690204;
        public static final int com_lordaza_lostwallet_cancel_process_description;
        public static final int com_lordaza_lostwallet_card_lost_stolen;
        public static final int com_lordaza_lostwallet_cards_dealt_with = 2131690207;
        public static final int com_lordaza_lostwallet_cards_lost_stolen = 2131690208;
        public static final int com_lordaza_lostwallet_credit_and_debit_cards = 2131690209;
        public static final int com_lordaza_lostwallet_describe_event = 2131690210;
        public static final int com_lordaza_lostwallet_did_not_get = 2131690211;
        /**
         * incident_details_submitted and lost are blank finals assigned 2131690212 and 2131690213.
         * Inline constants on both sides, did_not_get (2131690211) and no_cards_to_cancel
         * (2131690214), bracket them, so the run stays gap-free.
         */
        public static final int com_lordaza_lostwallet_incident_details_submitted;
        public static final int com_lordaza_lostwallet_lost;
        public static final int com_lordaza_lostwallet_no_cards_to_cancel = 2131690214;
        public static final int com_lordaza_lostwallet_please_fill_details = 2131690215;
        /**
         * please_select_date_time and please_select_lost_stolen are block-assigned 2131690216 and
         * 2131690217. report_sent_success_msg, two lines down, gets 2131690219, between the inline
         * prompt_block_or_cancel (2131690218) and request_card_lost_stolen (2131690220).
         */
        public static final int com_lordaza_lostwallet_please_select_date_time;
        public static final int com_lordaza_lostwallet_please_select_lost_stolen;
        public static final int com_lordaza_lostwallet_prompt_block_or_cancel = 2131690218;
        public static final int com_lordaza_lostwallet_report_sent_success_msg;
        public static final int com_lordaza_lostwallet_request_card_lost_stolen = 2131690220;
        public static final int com_lordaza_lostwallet_request_card_no = 2131690221;
        public static final int com_lordaza_lostwallet_request_complete = 2131690222;
        public static final int com_lordaza_lostwallet_request_inst_name = 2131690223;
        public static final int com_lordaza_lostwallet_request_notes = 2131690224;
        public static final int com_lordaza_lostwallet_request_rfc_no = 2131690225;
        public static final int com_lordaza_lostwallet_request_timestamp = 2131690226;
        public static final int com_lordaza_lostwallet_select_auto_cancel_cards = 2131690227;
        public static final int com_lordaza_lostwallet_select_date = 2131690228;
        /**
         * select_date_and_time gets 2131690229 from the block, between the inline select_date
         * (2131690228) and select_time (2131690230). "select_date" sorts first because it is a
         * prefix of "select_date_and_time".
         */
        public static final int com_lordaza_lostwallet_select_date_and_time;
        public static final int com_lordaza_lostwallet_select_time = 2131690230;
        public static final int com_lordaza_lostwallet_self_service_only = 2131690231;
        /**
         * sending_report and stolen are assigned 2131690232 and 2131690233 in the static block.
         * They are the last blank finals of the lostwallet strings. what_happened resumes inline
         * at 2131690234.
         */
        public static final int com_lordaza_lostwallet_sending_report;
        public static final int com_lordaza_lostwallet_stolen;
        public static final int com_lordaza_lostwallet_what_happened = 2131690234;
        public static final int com_lordaza_lostwallet_when_cards_missing = 2131690235;
        public static final int com_lordaza_lostwallet_which_one = 2131690236;
        /**
         * The com_lordaza_utils strings, from accept to zip_code, hold every value from 2131690447
         * to 2131690831: 385 fields for 385 values. Ten of them are blank finals assigned in the
         * static block. Between this group and the lostwallet strings the values 2131690237 to
         * 2131690446 are unused here.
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
        /**
         * Like every field here, this holds only an int handle under that name; no key text is
         * present in this class. com_lordaza_utils_branch_io_key and
         * com_lordaza_utils_oauth_client_id further down are the same kind of plain int.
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
        /**
         * The three cancel-related utils strings are blank finals assigned 2131690488, 2131690489
         * and 2131690490 in the static block. com_lordaza_utils_cancelled_one and
         * cancelled_one_request continue inline at 2131690491 and 2131690492.
         */
        public static final int com_lordaza_utils_cancel_process_title;
        public static final int com_lordaza_utils_cancelled_multiple;
        public static final int com_lordaza_utils_cancelled_multiple_request;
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
        public static final int com_lordaza_utils_continue;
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
        /**
         * com_lordaza_utils_no_cards (2131690619) and com_lordaza_utils_not_available (2131690622)
         * are blank finals. The inline no_spaces (2131690620) and none (2131690621) sit between
         * them, so the ascending sequence holds across both kinds.
         */
        public static final int com_lordaza_utils_no_cards;
        public static final int com_lordaza_utils_no_spaces = 2131690620;
        public static final int com_lordaza_utils_none = 2131690621;
        public static final int com_lordaza_utils_not_available;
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
        /**
         * registered_cards and resume get 2131690675 and 2131690679 in the static block. The
         * inline registering, remove and rename occupy 2131690676 to 2131690678 between them.
         */
        public static final int com_lordaza_utils_registered_cards;
        public static final int com_lordaza_utils_registering = 2131690676;
        public static final int com_lordaza_utils_remove = 2131690677;
        public static final int com_lordaza_utils_rename = 2131690678;
        public static final int com_lordaza_utils_resume;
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
        /**
         * com_lordaza_utils_select_card is assigned 2131690691 in the block, between select
         * (2131690690) and select_country (2131690692). Reading it is the event that would
         * initialize StringRes2 if nothing had done so before.
         */
        public static final int com_lordaza_utils_select_card;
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
         * The six web_icon strings, suffixed 0 to 5, hold 2131690727 to 2131690732. The numeric
         * suffix and the value rise together, so service_name_web_icon_N equals 2131690727 + N for
         * N from 0 to 5. This holds only for these six fields.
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
        /**
         * com_lordaza_utils_stop is the last blank final of the utils strings, assigned
         * 2131690743. It sits between statistics_none's 2131690741 and status's 2131690742 below
         * it and submit's inline 2131690744 above it.
         */
        public static final int com_lordaza_utils_stop;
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
         * The seventeen common_google_play_services and common_ entries hold 2131690959 to
         * 2131690975 consecutively. The gap from zip_code's 2131690831 is 127 unused values.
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
         * fcm_fallback_notification_channel_label (2131691025) and
         * gcm_fallback_notification_channel_label (2131691045) differ only in their first letter.
         * Their values are twenty apart, and no field in between uses the gap.
         */
        public static final int fcm_fallback_notification_channel_label = 2131691025;
        public static final int gcm_fallback_notification_channel_label = 2131691045;
        public static final int ok = 2131691336;
        public static final int password_toggle_content_description = 2131691342;
        public static final int path_password_eye = 2131691343;
        public static final int path_password_eye_mask_strike_through = 2131691344;
        public static final int path_password_eye_mask_visible = 2131691345;
        public static final int path_password_strike_through = 2131691346;
        public static final int search_menu_title = 2131691403;
        public static final int status_bar_notification_info_overflow = 2131691471;
        public static final int v7_preference_off = 2131691529;
        /**
         * v7_preference_on's 2131691530 is the highest value in the whole class. It leaves
         * 15792117 below Integer.MAX_VALUE (2147483647), so adding a larger offset to it would
         * wrap to a negative int.
         */
        public static final int v7_preference_on = 2131691530;

        static {
            // Runs once, when StringRes2 is first initialized, and assigns the fourteen lostwallet
            // blank finals first, then the ten utils ones. Every assignment is a literal, so the
            // order inside the block doesn't change any result. Moving a field between inline and
            // block form keeps its value but changes whether callers inline it and can use it as a
            // case label.
            com_lordaza_lostwallet_call_us = 2131690199;
            com_lordaza_lostwallet_call_us_no_cards = 2131690200;
            com_lordaza_lostwallet_cancel_emergency_cash = 2131690202;
            com_lordaza_lostwallet_cancel_insurance = 2131690203;
            com_lordaza_lostwallet_cancel_process_description = 2131690205;
            com_lordaza_lostwallet_card_lost_stolen = 2131690206;
            com_lordaza_lostwallet_incident_details_submitted = 2131690212;
            com_lordaza_lostwallet_lost = 2131690213;
            com_lordaza_lostwallet_please_select_date_time = 2131690216;
            com_lordaza_lostwallet_please_select_lost_stolen = 2131690217;
            com_lordaza_lostwallet_report_sent_success_msg = 2131690219;
            com_lordaza_lostwallet_select_date_and_time = 2131690229;
            com_lordaza_lostwallet_sending_report = 2131690232;
            com_lordaza_lostwallet_stolen = 2131690233;
            // The utils assignments start here, from cancel_process_title at 2131690488 up to stop
            // at 2131690743. Each lies inside the utils run 2131690447 to 2131690831 that the
            // inline fields otherwise fill.
            com_lordaza_utils_cancel_process_title = 2131690488;
            com_lordaza_utils_cancelled_multiple = 2131690489;
            com_lordaza_utils_cancelled_multiple_request = 2131690490;
            com_lordaza_utils_continue = 2131690501;
            com_lordaza_utils_no_cards = 2131690619;
            com_lordaza_utils_not_available = 2131690622;
            com_lordaza_utils_registered_cards = 2131690675;
            com_lordaza_utils_resume = 2131690679;
            com_lordaza_utils_select_card = 2131690691;
            // Last assignment of the class. After this block completes, every blank final in
            // StringRes2 holds its value and later reads return it without further initialization
            // work.
            com_lordaza_utils_stop = 2131690743;
        }
    }
}
