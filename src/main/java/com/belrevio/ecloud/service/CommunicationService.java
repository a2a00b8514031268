/*
 * Runs the IM session on one scheduled worker thread. login() queues connect, which gets the
 * server address from the access step, opens an ECloudMessenger and sends the login request. A
 * good answer makes loggedIn publish the user into ECloudApp and start the organisation, group and
 * service-account syncs. Requests go out through send on the current messenger, their answers come
 * back as callbacks, and server pushes arrive through Connection into onPush. Received data is
 * written through the DAOs, then the callback lists and in-package broadcasts are told. The
 * volatile messenger and exited fields are the shared state: a lost session is retried every ten
 * seconds until exited is set.
 */
package com.belrevio.ecloud.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.communication.Result;
import com.belrevio.ecloud.communication.impl.ECloudMessenger;
import com.belrevio.ecloud.communication.impl.ECloudMessengerFactory;
import com.belrevio.ecloud.communication.protocol.IncomingMessage;
import com.belrevio.ecloud.communication.protocol.OutgoingMessage;
import com.belrevio.ecloud.communication.protocol.incoming.InBroadcast;
import com.belrevio.ecloud.communication.protocol.incoming.InChat;
import com.belrevio.ecloud.communication.protocol.incoming.InChatSent;
import com.belrevio.ecloud.communication.protocol.incoming.InDeptUsers;
import com.belrevio.ecloud.communication.protocol.incoming.InDepts;
import com.belrevio.ecloud.communication.protocol.incoming.InGroup;
import com.belrevio.ecloud.communication.protocol.incoming.InLogin;
import com.belrevio.ecloud.communication.protocol.incoming.InPlatforms;
import com.belrevio.ecloud.communication.protocol.incoming.InReadNotice;
import com.belrevio.ecloud.communication.protocol.incoming.InUserStatus;
import com.belrevio.ecloud.communication.protocol.incoming.InUsers;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0021;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0023;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0027;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0037;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0041;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0043;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0045;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0047;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0051;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0055;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0057;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0061;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0063;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0065;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0067;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0069;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0071;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0073;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0075;
import com.belrevio.ecloud.ec.model.Platform;
import com.belrevio.ecloud.ec.model.TextMessage;
import com.belrevio.ecloud.im.data.Contact;
import com.belrevio.ecloud.model.Broadcast;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.model.ChatModel;
import com.belrevio.ecloud.model.CompanyInfo;
import com.belrevio.ecloud.model.DeptInfo;
import com.belrevio.ecloud.model.Employee;
import com.belrevio.ecloud.model.LoginInfo;
import com.belrevio.ecloud.model.RobotUser;
import com.belrevio.ecloud.model.UserDept;
import com.belrevio.ecloud.model.UserStatus;
import com.belrevio.ecloud.service.aidl.ChatSysModel;
import com.belrevio.ecloud.service.aidl.IChatCallback;
import com.belrevio.ecloud.service.aidl.ICommunicationService;
import com.belrevio.ecloud.service.aidl.IConversationCallback;
import com.belrevio.ecloud.service.aidl.ILoginCallback;
import com.belrevio.ecloud.service.aidl.IQuitGroupCallback;
import com.belrevio.ecloud.service.aidl.IRoamDataEditCallback;
import com.belrevio.ecloud.service.aidl.IUserStatusCallback;
import com.belrevio.ecloud.store.BroadcastDAO;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.store.EncryptMigrate;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.store.PlatFormDao;
import com.belrevio.ecloud.store.RobotDAO;
import com.belrevio.ecloud.store.YhbyDAO;
import com.belrevio.ecloud.utils.DBLog;
import com.belrevio.ecloud.utils.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The IM service, in the app's process: owns the connection to the IM server (access step, login,
 * reconnect), stores what arrives through the DAOs, keeps ECloudApp's login and connection state,
 * and tells the screens through the registered callbacks and the com.wanda.ecloud.im.* /
 * com.im.ljth.* broadcasts. The binder's methods only queue their requests.
 */
public class CommunicationService extends Service {

	/**
	 * Actions handled by onStartCommand: stop logs out and ends the service, cancel removes the
	 * message notification, and download fetches the offered update.
	 */
	public static final String ACTION_STOP = "com.wanda.ecloud.communication.STOP";
	public static final String ACTION_CANCEL_NOTIFICATION = "com.wanda.ecloud.communication.cancel_notification";
	public static final String ACTION_DOWNLOAD_APP = "com.wanda.ecloud.im.downloadapp";

	private static final String IM = "com.wanda.ecloud.im.";
	private static final int NOTIFY_ID = 1;
	private static final String CHANNEL = "im";
	/**
	 * Delay before each reconnect attempt, whether the connection was lost or the server could not
	 * be reached.
	 */
	private static final long RECONNECT_SECONDS = 10;

	/**
	 * connect is called only from tasks on this one thread, so two connect attempts never overlap.
	 */
	private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

	/**
	 * Copy-on-write lists let binder threads register or unregister while each() iterates them on
	 * another thread, without ConcurrentModificationException.
	 */
	private final List<ILoginCallback> loginCallbacks = new CopyOnWriteArrayList<ILoginCallback>();
	private final List<IConversationCallback> conversations = new CopyOnWriteArrayList<IConversationCallback>();
	private final List<IChatCallback> chats = new CopyOnWriteArrayList<IChatCallback>();
	private final List<IQuitGroupCallback> quitGroups = new CopyOnWriteArrayList<IQuitGroupCallback>();
	private final List<IUserStatusCallback> userStatus = new CopyOnWriteArrayList<IUserStatusCallback>();
	private final List<IRoamDataEditCallback> roamEdits = new CopyOnWriteArrayList<IRoamDataEditCallback>();

	private ECloudApp app;

	/** The logged-in connection, null while there is none. */
	private volatile ECloudMessenger messenger;

	/** Set by a logout or a kick: a lost connection is then not re-established. */
	private volatile boolean exited = true;

	@Override
	public void onCreate() {
		super.onCreate();
		app = ECloudApp.i();
		// From API 26, notifications need a channel; chat and broadcast notices share this one.
		if (Build.VERSION.SDK_INT >= 26) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel(CHANNEL, "IM", NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The service may receive a null intent, which is treated as having no action.
		String action = intent == null ? null : intent.getAction();
		if (ACTION_STOP.equals(action)) {
			logout();
			stopSelf();
		} else if (ACTION_CANCEL_NOTIFICATION.equals(action)) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
		} else if (ACTION_DOWNLOAD_APP.equals(action)) {
			downloadApp();
		}
		// Not restarted by the system after being killed; a session begins again only through a
		// new login call.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Logs out first, then shutdownNow drops any scheduled reconnect and interrupts a running
		// task.
		logout();
		worker.shutdownNow();
		super.onDestroy();
	}

	// ------------------------------------------------------------------ binder

	private final ICommunicationService.Stub binder = new ICommunicationService.Stub() {

		@Override
		public boolean login(final String username, final String password) {
			// Cleared before queuing, so the login answer is not discarded as a logout, and losses
			// after it lead to reconnects.
			exited = false;
			app.setRepeatLogin(false); // the user logs in here again
			app.setConnecting(true);
			worker.execute(new Runnable() {
				public void run() {
					connect(username, password, true);
				}
			});
			// Always returns true; the outcome arrives later through ILoginCallback.onLogin.
			return true;
		}

		@Override
		public void clientExit() {
			logout();
		}

		@Override
		public void registerLoginCallback(ILoginCallback callback) {
			add(loginCallbacks, callback);
		}

		@Override
		public void unregisterLoginCallback(ILoginCallback callback) {
			loginCallbacks.remove(callback);
		}

		@Override
		public void getContactInfo(int userId, int subscribeType) {
			// Each returned row replaces the stored employee, then the contacts URI is notified so
			// observing screens reload.
			send(new Out0073(me(), userId, subscribeType), answer -> {
				if (resultOf(answer) == Result.OK) {
					for (InUsers.User u : ((InUsers) answer).getRows()) {
						OrganizationDAO.getInstance().saveEmployee(employee(u));
					}
					getContentResolver().notifyChange(Contact.Contacts.CONTENT_URI, null);
				}
			});
		}

		@Override
		public void pullStatus(int type, int[] userids) {
			// Type 3 without user ids has nothing to ask for and is dropped. Only type 3 answers
			// are treated as user statuses; other types only set the server time in onStatus.
			if (type == 3 && userids == null) {
				return;
			}
			send(new Out0067(me(), type, userids), answer -> {
				if (resultOf(answer) == Result.OK) {
					onStatus((InUserStatus) answer, type == 3);
				}
			});
		}

		@Override
		public void setStatus(int status) {
			send(new Out0023(status, me()), null);
		}

		@Override
		public void registerUserStatus(IUserStatusCallback callback) {
			add(userStatus, callback);
		}

		@Override
		public void unregisterUserStatus(IUserStatusCallback callback) {
			userStatus.remove(callback);
		}

		@Override
		public void RoamDataEdit(int type, int op, int[] ids) {
			// Every registered roam-edit callback hears the result, including NOT_SENT when there
			// is no connection.
			send(new Out0069(me(), type, op, ids), answer -> each(roamEdits, c -> c.onEdited(resultOf(answer))));
		}

		@Override
		public void registerRoamDataEdit(IRoamDataEditCallback callback) {
			add(roamEdits, callback);
		}

		@Override
		public void unregisterRoamDataEdit(IRoamDataEditCallback callback) {
			roamEdits.remove(callback);
		}

		@Override
		public void registerConversation(IConversationCallback callback) {
			add(conversations, callback);
		}

		@Override
		public void unregisterConversation(IConversationCallback callback) {
			conversations.remove(callback);
		}

		@Override
		public void registerChat(IChatCallback callback) {
			add(chats, callback);
		}

		@Override
		public void unregisterChat(IChatCallback callback) {
			chats.remove(callback);
		}

		@Override
		public void sendChatMessage(final int localId, final int chattype, final String chatid, int contenttype, final int msgType,
				final int receipt, int filesize, String filename, String url, String message) {
			// The 0 fills the slot where revokeMessage passes the id of the message to revoke.
			send(new Out0061(me(), chattype, chatid, contenttype, msgType, receipt, 0, filesize, filename, url, message), answer -> {
				int result = resultOf(answer);
				// On failure, msgid and chattime stay 0 and the local row gets state 2. On success
				// it gets state 0 with the server's values: local 17 sent as 9001 becomes
				// updateSendResult(17, 9001, chattime, 0).
				long msgid = result == Result.OK ? ((InChatSent) answer).getMsgid() : 0;
				int chattime = result == Result.OK ? ((InChatSent) answer).getChattime() : 0;
				ChatDAO.getInstance().updateSendResult(localId, msgid, chattime, result == Result.OK ? 0 : 2);
				// Only for a group chat (chattype 1) asking for a receipt, or with msgType 1.
				// Every other member is saved as a pending reader under the server msgid, and
				// onReadNotice later updates these rows.
				if (result == Result.OK && chattype == 1 && (receipt == 1 || msgType == 1)) {
					ArrayList<ChatMemberModel> readers = new ArrayList<ChatMemberModel>();
					for (ChatMemberModel member : ChatDAO.getInstance().loadChatMember(chatid)) {
						if (member.getUserid() != me()) {
							readers.add(member);
						}
					}
					YhbyDAO.getInstance().saveReaders(String.valueOf(msgid), readers);
				}
				each(chats, c -> c.onMessageSent(localId, result, msgid, chattime));
			});
		}

		@Override
		public void revokeMessage(int chattype, final String chatid, final long msgid) {
			// A revoke reuses the chat request with msgType 50 and the target id; incoming msgType
			// 50 is handled the same way in onChat.
			send(new Out0061(me(), chattype, chatid, 0, 50, 0, msgid, 0, "", "", ""), answer -> {
				int result = resultOf(answer);
				if (result == Result.OK) {
					ChatDAO.getInstance().revokeMessage(msgid, me(), "您撤回一条消息");
				}
				each(chats, c -> c.onRevoked(chatid, msgid, result));
			});
		}

		@Override
		public void sendReadNotice(int type, String chatid, long msgid) {
			send(new Out0065(me(), type, chatid, msgid), null);
		}

		@Override
		public void sendSyncReadModel(int userid, List<ChatSysModel> list) {
			// One read notice per model, each with type 0 and the given userid rather than me().
			for (ChatSysModel model : list) {
				send(new Out0065(userid, 0, model.getChatid(), model.getMsgid()), null);
			}
		}

		@Override
		public String createChatGroup(String groupname, int[] users) {
			// The id is "g", then the own user id, then the current milliseconds in base 36; user
			// 42 gives "g42" followed by those digits. It is returned before the server answers,
			// so the caller can match onGroupCreated by this id.
			final String groupid = "g" + me() + Long.toString(System.currentTimeMillis(), 36);
			send(new Out0047(me(), groupid, cut(groupname, 51), 0, users), answer -> {
				int result = resultOf(answer);
				if (result == Result.OK) {
					InGroup.Group g = ((InGroup) answer).getGroups().get(0);
					// The answer's first group is stored as new, with a notice naming its creator,
					// or "你" when the creator is oneself.
					storeGroup(g, true, name(g.creator) + "创建了群聊", 1);
				}
				each(chats, c -> c.onGroupCreated(result, groupid));
			});
			return groupid;
		}

		@Override
		public void renameChatGroup(final String groupid, final String groupname) {
			final String name = cut(groupname, 51);
			send(new Out0051(me(), groupid, name, 0), answer -> {
				int result = resultOf(answer);
				if (result == Result.OK) {
					storeGroup(((InGroup) answer).getGroups().get(0), false, null, 1);
				}
				each(chats, c -> c.onGroupRenamed(result, groupid, name));
			});
		}

		@Override
		public void editChatGroupMember(final String chatid, final int type, int[] users) {
			send(new Out0057(me(), chatid, type, 0, users), answer -> {
				int result = resultOf(answer);
				if (result == Result.OK) {
					onMembers(((InGroup) answer).getGroups().get(0));
				}
				// Type 1 removes members and is reported to the quit-group listeners; any other
				// type adds members and is reported to the chat listeners.
				if (type == 1) {
					each(quitGroups, c -> c.onRemoveMember(result, chatid));
				} else {
					each(chats, c -> c.onMembersAdded(result, chatid));
				}
			});
		}

		@Override
		public void quitGroup(final String chatid) {
			// Quitting is removing oneself with type 1. On success the local chat is deleted
			// before any listener hears.
			send(new Out0057(me(), chatid, 1, 0, new int[] { me() }), answer -> {
				int result = resultOf(answer);
				if (result == Result.OK) {
					ChatDAO.getInstance().deleteChat(chatid, me());
					each(conversations, c -> c.onGroupQuit(chatid));
				}
				each(quitGroups, c -> c.onQuitGroup(result, chatid));
			});
		}

		@Override
		public void registerQuitGroup(IQuitGroupCallback callback) {
			add(quitGroups, callback);
		}

		@Override
		public void unregisterQuitGroup(IQuitGroupCallback callback) {
			quitGroups.remove(callback);
		}

		@Override
		public void getChatGroupInfo(String groupid) {
			requestGroup(groupid);
		}

		@Override
		public void forbiddenOfflineGroupMsg(int userid, String chatid, int flag) {
			// Sends the given userid, not me().
			send(new Out0071(userid, chatid, flag), null);
		}
	};

	// ------------------------------------------------------------------ session

	/**
	 * Access step, connection and login, on the worker. byUser: asked for by login(); otherwise a
	 * reconnect, which is tried again later when the server can't be reached.
	 */
	private void connect(final String username, final String password, final boolean byUser) {
		// Clears messenger before disconnecting the old connection, so its lost() call sees a
		// different messenger and does nothing.
		ECloudMessenger old = messenger;
		messenger = null;
		if (old != null) {
			app.setConnect(false);
			old.disconnect();
		}
		ECloudMessengerFactory access = ECloudMessengerFactory.getInstance();
		String ip;
		int port;
		// The factory is a shared singleton; holding its lock keeps setUser, initService and the
		// reads of their results together.
		synchronized (access) {
			access.setUser(username);
			boolean reached = access.initService(this);
			if (!reached || access.getAccessResult() != 0) {
				// When the access service cannot be reached, the result is NOT_SENT, which
				// schedules another try for a reconnect. A non-zero access result is passed on as
				// it is.
				loginFailed(reached ? access.getAccessResult() : Result.NOT_SENT, byUser);
				return;
			}
			ip = access.getServiceip();
			port = access.getServiceport();
			// A required upgrade stops the login before any connection to the IM server is made.
			if (checkVersion(access.getUpgradeVer(), access.getUpgradeUrl())) {
				loginFailed(Result.OLD_VERSION, byUser); // this version must be upgraded first
				return;
			}
		}
		// The listener must know its messenger to tell which connection dropped, so the field is
		// set before connect can deliver events.
		final Connection connection = new Connection();
		final ECloudMessenger m = new ECloudMessenger(connection);
		connection.messenger = m;
		try {
			m.connect(ip, port);
		} catch (IOException e) {
			loginFailed(Result.NOT_SENT, byUser);
			return;
		}
		// The answer may come after a logout; the exited check below handles that case.
		m.send(new Out0021(username, password, app.getCurrentVersion()), answer -> {
			int result = resultOf(answer);
			if (result != Result.OK) {
				m.disconnect();
				// messenger is still null here, so lost() ignores this disconnect, and loginFailed
				// alone decides whether to retry.
				loginFailed(result, byUser);
			} else if (exited) {
				m.disconnect(); // logged out meanwhile
			} else {
				loggedIn(m, (InLogin) answer, username, password, byUser);
			}
		});
	}

	private void loggedIn(ECloudMessenger m, InLogin login, String username, String password, boolean byUser) {
		LoginInfo info = app.getLoginInfo();
		info.setUserid(login.getUserid());
		info.setUsercode(login.getUsercode());
		info.setCompanyid(login.getCompanyid());
		info.setUsername(login.getUsername());
		info.setLoginName(username);
		info.setLoginPassword(password);
		info.setPurviews(login.getPurviews());
		setServerTime(login.getServerTime());
		// Published only after a successful answer. Until then, send() answers null at once and
		// lost() ignores this connection.
		messenger = m;
		app.setConnect(true);
		app.setConnecting(false);
		app.setRepeatLogin(false);
		app.setForbidden(false);
		app.setServerOverload(false);
		app.setLogout(false);
		SharedPreferences prefs = getSharedPreferences(getString(R.string.packagename), 0);
		// The databasecopyed39 preference marks that a first login has run; an existing
		// csair_ecloud.db is migrated only on that first login.
		boolean firstLogin = prefs.getInt("databasecopyed39", 0) == 0;
		if (firstLogin && getDatabasePath("csair_ecloud.db").exists()) {
			new EncryptMigrate(this).migrate();
		}
		// commit() writes before returning, so the login count and the first-login flag are stored
		// before the broadcasts below.
		prefs.edit().putInt("logintimes", prefs.getInt("logintimes", 0) + 1).putInt("databasecopyed39", 1).commit();
		ChatDAO.getInstance().loadHideStatus(app.getHideStatus());
		robots(login.getRobots());
		// Only a user login answers the login callbacks; a reconnect is announced only by the
		// connect broadcast.
		if (byUser) {
			each(loginCallbacks, c -> c.onLogin(0));
		}
		broadcast(new Intent(IM + "connect"));
		if (firstLogin) {
			broadcast(new Intent(IM + "database.copyed").putExtra("databasecopyedBroadcast", 6));
		}
		// Three requests follow, each handling its own answer: the organisation sync, the group
		// list (stored without notices, then the conversation lists reload) and the service
		// accounts.
		syncOrganisation();
		send(new Out0027(me()), answer -> {
			if (resultOf(answer) == Result.OK) {
				for (InGroup.Group g : ((InGroup) answer).getGroups()) {
					storeGroup(g, false, null, 1);
				}
				each(conversations, c -> c.onReload());
			}
		});
		send(new Out0045(me(), 0), answer -> {
			if (resultOf(answer) == Result.OK) {
				platforms((InPlatforms) answer);
			}
		});
	}

	/** The service accounts (服务号, the Me page's 热点) the server holds, and their messages. */
	private void platforms(InPlatforms in) {
		// Each account's messages are saved as the loop reads them; the list of accounts is saved
		// once at the end.
		List<Platform> platforms = new ArrayList<Platform>();
		for (InPlatforms.Account a : in.getAccounts()) {
			Platform platform = new Platform();
			platform.setPid(a.pid);
			platform.setTitle(a.name);
			platform.setDesc(a.introduction);
			platforms.add(platform);
			for (String message : a.messages) {
				PlatFormDao.getInstance().savePlatformMessage(me(), a.pid, TextMessage.parseJson(message));
			}
		}
		PlatFormDao.getInstance().saveServices(me(), platforms);
	}

	/** The robots the user may ask (the knowledge robot "小万"): their menus, and a chat with each. */
	private void robots(List<RobotUser> robots) {
		// Replaces the app's robot list with the set from this login.
		app.robotList.clear();
		app.robotList.addAll(robots);
		RobotDAO dao = RobotDAO.getInstance();
		for (RobotUser robot : robots) {
			// When RobotDAO returns null, only the menu save is skipped; the chats are still
			// created.
			if (dao != null) {
				dao.saveMenu(robot);
			}
			String chatid = String.valueOf(robot.getUserId());
			// A chat is created only once per robot, with chattype 0 and the robot's user id as
			// its chat id, so the robot appears among the conversations.
			if (ChatDAO.getInstance().getChat(chatid, me()) == null) {
				ChatModel chat = ChatDAO.getInstance().getChatModel(chatid, me());
				chat.setChattype(0);
				chat.setSubject(getString(R.string.xiaowan));
				ChatDAO.getInstance().saveChat(chat, 0);
			}
		}
	}

	private void loginFailed(int result, boolean byUser) {
		app.setConnecting(false);
		// Both flags describe only this failure; any other result clears them.
		app.setForbidden(result == Result.NOT_ALLOWED);
		app.setServerOverload(result == Result.OVERLOADED);
		broadcast(new Intent(IM + "disconnect")); // the screens show why
		// A user login reports every failure to its callbacks. A reconnect retries only when the
		// server was not reached; otherwise it stops and asks the host for a new login.
		if (byUser) {
			each(loginCallbacks, c -> c.onLogin(result));
		} else if (result == Result.NOT_SENT) {
			reconnectLater();
		} else {
			// the account is no longer accepted: the host logs in again
			exited = true;
			broadcast(new Intent(IM + "login"));
			broadcast(new Intent("com.im.ljth.login"));
		}
	}

	/** Hears one connection; only the logged-in one counts. */
	private class Connection implements ECloudMessenger.Listener {
		/**
		 * Set by connect before connecting; lost() compares it with the service's current
		 * messenger.
		 */
		ECloudMessenger messenger;

		public void onPush(IncomingMessage push) {
			CommunicationService.this.onPush(push);
		}

		public void onDisconnected(boolean kicked) {
			lost(messenger, kicked);
		}
	}

	/** The connection m ended. */
	private void lost(ECloudMessenger m, boolean kicked) {
		// Ignores events from a connection that was replaced or never finished logging in.
		if (m != messenger) {
			return;
		}
		messenger = null;
		app.setConnect(false);
		// A kick sets exited, so nothing reconnects, and sets the repeat-login flag the screens
		// read.
		app.clearUserLogintype();
		if (kicked) {
			exited = true;
			app.setRepeatLogin(true);
		}
		broadcast(new Intent(IM + "disconnect"));
		// For example, if the network drops while exited is false, the disconnect broadcast goes
		// out and a reconnect follows after 10 seconds.
		if (!exited) {
			reconnectLater();
		}
	}

	private void reconnectLater() {
		worker.schedule(new Runnable() {
			public void run() {
				// Checked when the task runs, not when it was scheduled, so a logout or a login
				// made meanwhile cancels this attempt.
				if (!exited && messenger == null) {
					app.setConnecting(true);
					broadcast(new Intent(IM + "reconnect"));
					connect(app.getLoginInfo().getLoginName(), app.getLoginInfo().getLoginPassword(), false);
				}
			}
		}, RECONNECT_SECONDS, TimeUnit.SECONDS);
	}

	private void logout() {
		exited = true;
		// Cleared before the logout request, so lost() ignores the coming disconnect; the request
		// goes on m directly, because send() would find no messenger.
		ECloudMessenger m = messenger;
		messenger = null;
		app.setLogout(true);
		app.setConnect(false);
		app.setConnecting(false);
		if (m != null) {
			// The disconnect waits for the server's answer to the logout request.
			m.send(new Out0075(me()), answer -> m.disconnect());
			broadcast(new Intent(IM + "disconnect"));
		}
	}

	/**
	 * Newer major or minor version than this one: the app needs the upgrade (UpgradeActivity) and
	 * true is returned; a newer build only: one is offered.
	 */
	private boolean checkVersion(String version, String url) {
		app.setOptVersion(version);
		app.setOptVersionURL(url);
		app.saveversionInfo();
		// Compares up to three dot-separated numeric parts, and the first part that differs
		// decides. Server 3.2.0 against local 3.1.9: the second part is larger, so an upgrade is
		// required and true is returned. Against 3.1.10, only hasUpgrade is set. An older server
		// sets nothing.
		String[] server = version.split("\\.");
		String[] local = app.getCurrentVersion().split("\\.");
		// Stops at the server's number of parts, so server 3.1 and local 3.1.5 count as equal;
		// missing local parts and non-numbers count as 0.
		for (int i = 0; i < server.length && i < 3; i++) {
			int s = number(server[i]);
			int l = i < local.length ? number(local[i]) : 0;
			if (s != l) {
				if (s > l && i < 2) {
					app.setNeedUpgrade(true);
					broadcast(new Intent(IM + "upgrader"));
					return true;
				} else if (s > l) {
					app.setHasUpgrade(true);
				}
				return false;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ organisation

	/** Departments, users, then their links changed since the company's stored timestamps. */
	private void syncOrganisation() {
		final int company = app.getLoginInfo().getCompanyid();
		final CompanyInfo ci = app.getCompanyInfo();
		OrganizationDAO.getInstance().loadCompanyInfo(company, ci);
		// Steps are 1 departments, 2 users, 3 links, and 0 when finished or failed. listsize is
		// the number of rows in the previous stage's last answer.
		step(1, 0);
		// Each stage asks for changes after its stored timestamp. The callback runs per answer
		// page and saves each page, and only the last page moves the timestamp and starts the next
		// stage.
		send(new Out0037(me(), company, ci.getdupdatetime()), depts -> {
			if (resultOf(depts) != Result.OK) {
				step(0, 0);
				return;
			}
			List<DeptInfo> rows = new ArrayList<DeptInfo>();
			for (InDepts.Dept d : ((InDepts) depts).getRows()) {
				DeptInfo dept = new DeptInfo();
				dept.setDeptid(d.deptid);
				dept.setParentid(d.parentid);
				dept.setSequence(d.sequence);
				dept.setDeptname(d.deptname);
				dept.setDeptname_en(d.deptnameEn);
				dept.setDeptphone(d.tel);
				dept.setCompanyid(company);
				// Every department received is saved as an add or change.
				dept.setUpdatetype(1);
				rows.add(dept);
			}
			OrganizationDAO.getInstance().saveDepts(rows);
			if (!depts.isLast()) {
				return;
			}
			// Timestamps change only on ci in memory; they are written to the store after the
			// links stage finishes.
			ci.setdupdatetime(((InDepts) depts).getTimestamp());
			step(2, rows.size());
			send(new Out0041(me(), company, ci.getuupdatetme()), users -> {
				if (resultOf(users) != Result.OK) {
					step(0, 0);
					return;
				}
				List<Employee> employees = new ArrayList<Employee>();
				for (InUsers.User u : ((InUsers) users).getRows()) {
					employees.add(employee(u));
				}
				OrganizationDAO.getInstance().saveEmployees(employees);
				if (!users.isLast()) {
					return;
				}
				ci.setuupdatetme(((InUsers) users).getTimestamp());
				step(3, employees.size());
				send(new Out0043(me(), company, ci.getduupdatetime()), links -> {
					if (resultOf(links) != Result.OK) {
						step(0, 0);
						return;
					}
					List<UserDept> rows2 = new ArrayList<UserDept>();
					for (InDeptUsers.DeptUser du : ((InDeptUsers) links).getRows()) {
						UserDept link = new UserDept();
						link.setDeptid(du.deptid);
						link.setUserid(du.userid);
						link.setUsercode(du.usercode);
						link.setUpdatetype(1);
						rows2.add(link);
					}
					OrganizationDAO.getInstance().saveDeptUsers(rows2);
					if (links.isLast()) {
						ci.setduupdatetime(((InDeptUsers) links).getTimestamp());
						// All three timestamps are stored together here, once every stage has
						// reached its last page.
						OrganizationDAO.getInstance().saveCompanyInfo(ci);
						getContentResolver().notifyChange(Contact.Contacts.CONTENT_URI, null);
						step(0, 0);
						each(conversations, c -> c.onReload());
					}
				});
			});
		});
	}

	private void step(int step, int listsize) {
		// Also kept in the app, so a screen opened later can read the current step.
		app.SetOrgDownloadStep(step);
		broadcast(new Intent(IM + "download.step").putExtra("step", step).putExtra("listsize", listsize));
	}

	/**
	 * Copies a server user row into an Employee; used by the user stage of the sync and by
	 * getContactInfo.
	 */
	private static Employee employee(InUsers.User u) {
		Employee e = new Employee();
		e.setUserid(u.userid);
		e.setUsercode(u.usercode);
		e.setUsername(u.username);
		e.setUsernameEn(u.usernameEn);
		e.setSex(u.sex);
		e.setPosition(u.position);
		e.setTel(u.tel);
		e.setPhone(u.phone);
		e.setEmail(u.email);
		e.setAlbum(u.album);
		return e;
	}

	// ------------------------------------------------------------------ pushes

	private void onPush(IncomingMessage push) {
		// Push types not listed here are ignored.
		switch (push.getFunctionNo()) {
		case IncomingMessage.PUSH_CHAT:
			onChat((InChat) push);
			break;
		case IncomingMessage.PUSH_READ_NOTICE:
			onReadNotice((InReadNotice) push);
			break;
		case IncomingMessage.PUSH_STATUS:
			onStatus((InUserStatus) push, true);
			break;
		case IncomingMessage.PUSH_GROUP_CREATED:
			// A created group is stored as new with a notice; a rename is stored without one, so
			// known chats get the new title.
			InGroup.Group g = ((InGroup) push).getGroups().get(0);
			storeGroup(g, true, name(g.creator) + "创建了群聊", 1);
			break;
		case IncomingMessage.PUSH_GROUP_RENAMED:
			storeGroup(((InGroup) push).getGroups().get(0), false, null, 1);
			break;
		case IncomingMessage.PUSH_GROUP_MEMBERS:
			onMembers(((InGroup) push).getGroups().get(0));
			break;
		case IncomingMessage.PUSH_BROADCAST:
			onBroadcast((InBroadcast) push);
			break;
		default:
		}
	}

	private void onChat(InChat in) {
		int me = me();
		ChatDAO dao = ChatDAO.getInstance();
		String chatid = in.getChatid();
		// msgType 50 marks the original message (srcMsgid) as revoked with a notice, acknowledges
		// it, and makes the notice the chat's last line without adding unread.
		if (in.getMsgType() == 50) {
			String notice = name(in.getSenderid()) + "撤回一条消息";
			dao.revokeMessage(in.getSrcMsgid(), me, notice);
			// Out0063 acknowledges the message id; it is sent for revokes and for every regular
			// message, including repeats.
			send(new Out0063(me, in.getMsgid()), null);
			arrived(chatid, in.getChattype(), notice, 0, in.getChattime(), in.getGrouptime(), 0);
			return;
		}
		ChatContentModel m = new ChatContentModel();
		m.setMsgid(in.getMsgid());
		m.setChatid(chatid);
		m.setUserid(in.getSenderid());
		m.setSelfid(me);
		m.setContent(in.getMessage());
		m.setMessage(in.getMessage());
		m.setContenttype(in.getContenttype());
		m.setChattime(in.getChattime());
		m.setAttachmentName(in.getFilename());
		m.setAttachmentUrl(in.getUrl());
		m.setAttachmentSize(in.getFilesize());
		m.setReceipt(in.getReceipt());
		m.setMsgType(in.getMsgType());
		// Messages with contenttype 1 are stored as thumbnails.
		m.setIsthumbnail(in.getContenttype() == 1 ? 1 : 0);
		m.setFromToFlag(1);
		// Checked before saving, so a message in a group not yet known locally triggers the group
		// request below.
		boolean known = dao.getChat(chatid, me) != null;
		// A negative id ends handling after the acknowledgement, so a repeated delivery is not
		// announced again.
		int id = dao.saveChatContent(m);
		send(new Out0063(me, in.getMsgid()), null);
		if (id < 0) {
			return; // delivered before
		}
		// In a single chat (chattype 0), the message is recorded as a reply to a broadcast.
		if (in.getChattype() == 0) {
			BroadcastDAO.getInstance().saveReply(me, in.getSenderid(), in.getChattime()); // answers a broadcast
		}
		arrived(chatid, in.getChattype(), in.getMessage(), in.getContenttype(), in.getChattime(), in.getGrouptime(),
				chatid.equals(app.getChatid()) ? 0 : 1);
		// Fetches the name and members of a group that had no local chat.
		if (!known && in.getChattype() == 1) {
			requestGroup(chatid);
		}
	}

	/**
	 * The chat's last message is stored (addUnread more unread), then the screens, the host's badge
	 * and the notification hear of it.
	 */
	private void arrived(String chatid, int chattype, String content, int contenttype, int chattime, int grouptime,
			int addUnread) {
		ChatDAO dao = ChatDAO.getInstance();
		ChatModel chat = dao.getChatModel(chatid, me());
		chat.setChattype(chattype);
		// In a single chat the id is the other user's numeric id, which gives the chat its title.
		if (chattype == 0) {
			chat.setSubject(name(Integer.parseInt(chatid)));
		}
		chat.setContent(content);
		chat.setContenttype(contenttype);
		chat.setChattime(chattime);
		chat.setCreateTime(grouptime);
		dao.saveChat(chat, addUnread);
		each(conversations, c -> c.onChatArrived(chatid, content, chattime, contenttype, grouptime));
		each(chats, c -> c.onMessageArrived(chatid));
		// Only counted messages update the host's badge and the notification; notices and revokes
		// pass 0.
		if (addUnread > 0) {
			int unread = dao.getUnreaderMessageCount(String.valueOf(me()));
			broadcast(new Intent("com.im.ljth.im.unread").putExtra("unReadCount", unread));
			// All chat messages share NOTIFY_ID, so each new one replaces the last;
			// ACTION_CANCEL_NOTIFICATION removes it.
			notify(NOTIFY_ID, chat.getSubject(), content);
		}
	}

	/**
	 * A system broadcast: stored for the user, the conversation list shows it as its broadcast row,
	 * and it is notified (under the id the broadcast screen cancels).
	 */
	private void onBroadcast(InBroadcast in) {
		Broadcast b = new Broadcast();
		b.SendUser = in.getSender();
		b.SendTime = in.getSendtime();
		b.Title = in.getTitle();
		b.Content = in.getContent();
		ChatDAO.getInstance().saveBroadcast(b, me());
		each(conversations, c -> c.onReload());
		// The string resource id is used as the notification id, keeping broadcasts apart from
		// chat messages.
		notify(R.string.packagename, b.Title, b.Content);
	}

	private void notify(int id, String title, String text) {
		// A tap opens the app's launch activity. Using id as the request code keeps the two
		// notifications' PendingIntents apart.
		Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL)
				: new Notification.Builder(this);
		builder.setSmallIcon(getApplicationInfo().icon).setContentTitle(title).setContentText(text).setAutoCancel(true);
		if (open != null) {
			builder.setContentIntent(PendingIntent.getActivity(this, id, open,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, builder.build());
	}

	private void onReadNotice(InReadNotice in) {
		final String chatid = in.getChatid();
		final long msgid = in.getMsgid();
		// Current device time in seconds, stored as the read time.
		int now = (int) (System.currentTimeMillis() / 1000);
		// An all-digit chat id is a single chat, where the message's read tag is set. Otherwise
		// the reader is recorded and the group's updated read count is passed on.
		if (TextUtils.isDigitsOnly(chatid)) {
			YhbyDAO.getInstance().updateYhbyReadTag(msgid, me(), now);
			each(chats, c -> c.onReadNoticeForSingle(chatid, msgid));
		} else {
			YhbyDAO.getInstance().updateReader(String.valueOf(msgid), in.getReaderid(), now);
			final String count = YhbyDAO.getInstance().getYhbyCount(String.valueOf(msgid));
			each(chats, c -> c.onReadNotice(chatid, msgid, count));
		}
	}

	/** Statuses pulled or pushed; a server time pull (users false) only sets the time. */
	private void onStatus(InUserStatus in, boolean users) {
		// The server time is updated for every answer, including type-only pulls.
		setServerTime(in.getServerTime());
		if (!users) {
			return;
		}
		final Map<Integer, UserStatus> changed = new HashMap<Integer, UserStatus>();
		// The three arrays are parallel; index i describes one user.
		for (int i = 0; i < in.getUserids().length; i++) {
			UserStatus status = new UserStatus();
			status.setOnLinetype(in.getOnlinetypes()[i]);
			status.setLogintype(in.getLogintypes()[i]);
			app.setUserStatus(in.getUserids()[i], status);
			changed.put(in.getUserids()[i], status);
		}
		each(conversations, c -> c.onUserStatusChange(changed));
		each(userStatus, c -> c.onUserStatusChange(changed));
		broadcast(new Intent(IM + "online"));
	}

	// ------------------------------------------------------------------ groups

	private void requestGroup(String groupid) {
		send(new Out0055(me(), groupid), answer -> {
			if (resultOf(answer) == Result.OK) {
				storeGroup(((InGroup) answer).getGroups().get(0), false, null, 1);
			}
		});
	}

	/**
	 * Stores a group's name, members and timespan; a new one (created) gets its conversation. With
	 * a notice, that becomes the chat's last message (the chat of chattype); without, a known
	 * chat keeps its last message and the list hears its title.
	 */
	private void storeGroup(InGroup.Group g, boolean created, String notice, int chattype) {
		ChatDAO dao = ChatDAO.getInstance();
		List<ChatMemberModel> members = new ArrayList<ChatMemberModel>();
		// Member names come from the local organisation store.
		for (int id : g.members) {
			ChatMemberModel member = new ChatMemberModel();
			member.setChatid(g.groupid);
			member.setUserid(id);
			member.setUsername(OrganizationDAO.getInstance().getEmployee(id).getUsername());
			members.add(member);
		}
		dao.saveChatMembers(g.groupid, members);
		dao.saveGroupTimespan(g.groupid, g.time);
		// null here means the group has no local chat yet.
		ChatModel chat = dao.getChat(g.groupid, me());
		// A created group gets a chat model saved with no unread, titled with its name and
		// creation data.
		if (created) {
			chat = dao.getChatModel(g.groupid, me());
			chat.setSubject(g.name);
			chat.setCreatorid(g.creator);
			chat.setCreateTime(g.time);
			dao.saveChat(chat, 0);
		}
		// With a notice, the notice becomes the last message. Without one, only an existing chat
		// is renamed and announced. An unknown group without a notice keeps only its members and
		// timespan.
		if (notice != null) {
			notice(g, notice, chattype);
		} else if (chat != null) {
			dao.updateGroupName(g.groupid, g.name);
			each(conversations, c -> c.onUpdateGroupTitle(g.groupid, g.name, "", 0, 0));
		}
	}

	/** Members added or removed (Out0057's answer or the push). */
	private void onMembers(InGroup.Group g) {
		int me = me();
		boolean removed = g.type == 1;
		StringBuilder names = new StringBuilder();
		for (int id : g.changed) {
			names.append(names.length() == 0 ? "" : "、").append(name(id));
		}
		String notice;
		// Someone removing only themselves has left. With operator 5 and changed [5], the notice
		// is "<name>退出了群聊". With changed [7, 8] it is "<name>将A、B移出了群聊".
		if (removed && g.changed.length == 1 && g.changed[0] == g.operator) {
			notice = names + "退出了群聊";
		} else if (removed) {
			notice = name(g.operator) + "将" + names + "移出了群聊";
		} else {
			notice = name(g.operator) + "邀请" + names + "加入了群聊";
		}
		// If oneself is among those removed, the chat is not recreated, the notice goes in with
		// chattype 100, and the lists hear onGroupQuit.
		boolean gone = removed && contains(g.changed, me);
		storeGroup(g, !gone && ChatDAO.getInstance().getChat(g.groupid, me) == null, notice, gone ? 100 : 1);
		if (gone) {
			each(conversations, c -> c.onGroupQuit(g.groupid));
		}
	}

	/** A group notice (contenttype 100) in the group's chat. */
	private void notice(InGroup.Group g, String text, int chattype) {
		ChatContentModel m = new ChatContentModel();
		m.setChatid(g.groupid);
		// Operator 0 credits the group's creator.
		m.setUserid(g.operator == 0 ? g.creator : g.operator);
		m.setSelfid(me());
		m.setContent(text);
		m.setMessage(text);
		m.setContenttype(100);
		m.setChattime(g.time);
		m.setFromToFlag(1);
		// Stored as read, and arrived receives 0, so group notices never add unread.
		m.setReadflag(1);
		ChatDAO.getInstance().saveChatContent(m);
		arrived(g.groupid, chattype, text, 100, g.time, g.time, 0);
	}

	// ------------------------------------------------------------------ the app update

	/**
	 * Downloads the newer app the access step named and hands it to the package installer, which
	 * checks that it is signed like this one.
	 */
	private void downloadApp() {
		// Only one download runs at a time, and only when the access step supplied a URL.
		if (app.isDownloadapk() || TextUtils.isEmpty(app.getOptVersionURL())) {
			return;
		}
		app.setDownloadapk(true);
		new Thread("download-app") {
			public void run() {
				File apk = new File(FileHelper.ecloud_root + "ecloud.apk");
				try (InputStream in = new URL(app.getOptVersionURL()).openStream();
						OutputStream out = new FileOutputStream(apk)) {
					byte[] buffer = new byte[8192];
					// Copies until read returns -1 at the end of the stream.
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} catch (IOException e) {
					DBLog.writeLoseMesage("download app failed: " + e);
					apk.delete();
				} finally {
					// The download flag is cleared on success and on failure alike.
					app.setDownloadapk(false);
				}
				// A failed download deletes the file, so the installer starts only after a copy
				// that finished without error.
				if (apk.exists()) {
					// from Android 7 a file goes to another app only by a content link
					Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
							? FileProvider.getUriForFile(CommunicationService.this, getPackageName() + ".fileprovider", apk)
							: Uri.fromFile(apk);
					startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
				}
			}
		}.start();
	}

	// ------------------------------------------------------------------ helpers

	private interface Call<T> {
		/**
		 * Lets each() make an AIDL call that may throw RemoteException.
		 */
		void on(T callback) throws RemoteException;
	}

	/** Calls each registered callback; one that fails does not stop the others. */
	private static <T> void each(List<T> callbacks, Call<T> call) {
		// Any exception, such as RemoteException from a client that died, is logged, and the loop
		// moves on to the next callback.
		for (T callback : callbacks) {
			try {
				call.on(callback);
			} catch (Exception e) {
				DBLog.writeLoseMesage("CommunicationService callback failed: " + e);
			}
		}
	}

	private static <T> void add(List<T> callbacks, T callback) {
		// Ignores null and callbacks already registered, using equals for the comparison.
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	/** Queues a request on the logged-in connection; without one its callback hears null at once. */
	private void send(OutgoingMessage out, ECloudMessenger.Callback callback) {
		// Reads the volatile field once, so a concurrent logout cannot clear it between the check
		// and the call.
		ECloudMessenger m = messenger;
		if (m != null) {
			m.send(out, callback);
		} else if (callback != null) {
			// Answered on the caller's thread, and resultOf turns the null into NOT_SENT.
			callback.onAnswer(null);
		}
	}

	/** The answer's result; 9 (not sent) when the connection ended first or was down. */
	private static int resultOf(IncomingMessage answer) {
		return answer == null ? Result.NOT_SENT : answer.getResult();
	}

	private int me() {
		return app.getLoginInfo().getUserid();
	}

	private String name(int userid) {
		// Returns "你" for one's own id; other names come from the organisation store.
		return userid == me() ? "你" : OrganizationDAO.getInstance().getEmployee(userid).getUsername();
	}

	private void setServerTime(int seconds) {
		app.setServerCurrentTime(seconds);
		// Pairs the server seconds with the monotonic clock at the moment they arrived.
		app.setElapsedRealtime(SystemClock.elapsedRealtime());
	}

	private void broadcast(Intent intent) {
		// Limits each broadcast to this app's own package.
		sendBroadcast(intent.setPackage(getPackageName()));
	}

	private static boolean contains(int[] ids, int id) {
		for (int i : ids) {
			if (i == id) {
				return true;
			}
		}
		return false;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** s cut to at most max UTF-8 bytes (the group name field of Out0047/Out0051). */
	static String cut(String s, int max) {
		// Drops one char at a time until the UTF-8 length fits. A 20-character Chinese name is 60
		// bytes and ends at 17 characters, 51 bytes.
		while (s.getBytes(StandardCharsets.UTF_8).length > max) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}
}
