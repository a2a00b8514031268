/*
 * Lists the group chats of one platform and reloads them in every onResume, so read marks cleared
 * by a tap show on return. A row shows the group subject, plus the new_message text when its
 * unread count is above 0. No image path is given, so the row gets bindRow's default logo. A tap
 * first clears the group's unread count in the store, then opens ChatActivity as a group chat.
 */
package com.belrevio.ecloud.ec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.ChatActivity;
import com.belrevio.ecloud.model.ChatModel;
import com.belrevio.ecloud.store.PlatFormDao;

import java.util.ArrayList;

/**
 * 平台群组 of the platform in the "pid" extra (its ten digits of the conversation's chatid; all
 * zeros: every platform), with their unread marks; one opens its group chat and is read.
 */
public class PlatformGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final String TAG = "PlatformGroupActivity";

	private final ArrayList<ChatModel> groups = new ArrayList<ChatModel>();
	private ArrayAdapter<ChatModel> adapter;
	private int pid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_code);
		initHeader();
		setTopTitle(R.string.plane_group);
		hiddenFunctionButton();
		// The pid arrives as a string. A missing or non-numeric extra makes parseInt throw
		// NumberFormatException and stops onCreate.
		pid = Integer.parseInt(getIntent().getStringExtra("pid"));
		ListView listView = (ListView) findViewById(R.id.service_listview);
		listView.setEmptyView(findViewById(R.id.no_data_tv));
		adapter = new ArrayAdapter<ChatModel>(this, R.layout.service_code_item, R.id.service_code_item_text, groups) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ChatModel group = getItem(position);
				// Passing a null image path makes bindRow fall back to group_default.
				ServiceCodeActivity.bindRow(view, group.getSubject(), group.getUnReadCount() > 0 ? getString(R.string.new_message) : "",
						null);
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		groups.clear();
		groups.addAll(PlatFormDao.getInstance().loadPlatformGroups(pid, userid));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatModel group = groups.get(position);
		// The count is cleared before ChatActivity opens, so the reload in onResume on return
		// already shows the group as read.
		PlatFormDao.getInstance().updateGroupUnReadCount(group.getChatid(), userid);
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("chatid", group.getChatid());
		// Chat type 1 marks a group chat; BroadcastChatActivity opens single chats with 0.
		intent.putExtra("chattype", 1);
		intent.putExtra("subject", group.getSubject());
		startActivity(intent);
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
