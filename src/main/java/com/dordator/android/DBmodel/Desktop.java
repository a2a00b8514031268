/*
 * ORMLite row for one workbench module, keyed by an id taken from the data rather than generated;
 * Serializable lets it be carried in an Intent or Bundle.
 */
package com.dordator.android.DBmodel;

import com.dordator.android.utility.BaseConstants;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 工作台模块。desk_name/is_first 描述模块所在的工作台：名称（第二个tab的标题）和是否首先打开工作台。
 */
@DatabaseTable(tableName = BaseConstants.TABLENAME_DESKTOP)
public class Desktop implements Serializable {
	@DatabaseField(id = true)
	public int id;
	@DatabaseField
	public int biz_module_id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String desktop_icon;
	@DatabaseField
	public String url;
	// 角标："-1"无 "0"红点 n数量
	@DatabaseField
	public String num;
	@DatabaseField
	public int sort;
	@DatabaseField
	public String desk_name;
	// 1 启动后先打开工作台
	@DatabaseField
	public int is_first;

	/**
	 * Returns the field as is, so null when the data had no name.
	 */
	public String getName() {
		return name;
	}
}
