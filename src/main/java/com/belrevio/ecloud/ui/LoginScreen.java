package com.belrevio.ecloud.ui;

/**
 * The sign-in form LoginController fills in and reads.
 */
public interface LoginScreen extends Screen {
	String getUsername();

	String getPassword();

	void setUsername(String username);

	void setPassword(String password);

	boolean isSavePassword();

	void setSavePassword(boolean isSave);

	void setUserNameEditFocus();

	void setPasswordEditFocus();
}
