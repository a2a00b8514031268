package com.belrevio.ecloud.service;

import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Content change notices within the app, for systems below API 16: an observer hears the changes
 * of its URI and of the URIs below it.
 */
public class MessageContentResolver {

	private static final MessageContentResolver INSTANCE = new MessageContentResolver();

	private final Map<Uri, MessageContentObserver> observers = new ConcurrentHashMap<Uri, MessageContentObserver>();

	public static MessageContentResolver getInstance() {
		return INSTANCE;
	}

	public void registerContentObserver(Uri uri, MessageContentObserver observer) {
		observers.put(uri, observer);
	}

	public void unregisterContentObserver(Uri uri) {
		observers.remove(uri);
	}

	public void notifyChange(Uri uri) {
		for (Map.Entry<Uri, MessageContentObserver> e : observers.entrySet()) {
			String key = e.getKey().toString();
			String target = uri.toString();
			if (target.equals(key) || target.startsWith(key.endsWith("/") ? key : key + "/")) {
				e.getValue().onMessageChange(uri);
			}
		}
	}
}
