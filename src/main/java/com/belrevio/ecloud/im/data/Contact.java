package com.belrevio.ecloud.im.data;

import android.net.Uri;

/**
 * 联系人相关的变更通知地址. The four are siblings, so an observer of one with descendants is not told
 * of the others.
 */
public final class Contact {

	private Contact() {
	}

	public static final class Contacts {

		/** 常用联系人、常用群组变化 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + Chat.AUTHORITY + "/contact");

		/** 头像下载完成 */
		public static final Uri CONTENT_URI_ALBUM = Uri.parse("content://" + Chat.AUTHORITY + "/contact_album");

		/** 消息撤回 */
		public static final Uri CONTENT_URI_REVOKE_ALBUM = Uri.parse("content://" + Chat.AUTHORITY + "/contact_revoke");

		/** 客服不在线 */
		public static final Uri Customer_Service_not_online = Uri.parse("content://" + Chat.AUTHORITY + "/customer_service_offline");

		private Contacts() {
		}
	}
}
