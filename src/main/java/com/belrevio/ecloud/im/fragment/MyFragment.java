/*
 * Shows the "me" tab: the user's name, avatar and signature, plus a grid menu that launches
 * feature activities. While the app is in its login wait, onCreateView and onActivityCreated skip
 * setup. The mDatabaseCopyed receiver built in onCreate reruns that setup when copy step 1, 2 or 3
 * arrives and controller is still null. IMMyController fills the shared menus list and pushes user
 * data back through the MyScreen callbacks. A connect broadcast rebuilds the menu in place.
 */
package com.belrevio.ecloud.im.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.UserInfoActivity;
import com.belrevio.ecloud.controller.IMMyController;
import com.belrevio.ecloud.ec.activity.PlatformChatActivity;
import com.belrevio.ecloud.ec.activity.ServiceCodeActivity;
import com.belrevio.ecloud.ec.model.Platform;
import com.belrevio.ecloud.im.activity.BroadcastListActivity;
import com.belrevio.ecloud.im.activity.ContactActivity;
import com.belrevio.ecloud.im.activity.FileHelperActivity;
import com.belrevio.ecloud.im.activity.FlyActivity;
import com.belrevio.ecloud.im.activity.adapter.MyMenuAdapter;
import com.belrevio.ecloud.model.MyMenuModel;
import com.belrevio.ecloud.schedule.activity.ScheduleListActivity;
import com.belrevio.ecloud.store.PlatFormDao;
import com.belrevio.ecloud.ui.MyScreen;

import java.util.ArrayList;

/**
 * 我
 */
public class MyFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		MyScreen {

	// 用户基本信息
	private static final int USER = 0;

	// 用户视图
	private RelativeLayout userView;
	// 我的菜单
	private GridView myMenuView;

	private TextView userSignTextView;
	// 用户头像
	private ImageView userImageView;
	private TextView user_name_tv;

	private View view;

	// 我的菜单选项
	private ArrayList<MyMenuModel> menus = new ArrayList<MyMenuModel>();

	private IMMyController controller;
	// 菜单适配
	private MyMenuAdapter menuAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Assigned in onCreate so it exists before initHeader registers it and before the base
		// onDestroy unregisters it.
		mDatabaseCopyed = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				int copyStep=arg1.getIntExtra("databasecopyedBroadcast", 0);
				if(controller == null && (copyStep==1||copyStep==3||copyStep==2))
				{
				// Copy steps 1 to 3 rerun the setup that was skipped during the login wait, until it has run:
				// controller, menu and connect receiver, then header, user view and resume.
				MyFragment.this.onActivityCreated(null);
				initHeaderView();
				initUserView();
				onResume();
				}
				// Runs for every copy step, including ones that trigger no setup; the base version
				// does nothing.
				ShowCopyTip(copyStep);
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.im_my_main, container, false);
		// During the login wait only the layout is inflated; the header and user view are bound
		// later by the copy receiver.
		if (app.isLoginAndWait) {
			return view;
		}
		initHeaderView();
		initUserView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(app.isLoginAndWait)
		{
			return;
		}
		// A non-null controller marks setup as done; the copy receiver and onDestroy both test it.
		controller = new IMMyController(context, this);
		// 初始化用户基本数据
		controller.initUserDate(userid);
		initMyMenuView();
		// 网络连接广播
		IntentFilter intentfilter = new IntentFilter(
				"com.wanda.ecloud.im.connect");
		// Registered on the activity only along this path, so onDestroy unregisters it only when
		// controller is non-null.
		getActivity().registerReceiver(connectReceiver, intentfilter);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// USER is the request code from the userView click; on RESULT_OK the user data is reloaded
		// so the edited name, avatar and signature show.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == USER) {
				controller.initUserDate(userid);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消网络连接广播
		if (controller != null) {
			getActivity().unregisterReceiver(connectReceiver);
		}
	}

	private void initHeaderView() {
		initHeader(view);
		// 设置顶部标题
		setTopTitle(R.string.contact_lable);
		// 隐藏返回按键
		hiddenBackButton();
		hiddenFunctionButton();
	}

	/**
	 * The controller fills menus in place and the adapter wraps the same list, so refreshes only
	 * need notifyDataSetChanged.
	 */
	private void initMyMenuView() {
		// 获取数据模型(我界面模型的模型)
		controller.initMenu(menus);
		myMenuView = (GridView) view.findViewById(R.id.menu_grid_view);
		menuAdapter = new MyMenuAdapter(context, menus);
		myMenuView.setAdapter(menuAdapter);
		myMenuView.setOnItemClickListener(this);
	}

	private void initUserView() {
		// 用户信息
		userView = (RelativeLayout) view.findViewById(R.id.user_view);
		// 用户头像
		userImageView = (ImageView) view.findViewById(R.id.user_icon);
		userSignTextView = (TextView) view.findViewById(R.id.header_text_sign);
		user_name_tv = (TextView) view.findViewById(R.id.user_name_tv);
		userView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转更新用户信息界面
				Intent intent = new Intent(context, UserInfoActivity.class);
				startActivityForResult(intent, USER);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes menus directly because the adapter is built on this same list; menu
		// codes with no branch do nothing.
		MyMenuModel model = menus.get(position);
		if (model.getMenucode().equals("contact")) {
			Intent intent = new Intent(context.getApplicationContext(),
					ContactActivity.class);
			startActivity(intent);
		} else if (model.getMenucode().equals("hot")) {
			// For "hot", uses the stored platform's fields if the DAO has that fixed id; otherwise
			// it sends only the id and the menu name as the subject.
			Platform platform = PlatFormDao.getInstance().getServivce(
					Integer.parseInt("1387201386"));
			Intent intent = new Intent(context.getApplicationContext(),
					PlatformChatActivity.class);
			if (platform != null) {
				intent.putExtra("pid", platform.getPid());
				intent.putExtra("subject", platform.getTitle());
				intent.putExtra("desc", platform.getDesc());
				intent.putExtra("imagePath", platform.getImgpath());
			} else {
				intent.putExtra("pid", Integer.parseInt("1387201386"));
				intent.putExtra("subject", model.getMenuName());
			}
			startActivity(intent);
		} else if (model.getMenucode().equals("schedule")) {
			Intent intent = new Intent(context.getApplicationContext(),
					ScheduleListActivity.class);
			startActivity(intent);
		} else if (model.getMenucode().equals("file")){
			Intent intent = new Intent(context.getApplicationContext(),
					FileHelperActivity.class);
			startActivity(intent);
		} else if (model.getMenucode().equals("ec")){
			Intent intent = new Intent(getActivity(), ServiceCodeActivity.class);
			startActivity(intent);
		}else if (model.getMenucode().equals("yhwy")){
			Intent intent = new Intent(getActivity(), BroadcastListActivity.class);
			startActivity(intent);
		}else if (model.getMenucode().equals("mmtf")){
			Intent intent = new Intent(getActivity(), FlyActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public Object getUiScreen() {
		// The host activity serves as the UI screen object for the controller.
		return context;
	}

	@Override
	public void setUserName(String userName) {
		user_name_tv.setText(userName);
	}

	@Override
	public void setAlbum(final Bitmap album) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			// Posts the bitmap to the UI thread, so this may be called from any thread; it does
			// nothing once the fragment is detached.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					userImageView.setImageBitmap(album);
				}
			});
		}
	}

	@Override
	public void setAlbumRes(int resid) {
		// Unlike setAlbum, this and setUserName touch views directly, so they need the UI thread
		// and initUserView to have run.
		userImageView.setImageResource(resid);
	}

	@Override
	public void setUserSign(String sign) {
		// A null or empty signature hides the signature line instead of showing blank text.
		if (!TextUtils.isEmpty(sign)) {
			userSignTextView.setVisibility(View.VISIBLE);
			userSignTextView.setText(sign);
		} else {
			userSignTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void notifyChangeData() {
		menuAdapter.notifyDataSetChanged();
	}

	@Override
	public ArrayList<MyMenuModel> getMenus() {
		return menus;
	}

	/**
	 * Clears and refills menus from the controller on each connect broadcast; controller and
	 * menuAdapter are set, because registration happens only after onActivityCreated creates both.
	 */
	private BroadcastReceiver connectReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equals("com.wanda.ecloud.im.connect")) {
				// 获取数据模型(我界面模型的模型)
				menus.clear();
				controller.initMenu(menus);
				menuAdapter.notifyDataSetChanged();
			}
		}
	};

}
