package com.cn.melvono;

/**
 * <pre>
 * 类说明:精简后的R文件（存放应用中使用的常量）
 * <pre>
 */
public final class R {

    public static final class anim {

        public static final int core_dialog_loading = 2130968580;

        public static final int list_selector_background_transition_holo_light = 2130968581;

        public static final int list_selector_holo_light = 2130968582;

        public static final int push_down_in = 2130968587;

        public static final int push_down_out = 2130968588;

        public static final int push_up_in = 2130968589;

        public static final int push_up_out = 2130968590;

        public static final int xlistview_head_refreshing = 2130968601;
    }

    public static final class attr {

        public static final int civ_border_color = 2130772002;

        public static final int civ_border_overlay = 2130772003;

        public static final int civ_border_width = 2130772001;

        public static final int civ_fill_color = 2130772004;

        public static final int tcvBackground = 2130771987;

        public static final int tcvBorder = 2130771989;

        public static final int tcvBorderItem = 2130771991;

        public static final int tcvCanTagClick = 2130771999;

        public static final int tcvEndText = 2130771997;

        public static final int tcvItemBorderHorizontal = 2130771993;

        public static final int tcvItemBorderVertical = 2130771992;

        public static final int tcvRightResId = 2130771998;

        public static final int tcvShowEndText = 2130771995;

        public static final int tcvShowRightImg = 2130771996;

        public static final int tcvSingleLine = 2130771994;

        public static final int tcvTagResId = 2130772000;

        public static final int tcvTextColor = 2130771988;

        public static final int tcvTextSize = 2130771990;
    }

    public static final class color {

        public static final int bg_base_dialog = 2131296256;

        public static final int bg_base_dialog_btn_cancel = 2131296260;

        public static final int bg_base_dialog_btn_cancel_active = 2131296261;

        public static final int bg_base_dialog_btn_cancel_border = 2131296262;

        public static final int bg_base_dialog_btn_ok = 2131296258;

        public static final int bg_base_dialog_btn_ok_active = 2131296259;

        public static final int bg_base_dialog_title_sp = 2131296257;

        public static final int bg_header_button_active = 2131296296;

        public static final int bg_input = 2131296275;

        public static final int bg_input_border_blue = 2131296280;

        public static final int bg_list_active = 2131296263;

        public static final int bg_list_divider = 2131296287;

        public static final int bg_list_divider_lite = 2131296288;

        public static final int bg_login_border = 2131296289;

        public static final int bg_login_box = 2131296290;

        public static final int bg_login_box_lite = 2131296291;

        public static final int bg_login_box_lite_active = 2131296292;

        public static final int bg_login_input = 2131296293;

        public static final int bg_login_input_active = 2131296294;

        public static final int bg_login_input_disable = 2131296295;

        public static final int gray_lite = 2131296279;

        public static final int login_btn = 2131296297;

        public static final int login_btn_active = 2131296298;

        public static final int text_about = 2131296273;

        public static final int text_about_title = 2131296274;

        public static final int text_black_button = 2131296284;

        public static final int text_black_lite = 2131296283;

        public static final int text_blue = 2131296267;

        public static final int text_blue_button = 2131296285;

        public static final int text_blue_lite = 2131296268;

        public static final int text_color_dialog_text_selector = 2131296361;

        public static final int text_gray_2 = 2131296277;

        public static final int text_gray_lite = 2131296278;

        public static final int text_group_active = 2131296264;

        public static final int text_input = 2131296281;

        public static final int text_input_hint = 2131296282;

        public static final int text_lable = 2131296270;

        public static final int text_lite = 2131296271;

        public static final int text_normal = 2131296266;

        public static final int text_pink = 2131296276;

        public static final int text_pull_to_refresh = 2131296286;

        public static final int text_red = 2131296272;

        public static final int text_search_hint = 2131296269;

        public static final int text_title = 2131296265;
    }

    public static final class dimen {

        public static final int activity_horizontal_margin = 2131165189;

        public static final int activity_horizontal_margin_lite = 2131165192;

        public static final int activity_main_top_margin = 2131165195;

        public static final int activity_vertical_margin = 2131165190;

        public static final int add_tag_padding = 2131165231;

        public static final int album_batch_mark_tag = 2131165228;

        public static final int album_edit_textview_left = 2131165230;

        public static final int album_edit_textview_top = 2131165229;

        public static final int blue_title_margin_left = 2131165218;

        public static final int bottom_padding = 2131165233;

        public static final int bottom_tab_heigth = 2131165191;

        public static final int box_margin = 2131165216;

        public static final int box_padding = 2131165217;

        public static final int form_horizontal_padding = 2131165193;

        public static final int form_vertical_padding = 2131165194;

        public static final int global_search_bar_height = 2131165234;

        public static final int global_search_box_height = 2131165235;

        public static final int global_search_btn_height = 2131165236;

        public static final int header_height = 2131165196;

        public static final int header_height_search = 2131165197;

        public static final int indicator = 2131165237;

        public static final int padding_gray_icon_right = 2131165222;

        public static final int padding_gray_icon_right_lite = 2131165223;

        public static final int padding_input_box_left = 2131165221;

        public static final int padding_input_box_top = 2131165219;

        public static final int padding_input_box_top_lite = 2131165220;

        public static final int photo_detail_slide_btn_text_bottom = 2131165227;

        public static final int photo_detail_text_bottom = 2131165226;

        public static final int shadow_width = 2131165199;

        public static final int sidemenu_left = 2131165224;

        public static final int sidemenu_right = 2131165225;

        public static final int siderbar_nav_item_height = 2131165213;

        public static final int siderbar_nav_item_padding_left = 2131165214;

        public static final int siderbar_nav_item_padding_top = 2131165215;

        public static final int siderbar_padding = 2131165211;

        public static final int siderbar_text_size = 2131165212;

        public static final int six_sevenfive = 2131165232;

        public static final int slidingmenu_offset = 2131165198;

        public static final int text_size_h1 = 2131165203;

        public static final int text_size_h2 = 2131165204;

        public static final int text_size_h3 = 2131165205;

        public static final int text_size_h4 = 2131165206;

        public static final int text_size_h5 = 2131165207;

        public static final int text_size_huge = 2131165202;

        public static final int text_size_logo = 2131165201;

        public static final int text_size_most = 2131165200;

        public static final int text_size_normal = 2131165208;

        public static final int text_size_small = 2131165209;

        public static final int text_size_tiny = 2131165210;
    }

    public static final class drawable {

        public static final int app_tab_center_camera = 2130837516;

        public static final int arrow_right = 2130837527;

        public static final int bg_alert_dialog = 2130837530;

        public static final int bg_alert_dialog_down = 2130837531;

        public static final int bg_alert_dialog_down_active = 2130837532;

        public static final int bg_alert_dialog_down_left = 2130837533;

        public static final int bg_alert_dialog_down_left_active = 2130837534;

        public static final int bg_alert_dialog_down_left_selector = 2130837535;

        public static final int bg_alert_dialog_down_right = 2130837536;

        public static final int bg_alert_dialog_down_right_active = 2130837537;

        public static final int bg_alert_dialog_down_right_selector = 2130837538;

        public static final int bg_alert_dialog_down_selector = 2130837539;

        public static final int bg_base_dialog = 2130837541;

        public static final int bg_core_center_loading = 2130837545;

        public static final int bg_input_box = 2130837549;

        public static final int bg_input_box_blue = 2130837550;

        public static final int bg_list_selector = 2130837551;

        public static final int default_avatar = 2130837591;

        public static final int ic_launcher = 2130837614;

        public static final int ic_loading = 2130837618;

        public static final int icon_arrow = 2130837631;

        public static final int icon_camera = 2130837633;

        public static final int icon_hot_2 = 2130837638;

        public static final int img_camera = 2130837674;

        public static final int list_focused_holo = 2130837679;

        public static final int list_longpressed_holo = 2130837681;

        public static final int list_pressed_holo_light = 2130837682;

        public static final int list_selector_disabled_holo_light = 2130837683;

        public static final int tag_background = 2130837749;

        public static final int xlistview_footer_loading = 2130837868;

        public static final int xlistview_footer_progress = 2130837869;

        public static final int xlistview_light_complete = 2130837870;

        public static final int xlistview_light_green1 = 2130837871;

        public static final int xlistview_light_green2 = 2130837872;

        public static final int xlistview_light_green3 = 2130837873;

        public static final int xlistview_light_red = 2130837874;

        public static final int xlistview_light_yellow = 2130837875;
    }

    public static final class id {

        public static final int alertButtonSp = 2131099928;

        public static final int alertButtonsWrapper = 2131099917;

        public static final int alertContent = 2131099916;

        public static final int alertDatePicker = 2131099929;

        public static final int alertEditText = 2131099930;

        public static final int alertListView = 2131099931;

        public static final int alertMessage = 2131099927;

        public static final int alertNegativeButton = 2131099919;

        public static final int alertPositiveButton = 2131099918;

        public static final int alertTitle = 2131099914;

        public static final int alertTitleSp = 2131099915;

        public static final int app_main_tab_item_background = 2131100150;

        public static final int core_center_dialog_text = 2131099922;

        public static final int core_center_loading_text = 2131099925;

        public static final int core_layout = 2131099923;

        public static final int image = 2131099893;

        public static final int item0 = 2131099932;

        public static final int item1 = 2131099934;

        public static final int item2 = 2131099936;

        public static final int iv_point = 2131100154;

        public static final int iv_send_photopost = 2131099734;

        public static final int linearLayout1 = 2131100151;

        public static final int loading_process_dialog_progressBar = 2131099924;

        public static final int progressBar1 = 2131099894;

        public static final int realtabcontent = 2131099733;

        public static final int tab_icon = 2131100152;

        public static final int tab_titile = 2131100153;

        public static final int tag = 2131100062;

        public static final int text0 = 2131099933;

        public static final int text1 = 2131099935;

        public static final int text2 = 2131099937;

        public static final int xlistview_footer_content = 2131099895;

        public static final int xlistview_footer_hint_textview = 2131099896;

        public static final int xlistview_footer_progressbar = 2131099897;

        public static final int xlistview_header_arrow = 2131099901;

        public static final int xlistview_header_content = 2131099898;

        public static final int xlistview_header_hint_text = 2131099899;

        public static final int xlistview_header_hint_textview = 2131099902;

        public static final int xlistview_header_time = 2131099900;
    }

    public static final class layout {

        public static final int activity_main = 2130903058;

        public static final int app_loadview = 2130903099;

        public static final int app_pull_listview_footer = 2130903100;

        public static final int app_pull_listview_header = 2130903101;

        public static final int base_dialog = 2130903108;

        public static final int core_center_dialog = 2130903110;

        public static final int core_center_loading = 2130903111;

        public static final int dialog_alert = 2130903113;

        public static final int dialog_date_picker = 2130903114;

        public static final int dialog_edit_text = 2130903115;

        public static final int dialog_edit_text_multi = 2130903116;

        public static final int dialog_list_item = 2130903117;

        public static final int dialog_list_view = 2130903118;

        public static final int dialog_location = 2130903119;

        public static final int item_tag = 2130903164;

        public static final int tab_indicator = 2130903195;
    }

    public static final class string {

        public static final int almost_ready_label = 2131230735;

        public static final int app_name = 2131230726;

        public static final int back = 2131230762;

        public static final int change_password = 2131230770;

        public static final int complete = 2131230754;

        public static final int dialog_cancel = 2131230749;

        public static final int dialog_ok = 2131230748;

        public static final int download = 2131230751;

        public static final int edit = 2131230750;

        public static final int goto_login = 2131230747;

        public static final int hit_load_data_failure = 2131230730;

        public static final int hit_network_failure = 2131230728;

        public static final int hit_no_data = 2131230729;

        public static final int hit_no_network = 2131230731;

        public static final int i_know = 2131230765;

        public static final int location = 2131230756;

        public static final int location_city = 2131230760;

        public static final int location_district = 2131230761;

        public static final int location_hint = 2131230758;

        public static final int location_province = 2131230759;

        public static final int location_street = 2131230757;

        public static final int modify = 2131230755;

        public static final int msg_are_you_sure_to_exit_app = 2131230740;

        public static final int msg_are_you_sure_to_logout = 2131230742;

        public static final int msg_are_you_sure_to_skip_reg3 = 2131230744;

        public static final int msg_are_you_sure_to_update_version = 2131230741;

        public static final int msg_error_nickname_format = 2131230767;

        public static final int msg_error_nickname_length = 2131230766;

        public static final int msg_error_password_format = 2131230768;

        public static final int msg_need_logined = 2131230743;

        public static final int msg_need_logined_first = 2131230746;

        public static final int msg_reset_password_success = 2131230769;

        public static final int pull_to_refresh_label = 2131230733;

        public static final int pull_to_refreshing_label = 2131230734;

        public static final int refreshing_complete_label = 2131230737;

        public static final int reg_send_code_msg = 2131230764;

        public static final int reg_send_code_msg2 = 2131230763;

        public static final int release_to_refresh_label = 2131230736;

        public static final int removeItem = 2131230727;

        public static final int search = 2131230753;

        public static final int send = 2131230752;

        public static final int sure = 2131230745;

        public static final int xlistview_footer_hint_normal = 2131230738;

        public static final int xlistview_footer_hint_ready = 2131230739;

        public static final int xlistview_header_last_time = 2131230732;
    }

    public static final class style {

        public static final int AlertDialogTranslucent = 2131361792;

        public static final int baseEditText = 2131361793;

        public static final int baseList = 2131361797;

        public static final int formArrow = 2131361799;

        public static final int formControl = 2131361798;

        public static final int normalEditText = 2131361794;

        public static final int textNormal = 2131361796;

        public static final int textTitle = 2131361795;
    }

    public static final class styleable {

        public static final int[] CircleImageView = { 2130772001, 2130772002, 2130772003, 2130772004 };

        public static final int CircleImageView_civ_border_color = 1;

        public static final int CircleImageView_civ_border_overlay = 2;

        public static final int CircleImageView_civ_border_width = 0;

        public static final int CircleImageView_civ_fill_color = 3;

        public static final int[] TagCloudView = { 2130771987, 2130771988, 2130771989, 2130771990, 2130771991,
                2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999,
                2130772000 };

        public static final int TagCloudView_tcvBackground = 0;

        public static final int TagCloudView_tcvBorder = 2;

        public static final int TagCloudView_tcvBorderItem = 4;

        public static final int TagCloudView_tcvCanTagClick = 12;

        public static final int TagCloudView_tcvEndText = 10;

        public static final int TagCloudView_tcvItemBorderHorizontal = 6;

        public static final int TagCloudView_tcvItemBorderVertical = 5;

        public static final int TagCloudView_tcvRightResId = 11;

        public static final int TagCloudView_tcvShowEndText = 8;

        public static final int TagCloudView_tcvShowRightImg = 9;

        public static final int TagCloudView_tcvSingleLine = 7;

        public static final int TagCloudView_tcvTagResId = 13;

        public static final int TagCloudView_tcvTextColor = 1;

        public static final int TagCloudView_tcvTextSize = 3;
    }
}
