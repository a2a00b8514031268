/*
 * Shows the text transcribed from a voice message, using the file path, user id and message id
 * passed in the launching intent. The chat store is checked first by message id: if it already
 * holds text for this message, that text is shown at once and the cancel button is hidden.
 * Otherwise a background task posts the file, with request parameters built from the user id and
 * the file. When the task finishes, the returned text is shown and saved under the message id.
 * isTransfer is set true only in the stored-text branch, so a touch closes the screen only in that
 * case.
 */
package com.belrevio.ecloud;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.utils.RobotRequest;

import java.io.File;
import java.io.IOException;

/**
 * 语音转文字界面
 * 
 */
public class VoiceToTextActivity extends BaseActivity {
	private TextView contentTv;
	private Button cancel_btn;
	private ProgressBar ivloadingBar;
	private File file;
	/**
	 * Intent extra keys the caller must use to pass the voice file path, user id and message id;
	 * ATTACHMENTNAME is not read here.
	 */
	public static String FILEPATH = "filepath";
	public static String USERID = "userid";
	public static String MSGID = "msgid";
	public static String ATTACHMENTNAME = "attachmentname";
	private String filepath;
	private String userid;
	private String msgid;
	private ConvertAsyncTask task;
	private ChatDAO chatdao;
	private String svntest = "";
	/**
	 * True only when the text came from the store; onTouchEvent uses it to close the screen on any
	 * touch.
	 */
	private boolean isTransfer = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voicetotext);
		chatdao = com.belrevio.ecloud.store.ChatDAO.getInstance();
		contentTv = (TextView) findViewById(R.id.image_text_tv);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		ivloadingBar = (ProgressBar) findViewById(R.id.ivloadingBar);

		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		filepath = getIntent().getStringExtra(VoiceToTextActivity.FILEPATH);// 文件路径
		userid = getIntent().getStringExtra(VoiceToTextActivity.USERID);// 用户id
		msgid = getIntent().getStringExtra(VoiceToTextActivity.MSGID);// 消息id

		// The File and the request parameters are built before the store lookup, so they are
		// prepared even when the stored text is used instead.
		file = new File(filepath);
		String sb = RobotRequest.CreateVoiceParms(userid, file);

		String voiceText = chatdao.getVoiceText(msgid);// 根据id去查找数据库是否已有语音转换的文字，有的话直接显示
		if (voiceText != null) {
			contentTv.setText(voiceText);
			cancel_btn.setVisibility(View.GONE);
			isTransfer = true;
		} else {
			isTransfer = false;
			cancel_btn.setVisibility(View.VISIBLE);
			ivloadingBar.setVisibility(View.VISIBLE);
			task = new ConvertAsyncTask();
			// Running on the thread pool executor lets the conversion run alongside other
			// AsyncTasks instead of waiting in the default serial queue; sb is passed on as
			// params[0].
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sb);// 多线程处理
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isTransfer) {
			finish();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected String getTAG() {
		return null;
	}

	class ConvertAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String text = "";
			try {
				// On IOException, text keeps its initial "" value, so onPostExecute takes the
				// failure branch.
				text = RobotRequest.post(params[0], file,
						VoiceToTextActivity.this);
				Log.i("ln", "语音转文字返回来的text" + text);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return text;
		}

		@Override
		protected void onPostExecute(String text) {
			ivloadingBar.setVisibility(View.GONE);
			try {
				// A null or empty result shows the failure message and saves nothing, so the next
				// visit for this message tries the conversion again.
				if (text != null && text.length() > 0) {
					contentTv.setText(text);
					// The current time in milliseconds is stored as a decimal string alongside the
					// message id, user id and text.
					chatdao.saveVoiceText(msgid, userid, "" + System.currentTimeMillis(),
							text);
				} else {
					contentTv.setText("转换失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
