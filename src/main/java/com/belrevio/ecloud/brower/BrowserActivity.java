/*
 * Hosts an OaBrowserFragment that shows web pages, and feeds it the URL and title taken from the
 * launching intent in onStart. The activity also answers the page's file-chooser requests through
 * the static mUploadMessage callback, using either a gallery pick or a camera file. It clears the
 * WebView cache when a preference flag asks for it, and holds a wake lock from onResume until
 * onPause. The back key first leaves full screen, then steps back through page history, and closes
 * the activity only from the home page.
 */
package com.belrevio.ecloud.brower;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class BrowserActivity extends BaseActivity {

	public static final String EXTRA_CURRENT_RUL = "current_url";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_COOKIE_UPDATE_TYPE = "cookie_update";
	public static final String SP_BROWSER_FILE_NAME = "browser_file";
	public static final String SP_KEY_COOKIE = "cookie";
	public static final int COOKIE_TYPE_DEFAULT = 0;
	public static final int COOKIE_TYPE_UPDATE = 1;
	public static final String TAG = "BrowserActivity";
	private Context context = null;
	private PowerManager.WakeLock wakeLock = null;

	private OaBrowserFragment browserFragment = null;
	/**
	 * Its delayed message hides the close button; see showCloseBtn.
	 */
	private TimeHandler handler = new TimeHandler(this);
	public static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * The callback waiting for a file-chooser result. onActivityResult answers it once and then
	 * clears it, and does nothing while it is null.
	 */
	public static ValueCallback<Uri> mUploadMessage;
	/**
	 * The file the camera should write to; it is used only when the chooser returns no intent.
	 */
	public static String mCameraFilePath = null;
	public static final String TITLE_NAME = "titlename";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		try {
			if (requestCode == FILECHOOSER_RESULTCODE) {
				if (null == mUploadMessage)
					return;
				Uri result = null;
				result = afterChosePic(intent);
				// No gallery URI, no intent and RESULT_OK means a camera capture. If the file
				// exists, its URI is returned and a media-scan broadcast makes the new photo
				// visible to the gallery.
				if (result == null && intent == null && resultCode == RESULT_OK) {
					File cameraFile = new File(mCameraFilePath);
					if (cameraFile.exists()) {
						result = Uri.fromFile(cameraFile);
						this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", result));
					}
				}
				// The result is delivered even when it is null (for example after a cancel), and
				// the callback is then dropped so the next chooser starts fresh.
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 选择完图片之后调用的方法
	 * 
	 * @param data
	 */
	private Uri afterChosePic(Intent data) {
		Uri mUri = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			// Looks up the file-system path of the picked image. A null intent makes
			// data.getData() throw; the exception is caught and null is returned, which is what
			// lets onActivityResult fall through to the camera check.
			Cursor cursor = this.managedQuery(data.getData(), proj, null, null, null);
			if (cursor == null) {
				Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
				mUri = null;
			} else {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(column_index);
				// The path from the DATA column is parsed into a Uri exactly as it is.
				mUri = Uri.parse(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mUri;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAttr();
		// Android requires window features to be requested before setContentView; calling it
		// afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_browser);

		// On re-creation the fragment manager restores the fragment; the field takes it again.
		if (savedInstanceState == null) {
			// A new fragment is added only on a first launch and is given this activity.
			browserFragment = new OaBrowserFragment();
			browserFragment.setContenttActivity(this);
			getSupportFragmentManager().beginTransaction().add(R.id.container, browserFragment).commit();
		} else {
			browserFragment = (OaBrowserFragment) getSupportFragmentManager().findFragmentById(R.id.container);
			browserFragment.setContenttActivity(this);
		}
	}

	public void clearWebViewCache() {
		try {
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The fragment reports its app cache directory, which is then removed recursively.
		File appCacheDir = new File(browserFragment.getAppCachePath());
		Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());
		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}
	}

	/**
	 * Deletes depth-first: every child goes before its parent, because File.delete only removes a
	 * directory once it is empty.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
			file.delete();
		} else {
			Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
		}
	}

	private void initAttr() {
		context = this;
		// A partial wake lock keeps the CPU running, and ACQUIRE_CAUSES_WAKEUP turns the screen on
		// when the lock is acquired.
		wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "My Lock");
	}

	@Override
	protected void onStart() {
		super.onStart();
		SharedPreferences sp = this.getSharedPreferences(Const.SP_BROWSER_FILE_NAME, MODE_PRIVATE);
		// The flag is reset after clearing, so each time it is set the cache is cleared only once.
		// It is read from the Const.SP_BROWSER_FILE_NAME file, not from this class's own constant.
		if (sp.getBoolean(Const.SP_BROWSER_KEY_CLEAR_CACHE_BOOL, false)) {
			clearWebViewCache();
			sp.edit().putBoolean(Const.SP_BROWSER_KEY_CLEAR_CACHE_BOOL, false).commit();
		}
		Intent it = getIntent();
		String url = it.getStringExtra(EXTRA_URL);
		String titlename = it.getStringExtra(TITLE_NAME);
      
		// Removing the URL extra means a later onStart, after returning from another screen, does
		// not reload the page.
		it.removeExtra(EXTRA_URL);
		if (url != null) {
			// Creates the log file and its parent directories on external storage if they do not
			// exist.
			String errorLogPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "longforOa" + File.separator + "browserLog";
			File logFile = new File(errorLogPath + File.separator + "log.txt");
          
			if (!logFile.exists()) {
				logFile.getParentFile().mkdirs();
				try {
					logFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			PrintWriter pw = null;

			if (pw != null) {
				pw.close();
			}

			// Only a non-null URL reaches the fragment, together with its title, and then loading
			// starts.
			browserFragment.setLoadUrl(url);
			browserFragment.setTitlename(titlename);
			browserFragment.load();
		}
	}

	/**
	 * 读取cookie中的签名和时间戳
	 * 
	 * @param cookie
	 */
	private void updateCookie(OaBrowserFragment.BrowserCookie cookie) {
		// Reads the signature and request timestamp fields from the cookie's key/value map.
		HashMap<String, String> cookieMap = cookie.toMapValue();
		String signature = cookieMap.get(Const.SIGNATURE);
		String requestTs = cookieMap.get(Const.REQUEST_TS);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Balances the acquire in onResume. With reference counting on, each acquire needs a
		// matching release before the lock is freed.
		wakeLock.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wakeLock.acquire();
		wakeLock.setReferenceCounted(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Deprecated
	private void showCloseBtn() {
		browserFragment.showCloseBtn();
		// Sends message 0 after 5 000 ms; TimeHandler turns it into hideCloseBtn.
		handler.sendEmptyMessageDelayed(0, 5 * 1000);
	}

	@Deprecated
	private void hideCloseBtn() {
		browserFragment.hideCloseBtn();
	}

	/**
	 * 此处拦截Back Key,处理返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// For the back key: leave full screen if the page is in it, else go back in page history
		// if not on the home page, else finish. Other keys keep the default handling.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (browserFragment.isFullScreen()) {
				browserFragment.hideCustomView();
			} else if (!browserFragment.isHomePage()) {
				browserFragment.goBackHistory();
			} else {
				finishSelf();
			}

		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	void finishSelf() {
		OaBrowserFragment.BrowserCookie cookie = browserFragment.getBrowserCookie();
		// The cookie is read only when it exists, has a string value and the fragment reports that
		// it was updated.
		if (cookie != null && cookie.toStringVlaue() != null && browserFragment.isCookieUpdate()) {
			updateCookie(browserFragment.getBrowserCookie());
		}
		finish();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	/**
	 * Holds the activity through a weak reference, so a pending delayed message does not keep it
	 * alive; once the activity is collected, the message is ignored.
	 */
	private static class TimeHandler extends Handler {

		private WeakReference<BrowserActivity> mWref = null;

		public TimeHandler(BrowserActivity activity) {
			mWref = new WeakReference<BrowserActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BrowserActivity activity = mWref.get();
			if (activity == null) {
				return;
			}
			activity.hideCloseBtn();
		}
	}
}
