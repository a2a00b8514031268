/*
 * Child fragment of the message tab that shows either the user's search history or the messages
 * matching a keyword, chosen by the "case" argument that newInstance stores. History is read from
 * the DAO on the calling thread. Results are queried on InitResultThread, which fills result and
 * noFlag and then posts to handler; on the main thread the handler toggles the empty view, binds
 * the adapter and expands the groups. Tapping a history row bumps that entry and reruns the same
 * query with its keyword. Tapping a result child opens the message page.
 */
package com.dordator.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.DBmodel.MessageSearchHistory;
import com.dordator.android.Logic.ImageDownloadLogic;
import com.dordator.android.R;
import com.dordator.android.activity.BaseFragment;
import com.dordator.android.activity.HtmlViewActivity;
import com.dordator.android.adapter.MessageSearchHistoryAdapter;
import com.dordator.android.adapter.MessageSearchResultExpandAdapter;
import com.dordator.android.dbDao.MessageOperateDao;
import com.dordator.android.dbDao.MessageSearchHistoryDao;
import com.dordator.android.model.MessageReminder;
import com.dordator.android.model.Search4ShowInfo;
import com.dordator.android.utility.Log;
import com.dordator.android.utility.MessageUtil;
import com.dordator.android.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class FragmentMessageSearch extends BaseFragment implements AdapterView.OnItemClickListener,ExpandableListView.OnChildClickListener {
	public static final String TAG = "FragmentMessageSearch";
	private View view;
	/**
	 * Used only when no arguments were set; 1 equals FragmentFirst.CASE_SEARCH_HISTORY.
	 */
	private int defaultNum = 1;
private LinearLayout noResult;
	private ListView historylistView;
	private RelativeLayout layout;
	private List<MessageSearchHistory> history;
	private MessageSearchHistoryAdapter hAdapter;
	private MessageSearchResultExpandAdapter mAdapter;
	private ExpandableListView resultlistView;
	private String keyword;
	private int userID;
	/**
	 * It starts as an empty list and is replaced by the worker thread; onChildClick indexes into
	 * it with the positions the adapter was given.
	 */
	private ArrayList<Search4ShowInfo> result = new ArrayList<Search4ShowInfo>();
	/**
	 * It is written by InitResultThread and read by handler, and is true only when the raw message
	 * query found nothing.
	 */
	private boolean noFlag=false;

	/**
	 * keyword may be null, as it is when FragmentFirst asks for the history view.
	 */
	public static FragmentMessageSearch newInstance(int viewType, String keyword) {
		Log.log(TAG, "s = " + viewType + "\n" + "keyword=" + keyword);
		FragmentMessageSearch newFragment = new FragmentMessageSearch();
		Bundle bundle = new Bundle();
		bundle.putInt("case", viewType);
		bundle.putString("keyword", keyword);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_message_search, null);
		Bundle args = getArguments();
		int CASE = defaultNum;
		if (args != null) {
			CASE = args.getInt("case");
		}
		// With no arguments the keyword becomes ""; with arguments but no "keyword" entry,
		// getString returns null.
		keyword = args != null ? args.getString("keyword") : "";
		userID = LoginInfo.getCurrentUserID(getActivity());

		resultlistView = (ExpandableListView) view.findViewById(R.id.msg_search_result_listView);
		historylistView = (ListView) view.findViewById(R.id.msg_search_history_listView);
		layout = (RelativeLayout) view.findViewById(R.id.msg_search_history_layout);
		noResult = (LinearLayout) view.findViewById(R.id.msg_search_no_result);
		
		resultlistView.setOnChildClickListener(this);
		historylistView.setOnItemClickListener(this);

		// Returning true consumes group clicks, which stops the list's own expand and collapse.
		// Together with expandItem, this keeps every group open.
		resultlistView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		initForm(CASE);
		return view;
	}

	/**
	 * 1 shows the history list straight away, and 2 shows the result list and starts the
	 * background query. Any other value leaves both views as they were inflated.
	 */
	public void initForm(int CASE) {
		switch (CASE) {//viewType 1:显示搜索历史记录  2：显示搜索结果
			case FragmentFirst.CASE_SEARCH_HISTORY:
				layout.setVisibility(View.VISIBLE);
				resultlistView.setVisibility(View.GONE);
				getHistoryDatas();
				// The history view never creates mAdapter, so onItemClick has to create it before
				// running a search.
				hAdapter = new MessageSearchHistoryAdapter(getActivity());
				hAdapter.setHistoryData(history);
				historylistView.setAdapter(hAdapter);
				break;
			case FragmentFirst.CASE_SEARCH_RESULT:
				resultlistView.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
				mAdapter = new MessageSearchResultExpandAdapter(getActivity());
				// The dialog is dismissed in handler once the worker thread has finished.
				showWaitDialog(getString(R.string.text_loading));
				new InitResultThread().start();
				break;

		}
	}


	public void getHistoryDatas() {
		history = new MessageSearchHistoryDao(getActivity()).getMessageSearchHistory(userID);
	}

	public void getResultDatas() {
		// This runs on InitResultThread. MessageUtil turns the raw messages into the grouped
		// Search4ShowInfo list that the adapter shows, and noFlag is based on the raw message
		// count.
		List<com.dordator.android.DBmodel.Message> msgs = new MessageOperateDao(getActivity()).getMessageSearchResult(keyword,userID);
		result = MessageUtil.getMessageSearchResult(getActivity(), msgs);
		if(msgs.size() == 0){
			noFlag = true;
		}else{
			noFlag = false;
		}
	}

	private void expandItem() {
		// It runs after setAdapter in handler, so every group is open before any tap.
		int len = mAdapter.getGroupCount();
		for (int i = 0; i < len; i++) {
			resultlistView.expandGroup(i);
		}
	}

	public class InitResultThread extends Thread {

		@Override
		public void run() {
			super.run();
			getResultDatas();
			// The handler never reads the message, so the value 1 carries no meaning beyond
			// triggering it.
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * The Handler is built without a Looper argument, so it binds to the thread that creates the
	 * fragment, and its callback runs there. Returning false lets Handler.handleMessage run as
	 * well.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message arg0) {
			dismissDialog();
			if (noFlag) {
				noResult.setVisibility(View.VISIBLE);
			} else {
				noResult.setVisibility(View.GONE);
			}
			mAdapter.setResultData(result,keyword);
			resultlistView.setAdapter(mAdapter);
			expandItem();
			return false;
		}
	});

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		layout.setVisibility(View.GONE);
		resultlistView.setVisibility(View.VISIBLE);
		showWaitDialog(getString(R.string.text_loading));
		// The tapped entry gets the current time and one more use, for example a count of 4
		// becomes 5, and is saved before its keyword replaces the current one.
		history.get(position).time = Utils.getCurrentTime();
		history.get(position).count = history.get(position).count+ 1;
		new MessageSearchHistoryDao(getActivity()).saveMessageSearchHistory(history.get(position));
		keyword = history.get(position).keyword;
		// Both branches start the query; the first one also creates the adapter that the handler
		// needs, since the history view never made one.
		if (mAdapter == null) {
			mAdapter = new MessageSearchResultExpandAdapter(getActivity());
			new InitResultThread().start();
		} else {

			new InitResultThread().start();
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		MessageReminder mr = result.get(groupPosition).searchResult.get(childPosition);
		// PC-only (gotoMode 99, or 98 without mobile=1, as in the to-do lists) shows a confirm
		// dialog instead of opening the page, and returns false.
		if (mr.gotoMode == 99 || (mr.gotoMode == 98 && !mr.gotoURL.contains("mobile=1"))) {
			showConfirmDialog(getString(R.string.ToDoToRead_PC));
			return false;
		} else {
			// Any other message opens HtmlViewActivity with its fields as extras, and true marks
			// the click as handled.
			Intent intent = new Intent(getActivity(), HtmlViewActivity.class);
			intent.putExtra("moduleName", mr.moduleName);
			intent.putExtra("gotoURL", mr.gotoURL);
			intent.putExtra("notificationID", mr.msgID);
			intent.putExtra("isRead", mr.isRead);
			intent.putExtra("bizModuleID", mr.bizModuleID);
			intent.putExtra("todoType", mr.todoType);
			intent.putExtra("toUserID", mr.toUserID);
			intent.putExtra("title", mr.title);
			startActivity(intent);
			return true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ImageDownloadLogic.cancelRequest(TAG);
	}
}
