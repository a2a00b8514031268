package com.belrevio.ecloud.model;

import com.belrevio.ecloud.store.OrganizationDAO;

/**
 * 用户的界面设置(im_config): font (0 sans, 1 serif, 2 monospace), font size index and chat
 * background. Once OrganizationDAO.loadConfigInfo has bound it to a user, a changed value is saved
 * for that user.
 */
public class ConfigInfo {
	private int userid;
	private int font;
	private int fontSize;
	private String background = "";

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getFont() {
		return font;
	}

	public void setFont(int font) {
		if (this.font != font) {
			this.font = font;
			save();
		}
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		if (this.fontSize != fontSize) {
			this.fontSize = fontSize;
			save();
		}
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		if (background == null) {
			background = "";
		}
		if (!this.background.equals(background)) {
			this.background = background;
			save();
		}
	}

	private void save() {
		if (userid > 0) {
			OrganizationDAO.getInstance().saveConfigInfo(this);
		}
	}
}
