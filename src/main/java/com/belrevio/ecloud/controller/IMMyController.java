package com.belrevio.ecloud.controller;

import android.content.Context;
import android.graphics.Bitmap;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.model.Employee;
import com.belrevio.ecloud.model.MyMenuModel;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.ui.MyScreen;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.ImageUtil;

import java.util.ArrayList;

/**
 * "我"的页面: the user's name, sign and avatar, and the menu of the IM module's other screens.
 */
public class IMMyController {

	private static final String[] CODES = { "contact", "hot", "schedule", "file", "ec", "yhwy", "mmtf" };
	private static final int[] NAMES = { R.string.common_contact, R.string.hot, R.string.schedule,
			R.string.file_helper, R.string.customservice, R.string.yhwy, R.string.mmtf };
	private static final int[] ICONS = { R.drawable.my_contact, R.drawable.news_ico, R.drawable.my_schedule,
			R.drawable.file_assis, R.drawable.service_default_ico, R.drawable.my_broadcast_icon, R.drawable.fly_plane_icon };

	private final Context context;
	private final MyScreen screen;

	public IMMyController(Context context, MyScreen screen) {
		this.context = context;
		this.screen = screen;
	}

	/** Name (English one in English when there is one), sign, and the avatar or the status icon. */
	public void initUserDate(int userid) {
		Employee employee = OrganizationDAO.getInstance().getEmployee(userid);
		String name = employee.getUsername();
		if (ECloudApp.i().GetCurrnetLang() != 0 && employee.getUsernameEn() != null
				&& employee.getUsernameEn().length() > 0) {
			name = employee.getUsernameEn();
		}
		screen.setUserName(name);
		screen.setUserSign(employee.getSign());
		Bitmap album = FileHelper.readUserAlbum(userid, 90, 120, 1);
		if (album != null) {
			screen.setAlbum(album);
		} else {
			screen.setAlbumRes(ImageUtil.getUserStatusRes(userid, employee.getSex()));
		}
	}

	/** Fills menus; the screen shows them itself (its adapter may not exist yet). */
	public void initMenu(ArrayList<MyMenuModel> menus) {
		for (int i = 0; i < CODES.length; i++) {
			MyMenuModel menu = new MyMenuModel();
			menu.setMenucode(CODES[i]);
			menu.setMenuName(context.getString(NAMES[i]));
			menu.setMenuIcon(ICONS[i]);
			menus.add(menu);
		}
	}
}
