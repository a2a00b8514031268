/*
 * Reads and replaces the locally stored workbench modules through one ORMLite runtime DAO on the
 * shared DatabaseHelper. delete and addDesktop together refresh the table. Both single-row queries
 * read the row with the lowest sort value, so that row alone decides the workbench name and the
 * open-on-start flag.
 */
package com.dordator.android.dbDao;

import android.content.Context;

import com.dordator.android.DBmodel.Desktop;
import com.dordator.android.db.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.List;

/**
 * 工作台模块
 */
public class DesktopDao {

	private RuntimeExceptionDao<Desktop, Integer> dao;

	public DesktopDao(Context context) {
		dao = DatabaseHelper.getInstance(context).getRuntimeExceptionDao(Desktop.class);
	}

	public void delete() {
		try {
			// The delete builder has no where clause, so every row is removed.
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void addDesktop(List<Desktop> desktops) {
		for (Desktop desktop : desktops) {
			// createOrUpdate matches on the id, so a module already stored is overwritten rather
			// than stored twice.
			dao.createOrUpdate(desktop);
		}
	}

	/**
	 * 工作台名称，没有模块时为null
	 */
	public String queryDeskName() {
		Desktop first = first();
		return first == null ? null : first.desk_name;
	}

	/**
	 * 启动后是否先打开工作台
	 */
	public boolean queryDeskFirst() {
		Desktop first = first();
		// is_first must be exactly 1; any other value, or an empty table, gives false.
		return first != null && first.is_first == 1;
	}

	private Desktop first() {
		try {
			// Ascending on sort; queryForFirst yields null when the table is empty, which the two
			// callers above turn into null or false.
			return dao.queryBuilder().orderBy("sort", true).queryForFirst();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 全部模块，按 sort 排序
	 */
	public List<Desktop> queryDesktops() {
		try {
			return dao.queryBuilder().orderBy("sort", true).query();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
