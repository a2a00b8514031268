/*
 * Keeps the IM data of the signed-in users: chat rows (im_chat), their messages (im_chat_content)
 * with file records (im_file), group and fixed-group members, mute settings, system broadcasts,
 * voice-to-text results and collected messages. One lazily built singleton over DatabaseHelper
 * serves all of it; readers fill caller lists or return models built by shared mappers (toChat,
 * queryContents, queryMembers, toFavorite). A message is normally stored with saveChatContent and
 * its chat summary with saveChat; the send result later rewrites the message's msgid through
 * updateSendResult. Writers that change what list screens show notify Chat or ChatContent URIs so
 * observers reload.
 */
package com.belrevio.ecloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.im.collection.ChatFavoriteModel;
import com.belrevio.ecloud.im.data.Chat;
import com.belrevio.ecloud.im.data.ChatContent;
import com.belrevio.ecloud.im.data.Contact;
import com.belrevio.ecloud.model.Broadcast;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.model.ChatFileModel;
import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.model.ChatModel;
import com.belrevio.ecloud.service.aidl.ChatSysModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * 会话与聊天内容DAO. im_chat holds one row per chat and owner (userid); im_chat_content one row per
 * message and owner (ownerid). chattype 0 is a single chat whose chatid is the peer's user id, 1 a
 * group ("g…"), 2 a fixed group, 7 a one-call ("一呼百应") row sent by creatorid, 100 a deleted group.
 * fromToFlag is 1 for a received message and 2 for a sent one; msg_type 50 marks a revoked message.
 */
public final class ChatDAO {
	private static final String DB_PASSWORD = "YOUR_DB_PASSWORD";
	/** Messages at most this many seconds apart share one date header. */
	private static final int DATE_GAP = 5 * 60;

	/**
	 * Column order is the contract of toChat, which reads by index: 0 chatid through 13
	 * create_time, then 14 the joined username and 15 sex; searchConversationContent repeats this
	 * order with its own columns.
	 */
	private static final String CHAT_COLUMNS = "c.chatid,c.userid,c.creatorid,c.content,c.contenttype,c.chattime,c.subject,"
			+ "c.chattype,c.newcount,c.group_type,c.isshow,c.deleted,c.is_top,c.create_time,u.username,u.sex";
	/** im_chat joined with the peer of a single chat, or the sender of a one-call row. */
	private static final String CHAT_FROM = " from im_chat c left join im_user u on c.chattype in (0,7)"
			+ " and u.user_id=(case c.chattype when 7 then c.creatorid else cast(c.chatid as integer) end)";
	/**
	 * Pinned chats (is_top 1) come before the rest, each part newest first by chattime.
	 */
	private static final String CHAT_ORDER = " order by c.is_top desc,c.chattime desc";

	/**
	 * Each message row plus sender_name, taken from im_user, else from the name stored for that
	 * sender in the chat's member list, else ""; sender_sex is null when the sender is not in
	 * im_user.
	 */
	private static final String CONTENT_SELECT = "select cc.*,coalesce(u.username,(select m.username from im_chat_member m"
			+ " where m.chatid=cc.chatid and m.userid=cc.userid limit 1),'') as sender_name,u.sex as sender_sex"
			+ " from im_chat_content cc left join im_user u on u.user_id=cc.userid";

	/**
	 * Shared by setChatDates for every load; setDateFormat replaces the instance, and the new
	 * pattern applies only to headers made after that.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA);

	private DatabaseHelper helper;
	private Context context;
	/**
	 * Last id handed out by nextTempMsgid; it starts at 0 and only decreases.
	 */
	private long tempMsgid;

	/**
	 * Uses the application context, so the DAO does not hold an activity.
	 */
	private ChatDAO() {
		context = ECloudApp.i();
		helper = DatabaseHelper.getInstance(context);
	}

	/**
	 * Holder class: INSTANCE is built once, by class initialization on the first getInstance call.
	 */
	private static class ChatDAOHolder {
		private static final ChatDAO INSTANCE = new ChatDAO();
	}

	public static ChatDAO getInstance() {
		return ChatDAOHolder.INSTANCE;
	}

	/** 日期格式: 0 Chinese, any other value English. */
	public static void setDateFormat(int lang) {
		if (lang == 0) {
			dateFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA);
		} else {
			dateFormat = new SimpleDateFormat("MMM d, yyyy HH:mm", Locale.ENGLISH);
		}
	}

	/**
	 * Every query in the class opens its database through these two, passing DB_PASSWORD.
	 */
	private SQLiteDatabase rdb() {
		return helper.getReadableDatabase(DB_PASSWORD);
	}

	private SQLiteDatabase wdb() {
		return helper.getWritableDatabase(DB_PASSWORD);
	}

	// ================================================================ conversation list

	/**
	 * 最近会话 of the user: shown rows, pinned first, then newest. A non-empty param keeps the chats
	 * whose subject or peer name contains it.
	 */
	public void loadRecentChat(int userid, String param, List<ChatModel> list) {
		// Empty or null param lists every shown chat; hidden rows (isshow 0, see removeChat) are
		// left out in both branches.
		if (TextUtils.isEmpty(param)) {
			queryChats(" where c.userid=? and c.isshow=1", new String[] { String.valueOf(userid) }, list, null);
		} else {
			// u.username is null for group rows, so a group matches by its subject only.
			String like = "%" + param + "%";
			queryChats(" where c.userid=? and c.isshow=1 and (c.subject like ? or u.username like ?)",
					new String[] { String.valueOf(userid), like, like }, list, null);
		}
	}

	/** 可转发的会话: shown single, group and fixed-group chats. */
	public void loadRecentChat(ArrayList<ChatModel> list, Integer userid) {
		// One-call (7) and deleted-group (100) rows are left out; group_type must be null or 3.
		queryChats(" where c.userid=? and c.isshow=1 and c.chattype in (0,1,2) and (c.group_type is null or c.group_type=3)",
				new String[] { String.valueOf(userid) }, list, null);
	}

	/** Adds the chats not yet in list that have a member, or a peer by pinyin or English name, matching q. */
	public void searchConversation(int userid, String q, List<ChatModel> list) {
		// Meant to follow loadRecentChat on the same list: chatIds(list) makes queryChats skip
		// chats already in it, so a chat matching both ways appears once.
		String like = "%" + q + "%";
		queryChats(" where c.userid=? and c.isshow=1 and (u.pinyin like ? or u.username_en like ?"
				+ " or exists (select 1 from im_chat_member m where m.chatid=c.chatid and m.username like ?))",
				new String[] { String.valueOf(userid), like, like, like }, list, chatIds(list));
	}

	/** Adds the single chats not yet in list whose peer's user code starts with q. */
	public void searchConversationByUsercode(int userid, String q, List<ChatModel> list) {
		// Prefix match: q "12" finds usercode "1234" but not "0123"; only single chats have a
		// joined user to match.
		queryChats(" where c.userid=? and c.isshow=1 and c.chattype=0 and u.usercode like ?",
				new String[] { String.valueOf(userid), q + "%" }, list, chatIds(list));
	}

	/**
	 * Adds one row per text message containing q, newest first: the chat's id, subject and type
	 * with the message as content and its time.
	 */
	public void searchConversationContent(int userid, String q, List<ChatModel> list) {
		// Column 8 is a literal 0, so these rows carry no unread count; the same chat may appear
		// once per matching text message, up to 200 rows, and revoked notices (msg_type 50) are
		// left out.
		Cursor cursor = rdb().rawQuery("select c.chatid,c.userid,c.creatorid,cc.content,cc.contenttype,cc.chattime,c.subject,"
				+ "c.chattype,0,c.group_type,c.isshow,c.deleted,c.is_top,c.create_time,u.username,u.sex" + CHAT_FROM
				+ " join im_chat_content cc on cc.chatid=c.chatid and cc.ownerid=c.userid"
				+ " where c.userid=? and cc.contenttype=0 and cc.msg_type!=50 and cc.content like ? order by cc.chattime desc limit 200",
				new String[] { String.valueOf(userid), "%" + q + "%" });
		while (cursor.moveToNext()) {
			list.add(toChat(cursor));
		}
		cursor.close();
	}

	/**
	 * The ids already in list, used as the skip set of the search methods.
	 */
	private static HashSet<String> chatIds(List<ChatModel> list) {
		HashSet<String> ids = new HashSet<String>();
		for (ChatModel chat : list) {
			ids.add(chat.getChatid());
		}
		return ids;
	}

	/**
	 * Adds where and the pinned/newest order, maps each row with toChat, and drops rows whose
	 * chatid is in skip; a null skip drops none.
	 */
	private void queryChats(String where, String[] args, List<ChatModel> list, HashSet<String> skip) {
		Cursor cursor = rdb().rawQuery("select " + CHAT_COLUMNS + CHAT_FROM + where + CHAT_ORDER, args);
		while (cursor.moveToNext()) {
			if (skip == null || !skip.contains(cursor.getString(0))) {
				list.add(toChat(cursor));
			}
		}
		cursor.close();
	}

	/** A chat row; a single chat without a subject takes the peer's name. */
	private static ChatModel toChat(Cursor cursor) {
		ChatModel chat = new ChatModel();
		chat.setChatid(cursor.getString(0));
		chat.setUserid(cursor.getInt(1));
		chat.setCreatorid(cursor.getInt(2));
		chat.setContent(cursor.getString(3));
		chat.setContenttype(cursor.getInt(4));
		chat.setChattime(cursor.getInt(5));
		String subject = cursor.getString(6);
		// Column 14 is null for group chats, so a group without a subject ends up with "".
		if (TextUtils.isEmpty(subject) && !cursor.isNull(14)) {
			subject = cursor.getString(14);
		}
		chat.setSubject(subject == null ? "" : subject);
		chat.setChattype(cursor.getInt(7));
		chat.setUnReadCount(cursor.getInt(8));
		// group_type is set only when stored; otherwise ChatModel keeps its own default.
		if (!cursor.isNull(9)) {
			chat.setGrouptype(cursor.getInt(9));
		}
		chat.setIs_show(cursor.getInt(10));
		chat.setDeleted(cursor.getInt(11));
		chat.setIsTop(cursor.getInt(12));
		chat.setCreateTime(cursor.getInt(13));
		chat.setSex(cursor.getInt(15));
		return chat;
	}

	/** 会话, or null when the user has no row for it. */
	public ChatModel getChat(String chatid, int userid) {
		ArrayList<ChatModel> list = new ArrayList<ChatModel>();
		// Returns the first matching row, in pinned/newest order.
		queryChats(" where c.chatid=? and c.userid=?", new String[] { chatid, String.valueOf(userid) }, list, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/** 会话, never null: an unstored chat is described from its id (a numeric id is a single chat). */
	public ChatModel getChatModel(String chatid, int userid) {
		ChatModel chat = getChat(chatid, userid);
		if (chat == null) {
			chat = new ChatModel();
			chat.setChatid(chatid);
			chat.setUserid(userid);
			// A chatid of digits only is a peer's user id: "1024" gives a single chat named after
			// that user, or "" if unknown; "g5" or an empty id gives type 1.
			if (!TextUtils.isEmpty(chatid) && TextUtils.isDigitsOnly(chatid)) {
				chat.setChattype(0);
				chat.setSubject(getUsername(Integer.valueOf(chatid)));
			} else {
				chat.setChattype(1);
			}
		}
		return chat;
	}

	public ChatModel loadChat(int userid, String chatid) {
		// Same as getChatModel with the arguments in the other order.
		return getChatModel(chatid, userid);
	}

	/**
	 * 保存会话: the chat's last message (content, contenttype, chattime) and unread count grow by
	 * addUnread; the row is shown again. Subject, creator and group type are kept when not given
	 * (empty, 0, 3).
	 */
	public void saveChat(ChatModel chat, int addUnread) {
		SQLiteDatabase db = wdb();
		String[] key = new String[] { chat.getChatid(), String.valueOf(chat.getUserid()) };
		// The stored unread count is read first so the new value is old plus addUnread: 3 stored
		// and addUnread 1 give 4; a new row starts from 0.
		Cursor cursor = db.rawQuery("select newcount from im_chat where chatid=? and userid=?", key);
		boolean exists = cursor.moveToFirst();
		int newcount = exists ? cursor.getInt(0) : 0;
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("content", chat.getContent());
		values.put("contenttype", chat.getContenttype());
		values.put("chattime", chat.getChattime());
		// chattype is always written, so saving with another type changes the row's type.
		values.put("chattype", chat.getChattype());
		values.put("newcount", newcount + addUnread);
		// isshow 1 brings back a chat hidden by removeChat when its next message is saved.
		values.put("isshow", 1);
		if (!TextUtils.isEmpty(chat.getSubject())) {
			values.put("subject", chat.getSubject());
		}
		if (chat.getCreatorid() != 0) {
			values.put("creatorid", chat.getCreatorid());
		}
		// Group type 3 means not given here; any other value, 0 included, overwrites the stored
		// one.
		if (chat.getGrouptype() != 3) {
			values.put("group_type", chat.getGrouptype());
		}
		if (exists) {
			db.update("im_chat", values, "chatid=? and userid=?", key);
		} else {
			values.put("chatid", chat.getChatid());
			values.put("userid", chat.getUserid());
			// create_time is written only on insert, so it keeps the first save's value.
			values.put("create_time", chat.getCreateTime());
			db.insert("im_chat", null, values);
		}
		// Notifies the chat-content URI, not Chat.CONTENT_URI, after each save.
		context.getContentResolver().notifyChange(ChatContent.ChatContents.CONTENT_URI, null);
	}

	public void updateChatType(String chatid, int userid, int chattype) {
		ContentValues values = new ContentValues();
		values.put("chattype", chattype);
		// Changes only this owner's row, and no notification follows.
		wdb().update("im_chat", values, "chatid=? and userid=?", new String[] { chatid, String.valueOf(userid) });
	}

	/** 群组改名, for every owner. */
	public void updateGroupName(String chatid, String name) {
		ContentValues values = new ContentValues();
		values.put("subject", name);
		// No notification follows; open screens see the name on their next load.
		wdb().update("im_chat", values, "chatid=?", new String[] { chatid });
	}

	/** 置顶 */
	public void setTop(String chatid) {
		setTop(chatid, 1);
	}

	public void removeTop(String chatid) {
		setTop(chatid, 0);
	}

	/**
	 * No userid is in the filter, so every owner's row of chatid is pinned or unpinned; no
	 * notification follows.
	 */
	private void setTop(String chatid, int top) {
		ContentValues values = new ContentValues();
		values.put("is_top", top);
		wdb().update("im_chat", values, "chatid=?", new String[] { chatid });
	}

	/** 从会话列表移除: the row is hidden and its unread count cleared; a new message shows it again. */
	public void removeChat(String chatid, int userid) {
		ContentValues values = new ContentValues();
		values.put("isshow", 0);
		values.put("newcount", 0);
		wdb().update("im_chat", values, "chatid=? and userid=?", new String[] { chatid, String.valueOf(userid) });
		// Observers get Chat.CONTENT_URI/delete/<chatid>, the same path deleteChat uses.
		notifyChat("delete/" + chatid);
	}

	/** 删除会话 with its messages, members and file records. */
	public void deleteChat(String chatid, int userid) {
		SQLiteDatabase db = wdb();
		String[] key = new String[] { chatid, String.valueOf(userid) };
		// Both deletes are keyed by chatid and owner, so other users' rows for the same chat stay.
		db.delete("im_chat", "chatid=? and userid=?", key);
		db.delete("im_file", "chatid=? and ownerid=?", key);
		notifyChat("delete/" + chatid);
	}

	/** 清空所有会话 of the user (clear IM cache). */
	public void clearAllChat(int userid) {
		SQLiteDatabase db = wdb();
		String[] key = new String[] { String.valueOf(userid) };
		// Removes every chat, message and file record owned by the user, then notifies
		// Chat.CONTENT_URI/clear.
		db.delete("im_chat", "userid=?", key);
		db.delete("im_chat_content", "ownerid=?", key);
		db.delete("im_file", "ownerid=?", key);
		notifyChat("clear");
	}

	/** Removes the user's platform sub-groups of a platform group row (chatid holds the pid at 1..11). */
	public void removeWXSubGroup(String chatid, int userid) {
		// "w1234567890x" gives pid "1234567890" (characters 1 to 10); an id shorter than 11
		// characters is used whole.
		String pid = chatid.length() >= 11 ? chatid.substring(1, 11) : chatid;
		String[] key = new String[] { String.valueOf(userid), pid };
		SQLiteDatabase db = wdb();
		// Members go first: their subquery finds the groups through the platform_group rows that
		// the next delete removes.
		db.execSQL("delete from platform_group_member where groupid in (select _id from platform_group where userid=? and code=?)", key);
		db.delete("platform_group", "userid=? and code=?", key);
	}

	/**
	 * 一呼百应数据迁移: every one-call row whose sender already has a single chat with the owner is
	 * merged into that chat.
	 */
	public void migrateYHWY() {
		// Finds one-call rows whose owner also has a single chat with the sender, comparing that
		// chat's id to creatorid as text.
		Cursor cursor = rdb().rawQuery("select y.chatid,y.userid,y.creatorid from im_chat y where y.chattype=7 and exists"
				+ " (select 1 from im_chat s where s.chattype=0 and s.userid=y.userid and s.chatid=cast(y.creatorid as text))", null);
		// Rows are copied out and the cursor closed before merging, since each merge deletes and
		// rewrites im_chat rows.
		ArrayList<String[]> rows = new ArrayList<String[]>();
		while (cursor.moveToNext()) {
			rows.add(new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2) });
		}
		cursor.close();
		for (String[] row : rows) {
			mergeYhwy(row[0], Integer.parseInt(row[1]), Integer.parseInt(row[2]));
		}
	}

	/**
	 * Turns the login user's one-call row into a single chat with its sender. Returns false, leaving
	 * the row, when the row has no sender.
	 */
	public boolean migrateYHWY(String chatid) {
		// The logged-in user is the owner; a missing row and a row with creatorid 0 both give 0
		// and return false.
		int userid = ECloudApp.i().getLoginInfo().getUserid();
		Cursor cursor = rdb().rawQuery("select creatorid from im_chat where chatid=? and userid=? and chattype=7",
				new String[] { chatid, String.valueOf(userid) });
		int creatorid = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		if (creatorid == 0) {
			return false;
		}
		mergeYhwy(chatid, userid, creatorid);
		return true;
	}

	private void mergeYhwy(String chatid, int userid, int creatorid) {
		// Both rows are read before the transaction starts; the single chat may not exist yet
		// (null).
		ChatModel yhwy = getChat(chatid, userid);
		String single = String.valueOf(creatorid);
		ChatModel chat = getChat(single, userid);
		SQLiteDatabase db = wdb();
		db.beginTransaction();
		try {
			// Every message of this owner's one-call row moves to the single chat, whose chatid is
			// the sender's id as text.
			db.execSQL("update im_chat_content set chatid=? where chatid=? and ownerid=?", new Object[] { single, chatid, userid });
			// The newer summary wins; on equal chattime, or with no single chat, the one-call
			// row's content and time are kept. One-call at 500 and single at 400 make the one-call
			// content the summary.
			if (chat == null || chat.getChattime() <= yhwy.getChattime()) {
				chat = yhwy;
			}
			ContentValues values = new ContentValues();
			values.put("chatid", single);
			values.put("userid", userid);
			values.put("chattype", 0);
			values.put("content", chat.getContent());
			values.put("contenttype", chat.getContenttype());
			values.put("chattime", chat.getChattime());
			values.put("isshow", 1);
			// The sum is taken before the one-call row is deleted, so both unread counts add up: 2
			// and 3 give 5.
			Cursor cursor = db.rawQuery("select sum(newcount) from im_chat where userid=? and chatid in (?,?)",
					new String[] { String.valueOf(userid), chatid, single });
			values.put("newcount", cursor.moveToFirst() ? cursor.getInt(0) : 0);
			cursor.close();
			db.delete("im_chat", "chatid=? and userid=?", new String[] { chatid, String.valueOf(userid) });
			// With no single-chat row the update touches nothing, so a new row is inserted with
			// the sender's name as subject; the transaction makes the whole merge apply or not at
			// all.
			if (db.update("im_chat", values, "chatid=? and userid=?", new String[] { single, String.valueOf(userid) }) == 0) {
				values.put("subject", getUsername(creatorid));
				db.insert("im_chat", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 群组创建者 is the user. */
	public boolean isSelfGroup(String chatid, int userid) {
		Cursor cursor = rdb().rawQuery("select creatorid from im_chat where chatid=? and userid=?",
				new String[] { chatid, String.valueOf(userid) });
		// False when the owner has no row for the chat or the stored creator is someone else.
		boolean self = cursor.moveToFirst() && cursor.getInt(0) == userid;
		cursor.close();
		return self;
	}

	/** 会话的发起人 (group creator, sender of a one-call row), 0 when unknown. */
	public int getYhwySenderId(String chatid) {
		// Looks at any owner's row of chatid and takes the first with a creatorid.
		return getInt("select creatorid from im_chat where chatid=? and creatorid is not null limit 1", chatid);
	}

	public int getGroupTimespan(String chatid) {
		return getInt("select timespan from group_timespan where group_id=?", chatid);
	}

	public void saveGroupTimespan(String groupid, int timespan) {
		wdb().execSQL("replace into group_timespan(group_id,timespan) values(?,?)", new Object[] { groupid, timespan });
	}

	// ================================================================ unread

	public int getUnreadCount(String chatid, int userid) {
		// 0 when the owner has no row for the chat.
		return getInt("select newcount from im_chat where chatid=? and userid=?", chatid, String.valueOf(userid));
	}

	/** 未读消息总数 of the shown chats. */
	public int getUnreaderMessageCount(String userid) {
		// Hidden chats are left out of the total.
		return getInt("select sum(newcount) from im_chat where userid=? and isshow=1", userid);
	}

	/** The chats with unread messages, each with its newest message id, for the read sync. */
	public List<ChatSysModel> getUnreadChatIds(int userid) {
		// max(msg_id) prefers any server id over the negative ids of messages still sending.
		Cursor cursor = rdb().rawQuery("select c.chatid,(select max(cc.msg_id) from im_chat_content cc where cc.chatid=c.chatid"
				+ " and cc.ownerid=c.userid) from im_chat c where c.userid=? and c.newcount>0", new String[] { String.valueOf(userid) });
		List<ChatSysModel> list = new ArrayList<ChatSysModel>();
		while (cursor.moveToNext()) {
			list.add(new ChatSysModel(cursor.getString(0), cursor.getLong(1)));
		}
		cursor.close();
		return list;
	}

	/** 标记会话已读 (opening the chat or a read sync from another device). */
	public void clearUnread(String chatid, int userid) {
		SQLiteDatabase db = wdb();
		// Zeroes the chat's count and marks each unread message of the owner, then notifies
		// Chat.CONTENT_URI/read/<chatid>.
		db.execSQL("update im_chat set newcount=0 where chatid=? and userid=?", new Object[] { chatid, userid });
		db.execSQL("update im_chat_content set readflag=1 where chatid=? and ownerid=? and readflag=0", new Object[] { chatid, userid });
		notifyChat("read/" + chatid);
	}

	/** 全部标记已读 */
	public void markAllRead(String userid) {
		// userid must be numeric text; Integer.parseInt throws NumberFormatException otherwise.
		updateAllMessageRead(Integer.parseInt(userid));
	}

	public void updateAllMessageRead(int userid) {
		SQLiteDatabase db = wdb();
		db.execSQL("update im_chat set newcount=0 where userid=?", new Object[] { userid });
		db.execSQL("update im_chat_content set readflag=1 where ownerid=? and readflag=0", new Object[] { userid });
		// A null path notifies Chat.CONTENT_URI itself, not a sub-path.
		notifyChat(null);
	}

	// ================================================================ messages

	/**
	 * 保存一条消息 for its owner (selfid). A message without a server msgid (still sending) gets a
	 * negative stand-in, replaced by updateSendResult. A file message also gets its file record.
	 * Returns the row id, or -1 when the owner already has the msgid.
	 */
	public int saveChatContent(ChatContentModel model) {
		// 0 means the server has not given the message an id yet.
		if (model.getMsgid() == 0) {
			model.setMsgid(nextTempMsgid());
		}
		ContentValues values = new ContentValues();
		values.put("msg_id", model.getMsgid());
		values.put("yhwy_src_msg_id", model.getSrcMsgid());
		values.put("chatid", model.getChatid());
		values.put("userid", model.getUserid());
		values.put("ownerid", model.getSelfid());
		// Null content and message are stored as "", so LIKE searches on these columns match the
		// row.
		values.put("content", model.getContent() == null ? "" : model.getContent());
		values.put("message", model.getMessage() == null ? "" : model.getMessage());
		values.put("contenttype", model.getContenttype());
		values.put("chattime", model.getChattime());
		values.put("attachment", model.getAttachment());
		values.put("attachment_name", model.getAttachmentName());
		values.put("attachment_url", model.getAttachmentUrl());
		values.put("attachment_size", model.getAttachmentSize());
		values.put("readflag", model.getReadflag());
		values.put("sendflag", model.getSendflag());
		values.put("receipt", model.getReceipt());
		values.put("fromToFlag", model.getFromToFlag());
		values.put("isthumbnail", model.getIsthumbnail());
		values.put("msg_type", model.getMsgType());
		values.put("robot_flag", model.getRobot_flag());
		values.put("robot_agent", model.getAgent_flag());
		// insert returns -1 on failure; the model's id and the file record are set only for a
		// stored row.
		long id = wdb().insert("im_chat_content", null, values);
		if (id > 0) {
			model.setId((int) id);
			if (model.getContenttype() == 4) {
				ChatFileModel file = model.toChatFileModel();
				// A sent file (fromToFlag 2) is already on the device, so its record is marked
				// downloaded with the load size equal to the file size.
				file.setDownload(model.getFromToFlag() == 2);
				updateChateFile(file);
			}
		}
		return (int) id;
	}

	private synchronized long nextTempMsgid() {
		// Negative microseconds, taken below the last id: at 1000 ms the first call gives min(-1,
		// -1000000) = -1000000, a second call in the same ms gives -1000001. Ids thus keep
		// decreasing, stay unique within the process and never equal a positive server id.
		long now = -System.currentTimeMillis() * 1000;
		tempMsgid = Math.min(tempMsgid - 1, now);
		return tempMsgid;
	}

	/** 发送结果: the server's msgid and time, and the send flag (0 sent, 2 failed). */
	public void updateSendResult(int id, long msgid, int chattime, int sendflag) {
		// The row is read first for its current msgid, which may be a negative temporary id, so
		// the file record can be found before the ids change; a missing row ends the call.
		ChatContentModel model = getChatContentModel(id);
		if (model == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("sendflag", sendflag);
		// msgid 0, a failed send, changes only sendflag and keeps the temporary id and local time.
		if (msgid != 0) {
			values.put("msg_id", msgid);
			values.put("chattime", chattime);
			ContentValues file = new ContentValues();
			file.put("msg_id", msgid);
			file.put("sendtime", chattime);
			wdb().update("im_file", file, "msg_id=? and ownerid=?",
					new String[] { String.valueOf(model.getMsgid()), String.valueOf(model.getSelfid()) });
		}
		// The message row is rewritten last, after the file record was found by its old msgid.
		wdb().update("im_chat_content", values, "_id=?", new String[] { String.valueOf(id) });
	}

	/** 撤回: the owner's copy of msgid becomes a notice (msg_type 50) showing the given text. */
	public void revokeMessage(long msgid, int ownerid, String notice) {
		ContentValues values = new ContentValues();
		values.put("msg_type", 50);
		// contenttype 0 makes the notice show as plain text whatever the message was; the
		// attachment columns keep their values.
		values.put("contenttype", 0);
		values.put("content", notice);
		wdb().update("im_chat_content", values, "msg_id=? and ownerid=?",
				new String[] { String.valueOf(msgid), String.valueOf(ownerid) });
		// Only the revoke URI is notified here.
		context.getContentResolver().notifyChange(Contact.Contacts.CONTENT_URI_REVOKE_ALBUM, null);
	}

	public ChatContentModel getChatContentModel(int id) {
		ArrayList<ChatContentModel> list = new ArrayList<ChatContentModel>();
		// Returns null when no row has this _id.
		queryContents(" where cc._id=?", new String[] { String.valueOf(id) }, list);
		return list.isEmpty() ? null : list.get(0);
	}

	/** 一页聊天记录: at most count messages older than beforeId (0: the newest), oldest first. */
	public ArrayList<ChatContentModel> loadChatContents(String chatid, int ownerid, int beforeId, int count) {
		ArrayList<ChatContentModel> list = new ArrayList<ChatContentModel>();
		// Rows are fetched newest first so the limit picks the latest count before beforeId, then
		// reversed: ids 1 to 10, beforeId 8, count 3 give 7, 6, 5, returned as 5, 6, 7. beforeId 0
		// becomes Integer.MAX_VALUE, so the newest count are taken.
		queryContents(" where cc.chatid=? and cc.ownerid=? and cc._id<? order by cc._id desc limit " + count, new String[] { chatid,
				String.valueOf(ownerid), String.valueOf(beforeId == 0 ? Integer.MAX_VALUE : beforeId) }, list);
		Collections.reverse(list);
		// lastTime 0 gives the first message of each page a date header.
		setChatDates(list, 0);
		return list;
	}

	/** 新消息: those after afterId, oldest first; lastTime is the time of the message before them. */
	public ArrayList<ChatContentModel> loadNewChatContents(String chatid, int ownerid, int afterId, int lastTime) {
		ArrayList<ChatContentModel> list = new ArrayList<ChatContentModel>();
		// Ascending with no limit; afterId 0 returns the whole chat.
		queryContents(" where cc.chatid=? and cc.ownerid=? and cc._id>? order by cc._id",
				new String[] { chatid, String.valueOf(ownerid), String.valueOf(afterId) }, list);
		// Passing the previous message's time lets the first new one go without a header when it
		// follows within DATE_GAP.
		setChatDates(list, lastTime);
		return list;
	}

	/** 聊天记录查询: messages whose content contains keyword (all when empty), oldest first. */
	public ArrayList<ChatContentModel> searchChatContents(String chatid, int ownerid, String keyword, int offset, int count) {
		ArrayList<ChatContentModel> list = new ArrayList<ChatContentModel>();
		// A null or empty keyword becomes "%%", matching each row whose content is not null;
		// offset and count page through the ascending result.
		queryContents(" where cc.chatid=? and cc.ownerid=? and cc.content like ? order by cc._id limit " + count + " offset " + offset,
				new String[] { chatid, String.valueOf(ownerid), "%" + (keyword == null ? "" : keyword) + "%" }, list);
		setChatDates(list, 0);
		return list;
	}

	public int getChatContentCount(String chatid, int ownerid, String keyword) {
		// Same filter as searchChatContents, so it gives the total behind its pages.
		return getInt("select count(*) from im_chat_content where chatid=? and ownerid=? and content like ?",
				chatid, String.valueOf(ownerid), "%" + (keyword == null ? "" : keyword) + "%");
	}

	/** 会话中的全部图片, oldest first. */
	public ArrayList<ChatContentModel> getChatContentModelImage(String chatid, int userid) {
		ArrayList<ChatContentModel> list = new ArrayList<ChatContentModel>();
		queryContents(" where cc.chatid=? and cc.ownerid=? and cc.contenttype=1 order by cc._id",
				new String[] { chatid, String.valueOf(userid) }, list);
		for (ChatContentModel model : list) {
			// Only the returned models change; the stored rows keep their null path.
			if (model.getAttachment() == null) {
				model.setAttachment("");
			}
		}
		return list;
	}

	/** 下一张 (next) or previous image of the chat; the image itself when there is none. */
	public ChatContentModel getChatContentModelNextImage(int id, String chatid, int userid, boolean next) {
		ArrayList<ChatContentModel> list = new ArrayList<ChatContentModel>();
		// next takes the smallest _id above id, otherwise the largest below it, both among images
		// of the same chat and owner.
		queryContents(" where cc.chatid=? and cc.ownerid=? and cc.contenttype=1 and " + (next ? "cc._id>? order by cc._id" : "cc._id<? order by cc._id desc")
				+ " limit 1", new String[] { chatid, String.valueOf(userid), String.valueOf(id) }, list);
		// With no neighbour the image at id is read again, null if that row is gone.
		return list.isEmpty() ? getChatContentModel(id) : list.get(0);
	}

	/** 图片消息, newest first, older than lastId (0: all); ids already loaded are skipped and added. */
	public void loadChatImageContents(String chatid, int userid, int lastId, ArrayList<ChatContentModel> list, HashSet<Integer> ids) {
		ArrayList<ChatContentModel> found = new ArrayList<ChatContentModel>();
		// lastId 0 becomes Integer.MAX_VALUE, so every image is a candidate; order is chattime,
		// then _id, both descending.
		queryContents(" where cc.chatid=? and cc.ownerid=? and cc.contenttype=1 and cc._id<? order by cc.chattime desc,cc._id desc",
				new String[] { chatid, String.valueOf(userid), String.valueOf(lastId == 0 ? Integer.MAX_VALUE : lastId) }, found);
		for (ChatContentModel model : found) {
			// ids.add is false for an id already loaded, so calls sharing one set never add an
			// image twice.
			if (ids.add(model.getId())) {
				list.add(model);
			}
		}
	}

	private void queryContents(String where, String[] args, List<ChatContentModel> list) {
		// Columns are read by name, so the mapping holds whatever column order im_chat_content
		// has.
		Cursor cursor = rdb().rawQuery(CONTENT_SELECT + where, args);
		while (cursor.moveToNext()) {
			ChatContentModel model = new ChatContentModel();
			model.setId(getInt(cursor, "_id"));
			model.setMsgid(cursor.getLong(cursor.getColumnIndex("msg_id")));
			model.setSrcMsgid(cursor.getLong(cursor.getColumnIndex("yhwy_src_msg_id")));
			model.setChatid(getString(cursor, "chatid"));
			model.setUserid(getInt(cursor, "userid"));
			model.setSelfid(getInt(cursor, "ownerid"));
			model.setContent(getString(cursor, "content"));
			model.setMessage(getString(cursor, "message"));
			model.setContenttype(getInt(cursor, "contenttype"));
			model.setChattime(getInt(cursor, "chattime"));
			model.setAttachment(getString(cursor, "attachment"));
			model.setAttachmentName(getString(cursor, "attachment_name"));
			model.setAttachmentUrl(getString(cursor, "attachment_url"));
			model.setAttachmentSize(getInt(cursor, "attachment_size"));
			model.setReadflag(getInt(cursor, "readflag"));
			model.setReadtime(getInt(cursor, "readtime"));
			model.setSendflag(getInt(cursor, "sendflag"));
			model.setListenflag(getInt(cursor, "listenflag"));
			model.setReceipt(getInt(cursor, "receipt"));
			model.setFromToFlag(getInt(cursor, "fromToFlag"));
			model.setIsthumbnail(getInt(cursor, "isthumbnail"));
			model.setMsgType(getInt(cursor, "msg_type"));
			model.setRobot_flag(getInt(cursor, "robot_flag"));
			model.setAgent_flag(getInt(cursor, "robot_agent"));
			model.setYhbyReadTag(getInt(cursor, "yhby_read_tag"));
			model.setUsername(getString(cursor, "sender_name"));
			model.setUserSex(getInt(cursor, "sender_sex"));
			// A message counts as downloaded once it has a local attachment path.
			model.setDownload(!TextUtils.isEmpty(model.getAttachment()));
			// a sent receipt or one-call message shows how many of its readers have not read it
			if (model.getFromToFlag() == 2 && (model.getReceipt() == 1 || model.getMsgType() == 1)) {
				// Costs one YhbyDAO query per such row of the page.
				model.setYhbyCount(YhbyDAO.getInstance().getYhbyCount(String.valueOf(model.getMsgid())));
			}
			list.add(model);
		}
		cursor.close();
	}

	/** Gives a message a date header when it is the first or over DATE_GAP after the one before. */
	private static void setChatDates(List<ChatContentModel> list, int lastTime) {
		for (ChatContentModel model : list) {
			if (lastTime == 0 || model.getChattime() - lastTime > DATE_GAP) {
				// chattime is in seconds; multiplying by 1000L keeps the milliseconds in long
				// arithmetic.
				model.setChatdate(dateFormat.format(new Date(model.getChattime() * 1000L)));
			} else {
				model.setChatdate("");
			}
			// The gap is measured from the previous message, not the last header: times 1000,
			// 1200, 1400, 1800 with lastTime 0 get headers at 1000 and 1800 only.
			lastTime = model.getChattime();
		}
	}

	/** 删除一条消息; the chat keeps its newest remaining message as summary. */
	public void deleteChatContent(String chatid, int id) {
		// The row is read first for its msgid and owner, which the file delete and the summary
		// refresh need; a missing row ends the call.
		ChatContentModel model = getChatContentModel(id);
		if (model == null) {
			return;
		}
		SQLiteDatabase db = wdb();
		// chatid is part of the filter, so an id from another chat deletes no message.
		db.delete("im_chat_content", "_id=? and chatid=?", new String[] { String.valueOf(id), chatid });
		db.delete("im_file", "msg_id=? and ownerid=?", new String[] { String.valueOf(model.getMsgid()), String.valueOf(model.getSelfid()) });
		// The newest remaining message (beforeId 0, count 1) becomes the summary; an empty chat
		// gets "" and type 0, while chattime and the unread count stay as they were.
		ArrayList<ChatContentModel> last = loadChatContents(chatid, model.getSelfid(), 0, 1);
		ContentValues values = new ContentValues();
		values.put("content", last.isEmpty() ? "" : last.get(0).getContent());
		values.put("contenttype", last.isEmpty() ? 0 : last.get(0).getContenttype());
		db.update("im_chat", values, "chatid=? and userid=?", new String[] { chatid, String.valueOf(model.getSelfid()) });
		context.getContentResolver().notifyChange(ChatContent.ChatContents.CONTENT_URI, null);
	}

	/** 清空聊天记录 of the chat; the chat stays in the list, empty and read. */
	public void deleteAllChatContent(String chatid, int userid) {
		SQLiteDatabase db = wdb();
		String[] key = new String[] { chatid, String.valueOf(userid) };
		// Messages and file records of this owner go; the im_chat row stays with an empty summary
		// and zero unread.
		db.delete("im_chat_content", "chatid=? and ownerid=?", key);
		db.delete("im_file", "chatid=? and ownerid=?", key);
		ContentValues values = new ContentValues();
		values.put("content", "");
		values.put("contenttype", 0);
		values.put("newcount", 0);
		db.update("im_chat", values, "chatid=? and userid=?", key);
		context.getContentResolver().notifyChange(ChatContent.ChatContents.CONTENT_URI, null);
	}

	/** 附件下载完成: its local path; isthumbnail 1 for a preview image, 0 for the original. */
	public void updateAttachment(String id, String path, int isthumbnail) {
		ContentValues values = new ContentValues();
		values.put("attachment", path);
		values.put("isthumbnail", isthumbnail);
		// Keyed by the row's _id given as text.
		wdb().update("im_chat_content", values, "_id=?", new String[] { id });
	}

	public void updateAttachmentByUrl(String url, String path, int isthumbnail) {
		ContentValues values = new ContentValues();
		values.put("attachment", path);
		values.put("isthumbnail", isthumbnail);
		// Updates every row with this url, across chats and owners, so each message sharing the
		// url gets the path.
		wdb().update("im_chat_content", values, "attachment_url=?", new String[] { url });
	}

	/** 附件上传完成 */
	public void updateAttachmentUrl(int id, String url) {
		ContentValues values = new ContentValues();
		values.put("attachment_url", url);
		wdb().update("im_chat_content", values, "_id=?", new String[] { String.valueOf(id) });
	}

	/** 长文本下载完成: the text becomes the content. */
	public void updateLongContentAttachment(String id, String path, String text) {
		ContentValues values = new ContentValues();
		values.put("attachment", path);
		values.put("content", text);
		// The downloaded text replaces content, so content searches see the full text.
		wdb().update("im_chat_content", values, "_id=?", new String[] { id });
	}

	/** 语音已听 */
	public void updateListenFlag(int id) {
		updateContentInt("listenflag", 1, String.valueOf(id));
	}

	/** 回执状态: 1 wanted, 2 sent. */
	public void updateReceiptFlag(String id, int flag) {
		updateContentInt("receipt", flag, id);
	}

	/** 发送状态: 0 done, 1 sending, 2 failed, 100 download failed. */
	public void updateSendStatus(String id, int flag) {
		updateContentInt("sendflag", flag, id);
	}

	/**
	 * Single-column writer for the flag setters; id is the row's _id as text and no notification
	 * follows.
	 */
	private void updateContentInt(String column, int value, String id) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		wdb().update("im_chat_content", values, "_id=?", new String[] { id });
	}

	// ================================================================ users and members

	/** 用户名, "" when unknown. */
	public String getUsername(Integer userid) {
		// Looks up im_user by user_id.
		String name = getStringValue("select username from im_user where user_id=?", String.valueOf(userid));
		return name == null ? "" : name;
	}

	/** The user id of the user with this name or user code, "" when none. */
	public String getUserId(String name) {
		// The same text is tried as user name and as user code; limit 1 takes one row when several
		// match.
		String id = getStringValue("select user_id from im_user where username=? or usercode=? limit 1", name, name);
		return id == null ? "" : id;
	}

	/** 群成员 with their profile and current login state. */
	public ArrayList<ChatMemberModel> loadChatMember(String chatid) {
		// The im_user name wins over the member's stored name; members come in join order (_id).
		return queryMembers("select m.userid,coalesce(u.username,m.username),u.sex,u.album,u.localalbum"
				+ " from im_chat_member m left join im_user u on u.user_id=m.userid where m.chatid=? order by m._id", chatid);
	}

	public void loadChatMemberID(String chatid, ArrayList<Integer> ids) {
		// Only ids, in join order, appended to the caller's list.
		Cursor cursor = rdb().rawQuery("select userid from im_chat_member where chatid=? order by _id", new String[] { chatid });
		while (cursor.moveToNext()) {
			ids.add(cursor.getInt(0));
		}
		cursor.close();
	}

	/** 成员名, each followed by "、"; "" when the chat has no members. */
	public String getChatMemberName(String chatid) {
		StringBuilder names = new StringBuilder();
		for (ChatMemberModel member : loadChatMember(chatid)) {
			// The last name gets "、" too: members A and B give "A、B、".
			names.append(member.getUsername()).append('、');
		}
		return names.toString();
	}

	/** 保存群成员, replacing the chat's member list. */
	public void saveChatMembers(String chatid, List<ChatMemberModel> members) {
		SQLiteDatabase db = wdb();
		// Delete and inserts run in one transaction, so a failure part way leaves the old list.
		db.beginTransaction();
		try {
			db.delete("im_chat_member", "chatid=?", new String[] { chatid });
			for (ChatMemberModel member : members) {
				ContentValues values = new ContentValues();
				values.put("chatid", chatid);
				values.put("userid", member.getUserid());
				// A member without a name takes it from im_user, or "" when unknown.
				values.put("username", member.getUsername() == null ? getUsername(member.getUserid()) : member.getUsername());
				db.insert("im_chat_member", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void removeChatMember(String chatid, int userid) {
		// Removes one member row; the chat row and its messages stay.
		wdb().delete("im_chat_member", "chatid=? and userid=?", new String[] { chatid, String.valueOf(userid) });
	}

	/** 固定群组成员 */
	public void loadFGroupMember(String chatid, ArrayList<ChatMemberModel> list) {
		// Appends to the caller's list.
		list.addAll(loadFixGroupMember(chatid));
	}

	public ArrayList<ChatMemberModel> loadFixGroupMember(String chatid) {
		// usertype desc puts the creator (1) first; a name missing from im_user is shown by
		// queryMembers as the id.
		return queryMembers("select m.userid,u.username,u.sex,u.album,u.localalbum"
				+ " from im_fgroup_member m left join im_user u on u.user_id=m.userid where m.groupid=? order by m.usertype desc,m._id", chatid);
	}

	/** 固定群组名, else the chat's subject, else "". */
	public String getFGroupName(String chatid) {
		String name = getStringValue("select groupname from im_fgroup where groupid=?", chatid);
		if (name == null) {
			// Falls back to any owner's chat subject.
			name = getStringValue("select subject from im_chat where chatid=? and subject is not null limit 1", chatid);
		}
		return name == null ? "" : name;
	}

	/** 保存固定群组 with its members (the creator is usertype 1). */
	public void saveFGroup(String groupid, String groupname, int creatorid, int grouptime, List<Integer> memberids) {
		SQLiteDatabase db = wdb();
		db.beginTransaction();
		try {
			// Group and members are replaced whole in one transaction.
			db.delete("im_fgroup", "groupid=?", new String[] { groupid });
			db.delete("im_fgroup_member", "groupid=?", new String[] { groupid });
			ContentValues values = new ContentValues();
			values.put("groupid", groupid);
			values.put("groupname", groupname);
			values.put("createrid", creatorid);
			values.put("namechangeid", creatorid);
			values.put("groupnotice", "");
			values.put("grouptime", grouptime);
			// The member count is the number of ids passed, the creator included only if listed.
			values.put("groupusernumber", memberids.size());
			db.insert("im_fgroup", null, values);
			for (Integer id : memberids) {
				ContentValues member = new ContentValues();
				member.put("groupid", groupid);
				member.put("userid", id);
				// id is unboxed for the comparison, so the creator's entry gets usertype 1.
				member.put("usertype", id == creatorid ? 1 : 0);
				db.insert("im_fgroup_member", null, member);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private ArrayList<ChatMemberModel> queryMembers(String sql, String chatid) {
		ArrayList<ChatMemberModel> list = new ArrayList<ChatMemberModel>();
		Cursor cursor = rdb().rawQuery(sql, new String[] { chatid });
		while (cursor.moveToNext()) {
			ChatMemberModel member = new ChatMemberModel();
			member.setChatid(chatid);
			member.setUserid(cursor.getInt(0));
			// A null name shows the user id as text: 1024 becomes "1024".
			member.setUsername(cursor.isNull(1) ? String.valueOf(cursor.getInt(0)) : cursor.getString(1));
			member.setSex(cursor.getInt(2));
			member.setAlbum(cursor.getString(3));
			member.setLocalAlbum(cursor.getString(4));
			// The login state comes from ECloudApp at load time, not from the database.
			member.setState(ECloudApp.i().getUserLogintype(member.getUserid()));
			list.add(member);
		}
		cursor.close();
		return list;
	}

	// ================================================================ group mute (ecloud_preferences)

	/** 1 when the group's offline messages are muted. */
	public int getHideStatus(String chatid) {
		// 0 when the group has no stored setting.
		return getInt("select hide_status from ecloud_preferences where chatid=?", chatid);
	}

	public boolean savePreferences(String chatid) {
		SQLiteDatabase db = wdb();
		// Delete then insert leaves one setting row for this chatid; returns whether the insert
		// stored it.
		db.delete("ecloud_preferences", "chatid=?", new String[] { chatid });
		ContentValues values = new ContentValues();
		values.put("chatid", chatid);
		values.put("hide_status", 1);
		return db.insert("ecloud_preferences", null, values) > 0;
	}

	public boolean removePreferences(String chatid) {
		wdb().delete("ecloud_preferences", "chatid=?", new String[] { chatid });
		// Always true; deleting a setting that is not there is no error.
		return true;
	}

	/** Fills the app's mute map (ECloudApp.getHideStatus) from the stored settings. */
	public void loadHideStatus(HashMap<String, Integer> hideStatus) {
		Cursor cursor = rdb().rawQuery("select chatid,hide_status from ecloud_preferences", null);
		while (cursor.moveToNext()) {
			// Only stored settings are put; chats without one stay out of the map.
			hideStatus.put(cursor.getString(0), cursor.getInt(1));
		}
		cursor.close();
	}

	// ================================================================ system broadcasts (im_broadcast)

	public int getBroadcastCount(int userid) {
		return getInt("select count(*) from im_broadcast where recverid=?", String.valueOf(userid));
	}

	public int getNewBroadcastCount(int userid) {
		return getInt("select count(*) from im_broadcast where recverid=? and read_flag=0", String.valueOf(userid));
	}

	/** count broadcasts from offset, newest first. */
	public void loadBroadcasts(int userid, int count, int offset, List<Broadcast> list) {
		// count and offset go into the SQL as numbers; newest first, with _id breaking ties.
		queryBroadcasts("recverid=? order by sendtime desc,_id desc limit " + count + " offset " + offset, String.valueOf(userid), list);
	}

	public Broadcast getBroadcast(long id) {
		ArrayList<Broadcast> list = new ArrayList<Broadcast>();
		queryBroadcasts("_id=?", String.valueOf(id), list);
		return list.isEmpty() ? null : list.get(0);
	}

	private void queryBroadcasts(String where, String arg, List<Broadcast> list) {
		// where is appended as given and takes exactly one argument.
		Cursor cursor = rdb().rawQuery("select _id,sender,sendtime,title,content,read_flag from im_broadcast where " + where,
				new String[] { arg });
		while (cursor.moveToNext()) {
			Broadcast broadcast = new Broadcast();
			broadcast.Id = cursor.getInt(0);
			broadcast.SendUser = cursor.getString(1);
			broadcast.SendTime = cursor.getInt(2);
			broadcast.Title = cursor.getString(3);
			broadcast.Content = cursor.getString(4);
			// read_flag stays text, as selectBraodCastReadFlag also returns it.
			broadcast.read_flag = cursor.getString(5);
			list.add(broadcast);
		}
		cursor.close();
	}

	/** 阅读标记 as text ("0" unread, "1" read), "" for an unknown broadcast. */
	public String selectBraodCastReadFlag(int id) {
		String flag = getStringValue("select read_flag from im_broadcast where _id=?", String.valueOf(id));
		return flag == null ? "" : flag;
	}

	public void updateBroadcastReadFlag(int id) {
		wdb().execSQL("update im_broadcast set read_flag=1 where _id=?", new Object[] { id });
	}

	/** 保存收到的广播; returns its id. */
	public int saveBroadcast(Broadcast broadcast, int recverid) {
		ContentValues values = new ContentValues();
		values.put("sender", broadcast.SendUser);
		values.put("sendtime", broadcast.SendTime);
		values.put("title", broadcast.Title);
		values.put("content", broadcast.Content);
		values.put("recverid", recverid);
		// The insert's row id (-1 on failure) becomes the model's Id; read_flag is not written to
		// the row, while the model gets "0".
		broadcast.Id = (int) wdb().insert("im_broadcast", null, values);
		broadcast.read_flag = "0";
		return broadcast.Id;
	}

	public void deleteBroadcast(int id) {
		wdb().delete("im_broadcast", "_id=?", new String[] { String.valueOf(id) });
	}

	public void deleteBroadcasts(int userid) {
		wdb().delete("im_broadcast", "recverid=?", new String[] { String.valueOf(userid) });
	}

	// ================================================================ files (im_file)

	/** 文件助手: the user's file messages, newest first. */
	public List<ChatFileModel> loadChatFile(int ownerid) {
		// Newest first, _id breaking ties; each record is typed as a file (contenttype 4).
		Cursor cursor = rdb().rawQuery("select * from im_file where ownerid=? order by sendtime desc,_id desc",
				new String[] { String.valueOf(ownerid) });
		List<ChatFileModel> list = new ArrayList<ChatFileModel>();
		while (cursor.moveToNext()) {
			ChatFileModel file = new ChatFileModel();
			file.setId(getInt(cursor, "_id"));
			file.setOwnerid(ownerid);
			file.setChatid(getString(cursor, "chatid"));
			file.setMessageid(cursor.getLong(cursor.getColumnIndex("msg_id")));
			file.setSenderid(getInt(cursor, "senderid"));
			file.setSenderTime(getInt(cursor, "sendtime"));
			file.setFilePath(getString(cursor, "file_path"));
			file.setFileName(getString(cursor, "file_name"));
			file.setFileUrl(getString(cursor, "file_url"));
			file.setFileSize(getInt(cursor, "file_size"));
			file.setFileLoadSize(getInt(cursor, "file_load_size"));
			file.setDownload(getInt(cursor, "download_flag") == 1);
			file.setExpireFlag(getInt(cursor, "expire_flag"));
			file.setContenttype(4);
			list.add(file);
		}
		cursor.close();
		return list;
	}

	public void deleteChatFile(int id) {
		wdb().delete("im_file", "_id=?", new String[] { String.valueOf(id) });
	}

	/** 保存文件记录 of a message (its msgid and owner), adding it when new. */
	public void updateChateFile(ChatFileModel file) {
		ContentValues values = new ContentValues();
		values.put("chatid", file.getChatid());
		values.put("senderid", file.getSenderid());
		values.put("sendtime", file.getSenderTime());
		values.put("file_path", file.getFilePath());
		values.put("file_name", file.getFileName());
		values.put("file_url", file.getFileUrl());
		values.put("file_size", file.getFileSize());
		// A downloaded file counts as fully loaded; otherwise the partial load size is kept.
		values.put("file_load_size", file.isDownload() ? file.getFileSize() : file.getFileLoadSize());
		values.put("download_flag", file.isDownload() ? 1 : 0);
		values.put("expire_flag", file.getExpireFlag());
		SQLiteDatabase db = wdb();
		String[] key = new String[] { String.valueOf(file.getMessageid()), String.valueOf(file.getOwnerid()) };
		// Keyed by msg_id and owner: update first, and insert with the key columns when no row
		// matched.
		if (db.update("im_file", values, "msg_id=? and ownerid=?", key) == 0) {
			values.put("msg_id", file.getMessageid());
			values.put("ownerid", file.getOwnerid());
			db.insert("im_file", null, values);
		}
	}

	// ================================================================ voice to text

	public String getVoiceText(String msgid) {
		// The newest text by audio_txt_id; null when none is stored.
		return getStringValue("select message from voice_to_text where msg_id=? order by audio_txt_id desc limit 1", msgid);
	}

	public void saveVoiceText(String msgid, String userid, String time, String text) {
		SQLiteDatabase db = wdb();
		// Old text for the msgid is deleted first, so this save leaves one row for the message.
		db.delete("voice_to_text", "msg_id=?", new String[] { msgid });
		ContentValues values = new ContentValues();
		values.put("msg_id", msgid);
		values.put("user_id", userid);
		values.put("msg_time", time);
		values.put("message", text);
		db.insert("voice_to_text", null, values);
	}

	// ================================================================ collections (im_chat_collection)

	/** 收藏一条消息; returns the collection id. */
	public int saveCollectionChat(ChatContentModel model, int userid) {
		// A non-digit chatid marks a group; a null or digits-only chatid is not a group and stores
		// groupid null.
		boolean group = model.getChatid() != null && !TextUtils.isDigitsOnly(model.getChatid());
		ContentValues values = new ContentValues();
		values.put("userid", userid);
		values.put("serder", model.getUserid());
		// msg_id is stored as text, matching the string isExistCollectMsgId passes.
		values.put("msg_id", String.valueOf(model.getMsgid()));
		values.put("isgroup", group ? "1" : "0");
		values.put("groupid", group ? model.getChatid() : null);
		values.put("msgtype", model.getContenttype());
		values.put("msgsize", model.getAttachmentSize());
		values.put("sendtime", model.getChattime());
		values.put("content", model.getContent() == null ? "" : model.getContent());
		values.put("message", model.getMessage() == null ? "" : model.getMessage());
		values.put("isthumbnail", model.getIsthumbnail());
		values.put("fileName", model.getAttachmentName());
		values.put("filelen", model.getAttachmentSize());
		values.put("filepath", model.getAttachment());
		values.put("fileurl", model.getAttachmentUrl());
		// Unix seconds, the sort key of loadCollection.
		values.put("updatetime", System.currentTimeMillis() / 1000);
		return (int) wdb().insert("im_chat_collection", null, values);
	}

	public boolean isExistCollectMsgId(long msgid, int userid) {
		// True when the user already collected this msgid.
		return getInt("select count(*) from im_chat_collection where msg_id=? and userid=?", String.valueOf(msgid),
				String.valueOf(userid)) > 0;
	}

	/**
	 * 我的收藏, newest first: msgtype -1 takes every type; a non-empty keyword must occur in the
	 * content, message or file name.
	 */
	public void loadCollection(int userid, int msgtype, String keyword, int offset, int count, List<ChatFavoriteModel> list) {
		// collectionWhere builds the filter and collectionArgs fills its placeholders in the same
		// order.
		Cursor cursor = rdb().rawQuery("select * from im_chat_collection where " + collectionWhere(msgtype)
				+ " order by updatetime desc,_id desc limit " + count + " offset " + offset, collectionArgs(userid, msgtype, keyword));
		while (cursor.moveToNext()) {
			list.add(toFavorite(cursor));
		}
		cursor.close();
	}

	public int getCollectionCount(int userid, int msgtype, String keyword) {
		return getInt("select count(*) from im_chat_collection where " + collectionWhere(msgtype), collectionArgs(userid, msgtype, keyword));
	}

	public ChatFavoriteModel getCollection(int id) {
		Cursor cursor = rdb().rawQuery("select * from im_chat_collection where _id=?", new String[] { String.valueOf(id) });
		ChatFavoriteModel model = cursor.moveToFirst() ? toFavorite(cursor) : null;
		cursor.close();
		return model;
	}

	public void deleteCollectionContent(int id) {
		wdb().delete("im_chat_collection", "_id=?", new String[] { String.valueOf(id) });
	}

	private static String collectionWhere(int msgtype) {
		// msgtype -1 leaves the type test out; 1 gives "userid=? and msgtype=1 and (…)".
		return "userid=? and " + (msgtype == -1 ? "" : "msgtype=" + msgtype + " and ") + "(content like ? or message like ? or fileName like ?)";
	}

	private static String[] collectionArgs(int userid, int msgtype, String keyword) {
		// A null keyword acts like an empty one: "%%".
		String like = "%" + (keyword == null ? "" : keyword) + "%";
		return new String[] { String.valueOf(userid), like, like, like };
	}

	private ChatFavoriteModel toFavorite(Cursor cursor) {
		ChatFavoriteModel model = new ChatFavoriteModel();
		model.setId(getInt(cursor, "_id"));
		model.setUserid(getInt(cursor, "userid"));
		model.setSender(getInt(cursor, "serder"));
		model.setMsgid(getString(cursor, "msg_id"));
		model.setIsgroup(getString(cursor, "isgroup"));
		model.setGroupid(getString(cursor, "groupid"));
		model.setMsg_type(getInt(cursor, "msgtype"));
		model.setMsgsize(getInt(cursor, "msgsize"));
		model.setSendtime(getInt(cursor, "sendtime"));
		model.setContent(getString(cursor, "content"));
		model.setMessage(getString(cursor, "message"));
		model.setIsthumbnail(getInt(cursor, "isthumbnail"));
		model.setFileName(getString(cursor, "fileName"));
		// filelen is read as text, though saveCollectionChat writes a number.
		model.setFilelen(getString(cursor, "filelen"));
		model.setFileattachment(getString(cursor, "filepath"));
		model.setFileurl(getString(cursor, "fileurl"));
		model.setUpdatetype(getString(cursor, "updatetype"));
		model.setUpdatetime(getInt(cursor, "updatetime"));
		return model;
	}

	// ================================================================ helpers

	private void notifyChat(String path) {
		// Path "read/g5" notifies Chat.CONTENT_URI/read/g5; null notifies the base URI.
		Uri uri = path == null ? Chat.CONTENT_URI : Uri.withAppendedPath(Chat.CONTENT_URI, path);
		context.getContentResolver().notifyChange(uri, null);
	}

	private int getInt(String sql, String... args) {
		Cursor cursor = rdb().rawQuery(sql, args);
		// 0 when the query yields no row.
		int value = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return value;
	}

	private String getStringValue(String sql, String... args) {
		Cursor cursor = rdb().rawQuery(sql, args);
		// null when the query yields no row.
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return value;
	}

	private static String getString(Cursor cursor, String param) {
		// Read by column name, so aliases in the SQL, such as sender_name, must match the name
		// passed.
		return cursor.getString(cursor.getColumnIndex(param));
	}

	private static int getInt(Cursor cursor, String param) {
		return cursor.getInt(cursor.getColumnIndex(param));
	}
}
