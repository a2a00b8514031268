/*
 * A title-less confirmation screen for sending a voice message: cancel closes it with the default
 * canceled result, and send returns RESULT_OK.
 */
package com.belrevio.ecloud.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.belrevio.ecloud.R;

/**
 * @ClassName: ChatAudioSendDialog 
 * @Description: 在消息盒子中发送语音会话
 * */
public class ChatAudioSendDialog extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.im_chat_sendaudio_dialog);
	}
	/**
	 * 取消
	 * */
	public void cancel_click(View v){
		 this.finish();
	}
	/**
	 * 确定
	 * */
	public void send_click(View v){
		Intent intent=getIntent();
		// The launching intent is returned unchanged as result data, so the caller gets back the
		// same extras it sent.
		setResult(RESULT_OK, intent);
		this.finish();
	}
}
