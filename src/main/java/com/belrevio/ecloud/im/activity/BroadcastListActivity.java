/*
 * Lists the user's broadcast conversations from BroadcastDAO. The whole list is reloaded on a pool
 * thread at creation, at every resume, and whenever BroadcastChat.CONTENT_URI or anything under it
 * changes. The content observer posts to a main-thread handler, which reruns the load. A context
 * menu marks a conversation read or deletes it, and tapping one opens BroadcastChatActivity with
 * its chat id and recipients. The new-broadcast button picks contacts first, then opens a chat for
 * them.
 */
package com.belrevio.ecloud.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.adapter.BroadcastConversationAdapter;
import com.belrevio.ecloud.im.data.BroadcastChat;
import com.belrevio.ecloud.model.BroadcastChatModel;
import com.belrevio.ecloud.store.BroadcastDAO;

import java.util.ArrayList;
import java.util.List;

public class BroadcastListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Each of these values serves as both item id and order in the context menu, and
	 * onMenuItemSelected matches on them.
	 */
	private static final int RESET_READ = 0;
	private static final int DELETE_CAHT = 1;
	public static final String TAG = "BroadcastListActivity";
	private ListView broadcastView;
	private Button newBroadcastBtn;
	private TextView detailText;
	private BroadcastDAO broadcastDAO;
	private BroadcastConversationAdapter conversationAdapter;
	/**
	 * The adapter shares this list, and loads replace its contents in place instead of assigning a
	 * new list.
	 */
	private ArrayList<BroadcastChatModel> listData = new ArrayList<BroadcastChatModel>();
	private BroadcastReplyListener broadcastReplyListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_my_broadcast);
		initHeaderView();
		initBroadcastListView();
		// onResume follows onCreate, so the first display starts two loads. Each load clears the
		// list before adding, so whichever finishes last decides what is shown, without
		// duplicates.
		loadBroadcastChat();
		broadcastReplyListener = new BroadcastReplyListener(broadcastReplyHandler);
		// Passing true also reports changes to URIs under CONTENT_URI. The observer is removed
		// again in onDestroy.
		getContentResolver().registerContentObserver(BroadcastChat.CONTENT_URI, true, broadcastReplyListener);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadBroadcastChat();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(broadcastReplyListener);
	}

	private void initHeaderView() {
		initHeader();
		setTopTitle(getResources().getString(R.string.yhwy_title));
		hiddenFunctionButton();
	}

	private void initBroadcastListView() {
		broadcastDAO = BroadcastDAO.getInstance();
		detailText = (TextView) findViewById(R.id.detail_tv);
		newBroadcastBtn = (Button) findViewById(R.id.new_broadcast_btn);
		newBroadcastBtn.setOnClickListener(this);
		broadcastView = (ListView) findViewById(R.id.lv_broadcast);
		conversationAdapter = new BroadcastConversationAdapter(this, listData);
		broadcastView.setAdapter(conversationAdapter);
		broadcastView.setOnItemClickListener(this);
		registerForContextMenu(broadcastView);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The menu is cleared first so that only these two entries appear.
		menu.clear();
		menu.add(Menu.NONE, RESET_READ, RESET_READ,       //标为已读
				getResources().getString(R.string.setRead));
		menu.add(Menu.NONE, DELETE_CAHT, DELETE_CAHT,
				getResources().getString(R.string.delete_lable));
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int item_id = item.getItemId();
		// The row is looked up before branching, using the position of the long-pressed item.
		BroadcastChatModel model = listData.get(info.position);
		if (item_id == RESET_READ) {
			broadcastDAO.resetUnReadCount(model.getChatid());
			// The in-memory count is zeroed as well as the stored one, so the row shows as read
			// without a reload.
			model.setReplyCount(0);
		} else if (item_id == DELETE_CAHT) {
			broadcastDAO.deleteBroadcastList(model.getChatid());
			listData.remove(model);
		}
		conversationAdapter.notifyDataSetChanged();
		return super.onContextItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BroadcastChatModel model = listData.get(position);
		Intent intent = new Intent(this, BroadcastChatActivity.class);
		intent.putExtra("chatid", model.getChatid());
		// The conversation's senders are passed under "data", the same key that onActivityResult
		// forwards from the contact picker.
		intent.putExtra("data", model.getSendUsers());
		startActivity(intent);
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_broadcast_btn) {
			Intent intent = new Intent(this, ContactSelectActivity.class);
			intent.putExtra("origin", 4);
			startActivityForResult(intent, 0);
		} 
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// requestCode is not checked, so any OK result opens a new chat carrying only the picked
		// "data" and no chatid.
		if (resultCode == Activity.RESULT_OK) {
			Intent broadcastintent = new Intent(this, BroadcastChatActivity.class);
			broadcastintent.putExtra("data", intent.getStringExtra("data"));
			startActivity(broadcastintent);
		}
	}

	private void loadBroadcastChat() {
		AsyncTask<Void, Void, List<BroadcastChatModel>> tasker = new AsyncTask<Void, Void, List<BroadcastChatModel>>() {
			@Override
			protected List<BroadcastChatModel> doInBackground(Void... params) {
				ArrayList<BroadcastChatModel> list = new ArrayList<BroadcastChatModel>();
				// The DAO is given an empty list and this task returns that same list, so the
				// results are whatever the DAO adds to it.
				broadcastDAO.loadBroadcastChat(userid, list);
				return list;
			}

			@Override
			protected void onPostExecute(List<BroadcastChatModel> result) {
				listData.clear();
				listData.addAll(result);
				conversationAdapter.notifyDataSetChanged();
				// The detail text is shown only when there are no conversations.
				if (result.size() > 0) {
					detailText.setVisibility(View.GONE);
				} else {
					detailText.setVisibility(View.VISIBLE);
				}
			}
		};

		tasker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * This is created along with the activity on the main thread, so handleMessage and the reload
	 * it starts run on the UI thread.
	 */
	private final Handler broadcastReplyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadBroadcastChat();
		}
	};
	
	private final class BroadcastReplyListener extends ContentObserver {
		private Handler handler;
		
		public BroadcastReplyListener (Handler handler) {
			super(handler);
			this.handler = handler;
		}	
		@Override
		public void onChange(boolean selfChange) {
			// Every change sends a message with what set to 0. The handler ignores the message's
			// contents, so each change causes one full reload.
			handler.sendEmptyMessage(0);
		}
	}
}
