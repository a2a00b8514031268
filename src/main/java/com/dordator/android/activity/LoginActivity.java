/*
 * Runs the login screen: it checks the entered user name and password, sends them through
 * LoginLogic, and on success stores the login record and starts a series of server requests before
 * opening MainActivity. After login, the profile, avatar, dashboard and settings requests run one
 * after another, while the end-flow, level-auth and contact checks start at the same time. The
 * contact check either runs the incremental UpdateContactDeptThread or, when a full refresh is
 * needed, downloads a zip archive whose JSON rebuilds the Contact and Dept tables on a worker
 * thread. Worker code reports back through mHandler, whose message codes drive the wait dialog,
 * and the branches that end the flow call intoMainActivity. The field info holds the login record
 * being edited and is replaced whenever the typed user name changes.
 */
package com.dordator.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.Dept;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.Logic.ContactAllLogic;
import com.dordator.android.Logic.DesktopLogic;
import com.dordator.android.Logic.EndFlowLogic;
import com.dordator.android.Logic.ImageDownloadLogic;
import com.dordator.android.Logic.LevelAuthLogic;
import com.dordator.android.Logic.LoginLogic;
import com.dordator.android.Logic.MessagesLogic;
import com.dordator.android.Logic.MyProfileLogic;
import com.dordator.android.Logic.SettingLogic;
import com.dordator.android.R;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.db.DatabaseHelper;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.dbDao.DeptDao;
import com.dordator.android.dbDao.DesktopDao;
import com.dordator.android.dbDao.LoginDao;
import com.dordator.android.model.ContactsJsonParseEntity;
import com.dordator.android.model.GestureLockEntity;
import com.dordator.android.model.MyProfileEntity;
import com.dordator.android.model.response.LevelAuthResult;
import com.dordator.android.model.response.LoginResult;
import com.dordator.android.model.response.MessagesResult;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.model.response.SettingsResult;
import com.dordator.android.utility.BitmapCache;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.ImageUtils;
import com.dordator.android.utility.Log;
import com.dordator.android.utility.MessageUtil;
import com.dordator.android.utility.UpdateContactDeptThread;
import com.dordator.android.utility.Utils;
import com.dordator.android.view.CustomAlertDialog;
import com.google.gson.Gson;
import com.j256.ormlite.table.TableUtils;
import com.belrevio.ecloud.manager.IMManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class LoginActivity extends BaseActivity {

    public final String TAG = "LoginActivity";

    // 密码和账号的布局
    private EditText et_username, et_password;
    // 自动登录选项
    private CheckBox isAutoLogin;

    /**
     * Clear buttons for the two fields: each is shown only while its field has focus and holds
     * text, and a click empties that field.
     */
    private LinearLayout usernameDelete, passwordDelete;

    // 登录逻辑
    private DesktopLogic workPlatformLogic;
    /**
     * Request helpers are kept in fields so the callback objects stay referenced while their
     * requests run.
     */
    private ImageDownloadLogic idLogic;
    private SettingLogic sLogic;
    private MyProfileLogic mProfileLogic;

    // 登录dao
    private LoginDao loginDao;

    // 当前登录的用户信息
    private LoginInfo info;

    // 头像
    private ImageView mImageView;

    /**
     * Created only when an avatar has to be downloaded, so onDestroy releases it only in that
     * case.
     */
    private BitmapCache cache;

    /**
     * Set by the login success callback before showDeclarationDialog runs, which reads it for
     * saveLoginInfo and modifiedOtherLoginInfo.
     */
    private LoginResult loginResult;

    // 通讯录zip文件名
    public String zipName;

    /**
     * A Handler built without a Looper binds to the thread that creates it, here the UI thread
     * that constructs the activity, so worker threads post to it and the UI work below runs on the
     * main thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.WHAT_COMPLETE: // 联系人解析
                    // Unzipping and rewriting the tables run on a new thread so file and database
                    // work stays off the UI thread.
                    Thread mThread = new Thread(ziprunnable);
                    mThread.start();
                    break;
                case Constants.WHAT_FAIL:
                    dismissDialog();
                    intoMainActivity();
                    break;
                // Sent by ziprunnable once the tables have been recreated; it replaces whatever
                // dialog is showing with a progress dialog that starts at 0%.
                case 102: // 开始下载
                    dismissDialog();
                    showWaitDialog(getString(R.string.text_up_loading) + "0%");
                    waitDialog.startAnim();
                    break;
                case 103: // 下载进度
                    // arg1 carries the percentage; the null check skips updates that arrive when
                    // no wait dialog is held.
                    int percent = msg.arg1;
                    if (waitDialog != null)
                        waitDialog.updateMessage(getString(R.string.text_up_loading) + percent + "%");
                    break;
                // Sent from ziprunnable's catch block, so any unzip, parse or database failure
                // goes straight to the main screen.
                case 104:// 解析失败，正常跳转
                    dismissDialog();
                    intoMainActivity();
                    break;
                case 105: // 下载失败，跳转
                    dismissDialog();
                    // Unlike 104, this path goes through isALlToDo, which may first fetch the
                    // to-do messages.
                    isALlToDo();
                    break;
                case 106:// 存储完成，继续更新联系人和部门
                    dismissDialog();
                    waitDialog.dismiss();
                    // The incremental update thread gets the same mHandler, so its messages are
                    // handled by this same switch.
                    new UpdateContactDeptThread(getApplicationContext(), mHandler).start();
                    break;
                // Both outcomes of MessageUtil.saveMessage in isALlToDo land here and lead to the
                // main screen.
                case Constants.SAVE_MESSAGE: // 待阅获取成功，进入主界面
                    intoMainActivity();
                    break;
                case Constants.SAVE_MESSAGE_ERR: // 待阅获取失败
                    intoMainActivity();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Counts from the last unzipped archive; zipcoun is the total of both and is passed to both
     * insert calls.
     */
    private int zippersons = 0;
    private int zipdepts = 0;
    private int zipcoun = 0;

    // 解压通讯录zip，解析后重建联系人和部门表
    Runnable ziprunnable = new Runnable() {
        // Copies the bytes of every non-directory entry into one buffer, so all entries together
        // must form a single JSON document; two files in the archive would be joined end to end.
        @Override
        public void run() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            String zipPath = Constants.PATH_ALLZIP_DIR + zipName;
            ZipFile zf = null;
            ZipInputStream zin = null;
            try {
                // The archive is opened twice: the ZipInputStream walks the entries and the
                // ZipFile supplies each entry's bytes.
                zf = new ZipFile(zipPath);
                InputStream in = new BufferedInputStream(new FileInputStream(zipPath));
                zin = new ZipInputStream(in);
                ZipEntry ze;
                while ((ze = zin.getNextEntry()) != null) {
                    if (!ze.isDirectory()) {
                        Log.e(TAG, "file - " + ze.getName() + " : " + ze.getSize() + " bytes");
                        InputStream br = zf.getInputStream(ze);
                        try {
                            byte[] b = new byte[1024];
                            int len;
                            while ((len = br.read(b)) != -1) {
                                baos.write(b, 0, len);
                                baos.flush();
                            }
                        } finally {
                            br.close();
                        }
                    }
                }
                zin.closeEntry();
                // The whole buffer is decoded as UTF-8 before parsing.
                String json = new String(baos.toByteArray(), "utf-8");
                baos.close();
                ContactsJsonParseEntity result = new Gson().fromJson(json, ContactsJsonParseEntity.class);
                // read before the tables are dropped: an archive without them keeps the contacts
                zippersons = result.persons.size();
                zipdepts = result.depts.size();
                // Falls back to the context-based getInstance when no helper instance is available
                // yet.
                DatabaseHelper helper = DatabaseHelper.getInstance();
                if (helper == null) {
                    helper = DatabaseHelper.getInstance(getApplicationContext());
                }
                // Dropping with ignoreErrors set to true and then recreating both tables empties
                // them, so the archive fully replaces the earlier contacts and departments.
                TableUtils.dropTable(helper.getConnectionSource(), Contact.class, true);
                TableUtils.dropTable(helper.getConnectionSource(), Dept.class, true);
                TableUtils.createTableIfNotExists(helper.getConnectionSource(), Contact.class);
                TableUtils.createTableIfNotExists(helper.getConnectionSource(), Dept.class);
                // Worked example: 300 persons and 20 depts give zipcoun 320.
                zipcoun = zippersons + zipdepts;
                mHandler.sendEmptyMessage(102);
                ContactDao contactDao = new ContactDao(LoginActivity.this);
                DeptDao deptDao = new DeptDao(LoginActivity.this);
                // Departments are inserted first with 0 and contacts second with zipdepts, both
                // with zipcoun, so the two inserts share one running count: with 20 departments
                // and 300 contacts, the contact insert starts counting at 20 of 320.
                deptDao.addDept2(result.depts, 0, zipcoun, mHandler);
                contactDao.addContact2(result.persons, zipdepts, zipcoun, mHandler);
                // The archive's time is stored only after both inserts return, and isAll sends
                // this value on the next login.
                saveData("update_contact_time", result.time);
                Message m = mHandler.obtainMessage();
                m.what = 106;
                mHandler.sendMessage(m);
            } catch (Exception e) {
                // Any exception, including a missing archive file, is reported as 104.
                Message m = mHandler.obtainMessage();
                m.what = 104;
                mHandler.sendMessage(m);
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try so a failure closing the first still lets
                // the second close.
                try {
                    if (zin != null) zin.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (zf != null) zf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        loginDao = new LoginDao(this);

        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);

        isAutoLogin = (CheckBox) findViewById(R.id.cb_auto_login);

        mImageView = (ImageView) findViewById(R.id.image_head);
        usernameDelete = (LinearLayout) findViewById(R.id.iv_username);
        passwordDelete = (LinearLayout) findViewById(R.id.iv_password);

        // In simulation mode the password and auto-login controls are hidden, and validate and
        // login skip them as well.
        if (Constants.isMoni) {
            et_password.setVisibility(View.INVISIBLE);
            isAutoLogin.setVisibility(View.INVISIBLE);
        }
        // The text watchers are attached only on focus, so filling the user name in getIntentData
        // does not trigger checkExist.
        setUserNamePasswordListener();
        getIntentData();


        // Every time the login screen opens, these switches are reset and the stored gesture
        // secret is removed; getProfile stores it again if the server returns one.
        saveData("all_switch", true);
        saveData("all_gesturelock", false);
        getSP().edit().remove("gesturelock").commit();
        isNeedLogin=false;

        // Resets the launcher badge count to 0.
        Utils.setBadgeNum(getApplicationContext(), 0);
        // GlobalPamas.SCHEME holds the URI the app was opened with; only the path "/zoom", in any
        // letter case, brings up the dialog asking for a meeting name.
        if (GlobalPamas.SCHEME != null) {
            Uri uri = GlobalPamas.SCHEME;
            String path = uri.getPath();
            if ((path != null) && path.toLowerCase().equals("/zoom")) {
                createETAlertDialog(false, true, getString(R.string.text_joinMeeting), getString(R.string.text_etMeetingName), new String[]{getString(R.string.text_cancel), getString(R.string.text_ok)}, new CustomAlertDialog.DialogETButtonClickListener() {
                    @Override
                    public void etpositiveButtonClick(String et_message) {

                    }

                    @Override
                    public void etneutralButtonClick(String et_message) {
                        // The neutral and negative buttons both pass the entered name on; the
                        // positive button's handler is empty.
                        selectmeeting(uri, et_message);

                    }

                    @Override
                    public void etnegativeButtonClick(String et_message) {
                        selectmeeting(uri, et_message);
                    }
                });
            }
        }


    }

    /**
     * An action of "start" starts a meeting using the uid and token parameters; any other action,
     * including none, joins the meeting with the given id.
     */
    public void selectmeeting(Uri uri, String et_message) {
        String action = uri.getQueryParameter("action");
        String meetingID = uri.getQueryParameter("id");
        Log.log("LoginActivity", "ZOOM会议action=" + action + ",id=" + meetingID);

        if ("start".equals(action)) {
            String uID = uri.getQueryParameter("uid");
            String token = uri.getQueryParameter("token");
            startMeeting(uID, token, meetingID, et_message, "");
        } else {
            joinMeeting(meetingID, et_message, "", "");
        }
        // SCHEME is cleared after use so the same link does not prompt again.
        GlobalPamas.SCHEME = null;
    }

    /**
     * 账号密码输入监听
     */
    public void setUserNamePasswordListener() {
        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (et_username.getText().toString().length() > 0) {
                        usernameDelete.setVisibility(View.VISIBLE);
                    }
                    et_username.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {
                            if (et_username.getText().toString().length() > 0) {
                                usernameDelete.setVisibility(View.VISIBLE);
                            } else {
                                usernameDelete.setVisibility(View.GONE);
                            }
                            // The trimmed name is looked up on every edit, so info and the head
                            // image follow the name as it is typed.
                            checkExist(et_username.getText().toString().trim());

                        }
                    });
                } else {
                    usernameDelete.setVisibility(View.GONE);
                }

            }
        });

        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (et_password.getText().toString().length() > 0) {
                        passwordDelete.setVisibility(View.VISIBLE);
                    }
                    et_password.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (et_password.getText().toString().length() > 0) {
                                passwordDelete.setVisibility(View.VISIBLE);
                            } else {
                                passwordDelete.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    passwordDelete.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Without a LoginUser extra, info starts as an empty LoginInfo; with one, the name is filled
     * in and its avatar is shown without going on to the dashboard request.
     */
    public void getIntentData() {

        info = (LoginInfo) getIntent().getSerializableExtra("LoginUser");

        Log.log(TAG, "登录者信息" + info);

        if (info == null) {
            info = new LoginInfo();
        } else {
            et_username.setText(info.userName);
            loadHeadIcon(false, info.userIcon);
        }
    }

    /**
     * An unknown name replaces info with an empty record and shows the default head, so a stale
     * record is never paired with a new name.
     */
    public void checkExist(String userName) {

        info = loginDao.getLoginUser(userName);
        if (info == null) {
            info = new LoginInfo();
            mImageView.setImageResource(R.drawable.head_default);
        } else {
            loadHeadIcon(false, info.userIcon);
        }

    }

    @Override
    protected void onClick(int vId) {

        switch (vId) {
            case R.id.iv_username:
                if (et_username != null) {
                    et_username.setText("");
                }
                break;
            case R.id.iv_password:
                if (et_password != null) {
                    et_password.setText("");
                }
                break;
            case R.id.tv_register:
                Intent intent = new Intent(this, HtmlViewActivity.class);
                // Language 1 opens the help page with "/en" appended to the URL.
                if (GlobalPamas.language == 1) {
                    intent.putExtra("gotoURL", GlobalPamas.HELP_URL+"/en");
                } else {
                    intent.putExtra("gotoURL", GlobalPamas.HELP_URL);
                }
                intent.putExtra("moduleName", getString(R.string.text_help));
                intent.putExtra("help", true);
                intent.putExtra("isgetsetting", false);
                startActivity(intent);
                break;
            case R.id.bt_login:
                // login runs only after validate has filled info.userName, and info.userPWD unless
                // in simulation mode.
                if (validate()) {
                    login();
                }
                break;
        }
    }

    /**
     * 校验
     *
     * @return
     */
    private boolean validate() {

        // An empty name returns false before info is changed.
        String userName = et_username.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showConfirmDialog(getString(R.string.login_etDia_title), getString(R.string.login_et_user));
            et_username.requestFocus();
            return false;
        } else if (info.userName != null && !userName.equals(info.userName)) {
            userQuit();
        }

        info.userName = userName;

        // In simulation mode the password is neither checked nor stored, so info.userPWD keeps its
        // previous value.
        if (!Constants.isMoni) {
            String passWord = et_password.getText().toString().trim();
            if (TextUtils.isEmpty(passWord)) {
                showConfirmDialog(getString(R.string.login_etDia_title), getString(R.string.login_et_pwd));
                et_password.requestFocus();
                return false;
            }
            info.userPWD = passWord;
        }

        return true;
    }

    /**
     * 登录逻辑
     */
    private void login() {

        LoginLogic loginLogic = new LoginLogic() {
            @Override
            public void updateUIBySucess(LoginResult result) {

                // The result is stored in a field before the follow-up steps run, because
                // saveLoginInfo and modifiedOtherLoginInfo read it from there.
                loginResult = result;

                showDeclarationDialog(result.user_id);

            }

            @Override
            public void updateUIByError(RequestBaseResult result) {
                dismissDialog();

                dealErrorMsg(getString(R.string.login_dia_error), result, false);
            }
        };
        showWaitDialog(getString(R.string.login_dia_loading));
        // Simulation sends only the user name and always turns auto-login off.
        if (Constants.isMoni) {
            info.isAutoLogin = 0;
            loginLogic.simulate(info.userName);
        } else {
            info.isAutoLogin = isAutoLogin.isChecked() ? 1 : 0;
            loginLogic.login(info);
        }
    }

    /**
     * 登录成功后保存登录信息并拉取后续数据
     */
    private void showDeclarationDialog(int userID) {
        // The times are compared as strings, so the stored value only ever moves forward in string
        // order; with the default "0" stored and a current value of "12", "0" sorts first and "12"
        // is saved.
        String spmsgtime = getSaveStringData("msg_push_time" + userID, "0");
        String msgtime = Utils.getMessageTime();
        if (spmsgtime.compareTo(msgtime) < 0) {
            saveData("msg_push_time" + userID, msgtime);
        }
        // saveLoginInfo must come first: it sets Constants.loginInfo, which getLevelAuth reads for
        // its keys, and it writes this user's record before modifiedOtherLoginInfo marks every
        // other record as not current.
        saveLoginInfo(loginResult);
        getToken();
        modifiedOtherLoginInfo(loginResult);

        /**
         *“我的信息”接口-》工作台接口-》获取设置的数据接口-》通讯录接口
         * */
        getProfile();
        // These three requests start without waiting for the profile chain or for one another.
        getEndFlow();
        getLevelAuth();
        isAll();// 更新联系人和部门
    }

    public void getEndFlow() {
        // Both callbacks only defer to EndFlowLogic's own handling.
        EndFlowLogic logic = new EndFlowLogic() {
            @Override
            public void getByError(RequestBaseResult result) {
                super.getByError(result);
            }

            @Override
            public void getBySucess(String result) {
                super.getBySucess(result);
            }
        };
        logic.getEndFlow();
    }

    /**
     * 获取我的信息
     */
    private void getProfile() {
        mProfileLogic = new MyProfileLogic(this) {
            @Override
            public void updateUIBySucess(MyProfileEntity result) {
                // Only a response with rn equal to "1" continues; any other response stores
                // nothing here and the chain goes no further.
                if (result != null && result.rn != null && result.rn.equals("1")) {
                    GestureLockEntity gesture = new GestureLockEntity();
                    // The gesture timer is reset to -1 on every successful profile load.
                    saveData("gesturelock_time", (long) -1);
                    if (result.gesture != null) {
                        gesture = result.gesture;
                        saveData("gesturelock", gesture.secret_key);
                        saveData("module_list_lock", new Gson().toJson(gesture));


                    } else {
                        // With no gesture on the server, both the secret and the module lock list
                        // are removed so a previous user's lock is not kept.
                        getSP().edit().remove("gesturelock").commit();
                        getSP().edit().remove("module_list_lock").commit();
                    }
                    saveData("sp_is_login_out", false);
                    // Either branch reaches getDashboard exactly once: directly, or through
                    // loadHeadIcon, which calls it after both download success and download error.
                    if (result.avatar != null && !(result.avatar.trim().equals(""))) {
                        loadHeadIcon(true, result.avatar);
                    } else {
                        getDashboard();
                    }
                }
            }

            @Override
            public void updateUIByError(RequestBaseResult result) {
                dismissDialog();

                dealErrorMsg(getString(R.string.login_dia_profile_error), result, false);
            }
        };
        mProfileLogic.profile();
    }

    /**
     * 下载头像
     *
     * @param hasNext 下载头像后，需要重新拉取工作台吗？
     */
    public void loadHeadIcon(final boolean hasNext, String avatar) {

        // The avatar value is used as a file name inside the cache directory; a file already there
        // is decoded from disk instead of downloaded.
        final String path = Constants.CACHE_STORE_PATH + avatar;
        File file = new File(path);
        if (!file.exists()) {
            File dirFile = new File(Constants.CACHE_STORE_PATH);
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                // mkdir creates only the last directory level, so CACHE_STORE_PATH's parent must
                // already exist.
                dirFile.mkdir();
            }
            cache = BitmapCache.getInstance();
            idLogic = new ImageDownloadLogic(cache) {

                @Override
                public void UpdateUIBySucess(Bitmap bitmap) {
                    if (bitmap != null) {
                        // The downloaded bitmap is shown with rounded corners (radius argument
                        // 100), while the unrounded original is written to path so later logins
                        // load it from disk.
                        Bitmap output = ImageUtils.toRoundCorner(getApplicationContext(), bitmap, 100);
                        mImageView.setImageBitmap(output);
                        try {
                            ImageUtils.copyImage(bitmap, path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (hasNext) {
                        getDashboard();
                    }
                }

                @Override
                public void UpdateUIByError(VolleyError error) {
                    if (hasNext) {
                        getDashboard();
                    }
                }
            };
            idLogic.downloadImage(avatar);
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(Constants.CACHE_STORE_PATH + avatar);
            Bitmap output = ImageUtils.toRoundCorner(getApplicationContext(), bitmap, 100);
            mImageView.setImageBitmap(output);
            if (hasNext) {
                getDashboard();
            }
        }

    }

    /**
     * 获取工作平台信息
     */
    public void getDashboard() {
        // When the desktop is requested, the stored desktop rows are deleted first; otherwise the
        // settings request follows directly.
        if (GlobalPamas.isRequestDeskTop) {
            DesktopDao desktopDao = new DesktopDao(app);
            desktopDao.delete();
            workPlatformLogic = new DesktopLogic() {
                @Override
                public void updateUIBySucess(final String result) {

                    // 工作平台获取成功才获取设置
                    if (!TextUtils.isEmpty(result)) {

                        getSettings();
                    }

                }

                @Override
                public void updateUIByError(RequestBaseResult result) {
                    dismissDialog();

                    dealErrorMsg(getString(R.string.login_dia_work_error), result, false);
                }
            };
            workPlatformLogic.workPlatform(this);
        } else {
            getSettings();
        }
    }

    /**
     * 获取设置接口
     */
    public void getSettings() {
        sLogic = new SettingLogic() {
            @Override
            public void updateUIBySucess(SettingsResult result) {
                Log.log(TAG, "获取设置的数据" + result);
                // A successful settings response is only logged here.
                if (result != null && result.rn.equals("1")) {
                }
            }

            @Override
            public void updateUIByError(RequestBaseResult result) {
                dismissDialog();

                dealErrorMsg(getString(R.string.login_dia_set_error), result, false);
            }
        };
        sLogic.get();
    }

    /**
     * 获取职级接口
     */
    public void getLevelAuth() {
        new LevelAuthLogic() {
            @Override
            public void getLevelAuthSucess(LevelAuthResult result) {

                Log.log(TAG, "获取职级限制" + result);

                // Keys are the user id followed by a suffix, so user 42 is stored under "42lvmax"
                // and "42lvmin"; the values are also copied into GlobalPamas.
                saveData(Constants.loginInfo.userID + "lvmax", result.max);
                saveData(Constants.loginInfo.userID + "lvmin", result.min);
                GlobalPamas.level_Max = result.max;
                GlobalPamas.level_Min = result.min;
            }

            @Override
            public void getLevelAuthError(RequestBaseResult result) {
                dismissDialog();

                dealErrorMsg(getString(R.string.text_tishi), result, false);
            }
        }.getLevelAuth();
    }

    //======================================更新联系人，部门========================================

    public void isAll() {
        new ContactAllLogic() {

            @Override
            public void isAllSucess(String result) {
                // "0" means an incremental update is enough; any other value asks the server for
                // the name of the full archive.
                if (result.equals("0")) {
                    updatedContactorsData();
                } else {// 需要全部更新
                    versionnum();
                }
            }

            @Override
            public void isAllError(RequestBaseResult result) {
                dismissDialog();

                dealErrorMsg(getString(R.string.text_tishi), result, false);
            }

            @Override
            public void versionnumSucess(String response) {
                zipName = response;
                File file = new File(Constants.PATH_ALLZIP_DIR + zipName);
                // When the named archive is not on disk, the whole archive directory is deleted
                // and the new file is downloaded with mHandler; when it already exists it is not
                // imported again and only the incremental update runs.
                if (!(file.exists() && file.isFile())) {// 本地zip不存在
                    Utils.deleteFile(Constants.PATH_ALLZIP_DIR);
                    downloaderAllzip(mHandler, response);
                } else {
                    updatedContactorsData();
                }
            }

            @Override
            public void versionnumError(RequestBaseResult result) {
                dismissDialog();

                dealErrorMsg(getString(R.string.text_tishi), result, false);
            }
        }.isAll(getSaveStringData("update_contact_time", GlobalPamas.DEFALUT_TIME));

    }

    public void updatedContactorsData() {
        // Drops the activity's reference to the wait dialog without dismissing it, then starts the
        // update thread, which reports through mHandler.
        waitDialog = null;

        new UpdateContactDeptThread(this, mHandler).start();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity and not a child view hides the keyboard if a focused
        // view is still attached to a window.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            if (getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    hideKeyboard();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // cache is null unless loadHeadIcon started a download.
        if (cache != null)
            cache.release();
        super.onDestroy();
    }


    /**
     * 修改其他登录信息
     */
    public void modifiedOtherLoginInfo(LoginResult result) {
        // 修改之前的登录信息（iscurrentuser修改为0，不是当前登录用户）
        List<LoginInfo> list = loginDao.getOtherLoginUser(result.user_id);
        // Every other stored user is set to 0 so that only the user just saved keeps isCurrentUser
        // 1; a null list is only logged.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                LoginInfo info = list.get(i);
                info.isCurrentUser = 0;
                loginDao.update(info);
                Log.log(TAG, "修改其他登录信息中的iscurrentUser" + list.get(i).userID);
            }
        } else {
            Log.e(TAG, "修改其他登录信息中的iscurrentUser");
        }
    }

    private void isALlToDo() {
        // The flag defaults to true; when set, to-do messages are fetched and saved before the
        // main screen opens, and a failed fetch opens it directly.
        if (getSaveBooleanData("isAllToDo", true)) {
            MessagesLogic msgLogic = new MessagesLogic() {
                @Override
                public void updateUIBySucess(MessagesResult result) {
                    MessageUtil.saveMessage(getApplicationContext(), result, mHandler, Constants.SAVE_MESSAGE, Constants.SAVE_MESSAGE_ERR);
                }

                @Override
                public void updateUIByError(RequestBaseResult result) {
                    intoMainActivity();
                }
            };

            msgLogic.getAllToDo();
        } else {
            intoMainActivity();
        }
    }

    private void intoMainActivity() {
        // Navigation state in GlobalPamas and the unread count are reset so the main screen starts
        // from its first position.
        GlobalPamas.deptID = 0;
        GlobalPamas.changeId = 0;
        GlobalPamas.click_position = -1;
        GlobalPamas.scroll_right_position = 0;
        GlobalPamas.scroll_position = 0;

        saveData("unReadCount", 0);
        saveData("sp_is_login_out", false);

        // COMPANY不为"1"时初始化IM
        if (!GlobalPamas.COMPANY.equals("1")) {
            IMManager mIMmanager = IMManager.getInstance();
            mIMmanager.initIMManager(this, Constants.loginInfo.userName, "", MainActivity.class);

        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish removes the login screen, so Back from the main screen does not return to it.
        finish();
    }

    /**
     * 保存登录信息
     */
    public void saveLoginInfo(LoginResult result) {
        // Cookies are joined as key=value; pairs, so keys a=1 and b=2 give "a=1;b=2;", and no
        // cookies give an empty string.
        StringBuffer cookieSB = new StringBuffer();
        if (result.cookie != null) {
            for (int i = 0; i < result.cookie.size(); i++) {
                cookieSB.append(result.cookie.get(i).key + "=" + result.cookie.get(i).value);
                cookieSB.append(";");
            }
        }
        info.userID = result.user_id;
        info.userName = result.username;
        info.token = result.access_token;
        info.tokenExpire = result.token_expires_in;
        info.cookie = cookieSB.toString();
        info.cookieExpire = result.cookie_expires_in;
        info.isCurrentUser = 1;

        // The record is published to Constants.loginInfo before it is written to the database, so
        // later requests in this activity read the new user.
        Constants.loginInfo = info;

        loginDao.createOrupdate(info);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a showing wait dialog and only finishes the activity when none is
        // showing; every key returns false, so the event is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (waitDialog != null && waitDialog.isShowing()) {
                dismissDialog();
            } else {
                finish();
            }
        }
        return false;
    }
}
