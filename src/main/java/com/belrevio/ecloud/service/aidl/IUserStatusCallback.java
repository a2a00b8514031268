package com.belrevio.ecloud.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * Status changes (pulled or pushed): the map is keyed by Integer user id, valued by
 * model.UserStatus; ECloudApp.setUserStatus has been called for each before.
 */
public interface IUserStatusCallback extends IInterface {

	void onUserStatusChange(Map users) throws RemoteException;

	/** In-process only: asInterface hands back the local object. */
	abstract class Stub extends Binder implements IUserStatusCallback {
		private static final String DESCRIPTOR = "com.belrevio.ecloud.service.aidl.IUserStatusCallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IUserStatusCallback asInterface(IBinder obj) {
			return obj == null ? null : (IUserStatusCallback) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
