/*
 * Shows the logged-in user's broadcasts in a list that refreshes from the bottom, loading pages
 * through BroadcastController on a pool thread and appending each page on the UI thread. Pulling
 * at the bottom calls onLoadMore, which runs the same load again, and the footer is removed once
 * the controller reports the last page. One broadcast can be deleted from the context menu, and
 * all of them from the options menu after a confirmation. Tapping an item marks it read, then
 * opens link content in a browser and other content in BroadcastViewActivity.
 */
package com.belrevio.ecloud.im.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.component.BottomRefreshListView;
import com.belrevio.ecloud.controller.BroadcastController;
import com.belrevio.ecloud.im.activity.adapter.BroadcastAdapter;
import com.belrevio.ecloud.model.Broadcast;
import com.belrevio.ecloud.store.ChatDAO;

import java.util.ArrayList;

public class BroadcastActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, BottomRefreshListView.OnRefreshListener {
	public static final String TAG = "BroadcastActivity";
	private BottomRefreshListView broadcastView;
	private ArrayList<Broadcast> broadcastList;
	private BroadcastAdapter adapter;
	private BroadcastController controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broadcast_layout);
		initHeaderView();
		// The list, adapter and view must exist before loadBroadcastList, whose onPostExecute
		// touches all three.
		initBroadcastListView();
		int userid = app.getLoginInfo().getUserid();
		// The controller has to be created before the first load, because doInBackground calls it.
		controller = new BroadcastController(this, userid);
		loadBroadcastList();
	}

	private void initHeaderView() {
		initHeader();
		setTopTitle(R.string.broadcast_lable);
		hiddenFunctionButton();
	}

	private void initBroadcastListView() {
		broadcastList = new ArrayList<Broadcast>();
		broadcastView = (BottomRefreshListView) findViewById(R.id.lvBroadcast);
		// The adapter shares broadcastList, so changing the list and then calling
		// notifyDataSetChanged is enough to update the view.
		adapter = new BroadcastAdapter(this, broadcastList);
		broadcastView.setListViewAdapter(adapter);
		broadcastView.setOnItemClickListener(this);
		registerForContextMenu(broadcastView);
		broadcastView.setonRefreshListener(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Its item id is Menu.NONE, which onMenuItemSelected uses to recognise a single delete.
		menu.add(Menu.NONE, Menu.NONE, Menu.NONE, getString(R.string.delete_lable));
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// info is only read in the single-delete branch, where it gives the long-pressed row.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int item_id = item.getItemId();
		if (item_id == R.id.menu_delete_all) {
			deleteBroadcast();
		} else if (item_id == Menu.NONE) {
			Broadcast broadcast = broadcastList.get(info.position);
			// The broadcast is deleted from storage through the controller first, then removed
			// from the shown list by object.
			controller.deleteBroadcast(broadcast.Id);
			broadcastList.remove(broadcast);
		}
		// This also runs right after the delete-all dialog is shown, before the user answers. The
		// dialog callback refreshes again after clearing.
		adapter.notifyDataSetChanged();
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.broadcast_menu, menu);
		return true;
	}

	private void deleteBroadcast() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.hint));
		builder.setMessage(getResources().getString(R.string.delete_all_broadcast));
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The shown list is cleared and the stored broadcasts are deleted before
						// the adapter is told to redraw.
						broadcastList.clear();
						controller.deleteBroadcasts();
						adapter.notifyDataSetChanged();
					}

				});
		builder.setNegativeButton(getResources().getString(R.string.cancel), null);
		builder.show();
	}

	private void loadBroadcastList() {
		AsyncTask<Void, Void, ArrayList<Broadcast>> tasker = new AsyncTask<Void, Void, ArrayList<Broadcast>>() {
			@Override
			protected ArrayList<Broadcast> doInBackground(Void... params) {
				// Each result is appended to broadcastList rather than replacing it, so every call
				// adds the next batch under the ones already shown.
				return controller.loadBroadcas();
			}

			@Override
			protected void onPostExecute(ArrayList<Broadcast> result) {
				broadcastList.addAll(result);
				broadcastView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				broadcastView.setVisibility(View.VISIBLE);
				broadcastView.onRefreshComplete();
				// The two %d slots take the current and total page numbers. For example, page 2 of
				// 5 gives the di text, then 2, the page text, /5 and the pages text.
				broadcastView.setFootUpdatedText(String.format(ECloudApp.i().getResources().getString(R.string.di) + "%d" + ECloudApp.i().getResources().getString(R.string.page) + "/%d" + ECloudApp.i().getResources().getString(R.string.pages),controller.getCurrentPage(), controller.getTotalPage()));
				// Once the controller reports the last page, the footer is removed, so no further
				// load can be started from the bottom.
				if (controller.isPageEnd()) {
					broadcastView.removeFootView();
				}
			}
		};

		// The pool executor lets this load run alongside other AsyncTasks instead of waiting in
		// the default serial queue.
		tasker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Broadcast broadcast = broadcastList.get(position);
		String content = broadcast.Content;
		if (content.startsWith("http") || content.startsWith("www.")) {
			
			// When the stored read flag contains "0", the broadcast is marked read and the adapter
			// is told to update.
			if(ChatDAO.getInstance().selectBraodCastReadFlag(broadcast.Id).contains("0")){         //是否点开过判断
				ChatDAO.getInstance().updateBroadcastReadFlag(broadcast.Id);
				adapter.notifNotice();
			}
			
			// Parse or launch failures, such as no app able to handle the view intent, are only
			// printed.
			try {
				if (!content.contains("http")) {
					content = "http://" + content;
				}
				Uri uri = Uri.parse(content.toString());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if(ChatDAO.getInstance().selectBraodCastReadFlag(broadcast.Id).contains("0")){
				ChatDAO.getInstance().updateBroadcastReadFlag(broadcast.Id);
				adapter.notifNotice();
			}
			// Non-link broadcasts open BroadcastViewActivity, with the id passed under
			// "broadcastid".
			Intent intent = new Intent(this, BroadcastViewActivity.class);
			intent.putExtra("broadcastid", broadcast.Id);
			startActivity(intent);
		}
	}

	@Override
	public void onLoadMore() {
		loadBroadcastList();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
