/*
 * Wraps the ORMLite DAO for Common rows, which are keyed by contact id. It tracks whether each row
 * has been sent to the server through detail_common_id, where 0 marks an unsent row.
 */
package com.dordator.android.dbDao;

import android.content.Context;

import com.dordator.android.DBmodel.Common;
import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.db.DatabaseHelper;
import com.google.gson.Gson;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 常用联系人（id 为联系人ID）
 */
public class CommonDao {

	private Context context;
	private RuntimeExceptionDao<Common, Integer> dao;

	public CommonDao(Context context) {
		this.context = context;
		dao = DatabaseHelper.getInstance(context).getRuntimeExceptionDao(Common.class);
	}

	/**
	 * 该联系人是否是常用联系人
	 */
	public boolean queryBool(int contactID) {
		return dao.idExists(contactID);
	}

	/**
	 * 当前登录用户本人是否在常用联系人中
	 */
	public boolean queryLoginBool() {
		// Takes the current user's id from LoginInfo and checks it as a contact id.
		return queryBool(LoginInfo.getCurrentUserID(context));
	}

	public Common getCommon(int contactID) {
		return dao.queryForId(contactID);
	}

	/**
	 * 由联系人生成常用联系人，detailCommonID 为服务器记录ID（0 未提交）
	 */
	public Common data(Contact contact, int detailCommonID) {
		Gson gson = new Gson();
		// The Gson round trip copies every field whose JSON name matches between Contact and
		// Common; fields that exist only in Common keep their defaults.
		Common common = gson.fromJson(gson.toJson(contact), Common.class);
		common.detail_common_id = detailCommonID;
		return common;
	}

	/**
	 * 按服务器记录ID删除
	 */
	public void delete(int detailCommonID) {
		try {
			DeleteBuilder<Common, Integer> builder = dao.deleteBuilder();
			// Removes all rows with that server id; passing 0 would remove every unsent row.
			builder.where().eq("detail_common_id", detailCommonID);
			builder.delete();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 尚未提交到服务器的常用联系人
	 */
	public List<Common> oldCommon() {
		return dao.queryForEq("detail_common_id", 0);
	}

	public void updateDate(Common common) {
		// Inserts when no row has this id, otherwise overwrites that row.
		dao.createOrUpdate(common);
	}

	public List<Common> getAllCommon() {
		return dao.queryForAll();
	}
}
