/*
 * Hosts the app's main screen: a bottom tab bar whose taps swap fragments inside one container and
 * a right-hand drawer, plus receivers for instant-messaging broadcasts and an accelerometer shake
 * gesture on the contacts tab. onCreate, and onNewIntent for later starts, first reads the
 * requested tab from the intent or GlobalPamas, then initData picks the starting tab from a
 * pending share, a link URI or that tab value. Each initFragment method sets the shared index
 * field, hides every created fragment with hideFragment, shows its own fragments and repaints the
 * five tab buttons. Wherever GlobalPamas.COMPANY is "1" the IM manager, its receiver and its tab
 * are skipped, and mIMmanager stays null.
 */
package com.dordator.android.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordator.android.DBmodel.Common;
import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.Dept;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.Logic.ContactsCommonLogic;
import com.dordator.android.Logic.ImageDownloadLogic;
import com.dordator.android.Logic.SettingLogic;
import com.dordator.android.R;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.CommonDao;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.dbDao.DesktopDao;
import com.dordator.android.fragment.FragmentFirst;
import com.dordator.android.fragment.FragmentFourth;
import com.dordator.android.fragment.FragmentSecond;
import com.dordator.android.fragment.FragmentSlidingContact;
import com.dordator.android.fragment.FragmentSlidingRightSetting;
import com.dordator.android.fragment.FragmentThird;
import com.dordator.android.interfac.OnFragmentPassValuesListener;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.model.response.SettingsResult;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.ImageUtils;
import com.dordator.android.utility.Log;
import com.dordator.android.utility.Utils;
import com.dordator.android.view.CustomAlertDialog;
import com.belrevio.ecloud.im.activity.ShareActivity;
import com.belrevio.ecloud.im.fragment.ConversationFragment;
import com.belrevio.ecloud.manager.IMManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseFragmentActivity implements
        View.OnClickListener, OnFragmentPassValuesListener {
    public static final int CASE_DEFAULT_MSG = 1;
    public static final int CASE_SEARCH_RESULT = 2;
    /**
     * Created only when GlobalPamas.COMPANY is not "1"; every use sits behind the same check or
     * inside ContactReceiver, which is registered only under it.
     */
    private IMManager mIMmanager;
    private String TAG = "MainActivity";
    private ConversationFragment fragmentConversation;
    /**
     * Right-hand drawer holding the setting fragment on the message tab and the department list on
     * the contacts tab; initFragmentContacts is the only place that unlocks it.
     */
    private DrawerLayout dl_work;
    private TextView tv_main_first;
    private ImageView iv_main_first;
    private TextView tv_main_second;
    private ImageView iv_main_second;
    private TextView tv_main_third;
    private ImageView iv_main_third;
    private TextView tv_main_im;
    private ImageView iv_main_im;
    private TextView tv_main_me;
    private ImageView iv_main_me;
    private LinearLayout ll_main_one;
    private LinearLayout ll_main_two;
    private LinearLayout ll_main_three;
    private RelativeLayout ll_main_im;
    private LinearLayout ll_main_me;
    private FragmentManager fm;
    private FragmentFirst fragmentFirst;
    private FragmentSecond secondFragment;
    private FragmentFourth fragmentFourth;
    private FragmentThird fragmentThird;
    private FragmentSlidingRightSetting settingFragment;
    private FragmentSlidingContact fragmentSlidingContact;
    /**
     * Tab currently shown: 0 message, 1 desktop, 2 contacts, 4 conversation, 5 me; the drawer
     * listener, MessageReceiver and the shake check all read it.
     */
    private int index = 0;
    /**
     * Tab requested by the launching intent or a notification: 1 message, 2 conversation, 3
     * desktop, and any other value lets DesktopDao decide; getIntentData sets it before initData
     * reads it.
     */
    private int isNotification = 1;

    /**
     * Unread badge on the conversation tab, capped at "99+".
     */
    private TextView tv_zx_unread;
    /**
     * Bottom tab bar; getScrHeight copies its measured height to GlobalPamas.bg_heignt.
     */
    private LinearLayout rg_main;
    /**
     * Read from DesktopDao; labels the second tab and is handed to FragmentSecond each time the
     * desktop tab opens.
     */
    private String deskName;
    private Resources res;
    /**
     * Registered in onResume and unregistered in onPause; the two calls must stay paired, since
     * unregistering a receiver that is not registered throws.
     */
    private MessageReceiver receiver;
    /**
     * Current user's id, used to find the user's department in initData and as the key suffix of
     * the saved sync stamp in getCommon.
     */
    private int userID;

    // 添加变更提醒
    public static final String IMTAG = "ContactReceiver";
    /**
     * Registered in onCreate and unregistered in onDestroy, both only when COMPANY is not "1".
     */
    private ContactReceiver contactReceiver;
    private IntentFilter intentFilter;

    /**
     * Kept as a field so the ContactsCommonLogic callbacks in getCommon can still reach it after
     * the request returns.
     */
    private CommonDao commonDao;

    /**
     * The order of setup matters: init sets res, which the tab painters use; initView finds the
     * views that initDeskAttr labels; and getIntentData fills isNotification before initData reads
     * it to pick the first tab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if(!GlobalPamas.COMPANY.equals("1")) {
            mIMmanager = IMManager.getInstance();
            mIMmanager.initIMManager(MainActivity.this,
                    Constants.loginInfo.userName, "",
                    MainActivity.class);
            setIMLanguage();
        }
        fm = getSupportFragmentManager();
        isNeedLogin = false;
        init();
        initView();
        initDeskAttr();
        getIntentData();
        initData();
        setListener();

        Utils.startNoticeService(MainActivity.this);

        // 添加变更提醒
        if(!GlobalPamas.COMPANY.equals("1")) {
            // Six actions are registered and each has its own branch in ContactReceiver.onReceive,
            // so a new action needs both a filter entry and a branch.
            intentFilter = new IntentFilter();
            intentFilter.addAction("com.im.ljth.contactrecevier.action");
            intentFilter.addAction("com.im.ljth.oauerinfo.action");
            intentFilter.addAction("com.im.ljth.netmeeting.action");
            intentFilter.addAction("com.im.ljth.im.unread");
            intentFilter.addAction("com.im.ljth.getavatar.action");
            intentFilter.addAction("com.im.ljth.login");
            contactReceiver = new ContactReceiver();
            registerReceiver(contactReceiver, intentFilter);
        }
        app.finishNoMainActivity();
    }

    /**
     * Maps the saved "Language" choice (default 1) to the IM language code: 0 follows the system
     * locale, giving 2 when its language contains "en" and 1 otherwise, while 1 and 2 pass
     * straight through; any other saved value leaves the IM language untouched. For example, a
     * saved 0 on an English device sets 2.
     */
    private void setIMLanguage() {
        int language = getSaveIntData("Language", 1);
        switch (language) {
            case 0:
                Locale locale = getResources().getConfiguration().locale;
                if (locale.getLanguage().contains("en")) {
                    mIMmanager.setLanguage(2);
                } else {
                    mIMmanager.setLanguage(1);
                }
                break;
            case 1:
                mIMmanager.setLanguage(1);
                break;
            case 2:
                mIMmanager.setLanguage(2);
                break;
        }
    }

    /**
     * Shows the message tab (index 0), with FragmentFirst in the main area and the setting
     * fragment in the drawer; each is created on first use, and an existing setting fragment
     * reloads its data. With COMPANY "5" the first two tab buttons are hidden, so it forwards to
     * the conversation tab; initFragmentZX forwards back only for "1", so the two cannot loop.
     */
    private void initFragmentMessage() {
        if (GlobalPamas.COMPANY.equals("5")) {
            initFragmentZX();
        } else {
            index = 0;
            FragmentTransaction transaction = fm.beginTransaction();
            if (fragmentFirst == null) {
                fragmentFirst = new FragmentFirst();
                transaction.add(R.id.fl_main, fragmentFirst);
            }
            if (settingFragment == null) {
                settingFragment = new FragmentSlidingRightSetting();
                transaction.add(R.id.ll_work_right, settingFragment);
            } else {
                settingFragment.initSettingData();
            }
            // hideFragment must run before the show calls, because it hides every created
            // fragment, including the two about to be shown.
            hideFragment(transaction);
            transaction.show(fragmentFirst);
            transaction.show(settingFragment);
            transaction.commit();
            setFirstTagBg(true);
            setSecondTagBg(false);
            setThirdTagBg(false);
            setZXTagBg(false);
            setMeTagBg(false);
        }
    }

    /**
     * Shows the IM conversation tab (index 4): calls getSettings, locks the drawer closed and adds
     * ConversationFragment on first use. With COMPANY "1" there is no IM manager, so it falls back
     * to the message tab.
     */
    private void initFragmentZX() {
        if (GlobalPamas.COMPANY.equals("1")) {
            initFragmentMessage();
        } else {
            getSettings();
            index = 4;
            dl_work.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            FragmentTransaction transaction = fm.beginTransaction();
            if (fragmentConversation == null) {
                fragmentConversation = new ConversationFragment();
                transaction.add(R.id.fl_main, fragmentConversation);
            }
            hideFragment(transaction);
            transaction.show(fragmentConversation);
            transaction.commit();
            setZXTagBg(true);
            setFirstTagBg(false);
            setSecondTagBg(false);
            setThirdTagBg(false);
            setMeTagBg(false);
        }
    }

    /**
     * Shows the desktop tab (index 1) and hands FragmentSecond the current deskName on every
     * visit; with COMPANY "5" it redirects to the conversation tab, matching the hidden desktop
     * button.
     */
    private void initFragmentDeskTop() {
        if (GlobalPamas.COMPANY.equals("5")) {
            initFragmentZX();
        } else {
            index = 1;
            dl_work.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            FragmentTransaction transaction = fm.beginTransaction();
            if (secondFragment == null) {
                secondFragment = new FragmentSecond();
                transaction.add(R.id.fl_main, secondFragment);
            }
            secondFragment.setDeskName(deskName);
            hideFragment(transaction);
            transaction.show(secondFragment);
            transaction.commit();
            setSecondTagBg(true);
            setFirstTagBg(false);
            setThirdTagBg(false);
            setZXTagBg(false);
            setMeTagBg(false);
        }
    }

    /**
     * Shows the contacts tab (index 2) and unlocks the drawer, which holds the department list
     * built for GlobalPamas.userDeptID. Both fragments are created once. FragmentThird starts at
     * GlobalPamas.deptID only when the current intent carries detail2deptlist, which is why
     * onNewIntent drops the old instance for such intents.
     */
    private void initFragmentContacts() {
        getSettings();
        index = 2;
        dl_work.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragmentSlidingContact == null) {
            fragmentSlidingContact = new FragmentSlidingContact(
                    GlobalPamas.userDeptID);
            transaction.add(R.id.ll_work_right, fragmentSlidingContact);
        }
        if (fragmentThird == null) {
            // Reads the current intent, which onNewIntent replaces through setIntent before it
            // calls initData.
            String detailIntent = getIntent().getStringExtra(
                    "detail2deptlist");
            if (detailIntent != null
                    && detailIntent.equals("detail2deptlist")) {
                fragmentThird = new FragmentThird(GlobalPamas.deptID);
            } else {
                fragmentThird = new FragmentThird();
            }
            transaction.add(R.id.fl_main, fragmentThird);
        }
        hideFragment(transaction);
        transaction.show(fragmentSlidingContact);
        transaction.show(fragmentThird);
        transaction.commit();
        setThirdTagBg(true);
        setFirstTagBg(false);
        setSecondTagBg(false);
        setZXTagBg(false);
        setMeTagBg(false);
    }

    /**
     * Shows the "me" tab (index 5) with FragmentFourth and locks the drawer closed.
     */
    private void initFragmentMe() {
        getSettings();
        index = 5;
        dl_work.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragmentFourth == null) {
            fragmentFourth = new FragmentFourth();
            transaction.add(R.id.fl_main, fragmentFourth);
        }
        hideFragment(transaction);
        transaction.show(fragmentFourth);
        transaction.commit();
        setMeTagBg(true);
        setFirstTagBg(false);
        setSecondTagBg(false);
        setThirdTagBg(false);
        setZXTagBg(false);
    }

    /**
     * Hides every fragment created so far, so only what the caller shows afterwards stays visible;
     * a new fragment field must be added here or it would stay on screen under other tabs.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (fragmentFirst != null) {
            transaction.hide(fragmentFirst);
        }
        if (settingFragment != null) {
            transaction.hide(settingFragment);
        }
        if (fragmentConversation != null) {
            transaction.hide(fragmentConversation);
        }
        if (secondFragment != null) {
            transaction.hide(secondFragment);
        }
        if (fragmentThird != null) {
            transaction.hide(fragmentThird);
        }
        if (fragmentSlidingContact != null) {
            transaction.hide(fragmentSlidingContact);
        }
        if (fragmentFourth != null) {
            transaction.hide(fragmentFourth);
        }
    }

    /**
     * Must run before any tab is painted, because res feeds the set...TagBg methods; sensorManager
     * and vibrator back the shake gesture that onResume registers.
     */
    private void init() {
        res = getResources();
        receiver = new MessageReceiver();
        userID = LoginInfo.getCurrentUserID(MainActivity.this);
        // 初始化摇一摇功能
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        saveData("wel", true);
    }

    /**
     * 获取桌面名称
     */
    private void initDeskAttr() {
        // Reads the stored desktop name; the second tab shows it as its label.
        deskName = new DesktopDao(MainActivity.this).queryDeskName();
        tv_main_second.setText(deskName);
    }

    /*
     * 第二个tab是否选中
     */
    private void setSecondTagBg(boolean flag) {
        // Each set...TagBg method paints one tab: the selected drawable with head_bg text when
        // flag is true, the normal drawable with texthint text otherwise. Every tab switch calls
        // all five, with one true, so exactly one tab looks selected.
        if (flag) {
            iv_main_second.setImageResource(R.drawable.second_selected);
            tv_main_second.setTextColor(res.getColor(R.color.head_bg));
        } else {
            iv_main_second.setImageResource(R.drawable.second_normal);
            tv_main_second.setTextColor(res.getColor(R.color.texthint));
        }
    }

    /*
     * 第一个tab是否选中
     */
    private void setFirstTagBg(boolean flag) {
        // Paints the button that opens the message tab.
        if (flag) {
            iv_main_first.setImageResource(R.drawable.first_selected);
            tv_main_first.setTextColor(res.getColor(R.color.head_bg));
        } else {
            iv_main_first.setImageResource(R.drawable.first_normal);
            tv_main_first.setTextColor(res.getColor(R.color.texthint));
        }
    }

    /*
     * 第三个tab是否选中
     */
    private void setThirdTagBg(boolean flag) {
        // Paints the button that opens the contacts tab.
        if (flag) {
            iv_main_third.setImageResource(R.drawable.third_selected);
            tv_main_third.setTextColor(res.getColor(R.color.head_bg));
        } else {
            iv_main_third.setImageResource(R.drawable.third_normal);
            tv_main_third.setTextColor(res.getColor(R.color.texthint));
        }
    }

    /**
     * Paints the IM conversation tab button.
     */
    private void setZXTagBg(boolean flag) {
        if (flag) {
            iv_main_im.setImageResource(R.drawable.hx_selected);
            tv_main_im.setTextColor(res.getColor(R.color.head_bg));
        } else {
            iv_main_im.setImageResource(R.drawable.hx_normal);
            tv_main_im.setTextColor(res.getColor(R.color.texthint));
        }
    }

    /**
     * Paints the "me" tab button.
     */
    private void setMeTagBg(boolean flag) {
        if (flag) {
            iv_main_me.setImageResource(R.drawable.fourth_selected);
            tv_main_me.setTextColor(res.getColor(R.color.head_bg));
        } else {
            iv_main_me.setImageResource(R.drawable.fourth_normal);
            tv_main_me.setTextColor(res.getColor(R.color.texthint));
        }
    }

    /**
     * Finds all tab views. With COMPANY "5" the message and desktop buttons are hidden, and
     * initFragmentMessage and initFragmentDeskTop redirect to the conversation tab to match.
     * getScrHeight must come after rg_main is found.
     */
    private void initView() {
        dl_work = (DrawerLayout) findViewById(R.id.dl_work);
        iv_main_first = (ImageView) findViewById(R.id.main_iv_first);
        tv_main_first = (TextView) findViewById(R.id.main_tv_first);
        iv_main_second = (ImageView) findViewById(R.id.main_iv_second);
        tv_main_second = (TextView) findViewById(R.id.main_tv_second);
        iv_main_third = (ImageView) findViewById(R.id.main_iv_third);
        tv_main_third = (TextView) findViewById(R.id.main_tv_third);
        iv_main_im = (ImageView) findViewById(R.id.main_iv_im);
        tv_main_im = (TextView) findViewById(R.id.main_tv_im);
        iv_main_me = (ImageView) findViewById(R.id.main_iv_me);
        tv_main_me = (TextView) findViewById(R.id.main_tv_me);
        tv_zx_unread = (TextView) findViewById(R.id.tv_zx_unread);
        ll_main_one = (LinearLayout) findViewById(R.id.ll_main_one);
        ll_main_two = (LinearLayout) findViewById(R.id.ll_main_two);
        ll_main_three = (LinearLayout) findViewById(R.id.ll_main_three);
        ll_main_im = (RelativeLayout) findViewById(R.id.ll_main_im);
        ll_main_me = (LinearLayout) findViewById(R.id.ll_main_me);

        if (GlobalPamas.COMPANY.equals("5")) {
            ll_main_one.setVisibility(View.GONE);
            ll_main_two.setVisibility(View.GONE);
        }

        rg_main = (LinearLayout) findViewById(R.id.rg_main);
        getScrHeight();
    }

    /**
     * Picks the first tab from one of three sources, in this priority: files waiting to be shared
     * (only when IM is present), a link URI left in GlobalPamas.SCHEME, or else the intent's
     * detail2deptlist extra and isNotification. The shared files and the URI are cleared from
     * GlobalPamas after use, so a later call does not replay them.
     */
    private void initData() {
        ArrayList<String> filePaths = GlobalPamas.filePaths;
        Uri uri = GlobalPamas.SCHEME;
        if (!GlobalPamas.COMPANY.equals("1") && filePaths != null) {
            // Share flow: the conversation tab opens first, then ShareActivity receives the file
            // paths; an empty list only shows a failure toast.
            initFragmentZX();
            if (filePaths.size() > 0) {
                Intent intent = new Intent(MainActivity.this,
                        ShareActivity.class);
                intent.putStringArrayListExtra("shareInfoIntent",
                        filePaths);
                startActivity(intent);
            } else {
                Toast.makeText(app,
                        getString(R.string.htmlview_sign_defeat),
                        Toast.LENGTH_SHORT).show();
            }

            GlobalPamas.filePaths = null;
        } else if (uri != null) {
            // The host picks the tab, ignoring case: "message", "me" and any unknown host open the
            // message tab, "platform" opens the desktop and "contacts" the contacts tab. A null
            // host also opens the message tab.
            String host = uri.getHost();//获取URI主机名
            Log.log(TAG, "host:" + host);
            String path = uri.getPath();
            Log.log(TAG, "path:" + path);
            if (host != null) {
                host = host.toLowerCase();
                if (host.equals("message")) {
                    initFragmentMessage();
                } else if (host.equals("platform")) {
                    initFragmentDeskTop();
                } else if (host.equals("contacts")) {
                    initFragmentContacts();
                } else if (host.equals("me")) {
                    //进入“我”tab界面暂时用“消息”做
                    initFragmentMessage();
                } else {
                    initFragmentMessage();
                }

                // The path then starts an extra screen over that tab, also ignoring case. For
                // example, host "Contacts" with path "/SCAN" lowercases to contacts and /scan, so
                // the contacts tab opens and CaptureActivity starts on top.
                if (path != null) {
                    path = path.toLowerCase();
                    if (path.equals("/scan")) {
                        Intent openCameraIntent = new Intent(this,
                                CaptureActivity.class);
                        startActivity(openCameraIntent);
                    } else if (path.equals("/zoom")) {
                        zoomMeeting(uri);
                    } else if (path.equals("/action")) {
                        // /action opens HtmlViewActivity with the url query parameter as gotoURL
                        // and typeID 101; without a url parameter nothing extra opens.
                        String queryParameter = uri.getQueryParameter(
                                "url");
                        if (queryParameter != null) {
                            String webUrl = queryParameter;
                            Intent intent = new Intent(this,
                                    HtmlViewActivity.class);
                            intent.putExtra("gotoURL", webUrl);
                            intent.putExtra("typeID", 101);
                            startActivity(intent);
                        }
                    }
                }
            } else {
                initFragmentMessage();
            }

            GlobalPamas.SCHEME = null;
        } else {
            // The user's own department goes into GlobalPamas.userDeptID, which the contacts
            // drawer and the shake check both read; it stays unchanged when the user has no local
            // contact row.
            Contact data = new ContactDao(MainActivity.this)
                    .queryUserIdData(userID);
            if (data != null) {
                GlobalPamas.userDeptID = data.dept_id;
            }

            String detailIntent = getIntent().getStringExtra(
                    "detail2deptlist");
            if (detailIntent != null
                    && detailIntent.equals("detail2deptlist")) {
                initFragmentContacts();
            } else {
                // For example, a notification intent with tab 3 gives isNotification 3 and the
                // desktop tab; tab 7 falls to the default branch, where DesktopDao.queryDeskFirst
                // picks the desktop when true and the message tab otherwise.
                switch (isNotification) {
                    case 1:
                        initFragmentMessage();
                        break;
                    case 2:
                        initFragmentZX();
                        break;
                    case 3:
                        initFragmentDeskTop();
                        break;
                    default:
                        boolean flag = new DesktopDao(MainActivity.this).queryDeskFirst();
                        if (flag) {
                            initFragmentDeskTop();
                        } else {
                            initFragmentMessage();
                        }
                        break;
                }
            }
        }

    }

    // singleTask: a second start (a contact's department, a link, a share, a notification) comes here
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come first, because getIntentData and initFragmentContacts read
        // getIntent(). preMainRes is reset so a tap on the last tapped tab is not ignored. An
        // existing FragmentThird is removed when the new intent carries detail2deptlist, so
        // initFragmentContacts rebuilds it for GlobalPamas.deptID.
        super.onNewIntent(intent);
        setIntent(intent);
        preMainRes = 0;
        if (fragmentThird != null && intent.hasExtra("detail2deptlist")) {
            fm.beginTransaction().remove(fragmentThird).commit();
            fragmentThird = null;
        }
        getIntentData();
        initData();
    }

    /**
     * Resolves the requested tab in priority order: an intent flagged Notification_TAG uses its
     * "tab" extra; otherwise a pending GlobalPamas.Notification_TAG supplies
     * GlobalPamas.Notification_TAB once and is cleared; otherwise the intent's "tab" extra is
     * used. Both extra reads default to 1, the message tab.
     */
    public void getIntentData() {
        boolean ntag = getIntent().getBooleanExtra("Notification_TAG", false);
        if (ntag) {
            isNotification = getIntent().getIntExtra("tab", 1);
        } else if (GlobalPamas.Notification_TAG) {
            isNotification = GlobalPamas.Notification_TAB;
            GlobalPamas.Notification_TAG = false;
        } else {
            isNotification = getIntent().getIntExtra("tab", 1);
        }
        Log.log(TAG, "通知栏跳转过来" + isNotification);
    }

    /**
     * Wires the five tab buttons to onClick and watches the drawer, so the setting fragment is
     * updated when the drawer closes.
     */
    private void setListener() {
        ll_main_one.setOnClickListener(this);
        ll_main_im.setOnClickListener(this);
        ll_main_two.setOnClickListener(this);
        ll_main_three.setOnClickListener(this);
        ll_main_me.setOnClickListener(this);

        // 设置抽屉侧滑状态监听
        dl_work.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int arg0) {

            }

            @Override
            public void onDrawerSlide(View arg0, float arg1) {

            }

            @Override
            public void onDrawerOpened(View arg0) {

            }

            @Override
            public void onDrawerClosed(View arg0) {
                // With index other than 2 the drawer can only be showing the setting fragment, so
                // closing it calls updateSetting; on the contacts tab the drawer holds the
                // department list instead.
                if (index != 2) {
                    settingFragment.updateSetting();
                }
            }
        });
    }

    /**
     * open and close act on the right drawer and are public, so code outside this class can drive
     * the drawer.
     */
    public void open() {
        dl_work.openDrawer(Gravity.RIGHT);
    }

    public void close() {
        dl_work.closeDrawer(Gravity.RIGHT);
    }

    /**
     * Id of the last tapped tab button. onClick ignores a tap on the same id, and onNewIntent
     * resets it to 0 so any tab answers again. Only taps set it, so a tab opened from a link or a
     * notification does not change it.
     */
    private int preMainRes = 0;
    private long preMillis = 0;

    /**
     * A tap whose view id equals preMainRes does nothing, so repeated taps do not rebuild the tab.
     * Otherwise the matching initFragment method runs, and the id and the tap time are recorded.
     */
    @Override
    public void onClick(View v) {
        if (preMainRes == v.getId()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_main_one:
                initFragmentMessage();
                break;
            case R.id.ll_main_im:
                initFragmentZX();
                break;
            case R.id.ll_main_two:
                initFragmentDeskTop();
                break;
            case R.id.ll_main_three:
                initFragmentContacts();
                break;
            case R.id.ll_main_me:
                initFragmentMe();
                break;
            default:
                break;
        }
        preMainRes = v.getId();
        preMillis = SystemClock.elapsedRealtime();
    }

    /**
     * Measures the tab bar once, after its first layout. The listener removes itself before
     * reading the height, using the older removeGlobalOnLayoutListener name below API 16, then
     * stores the height in GlobalPamas.bg_heignt.
     */
    @SuppressWarnings("deprecation")
    private void getScrHeight() {
        ViewTreeObserver vto = rg_main.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @TargetApi(16)
            @Override
            public void onGlobalLayout() {
                if (Utils.getAndroidSDKVersion() < 16) {
                    rg_main.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rg_main.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int height = rg_main.getHeight(); //获取当前控件的高度
                GlobalPamas.bg_heignt = height;
                rg_main.invalidate();
            }
        });
    }

    /**
     * 右侧fragmentIntent带回数据
     */
    @Override
    public void onPassValues(Dept linkmanDeptsEntity) {
        // Forwards a department chosen in the drawer to FragmentThird after a 100 ms delay,
        // through a new Handler on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragmentThird.onPassValues(linkmanDeptsEntity);
            }
        }, 100);
    }

    /**
     * Answers "action_message_receiver" broadcasts by rebuilding the message tab, but only while
     * that tab is shown (index 0).
     */
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (index == 0) {
                initFragmentMessage();
            }
        }
    }

    /**
     * Refreshes the unread badge each time the screen comes back. With COMPANY "1" the IM tab is
     * hidden, and mIMmanager, which is null then, is never touched. A count of 0 hides the badge
     * and passes 0 to Utils.setBadgeNum; 150 shows "99+" and 42 shows "42".
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (GlobalPamas.COMPANY.equals("1")) {
            ll_main_im.setVisibility(View.GONE);
        } else {
            int num = mIMmanager.getUnReadCount(app);
            if (num == 0) {
                tv_zx_unread.setVisibility(View.GONE);
                Utils.setBadgeNum(app, 0);
            } else {
                if (num > 99) {
                    tv_zx_unread.setText("99+");
                } else {
                    tv_zx_unread.setText(num + "");
                }
                tv_zx_unread.setVisibility(View.VISIBLE);
                Utils.setBadgeNum(app, num);
            }
        }

        // The message receiver and the accelerometer listener are registered here and released in
        // onPause, so neither runs while the screen is in the background.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_message_receiver");
        registerReceiver(receiver, filter);

        // 注册摇一摇
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);

        // 注销摇一摇监听
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Back is handled in steps: an open right drawer is closed first; otherwise an active contact
     * search is cancelled when FragmentThird is visible; otherwise the home screen is started and
     * this activity stays alive. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dl_work.isDrawerOpen(Gravity.RIGHT)) {
                close();
            } else if(GlobalPamas.is_search_on && fragmentThird.isVisible()){
                fragmentThird.cancelSearch();
            } else {
                // 回到桌面，不退出
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Syncs common entries: the stored update stamp, saved under "value" plus userID with a fixed
     * default when none is saved, is sent to ContactsCommonLogic. On success the returned stamp is
     * saved under the same key and each entry from commonDao.oldCommon() is posted; each
     * successful post updates that entry's date in CommonDao.
     */
    public void getCommon() {
        commonDao = new CommonDao(MainActivity.this);
        commonDao.queryLoginBool();

        String date = getSaveStringData("value" + userID, "20150129181818");
        ContactsCommonLogic cLogic = new ContactsCommonLogic(
                MainActivity.this) {
            @Override
            public void requestUpdateOk(String dateStr) {
                super.requestUpdateOk(dateStr);
                MainActivity.this.saveData("value" + MainActivity.this.userID, dateStr);
                new ArrayList<>();
                List<Common> list = commonDao.oldCommon();
                if (list != null) {
                    for (Common entity : list) {
                        postCommon(entity);
                    }
                }
            }

            @Override
            public void requestUpdateError(RequestBaseResult obj) {
                super.requestUpdateError(obj);
            }

            @Override
            public void requestPostError(RequestBaseResult obj) {
                super.requestPostError(obj);
            }

            @Override
            public void requestPostOk(Common entity) {
                super.requestPostOk(entity);
                commonDao.updateDate(entity);
            }

        };
        cLogic.getUpdateCommon(date);
    }

    /**
     * Shows a prompt with the number; the positive and negative callbacks are empty, and only the
     * neutral one starts ACTION_CALL with a tel: URI built from mobile, which needs the CALL_PHONE
     * permission.
     */
    public void showDialogPhone(final String mobile) {
        showAlertDialog(false, null, getString(R.string.text_boda) + "："
                + mobile, new String[]{getString(R.string.text_cancel),
                getString(R.string.text_ok)},
                new CustomAlertDialog.DialogButtonClickListener() {

                    @Override
                    public void positiveButtonClick() {

                    }

                    @Override
                    public void neutralButtonClick() {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + mobile));// mobile为要拨打的电话号码
                        startActivity(intent);
                    }

                    @Override
                    public void negativeButtonClick() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
    }

    /**
     * Teardown mirrors onCreate: the IM receiver is unregistered under the same COMPANY check, and
     * the IM session is logged out only when app.acts holds no other MainActivity, with any
     * exception from the logout ignored. Image requests tagged "ContactReceiver", the IMTAG value
     * used for avatar loads, are cancelled last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(!GlobalPamas.COMPANY.equals("1")) {
            unregisterReceiver(contactReceiver);
            // not when a newer MainActivity (the app restarting its screens) runs on with the session
            boolean replaced = false;
            for (Activity act : app.acts) {
                // For example, when acts holds this instance and a newer MainActivity, replaced
                // becomes true and the session is kept.
                replaced |= act instanceof MainActivity && act != this;
            }
            try {
                if (!replaced) {
                    IMManager.getInstance()
                            .imLogout(Constants.loginInfo.userName, true);
                }
            } catch (Exception e2) {
            }
        }
        ImageDownloadLogic.cancelRequest("ContactReceiver");
    }

    // 获取设置成功后登录IM
    public void isLogin() {
        // Runs on the "com.im.ljth.login" broadcast: once SettingLogic returns settings, the
        // conversation fragment logs in; on failure dealErrorMsg shows the error.
        SettingLogic sLogic = new SettingLogic() {

            @Override
            public void updateUIBySucess(SettingsResult obj) {
                fragmentConversation.login_app(null);
            }

            @Override
            public void updateUIByError(RequestBaseResult obj) {
                dealErrorMsg(getString(R.string.text_tishi), obj, false);
            }

        };
        sLogic.get();
    }

    // 接收IM相关广播
    class ContactReceiver extends BroadcastReceiver {

        /**
         * "com.im.ljth.login" goes straight to isLogin; the other five actions first map the IM
         * ids in "userids" to local contact ids. Inside this method the local list named userID
         * hides the activity's userID field.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String getaction = intent.getAction();
            if (getaction.equals("com.im.ljth.login")) {
                isLogin();
            } else {
                ArrayList<Integer> zxids = intent
                        .getIntegerArrayListExtra("userids");
                String chatId = intent.getStringExtra("chatid");
                ContactDao dao = new ContactDao(getApplicationContext());
                Contact entity2 = new Contact();
                ArrayList<Integer> userID = new ArrayList<Integer>();
                if (zxids != null) {
                    // Each IM id is looked up with getZXContact and the contact's local id is
                    // appended in the same order, so IM ids [7, 9] become the two matching contact
                    // ids.
                    for (int i = 0; i < zxids.size(); i++) {
                        // ArrayList<Integer> zxids 是zx_userid
                        entity2 = dao.getZXContact(zxids.get(i));
                        userID.add(entity2.id);
                        Log.log(TAG, "zx_id"
                                + String.valueOf(zxids.get(i)).toString()
                                + "对应userID" + entity2.id);
                    }
                }
                // 获取用户logo
                if (getaction
                        .equals("com.im.ljth.getavatar.action")) {
                    // Looks up the contact for the IM id in "userId" and loads its icon path under
                    // the IMTAG request tag, the same tag onDestroy cancels.
                    int id = intent.getIntExtra("userId", 0);
                    String icon = dao.getZXContact(id).avatar;
                    Log.log(TAG, "id=" + id + "icon=" + icon);
                    ImageUtils.loadPathIcon(IMTAG,
                            icon, null, 0);
                }

                // 未读消息数
                if (getaction.equals("com.im.ljth.im.unread")) {
                    // Same display rule as onResume: 0 hides the badge and above 99 shows "99+";
                    // the count is also saved as "unReadCount" and passed to Utils.setBadgeNum.
                    int unReadCount = intent.getIntExtra("unReadCount",
                            0);
                    Log.log("unReadCount", "未读数" + unReadCount);
                    if (unReadCount == 0) {
                        tv_zx_unread.setVisibility(View.GONE);
                    } else {
                        if (unReadCount > 99) {
                            tv_zx_unread.setText("99+");
                        } else {
                            tv_zx_unread.setText(unReadCount + "");
                        }
                        tv_zx_unread.setVisibility(View.VISIBLE);
                    }
                    saveData("unReadCount", unReadCount);
                    Utils.setBadgeNum(getApplicationContext(),
                            unReadCount);
                }
                // 通讯录
                if (getaction.equals("com.im.ljth.contactrecevier.action")) {
                    // The picker opens only while the mapped ids are fewer than the IM group
                    // limit. For example, with a limit of 20, 20 ids show the limit toast, while
                    // 19 ids open AddressBookActivity with those ids, the chat id and the forward
                    // flag.
                    GlobalPamas.ZxMaxNum = mIMmanager.getMaxGroupPurview();
                    if (GlobalPamas.ZxMaxNum <= userID.size()) {
                        Toast.makeText(
                                getApplicationContext(),
                                getApplicationContext().getString(
                                        R.string.text_zx_limit),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        int forward = intent.getIntExtra("forward", 0);
                        Intent mIntent = new Intent(getApplicationContext(),
                                AddressBookActivity.class);
                        mIntent.putExtra("pass_addressbook", 1005);
                        mIntent.putIntegerArrayListExtra("userids",
                                userID);
                        mIntent.putExtra("chatid", chatId);
                        mIntent.putExtra("forward", forward);
                        startActivity(mIntent);
                    }
                }
                // 查看用户信息
                else if (getaction.equals("com.im.ljth.oauerinfo.action")) {
                    // Opens ContactsDetailsActivity for the contact matching the IM id, passed as
                    // the "asd" extra; nothing opens when no contact is found.
                    int userid = intent.getIntExtra("userid", 0);
                    Contact person = new Contact();
                    person = new ContactDao(getApplicationContext())
                            .getZXContact(userid);
                    if (person != null) {
                        Intent intent2 = new Intent(
                                getApplicationContext(),
                                ContactsDetailsActivity.class);
                        intent2.putExtra("asd", person);
                        startActivity(intent2);
                    }
                }
                // 发起语音会议
                else if (getaction.equals("com.im.ljth.netmeeting.action")) {
                    // Starts FloatActivity with the mapped contact ids and the chat id.
                    Intent mIntent = new Intent(getApplicationContext(), FloatActivity.class);
                    mIntent.putIntegerArrayListExtra("userids", userID);
                    mIntent.putExtra("chatid", chatId);
                    startActivity(mIntent);
                }
            }
        }

    }

    /**
     * Created along with the activity on the main thread, so handleMessage runs there; SerchThread
     * sends it the row icon to switch to bt_choose_f.
     */
    Handler handler2 = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            ImageView iv_add_contact = (ImageView) msg.obj;
            if (iv_add_contact != null) {
                iv_add_contact.setImageResource(R.drawable.bt_choose_f);
            }
            return true;
        }
    });


    // 为sreach控件启动线程
    class SerchThread extends Thread {
        /**
         * Contact id to look for in the current search results.
         */
        private int id;

        public SerchThread(int id) {
            this.id = id;
        }

        /**
         * Runs the search for GlobalPamas.key off the main thread and stops at the first result
         * whose id matches, setting that position to false in GlobalPamas.map_search. When the row
         * is on screen its icon goes to handler2; a match at position 12 with first visible
         * position 10 is child 2 of the list.
         */
        @Override
        public void run() {
            super.run();

            List<Contact> persons = new ContactDao(MainActivity.this)
                    .getContactSearchResultPerson(GlobalPamas.key); // 搜索返回结果（按读取出的顺序排序）
            for (int i = 0; i < persons.size(); i++) {
                // 同一id
                if (id == persons.get(i).id) {
                    // 改变map中item状态为false
                    GlobalPamas.map_search.put(i, false);
                    // 改变显示的item状态
                    View visibleView = GlobalPamas.Lv_search.getChildAt(i
                            - GlobalPamas.Lv_search.getFirstVisiblePosition());
                    if (visibleView != null) {
                        ImageView iv_add_contact = (ImageView) visibleView
                                .findViewById(R.id.iv_add_contact);
                        Message msg = handler2.obtainMessage();
                        msg.obj = iv_add_contact;
                        handler2.sendMessage(msg);
                    }
                    break;
                }
            }
        }

    }

    /**
     * Shake detection compares each accepted reading with the previous one kept in lastX, lastY
     * and lastZ.
     */
    private Vibrator vibrator;
    private SensorManager sensorManager;

    /**
     * Message code the shake listener sends to handler.
     */
    private static final int SENSOR_SHAKE = 10;
    int medumValue = 16;
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Starts at 0, so the first reading always passes the interval check, and since lastX, lastY
     * and lastZ also start at 0, its deltas are the raw readings.
     */
    private long lastUpdateTime;
    // 两次检测的时间间隔
    private static final int UPTATE_INTERVAL_TIME = 50;

    private SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {

            // Readings that come less than 50 ms after the last accepted one are dropped without
            // touching the stored values.
            long currentUpdateTime = System.currentTimeMillis();
            long timeInterval = currentUpdateTime - lastUpdateTime;
            if (timeInterval < UPTATE_INTERVAL_TIME) {
                return;
            }

            lastUpdateTime = currentUpdateTime;

            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // Deltas are measured against the last accepted reading, which is then replaced. Only
            // the X and Y deltas are tested: x going from 2 to 19 gives 17, above 15, which counts
            // as a shake.
            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;

            lastX = x;
            lastY = y;
            lastZ = z;

            // 摇动阈值为15
            if ((Math.abs(deltaX) > 15.0F || Math.abs(deltaY) > 15.0F)
                    && index == 2
                    && !GlobalPamas.is_search_on
                    && GlobalPamas.changeId != 1
                    && (GlobalPamas.deptID != GlobalPamas.userDeptID)
                    && !dl_work.isDrawerOpen(Gravity.RIGHT)) {
                // Reached only on the contacts tab with no search running, GlobalPamas.changeId
                // not 1, GlobalPamas.deptID different from GlobalPamas.userDeptID and the drawer
                // closed. It then sets GlobalPamas.scroll_position to 0, vibrates for 500 ms and
                // sends SENSOR_SHAKE to handler.
                GlobalPamas.scroll_position = 0;
                vibrator.vibrate(500);// 震动500毫秒
                Message msg = new Message();
                msg.what = SENSOR_SHAKE;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * 更新摇一摇后的UI
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // On SENSOR_SHAKE from the shake listener it calls FragmentThird.initMeDept; other
            // message codes do nothing.
            switch (msg.what) {
                case SENSOR_SHAKE:
                    fragmentThird.initMeDept();
                    break;
            }
            return true;
        }
    });
}
