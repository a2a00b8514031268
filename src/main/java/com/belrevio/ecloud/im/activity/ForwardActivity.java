/*
 * Lets the user pick a chat to forward content to, then opens the chat screen with that content.
 * onCreate stores either a batch list from the "batch_forward" extra or the single-item fields
 * (value, filesize, name, url), registers a receiver for chat choices, and loads recent chats on a
 * background task into listData. A chat can be chosen by a list click, by a broadcast, or by an
 * activity result. Each of these builds a ChatModel and calls showForwardDialog, whose confirm
 * button starts ChatActivity with the stored content and finishes this screen.
 */
package com.belrevio.ecloud.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.SwipeBackActivity;
import com.belrevio.ecloud.component.ChatListView;
import com.belrevio.ecloud.im.activity.adapter.ForwardAdapter;
import com.belrevio.ecloud.im.collection.BaseDialog;
import com.belrevio.ecloud.model.ChatModel;
import com.belrevio.ecloud.store.ChatDAO;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForwardActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = "ForwardActivity";

	private IntentFilter intentFilter;
	private ContactReceiver contactReceiver;

	private FrameLayout newChatView;
	private ChatListView forwardView;
	private ForwardAdapter forwardAdapter;
	/**
	 * Bitmaps held through soft references. onDestroy recycles any that are still reachable and
	 * then empties the map.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache;
	private int contentType;
	private String value;
	private int filesize;
	private String name;
	private String url;
	private List<ChatModel> listData = new ArrayList<ChatModel>();
	
	/**
	 * Non-null means batch mode. It is nulled once placed into the outgoing intent, so the list is
	 * handed over a single time.
	 */
	private ArrayList<HashMap<String, Object>> batch_files = null;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_forward);
		contentType = getIntent().getIntExtra("contentType", 0);
		// Batch mode wins when present, and the single-item fields are left at null or 0.
		if (getIntent().hasExtra("batch_forward")) {
			batch_files = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("batch_forward");
		} else {
			value = getIntent().getStringExtra("value");
			filesize = getIntent().getIntExtra("filesize", 0);
			name = getIntent().getStringExtra("name");
			url = getIntent().getStringExtra("url");
		}
		
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
		initHeader();
		initView();
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.wx.huaxia.forward.action");
		contactReceiver = new ContactReceiver();
		// From Android 13 a receiver must declare whether it is exported, and
		// RECEIVER_NOT_EXPORTED accepts only broadcasts from this app. Older versions instead
		// require the sender to hold the package-scoped FORWARD permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(contactReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(contactReceiver, intentFilter, getPackageName() + ".permission.FORWARD", null);
		}
		// The task runs on the thread pool rather than the default serial executor, with userid as
		// its single parameter.
		new LoadChatTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userid);
	}

	private void initView() {
		setTopTitle(getResources().getString(R.string.select));
		hiddenFunctionButton();
		newChatView = (FrameLayout) findViewById(R.id.new_chat_view);
		newChatView.setOnClickListener(this);
		forwardView = (ChatListView) findViewById(R.id.forward_list_view);
		forwardAdapter = new ForwardAdapter(this, listData);
		forwardView.setAdapter(forwardAdapter);
		forwardView.setOnItemClickListener(this);
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Starts no screen itself. It only broadcasts the contact action with forward set to 1.
		if (id == R.id.new_chat_view) {
			Intent intent = new Intent();
			intent.setAction("com.im.ljth.contactrecevier.action");
			intent.putExtra("forward", 1);
			ForwardActivity.this.sendBroadcast(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, and data is then read without a null check.
		if (resultCode == RESULT_OK) {
			int chattype = data.getIntExtra("chattype", 0);
			String chatid = data.getStringExtra("chatid");
			String subject = data.getStringExtra("subject");
			ChatModel model = new ChatModel();
			model.setSubject(subject);
			model.setChatid(chatid);
			// With no subject, the chat member name from ChatDAO is used with its last character
			// dropped, so a 6-character string keeps its first 5. If that is empty too, the model
			// keeps the empty subject.
			if (TextUtils.isEmpty(subject)) {
				subject = ChatDAO.getInstance().getChatMemberName(chatid);
				if (!TextUtils.isEmpty(subject)) {
					model.setSubject(subject.substring(0, subject.length() - 1));
				}
			}
			model.setChattype(chattype);
			showForwardDialog(model);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (contactReceiver != null) {
			unregisterReceiver(contactReceiver);
		}
		if (forwardAdapter != null) {
			forwardAdapter.destory();
		}
		// Bitmaps the garbage collector has already cleared come back null and are skipped. Only
		// live, unrecycled ones are recycled.
		for (SoftReference<Bitmap> sf : imageCache.values()) {
			Bitmap bitmap = sf.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		System.gc();
		imageCache.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The click position indexes listData directly, because it is the same list object the
		// adapter displays.
		ChatModel model = listData.get(arg2);
		showForwardDialog(model);
	}

	private void showForwardDialog(final ChatModel model) {
		// The dialog shows the chat subject as the user name, uses icon mode 3, and carries the
		// model itself.
		ChooseContactDialog.Builder dialog = new ChooseContactDialog.Builder(ForwardActivity.this).setUserName(model.getSubject())
				.setIv_leave_ico(3).setChat_model(model);
		dialog.setPositiveBtn(getResources().getString(R.string.ok), new BaseDialog.BaseDialogClickListener.OnActiconListener() {

			@Override
			public void onClick() {
				Intent intent = new Intent(ForwardActivity.this, ChatActivity.class);
				// CLEAR_TOP reuses a ChatActivity already in the task and removes activities above
				// it, instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("contentType", contentType);
				intent.putExtra("chatid", model.getChatid());
				intent.putExtra("chattype", model.getChattype());
				intent.putExtra("subject", model.getSubject());
				if (batch_files != null) {
					intent.putExtra("batch_forward", batch_files);
					// Cleared after handing over, so a later confirm from this instance would fall
					// to the single-item branch.
					batch_files = null;
				} else {
					intent.putExtra("value", value);
					intent.putExtra("filesize", filesize);
					intent.putExtra("name", name);
					intent.putExtra("url", url);
				}
				startActivity(intent);
				// Finishing here keeps Back from returning to the picker after the forward.
				ForwardActivity.this.finish();

			}
		});
		// Cancel adds no behaviour of its own.
		dialog.setNegativeBtn(getResources().getString(R.string.cancel), new BaseDialog.BaseDialogClickListener.OnCancelListener() {

			@Override
			public void onClick() {

			}
		});
		dialog.build().show();
	}

	/**
	 * Builds the model the same way as onActivityResult, including the member-name fallback, but
	 * from a broadcast intent.
	 */
	class ContactReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int chattype = intent.getIntExtra("chattype", 0);
			String chatid = intent.getStringExtra("chatid");
			String subject = intent.getStringExtra("subject");
			ChatModel model = new ChatModel();
			model.setSubject(subject);
			model.setChatid(chatid);
			if (TextUtils.isEmpty(subject)) {
				subject = ChatDAO.getInstance().getChatMemberName(chatid);
				if (!TextUtils.isEmpty(subject)) {
					model.setSubject(subject.substring(0, subject.length() - 1));
				}
			}
			model.setChattype(chattype);
			showForwardDialog(model);
		}
	}

	private class LoadChatTask extends AsyncTask<Integer, Void, ArrayList<ChatModel>> {
		@Override
		protected ArrayList<ChatModel> doInBackground(Integer... param) {
			// Fills a separate list off the main thread. The field listData is changed only in
			// onPostExecute on the UI thread, so the adapter never sees a half-filled list.
			ArrayList<ChatModel> listData = new ArrayList<ChatModel>();
			ChatDAO.getInstance().loadRecentChat(listData, param[0]);
			return listData;
		};

		@Override
		protected void onPostExecute(ArrayList<ChatModel> result) {
			// The list is refilled in place rather than replaced, because the adapter holds a
			// reference to this exact list.
			listData.clear();
			listData.addAll(result);
			forwardAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
}
