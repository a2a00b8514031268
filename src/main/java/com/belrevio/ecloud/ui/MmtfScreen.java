package com.belrevio.ecloud.ui;

/**
 * The flight-photo upload screen MmtfController reports to.
 */
public interface MmtfScreen extends Screen {
	void startUpload(String path);

	void onTransferred(long total, long offset);

	void onSuccess();

	void onFail();
}
