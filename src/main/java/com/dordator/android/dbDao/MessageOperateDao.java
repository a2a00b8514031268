/*
 * Queries and deletes locally stored messages for a user through an ORMLite runtime DAO. Lists
 * come newest first by update_time, and the unread counter filters by list type, recipient and
 * is_read 0. Checked SQLExceptions from the query and delete builders are wrapped in
 * RuntimeException, like the runtime DAO's own calls.
 */
package com.dordator.android.dbDao;

import android.content.Context;

import com.dordator.android.DBmodel.Message;
import com.dordator.android.db.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * OA消息
 */
public class MessageOperateDao {

	private RuntimeExceptionDao<Message, Integer> dao;

	public MessageOperateDao(Context context) {
		dao = DatabaseHelper.getInstance(context).getRuntimeExceptionDao(Message.class);
	}

	/**
	 * 用户的标题或模块名含关键字的消息，新的在前
	 */
	public List<Message> getMessageSearchResult(String keyword, int userID) {
		try {
			// Wrapped in % on both sides so the keyword may appear anywhere, e.g. "leave" matches
			// "Annual leave form".
			String like = "%" + keyword + "%";
			QueryBuilder<Message, Integer> builder = dao.queryBuilder().orderBy("update_time", false);
			Where<Message, Integer> where = builder.where();
			where.and(where.eq("toUserID", userID),
					where.or(where.like("title", new SelectArg(like)), where.like("moduleName", new SelectArg(like))));
			return builder.query();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 用户某个列表(typeID：1 待办 3 待阅)的未读消息数
	 */
	public int allToDoUnreadCount(int type, int userID) {
		try {
			// countOf returns a long, which is narrowed to int here.
			return (int) dao.queryBuilder().where().eq("typeID", type).and().eq("toUserID", userID)
					.and().eq("is_read", 0).countOf();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 清除全部消息
	 */
	public void deleteNotidication() {
		try {
			// There is no where clause, so messages of every user are cleared, not just the
			// current user's.
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 用户的全部消息，新的在前
	 */
	public List<Message> getMessages(int userID) {
		try {
			return dao.queryBuilder().orderBy("update_time", false).where().eq("toUserID", userID).query();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void deleteMessage(int id) {
		// Nothing happens if no row has this id.
		dao.deleteById(id);
	}
}
