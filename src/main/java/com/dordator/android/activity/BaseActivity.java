/*
 * Base activity meant to be extended by the app's screens. On creation it makes the zip folder,
 * applies the saved language, registers with the application's activity list, restores login info
 * saved before the process was killed, starts the HMS push connection, and either initializes the
 * Zoom SDK or attaches the meeting listener. Subclasses then get shared helpers: header widgets,
 * click debouncing, CustomAlertDialog-based dialogs, one SharedPreferences file, token-error
 * handling that can force a relogin, Zoom start/join/create, push token upload and a background
 * zip download. State is shared through static fields in Constants and GlobalPamas and through the
 * single waitDialog slot that several dialog helpers reuse.
 */
package com.dordator.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.Logic.LogoutLogic;
import com.dordator.android.Logic.SendDeviceTokenLogic;
import com.dordator.android.Logic.ZoomMeetingLogic;
import com.dordator.android.R;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.app.HuaXiaMOAApplication;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.dbDao.LoginDao;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.model.response.ZoomMeetingResult;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.Downloader;
import com.dordator.android.utility.Log;
import com.dordator.android.view.CustomAlertDialog;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.belrevio.ecloud.manager.IMManager;

import java.io.File;
import java.util.List;
import java.util.Locale;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * 所有activity都应该继承此类
 */
public class BaseActivity extends Activity implements HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener, ZoomSDKInitializeListener, MeetingServiceListener {


    /**
     * Application instance taken in onCreate. It is used to add this activity to the app's list,
     * to remove it again in finish, and by relogin and intentToLogin to close all tracked
     * activities.
     */
    public HuaXiaMOAApplication app;


    //拦截重复点击事件
    private final static long ANTISHAKETIME = 500L;
    /**
     * Time and view id of the last click that isDoubleClick accepted. A repeat on the same id
     * within ANTISHAKETIME (500 ms) is dropped, and a dropped click does not update these fields.
     */
    private long preClickTime = 0L;
    private int preClickViewId;

    /**
     * When true, onResume closes this activity once the preference sp_is_login_out has been set by
     * relogin. A subclass that sets it to false stays open after a logout.
     */
    protected boolean isNeedLogin = true;

    public final String TAG = BaseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. setLanguage reads preferences and changes the locale before the
        // error strings are read with getString, so the stored texts are in the chosen language.
        super.onCreate(savedInstanceState);
        // 创建压缩包所需的文件夹
        File allzip = new File(Constants.PATH_ALLZIP_DIR);
        // mkdirs returns false when the folder already exists, and the result is ignored.
        // downloaderAllzip writes its files into this folder.
        allzip.mkdirs();
        // 去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This runs during super.onCreate, so a subclass that inflates its layout afterwards gets
        // resources in the saved locale.
        setLanguage();
        // The static application reference is read here, not in a field initializer, so it is
        // available before addActivity registers this activity for finishAllActivity.
        app = HuaXiaMOAApplication.applicationContext;
        app.addActivity(this);
        // After the system kills and recreates the process, static fields start fresh. The
        // LoginInfo written by onSaveInstanceState is put back into Constants.loginInfo, which
        // zoomMeeting, createMeeting and the dialogs dereference.
        if (savedInstanceState != null) {
            LoginInfo loginInfo = (LoginInfo) savedInstanceState.get("loginInfo");
            Constants.loginInfo = loginInfo;
        }

        // The push client is built on the application context, but its connection callbacks point
        // at this activity. Every activity creates and connects its own client.
        huaweiApiClient = new HuaweiApiClient.Builder(this.getApplicationContext())
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // connect is asynchronous. Only onConnected, onConnectionFailed or onConnectionSuspended
        // report the outcome, and those handlers only log it.
        huaweiApiClient.connect();

        //初始化，提取错误提示
        GlobalPamas.HTTP_ERROR_NETWORK = getString(R.string.text_ERROR_NETWORK);
        GlobalPamas.HTTP_ERROR_SERVER_RETURN = getString(R.string.text_ERROR_SERVER_RETURN);

        // zoom start
        if (!ZoomSDK.getInstance().isInitialized()) {
            ZoomSDK sdk = ZoomSDK.getInstance();
            // Initialization is asynchronous. The meeting listener is attached later, in
            // onZoomSDKInitializeResult, and only when the result code is success.
            sdk.initialize(this.getApplicationContext(), "YOUR_ZOOM_APP_KEY", "YOUR_ZOOM_APP_SECRET", "www.zoomus.cn", this);
        } else {
            // The SDK is already initialized, so only this activity's meeting listener is added.
            // onDestroy removes it again.
            registerMeetingServiceListener();
        }
        // zoom end
    }

    /**
     * 注册会议服务的监听器
     */
    public void registerMeetingServiceListener() {
        // getMeetingService may return null. Then no listener is added, and onMeetingEvent is
        // never called for this activity.
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        final MeetingService meetingService = zoomSDK.getMeetingService();
        if (null != meetingService) {
            //您需要注册会议服务的监听器，便于接收会议相关的事件
            meetingService.addListener(this);
        }
    }

    /**
     * Reads action and id from the URI query. For action=start it also reads uid and token. For
     * example, action=start&id=123&uid=7&token=abc calls startMeeting("7", "abc", "123", name,
     * ""). Any other action, including a missing one, joins meeting id with an empty password. The
     * display name is the contact's all_name for the logged-in user id, so Constants.loginInfo
     * must be set.
     */
    public void zoomMeeting(Uri uri) {
        String action = uri.getQueryParameter("action");
        String meetingID = uri.getQueryParameter("id");
        ContactDao cDao = new ContactDao(this.getApplicationContext());
        String userName = cDao.queryUserIdData(Constants.loginInfo.userID).all_name;
        Log.log(TAG, "ZOOM会议action=" + action + ",id=" + meetingID + ",userName=" + userName);

        if ("start".equals(action)) {
            String uID = uri.getQueryParameter("uid");
            String token = uri.getQueryParameter("token");
            startMeeting(uID, token, meetingID, userName, "");
        } else {
            joinMeeting(meetingID, userName, "", "");
        }
    }

    /**
     * User type passed to MeetingService.startMeeting as its fourth argument.
     */
    private static final int STYPE = 99;

    /*
     * 以给定的用户ID和token开始会议，用户名为空时使用登录用户名
     */
    public void startMeeting(String userID, String zoomToken, String meetingNo, String userName, String meetingTitle) {
        // If the SDK has not finished initializing, the call does nothing and no error is shown.
        ZoomSDK zoomSDK = ZoomSDK.getInstance();

        if (zoomSDK.isInitialized()) {

            final MeetingService meetingService = zoomSDK.getMeetingService();
            StartMeetingOptions opts = new StartMeetingOptions();
            // The driving-mode screen is turned off for meetings started here. joinMeeting sets
            // the same flag.
            opts.no_driving_mode = true;

            // An empty userName falls back to the login user name. The returned code is only
            // logged.
            int ret = meetingService.startMeeting(this, userID, zoomToken, STYPE, meetingNo, TextUtils.isEmpty(userName) ? Constants.loginInfo.userName : userName, opts);
            Log.i(TAG, "startMeeting, ret=" + ret);
        }
    }

    /*
     * 加入会议，用户名为空时使用登录用户名
     */
    public void joinMeeting(String meetingNo, String userName, String meetingPassword, String meetingTitle) {
        // Same initialization guard as startMeeting: a join requested before the SDK is ready is
        // dropped.
        ZoomSDK zoomSDK = ZoomSDK.getInstance();

        if (zoomSDK.isInitialized()) {

            final MeetingService meetingService = zoomSDK.getMeetingService();

            JoinMeetingOptions opts = new JoinMeetingOptions();
            opts.no_driving_mode = true;

            // meetingPassword is passed through as given. zoomMeeting passes an empty one.
            int ret = meetingService.joinMeeting(this, meetingNo, TextUtils.isEmpty(userName) ? Constants.loginInfo.userName : userName, meetingPassword, opts);

            Log.i(TAG, "joinMeeting, ret=" + ret);
        }
    }

    /**
     * One dialog slot shared by the showWaitDialog variants and by showConfirmDialog(String,
     * listener). Each of them replaces it, and dismissDialog closes only the dialog currently
     * stored here.
     */
    public CustomAlertDialog waitDialog;

    /**
     * Builds a comma-separated attendee list and asks the server to create a meeting. For example,
     * ["a","b","c"] becomes "a,b,c", and an empty list gives "". The wait dialog shown first is
     * closed by both callbacks.
     */
    public void createMeeting(List<String> userNames) {
        StringBuffer attend = new StringBuffer();
        for (int i = 0; i < userNames.size(); i++) {
            attend.append(userNames.get(i));
            if (i != userNames.size() - 1) {
                attend.append(",");
            }
        }

        // Showing the wait dialog also dismisses any earlier wait dialog, through showWaitDialog.
        showWaitDialog(getApplicationContext().getString(R.string.zoom_createing));
        ZoomMeetingLogic logic = new ZoomMeetingLogic() {
            @Override
            public void createMeetingSucess(final ZoomMeetingResult response) {
                super.createMeetingSucess(response);
                dismissDialog();

                // The "later" choice is handled in positiveButtonClick: it shows a toast and
                // finishes. The "OK" choice is handled in neutralButtonClick: it looks up the
                // user's full name and starts the meeting with the uid, token and meeting_id from
                // the server. Both choices close this activity.
                showAlertDialog(false,
                        "",
                        getApplicationContext().getString(R.string.zoom_isJoin),
                        new String[]{getApplicationContext().getString(R.string.zoom_Later), getApplicationContext().getString(R.string.zoom_OK)},
                        new CustomAlertDialog.DialogButtonClickListener() {
                            @Override
                            public void positiveButtonClick() {
                                Toast.makeText(BaseActivity.this.getApplicationContext(), getApplicationContext().getString(R.string.toast_zoom_Later), Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            @Override
                            public void negativeButtonClick() {

                            }

                            @Override
                            public void neutralButtonClick() {
                                ContactDao cDao = new ContactDao(BaseActivity.this.getApplicationContext());
                                String userName = cDao.queryUserIdData(Constants.loginInfo.userID).all_name;
                                startMeeting(response.uid, response.token, response.meeting_id, userName, "");
                                finish();
                            }
                        });
            }

            @Override
            public void createMeetingError(RequestBaseResult result) {
                super.createMeetingError(result);
                dismissDialog();
                // An empty errorHint with needFinish false shows the server message in an untitled
                // confirm dialog. Token-error codes still lead to a relogin.
                dealErrorMsg("", result, false);
            }
        };
        // The request carries the login user name and the joined attendee string. The result
        // arrives in the overridden callbacks above.
        logic.createMeeting(Constants.loginInfo.userName, attend.toString());
    }

    /** 设置语言 **/
    private void setLanguage() {
        Resources resource = getResources();
        Configuration config = resource.getConfiguration();
        // The saved Language value selects the locale: 0 follows the system, 1 is Chinese and is
        // the default when the key is unset, 2 is English. GlobalPamas.language records 0 for
        // Chinese and 1 for English.
        int language = this.getSaveIntData("Language", 1);
        switch (language) {
            case 0: {
                // 获取到当前系统语言,如果是本地的默认为0,中文;否则1,英文
                Locale locale = getResources().getConfiguration().locale;
                String str = locale.getLanguage();
                // This is a substring test on the language code. A system language of "en" gives
                // 1, and "zh" gives 0.
                if (str.contains("en")) {
                    GlobalPamas.language = 1;
                } else {
                    GlobalPamas.language = 0;
                }
                // In follow-system mode the configuration gets Locale.getDefault(), so the
                // resources keep matching the device setting.
                config.locale = Locale.getDefault();
                break;
            }
            case 1: {
                config.locale = Locale.CHINA; //中文
                GlobalPamas.language = 0;
                break;
            }
            case 2: {
                config.locale = Locale.ENGLISH; //英文
                GlobalPamas.language = 1;
                break;
            }
            // Any other stored value leaves both the configuration locale and GlobalPamas.language
            // unchanged.
            default: {}
        }
        // The modified configuration is written back into the base context's resources, so later
        // getString calls use the chosen locale.
        getBaseContext().getResources().updateConfiguration(config, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //内存过低，系统杀死进程时候，保存此时所需信息
        outState.putSerializable("loginInfo", Constants.loginInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        // The activity is removed from the application's list right after finishing, so relogin
        // and intentToLogin do not try to close it again.
        super.finish();
        app.removeActivity(this);
    }

    @Override
    protected void onResume() {
        // When a relogin has set the logout flag, this screen closes itself on return. finish does
        // not stop this method, so super.onResume and getState still run.
        if (this.isNeedLogin && this.getSaveBooleanData("sp_is_login_out", false)) {
            this.finish();
        }
        super.onResume();

        // Checks push state on every resume. getState only acts when the HMS client is already
        // connected.
        this.getState();
    }

    /**
     * 内部的url那里接受到了起点后完成了审批后执行
     *
     * @param backUrl 将要返回的url地址
     * @param todo    -1时确定后带着backUrl返回，其它则提示后关闭页面
     */
    public void oaSubmitSuccess(String oUrl, final String backUrl, final int todo) {
        Log.log(TAG, "我是判段url包含oasubmitsuccess成功了");
        if (todo != -1) {
            // The result is set before the dialog, so it is in place when OK finishes the
            // activity.
            this.setResult(2);
            showConfirmFinishDialog(getApplicationContext().getString(R.string.text_oa_submitsuccess));
        } else {
            showAlertDialog(false, null, getApplicationContext().getString(R.string.text_oa_submitsuccess), new String[]{getApplicationContext().getString(R.string.text_ok)}, new CustomAlertDialog.DialogButtonClickListener() {

                @Override
                public void positiveButtonClick() {
                    Intent intent = new Intent();
                    intent.putExtra("current", backUrl);
                    BaseActivity.this.setResult(2, intent);
                    finish();
                }

                @Override
                public void neutralButtonClick() {
                }

                @Override
                public void negativeButtonClick() {

                }
            });
        }
    }

    /**
     * 内部的url那里接受到了起点后打电话
     *
     * @param oUrl 以电话号码结尾的url
     */
    public void phoneCall(String oUrl) {
        // The number is the last path segment with dashes removed. For example, "call/123-456"
        // gives "123456". A string with no slash is used whole, because lastIndexOf returns -1 and
        // substring(0) keeps everything.
        final String tel = oUrl.substring(oUrl.lastIndexOf("/") + 1).replace("-", "");
        // The cancel choice does nothing. The OK choice, handled in neutralButtonClick, dials
        // through gotoCALL.
        showAlertDialog(false, null, getApplicationContext().getString(R.string.text_boda) + ":" + tel, new String[]{getApplicationContext().getString(R.string.text_cancel), getApplicationContext().getString(R.string.text_ok)}, new CustomAlertDialog.DialogButtonClickListener() {

            @Override
            public void positiveButtonClick() {

            }

            @Override
            public void neutralButtonClick() {
                gotoCALL(tel);
            }

            @Override
            public void negativeButtonClick() {

            }
        });
    }

    /**
     * edittext设置text
     * 处理光标
     *
     * @param editText
     * @param s
     */
    protected void setEditText(EditText editText, String s) {
        // A null value, or one that is blank after trimming, leaves the field's existing text
        // untouched. Otherwise the trimmed text is set.
        if (s != null) {
            s = s.trim();
            if (!"".equals(s)) {
                editText.setText(s);
                //光标问题
                CharSequence text = editText.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    // This moves the cursor to the end of the new text. By default it would sit at
                    // the start.
                    Selection.setSelection(spanText, text.length());
                }
            }
        }
    }

    //处理效验token的提示错误码
    protected void dealErrorMsg(String errorHint, RequestBaseResult result, boolean needFinish) {
        // Codes 100000, 100001, 100005 and 100008 show the server message with a single OK button.
        // OK logs out of IM, unless COMPANY is "1", and then runs relogin. The errorHint and
        // needFinish arguments are ignored for these codes.
        switch (result.error) {
            case 100000:
            case 100001:
            case 100005:
            case 100008:
                this.showAlertDialog(false, getString(R.string.text_tishi), result.msg, new String[]{getString(R.string.text_ok)}, new CustomAlertDialog.DialogButtonClickListener() {

                    @Override
                    public void positiveButtonClick() {
                        if (!GlobalPamas.COMPANY.equals("1")) {
                            // Any exception from the IM logout is swallowed so that relogin still
                            // runs.
                            try {
                                IMManager.getInstance().imLogout(Constants.loginInfo.userName, true);
                            } catch (Exception e) {

                            }
                        }
                        BaseActivity.this.relogin();
                    }

                    @Override
                    public void neutralButtonClick() {

                    }

                    @Override
                    public void negativeButtonClick() {

                    }
                });
                break;
            default:
                // For other errors, HTTP 500 replaces the server message with a fixed local text.
                // Any other status keeps result.msg.
                switch (result.httpCode) {
                    case 500:
                        result.msg = getApplicationContext().getString(R.string.text_httpCode_500);
                        break;
                }
                //显示文字错误
                if (!TextUtils.isEmpty(errorHint)) {
                    String msg = result.msg;
                    // With needFinish, OK closes the activity. Otherwise a plain confirm dialog is
                    // shown, using errorHint as its title.
                    if (needFinish) {
                        this.showConfirmFinishDialog(msg);
                    } else {
                        this.showConfirmDialog(errorHint, msg);
                    }
                } else {
                    String msg = result.msg;

                    if (needFinish) {
                        this.showConfirmFinishDialog(msg);
                    } else {
                        this.showConfirmDialog(errorHint, msg);
                    }
                }
                break;
        }
    }

    //基本标题公共头
    private TextView tv_title, tv_left, tv_right;
    protected LinearLayout btn_back;
    private ImageView btn_right;

    /**
     * Each header setter looks its view up by id when it is called. The current layout must
     * contain that id, or findViewById returns null and the setter throws.
     */
    public void setHeadTitle(String title) {
        tv_title = (TextView) this.findViewById(R.id.head_tv_title);
        tv_title.setText(title);
    }

    /**
     * Shows the back area and makes it finish the activity without setting a result.
     */
    public void setHeadBackBtn() {
        btn_back = (LinearLayout) this.findViewById(R.id.head_bt_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Same as setHeadBackBtn, but the given result code is set before finishing.
     */
    public void setHeadBackBtn(final int result) {
        btn_back = (LinearLayout) this.findViewById(R.id.head_bt_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseActivity.this.setResult(result);
                finish();
            }
        });
    }

    public void setHeadLeft(String leftText) {
        tv_left = (TextView) this.findViewById(R.id.head_tv_left);
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setText(leftText);
    }


    /**
     * Only makes the right-hand image visible. No click handler is attached here.
     */
    public void setHeadRightBtn() {
        btn_right = (ImageView) this.findViewById(R.id.head_bt_right);
        btn_right.setVisibility(View.VISIBLE);
    }


    public void setHeadRightText(String rightText) {
        tv_right = (TextView) this.findViewById(R.id.head_tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(rightText);
    }

    //统一处理点击事件并过滤重复点击，子类复写onClick(int)即可
    public void onClick(View v) {
        // This is the entry point for clicks on views. Clicks that pass the debounce are forwarded
        // by view id to onClick(int).
        int vId = v.getId();
        if (!isDoubleClick(vId)) {
            onClick(vId);
        }
    }

    /**
     * Empty by default. Subclasses override it to handle clicks that passed the debounce.
     */
    protected void onClick(int vId) {

    }

    /**
     * Example: view 5 clicked at t=1000 is accepted and stored. At t=1300 the gap is 300, less
     * than 500, so it is a double click and the stored time stays 1000. At t=1600 the gap from
     * 1000 is 600, so it is accepted. A click on a different id is always accepted and becomes the
     * new reference.
     */
    protected final boolean isDoubleClick(int clickViewId) {
        final long curTime = System.currentTimeMillis();
        boolean isDoubleClick = false;
        if (preClickViewId == clickViewId && (curTime - preClickTime) < ANTISHAKETIME) {
            isDoubleClick = true;
        } else {
            preClickTime = curTime;
            preClickViewId = clickViewId;
        }
        return isDoubleClick;
    }


    // ==============================================================
    // 系统类帮助方法封装
    // ==============================================================

    /**
     * 隐藏虚拟键盘
     */
    protected final void hideKeyboard() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so the keyboard is left as it
        // is.
        View focusView = getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 打电话
     *
     * @param number
     */
    protected void gotoCALL(String number) {
        // ACTION_CALL dials immediately rather than opening the dialer. The platform requires the
        // CALL_PHONE permission for this, or startActivity throws a SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /**
     * 发短信
     *
     * @param number
     */
    protected void gotoSMS(String number) {
        // Opens a messaging app addressed to the number with an empty body. startActivity throws
        // ActivityNotFoundException if no app handles smsto.
        Intent intent1 = new Intent(Intent.ACTION_SENDTO);
        intent1.setData(Uri.parse("smsto:" + number));
        startActivity(intent1);
    }

    /**
     * 发短信
     *
     * @param number
     */
    protected void gotoSMS(String number, String boby) {
        Intent intent1 = new Intent(Intent.ACTION_SENDTO);
        intent1.setData(Uri.parse("smsto:" + number));
        // sms_body pre-fills the message text in messaging apps that read this extra.
        intent1.putExtra("sms_body", boby);
        startActivity(intent1);
    }

    /**
     * 发彩信
     *
     * @param number
     * @param boby
     */
    protected void gotoMMS(String number, String subject, String boby, Uri uri) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.putExtra("address", number);
        it.putExtra("compose_mode", false);
        it.putExtra("exit_on_sent", true);
        it.putExtra("subject", subject);
        it.putExtra("sms_body", boby);
        it.putExtra(Intent.EXTRA_STREAM, uri);
        it.setType("image/*");
        startActivity(it);
    }

    // ==============================================================
    // 基本控件封装类
    // ==============================================================

    /**
     * 显示列表对话框
     *
     * @param title    标题
     * @param items    列表对象
     * @param listener 点击事件的监听器
     */
    protected final void showListDialog(String title, final String[] items, final DialogInterface.OnClickListener listener) {
        // Uses the platform AlertDialog, not CustomAlertDialog, and does not touch waitDialog.
        // Items and the click listener are handed straight to the builder.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setItems(items, listener).create();
        dialog.show();
    }

    /**
     * 显示等待的对话框，默认文本为：正在载入
     *
     * @return
     */
    protected final CustomAlertDialog showWaitDialog() {
        // Uses the localized loading text, and otherwise behaves like showWaitDialog(String).
        return this.showWaitDialog(getApplicationContext().getString(R.string.text_loading));
    }

    /**
     * 显示等待的对话框
     *
     * @return
     */
    protected final CustomAlertDialog showWaitDialog(String msg) {
        // A wait dialog still showing is closed first, as waitDialog is replaced.
        dismissDialog();
        // Builds a loading-style dialog with no buttons. Since it is created non-cancelable, it
        // stays until dismissDialog is called.
        waitDialog = createAlertDialog(true, "", msg, null, null).createDialog();
        // Showing a dialog while the activity is finishing would fail, so the dialog is then only
        // created and stored.
        if (!isFinishing() && !waitDialog.isShowing()) {
            waitDialog.show();
        }
        return waitDialog;
    }

    /**
     * 显示等待的对话框
     *
     * @param ban 是否显示为加载样式
     */
    protected final CustomAlertDialog showWaitDialog(Boolean ban, String msg) {
        // The ban flag is passed as isLoading. Otherwise this is the same flow as
        // showWaitDialog(String).
        dismissDialog();
        waitDialog = createAlertDialog(ban, "", msg, null, null).createDialog();
        if (!isFinishing() && !waitDialog.isShowing()) {
            waitDialog.show();
        }
        return waitDialog;
    }

    /**
     * 显示等待的对话框，默认文本为：正在载入，默认按钮为：取消
     *
     * @param listener 点击取消按钮时调用
     * @return
     */
    protected final CustomAlertDialog showWaitDialog(DialogInterface.OnClickListener listener) {
        // Loading text plus a cancel button. The listener runs when cancel is tapped.
        return this.showWaitDialog(getApplicationContext().getString(R.string.text_loading), listener);
    }

    /**
     * 显示等待的对话框，默认按钮为：取消
     *
     * @param listener 点击取消按钮时调用
     * @return
     */
    protected final CustomAlertDialog showWaitDialog(String msg, final DialogInterface.OnClickListener listener) {
        dismissDialog();
        // The cancel button's handler passes the stored waitDialog and index 0 to the listener. A
        // null listener makes cancel do nothing here.
        waitDialog = createAlertDialog(true, "", msg, new String[]{getApplicationContext().getString(R.string.text_cancel)},
                new CustomAlertDialog.DialogButtonClickListener() {

                    @Override
                    public void positiveButtonClick() {
                        if (listener != null) {
                            listener.onClick(waitDialog, 0);
                        }
                    }

                    @Override
                    public void negativeButtonClick() {

                    }

                    @Override
                    public void neutralButtonClick() {

                    }
                }
        ).createDialog();
        if (!isFinishing() && !waitDialog.isShowing()) {
            waitDialog.show();
        }
        return waitDialog;
    }

    /**
     * 释放等待的对话框
     */
    protected final void dismissDialog() {
        // Nothing happens when no wait dialog exists, when it is hidden, or when the activity is
        // finishing. The reference stays in waitDialog in every case.
        if (waitDialog != null && waitDialog.isShowing()) {
            if (!isFinishing()) {
                waitDialog.dismiss();
            }
        }
    }

    /**
     * 显示提示对话框，默认按钮为：确定
     *
     * @param title 标题
     */
    protected final void showConfirmDialog(String title, String message) {
        // A title plus message, and one OK button whose handler does nothing, so the dialog only
        // informs.
        showAlertDialog(false, title, message, new String[]{getApplicationContext().getString(R.string.text_ok)}, new CustomAlertDialog.DialogButtonClickListener() {

            @Override
            public void positiveButtonClick() {

            }

            @Override
            public void negativeButtonClick() {

            }

            @Override
            public void neutralButtonClick() {

            }
        });
    }

    /**
     * 显示提示对话框，默认标题为：提示，按钮为：取消，确定
     *
     * @param listener 当确定按钮被点击时调用
     * @return
     */
    protected final CustomAlertDialog showConfirmDialog(String msg, final DialogInterface.OnClickListener listener) {
        // This confirm dialog is also stored in waitDialog, so a later dismissDialog or
        // showWaitDialog call closes it.
        waitDialog = createAlertDialog(false, getApplicationContext().getString(R.string.text_tishi), msg,
                new String[]{getApplicationContext().getString(R.string.text_cancel), getApplicationContext().getString(R.string.text_ok)},
                new CustomAlertDialog.DialogButtonClickListener() {

                    @Override
                    public void positiveButtonClick() {

                    }

                    @Override
                    public void negativeButtonClick() {

                    }

                    @Override
                    public void neutralButtonClick() {
                        // The OK button's handler is neutralButtonClick, and it calls the listener
                        // with index 0. Cancel does nothing.
                        if (listener != null) {
                            listener.onClick(waitDialog, 0);
                        }
                    }
                }
        ).createDialog();
        if (!isFinishing() && !waitDialog.isShowing()) {
            waitDialog.show();
        }
        return waitDialog;
    }

    /**
     * 显示拨打电话的对话框，默认按钮为：取消，确定
     */
    protected final void showConfirmCallDialog(String message) {
        showAlertDialog(false, null, message, new String[]{getApplicationContext().getString(R.string.text_cancel), getApplicationContext().getString(R.string.text_ok)},
                new CustomAlertDialog.DialogButtonClickListener() {

                    @Override
                    public void positiveButtonClick() {

                    }

                    @Override
                    public void negativeButtonClick() {

                    }

                    @Override
                    public void neutralButtonClick() {

                    }
                }
        );
    }

    /**
     * 显示关闭页面的对话框，默认按钮为：确定
     */
    protected final void showConfirmFinishDialog(String message) {
        // One OK button that finishes the activity without setting a result.
        showAlertDialog(false, null, message, new String[]{getApplicationContext().getString(R.string.text_ok)},
                new CustomAlertDialog.DialogButtonClickListener() {

                    @Override
                    public void positiveButtonClick() {
                        BaseActivity.this.finish();
                    }

                    @Override
                    public void negativeButtonClick() {

                    }

                    @Override
                    public void neutralButtonClick() {

                    }
                }
        );
    }

    /**
     * 显示关闭页面的对话框，默认按钮为：确定
     * code为-1且context为SplashActivity时进入主页或登录页，否则关闭页面
     */
    protected final void showConfirmFinishDialog(int code, String message, final Context context) {
        // With code -1 OK runs SplashActivity.toMainOrLogin, but only when the given context is a
        // SplashActivity. For any other context with -1 the handler does nothing. Any other code
        // finishes this activity.
        showAlertDialog(false, null, message, new String[]{getApplicationContext().getString(R.string.text_ok)},
                new CustomAlertDialog.DialogButtonClickListener() {

                    @Override
                    public void positiveButtonClick() {
                        if (code == -1) {
                            if (context instanceof SplashActivity) {
                                ((SplashActivity) context).toMainOrLogin();
                            }
                        } else {
                            BaseActivity.this.finish();
                        }
                    }

                    @Override
                    public void negativeButtonClick() {

                    }

                    @Override
                    public void neutralButtonClick() {

                    }
                }
        );
    }

    /**
     * 显示关闭页面的对话框，默认按钮为：确定，关闭前设置resultCode
     */
    protected final void showConfirmFinishDialog(String message, final int resultCode) {
        // The result code is set just before finish, so the caller receives it in
        // onActivityResult.
        showAlertDialog(false, null, message, new String[]{getApplicationContext().getString(R.string.text_ok)},
                new CustomAlertDialog.DialogButtonClickListener() {

                    @Override
                    public void positiveButtonClick() {
                        BaseActivity.this.setResult(resultCode);
                        BaseActivity.this.finish();
                    }

                    @Override
                    public void negativeButtonClick() {

                    }

                    @Override
                    public void neutralButtonClick() {

                    }
                }
        );
    }

    /**
     * 显示提示对话框，无标题，按钮为：确定
     */
    protected final void showConfirmDialog(String message) {
        // Same as showConfirmDialog(title, message) but with no title.
        showAlertDialog(false, null, message, new String[]{getApplicationContext().getString(R.string.text_ok)},
                new CustomAlertDialog.DialogButtonClickListener() {

                    @Override
                    public void positiveButtonClick() {

                    }

                    @Override
                    public void negativeButtonClick() {

                    }

                    @Override
                    public void neutralButtonClick() {

                    }
                }
        );
    }

    /**
     * 显示退出确认对话框，按钮为：取消，确定
     */
    protected final void showExitDialog() {
        // The message is the quit text followed by the app name in angle brackets and a question
        // mark.
        showAlertDialog(false, null, getString(R.string.text_is_quit) + "<" + getString(R.string.app_name) + ">？", new String[]{getString(R.string.text_cancel), getString(R.string.text_ok)},
                new CustomAlertDialog.DialogButtonClickListener() {

                    @Override
                    public void positiveButtonClick() {

                    }

                    @Override
                    public void negativeButtonClick() {

                    }

                    @Override
                    public void neutralButtonClick() {
                        // Confirming logs out of IM unless COMPANY is "1". Exceptions from the
                        // logout are ignored.
                        if (!GlobalPamas.COMPANY.equals("1")) {
                            try {
                                IMManager.getInstance().imLogout(Constants.loginInfo.userName, true);
                            } catch (Exception e) {

                            }
                        }
                        // Leaves through onBackPressed rather than finish, so a subclass's own
                        // back handling still applies.
                        BaseActivity.this.onBackPressed();
                    }
                }
        );
    }

    /**
     * 显示提示对话框，标题，内容，按钮个数，均可控制也是暴露给外部的字段
     *
     * @param title
     * @param message
     * @param buttonNames
     */
    protected final void showAlertDialog(boolean isLoading, String title, final String message, final String[] buttonNames,
                                         CustomAlertDialog.DialogButtonClickListener listener) {
        // The dialog is not kept in any field, so it can only be closed through its own buttons.
        CustomAlertDialog dialog = createAlertDialog(isLoading, title, message, buttonNames, listener).createDialog();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 封装CustomDialog
     *
     * @param isLoading
     * @param title
     * @param message
     * @param buttonNames
     * @param listener
     * @return
     */
    private CustomAlertDialog.Builder createAlertDialog(boolean isLoading, String title, String message, String[] buttonNames,
                                                        CustomAlertDialog.DialogButtonClickListener listener) {
        // Every dialog built here is set non-cancelable. The button names and the listener are
        // handed to the builder together.
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setIsLoading(isLoading);
        builder.setCancelable(false);
        builder.addButton(buttonNames, listener);
        return builder;
    }

    /**
     * Variant with addETButton and an isET flag. It is shown at once unless the activity is
     * finishing, and it is not stored in waitDialog.
     */
    protected final void createETAlertDialog(boolean isLoading, boolean isET, String title, String message, String[] buttonNames,
                                             CustomAlertDialog.DialogETButtonClickListener listener) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setIsLoading(isLoading);
        builder.setCancelable(false);
        builder.addETButton(isET, buttonNames, listener);
        CustomAlertDialog dialog = builder.createDialog();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**************************************************
     * 共用的SharedPreferences -------_start_
     *****************************************************/
    public final SharedPreferences getSP() {
        // All activities share this one private preferences file, so a key saved in one activity
        // can be read in any other.
        return getSharedPreferences("LJTH_SP", MODE_PRIVATE);
    }

    public final void saveData(String key, String value) {
        // commit writes synchronously on the calling thread. The boolean it returns is ignored.
        getSP().edit().putString(key, value).commit();
    }

    public final void saveData(String key, int value) {
        getSP().edit().putInt(key, value).commit();
    }

    public final void saveData(String key, boolean value) {
        getSP().edit().putBoolean(key, value).commit();
    }

    public final void saveData(String key, float value) {
        getSP().edit().putFloat(key, value).commit();
    }

    public final void saveData(String key, long value) {
        getSP().edit().putLong(key, value).commit();
    }

    public final String getSaveStringData(String key, String defaultValue) {
        return getSP().getString(key, defaultValue);
    }

    public final int getSaveIntData(String key, int defaultValue) {
        // Reading a key that was stored with another type makes SharedPreferences throw
        // ClassCastException. The default is returned only when the key is absent.
        return getSP().getInt(key, defaultValue);
    }

    public final boolean getSaveBooleanData(String key, boolean defaultValue) {
        return getSP().getBoolean(key, defaultValue);
    }

    public final float getSaveFloatData(String key, float defaultValue) {
        return getSP().getFloat(key, defaultValue);
    }

    public final long getSaveLongData(String key, long defaultValue) {
        return getSP().getLong(key, defaultValue);
    }

    /**
     * ************************************************
     * 共用的SharedPreferences -------_end_
     * ****************************************************
     */

    //重新登录进入登录页面，登录用户更改isCurrentUser
    public void relogin() {
        // Does nothing when called from the login screen itself.
        if (!(this instanceof LoginActivity)) {
            // The flag is set first, so any activity that survives and resumes later finishes
            // itself in onResume.
            this.saveData("sp_is_login_out", true);
            LoginDao loginDao = new LoginDao(this);
            // getCurrentUser may return null. clearLoginInfo then does nothing, and the intent
            // carries null under LoginUser.
            LoginInfo info = loginDao.getCurrentUser();
            this.clearLoginInfo(info);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("LoginUser", info);
            startActivity(intent);
            // The login screen is started first, and then the application is asked to close its
            // tracked activities.
            app.finishAllActivity();
        }
    }

    //重新登录时，清空登录信息中的token和cookie
    private void clearLoginInfo(LoginInfo info) {
        if (info != null) {
            // The user stays in the database but is no longer current. Token, cookie and their
            // expiries become empty strings before the update is saved.
            info.isCurrentUser = 0;
            info.token = "";
            info.tokenExpire = "";
            info.cookie = "";
            info.cookieExpire = "";
            LoginDao loginDao = new LoginDao(this);
            loginDao.update(info);
            // The cleared record also replaces the in-memory login info, so later requests carry
            // no old token.
            Constants.loginInfo = info;
        }
    }

    //用户退出
    public void userQuit() {
        //非模拟情况下通知退出
        if (!Constants.isMoni) {
            LogoutLogic logoutLogic = new LogoutLogic(getBaseContext());
            logoutLogic.userBack();
        }
    }

    //带着当前用户进入登录页面，并关闭所有页面
    protected void intentToLogin() {
        // Unlike relogin, this keeps the stored token and cookie and does not set sp_is_login_out.
        // It only hands the current user to the login screen and closes the other pages.
        dismissDialog();
        Intent intent = new Intent(this, LoginActivity.class);
        LoginDao loginDao = new LoginDao(this);
        LoginInfo info = loginDao.getCurrentUser();
        intent.putExtra("LoginUser", info);
        startActivity(intent);
        app.finishAllActivity();
    }

    /*****Push 用 *******/
    public HuaweiApiClient huaweiApiClient;

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // The connection callbacks only log. No retry is scheduled here, and isConnected
        // reconnects on demand.
        Log.log("PUSh连接", "onConnectionFailed, ErrorCode: " + connectionResult.getErrorCode());
    }

    @Override
    public void onConnected() {
        Log.log("PUSh连接", "onConnected, IsConnected: " + huaweiApiClient.isConnected());
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.log("PUSh连接", "onConnectionSuspended, cause: " + cause + ", IsConnected: " + huaweiApiClient.isConnected());
    }

    /**
     * 判断HMS是否已连接，未连接时重新连接
     */
    public boolean isConnected() {
        Log.log("PUSh连接判断", "HMS is disconnect. getAppID = " + huaweiApiClient.getAppID());
        // Returns true only when the client is already connected. Otherwise it starts a reconnect
        // and returns false, so the caller has to try again later.
        boolean isConnected = false;
        if (huaweiApiClient == null || !huaweiApiClient.isConnected()) {
            Log.log("PUSh连接失败", "isConnected.false");
            huaweiApiClient.connect();
        } else {
            Log.log("PUSh连接成功", "isConnected.true");
            isConnected = true;
        }

        return isConnected;
    }

    /**
     * 查询HMS是否启用状态
     */
    public void getState() {
        // The push-state query runs on a new thread so that the call does not block the UI thread.
        // It is skipped entirely when the client is not yet connected.
        if (isConnected()) {
            new Thread() {
                @Override
                public void run() {
                    /**查询是否启用推送**/
                    HuaweiPush.HuaweiPushApi.getPushState(huaweiApiClient);
                }
            }.start();
        }

    }

    /**
     * 获取token
     */
    public void getToken() {
        // When not connected, the token last saved under hw_decicetken is sent instead. Otherwise
        // a new token is requested, and await blocks only the background thread.
        if (!isConnected()) {
            this.sendDeviceToken();
        } else {
            new Thread() {
                @Override
                public void run() {
                    /**执行异步获取token**/
                    PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient);
                    tokenResult.await();
                }
            }.start();
            Log.log("PUSh连接成功", "get token failed, HMS is disconnect.");
        }
    }

    public void sendDeviceToken() {
        // An unset preference gives an empty string, and that is still sent. Both callbacks are
        // empty, so the upload result is ignored.
        GlobalPamas.HW_DECICE_TOKEN = this.getSaveStringData("hw_decicetken", "");
        SendDeviceTokenLogic sdtLogic = new SendDeviceTokenLogic() {
            @Override
            public void updateUIBySucess(RequestBaseResult result) {

            }

            @Override
            public void updateUIByError(RequestBaseResult result) {

            }
        };
        sdtLogic.send(GlobalPamas.HW_DECICE_TOKEN);

    }

    /*****Push 用 *******/

    /****ZOOM******/
    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {

        // Only success attaches the meeting listener. On failure the SDK stays uninitialized, and
        // startMeeting and joinMeeting silently do nothing.
        if (errorCode == ZoomError.ZOOM_ERROR_SUCCESS) {
            registerMeetingServiceListener();
        }
    }

    @Override
    public void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode) {
        // Meeting events are only logged, with the SDK's codes passed through unchanged.
        Log.i(TAG, "onMeetingEvent, meetingEvent=" + meetingEvent +
                ", errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed only when the SDK is initialized. Any add happened under the
        // same condition.
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (zoomSDK.isInitialized()) {
            MeetingService meetingService = zoomSDK.getMeetingService();
            meetingService.removeListener(this);
        }
        super.onDestroy();
    }

    /**
     * Each download replaces this field, so it refers only to the most recent download.
     */
    private Downloader loader;

    /**
     * Downloads from GlobalPamas.ALLDOWNLOAD_URL into the zip folder made in onCreate, saving the
     * file as zipName. Progress, completion and failure reach the handler under the Constants
     * WHAT_* codes. Any exception, including one from the Downloader setup, is reported as
     * WHAT_FAIL.
     */
    public void downloaderAllzip(final Handler mHandler, final String zipName) {
        new Thread() {
            @Override
            public void run() {
                try {
                    loader = new Downloader();
                    loader.setHandler(mHandler, Constants.WHAT_FILE_LENGTH, Constants.WHAT_UPDATE_PROGRESS, Constants.WHAT_COMPLETE, Constants.WHAT_FAIL);
                    loader.download(Constants.PATH_ALLZIP_DIR + zipName, GlobalPamas.ALLDOWNLOAD_URL);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(Constants.WHAT_FAIL);
                }
            }
        }.start();
    }


    /****ZOOM******/
}
