package com.belrevio.ecloud.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The result of ICommunicationService.RoamDataEdit (0 = stored on the server). Wrapped by
 * service.RoamDataEditCallback.
 */
public interface IRoamDataEditCallback extends IInterface {

	void onEdited(int result) throws RemoteException;

	/** In-process only: asInterface hands back the local object. */
	abstract class Stub extends Binder implements IRoamDataEditCallback {
		private static final String DESCRIPTOR = "com.belrevio.ecloud.service.aidl.IRoamDataEditCallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IRoamDataEditCallback asInterface(IBinder obj) {
			return obj == null ? null : (IRoamDataEditCallback) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
