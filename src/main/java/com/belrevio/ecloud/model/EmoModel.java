package com.belrevio.ecloud.model;

import java.util.List;

/**
 * 表情面板的一页. emoType 0 is the common set, 1 the second set.
 */
public class EmoModel {
	private int emoType;
	private List<Integer> emos;

	public int getEmoType() {
		return emoType;
	}

	public void setEmoType(int emoType) {
		this.emoType = emoType;
	}

	public List<Integer> getEmos() {
		return emos;
	}

	public void setEmos(List<Integer> emos) {
		this.emos = emos;
	}
}
