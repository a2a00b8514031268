/*
 * ORMLite row per user who logged in, keyed by the given userID, with token, cookie, their expiry
 * strings and two flags; the static helpers look up the current user through a new LoginDao on
 * each call.
 */
package com.dordator.android.DBmodel;

import android.content.Context;

import com.dordator.android.dbDao.LoginDao;
import com.dordator.android.utility.BaseConstants;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 登录用户记录。密码只在登录时使用，不存库。
 */
@DatabaseTable(tableName = BaseConstants.TABLENAME_LOGINUSER)
public class LoginInfo implements Serializable {

	@DatabaseField(id = true, columnName = BaseConstants.LOGINUSER_COLUMN_USERID)
	public int userID;
	@DatabaseField(columnName = BaseConstants.LOGINUSER_COLUMN_USERNAME)
	public String userName;
	/**
	 * Not a column, yet not transient, so it is still written when the object is serialized.
	 */
	public String userPWD;
	@DatabaseField(columnName = BaseConstants.LOGINUSER_COLUMN_TOKEN)
	public String token;
	@DatabaseField(columnName = BaseConstants.LOGINUSER_COLUMN_TOKENEXPIRE)
	public String tokenExpire;
	@DatabaseField(columnName = BaseConstants.LOGINUSER_COLUMN_COOKIE)
	public String cookie;
	@DatabaseField(columnName = BaseConstants.LOGINUSER_COLUMN_COOKIEEXPIRE)
	public String cookieExpire;
	@DatabaseField(columnName = BaseConstants.LOGINUSER_COLUMN_USERICON)
	public String userIcon;
	// 1 当前登录用户
	@DatabaseField(columnName = BaseConstants.LOGINUSER_COLUMN_ISCURRENTUSER)
	public int isCurrentUser;
	// 1 自动登录
	@DatabaseField(columnName = BaseConstants.LOGINUSER_COLUMN_ISAUTOLOGIN)
	public int isAutoLogin;

	/**
	 * 当前登录用户的ID，没有时为-1
	 */
	public static int getCurrentUserID(Context context) {
		// A missing current user maps to -1 here, so callers need no null check.
		LoginInfo info = new LoginDao(context).getCurrentUser();
		return info == null ? -1 : info.userID;
	}

	/**
	 * 当前登录用户的token，没有时为""
	 */
	public static String getCurrentUserToken(Context context) {
		// Passes getToken's result through unchanged, so the value for no user is decided in
		// LoginDao.
		return new LoginDao(context).getToken();
	}
}
