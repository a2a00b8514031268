package com.belrevio.ecloud.controller;

import android.content.Context;

import com.belrevio.ecloud.model.Broadcast;
import com.belrevio.ecloud.store.ChatDAO;

import java.util.ArrayList;

/**
 * 系统广播: the user's broadcasts page by page, newest first, and their deletion.
 */
public class BroadcastController {

	private static final int PAGE = 20;

	private final int userid;
	private final ChatDAO chatDAO = ChatDAO.getInstance();
	private int currentPage;
	private int totalPage;
	/** Broadcasts handed out so far and still stored: where the next page starts. */
	private int loaded;

	public BroadcastController(Context context, int userid) {
		this.userid = userid;
	}

	/** The next page (empty after the last). Blocks: the screen calls it off the main thread. */
	public synchronized ArrayList<Broadcast> loadBroadcas() {
		int count = chatDAO.getBroadcastCount(userid);
		totalPage = (count + PAGE - 1) / PAGE;
		ArrayList<Broadcast> page = new ArrayList<Broadcast>();
		if (loaded < count) {
			chatDAO.loadBroadcasts(userid, PAGE, loaded, page);
			loaded += page.size();
			currentPage++;
		}
		return page;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public synchronized boolean isPageEnd() {
		return loaded >= chatDAO.getBroadcastCount(userid);
	}

	public synchronized void deleteBroadcast(int id) {
		chatDAO.deleteBroadcast(id);
		loaded = Math.max(0, loaded - 1);
	}

	public synchronized void deleteBroadcasts() {
		chatDAO.deleteBroadcasts(userid);
		loaded = 0;
		currentPage = 0;
		totalPage = 0;
	}
}
