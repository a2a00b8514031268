package com.belrevio.ecloud.ui;

import java.util.Map;

/**
 * The common contacts and groups list (IMContactController).
 */
public interface ContactScreen extends Screen {
	void notifyDataSetChanged();

	void notifyUserStatus(Map users);
}
