/*
 * Shows the current user's messages from the local store below a fixed header row for the to-do
 * and to-read lists. A pull or autoRefresh asks MessagesLogic for messages newer than the last
 * push time saved for this user. MessageUtil saves them and posts SAVE_OK or SAVE_ERR to the
 * handler, which stores the new time and rebuilds the list from MessageOperateDao. To open a
 * message, open sets pending, and intentActivity consumes it either at once or after the parent
 * fragment returns from gesture verification. Any result from the opened page triggers another
 * refresh.
 */
package com.dordator.android.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.DBmodel.Message;
import com.dordator.android.Logic.MessagesLogic;
import com.dordator.android.R;
import com.dordator.android.activity.BaseFragment;
import com.dordator.android.activity.HtmlViewActivity;
import com.dordator.android.activity.SafetySetActivity;
import com.dordator.android.activity.ToDoToReadActivity;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.MessageOperateDao;
import com.dordator.android.model.GestureLockEntity;
import com.dordator.android.model.MessageReminder;
import com.dordator.android.model.response.MessagesResult;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.ImageUtils;
import com.dordator.android.utility.MessageUtil;
import com.dordator.android.utility.Utils;
import com.dordator.android.view.SlidingViewItem;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息tab的列表：本地保存的OA消息（新的在前），下拉按时间从服务器取新消息；
 * 第一行是待办待阅入口。左滑一条可删除（OADELETE_URL），长按一条可全部标为已读（MSG_ALLREAD_URL）。打开受手势密码保护的模块前先验证（请求码101，由 FragmentFirst 接收）。
 */
public class FragmentMessageList extends BaseFragment {
	private static final String TAG = "FragmentMessageList";
	/**
	 * What codes MessageUtil.saveMessage posts back to the handler.
	 */
	private static final int SAVE_OK = 2001;
	private static final int SAVE_ERR = 2002;
	/** 手势验证的请求码，FragmentFirst 收到 RESULT_OK 后调 intentActivity */
	private static final int GESTURE_VERIFY = 101;
	private View view;
	private PullToRefreshListView pullListView;
	private View header;
	private View noResult;
	private MessageAdapter adapter;
	private List<MessageReminder> list = new ArrayList<MessageReminder>();
	/**
	 * Read once when the view is created; every query and preference key below uses it.
	 */
	private int userID;
	/** 等待打开的消息（手势验证通过后由 intentActivity 打开） */
	private MessageReminder pending;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_message_xlist, null);
		userID = LoginInfo.getCurrentUserID(getActivity());
		noResult = view.findViewById(R.id.todotoread_no_result);
		pullListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		// Only a pull from the top refreshes; nothing loads more at the bottom.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.xlistview_header_hint_normal));
		pullListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.xlistview_header_hint_loading));
		pullListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.xlistview_header_hint_ready));
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getMessages();
			}
		});
		ListView listView = pullListView.getRefreshableView();
		// Uses the message row layout, so updateList fills the header through the same view ids.
		header = inflater.inflate(R.layout.layout_msgrm_slide_item, null);
		// The header shifts list positions by one, which is why clicks resolve the item through
		// parent.getItemAtPosition and not list.get(position).
		listView.addHeaderView(header);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof MessageReminder) {
					open((MessageReminder) item);
				} else if (v == header) {
					startActivity(new Intent(getActivity(), ToDoToReadActivity.class));
				}
			}
		});
		// The local list is shown first, then a network refresh starts.
		updateList();
		autoRefresh();
		return view;
	}

	/**
	 * 从服务器取新消息（显示下拉刷新的状态）
	 */
	public void autoRefresh() {
		// pullListView is null before onCreateView, so calls made before then do nothing.
		if (pullListView != null) {
			// Shows the refreshing state; the handler or the error path ends it with
			// onRefreshComplete.
			pullListView.setRefreshing();
			getMessages();
		}
	}

	private void getMessages() {
		// The start time is the last push time saved for this user, or GlobalPamas.MESSAGE_TIME
		// before the first sync.
		new MessagesLogic() {
			@Override
			public void updateUIBySucess(MessagesResult result) {
				// The application context outlives the activity, and the save may finish after the
				// activity is gone.
				MessageUtil.saveMessage(pullListView.getContext().getApplicationContext(), result, handler, SAVE_OK, SAVE_ERR);
			}

			@Override
			public void updateUIByError(RequestBaseResult result) {
				// Called even when detached, so the refresh indicator is always ended.
				pullListView.onRefreshComplete();
				if (isAdded()) {
					dealErrorMsg("", result, false);
				}
			}
		}.byDate(getSaveStringData(Constants.SP_MESSAGE_LAST_PUSH_TIME + userID, GlobalPamas.MESSAGE_TIME));
	}

	/**
	 * The handler is created on the main thread, so its callback can update views.
	 */
	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {
			// Only a successful save that carries a time in obj moves the saved time forward;
			// after SAVE_ERR the next request starts again from the old time.
			if (msg.what == SAVE_OK && msg.obj != null) {
				saveData(Constants.SP_MESSAGE_LAST_PUSH_TIME + userID, msg.obj.toString());
			}
			if (view != null && isAdded()) { // an answer may come after the screen was recreated (language)
				updateList();
				// Ends the pull state after both a successful and a failed save.
				pullListView.onRefreshComplete();
			}
			return true;
		}
	});

	/**
	 * 从本地库重新读列表、待办待阅的未读数和标题上的未读总数
	 */
	private void updateList() {
		// Rebuilt from scratch each time; the adapter reads this same list object.
		list.clear();
		int unread = 0;
		for (Message m : new MessageOperateDao(getActivity()).getMessages(userID)) {
			list.add(MessageUtil.toReminder(m));
			if (m.is_read == 0) {
				unread++;
			}
		}
		adapter.notifyDataSetChanged();
		noResult.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);

		MessageOperateDao dao = new MessageOperateDao(getActivity());
		// Unread to-do and to-read are summed, e.g. 4 and 2 show 6.
		int todo = dao.allToDoUnreadCount(1, userID) + dao.allToDoUnreadCount(3, userID);
		((TextView) header.findViewById(R.id.slide_item_tv_name)).setText(getString(R.string.ToDoToRead_title));
		((ImageView) header.findViewById(R.id.slide_item_iv_icon)).setImageResource(R.drawable.first_selected);
		header.findViewById(R.id.slide_item_badge_todo).setVisibility(View.GONE);
		TextView count = (TextView) header.findViewById(R.id.slide_item_badge_count);
		// 99 shows "99", and 100 or more shows "99+".
		count.setText(todo > 99 ? "99+" : "" + todo);
		count.setVisibility(todo > 0 ? View.VISIBLE : View.GONE);
		((TextView) header.findViewById(R.id.slide_item_tv_content)).setText(list.isEmpty() ? getString(R.string.ToDo_msgNull) : list.get(0).title);
		((TextView) header.findViewById(R.id.slide_item_tv_time)).setText(list.isEmpty() ? "" : showTime(list.get(0).updateTime));

		// Only a FragmentFirst parent gets the total.
		if (getParentFragment() instanceof FragmentFirst) {
			((FragmentFirst) getParentFragment()).updateTitle(unread);
		}
	}

	/**
	 * 今天的显示 HH:mm，其他显示 MM-dd
	 */
	private static String showTime(String time) {
		// At least 12 characters are needed for the substrings below; shorter or null input shows
		// nothing.
		if (time == null || time.length() < 12) {
			return "";
		}
		// For a string laid out as yyyyMMddHHmm, characters 8 to 11 give HH:mm and characters 4 to
		// 7 give MM-dd.
		return Utils.isNew(time) ? time.substring(8, 10) + ":" + time.substring(10, 12)
				: time.substring(4, 6) + "-" + time.substring(6, 8);
	}

	private void open(MessageReminder mr) {
		if (mr.gotoMode == 99 || (mr.gotoMode == 98 && (mr.gotoURL == null || !mr.gotoURL.contains("mobile=1")))) {
			showConfirmDialog(getString(R.string.ToDoToRead_PC));
			return;
		}
		// Set before either branch, so intentActivity still finds the message after verification
		// returns.
		pending = mr;
		// Without a parent fragment no verification runs, and the message opens directly.
		if (isLocked(mr.bizModuleID) && getParentFragment() != null) {
			Intent intent = new Intent(getActivity(), SafetySetActivity.class);
			intent.putExtra(Constants.GESTURELOCK_SORT, Constants.SORT_VERIFY);
			// Started from the parent so that its onActivityResult receives code 101.
			getParentFragment().startActivityForResult(intent, GESTURE_VERIFY);
		} else {
			intentActivity();
		}
	}

	/**
	 * 模块受手势密码保护，且本次运行还没有验证过（gesturelock_time 为 -1）
	 */
	private boolean isLocked(int bizModuleID) {
		// No gesture saved, or a verification time already recorded (anything but -1), means the
		// module is not locked.
		if (TextUtils.isEmpty(getSaveStringData(Constants.SP_GESTURELOCK, ""))
				|| getSaveLongData(Constants.GESTURELOCK_TIME, -1) != -1) {
			return false;
		}
		// The default "{}" gives an entity without module_list, so no module counts as locked.
		GestureLockEntity entity = new Gson().fromJson(getSaveStringData(Constants.MODULE_LIST_LOCK, "{}"), GestureLockEntity.class);
		if (entity != null && entity.module_list != null) {
			for (int id : entity.module_list) {
				if (id == bizModuleID) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 打开等待打开的消息
	 */
	public void intentActivity() {
		// A second call, such as one from a repeated result, opens nothing.
		if (pending == null) {
			return;
		}
		MessageReminder mr = pending;
		// Cleared before opening, so the same message cannot be opened twice.
		pending = null;
		Intent intent = new Intent(getActivity(), HtmlViewActivity.class);
		intent.putExtra("moduleName", mr.moduleName);
		intent.putExtra("gotoURL", mr.gotoURL);
		intent.putExtra("notificationID", mr.msgID);
		intent.putExtra("isRead", mr.isRead);
		intent.putExtra("bizModuleID", mr.bizModuleID);
		intent.putExtra("todoType", mr.todoType);
		intent.putExtra("toUserID", mr.toUserID);
		intent.putExtra("title", mr.title);
		// Marked read locally at once, so the red dot disappears before the next refresh.
		mr.isRead = 1;
		adapter.notifyDataSetChanged();
		// Started from this fragment, so the result returns to onActivityResult here.
		startActivityForResult(intent, Constants.READTODO_RESULTCODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its code, triggers a refresh from the server.
		autoRefresh();
	}

	private void delete(final MessageReminder mr) {
		new MessagesLogic() {
			@Override
			public void updateUIBySucess() {
				// The local row is deleted only after the server confirms; on error it stays. The
				// application context is used because the fragment may already be detached.
				new MessageOperateDao(pullListView.getContext().getApplicationContext()).deleteMessage(mr.msgID);
				if (isAdded()) {
					updateList();
				}
			}

			@Override
			public void updateUIByError(RequestBaseResult result) {
				if (isAdded()) {
					dealErrorMsg("", result, false);
				}
			}
		}.delete(mr.msgID);
	}

	/**
	 * 全部已读（长按一行）：服务器上标为已读后重新取消息
	 */
	private void allRead() {
		new MessagesLogic() {
			@Override
			public void updateUIBySucess() {
				// Fetches again, so the list reflects the server's state after the change.
				autoRefresh();
			}

			@Override
			public void updateUIByError(RequestBaseResult result) {
				if (isAdded()) {
					dealErrorMsg("", result, false);
				}
			}
		}.putAllRead("{}");
	}

	private class MessageAdapter extends BaseAdapter {
		/** 当前左滑打开的一行 */
		private MessageReminder opened;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids change whenever the list is rebuilt.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are always SlidingViewItem instances created below, so the cast
			// holds.
			SlidingViewItem item = (SlidingViewItem) convertView;
			if (item == null) {
				item = new SlidingViewItem(getActivity());
				item.setContentView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_msgrm_slide_item, null));
			}
			final MessageReminder mr = list.get(position);
			// A recycled view may still be slid open from another message, so it is closed when
			// the message differs.
			if (mr.slideViewItem != item) {
				item.shrink();
			}
			// Links the message to its view, so a later slide elsewhere can close this row through
			// opened.slideViewItem.
			mr.slideViewItem = item;
			item.setOnSlideListener(new SlidingViewItem.OnSlideListener() {
				@Override
				public void onSlide(View v, int status) {
					// When a different row starts sliding, the row that was open closes.
					if (status == SlidingViewItem.OnSlideListener.SLIDE_STATUS_START_SCROLL && opened != null && opened != mr
							&& opened.slideViewItem != null) {
						opened.slideViewItem.shrink();
					}
					// A fully opened row becomes the tracked open one.
					if (status == SlidingViewItem.OnSlideListener.SLIDE_STATUS_ON) {
						opened = mr;
					}
				}
			});
			item.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showListDialog(null, new String[]{getString(R.string.text_allRead)}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							allRead();
						}
					});
					return true;
				}
			});
			item.setOnDeleteClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(mr);
				}
			});
			ImageView icon = (ImageView) item.findViewById(R.id.slide_item_iv_icon);
			icon.setTag("/" + mr.moduleIcon);
			ImageUtils.loadPathNewsIcon(TAG, "/" + mr.moduleIcon, icon);
			((TextView) item.findViewById(R.id.slide_item_tv_name)).setText(mr.moduleName);
			((TextView) item.findViewById(R.id.slide_item_tv_content)).setText(mr.title);
			((TextView) item.findViewById(R.id.slide_item_tv_time)).setText(showTime(mr.updateTime));
			// 待办中的事项标“待办”，未读的标红点
			item.findViewById(R.id.slide_item_badge_todo).setVisibility(mr.typeID == 1 && mr.todoType == 1 ? View.VISIBLE : View.GONE);
			TextView count = (TextView) item.findViewById(R.id.slide_item_badge_count);
			// The badge shows as a dot without a number.
			count.setText("");
			// Shown only when isRead is 0; intentActivity sets it to 1, so the dot goes away as
			// soon as the message is opened.
			count.setVisibility(mr.isRead == 0 ? View.VISIBLE : View.GONE);
			return item;
		}
	}
}
