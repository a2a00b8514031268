package com.belrevio.ecloud.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.im.activity.DeptElement;
import com.belrevio.ecloud.im.activity.GroupElement;
import com.belrevio.ecloud.service.CommunicationService;
import com.belrevio.ecloud.service.aidl.ICommunicationService;
import com.belrevio.ecloud.service.aidl.IUserStatusCallback;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.ui.ContactScreen;

import java.util.ArrayList;
import java.util.Map;

/**
 * 常用联系人: the user's common contacts (type 3), common groups (5) and fixed groups (2) in one
 * list; adding and removing common contacts (also on the server, RoamDataEdit) and common groups;
 * opening a chat with one of them. Status changes reach the screen through notifyUserStatus.
 */
public class IMContactController {

	private final Context context;
	private final ContactScreen screen;
	private final OrganizationDAO dao = OrganizationDAO.getInstance();
	private int userid;
	private boolean bound;
	private ICommunicationService iCommunicationService;

	public IMContactController(Context context, ContactScreen screen) {
		this.context = context;
		this.screen = screen;
	}

	public void initialize(int userid) {
		this.userid = userid;
		bound = context.bindService(new Intent(context, CommunicationService.class), mServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	public void destroy() {
		if (iCommunicationService != null) {
			try {
				iCommunicationService.unregisterUserStatus(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (bound) {
			context.unbindService(mServiceConnection);
			bound = false;
		}
	}

	/** Fills list with the contacts (online first), then the common and the fixed groups. */
	public void initContactListView(ArrayList<GroupElement> list) {
		list.clear();
		for (DeptElement person : dao.getEmployeesByFavorite(userid, null)) {
			GroupElement contact = new GroupElement(person.getId(), null, person.getTitle(), 3);
			contact.setSex(person.getSex());
			list.add(contact);
		}
		dao.loadFreqGroup(userid, list);
		dao.loadFixGroup(userid, list);
		sortContact(list);
		screen.notifyDataSetChanged();
	}

	/**
	 * Contacts online first, then those offline, then the groups; each part keeps its order and
	 * each contact gets its login state as status.
	 */
	public static void sortContact(ArrayList<GroupElement> list) {
		if (list == null) {
			return;
		}
		ArrayList<GroupElement> online = new ArrayList<GroupElement>();
		ArrayList<GroupElement> offline = new ArrayList<GroupElement>();
		ArrayList<GroupElement> groups = new ArrayList<GroupElement>();
		for (GroupElement element : list) {
			if (element.getType() != 3) {
				groups.add(element);
			} else {
				element.setStatus(ECloudApp.i().getUserLogintype(element.getId()));
				(element.getStatus() == 0 ? offline : online).add(element);
			}
		}
		list.clear();
		list.addAll(online);
		list.addAll(offline);
		list.addAll(groups);
	}

	/** Adds the picked users (ids separated by commas) to the common contacts. */
	public void addContact(String userIds) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (String text : userIds.split("[^0-9]+")) {
			int id = text.length() == 0 ? userid : Integer.parseInt(text);
			if (id != userid && !dao.isFavorite(userid, id)) {
				ids.add(id);
				dao.add2Favorite(userid, id);
			}
		}
		roamDataEdit(1, ids);
	}

	public void deleteContact(GroupElement contact) {
		dao.removeFavorite(userid, contact.getId());
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(contact.getId());
		roamDataEdit(2, ids);
		ECloudApp.i().SetIsFreqConChanged(true);
	}

	/** Removes a common group from the list (fixed groups are the organisation's). */
	public void deleteGroup(GroupElement group) {
		if (group.getType() == 5) {
			dao.deleteGGroup(String.valueOf(group.getId()));
		}
	}

	/** Opens the chat: id is a user id (type 0), a group id (1) or a fixed group id (2). */
	public void sendMessage(Object id, int type) {
		// by name: the chat screen is not in the build yet (as IMManager starts it)
		Intent intent = new Intent().setClassName(context, "com.belrevio.ecloud.im.activity.ChatActivity");
		intent.putExtra("chatid", String.valueOf(id));
		intent.putExtra("chattype", type);
		context.startActivity(intent);
	}

	/** The common contacts on the server: op 1 add, 2 remove. */
	private void roamDataEdit(int op, ArrayList<Integer> ids) {
		if (iCommunicationService == null || ids.isEmpty()) {
			return;
		}
		int[] array = new int[ids.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = ids.get(i);
		}
		try {
			iCommunicationService.RoamDataEdit(1, op, array);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private final IUserStatusCallback.Stub mCallback = new IUserStatusCallback.Stub() {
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
				iCommunicationService.registerUserStatus(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			iCommunicationService = null;
		}
	};
}
