package com.belrevio.ecloud.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The login result: 0 when logged in (ECloudApp's login info is filled before), else the server's
 * code (communication.Result).
 */
public interface ILoginCallback extends IInterface {

	void onLogin(int result) throws RemoteException;

	/** In-process only: asInterface hands back the local object. */
	abstract class Stub extends Binder implements ILoginCallback {
		private static final String DESCRIPTOR = "com.belrevio.ecloud.service.aidl.ILoginCallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ILoginCallback asInterface(IBinder obj) {
			return obj == null ? null : (ILoginCallback) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
