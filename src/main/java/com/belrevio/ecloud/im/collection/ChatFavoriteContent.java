/*
 * Holds the column names of the chat favorite store as string constants, grouped in the nested
 * ChatFavoriteColumns interface so callers write ChatFavoriteColumns.X instead of repeating
 * literals.
 */
package com.belrevio.ecloud.im.collection;

public class ChatFavoriteContent {
	/**
	 * Values are used exactly as written, including mixed casing such as fileName beside filepath,
	 * so queries should go through these constants rather than retyped strings.
	 */
	public interface ChatFavoriteColumns {
		public final static String _ID = "_id";
		public final static String USER_ID = "userid";
		public final static String MSG_TYPE = "msgtype";
		public final static String MSG_SIZE = "msgsize";
		public final static String MESSAGE = "message";
		public final static String CONTENT = "content";
		public final static String SENDER = "serder";
		public final static String FILENAME = "fileName";
		public final static String FILEPATH = "filepath";
		public final static String FILELENGTH = "filelen";
		public final static String FILEURL = "fileurl";
		public final static String SEND_TIME = "sendtime";
		public final static String GROUPID = "groupid";
		public final static String ISGROUP = "isgroup";
		public final static String UPDATETIME = "updatetime";
		public final static String UPDATETYPE = "updatetype";
		public final static String MSG_ID = "msg_id";
	}

}
