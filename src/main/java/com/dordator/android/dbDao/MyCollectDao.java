/*
 * Keeps the user's favorites locally, keyed by the server's favorite id, through an ORMLite
 * runtime DAO. verifyMyCollect tells a caller whether to use setMyCollect for a new favorite or
 * updateOldMycollect for one already stored. The list is filtered by recipient and shown newest
 * first.
 */
package com.dordator.android.dbDao;

import com.dordator.android.utility.BaseConstants;
import com.j256.ormlite.stmt.SelectArg;
import java.sql.SQLException;
import java.util.List;
import android.content.Context;

import com.dordator.android.DBmodel.MyCollectEntity;
import com.dordator.android.db.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

/**
 * 我的收藏（id 为服务器收藏ID）
 */
public class MyCollectDao {

	private RuntimeExceptionDao<MyCollectEntity, Integer> dao;

	public MyCollectDao(Context context) {
		dao = DatabaseHelper.getInstance(context).getRuntimeExceptionDao(MyCollectEntity.class);
	}

	/**
	 * 本地还没有这条收藏时为true
	 */
	public boolean verifyMyCollect(MyCollectEntity entity) {
		// True means the id is absent locally, so setMyCollect applies rather than
		// updateOldMycollect.
		return !dao.idExists(entity.id);
	}

	public void setMyCollect(MyCollectEntity entity) {
		dao.create(entity);
	}

	public void updateOldMycollect(MyCollectEntity entity) {
		dao.update(entity);
	}

	public void deleteMyCollect(MyCollectEntity entity) {
		dao.deleteById(entity.id);
	}

	/**
	 * 用户的全部收藏，新收藏的在前
	 */
	public List<MyCollectEntity> getMyCollect(String toUserID) {
		try {
			return dao.queryBuilder().orderBy(BaseConstants.MYCOLLECT_COLLECTIONTIME, false)
					.where().eq(BaseConstants.MYCOLLECT_TO_USER_ID, new SelectArg(toUserID)).query();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
