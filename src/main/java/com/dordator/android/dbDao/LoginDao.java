/*
 * Looks up and saves the accounts that have logged in on this device through an ORMLite runtime
 * DAO. The current account is the row whose current-user column is 1. getToken and getCookie read
 * that row and fall back to an empty string, so they never return null. Lookups that match several
 * rows return the first row the query yields.
 */
package com.dordator.android.dbDao;

import android.content.Context;

import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.db.DatabaseHelper;
import com.dordator.android.utility.Constants;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * 登录用户记录
 */
public class LoginDao {

	private RuntimeExceptionDao<LoginInfo, Integer> dao;

	public LoginDao(Context context) {
		dao = DatabaseHelper.getInstance(context).getRuntimeExceptionDao(LoginInfo.class);
	}

	/**
	 * 当前登录用户（isCurrentUser=1），没有时为null
	 */
	public LoginInfo getCurrentUser() {
		// If more than one row has the flag set, only the first one returned is used.
		return first(dao.queryForEq(Constants.LOGINUSER_COLUMN_ISCURRENTUSER, 1));
	}

	public LoginInfo getLoginUser(String userName) {
		// queryForFieldValuesArgs binds userName as a query argument instead of building it into
		// the SQL text.
		return first(dao.queryForFieldValuesArgs(Collections.<String, Object>singletonMap(
				Constants.LOGINUSER_COLUMN_USERNAME, userName)));
	}

	/**
	 * 除userID以外的所有登录过的用户
	 */
	public List<LoginInfo> getOtherLoginUser(int userID) {
		try {
			// Every row whose user-id column differs from userID, in no set order.
			return dao.queryBuilder().where().ne(Constants.LOGINUSER_COLUMN_USERID, userID).query();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void createOrupdate(LoginInfo info) {
		dao.createOrUpdate(info);
	}

	public void update(LoginInfo info) {
		dao.update(info);
	}

	/**
	 * 当前用户的token，没有时为""
	 */
	public String getToken() {
		LoginInfo info = getCurrentUser();
		return info == null || info.token == null ? "" : info.token;
	}

	/**
	 * 当前用户的cookie（k=v;k=v;），没有时为""
	 */
	public String getCookie() {
		LoginInfo info = getCurrentUser();
		return info == null || info.cookie == null ? "" : info.cookie;
	}

	private static LoginInfo first(List<LoginInfo> list) {
		// Null for an empty list, so callers test for null instead of catching an index error.
		return list.isEmpty() ? null : list.get(0);
	}
}
