/*
 * Stores each user's contact search keywords with a time column through ORMLite. A keyword is
 * found by user id plus the exact keyword, and updateContactHistoryTime refreshes the time of a
 * stored keyword. getContactSearchHistory returns a user's rows ordered by that time.
 */
package com.dordator.android.dbDao;

import android.content.Context;

import com.dordator.android.DBmodel.ContactHistory;
import com.dordator.android.db.DatabaseHelper;
import com.dordator.android.utility.Constants;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录搜索历史（每个用户每个关键字一条）
 */
public class ContactHistoryDao {

	private RuntimeExceptionDao<ContactHistory, Integer> dao;

	public ContactHistoryDao(Context context) {
		dao = DatabaseHelper.getInstance(context).getRuntimeExceptionDao(ContactHistory.class);
	}

	public List<ContactHistory> querySearchKeyWordExist_contact(int userID, String keyword) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put(Constants.CONTACTSEARCHHISTORY_USERID, userID);
		values.put(Constants.CONTACTSEARCHHISTORY_KEYWORD, keyword);
		// Both values must match exactly; ORMLite binds them as arguments, so the keyword is
		// matched literally.
		return dao.queryForFieldValuesArgs(values);
	}

	/**
	 * 用户搜索过的该关键字，没有时为null
	 */
	public ContactHistory querySearchkey(int userID, String keyword) {
		List<ContactHistory> list = querySearchKeyWordExist_contact(userID, keyword);
		return list.isEmpty() ? null : list.get(0);
	}

	public void updateContactHistoryTime(String time, int userID, String keyword) {
		try {
			UpdateBuilder<ContactHistory, Integer> builder = dao.updateBuilder();
			// The time and keyword are bound as parameters; rows that do not match are left
			// untouched, and no match means nothing is updated.
			builder.updateColumnValue(Constants.CONTACTSEARCHHISTORY_TIME, new SelectArg(time));
			builder.where().eq(Constants.CONTACTSEARCHHISTORY_USERID, userID).and()
					.eq(Constants.CONTACTSEARCHHISTORY_KEYWORD, new SelectArg(keyword));
			builder.update();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 新增或更新
	 */
	public void saveContactSearchHistory(ContactHistory history) {
		// Matching is by the entity's id, not by user and keyword.
		dao.createOrUpdate(history);
	}

	/**
	 * 用户的搜索记录，最近的在前
	 */
	public List<ContactHistory> getContactSearchHistory(int userID) {
		try {
			// false means descending order; the time values are compared as they are stored in the
			// column.
			return dao.queryBuilder().orderBy(Constants.CONTACTSEARCHHISTORY_TIME, false)
					.where().eq(Constants.CONTACTSEARCHHISTORY_USERID, userID).query();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
