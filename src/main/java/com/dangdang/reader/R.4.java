package com.dangdang.reader;

public final class R {

	public static final class id {
		
		//查询模块 01
		public static final int search_type = 2131363378;
		public static final int search_type_container = 2131363377;
		public static final int search_et = 2131361894;
		public static final int search_clear = 2131361895;
		public static final int search_cancel = 2131364754;
		public static final int search_confirm = 2131363376;
		public static final int search_empty_rl = 2131364753;
		public static final int search_suggest_list = 2131362987;
		public static final int sort_by_general = 2131364341;
		public static final int sort_by_sales_volume = 2131364342;
		public static final int sort_by_price = 2131364343;
		public static final int sort_by_time = 2131364344;
		public static final int tag_category_ll = 2131362500;
				
		
		public static final int reader_textsearchresult__clear_edit_iv = 2131363914;
		public static final int reader_textsearchresult_dismiss_iv = 2131363911;
		public static final int reader_textsearchresult_et = 2131363913;
		public static final int reader_textsearchresult_search_iv = 2131363912;

		public static final int reader_textsearchresult_count_tv = 2131363916;
		public static final int reader_textsearchresult_status_tv = 2131363915;
		public static final int reader_text_search_result_wiki_bt = 2131363917;
		public static final int reader_text_search_result_baidu_bt = 2131363918;
		public static final int reader_text_search_result_container_fl = 2131363919;
		public static final int reader_text_search_result_nodata_tv = 2131363920;
		public static final int reader_text_search_pre_imageview = 2131363921;
		public static final int reader_text_search_next_imageview = 2131363922;

		public static final int reader_text_search_result_item = 2131363999;
		public static final int reader_text_search_result_item_chapter_tv = 2131364000;
		public static final int reader_text_search_result_item_content_tv = 2131364001;
		public static final int recommend_detail_tv = 2131364405;
		
		public static final int recommend_plan_lv = 2131364025;
		
		public static final int recommend_plan_detail_rl = 2131364029;
		public static final int recommend_plan_detail_title = 2131364030;
		public static final int recommend_plan_detail_cover_iv = 2131364031;
		public static final int recommend_plan_detail_shade_view = 2131364032;
		public static final int recommend_plan_detail_name_tv = 2131364033;
		public static final int recommend_plan_detail_desc_tv = 2131364034;
		
		public static final int recommend_plan_detail_days_tv = 2131364035;
		public static final int recommend_plan_detail_book_count_tv = 2131364036;
		public static final int recommend_plan_detail_original_price_tv = 2131364038;
		public static final int recommend_plan_detail_sale_price_tv = 2131364037;
		public static final int recommend_plan_detail_book_ll = 2131364039;
		
		public static final int shade_view_big = 2131364042;
		public static final int shade_view = 2131364043;
		public static final int shade_view1 = 2131364163;
		public static final int shade_view2 = 2131364164;
		
		public static final int rl_last_item_view_container = 2131364321;
		public static final int rlBottomBar = 2131364314;
		
		public static final int right_tv = 2131362795;
		public static final int right_btn_container = 2131364730;
		
		public static final int search_bg_iv = 2131364055;
		public static final int search_rl = 2131364054;
		
		public static final int share_iv = 2131363620;
		
		public static final int recom_tv = 2131363299;
		
		public static final int receive_info = 2131363631;
		public static final int send_info = 2131363632;
		
		public static final int tab_one_tv = 2131362107;
		public static final int tab_two_tv = 2131362108;
		public static final int tab_three_tv = 2131362109;
		public static final int refresh_status_textview = 2131363405;
		
		public static final int recharge_listview = 2131364487;
		public static final int slide_title_layout = 2131364088;
		public static final int slide_top_ll = 2131364087;
		public static final int slide_normal_rl = 2131364101;
		public static final int slide_title_layout_common_back = 2131364102;
		public static final int slide_title_layout_common_title = 2131364103;
		public static final int slide_title_layout_common_menu_btn = 2131364104;
		public static final int slide_title_layout_common_menu_btn2 = 2131364105;
		public static final int slide_title_layout_common_menu_btn3 = 2131364106;
		
		public static final int reward_small_bell_tv = 2131364080;
		public static final int reward_score_tv = 2131364081;
		public static final int reward_integral_tv = 2131364082;
		public static final int reward_ll = 2131364853;
		
		public static final int slide_calendar_title_layout_common_back = 2131364108;
		public static final int slide_calendar_title_layout_common_title = 2131364109;
		public static final int slide_calendar_rl = 2131364107;
		public static final int slide_calendar_ensure_tv = 2131364110;
		
		public static final int set_date_prompt_tv = 2131364111;
		
		public static final int reward_tv = 2131364425;
		
		public static final int right_small_bell_rl_1 = 2131364414;
		public static final int right_small_bell_tag_iv_1 = 2131364415;
		public static final int right_recharge_small_bell_tv_1 = 2131364416;
		public static final int small_bell_ll_1 = 2131364410;
		public static final int right_small_bell_rl_2 = 2131364421;
		public static final int right_small_bell_tag_iv_2 = 2131364422;
		public static final int right_recharge_small_bell_tv_2 = 2131364423;
		public static final int small_bell_ll_2 = 2131364417;
		
		public static final int recommend_root_rl = 2131364390;
		public static final int tab_scrollView = 2131364263;
		
		public static final int recharge_small_bell_ll = 2131364459;
		public static final int recharge_small_bell_tv = 2131364460;
		public static final int recharge_small_bell_unit_tv = 2131364461;
		
		public static final int right_recharge_small_bell_ll = 2131364473;
		public static final int right_recharge_small_bell_tv = 2131364474;
		public static final int right_recharge_small_bell_unit_tv = 2131364475;
		public static final int right_give_small_bell_tv = 2131364477;
		
		public static final int recharge_money_rl = 2131364457;
		public static final int recharge_money_tv = 2131364462;
		public static final int small_bell_tag_iv = 2131364458;
		
		public static final int right_recharge_money_rl = 2131364471;
		public static final int right_small_bell_tag_iv = 2131364472;
		public static final int right_recharge_money_tv = 2131364476;
		
		public static final int reduce_money_ll = 2131364069;
		public static final int reduce_money_devider = 2131364072;
		
		public static final int recharge_promotion_atmost = 2131364463;
		
		public static final int system_message_new_iv = 2131362235;
		public static final int system_message_iv = 2131364223;
		
		public static final int rg_nav = 2131362075;
		
		public static final int tab_home_ll = 2131363424;
		public static final int tab_home = 2131363425;
		public static final int tab_home_point = 2131363426;
		public static final int tab_shelf = 2131363428;
		public static final int tab_store = 2131363427;
		public static final int tab_find_rl = 2131363429;
		public static final int tab_find = 2131363430;
		public static final int tab_find_point = 2131363431;
		public static final int tab_personal_rl = 2131363432;
		public static final int tab_personal = 2131363434;
		public static final int tab_personal_point = 2131363433;

		public static final int search_history_layout = 2131362970;
		public static final int search_history_title = 2131362971;
		public static final int search_history_clear = 2131362973;
		public static final int search_history_list = 2131362972;

		public static final int search_hot_words_error = 2131362976;
		public static final int search_hot_words_list = 2131362975;

		public static final int search_suggest_text = 2131363366;
		public static final int search_icon = 2131361896;
		
		public static final int search_fragment_container = 2131362305;
		public static final int search_title = 2131362304;


		public static final int refresh_root = 2131362701;
		public static final int request_data_error_rl = 2131363396;

		public static final int save = 2131362157;
		public static final int share = 2131362147;
		public static final int regist = 2131362148;
		public static final int refresh = 2131362160;
		
		public static final int start_chapter = 2131362886;
		public static final int start_page = 2131363029;
		
		public static final int right_layout = 2131363445;
		public static final int right_iv = 2131364124;

		public static final int right_btn = 2131362447;
		
		public static final int right = 2131361884;
		public static final int search_iv = 2131362073;
		
		public static final int return_book_btn = 2131362510;
		public static final int select = 2131362507;
		
		public static final int set_num_rl = 2131361950;
		public static final int set_num_icon = 2131361951;
		public static final int set_num_title = 2131361952;
		public static final int set_num_tv = 2131361953;
		public static final int set_start_time_rl = 2131361954;
		public static final int set_start_time_icon = 2131361955;
		public static final int set_start_time_title = 2131361956;
		public static final int set_start_time_tv = 2131361957;
		public static final int set_end_time_rl = 2131361958;
		public static final int set_end_time_icon = 2131361959;
		public static final int set_end_time_title = 2131361960;
		public static final int set_end_time_tv = 2131361961;
		
		public static final int setting_multiple_btn = 2131361972;

		public static final int reading_jump_seekbox = 2131363511;
		public static final int recommend_plan_item_rl = 2131364162;
		public static final int recyclerview = 2131362943;
		public static final int reduce_btn = 2131364298;
		public static final int remaining_days_tv = 2131363899;
		public static final int reminder_switch = 2131362916;
		public static final int repeat = 2131361880;
		public static final int request_code = 2131361929;
		public static final int reset = 2131362274;
		public static final int reverse_fly = 2131361867;
		public static final int reward = 2131362223;
		public static final int reword_ll = 2131364079;
		public static final int rightToLeft = 2131361817;
		public static final int right_ll = 2131362692;
		public static final int root = 2131361891;
		public static final int rootRl = 2131362339;
		public static final int root_rl = 2131361906;
		public static final int root_scrollview = 2131362220;
		public static final int root_sll = 2131362221;
		public static final int round = 2131362325;
		public static final int rule_page = 2131362910;
		public static final int sale_price_tv = 2131364047;
		public static final int sans = 2131361821;
		public static final int scrollView = 2131362085;
		public static final int scrolltitle_firstlayout = 2131364867;
		public static final int scrollview = 2131361804;
		public static final int search_bar_host = 2131363338;
		public static final int search_bar_item_count = 2131364183;
		public static final int search_bar_item_name = 2131364182;
		public static final int search_bar_members = 2131363337;
		public static final int search_bar_top_layout = 2131363335;
		public static final int search_channel_and_bar_item = 2131363333;
		public static final int search_digest_content = 2131363346;
		public static final int search_digest_cover = 2131363345;
		public static final int search_digest_item = 2131363343;
		public static final int search_digest_source = 2131363349;
		public static final int search_digest_status_layout = 2131363347;
		public static final int search_digest_time = 2131363348;
		public static final int search_digest_title = 2131363344;
		public static final int search_history_left_tv = 2131364184;
		public static final int search_history_right_tv = 2131364185;
		public static final int search_hot_words_left_tv = 2131364186;
		public static final int search_hot_words_right_tv = 2131364187;
		public static final int search_media_author = 2131363357;
		public static final int search_media_cover = 2131363351;
		public static final int search_media_item = 2131363350;
		public static final int search_media_line = 2131363362;
		public static final int search_media_mobile_price = 2131363360;
		public static final int search_media_name = 2131363355;
		public static final int search_media_orig_price = 2131363359;
		public static final int search_media_price = 2131363358;
		public static final int search_media_publisher = 2131363356;
		public static final int search_media_status = 2131363352;
		public static final int search_media_type = 2131363361;
		public static final int search_more_title = 2131362318;
		public static final int search_result_channel_master = 2131363342;
		public static final int search_result_channel_master_v = 2131363341;
		public static final int search_result_container = 2131362978;
		public static final int search_result_desc = 2131363339;
		public static final int search_result_icon = 2131363334;
		public static final int search_result_more = 2131363363;
		public static final int search_result_more_iv = 2131363365;
		public static final int search_result_more_list = 2131362319;
		public static final int search_result_more_tv = 2131363364;
		public static final int search_result_name = 2131363336;
		public static final int search_result_scrollview = 2131362977;
		public static final int search_result_sub_child_list = 2131362979;
		public static final int search_result_sub_title_article = 2131364190;
		public static final int search_result_sub_title_channel = 2131364191;
		public static final int search_result_sub_title_media = 2131364188;
		public static final int search_result_sub_title_paper = 2131364189;
		public static final int search_result_sub_title_vip = 2131364192;
		public static final int search_result_subscribe_count = 2131363340;
		public static final int search_result_title = 2131362974;
		public static final int seek_total_progress = 2131363512;
		public static final int select_all_tv = 2131364278;
		public static final int select_default_image_iv = 2131363367;
		public static final int select_default_image_selected = 2131363368;
		public static final int select_iv = 2131362490;
		public static final int select_tv = 2131364750;
		public static final int send = 2131362697;
		public static final int send_and_pay_arrow_right = 2131364614;
		public static final int send_and_pay_rl = 2131364613;
		public static final int send_and_pay_type_title_tv = 2131364615;
		public static final int send_date_ll = 2131364634;
		public static final int send_date_rl = 2131364630;
		public static final int send_date_tv = 2131364631;
		public static final int send_small_bell_tv = 2131364655;
		public static final int send_type_ll = 2131364445;
		public static final int send_type_prompt_tv = 2131364633;
		public static final int send_type_rl = 2131364632;
		public static final int send_type_tv = 2131364444;
		public static final int send_way_tv = 2131364616;
		public static final int sender_title_tv = 2131364566;
		public static final int sender_tv = 2131364666;
		public static final int serif = 2131361822;
		public static final int service_tv = 2131364651;
		public static final int set_bar_pic_done = 2131362415;
		public static final int set_bar_pic_select_default_rl = 2131362414;
		public static final int set_bar_pic_select_from_gallery_rl = 2131362412;
		public static final int set_bar_pic_take_a_photo_rl = 2131362413;
		public static final int set_begin_time_rl = 2131364149;
		public static final int set_begin_time_title_tv = 2131364150;
		public static final int set_default_iv = 2131364720;
		public static final int set_default_rl = 2131364719;
		public static final int setting_anonymous_btn = 2131361979;
		public static final int setting_anonymous_desc = 2131361978;
		public static final int setting_anonymous_layout = 2131361976;
		public static final int setting_anonymous_title = 2131361977;
		public static final int setting_multiple_layout = 2131361970;
		public static final int setting_multiple_title = 2131361971;
		public static final int setting_validate_day = 2131361975;
		public static final int setting_validate_layout = 2131361973;
		public static final int setting_validate_title = 2131361974;
		public static final int settle_accounts_freight_title_tv = 2131364596;
		public static final int settle_accounts_rl = 2131364279;
		public static final int seven_days_sales_return_tv = 2131364652;
		public static final int sex = 2131362247;
		public static final int sex_layout = 2131362246;
		public static final int shadow = 2131362506;
		public static final int shake_bell_tip = 2131362797;
		public static final int shake_channel_tip = 2131362798;
		public static final int shake_count_bell = 2131362817;
		public static final int shake_count_bell_tv = 2131362819;
		public static final int shake_count_channel = 2131362813;
		public static final int shake_count_channel_tv = 2131362815;
		public static final int shake_count_shu = 2131362821;
		public static final int shake_count_shu_tv = 2131362823;
		public static final int shake_count_tv = 2131362808;
		public static final int shake_hand_iv = 2131362848;
		public static final int shake_layout = 2131362799;
		public static final int shake_middle_iv = 2131362811;
		public static final int shake_middlefl = 2131362810;
		public static final int shake_noprise_desc = 2131362844;
		public static final int shake_noprise_title = 2131362843;
		public static final int shake_person_title = 2131362847;
		public static final int shake_prise_bellname = 2131362841;
		public static final int shake_prise_bookname = 2131362830;
		public static final int shake_prise_bookprise = 2131362831;
		public static final int shake_prise_channelname = 2131362835;
		public static final int shake_prise_channelprice = 2131362837;
		public static final int shake_prise_channeltips = 2131362836;
		public static final int shake_prise_desc = 2131362832;
		public static final int shake_prise_fail_btn = 2131362827;
		public static final int shake_prise_left = 2131362840;
		public static final int shake_prise_success_btn = 2131362826;
		public static final int shake_shu_tip = 2131362845;
		public static final int shakerl = 2131362800;
		public static final int share_cancel = 2131364210;
		public static final int share_etc_btn_divider = 2131364660;
		public static final int share_etc_btn_ll = 2131364513;
		public static final int share_image_preview = 2131364219;
		public static final int share_ll = 2131362285;
		public static final int share_qq = 2131364018;
		public static final int share_to = 2131364201;
		public static final int share_to_bar = 2131364203;
		public static final int share_to_im = 2131364202;
		public static final int share_to_other = 2131364209;
		public static final int share_to_qq = 2131364206;
		public static final int share_to_qzone = 2131364207;
		public static final int share_to_sina = 2131364208;
		public static final int share_to_sinaweibo_bookdesc = 2131364216;
		public static final int share_to_sinaweibo_bookdetail = 2131364213;
		public static final int share_to_sinaweibo_bookname = 2131364217;
		public static final int share_to_sinaweibo_cover = 2131364215;
		public static final int share_to_sinaweibo_image_preview_layout = 2131364218;
		public static final int share_to_sinaweibo_input = 2131364212;
		public static final int share_to_sinaweibo_layout = 2131364211;
		public static final int share_to_sinaweibo_numtip = 2131364214;
		public static final int share_to_wx_friends = 2131364204;
		public static final int share_to_wx_moments = 2131364205;
		public static final int share_tv = 2131362287;
		public static final int share_weibo = 2131364019;
		public static final int share_weixin = 2131364017;
		public static final int shef_item_dot_tv = 2131364224;
		public static final int shelf = 2131362261;
		public static final int shelf_line = 2131363389;
		public static final int shelf_tv = 2131363470;
		public static final int shopping_cart_count_tv = 2131364493;
		public static final int shopping_cart_divider = 2131364516;
		public static final int shopping_cart_ebook_item = 2131364286;
		public static final int shopping_cart_iv = 2131362072;
		public static final int shopping_cart_ll = 2131364517;
		public static final int shopping_cart_tv = 2131364518;
		public static final int shoppingcart_bottom_buy_container = 2131364310;
		public static final int shoppintcart_bottom_edit_container = 2131364316;
		public static final int show = 2131362303;
		public static final int shu_rl = 2131362820;
		public static final int shu_vs_tip = 2131362822;
		public static final int sign = 2131362266;
		public static final int silver = 2131362230;
		public static final int silver_balance = 2131363660;
		public static final int silver_expired = 2131363661;
		public static final int silver_from = 2131363659;
		public static final int silver_lin = 2131363658;
		public static final int silver_txt = 2131363657;
		public static final int sina_image = 2131362271;
		public static final int sina_weibo_nick_name_tv = 2131362272;
		public static final int single_dialog_layout = 2131362640;
		public static final int single_product_rl = 2131364626;
		public static final int size = 2131363393;
		public static final int slide_in = 2131361868;
		public static final int small_bell_tv = 2131364288;
		public static final int sort_btn = 2131362361;
		public static final int sort_view = 2131362982;
		public static final int speaking_icon = 2131364743;
		public static final int split_line = 2131362384;
		public static final int square_guide = 2131361983;
		public static final int staging = 2131362337;
		public static final int standard = 2131361869;
		public static final int start_btn = 2131363441;
		public static final int state = 2131363477;
		public static final int status = 2131363616;
		public static final int status_tv = 2131363714;
		public static final int stock_msg_tv = 2131364649;
		public static final int stop_btn = 2131363440;
		public static final int storeRl = 2131364579;
		public static final int store_path_size_layout = 2131364893;
		public static final int store_progressbar = 2131364895;
		public static final int store_titlebar = 2131364129;
		public static final int strategy_book_add = 2131362663;
		public static final int strategy_book_author = 2131362660;
		public static final int strategy_book_content = 2131362666;
		public static final int strategy_book_cover = 2131362658;
		public static final int strategy_book_del = 2131362662;
		public static final int strategy_book_desc = 2131362661;
		public static final int strategy_book_edit = 2131362667;
		public static final int strategy_book_img1 = 2131362668;
		public static final int strategy_book_img2 = 2131362669;
		public static final int strategy_book_img3 = 2131362670;
		public static final int strategy_book_name = 2131362659;
		public static final int strategy_book_title = 2131362665;
		public static final int strategy_book_title_layout = 2131362664;
		public static final int strategy_content_et = 2131364870;
		public static final int strategy_iv = 2131362921;
		public static final int strategy_preview_author = 2131362333;
		public static final int strategy_preview_scroll = 2131362331;
		public static final int strategy_preview_title = 2131362332;
		public static final int strategy_preview_web = 2131362334;
		public static final int strategy_tab = 2131363645;
		public static final int strategy_title_et = 2131364869;
		public static final int strategy_tv = 2131363646;
		public static final int street_name_tv = 2131364705;
		public static final int street_rl = 2131364703;
		public static final int street_tv = 2131364704;
		public static final int sub_title_tv = 2131364021;
		public static final int submit = 2131362349;
		public static final int submit_order_rl = 2131364604;
		public static final int submit_order_success_prompt_tv = 2131364558;
		public static final int submit_order_tv = 2131364605;
		public static final int subscribe = 2131362047;
		public static final int subscribe_left = 2131362025;
		public static final int subscribe_right = 2131362048;
		public static final int surfaceview = 2131364011;
		public static final int swipe = 2131361805;
		public static final int tab_bar = 2131364883;
		public static final int tab_divider = 2131364270;
		public static final int tab_ll = 2131362122;
		public static final int tab_scroll = 2131362106;
		public static final int tabs = 2131362192;
		public static final int tag = 2131362378;
		public static final int tag_1 = 2131361806;
		public static final int tag_2 = 2131361807;
		public static final int tag_3 = 2131361808;
		public static final int tag_container = 2131362377;
		public static final int tag_postion = 2131361809;
		public static final int tag_rl = 2131364650;
		public static final int tag_view = 2131361810;
		public static final int take_photo_btn = 2131362478;
		public static final int take_prize = 2131362765;
		public static final int takephoto_btn = 2131363653;
		public static final int tenpay_agree_protocol_chxbox = 2131362553;
		public static final int tenpay_back_btn = 2131362531;
		public static final int tenpay_bank_info_txt = 2131362546;
		public static final int tenpay_bank_list_flowview = 2131362539;
		public static final int tenpay_bank_list_layout = 2131362534;
		public static final int tenpay_binded_pay_layout = 2131362556;
		public static final int tenpay_card_cvv_edt = 2131362549;
		public static final int tenpay_card_expire_edt = 2131362548;
		public static final int tenpay_card_expire_layout = 2131362561;
		public static final int tenpay_card_number_edt = 2131362547;
		public static final int tenpay_confirm_pay_btn = 2131362560;
		public static final int tenpay_expire_info_txt = 2131362562;

	}

}
