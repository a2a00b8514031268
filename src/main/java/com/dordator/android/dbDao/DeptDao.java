/*
 * Reads and batch-saves Dept rows through ORMLite. It reports save progress with the same
 * ContactDao.Progress counter, so department and contact imports send identical 103 messages.
 */
package com.dordator.android.dbDao;

import java.sql.SQLException;
import android.content.Context;
import android.os.Handler;

import com.dordator.android.DBmodel.Dept;
import com.dordator.android.db.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

/**
 * 部门
 */
public class DeptDao {

	private RuntimeExceptionDao<Dept, Integer> dao;

	public DeptDao(Context context) {
		dao = DatabaseHelper.getInstance(context).getRuntimeExceptionDao(Dept.class);
	}

	public Dept getUserDept(int deptID) {
		return dao.queryForId(deptID);
	}

	public void addDept(List<Dept> depts) {
		// One batch with no handler, so no progress is sent.
		addDept2(depts, 0, depts.size(), null);
	}

	/**
	 * 新增或更新部门；handler 不为空时发 103，arg1 为 (offset+已存条数)/total 的百分比
	 */
	public void addDept2(final List<Dept> depts, final int offset, final int total, final Handler handler) {
		dao.callBatchTasks(new java.util.concurrent.Callable<Void>() {
			@Override
			public Void call() {
				ContactDao.Progress progress = new ContactDao.Progress(offset, total, handler);
				for (Dept dept : depts) {
					// Inserts or overwrites by department id, so saving the same departments again
					// does not duplicate them.
					dao.createOrUpdate(dept);
					progress.step();
				}
				return null;
			}
		});
	}

	/**
	 * 上级部门下的部门（parentID 0 为顶级部门）
	 */
	public List<Dept> getChildDepts(int parentID) {
		try {
			// Child departments come back in ascending id order.
			return dao.queryBuilder().orderBy("id", true).where().eq("parent_id", parentID).query();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public List<Dept> getAllDept() {
		return dao.queryForAll();
	}
}
