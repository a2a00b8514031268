package com.belrevio.ecloud.ec.activity.adapter.holder;

/**
 * One choice of a single-choice settings list (font, font size, language): its text and whether
 * it is the chosen one.
 */
public class SelectItemHolder {

	private String name;
	private boolean selected;

	public SelectItemHolder(String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
