/*
 * ORMLite row for one OA message keyed by the server's id; the getters never return null, giving
 * "" for missing data, and slice update_time by fixed positions into a grouping date and a display
 * time.
 */
package com.dordator.android.DBmodel;

import com.dordator.android.utility.BaseConstants;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * OA消息（待办/待阅），字段名即服务器JSON的字段名；toUserID 为本地所属用户。
 */
@DatabaseTable(tableName = BaseConstants.TABLENAME_NOTIFICATION)
public class Message implements Serializable {
	@DatabaseField(id = true)
	public int id;
	@DatabaseField
	public String title;
	@DatabaseField
	public String goto_url;
	// 99 只能在PC端处理；98 链接不含 mobile=1 时只能在PC端处理
	@DatabaseField
	public int goto_mode;
	// 0未读 1已读
	@DatabaseField
	public int is_read;
	// 所在列表：1 待办 3 待阅
	@DatabaseField
	public int typeID;
	@DatabaseField
	public int biz_module_id;
	// 状态：1待办 2待阅 3完成
	@DatabaseField
	public int todo_type;
	// yyyyMMddHHmmss
	@DatabaseField
	public String update_time;
	@DatabaseField
	public String moduleName;
	@DatabaseField
	public String moduleIcon;
	@DatabaseField
	public String deptName;
	@DatabaseField
	public String allName;
	/**
	 * The index speeds lookups that filter by owning user.
	 */
	@DatabaseField(index = true)
	public int toUserID;

	public String getModuleName() {
		return moduleName == null ? "" : moduleName;
	}

	/**
	 * 分组用日期 yyyy-MM-dd
	 */
	public String getMsg_Date() {
		// Fewer than 8 characters give "" instead of a substring exception; otherwise characters
		// 1-4, 5-6 and 7-8 are joined with dashes.
		if (update_time == null || update_time.length() < 8) {
			return "";
		}
		return update_time.substring(0, 4) + "-" + update_time.substring(4, 6) + "-" + update_time.substring(6, 8);
	}

	/**
	 * 显示用时间 HH:mm
	 */
	public String getMsg_Time() {
		// Needs 12 characters; the hour is characters 9-10 and the minute 11-12, and seconds are
		// dropped.
		if (update_time == null || update_time.length() < 12) {
			return "";
		}
		return update_time.substring(8, 10) + ":" + update_time.substring(10, 12);
	}
}
