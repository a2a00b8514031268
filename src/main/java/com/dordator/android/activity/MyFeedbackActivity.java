/*
 * Sends the text in the feedback box to the server when the header's send text is tapped. send()
 * trims the input, wraps it in a JSON object with a single "content" field, shows a wait dialog,
 * then either shows a toast and closes or shows an error message.
 */
package com.dordator.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dordator.android.Logic.MyFeedbackLogic;
import com.dordator.android.R;
import com.dordator.android.model.response.RequestBaseResult;
import com.google.gson.JsonObject;

/**
 * 意见反馈：内容为空时不提交
 */
public class MyFeedbackActivity extends BaseSwipeActivity {
	private EditText et_publish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setHeadTitle(getString(R.string.feedback_title));
		setHeadBackBtn();
		setHeadRightText(getString(R.string.text_send));
		et_publish = (EditText) findViewById(R.id.et_publish);
		findViewById(R.id.head_tv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		// Because the text is trimmed first, input made only of spaces or newlines counts as empty
		// too.
		String content = et_publish.getText().toString().trim();
		if (content.equals("")) {
			showConfirmDialog(getString(R.string.feedback_empty));
			return;
		}
		JsonObject body = new JsonObject();
		body.addProperty("content", content);
		showWaitDialog(getString(R.string.text_send_loading));
		// The wait dialog shown above is dismissed in both callbacks, whatever the outcome.
		new MyFeedbackLogic(this) {
			@Override
			public void feed() {
				dismissDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.text_send_ok), Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void feedError(RequestBaseResult result) {
				dismissDialog();
				dealErrorMsg(getString(R.string.text_send_error), result, false);
			}
		}.feedBack(body.toString());
	}
}
