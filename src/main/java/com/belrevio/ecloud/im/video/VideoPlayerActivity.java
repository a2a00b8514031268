/*
 * Plays the file from the "videosrcpath" extra in a TextureVideoView. The prepared callback starts
 * playback, and the source is reloaded when a video ends or when a tap lands while it is stopped.
 * A receiver for ACTION_CLOSE_SYSTEM_DIALOGS records a home-key press in shared preferences under
 * "isHomeState". onRestart reads that flag to hide the play icon and then clears it, and onDestroy
 * removes the key and unregisters the receiver. onPause pauses a playing video and shows the icon.
 */
package com.belrevio.ecloud.im.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.video.TextureVideoView.MediaPlayerListener;

public class VideoPlayerActivity extends Activity implements OnClickListener {
	/**
	 * Registered at the end of onCreate and unregistered in onDestroy; it is set to null
	 * afterwards so it cannot be unregistered twice.
	 */
	HomeKeyEventBroadCastReceiver receiver;
	MediaController mediaController;
	ImageView video_back_view;
	private TextureVideoView mPlayerView;
	private ImageView ivVideoPlayerIcon;
	String playerFilePath = null;
	/**
	 * Preferences file named after the packagename string resource.
	 */
	private SharedPreferences mPrefs;

	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason"; // 系统广播的请求
		static final String SYSTEM_HOME_KEY = "homekey"; // home key
		static final String SYSTEM_RECENT_APPS = "recentapps"; // long home key

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					// Only the "homekey" reason sets the flag; other reasons, including recent
					// apps, are ignored.
					if (reason.equals(SYSTEM_HOME_KEY)) {
						// 设置返回标示位
						mPrefs.edit().putBoolean("isHomeState", true).commit();
					}
				} 
			}
		}
	}

	@SuppressLint("NewApi") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		mPrefs = getSharedPreferences(ECloudApp.i().getResources().getString(R.string.packagename), Context.MODE_PRIVATE);

		// Only the landscape layout has a back view, which is why onClick checks it for null.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.movie_player_view_land);
			video_back_view = (ImageView) findViewById(R.id.video_back_view);
			video_back_view.setOnClickListener(this);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.movie_player_view);
		}
		playerFilePath = getIntent().getStringExtra("videosrcpath");
		mPlayerView = (TextureVideoView) findViewById(R.id.movieplayerView);
		ivVideoPlayerIcon = (ImageView) findViewById(R.id.ivVideoPlayerIcon);
		mPlayerView.setDataSource(playerFilePath);
		mPlayerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 玩家点击是否重播
				if (mPlayerView.isPlaying()) {
					finish();
				} else {
					ivVideoPlayerIcon.setVisibility(View.GONE);
					mPlayerView.setDataSource(playerFilePath);
				}
			}
		});
		mPlayerView.setListener(new MediaPlayerListener() {

			@Override
			public void onVideoPrepared() {
				mPlayerView.play();
			}

			@Override
			public void onVideoEnd() {
				mPlayerView.setDataSource(playerFilePath);
			}
		});

		receiver = new HomeKeyEventBroadCastReceiver();
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	protected void onRestart() {
		// home返回，标示图消失
		if (mPlayerView != null && mPrefs.getBoolean("isHomeState", false)) {
			ivVideoPlayerIcon.setVisibility(View.GONE);
		}
		// Cleared on every restart so a stale home press cannot affect a later restart.
		mPrefs.edit().putBoolean("isHomeState", false).commit();
		super.onRestart();
	}

	@Override
	protected void onPause() {
		if (mPlayerView != null && mPlayerView.isPlaying()) {
			mPlayerView.pause();
			ivVideoPlayerIcon.setVisibility(View.VISIBLE);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mPlayerView != null) {
			mPlayerView.stop();
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		// The key is removed so a leftover flag cannot carry over to the next instance.
		mPrefs.edit().remove("isHomeState").commit();
		super.onDestroy();
	}

	public void onBackPressed() {
		VideoPlayerActivity.this.finish();
	}

	@Override
	public void onClick(View arg0) {
		if (video_back_view != null && arg0 == video_back_view) {
			onBackPressed();
		}
	}

}
