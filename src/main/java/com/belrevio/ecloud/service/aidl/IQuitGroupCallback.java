/*
 * Reports to its listener whether leaving a group or removing members from it worked, each call
 * carrying the server's result code and the group's id.
 */
package com.belrevio.ecloud.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Results of ICommunicationService.quitGroup and editChatGroupMember(chatid, 1, ids); 0 = done.
 */
public interface IQuitGroupCallback extends IInterface {

	void onQuitGroup(int result, String groupid) throws RemoteException;

	void onRemoveMember(int result, String group) throws RemoteException;

	/** In-process only: asInterface hands back the local object. */
	abstract class Stub extends Binder implements IQuitGroupCallback {
		private static final String DESCRIPTOR = "com.belrevio.ecloud.service.aidl.IQuitGroupCallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IQuitGroupCallback asInterface(IBinder obj) {
			// queryLocalInterface hands back the Stub only inside the same process; for a binder
			// from another process it returns null, and so does asInterface.
			return obj == null ? null : (IQuitGroupCallback) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
