/*
 * Holds the app's shared intent keys, message codes, link prefixes, storage paths, preference keys
 * and database table and column names as static fields, next to a few non-final fields that carry
 * runtime state such as device details and the logged-in user. The static final String and
 * primitive fields are compile-time constants, so Java copies their values into every class that
 * reads them, and changing one here needs those classes rebuilt as well. The path constants are
 * computed once, when the class is loaded, from the external storage directory. The non-final
 * fields are one shared copy for the whole process and hold whatever was last assigned.
 */
package com.dordator.android.utility;

import android.os.Environment;

import com.dordator.android.DBmodel.LoginInfo;

/**
 * 常量类
 */
public class BaseConstants {
	// 推送用的tab
	public static final String INTENT_Notification_TAB = "tab";
	// 推送用的标记
	public static final String INTENT_Notification_TAG = "Notification_TAG";
	// 推送用的 待办 类型
	public static final int INTENT_TYPE_TODO = 1;
	// 推送用的 通知 类型
	public static final int INTENT_TYPE_TOREAD = 2;
	// 推送用的 完成 类型
	public static final int INTENT_TYPE_DONE = 3;
	/**
	 * INTENT_VALUE_2DEPTLIST and INTENT_KEY_2DEPTLIST hold the same string, so an equals check
	 * against either one also matches a value built from the other.
	 */
	public static final String INTENT_VALUE_2DEPTLIST = "detail2deptlist";

	public static final String INTENT_KEY_2DEPTLIST = "detail2deptlist";
	// 待办的意图标记
	public static final String INTENT_FLAG_TODO = "todo_intent_flag";
	public static final String INTENT_WEBVIEW_LOADURL = "webview_loadurl";
	public static final String ACTION_MESSAGE_RECEIVER = "action_message_receiver";
	public static final String UPGRADE_ACTION = "action_add_zx_id";
	/**
	 * The two result codes differ, 2 for READTODO_RESULTCODE and 1 for READMESSAGE_RESULTCODE,
	 * which lets a result handler tell them apart by value alone.
	 */
	public static final int READTODO_RESULTCODE = 2;// 点待阅
	public static final int READMESSAGE_RESULTCODE = 1;// 通知读完消息
	/**
	 * WHAT_FILE_LENGTH to WHAT_FAIL are the consecutive values 0 to 3; each must stay distinct for
	 * a switch on them to reach exactly one branch.
	 */
	public static final int WHAT_FILE_LENGTH = 0;
	public static final int WHAT_UPDATE_PROGRESS = 1;
	public static final int WHAT_COMPLETE = 2;
	public static final int WHAT_FAIL = 3;
	/**
	 * 2001 and 2002 sit well clear of the 0 to 3 range above, so both groups can be handled in one
	 * switch without clashing.
	 */
	public static final int SAVE_MESSAGE = 2001;
	public static final int SAVE_MESSAGE_ERR = 2002;

	public static final String ALL_SWITCH = "all_switch";
	public static final String ALL_GESTURELOCK = "all_gesturelock";
	public static final String MODULE_LIST_LOCK = "module_list_lock";
	// 名片识别注册的id
	public static final String CamCard_APPID  = "";
	// 跳转协议
	public static final String AGREEMENT_GOTO = "hxoagoto://";
	/**
	 * Unlike the link prefixes around it this field is not final, so any class can reassign it and
	 * every reader sees the latest value.
	 */
	public static String WEBVIEWS_BACKURL = "";
	// 粘贴板协议
	public static final String AGREEMENT_CLIP = "hxoacopy://";
	// 联系人协议
	public static final String AGREEMENT_CONTACT = "hxoacontact://";
	// 扫描协议
	public static final String AGREEMENT_SWEEP = "hxoasweep://sweep/";
	// 打电话的协议
	public static final String AGREEMENT_TEL = "tel:";
	// 网页类里面的手势
	public static final String AGREEMENT_GESTURE = "hxoagesture";
	// 名片协议
	public static final String AGREEMENT_CAMCARD = "hxoacamcard://";
	// 人员协议
	public static final String AGREEMENT_PERSON = "hxoaperson://";
	// 照相机协议
	public static final String AGREEMENT_PHOTO = "hxoaphoto://";
	// 保存图片协议
	public static final String AGREEMENT_SAVEPHOTO = "hxoasavephoto://";
	// 分页获取协议
	public static final String AGREEMENT_RANGE = "range";
	// 分享协议
	public static final String AGREEMENT_SHARE = "hxoashare://share/";
	// 提交成功的协议
	public static final String AGREEMENT_SUCCESS = "oasubmitsuccess://";
	// 提交失败的协议
	public static final String AGREEMENT_FAILED = "oasubmitfailed://";
	// 订阅协议
	public static final String AGREEMENT_SUBSCRIBEMSG = "hxoasubscribemsg://subscribemsg/";
	// 签批协议
	public static final String AGREEMENT_SIGN = "hxsign://";
	public static final String INTENT_KEY_SIGN_URL = "signUrl";
	public static final String CONTACT_PERSON_CODE_MDM = "person_code_mdm";
	public static final String INTENT_KEY_ISGETSETTING = "isgetsetting";
	// 接口协议
	public static final String AGREEMENT_INTERFACE = "hxinterface";
	// 返回协议
	public static final String AGREEMENT_BACK = "hxoaback://";
	public static final String AGREEMENT_HXOAGOFUNC = "hxoagofunc://";
	public static final String AGREEMENT_HXAPPTRANSFER = "hxapptransfer://";
	public static final String AGREEMENT_MOBILEOACFLD = "mobileoacfld://";
	public static final String AGREEMENT_TAB = "hxoatab://";
	public static final String AGREEMENT_ADD = "hxoaadd=true";
	public static final String AGREEMENT_REFRESH = "refresh=0";
	public static final String INTENT_KEY_HELP = "help";
	// 关闭页面的协议
	public static final String AGREEMENT_CLOSE = "webviews";
	public static final String CONTACT_SIGN = "sign";

	// 扫描的意图请求码
	public static int SCAN_APPROVED = 101;
	public static final String PASS_SCAN_APPROVED = "approved";
	/**
	 * SORT_OFF to SORT_VERIFY are the consecutive values 101 to 104; SORT_OFF starts equal to
	 * SCAN_APPROVED, so the two cannot be told apart by number alone.
	 */
	public static final int SORT_OFF = 101;
	public static final int SORT_ON = 102;
	public static final int SORT_UPDATE = 103;
	public static final int SORT_VERIFY = 104;
	public static final String SP_GESTURELOCK_UNMATCH = "gesturelock_unMatch";

	// 设备信息
	public static String device_type = "";
	/**
	 * Static and non-final, so one value is shared app-wide and a later assignment replaces it for
	 * every reader; isMoni stays false until some code sets it.
	 */
	public static String client_id = "";
	public static String device_token = "";
	public static String client_version = "";
	public static String os_version = "";
	public static String company = "";
	public static boolean isMoni = false;

	/**
	 * CON_TIME_OUT is 10000 and READ_TIME_OUT is 30 * 1000 = 30000, so reading is given three
	 * times as long as connecting.
	 */
	public static final int CON_TIME_OUT = 10000;
	public static final int READ_TIME_OUT = 30 * 1000;
	/**
	 * Java charset lookups ignore case, so this lower-case name resolves to the same charset as
	 * "UTF-8".
	 */
	public static final String PROTOCOL_CHARSET = "utf-8";
	/**
	 * Evaluated once at class load from the external storage root; it ends with "/", so the
	 * constants below join a subfolder name straight on, e.g. CACHE_STORE_PATH + "picture/" for
	 * PHOT.
	 */
	public static final String CACHE_STORE_PATH = Environment.getExternalStorageDirectory() + "/Android/data/com.ljth.MobileOA/cache/" + "LjthOaCache/";
	public static final String PHOT = CACHE_STORE_PATH + "picture/";
	public static final String PATH_ALLZIP_DIR = CACHE_STORE_PATH + "allzip/";
	/**
	 * Not joined to CACHE_STORE_PATH and wrapped in slashes on both sides, so a caller has to
	 * supply the base and avoid doubling the slash.
	 */
	public static final String PATH_DOCUMENT_DIR = "/docment/";
	public static final String COMMUNAL_PATH = CACHE_STORE_PATH + "communal/";
	public static final String AD_PHOT = CACHE_STORE_PATH + "ad/";
	/**
	 * A file with this name in a folder makes Android's media scanner skip that folder, which
	 * keeps cached images out of the gallery.
	 */
	public static final String NOMEDIA_FILE = ".nomedia";

	/**
	 * SP_NAME is the preferences file name; the SP_ and GESTURELOCK_ strings are entry keys, so
	 * each must stay unique within the file it is stored in.
	 */
	public static final String SP_NAME = "LJTH_SP";
	public static final String SP_HW_DECICETOKEN = "hw_decicetken";
	// SP中登出的标记
	public static final String SP_IS_LOGIN_OUT = "sp_is_login_out";
	public static final String SP_GESTURELOCK = "gesturelock";
	// SP中是否开屏广告标记
	public static final String SP_ADSHOW = "adshow";
	// SP中是否开屏广告的素材
	public static final String SP_ADMAG = "admag";
	// SP中开屏广告的显示间隔时间开始记录
	public static final String SP_ADTIME = "adtime";
	// SP中开屏广告显示的间隔的最小时间
	public static final String SP_LVMIN = "lvmin";
	// SP中开屏广告显示的间隔的最大时间
	public static final String SP_LVMAX = "lvmax";
	// SP中语言的切换
	public static final String SP_LANGUAGE = "Language";
	/**
	 * LANGUAGE is an int value, not a key; it is unrelated by type to SP_LANGUAGE, which is the
	 * key string.
	 */
	public static final int LANGUAGE = 1;
	public static final String SP_UDATE_CONTACT_TIME = "update_contact_time";
	public static final String SP_ISALLTODO = "isAllToDo";
	// SP中的模块的版本号
	public static final String SP_MODULE_NUM = "sp_module_num";
	/**
	 * Holds the same string as NOTIFICATION_HTML.
	 */
	public static final String SP_TODOTOREAD_COVER = "html";

	// SP中的手势解锁的时间标记
	public static final String GESTURELOCK_TIME = "gesturelock_time";
	public static final String GESTURELOCK_SORT = "gesturelock_sort";
	public static final String GESTURELOCK_ISQUIT = "gesturelock_isquit";
	public static final String GESTURELOCK_ISCB = "gesturelock_iscb";
	
	/**
	 * SP_MESSAGE_PUSH_LAST_TIME and SP_MESSAGE_LAST_PUSH_TIME are different keys despite the
	 * similar names, so a value saved under one is not read back under the other.
	 */
	public static final String SP_MESSAGE_PUSH_LAST_TIME = "sp_message_push_last_time";
	public static final String SP_MESSAGE_LAST_PUSH_TIME = "msg_push_time";
	public static final String TAKEPHOTO_PHOTONUM = "photoNum";
	public static final String TAKEPHOTO_PHOTOES = "photos";
	public static final String MYCOLLECT_TYPE = "type";
	public static final String MYCOLLECT_SOURCE = "source";
	public static final String MYCOLLECT_TO_USER_ID = "toUserID";
	public static final String MYCOLLECT_TITLE = "title";
	public static final String MYCOLLECT_IMAGENAME = "imageName";
	public static final String MYCOLLECT_COLLECTIONTIME = "collectionTime";
	public static final String MYCOLLECT_DETAILURL = "detailUrl";
	public static final String MYCOLLECT_DATE = "MyCollectDate";
	/**
	 * The contact and message search-history constants use identical strings ("userID", "keyword",
	 * "time", "count"), so both history tables share the same column names.
	 */
	public static final String CONTACTSEARCHHISTORY_USERID = "userID";
	public static final String CONTACTSEARCHHISTORY_KEYWORD = "keyword";
	public static final String CONTACTSEARCHHISTORY_TIME = "time";
	public static final String CONTACTSEARCHHISTORY_COUNT = "count";
	public static final String FIRST = "first_Import_database";
	public static final String isUpdateDB = "isUpdateDB";
	public static final String MESSAGESEARCHHISTORY_USERID = "userID";
	public static final String MESSAGESEARCHHISTORY_KEYWORD = "keyword";
	public static final String MESSAGESEARCHHISTORY_TIME = "time";
	public static final String MESSAGESEARCHHISTORY_COUNT = "count";

	/**
	 * Matches the "_id" column that Android's CursorAdapter expects; NOTIFICATION_ID and
	 * UNREADMESSAGE_ID hold the same string.
	 */
	public static final String COLUMN_ID = "_id";

	public static final String LOGINUSER_COLUMN_USERID = "userID";// 用户ID
	public static final String LOGINUSER_COLUMN_TOKEN = "token";// token
	public static final String LOGINUSER_COLUMN_TOKENEXPIRE = "tokenExpire";// token到期时间
	public static final String LOGINUSER_COLUMN_COOKIE = "cookie";// COOKIE
	public static final String LOGINUSER_COLUMN_COOKIEEXPIRE = "cookieExpire";// cookie到期时间
	public static final String LOGINUSER_COLUMN_USERICON = "userIcon";// 用户ICON路径(客户端本地路径)
	public static final String LOGINUSER_COLUMN_USERNAME = "userName";// 用户名称
	public static final String LOGINUSER_COLUMN_ISCURRENTUSER = "isCurrentUser";// 是否最后一个登入的用户
	public static final String LOGINUSER_COLUMN_ISAUTOLOGIN = "isAutoLogin"; // 是否自动登入

	public static final String DEPARTMENT_DEPTID = "deptID";// 部门ID
	public static final String DEPARTMENT_PARENTID = "parentID";// 上级部门ID
	public static final String DEPARTMENT_DEPTNAME = "deptName";// 部门名称
	public static final String DEPARTMENT_ISDELETE = "isDelete";// 本地是否删除 0未删除 1已删除

	public static final String CONTACT_USERICONBIG = "userIconBig";// 用户大图标
	public static final String CONTACT_USERICON = "userIcon";// 用户图标
	public static final String CONTACT_FULLNAME = "fullName";// 名称
	public static final String CONTACT_FULLPINYINNAME = "fullPinYinName";// 名称拼音
	public static final String CONTACT_PHONE = "phone";// 手机
	public static final String CONTACT_EMAIL = "email";// 邮箱
	public static final String CONTACT_UNAVAILABLE = "unavailable";
	public static final String CONTACT_STATUS = "status";// 状态 0离职 1在职
	public static final String CONTACT_ADDRESS = "address";// 地址

	public static final String CONTACT_TOUSERID = "toUserID";// 联系人ID
	public static final String CONTACT_GENDER = "gender";// 性别
	public static final String CONTACT_BIRTHDAY = "birthday";// 生日
	public static final String CONTACT_UPDATETIME = "updateTime";// 最后更新时间
	public static final String CONTACT_DELETETIME = "deleteTime";// 最后删除标记时间
	public static final String CONTACT_ISDELETE = "isDelete";// 本地是否删除 0未删除 1已删除
	public static final String CONTACT_DEPT_ID = "deptID";// 部门ID
	public static final String CONTACT_DEPT_NAME = "deptName";// 部门名称
	public static final String CONTACT_ZX_ID = "zx_id";// 工号
	public static final String CONTACT_TITLE = "title";// 职位title
	public static final String CONTACT_JOBLEVEL = "jobLevel";// 工作级别
	public static final String CONTACT_WORK_PHONE = "workPhone";// 公司电话
	public static final String CONTACT_FIRST_NAME = "firstName";
	public static final String CONTACT_LAST_NAME = "lastName";

	public static final String DESKTOP_MEMO = "memo";// 描述信息
	public static final String DESKTOP_USERID = "userID";// 用户ID
	public static final String DESKTOP_BIZMODULEID = "bizModuleID";// 业务模块ID
	public static final String DESKTOP_MODULEDESCRIPTION = "moduleDescription";// 模块描述
	public static final String DESKTOP_DASHBOARDICON = "dashboardIcon";// 卡片图标
	public static final String DESKTOP_NOTIFICATTIONICON = "notificationIcon";// 通知图标
	public static final String DESKTOP_MODULENAME = "moduleName";// 模块名称
	public static final String DESKTOP_TYPEID = "typeID";// 类型
	public static final String DESKTOP_GOTOURL = "gotoURL";// 跳转链接
	public static final String DESKTOP_PARAMETER = "parameter";// 参数
	public static final String DESKTOP_ORDERINDEX = "orderIndex";// 排序

	public static final String NOTIFICATIONTYPE_TYPEID = "typeID";// 消息分类ID
	public static final String NOTIFICATIONTYPE_TYPENAME = "typeName";// 消息分类

	public static final String NOTIFICATION_ID = "_id";// 自增长ID主键(int) 不可为空
	public static final String NOTIFICATION_URGENTTYPE = "urgentType";
	public static final String NOTIFICATION_GOTOMODE = "gotoMode";// 跳转模式可点击，不可点击，已点击
	public static final String NOTIFICATION_ISREAD = "isRead";// 是否已读 1已读，0未读
	public static final String NOTIFICATION_FROMUSERID = "fromUserID";// 发送者工号
	public static final String NOTIFICATION_TYPEID = "typeID";// 消息分类
	public static final String NOTIFICATION_BIZENTITYID = "bizEntityID";// 业务实体ID
	public static final String NOTIFICATION_BIZMODULEID = "bizModuleID";// 模块ID
	public static final String NOTIFICATION_TODOTYPE = "todoType";//流程状态 1代办，2代阅，3完成
	public static final String NOTIFICATION_TOUSERID = "toUserID";// 消息所属人员工号
	public static final String NOTIFICATION_NOTIFICATIONID = "notificationID";// 消息唯一标识ID
	public static final String NOTIFICATION_TITLE = "title";// 消息标题
	public static final String NOTIFICATION_CONTENT = "content";// 消息内容说明
	public static final String NOTIFICATION_GOTOURL = "gotoURL";// 跳转链接
	public static final String NOTIFICATION_HTML = "html";// 页面显示内容
	public static final String NOTIFICATION_ISTOP = "isTop";// 置顶1：置顶 0：不置顶
	public static final String NOTIFICATION_ISTOPOFTOP = "isTopOfTop";// 置顶的置顶
	public static final String NOTIFICATION_SENDTIME = "sendTime";// 发送时间

	public static final String UNREADMESSAGE_ID = "_id";// 自增长ID主键(int) 不可为空
	public static final String UNREADMESSAGE_TYPEID = "typeID";
	public static final String UNREADMESSAGE_ORDERINTOP = "orderInTop";// 排序
	public static final String UNREADMESSAGE_BIZMODULEID = "bizModuleID";
	public static final String UNREADMESSAGE_MODULENAME = "moduleName";// 模块名称
	public static final String UNREADMESSAGE_MODULEICON = "moduleIcon";// 模块图标
	public static final String UNREADMESSAGE_COUNT = "count";// 消息数量
	public static final String UNREADMESSAGE_TOUSERID = "toUserID";// 消息所属人员工号
	public static final String UNREADMESSAGE_UPDATETIME = "updateTime";// 更新时间
	public static final String UNREADMESSAGE_TODOTYPE = "todoType";//流程状态 1代办，2代阅，3完成
	public static final String UNREADMESSAGE_GOTOMODE = "gotoMode";// 跳转模式可点击，不可点击，已点击
	public static final String UNREADMESSAGE_SENDTIME = "sendTime";// 发送时间
	public static final String UNREADMESSAGE_TITLE = "title";// 消息标题
	public static final String UNREADMESSAGE_CONTENT = "content";// 消息内容说明
	public static final String UNREADMESSAGE_GOTOURL = "gotoURL";// 跳转链接

	/**
	 * Several table names differ from their constant names, for example TABLENAME_DESKTOP is
	 * "Dashboard" and TABLENAME_UNREADMESSAGE is "UnreadNotificationStat"; SQL built from these
	 * constants uses the string values.
	 */
	public static final String TABLENAME_LOGINUSER = "LoginUser";// 用户登入记录
	public static final String TABLENAME_DEPARTMENT = "Department";// 部门表
	public static final String TABLENAME_CONTACT = "Contact";// 通讯录
	public static final String TABLENAME_DESKTOP = "Dashboard";// 应用服务
	public static final String TABLENAME_NOTIFICATION = "Notification";// 消息列表
	public static final String TABLENAME_NOTIFICATIONSETTING = "NotificationSetting";// 消息通知设置
	public static final String TABLENAME_UNREADMESSAGE = "UnreadNotificationStat";// 未读消息统计表
	public static final String TABLENAME_MESSAGESEARCHHISTORY = "NotificationSearchHistory";// 消息搜索历史表
	public static final String TABLENAME_CONTACTSEARCHHISTORY = "ContactSearchHistory";// 通讯录搜索历史表
	public static final String TABLENAME_FREQUENTCOTACT = "FrequentContact";// 常用联系人表
	public static final String TABLENAME_MYCOLLECT = "MyCollectionListLM";// 我的收藏夹表
	public static final String TABLENAME_NOTIFICATIONTYPE = "NotificationType";// 消息分类

	/**
	 * Each PASS_S_ string pairs with a PASS_V_ code (zoom 1004, oa 1001, im 1005); a new pair
	 * needs a code that none of the others uses.
	 */
	public static final String PASS_To_ASD = "asd";
	public static final String PASS_S_ZOOM = "zoom";
	public static final int PASS_V_ZOOM = 1004;
	public static final String PASS_S_OA = "oa";
	public static final int PASS_V_OA = 1001;
	public static final String PASS_S_IM = "im";
	public static final int PASS_V_IM = 1005;
	public static final String PASS_SIGN_PATH = "sign_path";
	public static final String PASS_PHOTO_PATH = "photo_path";
	public static final String PASS_ADDRESSBOOK = "pass_addressbook";

	public static final String ZOOM_KEY = "YOUR_ZOOM_KEY";
	public static final String ZOOM_SECRET = "YOUR_ZOOM_SECRET";
	public static final String ZOOM_DOMAIN = "www.zoomus.cn";

	/**
	 * 存放登录用户信息
	 */
	public static LoginInfo loginInfo;
	public static final String SP_USE_MOBILE_NETWORK = "sp_use_mobile_network";
	/**
	 * These three are compile-time booleans, so the compiler may leave out an if block guarded by
	 * a false one, and flipping one only takes effect once the classes that read it are rebuilt.
	 */
	public static final boolean IS_ZIP = false;// 是否是合并的zip文件包
	public static final boolean IS_DEBUG = false;
	public static final boolean IS_SHOW_DEBUG_INFO = true;// 是否显示页面debug信息

	public static final String SP_OPENID = "openId";// openid
}
