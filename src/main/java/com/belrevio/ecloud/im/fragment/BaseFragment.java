/*
 * Shared base for fragments with a common header bar and a login-time contact download tip.
 * onCreate takes the user id, user code and company id from the app's login info, or from the
 * saved bundle when one exists, and onSaveInstanceState writes them back out. Subclasses call
 * initHeader with their inflated root. It binds the header views, registers the download-step and
 * database-copied receivers, shows the current download step, and routes header clicks to the
 * overridable hooks titleCall, back and call. onDestroy unregisters both receivers. The
 * startActivity overrides record a slide transition that onPause applies once and then clears.
 */
package com.belrevio.ecloud.im.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.utils.AnimationUtil;
import com.belrevio.ecloud.utils.DBLog;

import java.util.Timer;
import java.util.TimerTask;

public class BaseFragment extends Fragment {

	// 顶部文字
	protected TextView top_title_tv;
	// 头部返回按钮
	protected Button back_button;
	// 头部功能按钮
	protected ImageButton function_button;
	// 头部右边联系客服文字
	private TextView right_contact_tv;

	// 头部耳朵图标
	protected ImageView earLogo;

	protected ECloudApp app;
	protected int userid;
	protected String usercode;
	protected int companyid;
	protected Context context;

	private View view;

	// 下载组织结构提示文字
	private TextView downloadTip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// context is the host activity; app is its application object cast to ECloudApp, which
		// holds the shared login info and download state.
		context = getActivity();
		app = (ECloudApp) context.getApplicationContext();
		// On re-creation the saved values win and are pushed back into the login info, so later
		// reads of login info agree with this fragment's fields.
		if (savedInstanceState == null) {
			userid = app.getLoginInfo().getUserid();
			usercode = app.getLoginInfo().getUsercode();
			companyid = app.getLoginInfo().getCompanyid();
		} else {
			userid = savedInstanceState.getInt("userid");
			usercode = savedInstanceState.getString("usercode");
			companyid = savedInstanceState.getInt("companyid");
			app.getLoginInfo().setUserid(userid);
			app.getLoginInfo().setUsercode(usercode);
			app.getLoginInfo().setCompanyid(companyid);
		}
		System.out.print("2用户id========>>>>" + app.getLoginInfo().getUserid());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys must match the ones read back in onCreate.
		outState.putInt("userid", userid);
		outState.putString("usercode", usercode);
		outState.putInt("companyid", companyid);
	}

	/**
	 * Subclasses call this once with their inflated root; every call registers both receivers
	 * again on context.
	 */
	protected void initHeader(View v) {
		view = v;
		downloadTip = (TextView) v.findViewById(R.id.top_tip_tv);
		top_title_tv = (TextView) v.findViewById(R.id.top_title_tv);
		right_contact_tv = (TextView) v.findViewById(R.id.right_contact_tv);
		earLogo = (ImageView) v.findViewById(R.id.top_ear_logo);

		IntentFilter intentfilter = new IntentFilter(
				"com.wanda.ecloud.im.download.step");
		context.registerReceiver(downloadStepBroadCast, intentfilter);
		// 数据库拷贝完成广播
		IntentFilter intentfiltercopy = new IntentFilter(
				"com.wanda.ecloud.im.database.copyed");
		// mDatabaseCopyed is registered with whatever the subclass has assigned by this point, so
		// subclasses set it in onCreate before calling this.
		context.registerReceiver(mDatabaseCopyed, intentfiltercopy);
		// 返回按钮
		back_button = (Button) v.findViewById(R.id.btn_back);
		// 电话
		function_button = (ImageButton) v.findViewById(R.id.function_button);

		if (ECloudApp.i().isLoginAndWait && app.dbcopyStep >= 0) {

		}
		// Applies the step already reached, so a download that began before this view existed
		// still shows; later steps arrive through downloadStepBroadCast.
		ShowTip(app.GetOrgDownloadStep());
		
		
		if (top_title_tv != null) {
			top_title_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					titleCall();
				}
			});
		}
		if (back_button != null) {
			back_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
		// 头部拨打电话按钮
		if (function_button != null) {
			function_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					call();
				}
			});
		}
		// 头部右面 联系客服
		if (right_contact_tv != null) {
			right_contact_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					call();
				}
			});
		}
	}

	protected void starteCloudActivity(Class<?> pClass) {
		Intent _Intent = new Intent(context, pClass);

		startActivity(_Intent);
	}

	protected void setTopTitle(int resid) {
		if (top_title_tv != null) {
			top_title_tv.setText(resid);
		}
	}

	protected void setTopTitle(String resid) {
		if (top_title_tv != null) {
			top_title_tv.setText(resid);
		}
	}

	protected void setTitleRightButtonSrc(int resid) {
		if (function_button != null) {
			function_button.setImageResource(resid);
		}
	}

	protected void hiddenFunctionButton() {
		if (function_button != null) {
			function_button.setVisibility(View.INVISIBLE);
		}
	}

	protected void showFunctionButton() {
		if (function_button != null) {
			function_button.setVisibility(View.VISIBLE);
		}
	}

	protected void showRightContactText() {
		if (right_contact_tv != null) {
			right_contact_tv.setVisibility(View.VISIBLE);
		}
	}

	protected void hiddenBackButton() {
		if (back_button != null) {
			back_button.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Pops the fragment back stack and then finishes the whole host activity.
	 */
	protected void back() {
		getActivity().getSupportFragmentManager().popBackStack();
		getActivity().finish();
	}

	protected void hiddenEarLogo() {
		if (earLogo != null) {
			earLogo.setVisibility(View.GONE);
		}
	}

	protected void showEarLogo() {
		if (earLogo != null) {
			earLogo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Empty hooks; subclasses override them to react to header clicks and copy steps.
	 */
	protected void call() {

	}

	protected void titleCall() {

	}

	protected void ShowCopyTip(int copyStep) {

	}

	@Override
	public void onPause() {
		// The ANIM_IN/ANIM_OUT pair is set by the startActivity overrides; 0 means nothing is
		// pending, and clear() makes each recorded transition apply only once.
		if (AnimationUtil.ANIM_IN != 0 && AnimationUtil.ANIM_OUT != 0) {
			((Activity) context).overridePendingTransition(
					AnimationUtil.ANIM_IN, AnimationUtil.ANIM_OUT);
			AnimationUtil.clear();
		}

		super.onPause();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Records the slide-in transition after launching; onPause applies it to the host
		// activity.
		AnimationUtil.setLayout(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		AnimationUtil.setLayout(R.anim.in_from_right, R.anim.out_to_left);
	}

	

	/**
	 * Last list size from a download-step broadcast, counted down by task; once it goes below zero
	 * the handler cancels timer and clears the app's login-wait flag.
	 */
	private int listsize = 0;

	/**
	 * Handles message what 1 from task, so the timer cancel and flag change happen on this
	 * handler's thread rather than the timer thread.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (listsize < 0) {
					timer.cancel();
					app.isLoginAndWait = false;
					System.out.println("listsize==========>>>timer.cancel()"
							+ listsize);
				}
				break;
			}
		}
	};
	private Timer timer;

	protected BroadcastReceiver downloadStepBroadCast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context pContext, Intent pIntent) {
			if (pIntent != null
					&& pIntent.getAction().equals(
							"com.wanda.ecloud.im.download.step")) {
				// Steps are ignored until initHeader has bound the tip and title views, because
				// ShowTip dereferences both.
				if (downloadTip == null || top_title_tv == null) {
					return;
				}
				// A missing extra gives step 0, which ShowTip treats as finished and uses to
				// restore the title.
				int Step = pIntent.getIntExtra("step", 0);
				listsize = pIntent.getIntExtra("listsize", 0);
				System.out.println("listsize==========>>>" + listsize);
				ShowTip(Step);

			}

		}
	};
	// 数据库拷贝完成广播
	protected BroadcastReceiver mDatabaseCopyed;
	/**
	 * Runs on the Timer thread: decrements listsize there and posts message 1 to handler.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			listsize--;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Undoes the two registrations made in initHeader.
		context.unregisterReceiver(downloadStepBroadCast);
		context.unregisterReceiver(mDatabaseCopyed);
	}

	/**
	 * Steps 1 to 3 show a counted tip and step 4 an uncounted one; in each, the title is hidden
	 * and the function button too. Step 0 and any other value hide the tip and show the title and
	 * the button. For step 2 the tip reads please_wait, a newline, "(2/3)", then
	 * downloading_contacts. Requires initHeader to have run on a layout containing both views.
	 */
	protected void ShowTip(int step) {
		DBLog.write_V39_Mesage("ShowTip====>>"+step);
		if (step == 0) {

			downloadTip.setVisibility(View.GONE);
			top_title_tv.setVisibility(View.VISIBLE);
			showFunctionButton();
		} else if (step == 1) {
			downloadTip.setVisibility(View.VISIBLE);
			downloadTip.setText(context.getResources().getString(
					R.string.please_wait)
					+ "\n(1/3)"
					+ context.getResources()
							.getString(R.string.downloading_structure));
			top_title_tv.setVisibility(View.INVISIBLE);
			hiddenFunctionButton();
		} else if (step == 2) {
			downloadTip.setVisibility(View.VISIBLE);
			downloadTip.setText(context.getResources().getString(
					R.string.please_wait)
					+ "\n(2/3)"
					+ context.getResources()
							.getString(R.string.downloading_contacts));
			top_title_tv.setVisibility(View.INVISIBLE);
			hiddenFunctionButton();
		} else if (step == 3) {
			downloadTip.setVisibility(View.VISIBLE);
			downloadTip.setText(context.getResources().getString(
					R.string.please_wait)
					+ "\n(3/3)"
					+ context.getResources().getString(R.string.storing_contacts));
			top_title_tv.setVisibility(View.INVISIBLE);
			hiddenFunctionButton();
		} else if (step == 4) {
			downloadTip.setVisibility(View.VISIBLE);
			downloadTip
					.setText(context.getResources().getString(
							R.string.please_wait)
							+ "\n"
							+ context.getResources().getString(
									R.string.updating_contacts));
			top_title_tv.setVisibility(View.INVISIBLE);
			hiddenFunctionButton();
		} else {

			downloadTip.setVisibility(View.GONE);
			top_title_tv.setVisibility(View.VISIBLE);
			showFunctionButton();
		}
	}
}
