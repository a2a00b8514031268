/*
 * Lists the user's favourites from the local MyCollectDao and reloads them once sync() has fetched
 * server changes since the date stored for this user. In edit mode, taps flip position-keyed flags
 * in the adapter's getIsSelected() map instead of opening the item. deleteSelected() reads those
 * flags and sends one delete request per checked row.
 */
package com.dordator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordator.android.DBmodel.MyCollectEntity;
import com.dordator.android.Logic.MyCollectLogic;
import com.dordator.android.R;
import com.dordator.android.adapter.MyCollectAdapter;
import com.dordator.android.dbDao.MyCollectDao;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.utility.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：本地列表，打开时按日期与服务器同步；编辑状态下多选删除。点一条在网页里打开。
 */
public class MyCollectActivity extends BaseSwipeActivity {
	private ListView listView;
	private MyCollectAdapter adapter;
	private MyCollectDao dao;
	private TextView tv_right, tv_select_all;
	private View bottom, noResult;
	private String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		setHeadTitle(getString(R.string.collect_title));
		setHeadBackBtn();
		setHeadRightText(getString(R.string.collect_redact));
		// The user ID as a string keys both the local query and the sync-date preference, so
		// favourites and sync state are kept per logged-in user.
		userID = Constants.loginInfo.userID + "";
		dao = new MyCollectDao(this);
		tv_right = (TextView) findViewById(R.id.head_tv_right);
		tv_select_all = (TextView) findViewById(R.id.collect_select_all);
		bottom = findViewById(R.id.bottom_view);
		noResult = findViewById(R.id.todotoread_no_result);
		listView = (ListView) findViewById(R.id.lv_collection);
		adapter = new MyCollectAdapter(this, new ArrayList<MyCollectEntity>(), false);
		listView.setAdapter(adapter);
		updateList();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter.getSelect()) {
					// In edit mode a tap flips this row's checked flag instead of opening its URL.
					adapter.getIsSelected().put(position, !adapter.getIsSelected().get(position));
					adapter.notifyDataSetChanged();
				} else {
					MyCollectEntity entity = adapter.getList().get(position);
					Intent intent = new Intent(MyCollectActivity.this, HtmlViewActivity.class);
					intent.putExtra("gotoURL", entity.detailUrl);
					intent.putExtra("moduleName", entity.source);
					intent.putExtra("title", entity.title);
					startActivity(intent);
				}
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setEdit(!adapter.getSelect());
			}
		});
		tv_select_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no flag is false, every row is unchecked; otherwise every row is checked. The
				// button text is switched to match.
				boolean all = !adapter.getIsSelected().containsValue(false);
				for (int i = 0; i < adapter.getCount(); i++) {
					adapter.getIsSelected().put(i, !all);
				}
				tv_select_all.setText(getString(all ? R.string.collect_all : R.string.collect_all_no));
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.collect_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSelected();
			}
		});
		sync();
	}

	/**
	 * The header button and a finished delete both go through here, so the button text, the
	 * select-all text and the bottom bar always change together.
	 */
	private void setEdit(boolean edit) {
		adapter.setSelect(edit);
		adapter.initDate();
		tv_right.setText(getString(edit ? R.string.text_cancel : R.string.collect_redact));
		tv_select_all.setText(getString(R.string.collect_all));
		bottom.setVisibility(edit ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	private void updateList() {
		List<MyCollectEntity> list = dao.getMyCollect(userID);
		adapter.setList(list);
		adapter.initDate();
		adapter.notifyDataSetChanged();
		// The empty placeholder follows the list just loaded, so it updates after a sync and after
		// a delete.
		noResult.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 取上次同步以后的变化（SP MyCollectDate+用户ID）
	 */
	private void sync() {
		// The last sync date is kept under this per-user key. Before the first sync, an empty
		// string is sent.
		final String key = Constants.MYCOLLECT_DATE + userID;
		new MyCollectLogic(this) {
			@Override
			public void requestUpdateOk(String date) {
				saveData(key, date);
				// Skipping the reload in edit mode keeps the position-keyed selection flags on the
				// same rows; the new data shows at the next updateList().
				if (!adapter.getSelect()) {
					updateList();
				}
			}

			@Override
			public void requestUpdateError(RequestBaseResult result) {
				dealErrorMsg(getString(R.string.text_tishi), result, false);
			}
		}.getCollect(getSaveStringData(key, ""));
	}

	private void deleteSelected() {
		final List<MyCollectEntity> list = adapter.getList();
		for (int i = 0; i < list.size(); i++) {
			// Only checked positions are sent, each with its own delete request.
			if (!adapter.getIsSelected().get(i)) {
				continue;
			}
			final MyCollectEntity entity = list.get(i);
			new MyCollectLogic(this) {
				@Override
				public void requestDeleteOk() {
					// Each success removes only its own entity locally, then leaves edit mode and
					// reloads. With several rows checked, this runs once for each successful
					// reply.
					dao.deleteMyCollect(entity);
					setEdit(false);
					updateList();
				}

				@Override
				public void requestDeleteError(RequestBaseResult result) {
					dealErrorMsg(getString(R.string.collect_dia_dlt_error), result, false);
				}
			}.deleteCollect(entity.id + "", list);
		}
	}
}
