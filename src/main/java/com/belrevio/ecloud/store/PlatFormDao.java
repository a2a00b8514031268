package com.belrevio.ecloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.ec.model.Platform;
import com.belrevio.ecloud.ec.model.TextMessage;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.model.ChatModel;

import java.util.ArrayList;
import java.util.List;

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

	/** 服务号 of the user, by name. */
	public ArrayList<Platform> getServices(int userid) {
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(
				"select pid,name,description,iconpath from ecloud_platform where userid=? order by name", new String[] { String.valueOf(userid) });
		ArrayList<Platform> list = new ArrayList<Platform>();
		while (cursor.moveToNext()) {
			Platform platform = new Platform();
			platform.setPid(cursor.getInt(0));
			platform.setTitle(cursor.getString(1));
			platform.setDesc(cursor.getString(2));
			platform.setImgpath(cursor.getString(3));
			list.add(platform);
		}
		cursor.close();
		return list;
	}

	/** The user's 服务号 as the server holds them, in place of the stored ones (code: the pid). */
	public void saveServices(int userid, List<Platform> platforms) {
		SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
		db.beginTransaction();
		try {
			db.delete("ecloud_platform", "userid=?", new String[] { String.valueOf(userid) });
			for (Platform platform : platforms) {
				ContentValues values = new ContentValues();
				values.put("pid", platform.getPid());
				values.put("userid", userid);
				values.put("code", String.valueOf(platform.getPid()));
				values.put("name", platform.getTitle());
				values.put("description", platform.getDesc());
				db.insert("ecloud_platform", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** A message of the 服务号 pid, stored unread unless it is stored already (same time and text). */
	public void savePlatformMessage(int userid, int pid, TextMessage message) {
		helper.getWritableDatabase(DB_PASSWORD).execSQL("insert into platform_chat(userid,pid,newflag,msgtype,chattime,fromtoflag,content)"
				+ " select ?,?,1,?,?,?,? where not exists (select 1 from platform_chat where userid=? and pid=? and chattime=? and content=?)",
				new Object[] { userid, pid, message.getContenttype(), message.getCreatetime(), message.getFromOrTo(), message.getContent(),
						userid, pid, message.getCreatetime(), message.getContent() });
	}

	/**
	 * 服务号会话: each service account the user has messages of, as a chat row (chatid = pid,
	 * subject, last message, its time, unread count), newest first.
	 */
	public ArrayList<ChatModel> loadPlatformChats(int userid) {
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery("select c.pid,p.name,c.content,max(c.chattime),sum(c.newflag)"
				+ " from platform_chat c left join ecloud_platform p on p.pid=c.pid and p.userid=c.userid where c.userid=?"
				+ " group by c.pid order by max(c.chattime) desc", new String[] { String.valueOf(userid) });
		ArrayList<ChatModel> list = new ArrayList<ChatModel>();
		while (cursor.moveToNext()) {
			ChatModel chat = new ChatModel();
			chat.setChatid(cursor.getString(0));
			chat.setSubject(cursor.getString(1));
			chat.setContent(cursor.getString(2));
			chat.setChattime(cursor.getInt(3));
			chat.setUnReadCount(cursor.getInt(4));
			list.add(chat);
		}
		cursor.close();
		return list;
	}

	/**
	 * 服务号消息 of one account, oldest first: content, chattime, fromToFlag, and the first
	 * attachment as a linked article (attachmentName its title, message its description,
	 * attachmentUrl its link, attachment its picture).
	 */
	public ArrayList<ChatContentModel> loadPlatformMessages(int pid, int userid) {
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery("select c._id,c.content,c.chattime,c.fromtoflag,a.attachname,"
				+ "a.attachdesc,a.attachlink,a.attachpath from platform_chat c left join platform_chat_attach a on a._id="
				+ "(select min(_id) from platform_chat_attach where msgid=c._id) where c.pid=? and c.userid=? order by c.chattime,c._id",
				new String[] { String.valueOf(pid), String.valueOf(userid) });
		ArrayList<ChatContentModel> list = new ArrayList<ChatContentModel>();
		while (cursor.moveToNext()) {
			ChatContentModel message = new ChatContentModel();
			message.setId(cursor.getInt(0));
			message.setContent(cursor.getString(1));
			message.setChattime(cursor.getInt(2));
			message.setFromToFlag(cursor.getInt(3));
			message.setAttachmentName(cursor.getString(4));
			message.setMessage(cursor.getString(5));
			message.setAttachmentUrl(cursor.getString(6));
			message.setAttachment(cursor.getString(7));
			list.add(message);
		}
		cursor.close();
		return list;
	}

	/**
	 * 平台群组 of the user (those of the platform whose code is pid; pid 0: all), as chat rows
	 * (chatid = groupid, subject = name, unread count = newflag).
	 */
	public ArrayList<ChatModel> loadPlatformGroups(int pid, int userid) {
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery("select groupid,name,newflag from platform_group"
				+ " where userid=? and (?='0' or code=?) order by name", new String[] { String.valueOf(userid), String.valueOf(pid),
				String.valueOf(pid) });
		ArrayList<ChatModel> list = new ArrayList<ChatModel>();
		while (cursor.moveToNext()) {
			ChatModel chat = new ChatModel();
			chat.setChatid(cursor.getString(0));
			chat.setSubject(cursor.getString(1));
			chat.setUnReadCount(cursor.getInt(2));
			list.add(chat);
		}
		cursor.close();
		return list;
	}

	/** Marks one platform group read. */
	public void updateGroupUnReadCount(String groupid, int userid) {
		helper.getWritableDatabase(DB_PASSWORD).execSQL("update platform_group set newflag=0 where groupid=? and userid=?",
				new Object[] { groupid, userid });
	}

	private int count(String sql, String arg) {
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(sql, new String[] { arg });
		int value = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return value;
	}
}
