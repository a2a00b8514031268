package com.belrevio.ecloud.ui;

import android.graphics.Bitmap;

import com.belrevio.ecloud.model.MyMenuModel;

import java.util.ArrayList;

/**
 * The "me" page IMMyController fills with the user's name, sign, avatar and menu.
 */
public interface MyScreen extends Screen {
	void setUserName(String userName);

	void setUserSign(String sign);

	void setAlbum(Bitmap album);

	void setAlbumRes(int resid);

	void notifyChangeData();

	ArrayList<MyMenuModel> getMenus();
}
