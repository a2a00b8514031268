/*
 * Stores the message-search keywords each user has entered and lists them most recent first.
 * querySearchKeyWordExist lets a caller find the existing row for a user and keyword, so that
 * saveMessageSearchHistory can update it through createOrUpdate instead of inserting it again.
 */
package com.dordator.android.dbDao;

import android.content.Context;

import com.dordator.android.DBmodel.MessageSearchHistory;
import com.dordator.android.db.DatabaseHelper;
import com.dordator.android.utility.Constants;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息搜索历史（每个用户每个关键字一条）
 */
public class MessageSearchHistoryDao {

	private RuntimeExceptionDao<MessageSearchHistory, Integer> dao;

	public MessageSearchHistoryDao(Context context) {
		dao = DatabaseHelper.getInstance(context).getRuntimeExceptionDao(MessageSearchHistory.class);
	}

	/**
	 * 用户搜索过的该关键字，没有时为null
	 */
	public MessageSearchHistory querySearchKeyWordExist(int userID, String keyword) {
		// Both columns must match exactly: the user id and the keyword, with no LIKE matching.
		Map<String, Object> values = new HashMap<String, Object>();
		values.put(Constants.MESSAGESEARCHHISTORY_USERID, userID);
		values.put(Constants.MESSAGESEARCHHISTORY_KEYWORD, keyword);
		List<MessageSearchHistory> list = dao.queryForFieldValuesArgs(values);
		// If several rows match, the first one returned is used.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 新增或更新
	 */
	public void saveMessageSearchHistory(MessageSearchHistory history) {
		// Updates when the entity's id already exists in the table, otherwise inserts a new row.
		dao.createOrUpdate(history);
	}

	/**
	 * 用户的搜索历史，最近的在前
	 */
	public List<MessageSearchHistory> getMessageSearchHistory(int userID) {
		try {
			// Descending on the time column, so the latest search comes first.
			return dao.queryBuilder().orderBy(Constants.MESSAGESEARCHHISTORY_TIME, false).where()
					.eq(Constants.MESSAGESEARCHHISTORY_USERID, userID).query();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
