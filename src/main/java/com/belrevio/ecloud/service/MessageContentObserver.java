package com.belrevio.ecloud.service;

import android.net.Uri;

/**
 * A content change heard through MessageContentResolver (used below API 16).
 */
public interface MessageContentObserver {

	void onMessageChange(Uri uri);
}
