/*
 * An AlertDialog offering an exit option and, only when the app reports a repeat login, a login
 * option. Tapping either option passes its view id to the DialogClick callback, and the dialog
 * then closes. Tapping the outer layout or outside the dialog dismisses it without calling back.
 */
package com.belrevio.ecloud.component;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;

/**
 * 退出对话框
 * 
 */
public class ExitLoginDialog extends AlertDialog implements View.OnClickListener {

	public interface DialogClick {
		void onClick(int id);
	}

	private Context context;
	private DialogClick click;

	private LinearLayout login;
	private LinearLayout exit;
	private RelativeLayout dialogLayout;
	private ECloudApp app;

	public ExitLoginDialog(Context context, DialogClick click, ECloudApp app) {
		super(context);
		this.context = context;
		this.click = click;
		this.app = app;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window w = getWindow();
		// The content is set in onCreate, so the views looked up below exist only once the dialog
		// is first shown.
		w.setContentView(R.layout.exit_login_dialog);
		w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		w.setWindowAnimations(R.style.exit_login_dialog_style);
		login = (LinearLayout) findViewById(R.id.login_dialog_layout);
		exit = (LinearLayout) findViewById(R.id.exit_dialog_layout);
		dialogLayout = (RelativeLayout) findViewById(R.id.dialog_layout);

		login.setOnClickListener(this);
		exit.setOnClickListener(this);

		// 如果不是重复登录，则隐藏登陆按钮
		if (!app.isRepeatLogin()) {
			login.setVisibility(View.GONE);
		}
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		// Taps on the outer layout that miss both option rows dismiss without reaching the
		// callback.
		dialogLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}

		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Callers tell the options apart by view id, for example R.id.exit_dialog_layout.
		click.onClick(id);
		dismiss();
	}
}
