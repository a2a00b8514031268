/*
 * A profile screen for the login user or another user. onCreate first fills it from
 * OrganizationDAO, then registers an observer on the contacts URI, then asks the app for fresh
 * data. When the observer fires, every field is reread and redrawn. Whether showUserid equals
 * userid decides which rows appear and therefore which branches of onClick can be reached.
 */
package com.belrevio.ecloud;

import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevio.ecloud.im.activity.ChatActivity;
import com.belrevio.ecloud.im.data.Contact;
import com.belrevio.ecloud.model.Employee;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.utils.ImageUtil;
import com.belrevio.ecloud.utils.glide.GlideLoadIconUtil;

/**
 * 个人资料: the login user's details, or those of the user in the "userid" extra. An unfetched
 * profile is asked of the server, and shown again when it arrives; the screen then returns
 * RESULT_OK, so the caller reloads too. One's own page leads to the IM settings (font, font size,
 * language); another user's page to a chat with him and his phones.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Returned by getTAG, so BaseActivity lists this screen in ECloudApp.activitys while it is
	 * shown.
	 */
	public static final String TAG = "UserInfoActivity";

	private int showUserid;
	private Employee employee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		// With no "userid" extra the login user is shown, which makes self true below.
		showUserid = getIntent().getIntExtra("userid", userid);
		initHeader();
		setTopTitle(R.string.main_label_userinfo);
		hiddenFunctionButton();
		boolean self = showUserid == userid;
		int[] selfRows = { R.id.font_layout, R.id.font_size_layout, R.id.language_bg_layout };
		for (int id : selfRows) {
			findViewById(id).setVisibility(self ? View.VISIBLE : View.GONE);
			// Listeners are set even on rows that end up GONE; a GONE view takes no taps, so only
			// one's own page reaches the settings branches.
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.send_msg_button).setVisibility(self ? View.GONE : View.VISIBLE);
		int[] clickable = { R.id.send_msg_button, R.id.tv_user_tel, R.id.tv_user_phone, R.id.tv_user_email };
		for (int id : clickable) {
			findViewById(id).setOnClickListener(this);
		}
		// Registered before the fetch, so an answer that arrives quickly still triggers a redraw.
		// With notifyForDescendants false, only changes notified on exactly this URI fire it, for
		// any user, not just the shown one.
		getContentResolver().registerContentObserver(Contact.Contacts.CONTENT_URI, false, profileObserver);
		showUser();
		// The fetched profile reaches the screen only through profileObserver, not through a
		// return value.
		app.getUserInfo(showUserid, 0);
	}

	private void showUser() {
		OrganizationDAO dao = OrganizationDAO.getInstance();
		// Reread on each redraw, so the chat subject in onClick uses the latest name.
		employee = dao.getEmployee(showUserid);
		setText(R.id.tv_user_name, employee.getUsername());
		setText(R.id.tv_user_code, employee.getUsercode());
		// A sex of 1 picks array entry 1 and any other value picks entry 0; e.g. sex 2 shows the
		// same text as sex 0.
		setText(R.id.tv_user_sex, getResources().getStringArray(R.array.arrays_userinfo_sex)[employee.getSex() == 1 ? 1 : 0]);
		setText(R.id.tv_user_dept, dao.getUserDeptName(showUserid));
		setText(R.id.tv_user_pos, employee.getPosition());
		setText(R.id.tv_user_tel, employee.getTel());
		setText(R.id.tv_user_phone, employee.getPhone());
		setText(R.id.tv_user_email, employee.getEmail());
		setText(R.id.tv_user_sign, employee.getSign());
		GlideLoadIconUtil.loadSingleIcon(this, showUserid,
				BitmapFactory.decodeResource(getResources(), ImageUtil.getUserStatusRes(showUserid, employee.getSex())),
				(ImageView) findViewById(R.id.user_logo_iv));
	}

	/**
	 * Null fields become empty text, which also makes onClick ignore taps on that contact row.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text == null ? "" : text);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = null;
		if (id == R.id.font_layout) {
			intent = new Intent(this, FontSettingActivity.class);
		} else if (id == R.id.font_size_layout) {
			intent = new Intent(this, FontSizeSettingActivity.class);
		} else if (id == R.id.language_bg_layout) {
			intent = new Intent(this, LanguageSettingActivity.class);
		} else if (id == R.id.send_msg_button) {
			intent = new Intent(this, ChatActivity.class);
			intent.putExtra("chatid", String.valueOf(showUserid));
			intent.putExtra("chattype", 0);
			intent.putExtra("subject", employee.getUsername());
		} else {
			// Only the tel, phone and email fields reach this branch; their shown text is the
			// number or address.
			String text = ((TextView) v).getText().toString();
			if (TextUtils.isEmpty(text)) {
				return;
			}
			// Email opens a mail composer through a mailto: URI. Both phone fields open the dialer
			// with the number filled in, not a call.
			intent = id == R.id.tv_user_email ? new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + text))
					: new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + text));
		}
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered here so the observer stops redrawing a destroyed screen.
		getContentResolver().unregisterContentObserver(profileObserver);
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	/**
	 * The Handler is made on the thread that builds the activity, the main thread, so onChange may
	 * touch views.
	 */
	private final ContentObserver profileObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			showUser();
			// RESULT_OK tells a caller that started this screen for a result that the profile data
			// changed.
			setResult(RESULT_OK);
		}
	};
}
