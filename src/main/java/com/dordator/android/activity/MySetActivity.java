/*
 * Backs the settings screen: one click listener routes each row to the right-hand settings drawer,
 * the IMManager message-sync switch, cache and record clearing, other screens, or a rebuild of the
 * contact book. Clearing and the contact import run on plain threads and report back through
 * mHandler, whose what codes drive the wait and confirm dialogs. A rebuild goes like this: a
 * version query returns an archive name, the archive is used if it is already on disk or is
 * downloaded otherwise, ziprunnable unpacks its JSON and refills the Contact and Dept tables, and
 * code 106 then starts an incremental UpdateContactDeptThread. zipName is the state passed from
 * the version callback to ziprunnable, so it must be set before the import thread starts.
 */
package com.dordator.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.Dept;
import com.dordator.android.Logic.ContactAllLogic;
import com.dordator.android.R;
import com.dordator.android.db.DatabaseHelper;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.dbDao.DeptDao;
import com.dordator.android.dbDao.MessageOperateDao;
import com.dordator.android.dbDao.UnreadMessageOperateDao;
import com.dordator.android.fragment.FragmentSlidingRightSetting;
import com.dordator.android.model.ContactsJsonParseEntity;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.Log;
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
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * 功能描述：设置
 */
@SuppressLint("RtlHardcoded")
public class MySetActivity extends BaseSwipeFragmentActivity {

    private LinearLayout l_back;

    private LinearLayout safetyset;
    private LinearLayout language;
    private LinearLayout messageBtn;
    private LinearLayout clearAll;// 清除和讯记录
    private LinearLayout clearZX;// 清除和讯缓存
    private LinearLayout clearFile,updateAddress;// 清除文件缓存
    /**
     * Local mirror of the switch shown by synchronization_lock; it starts false with no read from
     * IMManager, so the first tap always sends "1" and shows switch_on.
     */
    private boolean is_synchronization = false;// 消息同步默认关闭
    private ImageView synchronization_lock;
    private RelativeLayout zx_synchronization;
    private FragmentSlidingRightSetting settingFragment;
    private DrawerLayout dl_setting;
    /**
     * Written by versionnumSucess and read by ziprunnable to build the archive path, so it holds
     * the name from the latest version query.
     */
    public String zipName;
    /**
     * Same values as the what codes 1000 and 1001 that runnableAll and runnableFile send and
     * mHandler handles; those sites use the literals rather than these fields.
     */
    private final int runAll = 1000;
    private final int runFile = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        isNeedLogin = false;// 不需要登录验证
        TextView textView = (TextView) findViewById(R.id.head_tv_title);
        textView.setText(getString(R.string.setting_title));
        // 返回
        l_back = (LinearLayout) findViewById(R.id.head_bt_back);
        l_back.setVisibility(View.VISIBLE);
        l_back.setOnClickListener(clickListener);

        messageBtn = (LinearLayout) findViewById(R.id.messageBtn);
        zx_synchronization = (RelativeLayout) findViewById(R.id.zx_synchronization);
        synchronization_lock = (ImageView) findViewById(R.id.synchronization_lock);
        clearAll = (LinearLayout) findViewById(R.id.clearAll);
        clearZX = (LinearLayout) findViewById(R.id.clearZX);
        clearFile = (LinearLayout) findViewById(R.id.clearFile);
        updateAddress = (LinearLayout) findViewById(R.id.updateAddress);
        safetyset = (LinearLayout) findViewById(R.id.safetyset);
        language = (LinearLayout) findViewById(R.id.language);

        messageBtn.setOnClickListener(clickListener);
        clearAll.setOnClickListener(clickListener);
        clearFile.setOnClickListener(clickListener);
        safetyset.setOnClickListener(clickListener);
        language.setOnClickListener(clickListener);
        clearZX.setOnClickListener(clickListener);
        synchronization_lock.setOnClickListener(clickListener);

        updateAddress.setOnClickListener(clickListener);
        // 设置侧滑
        dl_setting = (DrawerLayout) findViewById(R.id.dl_setting);
        // Locked closed, so a swipe cannot open the drawer; in this class it opens only through
        // open(), which also creates settingFragment before onDrawerClosed can use it.
        dl_setting.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        dl_setting.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // 侧滑返回刷新状态
                settingFragment.updateSetting();
            }
        });
    }

    // 侧滑
    public void open() {
        // A new fragment replaces the old one on each open, so the drawer always shows freshly
        // built settings and settingFragment points at the instance being shown.
        settingFragment = new FragmentSlidingRightSetting();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_work_right, settingFragment).commit();
        dl_setting.openDrawer(Gravity.RIGHT);
    }

    public void close() {
        dl_setting.closeDrawer(Gravity.RIGHT);
    }

    /**
     * A field initializer runs at construction, before onCreate, so the listener already exists
     * when the views are given it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @SuppressWarnings("deprecation")
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.messageBtn:
                    open();
                    break;
                case R.id.synchronization_lock:
                    if (is_synchronization) {

                        synchronization_lock.setBackgroundResource(R.drawable.switch_off);
                        is_synchronization = false;
                        // The string flag "1" or "0" is pushed to IMManager at once; the icon and
                        // is_synchronization are flipped together to stay in step.
                        IMManager.getInstance().setMsgSys("0");
                    } else {

                        synchronization_lock.setBackgroundResource(R.drawable.switch_on);
                        is_synchronization = true;
                        IMManager.getInstance().setMsgSys("1");
                    }
                    break;
                case R.id.clearAll:
                    showAlertDialog(false, null, getString(R.string.setting_dia_clearAll), new String[]{
                                    getString(R.string.text_no), getString(R.string.text_yes)},
                            new CustomAlertDialog.DialogButtonClickListener() {

                                @Override
                                public void positiveButtonClick() {
                                }

                                @Override
                                public void neutralButtonClick() {

                                    // The thread starts before the wait dialog is shown, but its
                                    // 1000 message is handled on the main thread only after this
                                    // callback returns, so dismissDialog always runs after
                                    // showWaitDialog.
                                    Thread mThread1 = new Thread(runnableAll);
                                    mThread1.start();
                                    showWaitDialog(getString(R.string.setting_dia_clearAll_loading));
                                }

                                @Override
                                public void negativeButtonClick() {
                                }
                            });

                    break;
                case R.id.clearZX:
                    // Runs synchronously on the UI thread and, unlike the two clears around it,
                    // asks for no confirmation.
                    IMManager.getInstance().CleanIMBuffer(true, true);
                    Toast.makeText(
                            getApplicationContext(), "和讯缓存已清除", Toast.LENGTH_LONG).show();
                    break;
                case R.id.clearFile:
                    showAlertDialog(false, null, getString(R.string.setting_dia_clearFile),
                            new String[]{getString(R.string.text_no),
                                    getString(R.string.text_yes)}, new CustomAlertDialog.DialogButtonClickListener() {

                                @Override
                                public void positiveButtonClick() {
                                }

                                @Override
                                public void neutralButtonClick() {

                                    // Same pattern as clearAll: worker thread first, then the wait
                                    // dialog, which mHandler closes on code 1001.
                                    Thread mThread3 = new Thread(runnableFile);
                                    mThread3.start();
                                    showWaitDialog(getString(R.string.setting_dia_clearFile_loading));
                                }

                                @Override
                                public void negativeButtonClick() {
                                }
                            });

                    break;
                case R.id.updateAddress:
                    isAll();
                    break;
                case R.id.safetyset:
                    // 安全设置
                    intent = new Intent(MySetActivity.this, SafetySetActivity.class);
                    startActivity(intent);
                    break;
                case R.id.language:
                    intent = new Intent(MySetActivity.this, LanguageActivity.class);
                    startActivity(intent);
                    break;
                case R.id.head_bt_back:
                    finish();
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * Built without a Looper argument on the thread that constructs the activity, so messages sent
     * from the worker threads are handled on the UI thread, where dialogs may be touched.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 103:
                    // Progress update: arg1 carries a percent, e.g. 45 turns the wait text into
                    // the text_up_loading string followed by "45%".
                    int percent = msg.arg1;
                    waitDialog.updateMessage(getString(R.string.text_up_loading) +
                            percent + "%");
                    break;
                case Constants.WHAT_COMPLETE:
                    // Once the archive is available, the import is started on a new thread because
                    // it parses and writes the database.
                    Thread mThread = new Thread(ziprunnable);
                    mThread.start();
                    break;
                case Constants.WHAT_FAIL:
                    // Download failure and import failure (104 below) end the same way: both
                    // dialogs are closed and the update error is shown.
                    waitDialog.dismiss();
                    dismissDialog();
                    showConfirmDialog(getString(R.string.setting_dia_updateAddress_error));
                    break;
                case 104:
                    waitDialog.dismiss();
                    dismissDialog();
                    showConfirmDialog(getString(R.string.setting_dia_updateAddress_error));
                    break;
                case 105:
                    waitDialog.dismiss();
                    dismissDialog();
                    showConfirmDialog(getString(R.string.setting_dia_updateAddress_ok));
                    break;
                case 106:
                    // The full import finished, so the incremental contact and department update
                    // is started with mHandler and a new wait dialog, and its later messages land
                    // here too.
                    waitDialog.dismiss();
                    dismissDialog();
                    new UpdateContactDeptThread(getApplicationContext(), mHandler).start();
                    showWaitDialog(getString(R.string.text_msg_loading));
                    break;
                case 1000:
                    // Codes 1000 and 1001 both close the wait dialog and show the same "cleared"
                    // confirmation.
                    dismissDialog();
                    showConfirmDialog(getString(R.string.setting_dia_clear_ok));
                    break;
                case 1001:
                    dismissDialog();
                    showConfirmDialog(getString(R.string.setting_dia_clear_ok));
                    break;
            }
        }
    };

    /**
     * 清除全部
     */
    Runnable runnableAll = new Runnable() {

        @Override
        public void run() {
            // 清理应用生成的缓存文件 /data/data/packagename/cache
            deleteCache(getCacheDir());
            // On its worker thread it empties the app cache directory (the directory itself
            // stays), then deletes stored notification records, and only then posts 1000.
            deleteNotification();
            mHandler.sendEmptyMessage(1000);

        }
    };

    /**
     * 清除文件缓存
     */
    Runnable runnableFile = new Runnable() {

        @Override
        public void run() {
            // Only the current user's file cache is cleared here; stored records are left alone.
            deleteFile();
            mHandler.sendEmptyMessage(1001);

        }
    };

    /**
     * 递归删除目录下的全部内容（目录本身保留）
     *
     * @param path 要清理的目录
     */
    private void deleteCache(File path) {
        // Recurses depth first, so a directory is emptied before item.delete() is called on it;
        // File.delete cannot remove a non-empty directory. With cache/a/b.txt, the call on a
        // deletes b.txt, then a itself is deleted, while cache stays.
        if (path != null) {
            if (path.exists() && path.isDirectory()) {
                File files[] = path.listFiles();
                for (File item : files) {
                    deleteCache(item);
                    item.delete();
                }
            }
        }
    }

    /**
     * 清除和讯/和信转发缓存记录
     */
    public void deleteNotification() {
        // Both DAOs get the Application context and run their deleteNotidication, one on the
        // message records and one on the unread message records.
        new MessageOperateDao(getApplication()).deleteNotidication();
        new UnreadMessageOperateDao(getApplication()).deleteNotidication();
    }

    /**
     * 删除当前用户的文件缓存
     */
    private void deleteFile() {
        // The folder name is formed by plain concatenation of the store path and the login user
        // name, with no separator added; the folder itself is kept and only its contents are
        // removed.
        File fileAll = new File(Constants.CACHE_STORE_PATH
                + Constants.loginInfo.userName);
        deleteCache(fileAll);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always gets consumed: with the drawer open it only closes the drawer, otherwise it
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dl_setting.isDrawerOpen(Gravity.RIGHT)) {
                close();
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void updatedContactorsData() {
        // Expects waitDialog to exist already, since it starts the animation on it before
        // launching the incremental update that reports to mHandler.
        waitDialog.startAnim();
        new UpdateContactDeptThread(this, mHandler).start();
    }

    /**
     * 更新通讯录
     */
    public void isAll() {
        // The callbacks pick the next step: a successful version check yields the archive name,
        // and an error closes the dialog and shows the server error.
        ContactAllLogic mContactAllLogic = new ContactAllLogic() {
            @Override
            public void versionnumSucess(String response) {
                // The response itself is the archive file name, so with a response of "x.zip" the
                // import looks for PATH_ALLZIP_DIR + "x.zip".
                zipName = response;
                File file = new File(Constants.PATH_ALLZIP_DIR
                        + zipName);
                // An archive already on disk under this name skips the download and goes straight
                // to the import.
                if (file.exists() && file.isFile()) {
                    Thread mThread = new Thread(ziprunnable);
                    mThread.start();
                } else {
                    // When no file with this name is present, Utils.deleteFile is run on the
                    // archive folder and downloaderAllzip gets mHandler and the name; the import
                    // starts when WHAT_COMPLETE arrives on the handler.
                    Utils.deleteFile(Constants.PATH_ALLZIP_DIR);
                    downloaderAllzip(mHandler,response);
                }
            }

            @Override
            public void versionnumError(RequestBaseResult errorInfo) {
                dismissDialog();
                dealErrorMsg(getString(R.string.text_tishi), errorInfo, false);
            }
        };
        // The checking dialog is shown first: the import and the incremental update that follows
        // report into it.
        showWaitDialog(getString(R.string.text_check_loading));
        // startAnim runs right after showWaitDialog because it needs the dialog that call has just
        // set up.
        waitDialog.startAnim();
        mContactAllLogic.versionnum();
    }

    /**
     * 全量更新数据
     */
    private int zippersons = 0;
    /**
     * Counts from the last import, written on ziprunnable's thread: zippersons and zipdepts are
     * the list sizes and zipcoun is their sum, used as the progress total.
     */
    private int zipdepts = 0;
    private int zipcoun = 0;
    Runnable ziprunnable = new Runnable() {
        @Override
        public void run() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //生成一个Zip对象
            String mZipPath = Constants.PATH_ALLZIP_DIR + zipName; // zip路径
            try {
                // The archive is opened twice: the ZipInputStream walks the entries in order, and
                // the ZipFile gives each entry's bytes by name.
                ZipFile zf = new ZipFile(mZipPath);
                InputStream in = new BufferedInputStream(new FileInputStream(
                        mZipPath));
                ZipInputStream zin = new ZipInputStream(in);
                ZipEntry ze;
                // Every file entry is appended to the same buffer, so an archive with several
                // files is parsed as their concatenated text.
                while ((ze = zin.getNextEntry()) != null) {
                    //zipEntry 压缩实体,ZIP文档中的每个条目,包含文件内容也包含文件夹
                    //有一个指向ZIP实际内容的指针用于读取
                    if (!ze.isDirectory()) {
                        Log.e("BaseFragmentActivity", "file - " + ze.getName() + " : "
                                + ze.getSize() + " bytes");
                        InputStream br = zf.getInputStream(ze);
                        int len;
                        // Copies in 1 KB chunks until read returns -1 at the end of the entry.
                        byte[] b = new byte[1024];
                        while ((len = br.read(b)) != -1) {
                            baos.write(b, 0, len);
                            baos.flush();
                        }
                        br.close();
                    }
                }
                zin.closeEntry();
                zin.close();
                zf.close();
                // The collected bytes are decoded as UTF-8 in one go, after all streams are
                // closed, so a character is never split across chunks.
                String cont = new String(baos.toByteArray(), "utf-8");
                baos.close();

                // Gson maps the text onto ContactsJsonParseEntity, whose persons, depts and time
                // fields feed the steps below.
                ContactsJsonParseEntity tempResponse = (new Gson().fromJson(cont,
                        ContactsJsonParseEntity.class));
                // An empty archive or a null persons or depts list throws here, before the tables
                // are dropped. It ends in the catch below, which reports failure with code 104.
                zippersons = tempResponse.persons.size();
                zipdepts = tempResponse.depts.size();
                DatabaseHelper db = DatabaseHelper.getInstance();
                // If no helper instance has been made yet, it is created with the application
                // context so the worker thread still gets a database.
                if (db == null) {
                    db = DatabaseHelper.getInstance(getApplicationContext());
                }
                // dropTable with ignoreErrors true does not fail when a table is missing; dropping
                // and recreating both tables leaves them empty, so old rows cannot mix with the
                // import.
                TableUtils.dropTable(db.getConnectionSource(),
                        Contact.class, true);
                TableUtils.dropTable(db.getConnectionSource(),
                        Dept.class, true);
                TableUtils.createTableIfNotExists(
                        db.getConnectionSource(),
                        Contact.class);
                TableUtils.createTableIfNotExists(
                        db.getConnectionSource(),
                        Dept.class);

                // Total for progress: with 40 depts and 160 persons zipcoun is 200.
                zipcoun = zippersons + zipdepts;
                ContactDao mContactDao = new ContactDao(getApplicationContext());
                DeptDao mDeptDao = new DeptDao(
                        getApplicationContext());
                // Depts get start 0 and persons get start zipdepts, both with total zipcoun, so in
                // the 40/160 example the calls receive (0, 200) and (40, 200).
                mDeptDao.addDept2(tempResponse.depts, 0,zipcoun, mHandler);
                mContactDao.addContact2(tempResponse.persons, zipdepts, zipcoun, mHandler);
                // The archive's time value is saved under update_contact_time before 106 starts
                // the incremental update.
                saveData("update_contact_time", tempResponse.time);
                Message mCommonMsg = mHandler.obtainMessage();
                mCommonMsg.what = 106;
                mHandler.sendMessage(mCommonMsg);
            } catch (Exception e) {
                // Any failure in reading, parsing or writing becomes code 104, which closes the
                // dialogs and shows the update error.
                Message mCommonMsg = mHandler.obtainMessage();
                mCommonMsg.what = 104;
                mHandler.sendMessage(mCommonMsg);
                e.printStackTrace();
            }
        }
    };
}
