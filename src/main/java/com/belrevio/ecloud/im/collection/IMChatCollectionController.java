package com.belrevio.ecloud.im.collection;

import android.content.Context;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.model.RobotMessage;
import com.belrevio.ecloud.store.ChatDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏: the user's collected messages, newest first, page by page, filtered by a search text
 * and by the kind of message the screen's type labels name.
 */
public class IMChatCollectionController {

	private static final int PAGE = 20;

	private final Context context;
	private final ChatCollectionScreen screen;
	private int userid;
	private String keyword = "";
	/** The kind of message shown, as stored (msgtype = content type); -1 all. */
	private int msgtype = -1;
	private int currentPage;
	/** Collections removed from the pages already given: the next page starts that much earlier. */
	private int deleted;

	public IMChatCollectionController(Context context, ChatCollectionScreen screen) {
		this.context = context;
		this.screen = screen;
	}

	public void initialize(int userid, String usercode) {
		this.userid = userid;
	}

	/**
	 * The next page of collections containing content. type 0: every kind; 1: the kind named by
	 * the label text (kept when the text is empty); 6: the next page of the same search.
	 */
	public void loadChatContent(String content, String text, int type) {
		if (type != 6) {
			keyword = content;
			if (type == 0) {
				msgtype = -1;
			} else if (text != null && text.length() > 0) {
				msgtype = kind(text);
			}
		}
		ChatDAO dao = ChatDAO.getInstance();
		int count = dao.getCollectionCount(userid, msgtype, keyword);
		int offset = currentPage * PAGE - deleted;
		ArrayList<ChatFavoriteModel> page = new ArrayList<ChatFavoriteModel>();
		if (offset < count) {
			dao.loadCollection(userid, msgtype, keyword, offset, PAGE, page);
			currentPage++;
		}
		int left = Math.max(0, count - offset - page.size());
		screen.loadComplete(currentPage + (left + PAGE - 1) / PAGE, currentPage, page);
	}

	public void resetCurrentPage() {
		currentPage = 0;
		deleted = 0;
	}

	/**
	 * The screen removed these collections (it deletes their rows). Collections are kept on this
	 * device only: the service has no call that tells the server (see notes/im-controllers.md).
	 */
	public void sendCollectionMod(List<ChatFavoriteModel> removed) {
		deleted += removed.size();
	}

	public void destroy() {
	}

	private int kind(String label) {
		if (label.equals(context.getString(R.string.picture_collection))) {
			return 1;
		} else if (label.equals(context.getString(R.string.audio_collection))) {
			return 2;
		} else if (label.equals(context.getString(R.string.video_collection))) {
			return 3;
		} else if (label.equals(context.getString(R.string.file_collection))) {
			return 4;
		} else if (label.equals(context.getString(R.string.image_text))) {
			return RobotMessage.IMAGE_TEXT_TYPE;
		}
		return 0;
	}
}
