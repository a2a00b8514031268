package com.belrevio.ecloud.ui;

/**
 * A screen a controller drives. getUiScreen returns the Activity or Fragment behind it, which
 * controllers cast to reach the Android side (LoginController, IMOrganizationController).
 */
public interface Screen {
	Object getUiScreen();
}
