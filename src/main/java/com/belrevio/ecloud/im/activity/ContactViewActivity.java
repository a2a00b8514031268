package com.belrevio.ecloud.im.activity;

import com.belrevio.ecloud.UserInfoActivity;

/**
 * 联系人资料 (extras userid, from_tag): the same screen as UserInfoActivity, for another user.
 */
public class ContactViewActivity extends UserInfoActivity {
	public static final String TAG = "ContactViewActivity";

	@Override
	protected String getTAG() {
		return TAG;
	}
}
