/*
 * ORMLite row for one past message-search keyword of a user, with a time string and a count; it
 * has the same shape as the contact search history table but uses its own column constants.
 */
package com.dordator.android.DBmodel;

import com.dordator.android.utility.BaseConstants;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = BaseConstants.TABLENAME_MESSAGESEARCHHISTORY)
public class MessageSearchHistory implements Serializable {
	/**
	 * Assigned by the database on insert; 0 until then.
	 */
	@DatabaseField(generatedId = true, columnName = BaseConstants.COLUMN_ID)
	public int id;
	@DatabaseField(columnName = BaseConstants.MESSAGESEARCHHISTORY_USERID)
	public int userID;
	@DatabaseField(columnName = BaseConstants.MESSAGESEARCHHISTORY_KEYWORD)
	public String keyword;
	@DatabaseField(columnName = BaseConstants.MESSAGESEARCHHISTORY_TIME)
	public String time;
	@DatabaseField(columnName = BaseConstants.MESSAGESEARCHHISTORY_COUNT)
	public int count;
}
