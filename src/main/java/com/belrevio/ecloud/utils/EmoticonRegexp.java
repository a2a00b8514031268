package com.belrevio.ecloud.utils;

import java.util.regex.Pattern;

/**
 * Faces travel in message text as "[/name]" (ChatActivity inserts them so). findEmoticon turns
 * each into <img src="name"> for Html.fromHtml, whose ImageGetter looks the name up in
 * ConstantModel.name_face_mapping.
 */
public final class EmoticonRegexp {
	private static final Pattern FACE = Pattern.compile("\\[/([^\\[\\]/<>\"&\\s]+)\\]");

	/**
	 * null stays null.
	 */
	public static String findEmoticon(String text) {
		if (text == null) {
			return null;
		}
		return FACE.matcher(text).replaceAll("<img src=\"$1\">");
	}
}
