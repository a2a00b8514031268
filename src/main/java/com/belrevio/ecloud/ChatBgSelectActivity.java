/*
 * Shows three built-in chat background tiles, marks the one that matches the stored background
 * setting, and lets a tap pick a tile or clear the current one. Each tap writes the choice to the
 * app's config object, sets RESULT_OK and closes the screen. back() and the Back key also set
 * RESULT_OK, so the calling settings screen gets an OK result on those paths too, while a
 * rightward swipe closes without one. Touch handling keeps one VelocityTracker per gesture: it is
 * created on the first event, fed every event, read on each move and recycled on release.
 */
package com.belrevio.ecloud;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 聊天背景选择界面
 */
public class ChatBgSelectActivity extends SwipeBackActivity implements
		View.OnClickListener, View.OnTouchListener {

	/**
	 * The tiles, frames and check marks run in parallel by suffix. No suffix, 1 and 2 map to the
	 * settings "chat_bg_default", "chat_bg_default1" and "chat_bg_default2".
	 */
	private ImageView default_chat_bg, default_chat_bg1, default_chat_bg2;
	private FrameLayout frameLayout, frameLayout1, frameLayout2;
	private ImageView select_flag, select_flag1, select_flag2;
	private RelativeLayout about_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_bg_select);
		initHeader();
		hiddenFunctionButton();
		setTopTitle(getResources().getString(R.string.wanxin_setting_chat_bg));
		initView();
	}

	private void initView() {
		about_layout = (RelativeLayout) findViewById(R.id.about_layout);
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		frameLayout1 = (FrameLayout) findViewById(R.id.frameLayout1);
		frameLayout2 = (FrameLayout) findViewById(R.id.frameLayout2);
		default_chat_bg = (ImageView) findViewById(R.id.default_chat_bg);
		default_chat_bg1 = (ImageView) findViewById(R.id.default_chat_bg1);
		default_chat_bg2 = (ImageView) findViewById(R.id.default_chat_bg2);
		select_flag = (ImageView) findViewById(R.id.select);
		select_flag1 = (ImageView) findViewById(R.id.select1);
		select_flag2 = (ImageView) findViewById(R.id.select2);
		default_chat_bg.setOnClickListener(this);
		default_chat_bg1.setOnClickListener(this);
		default_chat_bg2.setOnClickListener(this);
		
		Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高 
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		// Every mark is hidden first so that at most one shows after the check below. A value that
		// is not one of these names, such as an image file path, leaves no mark shown.
		select_flag.setVisibility(View.INVISIBLE);
		select_flag1.setVisibility(View.INVISIBLE);
		select_flag2.setVisibility(View.INVISIBLE);

		String bg = app.getConfigInfo().getBackground();
		// An empty setting counts as the first tile, in line with the settings screen, which
		// treats empty as the built-in default.
		if (bg.equals("chat_bg_default") || (bg.equals(""))) {
			select_flag.setVisibility(View.VISIBLE);
		} else if (bg.equals("chat_bg_default1")) {
			select_flag1.setVisibility(View.VISIBLE);
		} else if (bg.equals("chat_bg_default2")) {
			select_flag2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.default_chat_bg:
			// Tapping the tile that is already marked clears the setting to "" instead of keeping
			// it. The settings screen then reads that as the built-in default.
			if (select_flag.getVisibility() == View.VISIBLE) {
				select_flag.setVisibility(View.INVISIBLE);
				app.getConfigInfo().setBackground("");
			} else {
				// The other marks are hidden before this one is shown, which keeps a single mark
				// on screen.
				select_flag1.setVisibility(View.INVISIBLE);
				select_flag2.setVisibility(View.INVISIBLE);
				select_flag.setVisibility(View.VISIBLE);
				app.getConfigInfo().setBackground("chat_bg_default");
			}
			break;
			
		case R.id.default_chat_bg1:
			if (select_flag1.getVisibility() == View.VISIBLE) {
				select_flag1.setVisibility(View.INVISIBLE);
				app.getConfigInfo().setBackground("");
			} else {
				select_flag.setVisibility(View.INVISIBLE);
				select_flag2.setVisibility(View.INVISIBLE);
				select_flag1.setVisibility(View.VISIBLE);
				app.getConfigInfo().setBackground("chat_bg_default1");
			}
			break;
			
		case R.id.default_chat_bg2:
			if (select_flag2.getVisibility() == View.VISIBLE) {
				select_flag2.setVisibility(View.INVISIBLE);
				app.getConfigInfo().setBackground("");
			} else {
				select_flag.setVisibility(View.INVISIBLE);
				select_flag1.setVisibility(View.INVISIBLE);
				select_flag2.setVisibility(View.VISIBLE);
				app.getConfigInfo().setBackground("chat_bg_default2");
			}
			break;

		}
		// This is reached after every tap, including a clear. The intent carries no data, because
		// the caller reads the choice back from the config object.
		Intent intent = new Intent(ChatBgSelectActivity.this,
				ChatSettingActivity.class);
	    setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	public static final String TAG = "ChatSettingActivity";

	@Override
	protected void back() {
		Intent intent = new Intent(ChatBgSelectActivity.this,
				ChatSettingActivity.class);
		setResult(RESULT_OK, intent);
		super.back();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true skips the default handling, so the result is
		// set before the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ChatBgSelectActivity.this,
					ChatSettingActivity.class);
			setResult(RESULT_OK, intent);
			super.back();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private VelocityTracker mVelocityTracker;

	/**
	 * Closes the screen on a rightward drag of more than XDISTANCE pixels whose horizontal speed
	 * is above XSPEED_MIN. For example, a press at rawX 100 that moves to 300 gives distance 200 >
	 * 150, and a velocity of -450 gives speed 450 > 200, so the screen finishes. A leftward drag
	 * gives a negative distance and never closes it. Returning true consumes each event so that
	 * later moves keep arriving.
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

				// Finishing here sets no result, unlike taps and Back, so the caller sees the
				// default cancelled result and keeps its current background.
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
		// The unit 1000 makes the velocity pixels per second. Taking the absolute value makes the
		// speed test ignore direction, which leaves direction to the distance check.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}
}
