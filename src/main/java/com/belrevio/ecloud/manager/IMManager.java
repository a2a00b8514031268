package com.belrevio.ecloud.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.IMMainActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.communication.Result;
import com.belrevio.ecloud.model.ChatModel;
import com.belrevio.ecloud.service.CommunicationService;
import com.belrevio.ecloud.service.aidl.IChatCallback;
import com.belrevio.ecloud.service.aidl.ICommunicationService;
import com.belrevio.ecloud.service.aidl.ILoginCallback;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.utils.DBLog;
import com.belrevio.ecloud.utils.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM module's entry for the host app and the IM screens: logs the host's user into IM, opens
 * chats and groups for the people picked in the host's address book, forwards, and the IM
 * settings. User ids are the IM ids (the host's zx_id).
 */
public class IMManager implements IMInterface {

	/** The most members a group may have. */
	private static final int MAX_GROUP_MEMBERS = 200;

	/** Screens not all in the build yet are started by name. */
	private static final String CHAT_ACTIVITY = "com.belrevio.ecloud.im.activity.ChatActivity";

	private static IMManager instance;

	private interface Job {
		void run(ICommunicationService service) throws RemoteException;
	}

	private Class<?> mainClass;

	private ICommunicationService service;

	private boolean binding;

	private final List<Job> waiting = new ArrayList<Job>();

	/** What to do once a group is created or its members added, by group id (locked: the answer may come at once). */
	private final Map<String, Runnable> afterGroup = new HashMap<String, Runnable>();

	/** The account of the login asked for by initIMManager, until its answer. */
	private String[] embeddedLogin;

	public static synchronized IMManager getInstance() {
		if (instance == null) {
			instance = new IMManager();
		}
		return instance;
	}

	/**
	 * Logs into IM with the host's user (the OA server has checked the password, so it is ""),
	 * unless that account is logged in or logging in already. mainClass is the screen IM returns
	 * to (getMainFragment), in place of the module's own IMMainActivity.
	 */
	public void initIMManager(Context ctx, String userName, String password, Class<?> mainClass) {
		this.mainClass = mainClass;
		login(userName, password, false);
	}

	private void login(final String userName, final String password, boolean force) {
		ECloudApp app = ECloudApp.i();
		String[] pending = embeddedLogin;
		if (userName == null || (!force && ((pending != null && userName.equals(pending[0]))
				|| ((app.isConnect() || app.isConnecting()) && userName.equals(app.getLoginInfo().getLoginName()))))) {
			return;
		}
		embeddedLogin = new String[] { userName, password };
		app.setConnecting(true);
		withService(new Job() {
			public void run(ICommunicationService s) throws RemoteException {
				s.login(userName, password);
			}
		});
	}

	public Class<?> getMainFragment() {
		return mainClass != null ? mainClass : IMMainActivity.class;
	}

	public int getMaxGroupPurview() {
		return MAX_GROUP_MEMBERS;
	}

	private final ILoginCallback.Stub loginCallback = new ILoginCallback.Stub() {
		@Override
		public void onLogin(int result) {
			String[] account = embeddedLogin;
			embeddedLogin = null;
			if (result == Result.OK && account != null) {
				ECloudApp app = ECloudApp.i();
				OrganizationDAO dao = OrganizationDAO.getInstance();
				dao.SaveLoginInfo(app.getLoginInfo().getUserid(), app.getLoginInfo().getUsercode(),
						app.getLoginInfo().getCompanyid(), account[0], account[1], false);
				dao.loadConfigInfo(app.getLoginInfo().getUserid(), app.getConfigInfo());
			}
		}
	};

	private final IChatCallback.Stub chatCallback = new IChatCallback.Stub() {
		@Override
		public void onGroupCreated(int result, String groupid) {
			done(result, groupid);
		}

		@Override
		public void onMembersAdded(int result, String groupid) {
			done(result, groupid);
		}

		private void done(int result, String groupid) {
			Runnable then;
			synchronized (afterGroup) {
				then = afterGroup.remove(groupid);
			}
			if (then != null && result == Result.OK) {
				then.run();
			} else if (then != null) {
				DBLog.writeLoseMesage("IMManager group " + groupid + " failed: " + result);
			}
		}

		public void onMessageSent(int localId, int result, long msgid, int chattime) {
		}

		public void onMessageArrived(String chatid) {
		}

		public void onReadNotice(String chatid, long msgid, String count) {
		}

		public void onReadNoticeForSingle(String chatid, long msgid) {
		}

		public void onRevoked(String chatid, long msgid, int result) {
		}

		public void onGroupRenamed(int result, String groupid, String groupname) {
		}
	};

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			List<Job> jobs;
			synchronized (IMManager.this) {
				service = ICommunicationService.Stub.asInterface(binder);
				jobs = new ArrayList<Job>(waiting);
				waiting.clear();
			}
			try {
				service.registerLoginCallback(loginCallback);
				service.registerChat(chatCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			for (Job job : jobs) {
				try {
					job.run(service);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			synchronized (IMManager.this) {
				service = null;
				binding = false;
			}
		}
	};

	/** Runs the job with the bound service, binding it first when needed. */
	private void withService(Job job) {
		ICommunicationService s;
		synchronized (this) {
			s = service;
			if (s == null) {
				waiting.add(job);
				if (!binding) {
					binding = true;
					ECloudApp app = ECloudApp.i();
					app.bindService(new Intent(app, CommunicationService.class), connection, Context.BIND_AUTO_CREATE);
				}
				return;
			}
		}
		try {
			job.run(s);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------------ chats

	@Override
	public int launchChat(String[] userIds) {
		return launchChat(userIds, null, 0, false);
	}

	/**
	 * One other user opens the single chat with him, several a new group of them (named subject,
	 * or their names).
	 */
	@Override
	public int launchChat(String[] userIds, final String subject, int type, boolean flag) {
		List<Integer> ids = others(userIds, new ArrayList<Integer>());
		if (ids.isEmpty()) {
			return -1;
		}
		if (ids.size() == 1) {
			openChat(String.valueOf(ids.get(0)), 0, name(ids.get(0)));
		} else {
			createGroup(ids, subject, false);
		}
		return 0;
	}

	/**
	 * Adds the picked users to the chat: a group gets the new ones, a single chat becomes a new
	 * group of both and them. The chat opens afterwards.
	 */
	@Override
	public int launchChatWithChatId(String[] userIds, final String chatid) {
		final ChatModel chat = ChatDAO.getInstance().getChatModel(chatid, ECloudApp.i().getLoginInfo().getUserid());
		if (chat.getChattype() == 0) {
			List<Integer> ids = others(new String[] { chatid }, new ArrayList<Integer>());
			ids.addAll(others(userIds, ids));
			return launchChat(toStrings(ids));
		}
		ArrayList<Integer> members = new ArrayList<Integer>();
		ChatDAO.getInstance().loadChatMemberID(chatid, members);
		final List<Integer> added = others(userIds, members);
		Runnable open = new Runnable() {
			public void run() {
				openChat(chatid, chat.getChattype(), chat.getSubject());
			}
		};
		if (added.isEmpty()) {
			open.run();
			return 0;
		}
		synchronized (afterGroup) {
			afterGroup.put(chatid, open);
		}
		withService(new Job() {
			public void run(ICommunicationService s) throws RemoteException {
				s.editChatGroupMember(chatid, 0, toInts(added));
			}
		});
		return 0;
	}

	/**
	 * Forwards to the picked users: their chat (a new group for several) goes to the forward
	 * screen as com.wx.huaxia.forward.action.
	 */
	@Override
	public void forward(String[] chatids) {
		List<Integer> ids = others(chatids, new ArrayList<Integer>());
		if (ids.size() == 1) {
			sendForward(0, String.valueOf(ids.get(0)), name(ids.get(0)));
		} else if (ids.size() > 1) {
			createGroup(ids, null, true);
		}
	}

	private void sendForward(int chattype, String chatid, String subject) {
		ECloudApp app = ECloudApp.i();
		app.sendBroadcast(new Intent("com.wx.huaxia.forward.action").setPackage(app.getPackageName())
				.putExtra("chattype", chattype).putExtra("chatid", chatid).putExtra("subject", subject));
	}

	/** A new group of the user and ids; then its chat opens, or it goes to the forward screen. */
	private void createGroup(final List<Integer> ids, String subject, final boolean forward) {
		StringBuilder names = new StringBuilder(name(ECloudApp.i().getLoginInfo().getUserid()));
		for (int id : ids) {
			names.append('、').append(name(id));
		}
		final String groupname = subject == null || subject.isEmpty() ? names.toString() : subject;
		withService(new Job() {
			public void run(ICommunicationService s) throws RemoteException {
				synchronized (afterGroup) {
					final String groupid = s.createChatGroup(groupname, toInts(ids));
					afterGroup.put(groupid, new Runnable() {
						public void run() {
							String name = ChatDAO.getInstance()
									.getChatModel(groupid, ECloudApp.i().getLoginInfo().getUserid()).getSubject();
							if (forward) {
								sendForward(1, groupid, name);
							} else {
								openChat(groupid, 1, name);
							}
						}
					});
				}
			}
		});
	}

	private void openChat(String chatid, int chattype, String subject) {
		start(new Intent().setClassName(ECloudApp.i(), CHAT_ACTIVITY).putExtra("chatid", chatid)
				.putExtra("chattype", chattype).putExtra("subject", subject).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	private void start(Intent intent) {
		ECloudApp.i().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** The ids (IM user ids as text) other than the user and those in except. */
	private static List<Integer> others(String[] userIds, List<Integer> except) {
		int me = ECloudApp.i().getLoginInfo().getUserid();
		List<Integer> ids = new ArrayList<Integer>();
		for (String s : userIds) {
			try {
				int id = Integer.parseInt(s.trim());
				if (id != me && id != 0 && !ids.contains(id) && !except.contains(id)) {
					ids.add(id);
				}
			} catch (NumberFormatException e) {
				// not an IM user
			}
		}
		return ids;
	}

	private static String name(int userid) {
		return OrganizationDAO.getInstance().getEmployee(userid).getUsername();
	}

	private static int[] toInts(List<Integer> ids) {
		int[] a = new int[ids.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = ids.get(i);
		}
		return a;
	}

	private static String[] toStrings(List<Integer> ids) {
		String[] a = new String[ids.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = String.valueOf(ids.get(i));
		}
		return a;
	}

	// ------------------------------------------------------------------ session and settings

	@Override
	public int imLogin(String ipport, String username, boolean bForce) {
		login(username, "", bForce);
		return 0;
	}

	/** Logs out of IM; bDelIM also closes the IM screens. */
	@Override
	public int imLogout(String ipport, boolean bDelIM) {
		embeddedLogin = null;
		ECloudApp.i().setLogout(true);
		withService(new Job() {
			public void run(ICommunicationService s) throws RemoteException {
				s.clientExit();
			}
		});
		if (bDelIM) {
			finishAllRTXActivity();
		}
		return 0;
	}

	@Override
	public void finishAllRTXActivity() {
		for (Activity activity : new ArrayList<Activity>(ECloudApp.activityList)) {
			activity.finish();
		}
	}

	@Override
	public int getAppLinkStatus() {
		return ECloudApp.i().isConnect() ? 1 : 0;
	}

	@Override
	public int getUnReadCount(Context context) {
		return ChatDAO.getInstance().getUnreaderMessageCount(String.valueOf(ECloudApp.i().getLoginInfo().getUserid()));
	}

	/** How many of the users are online. */
	@Override
	public int getOnlineStatus(String[] userIds) {
		int online = 0;
		for (String id : userIds) {
			try {
				if (ECloudApp.i().getUserOnLineType(Integer.parseInt(id)) != 0) {
					online++;
				}
			} catch (NumberFormatException e) {
				// not an IM user
			}
		}
		return online;
	}

	@Override
	public String getUserId(String account) {
		return ChatDAO.getInstance().getUserId(account);
	}

	/** 1 Chinese, 2 English. */
	@Override
	public void setLanguage(int language) {
		ECloudApp app = ECloudApp.i();
		int index = language == 2 ? 1 : 0;
		app.getSharedPreferences(app.getString(R.string.packagename), 0).edit().putInt("lang_select_index", index).commit();
		app.SetCurrnetLang(index);
		app.switchLanguage(index);
	}

	/** The host's message sync switch: "1" on, "0" off. */
	@Override
	public void setMsgSys(String msgSys) {
		ECloudApp app = ECloudApp.i();
		app.getSharedPreferences(app.getString(R.string.packagename), 0).edit().putInt("sych_msg", "1".equals(msgSys) ? 1 : 0)
				.commit();
	}

	@Override
	public int getMsgSys() {
		ECloudApp app = ECloudApp.i();
		return app.getSharedPreferences(app.getString(R.string.packagename), 0).getInt("sych_msg", 0);
	}

	/** Clears the user's chats and/or his files (images, voice, videos, attachments). */
	@Override
	public void CleanIMBuffer(boolean clearChat, boolean clearFile) {
		ECloudApp app = ECloudApp.i();
		if (clearChat) {
			ChatDAO.getInstance().clearAllChat(app.getLoginInfo().getUserid());
		}
		if (clearFile) {
			FileHelper.deleteDir(new File(FileHelper.ecloud_root + app.getLoginInfo().getUsercode()));
		}
	}

	/** The size of the user's IM files in MB. */
	@Override
	public float GetIMBufferSize(int type) {
		return size(new File(FileHelper.ecloud_root + ECloudApp.i().getLoginInfo().getUsercode())) / 1024f / 1024f;
	}

	private static long size(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += size(child);
		}
		return size;
	}

	// ------------------------------------------------------------------ screens

	/** The add-member request the host's address book answers (launchChatWithChatId). */
	@Override
	public Intent addMember(Context context, String chatid) {
		ArrayList<Integer> members = new ArrayList<Integer>();
		ChatDAO.getInstance().loadChatMemberID(chatid, members);
		return new Intent("com.im.ljth.contactrecevier.action").putExtra("chatid", chatid).putIntegerArrayListExtra("userids",
				members);
	}

	@Override
	public void launchContactSelect() {
		ECloudApp.i().sendBroadcast(new Intent("com.im.ljth.contactrecevier.action"));
	}

	@Override
	public void launchContactInfo(String userId) {
		ECloudApp.i().sendBroadcast(new Intent("com.im.ljth.oauerinfo.action").putExtra("userid", Integer.parseInt(userId)));
	}

	@Override
	public void launchFileHelper() {
		start(new Intent().setClassName(ECloudApp.i(), "com.belrevio.ecloud.im.activity.FileHelperActivity"));
	}

	@Override
	public void launchCollection(Context context) {
		start(new Intent().setClassName(context, "com.belrevio.ecloud.im.collection.ChatCollectionActivity"));
	}

	@Override
	public void openIMSetting(Context context) {
		start(new Intent().setClassName(context, "com.belrevio.ecloud.ChatSettingActivity"));
	}

	/** No server function stores a portrait or profile fields: -1. */
	@Override
	public int getPortraitPath() {
		return -1;
	}

	@Override
	public int setPortrait(Bitmap bitmap) {
		return -1;
	}

	@Override
	public int setProfile(int[] keys, int[] values) {
		return -1;
	}
}
