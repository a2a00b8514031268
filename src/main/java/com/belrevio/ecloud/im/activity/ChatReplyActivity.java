/*
 * Builds the member list once in onCreate and keeps it in members, then copies the visible subset
 * into shown, which is the list object the adapter draws. Filtering only rewrites shown and
 * notifies the adapter. A tap reads its row from shown, returns that row's name and closes the
 * screen. onDestroy hands the adapter its own cleanup.
 */
package com.belrevio.ecloud.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.adapter.ChatReplyAdapter;
import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.store.ChatDAO;

import java.util.ArrayList;

/**
 * 选择提醒的人: the members of a group chat (extras chatid, chattype 1 or 2) but oneself, after an
 * "all members" row. The picked name returns as "username", which the chat appends after the "@".
 */
public class ChatReplyActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final String TAG = "ChatReplyActivity";

	/**
	 * The full list, with the all-members row first. It is filled once in onCreate and only read
	 * after that.
	 */
	private final ArrayList<ChatMemberModel> members = new ArrayList<ChatMemberModel>();
	/**
	 * This is the same list object the adapter was given, so a click position indexes into it.
	 */
	private final ArrayList<ChatMemberModel> shown = new ArrayList<ChatMemberModel>();
	private ChatReplyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chat_reply);
		initHeader();
		setTopTitle(R.string.selectReplyer);
		hiddenFunctionButton();
		String chatid = getIntent().getStringExtra("chatid");
		// Defaults to 1 when the extra is missing. Only 2 loads the fixed-group members; any other
		// value loads the chat members.
		int chattype = getIntent().getIntExtra("chattype", 1);
		ArrayList<ChatMemberModel> list = chattype == 2 ? ChatDAO.getInstance().loadFixGroupMember(chatid)
				: ChatDAO.getInstance().loadChatMember(chatid);
		ChatMemberModel all = new ChatMemberModel();
		all.setChatid(chatid);
		all.setUsername(getString(R.string.all_member));
		members.add(all);
		for (ChatMemberModel member : list) {
			// Drops the logged-in user, whose id comes from BaseActivity. The all row is added
			// before this loop, so it stays at position 0 until a filter removes it.
			if (member.getUserid() != userid) {
				// Gives each loaded member the chat id, so every row carries it, like the all row.
				member.setChatid(chatid);
				members.add(member);
			}
		}
		shown.addAll(members);
		adapter = new ChatReplyAdapter(this, chattype, shown);
		ListView listView = (ListView) findViewById(R.id.lvreplyview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming turns text of only spaces into "", and since contains("") is true, that
				// shows the list again.
				filter(s.toString().trim());
			}
		});
	}

	/** Keeps the members whose name contains the text; the empty text shows all again. */
	private void filter(String text) {
		shown.clear();
		for (ChatMemberModel member : members) {
			// Rows with a null name never match. The all row matches too when the typed text is
			// part of its label.
			if (member.getUsername() != null && member.getUsername().contains(text)) {
				shown.add(member);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// Reads from shown rather than members because, after a filter, a position no longer lines
		// up with members.
		intent.putExtra("username", shown.get(position).getUsername());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.onDestory();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
