/*
 * Clears the unread-message statistics table directly through the shared DatabaseHelper's SQLite
 * database, without an ORMLite DAO.
 */
package com.dordator.android.dbDao;

import android.content.Context;

import com.dordator.android.db.DatabaseHelper;
import com.dordator.android.utility.Constants;

/**
 * 未读消息统计
 */
public class UnreadMessageOperateDao {

	private DatabaseHelper helper;

	public UnreadMessageOperateDao(Context context) {
		helper = DatabaseHelper.getInstance(context);
	}

	/**
	 * 清除全部未读统计
	 */
	public void deleteNotidication() {
		// A null where clause and null args delete all rows of the table.
		helper.getWritableDatabase().delete(Constants.TABLENAME_UNREADMESSAGE, null, null);
	}
}
