/*
 * Holds the chat-content notification Uri in a nested class under Chat's authority; neither class
 * can be instantiated.
 */
package com.belrevio.ecloud.im.data;

import android.net.Uri;

/**
 * 聊天内容(im_chat_content)的变更通知地址.
 */
public final class ChatContent {

	private ChatContent() {
	}

	public static final class ChatContents {

		public static final Uri CONTENT_URI = Uri.parse("content://" + Chat.AUTHORITY + "/chatcontent");

		private ChatContents() {
		}
	}
}
