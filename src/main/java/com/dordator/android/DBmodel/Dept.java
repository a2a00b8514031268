/*
 * ORMLite row for one department, keyed by an id taken from the data rather than generated, with a
 * parent id.
 */
package com.dordator.android.DBmodel;

import com.dordator.android.utility.BaseConstants;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = BaseConstants.TABLENAME_DEPARTMENT)
public class Dept implements Serializable {
	@DatabaseField(id = true)
	public int id;
	@DatabaseField
	public int parent_id;
	// 部门名称
	@DatabaseField
	public String descript;
}
