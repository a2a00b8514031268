/*
 * Backs an organization screen: it builds department, contact and group rows from the
 * OrganizationDAO store, runs member searches in the background, and offers a one-item dialog that
 * adds or removes favorites. It binds to CommunicationService in initialize, and once connected
 * registers a user-status callback and a roaming-edit callback, which onDestroy unregisters before
 * unbinding. After a favorite change is sent with RoamDataEdit, a progress dialog stays up while a
 * RoamDataEditThread waits up to 15 s. The thread is woken by the service's onEdited result, or
 * gives up at the timeout, and then messages RoamDataEditHandler to close the dialog. Search
 * results and status changes go back to the screen through onQueryResult and notifyUserStatus.
 */
package com.belrevio.ecloud.controller;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.ChatActivity;
import com.belrevio.ecloud.im.activity.DeptElement;
import com.belrevio.ecloud.im.activity.GroupElement;
import com.belrevio.ecloud.model.DeptInfo;
import com.belrevio.ecloud.service.CommunicationService;
import com.belrevio.ecloud.service.RoamDataEditCallback;
import com.belrevio.ecloud.service.aidl.ICommunicationService;
import com.belrevio.ecloud.service.aidl.IUserStatusCallback;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.ui.OrganizationScreen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

public class IMOrganizationController {

	/**
	 * Receives search results and status maps, and supplies the Activity used to open chats.
	 */
	private OrganizationScreen screen;
	/**
	 * Set only by initialize; every department lookup and search is filtered by it, so it must be
	 * set before building the tree.
	 */
	private int companyid;
	private Context context;
	private OrganizationDAO dao;
	private ProgressDialog progressDialog;
	private RoamDataEditThread roamDataEditThread;
	private RoamDataEditHandler roamDataEditHandler;
	/**
	 * Null until onServiceConnected runs, because binding is asynchronous; onDestroy checks it,
	 * but the dialog's click handler calls it directly.
	 */
	private ICommunicationService iCommunicationService;

	public IMOrganizationController(Context context, OrganizationScreen screen) {
		this.screen = screen;
		this.context = context;
		dao = OrganizationDAO.getInstance();
	}

	/**
	 * Stores the company id and starts the bind. Callbacks are registered later, in
	 * mServiceConnection.onServiceConnected, not here.
	 */
	public void initialize(int compamyid) {
		this.companyid = compamyid;

		Intent i = new Intent(context, CommunicationService.class);
		context.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);

	}

	/** Gives back the service and its callbacks when the screen closes. */
	public void onDestroy() {
		if (iCommunicationService != null) {
			try {
				iCommunicationService.unregisterUserStatus(mCallback);
				iCommunicationService.unregisterRoamDataEdit(roamDataEditCallback.callback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Runs even if the service never connected, so the bind made in initialize is always
		// released.
		context.unbindService(mServiceConnection);
	}

	/**
	 * Builds the children of one tree node. At level 0 only departments are listed; below that,
	 * the employees of parentDept come first, then the sub-departments of parent, all at the given
	 * level.
	 */
	public ArrayList<DeptElement> getDeptElement(int parent, int level,
			DeptElement parentDept) {
		dao = OrganizationDAO.getInstance();
		ArrayList<DeptElement> elements = new ArrayList<DeptElement>();
		DeptElement element = null;
		if (level == 0) {
		} else {
			ArrayList<DeptElement> employees = dao.getEmployeesByDept(
					parentDept, level);
			elements.addAll(employees);
		}
		ArrayList<DeptInfo> depts = dao.getDepts(parent, companyid);
		if (depts.size() > 0) {
			// With a current language of 0, the Chinese name is used. Otherwise the English name
			// is used, falling back to the Chinese name when the English one is null or empty.
			int currentLang = ECloudApp.i().GetCurrnetLang();
			for (DeptInfo dept : depts) {
				if (currentLang == 0) { // 中文
					element = new DeptElement(dept.getDeptid(),
							dept.getDeptname(), 0, level, parentDept);
				} else { // 英文
					if (dept.getDeptname_en() != null
							&& dept.getDeptname_en().length() > 0) { // 英文版有，显示英文部门名称。
						element = new DeptElement(dept.getDeptid(),
								dept.getDeptname_en(), 0, level, parentDept);
					} else {// 英文版没有，显示中文部门名称。
						element = new DeptElement(dept.getDeptid(),
								dept.getDeptname(), 0, level, parentDept);
					}

				}
				// The department phone number is shown as the row's remark.
				element.setElementRemark(dept.getDeptphone());
				elements.add(element);
			}
		}
		return elements;
	}



	/**
	 * Copies the DAO's favorite-contact rows into a new list, so the caller can change it freely.
	 */
	public ArrayList<DeptElement> getFavoriteContact(int userid) {
		ArrayList<DeptElement> elements = new ArrayList<DeptElement>();
		ArrayList<DeptElement> employees = OrganizationDAO.getInstance()
				.getEmployeesByFavorite(userid, null);
		elements.addAll(employees);
		return elements;
	}

	public ArrayList<DeptElement> getFavoriteDept(int userid) {
		ArrayList<DeptElement> elements = new ArrayList<DeptElement>();
		ArrayList<DeptElement> employees = OrganizationDAO.getInstance()
				.getFavoriteDept(userid);
		elements.addAll(employees);
		return elements;
	}

	/**
	 * Frequent groups have no numeric department id, so each row gets the marker id -3 with the
	 * group id kept as its string id. showContextDialog uses that -3 to recognise a group row.
	 */
	public ArrayList<DeptElement> getFreqGroup(int userid) {
		ArrayList<DeptElement> elements = new ArrayList<DeptElement>();
		ArrayList<GroupElement> vgroupslist = new ArrayList<GroupElement>();

		dao.loadFreqGroup(userid, vgroupslist);
		DeptElement deptElement = null;
		for (GroupElement groupelement : vgroupslist) {
			deptElement = new DeptElement(-3, groupelement.getTitle(), 0, 1,
					null);
			deptElement.setStringid(groupelement.getGroupid());
			elements.add(deptElement);
		}
		return elements;
	}

	// 获取固定群组
	public ArrayList<DeptElement> getFixGroup(int userid) {
		// Same as getFreqGroup, but with marker id -4. showContextDialog rejects negative ids
		// other than -3, so these rows get no context dialog.
		ArrayList<DeptElement> elements = new ArrayList<DeptElement>();
		ArrayList<GroupElement> vgroupslist = new ArrayList<GroupElement>();

		dao.loadFixGroup(userid, vgroupslist);
		DeptElement deptElement = null;
		for (GroupElement groupelement : vgroupslist) {
			deptElement = new DeptElement(-4, groupelement.getTitle(), 0, 1,
					null);
			deptElement.setStringid(groupelement.getGroupid());
			elements.add(deptElement);
		}

		return elements;
	}

	/**
	 * The chat is keyed by the user id as a string, with chattype 0. The screen's UI object must
	 * be an Activity, or the cast fails.
	 */
	public void sendMessage(String subject, int userid) {
		Activity activity = (Activity) screen.getUiScreen();
		Intent intent = new Intent(activity, ChatActivity.class);

		intent.putExtra("subject", subject);
		intent.putExtra("chatid", String.valueOf(userid));
		intent.putExtra("chattype", 0);
		activity.startActivity(intent);

		return;
	}

	private QueryTask queryTask = null;

	/**
	 * A search that has not finished is cancelled first, so an older, slower search cannot
	 * overwrite newer results.
	 */
	public void search(String searchText) {
		if (queryTask != null
				&& queryTask.getStatus() != AsyncTask.Status.FINISHED) {
			queryTask.cancel(true);
			queryTask = null;
		}
		queryTask = new QueryTask();
		if (queryTask != null) {
			// The task gets a reference to itself, so the search helpers can check isCancelled on
			// the running task.
			queryTask.SetHandle(queryTask);
			queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] { searchText });
		}
	}

	private static boolean isLetter(char c) {
		return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
	}

	/**
	 * Checks only the first character, against the range 0x4E00 to 0x9FBB. An empty string has no
	 * first character and throws, so callers pass non-empty text.
	 */
	public static boolean isChinese(String str) {
		char[] ch = str.toCharArray();
		if (ch[0] >= 0x4E00 && ch[0] <= 0x9FBB) {
			return true;
		}
		return false;
	}

	/**
	 * The type argument is passed straight to the DAO, which fills searchList. The task argument
	 * is not checked here.
	 */
	private void searchUser(String searchText,
			ArrayList<DeptElement> searchList, int type, QueryTask queryTask) {
		dao = OrganizationDAO.getInstance();
		dao.searchmember(type, searchText, searchList);
	}

	/**
	 * Builds an indented department tree from the search hits. Each hit with a parent is preceded
	 * in depts by its chain of ancestors, root first. For example, a hit D under C under root B
	 * gives [B, C, D]. The loop below then takes the first remaining entry as a level-0 root and
	 * pulls its descendants out of depts through getChildDept.
	 */
	private void searchDept(String searchText,
			ArrayList<DeptElement> searchList, QueryTask queryTask) {
		DeptInfo deptinfo = null;
		ArrayList<DeptInfo> depts = new ArrayList<DeptInfo>();
		if (!searchText.equals("")) {
			ArrayList<DeptInfo> searchResult = new ArrayList<DeptInfo>();
			dao.searchdept(searchText, companyid, searchResult);
			int count = searchResult.size();
			for (int i = 0; i < count; i++) {
				// Cancellation is checked once per hit and once per root, so a replaced search
				// stops early and leaves searchList partial.
				if (queryTask.isCancelled())
					return;

				deptinfo = searchResult.get(i);
				if (deptinfo.getParentid() != 0) {
					ArrayList<DeptInfo> parentDepts = new ArrayList<DeptInfo>();
					getParentDept(deptinfo.getParentid(), parentDepts);
					parentDepts.add(deptinfo);
					depts.addAll(parentDepts);
				} else {
					depts.add(deptinfo);
				}
			}
		}
		// Records every department already emitted. getChildDept uses it to drop the repeated
		// ancestors that appear when two hits share a parent chain.
		HashSet<Integer> deptids = new HashSet<Integer>();
		while (true) {
			if (queryTask.isCancelled())
				return;
			if (depts.size() > 0) {
				deptinfo = depts.get(0);
				// Removing the head shrinks depts each pass, so the loop ends when the list is
				// empty.
				depts.remove(deptinfo);
			} else {
				System.out.println("");
				break;
			}
			deptids.add(deptinfo.getDeptid());

			DeptElement element = new DeptElement(deptinfo.getDeptid(),
					deptinfo.getDeptname(), 0, 0, null);
			element.setElementRemark(deptinfo.getDeptphone());
			searchList.add(element);
			getChildDept(element, depts, searchList, deptids, 1);
		}
	}

	/**
	 * Moves every entry of depts whose parent is parentDept into searchList, right after
	 * parentDept, and recurses so that each child's subtree follows it depth-first. For example,
	 * with [C, D, B, C, E] under root B, C and D are emitted, the repeated B and C are dropped
	 * through deptids, and E is emitted under C.
	 */
	private void getChildDept(DeptElement parentDept, ArrayList<DeptInfo> depts,
			ArrayList<DeptElement> searchList, HashSet<Integer> deptids,
			int level) {
		DeptInfo deptinfo = null;
		DeptElement element = null;
		ArrayList<DeptElement> childElements = new ArrayList<DeptElement>();
		int i = 0;
		while (true) {
			if (depts.size() == 0)
				break;
			// i advances only past entries that do not belong here. After a removal the next entry
			// shifts into position i, so i stays put.
			if (i < depts.size()) {
				deptinfo = depts.get(i);
				if (deptids.contains(deptinfo.getDeptid())) {
					depts.remove(deptinfo);
					continue;
				}
				if (deptinfo.getParentid() == parentDept.getId()) {
					depts.remove(deptinfo);
					deptids.add(deptinfo.getDeptid());
					element = new DeptElement(deptinfo.getDeptid(),
							deptinfo.getDeptname(), 0, level, parentDept);
					element.setElementRemark(deptinfo.getDeptphone());
					childElements.add(element);
					searchList.add(element);
					getChildDept(element, depts, searchList, deptids,
							level + 1);
				} else {
					i++;
				}
			} else {
				break;
			}
		}
		// Only nodes that gained children are linked to them and marked folded.
		if (childElements.size() > 0) {
			parentDept.setChildElements(childElements);
			parentDept.setFold(true);
		}
	}

	/**
	 * Recurses up to the root before adding, so depts receives ancestors root first. The walk
	 * stops quietly if a department is missing from the store.
	 */
	private void getParentDept(int deptid, ArrayList<DeptInfo> depts) {
		DeptInfo deptinfo = dao.getDept(deptid);
		if (deptinfo != null) {
			if (deptinfo.getParentid() != 0) {
				getParentDept(deptinfo.getParentid(), depts);
			}
			depts.add(deptinfo);
		}
	}

	/**
	 * Unlike search, this keeps the reference. The cancelled task's onPostExecute then skips
	 * delivery.
	 */
	public void StopSearch() {
		if (queryTask != null
				&& queryTask.getStatus() != AsyncTask.Status.FINISHED) {
			queryTask.cancel(true);
		}
	}

	public void showContextDialog(final DeptElement deptElement) {

		// Works out to: a positive id or the group marker -3, but not a top-level department
		// (positive id, type 0, level 0), and the type must be 0 or 1. Other rows get no dialog.
		if ((deptElement.getId() > 0 || deptElement.getId() == -3)// 可以收藏的节点：各级部门和个人，-3为常用群组
				&& (deptElement.getId() <= 0 || deptElement.getElementType() != 0 || deptElement
						.getElementLevel() != 0) // 排除顶级部门
				&& (deptElement.getElementType() == 1
				// 个人条目。
				|| deptElement.getElementType() == 0)// 公司到子部门。
		)
		{
			View viewDialog = View.inflate(context, R.layout.im_dialog_list,
					null);
			Dialog dialog = new Dialog(context, R.style.white_dialog);
			dialog.setCancelable(true);
			dialog.getWindow().setGravity(Gravity.CENTER);// 设置显示的位置
			dialog.addContentView(viewDialog, new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT));
			dialog.show();

			TextView tv = (TextView) viewDialog.findViewById(R.id.dialog_title);
			tv.setText(deptElement.getTitle());

			ListView listview = (ListView) viewDialog
					.findViewById(R.id.dialog_content_listview);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					R.layout.im_dialog_list_item, R.id.dialog_list_item_tv);

			// The dialog always has one item, whose label shows what position 0 will do. Contacts
			// toggle a favorite, departments toggle a favorite department, and a -3 group offers
			// removal.
			if (deptElement.getElementType() == 1) {
				boolean isFavoite = OrganizationDAO.getInstance().isFavorite(
						ECloudApp.i().getLoginInfo().getUserid(),
						deptElement.getId());
				if (isFavoite) {
					adapter.add(context.getResources().getString(
							R.string.cancel_add_contant_person));
				} else {
					adapter.add(context.getResources().getString(
							R.string.add_contant_person));
				}
			} else {
				// 下面定义部门的参数
				if (deptElement.getId() != -3) {
					boolean isFavoiteDept = OrganizationDAO.getInstance()
							.isFavoriteDept(
									ECloudApp.i().getLoginInfo().getUserid(),
									deptElement.getId());
					if (isFavoiteDept) {
						adapter.add(context.getResources().getString(
								R.string.cancel_add_contant_dept));
					} else {
						adapter.add(context.getResources().getString(
								R.string.add_contant_dept));
					}
				} else {// 下面定义群组的参数
					adapter.add(context.getResources().getString(
							R.string.remove_from_contant_group));
				}
			}
			listview.setAdapter(adapter);
			// ListView点击事件监听：
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (position == 0) {
						if (deptElement.getElementType() == 1) {
							boolean isFavoite = OrganizationDAO.getInstance()
									.isFavorite(
											ECloudApp.i().getLoginInfo()
													.getUserid(),
											deptElement.getId());
							if (isFavoite) {
								OrganizationDAO.getInstance()
										.removeFavorite(
												ECloudApp.i().getLoginInfo()
														.getUserid(),
												deptElement.getId());
								screen.removeFreqContact(deptElement);

								// The first argument of RoamDataEdit is 1 in the contact branches
								// and 2 in the department and group branches. The second is 1 when
								// adding and 2 when removing. The DAO is changed locally before
								// the server is told.
								int[] list = { deptElement.getId() };
								try {
									iCommunicationService.RoamDataEdit(1, 2,
											list);
								} catch (RemoteException e) {
									e.printStackTrace();
								}

							} else {
								OrganizationDAO.getInstance()
										.add2Favorite(
												ECloudApp.i().getLoginInfo()
														.getUserid(),
												deptElement.getId());
								int[] list = { deptElement.getId() };
								try {
									iCommunicationService.RoamDataEdit(1, 1,
											list);
								} catch (RemoteException e) {
									e.printStackTrace();
								}

							}
						} else {
							boolean isFavoiteDept = OrganizationDAO
									.getInstance().isFavoriteDept(
											ECloudApp.i().getLoginInfo()
													.getUserid(),
											deptElement.getId());
							if (isFavoiteDept) {
								OrganizationDAO.getInstance()
										.deleteFavoriteDept(
												ECloudApp.i().getLoginInfo()
														.getUserid(),
												deptElement.getId());
								// 缓存中删除
								screen.removeFreqDept(deptElement);
								int[] list = { deptElement.getId() };
								try {
									iCommunicationService.RoamDataEdit(2, 2,
											list);
								} catch (RemoteException e) {

									e.printStackTrace();
								}

							} else {
								// Reached for a -3 group row, or a department that is not yet a
								// favorite. A non-empty index id from getCGroupIndexID marks the
								// group as saved.
								String isCommonGroup = "";
								if (deptElement.getStringid() != null
										&& deptElement.getStringid().length() > 0) {
									isCommonGroup = OrganizationDAO
											.getInstance()
											.getCGroupIndexID(
													deptElement
															.getStringid(),
													ECloudApp
															.i()
															.getLoginInfo()
															.getUserid());
								}
								if (!"".equals(isCommonGroup)) {// 当前群组已经收藏过，那么这次就是删除操作。
									String _id = OrganizationDAO
											.getInstance()
											.getCGroupIndexID(
													deptElement
															.getStringid(),
													ECloudApp
															.i()
															.getLoginInfo()
															.getUserid());
									OrganizationDAO.getInstance()
											.deleteGGroup(_id);
									screen.removeCommonGroup(deptElement);

									Toast.makeText(
											context,
											context.getResources()
													.getString(
															R.string.cancel_common_groups_tip),
											Toast.LENGTH_LONG).show();
									// The group removal sends no RoamDataEdit, so it returns
									// before the progress dialog is created.
									dialog.dismiss();
									return;
								} else {
									OrganizationDAO
											.getInstance()
											.add2FavoriteDept(
													ECloudApp.i()
															.getLoginInfo()
															.getUserid(),
													deptElement.getId());
									int[] list = { deptElement.getId() };
									try {
										iCommunicationService.RoamDataEdit(2,
												1, list);
									} catch (RemoteException e) {

										e.printStackTrace();
									}

								}
							}

						}
						// Not cancelable by the user; only RoamDataEditHandler dismisses it, after
						// a result or the timeout.
						progressDialog = ProgressDialog.show(context, null,
								context.getResources().getString(
										R.string.roam_data_editing), false,
								false);

						// The handler must exist before the thread starts, because the thread's
						// run reads the roamDataEditHandler field to post its message.
						roamDataEditHandler = new RoamDataEditHandler(
								progressDialog, screen, context);
						roamDataEditThread = new RoamDataEditThread(0, 0);
						roamDataEditThread.start();
					}

					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Passes the service's status map unchanged to the screen.
	 */
	private IUserStatusCallback.Stub mCallback = new IUserStatusCallback.Stub() {

		@Override
		public void onUserStatusChange(Map users) throws RemoteException {
			screen.notifyUserStatus(users);
		}
	};

	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			try {
				iCommunicationService.unregisterUserStatus(mCallback);
				iCommunicationService
						.unregisterRoamDataEdit(roamDataEditCallback.callback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Callbacks can be registered only here, once the binder is available.
			iCommunicationService = ICommunicationService.Stub
					.asInterface(service);
			try {
				iCommunicationService.registerUserStatus(mCallback);
				iCommunicationService
						.registerRoamDataEdit(roamDataEditCallback.callback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	};

	private RoamDataEditCallback roamDataEditCallback = new RoamDataEditCallback() {

		@Override
		public void onEdited(final int result) {
			// A result is forwarded only while a RoamDataEditThread is still waiting. Results that
			// arrive after the timeout, or with no edit pending, are dropped. It is handed over on
			// the main thread: an answer faster than the click that sent the edit would otherwise
			// come before that click has started the thread that waits for it.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (roamDataEditThread != null && roamDataEditThread.isAlive()) {
						roamDataEditThread.notifyRoam(result);
					}
				}
			});
		}
	};

	/**
	 * Created when the controller is constructed, so the posted runnables run on that thread's
	 * Looper, which is expected to be the main thread.
	 */
	private final Handler mainHandler = new Handler();

	/**
	 * Serves one edit at a time. The operatype and memberid values are stored but not read in run,
	 * and the field is replaced by each new click.
	 */
	private class RoamDataEditThread extends Thread {

		/**
		 * Serves both as the monitor that notifyRoam signals and as a queue for a result that
		 * arrives before the wait.
		 */
		private Vector<Integer> notifier = new Vector<Integer>();
		private int operatype;
		private int memberid;

		public RoamDataEditThread(int operatype, int memberid) {
			this.operatype = operatype;
			this.memberid = memberid;
		}

		@Override
		public void run() {
			// Waits at most 15 s for the server result. A result queued by notifyRoam before this
			// wait begins is not lost: it stays in the vector and the wait is skipped.
			// If nothing arrived, the handler gets what = 1; otherwise it gets the server's result
			// code.
			synchronized (notifier) {
				try {
					// 最多等待15秒的服务器结果
					if (notifier.isEmpty()) {
						notifier.wait(15000L);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message message = roamDataEditHandler.obtainMessage();
				if (notifier.isEmpty()) {
					message.what = 1;
				} else {
					message.what = notifier.remove(0);
				}
				roamDataEditHandler.sendMessage(message);
			}
		}

		/**
		 * Adding to the queue before notifying, under the same lock, lets run find the result
		 * whether it is already waiting or has not yet begun.
		 */
		public void notifyRoam(int result) {
			synchronized (notifier) {
				notifier.add(result);
				notifier.notify();
			}
		}
	}

	/**
	 * Static, so it holds only the dialog, screen and context given to it and keeps no reference
	 * to the controller.
	 */
	static class RoamDataEditHandler extends Handler {

		private ProgressDialog progressDialog;
		private OrganizationScreen screen;
		private Context context;

		public RoamDataEditHandler(ProgressDialog progressDialog,
				OrganizationScreen screen, Context context) {
			this.progressDialog = progressDialog;
			this.screen = screen;
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			int arg1 = msg.arg1;

			// The progress dialog is dismissed for every outcome, whether a server code or the
			// timeout's what = 1.
			progressDialog.dismiss();
			if (msg.what == 0) {
			}
		}
	}

	/**
	 * Picks a search type from the first character: a digit or an ASCII letter gives type 1, a
	 * character in the isChinese range gives type 3. Any other text, including empty, returns an
	 * empty list.
	 */
	private class QueryTask extends
			AsyncTask<String, Void, ArrayList<DeptElement>> {
		private QueryTask mQueryTask = null;

		public void SetHandle(QueryTask queryTask) {
			mQueryTask = queryTask;
		}

		@Override
		protected ArrayList<DeptElement> doInBackground(String... params) {
			String searchText = params[0];
			ArrayList<DeptElement> searchList = new ArrayList<DeptElement>();

			if (searchText.length() == 0) {
				// 空关键字不查询
			} else if (Character.isDigit(searchText.charAt(0))) {
				searchUser(searchText, searchList, 1, mQueryTask);
			} else if (isLetter(searchText.charAt(0))) {
				searchUser(searchText, searchList, 1, mQueryTask);
			} else if (isChinese(searchText)) {
				searchUser(searchText, searchList, 3, mQueryTask);
			}

			// Every hit of a non-empty search is flagged to show its user's department. The else
			// branch only runs for an empty list, so it changes nothing.
			if (searchText.length() > 0) {
				for (DeptElement elem : searchList) {
					elem.setShowUserDept(true);
				}
			} else {
				for (DeptElement elem : searchList) {
					elem.setShowUserDept(false);
				}
			}
			return searchList;
		}

		@Override
		protected void onPostExecute(ArrayList<DeptElement> result) {
			// Results from a task cancelled by search or StopSearch are dropped and never reach
			// the screen.
			if (!this.isCancelled())
				screen.onQueryResult(result);
		}
	}

}
