package com.dangdang.ddpaysdk;

public final class R {
	
	
	public static final class anim {
		
		public static final int hapy_push_left_in = 2130968593;
		public static final int hpay_push_left_out = 2130968594;
		
		public static final int hpay_push_right_in = 2130968595;
		
		public static final int hpay_push_right_out = 2130968596;
		
		public static final int anim_alpha_in_300 = 2130968579;
		
		public static final int anim_alpha_out_300 = 2130968580;
	}
	
	
	
	public static final class style {
		public static final int AppBaseTheme = 2131427330;
	public static final int AppTheme = 2131427332;
	
	public static final int com_sina_weibo_sdk_loginview_default_style = 2131427362;
	public static final int com_sina_weibo_sdk_loginview_silver_style = 2131427363;
	public static final int com_tenpay_android_dialog = 2131427364;
	public static final int CustomDialog = 2131427336;
	public static final int CustomLoadingDialog = 2131427337;
	public static final int hpay_dialog_style = 2131427375;
	public static final int hpay_progress_dialog = 2131427376;
	public static final int style_popup_alpha_anim = 2131427401;
	public static final int hpay_custom_confim_dialog=2131427374;
	
	public static final int ContentOverlay = 2131427335;
	public static final int SwipeBackLayout =2131427355;
	}
	public static final class string {
		public static final int action_settings = 2131099675;
		public static final int app_name = 2131099695;
		
		public static final int hello_world = 2131100023;
	
	public static final int no_wx = 2131100168;
	
	public static final int zhifubao_productname = 2131100847;
	public static final int buyerror;
	public static final int time_out_tip;
	
	public static final int wb_login_fail = 2131100831;
	
	public static final int no_browser = 2131100150;
	
	public static final int pull_to_refresh_pull_label = 2131100398;
	public static final int pull_to_refresh_refreshing_label = 2131100399;
	public static final int pull_to_refresh_release_label = 2131100400;
	public static final int pull_up_to_refresh_pull_label = 2131100401;
	public static final int pull_up_to_refresh_release_label = 2131100402;
	
	/**
	 * ListView加载更多
	 */	
	public static final int listview_footer_loading = 2131100073;
	public static final int listview_footer_loaded = 2131100072;
	public static final int listview_footer_load_fail = 2131100071;
	public static final int com_sina_weibo_sdk_login_with_weibo_account = 2131099649;
	  
	public static final int com_sina_weibo_sdk_login = 2131099648;
	  
	public static final int com_sina_weibo_sdk_logout = 2131099650;
	public static final int send_len =  2131100561;
	public static final int com_tenpay_android_send_again = 2131099847;
	public static final int com_tenpay_android_protocol = 2131099846;

	static {
		buyerror = 2131099811;
		time_out_tip = 2131100742;
	}
	}

	public static final class layout {
		public static final int hpay_dialog_dd = 2130903339;
		public static final int hpay_dialog_dd_p = 2130903340;
		public static final int hpay_dialog_dy = 2130903341;
		public static final int hpay_dialog_dy_p = 2130903342;
		
		
		public static final int book_danglist_footer = 2130903157;
		
		public static final int hpay_act_dd = 2130903326;
		public static final int hpay_act_dd_p = 2130903327;
		public static final int hpay_act_dy = 2130903328;
		public static final int hpay_act_dy_p = 2130903329;
		public static final int hpay_act_wap = 2130903332;
		public static final int hpay_act_wap_p = 2130903334;
		public static final int hpay_act_wap_full = 2130903333;
		public static final int hpay_act_retain = 2130903330;
		public static final int hpay_act_retain_p = 2130903331;
		public static final int hpay_contentview_dd = 2130903335;
		public static final int hpay_contentview_dd_p = 2130903336;
		public static final int hpay_contentview_dy = 2130903337;
		public static final int hpay_text_progress = 2130903343;
		public static final int hpay_contentview_dy_p = 2130903338;
		public static final int com_tenpay_android_base_list_item = 2130903192;
		public static final int swipeback_layout = 2130903754;
		public static final int com_tenpay_android_progress_dialog = 2130903195;
		public static final int com_tenpay_android_oneclickpay_open_pay = 2130903194;
		public static final int com_tenpay_android_custom_dialog = 2130903193;
		public static final int com_tenpay_android_protocol = 2130903196;
		
		public static final int dialog_share = 2130903232;
		}

	public static final class id {
		public static final int all = 2131361881;
		public static final int alert_progressBar_id = 2131363146;
		public static final int alert_text_show_id = 2131363147;
		public static final int bottom = 2131361882;
		public static final int cards = 2131361859;
		public static final int curl = 2131361860;
		public static final int fade = 2131361861;
		public static final int fan = 2131361862;
		public static final int flip = 2131361863;
		public static final int fly = 2131361864;
		public static final int gridview = 2131361794;
		public static final int grow = 2131361865;
		public static final int helix = 2131361866;
		public static final int hpay_btn_cancel_dd = 2131363108;
		public static final int hpay_btn_ok_dd = 2131363109;
		public static final int hpay_btn_rt_cancel = 2131363132;
		public static final int hpay_btn_rt_ok = 2131363133;
		public static final int hpay_btn_sb_ok_dy = 2131363129;
		public static final int hpay_btnback = 2131363134;
		public static final int hpay_content = 2131363143;
		public static final int hpay_contentview_dd_layout = 2131363141;
		public static final int hpay_contenview_dy_bg = 2131363142;
		public static final int hpay_dd_tv_submit_goods = 2131363103;
		public static final int hpay_dd_tv_submit_goodscontent = 2131363104;
		public static final int hpay_dd_tv_submit_payprice = 2131363105;
		public static final int hpay_dd_tv_submit_paypricecontent = 2131363106;
		public static final int hpay_dd_tv_tgs = 2131363101;
		public static final int hpay_dd_tv_tgs_name = 2131363102;
		public static final int hpay_dy_btn_inputphone_next = 2131363116;
		public static final int hpay_dy_btn_submit_getyzm = 2131363126;
		public static final int hpay_dy_et_inputphone = 2131363113;
		public static final int hpay_dy_et_submit_yzmcontent = 2131363125;
		public static final int hpay_dy_fl_layout = 2131363110;
		public static final int hpay_dy_inputPhone_cancel = 2131363115;
		public static final int hpay_dy_ll_inputphone = 2131363111;
		public static final int hpay_dy_ll_submit_sms = 2131363117;
		public static final int hpay_dy_sb_cancel = 2131363128;
		public static final int hpay_dy_tv_inputphone_title = 2131363112;
		public static final int hpay_dy_tv_inputphone_wxts = 2131363114;
		public static final int hpay_dy_tv_submit_goods = 2131363118;
		public static final int hpay_dy_tv_submit_goodscontent = 2131363119;
		public static final int hpay_dy_tv_submit_payprice = 2131363120;
		public static final int hpay_dy_tv_submit_paypricecontent = 2131363121;
		public static final int hpay_dy_tv_submit_phone = 2131363122;
		public static final int hpay_dy_tv_submit_phonecontent = 2131363123;
		public static final int hpay_dy_tv_submit_yzm = 2131363124;
		public static final int hpay_error_image_retry = 2131363139;
		public static final int hpay_flwebview = 2131363136;
		public static final int hpay_ll_dd_layout = 2131363100;
		public static final int hpay_negativeButton = 2131363144;
		public static final int hpay_net_error = 2131363138;
		public static final int hpay_positiveButton = 2131363145;
		public static final int hpay_progressbar = 2131363140;
		public static final int hpay_tvTitle = 2131363135;
		public static final int hpay_tv_context_dd = 2131363107;
		public static final int hpay_tv_rt_context = 2131363131;
		public static final int hpay_tv_rt_title = 2131363130;
		public static final int hpay_tv_sb_wxts_dy = 2131363127;
		public static final int hpay_webview = 2131363137;
		public static final int imageview = 2131361796;
		public static final int left = 2131361883;
		public static final int load_more = 2131361799;
		public static final int load_more_layout = 2131361800;
		public static final int load_more_progress = 2131361801;
		public static final int loading_bottom = 2131361802;
		public static final int reverse_fly = 2131361867;
		public static final int right = 2131361884;
		public static final int scrollview = 2131361804;
		public static final int slide_in = 2131361868;
		public static final int standard = 2131361869;
		public static final int swipe = 2131361805;
		public static final int textview = 2131361812;
		public static final int tilt = 2131361870;
		public static final int twirl = 2131361871;
		public static final int wave = 2131361872;
		public static final int zipper = 2131361873;
		
		/**
		 * 分享
		 */
		public static final int dialog_share_content_wv = 2131362761;
		public static final int dialog_share_loading_pb = 2131362762;
		/**
		 * 快捷支付
		 */
		public static final int com_tenpay_android_dialog_title = 2131362525;
		public static final int com_tenpay_android_dialog_msg = 2131362526;
		public static final int com_tenpay_android_cancel_btn = 2131362527;
		public static final int com_tenpay_android_ok_btn = 2131362529;
		public static final int com_tenpay_android_btn_divider = 2131362528;
		public static final int tenpay_tab_debit_layout = 2131362537;
		public static final int tenpay_tab_credit_layout = 2131362538;
		public static final int tenpay_select_debit_bank_list = 2131362540;
		public static final int tenpay_select_credit_bank_list = 2131362541;
		public static final int tenpay_new_card_desc_txt = 2131362536;
		public static final int tenpay_bank_list_layout = 2131362534;
		public static final int tenpay_bank_list_flowview = 2131362539;
		public static final int tenpay_back_btn = 2131362531;
		public static final int tenpay_welcome_layout = 2131362532;
		public static final int tenpay_fill_bank_info_layout = 2131362533;
		public static final int tenpay_title_bar_layout = 2131362530;
		public static final int tenpay_new_card_price_txt = 2131362535;
		public static final int tenpay_new_card_desc_txt2 = 2131362545;
		public static final int tenpay_new_card_price_txt2 = 2131362544;
		public static final int tenpay_new_card_layout = 2131362542;
		public static final int tenpay_price_product_layout = 2131362543;
		public static final int tenpay_bank_info_txt = 2131362546;
		public static final int tenpay_card_number_edt = 2131362547;
		public static final int tenpay_card_expire_edt = 2131362548;
		public static final int tenpay_card_cvv_edt = 2131362549;
		public static final int tenpay_true_name_edt = 2131362550;
		public static final int tenpay_mobile_phone_edt = 2131362551;
		public static final int tenpay_people_id_edt = 2131362552;
		public static final int tenpay_agree_protocol_chxbox = 2131362553;
		public static final int tenpay_fill_bank_next_btn = 2131362555;
		public static final int tenpay_freepay_protocol_btn = 2131362554;
		public static final int tenpay_binded_pay_layout = 2131362556;
		public static final int tenpay_old_card_price_txt = 2131362557;
		public static final int tenpay_old_card_desc_txt = 2131362558;
		public static final int tenpay_old_card_info_txt = 2131362559;
		public static final int tenpay_confirm_pay_btn = 2131362560;
		public static final int tenpay_card_expire_layout = 2131362561;
		public static final int tenpay_expire_info_txt = 2131362562;
		public static final int tenpay_update_card_expire_edt = 2131362563;
		public static final int tenpay_update_card_cvv_edt = 2131362564;
		public static final int tenpay_expire_submit_btn = 2131362565;
		public static final int tenpay_fill_verify_code_layout = 2131362566;
		public static final int tenpay_timer_txt = 2131362567;
		public static final int tenpay_send_again_verify_btn = 2131362568;
		public static final int tenpay_verify_info_txt = 2131362569;
		public static final int tenpay_verify_code_edt = 2131362570;
		public static final int tenpay_old_card_with_bank_verify_layout = 2131362571;
		public static final int tenpay_verify_card_info_txt = 2131362572;
		public static final int tenpay_verify_card_id_edt = 2131362573;
		public static final int tenpay_fill_verify_code_btn = 2131362574;
		public static final int tenpay_success_layout = 2131362575;
		public static final int tenpay_success_product_desc = 2131362576;
		public static final int tenpay_success_amount_desc = 2131362578;
		public static final int tenpay_success_pay_desc = 2131362577;
		public static final int tenpay_success_return_btn = 2131362579;
		public static final int tenpay_protocol_back_btn = 2131362580;
		public static final int tenpay_webview = 2131362581;
		public static final int tenpay_list_text = 2131362524;
		public static final int tenpay_list_icon = 2131362523;
		
		}
	public static final class drawable {
		public static final int hpay_progress_img_style = 2130838097;
		
		public static final int blank = 2130839036;
		
		public static final int hpay_progress_bg = 2130838095;
		
		
		public static final int hpay_progress_icon = 2130838096;
		
		public static final int hpay_top_bg = 2130838101;
		
		public static final int hpay_top_back = 2130838098;
		
		public static final int hpay_top_back_f = 2130838099;
		
		public static final int hpay_getyzm_bg = 2130838092;
		
		public static final int hpay_bg_web = 2130838090;
		
		public static final int hpay_pb_web_title = 2130838094;
	
		public static final int hpay_top_back_selector = 2130838100;
		
		public static final int hpay_net_error = 2130838093;
		
		public static final int hpay_edit = 2130838091;
		
		public static final int hpay_bg = 2130838089;
		public static final int com_sina_weibo_sdk_button_blue = 2130837733;
	
		  public static final int com_sina_weibo_sdk_button_grey = 2130837734;
	
		  public static final int com_sina_weibo_sdk_login_button_with_frame_logo = 2130837736;
	
		  public static final int com_sina_weibo_sdk_login_button_with_original_logo = 2130837737;
	
		  public static final int com_sina_weibo_sdk_login_button_with_account_text = 2130837735;
	
		  public static final int ic_com_sina_weibo_sdk_button_blue_focused = 2130838119;
	
		  public static final int ic_com_sina_weibo_sdk_button_blue_normal = 2130838120;
	
		  public static final int ic_com_sina_weibo_sdk_button_blue_pressed = 2130838121;
	
		  public static final int ic_com_sina_weibo_sdk_button_grey_focused = 2130838122;
	
		  public static final int ic_com_sina_weibo_sdk_button_grey_normal = 2130838123;
	
		  public static final int ic_com_sina_weibo_sdk_button_grey_pressed = 2130838124;
	
		  public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_focused = 2130838125;
	
		  public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_normal = 2130838126;
	
		  public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_pressed = 2130838127;
	
		  public static final int ic_com_sina_weibo_sdk_login_with_account_text_focused = 2130838128;
	
		  public static final int ic_com_sina_weibo_sdk_login_with_account_text_normal = 2130838129;
	
		  public static final int ic_com_sina_weibo_sdk_login_with_account_text_pressed = 2130838130;
	
		  public static final int ic_com_sina_weibo_sdk_login_with_text = 2130838131;
	
		  public static final int ic_com_sina_weibo_sdk_logo = 2130838132;
	
		  public static final int icon = 2130838146;
	
		  public static final int toast_frame = 2130838966;
	
		  public static final int book_review_hot_listitem_bg_drawable = 2130839037;
	
		  public static final int book_review_master_listitem_bg_drawable = 2130839038;
	
		  public static final int progress_circle = 2130838607;
	
		  public static final int progress_loading = 2130838609;
	
		  public static final int pulltorefresh_down_arrow = 2130838615;
	
		  public static final int pulltorefresh_up_arrow = 2130838616;
	  
		  public static final int booknote_share_thunmb = 2130837674;
		public static final int com_tenpay_android_current_bank_flag = 2130837779;
		
		
		  public static final int com_tenpay_android_dialog_bg = 2130837780;
		  public static final int com_tenpay_android_back = 2130837768;
		  public static final int com_tenpay_android_back_pressed = 2130837772;
		  public static final int com_tenpay_android_logo = 2130837786;
		  public static final int com_tenpay_android_back_btn = 2130837769;
		  public static final int com_tenpay_android_back_btn_bg = 2130837770;
		  public static final int com_tenpay_android_logo_bg = 2130837787;
		  public static final int com_tenpay_android_back_divider = 2130837771;
		  public static final int com_tenpay_android_list_item_bg = 2130837784;
		  public static final int com_tenpay_android_b20001_s = 2130837738;
		  public static final int com_tenpay_android_b20002_s = 2130837739;
		  public static final int com_tenpay_android_b20003_s = 2130837740;
		  public static final int com_tenpay_android_b20004_s = 2130837741;
		  public static final int com_tenpay_android_b20005_s = 2130837742;
		  public static final int com_tenpay_android_b20006_s = 2130837743;
		  public static final int com_tenpay_android_b20007_s = 2130837744;
		  public static final int com_tenpay_android_b20009_s = 2130837745;
		  public static final int com_tenpay_android_b20010_s = 2130837746;
		  public static final int com_tenpay_android_b20013_s = 2130837747;
		  public static final int com_tenpay_android_b20014_s = 2130837748;
		  public static final int com_tenpay_android_b20015_s = 2130837749;
		  public static final int com_tenpay_android_b20017_s = 2130837750;
		  public static final int com_tenpay_android_b20018_s = 2130837751;
		  public static final int com_tenpay_android_b20020_s = 2130837752;
		  public static final int com_tenpay_android_b20021_s = 2130837753;
		  public static final int com_tenpay_android_b20022_s = 2130837754;
		  public static final int com_tenpay_android_b20023_s = 2130837755;
		  public static final int com_tenpay_android_b20024_s = 2130837756;
		  public static final int com_tenpay_android_b20025_s = 2130837757;
		  public static final int com_tenpay_android_b20026_s = 2130837758;
		  public static final int com_tenpay_android_b20027_s = 2130837759;
		  public static final int com_tenpay_android_b20028_s = 2130837760;
		  public static final int com_tenpay_android_b20029_s = 2130837761;
		  public static final int com_tenpay_android_b20030_s = 2130837762;
		  public static final int com_tenpay_android_b20031_s = 2130837763;
		  public static final int com_tenpay_android_b20032_s = 2130837764;
		  public static final int com_tenpay_android_b20033_s = 2130837765;
		  public static final int com_tenpay_android_b20034_s = 2130837766;
		  public static final int com_tenpay_android_b20039_s = 2130837767;
		  public static final int com_tenpay_android_card_cvv = 2130837776;
		  public static final int com_tenpay_android_card_valid_thru = 2130837778;
		  public static final int com_tenpay_android_card_id = 2130837777;
		  public static final int com_tenpay_android_btn_check = 2130837773;
		  public static final int com_tenpay_android_btn_check_off_holo_light = 2130837774;
		  public static final int com_tenpay_android_btn_check_on_holo_light = 2130837775;
		  public static final int com_tenpay_android_success = 2130837791;
		  public static final int com_tenpay_android_edit_text_holo_light = 2130837781;
		  public static final int com_tenpay_android_loading = 2130837785;
		  public static final int com_tenpay_android_progress1 = 2130837788;
		  public static final int com_tenpay_android_progress2 = 2130837789;
		  public static final int com_tenpay_android_progress3 = 2130837790;
		  public static final int com_tenpay_android_textfield_activated_holo_light = 2130837792;
		  public static final int com_tenpay_android_textfield_default_holo_light = 2130837793;
		  public static final int com_tenpay_android_textfield_disabled_focused_holo_light = 2130837794;
		  public static final int com_tenpay_android_textfield_disabled_holo_light = 2130837795;
		  public static final int com_tenpay_android_textfield_focused_holo_light = 2130837796;
		  public static final int com_tenpay_android_fastscroll_thumb_default_holo = 2130837782;
		  public static final int com_tenpay_android_fastscroll_track_default_holo_light = 2130837783;

		  
		  
		 public static final int common_loading_gif = 2130837818;

		 public static final int small_loading_box_bg = 2130838930;

	/**
	 * swipeback_layout
	 */
	public static final int swipe_shadow_bottom = 2130838944;
	public static final int swipe_shadow_left= 2130838945;
	public static final int swipe_shadow_right= 2130838946;
	
	
	}

	public static final class color {
		public static final int hpay_ok_wz_color = 2131296402;
		public static final int hpay_cancel_wz_color = 2131296398;
		public static final int hpay_title_color = 2131296403;
		public static final int hpay_wxts_color = 2131296404;
		public static final int hpay_line_color = 2131296401;
		public static final int hpay_getyzm_bg_color = 2131296400;
		public static final int hpay_edit_color = 2131296399;
		public static final int hpay_bg_color = 2131296397;
		
		public static final int com_tenpay_submit_button_enable = 2131296316;
		public static final int com_tenpay_back_btn_bg_pressed = 2131296306;
		public static final int com_tenpay_info_text = 2131296311;
		public static final int com_tenpay_money_text = 2131296314;
		  public static final int com_tenpay_list_item_pressed = 2131296313;
		public static final int com_tenpay_info_vertical_divider = 2131296312;
		public static final int com_tenpay_info_horizontal_divider = 2131296310;
		
		public static final int com_tenpay_info_bg = 2131296309;
		public static final int com_tenpay_form_title = 2131296308;
		public static final int com_tenpay_form_edit_hint = 2131296307;
		
		public static final int com_tenpay_android_dialog_btn = 2131296562;
		
		
	public static final int com_tenpay_submit_button_disable = 2131296315;
	
		public static final int shelf_menu_bg = 2131296508;
		public static final int a = 2131296256;
    	public static final int b = 2131296260;
		public static final int c = 2131296300;
		public static final int d = 2131296323;
		
		public static final int gray_383a45 = 2131296340;
		
		public static final int navpage = 2131296414;
		
		public static final int new_basic_bg = 2131296415;
		public static final int new_blue = 2131296417;
		public static final int new_red = 2131296420;
		public static final int new_green = 2131296419;
		public static final int new_glay = 2131296418;
		public static final int new_black = 2131296416;
		public static final int new_yellow = 2131296421;
		public static final int reader_headfoot_color = 2131296466;
		public static final int com_sina_weibo_sdk_blue = 2131296304;
	  
		  public static final int com_sina_weibo_sdk_loginview_text_color = 2131296305;

		  public static final int dark_yellow = 2131296324;

		  public static final int red = 2131296468;

		  public static final int light_red = 2131296409;

		  public static final int black = 2131296269;

		  public static final int wifi_bg = 2131296549;

		  public static final int scan_blue = 2131296498;

		  public static final int scan_select_bg = 2131296499;

		  public static final int yellow_press_bg = 2131296559;

		  public static final int gray_727983 = 2131296346;

		  public static final int title_bg = 2131296532;

		  public static final int payyellow = 2131296425;

		  public static final int payblack = 2131296424;

		  public static final int read_text_light_black = 2131296456;

		  public static final int read_text_light_green = 2131296457;

		  public static final int read_text_light_orange = 2131296458;

		  public static final int read_toolbar_bg = 2131296459;

		  public static final int reader_new_menu_bg = 2131296467;

		  public static final int read_set_select = 2131296453;

		  public static final int read_text_depth_black = 2131296455;

		  public static final int read_setting_top_bg = 2131296454;

		  public static final int reader_battery = 2131296464;

		  public static final int read_toolbar_line = 2131296461;

		  public static final int read_top_menu_bg_color = 2131296463;

		  public static final int read_toolbar_disable_mask = 2131296460;

		  public static final int read_toolbar_preview_bg = 2131296462;

		  public static final int read_dir_text_lock_color = 2131296450;

		  public static final int read_dir_text_default_color = 2131296449;

		  public static final int read_dir_mark_note_stroke_color = 2131296448;

		  public static final int read_note_content_color = 2131296452;

		  public static final int read_greencolor = 2131296451;

		  public static final int type_list_bg = 2131296541;

		  public static final int type_title_bg = 2131296542;

		  public static final int ff323232 = 2131296336;

		  public static final int gray = 2131296338;

		  public static final int text_num_gray = 2131296528;

		  public static final int light_gray_detail = 2131296407;

		  public static final int gray_detail = 2131296365;

		  public static final int transparent = 2131296535;

		  public static final int transparent2 = 2131296536;

		  public static final int background = 2131296262;

		  public static final int white = 2131296546;

		  public static final int hint_color = 2131296389;

		  public static final int gray_press = 2131296377;

		  public static final int loading_transbg = 2131296412;

		  public static final int small_loading_transbg = 2131296509;

		  public static final int pdf_display_mode_selected = 2131296426;

		  public static final int pdf_display_mode_text_selected = 2131296427;

		  public static final int pdf_display_mode_text_unselect = 2131296428;

		  public static final int reader_comment_list_bg = 2131296465;

		  public static final int personal_list_item_press_bg = 2131296441;

		  public static final int personal_orders_devider = 2131296442;

		  public static final int personal_history_bg = 2131296439;

		  public static final int personal_item_default = 2131296440;

		  public static final int personal_update_head_portrait_popup_menu_bg = 2131296443;

		  public static final int book_review_listview_bg_color = 2131296288;

		  public static final int book_review_more_listview_container_bg_color = 2131296289;

		  public static final int book_review_reply_dialog_edit_bg = 2131296290;

		  public static final int book_review_select_color = 2131296291;

		  public static final int book_review_title_a_color = 2131296292;

		  public static final int book_review_title_b_color = 2131296293;

		  public static final int book_review_title_c_color = 2131296294;

		  public static final int book_review_title_d_color = 2131296295;

		  public static final int book_review_title_e_color = 2131296296;

		  public static final int book_store_bt_buy_off = 2131296297;

		  public static final int book_store_title_default = 2131296298;

		  public static final int busy_indicator = 2131296299;

		  public static final int jw_color_blank = 2131296406;

		  public static final int list_focus = 2131296411;

		  public static final int list_dmn_devider = 2131296410;

		  public static final int transparent_a000 = 2131296537;

		  public static final int e = 2131296334;

		  public static final int f = 2131296335;
    }
	public static final class dimen {
		public static final int dialog_left_margin = 2131165241;
		public static final int dialog_top_margin = 2131165243;
		public static final int dialog_right_margin = 2131165242;
		public static final int dialog_bottom_margin = 2131165240;
		public static final int com_tenpay_form_edit_height = 2131165211;
		public static final int com_tenpay_form_side_padding = 2131165212;
		public static final int com_tenpay_form_submit_btn_margin = 2131165214;
		public static final int com_tenpay_form_submit_btn_height = 2131165213;
		
		public static final int activity_horizontal_margin = 2131165189;
		public static final int activity_vertical_margin = 2131165193;
		
		public static final int activity_horizontal_margin1 = 2131165192;
		public static final int activity_vertical_margin1 = 2131165194;
		
	public static final int com_sina_weibo_sdk_loginview_padding_top = 2131165209;

	public static final int com_sina_weibo_sdk_loginview_padding_right = 2131165208;

	public static final int com_sina_weibo_sdk_loginview_padding_left = 2131165207;

	public static final int com_sina_weibo_sdk_loginview_padding_bottom = 2131165206;

	public static final int com_sina_weibo_sdk_loginview_padding = 2131165205;

	public static final int com_sina_weibo_sdk_loginview_text_size = 2131165210;

	public static final int com_sina_weibo_sdk_loginview_compound_drawable_padding = 2131165204;
    }

	public static final class attr {
		public static final int SwipeBackLayoutStyle = 2130771968;
		public static final int edge_flag = 2130772095;
		public static final int edge_size = 2130772094;
		public static final int effect = 2130772026;
		public static final int max_velocity = 2130772030;
		public static final int only_animate_fling = 2130772028;
		public static final int only_animate_new_items = 2130772027;
		public static final int shadow_bottom = 2130772098;
		public static final int shadow_left = 2130772096;
		public static final int shadow_right = 2130772097;
		public static final int simulate_grid_with_list = 2130772029;
	}

	public static final class styleable {
		public static final int[] SwipeBackLayout = {2130772094, 2130772095, 2130772096, 2130772097, 2130772098};
	  
	  /** 
	     * @attr description 动画效果 
	     */  
	    public static final int JazzyListView_effect=0;  
	    /** 
	     * @attr description 只对新出现的项执行动画 
	     */  
	    public static final int JazzyListView_only_animate_new_items=1;   
	  
	    /** 
	     * @attr description  只在飞行时执行动画 
	     */  
	    public static final int JazzyListView_only_animate_fling=2;  
	    /** 
	     * @attr description 用列表模拟网格 
	     */  
	    public static final int JazzyListView_simulate_grid_with_list=3;  
	  
	    /** 
	     * @attr description 最大速度 
	     */  
	    public static final int JazzyListView_max_velocity=4;  
	  
	    
	public static final int[] JazzyListView = {2130772026, 2130772027, 2130772028, 2130772029, 2130772030};
	
	    /** 
	     * @attr description  边界尺寸 
	     */  
	    public static final int SwipeBackLayout_edge_size=0;  
	    /** 
	     * @attr description  边界标志 
	     */  
	    public static final int SwipeBackLayout_edge_flag=1;  
	    /** 
	     * @attr description  左层阴影 
	     */  
	    public static final int SwipeBackLayout_shadow_left=2;  
	    /** 
	     * @attr description 右边层阴影 
	     */  
	    public static final int SwipeBackLayout_shadow_right=3;  
	    /** 
	     * @attr description 低层阴影 
	     */  
	    public static final int SwipeBackLayout_shadow_bottom=4;  



}
}
