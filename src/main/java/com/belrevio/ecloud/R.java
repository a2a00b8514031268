package com.belrevio.ecloud;

public final class R {
    public static final class style {
		public static final int AppBaseTheme = 2131492864;
		public static final int AppTheme = 2131492865;
		public static final int ActionSheet = 2131492866;
		public static final int ActionSheetAnimation = 2131492867;
		public static final int AnimFade = 2131492868;
		public static final int Anim_style2 = 2131492871;
		public static final int ChattingUISplit = 2131492872;
		public static final int Dialog = 2131492877;
		public static final int PopupAnimation = 2131492895;
		public static final int CreateGroupDialogStyle = 2131492873;
		public static final int CustomDialog = 2131492875;
		public static final int DialogButtonStyle = 2131492879;
		public static final int DialogContentStyle = 2131492880;
		public static final int DialogTitleStyle = 2131492881;
		public static final int ImageloadingDialogStyle = 2131492884;
		public static final int LoginDialogStyle = 2131492885;
		public static final int MMFontPreferenceLarge = 2131492887;
		public static final int MMPreferenceTextLarge = 2131492888;
		public static final int MyCheckBox = 2131492889;
		public static final int PreCheckBox = 2131492896;
		public static final int chat_content_date_style = 2131493085;
		public static final int chat_content_right_yanggo_style = 2131493086;
		public static final int chat_receipt_view_style = 2131493087;
		public static final int chat_text_date_style = 2131493088;
		public static final int chat_text_name_style = 2131493089;
		public static final int chat_text_time_style = 2131493090;
		public static final int chat_useravatar_view_style = 2131493091;
		public static final int checkbox_style = 2131493092;
		public static final int choose_dialog = 2131493093;
		public static final int customProgressStyle = 2131493094;
		public static final int exit_login_dialog_style = 2131493096;
		public static final int my_dialog = 2131493097;
		public static final int pic_select_checkbox = 2131493099;
		public static final int popwindow_style = 2131493100;
		public static final int share_dialog = 2131493101;
		public static final int sign_text_style = 2131493102;
		public static final int state_view_style = 2131493103;
		public static final int style_dialog = 2131493104;
		public static final int text_18sp_font = 2131493119;
		public static final int title_text = 2131493120;
		public static final int white_dialog = 2131493121;
    }
    public static final class string {
		public static final int Remove_self_not_allowed;
		public static final int about_feixin = 2131166976;
		public static final int about_version = 2131166977;
		public static final int addSchedule;
		public static final int add_common_contacts_tip;
		public static final int add_common_groups_tip = 2131166980;
		public static final int add_contact_lable;
		public static final int add_contant_dept;
		public static final int add_contant_group;
		public static final int add_contant_person;
		public static final int add_group_lable;
		public static final int add_schedule;
		public static final int add_schedule_detail = 2131166987;
		public static final int add_to_book_lable = 2131166988;
		public static final int add_to_contact_lable = 2131166989;
		public static final int adding_common_contact;
		public static final int airport = 2131166991;
		public static final int albumdownload_url;
		public static final int albumupload_host = 2131166993;
		public static final int albumupload_post;
		public static final int albumupload_url;
		public static final int all_collection;
		public static final int all_member;
		public static final int already_exit_group;
		public static final int already_selected;
		public static final int am = 2131167000;
		public static final int app_names;
		public static final int app_url;
		public static final int apps_header_name = 2131167003;
		public static final int audio_collection;
		public static final int back = 2131167005;
		public static final int batch;
		public static final int board_num = 2131167007;
		public static final int broadcast_lable;
		public static final int broadcast_title = 2131167009;
		public static final int broadcast_view_lable = 2131167010;
		public static final int cancel;
		public static final int cancel_add_contant_dept;
		public static final int cancel_add_contant_person;
		public static final int cancel_common_contacts_tip;
		public static final int cancel_common_groups_tip;
		public static final int cancel_lable = 2131167016;
		public static final int change_chat_name = 2131167017;
		public static final int change_group_name;
		public static final int chat_add_title_lable;
		public static final int chat_auto_read_lable;
		public static final int chat_content_file_down;
		public static final int chat_content_file_down_fail;
		public static final int chat_content_file_down_scuess;
		public static final int chat_content_file_downing;
		public static final int chat_content_file_undown;
		public static final int chat_delete_lable;
		public static final int chat_delete_record_lable = 2131167027;
		public static final int chat_deleted;
		public static final int chat_file = 2131167029;
		public static final int chat_group_name_lable = 2131167030;
		public static final int chat_img = 2131167031;
		public static final int chat_info_lable;
		public static final int chat_lable_pressed_talk = 2131167033;
		public static final int chat_lable_send;
		public static final int chat_no_history;
		public static final int chat_options_lable_cancel_top;
		public static final int chat_options_lable_delete;
		public static final int chat_options_lable_hide = 2131167038;
		public static final int chat_options_lable_history_record = 2131167039;
		public static final int chat_options_lable_member_manage = 2131167040;
		public static final int chat_options_lable_record = 2131167041;
		public static final int chat_options_lable_servicecode_hide = 2131167042;
		public static final int chat_options_lable_top;
		public static final int chat_options_lable_update_group = 2131167044;
		public static final int chat_record;
		public static final int chat_remove_lable;
		public static final int chat_rename_lable = 2131167047;
		public static final int chat_select_region_lable;
		public static final int chat_update_name_lable;
		public static final int chat_update_text_hint__lable = 2131167050;
		public static final int chatinfo_more = 2131167051;
		public static final int chatinfo_up = 2131167052;
		public static final int chatsearch_label = 2131167053;
		public static final int chatting_item_biz_view_detail = 2131167054;
		public static final int checkUpdate = 2131167055;
		public static final int check_out = 2131167056;
		public static final int choose_bg_pic = 2131167057;
		public static final int choose_from_album = 2131167058;
		public static final int cleaning_records;
		public static final int click_send_receipt;
		public static final int close = 2131167061;
		public static final int collect_back_my;
		public static final int collection;
		public static final int collection_detail;
		public static final int common_contact;
		public static final int common_group;
		public static final int confirm_collection_delete;
		public static final int confirm_file_delete;
		public static final int confirm_refresh_contact;
		public static final int confirm_refresh_contact_not_wifi;
		public static final int contact_lable;
		public static final int contact_null_lable = 2131167072;
		public static final int contact_send_you;
		public static final int content1;
		public static final int copy;
		public static final int copyright = 2131167076;
		public static final int country;
		public static final int crash_hint;
		public static final int createSchedule;
		public static final int create_group_chat_fail;
		public static final int create_new_chat = 2131167081;
		public static final int custom_hint;
		public static final int customservice = 2131167083;
		public static final int day;
		public static final int dbfile_name;
		public static final int dbfile_url;
		public static final int deleteAllChat;
		public static final int deleteSchedule;
		public static final int delete_all_broadcast;
		public static final int delete_all_chat;
		public static final int delete_all_lable = 2131167091;
		public static final int delete_and_exit;
		public static final int delete_chat_record;
		public static final int delete_favorite_lable;
		public static final int delete_group_lable;
		public static final int delete_lable;
		public static final int deleting;
		public static final int deletingAllChat;
		public static final int deleting_and_exit;
		public static final int deleting_chat;
		public static final int deleting_chat_record;
		public static final int deleting_member;
		public static final int dept_lable_view_contact;
		public static final int di;
		public static final int disconnection_notify_title;
		public static final int dont_hint = 2131167106;
		public static final int down;
		public static final int down_fresh;
		public static final int downing_new_version;
		public static final int download_fail;
		public static final int download_feixin_fail;
		public static final int downloading_contacts;
		public static final int downloading_feixin;
		public static final int downloading_structure;
		public static final int draft_mark;
		public static final int editSchedule;
		public static final int edit_sign_lable;
		public static final int empty_all_chat;
		public static final int exist_new_version;
		public static final int exit = 2131166742;
		public static final int exit_hint = 2131167120;
		public static final int fast_dialup;
		public static final int feixin;
		public static final int feixin_run_background = 2131167123;
		public static final int file_cannot_open;
		public static final int file_collection;
		public static final int file_edit;
		public static final int file_from;
		public static final int file_from_group;
		public static final int file_help;
		public static final int file_helper;
		public static final int file_mark;
		public static final int file_not_exist;
		public static final int file_selection;
		public static final int file_size;
		public static final int filedownload_url;
		public static final int fileupload_post;
		public static final int fileupload_url;
		public static final int fly_num = 2131167138;
		public static final int fly_schedule = 2131167139;
		public static final int forbidden_notify_title;
		public static final int forward = 2131167141;
		public static final int forwarding;
		public static final int group_chat;
		public static final int group_chat_at_you;
		public static final int group_chat_invite;
		public static final int group_member_remove_fail;
		public static final int have;
		public static final int high_search;
		public static final int hint;
		public static final int hint_before_ten = 2131167150;
		public static final int hint_position;
		public static final int homeName = 2131167152;
		public static final int hot = 2131167153;
		public static final int image_text;
		public static final int imagedownload_url;
		public static final int imageupload_post;
		public static final int imageupload_url = 2131167157;
		public static final int img_preview;
		public static final int img_view = 2131167159;
		public static final int includeMember;
		public static final int inform_refresh_contact;
		public static final int inform_refresh_contact_not_wifi;
		public static final int input_detail = 2131167163;
		public static final int input_title = 2131167164;
		public static final int invate_chatting;
		public static final int invate_contact_fail;
		public static final int isReLogin = 2131167167;
		public static final int jia_ru_le;
		public static final int jiang;
		public static final int join_chating = 2131167170;
		public static final int join_group_chat;
		public static final int joiner = 2131167172;
		public static final int knowledge;
		public static final int last_chat = 2131167174;
		public static final int load_latest_collection_messages = 2131167175;
		public static final int load_latest_messages;
		public static final int loading;
		public static final int loading_data = 2131167178;
		public static final int login_label_about;
		public static final int login_label_password;
		public static final int login_label_passwordedit = 2131167181;
		public static final int login_label_signin = 2131167182;
		public static final int login_label_username;
		public static final int logining;
		public static final int logout = 2131167185;
		public static final int long_audio = 2131167186;
		public static final int main_label_black = 2131167187;
		public static final int main_label_exit = 2131167188;
		public static final int main_label_im = 2131167189;
		public static final int main_label_imageview;
		public static final int main_label_login = 2131167191;
		public static final int main_label_userinfo;
		public static final int main_lable_contact;
		public static final int main_lable_conversation;
		public static final int main_lable_converstion_search = 2131167195;
		public static final int main_lable_dept;
		public static final int main_lable_dept_search = 2131167197;
		public static final int main_lable_more;
		public static final int main_lable_my = 2131167199;
		public static final int main_update_content;
		public static final int make_call;
		public static final int markAllReaded;
		public static final int mark_as_read;
		public static final int master_domain;
		public static final int master_ip;
		public static final int master_port;
		public static final int max_input;
		public static final int menu_lable = 2131167208;
		public static final int message_center = 2131167209;
		public static final int message_load_finish = 2131167210;
		public static final int mmtf;
		public static final int mmtf_offset_url;
		public static final int mmtf_token_url;
		public static final int mmtf_upload_post;
		public static final int mmtf_upload_url;
		public static final int mmtf_verifyimages_url;
		public static final int modifySchedule;
		public static final int month;
		public static final int more;
		public static final int more_reply = 2131167220;
		public static final int most_can_only_choose;
		public static final int net_meet_alert_group;
		public static final int net_meet_alert_sigle;
		public static final int network_type_hint;
		public static final int network_type_hint_upload;
		public static final int new_message;
		public static final int new_version;
		public static final int new_yhwy = 2131167228;
		public static final int ni;
		public static final int nin_jiang;
		public static final int noPermiDeleteSchedule;
		public static final int no_enough_space;
		public static final int no_insert_sdcard;
		public static final int no_internet = 2131167234;
		public static final int no_internet_hint = 2131167235;
		public static final int no_name;
		public static final int no_network_notify_title = 2131167237;
		public static final int no_search_data = 2131167238;
		public static final int no_service_hint = 2131167239;
		public static final int ok;
		public static final int ok_lable;
		public static final int on_fresh;
		public static final int open;
		public static final int openAPI = 2131167244;
		public static final int opening_share;
		public static final int org_header_name;
		public static final int org_name = 2131167247;
		public static final int orger;
		public static final int orgernizate = 2131167249;
		public static final int packagename;
		public static final int page;
		public static final int pages;
		public static final int pat = 2131167253;
		public static final int person = 2131167254;
		public static final int picture_analysize_fail;
		public static final int picture_collection;
		public static final int picture_mark;
		public static final int picture_number;
		public static final int picture_select_label;
		public static final int plane_group;
		public static final int please_select_picture;
		public static final int please_wait;
		public static final int press_and_speak;
		public static final int province;
		public static final int public_intro = 2131167265;
		public static final int publishDate = 2131167266;
		public static final int publish_new_feixin = 2131167267;
		public static final int pulldown_refresh;
		public static final int pullup_refresh;
		public static final int qq_appid = 2131167270;
		public static final int qq_weixin = 2131167271;
		public static final int question = 2131167272;
		public static final int quitgroup_lable = 2131167273;
		public static final int read_all;
		public static final int read_list;
		public static final int read_receipt = 2131167276;
		public static final int read_yhby;
		public static final int readed;
		public static final int ready_chatting;
		public static final int receipt_already_send;
		public static final int receiver_list;
		public static final int recent_lianxi = 2131167282;
		public static final int recent_lianxiren = 2131167283;
		public static final int recent_taolun = 2131167284;
		public static final int recording_time_is_too_short = 2131167285;
		public static final int refresh_contact_cancel;
		public static final int refresh_contact_ok;
		public static final int refreshing;
		public static final int refreshing_contact;
		public static final int refreshing_contact_downloading;
		public static final int region;
		public static final int regions = 2131167292;
		public static final int related_chat_records;
		public static final int release_refresh = 2131167294;
		public static final int release_to_finish;
		public static final int relogin;
		public static final int relogin_notify_title;
		public static final int remember_passwd = 2131167298;
		public static final int reminder_content_title_lable = 2131167299;
		public static final int reminder_endtime_lable = 2131167300;
		public static final int reminder_notice_lable = 2131167301;
		public static final int reminder_people_lable = 2131167302;
		public static final int reminder_starttime_lable = 2131167303;
		public static final int reminder_title_lable = 2131167304;
		public static final int remove_from_contant_group;
		public static final int resend;
		public static final int resend_full;
		public static final int resendmsg;
		public static final int revoke;
		public static final int revoke_msg_hint;
		public static final int right_now;
		public static final int roam_data_edit_failure = 2131167312;
		public static final int roam_data_edit_success = 2131167313;
		public static final int roam_data_editing;
		public static final int robot_url;
		public static final int saved_photos;
		public static final int saved_photos_fail;
		public static final int saving_photos;
		public static final int schedule;
		public static final int scheduleDetail;
		public static final int scheduleHelp;
		public static final int schedule_hint;
		public static final int sdcard_not_ready = 2131167323;
		public static final int search;
		public static final int search_contacts_result_null;
		public static final int select;
		public static final int selectReplyer;
		public static final int select_already_download;
		public static final int select_contact;
		public static final int select_picture_lable = 2131167330;
		public static final int send_message;
		public static final int send_message_lable;
		public static final int sendaudio = 2131167333;
		public static final int sendimages = 2131167334;
		public static final int sendvideo = 2131167335;
		public static final int server_overload_hint;
		public static final int setRead;
		public static final int set_email;
		public static final int set_fail = 2131167339;
		public static final int set_home_phone;
		public static final int set_logo;
		public static final int set_off_offline_hint;
		public static final int set_off_offline_success;
		public static final int set_office_phone;
		public static final int set_on_offline_hint;
		public static final int set_on_offline_success;
		public static final int set_phone;
		public static final int set_sex;
		public static final int set_sign;
		public static final int set_sos_phone;
		public static final int set_wanxin_setting_chat_bg = 2131167351;
		public static final int settingSyncMsg;
		public static final int setting_album;
		public static final int setting_email;
		public static final int setting_event;
		public static final int setting_home_phone;
		public static final int setting_level;
		public static final int setting_msg_mask;
		public static final int setting_office_phone;
		public static final int setting_phone;
		public static final int setting_sex;
		public static final int setting_sign;
		public static final int setting_sos_phone;
		public static final int share;
		public static final int share_to = 2131167365;
		public static final int short_audio = 2131167366;
		public static final int sign_length_warning;
		public static final int sina_weibo_appkey = 2131167368;
		public static final int sina_weibo_redirect_url = 2131167369;
		public static final int slid_send = 2131167370;
		public static final int slide_and_cancel;
		public static final int speak;
		public static final int start_group_chat = 2131167373;
		public static final int storing_contacts;
		public static final int take_a_picture = 2131167375;
		public static final int take_picture_lable = 2131167376;
		public static final int text_collection;
		public static final int tips_no_data_to_refresh = 2131167378;
		public static final int title1;
		public static final int to_be_done = 2131167380;
		public static final int to_other_all;
		public static final int today;
		public static final int total_contacts_num;
		public static final int touch_switch;
		public static final int touch_switch_receipt;
		public static final int towards_remove_cancel = 2131167386;
		public static final int turn_offf;
		public static final int turn_on;
		public static final int txt_boot = 2131167389;
		public static final int txt_sendread_notice = 2131167390;
		public static final int txt_setting_chat_record = 2131167391;
		public static final int txt_setting_notice_icon = 2131167392;
		public static final int txt_setting_online_state = 2131167393;
		public static final int txt_setting_phone_music = 2131167394;
		public static final int txt_setting_phone_shake = 2131167395;
		public static final int txt_setting_record_title = 2131167396;
		public static final int txt_setting_record_title_1;
		public static final int txt_setting_refresh_contact;
		public static final int txt_setting_refresh_contact_tip = 2131167399;
		public static final int txt_setting_schedul_helper = 2131167400;
		public static final int txt_setting_sync_msg = 2131167401;
		public static final int txt_settings_audio_incall = 2131167402;
		public static final int undo_cancel = 2131167403;
		public static final int unkown;
		public static final int unread;
		public static final int unread_receipt;
		public static final int unread_receipt_single = 2131167407;
		public static final int unread_yhby;
		public static final int up_fresh;
		public static final int updateTheme;
		public static final int update_content;
		public static final int update_fail = 2131167412;
		public static final int update_fail_network_timeout = 2131167413;
		public static final int update_label_time;
		public static final int updating_common_contact;
		public static final int updating_contacts;
		public static final int upgrade;
		public static final int upgrade_feixin = 2131167418;
		public static final int upgrade_hint;
		public static final int upgrade_new_version_feixin = 2131167420;
		public static final int upgrade_now = 2131167421;
		public static final int upgrader_notify_title;
		public static final int upload;
		public static final int upload_album;
		public static final int upload_host;
		public static final int uploading;
		public static final int use_button_lable = 2131167427;
		public static final int use_tt_mode;
		public static final int use_ysq_mode;
		public static final int used_tt_mode;
		public static final int used_ysq_mode;
		public static final int user_address_lable = 2131167432;
		public static final int user_code_lable = 2131167433;
		public static final int user_dept_lable = 2131167434;
		public static final int user_email_lable = 2131167435;
		public static final int user_emetel_lable = 2131167436;
		public static final int user_hometel_lable = 2131167437;
		public static final int user_introduce_lable;
		public static final int user_mobile_lable = 2131167439;
		public static final int user_name_lable = 2131167440;
		public static final int user_post_lable = 2131167441;
		public static final int user_sex_lable = 2131167442;
		public static final int user_tel_lable = 2131167443;
		public static final int version;
		public static final int versionName = 2131167445;
		public static final int version_hint;
		public static final int version_title;
		public static final int video_collection = 2131167448;
		public static final int video_mark;
		public static final int video_message_notice;
		public static final int video_number = 2131167451;
		public static final int video_select_label = 2131167452;
		public static final int virtual_group;
		public static final int virtual_group_error_70;
		public static final int voice_mark;
		public static final int voicetotext;
		public static final int wait_for_contacts_download;
		public static final int waiting_for_handling_pics;
        public static final int waiting_for_loading = 2131167459;
        public static final int waiting_for_upload;
        public static final int wanxin_setting;
        public static final int wanxin_setting_chat_bg;
        public static final int wanxin_setting_common = 2131167463;
        public static final int wanxin_setting_font;
        public static final int wanxin_setting_font_size;
        public static final int wanxin_setting_font_size_title = 2131167466;
        public static final int wanxin_setting_language = 2131167467;
        public static final int weixin_appid = 2131167468;
        public static final int word = 2131167469;
        public static final int work_id = 2131167470;
        public static final int xiaowan;
        public static final int xlistview_footer_hint_normal;
        public static final int xlistview_footer_hint_ready;
        public static final int xlistview_header_hint_loading;
        public static final int xlistview_header_hint_normal;
        public static final int xlistview_header_hint_ready;
        public static final int xlistview_header_last_time = 2131166964;
        public static final int yango_offline_set_url;
        public static final int yesterday;
        public static final int yhby;
        public static final int yhby_already_send = 2131167475;
        public static final int yhwy;
        public static final int yhwy_hint = 2131167477;
        public static final int yhwy_reply;
        public static final int yhwy_title;
        public static final int yi_chu_qun_liao;
        public static final int you_change_group_name;
        public static final int you_invite;

        static {
            Remove_self_not_allowed = 2131166975;
            addSchedule = 2131166978;
            add_common_contacts_tip = 2131166979;
            add_contact_lable = 2131166981;
            add_contant_dept = 2131166982;
            add_contant_group = 2131166983;
            add_contant_person = 2131166984;
            add_group_lable = 2131166985;
            add_schedule = 2131166986;
            adding_common_contact = 2131166990;
            albumdownload_url = 2131166992;
            albumupload_post = 2131166994;
            albumupload_url = 2131166995;
            all_collection = 2131166996;
            all_member = 2131166997;
            already_exit_group = 2131166998;
            already_selected = 2131166999;
            app_names = 2131167001;
            app_url = 2131167002;
            audio_collection = 2131167004;
            batch = 2131167006;
            broadcast_lable = 2131167008;
            cancel = 2131167011;
            cancel_add_contant_dept = 2131167012;
            cancel_add_contant_person = 2131167013;
            cancel_common_contacts_tip = 2131167014;
            cancel_common_groups_tip = 2131167015;
            change_group_name = 2131167018;
            chat_add_title_lable = 2131167019;
            chat_auto_read_lable = 2131167020;
            chat_content_file_down = 2131167021;
            chat_content_file_down_fail = 2131167022;
            chat_content_file_down_scuess = 2131167023;
            chat_content_file_downing = 2131167024;
            chat_content_file_undown = 2131167025;
            chat_delete_lable = 2131167026;
            chat_deleted = 2131167028;
            chat_info_lable = 2131167032;
            chat_lable_send = 2131167034;
            chat_no_history = 2131167035;
            chat_options_lable_cancel_top = 2131167036;
            chat_options_lable_delete = 2131167037;
            chat_options_lable_top = 2131167043;
            chat_record = 2131167045;
            chat_remove_lable = 2131167046;
            chat_select_region_lable = 2131167048;
            chat_update_name_lable = 2131167049;
            cleaning_records = 2131167059;
            click_send_receipt = 2131167060;
            collect_back_my = 2131167062;
            collection = 2131167063;
            collection_detail = 2131167064;
            common_contact = 2131167065;
            common_group = 2131167066;
            confirm_collection_delete = 2131167067;
            confirm_file_delete = 2131167068;
            confirm_refresh_contact = 2131167069;
            confirm_refresh_contact_not_wifi = 2131167070;
            contact_lable = 2131167071;
            contact_send_you = 2131167073;
            content1 = 2131167074;
            copy = 2131167075;
            country = 2131167077;
            crash_hint = 2131167078;
            createSchedule = 2131167079;
            create_group_chat_fail = 2131167080;
            custom_hint = 2131167082;
            day = 2131167084;
            dbfile_name = 2131167085;
            dbfile_url = 2131167086;
            deleteAllChat = 2131167087;
            deleteSchedule = 2131167088;
            delete_all_broadcast = 2131167089;
            delete_all_chat = 2131167090;
            delete_and_exit = 2131167092;
            delete_chat_record = 2131167093;
            delete_favorite_lable = 2131167094;
            delete_group_lable = 2131167095;
            delete_lable = 2131167096;
            deleting = 2131167097;
            deletingAllChat = 2131167098;
            deleting_and_exit = 2131167099;
            deleting_chat = 2131167100;
            deleting_chat_record = 2131167101;
            deleting_member = 2131167102;
            dept_lable_view_contact = 2131167103;
            di = 2131167104;
            disconnection_notify_title = 2131167105;
            down = 2131167107;
            down_fresh = 2131167108;
            downing_new_version = 2131167109;
            download_fail = 2131167110;
            download_feixin_fail = 2131167111;
            downloading_contacts = 2131167112;
            downloading_feixin = 2131167113;
            downloading_structure = 2131167114;
            draft_mark = 2131167115;
            editSchedule = 2131167116;
            edit_sign_lable = 2131167117;
            empty_all_chat = 2131167118;
            exist_new_version = 2131167119;
            fast_dialup = 2131167121;
            feixin = 2131167122;
            file_cannot_open = 2131167124;
            file_collection = 2131167125;
            file_edit = 2131167126;
            file_from = 2131167127;
            file_from_group = 2131167128;
            file_help = 2131167129;
            file_helper = 2131167130;
            file_mark = 2131167131;
            file_not_exist = 2131167132;
            file_selection = 2131167133;
            file_size = 2131167134;
            filedownload_url = 2131167135;
            fileupload_post = 2131167136;
            fileupload_url = 2131167137;
            forbidden_notify_title = 2131167140;
            forwarding = 2131167142;
            group_chat = 2131167143;
            group_chat_at_you = 2131167144;
            group_chat_invite = 2131167145;
            group_member_remove_fail = 2131167146;
            have = 2131167147;
            high_search = 2131167148;
            hint = 2131167149;
            hint_position = 2131167151;
            image_text = 2131167154;
            imagedownload_url = 2131167155;
            imageupload_post = 2131167156;
            img_preview = 2131167158;
            includeMember = 2131167160;
            inform_refresh_contact = 2131167161;
            inform_refresh_contact_not_wifi = 2131167162;
            invate_chatting = 2131167165;
            invate_contact_fail = 2131167166;
            jia_ru_le = 2131167168;
            jiang = 2131167169;
            join_group_chat = 2131167171;
            knowledge = 2131167173;
            load_latest_messages = 2131167176;
            loading = 2131167177;
            login_label_about = 2131167179;
            login_label_password = 2131167180;
            login_label_username = 2131167183;
            logining = 2131167184;
            main_label_imageview = 2131167190;
            main_label_userinfo = 2131167192;
            main_lable_contact = 2131167193;
            main_lable_conversation = 2131167194;
            main_lable_dept = 2131167196;
            main_lable_more = 2131167198;
            main_update_content = 2131167200;
            make_call = 2131167201;
            markAllReaded = 2131167202;
            mark_as_read = 2131167203;
            master_domain = 2131167204;
            master_ip = 2131167205;
            master_port = 2131167206;
            max_input = 2131167207;
            mmtf = 2131167211;
            mmtf_offset_url = 2131167212;
            mmtf_token_url = 2131167213;
            mmtf_upload_post = 2131167214;
            mmtf_upload_url = 2131167215;
            mmtf_verifyimages_url = 2131167216;
            modifySchedule = 2131167217;
            month = 2131167218;
            more = 2131167219;
            most_can_only_choose = 2131167221;
            net_meet_alert_group = 2131167222;
            net_meet_alert_sigle = 2131167223;
            network_type_hint = 2131167224;
            network_type_hint_upload = 2131167225;
            new_message = 2131167226;
            new_version = 2131167227;
            ni = 2131167229;
            nin_jiang = 2131167230;
            noPermiDeleteSchedule = 2131167231;
            no_enough_space = 2131167232;
            no_insert_sdcard = 2131167233;
            no_name = 2131167236;
            ok = 2131167240;
            ok_lable = 2131167241;
            on_fresh = 2131167242;
            open = 2131167243;
            opening_share = 2131167245;
            org_header_name = 2131167246;
            orger = 2131167248;
            packagename = 2131167250;
            page = 2131167251;
            pages = 2131167252;
            picture_analysize_fail = 2131167255;
            picture_collection = 2131167256;
            picture_mark = 2131167257;
            picture_number = 2131167258;
            picture_select_label = 2131167259;
            plane_group = 2131167260;
            please_select_picture = 2131167261;
            please_wait = 2131167262;
            press_and_speak = 2131167263;
            province = 2131167264;
            pulldown_refresh = 2131167268;
            pullup_refresh = 2131167269;
            read_all = 2131167274;
            read_list = 2131167275;
            read_yhby = 2131167277;
            readed = 2131167278;
            ready_chatting = 2131167279;
            receipt_already_send = 2131167280;
            receiver_list = 2131167281;
            refresh_contact_cancel = 2131167286;
            refresh_contact_ok = 2131167287;
            refreshing = 2131167288;
            refreshing_contact = 2131167289;
            refreshing_contact_downloading = 2131167290;
            region = 2131167291;
            related_chat_records = 2131167293;
            release_to_finish = 2131167295;
            relogin = 2131167296;
            relogin_notify_title = 2131167297;
            remove_from_contant_group = 2131167305;
            resend = 2131167306;
            resend_full = 2131167307;
            resendmsg = 2131167308;
            revoke = 2131167309;
            revoke_msg_hint = 2131167310;
            right_now = 2131167311;
            roam_data_editing = 2131167314;
            robot_url = 2131167315;
            saved_photos = 2131167316;
            saved_photos_fail = 2131167317;
            saving_photos = 2131167318;
            schedule = 2131167319;
            scheduleDetail = 2131167320;
            scheduleHelp = 2131167321;
            schedule_hint = 2131167322;
            search = 2131167324;
            search_contacts_result_null = 2131167325;
            select = 2131167326;
            selectReplyer = 2131167327;
            select_already_download = 2131167328;
            select_contact = 2131167329;
            send_message = 2131167331;
            send_message_lable = 2131167332;
            server_overload_hint = 2131167336;
            setRead = 2131167337;
            set_email = 2131167338;
            set_home_phone = 2131167340;
            set_logo = 2131167341;
            set_off_offline_hint = 2131167342;
            set_off_offline_success = 2131167343;
            set_office_phone = 2131167344;
            set_on_offline_hint = 2131167345;
            set_on_offline_success = 2131167346;
            set_phone = 2131167347;
            set_sex = 2131167348;
            set_sign = 2131167349;
            set_sos_phone = 2131167350;
            settingSyncMsg = 2131167352;
            setting_album = 2131167353;
            setting_email = 2131167354;
            setting_event = 2131167355;
            setting_home_phone = 2131167356;
            setting_level = 2131167357;
            setting_msg_mask = 2131167358;
            setting_office_phone = 2131167359;
            setting_phone = 2131167360;
            setting_sex = 2131167361;
            setting_sign = 2131167362;
            setting_sos_phone = 2131167363;
            share = 2131167364;
            sign_length_warning = 2131167367;
            slide_and_cancel = 2131167371;
            speak = 2131167372;
            storing_contacts = 2131167374;
            text_collection = 2131167377;
            title1 = 2131167379;
            to_other_all = 2131167381;
            today = 2131167382;
            total_contacts_num = 2131167383;
            touch_switch = 2131167384;
            touch_switch_receipt = 2131167385;
            turn_offf = 2131167387;
            turn_on = 2131167388;
            txt_setting_record_title_1 = 2131167397;
            txt_setting_refresh_contact = 2131167398;
            unkown = 2131167404;
            unread = 2131167405;
            unread_receipt = 2131167406;
            unread_yhby = 2131167408;
            up_fresh = 2131167409;
            updateTheme = 2131167410;
            update_content = 2131167411;
            update_label_time = 2131167414;
            updating_common_contact = 2131167415;
            updating_contacts = 2131167416;
            upgrade = 2131167417;
            upgrade_hint = 2131167419;
            upgrader_notify_title = 2131167422;
            upload = 2131167423;
            upload_album = 2131167424;
            upload_host = 2131167425;
            uploading = 2131167426;
            use_tt_mode = 2131167428;
            use_ysq_mode = 2131167429;
            used_tt_mode = 2131167430;
            used_ysq_mode = 2131167431;
            user_introduce_lable = 2131167438;
            version = 2131167444;
            version_hint = 2131167446;
            version_title = 2131167447;
            video_mark = 2131167449;
            video_message_notice = 2131167450;
            virtual_group = 2131167453;
            virtual_group_error_70 = 2131167454;
            voice_mark = 2131167455;
            voicetotext = 2131167456;
            wait_for_contacts_download = 2131167457;
            waiting_for_handling_pics = 2131167458;
            waiting_for_upload = 2131167460;
            wanxin_setting = 2131167461;
            wanxin_setting_chat_bg = 2131167462;
            wanxin_setting_font = 2131167464;
            wanxin_setting_font_size = 2131167465;
            xiaowan = 2131167471;
            xlistview_footer_hint_normal = 2131166959;
            xlistview_footer_hint_ready = 2131166960;
            xlistview_header_hint_loading = 2131166961;
            xlistview_header_hint_normal = 2131166962;
            xlistview_header_hint_ready = 2131166963;
            yango_offline_set_url = 2131167472;
            yesterday = 2131167473;
            yhby = 2131167474;
            yhwy = 2131167476;
            yhwy_reply = 2131167478;
            yhwy_title = 2131167479;
            yi_chu_qun_liao = 2131167480;
            you_change_group_name = 2131167481;
            you_invite = 2131167482;
        }
    }
    public static final class styleable {
		public static final int[] SwipeListView = {
	        2130772030, 2130772031, 2130772032,
	        2130772033, 2130772034,
	        2130772035, 2130772036, 2130772037,
	        2130772038, 2130772039, 2130772040,                2130772041 };
		public static final int SwipeListView_swipeOpenOnLongPress = 0;
	    public static final int SwipeListView_swipeAnimationTime = 1;
	    public static final int SwipeListView_swipeOffsetLeft = 2;
	    public static final int SwipeListView_swipeOffsetRight = 3;
	    public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
	    public static final int SwipeListView_swipeFrontView = 5;
	    public static final int SwipeListView_swipeBackView = 6;
	    public static final int SwipeListView_swipeMode = 7;
	    public static final int SwipeListView_swipeActionLeft = 8;
	    public static final int SwipeListView_swipeActionRight = 9;
	    public static final int SwipeListView_swipeDrawableChecked = 10;
	    public static final int SwipeListView_swipeDrawableUnchecked = 11;
	    
	    public static final int[] SwipeLayout = {
	            2130772028, 2130772029
	    };
	    public static final int SwipeLayout_drag_edge = 0;
	    public static final int SwipeLayout_show_mode = 1;	    
	    
	    public static final int[] MovieRecorderView = {
	            2130771968, 2130771969,2130771970,2130771971
	    };
	    public static final int MovieRecorderView_is_open_camera = 0;
	    public static final int MovieRecorderView_record_max_time = 1;
	    public static final int MovieRecorderView_width = 2;
	    public static final int MovieRecorderView_height1 = 3;
	    public static final int[] BubbleImageView = {
	    	2130771988, 
	    	2130771989, 
	    	2130771990, 
	    	2130771991, 
	    	2130771992,
	    	2130771993
	    };
	    public static final int BubbleImageView_bubble_arrowTop = 0;
	    public static final int BubbleImageView_bubble_arrowWidth = 1;
	    public static final int BubbleImageView_bubble_arrowHeight = 2;
	    public static final int BubbleImageView_bubble_arrowOffset = 3;
	    public static final int BubbleImageView_bubble_angle = 4;
	    public static final int BubbleImageView_bubble_arrowLocation = 5;
    }
    public static final class menu {
        public static final int broadcast_menu;
        public static final int chatrecord_menu;
        public static final int main_menu = 2131755010;

        static {
            broadcast_menu = 2131755008;
            chatrecord_menu = 2131755009;
        }
    }
    public static final class id {
		public static final int detail=2131690604;
		public static final int dialog_view=2131690698;
		public static final int dismiss=2131689524;
		public static final int exitBtn0=2131690526;
		public static final int exitBtn1=2131690527;
		public static final int exit_dialog_layout;
		public static final int exit_layout=2131690228;
		public static final int expan_layout;
		public static final int face_grid_view;
		public static final int face_indicator;
		public static final int face_view;
		public static final int file_img=2131690146;
		public static final int file_time;
		public static final int filter_button;
		public static final int fl_collection_titile_view=2131690117;
		public static final int fl_folder_img=2131690032;
		public static final int fl_folder_list_item_img=2131690039;
		public static final int fl_organization_view;
		public static final int fly_date_view;
		public static final int fly_image_item;
		public static final int fly_item;
		public static final int fly_num_view;
		public static final int fly_status_item;
		public static final int fly_title_icon;
		public static final int fly_view;
		public static final int folder_count;
		public static final int folder_img;
		public static final int folder_list_item_check;
		public static final int folder_list_item_img;
		public static final int folder_name;
		public static final int folder_thumb;
		public static final int folder_video_icon_img;
		public static final int font_layout;
		public static final int font_listview;
		public static final int font_set;
		public static final int font_size_layout;
		public static final int font_size_set;
		public static final int foot_progressBar;
		public static final int foot_tipsTextView;
		public static final int foot_updatedTextView;
		public static final int forward_list_view;
		public static final int fragment_container=2131690345;
		public static final int frameLayout;
		public static final int frameLayout1;
		public static final int frameLayout2;
		public static final int function_button;
		public static final int function_image_text_button;
		public static final int function_text_button;
		public static final int gallery_folder_head=2131690037;
		public static final int gallery_folder_list_head=2131690042;
		public static final int gallery_gridview;
		public static final int gallery_list_gridview;
		public static final int go_back_btn=2131690411;
		public static final int groupButton=2131690080;
		public static final int group_name_tv;
		public static final int head_arrowImageView;
		public static final int head_progressBar;
		public static final int head_tipsTextView;
		public static final int head_updatedTextView;
		public static final int header_text_layout=2131690540;
		public static final int header_text_sign;
		public static final int hide_status_view;
		public static final int hometel_layout;
		public static final int hscroll_view;
		public static final int icon_div=2131689782;
		public static final int id_name=2131690612;
		public static final int id_phone=2131690613;
		public static final int im_button=2131690542;
		public static final int im_chat_bottom=2131690054;
		public static final int im_chat_bottom_layout;
		public static final int im_chat_no_read_list_lv;
		public static final int im_chat_read_list_lv;
		public static final int im_chat_reply_list_lv;
		public static final int im_chat_tab=2131690346;
		public static final int im_contact_tab=2131690348;
		public static final int im_dept_tab=2131690347;
		public static final int im_header=2131689526;
		public static final int im_more_tab=2131690349;
		public static final int im_recent_chat_item_rv;
		public static final int image;
		public static final int imagePreview;
		public static final int imageView1=2131690188;
		public static final int imageView_im_chatinfo_more=2131690198;
		public static final int image_gallery_download_success=2131690420;
		public static final int image_img=2131690144;
		public static final int image_item_gv;
		public static final int image_layout;
		public static final int image_message_item=2131690422;
		public static final int image_message_view=2131690425;
		public static final int image_text_info_tv;
		public static final int image_text_title_tv;
		public static final int image_text_tv;
		public static final int imagemessage_view_item=2131690426;
		public static final int imagetop_preview;
		public static final int img_action;
		public static final int img_back;
		public static final int img_tab_now=2131690269;
		public static final int img_type;
		public static final int in_chat_view;
		public static final int item_cb;
		public static final int item_forward;
		public static final int item_header=2131690366;
		public static final int item_img;
		public static final int item_ll=2131690456;
		public static final int item_loading_pb;
		public static final int item_logo_layout=2131689752;
		public static final int item_name;
		public static final int item_phone_cb;
		public static final int item_phone_forward;
		public static final int item_phone_img;
		public static final int item_phone_ll=2131690449;
		public static final int item_phone_size;
		public static final int item_phone_time;
		public static final int item_phone_title;
		public static final int item_size;
		public static final int item_status;
		public static final int item_time;
		public static final int item_title;
		public static final int item_view=2131690536;
		public static final int itemimage=2131689956;
		public static final int itemtext=2131689957;
		public static final int ivAttachmentIco;
		public static final int ivAttachmentTrans;
		public static final int ivBroadcast;
		public static final int ivBroadcastNotice=2131690362;
		public static final int ivChat=2131690323;
		public static final int ivChatImage;
		public static final int ivContact=2131690271;
		public static final int ivDepartment=2131690326;
		public static final int ivDownloadStatus;
		public static final int ivEmailEdit=2131690693;
		public static final int ivExpan;
		public static final int ivImageIco;
		public static final int ivImageIco_nomal;
		public static final int ivImageTrans;
		public static final int ivLeaveIco;
		public static final int ivMore=2131690361;
		public static final int ivMsgSendFail;
		public static final int ivNewFlag;
		public static final int ivReceipt;
		public static final int ivReply=2131689760;
		public static final int ivSearchMask;
		public static final int ivSendStatus;
		public static final int ivServiceLogo;
		public static final int ivUserAlbum;
		public static final int ivVideoPlayerIcon;
		public static final int ivVoiceIco;
		public static final int iv_bottom_line;
		public static final int iv_bottom_menu_option;
		public static final int iv_chat_face;
		public static final int iv_chat_type;
		public static final int iv_clear;
		public static final int iv_clear_input;
		public static final int iv_clear_input1;
		public static final int iv_close_right;
		public static final int iv_contact_add;
		public static final int iv_contact_logo;
		public static final int iv_contact_sex;
		public static final int iv_contect_button;
		public static final int iv_delete;
		public static final int iv_delete_ico;
		public static final int iv_delete_talk;
		public static final int iv_dept_div_1=2131690329;
		public static final int iv_dept_icon;
		public static final int iv_dept_icon_bg=2131690330;
		public static final int iv_dept_tip;
		public static final int iv_edit_icon;
		public static final int iv_editcity=2131690404;
		public static final int iv_editrank=2131690258;
		public static final int iv_editwork=2131690260;
		public static final int iv_flod_icon;
		public static final int iv_image_item;
		public static final int iv_item;
		public static final int iv_leave_ico;
		public static final int iv_newnotice;
		public static final int iv_notifyicon;
		public static final int iv_receipt_image;
		public static final int iv_search_line=2131690251;
		public static final int iv_sending_ico;
		public static final int iv_talk;
		public static final int iv_user_icon;
		public static final int iv_user_icon_bg;
		public static final int iv_user_icon_l;
		public static final int iv_user_logo;
		public static final int iv_usericon_div=2131689935;
		public static final int iv_voicemask;
		public static final int ivloadingBar;
		public static final int ivloadingBar_image;
		public static final int ivloadingBar_voice;
		public static final int just_for_height=2131690089;
		public static final int lang_listview;
		public static final int language_bg_layout;
		public static final int lay_down=2131689520;
		public static final int lay_search=2131690224;
		public static final int layout;
		public static final int layout1;
		public static final int layout_button;
		public static final int layout_content=2131690099;
		public static final int left=2131689494;
		public static final int line=2131689886;
		public static final int line_read_view;
		public static final int linearLayout1=2131689728;
		public static final int listView_search;
		public static final int list_file;
		public static final int listview;
		public static final int ll_collection_content_view;
		public static final int ll_collection_image_text_list;
		public static final int ll_collection_label;
		public static final int ll_collection_main=2131690173;
		public static final int ll_collection_msgcfg_label;
		public static final int ll_collection_search_view;
		public static final int ll_receipt_content_view;
		public static final int ll_receipt_read_tv;
		public static final int ll_receipt_unread_tv;
		public static final int ll_textContent;
		public static final int ll_title=2131690423;
		public static final int load_view;
		public static final int loadimage_fail_tips;
		public static final int loading;
		public static final int loadingLayout;
		public static final int loading_img;
		public static final int loading_progress;
		public static final int loading_tips;
		public static final int loading_title;
		public static final int local_file;
		public static final int login_dialog_layout;
		public static final int login_div=2131690529;
		public static final int login_div_mid=2131690532;
		public static final int login_div_top=2131690530;
		public static final int login_header=2131690528;
		public static final int long_voice_time_tv;
		public static final int lvBroadcast;
		public static final int lvChatContent;
		public static final int lvContactView;
		public static final int lvDeptView=2131690083;
		public static final int lv_broadcast;
		public static final int lv_chat_record;
		public static final int lv_collection;
		public static final int lv_conversation;
		public static final int lv_deptview;
		public static final int lv_navigation;
		public static final int lv_schedule;
		public static final int lv_search_list;
		public static final int lvreplyview;
		public static final int main_layout;
		public static final int mask_header_icon=2131690558;
		public static final int media_files_count;
		public static final int media_gv;
		public static final int media_preview=2131690550;
		public static final int media_send=2131690551;
		public static final int media_selected_count=2131690555;
		public static final int media_selected_count_bg=2131690554;
		public static final int member_item_gv;
		public static final int member_item_gv_receipt;
		public static final int member_item_gv_receipt1;
		public static final int member_selected_view=2131690082;
		public static final int menu_delete_all;
		public static final int menu_exit=2131691734;
		public static final int menu_grid_view;
		public static final int menu_iv;
		public static final int menu_pic_iv;
		public static final int menuitem;
		public static final int message;
		public static final int month_btn;
		public static final int more_button;
		public static final int more_layout;
		public static final int more_view;
		public static final int movieRecorderView;
		public static final int movieVideoView;
		public static final int movieplayerView;
		public static final int muti_image_text_lv;
		public static final int my_tvUnReadNum=2131690272;
		public static final int mybottomviewgroup;
		public static final int myviewpager;
		public static final int name_and_dept=2131690334;
		public static final int navigation_layout;
		public static final int negativeButton;
		public static final int net_warn_layout;
		public static final int new_broadcast_btn;
		public static final int new_chat_view;
		public static final int news_itemcontainer;
		public static final int news_loading_bar;
		public static final int nface_grid_view;
		public static final int no_data_tv;
		public static final int no_read_view;
		public static final int none=2131689522;
		public static final int notice_type_view;
		public static final int notice_view;
		public static final int notify_icon=2131690317;
		public static final int notify_title;
		public static final int num_view;
		public static final int oa_button=2131690543;
		public static final int ok;
		public static final int ok_btn;
		public static final int org_header_image=2131690369;
		public static final int org_header_layout;
		public static final int org_header_name=2131690370;
		public static final int orignal_image=2131690417;
		public static final int orignal_image_tip=2131690418;
		public static final int padding_div;
		public static final int pager;
		public static final int password_edit;
		public static final int pb_loading;
		public static final int pb_sending;
		public static final int phone_empty_file;
		public static final int phone_file;
		public static final int phone_forward;
		public static final int phone_image;
		public static final int phone_layout_button;
		public static final int phone_listview;
		public static final int phone_name;
		public static final int phone_number;
		public static final int photo_bg_layout = 2131689827;
		public static final int photo_preview_title=2131690410;
		public static final int photos_info=2131690412;
		public static final int photos_select_checkbox=2131690413;
		public static final int pic_preview;
		public static final int pic_preview_header;
		public static final int pic_send;
		public static final int pic_view_pager;
		public static final int pictrue_cbx;
		public static final int pictrue_thumb;
		public static final int picture_in_folder_gv;
		public static final int pictureview;
		public static final int playing_view;
		public static final int pmenulist;
		public static final int positiveButton;
		public static final int pre_bottom_view;
		public static final int preview_select_check;
		public static final int preview_select_original;
		public static final int progressBar;
		public static final int progressBar1=2131689873;
		public static final int progress_bar;
		public static final int progress_text_item;
		public static final int progress_view;
		public static final int progressbar_chat_item_file;
		public static final int pull_out=2131689521;
		public static final int pull_to_load_image;
		public static final int pull_to_load_progress;
		public static final int pull_to_load_text;
		public static final int pull_to_refresh_header=2131690607;
		public static final int pull_to_refresh_image;
		public static final int pull_to_refresh_progress;
		public static final int pull_to_refresh_text;
		public static final int pull_to_refresh_updated_at;
		public static final int pure_divider=2131690256;
		public static final int quitButton;
		public static final int read_status_view;
		public static final int read_view;
		public static final int reader_app_content_ll=2131690592;
		public static final int reader_app_item_content_tv;
		public static final int reader_app_item_date_tv;
		public static final int reader_app_item_photo_iv;
		public static final int reader_app_item_title_tv;
		public static final int reader_pager;
		public static final int recent_file;
		public static final int reciver_div;
		public static final int reciver_tv;
		public static final int refresh_view;
		public static final int region_list_layout;
		public static final int reminder_endtime_title=2131690387;
		public static final int reminder_starttime_title=2131690377;
		public static final int reminder_title_et;
		public static final int reset_info;
		public static final int result_layout;
		public static final int reveal=2131689525;
		public static final int right=2131689495;
		public static final int right_contact_tv;
		public static final int rl_address;
		public static final int rl_dept;
		public static final int rl_email_label;
		public static final int rl_file;
		public static final int rl_image;
		public static final int rl_position;
		public static final int rl_robot;
		public static final int rl_search;
		public static final int savepwd;
		public static final int scroll_view=2131689771;
		public static final int sd_file;
		public static final int sd_forward;
		public static final int sd_layout_button;
		public static final int sd_listview;
		public static final int searchListView;
		public static final int search_button;
		public static final int search_button_lv=2131690120;
		public static final int search_default_layout;
		public static final int search_img=2131690148;
		public static final int search_layout;
		public static final int search_layout1=2131690122;
		public static final int search_list_rl;
		public static final int searchview=2131690252;
		public static final int select;
		public static final int select1;
		public static final int select2;
		public static final int select_bg_view;
		public static final int select_endtime_view;
		public static final int select_starttime_view;
		public static final int select_text;
		public static final int sendButton=2131690231;
		public static final int sendProgress;
		public static final int send_btn=2131690419;
		public static final int send_button;
		public static final int send_header=2131689947;
		public static final int send_msg_button;
		public static final int send_orignal_image_ll=2131690416;
		public static final int service_chatlist_listview;
		public static final int service_code_item_img;
		public static final int service_code_item_introduce;
		public static final int service_code_item_layout_down=2131690647;
		public static final int service_code_item_layout_up=2131690644;
		public static final int service_code_item_text;
		public static final int service_group_listview;
		public static final int service_item_time_tv;
		public static final int service_listview;
		public static final int setting_chat_record;
		public static final int setting_refresh_contact;
		public static final int share_button=2131690658;
		public static final int share_gridview;
		public static final int share_icon;
		public static final int share_img=2131690657;
		public static final int share_text=2131690656;
		public static final int share_title;
		public static final int shoot_text;
		public static final int signin_button;
		public static final int sms_button;
		public static final int sp_image=2131690386;
		public static final int ssssssssssss=2131690360;
		public static final int st_image=2131690376;
		public static final int start_date_view;
		public static final int startdayView;
		public static final int starthoursView;
		public static final int startminsView;
		public static final int startmounthView;
		public static final int starttime_text;
		public static final int starttime_tv;
		public static final int startyearView;
		public static final int sure;
		public static final int surfaceview;
		public static final int swipe;
		public static final int tab_layout=2131690270;
		public static final int tb_setting_audio_incall;
		public static final int tb_setting_boot;
		public static final int tb_setting_phone_music;
		public static final int tb_setting_phone_shake;
		public static final int tb_setting_show_ico;
		public static final int tb_setting_sync_msg;
		public static final int tel_layout;
		public static final int test;
		public static final int textContent_tv;
		public static final int textView1=2131689610;
		public static final int textView_im_chatinfo_more=2131690197;
		public static final int textView_title;
		public static final int text_part=2131690086;
		public static final int time_item;
		public static final int time_text;
		public static final int title;
		public static final int title_bar_rl;
		public static final int title_divider_view;
		public static final int title_item;
		public static final int title_layout=2131689962;
		public static final int title_ll_in_image=2131690595;
		public static final int title_text;
		public static final int title_textview_in_image;
		public static final int title_tv;
		public static final int titletv;
		public static final int top=2131689519;
		public static final int topSlot;
		public static final int top_call_button;
		public static final int top_ear_logo;
		public static final int top_status_view;
		public static final int top_tip_tv;
		public static final int top_title_tv;
		public static final int trash=2131690174;
		public static final int tvAttachmentDesc;
		public static final int tvAttachmentProgress;
		public static final int tvAttachmentSize;
		public static final int tvChatContent;
		public static final int tvChatDate;
		public static final int tvChatNotice;
		public static final int tvChatRevoke;
		public static final int tvChatTime;
		public static final int tvCollectDate;
		public static final int tvGroupName;
		public static final int tvImageProgress;
		public static final int tvLastContent;
		public static final int tvListName;
		public static final int tvMsgUnread;
		public static final int tvNewbroadcast;
		public static final int tvServiceName;
		public static final int tvUnReadNum=2131690324;
		public static final int tvUpgradeVersion;
		public static final int tvUpgrader;
		public static final int tvUpgraderIcon;
		public static final int tvUserName;
		public static final int tvUserName1=2131690195;
		public static final int tvVoiceSize;
		public static final int tv_1able;
		public static final int tv_about=2131690358;
		public static final int tv_addresslabel=2131690307;
		public static final int tv_broadcastcontent;
		public static final int tv_broadcasttitle;
		public static final int tv_cancel;
		public static final int tv_city;
		public static final int tv_close=2131689967;
		public static final int tv_close_right;
		public static final int tv_codelabel=2131690680;
		public static final int tv_collection_dialog_cancel=2131689821;
		public static final int tv_collection_dialog_content=2131689820;
		public static final int tv_collection_dialog_delete=2131689822;
		public static final int tv_collection_dialog_title=2131689819;
		public static final int tv_common=2131690357;
		public static final int tv_contact_address;
		public static final int tv_contact_code;
		public static final int tv_contact_dept;
		public static final int tv_contact_email;
		public static final int tv_contact_fax;
		public static final int tv_contact_name;
		public static final int tv_contact_phone;
		public static final int tv_contact_position;
		public static final int tv_contact_robot;
		public static final int tv_contact_tel;
		public static final int tv_country;
		public static final int tv_delete;
		public static final int tv_dept_count;
		public static final int tv_dept_name;
		public static final int tv_deptlabel=2131690284;
		public static final int tv_deptlabel_robot=2131690282;
		public static final int tv_depttel=2131690335;
		public static final int tv_dialog_content;
		public static final int tv_dialog_title;
		public static final int tv_download;
		public static final int tv_emaillabel=2131690303;
		public static final int tv_emeg_tel;
		public static final int tv_emegtellabel=2131690299;
		public static final int tv_forwarding;
		public static final int tv_from;
		public static final int tv_full_dept_name;
		public static final int tv_home_tel;
		public static final int tv_hometellabel=2131690690;
		public static final int tv_lastChatContent;
		public static final int tv_message;
		public static final int tv_morereply;
		public static final int tv_msg_audio_button;
		public static final int tv_msg_file_button;
		public static final int tv_msg_image_button;
		public static final int tv_msg_text_button;
		public static final int tv_msg_text_image_button;
		public static final int tv_name;
		public static final int tv_nick;
		public static final int tv_nicklabel=2131690678;
		public static final int tv_phonelabel=2131690293;
		public static final int tv_postlabel=2131690279;
		public static final int tv_rank;
		public static final int tv_receipt_message_time;
		public static final int tv_receipt_read;
		public static final int tv_receipt_time_ll;
		public static final int tv_receipt_unread;
		public static final int tv_recepirt_number;
		public static final int tv_region;
		public static final int tv_send;
		public static final int tv_sender;
		public static final int tv_sendtime;
		public static final int tv_sexlabel=2131690683;
		public static final int tv_sign;
		public static final int tv_size;
		public static final int tv_state;
		public static final int tv_tellabel=2131690288;
		public static final int tv_time;
		public static final int tv_title;
		public static final int tv_user_code;
		public static final int tv_user_dept;
		public static final int tv_user_email;
		public static final int tv_user_name;
		public static final int tv_user_phone;
		public static final int tv_user_pos;
		public static final int tv_user_remark;
		public static final int tv_user_reply;
		public static final int tv_user_sex;
		public static final int tv_user_sign;
		public static final int tv_user_tel;
		public static final int tv_voicetime;
		public static final int tv_work;
		public static final int tvchatdate;
		public static final int tvreplycount;
		public static final int type_text;
		public static final int unread_tv;
		public static final int update_image=2131689541;
		public static final int update_layout;
		public static final int update_name;
		public static final int update_time_code=2131689537;
		public static final int update_time_layout=2131689535;
		public static final int update_time_name=2131689536;
		public static final int upgrade_btn;
		public static final int upgrade_msg_text;
		public static final int upload_image_item;
		public static final int use_btn;
		public static final int user_grid_view;
		public static final int user_icon;
		public static final int user_icon_bg=2131690547;
		public static final int user_icon_div;
		public static final int user_image=2131690398;
		public static final int user_iv=2131690430;
		public static final int user_layout=2131690178;
		public static final int user_logo_edit_div;
		public static final int user_logo_iv;
		public static final int user_name_tv;
		public static final int user_phone_edit_layout;
		public static final int user_sex_select_layout;
		public static final int user_view;
		public static final int username_edit;
		public static final int version_layout=2131689530;
		public static final int version_name=2131689531;
		public static final int version_text;
		public static final int videoPreview;
		public static final int video_back_view;
		public static final int video_icon_img;
		public static final int view_history_message;
        public static final int xlistview_header_text=0x7f0f04d8;
        public static final int voiceLayout1=0x7f0f0271;
        public static final int website_layout=0x7f0f003c;
        public static final int websit_name=0x7f0f003d;
        public static final int websit_code=0x7f0f003e;

        public static final int viewpager;
        public static final int wvNews;
        public static final int xlistview_header_content;
        public static final int xlistview_header_arrow;
        public static final int xlistview_header_progressbar;
        public static final int xlistview_header_hint_textview;
        public static final int xlistview_header_time;
        public static final int xlistview_footer_content;
        public static final int xlistview_footer_progressbar;
        public static final int xlistview_footer_hint_textview;
        public static final int work_id_view;
        public static final int zoomview;
        public static final int yhby_view;

        public static final int voice_long_tv;
        public static final int voice_short_tv;
        public static final int voice_layout;
        public static final int voiceLayout;
        public static final int voice_btn;
        public static final int ChatItem_ly = 2131690177;
        public static final int ChatItem_rl = 2131690191;
        public static final int ItemTitle = 2131690333;
        public static final int about_layout = 2131689527;
        public static final int add_contact_status_view = 2131690161;
        public static final int add_contant_divideLine = 2131690163;
        public static final int add_contant_name = 2131690160;
        public static final int add_contant_view = 2131690159;
        public static final int add_to_book = 2131690312;
        public static final int airport_view = 2131689950;
        public static final int albumView = 2131689741;
        public static final int album_bg_layout = 2131689826;
        public static final int album_loading_bar = 2131689742;
        public static final int back2ContactBtn = 2131690243;
        public static final int base_relativeLayout = 2131690429;
        public static final int bg_line1 = 2131690133;
        public static final int bg_line2 = 2131690286;
        public static final int bg_line3 = 2131690291;
        public static final int bg_line4 = 2131690297;
        public static final int bg_line5 = 2131690301;
        public static final int bg_line6 = 2131690305;
        public static final int bg_line7 = 2131690309;
        public static final int board_num_view = 2131689951;
        public static final int bottomSlot = 2131690600;
        public static final int bottom_divider_view = 2131689894;
        public static final int bottom_layout = 2131690310;
        public static final int bottom_menu_layout = 2131690060;
        public static final int bottom_view = 2131690044;
        public static final int bottom_voice_layout = 2131690070;
        public static final int broadcastLayout = 2131690354;
        public static final int broadcast_chat_lv = 2131690065;
        public static final int broadcast_notice = 2131689769;
        public static final int browser = 2131689968;
        public static final int browser_due_title_container = 2131689964;
        public static final int browser_due_title_countpart = 2131689966;
        public static final int browser_due_title_main = 2131689965;
        public static final int browser_single_title = 2131689963;
        public static final int btn_back = 2131689698;
        public static final int btn_cancel = 2131690566;
        public static final int btn_dialog_action = 2131689888;
        public static final int btn_dialog_cancel = 2131689887;
        public static final int btn_offline_set = 2131689902;
        public static final int btn_ok = 2131690247;
        public static final int btn_open = 2131689844;
        public static final int btn_send = 2131690342;
        public static final int button_login = 2131690319;
        public static final int calBar = 2131690630;
        public static final int calender_view = 2131689795;
        public static final int call_button = 2131690295;
        public static final int calltel_button = 2131690290;
        public static final int cancel = 2131689549;
        public static final int cancelBtn = 2131690245;
        public static final int cancel_btn = 2131690338;
        public static final int cancel_button = 2131689830;
        public static final int cb_collection_item = 2131690170;
        public static final int cb_file = 2131689834;
        public static final int change_chat_name_rl = 2131690187;
        public static final int chatContentCell = 2131690098;
        public static final int chatRelativeLayout = 2131690053;
        public static final int chatVideoContentCell = 2131690108;
        public static final int chat_bg_layout = 2131689850;
        public static final int chat_bg_view = 2131690162;
        public static final int chat_content_load_bar = 2131690066;
        public static final int chat_file_view = 2131690166;
        public static final int chat_group_rename = 2131690151;
        public static final int chat_hide_divideLine = 2131690158;
        public static final int chat_hide_view = 2131690156;
        public static final int chat_img_view = 2131690165;
        public static final int chat_info_laytout = 2131690142;
        public static final int chat_info_more_Progress = 2131690150;
        public static final int chat_info_more_Progress_receipt = 2131690218;
        public static final int chat_info_more_Progress_receipt1 = 2131690223;
        public static final int chat_name_et = 2131690238;
        public static final int chat_talk_layout = 2131690059;
        public static final int chat_talk_layout_text = 2131690067;
        public static final int chat_timer_tv = 2131690233;
        public static final int chat_top_divideLine = 2131690155;
        public static final int check_recode_view = 2131690164;
        public static final int checkingbar = 2131689543;
        public static final int chk = 2131690085;

        public static final int clear_Button = 2131690650;
        public static final int clock_notice_fl = 2131690623;
        public static final int close_btn = 2131690074;
        public static final int collection_ContentCell = 2131690104;
        public static final int collection_image_text_info_tv = 2131690107;
        /**
         * 收藏文件信息title
         */
        public static final int collection_image_text_title_tv = 2131690105;
        /**
         * 收藏图文的图标
         */
        public static final int collection_ivImageIco_nomal = 2131690106;
        public static final int common_layout = 2131689823;
        public static final int conrsation_mark_read = 2131689871;
        public static final int contact_content_tv = 2131689757;
        public static final int contact_logo_iv = 2131689753;
        public static final int contact_mobile_rl = 2131690292;
        public static final int contact_name_tv = 2131689756;
        public static final int contact_phone_rl = 2131690287;
        public static final int contact_select_lable = 2131690268;
        public static final int contact_selected_view = 2131690248;
        public static final int contact_time_tv = 2131689755;
        public static final int contact_unread_tv = 2131689754;
        public static final int contacts_list_lv = 2131690240;
        public static final int contacts_null_tv = 2131690239;
        public static final int container = 2131689562;
        public static final int content = 2131689548;
        public static final int content_et = 2131690614;
        public static final int content_iv = 2131689763;
        public static final int content_layout = 2131690374;
        public static final int content_text = 2131690203;
        public static final int content_text_layout = 2131690202;

        public static final int content_tv = 2131689789;
        public static final int content_view = 2131690621;
        public static final int content_view_progress = 2131689748;
        public static final int contentlayout = 2131690257;
        public static final int cover = 2131690589;
        public static final int creator_text = 2131690619;
        public static final int date_header = 2131689877;
        public static final int date_text = 2131690626;
        public static final int date_view = 2131689874;
        public static final int default_bg_layout = 2131689825;
        public static final int default_chat_bg = 2131689811;
        public static final int default_chat_bg1 = 2131689814;
        public static final int default_chat_bg2 = 2131689817;
        public static final int default_folder_img = 2131690031;
        public static final int delete_button = 2131690616;
        public static final int delete_recode_view = 2131690167;
        public static final int dept_div = 2131689781;
        public static final int dept_icon_div = 2131689786;
        public static final int dept_info = 2131690331;
        public static final int detail_tv = 2131690365;
        public static final int dialog_content = 2131690337;
        public static final int dialog_content_listview = 2131690340;
        public static final int dialog_layout = 2131689910;
        /**
         * list item
         */
        public static final int dialog_list_item_tv = 2131690341;

        public static final int dialog_title = 2131690336;
        public static final int dingxiaoxi_view = 2131690180;
        public static final int download_fail_tips = 2131690598;
        public static final int edit_button = 2131690615;
        public static final int emegtel_layout = 2131690298;
        public static final int empty_file = 2131689934;
        public static final int end_date_view = 2131690385;
        public static final int enddayView = 2131690392;
        public static final int endhoursView = 2131690393;
        public static final int endminsView = 2131690394;
        public static final int endmounthView = 2131690391;
        public static final int endtime_text = 2131690629;
        public static final int endtime_tv = 2131690388;

        public static final int endyearView = 2131690390;
        public static final int etChatMsg = 2131690636;
        public static final int et_default_search = 2131690314;
        public static final int et_message = 2131689880;
        public static final int et_search = 2131689916;
        public static final int et_search1 = 2131690123;
        public static final int face_iv = 2131690140;

        // Ids whose fields are declared alongside the rest of this class
        static {
            exit_dialog_layout = 2131689912;
            expan_layout = 2131690263;
            face_grid_view = 2131690139;
            face_indicator = 2131690069;
            face_view = 2131690062;
            file_time = 2131690045;
            filter_button = 2131690250;
            fl_organization_view = 2131690052;
            fly_date_view = 2131689948;
            fly_image_item = 2131689942;
            fly_item = 2131689939;
            fly_num_view = 2131689949;
            fly_status_item = 2131689943;
            fly_title_icon = 2131689940;
            fly_view = 2131689955;
            folder_count = 2131690036;
            folder_img = 2131690033;
            folder_list_item_check = 2131689749;
            folder_list_item_img = 2131690040;
            folder_name = 2131690035;
            folder_thumb = 2131690557;
            folder_video_icon_img = 2131690041;
            font_layout = 2131689848;
            font_listview = 2131689958;
            font_set = 2131689849;
            font_size_layout = 2131689846;
            font_size_set = 2131689847;
            foot_progressBar = 2131690577;
            foot_tipsTextView = 2131690578;
            foot_updatedTextView = 2131690579;
            forward_list_view = 2131690344;
            frameLayout = 2131689810;
            frameLayout1 = 2131689813;
            frameLayout2 = 2131689816;
            function_button = 2131689903;
            function_image_text_button = 2131689906;
            function_text_button = 2131689905;
            gallery_gridview = 2131690038;
            gallery_list_gridview = 2131690043;
            group_name_tv = 2131690152;
            head_arrowImageView = 2131690580;
            head_progressBar = 2131690581;
            head_tipsTextView = 2131690582;
            head_updatedTextView = 2131690583;
            header_text_sign = 2131690541;
            hide_status_view = 2131690157;
            hometel_layout = 2131690689;
            hscroll_view = 2131690081;
            im_chat_bottom_layout = 2131690055;
            im_chat_no_read_list_lv = 2131690200;
            im_chat_read_list_lv = 2131690201;
            im_chat_reply_list_lv = 2131690227;
            im_recent_chat_item_rv = 2131690399;
            image = 2131690421;
            imagePreview = 2131690229;
            image_item_gv = 2131689953;
            image_layout = 2131690205;
            image_text_info_tv = 2131690183;
            image_text_title_tv = 2131690182;
            image_text_tv = 2131690655;
            imagetop_preview = 2131690424;
            img_action = 2131689838;
            img_back = 2131689959;
            img_type = 2131689837;
            in_chat_view = 2131690620;
            item_cb = 2131690461;
            item_forward = 2131690460;
            item_img = 2131690455;
            item_loading_pb = 2131690597;
            item_name = 2131690634;
            item_phone_cb = 2131690454;
            item_phone_forward = 2131690453;
            item_phone_img = 2131690448;
            item_phone_size = 2131690451;
            item_phone_time = 2131690452;
            item_phone_title = 2131690450;
            item_size = 2131690458;
            item_status = 2131690635;
            item_time = 2131690459;
            item_title = 2131690457;
            ivAttachmentIco = 2131690100;
            ivAttachmentTrans = 2131690192;
            ivBroadcast = 2131690355;
            ivChatImage = 2131690587;
            ivDownloadStatus = 2131690181;
            ivExpan = 2131690264;
            ivImageIco = 2131690095;
            ivImageIco_nomal = 2131690109;
            ivImageTrans = 2131690193;
            ivLeaveIco = 2131690179;
            ivMsgSendFail = 2131689765;
            ivNewFlag = 2131690185;
            ivReceipt = 2131690184;
            ivSearchMask = 2131690137;
            ivSendStatus = 2131690189;
            ivServiceLogo = 2131690638;
            ivUserAlbum = 2131690090;
            ivVideoPlayerIcon = 2131690111;
            ivVoiceIco = 2131689793;
            iv_bottom_line = 2131689734;
            iv_bottom_menu_option = 2131690057;
            iv_chat_face = 2131690068;
            iv_chat_type = 2131690056;
            iv_clear = 2131690225;
            iv_clear_input = 2131689917;
            iv_clear_input1 = 2131690124;
            iv_close_right = 2131689960;
            iv_contact_add = 2131690276;
            iv_contact_logo = 2131690274;
            iv_contact_sex = 2131690275;
            iv_contect_button = 2131690332;
            iv_delete = 2131690406;
            iv_delete_ico = 2131689937;
            iv_delete_talk = 2131690235;
            iv_dept_icon = 2131690196;
            iv_dept_tip = 2131690328;
            iv_edit_icon = 2131689777;
            iv_flod_icon = 2131689787;
            iv_image_item = 2131689936;
            iv_item = 2131689938;
            iv_leave_ico = 2131689884;
            iv_newnotice = 2131690400;
            iv_notifyicon = 2131690241;
            iv_receipt_image = 2131690078;
            iv_sending_ico = 2131690401;
            iv_talk = 2131690234;
            iv_user_icon = 2131689784;
            iv_user_icon_bg = 2131690211;
            iv_user_icon_l = 2131690210;
            iv_user_logo = 2131690676;
            iv_voicemask = 2131690236;
            ivloadingBar = 2131690112;
            ivloadingBar_image = 2131690206;
            ivloadingBar_voice = 2131690204;
            lang_listview = 2131690471;
            language_bg_layout = 2131689852;
            layout = 2131689835;
            layout1 = 2131689836;
            layout_button = 2131689920;
            line_read_view = 2131690219;
            listView_search = 2131690320;
            list_file = 2131689918;
            listview = 2131690075;
            ll_collection_content_view = 2131690118;
            ll_collection_image_text_list = 2131690113;
            ll_collection_label = 2131690135;
            ll_collection_msgcfg_label = 2131690127;
            ll_collection_search_view = 2131690119;
            ll_receipt_content_view = 2131690077;
            ll_receipt_read_tv = 2131690220;
            ll_receipt_unread_tv = 2131690215;
            ll_textContent = 2131690093;
            load_view = 2131689954;
            loadimage_fail_tips = 2131690591;
            loading = 2131690447;
            loadingLayout = 2131690576;
            loading_img = 2131690699;
            loading_progress = 2131690253;
            loading_tips = 2131690590;
            loading_title = 2131690700;
            local_file = 2131689914;
            login_dialog_layout = 2131689911;
            long_voice_time_tv = 2131690072;
            lvBroadcast = 2131689770;
            lvChatContent = 2131690136;
            lvContactView = 2131690084;
            lv_broadcast = 2131690364;
            lv_chat_record = 2131690226;
            lv_collection = 2131690134;
            lv_conversation = 2131690322;
            lv_deptview = 2131690325;
            lv_navigation = 2131690255;
            lv_schedule = 2131690632;
            lv_search_list = 2131689701;
            lvreplyview = 2131689780;
            main_layout = 2131689926;
            media_files_count = 2131690559;
            media_gv = 2131690556;
            member_item_gv = 2131690149;
            member_item_gv_receipt = 2131690217;
            member_item_gv_receipt1 = 2131690222;
            menu_delete_all = 2131691733;
            menu_grid_view = 2131690061;
            menu_iv = 2131689775;
            menu_pic_iv = 2131690367;
            menuitem = 2131690567;
            message = 2131689892;
            month_btn = 2131690631;
            more_button = 2131690432;
            more_layout = 2131689773;
            more_view = 2131690622;
            movieRecorderView = 2131689828;
            movieVideoView = 2131690110;
            movieplayerView = 2131690544;
            muti_image_text_lv = 2131690115;
            mybottomviewgroup = 2131690064;
            myviewpager = 2131690063;
            navigation_layout = 2131690254;
            negativeButton = 2131689893;
            net_warn_layout = 2131690316;
            new_broadcast_btn = 2131690363;
            new_chat_view = 2131690343;
            news_itemcontainer = 2131690599;
            news_loading_bar = 2131690585;
            nface_grid_view = 2131690141;
            no_data_tv = 2131690138;
            no_read_view = 2131690208;
            notice_type_view = 2131690395;
            notice_view = 2131690397;
            notify_title = 2131690318;
            num_view = 2131689876;
            ok = 2131689744;
            ok_btn = 2131690339;
            org_header_layout = 2131690368;
            padding_div = 2131690267;
            pager = 2131690431;
            password_edit = 2131690533;
            pb_loading = 2131690674;
            pb_sending = 2131689764;
            phone_empty_file = 2131689930;
            phone_file = 2131689924;
            phone_forward = 2131689929;
            phone_image = 2131690670;
            phone_layout_button = 2131689928;
            phone_listview = 2131689927;
            phone_name = 2131690668;
            phone_number = 2131690669;
            pic_preview = 2131689750;
            pic_preview_header = 2131690561;
            pic_send = 2131689751;
            pic_view_pager = 2131690560;
            pictrue_cbx = 2131690553;
            pictrue_thumb = 2131690552;
            picture_in_folder_gv = 2131690548;
            pictureview = 2131690371;
            playing_view = 2131690071;
            pmenulist = 2131690568;
            positiveButton = 2131689895;
            pre_bottom_view = 2131690562;
            preview_select_check = 2131690564;
            preview_select_original = 2131690563;
            progressBar = 2131689919;
            progress_bar = 2131689969;
            progress_text_item = 2131689946;
            progress_view = 2131690428;
            progressbar_chat_item_file = 2131689843;
            pull_to_load_image = 2131690609;
            pull_to_load_progress = 2131690608;
            pull_to_load_text = 2131690610;
            pull_to_refresh_image = 2131690572;
            pull_to_refresh_progress = 2131690573;
            pull_to_refresh_text = 2131690574;
            pull_to_refresh_updated_at = 2131690611;
            quitButton = 2131690168;
            read_status_view = 2131690628;
            read_view = 2131690207;
            reader_app_item_content_tv = 2131690603;
            reader_app_item_date_tv = 2131690602;
            reader_app_item_photo_iv = 2131690594;
            reader_app_item_title_tv = 2131690601;
            reader_pager = 2131690209;
            recent_file = 2131689913;
            reciver_div = 2131689759;
            reciver_tv = 2131689762;
            refresh_view = 2131690321;
            region_list_layout = 2131690262;
            reminder_title_et = 2131690373;
            reset_info = 2131689970;
            result_layout = 2131690265;
            right_contact_tv = 2131689909;
            rl_address = 2131690306;
            rl_dept = 2131689868;
            rl_email_label = 2131690302;
            rl_file = 2131690145;
            rl_image = 2131690143;
            rl_position = 2131690278;
            rl_robot = 2131690281;
            rl_search = 2131690147;
            savepwd = 2131690534;
            sd_file = 2131689925;
            sd_forward = 2131689933;
            sd_layout_button = 2131689932;
            sd_listview = 2131689931;
            searchListView = 2131690266;
            search_button = 2131690121;
            search_default_layout = 2131690313;
            search_layout = 2131689915;
            search_list_rl = 2131690315;
            select = 2131689812;
            select1 = 2131689815;
            select2 = 2131689818;
            select_bg_view = 2131689875;
            select_endtime_view = 2131690389;
            select_starttime_view = 2131690379;
            select_text = 2131690565;
            sendProgress = 2131690190;
            send_button = 2131690058;
            send_msg_button = 2131690311;
            service_chatlist_listview = 2131690637;
            service_code_item_img = 2131690645;
            service_code_item_introduce = 2131690648;
            service_code_item_text = 2131690646;
            service_group_listview = 2131690651;
            service_item_time_tv = 2131690586;
            service_listview = 2131690643;
            setting_chat_record = 2131689854;
            setting_refresh_contact = 2131689856;
            share_gridview = 2131690654;
            share_icon = 2131690653;
            share_title = 2131690633;
            shoot_text = 2131689832;
            signin_button = 2131690535;
            sms_button = 2131690296;
            start_date_view = 2131690375;
            startdayView = 2131690382;
            starthoursView = 2131690383;
            startminsView = 2131690384;
            startmounthView = 2131690381;
            starttime_text = 2131690627;
            starttime_tv = 2131690378;
            startyearView = 2131690380;
            sure = 2131689858;
            surfaceview = 2131690545;
            swipe = 2131690171;
            tb_setting_audio_incall = 2131689845;
            tb_setting_boot = 2131690350;
            tb_setting_phone_music = 2131690352;
            tb_setting_phone_shake = 2131690353;
            tb_setting_show_ico = 2131690351;
            tb_setting_sync_msg = 2131689855;
            tel_layout = 2131690687;
            test = 2131690169;
            textContent_tv = 2131690094;
            textView_title = 2131689700;
            time_item = 2131689944;
            time_text = 2131690618;
            title = 2131689547;
            title_bar_rl = 2131689901;
            title_divider_view = 2131689891;
            title_item = 2131689941;
            title_text = 2131690617;
            title_textview_in_image = 2131690596;
            title_tv = 2131690199;
            titletv = 2131690244;
            topSlot = 2131690593;
            top_call_button = 2131689904;
            top_ear_logo = 2131689907;
            top_status_view = 2131690154;
            top_tip_tv = 2131689908;
            top_title_tv = 2131689699;
            tvAttachmentDesc = 2131690101;
            tvAttachmentProgress = 2131690102;
            tvAttachmentSize = 2131690103;
            tvChatContent = 2131690175;
            tvChatDate = 2131690092;
            tvChatNotice = 2131690186;
            tvChatRevoke = 2131690176;
            tvChatTime = 2131690640;
            tvCollectDate = 2131690116;
            tvGroupName = 2131690652;
            tvImageProgress = 2131690194;
            tvLastContent = 2131690642;
            tvListName = 2131690114;
            tvMsgUnread = 2131690639;
            tvNewbroadcast = 2131690356;
            tvServiceName = 2131690641;
            tvUpgradeVersion = 2131689542;
            tvUpgrader = 2131690359;
            tvUpgraderIcon = 2131689540;
            tvUserName = 2131690091;
            tvVoiceSize = 2131689794;
            tv_1able = 2131690125;
            tv_broadcastcontent = 2131689791;
            tv_broadcasttitle = 2131689790;
            tv_cancel = 2131689829;
            tv_city = 2131690405;
            tv_close_right = 2131689961;
            tv_contact_address = 2131690308;
            tv_contact_code = 2131690277;
            tv_contact_dept = 2131690285;
            tv_contact_email = 2131690304;
            tv_contact_fax = 2131690300;
            tv_contact_name = 2131689862;
            tv_contact_phone = 2131690294;
            tv_contact_position = 2131690280;
            tv_contact_robot = 2131690283;
            tv_contact_tel = 2131690289;
            tv_country = 2131690402;
            tv_delete = 2131689923;
            tv_dept_count = 2131690327;
            tv_dept_name = 2131689788;
            tv_dialog_content = 2131689890;
            tv_dialog_title = 2131689889;
            tv_download = 2131689921;
            tv_emeg_tel = 2131690692;
            tv_forwarding = 2131689922;
            tv_from = 2131689842;
            tv_full_dept_name = 2131690088;
            tv_home_tel = 2131690691;
            tv_lastChatContent = 2131690242;
            tv_message = 2131689743;
            tv_morereply = 2131689774;
            tv_msg_audio_button = 2131690130;
            tv_msg_file_button = 2131690131;
            tv_msg_image_button = 2131690129;
            tv_msg_text_button = 2131690128;
            tv_msg_text_image_button = 2131690132;
            tv_name = 2131689839;
            tv_nick = 2131690679;
            tv_rank = 2131690259;
            tv_receipt_message_time = 2131690214;
            tv_receipt_read = 2131690221;
            tv_receipt_time_ll = 2131690213;
            tv_receipt_unread = 2131690216;
            tv_recepirt_number = 2131690079;
            tv_region = 2131690407;
            tv_send = 2131689831;
            tv_sender = 2131689766;
            tv_sendtime = 2131689768;
            tv_sign = 2131690677;
            tv_size = 2131689840;
            tv_state = 2131690403;
            tv_time = 2131689841;
            tv_title = 2131689767;
            tv_user_code = 2131690681;
            tv_user_dept = 2131690696;
            tv_user_email = 2131690694;
            tv_user_name = 2131689885;
            tv_user_phone = 2131690686;
            tv_user_pos = 2131690695;
            tv_user_remark = 2131690087;
            tv_user_reply = 2131689785;
            tv_user_sex = 2131690684;
            tv_user_sign = 2131690212;
            tv_user_tel = 2131690688;
            tv_voicetime = 2131690237;
            tv_work = 2131690261;
            tvchatdate = 2131689758;
            tvreplycount = 2131689761;
            type_text = 2131690624;
            unread_tv = 2131689778;
            update_layout = 2131689538;
            update_name = 2131689539;
            upgrade_btn = 2131690672;
            upgrade_msg_text = 2131690673;
            upload_image_item = 2131689945;
            use_btn = 2131690372;
            user_grid_view = 2131689772;
            user_icon = 2131690539;
            user_icon_div = 2131689783;
            user_logo_edit_div = 2131690675;
            user_logo_iv = 2131689776;
            user_name_tv = 2131689779;
            user_phone_edit_layout = 2131690685;
            user_sex_select_layout = 2131690682;
            user_view = 2131690546;
            username_edit = 2131690531;
            version_text = 2131690671;
            videoPreview = 2131690232;
            video_back_view = 2131689833;
            video_icon_img = 2131690034;
            view_history_message = 2131690649;
            viewpager = 2131690249;
            voiceLayout = 2131690096;
            voice_btn = 2131690073;
            voice_layout = 2131689792;
            voice_long_tv = 2131690606;
            voice_short_tv = 2131690605;
            work_id_view = 2131689952;
            wvNews = 2131690584;
            xlistview_footer_content = 2131690708;
            xlistview_footer_hint_textview = 2131690710;
            xlistview_footer_progressbar = 2131690709;
            xlistview_header_arrow = 2131690715;
            xlistview_header_content = 2131690711;
            xlistview_header_hint_textview = 2131690713;
            xlistview_header_progressbar = 2131690716;
            xlistview_header_time = 2131690714;
            yhby_view = 2131690076;
            zoomview = 2131690427;
        }
    }
    public static final class drawable {
		public static final int about=0x7f020000;
		public static final int about_icon=0x7f020002;
		public static final int actionsheet_bottom_normal=0x7f020003;
		public static final int actionsheet_bottom_pressed=0x7f020004;
		public static final int actionsheet_bottom_selector=0x7f020005;
		public static final int actionsheet_middle_normal=0x7f020006;
		public static final int actionsheet_middle_pressed=0x7f020007;
		public static final int actionsheet_middle_selector=0x7f020008;
		public static final int actionsheet_single_normal=0x7f020009;
		public static final int actionsheet_single_pressed=0x7f02000a;
		public static final int actionsheet_single_selector=0x7f02000b;
		public static final int actionsheet_top_normal=0x7f02000c;
		public static final int actionsheet_top_pressed=0x7f02000d;
		public static final int actionsheet_top_selector=0x7f02000e;
		public static final int add_contact_no=0x7f02000f;
		public static final int add_contacted=0x7f020010;
		public static final int add_favorite_ico=0x7f020011;
		public static final int add_menu_ico=0x7f020012;
		public static final int add_schedule_icon=0x7f020013;
		public static final int album_bg=0x7f020014;
		public static final int albums_bg=0x7f020015;
		public static final int albums_icon_bg=0x7f020016;
		public static final int alert_dialog_bg=0x7f020017;
		public static final int anq=0x7f02001a;
		public static final int app_panel_bg=0x7f02001c;
		public static final int arrow_1=0x7f02001e;
		public static final int arrow_2=0x7f02001f;
		public static final int arrow_down=0x7f020020;
		public static final int arrow_up=0x7f020021;
		public static final int attachment=0x7f020022;
		public static final int attachment_icon=0x7f020023;
		public static final int attachment_ok=0x7f020024;
		public static final int background=0x7f02002a;
		public static final int background_login=0x7f02002b;
		public static final int background_login_div_bg=0x7f02002c;
		public static final int bg_dialog=0x7f020035;
		public static final int bg_list_item_pop=0x7f020037;
		public static final int biz_news_newspage_share_icon=0x7f02003b;
		public static final int bk_item_pressed=0x7f02003c;
		public static final int black_bg_item_pressed=0x7f02003d;
		public static final int blue_btn_selector=0x7f02003f;
		public static final int blue_button_normal=0x7f020040;
		public static final int blue_button_pressed=0x7f020041;
		public static final int bottombar_bg=0x7f020042;
		public static final int broadcast_body=0x7f020043;
		public static final int broadcast_dialog_bg=0x7f020044;
		public static final int broadcast_icon=0x7f020045;
		public static final int broadcast_notice=0x7f020046;
		public static final int broadcast_title=0x7f020047;
		public static final int broadcast_title_pressed=0x7f020048;
		public static final int broadcast_title_selector=0x7f020049;
		public static final int browser_progress_bg=0x7f02004a;
		public static final int btn_contact_blue=0x7f020058;
		public static final int btn_contact_orange=0x7f020059;
		public static final int btn_file_operation=0x7f02005a;
		public static final int btn_green_focused=0x7f02005b;
		public static final int btn_green_normal=0x7f02005c;
		public static final int btn_green_pressed=0x7f02005d;
		public static final int btn_left_shape=0x7f02005e;
		public static final int btn_left_shape_n=0x7f02005f;
		public static final int btn_left_shape_p=0x7f020060;
		public static final int btn_right_shape=0x7f020063;
		public static final int btn_right_shape_n=0x7f020064;
		public static final int btn_right_shape_p=0x7f020065;
		public static final int btn_selector_pop=0x7f020066;
		public static final int btn_shape_n=0x7f020067;
		public static final int btn_shape_p=0x7f020068;
		public static final int btn_style_green=0x7f020069;
		public static final int btn_style_red=0x7f02006a;
		public static final int btn_style_white=0x7f02006b;
		public static final int btn_style_zero_focused=0x7f02006c;
		public static final int btn_style_zero_normal=0x7f02006d;
		public static final int btn_style_zero_pressed=0x7f02006e;
		public static final int btn_white_focused=0x7f02006f;
		public static final int btn_white_normal=0x7f020070;
		public static final int btn_white_pressed=0x7f020071;
		public static final int button_blue=0x7f020074;
		public static final int button_blue_press=0x7f020075;
		public static final int button_image_disable=0x7f020076;
		public static final int button_image_enable=0x7f020077;
		public static final int button_orange=0x7f020078;
		public static final int button_orange_press=0x7f020079;
		public static final int calendar_btn1=0x7f02007b;
		public static final int calendar_btn2=0x7f02007c;
		public static final int calendar_item_selector=0x7f02007d;
		public static final int call_home=0x7f02007e;
		public static final int call_message=0x7f02007f;
		public static final int call_phone=0x7f020080;
		public static final int change_chat_name_selector=0x7f020087;
		public static final int chat_bg_default=0x7f020088;
		public static final int chat_bg_default1=0x7f020089;
		public static final int chat_bg_default2=0x7f02008a;
		public static final int chat_camera_icon=0x7f02008b;
		public static final int chat_camera_icon_sel=0x7f02008c;
		public static final int chat_camera_icon_selector=0x7f02008d;
		public static final int chat_contact_search_selector=0x7f02008e;
		public static final int chat_dingxiaoxi_icon=0x7f02008f;
		public static final int chat_dingxiaoxi_icon_sel=0x7f020090;
		public static final int chat_face_bg=0x7f020091;
		public static final int chat_files_excel=0x7f020092;
		public static final int chat_files_html=0x7f020093;
		public static final int chat_files_image=0x7f020094;
		public static final int chat_files_music=0x7f020095;
		public static final int chat_files_pdf=0x7f020096;
		public static final int chat_files_ppt=0x7f020097;
		public static final int chat_files_txt=0x7f020098;
		public static final int chat_files_unkno=0x7f020099;
		public static final int chat_files_video=0x7f02009a;
		public static final int chat_files_word=0x7f02009b;
		public static final int chat_files_zip=0x7f02009c;
		public static final int chat_footer_bg=0x7f02009d;
		public static final int chat_ico=0x7f02009e;
		public static final int chat_image_icon=0x7f02009f;
		public static final int chat_member_bg=0x7f0200a1;
		public static final int chat_menu_item_normal=0x7f0200a2;
		public static final int chat_menu_item_pressed=0x7f0200a3;
		public static final int chat_mute_notify=0x7f0200a4;
		public static final int chat_mute_notify_normal=0x7f0200a5;
		public static final int chat_mute_notify_pressed=0x7f0200a6;
		public static final int chat_newnotice=0x7f0200a7;
		public static final int chat_picture_icon=0x7f0200a8;
		public static final int chat_picture_icon_sel=0x7f0200a9;
		public static final int chat_picture_icon_selector=0x7f0200aa;
		public static final int chat_press_ico=0x7f0200ab;
		public static final int chat_receipt_icon=0x7f0200ac;
		public static final int chat_receipt_icon_selector=0x7f0200ad;
		public static final int chat_send_anim=0x7f0200ae;
		public static final int chat_shield=0x7f0200af;
		public static final int chat_talk_bg=0x7f0200b0;
		public static final int chat_talk_icon=0x7f0200b1;
		public static final int chat_talking=0x7f0200b2;
		public static final int chat_text_date_style_bg=0x7f0200b3;
		public static final int chat_text_receipt_style_bg=0x7f0200b4;
		public static final int chat_text_recepirt_style_bg=0x7f0200b5;
		public static final int chat_video_icon=0x7f0200b6;
		public static final int chat_video_icon_sel=0x7f0200b7;
		public static final int chat_video_icon_selector=0x7f0200b8;
		public static final int chat_voice_left_anim=0x7f0200b9;
		public static final int chat_voice_left_playing=0x7f0200ba;
		public static final int chat_voice_left_playing_1=0x7f0200bb;
		public static final int chat_voice_left_playing_2=0x7f0200bc;
		public static final int chat_voice_left_playing_3=0x7f0200bd;
		public static final int chat_voice_right_anim=0x7f0200be;
		public static final int chat_voice_right_playing=0x7f0200bf;
		public static final int chat_voice_right_playing_1=0x7f0200c0;
		public static final int chat_voice_right_playing_2=0x7f0200c1;
		public static final int chat_voice_right_playing_3=0x7f0200c2;
		public static final int chatfrom_bg_collection=0x7f0200c3;
		public static final int chatfrom_bg_normal=0x7f0200c4;
		public static final int chatfrom_bg_pressed=0x7f0200c5;
		public static final int chatlistmen_item_normal=0x7f0200c6;
		public static final int chatlistmen_item_pressed=0x7f0200c7;
		public static final int chatlistmen_item_selector=0x7f0200c8;
		public static final int chatto_bg_collection=0x7f0200c9;
		public static final int chatto_bg_normal=0x7f0200ca;
		public static final int chatto_bg_pressed=0x7f0200cb;
		public static final int checkbox_normal=0x7f0200cc;
		public static final int checkbox_pre_selector=0x7f0200cd;
		public static final int checkbox_pressed=0x7f0200ce;
		public static final int checkbox_selector=0x7f0200cf;
		public static final int checked_icon=0x7f0200d0;
		public static final int clock_ico=0x7f0200d2;
		public static final int clock_normal=0x7f0200d3;
		public static final int clock_pressed=0x7f0200d4;
		public static final int common_dialog_bg=0x7f0200d6;
		public static final int common_dialog_left_btn=0x7f0200d7;
		public static final int common_dialog_left_btn_normal=0x7f0200d8;
		public static final int common_dialog_left_btn_pressed=0x7f0200d9;
		public static final int common_dialog_one_key_bg=0x7f0200da;
		public static final int common_dialog_one_key_btn_bg_normal=0x7f0200db;
		public static final int common_dialog_one_key_btn_bg_press=0x7f0200dc;
		public static final int common_dialog_right_btn=0x7f0200dd;
		public static final int common_dialog_right_btn_normal=0x7f0200de;
		public static final int common_dialog_right_btn_pressed=0x7f0200df;
		public static final int common_loading4_0=0x7f0200e0;
		public static final int config_normal_ico=0x7f0200e1;
		public static final int confirm_dialog_bg2=0x7f0200e2;
		public static final int contact_item_normal=0x7f0200e3;
		public static final int contact_item_pressed=0x7f0200e4;
		public static final int contact_list_search_bg=0x7f0200e5;
		public static final int contact_search_enable=0x7f0200e6;
		public static final int contact_search_line=0x7f0200e7;
		public static final int contact_search_normal=0x7f0200e8;
		public static final int contact_search_pressed=0x7f0200e9;
		public static final int contact_search_selector=0x7f0200ea;
		public static final int contact_select_bg=0x7f0200eb;
		public static final int contact_select_more_normal=0x7f0200ec;
		public static final int contact_select_more_pressed=0x7f0200ed;
		public static final int contact_select_more_selector=0x7f0200ee;
		public static final int contact_view_button_selector=0x7f0200ef;
		public static final int contacts_ico=0x7f0200f0;
		public static final int contacts_press_ico=0x7f0200f1;
		public static final int contant_add_all=0x7f0200f2;
		public static final int contant_remove_all=0x7f0200f3;
		public static final int copyright_down=0x7f0200f4;
		public static final int csair_hot_icon=0x7f0200f5;
		public static final int csair_oa=0x7f0200f6;
		public static final int csair_oa_pressed=0x7f0200f7;
		public static final int custom_loading_bar=0x7f0200f8;
		public static final int custom_progress_bar=0x7f0200f9;
		public static final int dept_ico=0x7f020103;
		public static final int dept_press_ico=0x7f020104;
		public static final int dialog_bg=0x7f020105;
		public static final int dialog_bom=0x7f020106;
		public static final int dialog_bom_f=0x7f020107;
		public static final int dialog_bom_mid=0x7f02010b;
		public static final int dialog_bom_mid_f=0x7f02010c;
		public static final int dialog_bom_mid_t=0x7f02010d;
		public static final int dialog_bom_right=0x7f02010e;
		public static final int dialog_bom_right_f=0x7f02010f;
		public static final int dialog_bom_right_t=0x7f020110;
		public static final int dialog_bom_t=0x7f020111;
		public static final int dialogue_richmedia_mask=0x7f020114;
		public static final int dingxiaoxi_icon=0x7f020115;
		public static final int dingxiaoxi_message_left_icon=0x7f020116;
		public static final int dingxiaoxi_message_right_icon=0x7f020117;
		public static final int divider_horizontal_line=0x7f020118;
		public static final int down_arrow_normal=0x7f020119;
		public static final int down_arrow_pressed=0x7f02011a;
		public static final int ear=0x7f02011d;
		public static final int edit=0x7f02011e;
		public static final int edit_icon=0x7f02011f;
		public static final int edit_over=0x7f020120;
		public static final int edit_userlogo_bj=0x7f020121;
		public static final int edittext_bg=0x7f020122;
		public static final int exit=0x7f020126;
		public static final int expand=0x7f020127;
		public static final int expander_ic_folder=0x7f020128;
		public static final int face_01weixiao=0x7f020129;
		public static final int face_02piezui=0x7f02012a;
		public static final int face_03se=0x7f02012b;
		public static final int face_04fadai=0x7f02012c;
		public static final int face_05deyi=0x7f02012d;
		public static final int face_06liulei=0x7f02012e;
		public static final int face_07haixiu=0x7f02012f;
		public static final int face_08bizui=0x7f020130;
		public static final int face_09shui=0x7f020131;
		public static final int face_106jianxiao=0x7f020132;
		public static final int face_107heiha=0x7f020133;
		public static final int face_108wulian=0x7f020134;
		public static final int face_109jizhi=0x7f020135;
		public static final int face_10daku=0x7f020136;
		public static final int face_110cha=0x7f020137;
		public static final int face_111hongbao=0x7f020138;
		public static final int face_112lazhu=0x7f020139;
		public static final int face_113ye=0x7f02013a;
		public static final int face_114zhoumei=0x7f02013b;
		public static final int face_11ganga=0x7f02013c;
		public static final int face_12fanu=0x7f02013d;
		public static final int face_13tiaopi=0x7f02013e;
		public static final int face_14ciya=0x7f02013f;
		public static final int face_15jingya=0x7f020140;
		public static final int face_16nanguo=0x7f020141;
		public static final int face_17ku=0x7f020142;
		public static final int face_18jiong=0x7f020143;
		public static final int face_19zhuakuang=0x7f020144;
		public static final int face_20tu=0x7f020145;
		public static final int face_21touxiao=0x7f020146;
		public static final int face_22yukuai=0x7f020147;
		public static final int face_23baiyan=0x7f020148;
		public static final int face_24aoman=0x7f020149;
		public static final int face_25jie=0x7f02014a;
		public static final int face_26kun=0x7f02014b;
		public static final int face_27jingkong=0x7f02014c;
		public static final int face_28liuhan=0x7f02014d;
		public static final int face_29hanxiao=0x7f02014e;
		public static final int face_30youxian=0x7f02014f;
		public static final int face_31fendou=0x7f020150;
		public static final int face_32zhouma=0x7f020151;
		public static final int face_33yiwen=0x7f020152;
		public static final int face_34xu=0x7f020153;
		public static final int face_35yun=0x7f020154;
		public static final int face_36fengle=0x7f020155;
		public static final int face_37shuai=0x7f020156;
		public static final int face_38kulou=0x7f020157;
		public static final int face_39qiaoda=0x7f020158;
		public static final int face_40zaijian=0x7f020159;
		public static final int face_41cahan=0x7f02015a;
		public static final int face_42koubi=0x7f02015b;
		public static final int face_43guzhang=0x7f02015c;
		public static final int face_44qiudale=0x7f02015d;
		public static final int face_45huaixiao=0x7f02015e;
		public static final int face_46zuohengheng=0x7f02015f;
		public static final int face_47youhengheng=0x7f020160;
		public static final int face_48haqian=0x7f020161;
		public static final int face_49bishi=0x7f020162;
		public static final int face_50weiqu=0x7f020163;
		public static final int face_51kuaiku=0x7f020164;
		public static final int face_52yinxian=0x7f020165;
		public static final int face_53qinqin=0x7f020166;
		public static final int face_54he=0x7f020167;
		public static final int face_55kelian=0x7f020168;
		public static final int face_56caidao=0x7f020169;
		public static final int face_57xigua=0x7f02016a;
		public static final int face_58pijiu=0x7f02016b;
		public static final int face_59lanqiu=0x7f02016c;
		public static final int face_60pingpang=0x7f02016d;
		public static final int face_61kafei=0x7f02016e;
		public static final int face_62fan=0x7f02016f;
		public static final int face_63zhutou=0x7f020170;
		public static final int face_64meigui=0x7f020171;
		public static final int face_65diaoxie=0x7f020172;
		public static final int face_66zuichun=0x7f020173;
		public static final int face_67aixin=0x7f020174;
		public static final int face_68xinsui=0x7f020175;
		public static final int face_69dangao=0x7f020176;
		public static final int face_70shandian=0x7f020177;
		public static final int face_71zhadan=0x7f020178;
		public static final int face_72dao=0x7f020179;
		public static final int face_73zuqiu=0x7f02017a;
		public static final int face_74piaochong=0x7f02017b;
		public static final int face_75bianbian=0x7f02017c;
		public static final int face_76yueliang=0x7f02017d;
		public static final int face_77taiyang=0x7f02017e;
		public static final int face_78liwu=0x7f02017f;
		public static final int face_79yongbao=0x7f020180;
		public static final int face_80qiang=0x7f020181;
		public static final int face_81ruo=0x7f020182;
		public static final int face_82woshou=0x7f020183;
		public static final int face_83shengli=0x7f020184;
		public static final int face_84baoquan=0x7f020185;
		public static final int face_85gouyin=0x7f020186;
		public static final int face_86quantou=0x7f020187;
		public static final int face_87chajin=0x7f020188;
		public static final int face_88aini=0x7f020189;
		public static final int face_89no=0x7f02018a;
		public static final int face_90ok=0x7f02018b;
		public static final int face_am=0x7f02018c;
		public static final int face_ax=0x7f02018d;
		public static final int face_baib=0x7f02018e;
		public static final int face_bq=0x7f02018f;
		public static final int face_bs=0x7f020190;
		public static final int face_bx=0x7f020191;
		public static final int face_by=0x7f020192;
		public static final int face_bz=0x7f020193;
		public static final int face_cj=0x7f020194;
		public static final int face_coffee=0x7f020195;
		public static final int face_coffee2=0x7f020196;
		public static final int face_dao=0x7f020197;
		public static final int face_dh=0x7f020198;
		public static final int face_dk=0x7f020199;
		public static final int face_dsj=0x7f02019a;
		public static final int face_dx=0x7f02019b;
		public static final int face_email=0x7f02019c;
		public static final int face_ex=0x7f02019d;
		public static final int face_expression_icon=0x7f02019e;
		public static final int face_fd=0x7f02019f;
		public static final int face_fdou=0x7f0201a0;
		public static final int face_fjding=0x7f0201a1;
		public static final int face_fjdy=0x7f0201a2;
		public static final int face_fjfw=0x7f0201a3;
		public static final int face_fjhang=0x7f0201a4;
		public static final int face_fjku=0x7f0201a5;
		public static final int face_fjrz=0x7f0201a6;
		public static final int face_fjwq=0x7f0201a7;
		public static final int face_fjwx=0x7f0201a8;
		public static final int face_fjyun=0x7f0201a9;
		public static final int face_gg=0x7f0201aa;
		public static final int face_girl=0x7f0201ab;
		public static final int face_gz1=0x7f0201ac;
		public static final int face_gz2=0x7f0201ad;
		public static final int face_han=0x7f0201ae;
		public static final int face_heng=0x7f0201af;
		public static final int face_huiy=0x7f0201b0;
		public static final int face_hx=0x7f0201b1;
		public static final int face_hxiao=0x7f0201b2;
		public static final int face_hxiu=0x7f0201b3;
		public static final int face_hy=0x7f0201b4;
		public static final int face_je=0x7f0201b5;
		public static final int face_jiub=0x7f0201b6;
		public static final int face_jk=0x7f0201b7;
		public static final int face_jl=0x7f0201b8;
		public static final int face_jy=0x7f0201b9;
		public static final int face_ka=0x7f0201ba;
		public static final int face_kl=0x7f0201bb;
		public static final int face_ku=0x7f0201bc;
		public static final int face_kun=0x7f0201bd;
		public static final int face_lh=0x7f0201be;
		public static final int face_lh2=0x7f0201bf;
		public static final int face_lhan=0x7f0201c0;
		public static final int face_llei=0x7f0201c1;
		public static final int face_lw=0x7f0201c2;
		public static final int face_money=0x7f0201c3;
		public static final int face_music=0x7f0201c4;
		public static final int face_ncs=0x7f0201c5;
		public static final int face_ndd=0x7f0201c6;
		public static final int face_ndk=0x7f0201c7;
		public static final int face_ndl=0x7f0201c8;
		public static final int face_ng=0x7f0201c9;
		public static final int face_ngl=0x7f0201ca;
		public static final int face_nheng=0x7f0201cb;
		public static final int face_njiong=0x7f0201cc;
		public static final int face_njr=0x7f0201cd;
		public static final int face_nku=0x7f0201ce;
		public static final int face_nkun=0x7f0201cf;
		public static final int face_nmg=0x7f0201d0;
		public static final int face_nsh=0x7f0201d1;
		public static final int face_nsx=0x7f0201d2;
		public static final int face_ntc=0x7f0201d3;
		public static final int face_ntx=0x7f0201d4;
		public static final int face_nu=0x7f0201d5;
		public static final int face_nwq=0x7f0201d6;
		public static final int face_nzd=0x7f0201d7;
		public static final int face_ok=0x7f0201d8;
		public static final int face_pj=0x7f0201d9;
		public static final int face_ppq=0x7f0201da;
		public static final int face_qd=0x7f0201db;
		public static final int face_qq=0x7f0201dc;
		public static final int face_se=0x7f0201dd;
		public static final int face_sgroup_icon=0x7f0201de;
		public static final int face_shh=0x7f0201df;
		public static final int face_shuai=0x7f0201e0;
		public static final int face_sj=0x7f0201e1;
		public static final int face_sl=0x7f0201e2;
		public static final int face_tc=0x7f0201e3;
		public static final int face_tp=0x7f0201e4;
		public static final int face_tu=0x7f0201e5;
		public static final int face_tx=0x7f0201e6;
		public static final int face_wq=0x7f0201e7;
		public static final int face_ws=0x7f0201e8;
		public static final int face_wx=0x7f0201e9;
		public static final int face_xg=0x7f0201ea;
		public static final int face_xh=0x7f0201eb;
		public static final int face_xia=0x7f0201ec;
		public static final int face_xs=0x7f0201ed;
		public static final int face_xu=0x7f0201ee;
		public static final int face_yaow=0x7f0201ef;
		public static final int face_yb=0x7f0201f0;
		public static final int face_yhh=0x7f0201f1;
		public static final int face_yun=0x7f0201f2;
		public static final int face_yw=0x7f0201f3;
		public static final int face_yx=0x7f0201f4;
		public static final int face_zhk=0x7f0201f5;
		public static final int face_zhu=0x7f0201f6;
		public static final int face_zq=0x7f0201f7;
		public static final int female_14= 2130838009;
		public static final int file_assis=0x7f0201fa;
		public static final int file_icon=0x7f0201fb;
		public static final int file_icon_sel=0x7f0201fc;
		public static final int file_icon_selector=0x7f0201fd;
		public static final int file_selection_download=0x7f0201fe;
		public static final int file_selection_open=0x7f0201ff;
		public static final int fly_airport_icon=0x7f020204;
		public static final int fly_blue=0x7f020205;
		public static final int fly_date_icon=0x7f020206;
		public static final int fly_gray=0x7f020207;
		public static final int fly_num_icon=0x7f020208;
		public static final int fly_plane_icon=0x7f020209;
		public static final int fly_red=0x7f02020a;
		public static final int fly_upload_fail_icon=0x7f02020b;
		public static final int fly_uploading_icon=0x7f02020c;
		public static final int fly_userid_icon=0x7f02020d;
		public static final int folder_=0x7f02020e;
		public static final int footer_bg_gray=0x7f02020f;
		public static final int friends_sends_pictures_bg=0x7f020212;
		public static final int friends_sends_pictures_bg_hl=0x7f020213;
		public static final int friends_sends_pictures_number_icon=0x7f020214;
		public static final int friends_sends_pictures_quit_big_icon=0x7f020215;
		public static final int friends_sends_pictures_quit_big_icon_hl=0x7f020216;
		public static final int friends_sends_pictures_select_big_icon_selected=0x7f020217;
		public static final int friends_sends_pictures_select_big_icon_unselected=0x7f020218;
		public static final int friends_sends_pictures_select_icon_selected=0x7f020219;
		public static final int friends_sends_pictures_select_icon_unselected=0x7f02021a;
		public static final int group_default= 2130838048;
		public static final int group_fixed= 2130838049;
		public static final int head_back_icon=0x7f020222;
		public static final int horizontal_line_gray=0x7f020227;
		public static final int horizontal_line_red=0x7f020228;
		public static final int ic_launcher=0x7f020232;
		public static final int ic_notificatioin= 2130838068;
		public static final int ic_preference_first_normal=0x7f020237;
		public static final int ic_preference_first_pressed=0x7f020238;
		public static final int ic_preference_last_normal=0x7f020239;
		public static final int ic_preference_last_pressed=0x7f02023a;
		public static final int ic_preference_normal=0x7f02023b;
		public static final int ic_preference_one_normal=0x7f02023c;
		public static final int ic_preference_one_pressed=0x7f02023d;
		public static final int ic_preference_pressed=0x7f02023e;
		public static final int ic_video_from_media=0x7f020241;
		public static final int ic_video_selected_from_media=0x7f020242;
		public static final int icon_message=0x7f020244;
		public static final int icon_people=0x7f020245;
		public static final int im_background=0x7f020246;
		public static final int im_blue_bg=0x7f020247;
		public static final int im_chat_face_normal=0x7f020248;
		public static final int im_chat_face_pressed=0x7f020249;
		public static final int im_chat_media_menu_selector=0x7f02024a;
		public static final int im_chat_member_del_ico_selector=0x7f02024b;
		public static final int im_chat_member_down=0x7f02024c;
		public static final int im_chat_member_up=0x7f02024d;
		public static final int im_chat_menu_item_selector=0x7f02024e;
		public static final int im_chat_red_button_selector=0x7f02024f;
		public static final int im_chat_send_button_selector=0x7f020250;
		public static final int im_chat_talk_button_selector=0x7f020251;
		public static final int im_chat_text_button_selector=0x7f020252;
		public static final int im_contact_select_expan=0x7f020253;
		public static final int im_contact_select_fold=0x7f020254;
		public static final int im_edit_selector=0x7f020255;
		public static final int im_gray_bg=0x7f020256;
		public static final int im_list_item_grey_selector=0x7f020257;
		public static final int im_list_item_selector=0x7f020258;
		public static final int im_list_item_selector_level_1=0x7f020259;
		public static final int im_list_item_selector_level_2=0x7f02025a;
		public static final int im_list_item_selector_level_3=0x7f02025b;
		public static final int im_list_item_top_selector=0x7f02025c;
		public static final int im_member_add_button_selector=0x7f02025d;
		public static final int im_member_del_button_selector=0x7f02025e;
		public static final int im_msg_fail_resend_selector=0x7f02025f;
		public static final int im_msg_failed_selector=0x7f020260;
		public static final int im_org_header_selector=0x7f020261;
		public static final int im_select_type_button_selector=0x7f020262;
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
        public static final int btn_chack_n;
        public static final int btn_chat_face_delete;
        public static final int default_image_icon;
        public static final int default_no_sex;

        // Also assigns the drawable ids whose fields are declared elsewhere in this class.
        static {
            btn_chack_n = 2130837588;
            btn_chat_face_delete = 2130837589;
            default_image_icon = 2130837756;
            default_no_sex = 2130837757;
            invalid_group_icon = 2130838131;
            knowledge_down = 2130838149;
            knowledge_up = 2130838150;
            lady = 2130838153;
            lady_leave = 2130838154;
            male_14 = 2130838190;
            man = 2130838191;
            man_leave = 2130838192;
            microphone_animation = 2130838208;
            mmtf_icon = 2130838231;
            msg_receive_bg = 2130838236;
            my_contact = 2130838245;
            my_schedule = 2130838252;
            normal = 2130838301;
            offline_status_off_selector = 2130838308;
            offline_status_on_selector = 2130838311;
            page_indicator = 2130838313;
            page_indicator_focused = 2130838314;
            pic_thumb_bg = 2130838317;
            read_bg = 2130838329;
            read_blue_bg = 2130838330;
            record_voice_anim = 2130838346;
            recording_icon = 2130838350;
            refresh_normal = 2130838352;
            root_next = 2130838363;
            round_bg_item_normal = 2130838367;
            round_icon = 2130838369;
            round_today_icon = 2130838372;
            send_fail = 2130838426;
            sending_status = 2130838427;
            service_default_ico = 2130838432;
            shadow_left = 2130838439;
            sns_weixin_icon = 2130838471;
            sns_weixin_timeline_icon = 2130838472;
            son_next = 2130838473;
            son_normal = 2130838474;
            state_leave = 2130838484;
            state_offline = 2130838485;
            state_pc = 2130838486;
            state_phone = 2130838487;
            talk_btn_normal = 2130838502;
            talk_btn_pressed = 2130838503;
            title_btn_collection_img = 2130838519;
            title_btn_compose_normal = 2130838520;
            title_btn_contact = 2130838521;
            title_btn_contact_normal = 2130838522;
            title_btn_groupcontact = 2130838525;
            title_btn_groupcontact_disable = 2130838526;
            title_btn_save_normal = 2130838532;
            transparent_bg = 2130838541;
            transparent_bg_black = 2130838542;
            un_checked_icon = 2130838545;
            unread_bg = 2130838546;
            unread_red_bg = 2130838547;
            wheel_bg = 2130838565;
            wheel_val = 2130838566;
            xiaowan = 2130838572;
        }
    }
    public static final class dimen {
        public static final int LargeTextSize = 2131427333;
        public static final int destination_08 = 2131427344;
        public static final int destination_128 = 2131427345;
        public static final int destination_20 = 2131427346;
        public static final int destination_3 = 2131427347;
        public static final int destination_30 = 2131427348;
        public static final int destination_320 = 2131427349;
        public static final int destination_5 = 2131427350;
        public static final int destination_height = 2131427351;
        public static final int destination_height1 = 2131427352;
        public static final int destination_width = 2131427353;
        public static final int destination_width1 = 2131427354;
        public static final int dialog_btn_min_height = 2131427355;
        public static final int dp_10 = 2131427356;
        public static final int dp_115 = 2131427357;
        public static final int dp_25 = 2131427358;
        public static final int dp_60 = 2131427359;
        public static final int oa_home_head_title_bar_height = 2131427369;
        public static final int padding_large = 2131427370;
        public static final int padding_medium = 2131427371;
        public static final int padding_small = 2131427372;
        public static final int sp_14 = 2131427385;
    }
    public static final class color {
        public static final int backgroundColor = 2131623936;
        public static final int backgroundColorPress = 2131623937;
        public static final int bg_line = 2131623938;
        public static final int black = 2131623940;
        public static final int black_99 = 2131623941;
        public static final int blue = 2131623942;
        public static final int blue1 = 2131623943;
        public static final int chat_footer_bg = 2131623944;
        public static final int color_111111 = 2131623945;
        public static final int color_222222 = 2131623946;
        public static final int color_333333 = 2131623947;
        public static final int color_353535 = 2131623948;
        public static final int color_666666 = 2131623949;
        public static final int color_989898 = 2131623950;
        public static final int color_999999 = 2131623951;
        public static final int color_acacac = 2131623952;
        public static final int color_adadad = 2131623953;
        public static final int color_bbbbbb = 2131623954;
        public static final int color_f5f5dc = 2131623955;
        public static final int color_ff8c00 = 2131623956;
        public static final int color_ffe4c4 = 2131623957;
        public static final int contact_bg = 2131623958;
        public static final int contact_search_text = 2131624162;
        public static final int contact_view_lable = 2131623960;
        public static final int conver_content = 2131623961;
        public static final int conversation_item_gray = 2131623962;
        public static final int conversation_item_unread = 2131623963;
        public static final int darkgrey = 2131623965;
        public static final int date_header_color = 2131623966;
        public static final int default_bg = 2131623967;
        public static final int dialog_tip_text_color = 2131623969;
        public static final int exit_btn = 2131623971;
        public static final int gray = 2131623974;
        public static final int gray1 = 2131623975;
        public static final int gray2 = 2131623976;
        public static final int gray_dark = 2131623977;
        public static final int green = 2131623978;
        public static final int green1 = 2131623979;
        public static final int half_alpha_black = 2131623980;
        public static final int lgth_conversation_item_bg = 2131623983;
        public static final int lgth_to_top = 2131623984;
        public static final int light_grey = 2131623985;
        public static final int lightgrey = 2131623986;
        public static final int list_item_press = 2131623988;
        public static final int ljth_conversation_bg = 2131623989;
        public static final int main_header_color = 2131623992;
        public static final int message_tag = 2131623993;
        public static final int message_time = 2131623994;
        public static final int mm_pref_title = 2131624163;
        public static final int mm_title_btn_text = 2131624164;
        public static final int mult_pic_background = 2131623995;
        public static final int mult_pic_item_color = 2131623996;
        public static final int none = 2131623997;
        public static final int oa_content = 2131623998;
        public static final int oa_lanse = 2131623999;
        public static final int org_header_bg = 2131624000;
        public static final int recent_chat_lastcontent_text = 2131624165;
        public static final int recent_chat_time_text = 2131624166;
        public static final int recent_chat_title_text = 2131624167;
        public static final int red = 2131624003;
        public static final int red_deep = 2131624005;
        public static final int royalblue = 2131624007;
        public static final int search = 2131624008;
        public static final int search_collection_tag_bg = 2131624009;
        public static final int search_gray = 2131624010;
        public static final int search_list_bg = 2131624011;
        public static final int search_tag_bg = 2131624012;
        public static final int service_code_item_blue = 2131624014;
        public static final int share_item_normal = 2131624015;
        public static final int share_item_pressed = 2131624016;
        public static final int share_text_color = 2131624017;
        public static final int tab_unselect = 2131624023;
        public static final int text_blue = 2131624024;
        public static final int text_item_time = 2131624025;
        public static final int textcolor = 2131624026;
        public static final int title_bar = 2131624030;
        public static final int title_bar_button_press = 2131624031;
        public static final int top_bg = 2131624032;
        public static final int transparent = 2131624034;
        public static final int white = 2131624038;
        public static final int yanggo_avatar_blue = 2131624040;
        public static final int yanggo_avatar_gray = 2131624041;
        public static final int yanggo_avatar_red = 2131624042;
        public static final int yanggo_reback_red = 2131624043;
        public static final int yanggo_send_red = 2131624044;
    }
    public static final class attr {
        public static final int bubble_angle = 2130771992;
        public static final int bubble_arrowHeight = 2130771990;
        public static final int bubble_arrowLocation = 2130771993;
        public static final int bubble_arrowOffset = 2130771991;
        public static final int bubble_arrowTop = 2130771988;
        public static final int bubble_arrowWidth = 2130771989;
        public static final int drag_edge = 2130772028;
        public static final int height1 = 2130771971;
        public static final int is_open_camera = 2130771968;
        public static final int record_max_time = 2130771969;
        public static final int show_mode = 2130772029;
        public static final int swipeActionLeft = 2130772038;
        public static final int swipeActionRight = 2130772039;
        public static final int swipeAnimationTime = 2130772031;
        public static final int swipeBackView = 2130772036;
        public static final int swipeCloseAllItemsWhenMoveList = 2130772034;
        public static final int swipeDrawableChecked = 2130772040;
        public static final int swipeDrawableUnchecked = 2130772041;
        public static final int swipeFrontView = 2130772035;
        public static final int swipeMode = 2130772037;
        public static final int swipeOffsetLeft = 2130772032;
        public static final int swipeOffsetRight = 2130772033;
        public static final int swipeOpenOnLongPress = 2130772030;
        public static final int width = 2130771970;
    }
    public static final class array {
        public static final int arrays_im_online_text = 2131296257;
        public static final int arrays_menu_chat = 2131296258;
        public static final int arrays_setting_dialog_leave = 2131296259;
        public static final int arrays_userinfo_album = 2131296260;
        public static final int arrays_userinfo_sex = 2131296261;
        public static final int fileEndingAudio = 2131296262;
        public static final int fileEndingExcel = 2131296263;
        public static final int fileEndingImage = 2131296264;
        public static final int fileEndingPPT = 2131296265;
        public static final int fileEndingPackage = 2131296266;
        public static final int fileEndingPdf = 2131296267;
        public static final int fileEndingText = 2131296268;
        public static final int fileEndingVideo = 2131296269;
        public static final int fileEndingWebText = 2131296270;
        public static final int fileEndingWord = 2131296271;
        public static final int schedule_type = 2131296272;
        public static final int setting_font = 2131296273;
        public static final int setting_font_size = 2131296274;
    }
    public static final class anim {
        public static final int calendar_down_to_up = 2130968577;
        public static final int calendar_up_to_down = 2130968578;
        public static final int common_dialog = 2130968579;
        public static final int down_to_up = 2130968582;
        public static final int fade_in = 2130968583;
        public static final int fade_in_popmenu = 2130968584;
        public static final int fade_out = 2130968585;
        public static final int fade_out_popmenu = 2130968586;
        public static final int hold = 2130968587;
        public static final int in_from_left = 2130968591;
        public static final int in_from_right = 2130968592;
        public static final int m_loading = 2130968593;
        public static final int out_to_left = 2130968594;
        public static final int out_to_right = 2130968595;
        public static final int push_up_in = 2130968601;
        public static final int push_up_out = 2130968602;
        public static final int search_mask_alpha = 2130968605;
        public static final int up_to_down = 2130968616;
    }
	



/*
 * This file is one piece of the generated resource-ID class R. It declares the
 * string and menu ID constants in this range and sets their values in static
 * initializers. The members below are declared in other pieces and are used here:
 *
 * public static final int main_lable_dept;
 * public static final int main_update_content;
 * public static final int make_call;
 * public static final int markAllReaded;
 * public static final int mark_as_read;
 * public static final int master_domain;
 * public static final int master_ip;
 * public static final int master_port;
 * public static final int max_input;
 * public static final int mmtf;
 * public static final int mmtf_offset_url;
 * public static final int mmtf_token_url;
 * public static final int mmtf_upload_post;
 * public static final int mmtf_upload_url;
 * public static final int mmtf_verifyimages_url;
 * public static final int modifySchedule;
 * public static final int month;
 * public static final int more;
 * public static final int most_can_only_choose;
 * public static final int net_meet_alert_group;
 * public static final int net_meet_alert_sigle;
 * public static final int network_type_hint;
 * public static final int network_type_hint_upload;
 * public static final int new_message;
 * public static final int new_version;
 * public static final int ni;
 * public static final int nin_jiang;
 * public static final int noPermiDeleteSchedule;
 * public static final int no_enough_space;
 * public static final int no_insert_sdcard;
 * public static final int no_name;
 * public static final int ok;
 * public static final int ok_lable;
 * public static final int on_fresh;
 * public static final int open;
 * public static final int opening_share;
 * public static final int org_header_name;
 * public static final int orger;
 * public static final int packagename;
 * public static final int page;
 * public static final int pages;
 * public static final int picture_analysize_fail;
 * public static final int picture_collection;
 * public static final int picture_mark;
 * public static final int picture_number;
 * public static final int picture_select_label;
 * public static final int plane_group;
 * public static final int please_select_picture;
 * public static final int please_wait;
 * public static final int press_and_speak;
 * public static final int province;
 * public static final int pulldown_refresh;
 * public static final int pullup_refresh;
 * public static final int read_all;
 * public static final int read_list;
 * public static final int read_yhby;
 * public static final int readed;
 * public static final int ready_chatting;
 * public static final int receipt_already_send;
 * public static final int receiver_list;
 * public static final int refresh_contact_cancel;
 * public static final int refresh_contact_ok;
 * public static final int refreshing;
 * public static final int refreshing_contact;
 * public static final int refreshing_contact_downloading;
 * public static final int region;
 * public static final int related_chat_records;
 * public static final int release_to_finish;
 * public static final int relogin;
 * public static final int relogin_notify_title;
 * public static final int remove_from_contant_group;
 * public static final int resend;
 * public static final int resend_full;
 * public static final int resendmsg;
 * public static final int revoke;
 * public static final int revoke_msg_hint;
 * public static final int right_now;
 * public static final int roam_data_editing;
 * public static final int robot_url;
 * public static final int saved_photos;
 * public static final int saved_photos_fail;
 * public static final int saving_photos;
 * public static final int schedule;
 * public static final int scheduleDetail;
 * public static final int scheduleHelp;
 * public static final int schedule_hint;
 * public static final int search;
 * public static final int search_contacts_result_null;
 * public static final int select;
 * public static final int selectReplyer;
 * public static final int select_already_download;
 * public static final int select_contact;
 * public static final int send_message;
 * public static final int send_message_lable;
 * public static final int server_overload_hint;
 * public static final int setRead;
 * public static final int set_email;
 * public static final int set_home_phone;
 * public static final int set_logo;
 * public static final int set_off_offline_hint;
 * public static final int set_off_offline_success;
 * public static final int set_office_phone;
 * public static final int set_on_offline_hint;
 * public static final int set_on_offline_success;
 * public static final int set_phone;
 * public static final int set_sex;
 * public static final int set_sign;
 * public static final int set_sos_phone;
 * public static final int settingSyncMsg;
 * public static final int setting_album;
 * public static final int setting_email;
 * public static final int setting_event;
 * public static final int setting_home_phone;
 * public static final int setting_level;
 * public static final int setting_msg_mask;
 * public static final int setting_office_phone;
 * public static final int setting_phone;
 * public static final int setting_sex;
 * public static final int setting_sign;
 * public static final int setting_sos_phone;
 * public static final int share;
 * public static final int sign_length_warning;
 * public static final int slide_and_cancel;
 * public static final int speak;
 * public static final int storing_contacts;
 * public static final int text_collection;
 * public static final int title1;
 * public static final int to_other_all;
 * public static final int today;
 * public static final int total_contacts_num;
 * public static final int touch_switch;
 * public static final int touch_switch_receipt;
 * public static final int turn_offf;
 * public static final int turn_on;
 * public static final int txt_setting_record_title_1;
 * public static final int txt_setting_refresh_contact;
 * public static final int unkown;
 * public static final int unread;
 * public static final int unread_receipt;
 * public static final int unread_yhby;
 * public static final int up_fresh;
 * public static final int updateTheme;
 * public static final int update_content;
 * public static final int update_label_time;
 * public static final int updating_common_contact;
 * public static final int updating_contacts;
 * public static final int upgrade;
 * public static final int upgrade_hint;
 * public static final int upgrader_notify_title;
 * public static final int upload;
 * public static final int upload_album;
 * public static final int upload_host;
 * public static final int uploading;
 * public static final int use_tt_mode;
 * public static final int use_ysq_mode;
 * public static final int used_tt_mode;
 * public static final int used_ysq_mode;
 * public static final int user_introduce_lable;
 * public static final int version;
 * public static final int version_hint;
 * public static final int version_title;
 * public static final int video_mark;
 * public static final int video_message_notice;
 * public static final int virtual_group;
 * public static final int virtual_group_error_70;
 * public static final int voice_mark;
 * public static final int voicetotext;
 * public static final int wait_for_contacts_download;
 * public static final int waiting_for_handling_pics;
 */







/*
 * This file is one section of the R class. It holds the nested id
 * constants for view resources, and the other sections hold the rest.
 * Some of these fields are assigned in the other sections of the class.
 */








/**
 *  应用程序资源文件引用类
 *  
 */








    public static final class layout {
        public static final int activity_browser = 0x7f030005;
        public static final int activity_search_result_list = 0x7f030017;
        public static final int alert = 0x7f03001f;
        public static final int base_swipe_back_layou = 0x7f030021;
        public static final int broadcast_conversation_item = 0x7f030023;
        public static final int broadcast_item = 0x7f030025;
        public static final int broadcast_layout = 0x7f030026;
        public static final int broadcast_reply_item = 0x7f030028;
        public static final int broadcast_reply_list = 0x7f030029;
        public static final int broadcast_text_item = 0x7f03002b;
        public static final int broadcast_view = 0x7f03002c;
        public static final int chat_bg_select = 0x7f030030;
        public static final int chat_setting = 0x7f030032;
        public static final int chat_video_item = 0x7f030033;
        public static final int chat_video_item_land = 0x7f030034;
        public static final int conversation_footview = 0x7f03003d;
        public static final int dialog_choosecontact = 0x7f030043;
        public static final int dialog_collection = 0x7f030044;
        public static final int dialog_notitle_normal_layout = 0x7f030046;
        public static final int exit_login_dialog = 0x7f03004a;
        public static final int file_local_activity = 0x7f03004d;
        public static final int file_message_helper = 0x7f03004e;
        public static final int file_phone = 0x7f03004f;
        public static final int fly_image_item = 0x7f030052;
        public static final int fly_image_view_item = 0x7f030053;
        public static final int fly_item = 0x7f030054;
        public static final int fly_upload_dialog = 0x7f030055;
        public static final int fly_view = 0x7f030057;
        public static final int font_set = 0x7f030059;
        public static final int font_size_set = 0x7f03005a;
        public static final int fragment_browser = 0x7f03005b;
        public static final int gallery_folder_list_item = 0x7f03006b;
        public static final int gallery_folder_list_layout = 0x7f03006c;
        public static final int im_activity_conversation = 0x7f030070;
        public static final int im_broadcast_chat = 0x7f030071;
        public static final int im_chat = 0x7f030072;
        public static final int im_chat_addmember_item = 0x7f030074;
        public static final int im_chat_collect_details = 0x7f030075;
        public static final int im_chat_collect_main = 0x7f030076;
        public static final int im_chat_collection_search = 0x7f030077;
        public static final int im_chat_content = 0x7f030078;
        public static final int im_chat_empty_row = 0x7f030079;
        public static final int im_chat_face_c = 0x7f03007a;
        public static final int im_chat_face_item = 0x7f03007b;
        public static final int im_chat_face_n = 0x7f03007d;
        public static final int im_chat_info_screen = 0x7f03007f;
        public static final int im_chat_item_collection_attach = 0x7f030080;
        public static final int im_chat_item_collection_image = 0x7f030081;
        public static final int im_chat_item_collection_image_text_item = 0x7f030082;
        public static final int im_chat_item_collection_image_text_list = 0x7f030083;
        public static final int im_chat_item_collection_text = 0x7f030084;
        public static final int im_chat_item_collection_video = 0x7f030085;
        public static final int im_chat_item_collection_voice = 0x7f030086;
        public static final int im_chat_item_left_attach = 0x7f030087;
        public static final int im_chat_item_left_image = 0x7f030088;
        public static final int im_chat_item_left_image_text_item = 0x7f030089;
        public static final int im_chat_item_left_image_text_list = 0x7f03008a;
        public static final int im_chat_item_left_longtext = 0x7f03008b;
        public static final int im_chat_item_left_singleimgtext = 0x7f03008c;
        public static final int im_chat_item_left_text = 0x7f03008d;
        public static final int im_chat_item_left_video = 0x7f03008e;
        public static final int im_chat_item_left_voice = 0x7f03008f;
        public static final int im_chat_item_notice = 0x7f030090;
        public static final int im_chat_item_right_attach = 0x7f030091;
        public static final int im_chat_item_right_image = 0x7f030092;
        public static final int im_chat_item_right_image_text_list = 0x7f030093;
        public static final int im_chat_item_right_longtext = 0x7f030094;
        public static final int im_chat_item_right_robot_voice = 0x7f030095;
        public static final int im_chat_item_right_singleimgtext = 0x7f030096;
        public static final int im_chat_item_right_text = 0x7f030097;
        public static final int im_chat_item_right_video = 0x7f030098;
        public static final int im_chat_item_right_voice = 0x7f030099;
        public static final int im_chat_members_item = 0x7f03009a;
        public static final int im_chat_menu_item = 0x7f03009d;
        public static final int im_chat_receiver_list = 0x7f0300a2;
        public static final int im_chat_reply = 0x7f0300a4;
        public static final int im_chat_reply_item = 0x7f0300a5;
        public static final int im_chat_sendaudio_dialog = 0x7f0300a6;
        public static final int im_chat_sendimg_dialog = 0x7f0300a7;
        public static final int im_chat_sendvid_dialog = 0x7f0300a8;
        public static final int im_chat_talk_popup = 0x7f0300a9;
        public static final int im_contact_item = 0x7f0300ac;
        public static final int im_chat_update_name_screen = 0x7f0300aa;
        public static final int im_contact_main = 0x7f0300ad;
        public static final int im_contact_main_item = 0x7f0300ae;
        public static final int im_contact_select = 0x7f0300af;
        public static final int im_conversation_main = 0x7f0300b6;
        public static final int im_department = 0x7f0300b8;
        public static final int im_dept_unode = 0x7f0300be;
        public static final int im_dialog_list = 0x7f0300c1;
        public static final int im_dialog_list_item = 0x7f0300c2;
        public static final int im_forward = 0x7f0300c5;
        public static final int im_forward_item = 0x7f0300c7;
        public static final int im_main_fragment = 0x7f0300c8;
        public static final int im_my_broadcast = 0x7f0300cb;
        public static final int im_my_main = 0x7f0300cc;
        public static final int im_my_menu_item = 0x7f0300cd;
        public static final int im_picture_screen = 0x7f0300cf;
        public static final int im_publish_schedule1 = 0x7f0300d0;
        public static final int im_recent_chat_item = 0x7f0300d1;
        public static final int im_yhwy_chat = 0x7f0300d4;
        public static final int image_gallery_plugin = 0x7f0300d5;
        public static final int image_message_list_item = 0x7f0300d8;
        public static final int image_message_list_layout = 0x7f0300d9;
        public static final int image_view = 0x7f0300dc;
        public static final int image_viewpage = 0x7f0300dd;
        public static final int item_phone = 0x7f0300e3;
        public static final int lang_set = 0x7f0300e7;
        public static final int list_item_file_helper = 0x7f0300f4;
        public static final int login_dialog = 0x7f0300f5;
        public static final int login_top = 0x7f0300f6;
        public static final int movie_player_view = 0x7f0300fa;
        public static final int movie_player_view_land = 0x7f0300fb;
        public static final int movie_recorder_view = 0x7f0300fc;
        public static final int pictrue_folder_preview = 0x7f0300fe;
        public static final int pictrue_folder_preview_item = 0x7f030100;
        public static final int picture_folder = 0x7f030102;
        public static final int picture_folder_item = 0x7f030103;
        public static final int picture_select = 0x7f030105;
        public static final int pop_menuitem = 0x7f030107;
        public static final int pop_menulist2 = 0x7f030108;
        public static final int pullrefresh_footer = 0x7f03010c;
        public static final int pullrefresh_header = 0x7f03010d;
        public static final int recode_voice_item = 0x7f030117;
        public static final int refresh_header = 0x7f030119;
        public static final int search_list_father_item = 0x7f03011f;
        public static final int select_list_item = 0x7f030120;
        public static final int schedule_list_item = 0x7f03011d;
        public static final int schedule_list_view = 0x7f03011e;
        public static final int service_code = 0x7f030124;
        public static final int service_code_item = 0x7f030126;
        public static final int showbigcontent = 0x7f03012c;
        public static final int upgrade_view = 0x7f030133;
        public static final int userinfo = 0x7f030134;
        public static final int video_info_list_item = 0x7f030135;
        public static final int voicetotext = 0x7f030139;
        public static final int xlistview_footer = 0x7f03013c;
        public static final int xlistview_header = 0x7f03013d;
    }
}
