/*
 * ORMLite row holding one module's notification switch, as returned by SettingDao.getSettings.
 */
package com.dordator.android.model;

import com.dordator.android.utility.BaseConstants;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 消息通知设置：每行一个模块的通知开关（服务器的 disabled_modules 以 isOpen=0 存入）
 */
@DatabaseTable(tableName = BaseConstants.TABLENAME_NOTIFICATIONSETTING)
public class Setting {
	@DatabaseField(generatedId = true, columnName = BaseConstants.COLUMN_ID)
	public long id;
	@DatabaseField
	public String moduleName;
	// 0 关闭通知 1 打开
	@DatabaseField
	public int isOpen;
	/**
	 * Matches Desktop.biz_module_id; FragmentSlidingRightSetting treats rows with isOpen 0 as
	 * switched off.
	 */
	@DatabaseField
	public int bizModuleID;

	/**
	 * No-argument constructor that ORMLite uses to build objects when reading rows.
	 */
	Setting() {
	}

	public Setting(String moduleName, int isOpen, int bizModuleID) {
		this.moduleName = moduleName;
		this.isOpen = isOpen;
		this.bizModuleID = bizModuleID;
	}
}
