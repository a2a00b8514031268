package com.belrevio.ecloud.service;

import com.belrevio.ecloud.service.aidl.IRoamDataEditCallback;

/**
 * Hears the result of ICommunicationService.RoamDataEdit; register {@link #callback} with the
 * service.
 */
public abstract class RoamDataEditCallback {

	public final IRoamDataEditCallback.Stub callback = new IRoamDataEditCallback.Stub() {
		@Override
		public void onEdited(int result) {
			RoamDataEditCallback.this.onEdited(result);
		}
	};

	public abstract void onEdited(int result);
}
