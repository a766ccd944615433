package com.lordaza.cardsanddocs;

/** Resource ids by name, with the values the other numeric resource classes give them. */
public final class AppResources {
    public static final class drawable {
        public static final int com_lordaza_cd_file_card_financial = 0x7f0802d7;
        public static final int com_lordaza_cd_file_card_id = 0x7f0802d8;
        public static final int com_lordaza_cd_file_card_loyalty = 0x7f0802d9;
        public static final int com_lordaza_cd_file_document_any = 0x7f0802da;
        public static final int com_lordaza_cd_folder_empty = 0x7f0802db;
        public static final int com_lordaza_cd_folder_filled = 0x7f0802dc;
        public static final int com_lordaza_utils_add_plus_24dp = 0x7f080111;
        public static final int com_lordaza_utils_check_mark = 0x7f08011a;
        public static final int com_lordaza_utils_fullscreen_enter = 0x7f080129;
        public static final int com_lordaza_utils_fullscreen_exit = 0x7f08012a;
    }
    public static final class id {
        public static final int cdDocumentPageBackground = 0x7f0900e4;
        public static final int cd_binaryFullScreen = 0x7f09066b;
        public static final int cd_binaryImageView = 0x7f09066c;
        public static final int cd_binaryLayout = 0x7f09066d;
        public static final int cd_binaryProgress = 0x7f09066e;
        public static final int cd_documentPageImageView = 0x7f0900f4;
        public static final int cd_documentPageTextView = 0x7f0900f7;
        public static final int cd_drawerSelectionRecyclerView = 0x7f09066f;
        public static final int cd_fragmentContainer = 0x7f090670;
        public static final int cd_photoBackTextView = 0x7f09011a;
        public static final int cd_photoFrontTextView = 0x7f09011e;
        public static final int cd_searchGroupTitle = 0x7f090671;
        public static final int cd_searchImageView = 0x7f090672;
        public static final int cd_searchResultDescription = 0x7f090673;
        public static final int cd_searchResultName = 0x7f090674;
        public static final int cd_searchResultParentName = 0x7f090675;
        public static final int cd_templateDescription = 0x7f090676;
        public static final int cd_templateMandatory = 0x7f090677;
        public static final int cd_templateTitle = 0x7f090678;
        public static final int commonFab = 0x7f090154;
    }
    public static final class layout {
        public static final int com_lordaza_cd_binary_view_fragment = 0x7f0b0163;
        public static final int com_lordaza_cd_drawer_item = 0x7f0b0164;
        public static final int com_lordaza_cd_drawer_selection_fragment = 0x7f0b0165;
        public static final int com_lordaza_cd_drawer_selection_item = 0x7f0b0166;
        public static final int com_lordaza_cd_file_folder_item = 0x7f0b0167;
        public static final int com_lordaza_cd_folder_selection_item = 0x7f0b0168;
        public static final int com_lordaza_cd_search_group = 0x7f0b0169;
        public static final int com_lordaza_cd_search_group_child = 0x7f0b016a;
        public static final int com_lordaza_cd_template_grid_entry = 0x7f0b016b;
        public static final int com_lordaza_utils_document_page = 0x7f0b00a4;
    }
    public static final class string {
        public static final int com_lordaza_cd_error_try_again = 0x7f0f087b;
        public static final int com_lordaza_cd_folder_added = 0x7f0f087c;
        public static final int com_lordaza_cd_folder_moved = 0x7f0f087d;
        public static final int com_lordaza_cd_must_select_drawer = 0x7f0f087e;
        public static final int com_lordaza_utils_drawer_already_has_folder = 0x7f0f041c;
    }
}
