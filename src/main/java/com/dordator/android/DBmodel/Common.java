package com.dordator.android.DBmodel;

import com.dordator.android.utility.BaseConstants;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 常用联系人：联系人字段（id 为联系人ID）加服务器上的常用联系人记录ID
 */
@DatabaseTable(tableName = BaseConstants.TABLENAME_FREQUENTCOTACT)
public class Common extends Contact {
	// 服务器常用联系人记录ID，0 表示尚未提交到服务器
	@DatabaseField
	public int detail_common_id;
}
