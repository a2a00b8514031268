/*
 * Shows one service account's messages as two-line rows: the first line is the linked article's
 * title, or the message text when there is no article. The second line is the send time, followed
 * by the message when the row is an article. The account id, title and description come from the
 * intent. The list is read from the store once in onCreate, and the unread count for that pid is
 * updated right after the read, so coming back to this screen does not refresh it. A tap opens a
 * row's attachment URL in BrowserActivity when the row has one.
 */
package com.belrevio.ecloud.ec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.brower.BrowserActivity;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.store.PlatFormDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 服务号消息 of one service account (extras pid, subject, desc, imagePath), oldest first, under
 * its introduction; opening marks them read. A message with a linked article opens it in the
 * browser.
 */
public class PlatformChatActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final String TAG = "PlatformChatActivity";

	/**
	 * Used only from getView, which runs on the main thread.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private ArrayList<ChatContentModel> messages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_code);
		initHeader();
		setTopTitle(getIntent().getStringExtra("subject"));
		hiddenFunctionButton();
		// A missing extra gives pid 0.
		int pid = getIntent().getIntExtra("pid", 0);
		String desc = getIntent().getStringExtra("desc");
		TextView descView = (TextView) findViewById(R.id.detail_tv);
		descView.setText(desc);
		// A null or empty description hides the header view instead of leaving a blank line.
		descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
		messages = PlatFormDao.getInstance().loadPlatformMessages(pid, userid);
		PlatFormDao.getInstance().updateUnReadCount(pid, userid);
		ListView listView = (ListView) findViewById(R.id.service_listview);
		listView.setEmptyView(findViewById(R.id.no_data_tv));
		// ArrayAdapter first writes toString() into text1, and getView then overwrites both lines.
		// The rows are oldest first as loaded.
		listView.setAdapter(new ArrayAdapter<ChatContentModel>(this, android.R.layout.simple_list_item_2, android.R.id.text1, messages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ChatContentModel message = getItem(position);
				// A row counts as an article when its attachment name is non-empty.
				boolean article = !TextUtils.isEmpty(message.getAttachmentName());
				((TextView) view.findViewById(android.R.id.text1)).setText(article ? message.getAttachmentName() : message.getContent());
				// Chat time is in seconds, and the multiplication is done in long because anything
				// above 2,147,483 seconds times 1000 would overflow an int.
				String time = format.format(new Date(message.getChattime() * 1000L));
				((TextView) view.findViewById(android.R.id.text2)).setText(article && message.getMessage() != null
						? time + "  " + message.getMessage() : time);
				return view;
			}
		});
		listView.setOnItemClickListener(this);
		// Because the order is oldest first, selecting the last index shows the newest message.
		listView.setSelection(messages.size() - 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header views, so the click position indexes messages directly.
		ChatContentModel message = messages.get(position);
		if (!TextUtils.isEmpty(message.getAttachmentUrl())) {
			Intent intent = new Intent(this, BrowserActivity.class);
			intent.putExtra(BrowserActivity.EXTRA_URL, message.getAttachmentUrl());
			intent.putExtra(BrowserActivity.TITLE_NAME, message.getAttachmentName());
			startActivity(intent);
		}
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
