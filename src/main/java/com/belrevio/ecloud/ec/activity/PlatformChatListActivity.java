/*
 * Lists the conversations of service accounts, reloading them from the store in every onResume.
 * Each row is titled with its subject, plus "(n)" when there are unread messages, and shows the
 * last content as its text. The logo is looked up by parsing the chatid as an integer pid. A tap
 * hands the account to ServiceCodeActivity.openPlatform. When the account is not stored, a
 * Platform built from the chatid and subject is passed instead, with no description or image.
 */
package com.belrevio.ecloud.ec.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.ec.model.Platform;
import com.belrevio.ecloud.model.ChatModel;
import com.belrevio.ecloud.store.PlatFormDao;

import java.util.ArrayList;

/**
 * 服务号消息: the service accounts that sent messages, newest first, with the last one and the
 * unread count; one opens its messages.
 */
public class PlatformChatListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final String TAG = "PlatformChatListActivity";

	/**
	 * This is the adapter's own backing list: it is cleared and refilled in place so that the
	 * adapter keeps the same reference.
	 */
	private final ArrayList<ChatModel> chats = new ArrayList<ChatModel>();
	private ArrayAdapter<ChatModel> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_code);
		initHeader();
		setTopTitle(R.string.customservice);
		hiddenFunctionButton();
		ListView listView = (ListView) findViewById(R.id.service_listview);
		listView.setEmptyView(findViewById(R.id.no_data_tv));
		adapter = new ArrayAdapter<ChatModel>(this, R.layout.service_code_item, R.id.service_code_item_text, chats) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ChatModel chat = getItem(position);
				// The lookup runs each time a row is drawn. A chatid that is not numeric makes
				// parseInt throw NumberFormatException.
				Platform platform = PlatFormDao.getInstance().getServivce(Integer.parseInt(chat.getChatid()));
				// For example, subject "S" with 3 unread messages shows "S(3)"; with 0 unread it
				// shows just "S".
				String title = chat.getSubject() + (chat.getUnReadCount() > 0 ? "(" + chat.getUnReadCount() + ")" : "");
				ServiceCodeActivity.bindRow(view, title, chat.getContent(), platform == null ? null : platform.getImgpath());
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/** The unread counts change while an account's messages are open. */
	@Override
	protected void onResume() {
		super.onResume();
		chats.clear();
		// Reloading here picks up counts that changed while PlatformChatActivity was open, then
		// redraws.
		chats.addAll(PlatFormDao.getInstance().loadPlatformChats(userid));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatModel chat = chats.get(position);
		// This is the same lookup as in getView, so a chatid that is not numeric fails here too.
		Platform platform = PlatFormDao.getInstance().getServivce(Integer.parseInt(chat.getChatid()));
		if (platform == null) {
			platform = new Platform();
			platform.setPid(Integer.parseInt(chat.getChatid()));
			platform.setTitle(chat.getSubject());
		}
		ServiceCodeActivity.openPlatform(this, platform);
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
