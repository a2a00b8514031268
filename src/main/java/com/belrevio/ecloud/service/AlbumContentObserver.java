package com.belrevio.ecloud.service;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Tells the handler (message 0) that avatars changed, so the screen redraws them.
 */
public class AlbumContentObserver extends ContentObserver {

	private final Handler handler;

	public AlbumContentObserver(Handler handler) {
		super(handler);
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		handler.sendEmptyMessage(0);
	}
}
