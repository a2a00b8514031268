package com.belrevio.ecloud.utils;

/**
 * Text shortening for list rows.
 */
public final class StringUtil {
	/**
	 * The first maxLength characters followed by "...", or the text itself when it fits; null
	 * gives "".
	 */
	public static String getStrSub(int maxLength, String text) {
		if (text == null) {
			return "";
		}
		return text.length() > maxLength ? text.substring(0, maxLength) + "..." : text;
	}
}
