/*
 * Shows, read-only, the messages of the conversation named by the chatid extra, with the subject
 * extra as title. Messages are loaded once, then the conversation's unread count is cleared, and
 * each row shows the text or a type mark above the send time; there is no reload while the screen
 * is open.
 */
package com.belrevio.ecloud.im.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.store.ChatDAO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 用户留言: the messages of a one-call conversation (chattype 7) whose sender is unknown, so there
 * is no chat to answer in (extras chatid, subject). Opening it marks them read.
 */
public class YhwyChatActivity extends BaseActivity {
	public static final String TAG = "YhwyChatActivity";
	/**
	 * A single page from offset 0: messages beyond the first 200 that loadChatContents returns are
	 * not shown.
	 */
	private static final int PAGE = 200;

	/**
	 * Used only from getView on the UI thread, so one instance serves every row.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_yhwy_chat);
		initHeader();
		setTopTitle(getIntent().getStringExtra("subject"));
		hiddenFunctionButton();
		String chatid = getIntent().getStringExtra("chatid");
		ChatDAO dao = ChatDAO.getInstance();
		final ArrayList<ChatContentModel> messages = dao.loadChatContents(chatid, userid, 0, PAGE);
		dao.clearUnread(chatid, userid);
		ListView listView = (ListView) findViewById(R.id.lvChatContent);
		// no_data_tv is shown instead of the list when there are no messages.
		listView.setEmptyView(findViewById(R.id.no_data_tv));
		listView.setAdapter(new ArrayAdapter<ChatContentModel>(this, android.R.layout.simple_list_item_2, android.R.id.text1,
				messages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates the two-line row and fills text1 from toString; both
				// texts are overwritten below.
				View view = super.getView(position, convertView, parent);
				// getChattime is taken as seconds and scaled to milliseconds, so 60 becomes 60000.
				ChatContentModel message = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(describe(message));
				((TextView) view.findViewById(android.R.id.text2)).setText(format.format(new Date(message.getChattime() * 1000L)));
				return view;
			}
		});
		// Opens at the end of the list, on the last loaded message.
		listView.setSelection(messages.size() - 1);
	}

	/** The text of a message, or a mark for a picture, voice, video or file. */
	private String describe(ChatContentModel message) {
		// Content types other than 1 to 4 show the plain content; a file also shows its attachment
		// name.
		switch (message.getContenttype()) {
		case 1:
			return "[" + getString(R.string.picture_mark) + "]";
		case 2:
			return "[" + getString(R.string.voice_mark) + "]";
		case 3:
			return "[" + getString(R.string.video_mark) + "]";
		case 4:
			return "[" + getString(R.string.chat_file) + "] " + message.getAttachmentName();
		default:
			return message.getContent();
		}
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
