/*
 * Holds process-wide client state as a singleton: the constructor stores the instance for i() and
 * builds the status maps and the login, config and company objects before anything else runs.
 * onCreate then installs the crash handler, sets up the image loader, picks and applies the saved
 * language, and reloads the last login and upgrade info from shared preferences. Last, it binds
 * CommunicationService; the binding is asynchronous, so iCommunicationService stays null until
 * onServiceConnected fires. User presence lives in userLogintype with timestamps in
 * statusTimestamp, and the getters hide it for users whose hide-type bits in specialUserList mark
 * their status as hidden.
 */
package com.belrevio.ecloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.belrevio.ecloud.model.CompanyInfo;
import com.belrevio.ecloud.model.ConfigInfo;
import com.belrevio.ecloud.model.DeptTree;
import com.belrevio.ecloud.model.Employee;
import com.belrevio.ecloud.model.LoginInfo;
import com.belrevio.ecloud.model.RobotUser;
import com.belrevio.ecloud.model.UserStatus;
import com.belrevio.ecloud.service.CommunicationService;
import com.belrevio.ecloud.service.MessageContentResolver;
import com.belrevio.ecloud.service.PullStatusThread;
import com.belrevio.ecloud.service.aidl.ICommunicationService;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.utils.DBLog;
import com.belrevio.ecloud.utils.imgloader.TilmImgLoaderUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ECloudApp extends Application {

    public static final boolean Debug = false;
    public static LinkedList<Activity> activityList = new LinkedList<Activity>();
    public static HashSet<String> activitys = new HashSet<String>();
    private PullStatusThread pullStatusThread = null;
    // 登录用户信息
    private LoginInfo loginInfo = null;
    private ConfigInfo configInfo = null;
    private CompanyInfo companyInfo = null;
    // 安装包版本号
    private String optVersion = "";
    // 安装包下载地址
    private String optVersionURL = "";

    private boolean isConnect = false;

    private boolean isConnecting = false;
    // 是否重登陆
    private boolean isRepeatLogin = false;
    // 是否被禁用
    private boolean isForbidden = false;
    // 没有网络
    private boolean isNoNetwork = false;

    private boolean isLogout = false;
    private ICommunicationService iCommunicationService;

    private ChatDAO chatDAO;

    public Map<String, String> contentMap = new HashMap<String, String>();


    /**
     * Keyed by user id; holds only users whose online type is neither 0 nor 3, so a missing key is
     * read as 0 by the two getters.
     */
    private HashMap<Integer, UserStatus> userLogintype;

    // 用来保存用户状态(在线，电话占线，正常)对应的时间戳
    private HashMap<Integer, Long> statusTimestamp;

    // 用来保存所有部门的列表信息
    private HashMap<Integer, DeptTree> deptTreeMap;
    private String chatid = "";
    private long elapsedRealtime;
    private int serverCurrentTime;
    // 是否需要升级 true:需要升级 false:不需要升级
    private boolean needUpgrade;
    // 是否有升级提示
    private boolean hasUpgrade;
    private boolean downloadapk;
    /**
     * Set in the constructor, so i() returns null only before the Application object itself
     * exists.
     */
    private static ECloudApp instance;
    private boolean isServerOverload = false;
    private int orgDownloadStep = 0;
    private boolean isFreqConChanged = false;
    private MessageContentResolver messageContentResolver;
    private CrashHandler crashHandler;
    private int currnetLang = 0;
    private boolean isLoginActivity = false;
    public Activity loginActivity = null;
    // 存储被屏蔽用从设置界面设置成不屏蔽之后，再重新订阅部门列表所用到的变量
    public boolean bFirstChechTime = false;
    /**
     * Replaceable through setHideStatus, so a map obtained earlier from getHideStatus may no
     * longer be the live one.
     */
    private HashMap<String, Integer> hideStatus;
    /**
     * User id to hide-type bitmask; getUserLogintype and getUserOnLineType consult it to mask
     * status.
     */
    private HashMap<Integer, Integer> specialUserList;

    public Map<String, Integer> chatMap = new HashMap<String, Integer>();
    public int dbcopyStep = -1; // -1 未启动，1正在复制，0复制完成

    public boolean isLoginAndWait = false;
    public boolean isLoaded = false;

    public List<String> superGroupList = new ArrayList<String>();

    // 超大群各个人数,第一值是id,第二值是当前人数
    public Map<String, Integer> superGroupSize = new HashMap<String, Integer>();
    // 超大群当前已经接受的人数,第一值是id,第二值是已接受人数
    public Map<String, Integer> superGroupReceivedSize = new HashMap<String, Integer>();
    public boolean isSuperRequsted = false;

    // 存储基础服务列表
    public ArrayList<RobotUser> robotList = new ArrayList<RobotUser>();

    public HashMap<Integer, Bitmap> imageCache = new HashMap<Integer, Bitmap>(); // 缓存头像bitmap列表
    /**
     * Refreshed from preferences by getCurrentVolume; saveCurrentVolume writes preferences only
     * and leaves this field unchanged.
     */
    public int current_volume = 0;

    /**
     * onServiceDisconnected only logs, leaving iCommunicationService holding the earlier proxy.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            DBLog.write_V39_Mesage("ECloudApp mServiceConnection onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the AIDL proxy; getUserInfo calls through this field and
            // needs this step to have run.
            iCommunicationService = ICommunicationService.Stub.asInterface(service);
        }
    };

    /**
     * Runs before onCreate, so every collection and info object exists by the time any component
     * asks for them.
     */
    public ECloudApp() {
        instance = this;
        userLogintype = new HashMap<Integer, UserStatus>();
        statusTimestamp = new HashMap<Integer, Long>();
        deptTreeMap = new HashMap<Integer, DeptTree>();
        hideStatus = new HashMap<String, Integer>();
        specialUserList = new HashMap<Integer, Integer>();
        loginInfo = new LoginInfo();
        configInfo = new ConfigInfo();
        companyInfo = new CompanyInfo();
        // On API 16 and later the resolver is never created and getMessageContentResolver returns
        // null.
        if (Build.VERSION.SDK_INT < 16)
            messageContentResolver = MessageContentResolver.getInstance();
    }

    public static ECloudApp i() {
        return instance;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        DBLog.writeLoseMesage("ECloudApp:onCreate");
        crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        // Installed after init so that crashes on any thread go to the handler already holding the
        // application context.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        initImageLoader();

        File oldfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/csair_ecloud/");
        File newfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CTX/");
        // 如果file目录存在，name表示已经执行过修改了，不再次修改
        if (oldfile.exists() && !newfile.exists()) {
            oldfile.renameTo(newfile);
        }

        /**更新语言*/
        SharedPreferences mPrefs = getSharedPreferences(getResources().getString(R.string.packagename), 0);
        // -1 means no choice was saved; the first run then picks 0 (Chinese) or 1 (English) from
        // the system locale and commits it synchronously.
        currnetLang = mPrefs.getInt("lang_select_index", -1);
        if (-1 == currnetLang) {
            if (this.isZh()) {
                currnetLang = 0;
            } else {
                currnetLang = 1;
            }
            mPrefs.edit().putInt("lang_select_index", currnetLang).commit();
        }
        // Date format and UI locale are both driven by the same 0/1 value.
        ChatDAO.setDateFormat(currnetLang);
        this.switchLanguage(currnetLang);

        // 判断数据库是否已经复制
        int dbCopied = mPrefs.getInt("databasecopyed39", 0);
        // Any positive flag means the database copy finished, so the last login is read from it
        // and filled into the existing loginInfo object.
        if (dbCopied > 0) {
            DBLog.write_V39_Mesage("download start migrate ===>>规避数据库复制");
            OrganizationDAO orgDao = OrganizationDAO.getInstance();

            orgDao.loadLastLoginInfo(loginInfo);
        }

        loadVersionInfo();

        Intent i = new Intent(this, CommunicationService.class);
        // BIND_AUTO_CREATE starts the service if needed; the proxy only arrives later through
        // mServiceConnection.
        this.bindService(i, mServiceConnection, BIND_AUTO_CREATE);

    }

    /**
     * Must run before options or imageLoader are used; both stay null until then. Threads run at
     * NORM_PRIORITY - 2 (5 - 2 = 3), only one size per image is kept in memory, disk files are
     * named by MD5, and LIFO order serves the newest request first.
     */
    private void initImageLoader() {
        // 初始化imageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
        options = TilmImgLoaderUtil.getDisplayImageOptions();
        imageLoader = ImageLoader.getInstance();
    }

    public DisplayImageOptions options;
    public ImageLoader imageLoader;

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    //获得当前系统版本
    public String getCurrentVersion() {
        // Returns the manifest versionName, or an empty string if the package lookup throws.
        String version = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info;
            info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * The timestamp is refreshed even when the entry is removed. Online type 0 or 3 drops the
     * user, e.g. a status with type 3 makes later getters return 0; status must not be null.
     */
    public void setUserStatus(int userid, UserStatus status) {
        this.SetStatusTimestamp(userid, System.currentTimeMillis());
        if (status.getOnLinetype() == 0 || status.getOnLinetype() == 3)
            userLogintype.remove(userid);
        else
            userLogintype.put(userid, status);
    }

    /**
     * Returns 0 when the user is absent or the status bit is set. Example: hide type 6 becomes
     * "0110", charAt(1) is '1', so 0 is returned; a null value stored in specialUserList would
     * throw when unboxed.
     */
    public int getUserLogintype(int userid) {
        if (!userLogintype.containsKey(userid))
            return 0;

        //用户状态被屏蔽时，统一返回0
        if (specialUserList.containsKey(userid)) {
            Integer hideType = specialUserList.get(userid);
            if (isStatusHidden(hideType)) {
                return 0;
            }
        }
        return userLogintype.get(userid).getLogintype();
    }

    /**
     * Same masking rules as getUserLogintype, but returns the online type instead of the login
     * type.
     */
    public int getUserOnLineType(int userid) {
        if (!userLogintype.containsKey(userid))
            return 0;
        //用户状态被屏蔽时，统一返回0
        if (specialUserList.containsKey(userid)) {
            Integer hideType = specialUserList.get(userid);
            if (isStatusHidden(hideType)) {
                return 0;
            }
        }
        return userLogintype.get(userid).getOnLinetype();
    }

    public void clearUserLogintype() {
        userLogintype.clear();
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean isConnect) {
        this.isConnect = isConnect;
    }

    public boolean isConnecting() {

        return isConnecting;
    }

    public void setConnecting(boolean isConnecting) {

        this.isConnecting = isConnecting;
    }

    public boolean isRepeatLogin() {

        return isRepeatLogin;
    }

    public void setRepeatLogin(boolean isRepeatLogin) {

        this.isRepeatLogin = isRepeatLogin;
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }

    public void setElapsedRealtime(long elapsedRealtime) {

        this.elapsedRealtime = elapsedRealtime;
    }

    public int getServerCurrentTime() {

        return serverCurrentTime;
    }

    public void setServerCurrentTime(int serverCurrentTime) {

        this.serverCurrentTime = serverCurrentTime;
    }

    public boolean isLogout() {

        return isLogout;
    }

    /**
     * Defaults to 101 when no volume has been saved yet, and caches the read value in
     * current_volume.
     */
    public Integer getCurrentVolume() {
        SharedPreferences settings = getSharedPreferences(getResources().getString(R.string.packagename), 0);
        current_volume = settings.getInt("current_volume", 101);
        return current_volume;
    }

    /**
     * commit writes synchronously, so a following getCurrentVolume sees the new value.
     */
    public void saveCurrentVolume(int volume) {
        SharedPreferences settings = getSharedPreferences(getResources().getString(R.string.packagename), 0);
        settings.edit().putInt("current_volume", volume).commit();
    }

    public void setLogout(boolean isLogout) {

        this.isLogout = isLogout;
    }

    public boolean isDownloadapk() {

        return downloadapk;
    }

    public void setDownloadapk(boolean downloadapk) {

        this.downloadapk = downloadapk;
    }

    public HashMap<String, Integer> getHideStatus() {
        return hideStatus;
    }

    public void setHideStatus(HashMap<String, Integer> hideStatus) {
        this.hideStatus = hideStatus;
    }

    public String getChatid() {

        return chatid;
    }

    public void setChatid(String chatid) {

        this.chatid = chatid;
    }

    public boolean isHasUpgrade() {
        return hasUpgrade;
    }

    public void setHasUpgrade(boolean hasUpgrade) {

        this.hasUpgrade = hasUpgrade;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public boolean isServerOverload() {
        return isServerOverload;
    }

    public void setServerOverload(boolean isServerOverload) {
        this.isServerOverload = isServerOverload;
    }

    public MessageContentResolver getMessageContentResolver() {

        return messageContentResolver;
    }

    public boolean isNoNetwork() {
        return isNoNetwork;
    }

    public void setNoNetwork(boolean isNoNetwork) {
        this.isNoNetwork = isNoNetwork;
    }

    public boolean isForbidden() {
        return isForbidden;
    }

    public void setForbidden(boolean isForbidden) {
        this.isForbidden = isForbidden;
    }


    /**
     * 规整隐身类型值至二进制格式
     * 不足四位时左侧补0，四位从左到右依次是：是否不进入会话、是否屏蔽用户状态、是否屏蔽用户信息、是否全网屏蔽
     */
    private String hideType2BinString(int value) {
        // 转化成二进制字符串
        String str = Integer.toBinaryString(value);
        // 规整至四位
        int len = 0;
        int length = str.length();
        if (length < 4) {
            len = 4 - length;
        }
        //生成0的String
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            sb.append("0");
        }
        str = sb.toString() + str;
        return str;
    }

    /**
     * For 0 to 15, index 3 is the lowest bit, so odd values such as 1 or 9 return true.
     */
    public boolean isAllHidden(int value) {
        String _str = String.valueOf(hideType2BinString(value).charAt(3));
        return "1".equals(_str);
    }

    /**
     * For 0 to 15, index 2 is the bit worth 2; e.g. 2 gives "0010" and returns true.
     */
    public boolean isDataHidden(int value) {
        String _str = String.valueOf(hideType2BinString(value).charAt(2));
        return "1".equals(_str);
    }

    /**
     * For 0 to 15, index 1 is the bit worth 4; e.g. 4 gives "0100" and returns true.
     */
    public boolean isStatusHidden(int value) {
        String _str = String.valueOf(hideType2BinString(value).charAt(1));
        return "1".equals(_str);
    }

    /**
     * For 0 to 15, index 0 is the bit worth 8; e.g. 8 gives "1000" and returns true.
     */
    public boolean isNoSession(int value) {
        String _str = String.valueOf(hideType2BinString(value).charAt(0));
        return "1".equals(_str);
    }

    public HashMap<Integer, DeptTree> getDeptTreeMap() {
        return deptTreeMap;
    }

    public HashMap<Integer, Integer> getSpecialUserList() {
        return specialUserList;
    }


    public void setOptVersion(String optVersin) {
        optVersion = optVersin;
    }

    public String getOptVersion() {
        return optVersion;
    }

    public void setOptVersionURL(String optVersinURL) {
        optVersionURL = optVersinURL;
    }

    public String getOptVersionURL() {
        return optVersionURL;
    }


    /**
     * 初始化APK升级信息
     */
    public void loadVersionInfo() {
        // Missing keys give empty strings for both the version and the download URL.
        SharedPreferences sharedata = getSharedPreferences(getResources().getString(R.string.packagename), 0);
        optVersion = sharedata.getString("version", "");
        optVersionURL = sharedata.getString("upgradeurl", "");
    }

    /**
     * 保存本地的版本信息
     */
    public void saveversionInfo() {
        // Writes the current fields under the same keys loadVersionInfo reads, committing
        // synchronously.
        SharedPreferences sharedata = getSharedPreferences(getResources().getString(R.string.packagename), 0);
        SharedPreferences.Editor editor = sharedata.edit();
        editor.putString("version", optVersion);
        editor.putString("upgradeurl", optVersionURL);
        editor.commit();
    }


    public void SetStatusTimestamp(int chatID, long timestamp) {
        statusTimestamp.put(chatID, timestamp);
    }

    /**
     * Returns 0 for a user whose status was never recorded.
     */
    public long GetStatusTimestamp(int chatID) {
        if (!statusTimestamp.containsKey(chatID)) {
            return 0;
        } else {
            return statusTimestamp.get(chatID);
        }
    }

    public void SetStatusThread(PullStatusThread thread) {
        pullStatusThread = thread;
    }

    public PullStatusThread GetStatusThread() {
        return pullStatusThread;
    }

    public void SetOrgDownloadStep(int step) {
        orgDownloadStep = step;
    }

    public int GetOrgDownloadStep() {
        return orgDownloadStep;
    }

    public void SetIsFreqConChanged(boolean isFreq) {
        this.isFreqConChanged = isFreq;
    }

    public boolean GetIsFreqConChanged() {
        return isFreqConChanged;
    }


    /**
     * Updates the field and date format only; the locale and the saved preference are not changed,
     * so switchLanguage is needed to change the UI language.
     */
    public void SetCurrnetLang(int currentLang) {
        this.currnetLang = currentLang;
        ChatDAO.setDateFormat(currnetLang);
    }

    public int GetCurrnetLang() {
        return currnetLang;
    }

    public boolean GetIsLoginActivity() {
        return isLoginActivity;
    }

    public void SetIsLoginActivity(boolean b) {
        this.isLoginActivity = b;
    }


    /**
     * Asks the service for contact info only when the employee's initialize value is 0 or 2;
     * iCommunicationService must already be connected, and a RemoteException is only printed.
     */
    public void getUserInfo(int userId, int subscribeType) {
        // 员工信息未初始化时，强制去请求
        Employee employee = OrganizationDAO.getInstance().getEmployee(userId);
        if (employee.getInitialize() == 0 || employee.getInitialize() == 2) {
            try {
                iCommunicationService.getContactInfo(userId, subscribeType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void destroy() {
        // Unbinds only after the proxy has arrived through onServiceConnected.
        if (iCommunicationService != null)
            unbindService(mServiceConnection);
    }

    public void switchLanguage(int curLang) {

        android.content.res.Configuration config = getResources().getConfiguration();//获得设置对象
        Resources resources = getResources();//获得res资源对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。

        // 0 selects simplified Chinese; every other value falls through to English.
        if (curLang == 0) {
            config.locale = Locale.CHINA;
        } else {
            config.locale = Locale.ENGLISH; // 英文
        }
        // Applies the changed locale to the shared Resources in place, affecting strings loaded
        // afterwards.
        resources.updateConfiguration(config, dm);

    }

    private boolean isZh() {
        Locale l = getResources().getConfiguration().locale;
        String language = l.getLanguage();
        // Checks the language code from the current configuration, e.g. "zh" returns true and "en"
        // false.
        return language.endsWith("zh");
    }

    public String getIMEI() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String imei = null;
        try {
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            // Android 10+ keeps the IMEI from ordinary apps: the login goes without it
        }
        // Callers always get a string, empty when the ID is null or refused.
        return imei == null ? "" : imei;
    }
}
