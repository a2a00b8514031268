/*
 * Base activity that the app's screens extend. On creation it applies the saved in-app language,
 * registers with the application object's activity list and restores the logged-in user from saved
 * state. It also initializes the Zoom SDK, or hooks into it, so subclasses can start, join or
 * create meetings. It supplies shared helpers: a header title and back button, a 500 ms guard
 * against repeated clicks on one view, and a single wait dialog held in waitDialog. Confirm, exit
 * and list dialogs are built through createAlertDialog, and typed wrappers read and write one
 * SharedPreferences file. Server errors go through dealErrorMsg; for session error codes it logs
 * out of IM and, once the user confirms, calls relogin, which saves the "sp_is_login_out" flag
 * that onResume reads so screens with isNeedLogin close themselves.
 */
package com.dordator.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.Logic.SettingLogic;
import com.dordator.android.Logic.ZoomMeetingLogic;
import com.dordator.android.R;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.app.HuaXiaMOAApplication;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.dbDao.LoginDao;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.model.response.SettingsResult;
import com.dordator.android.model.response.ZoomMeetingResult;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.Downloader;
import com.dordator.android.utility.Log;
import com.dordator.android.view.CustomAlertDialog;
import com.dordator.android.view.CustomAlertDialog.DialogButtonClickListener;
import com.belrevio.ecloud.manager.IMManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class BaseFragmentActivity extends FragmentActivity implements ZoomSDKInitializeListener, MeetingServiceListener {

    public final String TAG = "BaseFragmentActivity";
    /**
     * Setting it false keeps the screen open in onResume even after the logout flag has been
     * saved.
     */
    protected boolean isNeedLogin = true;//每个页面是否需要登录才可以查看，默认true；
    /**
     * Set in onCreate from the application's static field; used to add and remove this screen and,
     * on exit, to finish all tracked activities.
     */
    public HuaXiaMOAApplication app;
    /**
     * Fixed value passed as the fourth argument of MeetingService.startMeeting, next to the user
     * ID and token.
     */
    private static final int STYPE = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which subclasses call after
        // super.onCreate, so the title bar is removed here first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 切换语言
        setLanguage();
        // addActivity puts this screen on the application's list; finish removes it again and
        // showExitDialog finishes the whole list.
        app = HuaXiaMOAApplication.applicationContext;
        app.addActivity(this);

        // Restores the static login info from the copy onSaveInstanceState put in the bundle, so
        // code reading Constants.loginInfo still finds the user when the activity is recreated.
        if (savedInstanceState != null) {
            LoginInfo loginInfo = (LoginInfo) savedInstanceState.get("loginInfo");
            Constants.loginInfo = loginInfo;
        }
        // The error texts are copied into static fields after setLanguage has run, so code outside
        // activities shows them in the language just applied.
        GlobalPamas.HTTP_ERROR_NETWORK = getString(R.string.text_ERROR_NETWORK);
        GlobalPamas.HTTP_ERROR_SERVER_RETURN = getString(R.string.text_ERROR_SERVER_RETURN);
        //ZOOM初始化
        if (!ZoomSDK.getInstance().isInitialized()) {
            // The SDK is initialized once; its result arrives in onZoomSDKInitializeResult, which
            // then registers the meeting listener. When it is already initialized, the listener is
            // registered at once.
            ZoomSDK sdk = ZoomSDK.getInstance();
            sdk.initialize(getApplicationContext(), "YOUR_ZOOM_APP_KEY", "YOUR_ZOOM_APP_SECRET", "www.zoomus.cn", this);
        } else {
            registerMeetingServiceListener();
        }
    }

    /**
     * Adds this activity as a meeting event listener; does nothing when the SDK returns no meeting
     * service. onDestroy removes it again.
     */
    private void registerMeetingServiceListener() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        MeetingService meetingService = zoomSDK.getMeetingService();
        if (meetingService != null) {
            meetingService.addListener(this);
        }
    }

    /**
     * 加入会议
     */
    public void zoomMeeting(Uri uri) {
        // The query carries action and id, plus uid and token for starting; any action other than
        // "start", including a missing one, joins instead. Example:
        // action=start&id=123&uid=u1&token=t starts meeting 123 as host, while id=123 alone joins
        // it.
        String action = uri.getQueryParameter("action");
        String meetingID = uri.getQueryParameter("id");
        // The display name is the full name of the logged-in user from the local contact table,
        // looked up by Constants.loginInfo.userID, so login info must be set before this is
        // called.
        ContactDao cDao = new ContactDao(this.getApplicationContext());
        String userName = cDao
                .queryUserIdData(Constants.loginInfo.userID).all_name;
        Log.log(TAG, "ZOOM会议action=" + action + ",id=" + meetingID + ",userName=" + userName);
        if ("start".equals(action)) {
            String uID = uri.getQueryParameter("uid");
            String token = uri.getQueryParameter("token");
            startMeeting(uID, token, meetingID, userName, "");
        } else {
            joinMeeting(meetingID, userName, "", "");
        }
    }

    //开始会议
    public void startMeeting(String userID, String zoomToken, String meetingNo, String userName, String meetingTitle) {
        // The call is skipped silently while the SDK is not initialized, so a start request made
        // before onZoomSDKInitializeResult has no effect; the SDK's return code is only logged.
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (zoomSDK.isInitialized()) {
            MeetingService meetingService = zoomSDK.getMeetingService();

            StartMeetingOptions opts = new StartMeetingOptions();
            opts.no_driving_mode = true;// 驾驶模式

            if (TextUtils.isEmpty(userName)) {//未传用户名时使用登录用户名
                userName = Constants.loginInfo.userName;
            }
            int ret = meetingService.startMeeting(getApplicationContext(), userID, zoomToken, STYPE, meetingNo, userName, opts);
            Log.i(TAG, "startMeeting, ret=" + ret);
        }
    }

    //参加会议
    public void joinMeeting(String meetingNo, String userName, String meetingPassword, String meetingTitle) {
        // As in startMeeting, nothing happens while the SDK is uninitialized; a blank name falls
        // back to the login user name, and the password may be empty.
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (zoomSDK.isInitialized()) {
            MeetingService meetingService = zoomSDK.getMeetingService();

            JoinMeetingOptions opts = new JoinMeetingOptions();
            opts.no_driving_mode = true;// 驾驶模式
            if (TextUtils.isEmpty(userName)) {//未传用户名时使用登录用户名
                userName = Constants.loginInfo.userName;
            }
            int ret = meetingService.joinMeeting(getApplicationContext(), meetingNo, userName, meetingPassword, opts);
            Log.i(TAG, "joinMeeting, ret=" + ret);
        }
    }

    /**
     * Reads the "Language" preference, default 1 (Chinese), and sets both the resource locale and
     * GlobalPamas.language, where 0 marks Chinese and 1 English. Example: a stored 0 on a device
     * whose locale language is "en" gives GlobalPamas.language 1 and the default locale. Any other
     * stored value leaves both the locale and GlobalPamas.language unchanged.
     */
    private void setLanguage() {
        // 应用内设置语言
        Resources resource = getResources();
        Configuration config = resource.getConfiguration();

        int language = getSaveIntData("Language", 1);
        switch (language) {
            case 0: // 系统语言
                Locale locale = getResources().getConfiguration().locale;
                String lan = locale.getLanguage();
                // contains is used rather than equals, so any language code containing "en" counts
                // as English.
                if (lan.contains("en")) {
                    GlobalPamas.language = 1;
                } else {
                    GlobalPamas.language = 0;
                }
                config.locale = Locale.getDefault();
                break;
            case 1: // 中文
                GlobalPamas.language = 0;
                config.locale = Locale.CHINA;
                break;
            case 2: // 英文
                GlobalPamas.language = 1;
                config.locale = Locale.ENGLISH;
                break;
        }
        // The configuration is applied to the base context's resources before subclasses load
        // layouts or strings, which is why onCreate calls this method first.
        getBaseContext().getResources().updateConfiguration(config, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The login info goes into the bundle under the same key onCreate reads back.
        outState.putSerializable("loginInfo", Constants.loginInfo);
        super.onSaveInstanceState(outState);
    }

    //创建会议
    public void createMeeting(List<String> userNames) {
        // Joins the attendee names with commas and no trailing separator, so [a, b, c] gives
        // "a,b,c"; an empty list gives an empty string.
        StringBuffer attend = new StringBuffer();
        for (int i = 0; i < userNames.size(); i++) {
            attend.append(userNames.get(i));
            if (i != userNames.size() - 1) {
                attend.append(",");
            }
        }

        // The wait dialog stays up until the logic calls back; both the success and the error
        // callback dismiss it first.
        showWaitDialog(getApplicationContext().getString(R.string.zoom_createing));
        ZoomMeetingLogic logic = new ZoomMeetingLogic() {

            @Override
            public void createMeetingSucess(final ZoomMeetingResult response) {
                super.createMeetingSucess(response);

                dismissDialog();
                // The handlers below treat positiveButtonClick as the "later" choice and
                // neutralButtonClick as joining, matching the order of the two labels.
                showAlertDialog(false, "", getApplicationContext().getString(R.string.zoom_isJoin),
                        new String[]{getApplicationContext().getString(R.string.zoom_Later), getApplicationContext().getString(R.string.zoom_OK)},
                        new CustomAlertDialog.DialogButtonClickListener() {

                            @Override
                            public void positiveButtonClick() {
                                //以后再说
                                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_zoom_Later), Toast.LENGTH_SHORT).show();
                                // Both choices close this screen after acting.
                                finish();
                            }

                            @Override
                            public void neutralButtonClick() {
                                //加入会议
                                ContactDao cDao = new ContactDao(getApplicationContext());
                                String userName = cDao.queryUserIdData(Constants.loginInfo.userID).all_name;
                                // The creator starts the new meeting as host, using the uid, token
                                // and meeting ID from the server response and the contact table's
                                // full name.
                                startMeeting(response.uid, response.token, response.meeting_id, userName, "");
                                finish();
                            }

                            @Override
                            public void negativeButtonClick() {

                            }
                        });
            }

            @Override
            public void createMeetingError(RequestBaseResult result) {
                super.createMeetingError(result);

                dismissDialog();
                // An empty hint and no finishing: the error shows in a plain confirm dialog and
                // the screen stays open, unless the code is one of the session error codes.
                dealErrorMsg("", result, false);
            }
        };
        // The request carries the login user name and the joined attendee string; the callbacks
        // above run when it completes.
        logic.createMeeting(Constants.loginInfo.userName, attend.toString());
    }


    @Override
    public void finish() {
        super.finish();
        // Removing the activity after the framework's finish keeps the application's activity list
        // in step with the screens that are still open.
        app.removeActivity(this);
    }

    /****************************************************************
     * 设置头部
     ****************************************************************/
    protected LinearLayout btn_back;// 返回按钮
    private TextView tv_title;// 标题

    /**
     * The layout must contain head_tv_title; otherwise findViewById returns null and setText
     * throws.
     */
    public void setHeadTitle(String title) {
        tv_title = (TextView) findViewById(R.id.head_tv_title);
        tv_title.setText(title);
    }

    public void setHeadBackBtn() {
        // Makes the header back button visible and wires it to finish; the layout must include
        // head_bt_back.
        btn_back = (LinearLayout) findViewById(R.id.head_bt_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * 防止快速点击
     *
     * @param v
     */
    public void onClick(View v) {
        // Subclasses can use this as a shared click handler; a click reaches onClick(int) only
        // when isDoubleClick lets it through.
        int vId = v.getId();
        if (!isDoubleClick(vId)) {
            onClick(vId);
        }
    }

    /**
     * 点击事件
     *
     * @param vId
     */
    protected void onClick(int vId) {

    }

    /**
     * The last accepted click, shared by all views of this screen and read only by isDoubleClick.
     */
    private int preClickViewId;
    private long preClickTime = 0;

    /**
     * 判断快速点击同一个view
     *
     * @param clickViewId
     * @return
     */
    protected final boolean isDoubleClick(int clickViewId) {
        // A click is rejected only when it hits the same view ID as the last accepted click less
        // than 500 ms later. Rejected clicks do not update the stored time, so taps on one button
        // every 300 ms are accepted at 0, 600 and 1200 ms. A click on another view is always
        // accepted and becomes the new reference.
        long curTime = System.currentTimeMillis();
        if ((preClickViewId == clickViewId) && (curTime - preClickTime < 500)) {
            return true;
        }
        preClickTime = curTime;
        preClickViewId = clickViewId;
        return false;
    }

    @Override
    protected void onResume() {
        // 判断是否退出登录,退出则关闭activity
        if (isNeedLogin && getSaveBooleanData("sp_is_login_out", false)) {
            finish();
        }
        super.onResume();
    }


    /**
     * 纯提示对话框，只有一个确定按钮
     *
     * @param title
     * @param message
     */
    protected final void showConfirmDialog(String title, String message) {
        // A non-cancelable one-button notice; every handler is empty, so the button triggers no
        // action of its own.
        showAlertDialog(false, title, message, new String[]{getString(R.string.text_ok)},
                new DialogButtonClickListener() {
                    @Override
                    public void positiveButtonClick() {

                    }

                    @Override
                    public void neutralButtonClick() {

                    }

                    @Override
                    public void negativeButtonClick() {

                    }
                });
    }

    /**
     * 比较两个时间字符串第6~8位表示的日是否不同
     *
     * @param t1 传入时间t1
     * @param t2 传入时间t2
     * @return 两者不同为true，相同为false
     */
    public boolean cpmpare(String t1, String t2) {
        // Takes the characters at indices 6 and 7 of each string, so both inputs need at least 8
        // characters with digits there, or substring or parseInt throws. Example: "12345615" and
        // "12345616" give 15 and 16, so the result is true.
        String str1 = t1.substring(6, 8);
        String str2 = t2.substring(6, 8);
        int t11 = Integer.parseInt(str1);
        int t22 = Integer.parseInt(str2);
        return t11 != t22 ? true : false;
    }

    /**
     * @param errorHint 错误提示信息
     * @param result    服务器返回结果
     */
    protected void dealErrorMsg(String errorHint, RequestBaseResult result, boolean needFinish) {
        // The four codes below are handled as an expired session; every other code shows the
        // server message, with an HTTP 500 message first replaced by a local text.
        switch (result.error) {
            // 登录失效，需要重新登录
            case 100000:
            case 100001:
            case 100005:
            case 100008:
                // IM logout is skipped when COMPANY is "1", and any exception from it is swallowed
                // so the relogin dialog still appears.
                if (!GlobalPamas.COMPANY.equals("1")) {
                    try {
                        IMManager.getInstance().imLogout((Constants.loginInfo.userName), true);
                    } catch (Exception e) {
                    }
                }
                // The only button triggers relogin; errorHint and needFinish play no part for
                // these codes.
                showAlertDialog(false, getString(R.string.text_tishi), result.msg,
                        new String[]{getString(R.string.text_ok)},
                        new DialogButtonClickListener() {
                            @Override
                            public void positiveButtonClick() {
                                relogin();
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
                // For a 500 response result.msg is overwritten, so the caller's result object
                // carries the local text afterwards.
                switch (result.httpCode) {
                    case 500:
                        // 自定义提示 用户请求出错~
                        result.msg = getApplicationContext().getString(R.string.text_httpCode_500);
                        break;
                }
                // With needFinish set, the dialog finishes the screen on OK; otherwise errorHint
                // becomes the dialog title.
                if (!TextUtils.isEmpty(errorHint)) {
                    String msg = result.msg;
                    if (needFinish) {
                        showConfirmFinishDialog(msg);
                    } else {
                        showConfirmDialog(errorHint, msg);
                    }
                } else {
                    String msg = result.msg;
                    if (needFinish) {
                        showConfirmFinishDialog(msg);
                    } else {
                        showConfirmDialog(errorHint, msg);
                    }
                }
                break;
        }
    }

    /**
     * 返回到登陆页面
     *
     * @param context
     */
    public void quitActivity(Context context) {
        // Opens the login screen and closes this one; the context argument only serves as the
        // intent's source.
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 重新登录
     */
    public void relogin() {
        // The logout flag is saved first, so every other screen with isNeedLogin closes on its
        // next onResume.
        saveData("sp_is_login_out", true);

        // The stored current user is stripped of tokens and cookies and passed to the login screen
        // under "LoginUser"; when there is no current user the extra is null.
        LoginDao loginDao = new LoginDao(this);
        LoginInfo info = loginDao.getCurrentUser();
        clearLoginInfo(info);

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("LoginUser", info);
        startActivity(intent);
        finish();
    }

    /**
     * Marks the user as no longer current, blanks the token, cookie and both expiry fields, writes
     * the row back and makes it the static login info; a null user leaves everything unchanged.
     */
    private void clearLoginInfo(LoginInfo info) {
        if (info != null) {
            info.isCurrentUser = 0;
            info.token = "";
            info.tokenExpire = "";
            info.cookie = "";
            info.cookieExpire = "";
            LoginDao loginDao = new LoginDao(this);
            loginDao.update(info);

            Constants.loginInfo = info;
        }
    }

    /**
     * 点击列表框对话框
     *
     * @param title
     * @param items
     * @param listener
     */
    protected final void showListDialog(String title, String[] items,
                                        OnClickListener listener) {

        // Uses the platform AlertDialog rather than CustomAlertDialog; the listener receives the
        // tapped item's index as its second argument.
        new AlertDialog.Builder(BaseFragmentActivity.this).setTitle(title)
                .setItems(items, listener).create().show();
    }

    /**
     * The single shared wait dialog; each showWaitDialog call replaces it, and dismissDialog
     * closes it.
     */
    public CustomAlertDialog waitDialog;

    protected final CustomAlertDialog showWaitDialog() {
        return showWaitDialog(getString(R.string.text_msg_loading));
    }

    protected final CustomAlertDialog showWaitDialog(String msg) {
        // A wait dialog still showing is closed before waitDialog is replaced. A finishing
        // activity never shows the dialog.
        dismissDialog();
        // Built as a loading dialog with no buttons, and non-cancelable because createAlertDialog
        // always sets that, so only dismissDialog closes it.
        waitDialog = createAlertDialog(true, "", msg,
                null, null).createDialog();
        if (!isFinishing() && !waitDialog.isShowing()) {
            waitDialog.show();
        }
        return waitDialog;
    }

    protected final CustomAlertDialog showWaitDialog(OnClickListener listener) {
        return showWaitDialog(getString(R.string.text_msg_loading), listener);
    }

    protected final CustomAlertDialog showWaitDialog(String msg, final OnClickListener listener) {
        dismissDialog();
        // The cancel button calls the listener with the wait dialog and index 0; with a null
        // listener the button calls nothing.
        waitDialog = createAlertDialog(true, "", msg,
                new String[]{getString(R.string.text_cancel)},
                new DialogButtonClickListener() {

                    @Override
                    public void positiveButtonClick() {
                        if (listener != null) {
                            listener.onClick(waitDialog, 0);
                        }
                    }

                    @Override
                    public void neutralButtonClick() {

                    }

                    @Override
                    public void negativeButtonClick() {

                    }
                }).createDialog();
        if (!isFinishing() && !waitDialog.isShowing()) {
            waitDialog.show();
        }
        return waitDialog;
    }

    protected final void dismissDialog() {
        // Does nothing when no dialog exists, when it is hidden or when the activity is finishing.
        if (waitDialog != null && waitDialog.isShowing() && !isFinishing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * 纯提示对话框，只有一个确定按钮
     *
     * @param message
     */
    public final void showConfirmDialog(String message) {
        // The same as the titled version, with a null title.
        showAlertDialog(false, null, message, new String[]{getString(R.string.text_ok)},
                new DialogButtonClickListener() {

                    @Override
                    public void positiveButtonClick() {
                    }

                    @Override
                    public void neutralButtonClick() {

                    }

                    @Override
                    public void negativeButtonClick() {

                    }
                });
    }

    /**
     * 纯提示对话框，带取消和确定两个按钮
     *
     * @param message
     */
    protected final void showConfirmCallDialog(String message) {
        // Two buttons, but every handler is empty, so neither choice triggers an action.
        showAlertDialog(false, null, message,
                new String[]{getString(R.string.text_cancel),
                        getString(R.string.text_ok)},
                new DialogButtonClickListener() {

                    @Override
                    public void positiveButtonClick() {
                    }

                    @Override
                    public void neutralButtonClick() {
                    }

                    @Override
                    public void negativeButtonClick() {

                    }
                });
    }

    /**
     * 点击确定后关闭当前界面
     *
     * @param message
     */
    protected final void showConfirmFinishDialog(String message) {
        // OK finishes the screen; dealErrorMsg uses this when needFinish is set.
        showAlertDialog(false, null, message, new String[]{getString(R.string.text_ok)},
                new DialogButtonClickListener() {

                    @Override
                    public void positiveButtonClick() {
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

    /**
     * 退出应用对话框
     */
    protected final void showExitDialog() {
        // The message is the quit prompt followed by the app name in angle brackets and a question
        // mark; the confirm button maps to neutralButtonClick.
        showAlertDialog(false, null, getString(R.string.text_is_quit) + "<"
                        + getString(R.string.app_name2) + ">？",
                new String[]{getString(R.string.text_cancel),
                        getString(R.string.text_ok)},
                new DialogButtonClickListener() {

                    @Override
                    public void positiveButtonClick() {
                    }

                    @Override
                    public void neutralButtonClick() {
                        // 清除全局数据
                        GlobalPamas.deptID = 0;
                        GlobalPamas.changeId = 0;
                        GlobalPamas.click_position = -1;
                        GlobalPamas.scroll_right_position = 0;
                        GlobalPamas.names = null;
                        GlobalPamas.ids = null;
                        GlobalPamas.userNames = null;
                        // The lists are replaced with new empty ones rather than left null, so
                        // code reading them afterwards finds empty lists.
                        GlobalPamas.names = new ArrayList<String>();
                        GlobalPamas.userNames = new ArrayList<String>();
                        GlobalPamas.ids = new ArrayList<Integer>();
                        if (!GlobalPamas.COMPANY.equals("1")) {
                            try {
                                IMManager.getInstance().imLogout((Constants.loginInfo.userName), true);
                            } catch (Exception e) {
                            }
                        }
                        // All tracked screens are finished last, after the global state is reset
                        // and the IM logout is tried.
                        app.finishAllActivity();
                    }

                    @Override
                    public void negativeButtonClick() {

                    }
                });
    }


    protected final void showAlertDialog(boolean isLoading, String title,
                                         String message, String[] buttonNames,
                                         DialogButtonClickListener listener) {
        // Builds the dialog and shows it at once; unlike showWaitDialog, it keeps no reference and
        // does not check isFinishing.
        createAlertDialog(isLoading, title, message, buttonNames, listener)
                .createDialog().show();
    }

    /**
     * Every dialog built here is non-cancelable; buttonNames and listener may be null, as for the
     * plain wait dialog.
     */
    private CustomAlertDialog.Builder createAlertDialog(boolean isLoading,
                                                        String title, String message, String[] buttonNames,
                                                        DialogButtonClickListener listener) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setIsLoading(isLoading);
        builder.setCancelable(false);
        builder.addButton(buttonNames, listener);
        return builder;
    }


    // //////////Common

    public final SharedPreferences getSP() {
        // Every saveData and getSave*Data call goes through this one private preferences file.
        return getSharedPreferences("LJTH_SP", Context.MODE_PRIVATE);
    }

    public final void saveData(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the file is written;
        // every saveData overload does the same.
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

    /**
     * Reading a key that was stored with another type throws ClassCastException, so each key must
     * be written and read with the same type.
     */
    public final int getSaveIntData(String key, int defaultValue) {
        return getSP().getInt(key, defaultValue);
    }

    public final boolean getSaveBooleanData(String key, boolean defaultValue) {
        return getSP().getBoolean(key, defaultValue);
    }

    public final
    float getSaveFloatData(String key, float defaultValue) {
        return getSP().getFloat(key, defaultValue);
    }

    public final long getSaveLongData(String key, long defaultValue) {
        return getSP().getLong(key, defaultValue);
    }


    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        // 0 表示初始化成功
        if (errorCode == ZoomError.ZOOM_ERROR_SUCCESS) {
            registerMeetingServiceListener();
        }
    }

    @Override
    public void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode) {
        // Meeting events are only logged.
        Log.i(TAG, "onMeetingEvent, meetingEvent=" + meetingEvent + ", errorCode=" + errorCode
                + ", internalErrorCode=" + internalErrorCode);
    }

    @Override
    protected void onDestroy() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();

        // The listener is removed only when the SDK is initialized, the only case in which it
        // could have been added.
        if (zoomSDK.isInitialized()) {
            MeetingService meetingService = zoomSDK.getMeetingService();
            meetingService.removeListener(this);
        }
        super.onDestroy();
    }

    public void downloaderAllzip(final Handler mHandler, final String zipName) {
        // The download runs on a new thread, called with PATH_ALLZIP_DIR plus zipName and
        // ALLDOWNLOAD_URL. Length, progress, completion and failure reach mHandler under the
        // Constants message codes, and any exception thrown here becomes a WHAT_FAIL message.
        new Thread() {
            public void run() {
                try {
                    Downloader loader = new Downloader();
                    loader.setHandler(mHandler, Constants.WHAT_FILE_LENGTH, Constants.WHAT_UPDATE_PROGRESS, Constants.WHAT_COMPLETE, Constants.WHAT_FAIL);
                    loader.download(Constants.PATH_ALLZIP_DIR + zipName, GlobalPamas.ALLDOWNLOAD_URL);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(Constants.WHAT_FAIL);
                }
            }
        }.start();
    }

    public void getSettings() {
        SettingLogic sLogic = new SettingLogic() {
            @Override
            public void updateUIBySucess(SettingsResult result) {
            }

            @Override
            public void updateUIByError(RequestBaseResult result) {
                // A successful result is ignored; errors go to dealErrorMsg with a hint, so they
                // appear in a titled dialog and the screen stays open.
                dealErrorMsg(getString(R.string.text_tishi), result, false);
            }
        };
        sLogic.get();
    }

}
