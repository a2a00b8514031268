package com.belrevio.ecloud.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The IM service (service.CommunicationService, in the app's process). Every method only queues
 * its request and returns at once, so it may be called from the main thread; answers come back
 * through the registered callbacks (on the connection's thread), the stored rows with their
 * content URI notifications, and the com.wanda.ecloud.im.* broadcasts.
 */
public interface ICommunicationService extends IInterface {

	// ------------------------------------------------ session

	/**
	 * Access step, connection and login with the account (an empty password is the OA app's
	 * login); true once queued. ILoginCallback.onLogin(result) follows.
	 */
	boolean login(String username, String password) throws RemoteException;

	/** Logs out and closes the connection; no reconnect follows. */
	void clientExit() throws RemoteException;

	void registerLoginCallback(ILoginCallback callback) throws RemoteException;

	void unregisterLoginCallback(ILoginCallback callback) throws RemoteException;

	// ------------------------------------------------ people and status

	/** Fetches one user's profile into im_user (initialize 1); notifies Contact.Contacts.CONTENT_URI. */
	void getContactInfo(int userId, int subscribeType) throws RemoteException;

	/**
	 * type 3: the status of userids (zeros skipped) to the status callbacks; 100/101 (userids
	 * null): the server time into ECloudApp.
	 */
	void pullStatus(int type, int[] userids) throws RemoteException;

	/** The user's own status (1 online, 2 away...), pushed to the others. */
	void setStatus(int status) throws RemoteException;

	void registerUserStatus(IUserStatusCallback callback) throws RemoteException;

	void unregisterUserStatus(IUserStatusCallback callback) throws RemoteException;

	/** Favourites on the server: type 1 person / 2 dept, op 1 add / 2 remove; IRoamDataEditCallback.onEdited. */
	void RoamDataEdit(int type, int op, int[] ids) throws RemoteException;

	void registerRoamDataEdit(IRoamDataEditCallback callback) throws RemoteException;

	void unregisterRoamDataEdit(IRoamDataEditCallback callback) throws RemoteException;

	// ------------------------------------------------ conversations and chats

	void registerConversation(IConversationCallback callback) throws RemoteException;

	void unregisterConversation(IConversationCallback callback) throws RemoteException;

	void registerChat(IChatCallback callback) throws RemoteException;

	void unregisterChat(IChatCallback callback) throws RemoteException;

	/**
	 * Sends the message stored as im_chat_content row localId (ChatDAO.saveChatContent, sendflag
	 * 1). chattype 0 single (chatid = peer id), 1 group; contenttype 0 text, 1 image, 2 voice, 3
	 * video, 4 file, 7 long text; msgType 0 or 1 (one-call, burn after reading); receipt 1 = read
	 * receipt wanted; a file goes as filesize/filename/url (uploaded over HTTP before). A resend
	 * is the same call for the same row. IChatCallback.onMessageSent follows.
	 */
	void sendChatMessage(int localId, int chattype, String chatid, int contenttype, int msgType, int receipt,
			int filesize, String filename, String url, String message) throws RemoteException;

	/** Revokes the user's sent message msgid; IChatCallback.onRevoked follows. */
	void revokeMessage(int chattype, String chatid, long msgid) throws RemoteException;

	/**
	 * Tells the server a received message was read: type 0 read up to msgid (read sync), 1 a
	 * one-call message read, 2 a read receipt. The sender hears onReadNotice(ForSingle).
	 */
	void sendReadNotice(int type, String chatid, long msgid) throws RemoteException;

	/** Read sync (type 0) for each chat of the list (ChatDAO.getUnreadChatIds). */
	void sendSyncReadModel(int userid, List<ChatSysModel> list) throws RemoteException;

	// ------------------------------------------------ groups

	/**
	 * Creates a group of the user and users; returns its new id ("g…"); IChatCallback.onGroupCreated
	 * follows. groupname is cut to 51 UTF-8 bytes.
	 */
	String createChatGroup(String groupname, int[] users) throws RemoteException;

	/** IChatCallback.onGroupRenamed follows; IConversationCallback.onUpdateGroupTitle on 0. */
	void renameChatGroup(String groupid, String groupname) throws RemoteException;

	/**
	 * type 1 removes users (creator only): IQuitGroupCallback.onRemoveMember; else adds them:
	 * IChatCallback.onMembersAdded.
	 */
	void editChatGroupMember(String chatid, int type, int[] users) throws RemoteException;

	/** Leaves the group (its rows are deleted on success); IQuitGroupCallback.onQuitGroup. */
	void quitGroup(String chatid) throws RemoteException;

	void registerQuitGroup(IQuitGroupCallback callback) throws RemoteException;

	void unregisterQuitGroup(IQuitGroupCallback callback) throws RemoteException;

	/** Fetches name, members and timespan; IConversationCallback.onUpdateGroupTitle(chatid, name, "", 0, 0). */
	void getChatGroupInfo(String groupid) throws RemoteException;

	/** flag 1: keep no group messages for the user while offline, 0: keep them. */
	void forbiddenOfflineGroupMsg(int userid, String chatid, int flag) throws RemoteException;

	/** In-process only: asInterface hands back the local object. */
	abstract class Stub extends Binder implements ICommunicationService {
		private static final String DESCRIPTOR = "com.belrevio.ecloud.service.aidl.ICommunicationService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ICommunicationService asInterface(IBinder obj) {
			return obj == null ? null : (ICommunicationService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
