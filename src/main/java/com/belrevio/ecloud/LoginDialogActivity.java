/*
 * Re-login prompt whose login and exit handlers delegate to ReLoginController, which onCreate
 * initializes with true and onDestroy tears down.
 */
package com.belrevio.ecloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.belrevio.ecloud.controller.ReLoginController;
import com.belrevio.ecloud.ui.Screen;

public class LoginDialogActivity extends Activity implements Screen {
	private ReLoginController controller;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_dialog);
		controller = new ReLoginController(this);
		controller.initialize(true);
	}

	public void loginbutton(View v) {
		controller.login();
	}

	/**
	 * The prompt is finished first and the controller logs out afterwards.
	 */
	public void exitbutton(View v) {
		finish();
		controller.logout();
	}

	@Override
	public Object getUiScreen() {
		return this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller.destroy();
	}

}
