package com.belrevio.ecloud.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * What the conversation list hears. Each call comes after the rows are stored (ChatDAO).
 */
public interface IConversationCallback extends IInterface {

	/** Reload the whole list (after a login or an organisation/group download). */
	void onReload() throws RemoteException;

	/** As IUserStatusCallback.onUserStatusChange. */
	void onUserStatusChange(Map usersStatusList) throws RemoteException;

	/**
	 * A message (or a group notice, contenttype 100) arrived; chattime in s; groupTimespan is the
	 * group's timespan (0 for a single chat).
	 */
	void onChatArrived(String chatid, String content, int chattime, int contenttype, int groupTimespan)
			throws RemoteException;

	/** A group was renamed or its info fetched; chattime 0 = the title only. */
	void onUpdateGroupTitle(String chatid, String groupname, String content, int chattime, int contenttype)
			throws RemoteException;

	/** The user left or was removed from the group. */
	void onGroupQuit(String chatid) throws RemoteException;

	/** In-process only: asInterface hands back the local object. */
	abstract class Stub extends Binder implements IConversationCallback {
		private static final String DESCRIPTOR = "com.belrevio.ecloud.service.aidl.IConversationCallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IConversationCallback asInterface(IBinder obj) {
			return obj == null ? null : (IConversationCallback) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
