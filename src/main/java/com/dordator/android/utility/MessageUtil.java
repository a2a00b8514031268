/*
 * Keeps the local message table in step with server results and reads it back for lists and
 * search. saveMessage applies a MessagesResult in one ORMLite batch on a background thread and
 * reports to a Handler. getToDoMessageDatas pages the table, while getMessageSearchResult and
 * toReminder turn stored Message rows into grouped MessageReminder rows. Every access goes through
 * the Message runtime DAO from DatabaseHelper.
 */
package com.dordator.android.utility;

import android.content.Context;
import android.os.Handler;

import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.DBmodel.Message;
import com.dordator.android.db.DatabaseHelper;
import com.dordator.android.model.MessageReminder;
import com.dordator.android.model.Search4ShowInfo;
import com.dordator.android.model.response.MessagesResult;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 本地OA消息：保存服务器结果、分页读取、搜索结果分组
 */
public class MessageUtil {

	private static final String TAG = "MessageUtil";

	/**
	 * 在后台线程里删除 dropid、新增或更新 message（归当前用户），
	 * 成功时向 handler 发 ok（obj 为结果的 time，即下次同步的起点），失败时发 err
	 */
	public static void saveMessage(final Context context, final MessagesResult result, final Handler handler,
								   final int ok, final int err) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Resolved once before the batch, so every saved row is stamped with the same
					// owner.
					final int userID = LoginInfo.getCurrentUserID(context);
					final RuntimeExceptionDao<Message, Integer> dao = dao(context);
					// callBatchTasks applies the deletes and upserts together, so the handler
					// hears of success only after both are done. Any exception thrown inside
					// reaches the catch and sends err.
					dao.callBatchTasks(new Callable<Void>() {
						@Override
						public Void call() {
							// Deletes run before upserts, so an id present in both dropid and
							// message ends up stored.
							if (result.dropid != null) {
								dao.deleteIds(result.dropid);
							}
							if (result.message != null) {
								for (Message message : result.message) {
									message.toUserID = userID;
									dao.createOrUpdate(message);
								}
							}
							return null;
						}
					});
					// result.time is handed over as obj unchanged.
					handler.sendMessage(handler.obtainMessage(ok, result.time));
				} catch (Exception e) {
					Log.log(TAG, e);
					handler.sendEmptyMessage(err);
				}
			}
		}.start();
	}

	/**
	 * 用户某个列表(typeID：1 待办 3 待阅)的第 page 页（从1起，每页 num 条），新的在前
	 */
	public static ArrayList<Message> getToDoMessageDatas(Context context, int type, int userID, int page, int num) {
		try {
			// Page 3 with num 20 skips 40 rows and returns up to 20. The offset is computed in
			// long, and page 1 gives offset 0.
			return new ArrayList<Message>(dao(context).queryBuilder().orderBy("update_time", false)
					.offset((long) (page - 1) * num).limit((long) num)
					.where().eq("typeID", type).and().eq("toUserID", userID).query());
		} catch (java.sql.SQLException e) {
			// The checked SQLException from the query builder is rethrown unchecked, so callers
			// need no try block.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 按模块名分组的搜索结果，组与组内的顺序同 msgs
	 */
	public static ArrayList<Search4ShowInfo> getMessageSearchResult(Context context, List<Message> msgs) {
		// For messages from modules A, B, A, the result is group A with two rows followed by group
		// B with one.
		Map<String, Search4ShowInfo> groups = new LinkedHashMap<String, Search4ShowInfo>();
		for (Message m : msgs) {
			Search4ShowInfo group = groups.get(m.getModuleName());
			if (group == null) {
				group = new Search4ShowInfo();
				group.typeName = m.getModuleName();
				group.searchResult = new ArrayList<MessageReminder>();
				groups.put(group.typeName, group);
			}
			group.searchResult.add(toReminder(m));
		}
		return new ArrayList<Search4ShowInfo>(groups.values());
	}

	/**
	 * 本地消息转为列表行
	 */
	public static MessageReminder toReminder(Message m) {
		MessageReminder r = new MessageReminder();
		r.msgID = m.id;
		r.typeID = m.typeID;
		r.todoType = m.todo_type;
		r.moduleName = m.getModuleName();
		r.moduleIcon = m.moduleIcon;
		r.updateTime = m.update_time;
		r.isRead = m.is_read;
		r.title = m.title;
		r.toUserID = m.toUserID;
		r.bizModuleID = m.biz_module_id;
		r.gotoURL = m.goto_url;
		r.gotoMode = m.goto_mode;
		r.fromUserName = m.allName;
		r.fromUserDeptName = m.deptName;
		return r;
	}

	/**
	 * Looks up the runtime DAO on each call from the DatabaseHelper instance.
	 */
	private static RuntimeExceptionDao<Message, Integer> dao(Context context) {
		return DatabaseHelper.getInstance(context).getRuntimeExceptionDao(Message.class);
	}
}
