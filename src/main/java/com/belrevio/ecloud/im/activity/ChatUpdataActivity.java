/*
 * Renames a group in two steps across the binding to CommunicationService. call() sends the
 * request and disables the confirm button, and the result comes back later through the registered
 * IChatCallback. onGroupRenamed keeps only answers for this groupid and passes them to
 * renamedHandler. On result 0 the handler ends the screen; otherwise it re-enables the button and
 * shows the error. Because the callback is registered only in onServiceConnected, call() just
 * shows a toast until the binding is up, and onDestroy unregisters the callback before unbinding.
 */
package com.belrevio.ecloud.im.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.EditText;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.communication.Result;
import com.belrevio.ecloud.service.CommunicationService;
import com.belrevio.ecloud.service.aidl.IChatCallback;
import com.belrevio.ecloud.service.aidl.ICommunicationService;

/**
 * 修改群组名称: extras groupid and subject (the present name). The new name goes to the server;
 * once renamed the screen returns it as "subject".
 */
public class ChatUpdataActivity extends BaseActivity {
	public static final String TAG = "ChatUpdataActivity";

	private EditText nameEdit;
	private String groupid;
	private ICommunicationService iCommunicationService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chat_update_name_screen);
		groupid = getIntent().getStringExtra("groupid");
		initHeader();
		setTopTitle(R.string.change_group_name);
		hiddenFunctionButton();
		setFunctionText(getString(R.string.ok));
		nameEdit = (EditText) findViewById(R.id.chat_name_et);
		String subject = getIntent().getStringExtra("subject");
		if (subject != null) {
			nameEdit.setText(subject);
			// Puts the cursor after the present name; a four-character name gives selection 4.
			nameEdit.setSelection(subject.length());
		}
		bindService(new Intent(this, CommunicationService.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void call() {
		if (iCommunicationService == null) {
			// The service is not connected yet, or it was disconnected, so nothing is sent.
			displayToastShort(Result.ResultMessage.get(Result.NOT_SENT));
			return;
		}
		// Disabled so a second tap cannot send another rename while one is pending. It is enabled
		// again on a RemoteException or on a non-zero result.
		funTextButton.setEnabled(false);
		try {
			// The trimmed text is sent. The outcome does not come back here; it arrives
			// asynchronously through onGroupRenamed.
			iCommunicationService.renameChatGroup(groupid, nameEdit.getText().toString().trim());
		} catch (RemoteException e) {
			e.printStackTrace();
			funTextButton.setEnabled(true);
			displayToastShort(getString(R.string.update_fail));
		}
	}

	@Override
	protected void onDestroy() {
		if (iCommunicationService != null) {
			try {
				iCommunicationService.unregisterChat(chatCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Unbinds whether or not the connection was ever made, after the callback has been
		// unregistered.
		unbindService(connection);
		super.onDestroy();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	/** The answer comes on the IM thread; the handler finishes on the main one. */
	private final Handler renamedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The service's result code travels as msg.what. 0 means renamed; any other code is
			// looked up in Result.ResultMessage for the toast.
			if (msg.what == 0) {
				Intent intent = new Intent();
				// Returns the name the service reported in the callback, not the text typed into
				// the field.
				intent.putExtra("subject", (String) msg.obj);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				funTextButton.setEnabled(true);
				displayToastShort(getString(R.string.update_fail) + ": " + Result.ResultMessage.get(msg.what));
			}
		}
	};

	private final IChatCallback.Stub chatCallback = new IChatCallback.Stub() {
		@Override
		public void onGroupRenamed(int result, String groupid, String groupname) {
			// Renames of other groups can reach this callback; comparing with the field groupid
			// ignores them.
			if (groupid != null && groupid.equals(ChatUpdataActivity.this.groupid)) {
				// Puts the result code in what and the name in obj for handleMessage.
				renamedHandler.obtainMessage(result, groupname).sendToTarget();
			}
		}

		@Override
		public void onMessageSent(int localId, int result, long msgid, int chattime) {
		}

		@Override
		public void onMessageArrived(String chatid) {
		}

		@Override
		public void onReadNotice(String chatid, long msgid, String count) {
		}

		@Override
		public void onReadNoticeForSingle(String chatid, long msgid) {
		}

		@Override
		public void onRevoked(String chatid, long msgid, int result) {
		}

		@Override
		public void onGroupCreated(int result, String groupid) {
		}

		@Override
		public void onMembersAdded(int result, String groupid) {
		}
	};

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			iCommunicationService = ICommunicationService.Stub.asInterface(service);
			try {
				iCommunicationService.registerChat(chatCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the reference makes call() show the toast and makes onDestroy skip
			// unregistering.
			iCommunicationService = null;
		}
	};
}
