package com.belrevio.ecloud.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the chat screen's controller hears (ICommunicationService.registerChat). Each call comes
 * after the rows are stored; results are 0 for done, else a communication.Result code (9 = not
 * connected, the request was not sent).
 */
public interface IChatCallback extends IInterface {

	/**
	 * The answer to sendChatMessage: im_chat_content row localId now has the server's msgid and
	 * chattime and sendflag 0 (result 0) or 2.
	 */
	void onMessageSent(int localId, int result, long msgid, int chattime) throws RemoteException;

	/** A message of chatid was stored (ChatDAO.loadNewChatContents reads it). */
	void onMessageArrived(String chatid) throws RemoteException;

	/** A group member read receipt/one-call message msgid; count = YhbyDAO.getYhbyCount (unread readers). */
	void onReadNotice(String chatid, long msgid, String count) throws RemoteException;

	/** The peer of a single chat read msgid (YhbyDAO.updateYhbyReadTag done). */
	void onReadNoticeForSingle(String chatid, long msgid) throws RemoteException;

	/** The answer to revokeMessage; on 0 the row is a revoke notice (msg_type 50). */
	void onRevoked(String chatid, long msgid, int result) throws RemoteException;

	/** The answer to createChatGroup; on 0 im_chat, im_chat_member, group_timespan hold it. */
	void onGroupCreated(int result, String groupid) throws RemoteException;

	/** The answer to renameChatGroup. */
	void onGroupRenamed(int result, String groupid, String groupname) throws RemoteException;

	/** The answer to editChatGroupMember(chatid, type != 1, ids). */
	void onMembersAdded(int result, String groupid) throws RemoteException;

	/** In-process only: asInterface hands back the local object. */
	abstract class Stub extends Binder implements IChatCallback {
		private static final String DESCRIPTOR = "com.belrevio.ecloud.service.aidl.IChatCallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IChatCallback asInterface(IBinder obj) {
			return obj == null ? null : (IChatCallback) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
