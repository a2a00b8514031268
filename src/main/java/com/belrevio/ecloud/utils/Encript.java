package com.belrevio.ecloud.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * The pieces of a signed download suffix: a fresh GUID and an MD5 key.
 */
public final class Encript {
	public static String getGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * MD5 of the UTF-8 bytes as 32 uppercase hex characters.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
