/*
 * Holds process-wide mutable static state that many screens read and write. It covers the language
 * flag, address-book navigation, scrolling and selection memory, person-picker mode strings, flow
 * flags, user-facing error texts and the server endpoint strings. Every field is public static, so
 * all screens share one copy and see each other's writes. Endpoint strings are built once during
 * class initialization, in declaration order: BASE_URL_MY is chosen first, BASE_URL appends "1.0"
 * to it, and most endpoints append a path to one of the two. Endpoints ending in ?id= or ?date=
 * expect the caller to append the value. Reassigning BASE_URL_MY later leaves every string already
 * derived from it unchanged.
 */
package com.dordator.android.app;

import android.net.Uri;
import android.widget.ListView;

import com.dordator.android.model.EndFlowEntity;
import com.dordator.android.model.SubscribeMsg;
import com.dordator.android.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static members. The subclass inherits them, so a field reached through either class
 * name is the same storage.
 */
public class BaseGlobalPamas {

	/**
	 * 中英文 0中文 1英文
	 */
	public static int language = 0;
	/**
	 * oa链接地址
	 */
	public static String oa_url = "";
	/**
	 * 工作台和消息列表页面放置窗口动画的高度
	 */
	public static float bg_heignt = 0f;
	/**
	 * 通讯录界面动画位置标志 -1未动 0搜索panel bigImg 1搜索bar 2exlistview
	 * 3listview 4imgbar or textview
	 */
	public static int changeId = 0;
	/**
	 * 通讯录常用联系人的动画位置-1 不需动 0有数据 1无数据
	 */
	public static int change_common = 0;

	/**
	 * 根据部门id来用于查找所需要的员工信息
	 */
	public static int deptID = 0;
	/**
	 * 点击人员目录返回，需要的父部门id 为-1 位顶级部门
	 */
	public static int deptParentID = -1;
	/**
	 * 点击的是parent还是child还是top 因为都会产生部门跳跃,parent跳跃可能不是deptParentID，所以需要保存当前的position
	 * 供保存到滑动的栈内
	 * 
	 * 如果进行目录跳跃deptParentID就归0，构造栈时使用，构造完之后deptParentID应为 以点击parent进入人员分页返回
	 * 
	 * click_position = -1 2 自动生成滑动的栈 其他自己去添加滑动的栈
	 */
	public static int click_position = -1;

	/**
	 * 通讯录左边导航最后一项滑动到的position记忆 为了恢复之用
	 */
	public static int scroll_position = 0;
	/**
	 * 通讯录右边listview最后滑动到的项目
	 */
	public static int scroll_right_position = 0;
	/**
	 * 用户所在部门id,根据登录信息获取
	 */
	public static int userDeptID = -1;
	/**
	 * 判断是否是搜索
	 */
	public static boolean is_search_on = false;
	/**
	 * 每页要显示的部门名字的记忆
	 */
	public static List<String> names = new ArrayList<String>();
	/**
	 * 每页要显示的人的名字的记忆
	 */
	public static List<String> userNames = new ArrayList<String>();
	/**
	 * 被选中的ID
	 */
	public static List<Integer> ids = new ArrayList<Integer>();
	/**
	 * 判断是否是选择选人的人员选择 addressBook 为了区分的
	 */
	public static String partner = "";

	public static String url_names = "";

	/**
	 * 存储业务模块的名称
	 */
	public static String oa = "";
	/**
	 * 存储业务模块的名称
	 */
	public static String key = "";
	/**
	 * 此集合是通讯录页面点击事件需要的集合
	 */
	public static Map<Integer, Boolean> map_all = new HashMap<Integer, Boolean>();
	/**
	 * 此集合是搜索页面点击事件需要的集合
	 */
	public static Map<Integer, Boolean> map_search = new HashMap<Integer, Boolean>();

	/**
	 * listiew
	 */
	public static ListView Lv_all, Lv_search;
	/**
	 * 判断是否是选择选人的人员选择
	 * 
	 * addressBook为了适配器可以单选
	 */
	public static String addressBook = "";
	/**
	 * 判断是否是选择流程转办的人员选择
	 */
	public static String transmit = "";
	/**
	 * 判断是否是选择留言功能的人员选择
	 */
	public static boolean AB_IS_SLT_USER = false;
	/**
	 * listNoCheck 不可以勾选人员
	 */
	public static List<Integer> listNoCheck = null;
	/**
	 * 流程标志位
	 */
	public static int transmitInt = 0;
	/**
	 * 流程标志位
	 */
	public static String top = "";
	/**
	 * 流程标志位
	 */
	public static String range = "";
	/**
	 * 流程标志位
	 */
	public static String rangeFlag = "";

	public static String scan_approved = "approved";

	public static String scan_approved_position = "";

	/**
	 * 后台返回的异常
	 */
	public static String HTTP_ERROR_SERVER_RETURN = "服务器返回数据异常";
	/**
	 * 后台返回的异常
	 */
	public static String HTTP_ERROR_NETWORK = "网络不给力";
	/**
	 * huawei push token
	 */
	public static String HW_DECICE_TOKEN = null;
	/**
	 * Null until some caller assigns a list, so readers must handle null.
	 */
	public static ArrayList<String> filePaths = null;
	/**
	 * 通过Uri传递图像信息以优化图像的加载
	 */
	public static Uri SCHEME = null;
	/**
	 * 最大留言数量
	 */
	public static int ZxMaxNum = 0;

	/**
	 * Together with level_Max, the default spans the whole int range, so any level falls inside
	 * [level_Min, level_Max] until narrower bounds are stored.
	 */
	public static int level_Min = Integer.MIN_VALUE;
	public static int level_Max = Integer.MAX_VALUE;

	/**
	 * A single instance is created at class load, and every caller reading subMsg gets that same
	 * object, so a change made through it is seen everywhere.
	 */
	public static SubscribeMsg subMsg = new SubscribeMsg();

	public static int adShowNum = 0;

	/**
	 * As with subMsg, a single shared instance is created at class load.
	 */
	public static EndFlowEntity endFlowEntity = new EndFlowEntity();

	public static int Notification_TAB = 1;
	public static boolean Notification_TAG = false;


	/********************************************** 千分 百分 **************************************/
	/**
	 * true 为千分 false 为百分
	 */
	public static boolean isCondition = true;

	/**
	 * isCondition is declared above, so it is already initialized when this runs. When it is true,
	 * the base comes from the system property oa.base.url, falling back to the given default. The
	 * property is read only once, at class load, so setting it afterwards changes nothing here.
	 */
	public static String BASE_URL_MY = isCondition?System.getProperty("oa.base.url", "http://api.portal.example/"):"http://203.0.113.10:8081/";

	/**
	 * Both branches yield BASE_URL_MY, so downloads use the same base as the API.
	 */
	public static String BASE_DOWNLOAD_URL = isCondition?BASE_URL_MY:BASE_URL_MY;

	/**
	 * Most endpoints below append a path that starts with a slash; DESKTOP_URL, for example,
	 * becomes BASE_URL_MY followed by 1.0/desktop.
	 */
	public static String BASE_URL = isCondition?BASE_URL_MY +"1.0":BASE_URL_MY+"1.0";
	/** 升级地址 */
	public static String CHECKVERSION_URL = BASE_URL_MY + "version/check";
	/** 帮助中心地址 */
	public static String HELP_URL = BASE_URL_MY + "help";
	/** 扫描成功 */
	public static String SCAN_SUCCESS = BASE_URL_MY + "1.0/scansuccess";

	/**
	 * 获取默认配置时间
	 */
	public static String DEFALUT_TIME = isCondition?"20180108153835":"20180108153835";

	/**
	 * Evaluated once, when the class is first loaded, so the value stays fixed for the process
	 * unless it is reassigned.
	 */
	public static String MESSAGE_TIME = Utils.getMessageTime();

	/**
	 * 二维码扫描成功后更新时间返回
	 */
	public static  String SCAN_UPDATE_TIME = isCondition?"20171225120000":"20171225120000";

	/** 工作台获取 */
	public static String DESKTOP_URL = BASE_URL + "/desktop";
	/** 工作台获取未读 */
	public static String GETDESKTOPBADGE = BASE_URL + "/desktop/relabel";
	/** 工作台获取未读对应会议 */
	public static String GETDESKTOPMEETINF = BASE_URL_MY +"cp/meeting/message";
	/** 工作台指定删除 */
	public static String HIDEDESKTOPBADGE = BASE_URL + "/desktop/relabel/read?id=";
	/** 手势密码保存 */
	public static String GESTURELOCK_SAVE = BASE_URL + "/gesture/save";
	/** 手势密码模块 */
	public static String GESTURELOCK_MODULE = BASE_URL + "/gesture/module";
	/** 创建会议 */
	public static String CREATEMEETING_URL = isCondition? System.getProperty("oa.meeting.url", "http://time.corp.example/") + "cloud/api/then":BASE_URL_MY + "sc/cloud/api/then";
	/** 我的会议 */
	public static String MY_MEETING_URL = isCondition? System.getProperty("oa.meeting.url", "http://time.corp.example/") + "cloud/api/index?title=no" :"http://tapi.corp.example/sc/cloud/api/index?title=no";
	/** 设置 */
	public static String SETTING_URL = BASE_URL + "/my/settings";
	/** 工作台判断级别是否属于限制的范围 */
	public static String LEVELAUTH_URL = BASE_URL + "/levelAuth";
	/** 获取联系人是否是全量 */
	public static String ISALL_URL = BASE_URL + "/contact/isall?date=";
	/** 获取联系人是否是全量的基础数据版本 */
	public static String VERSIONNUM_URL = BASE_URL + "/contact/versionnum";
	/** 获取联系人是否是全量的获取全量数据 */
	public static String ALLDOWNLOAD_URL = BASE_URL + "/contact/alldownload";
	/** 获取联系人版本增量 */
	public static String ContactUpDate_URL = BASE_URL + "/contact/updated?date=";
	/** 消息支持模块 */
	public static String MSG_URL = BASE_URL + "/message";
	/** 消息列表更新 */
	public static String MSG_DIFF_URL = MSG_URL + "/newdiff";
	/** 主动更新变为已读 */
	public static String MSG_READ_URL = MSG_URL + "/read?id=";
	/** 全部已读 */
	public static String MSG_ALLREAD_URL = MSG_URL + "/allread";
	/** 获取待办信息 todo = 1 待办 todo = 0 已read=0未阅 read=1已阅 */
	public static String MSG_ALLTODO_URL = MSG_URL + "/gettodolistall";
	/** 同步待办信息 */
	public static String MSG_SYNCTODO_URL = MSG_URL + "/getsyncmessage";
	/** 模拟加载 */
	public static String MONI_URL = BASE_URL_MY + "simulate/load";
	/** 公告下载 */
	public static String AD_URL = BASE_URL + "/ad/adlist";
	/** 公告展示次数 */
	public static String AD_SHOWCOUNT_URl = BASE_URL + "/ad/adshowcount?id=";
	/** 公告点击事件 */
	public static String AD_CLICKS_URL = BASE_URL + "/ad/adclicks?id=";
	/** 周年特效 */
	public static String ANNIVERSARY_URL = BASE_URL + "/anniversary/show";
	/** 结束流程传值 */
	public static String ENDFLOW_URL = BASE_URL_MY + "modular";
	/** OA消息删除 */
	public static String OADELETE_URL = BASE_URL + "/oamessagedelete?mid=";

	/** 常用联系人app刷新获取 */
	public static String CONTACT_COMMON_URL = BASE_URL + "/frequentcontact/list?date=";
	/** 常用联系人post添加 */
	public static String CONTACT_COMMON_URL_POST_ADD = BASE_URL + "/frequentcontact";
	/** 常用联系人删除 */
	public static String CONTACT_COMMON_URL_DELETE = BASE_URL + "/frequentcontact?id=";
	/** 获取邮箱信息 */
	public static String MAILREQUEST_URL = BASE_URL + "/mailinfo";
	/** 上传图片 */
	public static String IMAGE_UPLOAD_URL = BASE_URL_MY + "ljthmobile/uploadfile";
	/** 图像上传 */
	public static String MYICON_PUSH_URL = BASE_URL + "/avatar/upload";

	/** 二维码扫描 */
	public static String SCAN_URL =isCondition?"sso.corp.example/":"sso.corp.example/";
	/** 二维码扫描 */
	public static String SCAN_SIGN_URL = isCondition? "hr/activity/sign?" : "hr/activity/sign?";
	/** 二维码扫描 */
	public static String SCAN_APPROVE = isCondition? "mobile=1" : "mobile=1";
	/** 二维码扫描 */
	public static String SCAN_BASE = isCondition? "corp.example/" : "corp.example/";

}
