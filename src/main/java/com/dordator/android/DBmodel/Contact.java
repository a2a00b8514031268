/*
 * ORMLite row for one directory person; Serializable lets a record be carried in an Intent or
 * Bundle, and Common extends it with one more column.
 */
package com.dordator.android.DBmodel;

import com.dordator.android.utility.BaseConstants;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 通讯录人员，字段名即服务器JSON的字段名
 */
@DatabaseTable(tableName = BaseConstants.TABLENAME_CONTACT)
public class Contact implements Serializable {
	/**
	 * A supplied primary key, not generated: the id in the data is the row's key, so two records
	 * with the same id name the same row.
	 */
	@DatabaseField(id = true)
	public int id;
	@DatabaseField
	public String additional_01;
	@DatabaseField
	public String additional_02;
	@DatabaseField
	public String additional_03;
	@DatabaseField
	public String addr;
	// 姓+名，入库时生成
	@DatabaseField
	public String all_name;
	@DatabaseField
	public String avatar;
	@DatabaseField
	public String avatar_big;
	@DatabaseField
	public String birthday;
	@DatabaseField
	public String delete_time;
	@DatabaseField
	public int dept_id;
	@DatabaseField
	public String dept_id_mdm;
	@DatabaseField
	public String dept_name;
	@DatabaseField
	public String email;
	@DatabaseField
	public String first_name;
	// 0男 1女
	@DatabaseField
	public int gender;
	@DatabaseField
	public int is_delete;
	@DatabaseField
	public int job_level;
	@DatabaseField
	public String last_name;
	@DatabaseField
	public String mobile;
	@DatabaseField
	public String person_code_mdm;
	// 登录名
	@DatabaseField
	public String person_id_mdm;
	@DatabaseField
	public String sign;
	@DatabaseField
	public int status;
	@DatabaseField
	public String tel;
	@DatabaseField
	public String title;
	@DatabaseField
	public String title_id;
	@DatabaseField
	public int unavailable;
	/**
	 * Kept as text, so no date conversion happens on the way in or out.
	 */
	@DatabaseField
	public String update_time;
	// 和讯(IM)用户ID
	@DatabaseField
	public int zx_id;
}
