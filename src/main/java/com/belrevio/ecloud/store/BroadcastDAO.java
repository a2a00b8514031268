/*
 * Stores the user's broadcast conversations: one row per chatid and sender, each content sent in
 * it, and a per-replier count of replies to each content, read back by the list, content and reply
 * screens. saveBroadcastContent writes a content and keeps its conversation's summary up to date.
 * Incoming messages reach saveReply, which finds the content they answer and counts them through
 * saveBroadcastReply. Only these two writers notify BroadcastChat.CONTENT_URI; resetUnReadCount
 * and deleteBroadcastList reach a chat's replies through REPLIES_OF_CHAT.
 */
package com.belrevio.ecloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.im.data.BroadcastChat;
import com.belrevio.ecloud.model.BroadcastChatModel;
import com.belrevio.ecloud.model.BroadcastContentModel;
import com.belrevio.ecloud.model.BroadcastReply;

import java.util.ArrayList;
import java.util.List;

/**
 * 一呼万应DAO: a broadcast conversation (im_broadcast_chat, one per chatid and sender self_id) holds
 * the contents sent to its receivers (im_broadcast_content, each with a broadcast_id); the replies
 * to a content are counted per replier (im_broadcast_reply: recive_count in all, new_count unread).
 */
public final class BroadcastDAO {
	private static final String DB_PASSWORD = "YOUR_DB_PASSWORD";
	/**
	 * Selects the replies to every content of a chat, whatever its sender; the single ? takes the
	 * chatid.
	 */
	private static final String REPLIES_OF_CHAT = "broadcast_id in (select broadcast_id from im_broadcast_content where chatid=?)";

	private DatabaseHelper helper;
	private Context context;

	/**
	 * Uses the application context and DatabaseHelper's shared instance, so the DAO does not hold
	 * an activity.
	 */
	private BroadcastDAO() {
		context = ECloudApp.i();
		helper = DatabaseHelper.getInstance(context);
	}

	/**
	 * Holder class: INSTANCE is built once, by class initialization on the first getInstance call.
	 */
	private static class BroadcastDAOHolder {
		private static final BroadcastDAO INSTANCE = new BroadcastDAO();
	}

	public static BroadcastDAO getInstance() {
		return BroadcastDAOHolder.INSTANCE;
	}

	/** 一呼万应会话列表 of the user, newest first, each with its unread reply count. */
	public void loadBroadcastChat(int userid, ArrayList<BroadcastChatModel> list) {
		// Column 8 sums new_count over the replies to every content of the chat, 0 when there are
		// none. sendtime is stored as text, so it is cast to sort by number: "100" comes after
		// "99", not before.
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery("select c._id,c.chatid,c.subject,c.content,c.contenttype,"
				+ "c.sendtime,c.reciver,c.self_id,(select coalesce(sum(r.new_count),0) from im_broadcast_reply r where r.broadcast_id in"
				+ " (select b.broadcast_id from im_broadcast_content b where b.chatid=c.chatid)) from im_broadcast_chat c"
				+ " where c.self_id=? order by cast(c.sendtime as integer) desc", new String[] { String.valueOf(userid) });
		while (cursor.moveToNext()) {
			BroadcastChatModel model = new BroadcastChatModel();
			model.set_id(cursor.getInt(0));
			model.setChatid(cursor.getString(1));
			model.setSubject(cursor.getString(2));
			model.setContent(cursor.getString(3));
			model.setContentType(cursor.getInt(4));
			model.setSendTime(cursor.getInt(5));
			model.setSendUsers(cursor.getString(6));
			model.setUserid(cursor.getInt(7));
			model.setReplyCount(cursor.getInt(8));
			list.add(model);
		}
		cursor.close();
	}

	/** 标为已读: the chat's replies lose their unread count. */
	public void resetUnReadCount(String chatid) {
		// recive_count is kept and only the unread part is cleared; no notification follows.
		helper.getWritableDatabase(DB_PASSWORD).execSQL("update im_broadcast_reply set new_count=0 where " + REPLIES_OF_CHAT,
				new Object[] { chatid });
	}

	/** 删除一呼万应会话 with its contents and replies. */
	public void deleteBroadcastList(String chatid) {
		SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
		// Replies are deleted first because their subquery finds them through the contents deleted
		// next; the transaction makes the three deletes apply together or not at all.
		db.beginTransaction();
		try {
			db.execSQL("delete from im_broadcast_reply where " + REPLIES_OF_CHAT, new Object[] { chatid });
			db.delete("im_broadcast_content", "chatid=?", new String[] { chatid });
			db.delete("im_broadcast_chat", "chatid=?", new String[] { chatid });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 保存发出的内容 and makes it the summary of its conversation, created with the subject and
	 * receivers (the "data" the chat screen was opened with) when new. Returns the content's id.
	 */
	public int saveBroadcastContent(BroadcastContentModel content, String subject, String receivers) {
		SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
		ContentValues values = new ContentValues();
		values.put("chatid", content.getChatid());
		values.put("broadcast_id", content.getBroadcastId());
		values.put("content", content.getContent());
		values.put("contenttype", content.getContenttype());
		values.put("attachment", content.getAttachment());
		values.put("attachment_name", content.getAttachmentName());
		values.put("attachment_size", content.getAttachmentSize());
		values.put("attachment_url", content.getAttachmentUrl());
		values.put("sendtime", String.valueOf(content.getSendtime()));
		values.put("reciver_count", content.getReciverCount());
		values.put("sendflag", content.getSendflag());
		values.put("self_id", content.getSelfId());
		// The insert's row id, -1 on failure, is stored on the model and returned.
		content.setId((int) db.insert("im_broadcast_content", null, values));
		ContentValues chat = new ContentValues();
		chat.put("content", content.getContent());
		chat.put("contenttype", content.getContenttype());
		chat.put("sendtime", String.valueOf(content.getSendtime()));
		String[] key = new String[] { content.getChatid(), String.valueOf(content.getSelfId()) };
		// Update first, insert when no row matched: an existing conversation takes only the new
		// summary and time, while subject, receivers and self_id are written only when the row is
		// created.
		if (db.update("im_broadcast_chat", chat, "chatid=? and self_id=?", key) == 0) {
			chat.put("chatid", content.getChatid());
			// A null subject is stored as "".
			chat.put("subject", subject == null ? "" : subject);
			chat.put("reciver", receivers);
			chat.put("self_id", content.getSelfId());
			db.insert("im_broadcast_chat", null, chat);
		}
		// Notifies after both writes, so the list reloads with the new summary.
		context.getContentResolver().notifyChange(BroadcastChat.CONTENT_URI, null);
		return content.getId();
	}

	public void updateBroadcastSendflag(int id, int sendflag) {
		ContentValues values = new ContentValues();
		values.put("sendflag", sendflag);
		// Changes only the content row by its _id; the conversation and its listeners are not
		// told.
		helper.getWritableDatabase(DB_PASSWORD).update("im_broadcast_content", values, "_id=?", new String[] { String.valueOf(id) });
	}

	/** 会话中发出的内容, oldest first. */
	public void loadBroadcastContent(String chatid, List<BroadcastContentModel> list) {
		// Oldest first, by insertion order (_id).
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery("select * from im_broadcast_content where chatid=? order by _id",
				new String[] { chatid });
		while (cursor.moveToNext()) {
			BroadcastContentModel model = new BroadcastContentModel();
			model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			model.setChatid(chatid);
			model.setBroadcastId(cursor.getString(cursor.getColumnIndex("broadcast_id")));
			model.setContent(cursor.getString(cursor.getColumnIndex("content")));
			model.setContenttype(cursor.getInt(cursor.getColumnIndex("contenttype")));
			model.setAttachment(cursor.getString(cursor.getColumnIndex("attachment")));
			model.setAttachmentName(cursor.getString(cursor.getColumnIndex("attachment_name")));
			model.setAttachmentSize(cursor.getInt(cursor.getColumnIndex("attachment_size")));
			model.setAttachmentUrl(cursor.getString(cursor.getColumnIndex("attachment_url")));
			// sendtime is stored as text and read back as an int.
			model.setSendtime(cursor.getInt(cursor.getColumnIndex("sendtime")));
			model.setReciverCount(cursor.getInt(cursor.getColumnIndex("reciver_count")));
			model.setSendflag(cursor.getInt(cursor.getColumnIndex("sendflag")));
			model.setSelfId(cursor.getInt(cursor.getColumnIndex("self_id")));
			list.add(model);
		}
		cursor.close();
	}

	/** 收到一条回复 to broadcastId from userid: one more reply in all and unread. */
	public void saveBroadcastReply(String broadcastId, int userid, int time) {
		SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
		String[] key = new String[] { broadcastId, String.valueOf(userid) };
		// Counts are read before writing: 2 in all and 0 unread become 3 and 1; a first reply from
		// this user stores 1 and 1.
		Cursor cursor = db.rawQuery("select recive_count,new_count from im_broadcast_reply where broadcast_id=? and userid=?", key);
		boolean exists = cursor.moveToFirst();
		ContentValues values = new ContentValues();
		values.put("recive_count", exists ? cursor.getInt(0) + 1 : 1);
		values.put("new_count", exists ? cursor.getInt(1) + 1 : 1);
		// recive_time always takes the newest reply's time, which loadBroadcastReply sorts by.
		values.put("recive_time", time);
		// The cursor is closed only after its counts were copied into values.
		cursor.close();
		if (exists) {
			db.update("im_broadcast_reply", values, "broadcast_id=? and userid=?", key);
		} else {
			values.put("broadcast_id", broadcastId);
			values.put("userid", userid);
			db.insert("im_broadcast_reply", null, values);
		}
		context.getContentResolver().notifyChange(BroadcastChat.CONTENT_URI, null);
	}

	/**
	 * A message from userid to owner at time answers owner's latest broadcast content sent to
	 * userid before then: counted as its reply (saveBroadcastReply). Returns false when no
	 * broadcast of owner went to userid.
	 */
	public boolean saveReply(int ownerid, int userid, int time) {
		// A content qualifies when owner sent it (sendflag 0) at or before time and its
		// conversation's reciver list holds userid. Both sides are wrapped in commas, so for
		// reciver "5,12,30" the pattern "%,12,%" matches but "%,1,%" does not. The newest such
		// content wins, with _id breaking ties.
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery("select b.broadcast_id from im_broadcast_content b"
				+ " join im_broadcast_chat c on c.chatid=b.chatid and c.self_id=b.self_id where b.self_id=? and b.sendflag=0"
				+ " and cast(b.sendtime as integer)<=? and ','||c.reciver||',' like ? order by cast(b.sendtime as integer) desc,b._id desc limit 1",
				new String[] { String.valueOf(ownerid), String.valueOf(time), "%," + userid + ",%" });
		String broadcastId = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		// No qualifying content means the message is not a reply, and nothing is stored.
		if (broadcastId == null) {
			return false;
		}
		saveBroadcastReply(broadcastId, userid, time);
		return true;
	}

	/** 回复人 of broadcastId, latest first. */
	public void loadBroadcastReply(String broadcastId, List<BroadcastReply> list) {
		// The left join keeps replies from users missing in im_user: their name is "" and their
		// sex null.
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery("select r.userid,coalesce(u.username,''),u.sex,r.recive_count,"
				+ "r.new_count,r.recive_time from im_broadcast_reply r left join im_user u on u.user_id=r.userid"
				+ " where r.broadcast_id=? order by r.recive_time desc", new String[] { broadcastId });
		while (cursor.moveToNext()) {
			BroadcastReply reply = new BroadcastReply();
			reply.setUserid(cursor.getInt(0));
			reply.setUsername(cursor.getString(1));
			reply.setSex(cursor.getInt(2));
			reply.setReplyTotalCount(cursor.getInt(3));
			reply.setReplyNewCount(cursor.getInt(4));
			reply.setReciveTime(cursor.getInt(5));
			list.add(reply);
		}
		cursor.close();
	}
}
