package com.belrevio.ecloud.communication;

import java.util.HashMap;
import java.util.Map;

/**
 * Result codes of the IM server's answers (byte 8 of an answer), and the ones the client makes
 * itself: 5 when no login answer came in time, 8 when this version must be upgraded before it
 * logs in, 9 when the login could not be sent.
 */
public class Result {

	public static final int OK = 0;
	/** unknown account, user or group */
	public static final int UNKNOWN = 1;
	public static final int WRONG_PASSWORD = 2;
	/** not allowed: not a member of the group, not the creator, not the sender */
	public static final int NOT_ALLOWED = 3;
	/** a request other than login before logging in */
	public static final int NOT_LOGGED_IN = 4;
	public static final int TIMEOUT = 5;
	public static final int BAD_REQUEST = 6;
	/** the server is overloaded (access step) */
	public static final int OVERLOADED = 7;
	/** the client's: the access step named a newer major or minor version */
	public static final int OLD_VERSION = 8;
	public static final int NOT_SENT = 9;

	/** The text shown for a code. */
	public static final Messages ResultMessage = new Messages();

	public static final class Messages {
		private final Map<Integer, String> texts = new HashMap<Integer, String>();

		private Messages() {
			texts.put(UNKNOWN, "帐号不存在");
			texts.put(WRONG_PASSWORD, "密码错误");
			texts.put(NOT_ALLOWED, "没有权限");
			texts.put(NOT_LOGGED_IN, "尚未登录");
			texts.put(TIMEOUT, "登录超时,请稍候再试");
			texts.put(BAD_REQUEST, "请求无效");
			texts.put(OVERLOADED, "服务器繁忙,请稍候再试");
			texts.put(OLD_VERSION, "请升级到新版本");
			texts.put(NOT_SENT, "无法连接到服务,请稍候再试");
		}

		public String get(int code) {
			String text = texts.get(code);
			return text != null ? text : "登录失败(" + code + ")";
		}
	}
}
