package com.belrevio.ecloud.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.LoginDialogActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.communication.Result;
import com.belrevio.ecloud.model.LoginInfo;
import com.belrevio.ecloud.service.CommunicationService;
import com.belrevio.ecloud.service.aidl.ICommunicationService;
import com.belrevio.ecloud.service.aidl.ILoginCallback;

import java.util.Vector;

/**
 * 重新登录: logs the user in again with the stored account (ECloudApp's login name and password)
 * after the connection was lost, the account was used elsewhere or the server refused it. Serves
 * the "重新登录" button of the conversation list, which also opens LoginDialogActivity when the
 * account logged in elsewhere, and that dialog (log in again, or log out).
 */
public class ReLoginController {

	private final Context context;
	private boolean dialog;
	private boolean bound;
	private ICommunicationService iCommunicationService;
	private ProgressDialog progressDialog;
	private LoginThread loginThread;

	/** Shows the login result: 0 closes the dialog screen, anything else is told to the user. */
	private final Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (msg.what != 0) {
				Toast.makeText(context, Result.ResultMessage.get(msg.what), Toast.LENGTH_SHORT).show();
			} else if (dialog) {
				((Activity) context).finish();
			}
		}
	};

	public ReLoginController(Context context) {
		this.context = context;
	}

	/** dialog: the controller serves LoginDialogActivity, not the conversation list. */
	public void initialize(boolean dialog) {
		this.dialog = dialog;
		bound = context.bindService(new Intent(context, CommunicationService.class), mServiceConnection,
				Context.BIND_AUTO_CREATE);
		if (!dialog) {
			context.registerReceiver(kickedReceiver, new IntentFilter("com.wanda.ecloud.im.disconnect"));
		}
	}

	public void destroy() {
		if (iCommunicationService != null) {
			try {
				iCommunicationService.unregisterLoginCallback(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (bound) {
			context.unbindService(mServiceConnection);
			bound = false;
		}
		if (!dialog) {
			context.unregisterReceiver(kickedReceiver);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void login() {
		if (loginThread != null && loginThread.isAlive()) {
			return;
		}
		LoginInfo info = ECloudApp.i().getLoginInfo();
		if (TextUtils.isEmpty(info.getLoginName())) {
			Toast.makeText(context, Result.ResultMessage.get(Result.UNKNOWN), Toast.LENGTH_SHORT).show();
			return;
		}
		progressDialog = ProgressDialog.show(context, null, context.getString(R.string.logining), false, false);
		loginThread = new LoginThread(info.getLoginName(), info.getLoginPassword());
		loginThread.start();
	}

	/** Logs out: the service closes the connection and does not reconnect. */
	public void logout() {
		if (iCommunicationService != null) {
			try {
				iCommunicationService.clientExit();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/** The account logged in elsewhere: ask the user whether to log in again here. */
	private final BroadcastReceiver kickedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// not after the user logged out (the dialog's own exit also ends in a disconnect)
			if (ECloudApp.i().isRepeatLogin() && !ECloudApp.i().isLogout()) {
				context.startActivity(new Intent(context, LoginDialogActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
	};

	private final ILoginCallback.Stub mCallback = new ILoginCallback.Stub() {
		@Override
		public void onLogin(int result) {
			LoginThread thread = loginThread;
			if (thread != null && thread.isAlive()) {
				thread.notifyLogin(result);
			}
		}
	};

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			iCommunicationService = ICommunicationService.Stub.asInterface(service);
			try {
				iCommunicationService.registerLoginCallback(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			LoginThread thread = loginThread;
			if (thread != null) {
				thread.notifyLogin(-1);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			iCommunicationService = null;
		}
	};

	/**
	 * Calls login (after waiting up to 2 s for the service) and waits up to 15 s for onLogin:
	 * 9 when the login could not be made, 5 when no answer came.
	 */
	private class LoginThread extends Thread {
		private final String username;
		private final String password;
		private final Vector<Integer> notifier = new Vector<Integer>();

		LoginThread(String username, String password) {
			this.username = username;
			this.password = password;
		}

		@Override
		public void run() {
			int result = Result.NOT_SENT;
			synchronized (notifier) {
				try {
					if (iCommunicationService == null) {
						notifier.wait(2000);
						notifier.clear();
					}
					if (iCommunicationService != null && iCommunicationService.login(username, password)) {
						notifier.wait(15 * 1000);
						result = notifier.isEmpty() ? Result.TIMEOUT : notifier.remove(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			loginHandler.sendEmptyMessage(result);
		}

		/** result -1: the service connected (wakes the wait for it). */
		void notifyLogin(int result) {
			synchronized (notifier) {
				notifier.add(result);
				notifier.notify();
			}
		}
	}
}
