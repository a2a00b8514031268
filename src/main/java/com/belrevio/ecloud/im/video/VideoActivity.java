/*
 * Records a video while the shoot text is held and returns the recorded file path as "videopath"
 * with RESULT_OK. Pressing starts MovieRecorderView.record with the "videosFilePath" extra.
 * Releasing either posts message 1 to the handler, which stops recording and returns the file, or
 * deletes a clip that is too short. The cancel button opens VideoInfoListActivity to pick an
 * existing video, and the "paths" it returns is forwarded under the same "videopath" key. The
 * isFinish flag gates both returning a result and handling back: onSaveInstanceState clears it and
 * onResume sets it again.
 */
package com.belrevio.ecloud.im.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.video.MovieRecorderView.OnRecordFinishListener;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.NotifyUtil;

import java.io.File;

public class VideoActivity extends BaseActivity {

	public static final String TAG = "VideoActivity";

	private ImageView video_back_view;
	private MovieRecorderView mRecorderView;// 视频录制组件
	private TextView mShootTv;
	private TextView tvCancel;
	private TextView tvSend;
	private Button mCancel;// 取消按钮
	private Button mPostive;// 确认按钮
	private Handler mHandler;

	private float downY;
	private int screenHeight;// 屏幕高度

	private String videopath = "";// 视频的路径
	protected static final int REPLY = 0;
	/**
	 * While this is false, finishActivity and onBackPressed do nothing, so no result can be
	 * returned between onSaveInstanceState and the next onResume.
	 */
	private boolean isFinish = true;// 是否结束录制
	private boolean isplayering = false;
	private String videoFilePath = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is chosen once, from the orientation at creation; only the landscape layout
		// has the back image.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			/** 横屏设置 */
			setContentView(R.layout.chat_video_item_land);
			video_back_view = (ImageView) findViewById(R.id.video_back_view);
			video_back_view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			/** 竖屏设置 */
			setContentView(R.layout.chat_video_item);
		}
		videoFilePath = getIntent().getStringExtra("videosFilePath");
		mRecorderView = (MovieRecorderView) this
				.findViewById(R.id.movieRecorderView);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvSend = (TextView) findViewById(R.id.tv_send);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mHandler = new Handler();
		screenHeight = dm.heightPixels;

		mShootTv = (TextView) this.findViewById(R.id.shoot_text);

		mShootTv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下事件
					mRecorderView.record(VideoActivity.this,
							new OnRecordFinishListener() {
								@Override
								public void onRecordFinish() {
									// The recorder's own finish signal takes the same message-1
									// path as a long enough release, so both stop recording and
									// return the file.
									handler.sendEmptyMessage(1);
								}
							}, videoFilePath);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {// 滑动事件
				} else if (event.getAction() == MotionEvent.ACTION_UP) {// 松开事件
					// On release, a clip whose file exists and whose recorder time count is above
					// 1 is kept; a count of 0 or 1 deletes the file, stops the recorder and shows
					// a "too short" toast.
					File videoFile = new File(mRecorderView.getVecordFile());
					if ((videoFile.exists())) {
						if (mRecorderView.getTimeCount() > 1) {
							handler.sendEmptyMessage(1);
						} else {
							if (mRecorderView.getVecordFile() != null) {
								new File(mRecorderView.getVecordFile())
										.delete();
							}
							mRecorderView.stop();
							Toast toast_short = Toast.makeText(
									ECloudApp.i(), "视频录制时间太短！",
									Toast.LENGTH_SHORT);
							toast_short.setGravity(Gravity.BOTTOM
									| Gravity.CENTER_HORIZONTAL, 0, 0);
							toast_short.show();
						}
					}
				}

				return false;
			}
		});
		mCancel = (Button) this.findViewById(R.id.cancel_button);
		mCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(VideoActivity.this,
						VideoInfoListActivity.class);
				startActivityForResult(intent, REPLY);
			}
		});
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs on the UI thread and
	 * may touch views even when the recorder callback posts message 1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				mRecorderView.stopRecord();
				mShootTv.setVisibility(View.GONE);
				tvCancel.setVisibility(View.VISIBLE);
				tvSend.setVisibility(View.GONE);
				// If isFinish is false at this point, the views are switched but the activity
				// stays open.
				finishActivity();
				break;
			default:
				break;
			}
		}
	};

	public void onResume() {
		super.onResume();
		isFinish = true;
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		isFinish = false;
		// The recorder is stopped before the activity can go to the background.
		mRecorderView.stop();
	}

	@Override
	public void onPause() {
		super.onPause();
		isplayering = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Discards the current clip and restores the shoot control so a new recording can start.
	 */
	public void cancelOnclick(View view) {
		if (mRecorderView.getVecordFile() != null) {
			new File(mRecorderView.getVecordFile()).delete();
			mRecorderView.stop();
		}
		mShootTv.setVisibility(View.VISIBLE);
		tvCancel.setVisibility(View.GONE);
		tvSend.setVisibility(View.GONE);

	}

	public void sendOnclick(View view) {
		long size = 0;
		String videoSize = "";
		// The size is only computed while isFinish is true; otherwise the confirm text shows an
		// empty size. A failing size lookup leaves size at 0, which is then formatted.
		if (isFinish) {
			mRecorderView.stop();
			try {
				size = FileHelper.getFileSize(new File(mRecorderView
						.getVecordFile()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			videoSize = FileHelper.getFormatSize(size);
		}
		NotifyUtil.getInstance(this).showConfirmDialog(
				"视频压缩后大小为" + videoSize + "，确定要发送吗？", "确定", "取消",
				new OnClickListener() {
					public void onClick(View v) {
						// Confirming goes through finishActivity, so the isFinish gate applies
						// here as well; the negative button has no listener.
						finishActivity();
					}
				}, null);
	}

	private void finishActivity() {
		if (isFinish) {
			// The recorder is stopped before its file path is read and returned.
			mRecorderView.stop();
			videopath = mRecorderView.getVecordFile();
			Intent intent = new Intent();
			intent.putExtra("videopath", videopath);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the picker is forwarded. "paths" is null when nothing was selected
		// there, and that null is passed on unchanged.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case REPLY:
				mRecorderView.stop();
				String paths = data.getStringExtra("paths");
				Intent intent = new Intent();
				intent.putExtra("videopath", paths);
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while isFinish is false.
		if (isFinish) {
			finish();
		}
	}

	/**
	 * 录制完成回调接口
	 */
	public interface OnShootCompletionListener {
		public void OnShootSuccess(String path, int second);

		public void OnShootFailure();
	}

}
