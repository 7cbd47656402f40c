package com.dangdang.login;


public final class R {
    public static final class attr {
        public static final int SwipeBackLayoutStyle=2130771968;
        public static final int edge_flag=2130772095;
        public static final int edge_size=2130772094;
        public static final int effect=2130772026;
        public static final int max_velocity=2130772030;
        public static final int only_animate_fling=2130772028;
        public static final int only_animate_new_items=2130772027;
        public static final int simulate_grid_with_list=2130772029;
        public static final int shadow_bottom=2130772098;
        public static final int shadow_left=2130772096;
        public static final int shadow_right=2130772097;
    }
    public static final class color {
        public static final int background=2131296262;
        public static final int black=2131296269;
        public static final int book_review_listview_bg_color=2131296288;
        public static final int book_review_more_listview_container_bg_color=2131296289;
        public static final int book_review_reply_dialog_edit_bg=2131296290;
        public static final int book_review_select_color=2131296291;
        public static final int book_review_title_a_color=2131296292;
        public static final int book_review_title_b_color=2131296293;
        public static final int book_review_title_c_color=2131296294;
        public static final int book_review_title_d_color=2131296295;
        public static final int book_review_title_e_color=2131296296;
        public static final int book_store_bt_buy_off=2131296297;
        public static final int book_store_title_default=2131296298;
        public static final int busy_indicator=2131296299;
        public static final int a=2131296256;
        public static final int b=2131296260;
        public static final int c=2131296300;
        public static final int d=2131296323;
        public static final int e=2131296334;
        public static final int f=2131296335;
        public static final int com_sina_weibo_sdk_blue=2131296304;
        public static final int com_sina_weibo_sdk_loginview_text_color=2131296305;
        public static final int com_tenpay_back_btn_bg_pressed=2131296306;
        public static final int com_tenpay_form_edit_hint=2131296307;
        public static final int com_tenpay_form_title=2131296308;
        public static final int com_tenpay_info_bg=2131296309;
        public static final int com_tenpay_info_horizontal_divider=2131296310;
        public static final int com_tenpay_info_text=2131296311;
        public static final int com_tenpay_info_vertical_divider=2131296312;
        public static final int com_tenpay_list_item_pressed=2131296313;
        public static final int com_tenpay_money_text=2131296314;
        public static final int com_tenpay_submit_button_disable=2131296315;
        public static final int com_tenpay_submit_button_enable=2131296316;
        public static final int dark_yellow=2131296324;
        public static final int ff323232=2131296336;
        public static final int gray=2131296338;
        public static final int gray_383a45=2131296340;
        public static final int gray_727983=2131296346;
        public static final int gray_detail=2131296365;
        public static final int gray_press=2131296377;
        public static final int hint_color=2131296389;
        public static final int jw_color_blank=2131296406;
        public static final int light_gray_detail=2131296407;
        public static final int light_red=2131296409;
        public static final int list_dmn_devider=2131296410;
        public static final int list_focus=2131296411;
        public static final int loading_transbg=2131296412;
        public static final int navpage=2131296414;
        public static final int new_basic_bg=2131296415;
        public static final int new_black=2131296416;
        public static final int new_blue=2131296417;
        public static final int new_glay=2131296418;
        public static final int new_green=2131296419;
        public static final int new_red=2131296420;
        public static final int new_yellow=2131296421;
        public static final int payblack=2131296424;
        public static final int payyellow=2131296425;
        public static final int pdf_display_mode_selected=2131296426;
        public static final int pdf_display_mode_text_selected=2131296427;
        public static final int pdf_display_mode_text_unselect=2131296428;
        public static final int personal_history_bg=2131296439;
        public static final int personal_item_default=2131296440;
        public static final int personal_list_item_press_bg=2131296441;
        public static final int personal_orders_devider=2131296442;
        public static final int personal_update_head_portrait_popup_menu_bg=2131296443;
        public static final int read_dir_mark_note_stroke_color=2131296448;
        public static final int read_dir_text_default_color=2131296449;
        public static final int read_dir_text_lock_color=2131296450;
        public static final int read_greencolor=2131296451;
        public static final int read_note_content_color=2131296452;
        public static final int read_set_select=2131296453;
        public static final int read_setting_top_bg=2131296454;
        public static final int read_text_depth_black=2131296455;
        public static final int read_text_light_black=2131296456;
        public static final int read_text_light_green=2131296457;
        public static final int read_text_light_orange=2131296458;
        public static final int read_toolbar_bg=2131296459;
        public static final int read_toolbar_disable_mask=2131296460;
        public static final int read_toolbar_line=2131296461;
        public static final int read_toolbar_preview_bg=2131296462;
        public static final int read_top_menu_bg_color=2131296463;
        public static final int reader_battery=2131296464;
        public static final int reader_comment_list_bg=2131296465;
        public static final int reader_headfoot_color=2131296466;
        public static final int reader_new_menu_bg=2131296467;
        public static final int red=2131296468;
        public static final int scan_blue=2131296498;
        public static final int scan_select_bg=2131296499;
        public static final int shelf_menu_bg=2131296508;
        public static final int small_loading_transbg=2131296509;
        public static final int text_num_gray=2131296528;
        public static final int title_bg=2131296532;
        public static final int transparent=2131296535;
        public static final int transparent2=2131296536;
        public static final int transparent_a000=2131296537;
        public static final int type_list_bg=2131296541;
        public static final int type_title_bg=2131296542;
        public static final int white=2131296546;
        public static final int wifi_bg=2131296549;
        public static final int yellow_press_bg=2131296559;
    }
    public static final class drawable {
        public static final int blank=2130839036;
        public static final int book_review_hot_listitem_bg_drawable=2130839037;
        public static final int book_review_master_listitem_bg_drawable=2130839038;
        public static final int booknote_share_thunmb=2130837674;
        public static final int com_sina_weibo_sdk_button_blue=2130837733;
        public static final int com_sina_weibo_sdk_button_grey=2130837734;
        public static final int com_sina_weibo_sdk_login_button_with_account_text=2130837735;
        public static final int com_sina_weibo_sdk_login_button_with_frame_logo=2130837736;
        public static final int com_sina_weibo_sdk_login_button_with_original_logo=2130837737;
        public static final int common_loading_gif=2130837818;
        public static final int ic_com_sina_weibo_sdk_button_blue_focused=2130838119;
        public static final int ic_com_sina_weibo_sdk_button_blue_normal=2130838120;
        public static final int ic_com_sina_weibo_sdk_button_blue_pressed=2130838121;
        public static final int ic_com_sina_weibo_sdk_button_grey_focused=2130838122;
        public static final int ic_com_sina_weibo_sdk_button_grey_normal=2130838123;
        public static final int ic_com_sina_weibo_sdk_button_grey_pressed=2130838124;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_focused=2130838125;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_normal=2130838126;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_pressed=2130838127;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_focused=2130838128;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_normal=2130838129;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_pressed=2130838130;
        public static final int ic_com_sina_weibo_sdk_login_with_text=2130838131;
        public static final int ic_com_sina_weibo_sdk_logo=2130838132;
        public static final int icon=2130838146;
        public static final int progress_circle=2130838607;
        public static final int progress_loading=2130838609;
        public static final int pulltorefresh_down_arrow=2130838615;
        public static final int pulltorefresh_up_arrow=2130838616;
        public static final int small_loading_box_bg=2130838930;
        public static final int swipe_shadow_bottom=2130838944;
        public static final int swipe_shadow_left=2130838945;
        public static final int swipe_shadow_right=2130838946;
        public static final int toast_frame=2130838966;
    }
    public static final class id {
        public static final int all=2131361881;
        public static final int bottom=2131361882;
        public static final int left=2131361883;
        public static final int load_more=2131361799;
        public static final int load_more_layout=2131361800;
        public static final int load_more_progress=2131361801;
        public static final int loading_bottom=2131361802;
        public static final int right=2131361884;
        public static final int textview=2131361812;
        public static final int tilt=2131361870;
        public static final int twirl=2131361871;
        public static final int curl=2131361860;
        public static final int cards=2131361859;
        public static final int fade=2131361861;
        public static final int fan=2131361862;
        public static final int flip=2131361863;
        public static final int fly=2131361864;
        public static final int grow=2131361865;
        public static final int helix=2131361866;
        public static final int reverse_fly=2131361867;
        public static final int slide_in=2131361868;
        public static final int zipper=2131361873;
        public static final int standard=2131361869;
        public static final int wave=2131361872;
        public static final int gridview=2131361794;
        public static final int imageview=2131361796;
        public static final int scrollview=2131361804;
        public static final int swipe=2131361805;
        public static final int dialog_share_content_wv=2131362761;
        public static final int dialog_share_loading_pb=2131362762;
    }
    public static final class anim {
        public static final int anim_alpha_in_300=2130968579;
        public static final int anim_alpha_out_300=2130968580;
    }
    public static final class layout {
        public static final int book_danglist_footer=2130903157;
        public static final int dialog_share=2130903232;
        public static final int swipeback_layout=2130903754;
    }
    public static final class string {
        public static final int action_settings=2131099675;
        public static final int app_name=2131099695;
        public static final int no_browser=2131100150;
        public static final int no_wx=2131100168;
        public static final int pull_to_refresh_pull_label=2131100398;
        public static final int pull_to_refresh_refreshing_label=2131100399;
        public static final int pull_to_refresh_release_label=2131100400;
        public static final int wb_login_fail=2131100831;
        public static final int com_sina_weibo_sdk_login=2131099648;
        public static final int com_sina_weibo_sdk_login_with_weibo_account=2131099649;
        public static final int com_sina_weibo_sdk_logout=2131099650;
        public static final int hello_world=2131100023;
        public static final int listview_footer_load_fail=2131100071;
        public static final int listview_footer_loaded=2131100072;
        public static final int listview_footer_loading=2131100073;
        public static final int pull_up_to_refresh_pull_label=2131100401;
        public static final int pull_up_to_refresh_release_label=2131100402;
        public static final int send_len=2131100561;
    }
    public static final class style {
        public static final int AppTheme=2131427332;
        public static final int AppBaseTheme=2131427330;
        public static final int ContentOverlay=2131427335;
        public static final int CustomDialog=2131427336;
        public static final int CustomLoadingDialog=2131427337;
        public static final int com_sina_weibo_sdk_loginview_default_style=2131427362;
        public static final int com_sina_weibo_sdk_loginview_silver_style=2131427363;
        public static final int style_popup_alpha_anim=2131427401;
        public static final int SwipeBackLayout=2131427355;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=2131165189;
        public static final int activity_horizontal_margin1=2131165192;
        public static final int activity_vertical_margin=2131165193;
        public static final int activity_vertical_margin1=2131165194;
        public static final int com_sina_weibo_sdk_loginview_compound_drawable_padding=2131165204;
        public static final int com_sina_weibo_sdk_loginview_padding=2131165205;
        public static final int com_sina_weibo_sdk_loginview_padding_bottom=2131165206;
        public static final int com_sina_weibo_sdk_loginview_padding_left=2131165207;
        public static final int com_sina_weibo_sdk_loginview_padding_right=2131165208;
        public static final int com_sina_weibo_sdk_loginview_padding_top=2131165209;
        public static final int com_sina_weibo_sdk_loginview_text_size=2131165210;
        public static final int dialog_bottom_margin=2131165240;
        public static final int dialog_left_margin=2131165241;
        public static final int dialog_right_margin=2131165242;
        public static final int dialog_top_margin=2131165243;
    }
    public static final class styleable {
        public static final int[] JazzyListView = {
            2130772026, 2130772027, 2130772028, 2130772029,
            2130772030
        };
        public static final int JazzyListView_effect = 0;
        public static final int JazzyListView_max_velocity = 4;
        public static final int JazzyListView_only_animate_fling = 2;
        public static final int JazzyListView_only_animate_new_items = 1;
        public static final int JazzyListView_simulate_grid_with_list = 3;
        public static final int[] SwipeBackLayout = {
            2130772094, 2130772095, 2130772096, 2130772097,
            2130772098
        };
        public static final int SwipeBackLayout_edge_flag = 1;
        public static final int SwipeBackLayout_edge_size = 0;
        public static final int SwipeBackLayout_shadow_bottom = 4;
        public static final int SwipeBackLayout_shadow_left = 2;
        public static final int SwipeBackLayout_shadow_right = 3;
    }
}
