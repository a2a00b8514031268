/*
 * Runs the launch screen, where startup checks and an optional full-screen ad race each other
 * before the app moves on. The checks run in order: first-run database setup, version check,
 * stored-user lookup, then a contact update (incremental or full zip import) and a to-do sync.
 * Worker callbacks and timers post numbered messages to mHandler, which drives the next step on
 * the UI thread. The checks put the chosen screen into the shared intent and then call
 * setADImageCheck. The flags isWaitingForAd, isCheckOK, isSkip, isNoSkip and isShow decide whether
 * to leave at once, show a cached ad first, or wait for the AD_WAIT timer.
 */
package com.dordator.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.Dept;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.Logic.ADimageLogic;
import com.dordator.android.Logic.CheckVersionLogic;
import com.dordator.android.Logic.ContactAllLogic;
import com.dordator.android.Logic.EndFlowLogic;
import com.dordator.android.Logic.MessagesLogic;
import com.dordator.android.R;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.control.MOAVersion;
import com.dordator.android.db.DatabaseHelper;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.dbDao.DeptDao;
import com.dordator.android.dbDao.LoginDao;
import com.dordator.android.model.ADImageEntity;
import com.dordator.android.model.ADImageListEntity;
import com.dordator.android.model.ContactsJsonParseEntity;
import com.dordator.android.model.response.CheckVersionResult;
import com.dordator.android.model.response.MessagesResult;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.utility.ADUtility;
import com.dordator.android.utility.AssetsDatabaseManager;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.Log;
import com.dordator.android.utility.MessageUtil;
import com.dordator.android.utility.UpdateContactDeptThread;
import com.dordator.android.utility.Utils;
import com.google.gson.Gson;
import com.belrevio.ecloud.manager.IMManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class SplashActivity extends BaseActivity {
	public final String TAG = "SplashActivity";

	private LoginInfo loginInfo;

	private ImageView iv_ad;

	private Button bt_skip;

	private final int INTENT_TAG_ADWEB = 300;
	private static final long AD_WAIT = 2000;
	/**
	 * Ad mode from the ad request: 0 leaves without an ad, 1 shows adImageEntity as returned, 2
	 * picks from the list cached under "admag". It starts at 2, so if the request has not
	 * answered, the cached list is used.
	 */
	private int isAdShow = 2;
	/**
	 * True only during the first AD_WAIT ms; while set, steps that are not ready defer instead of
	 * leaving.
	 */
	private boolean isWaitingForAd = false;
	/**
	 * Set when the checks have picked a route but the ad step must wait; setADImageTime does
	 * nothing until it is true.
	 */
	private boolean isCheckOK = false;
	/**
	 * Set by SkipTimerTask when the ad's stand time has run out.
	 */
	private boolean isSkip = false;
	/**
	 * Set once the user taps the ad or the skip button, so the stand-time timeout does not start
	 * the target screen a second time.
	 */
	private boolean isNoSkip = false;
	/**
	 * True once an ad bitmap is on screen; it stops the AD_WAIT message from starting a second ad.
	 */
	private boolean isShow = false;
	private Timer timer;

	private ADImageEntity adImageEntity = new ADImageEntity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(getApplicationContext(), R.layout.activity_splash, null);
		setContentView(view);

		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		bt_skip = (Button) findViewById(R.id.bt_skip);

		iv_ad.setOnClickListener(clickListener);
		bt_skip.setOnClickListener(clickListener);

		isNeedLogin = false;
		// 屏蔽密码保护功能
		saveData("gesturelock_time", -1l);
		// 开屏广告：等广告列表最多 AD_WAIT 毫秒（期间 isWaitingForAd 为 true）
		isWaitingForAd = true;
		getADimage();
		timer = new Timer();
		timer.schedule(timerTask, AD_WAIT);
		// The checks start right away and run alongside the ad request and timer; whichever
		// finishes last triggers the ad or the navigation.
		checkFirstLogin();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_ad: // 链接跳转
				String url = adImageEntity.ad_url;
				if (url == null) {// 后台请求广告判断后的即时处理防护
					break;
				}

				// Leaving is handed over to onActivityResult, which runs after the ad page closes.
				isNoSkip = true;
				Intent intenWeb = new Intent(app, HtmlViewActivity.class);
				intenWeb.putExtra("gotoURL", adImageEntity.ad_url);
				intenWeb.putExtra("typeID", 101);
				intenWeb.putExtra("isgetsetting", false);
				startActivityForResult(intenWeb, INTENT_TAG_ADWEB);

				ADimageLogic adLogic = new ADimageLogic();
				adLogic.adclicks(adImageEntity.id);
				break;
			case R.id.bt_skip: // 跳过广告
				isNoSkip = true;

				// The target class was filled in by passToLogin or passToMain.
				startActivity(intent);
				app.finishAllActivity();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case INTENT_TAG_ADWEB:
			// Any result code from the ad page continues to the chosen screen.
			startActivity(intent);
			app.finishAllActivity();
			break;
		default:
			break;

		}
	}

	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			// Once the window closes, later ad and check results navigate at once instead of
			// deferring.
			isWaitingForAd = false;
			mHandler.sendEmptyMessage(300);
		}
	};

	/**
	 * 初始化加载界面
	 */
	Handler mHandler = new Handler() {

		// The handler is created during field setup on the main thread, so messages posted from
		// timers and worker threads are handled on the UI thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.SAVE_MESSAGE_ERR:
				passToMain();
				break;

			// Contact update finished: sync to-dos, which then goes to the main screen.
			case 105:
				dismissDialog();
				syncToDo();
				break;
			case 104:
				dismissDialog();
				toMainOrLogin();
				break;
			case 103:
				// Progress percent comes in arg1; the dialog may already have been dismissed.
				int percent = msg.arg1;
				if (waitDialog != null)
					waitDialog.updateMessage(getString(R.string.text_up_loading) + percent + "%");
				break;
			case 102:
				showWaitDialog(getString(R.string.text_up_loading) + "0%");
				waitDialog.startAnim();
				break;
			// After a full zip import, an incremental update runs on top of the fresh tables.
			case 106:
				dismissDialog();
				new UpdateContactDeptThread(getApplicationContext(), mHandler).start();
				break;
			case Constants.WHAT_FAIL:
				dismissDialog();
				toMainOrLogin();
				break;

			// The full contact archive is downloaded; it is unpacked on a new thread so the UI
			// stays responsive.
			case Constants.WHAT_COMPLETE:
				Thread mThread = new Thread(ziprunnable);
				mThread.start();
				break;
			case Constants.SAVE_MESSAGE: // 关闭策略
				saveData("isAllToDo", false);// 关闭领取任务策略
				passToMain();
				break;
			// Sent by both timers. At AD_WAIT with no ad shown, it runs setADImageTime. After a
			// stand time of 3 s, isSkip is true and the app leaves, unless the user already
			// tapped.
			case 300:
				if (isSkip) {
					if (!isNoSkip) {
						startActivity(intent);
						app.finishAllActivity();
					}
				} else {
					if (isAdShow != 0 && !isShow) {
						setADImageTime();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The ad image is shown only if it was cached earlier at AD_PHOT plus the MD5 of its URL. If
	 * it is missing, the step defers while waiting or leaves at once.
	 */
	private void setADImge() {
		String adImgUrl = adImageEntity.ad_img_src;
		String adImgUrlMD5 = Utils.encryptByMD5(adImgUrl);
		String adImgPath = Constants.AD_PHOT + adImgUrlMD5;
		File file = new File(adImgPath);
		if (!file.exists()) {
			if (isWaitingForAd) {
				isCheckOK = true;
			} else {
				startActivity(intent);
				app.finishAllActivity();
			}
		} else {
			// The show time and a running show count are stored per ad id before the bitmap is
			// decoded.
			saveData("adtime" + adImageEntity.id, Utils.getTimeLong());
			saveData("adshow" + adImageEntity.id, ++GlobalPamas.adShowNum);
			Bitmap bitmap = BitmapFactory.decodeFile(adImgPath);
			if (bitmap != null) {
				isShow = true;
				iv_ad.setVisibility(View.VISIBLE);
				iv_ad.setImageBitmap(bitmap);
				bt_skip.setVisibility(View.VISIBLE);

				ADimageLogic adLogic = new ADimageLogic();
				adLogic.adshowcount(adImageEntity.id);

				Timer skipTimer = new Timer();
				SkipTimerTask skipTimerTask = new SkipTimerTask();
				// stand_time is in seconds, so 3 becomes 3000 ms before SkipTimerTask posts 300.
				skipTimer.schedule(skipTimerTask, adImageEntity.stand_time * 1000);
			}
		}
	}

	private void setADImageTime() {
		// Called from the ad callback and from the AD_WAIT message; it acts only after the checks
		// have set isCheckOK.
		if (isCheckOK) {
			switch (isAdShow) {
			case 0:
				startActivity(intent);
				app.finishAllActivity();
				break;
			case 1:
				setADImge();
				break;
			case 2:
				String sp_adMsg = getSaveStringData("admag", null);
				if (sp_adMsg == null) {
					startActivity(intent);
					app.finishAllActivity();
					break;
				}

				ADImageListEntity adistMsg = new Gson().fromJson(sp_adMsg, ADImageListEntity.class);
				// analyzeAD picks one ad from the cached list, or returns null when none should
				// show.
				ADImageEntity msg = new ADUtility().analyzeAD(adistMsg, app, getSP());
				if (msg == null) {// 不显示
					startActivity(intent);
					app.finishAllActivity();
					break;
				}

				adImageEntity = msg;
				setADImge();
				break;

			}
		}
	}

	private void setADImageCheck() {
		// Called once the checks have set the target. In mode 2 during the window it only sets
		// isCheckOK, and the ad callback or the timer finishes the job. After the window it leaves
		// directly.
		switch (isAdShow) {
		case 0:
			startActivity(intent);
			app.finishAllActivity();
			break;
		case 1:
			setADImge();
			break;
		case 2:
			if (isWaitingForAd) {
				isCheckOK = true;
			} else {
				startActivity(intent);
				app.finishAllActivity();
			}
			break;

		}
	}

	class SkipTimerTask extends TimerTask {

		@Override
		public void run() {
			isSkip = true;
			mHandler.sendEmptyMessage(300);
		}

	}

	private void getADimage() {
		ADimageLogic adLogic = new ADimageLogic() {

			@Override
			public void getADSucess(int isShow, ADImageEntity adMsg) {
				super.getADSucess(isShow, adMsg);
				isAdShow = isShow;
				adImageEntity = adMsg;

				if (isWaitingForAd) {
					setADImageTime();
				}
			}

		};
		adLogic.getAD(app);
	}

	public void checkFirstLogin() {
		Log.log(TAG, "checkFirstLogin");
		// Defaults to true, so a fresh install takes the first-run branch; both branches end in
		// checkVersion.
		boolean first = getSaveBooleanData("first_Import_database", true);
		if (first) {
			copyDataBase();
			Log.log(TAG, "copyDataBase");
			saveData("first_Import_database", false);
			// Resets the contact update time so the first isAll call starts from the default time.
			saveData("update_contact_time", GlobalPamas.DEFALUT_TIME);
			checkVersion();
		} else {
			checkVersion();
		}

	}

	/**
	 * 复制数据库
	 */
	public void copyDataBase() {
		AssetsDatabaseManager.initManager(getApplication()); // 初始化Manager
		AssetsDatabaseManager mg = AssetsDatabaseManager.getManager(); // 获取已初始化的Manager
		mg.getDatabase("LJTHMobileOA.db"); // 根据数据库名获取数据库
	}

	/**
	 * 生成数据库的方法(获取assets/all文件，解析成json，然后将json保存到数据库)
	 */
	public void loadAllDataOrmlite() {
		// Reads the whole asset into memory in 1024-byte chunks and decodes it as UTF-8. An
		// IOException is only printed and no dialog is shown.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			InputStream input = getAssets().open("all", AssetManager.ACCESS_BUFFER);
			byte buffer[] = new byte[1024];
			int len = 0;
			while (-1 != (len = input.read(buffer))) {
				baos.write(buffer, 0, len);
				baos.flush();
			}
			String json = new String(baos.toByteArray(), "utf-8");
			baos.close();
			ContactsJsonParseEntity result = new Gson().fromJson(json, ContactsJsonParseEntity.class);
			ContactDao contactDao = new ContactDao(this);
			DeptDao deptDao = new DeptDao(this);
			contactDao.addContact(result.persons);
			deptDao.addDept(result.depts);
			showConfirmDialog("预制数据库成功");
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 获取版本信息
	 */
	public void checkVersion() {
		Log.log(TAG, "checkVersion");
		CheckVersionLogic ckLogic = new CheckVersionLogic() {
			@Override
			public void updateUIBySucess(CheckVersionResult result) {
				judgeVersion(result);
			}

			@Override
			public void updateUIByError(RequestBaseResult result) {
				dismissDialog();
				// A failed version check ends startup in a dialog; pass is never reached.
				showConfirmFinishDialog(result.error, result.msg, SplashActivity.this);
			}
		};
		ckLogic.check();
	}

	/**
	 * 检测版本号
	 */
	private void judgeVersion(CheckVersionResult result) {
		// Both "not now" and "already newest" continue to pass; every other outcome is handled
		// inside MOAVersion.
		MOAVersion version = new MOAVersion(this, result) {

			@Override
			public void TemporarilynotUpgrade() {
				pass();
			}

			@Override
			public void isNewestVersion() {
				pass();
			}
		};
		version.check();
	}

	/**
	 * 检查是否到了过期的时候,过期返回true
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean checkTokenExpire(String expire) {
		Log.log(TAG, "检查token是否过期");
		// Minute precision: the current time is formatted and parsed again, which drops seconds.
		// An expiry in the current minute counts as expired, and an unparsable value returns true.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String curTime = df.format(new Date());
		try {
			Date expireTime = df.parse(expire);
			Date current = df.parse(curTime);
			if (expireTime.getTime() > current.getTime()) {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return true;
	}

	public void pass() {
		// Unlike toMainOrLogin, this path does not check token expiry; it requests a new token and
		// goes on to the contact update.
		loginInfo = new LoginDao(this).getCurrentUser();
		Constants.loginInfo = loginInfo;
		// 判断是否保存有用户
		if (loginInfo == null) {
			passToLogin();
		} else {
			// 判断当前用户是否需要自动登录
			if (loginInfo.isAutoLogin == 1) {
				getToken();

				String spmsgtime = getSaveStringData("msg_push_time" + loginInfo.userID, "0");
				String msgtime = Utils.getMessageTime();
				// Plain string comparison against a default of "0"; the stored push time only
				// moves forward.
				if (spmsgtime.compareTo(msgtime) < 0) {
					saveData("msg_push_time" + loginInfo.userID, msgtime);
				}
				getEndFlow();
				GlobalPamas.level_Max = getSaveIntData(loginInfo.userID + Constants.SP_LVMAX, GlobalPamas.level_Max);
				GlobalPamas.level_Min = getSaveIntData(loginInfo.userID + Constants.SP_LVMIN, GlobalPamas.level_Min);
				isAll();
			} else {
				passToLogin();
			}
		}

	}

	public void getEndFlow() {
		// Both callbacks defer to the base class; the request is not awaited before isAll runs.
		EndFlowLogic logic = new EndFlowLogic() {
			@Override
			public void getBySucess(String result) {
				super.getBySucess(result);
			}

			@Override
			public void getByError(RequestBaseResult result) {
				super.getByError(result);
			}
		};
		logic.getEndFlow();
	}

	/**
	 * 同步待办（上次同步以后的变化），存好后（2001 / 2002）进入主页
	 */
	private void syncToDo() {
		new MessagesLogic() {
			@Override
			public void updateUIBySucess(MessagesResult result) {
				// Both save outcomes, 2001 and 2002, end in passToMain; a failed request skips
				// saving and goes there as well.
				MessageUtil.saveMessage(getApplicationContext(), result, mHandler, Constants.SAVE_MESSAGE, Constants.SAVE_MESSAGE_ERR);
			}

			@Override
			public void updateUIByError(RequestBaseResult result) {
				passToMain();
			}
		}.getSyncToDo();
	}

	/********************************************** 通讯录更新start ****************************************/
	public void isAll() {

		ContactAllLogic contactLogic = new ContactAllLogic() {

			@Override
			public void isAllSucess(String result) {
				// "0" means incremental; any other value asks for the name of the full archive.
				if (result.equals("0")) {// 增量
					new UpdateContactDeptThread(getApplicationContext(), mHandler).start();
				} else {// 全量1
					versionnum();
				}
			}

			@Override
			public void isAllError(RequestBaseResult result) {
				// Any failure in the contact step falls back to toMainOrLogin and skips the to-do
				// sync.
				dismissDialog();
				toMainOrLogin();
			}

			@Override
			public void versionnumSucess(String response) {
				String zipMsg = response;
				// The response is the archive file name and is kept in zipName for ziprunnable. An
				// existing file is reused; otherwise the directory is cleared and a download
				// starts, which reports back with WHAT_COMPLETE or WHAT_FAIL.
				zipName = zipMsg;
				File file = new File(Constants.PATH_ALLZIP_DIR + zipName);
				if (file.exists() && file.isFile()) {
					new UpdateContactDeptThread(getApplicationContext(), mHandler).start();
				} else {
					Utils.deleteFile(Constants.PATH_ALLZIP_DIR);
					downloaderAllzip(mHandler, response);
				}
			}

			@Override
			public void versionnumError(RequestBaseResult result) {
				dismissDialog();
				toMainOrLogin();
			}

		};

		// Sends the last stored update time, or the default on first run.
		String updattime = getSaveStringData("update_contact_time", GlobalPamas.DEFALUT_TIME);

		contactLogic.isAll(updattime);

	}

	/**
	 * Written on the UI thread by versionnumSucess and read by ziprunnable on its worker thread.
	 */
	public String zipName;
	/**
	 * Counts of people, departments and their sum, used to scale import progress.
	 */
	private int zippersons = 0;
	private int zipdepts = 0;
	private int zipcoun = 0;

	Runnable ziprunnable = new Runnable() {
		@Override
		public void run() {

			// Appends the bytes of every non-directory entry into one buffer and parses it as a
			// single JSON document.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			String zipPath = Constants.PATH_ALLZIP_DIR + zipName;
			try {
				ZipFile zipFile = new ZipFile(zipPath);
				InputStream input = new BufferedInputStream(new FileInputStream(zipPath));
				// The stream only lists the entries; each entry's bytes are read through the
				// ZipFile opened on the same path.
				ZipInputStream zipInputStream = new ZipInputStream(input);
				ZipEntry zipEntry = null;
				while (null != (zipEntry = zipInputStream.getNextEntry())) {
					if (!zipEntry.isDirectory()) {
						InputStream inputstream = zipFile.getInputStream(zipEntry);
						byte buffer[] = new byte[1024];
						int len = 0;
						while (-1 != (len = inputstream.read(buffer))) {
							baos.write(buffer, 0, len);
							baos.flush();
						}
						inputstream.close();
					}
				}
				// 将执行指针移到nextEntry的开头位置
				zipInputStream.closeEntry();
				String json = new String(baos.toByteArray(), "utf-8");
				baos.close();
				ContactsJsonParseEntity result = new Gson().fromJson(json, ContactsJsonParseEntity.class);
				// read before the tables are dropped: an archive without them keeps the contacts
				zippersons = result.persons.size();
				zipdepts = result.depts.size();
				DatabaseHelper helper = DatabaseHelper.getInstance();
				if (null == helper)
					helper = DatabaseHelper.getInstance(getApplicationContext());
				// Drops the tables, ignoring errors, and recreates them empty, so the archive
				// replaces all contacts and departments.
				com.j256.ormlite.table.TableUtils.dropTable(helper.getConnectionSource(), Contact.class, true);
				com.j256.ormlite.table.TableUtils.dropTable(helper.getConnectionSource(), Dept.class, true);
				com.j256.ormlite.table.TableUtils.createTableIfNotExists(helper.getConnectionSource(), Contact.class);
				com.j256.ormlite.table.TableUtils.createTableIfNotExists(helper.getConnectionSource(), Dept.class);
				zipcoun = zippersons + zipdepts;

				mHandler.sendEmptyMessage(102);

				ContactDao contactDao = new ContactDao(SplashActivity.this);
				DeptDao deptDao = new DeptDao(SplashActivity.this);
				// Both inserts report against one total: 40 departments and 160 people give 200,
				// with departments counting from 0 and people from 40.
				deptDao.addDept2(result.depts, 0, zipcoun, mHandler);
				contactDao.addContact2(result.persons, zipdepts, zipcoun, mHandler);

				// The update time is saved only after both inserts succeed.
				saveData("update_contact_time", result.time);
				Message m = mHandler.obtainMessage();
				m.what = 106;
				mHandler.sendMessage(m);
			} catch (Exception e) {
				// Any failure, including a bad archive or JSON, posts 104 and falls back to
				// toMainOrLogin.
				Message m = mHandler.obtainMessage();
				m.what = 104;
				mHandler.sendMessage(m);
				e.printStackTrace();

			}
		}

	};

	/********************************************** 通讯录更新end ****************************************/

	// 跳转到登录逻辑
	protected void passToLogin() {
		dismissDialog();
		LoginDao loginDao = new LoginDao(this);
		// The LoginUser extra is null when no user is stored; setADImageCheck decides when to
		// leave.
		LoginInfo info = loginDao.getCurrentUser();
		intent.setClass(this, LoginActivity.class);
		intent.putExtra("LoginUser", info);
		setADImageCheck();
	}

	// 跳转到主界面
	protected void passToMain() {
		dismissDialog();
		// When COMPANY is "1", IM setup is skipped; otherwise Constants.loginInfo must be
		// non-null, as pass and toMainOrLogin set it before calling here.
		if (!GlobalPamas.COMPANY.equals("1")) {
			IMManager mIMmanager = IMManager.getInstance();
			mIMmanager.initIMManager(this, Constants.loginInfo.userName, "", MainActivity.class);
		}
		intent.setClass(this, MainActivity.class);
		setADImageCheck();
	}

	/**
	 * Shared target for every startActivity(intent) in the ad and skip paths; its class is set
	 * only by the pass methods.
	 */
	Intent intent = new Intent();

	/**
	 * Goes to the main screen straight away without the ad gate, and finishes only this activity.
	 */
	private void intentToMain() {
		dismissDialog();
		if (!GlobalPamas.COMPANY.equals("1")) {
			IMManager mIMmanager = IMManager.getInstance();
			mIMmanager.initIMManager(this, Constants.loginInfo.userName, "", MainActivity.class);
		}
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	public void toMainOrLogin() {
		// Fallback after a contact-step failure: it checks token expiry and routes to main or
		// login without syncing to-dos.
		loginInfo = new LoginDao(this).getCurrentUser();
		Constants.loginInfo = loginInfo;
		// 判断是否保存有用户
		if (loginInfo == null) {
			passToLogin();
		} else {
			// 判断当前用户是否需要自动登录
			if (loginInfo.isAutoLogin == 1) {
				// 检查token是否过期
				if (checkTokenExpire(loginInfo.tokenExpire)) {
					passToLogin();
				} else {
					passToMain();
				}
			} else {
				passToLogin();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending ad image request and the ad wait once the splash is gone.
		ADimageLogic.cancelRequestADImage();
		timer.cancel();
	};

}
