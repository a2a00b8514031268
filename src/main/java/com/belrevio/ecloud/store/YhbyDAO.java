package com.belrevio.ecloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.model.ChatMemberModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 一呼百应与回执DAO: the one-call mode of a chat (im_chat.msg_type), the read state of a sent
 * burn-after-reading or receipt message (im_chat_content.yhby_read_tag / readtime) and its readers
 * in a group (chat_reader).
 */
public final class YhbyDAO {
	private static final String DB_PASSWORD = "YOUR_DB_PASSWORD";

	private DatabaseHelper helper;

	private YhbyDAO() {
		Context context = ECloudApp.i();
		helper = DatabaseHelper.getInstance(context);
	}

	private static class YhbyDAOHolder {
		private static final YhbyDAO INSTANCE = new YhbyDAO();
	}

	public static YhbyDAO getInstance() {
		return YhbyDAOHolder.INSTANCE;
	}

	/** 会话的消息模式: 0 normal, 1 one-call (burn after reading). */
	public void updateYhbyStatus(String chatid, int userid, int msgType) {
		ContentValues values = new ContentValues();
		values.put("msg_type", msgType);
		helper.getWritableDatabase(DB_PASSWORD).update("im_chat", values, "chatid=? and userid=?",
				new String[] { chatid, String.valueOf(userid) });
	}

	/** 阅读时间 of the sent message msgid (its owner is its sender, userid); 0 while unread. */
	public int getYhbyReadTime(String msgid, int userid) {
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(
				"select readtime from im_chat_content where msg_id=? and ownerid=?", new String[] { msgid, String.valueOf(userid) });
		int time = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return time;
	}

	/** 单聊已读通知: the sent message is marked read at readtime. */
	public void updateYhbyReadTag(long msgid, int ownerid, int readtime) {
		ContentValues values = new ContentValues();
		values.put("yhby_read_tag", 1);
		values.put("readtime", readtime);
		helper.getWritableDatabase(DB_PASSWORD).update("im_chat_content", values, "msg_id=? and ownerid=?",
				new String[] { String.valueOf(msgid), String.valueOf(ownerid) });
	}

	/** 群消息的接收人, all unread, for a sent receipt or one-call message. */
	public void saveReaders(String msgid, List<ChatMemberModel> members) {
		SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
		db.beginTransaction();
		try {
			db.delete("chat_reader", "msg_id=?", new String[] { msgid });
			for (ChatMemberModel member : members) {
				ContentValues values = new ContentValues();
				values.put("msg_id", msgid);
				values.put("userid", member.getUserid());
				values.put("username", member.getUsername() == null ? "" : member.getUsername());
				values.put("read_flag", 0);
				db.insert("chat_reader", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 群消息已读通知 from userid at readtime. */
	public void updateReader(String msgid, int userid, int readtime) {
		ContentValues values = new ContentValues();
		values.put("read_flag", 1);
		values.put("read_time", readtime);
		helper.getWritableDatabase(DB_PASSWORD).update("chat_reader", values, "msg_id=? and userid=?",
				new String[] { msgid, String.valueOf(userid) });
	}

	/** 未读人数 of msgid, as the text the chat shows ("0": everyone has read it). */
	public String getYhbyCount(String msgid) {
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(
				"select count(*) from chat_reader where msg_id=? and read_flag=0", new String[] { msgid });
		int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return String.valueOf(count);
	}

	/** 已读和未读的接收人 of msgid; readers first by read time. */
	public void loadReaders(String msgid, ArrayList<ChatMemberModel> readList, ArrayList<ChatMemberModel> unreadList) {
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(
				"select r.userid,coalesce(u.username,r.username),u.sex,u.album,u.localalbum,r.read_flag from chat_reader r"
						+ " left join im_user u on u.user_id=r.userid where r.msg_id=? order by r.read_time,r._id",
				new String[] { msgid });
		while (cursor.moveToNext()) {
			ChatMemberModel member = new ChatMemberModel();
			member.setUserid(cursor.getInt(0));
			member.setUsername(cursor.getString(1));
			member.setSex(cursor.getInt(2));
			member.setAlbum(cursor.getString(3));
			member.setLocalAlbum(cursor.getString(4));
			(cursor.getInt(5) == 1 ? readList : unreadList).add(member);
		}
		cursor.close();
	}
}
