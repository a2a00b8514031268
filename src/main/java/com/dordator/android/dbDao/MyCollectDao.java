package com.dordator.android.dbDao;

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
}
