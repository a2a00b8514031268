/*
 * Backs a chat-info screen. It binds to CommunicationService, loads chat members on background
 * tasks into the screen's grid list, and toggles pinning, contact/favorite status and group
 * message hiding. Quitting a group or removing a member shows a progress dialog and starts
 * QuitChatGroupThread. That thread waits for the service binding, calls the service, then waits
 * for the IQuitGroupCallback result. It hands the outcome to QuitChatGroupHandler, which updates
 * the screen. initialize must run first because it sets the chat identity every other method reads
 * and starts the bind that onDestroy undoes.
 */
package com.belrevio.ecloud.controller;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.ChatContentRecordActivity;
import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.model.ChatModel;
import com.belrevio.ecloud.model.Employee;
import com.belrevio.ecloud.service.CommunicationService;
import com.belrevio.ecloud.service.aidl.ICommunicationService;
import com.belrevio.ecloud.service.aidl.IQuitGroupCallback;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.ui.ChatInfoScreen;
import com.belrevio.ecloud.utils.DBLog;
import com.belrevio.ecloud.utils.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class IMChatInfoController {

	/**
	 * Dialog, handler and worker thread are replaced on every quitGroup or removeMember call; the
	 * service callback always forwards to whichever thread is current.
	 */
	private ProgressDialog progressDialog;
	private QuitChatGroupHandler chatGroupHandler;
	private QuitChatGroupThread chatGroupThread;
	/**
	 * Stays null until onServiceConnected assigns it; QuitChatGroupThread checks for null and
	 * waits, while addContact and setHideStatus call it directly.
	 */
	private ICommunicationService iCommunicationService;
	private ChatDAO chatDAO;
	private OrganizationDAO orgdao;

	/**
	 * Mirrors the stored hide flag (0 or 1): read in loadMember, flipped in setHideStatus.
	 */
	private int hideStatus = 0;
	/**
	 * Holds bindService's return so onDestroy unbinds only after a bind that succeeded.
	 */
	private boolean isBound = false;
	private int userid = 0;
	private String usercode = "";
	private Context context;
	private ChatInfoScreen screen;
	private String chatid;
	/**
	 * Value 0 treats chatid as the other user's numeric id; 1 and 2 are group chats, and 2 uses
	 * the fixed-group loader.
	 */
	private int chattype;

	public IMChatInfoController(Context context, ChatInfoScreen screen) {
		this.screen = screen;
		this.context = context;
		this.chatDAO = ChatDAO.getInstance();
		this.orgdao = OrganizationDAO.getInstance();
	}

	/**
	 * Binding is asynchronous, so the service interface becomes usable only after
	 * onServiceConnected runs.
	 */
	public void initialize(int userid, String usercode, String chatid,
			int chattype) {
		this.usercode = usercode;
		this.userid = userid;
		this.chatid = chatid;
		this.chattype = chattype;

		Intent i = new Intent(context, CommunicationService.class);
		isBound = context.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	public void onDestroy() {
		// Unregisters only once the service has connected; unbinds whenever the bind succeeded.
		if (mServiceConnection != null && iCommunicationService != null) {
			try {
				iCommunicationService.unregisterQuitGroup(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (isBound) {
			context.unbindService(mServiceConnection);
			isBound = false;
		}
	}

	/**
	 * 加载群聊组成员
	 * */
	public void loadMember() {
		hideStatus = chatDAO.getHideStatus(chatid);
		screen.setHideStatusView(hideStatus, false);
		// Both loaders start with isAll false, so the grid first shows at most 12 members followed
		// by an expand item.
		if (chattype == 2) {
			LoadFGroupMember loadMenber = new LoadFGroupMember(false, null);
			loadMenber.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			LoadMember loadMember = new LoadMember(false, false, null);
			loadMember.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		checkContant(chattype);

		// 置顶判断
		ChatModel model = chatDAO.getChat(chatid, userid);
		if (model == null) {
			screen.setTop(false);
		} else {
			if (model.getIsTop() == 1) {
				screen.setTop(true);
			} else {
				screen.setTop(false);
			}
		}
	}

	/**
	 * For group types, a non-empty index id means the group is already saved to contacts. For
	 * chattype 0, chatid is parsed as a user id only when it has at most 10 characters. Any other
	 * case leaves the view unchanged.
	 */
	public void checkContant(int chattype) {
		if (chattype == 1
				|| chattype == 2) {// 群组
			String tt = orgdao.getCGroupIndexID(chatid, userid);
			if ("".equals(tt)) {
				screen.setAddContact(false, false);
			} else {
				screen.setAddContact(true, false);
			}
		} else if (chattype == 0 && chatid.length() <= 10) {
			boolean isfavorite = orgdao
					.isFavorite(userid, Integer.parseInt(chatid));
			screen.setAddContact(isfavorite, false);
		}
	}

	/**
	 * istop is the current state, so true removes the pin and false sets it; the screen is then
	 * given the new, inverted state.
	 */
	public void changeTop(boolean istop) {
		if (istop) {
			chatDAO.removeTop(chatid);
		} else {
			chatDAO.setTop(chatid);
		}
		screen.setTop(!istop);
	}

	/**
	 * Called to switch between the collapsed (12) and full list; pb, when given, is hidden once
	 * the grid has been rebuilt.
	 */
	public void reloadGroupMenber(boolean isAll, boolean isDelete,
			ProgressBar pb) {
		if (chattype == 2) {
			LoadFGroupMember loadMenber = new LoadFGroupMember(isAll, pb);
			loadMenber.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			LoadMember loadMember = new LoadMember(isAll, isDelete, pb);
			loadMember.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		DBLog.write_GROUP_Mesage("AsyncTask.THREAD_POOL_EXECUTOR  查询成员列表");
	}

	public void quitGroup() {
		// The dialog is not cancelable, so it stays until QuitChatGroupHandler dismisses it with
		// the result.
		progressDialog = ProgressDialog.show(context, null, context
				.getResources().getString(R.string.deleting_and_exit), false,
				false);
		// The handler must exist before the thread starts, because the thread posts its result to
		// it; it runs on the looper of the thread calling this method.
		chatGroupHandler = new QuitChatGroupHandler(progressDialog, screen,
				context);
		// Operation type 0 means quit; the member id is not used for quitting.
		chatGroupThread = new QuitChatGroupThread(0, 0);
		chatGroupThread.start();
	}

	public void removeMember(int memberid) {
		progressDialog = ProgressDialog.show(context, null, context
				.getResources().getString(R.string.deleting_member), false,
				false);
		chatGroupHandler = new QuitChatGroupHandler(progressDialog, screen,
				context);
		// Operation type 1 means remove; the id is sent to the service as a one-element array.
		chatGroupThread = new QuitChatGroupThread(1, memberid);
		chatGroupThread.start();
	}

	/**
	 * 清空聊天历史<br>
	 * */
	public void removeChat() {
		// Deletes stored content and local files off the main thread, then dismisses the screen's
		// progress indicator.
		DeleteChatTask deleteChatTask = new DeleteChatTask();
		deleteChatTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 添加通讯录好友
	 * */
	public void addContact(boolean add) {
		// For chattype 1, adding saves the group under its stored subject and returns early with
		// the view set to not-added if no chat record exists; removing deletes by the group's
		// index id. Other chat types update no storage but still reach the final view update.
		if (chattype == 1) {
			if (add) {
				ChatModel model = chatDAO.getChat(chatid, userid);
				if (model == null) {
					screen.setAddContact(false, true);
					return;
				}
				orgdao.saveCommongroup(userid, chatid,
						model.getSubject());
			} else {
				String _id = orgdao.getCGroupIndexID(chatid, userid);
				orgdao.deleteGGroup(_id);
			}
		} else if (chattype == 0) {

			if (add) {
				orgdao.add2Favorite(userid, Integer.parseInt(chatid));
				int[] list = new int[] { Integer.parseInt(chatid) };
				try {
					// The second argument is 1 here when adding and 2 in the removal branch below;
					// the peer id goes as a one-element list.
					iCommunicationService.RoamDataEdit(1, 1, list);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				orgdao.removeFavorite(userid, Integer.parseInt(chatid));
				int[] list = new int[] { Integer.parseInt(chatid) };
				try {
					iCommunicationService.RoamDataEdit(1, 2, list);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// Only removal flags the app-wide frequent-contacts list as changed.
				ECloudApp.i().SetIsFreqConChanged(true);
			}
		}
		screen.setAddContact(add, true);
	}

	/**
	 * 设置群组聊天内容提示
	 * */
	public void setHideStatus() {
		// The service is told, and the in-memory flag and app-wide map updated, only if the local
		// preference write succeeds. On failure the view is redrawn with the unchanged value.
		if (hideStatus == 1) {
			if (chatDAO.removePreferences(chatid)) {
				try {
					iCommunicationService.forbiddenOfflineGroupMsg(
							userid, chatid, 0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				hideStatus = 0;
				ECloudApp.i().getHideStatus().remove(chatid);
			}
		} else {
			if (chatDAO.savePreferences(chatid)) {
				try {
					iCommunicationService.forbiddenOfflineGroupMsg(
							userid, chatid, 1);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				hideStatus = 1;
				ECloudApp.i().getHideStatus().put(chatid, hideStatus);
			}
		}
		screen.setHideStatusView(hideStatus, true);
	}

	/**
	 * 查询聊天历史
	 * */
	public void checkRecord() {
		// Without a stored chat record there is no history, so a toast is shown instead of opening
		// the record screen.
		ChatModel model = chatDAO.getChat(chatid, userid);
		if (model == null) {
			Toast.makeText(context, R.string.chat_no_history, Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent intent = new Intent(context,
					ChatContentRecordActivity.class);
			intent.putExtra("chatid", chatid);
			intent.putExtra("subject", model.getSubject());
			intent.putExtra("chattype", model.getChattype());
			context.startActivity(intent);
		}
	}

	/**
	 * 服务回调接口
	 * */
	private IQuitGroupCallback.Stub mCallback = new IQuitGroupCallback.Stub() {

		@Override
		public void onQuitGroup(int result, String groupid)
				throws RemoteException {
			if (groupid.equals(chatid)) {
				if (chatGroupThread != null) {
					// On a successful quit the local folder root/usercode/chatid is deleted before
					// the waiting thread is woken.
					if (result == 0) {
						// 删除本地聊天记录
						File dir = new File(FileHelper.ecloud_root + "/"
								+ usercode + "/" + chatid + "/");
						FileHelper.deleteDir(dir);
					}
					chatGroupThread.notifyGroup(result);
				}
			}
		}

		@Override
		public void onRemoveMember(int result, String group)
				throws RemoteException {
			if (group.equals(chatid)) {
				if (chatGroupThread != null) {
					chatGroupThread.notifyGroup(result);
				}
			}
		}
	};

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			try {
				iCommunicationService.unregisterQuitGroup(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// After registering the callback, a quit thread that started before binding finished
			// is woken, so it need not sit out its full 2-second wait.
			iCommunicationService = ICommunicationService.Stub
					.asInterface(service);

			try {
				iCommunicationService.registerQuitGroup(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if (chatGroupThread != null) {
				chatGroupThread.notifyService();
			}
		}
	};

	/**
	 * 清空聊天记录
	 * */
	private class DeleteChatTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// Always returns true; the database content is removed first, then the chat's folder
			// under the user's directory.
			chatDAO.deleteAllChatContent(chatid, userid);
			File dir = new File(FileHelper.ecloud_root + "/" + usercode + "/"
					+ chatid + "/");
			FileHelper.deleteDir(dir);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			screen.dismissProgress();
		}
	}

	/**
	 * 加载群组成员线程
	 * */
	private class LoadMember extends
			AsyncTask<String, Void, ArrayList<ChatMemberModel>> {

		private boolean isAll = false;
		private boolean isDelete = false;
		private ProgressBar pb;

		public LoadMember(boolean isAll, boolean isDelete, ProgressBar pb) {
			this.isAll = isAll;
			this.isDelete = isDelete;
			this.pb = pb;
		}

		@Override
		protected ArrayList<ChatMemberModel> doInBackground(String... params) {
			DBLog.write_GROUP_Mesage("LoadMember doInBackground");
			ArrayList<ChatMemberModel> result;
			// Chattype 0 builds two entries, the peer (chatid) first and then the current user.
			// Language 0 uses the plain username; otherwise the English name is used, falling back
			// to the user code when it is empty.
			if (chattype == 0) {
				// 加入联系人好友中~加入自己成员中>>>进行GRIDVIEW显示头像
				int[] userids = new int[] { Integer.valueOf(chatid),
						userid };
				result = new ArrayList<ChatMemberModel>();
				OrganizationDAO dao = OrganizationDAO.getInstance();
				int currentLang = ECloudApp.i().GetCurrnetLang();
				for (int i = 0; i < userids.length; i++) {
					ChatMemberModel model = new ChatMemberModel();
					Employee employee = dao.getEmployee(userids[i]);
					model.setUserid(userids[i]);
					if (currentLang == 0) {
						model.setUsername(employee.getUsername());
					} else {
						if (employee.getUsernameEn() != null
								&& employee.getUsernameEn().length() > 0) {
							model.setUsername(employee.getUsernameEn());
						} else {
							model.setUsername(employee.getUsercode());
						}
					}
					model.setChatid(chatid);
					model.setSex(employee.getSex());
					Integer stats = ECloudApp.i().getUserLogintype(userids[i]);
					model.setLocalAlbum(employee.getLocalalbum());
					model.setAlbum(employee.getAlbum());
					model.setState(stats);
					result.add(model);
				}
				try {
					DBLog.write_GROUP_Mesage("chatid:" + chatid);
					DBLog.write_GROUP_Mesage("result size:" + result.size());
				} catch (Exception ex) {
				}
			} else if (chattype == 2) {
				// Group types read members from the chat store, with chattype 2 using the
				// fixed-group table.
				result = chatDAO.loadFixGroupMember(chatid);
			} else {
				result = chatDAO.loadChatMember(chatid);
			}
			// sortContact also overwrites each member's state with the current login type, then
			// moves online members ahead of offline ones.
			sortContact(result);
			// 将跟我聊天的人 放在成员列表首位
			try {
				// The member whose id matches getYhwySenderId is moved to the front; any exception
				// from the lookup is logged and leaves the sorted order as is.
				int creatorid = chatDAO.getYhwySenderId(chatid);
				ChatMemberModel chatMemberModel = null;
				for (int i = 0; i < result.size(); i++) {
					if (result.get(i).getUserid() == creatorid) {
						chatMemberModel = result.get(i);
						result.remove(chatMemberModel);
					}
				}
				if (chatMemberModel != null) {
					result.add(0, chatMemberModel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<ChatMemberModel> result) {

			// Grid order: up to 12 members (all when isAll), a plus item (type 1) unless chattype
			// is 100, and a minus item (type 2) for the user's own chattype-1 group. When more
			// than 12 members exist, filler items (type 3) follow, then a toggle item (4 expand, 5
			// collapse).
			screen.getListData().clear();
			int count;
			int size = result.size();
			if (isAll) {
				count = size;
			} else {
				if (size > 12) {
					count = 12;
				} else {
					count = size;
				}
			}
			for (int i = 0; i < count; i++) {
				ChatMemberModel model = result.get(i);
				screen.getListData().add(model);
			}

			// 显示加号
			if (chattype != 100) {
				ChatMemberModel model = new ChatMemberModel();
				model.setItemtype(1);
				screen.getListData().add(model);
			}
			// 如果是自己群组显示减号
			if (chattype == 1) {
				boolean bl = chatDAO.isSelfGroup(chatid, userid);
				if (bl) {
					ChatMemberModel model = new ChatMemberModel();
					model.setItemtype(2);
					screen.getListData().add(model);
				}
			}

			// 补齐空位，并显示展开/收起
			if (size > 12) {
				// The fillers make the toggle end a row of four. For example, 12 members plus the
				// plus item give 13; 13 % 4 = 1, so 2 fillers give 15 and the toggle gives 16.
				// Adding the minus item gives 14; 14 % 4 = 2, so 1 filler is added.
				int mod = screen.getListData().size() % 4;
				int addCount = 3 - mod;
				ChatMemberModel model = new ChatMemberModel();
				model.setItemtype(3);
				for (int i = 0; i < addCount; i++) {
					screen.getListData().add(model);
				}
				if (isAll) {
					model = new ChatMemberModel();
					model.setItemtype(5);
					screen.getListData().add(model);
				} else {
					model = new ChatMemberModel();
					model.setItemtype(4);
					screen.getListData().add(model);
				}
			}

			screen.updateGridView();

			// The title counts every loaded member, not just the displayed ones.
			if (chattype == 1) {
				screen.setTitle(context.getResources().getString(
						R.string.chat_info_lable)
						+ String.format("(%d)", result.size()));
			}

			super.onPostExecute(result);
			if (pb != null) {
				pb.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 加载固定组成员线程
	 * */
	private class LoadFGroupMember extends
			AsyncTask<String, Void, ArrayList<ChatMemberModel>> {

		private boolean isAll = false;
		private ProgressBar pb;
		/**
		 * Filled in doInBackground and read only in onPostExecute, which AsyncTask runs after the
		 * background step completes.
		 */
		private ArrayList<ChatMemberModel> display = new ArrayList<ChatMemberModel>();

		public LoadFGroupMember(boolean isAll, ProgressBar pb) {
			this.isAll = isAll;
			this.pb = pb;
		}

		@Override
		protected ArrayList<ChatMemberModel> doInBackground(String... params) {
			ArrayList<ChatMemberModel> result = new ArrayList<ChatMemberModel>();
			DBLog.write_GROUP_Mesage("LoadFGroupMember doInBackground");
			chatDAO.loadFGroupMember(chatid, result);
			try {
				DBLog.write_GROUP_Mesage("chatid:" + chatid);
				DBLog.write_GROUP_Mesage("result size:" + result.size());
			} catch (Exception ex) {
			}
			sortContact(result);
			// This loader builds the display list inside doInBackground; onPostExecute copies it
			// into the screen's list and refreshes the grid and title.
			display.clear();
			int count;
			int size = result.size();
			if (isAll) {
				count = size;
			} else {
				if (size > 12) {
					count = 12;
				} else {
					count = size;
				}
			}
			for (int i = 0; i < count; i++) {
				ChatMemberModel model = result.get(i);
				display.add(model);
			}

			// 补齐空位，并显示展开/收起
			if (size > 12) {
				// No plus or minus items here. With 12 shown, 12 % 4 = 0, so 3 fillers and the
				// toggle fill a whole extra row. With isAll and 17 members, 17 % 4 = 1, so 2
				// fillers give 19 and the toggle gives 20.
				int mod = display.size() % 4;
				int addCount = 3 - mod;
				ChatMemberModel model = new ChatMemberModel();
				model.setItemtype(3);
				for (int i = 0; i < addCount; i++) {
					display.add(model);
				}
				if (isAll) {
					model = new ChatMemberModel();
					model.setItemtype(5);
					display.add(model);
				} else {
					model = new ChatMemberModel();
					model.setItemtype(4);
					display.add(model);
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<ChatMemberModel> result) {
			screen.getListData().clear();
			screen.getListData().addAll(display);
			screen.updateGridView();

			screen.setTitle(context.getResources().getString(
					R.string.chat_info_lable)
					+ String.format("(%d)", result.size()));

			super.onPostExecute(result);
			if (pb != null) {
				pb.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 退群线程
	 * */
	private class QuitChatGroupThread extends Thread {
		private int operatype;
		private int memberid;
		/**
		 * Serves both as the lock and as the mailbox where callback results are queued for run to
		 * read.
		 */
		private Vector<Integer> notifier = new Vector<Integer>();

		public QuitChatGroupThread(int operatype, int memberid) {
			this.operatype = operatype;
			this.memberid = memberid;
		}

		@Override
		public void run() {
			Message message;
			// The lock is held from before the service call until wait releases it. A callback's
			// notifyGroup therefore blocks until run is waiting, so its notify cannot be missed.
			synchronized (notifier) {
				// Waits up to 2 seconds for the binding; onServiceConnected can end the wait early
				// through notifyService.
				if (iCommunicationService == null) {// 线程已启动后，服务还未绑定
					try {
						notifier.wait(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Still unbound: reports failure (arg1 = 1) for this operation without calling the
				// service.
				if (iCommunicationService == null) {
					message = chatGroupHandler.obtainMessage();
					message.what = operatype;
					message.arg1 = 1;
					chatGroupHandler.sendMessage(message);
					return;
				}
				try {
					if (operatype == 0) {
						iCommunicationService.quitGroup(chatid);
					} else {
						// 1: 删除成员
						iCommunicationService.editChatGroupMember(chatid,
								1,
								new int[] { memberid });
					}
				} catch (RemoteException e) {
					// A RemoteException is only logged; no callback then arrives, so the wait
					// below times out and failure is reported.
					e.printStackTrace();
				}
				try {
					// Waits up to 15 seconds for notifyGroup to queue a result.
					notifier.wait(15 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				message = chatGroupHandler.obtainMessage();
				// An empty queue is reported as failure (arg1 = 1); otherwise the first queued
				// result code is passed on, with 0 meaning success.
				if (notifier.isEmpty()) {
					message.what = operatype;
					message.arg1 = 1;
				} else {
					int result = notifier.remove(0);
					message.what = operatype;
					message.arg1 = result;
				}
				chatGroupHandler.sendMessage(message);
			}
		}

		public void notifyGroup(int result) {
			// Queues the result before notifying, so run sees a non-empty queue when it wakes.
			synchronized (notifier) {
				notifier.add(result);
				notifier.notify();
			}
		}

		private void notifyService() {
			synchronized (notifier) {
				notifier.notifyAll();
			}
		}
	}

	/**
	 * 退群消息处理类
	 * */
	static class QuitChatGroupHandler extends Handler {
		private ProgressDialog progressDialog;
		private ChatInfoScreen screen;
		private Context context;

		public QuitChatGroupHandler(ProgressDialog progressDialog,
				ChatInfoScreen screen, Context context) {
			this.progressDialog = progressDialog;
			this.screen = screen;
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			int result = msg.arg1;
			progressDialog.dismiss();
			if (msg.what == 0) {
				if (result == 0) {
					screen.quitGroup();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.group_member_remove_fail),
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 1) {
				if (result == 0) {
					screen.removeMember();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.group_member_remove_fail),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 按在线状态排序，在线成员在前，离线成员在后
	 * */
	private static void sortContact(ArrayList<ChatMemberModel> elementList) {
		ArrayList<ChatMemberModel> onLineList = new ArrayList<ChatMemberModel>();
		ArrayList<ChatMemberModel> offLineList = new ArrayList<ChatMemberModel>();
		Iterator<ChatMemberModel> iterator = elementList.iterator();
		while (iterator.hasNext()) {
			ChatMemberModel element = iterator.next();
			int logintype = ECloudApp.i().getUserLogintype(element.getUserid());
			element.setState(logintype);
			if (logintype == 0) {
				offLineList.add(element);
			} else {
				onLineList.add(element);
			}
		}
		elementList.clear();
		elementList.addAll(onLineList);
		elementList.addAll(offLineList);
		onLineList.clear();
		offLineList.clear();
	}
}
