/*
 * Holds one notification Uri under Chat's authority; the class cannot be instantiated.
 */
package com.belrevio.ecloud.im.data;

import android.net.Uri;

/**
 * 一呼万应(im_broadcast_chat / im_broadcast_reply)的变更通知地址.
 */
public final class BroadcastChat {

	public static final Uri CONTENT_URI = Uri.parse("content://" + Chat.AUTHORITY + "/broadcastchat");

	private BroadcastChat() {
	}
}
