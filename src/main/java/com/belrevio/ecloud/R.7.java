package com.belrevio.ecloud;

/**
 *  应用程序资源文件引用类
 *  
 */
public final class R {
	public static final class drawable {
		public static final int item_bg_angle = 0x7f020274;
		
		public static final int item_bg_fullround = 0x7f020275;
		
		public static final int item_bg_halfround_down = 0x7f020276;
		
		public static final int item_bg_halfround_up = 0x7f020277;
		
		public static final int item_bottom_bg = 0x7f020278;
		
		public static final int item_middle_bg = 0x7f020279;
		
		public static final int item_normalbg_angle = 0x7f02027a;
		
		public static final int item_normalbg_fullround = 0x7f02027b;
		
		public static final int item_normalbg_halfround_down = 0x7f02027c;
		
		public static final int item_normalbg_halfround_up = 0x7f02027d;
		
		public static final int item_pressbg_angle = 0x7f02027e;
		
		public static final int item_pressbg_fullround = 0x7f02027f;
		
		public static final int item_pressbg_halfround_down = 0x7f020280;
		
		public static final int item_pressbg_halfround_up = 0x7f020281;
		
		public static final int item_single_bg = 0x7f020282;
		
		public static final int item_top_bg = 0x7f020283;
		
		public static final int im_single_selector = 0x7f020263;
		
		public static final int im_switch_selector = 0x7f020266;
		
		public static final int im_switch_on = 0x7f020265;
		
		public static final int im_switch_off = 0x7f020264;
		
		public static final int image_loading = 0x7f020267;
		
		public static final int image_loading_backup = 0x7f020268;
		
		public static final int image_preview_back_btn = 0x7f020269;
		
		public static final int image_preview_btn = 0x7f02026a;
		
		public static final int imsetting_item_background = 0x7f02026b;
		
		public static final int in_chat_normal = 0x7f02026c;
		
		public static final int in_chat_pressed = 0x7f02026d;
		
		public static final int in_chat_selector = 0x7f02026e;
		
		public static final int invalid_group_icon;
		
		public static final int knowledge_down;
		
		public static final int knowledge_up;
		
		public static final int lady;
		
		public static final int lady_leave;
		
		public static final int layer_line = 0x7f02028b;
			
		public static final int list_item_divider = 0x7f020290;
			
		public static final int loading = 0x7f020291;
		
		public static final int loading1 = 0x7f020298;
		
		public static final int loading2 = 0x7f020299;
		
		public static final int loading3 = 0x7f02029a;
	
		public static final int loading_bg = 0x7f02029b;
			
		public static final int loading_buttom = 0x7f02029c;
			
		public static final int local_video_icon = 0x7f02029d;
				
		public static final int login_button_bg = 0x7f02029f;
			
		public static final int login_button_normal = 0x7f0202a0;
		
		public static final int login_button_pressed = 0x7f0202a1;
			
		public static final int logo_about = 0x7f0202a6;
	
		public static final int logout_button_bg = 0x7f0202a7;
		
		public static final int logout_button_normal = 0x7f0202a8;
			
		public static final int logout_button_pressed = 0x7f0202a9;
		
		public static final int main_header_bg = 0x7f0202ab;
			
		public static final int main_header_icon_bg = 0x7f0202ac;
		
		public static final int male_14;
		
		public static final int man;
		
		public static final int man_leave;
		
		public static final int member_add_btn_normal = 0x7f0202b1;
		
		public static final int member_add_btn_pressed = 0x7f0202b2;
		
		public static final int member_del_btn_normal = 0x7f0202b3;
			
		public static final int member_del_btn_pressed = 0x7f0202b4;
			
		public static final int member_del_ico_normal = 0x7f0202b5;
		
		public static final int member_del_ico_pressed = 0x7f0202b6;
		
		public static final int menu_delete = 0x7f0202b7;
	
		public static final int menu_down_bg = 0x7f0202b8;
		
		public static final int menu_level_one = 0x7f0202b9;
			
		public static final int menu_level_two = 0x7f0202ba;
			
		public static final int menu_login = 0x7f0202bb;
		
		public static final int message_embeded_text_editor_bg = 0x7f0202bc;
		
		public static final int message_state_fail_resend = 0x7f0202bd;
		
		public static final int message_state_fail_resend_pressed = 0x7f0202be;
		
		public static final int message_video_play = 0x7f0202bf;
		
		public static final int microphone_animation;
		
		public static final int microphone_ico01 = 0x7f0202c1;
		
		public static final int microphone_ico02 = 0x7f0202c2;
		
		public static final int microphone_ico03 = 0x7f0202c3;
		
		public static final int mm_chat_listslide = 0x7f0202c5;
		
		public static final int mm_chat_listslide_normal = 0x7f0202c6;
		
		public static final int mm_chat_listslide_pressed = 0x7f0202c7;
		
		public static final int mm_listitem_normal = 0x7f0202c8;
		
		public static final int mm_listitem_pressed = 0x7f0202c9;
		
		public static final int mm_submenu = 0x7f0202ca;
		
		public static final int mm_submenu_normal = 0x7f0202cb;
		
		public static final int mm_submenu_pressed = 0x7f0202cc;
		
		public static final int mm_title_act_btn = 0x7f0202cd;
		
		public static final int mm_title_act_btn_disable = 0x7f0202ce;
		
		public static final int mm_title_act_btn_focused = 0x7f0202cf;
		
		public static final int mm_title_act_btn_normal = 0x7f0202d0;
		
		public static final int mm_title_act_btn_pressed = 0x7f0202d1;
		
		public static final int mm_title_btn_contact_normal = 0x7f0202d2;
		
		public static final int mm_title_btn_delete_normal = 0x7f0202d3;
		
		public static final int mm_title_btn_group_normal = 0x7f0202d4;
		
		public static final int mm_title_btn_read_normal = 0x7f0202d5;
		
		public static final int mm_trans = 0x7f0202d6;
		
		public static final int mmtf_icon;
		
		public static final int msfg_sousuo = 0x7f0202d9;
		
		public static final int msfg_tupian = 0x7f0202da;
		
		public static final int msfg_wenjian = 0x7f0202db;
		
		public static final int msg_receive_bg;
	
		public static final int msg_sent_bg = 0x7f0202dd;
		
		public static final int msg_state_failed = 0x7f0202de;
		
		public static final int msg_state_failed_pressed = 0x7f0202df;
		
		public static final int mult_checkbox_selector = 0x7f0202e0;
	
		public static final int my007 = 0x7f0202e1;
		
		public static final int my_broadcast_icon = 0x7f0202e3;
		
		public static final int my_contact;
	
		public static final int my_menu_item_bg = 0x7f0202e9;
			
		public static final int my_progressbar = 0x7f0202ea;
		
		public static final int my_schedule;
		
		public static final int my_wx = 0x7f0202ed;
		
		public static final int mycheck_selection = 0x7f0202ee;
		
		public static final int n_face_cc = 0x7f0202ef;
		
		public static final int n_face_dbq = 0x7f0202f0;
			
		public static final int n_face_dnfz = 0x7f0202f1;
		
		public static final int n_face_ds = 0x7f0202f2;
		
		public static final int n_face_dshu = 0x7f0202f3;
		
		public static final int n_face_dy = 0x7f0202f4;
		
		public static final int n_face_fd = 0x7f0202f5;
		
		public static final int n_face_fdn = 0x7f0202f6;
		
		public static final int n_face_fn = 0x7f0202f7;
		
		public static final int n_face_girl = 0x7f0202f8;
			
		public static final int n_face_hx = 0x7f0202f9;
			
		public static final int n_face_hxiu = 0x7f0202fa;
			
		public static final int n_face_jy = 0x7f0202fb;
			
		public static final int n_face_kj = 0x7f0202fc;
			
		public static final int n_face_lei = 0x7f0202fd;
		
		public static final int n_face_lhai = 0x7f0202fe;
		
		public static final int n_face_nb = 0x7f0202ff;
			
		public static final int n_face_nguo = 0x7f020300;
			
		public static final int n_face_nlmm = 0x7f020301;
		
		public static final int n_face_no = 0x7f020302;
			
		public static final int n_face_ok = 0x7f020303;
			
		public static final int n_face_tq = 0x7f020304;
	
		public static final int n_face_tqiu = 0x7f020305;
			
		public static final int n_face_xhnf = 0x7f020306;
		
		public static final int n_face_xw = 0x7f020307;
		
		public static final int n_face_xx = 0x7f020308;
			
		public static final int n_face_yb = 0x7f020309;
		
		public static final int n_face_yw = 0x7f02030a;
		
		public static final int n_face_zan = 0x7f02030b;
		
		public static final int n_face_zk = 0x7f02030c;
		
		public static final int n_face_zxr = 0x7f02030d;
		
		public static final int net_meeting_icon = 0x7f02030e;
		
		public static final int net_meeting_icon_sel = 0x7f02030f;
			
		public static final int net_meeting_icon_selector = 0x7f020310;
			
		public static final int net_warn_background = 0x7f020311;
		
		public static final int net_warn_btn = 0x7f020312;
		
		public static final int net_warn_btn_normal = 0x7f020313;
		
		public static final int net_warn_btn_pressed = 0x7f020314;
		
		public static final int net_warn_icon = 0x7f020315;
		
		public static final int new_msg_icon = 0x7f020318;
		
		public static final int news_ico = 0x7f020319;
		
		public static final int news_ico_click = 0x7f02031a;
		
		public static final int normal;
		
		public static final int normal_color = 0x7f020875;
		
		public static final int off = 0x7f020321;
		
		public static final int offline_status_off = 0x7f020322;
		
		public static final int offline_status_off_pressed = 0x7f020323;
		
		public static final int offline_status_off_selector;
		
		public static final int offline_status_on = 0x7f020325;
		
		public static final int offline_status_on_pressed = 0x7f020326;
		
		public static final int offline_status_on_selector;
		
		public static final int on = 0x7f020328;
		
		public static final int page_indicator;
		
		public static final int page_indicator_focused;
			
		public static final int personactivity_bigphoto_button_bg = 0x7f02032b;
		
		public static final int pic_select_checkbox_selector = 0x7f02032c;
		
		public static final int pic_thumb_bg;
		
		public static final int pressed_color = 0x7f020876;
		
		public static final int progressbar_style = 0x7f020330;
		
		public static final int progressbar_style_self = 0x7f020331;
		
		public static final int qiyun_im = 0x7f020332;
		
		public static final int qiyun_im_normal = 0x7f020333;
		
		public static final int qiyun_im_pressed = 0x7f020334;
		
		public static final int qiyun_note = 0x7f020335;
		
		public static final int qiyun_oa = 0x7f020336;
		
		public static final int qiyun_sns = 0x7f020337;
		
		public static final int read_bg;
		
		public static final int read_blue_bg;
		
		public static final int reader_news_multbg_bottom_normal = 0x7f02033b;
			
		public static final int reader_news_multbg_bottom_pressed = 0x7f02033c;
		
		public static final int reader_news_multbg_mid_normal = 0x7f02033d;
		
		public static final int reader_news_multbg_mid_pressed = 0x7f02033e;
			
		public static final int reader_news_multbg_top_normal = 0x7f02033f;
			
		public static final int reader_news_multbg_top_pressed = 0x7f020340;
			
		public static final int reader_news_multi_bottom = 0x7f020341;
			
		public static final int reader_news_multi_header = 0x7f020342;
			
		public static final int reader_news_multi_middle = 0x7f020343;
			
		public static final int reader_news_one_item = 0x7f020344;
			
		public static final int reader_news_singlebg_normal = 0x7f020345;
			
		public static final int reader_news_singlebg_pressed = 0x7f020346;
		
		public static final int receipt_normal = 0x7f020347;
			
		public static final int receipt_pressed = 0x7f020348;
			
		public static final int receipt_selector = 0x7f020349;
		
		public static final int record_voice_anim;
		
		public static final int recording_1 = 0x7f02034b;
			
		public static final int recording_2 = 0x7f02034c;
			
		public static final int recording_3 = 0x7f02034d;
		
		public static final int recording_icon;
		
		public static final int refresh_normal;
		
		public static final int region_selector = 0x7f020351;
			
		public static final int robot_chat_switch_down = 0x7f020355;
		
		public static final int robot_chat_switch_down_btn = 0x7f020356;
		
		public static final int robot_chat_switch_down_sel = 0x7f020357;
		
		public static final int robot_chat_switch_up = 0x7f020358;
		
		public static final int robot_chat_switch_up_btn = 0x7f020359;
			
		public static final int robot_chat_switch_up_sel = 0x7f02035a;
		
		public static final int root_next;
		
		public static final int root_normal = 0x7f02035c;
		
		public static final int rootdeptbtn1 = 0x7f02035d;
			
		public static final int rootdeptbtn2 = 0x7f02035e;
		
		public static final int round_bg_item_normal;
		
		public static final int round_icon;
			
		public static final int round_selector_checked = 0x7f020362;
		
		public static final int round_selector_normal = 0x7f020363;
		
		public static final int round_today_icon;
		
		public static final int scheduel_del_normal = 0x7f02036e;
		
		public static final int scheduel_del_pressed = 0x7f02036f;
		
		public static final int schedule_clock_selector = 0x7f020370;
			
		public static final int schedule_content_bg = 0x7f020371;
		
		public static final int schedule_content_pressed_bg = 0x7f020372;
		
		public static final int schedule_content_selector = 0x7f020373;
		
		public static final int schedule_delete_selector = 0x7f020374;
		
		public static final int schedule_detail_alarm_bg = 0x7f020375;
			
		public static final int schedule_detail_alarm_selector = 0x7f020376;
		
		public static final int schedule_dot_down = 0x7f020377;
			
		public static final int schedule_edit_normal = 0x7f020378;
			
		public static final int schedule_edit_pressed = 0x7f020379;
		
		public static final int schedule_edit_selector = 0x7f02037a;
		
		public static final int schedule_icon = 0x7f02037b;
		
		public static final int schedule_icon_menu = 0x7f02037c;
			
		public static final int schedule_start_time_selector = 0x7f02037d;
			
		public static final int schedule_stop_time_selector = 0x7f02037e;
		
		public static final int schedule_title_bg = 0x7f02037f;
				
		public static final int schedule_user_selector = 0x7f020380;
		
		public static final int schedule_white_text_bg = 0x7f020381;
		
		public static final int sd_card_folder_media_mask = 0x7f020382;
		
		public static final int sd_checkbox = 0x7f020383;
		
		public static final int sd_checkbox_big = 0x7f020384;
		
		public static final int search = 0x7f020385;
		
		public static final int search_bg = 0x7f020386;
			
		public static final int search_clear = 0x7f020387;
		
		public static final int search_mask_color = 0x7f020877;
		
		public static final int select = 0x7f02038b;
		
		public static final int select_region_del_selector = 0x7f02038c;
		
		public static final int select_region_normal = 0x7f02038d;
		
		public static final int select_region_pressed = 0x7f02038e;
			
		public static final int select_talk_normal = 0x7f02038f;
		
		public static final int select_talk_pressed = 0x7f020390;
		
		public static final int select_text_normal = 0x7f020391;
		
		public static final int select_text_pressed = 0x7f020392;
		
		public static final int select_type_btn_normal = 0x7f020393;
		
		public static final int select_type_btn_pressed = 0x7f020394;
		
		public static final int selected_default_icon = 0x7f020395;
		
		public static final int selecter_selected_icon = 0x7f020396;
			
		public static final int selecter_sendpic_disselected_icon = 0x7f020397;
			
		public static final int selecter_sendpic_selected_icon = 0x7f020398;
			
		public static final int selecter_unselected_icon = 0x7f020399;
		
		public static final int send_fail;
		
		public static final int sending_status;
			
		public static final int service_code_enter = 0x7f02039c;
		
		public static final int service_code_item_bg = 0x7f02039d;
		
		public static final int service_code_item_selector = 0x7f02039e;
		
		public static final int service_content_menu_icon = 0x7f02039f;
		
		public static final int service_default_ico;
		
		public static final int settings_edit_btn = 0x7f0203a3;
		
		public static final int setup_ico = 0x7f0203a4;
			
		public static final int setup_press_ico = 0x7f0203a5;
		
		public static final int shadow_left;
			
		public static final int shape_bg_pop = 0x7f0203a9;
		
		public static final int share_dialog_selector = 0x7f0203aa;
		
		public static final int sign_background = 0x7f0203ab;
			
		public static final int sing_bg = 0x7f0203be;
		
		public static final int single_normal_icon = 0x7f0203bf;
		
		public static final int single_pressed_icon = 0x7f0203c0;
		
		public static final int skin_background = 0x7f0203c1;
		
		public static final int small_right = 0x7f0203c2;
		
		public static final int sms_selector = 0x7f0203c3;
			
		public static final int sns_qqfriends_icon = 0x7f0203c4;
		
		public static final int sns_qzone_icon = 0x7f0203c5;
		
		public static final int sns_sina_icon = 0x7f0203c6;
		
		public static final int sns_weixin_icon;
		
		public static final int sns_weixin_timeline_icon;
		
		public static final int son_next;
		
		public static final int son_normal;
			
		public static final int speak_icon_delete = 0x7f0203cb;
		
		public static final int spinner_top = 0x7f0203cc;
		
		public static final int spinner_top_down = 0x7f0203cd;
			
		public static final int start__record_icon = 0x7f0203d0;
		
		public static final int start_chat = 0x7f0203d1;
		
		public static final int start_time_normal = 0x7f0203d2;
		
		public static final int start_time_pressed = 0x7f0203d3;
		
		public static final int state_leave;
		
		public static final int state_offline;
		
		public static final int state_pc;
		
		public static final int state_phone;
		
		public static final int stop_record_icon = 0x7f0203d8;
		
		public static final int stop_time_normal = 0x7f0203d9;
			
		public static final int stop_time_pressed = 0x7f0203da;
		
		public static final int switch_off = 0x7f0203db;
			
		public static final int switch_on = 0x7f0203dc;
		
		public static final int switch_selector = 0x7f0203dd;
			
		public static final int tab1 = 0x7f0203de;
		
		public static final int tab2 = 0x7f0203df;
			
		public static final int tab3 = 0x7f0203e0;
		
		public static final int tab4 = 0x7f0203e1;
		
		public static final int tab_bg = 0x7f0203e2;
					
		public static final int tab_bg2 = 0x7f0203e3;
		
		public static final int tab_item_bkg= 0x7f0203e4;
			
		public static final int tab_text_selector = 0x7f0203e5;
		
		public static final int talk_btn_normal;
		
		public static final int talk_btn_pressed;
		
		public static final int tel_ico = 0x7f0203e8;
		
		public static final int tel_icon_selector = 0x7f0203e9;
		
		public static final int tel_normal = 0x7f0203ea;
		
		public static final int tel_pressed = 0x7f0203eb;
		
		public static final int tel_selector = 0x7f0203ec;
		
		public static final int textview_style = 0x7f0203ef;
			
		public static final int title_back_focused = 0x7f0203f2;
		public static final int title_back_normal = 0x7f0203f3;
		public static final int title_back_pressed = 0x7f0203f4;
		public static final int title_btn_back = 0x7f0203f5;
		public static final int title_btn_back_img = 0x7f0203f6;
		public static final int title_btn_collection_img;
		public static final int title_btn_compose_normal;
		public static final int title_btn_contact;
		public static final int title_btn_contact_normal;
		public static final int title_btn_contact_pressed = 0x7f0203fb;
		public static final int title_btn_focused = 0x7f0203fc;
		public static final int title_btn_groupcontact;
		public static final int title_btn_groupcontact_disable;
		public static final int title_btn_groupcontact_normal = 0x7f0203ff;
		public static final int title_btn_groupcontact_pressed = 0x7f020400;
		public static final int title_btn_normal = 0x7f020401;
		public static final int title_btn_pressed = 0x7f020402;
		public static final int title_btn_right = 0x7f020403;
		public static final int title_btn_save_normal;
		public static final int title_font_color_selector = 0x7f020405;
		public static final int toggle_arrow_btn = 0x7f020408;
		public static final int toggle_calendar_btn = 0x7f020409;
		public static final int toggle_tb = 0x7f02040a;
		public static final int toggle_voice_btn = 0x7f02040b;
		public static final int top_back_image = 0x7f02040c;
		
		public static final int transparent_bg;
		
		public static final int transparent_bg_black;
		
		public static final int trash = 0x7f02040f;
		
		public static final int un_checked_icon;
		
		public static final int unread_bg;
		
		public static final int unread_red_bg;
		
		public static final int up_arrow_normal = 0x7f020414;
			
		public static final int up_arrow_pressed = 0x7f020415;
		
		public static final int upgrade_title_bg = 0x7f020416;
			
		public static final int user_default = 0x7f020419;
		
		public static final int user_normal = 0x7f02041a;
		
		public static final int user_pressed = 0x7f02041b;
		
		public static final int vertical_divider = 0x7f02041c;
		
		public static final int video_image = 0x7f02041d;
		
		public static final int voice_horizontal_line = 0x7f02041e;
			
		public static final int voice_long_icon = 0x7f02041f;
			
		public static final int voice_rcd_hint_bg = 0x7f020420;
		
		public static final int voice_slice_icon = 0x7f020421;
		
		public static final int wheel_bg;
		
		public static final int wheel_val;
		
		public static final int white_bg_item_normal = 0x7f020427;
		
		public static final int xiaowan;
			
		public static final int xiaowan_ico = 0x7f02042d;
		
		public static final int xlistview_arrow = 0x7f02042e;
			
		public static final int xw_mark = 0x7f02042f;
		
		public static final int yanggo_send_bg_normal= 0x7f020430;
		
		public static final int yanggo_send_bg_pressed = 0x7f020431;
		
		public static final int yhby_bg = 0x7f020432;
		
		public static final int yhby_blue_bg = 0x7f020433;
		
		public static final int yhby_icon = 0x7f020434;
		
		public static final int yhby_icon_ = 0x7f020435;
		
		public static final int yhby_msg_bg = 0x7f020436;
		
		public static final int yhby_msg_normal = 0x7f020437;
		
		public static final int yhby_msg_pressed = 0x7f020438;
		
		public static final int yhby_voice_bg = 0x7f020439;
	}
}
