/*
 * Drives the login screen. initialize fills in saved credentials and binds CommunicationService,
 * and the connection registers a login callback. signup checks the input, then a worker thread
 * runs the messenger factory's service lookup and reports 1 or 0 to AccessHandler. On success,
 * AccessHandler stores the returned server data, starts the service and launches a LoginTimeOut
 * thread, which calls login through the binder and waits for the callback's result. LoginHandler
 * receives that result, dismisses the progress dialog, and either shows the mapped error text or
 * records the credentials and opens the main activity.
 */
package com.belrevio.ecloud.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.communication.Result;
import com.belrevio.ecloud.communication.impl.ECloudMessengerFactory;
import com.belrevio.ecloud.manager.IMManager;
import com.belrevio.ecloud.service.CommunicationService;
import com.belrevio.ecloud.service.aidl.ICommunicationService;
import com.belrevio.ecloud.service.aidl.ILoginCallback;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.ui.LoginScreen;

import java.util.Vector;

public class LoginController
{

	private SharedPreferences settings;

	private ProgressDialog progressDialog;
	private String username;

	private String password;

	private Activity activity;

	private AccessHandler accessHandler;
	private ICommunicationService iCommunicationService;

	private LoginScreen screen;

	private LoginHandler loginHandler;

	private LoginTimeOut loginTimeOut;

	/**
	 * Turns a result code in msg.what into UI. 0 means success, and any other value is looked up
	 * in Result.ResultMessage for a toast. The credentials and save choice must be set before a
	 * message arrives.
	 */
	static class LoginHandler extends Handler
	{

		private ProgressDialog progressDialog;
		private Activity activity;

		private String username;
		private String password;
		private boolean saveuser;

		public LoginHandler(ProgressDialog progressDialog, Activity activity)
		{
			this.progressDialog = progressDialog;
			this.activity = activity;

		}

		public void setUsername(String username)
		{
			this.username = username;
		}

		public void setPassword(String password)
		{
			this.password = password;
		}

		public void setSaveuser(boolean saveuser)
		{
			this.saveuser = saveuser;
		}

		@Override
		public void handleMessage(Message msg)
		{
			// The dialog is dismissed for every code, including 9 and 5, which LoginTimeOut sends
			// for a refused call and for a timeout.
			progressDialog.dismiss();
			int result = msg.what;
			if (result != 0) {
				Toast.makeText(activity, Result.ResultMessage.get(result), Toast.LENGTH_SHORT).show();
				return;
			}

			// When the app's isLoginAndWait flag is set, only the in-memory login info is updated,
			// with the save flag as 1 or 0, and nothing is written through OrganizationDAO.
			if (ECloudApp.i().isLoginAndWait)
			{
					ECloudApp.i().getLoginInfo().setLoginName(username);
					ECloudApp.i().getLoginInfo().setLoginPassword(password);
					ECloudApp.i().getLoginInfo().setSaveFlag(saveuser?1:0);
				Intent intent = new Intent(activity, IMManager.getInstance().getMainFragment());
				activity.startActivity(intent);
				activity.finish();
				return;
			}
			else
			{
				// Otherwise the ids already held in the login info are stored with the
				// credentials, and the user's config is loaded into the app's config info before
				// the main activity starts.
				OrganizationDAO dao = OrganizationDAO.getInstance();
				dao.SaveLoginInfo(ECloudApp.i().getLoginInfo().getUserid(), ECloudApp
						.i().getLoginInfo().getUsercode(), ECloudApp.i().getLoginInfo().getCompanyid(), username, password, saveuser);
				ECloudApp.i().getLoginInfo().setLoginName(username);
				ECloudApp.i().getLoginInfo().setLoginPassword(password);
				dao.loadConfigInfo(ECloudApp.i().getLoginInfo().getUserid(), ECloudApp.i().getConfigInfo());

				Intent intent = new Intent(activity, IMManager.getInstance().getMainFragment());
				activity.startActivity(intent);
				activity.finish();
			}
		}
	}

	/**
	 * Gets 1 from signup's worker when initService succeeded and 0 when it did not. It is created
	 * in signup, so it runs on the looper of signup's thread.
	 */
	private class AccessHandler extends Handler
	{
		@Override
		public void handleMessage(Message message)
		{
			if (message.what == 1) {
				ECloudMessengerFactory msgfactory = ECloudMessengerFactory.getInstance();

				// A nonzero access result ends the attempt with its mapped message.
				if (msgfactory.getAccessResult() != 0) {
					progressDialog.dismiss();
					Toast.makeText(activity,
							Result.ResultMessage.get(msgfactory.getAccessResult()),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The server ip, port, upgrade version and url from the access step are saved in
				// the package-name preferences file. Later reads of these keys see this attempt's
				// values.
				settings = activity.getSharedPreferences(activity.getResources().getString(
						R.string.packagename), 0);

				SharedPreferences.Editor editor = settings.edit();
				editor.putString("serviceip", msgfactory.getServiceip());
				editor.putInt("serviceport", msgfactory.getServiceport());
				editor.putString("version", msgfactory.getUpgradeVer());
				editor.putString("upgradeurl", msgfactory.getUpgradeUrl());
				editor.commit();

				Intent humIntent = new Intent(activity.getApplicationContext(), CommunicationService.class);
				activity.startService(humIntent);
				// The LoginHandler must exist before LoginTimeOut starts, because that thread
				// sends its result to it.
				loginHandler = new LoginHandler(progressDialog, activity);
				loginHandler.setPassword(password);
				loginHandler.setUsername(username);
				loginHandler.setSaveuser(screen.isSavePassword());
				loginTimeOut = new LoginTimeOut(username, password);
				loginTimeOut.start();

			} else {
				progressDialog.dismiss();
				Toast.makeText(activity,
						"无法连接到服务,请稍候再试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The service calls this over AIDL. It hands the result to the running LoginTimeOut, so it
	 * relies on signup having created that thread.
	 */
	private ILoginCallback.Stub mCallback = new ILoginCallback.Stub() {
		@Override
		public void onLogin(int result) throws RemoteException {
			ECloudApp.i().SetIsLoginActivity(false);
			loginTimeOut.notifyLogin(result);
		}
	};

	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			try {
				iCommunicationService.unregisterLoginCallback(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Turns the binder into the proxy that login, clientExit and callback registration
			// use. Those calls need this connection to have completed first.
			iCommunicationService = ICommunicationService.Stub.asInterface(service);
			try {
				iCommunicationService.registerLoginCallback(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	public LoginController(Activity activity, LoginScreen screen) {
		this.screen = screen;
		this.activity = activity;
	}

	public void initialize() {
		activity = (Activity) screen.getUiScreen();
		ECloudApp ecloudApp = ECloudApp.i();
		username = ecloudApp.getLoginInfo().getLoginName();
		password = ecloudApp.getLoginInfo().getLoginPassword();
		int saveFlag = ecloudApp.getLoginInfo().getSaveFlag();
		SharedPreferences setting = activity.getSharedPreferences(ecloudApp.getResources()
				.getString(R.string.packagename), 0);
		// The saved user name is filled in only when logintimes is above 0. The password and the
		// save box are filled in only when the save flag is 1.
		int loginTimes = setting.getInt("logintimes", 0);
		if (loginTimes > 0) {
			screen.setUsername(username);
		}

		if (saveFlag == 1) {
			screen.setPassword(password);
			screen.setSavePassword(true);
		}

		Intent i = new Intent(activity, CommunicationService.class);
		// The login callback is registered in onServiceConnected once the bind completes, not
		// here.
		activity.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	public void onDestroy() {
		if (mServiceConnection != null) {
			try {
				iCommunicationService.unregisterLoginCallback(mCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity.unbindService(mServiceConnection);
		}
	}

	public void signup() {
		this.username = screen.getUsername();
		this.password = screen.getPassword();
		// Blank or whitespace-only input is rejected with a toast, and focus moves to that field.
		// The user name is checked first.
		if (this.username == null || "".equals(this.username.trim())) {
			Toast.makeText(this.activity, R.string.login_label_username,
					Toast.LENGTH_SHORT).show();
			screen.setUserNameEditFocus();
			return;
		} else if (this.password == null || "".equals(this.password.trim())) {
			Toast.makeText(this.activity, R.string.login_label_password,
					Toast.LENGTH_SHORT).show();
			screen.setPasswordEditFocus();
			return;
		}

		this.progressDialog = ProgressDialog.show(this.activity, null,
				"正在登录...", false, false);

		this.accessHandler = new AccessHandler();
		new Thread(new Runnable() {
			public void run() {
				ECloudMessengerFactory msgfactory = ECloudMessengerFactory.getInstance();
				msgfactory.setUser(username);
				if (msgfactory.initService(activity)) {
					accessHandler.sendEmptyMessage(1);
				} else {
					accessHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	public void exit() {
		try {
			iCommunicationService.clientExit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes the binder login call, then waits for the asynchronous callback. notifier carries
	 * callback results from the callback thread to this one.
	 */
	private class LoginTimeOut extends Thread {

		private final String username;

		private final String password;

		private Vector<Integer> notifier = new Vector<Integer>();

		public LoginTimeOut(String username, String password) {
			super();
			this.username = username;
			this.password = password;
		}

		public void run() {
			boolean loginFlag = false;
			try {
				loginFlag = iCommunicationService.login(username, password);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
			// If login returns false, or throws and leaves the flag false, code 9 is sent without
			// waiting.
			if (!loginFlag) {
				loginHandler.sendEmptyMessage(9);
			} else {
				synchronized (notifier) {
					try {
						// Checking before waiting covers a callback that arrived before this
						// thread took the lock. Without the check it would sleep the full 15
						// seconds.
						if (notifier.isEmpty()) {
							notifier.wait(15 * 1000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// no callback within the wait: report a timeout
					if (notifier.isEmpty()) {
						// A wait of 15 * 1000 ms that ends with nothing queued becomes code 5.
						loginHandler.sendEmptyMessage(5);
					} else {
						// Only the first queued result is forwarded.
						int result = notifier.remove(0).intValue();
						loginHandler.sendEmptyMessage(result);
					}
				}
			}
		}

		/**
		 * Queues the result and wakes the waiting run. The lock must be held to call notify.
		 */
		public void notifyLogin(int result) {
			synchronized (notifier) {
				notifier.add(result);
				notifier.notify();
			}
		}
	}

}
