package com.belrevio.ecloud.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.ec.model.Platform;

/**
 * 服务号DAO: service accounts (ecloud_platform), their messages (platform_chat, newflag 1 unread)
 * and platform groups (platform_group). The platform group row of the conversation list has chatid
 * "0000000000000000000"; a service account's row has its pid as chatid.
 */
public final class PlatFormDao {
	private static final String DB_PASSWORD = "YOUR_DB_PASSWORD";
	private static final String PLATFORM_GROUP_CHATID = "0000000000000000000";

	private DatabaseHelper helper;

	private PlatFormDao() {
		Context context = ECloudApp.i();
		helper = DatabaseHelper.getInstance(context);
	}

	private static class PlatFormDaoHolder {
		private static final PlatFormDao INSTANCE = new PlatFormDao();
	}

	public static PlatFormDao getInstance() {
		return PlatFormDaoHolder.INSTANCE;
	}

	/** 服务号, or null when it is not stored. */
	public Platform getServivce(int pid) {
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(
				"select pid,name,description,iconpath from ecloud_platform where pid=? limit 1", new String[] { String.valueOf(pid) });
		Platform platform = null;
		if (cursor.moveToFirst()) {
			platform = new Platform();
			platform.setPid(cursor.getInt(0));
			platform.setTitle(cursor.getString(1));
			platform.setDesc(cursor.getString(2));
			platform.setImgpath(cursor.getString(3));
		}
		cursor.close();
		return platform;
	}

	/** 未读服务号消息数 of the user. */
	public int getNewPlatformNews(int userid) {
		return count("select count(*) from platform_chat where userid=? and newflag=1", String.valueOf(userid));
	}

	/** 未读平台群组消息数 of the user. */
	public int getPlatGroupUnReadCount(int userid) {
		return count("select sum(newflag) from platform_group where userid=?", String.valueOf(userid));
	}

	/** Marks all the user's service-account messages read, and the platform group row. */
	public void updateUnReadCount(int userid) {
		SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
		db.execSQL("update platform_chat set newflag=0 where userid=?", new Object[] { userid });
		db.execSQL("update platform_group set newflag=0 where userid=?", new Object[] { userid });
		db.execSQL("update im_chat set newcount=0 where chatid=? and userid=?", new Object[] { PLATFORM_GROUP_CHATID, userid });
	}

	/** Marks one service account's messages read, and its conversation row. */
	public void updateUnReadCount(int pid, int userid) {
		SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
		db.execSQL("update platform_chat set newflag=0 where pid=? and userid=?", new Object[] { pid, userid });
		db.execSQL("update im_chat set newcount=0 where chatid=? and userid=?", new Object[] { String.valueOf(pid), userid });
	}

	private int count(String sql, String arg) {
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(sql, new String[] { arg });
		int value = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return value;
	}
}
