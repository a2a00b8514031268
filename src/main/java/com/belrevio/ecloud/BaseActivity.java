/*
 * The login identity is chosen in onCreate. On a fresh start it comes from the app's login info.
 * After re-creation it comes from the saved bundle, which is also written back into the login
 * info, so subclasses can read userid and usercode right after super.onCreate. A subclass must
 * call setContentView, then initHeader, and only then the header setters. Each setter does nothing
 * while its view field is still null. Every activity started through this class slides in from the
 * right.
 */
package com.belrevio.ecloud;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Base for the IM activities with the shared header (R.id.btn_back, top_title_tv,
 * function_button, function_text_button, function_image_text_button). Like
 * im/fragment/BaseFragment it restores the login identity after recreation and routes header
 * clicks to the back(), titleCall() and call() hooks. Live activities are kept in
 * ECloudApp.activityList, and the TAG of each shown one in ECloudApp.activitys.
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Holds the application context cast to ECloudApp; the cast throws ClassCastException if the
	 * application object is of any other type.
	 */
	protected ECloudApp app;
	/**
	 * Login user id and code, saved in onSaveInstanceState and read back in onCreate; subclasses
	 * use them, e.g. as the default shown user.
	 */
	protected int userid;
	protected String usercode;

	// 头部文字
	protected TextView top_title_tv;
	// 头部返回按钮
	protected Button back_button;
	// 头部功能按钮
	protected ImageButton function_button;
	// 头部功能文字按钮
	protected TextView funTextButton;
	// 头部功能图标(与文字按钮一起显示)
	private ImageView functionImageTextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (ECloudApp) getApplicationContext();
		// A null bundle means a fresh start. Otherwise the saved pair is copied back into the
		// app's login info, so later readers of that info see the same user as this activity.
		if (savedInstanceState == null) {
			userid = app.getLoginInfo().getUserid();
			usercode = app.getLoginInfo().getUsercode();
		} else {
			userid = savedInstanceState.getInt("userid");
			usercode = savedInstanceState.getString("usercode");
			app.getLoginInfo().setUserid(userid);
			app.getLoginInfo().setUsercode(usercode);
		}
		// Added here and removed in onDestroy, so activityList holds the activities between those
		// two callbacks.
		ECloudApp.activityList.add(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones onCreate reads from the bundle.
		outState.putInt("userid", userid);
		outState.putString("usercode", usercode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The TAG is added on resume and removed on pause, so activitys carries it only while this
		// activity is in the foreground; a null TAG is never added.
		if (getTAG() != null) {
			ECloudApp.activitys.add(getTAG());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (getTAG() != null) {
			ECloudApp.activitys.remove(getTAG());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ECloudApp.activityList.remove(this);
	}

	/**
	 * Call after setContentView. Header views the layout lacks are left null and skipped.
	 */
	protected void initHeader() {
		top_title_tv = (TextView) findViewById(R.id.top_title_tv);
		back_button = (Button) findViewById(R.id.btn_back);
		function_button = (ImageButton) findViewById(R.id.function_button);
		funTextButton = (TextView) findViewById(R.id.function_text_button);
		functionImageTextButton = (ImageView) findViewById(R.id.function_image_text_button);

		// One listener is shared by the three function views, so a tap on any of them reaches the
		// same call() hook.
		View.OnClickListener callListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call();
			}
		};
		// Each header view is optional; a layout without it just gets no listener.
		if (top_title_tv != null) {
			top_title_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					titleCall();
				}
			});
		}
		if (back_button != null) {
			back_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
		if (function_button != null) {
			function_button.setOnClickListener(callListener);
		}
		if (funTextButton != null) {
			funTextButton.setOnClickListener(callListener);
		}
		if (functionImageTextButton != null) {
			functionImageTextButton.setOnClickListener(callListener);
		}
	}

	protected void setTopTitle(int resid) {
		if (top_title_tv != null) {
			top_title_tv.setText(resid);
		}
	}

	protected void setTopTitle(String title) {
		if (top_title_tv != null) {
			top_title_tv.setText(title);
		}
	}

	protected void setTitleRightButtonSrc(int resid) {
		if (function_button != null) {
			function_button.setImageResource(resid);
		}
	}

	protected void hiddenFunctionButton() {
		if (function_button != null) {
			// INVISIBLE rather than GONE keeps the button's space in the header layout.
			function_button.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the text button with this text, e.g. "保存".
	 */
	protected void setFunctionText(String text) {
		if (funTextButton != null) {
			funTextButton.setText(text);
			// Setting the text also makes the button visible, so no separate show call is needed.
			funTextButton.setVisibility(View.VISIBLE);
		}
	}

	protected void showFunctionImageTextButton() {
		if (functionImageTextButton != null) {
			functionImageTextButton.setVisibility(View.VISIBLE);
		}
	}

	protected void setFunctionImageTextButtonSrc(int resid) {
		if (functionImageTextButton != null) {
			functionImageTextButton.setImageResource(resid);
		}
	}

	protected void setBackButtonText(String text) {
		if (back_button != null) {
			back_button.setText(text);
		}
	}

	protected void displayToastLong(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	protected void displayToastShort(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Header hooks: back button, title, function buttons.
	 */
	protected void back() {
		// The default only finishes, with no custom transition; subclasses override it to do more.
		finish();
	}

	/**
	 * Empty by default; override it to react to a tap on the title.
	 */
	protected void titleCall() {
	}

	/**
	 * Empty by default; override it to react to a tap on any of the three function views.
	 */
	protected void call() {
	}

	/**
	 * The name the activity is known by in ECloudApp.activitys while shown; null keeps it out.
	 */
	protected abstract String getTAG();

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Runs right after the start, so every activity launched from here or from a subclass
		// slides in from the right while this one leaves to the left.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		// Same transition for starts that wait for a result.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
