package com.belrevio.ecloud.controller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.communication.Result;
import com.belrevio.ecloud.im.data.Contact;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.model.ChatModel;
import com.belrevio.ecloud.service.CommunicationService;
import com.belrevio.ecloud.service.aidl.ChatSysModel;
import com.belrevio.ecloud.service.aidl.IChatCallback;
import com.belrevio.ecloud.service.aidl.ICommunicationService;
import com.belrevio.ecloud.service.aidl.IUserStatusCallback;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.store.YhbyDAO;
import com.belrevio.ecloud.ui.ChatScreen;
import com.belrevio.ecloud.utils.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天控制器. Loads a chat page by page and keeps the screen's list growing as messages are
 * stored; every message the user sends is stored first (sendflag 1) and then handed to the
 * service, whose answer turns it sent (0) or failed (2). Results reach the screen through
 * ChatScreen.refreshListView (0 first page, 1 older page, 2 arrived, 3 own), messageSent and the
 * read notices; service callbacks arrive on the IM connection's thread.
 */
public class IMChatController {

	private static final int PAGE = 20;
	/** A text longer than this (UTF-8 bytes) goes as a long-text attachment (contenttype 7). */
	private static final int LONG_TEXT_BYTES = 6000;

	private final Context context;
	private final ChatScreen screen;
	private final ChatDAO chatDAO = ChatDAO.getInstance();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ICommunicationService iCommunicationService;
	private boolean bound;
	/** The screen's pending forward goes out once, when the service connects (again after destroy). */
	private boolean forwarded;
	private RobotMenuController robot;

	private int userid;
	private String chatid;
	private int chattype;
	private String subject;

	/** Paging: the first page was given, the oldest and newest row ids given, the newest time. */
	private boolean loaded;
	private int firstId;
	private int lastId;
	private int lastTime;

	/** Own messages handed to the service and shown on the screen, by row id, until answered. */
	private final Map<Integer, ChatContentModel> sending = new HashMap<Integer, ChatContentModel>();

	public IMChatController(Context context, ChatScreen screen) {
		this.context = context;
		this.screen = screen;
	}

	/** Sets the chat (again) and starts paging from the newest messages; binds the service once. */
	public void initialize(int userid, String chatid, int chattype, int chattime) {
		synchronized (this) {
			this.userid = userid;
			this.chatid = chatid;
			this.chattype = chattype;
			resetContentId();
		}
		if (!bound) {
			bound = context.bindService(new Intent(context, CommunicationService.class), mServiceConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	/** The title: the chat's subject or a fixed group's name (empty: the screen keeps the one it was opened with). */
	public void initChat() {
		subject = chatDAO.getChatModel(chatid, userid).getSubject();
		if (TextUtils.isEmpty(subject) && chattype == 2) {
			subject = chatDAO.getFGroupName(chatid);
		}
		screen.setSubject(subject);
		if (RobotMenuController.ROBOT_ID.equals(chatid) && robot == null) {
			robot = new RobotMenuController(context);
		}
	}

	public void destroy() {
		if (iCommunicationService != null) {
			try {
				iCommunicationService.unregisterChat(chatCallback);
				iCommunicationService.unregisterUserStatus(statusCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (bound) {
			context.unbindService(mServiceConnection);
			bound = false;
		}
		iCommunicationService = null;
		forwarded = false;
		synchronized (sending) {
			sending.clear();
		}
	}

	// ------------------------------------------------------------------ reading

	public int getUnReadCount() {
		return chatDAO.getUnreadCount(chatid, userid);
	}

	public int getChatContentCount() {
		return chatDAO.getChatContentCount(chatid, userid, null);
	}

	/** Marks the chat read here and, through the read sync, on the user's other devices. */
	public void clearNewMessageCount() {
		if (chatDAO.getUnreadCount(chatid, userid) == 0) {
			return;
		}
		for (ChatSysModel unread : chatDAO.getUnreadChatIds(userid)) {
			if (chatid.equals(unread.getChatid())) {
				readNotice(0, unread.getMsgid());
			}
		}
		chatDAO.clearUnread(chatid, userid);
	}

	/**
	 * The first call gives the newest page (at least count messages, so all unread ones show),
	 * as type 0; later calls give the page before it, as type 1 (empty: the start is reached).
	 */
	public synchronized void loadChatContent(int count) {
		ArrayList<ChatContentModel> page;
		int type;
		if (!loaded) {
			type = 0;
			loaded = true;
			page = chatDAO.loadChatContents(chatid, userid, 0, Math.max(PAGE, count));
			if (!page.isEmpty()) {
				ChatContentModel newest = page.get(page.size() - 1);
				lastId = newest.getId();
				lastTime = newest.getChattime();
			}
		} else {
			type = 1;
			page = firstId == 0 ? new ArrayList<ChatContentModel>()
					: chatDAO.loadChatContents(chatid, userid, firstId, PAGE);
		}
		if (!page.isEmpty()) {
			firstId = page.get(0).getId();
		}
		screen.refreshListView(type, page);
	}

	/** The next loadChatContent starts again from the newest page. */
	public synchronized void resetContentId() {
		loaded = false;
		firstId = 0;
		lastId = 0;
		lastTime = 0;
	}

	/** Gives the screen the messages stored after the newest one it has (none before the first page). */
	private synchronized ArrayList<ChatContentModel> loadNew(int type) {
		if (!loaded) {
			return new ArrayList<ChatContentModel>();
		}
		ArrayList<ChatContentModel> list = chatDAO.loadNewChatContents(chatid, userid, lastId, lastTime);
		if (!list.isEmpty()) {
			ChatContentModel newest = list.get(list.size() - 1);
			lastId = newest.getId();
			lastTime = newest.getChattime();
			screen.refreshListView(type, list);
		}
		return list;
	}

	// ------------------------------------------------------------------ sending

	public void sendTextMessage(String text, int msgType, int receipt) {
		ChatContentModel model = newMessage(0, msgType, receipt);
		model.setContent(text);
		model.setMessage(text);
		if (text.getBytes().length > LONG_TEXT_BYTES && writeLongText(model)) {
			// the adapter uploads the text file, then hands the row to sendMediaMessage
			store(model);
			return;
		}
		send(store(model));
	}

	/**
	 * Stores a picture (1), voice (2, size = seconds), video (3) or file (4) as sending; the
	 * screen's adapter uploads it (unless url already names it on the server) and then calls
	 * sendMediaMessage.
	 */
	public void sendMediaFile(String path, int size, String name, int contenttype, int msgType, int receipt,
			String url) {
		ChatContentModel model = newMessage(contenttype, msgType, receipt);
		model.setAttachment(path);
		model.setAttachmentSize(size);
		model.setAttachmentName(name);
		model.setAttachmentUrl(url);
		store(model);
	}

	public void sendPasteImage(String path, int size, String name, int contenttype, String url, int msgType,
			int receipt) {
		sendMediaFile(path, size, name, contenttype, msgType, receipt, url);
	}

	/** An uploaded attachment row (attachment url set) goes to the service. */
	public void sendMediaMessage(ChatContentModel model) {
		// 4: uploaded and sending, so the adapter does not hand it over again when it redraws
		model.setSendflag(4);
		send(model);
	}

	public void forwardMessage(int chattype, int contentType, String value, int fileSize) {
		if (contentType == 0 || contentType == 7) {
			sendTextMessage(value, 0, 0);
		} else {
			sendMediaFile(value, fileSize, new File(value).getName(), contentType, 0, 0, null);
		}
	}

	/** A file already on the server (url) is forwarded without uploading it again. */
	public void forwardFile(int chattype, int contentType, String value, int fileSize, String name, String url) {
		sendMediaFile(value, fileSize, name, contentType, 0, 0, url);
	}

	/** Sends a failed or unanswered message again under the same row. */
	public void retrySend(ChatContentModel model) {
		model.setSendflag(1);
		chatDAO.updateSendStatus(String.valueOf(model.getId()), 1);
		boolean media = model.getContenttype() != 0;
		if (RobotMenuController.ROBOT_ID.equals(chatid) && !media) {
			askRobot(model, null);
		} else if (media && TextUtils.isEmpty(model.getAttachmentUrl())) {
			// not uploaded yet: the adapter uploads rows in state 1 when it draws them
			screen.notifyAdapterChanged();
		} else if (media) {
			sendMediaMessage(model);
		} else {
			send(model);
		}
	}

	public void revokeSend(ChatContentModel model) {
		ICommunicationService service = iCommunicationService;
		try {
			if (service != null) {
				service.revokeMessage(chattype, chatid, model.getMsgid());
				return;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		revokeFailed(Result.NOT_SENT);
	}

	public void deleteChat(ChatContentModel model) {
		synchronized (sending) {
			sending.remove(model.getId());
		}
		chatDAO.deleteChatContent(chatid, model.getId());
	}

	private ChatContentModel newMessage(int contenttype, int msgType, int receipt) {
		ChatContentModel model = new ChatContentModel();
		model.setChatid(chatid);
		model.setSelfid(userid);
		model.setUserid(userid);
		model.setUsername(ECloudApp.i().getLoginInfo().getUsername());
		model.setFromToFlag(2);
		model.setSendflag(1);
		model.setReadflag(1);
		model.setContenttype(contenttype);
		model.setMsgType(msgType);
		model.setReceipt(receipt);
		model.setChattime(now());
		return model;
	}

	/** Stores the message and the chat's summary; returns the model the screen now shows. */
	private ChatContentModel store(ChatContentModel model) {
		int id = chatDAO.saveChatContent(model);
		ChatModel chat = new ChatModel();
		chat.setChatid(chatid);
		chat.setUserid(userid);
		chat.setChattype(chattype);
		chat.setSubject(subject);
		chat.setContent(model.getContent());
		chat.setContenttype(model.getContenttype());
		chat.setChattime(model.getChattime());
		chatDAO.saveChat(chat, 0);
		for (ChatContentModel shown : loadNew(3)) {
			if (shown.getId() == id) {
				return shown;
			}
		}
		return model;
	}

	private void send(ChatContentModel model) {
		synchronized (sending) {
			sending.put(model.getId(), model);
		}
		ICommunicationService service = iCommunicationService;
		try {
			if (service != null) {
				service.sendChatMessage(model.getId(), chattype, chatid, model.getContenttype(), model.getMsgType(),
						model.getReceipt(), model.getAttachmentSize(), model.getAttachmentName(),
						model.getAttachmentUrl(), model.getMessage());
				return;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// no service (not bound yet, or gone): the row fails as the service would fail it
		chatDAO.updateSendStatus(String.valueOf(model.getId()), 2);
		sent(model.getId(), Result.NOT_SENT, 0, 0);
	}

	private void sent(int localId, int result, long msgid, int chattime) {
		ChatContentModel model;
		synchronized (sending) {
			model = sending.remove(localId);
		}
		if (model == null) {
			return;
		}
		if (result == Result.OK) {
			// the shown row keeps the server's id: receipts, revokes and read notices use it
			model.setMsgid(msgid);
			model.setChattime(chattime);
		}
		// the screen's 9 means a rejected virtual-group send; every failure here is a failed row
		screen.messageSent(localId, result == Result.OK ? 0 : 2);
	}

	/** A long text goes as a text file; false when it cannot be written (it is then sent as text). */
	private boolean writeLongText(ChatContentModel model) {
		File dir = new File(String.format(FileHelper.ECLOUD_FILE, ECloudApp.i().getLoginInfo().getUsercode()));
		File file = new File(dir, "text_" + System.currentTimeMillis() + ".txt");
		byte[] bytes = model.getContent().getBytes();
		try {
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
		model.setContenttype(7);
		model.setAttachment(file.getAbsolutePath());
		model.setAttachmentName(file.getName());
		model.setAttachmentSize(bytes.length);
		model.setMessage(model.getContent().substring(0, 100));
		return true;
	}

	private int now() {
		ECloudApp app = ECloudApp.i();
		if (app.getServerCurrentTime() == 0) {
			return (int) (System.currentTimeMillis() / 1000);
		}
		return app.getServerCurrentTime() + (int) ((SystemClock.elapsedRealtime() - app.getElapsedRealtime()) / 1000);
	}

	// ------------------------------------------------------------------ receipts and one-call reads

	private void readNotice(int type, long msgid) {
		if (iCommunicationService != null) {
			try {
				iCommunicationService.sendReadNotice(type, chatid, msgid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/** Tells the sender a receipt message was read; its row remembers the receipt was sent (2). */
	public void sendReceipt(ChatContentModel model) {
		ICommunicationService service = iCommunicationService;
		if (service == null) {
			return;
		}
		try {
			service.sendReadNotice(2, chatid, model.getMsgid());
		} catch (RemoteException e) {
			e.printStackTrace();
			return;
		}
		model.setReceipt(2);
		chatDAO.updateReceiptFlag(String.valueOf(model.getId()), 2);
	}

	/** Tells the sender a one-call (burn after reading) message was read. */
	public void sendYhbyReadNotice(ChatContentModel model) {
		readNotice(1, model.getMsgid());
	}

	/** Marks the received message msgid read here (its read notice is out). */
	public void updateYhbySendTag(String msgid) {
		YhbyDAO.getInstance().updateYhbyReadTag(Long.parseLong(msgid), userid, now());
	}

	/** The readers of a sent group receipt/one-call message still to read it ("0": all read). */
	public String getYhbyCount(String msgid) {
		return YhbyDAO.getInstance().getYhbyCount(msgid);
	}

	/** The chat's sending mode: 0 normal, 1 one-call. */
	public void updateChatMsgTypeStatus(int msgType) {
		YhbyDAO.getInstance().updateYhbyStatus(chatid, userid, msgType);
	}

	// ------------------------------------------------------------------ collections

	public boolean isExistCollectMsgId(long msgid, int userid) {
		return chatDAO.isExistCollectMsgId(msgid, userid);
	}

	public void saveCollectionChat(ChatContentModel model, int userid) {
		chatDAO.saveCollectionChat(model, userid);
	}

	/**
	 * Collections are kept on this device (saveCollectionChat); the service has no call to tell
	 * the server about them (see notes/im-controllers.md), so nothing more is sent.
	 */
	public void collectionModNotice(ChatContentModel model) {
	}

	// ------------------------------------------------------------------ the chat itself

	public void setChatTitle(String title) {
		subject = title;
		screen.setSubject(title);
	}

	/** The chat's type changed (100: the group is gone for the user, 1/2 again a member). */
	public void updateChatType(int chattype) {
		this.chattype = chattype;
		if (chattype == 1 || chattype == 2 || chattype == 100) {
			screen.setFunctionButtonStatus(chattype != 100);
		}
	}

	public void openChatInfoActivity() {
		Activity activity = (Activity) screen.getUiScreen();
		// by name: the chat screens are not all in the build yet (as IMManager starts them)
		Intent intent = new Intent().setClassName(activity, "com.belrevio.ecloud.im.activity.ChatInfoActivity");
		intent.putExtra("chatid", chatid);
		intent.putExtra("subject", subject);
		intent.putExtra("chattype", chattype);
		activity.startActivityForResult(intent, 1);
	}

	/** A voice meeting can be started from the title bar of a group chat. */
	public void initTopCall() {
		screen.setTopCallValid(chattype == 1 || chattype == 2);
	}

	/** Asks the host app to start a voice meeting with the chat's other members. */
	public void startTopCall() {
		ArrayList<Integer> userids = new ArrayList<Integer>();
		chatDAO.loadChatMemberID(chatid, userids);
		userids.remove(Integer.valueOf(userid));
		Intent intent = new Intent("com.im.ljth.netmeeting.action");
		intent.putIntegerArrayListExtra("userids", userids);
		intent.putExtra("creatorid", chatDAO.getYhwySenderId(chatid));
		intent.putExtra("chatid", chatid);
		context.sendBroadcast(intent);
	}

	// ------------------------------------------------------------------ the knowledge robot (999996)

	/** The question is shown as sent at once; the robot's answer arrives as its message. */
	public void sendTextRobotMessage(String text, int msgType, int receipt, String item, String key) {
		ChatContentModel question = newMessage(0, 0, 0);
		question.setContent(text);
		question.setMessage(text);
		askRobot(store(question), key);
	}

	/** A spoken question: the adapter has the robot recognise it, then asks its text. */
	public void sendRobotMediaFile(String path, int seconds, String name, int contenttype, int msgType, int receipt,
			String url) {
		sendMediaFile(path, seconds, name, contenttype, msgType, receipt, url);
	}

	/** The greeting: the robot answers the greeting request the screen built (model's content). */
	public void sendRobotGreetStr(final ChatContentModel model, String item, final String key) {
		new Thread() {
			@Override
			public void run() {
				robot.answer(userid, subject, model.getContent(), key);
				loadNew(2);
			}
		}.start();
	}

	private void askRobot(final ChatContentModel question, final String key) {
		new Thread() {
			@Override
			public void run() {
				int flag = robot.answer(userid, subject, question.getContent(), key) == null ? 2 : 0;
				chatDAO.updateSendStatus(String.valueOf(question.getId()), flag);
				screen.messageSent(question.getId(), flag);
				loadNew(2);
			}
		}.start();
	}

	// ------------------------------------------------------------------ service

	private void revokeFailed(final int result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, Result.ResultMessage.get(result), Toast.LENGTH_SHORT).show();
				// the screen dropped the row already: its reload brings it back
				context.getContentResolver().notifyChange(Contact.Contacts.CONTENT_URI_REVOKE_ALBUM, null);
			}
		});
	}

	private final IChatCallback.Stub chatCallback = new IChatCallback.Stub() {
		@Override
		public void onMessageSent(int localId, int result, long msgid, int chattime) {
			sent(localId, result, msgid, chattime);
		}

		@Override
		public void onMessageArrived(String chatid) {
			if (!chatid.equals(IMChatController.this.chatid)) {
				return;
			}
			ArrayList<ChatContentModel> arrived = loadNew(2);
			// the chat is open: what arrived is read, here and on the user's other devices
			if (chatid.equals(ECloudApp.i().getChatid())) {
				for (int i = arrived.size() - 1; i >= 0; i--) {
					if (arrived.get(i).getFromToFlag() == 1) {
						chatDAO.clearUnread(chatid, userid);
						readNotice(0, arrived.get(i).getMsgid());
						break;
					}
				}
			}
		}

		@Override
		public void onReadNotice(String chatid, long msgid, String count) {
			if (chatid.equals(IMChatController.this.chatid)) {
				screen.onReadNotice(msgid, count);
			}
		}

		@Override
		public void onReadNoticeForSingle(String chatid, long msgid) {
			if (chatid.equals(IMChatController.this.chatid)) {
				screen.onReadNoticeForSingle(msgid);
			}
		}

		@Override
		public void onRevoked(String chatid, long msgid, int result) {
			if (result != Result.OK && chatid.equals(IMChatController.this.chatid)) {
				revokeFailed(result);
			}
		}

		@Override
		public void onGroupCreated(int result, String groupid) {
		}

		@Override
		public void onGroupRenamed(int result, String groupid, String groupname) {
			if (result == Result.OK && groupid.equals(chatid)) {
				subject = groupname;
				screen.setSubject(groupname);
			}
		}

		@Override
		public void onMembersAdded(int result, String groupid) {
		}
	};

	private final IUserStatusCallback.Stub statusCallback = new IUserStatusCallback.Stub() {
		@Override
		public void onUserStatusChange(Map users) {
			screen.notifyUserStatus(users);
		}
	};

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			iCommunicationService = ICommunicationService.Stub.asInterface(service);
			try {
				iCommunicationService.registerChat(chatCallback);
				iCommunicationService.registerUserStatus(statusCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			screen.setSendButtonEnable();
			if (!forwarded) {
				forwarded = true;
				screen.sendForwardMessage();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			iCommunicationService = null;
		}
	};
}
