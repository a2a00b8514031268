/*
 * Saves, lists and wipes notification setting rows through an ORMLite runtime DAO keyed by a long
 * id.
 */
package com.dordator.android.dbDao;

import java.util.List;
import android.content.Context;

import com.dordator.android.db.DatabaseHelper;
import com.dordator.android.model.Setting;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;

/**
 * 消息通知设置
 */
public class SettingDao {

	private RuntimeExceptionDao<Setting, Long> dao;

	public SettingDao(Context context) {
		dao = DatabaseHelper.getInstance(context).getRuntimeExceptionDao(Setting.class);
	}

	/**
	 * 删除全部设置，返回删除的条数
	 */
	public int deleteSetting() {
		try {
			// With no where clause every row is removed; the returned count is the number of rows
			// deleted.
			return dao.deleteBuilder().delete();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 保存一条设置，返回它的ID
	 */
	public long saveSetting(Setting setting) {
		dao.create(setting);
		// If the id is generated, ORMLite writes it into the object during create, which is why it
		// is read afterwards.
		return setting.id;
	}

	/**
	 * 全部设置（关闭通知的模块）
	 */
	public List<Setting> getSettings() {
		return dao.queryForAll();
	}
}
