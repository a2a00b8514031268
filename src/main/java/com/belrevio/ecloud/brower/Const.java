/*
 * Holds constants shared across the app: SharedPreferences file names and keys, intent and
 * broadcast action names, status codes, notification ids and push message types. Several fields
 * are non-final statics, so code can reassign them at runtime. sessionId is a shared mutable value
 * that starts as null. The broadcast actions are built by appending suffixes to
 * ACTION_OA_PAGENAME, so they all share that prefix.
 */
package com.belrevio.ecloud.brower;

public class Const {
	/**
	 * Separators for assembling URL query strings, for example key=value&key2=value2 after a "?".
	 */
	public static final int EMPTY_INT = 0;
	public static final String EMPTY_STR = "";
	public static final String AND_MARK = "&";
	public static final String EQUAL_MARK = "=";
	public static final String QUESTION_MARK = "?";
	public static final String SP_NAME_OA_SERVICE_RECEIVE_STATE = "oa_service_receive_state";
	/**
	 * 推送服务开关是否打开
	 */
	public static final String PUSH_SERVICE_SWITCH = "push_service_switch";
	/**
	 * Values stored under PUSH_SERVICE_SWITCH.
	 */
	public static final boolean PUSH_SERVICE_ON = true;
	public static final boolean PUSH_SERVICE_OFF = false;
	public static final String APP_STATUS = "application_status";
	public static final String NOTICE = "notice";
	public static final String APPROVE = "todo";
	public static final String REPORT = "report";
	public static final String HOME = "home";
	public static final String AuthToken = "AuthUser_AuthToken";
	public static final String AuthNum = "AuthUser_AuthNum";
	public static final String AuthMAC = "AuthUser_AuthMAC";
	/**
	 * BrowserActivity.updateCookie reads these two keys from the browser cookie map.
	 */
	public static final String SIGNATURE = "signature";
	public static final String REQUEST_TS = "requestTs";
	public static final String DEVID = "deviceId";
	public static final String APPKEY = "appKey";
	public static final String USER_LOFIN_ID = "userLoginId";
	public static final String USER_ID = "userId";
	public static final String USER_EMAIL = "userEmail";
	public static final String USER_ICON_URL = "iconUrl";
	public static final String APP_VERSION = "appVersion";
	public static final String VID = "vid";
	/**
	 * Non-final, so any code can reassign this key.
	 */
	public static String IS_SETTING = "is_setting";
	public static final String SETTING_INFO_SP = "setting_info";
	/**
	 * 角标刷新 SP
	 */
	public static String SP_COUNT_FILE = "oa_count"; // 角标sp name
	public static String OA_COUNT_REFRESH = "is_first_login";
	public static String SP_FILE_NAME_COMMON = "oa_common";
	public static final String APP_SCHEME_START = "wandaappoa://";
	public static final String OVERRIDE_SCHEME = "wandaappoa";

	public static final String OA_HOME_SCHEME_NOTICE = "wdappoa://notice";
	public static final String APP_PORTRAIT_SP = "app_portrait_info";
	/**
	 * 模块
	 */
	public static final String REPORT_APP_TOP = "report_app_top";
	public static final String SERVICE_APP_TOP = "service_app_top";
	/**
	 * 模块存储
	 */
	public static final String APP_REPORT_SP = "app_report_info";
	public static final String APP_SERVICE_SP = "app_service_info";
	/**
	 * 登录退出
	 */
	public static final String LOGIN_INFO_SP = "login_info";
	public static final String MSG_PUSH_INFO = "msg_push_info";
	public static final String ADVERT_INFO_SP = "advert_info_sp";
	public static final String USER_INFO_SP = "userInfo_sp";
	public static final String APP_LOGIN_INFO_SP = "app_login_info";
	/**
	 * "browser" differs from BrowserActivity.SP_BROWSER_FILE_NAME ("browser_file").
	 * BrowserActivity.onStart reads the clear-cache flag from this file, so the flag must be
	 * written here.
	 */
	public static final String SP_BROWSER_FILE_NAME = "browser";
	public static final String SP_BROWSER_KEY_CLEAR_CACHE_BOOL = "clear_cache";
	/**
	 * Character limit of 140.
	 */
	public static final int MAX_LIMIT_CHARACTER_NUM = 140;
	public static final String APP_MSG_PUSH_SP = "app_msg_push_info";
	public static final String IM_IS_LOGIN = "im_is_login";
	public static final String USER_PWD = "User_Pwd";
	public static final String RSA_USER_PWD = "rsa_user_pwd";
	public static final String LASTUSER = "lastuser";
	public static final String LASTUSER_PASSWORD = "lastuser_password";
	/**
	 * 登录状态
	 */
	public static final String ISLOGIN = "isLogin";
	public static final String HOME_BACKGROUD_SP = "home_backgroud_sp";
	public static final String HOME_DAY_CACHE = "homeDayPage";
	public static final String HOME_NIGHT_CACHE = "homeNightPage";
	/**
	 * Values stored under ISLOGIN.
	 */
	public static final boolean LOGINING = true;
	public static final boolean NOLOGIN = false;
	/**
	 * 登录状态
	 */
	public static final int WANXIN_LOGIN_STATUS = 0;
	public static final int WANXIN_LOGOUT_STATUS = 1;
	/**
	 * 版本升级
	 */
	public static final String ADVERT_URL = "advert_url";
	public static final String ADVERT_URLTYPE = "advert_urltype";
	public static final String ADVERT_INFO = "advert_info";
	public static final String ADVERT_STATE = "advert_state";
	public static final String ADVERT_APPVERSION = "advert_appversion";
	public static final String ADVERT_IFSKIP = "advert_ifskip";
	public static final String ADVERT_SDCARD_FILEPATH = "advert_sdcard_filepath";
	public static final String ADVERT_IFUPDATE = "advert_ifupdate";
	public static final String ADVERT_IFFORCE = "advert_ifforce";
	public static final String ADVERT_MSG = "advert_msg";
	public static final String ADVERT_STARTTIME = "advert_starttime";
	public static final String ADVERT_ENDTIME = "advert_endtime";
	public static final String ADVERT_TITLE = "advert_title";
	public static final String ADVERT_TYPE = "advert_type";
	public static final String ADVERT_IMAGE_URL = "advert_image_url";
	/**
	 * Update modes: 1 forces the update, 2 lets the user choose, 3 skips it.
	 */
	public static final int UPDATE_STATUS_FORCE = 1;
	public static final int UPDATE_STATUS_CHOOSE = 2;
	public static final int UPDATE_STATUS_SKIP = 3;
	/**
	 * 小红点广播
	 */
	public static final String OA_UNREAD_COUNT = "oa_unread_count";
	/**
	 * 语言
	 */
	public static final int LOCALE_CN = 1;
	public static final int LOCALE_EN = 2;
	public static final String IM_UNREAD_COUNT = "unReadCount";
	/**
	 * 消息推送统一个入口
	 */
	public static final String MSG_TYPE_JTOA = "JTOA";// 集团oa推送类型
	public static final String MSG_TYPE_YDYYPT = "YDYYPT";// 移动应用平台推送类型
	public static final String MSG_TYPE_SJBPT = "SJBPT";// 数据宝平台推送类型
	/**
	 * Separate notification ids let one type's notification be updated without replacing
	 * another's.
	 */
	public static final int JTOA_NOTIFICATION_ID = 0x167890;
	public static final int SJBPT_NOTIFICATION_ID = 0x123450;
	public static final int NOTIFICATION_ID_ICON = 0x10000;
	public static String ACCOUNT = "account";
	public static String PASSWORD = "password";
	public static String IS_OVERDUE = "is_overdue";
	/**
	 * 消息提醒设置
	 */
	public static String MESSAGE_NOTICE = "messageNotice";
	public static String VOICE_NOTICE = "voiceNotice";
	public static String SHAKE_NOTICE = "shakeNotice";
	/**
	 * Reminder kinds (1 message, 2 sound, 3 vibrate) and on/off states (1 usable, 2 unable).
	 */
	public static int RTX_MESSAGE_TYPE = 1;
	public static int RTX_SOUND_TYPE = 2;
	public static int RTX_VIBRATE_TYPE = 3;
	public static int RTX_MESSAGE_USABLE = 1;
	public static int RTX_MESSAGE_UNABLE = 2;
	public static String RTX_SIGN = "YOUR_RTX_SIGN";
	public static String LOCALE_SETTING = "localeSetting";
	/**
	 * 角标刷新提示
	 */
	public static String NOTIFICATION_ICON_NOTICE = "notivicationIconNotice";
	public static String SpName = "com.wanda.oa.security.LocusPassWordView.";
	public static String SP_OAAPROVE = "oaaprove";
    public static final String ACTION_OA_PAGENAME = "cn.wanda.app.gw";
    /**
     * Both links reuse APP_SCHEME_START, so changing that prefix changes these too.
     * OA_HOME_SCHEME_NOTICE is written out in full and does not follow it.
     */
    public static final String CHAT_FROM_APP = Const.APP_SCHEME_START + "chatView";
    public static final String HOME_FROM_APP = Const.APP_SCHEME_START + "homeview";
	/**
	 * Home page indexes: 0 is the default page, 1 is the table page.
	 */
	public static final int HOME_DEFAULT_PAGE = 0;
	public static final int HOME_TABLE_PAGE = 1;
	/**
	 * 注销
	 */
	public static final int LOGOUT_FROM_ME = 1;
    
    /**
     * 广播
     */
    public static final String INTENT_ACTION_OA_LOGOUT = ACTION_OA_PAGENAME + ".oa_logout";
    public static final String INTENT_ACTION_USERINFO_CHANGED = ACTION_OA_PAGENAME + ".userInfo_changed";
    public static final String INTENT_ACTION_LOCALE_CHANGED = ACTION_OA_PAGENAME + ".locale_changed";
    public static final String INTENT_ACTION_NOTICE_LOGOUT = ACTION_OA_PAGENAME + ".notice_logout";
    public static final String INTENT_ACTION_OA_UNREAD_COUNT = ACTION_OA_PAGENAME + ".oa_unread_count";
    public static final String INTENT_ACTION_USERINFO_FAILED = ACTION_OA_PAGENAME + ".userInfo_failed";
    public static final String INTENT_ACTION_ACTIVITY_CHANGED = ACTION_OA_PAGENAME + ".activity_changed";

	/** key to store the current errorlogfilename */
	public static String KEY_CURRENT_ERROR_LOG_FILE_NAME = "error_log";
	
    /**
     * Mutable static shared by all callers; it stays null until some code assigns it.
     */
    public static String sessionId = null;
	
}
