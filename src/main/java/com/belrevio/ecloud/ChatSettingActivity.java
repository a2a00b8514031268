/*
 * Lets the user choose the chat background from the built-in tiles, the gallery or the camera, and
 * keeps the result in a static Drawable that other screens read through getChatBackground. Each
 * menu row starts another activity with a request code, and onActivityResult handles the replies.
 * For a tile choice, the value is read back from the config object. Gallery and camera images are
 * first resolved to a file path and sent to ChatBgPictureActivity, whose confirmed path comes back
 * under CHAT_BG_CONFIRM. A final choice is stored in the config object and in shared preferences,
 * and then the screen returns RESULT_OK and closes.
 */
package com.belrevio.ecloud;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belrevio.ecloud.im.activity.ChatBgPictureActivity;
import com.belrevio.ecloud.utils.DBLog;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.ImageUtil;

import java.io.File;

/**
 * 聊天背景设置界面
 */
public class ChatSettingActivity extends SwipeBackActivity implements
		View.OnClickListener, View.OnTouchListener {

	private RelativeLayout common_layout, default_bg_layout, album_bg_layout,
			photo_bg_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_setting);
		initHeader();
		hiddenFunctionButton();

		setTopTitle(getResources().getString(R.string.wanxin_setting_chat_bg));
		initView();
	}

	private void initView() {
		common_layout = (RelativeLayout) findViewById(R.id.common_layout);
		default_bg_layout = (RelativeLayout) findViewById(R.id.default_bg_layout);
		default_bg_layout.setOnClickListener(this);
		album_bg_layout = (RelativeLayout) findViewById(R.id.album_bg_layout);
		album_bg_layout.setOnClickListener(this);
		photo_bg_layout = (RelativeLayout) findViewById(R.id.photo_bg_layout);
		photo_bg_layout.setOnClickListener(this);

		// An empty setting means the built-in default. Any other value is a built-in tile's name or
		// an image file.
		customChatBGFile = app.getConfigInfo().getBackground();
		boolean is_default_bg = false;
		if (customChatBGFile.length() == 0) {
			is_default_bg = true;
		}
		if (is_default_bg) {
			defaultChatBg = getResources().getDrawable(
					R.drawable.chat_bg_default);
		} else {
			if (customChatBGFile.equals("")) {
				defaultChatBg = getResources().getDrawable(
						R.drawable.chat_bg_default);
			} else {
				// setChatBackground also handles the empty and tile-name cases, so tile names and
				// image file paths both take this branch.
				setChatBackground(customChatBGFile);
			}
		}
	}

	/**
	 * The literal request codes used in onClick (1, 2 and 3) equal these values, so the cases in
	 * onActivityResult must stay in step with them. CHAT_BG_CONFIRM is the code for the follow-up
	 * picture screen.
	 */
	private final int CHAT_BG_DEFAULT = 0x01;
	private final int CHAT_BG_ALBUM = 0x02;
	private final int CHAT_BG_PHOTO = 0x03;
	private final int CHAT_BG_CONFIRM = 0x04;
	/**
	 * Used as a folder name in the camera image path, which is built in onClick and rebuilt in
	 * onActivityResult.
	 */
	private String chatid = "chat_backgroud_img";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both picture sources need external storage to be mounted and FileHelper's reported free
		// size to be at least 2. Otherwise a toast is shown and no picker starts.
		case R.id.album_bg_layout:
			//判断SD卡是否准备好，空间是否足够
			if(!FileHelper.isSDCardMounted() ){
				displayToastLong("SD卡未准备");
				return;
			}else if (FileHelper.getSDFreeSize() < 2){
				displayToastLong("SD卡空间不足");
				return;
			}else{
				// The picked image comes back with request code 2, which is CHAT_BG_ALBUM.
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intent.setAction(Intent.ACTION_GET_CONTENT);
				/* 取得相片后返回本画面 */
				startActivityForResult(intent, 2);
				break;
			}
		case R.id.photo_bg_layout:
			//判断SD卡是否准备好，空间是否足够
			if(!FileHelper.isSDCardMounted() ){
				displayToastLong("SD卡未准备");
				break;
			}else if (FileHelper.getSDFreeSize() < 2){
				displayToastLong("SD卡空间不足");
				break;
			}else{
				// 调用系统照相
				String filePath = FileHelper.ecloud_root + "/" + usercode + "/"
						+ chatid + "/images/";
				// The per-user folder is created first so that the camera app has somewhere to
				// write its output file.
				File fileTemp = new File(filePath);
				if (!fileTemp.exists()) {
					fileTemp.mkdirs();
				}
				// filePath already ends in "/", so the result contains "images//mypicture.jpg".
				// The CHAT_BG_PHOTO branch rebuilds exactly this string, so the two must change
				// together.
				filePath = filePath + "/mypicture.jpg";
				File temp = new File(filePath);
				Uri outputFileUri = Uri.fromFile(temp);
				Intent camera_intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
				// With EXTRA_OUTPUT set, the camera writes the image to this file, which is why
				// the reply is read from the fixed path.
				startActivityForResult(camera_intent, 3);
				break;
			}
		case R.id.default_bg_layout:
			Intent i = new Intent(ChatSettingActivity.this,
					ChatBgSelectActivity.class);
			startActivityForResult(i, 1);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// A reply that is not RESULT_OK is ignored and leaves the background unchanged.
		if (resultCode == RESULT_OK) {
			SharedPreferences share = getSharedPreferences(app.getResources()
					.getString(R.string.packagename), Context.MODE_PRIVATE);
			// The editor is created for every reply but is committed only by the tile branch and
			// the confirm branch.
			SharedPreferences.Editor edit = share.edit();
			switch (requestCode) {
			case CHAT_BG_DEFAULT:
				boolean is_default_bg = false;
				// ChatBgSelectActivity has already written its choice to the config object, so the
				// value is read back here. An empty value is stored as "chat_bg_default". Any
				// other value selects a tile drawable, or is loaded as an image file if it matches
				// no tile name.
				if (app.getConfigInfo().getBackground().length() == 0) {
					is_default_bg = true;
				}
				if (is_default_bg) {
					defaultChatBg = getResources().getDrawable(
							R.drawable.chat_bg_default);
					customChatBGFile = "chat_bg_default";
				} else {
					customChatBGFile = app.getConfigInfo()
							.getBackground();
					if ((customChatBGFile.equals(""))
							|| (customChatBGFile.equals("chat_bg_default"))) {
						defaultChatBg = getResources().getDrawable(
								R.drawable.chat_bg_default);
					} else if (customChatBGFile.equals("chat_bg_default1")) {
						defaultChatBg = getResources().getDrawable(
								R.drawable.chat_bg_default1);
					} else if (customChatBGFile.equals("chat_bg_default2")) {
						defaultChatBg = getResources().getDrawable(
								R.drawable.chat_bg_default2);
					} else {
						Bitmap tmpBitmap = ImageUtil
								.getSmallBitmap(customChatBGFile);
						defaultChatBg = new BitmapDrawable(tmpBitmap);
					}
				}

				// The preference key is per user: the user id followed by "chat_bg".
				edit.putString(app.getLoginInfo().getUserid() + "chat_bg",
						customChatBGFile);
				System.out.println("bg:" + customChatBGFile);
				edit.commit();

				Intent intent1 = new Intent(this,
						com.belrevio.ecloud.im.activity.ChatInfoActivity.class);
				setResult(RESULT_OK, intent1);
				finish();
				break;
			case CHAT_BG_ALBUM:
				String captureFileName  = "";
				Uri selectedImage = intent.getData();
				if ("file".equals(selectedImage.getScheme())) {
					// file 类型的Uri，直接截取"file://"之后的路径
					captureFileName = Uri.decode(intent.getData().toString());
					captureFileName = captureFileName.substring(captureFileName.indexOf("file://") + "file://".length());
				}else if ("content".equals(selectedImage.getScheme())){
					//这里通过ContentProvider 读取数据库，获取path
					String[] filePathColumn = { MediaStore.Images.Media.DATA };	
					// A null cursor, an empty result or a missing DATA column leaves the file name
					// empty.
					Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);//根据Uri从数据库中找  
					if (cursor != null) {
						try {
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);//获得用户选择的图片的索引
							if (cursor.moveToFirst() && columnIndex != -1) {// 移动到首位  
								captureFileName = cursor.getString(columnIndex);//获得用户选择的图片的存储路径  
							}
						} finally {
							// The cursor is closed even if reading the column throws.
							cursor.close();
						}
					}
				}
				
				//未能取得图片路径时提示失败
				if(TextUtils.isEmpty(captureFileName)){
					// URIs with any other scheme also arrive here with an empty name. The URI is
					// logged, a toast is shown, and nothing is applied.
					DBLog.writeLoseMesage("ChatSettingActivity selectedImage.getScheme():"+selectedImage.getScheme()+",selectedImage:"+selectedImage.toString());
					Toast.makeText(this, "图片解析失败", Toast.LENGTH_SHORT).show();
					return;
				}

				// The image is not applied yet. ChatBgPictureActivity receives it as "photo_path"
				// and replies with a "path" extra under CHAT_BG_CONFIRM.
				Intent take_intent = new Intent(this,
						ChatBgPictureActivity.class);
				take_intent.putExtra("photo_path", captureFileName);
				startActivityForResult(take_intent, CHAT_BG_CONFIRM);
				break;
			case CHAT_BG_PHOTO:
				// Must match the output path given to the camera in onClick, double slash
				// included.
				String filePath = FileHelper.ecloud_root + "/" + usercode + "/"
						+ chatid + "/images//mypicture.jpg";
				File temp = new File(filePath);
				Uri outputFileUri = Uri.fromFile(temp);
				String captureFileName1 = outputFileUri.getPath();
				
				if(TextUtils.isEmpty(captureFileName1)){
					Toast.makeText(this, "图片解析失败", Toast.LENGTH_SHORT).show();
					return;
				}

				Intent take_intent1 = new Intent(this,
						ChatBgPictureActivity.class);
				take_intent1.putExtra("photo_path", captureFileName1);
				startActivityForResult(take_intent1, CHAT_BG_CONFIRM);
				break;
			case CHAT_BG_CONFIRM:
				// The returned path becomes the new setting in both the config object and the
				// preferences. Since it matches no tile name, initView and setChatBackground will
				// later load it as an image file.
				String path = intent.getStringExtra("path");

				app.getConfigInfo().setBackground(
						path);
				Bitmap bitmap = ImageUtil.getSmallBitmap(path);
				defaultChatBg = new BitmapDrawable(bitmap);
				edit.putString(app.getLoginInfo().getUserid() + "chat_bg",
						path);
				edit.commit();

				Intent intent12 = new Intent(this,
						com.belrevio.ecloud.im.activity.ChatInfoActivity.class);
				setResult(RESULT_OK, intent12);
				finish();
				break;
			}

		}

	}

	private String customChatBGFile;

	/**
	 * Static so that it outlives this screen. initView, onActivityResult and setChatBackground
	 * each overwrite it. getChatBackground returns whatever was set last, which is null until one
	 * of them has run.
	 */
	private static Drawable defaultChatBg;

	public static Drawable getChatBackground() {
		return defaultChatBg;
	}

	/**
	 * Maps "" and "chat_bg_default" to the first tile and the two other tile names to their own
	 * drawables, and treats any other string as an image file path. It uses the application
	 * object's resources, so it can run without an instance of this activity.
	 */
	public static void setChatBackground(String customChatBGFile) {
		if ((customChatBGFile.equals("")) || (customChatBGFile.equals("chat_bg_default"))) {
			defaultChatBg = ECloudApp.i().getResources()
					.getDrawable(R.drawable.chat_bg_default);
		} else if (customChatBGFile.equals("chat_bg_default1")) {
			defaultChatBg = ECloudApp.i().getResources()
					.getDrawable(R.drawable.chat_bg_default1);
		} else if (customChatBGFile.equals("chat_bg_default2")) {
			defaultChatBg = ECloudApp.i().getResources()
					.getDrawable(R.drawable.chat_bg_default2);
		} else {
			Bitmap tmpBitmap = ImageUtil.getSmallBitmap(customChatBGFile);
			defaultChatBg = new BitmapDrawable(tmpBitmap);

		}

	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	public static final String TAG = "ChatSettingActivity";

	private VelocityTracker mVelocityTracker;

	/**
	 * Uses the same swipe rule as the tile screen: a rightward drag of more than 150 pixels faster
	 * than 200 pixels per second closes the screen, here without setting any result.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		createVelocityTracker(event);
		switch (event.getAction()) {
		// 当用户按下，记录当前按下点X坐标
		case MotionEvent.ACTION_DOWN:
			xDown = event.getRawX();
			break;
		// 当用户松开，回收VelocityTracker
		case MotionEvent.ACTION_UP:
			recycleVelocityTracker();
			break;

		case MotionEvent.ACTION_MOVE:
			xMove = event.getRawX();
			int distanceX = (int) (xMove - xDown);
			int xSpeed = getScrollVelocity();
			if (distanceX > XDISTANCE && xSpeed > XSPEED_MIN) {

				finish();

			}
			break;
		}
		return true;
	}

	private float xDown;
	private float xMove;

	/**
	 * 创建VelocityTracker对象，并将触摸content界面的滑动事件加入到VelocityTracker当中。
	 */

	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * 回收VelocityTracker对象。
	 */
	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	private final int XSPEED_MIN = 200;
	private final int XDISTANCE = 150;

	/**
	 * 获取手指在content界面滑动的速度。
	 * 
	 * @return 滑动速度，以每秒钟移动了多少像素值为单位。
	 */
	private int getScrollVelocity() {
		// The unit 1000 gives pixels per second, and the absolute value drops the direction, so
		// only the distance check tells left from right.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}
}
