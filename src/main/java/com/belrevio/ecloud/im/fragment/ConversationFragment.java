package com.belrevio.ecloud.im.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevio.ecloud.ChatSettingActivity;
import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.UpgradeActivity;
import com.belrevio.ecloud.communication.NetworkUtil;
import com.belrevio.ecloud.component.NewPullToRefreshView;
import com.belrevio.ecloud.component.TouchListView;
import com.belrevio.ecloud.controller.BroadcastController;
import com.belrevio.ecloud.controller.ConversationController;
import com.belrevio.ecloud.controller.ReLoginController;
import com.belrevio.ecloud.ec.activity.PlatformChatActivity;
import com.belrevio.ecloud.ec.activity.PlatformChatListActivity;
import com.belrevio.ecloud.ec.activity.PlatformGroupActivity;
import com.belrevio.ecloud.ec.model.Platform;
import com.belrevio.ecloud.im.activity.BroadcastActivity;
import com.belrevio.ecloud.im.activity.ChatActivity;
import com.belrevio.ecloud.im.activity.YhwyChatActivity;
import com.belrevio.ecloud.im.activity.adapter.ConversationAdapter;
import com.belrevio.ecloud.im.data.Chat;
import com.belrevio.ecloud.im.search.SearchExpandableListViewAdapter;
import com.belrevio.ecloud.model.ChatModel;
import com.belrevio.ecloud.schedule.activity.ScheduleListActivity;
import com.belrevio.ecloud.service.CommunicationService;
import com.belrevio.ecloud.service.MessageContentObserver;
import com.belrevio.ecloud.store.PlatFormDao;
import com.belrevio.ecloud.ui.ConversationScreen;
import com.belrevio.ecloud.ui.Screen;
import com.belrevio.ecloud.utils.AnimationUtil;
import com.belrevio.ecloud.utils.DBLog;
import com.belrevio.ecloud.utils.L;
import com.belrevio.ecloud.utils.LogUtil;
import com.belrevio.ecloud.utils.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 会话界面
 * 
 */
public class ConversationFragment extends BaseFragment implements ConversationScreen, AdapterView.OnItemClickListener, TouchListView.TouchEventListener, AdapterView.OnItemLongClickListener, Screen {
	private View view;

	private ConversationController controller;

	private TouchListView lvConversation;

	private ConversationAdapter contactListAdapter;

	private List<ChatModel> listData = new ArrayList<ChatModel>();

	private static final int REMOVE_CHAT = 0;

	private static final int ADD_CONTACT = 2;

	private static final int ADD_GROUP = 4;

	private static final int AUTO_READ = 3;

	public static int chatActivityFlag = 1;

	private TextView et_default_search;// 搜索框text

	private EditText searchText;// 搜索框

	private ImageView clearButton;

	private LoadChatHandler loadChatHandler;

	private ChatChangeListener chatChangeListener;

	private RelativeLayout netwarnlayout;

	private RelativeLayout title_bar_rl;

	// 搜索状态下的listView
	private RelativeLayout search_list_rl;

	private TextView notifytitle;

	private Button loginButton;
	private ImageButton btn_offline_set;

	private ReLoginController reloginController;

	private String searchParam = "";

	private ListenerChatRead listenerChat;
	
	private SearchExpandableListViewAdapter expandableListViewAdapter;
	
	private ExpandableListView listView_search;
	
	private View footview;
	private TextView footTextView;
	private SharedPreferences sp;

	private BroadcastController broadcastController;
	private LinearLayout search_layout,search_default_layout;// 输入框布局
	private TextView search_button;//取消按钮
	private ImageView ivSearchMask;// 输入框遮罩

    private NewPullToRefreshView refresh_view;

    private String TAG = "ConversationFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		reloginController = new ReLoginController(context);
		reloginController.initialize(false);

		mDatabaseCopyed = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				int copyStep = intent.getIntExtra("databasecopyedBroadcast", 0);
				if (copyStep == 6) {
					userid = app.getLoginInfo().getUserid();
					controller.initialize(userid, usercode);
					controller.loadData(searchParam);
					onResume();
				}
				DBLog.write_V39_Mesage("ConversationFragment ShowCopyTip=====step>" + copyStep);
				ShowCopyTip(copyStep);
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.im_conversation_main, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sp = getActivity().getSharedPreferences(getActivity().getResources().getString(R.string.packagename), 0);
		// 信息提醒栏
		initHeaderView();
		// 搜索组件
		initSearchView();
		controller = new ConversationController(context, this);
		// 填充联系人列表
		initContactListView();
		// 初始化controller，并根据当前缓存好的数据来填充列表
		controller.initialize(userid, usercode);
		controller.getSavedOfflineMsgStatus(btn_offline_set, offlineHandler); // shows the offline-push switch

		showNetWarn();
		showOverloadWarn();

		IntentFilter intentfilter = new IntentFilter("com.wanda.ecloud.im.online");
		intentfilter.addAction("com.wanda.ecloud.im.disconnect");
		intentfilter.addAction("com.wanda.ecloud.im.reconnect");
		intentfilter.addAction("com.wanda.ecloud.im.connect");
		intentfilter.addAction("com.wanda.ecloud.im.upgrader");
		intentfilter.addAction("com.wanda.ecloud.im.login");
		context.registerReceiver(userStatusBroadCast, intentfilter);

		if (Build.VERSION.SDK_INT >= 16) {
			listenerChat = new ListenerChatRead(loadChatHandler);
			context.getContentResolver().registerContentObserver(Chat.CONTENT_URI, true, listenerChat);
		} else {
			chatChangeListener = new ChatChangeListener(loadChatHandler);
			app.getMessageContentResolver().registerContentObserver(Chat.CONTENT_URI, chatChangeListener);
		}

		String customChatBGFile = app.getSharedPreferences(app.getResources().getString(R.string.packagename), 0).getString(app.getLoginInfo().getUserid() + "chat_bg", "");
		System.out.println("bg:" + customChatBGFile);
		ChatSettingActivity.setChatBackground(customChatBGFile);
		app.getConfigInfo().setBackground(customChatBGFile);
		if (ECloudApp.i().isLoginAndWait) {
			if (app.dbcopyStep >= 0) {
				ShowCopyTip(app.dbcopyStep);
			}
		} else {
			controller.loadData(searchParam);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		showNetWarn();
		showOverloadWarn();

		setTitlt();
		hiddenEarLogo();

		if (!ECloudApp.i().isLoginAndWait) {
			controller.loadData(searchParam);
		}
	}

	public void setTitlt() {
		int unreadNum = controller.getUnreaderMessageCount(String.valueOf(userid));

		System.out.println("setTitle test=============>" + unreadNum);

		if (unreadNum > 0) {
			footTextView.setVisibility(View.VISIBLE);

		} else {
			footTextView.setVisibility(View.GONE);
		}

		if (ECloudApp.i().GetCurrnetLang() == 0) {
			if (unreadNum == 0) {
				setTopTitle(context.getResources().getString(R.string.app_names));
			} else {
				setTopTitle(context.getResources().getString(R.string.app_names));
			}
			searchText.setHint(context.getResources().getString(R.string.search));

		} else if (ECloudApp.i().GetCurrnetLang() == 1) {
			if (unreadNum == 0) {
				setTopTitle(context.getResources().getString(R.string.app_names));
			} else {
				setTopTitle(context.getResources().getString(R.string.app_names));
			}
			searchText.setHint(context.getResources().getString(R.string.search));
		}
	}

	@Override
	public void onDestroy() {
		DBLog.write_V39_Mesage("Conversation  onDestroy========>>");
		LogUtil.i(getTag(), "Conversation  onDestroy========>>");
		super.onDestroy();
		if (controller != null) {
			reloginController.destroy();
			controller.destroy();
			contactListAdapter.destory();
			if(expandableListViewAdapter!=null){
				expandableListViewAdapter.destory();
			}
			context.unregisterReceiver(userStatusBroadCast);
			if (Build.VERSION.SDK_INT >= 16) {
				context.getContentResolver().unregisterContentObserver(listenerChat);
			} else {

				ECloudApp.i().getMessageContentResolver().unregisterContentObserver(Chat.CONTENT_URI);
			}
			if ((ECloudApp.i().GetStatusThread() != null)) {
				ECloudApp.i().GetStatusThread().Pause();
			}
		}
	}

	private void initHeaderView() {
		initHeader(view);
		btn_offline_set = (ImageButton) view.findViewById(R.id.btn_offline_set);
		title_bar_rl = (RelativeLayout) view.findViewById(R.id.title_bar_rl);
		title_bar_rl = (RelativeLayout) view.findViewById(R.id.title_bar_rl);
		search_list_rl = (RelativeLayout) view.findViewById(R.id.search_list_rl);

		showFunctionButton();
		setTitleRightButtonSrc(R.drawable.add_menu_ico);
		hiddenBackButton();
		netwarnlayout = (RelativeLayout) view.findViewById(R.id.net_warn_layout);
		notifytitle = (TextView) view.findViewById(R.id.notify_title);
		loginButton = (Button) view.findViewById(R.id.button_login);
		loginButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reloginController != null) {
					login_app(v); // the bar's button upgrades when an upgrade is needed, else logs in again
				}
			}
		});

		// 离线模式设置
		if (null != btn_offline_set) {
			btn_offline_set.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String offline_set_userid = SharedPreferencesUtil.getInstance(getActivity()).getString(
							"offline_set_userid");
					if (!TextUtils.isEmpty(offline_set_userid)) {
						if (Integer.valueOf(offline_set_userid) == app.getLoginInfo().getUserid()) {
							String status = SharedPreferencesUtil.getInstance(getActivity()).getString(
									"offline_set_status");
							if (status.equals("off")) {
								controller.offlineSet(offlineHandler, 2);
							} else {
								controller.offlineSet(offlineHandler, 3);
							}
						} else {
							// show默认设置
							controller.getOfflineMsgStatus(offlineHandler, 4);
						}
					}
					else {
						// show默认设置
						controller.getOfflineMsgStatus(offlineHandler, 4);
					}
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	private void initSearchListView(List<String> fatherList,ArrayList<ArrayList<ArrayList<ChatModel>>> childList){
		listView_search = (ExpandableListView) view.findViewById(R.id.listView_search);
		
		listView_search.setGroupIndicator(null); 
		expandableListViewAdapter = new SearchExpandableListViewAdapter(context,fatherList,childList,controller,searchParam,listView_search);
		listView_search.setAdapter(expandableListViewAdapter);
		listView_search.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return true;
			}
		});

		for (int i=0; i<fatherList.size(); i++)  {  
			listView_search.expandGroup(i);
		}
	}
	
	private void initSearchView() {
		search_default_layout = (LinearLayout) view.findViewById(R.id.search_default_layout);
		et_default_search = (TextView)view.findViewById(R.id.et_default_search);

		search_layout = (LinearLayout) view.findViewById(R.id.search_layout);
		search_button = (TextView)view.findViewById(R.id.search_button);
		searchText = (EditText) view.findViewById(R.id.et_search);
		clearButton = (ImageView) view.findViewById(R.id.iv_clear_input);
		ivSearchMask = (ImageView) view.findViewById(R.id.ivSearchMask);
		
		search_default_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				title_bar_rl.setVisibility(View.GONE);
				search_layout.setVisibility(View.VISIBLE);
				searchText.setFocusable(true);
				searchText.setFocusableInTouchMode(true);
				searchText.requestFocus();
				searchText.findFocus();
				showSearchMask();
			}
		});

		ivSearchMask.setVisibility(View.GONE);
		ivSearchMask.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hiddenSearchMask();
				return true;
			}
		});

		search_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_layout.setVisibility(View.GONE);
				title_bar_rl.setVisibility(View.VISIBLE);
				searchText.setFocusable(false);
				searchText.setFocusableInTouchMode(false);
				hiddenSearchMask();
				searchParam = "";
				listData.clear();
				controller.loadData(searchParam);
			}
		});
		// 设置搜索框输入事件
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!ECloudApp.i().isLoginAndWait) {
                    LogUtil.S(TAG, "onTextChanged");
				    String searchStr = s.toString();
				    if (TextUtils.isEmpty(searchStr)) {
				        clearButton.setVisibility(View.GONE);
				        searchStr = "";
					    hiddenSearchMask();
				    } else {
				        if (searchStr.length() > 0){
				        	clearButton.setVisibility(View.VISIBLE);
				        } else {
				        	clearButton.setVisibility(View.VISIBLE);
				            ivSearchMask.setVisibility(View.GONE);
				        }
				    }
				    searchParam = searchStr;
				    listData.clear();
					controller.loadData(searchParam);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchText.setText("");
                searchParam = "";
                controller.loadData(searchParam);
				hiddenSearchMask();
			}
		});
	}


	private void initContactListView() {
		lvConversation = (TouchListView) view.findViewById(R.id.lv_conversation);
		contactListAdapter = new ConversationAdapter(context, listData, controller);

		footview = getActivity().getLayoutInflater().inflate(R.layout.conversation_footview, null);
		footTextView = (TextView)footview.findViewById(R.id.conrsation_mark_read);

        int unreadNum = controller.getUnreaderMessageCount(String.valueOf(userid));

        lvConversation.addFooterView(footview);
		if (unreadNum > 0) {
			footTextView.setVisibility(View.VISIBLE);
		} else {
			footTextView.setVisibility(View.GONE);
		}


		lvConversation.setAdapter(contactListAdapter);
		lvConversation.setOnItemClickListener(this);
		lvConversation.setOnItemLongClickListener(this);
		lvConversation.setTouchEventListener(this);
		loadChatHandler = new LoadChatHandler(this);

		footview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controller.markAllRead();
				Intent i = new Intent(getActivity(), CommunicationService.class);
				i.setAction("com.wanda.ecloud.communication.cancel_notification");
				getActivity().startService(i);
			}
		});

        refresh_view = (NewPullToRefreshView) view.findViewById(R.id.refresh_view);
		refresh_view.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(NewPullToRefreshView view) {
				if (!ECloudApp.i().isLoginAndWait) {
					refresh();
				}
			}
		});

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		ChatModel chatModel;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		if (info != null) {
			chatModel = listData.get(info.position);
			menu.add(1, REMOVE_CHAT, 0, getString(R.string.chat_remove_lable));
			menu.add(1, AUTO_READ, 0, getString(R.string.chat_auto_read_lable));
			if (chatModel.getChattype() == 0 || chatModel.getChattype() == 7) {
				menu.add(1, ADD_CONTACT, 0, getString(R.string.add_contact_lable));
			} else if (chatModel.getChattype() == 1 && chatModel.getGrouptype() == 3) {
				menu.add(1, ADD_GROUP, 0, getString(R.string.add_group_lable));
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ChatModel chatModel;
		if (item.getGroupId() == 1) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			chatModel = listData.get(info.position);
			switch (item.getItemId()) {
			case REMOVE_CHAT:
				controller.removeChat(chatModel);
				listData.remove(chatModel);
				controller.loadData(searchParam);
				break;

			case ADD_CONTACT:
				if (chatModel.getChattype() == 7) {
					controller.addContact(String.valueOf(chatModel.getCreatorid()));
				}else {
					controller.addContact(chatModel.getChatid());
				}
				break;
			case ADD_GROUP:
				controller.addGroup(chatModel.getChatid(), chatModel.getSubject());
				break;
			case AUTO_READ:
				updateUnReadChat(listData);
				break;

			default:
				break;
			}
		}
		return super.onContextItemSelected(item);
	}

	private void updateUnReadChat(final List<ChatModel> listData) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.hint));
		builder.setMessage(context.getResources().getString(R.string.markAllReaded));
		builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				controller.updateMessageRead(listData);
				contactListAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
		builder.show();
	}

	@Override
	protected void call() {
		hiddenSearchMask();
		if(ECloudApp.i().isLoginAndWait){
			Toast.makeText(getActivity(), "登录状态异常", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent();
			intent.setAction("com.im.ljth.contactrecevier.action");
			intent.putExtra("name", "动态注册广播");
			getActivity().sendBroadcast(intent);
		}
	}

	@Override
	protected void titleCall() {
		super.titleCall();
		lvConversation.setSelection(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			int chattype = intent.getIntExtra("chattype", 0);
			String chatid = intent.getStringExtra("chatid");
			String subject = intent.getStringExtra("subject");
			Intent chatIntent = new Intent(context.getApplicationContext(), ChatActivity.class);
			chatIntent.putExtra("subject", subject);
			chatIntent.putExtra("chatid", chatid);
			chatIntent.putExtra("chattype", chattype);
			startActivity(chatIntent);
		}
	}

	@Override
	public Object getUiScreen() {
		return context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatModel chatModel = listData.get(position);

		if (chatModel.getChattype() == 5) {
			Intent intent = new Intent(context.getApplicationContext(), ScheduleListActivity.class);
			startActivity(intent);
		} else if (chatModel.getGrouptype() == 1) {
			Intent intent = new Intent(context, PlatformGroupActivity.class);
			intent.putExtra("pid", chatModel.getChatid().substring(1, 11));
			startActivity(intent);
		} else if (chatModel.getGrouptype() == 0) {
			Intent intent = new Intent(context, PlatformChatListActivity.class);
			startActivity(intent);
		} else if (chatModel.getGrouptype() == 5) {
			Platform platform = PlatFormDao.getInstance().getServivce(Integer.parseInt(chatModel.getChatid()));
			if (platform == null) { // the account is not stored: the conversation's id and name, as MyFragment does
				platform = new Platform();
				platform.setPid(Integer.parseInt(chatModel.getChatid()));
				platform.setTitle(chatModel.getSubject());
			}
			Intent intent = new Intent(context.getApplicationContext(), PlatformChatActivity.class);
			intent.putExtra("pid", platform.getPid());
			intent.putExtra("subject", platform.getTitle());
			intent.putExtra("desc", platform.getDesc());
			intent.putExtra("imagePath", platform.getImgpath());
			startActivity(intent);

		} else if (chatModel.getChattype() == 7) {

			boolean flag = controller.migrateYHWY(chatModel.getChatid());
			if (flag) {// 启动了一对一聊天
				if (!app.getLoginInfo().containsPurview(6)) {
					controller.updateYhbyStatus(String.valueOf(chatModel.getCreatorid()));
				}
				controller.loadData(searchParam);
				Intent intent = new Intent(context.getApplicationContext(), ChatActivity.class);
				intent.putExtra("subject", chatModel.getSubject());
				intent.putExtra("chatid", String.valueOf(chatModel.getCreatorid()));
				intent.putExtra("chattype", 0);
				startActivity(intent);
			} else {// 启动用户留言聊天界面
				Intent intent = new Intent(context.getApplicationContext(), YhwyChatActivity.class);
				intent.putExtra("subject", chatModel.getSubject());
				intent.putExtra("chatid", chatModel.getChatid());
				startActivity(intent);
			}
		} else if (chatModel.getChattype() == 8) {
			if (chatModel.getUnReadCount() > 0) {
				chatModel.setUnReadCount(0);
				contactListAdapter.notifyDataSetChanged();
			}
			Intent broadcastIntent = new Intent(context, BroadcastActivity.class);
			startActivity(broadcastIntent);
		} else {
			Intent intent = new Intent(context.getApplicationContext(), ChatActivity.class);
			intent.putExtra("subject", chatModel.getSubject());
			intent.putExtra("chatid", chatModel.getChatid());
			intent.putExtra("chattype", chatModel.getChattype());
			intent.putExtra("chattime", chatModel.getChattime());
			startActivity(intent);
		}
	}

	@Override
	public void notifyUserStatus(final Map changeUsers) {
		int count = listData.size();
		for (int i = 0; i < count; i++) {
			ChatModel chat = listData.get(i);
			if (chat != null && chat.getChattype() == 0
					&& changeUsers.containsKey(Integer.valueOf(chat.getChatid()))) {
				loadChatHandler.sendEmptyMessage(0);
				break;
			}
		}
	}

	@Override
	public void notifyDataSetChanged(final List<ChatModel> result) {
		Message message = loadChatHandler.obtainMessage();
		message.what = 1;
		message.obj = result;
		loadChatHandler.sendMessage(message);
	}

	@Override
	public synchronized void onChatArrived(String chatid, String content, int chattime, int contenttype, int groupTimespan) {
		DBLog.HXlog("","onChatArrived chatid=====>>"+chatid+"content:"+content);
		Message message = loadChatHandler.obtainMessage();
		message.what = 2;
		message.getData().putString("chatid", chatid);
		message.getData().putString("content", content);
		message.getData().putInt("chattime", chattime);
		message.getData().putInt("contenttype", contenttype);
		message.getData().putInt("grouptimespan", groupTimespan);
		// the footer follows the unread count in the handler (setTitlt): views only on the main thread
		loadChatHandler.sendMessage(message);
	}

	@Override
	public void onUpdateGroupTitle(String groupid, String title, String content, int chattime, int contenttype) {
		Message message = loadChatHandler.obtainMessage();
		message.what = 6;
		message.getData().putString("chatid", groupid);
		message.getData().putString("content", content);
		message.getData().putInt("chattime", chattime);
		message.getData().putInt("contenttype", contenttype);
		message.getData().putString("title", title);
		loadChatHandler.sendMessage(message);
	}

	@Override
	public void onGroupQuit(String groupid) {
		Message message = loadChatHandler.obtainMessage();
		message.what = 7;
		message.getData().putString("chatid", groupid);
		loadChatHandler.sendMessage(message);
	}

	private BroadcastReceiver userStatusBroadCast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& (intent.getAction().equals("com.wanda.ecloud.im.disconnect")
							|| intent.getAction().equals("com.wanda.ecloud.im.reconnect")
							|| intent.getAction().equals("com.wanda.ecloud.im.online")
							|| intent.getAction().equals("com.wanda.ecloud.im.connect") || intent.getAction()
							.equals("com.wanda.ecloud.im.upgrader"))) {
				contactListAdapter.notifyDataSetChanged();
				showNetWarn();

				if (intent.getAction().equals("com.wanda.ecloud.im.disconnect")) {
					DBLog.writeLoseMesage("onReceive() 收到断开广播");
					showOverloadWarn();
				}
			}
		}
	};

	private void showNetWarn() {
		if (!app.isConnect()) {
			netwarnlayout.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			if (app.isNeedUpgrade()) {
				notifytitle.setText(R.string.upgrader_notify_title);
				if (!app.isConnecting()) {
					loginButton.setText(context.getResources().getString(R.string.upgrade));
					loginButton.setVisibility(View.VISIBLE);
				}
			} else if (app.isRepeatLogin()) {
				if (!app.isConnecting()) {
					notifytitle.setText(R.string.relogin_notify_title);
					loginButton.setVisibility(View.VISIBLE);
					loginButton.setText(R.string.relogin);
				}
			} else {
				loginButton.setVisibility(View.GONE);
				if (app.isForbidden()) {
					netwarnlayout.setVisibility(View.VISIBLE);
					notifytitle.setText(R.string.forbidden_notify_title);
					loginButton.setVisibility(View.VISIBLE);
					loginButton.setText(R.string.relogin);
				} else {
					notifytitle.setText(R.string.disconnection_notify_title);
					loginButton.setVisibility(View.VISIBLE);
					loginButton.setText(R.string.relogin);
				}
			}
		} else {
			netwarnlayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 服务器超载显示信息
	 */
	private void showOverloadWarn() {
		DBLog.writeLoseMesage("showOverloadWarn() ECloudApp.i().getForbidden() = " + ECloudApp.i().isForbidden());
		// 超载
		if (ECloudApp.i().isServerOverload()) {
			if (!(NetworkUtil.getNetworkType().equals("none"))) {
				netwarnlayout.setVisibility(View.VISIBLE);
				notifytitle.setText(R.string.server_overload_hint);
				loginButton.setVisibility(View.VISIBLE);
				loginButton.setText(R.string.relogin);
			}
		}

		// 已被禁用
		if (ECloudApp.i().isForbidden()) {
			if (!(NetworkUtil.getNetworkType().equals("none"))) {
				DBLog.writeLoseMesage("showOverloadWarn() 显示禁用");
				netwarnlayout.setVisibility(View.VISIBLE);
				notifytitle.setText(R.string.forbidden_notify_title);
				loginButton.setVisibility(View.VISIBLE);
				loginButton.setText(R.string.relogin);

				// 禁用情况 清空用户登录状态的相关信息
				ECloudApp.i().clearUserLogintype();

				// 刷新界面
				contactListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onListViewTouch() {
		hiddenSearchMask();

	}

	public void hiddenSearchMask() {
		if(searchText!=null){
			// 屏幕触摸，回收键盘
			if (searchText.requestFocus()) {
				searchText.clearFocus();
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
			}
			
           ivSearchMask.setVisibility(View.GONE);
		}
	}

	private void showSearchMask() {
		if (searchText.requestFocus()) {
			if (ivSearchMask.getVisibility() == View.GONE) {
				if (TextUtils.isEmpty(searchText.getText())) {
					ivSearchMask.setVisibility(View.VISIBLE);
					Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.search_mask_alpha);
					ivSearchMask.startAnimation(mAnimation);
				}
			}
		}
	}


	static class LoadChatHandler extends Handler {
		private ConversationFragment conversationFragment;

		public LoadChatHandler(ConversationFragment conversationFragment) {
			this.conversationFragment = conversationFragment;
		}

		@Override
		public synchronized void handleMessage(Message msg) {
			int what = msg.what;
			System.out.println("yxtest==========>>>what:" + what);

			// 加载数据
			if (what == 1) {
				conversationFragment.listData.clear();
				List<ChatModel> result = (List<ChatModel>) msg.obj;
				L.test(result.size());
				conversationFragment.listData.addAll(result);
				conversationFragment.loadChatHandler.sendEmptyMessageDelayed(11, 1000);
			}

			// 会话时间排序
			else if (what == 2) {
				String chatid = msg.getData().getString("chatid");

				System.out.println("contatc test chatid=========>>>" + chatid);

				String content = msg.getData().getString("content");
				int chattime = msg.getData().getInt("chattime");
				int contenttype = msg.getData().getInt("contenttype");
				int groupTimespan = msg.getData().getInt("grouptimespan");
				boolean isExist = false;
				ChatModel chatItem;
				for (int i = 0; i < conversationFragment.listData.size(); i++) {
					chatItem = conversationFragment.listData.get(i);
					if (chatItem != null && chatItem.getChatid() != null && chatItem.getChatid().equals(chatid)) {
						chatItem.setChattime(chattime);
						chatItem.setContent(content);
						chatItem.setContenttype(contenttype);
						int unReadCount = conversationFragment.controller.getChatNewMessageCount(chatItem.getChatid());
						chatItem.setUnReadCount(unReadCount);

						if (groupTimespan != 0) {
							chatItem.setCreateTime(groupTimespan);
						}
						isExist = true;

						  if(i!=0){ 
							  if(chatItem.getIsTop()==1){ conversationFragment.refresh(); }else
							  if(conversationFragment.listData.get(i-1).getIsTop()==0){
							  conversationFragment.refresh(); 
							  } 
						  }
						 
						break;
					}
				}
				if (!isExist) {
					chatItem = conversationFragment.controller.getChat(chatid);
					if (chatItem != null) {
						conversationFragment.listData.add(0, chatItem);
					}
				}

			       int topIndex = 0;
			       for (int i = 0; i < conversationFragment.listData.size(); i++) {
			           ChatModel chatItem1 = conversationFragment.listData.get(i);
			           if (chatItem1 != null && chatItem1.getIsTop() == 1) {
			               conversationFragment.listData.remove(chatItem1);
			               conversationFragment.listData.add(topIndex, chatItem1);
			               topIndex++;
			           }
			       }
				conversationFragment.refresh();

				if (conversationFragment.listData.size() > 100) {
					for (int i = conversationFragment.listData.size() - 1; i > 99; i--) {
						conversationFragment.listData.remove(i);
					}
				}
			}

			// 消除未读消息数
			else if (what == 3) {
				String chatid = msg.obj.toString();
				if (!chatid.startsWith("g")) {
					for (int i = 0; i < conversationFragment.listData.size(); i++) {
						ChatModel chatItem = conversationFragment.listData.get(i);
						if (chatItem != null && chatItem.getChatid() != null && chatItem.getChatid().equals(chatid)) {
							if (chatid.equals("0000000000000000000")) {
								int unReadCount = conversationFragment.controller.getWXGroupNewsCount();
								chatItem.setUnReadCount(unReadCount);
							} else {
								int unReadCount = conversationFragment.controller
										.getChatNewMessageCount(chatItem.getChatid());
								chatItem.setUnReadCount(unReadCount);
							}

							break;
						}
					}
				}
				System.out.println("33yxtest==========>>>what:" + what);
			}

			// 删除某个会话
			else if (what == 4) {
				String chatid = msg.obj.toString();
				for (int i = 0; i < conversationFragment.listData.size(); i++) {
					ChatModel chatItem = conversationFragment.listData.get(i);
					if (chatItem.getChatid().equals(chatid)) {
						conversationFragment.controller.loadData(conversationFragment.searchParam);
						break;
					}
				}
			}

			// 清除会话
			else if (what == 5) {
				conversationFragment.listData.clear();
			}

			// 更新群组标题
			else if (what == 6) {
				String chatid = msg.getData().getString("chatid");
				String content = msg.getData().getString("content");
				int chattime = msg.getData().getInt("chattime");
				int contenttype = msg.getData().getInt("contenttype");
				String title = msg.getData().getString("title");
				for (int i = 0; i < conversationFragment.listData.size(); i++) {
					ChatModel chatItem = conversationFragment.listData.get(i);
					if (chatItem.getChatid().equals(chatid)) {
						if (chattime != 0) {
							chatItem.setChattime(chattime);
							chatItem.setContent(content);
							chatItem.setContenttype(contenttype);
						}
						chatItem.setSubject(title);
						break;
					}
				}
			}

			// 退出群组
			else if (what == 7) {
				conversationFragment.controller.loadData(conversationFragment.searchParam);
			}

			// 置顶
			else if (what == 8) {
				String chatid = msg.getData().getString("chatid");
				int top = msg.getData().getInt("top");
				for (int i = 0; i < conversationFragment.listData.size(); i++) {
					ChatModel chatItem = conversationFragment.listData.get(i);
					if (chatItem.getChatid().equals(chatid)) {
						chatItem.setIsTop(top);
						if (top == 1) {
							conversationFragment.listData.remove(chatItem);
							conversationFragment.listData.add(0, chatItem);
						} else {
							conversationFragment.listData.remove(chatItem);
							for (int j = 0; j < conversationFragment.listData.size(); j++) {
								if (conversationFragment.listData.get(j).getIsTop() == 0) {
									conversationFragment.listData.add(j, chatItem);
									break;
								}
							}
						}
						break;
					}
				}
			}else if (what == 9) {// 会话变化的路径为空
			}else if (what == 11){
				conversationFragment.refresh_view.onHeaderRefreshComplete();
			}

            if (conversationFragment.searchParam == null || conversationFragment.searchParam.equals("")) {
                if (conversationFragment.listView_search != null) {
                    conversationFragment.listView_search.setVisibility(View.GONE);
                }
                conversationFragment.refresh_view.setVisibility(View.VISIBLE);
                conversationFragment.lvConversation.setVisibility(View.VISIBLE);
            } else {
                List<ChatModel> data = conversationFragment.listData;
                List<String> fatherList = new ArrayList<String>();
				ArrayList<ArrayList<ArrayList<ChatModel>>> childList = new ArrayList<ArrayList<ArrayList<ChatModel>>>();
				ArrayList<ArrayList<ChatModel>> subjectModels = new ArrayList<ArrayList<ChatModel>>();
				ArrayList<ArrayList<ChatModel>> chatModels = new ArrayList<ArrayList<ChatModel>>();
				List<ChatModel> chats = new ArrayList<ChatModel>();
                Set<String> chatIds = new HashSet<String>();

                if (data != null && data.size() > 0) {
					for (int i = 0; i < data.size(); i++) {
						System.out.println("-----------ConversationFragment>>>>>>>>>>>>ChatModel>"+data.get(i).toString());
						String subject = data.get(i).getSubject();
						String content = data.get(i).getContent();
						if (subject!=null && subject.trim().toLowerCase().contains(conversationFragment.searchParam.trim().toLowerCase())) {// 会话
							boolean b=true;
							for(List<ChatModel> list : subjectModels){
								if(TextUtils.equals(data.get(i).getChatid(), list.get(0).getChatid())){
									b=false;
								}
							}
							if(b){
								ArrayList<ChatModel> models = new ArrayList<ChatModel>();
								models.add(data.get(i));
								subjectModels.add(models);
							}
						} else if(content!=null && content.trim().toLowerCase().contains(conversationFragment.searchParam.trim().toLowerCase())){// 聊天记录
							chats.add(data.get(i));
						}
									else{
										ArrayList<ChatModel> models = new ArrayList<ChatModel>();
										models.add(data.get(i));
										subjectModels.add(models);
									}
					}
					
					// 重新赋值数据
					if(chats.size()>0){
						while(chats.size()>0){
							String chatId = chats.get(0).getChatid();
							ArrayList<ChatModel> models = new ArrayList<ChatModel>();
							for(ChatModel chat : chats){
								if(TextUtils.equals(chatId, chat.getChatid())){
									models.add(chat);
								}
							}
							chatModels.add(models);
							chats.removeAll(models);
						}
					}
				}
                
				if (subjectModels.size() > 0) {
					if (ECloudApp.i().GetCurrnetLang() == 0) {
						fatherList.add("会话");
					} else {
						fatherList.add("Chats");
					}
					childList.add(subjectModels);
				}
				if (chatModels.size() > 0) {
					if (ECloudApp.i().GetCurrnetLang() == 0) {
						fatherList.add("聊天记录");
					} else {
						fatherList.add("Chat record");
					}
					childList.add(chatModels);
				}

                conversationFragment.initSearchListView(fatherList, childList);
                
                conversationFragment.listView_search.setVisibility(View.VISIBLE);
                conversationFragment.refresh_view.setVisibility(View.GONE);
                conversationFragment.lvConversation.setVisibility(View.GONE);
            }
			
			conversationFragment.setTitlt();
			conversationFragment.contactListAdapter.notifyDataSetChanged();
			System.out.println("test==========>>>notifyDataSetChanged:");

			if (what == 1) {// 加载数据
				Log.i("conversationFragment", "重新加载数据后发送状态拉取请求");
				conversationFragment.pullStatus(true, true);
			}
		}
	}

	@Override
	public void refresh() {
		controller.loadData(searchParam);
	}

	private static class ChatChangeListener implements MessageContentObserver {
		private Handler handler;

		public ChatChangeListener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onMessageChange(Uri uri) {
			String path = uri.getEncodedPath();
			if (!TextUtils.isEmpty(path)) {
				if (path.contains("read")) {
					String chatid = uri.getLastPathSegment();
					Message message = handler.obtainMessage();
					message.what = 3;
					message.obj = chatid;
					handler.sendMessage(message);
				} else if (path.contains("delete")) {
					String chatid = uri.getLastPathSegment();
					Message message = handler.obtainMessage();
					message.what = 4;
					message.obj = chatid;
					handler.sendMessage(message);
				} else if (path.contains("clear")) {
					Message message = handler.obtainMessage();
					message.what = 5;
					handler.sendMessage(message);
				}
			} else {
				Message message = handler.obtainMessage();
				message.what = 9;
				handler.sendMessage(message);
			}
		}
	}

	private static class ListenerChatRead extends ContentObserver {

		private Handler handler;

		public ListenerChatRead(Handler handler) {
			super(handler);
			this.handler = handler;
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			String path = uri.getEncodedPath();
			if (!TextUtils.isEmpty(path)) {
				if (path.contains("read")) {
					String chatid = uri.getLastPathSegment();
					Message message = handler.obtainMessage();
					message.what = 3;
					message.obj = chatid;
					handler.sendMessage(message);
				} else if (path.contains("delete")) {
					String chatid = uri.getLastPathSegment();
					Message message = handler.obtainMessage();
					message.what = 4;
					message.obj = chatid;
					handler.sendMessage(message);
				} else if (path.contains("clear")) {
					Message message = handler.obtainMessage();
					message.what = 5;
					handler.sendMessage(message);
				}
			} else {
				Message message = handler.obtainMessage();
				message.what = 9;
				handler.sendMessage(message);
			}
		}

	}

	public void login_app(View v) {
		if (ECloudApp.i().isNeedUpgrade()) {
			AnimationUtil.setLayout(R.anim.in_from_right, R.anim.out_to_left);
			Intent i = new Intent(context, UpgradeActivity.class);
			startActivity(i);
		} else
			reloginController.login();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		final ChatModel chatModel = listData.get(position);
		final int loginUserid = app.getLoginInfo().getUserid();
		broadcastController = new BroadcastController(getActivity(), loginUserid);

		if (chatModel.getChattype() == 8) {

			View viewDialog = View.inflate(context, R.layout.im_dialog_list, null);
			final Dialog dialog = new Dialog(context, R.style.white_dialog);

			dialog.setCancelable(true);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.addContentView(viewDialog, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
			dialog.show();

			TextView title = (TextView) viewDialog.findViewById(R.id.dialog_title);
			title.setText(chatModel.getSubject());
			ListView listview = (ListView) viewDialog.findViewById(R.id.dialog_content_listview);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.im_dialog_list_item,
					R.id.dialog_list_item_tv);

			adapter.add(context.getResources().getString(R.string.chat_options_lable_delete));

			listview.setAdapter(adapter);

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int dialogPosition, long id) {
					/**
					 * 删除
					 */
					if (dialogPosition == 0) {
						listData.remove(position);
						broadcastController.deleteBroadcasts();
						contactListAdapter.notifyDataSetChanged();

					}
					dialog.dismiss();

				}
			});

		} else {
			controller.showContextDialog(chatModel);
		}
		return true;
	}
	
	/**
	 * 拉取状态
	 */
	public void pullStatus(boolean bPull, boolean bLoop) {
		int sum = 0;
		for (int i = 0; i < listData.size() && i < 100; i++) {
			if (listData.get(i).getChattype() == 0 && listData.get(i).getChatid() != null
					&& listData.get(i).getChatid().length() <= 10) {
				sum++;
				sum++;
			}
		}

		if (sum > 0) {
			int[] idList = new int[sum];
			sum = 0;
			int pullTotal = listData.size();// 一次最多拉取100条当前用户好友的状态
			if (pullTotal > 100) {
				pullTotal = 100;
			}
			try {
				for (int i = 0; i < pullTotal; i++) {
					if (listData.get(i).getChattype() == 0 && listData.get(i).getChatid().length() <= 10) {
						idList[sum] = Integer.parseInt(listData.get(i).getChatid());
						sum++;
						idList[sum] = ECloudApp.i().getLoginInfo().getUserid();
						sum++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bPull) {
				controller.pullStatus(3, idList);
			}
			if (app.GetStatusThread() != null) {
				app.GetStatusThread().SetPullStatus(3, idList);
			}
		}
	}

	@Override
	public void markAllRead() {
		for (ChatModel model: listData) {
			model.setUnReadCount(0);
		}
		setTitlt();
        contactListAdapter.notifyDataSetChanged();
    }


	/**
	 * 首页会话离线状态拉取和设置
	 */
	public Handler offlineHandler = new Handler() {
		@Override
		public synchronized void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 2:
				// 显示打开的结果
				controller.showOfflineOperateResultDialog(2);
				break;
			case 3:
				// 显示关闭的结果
				controller.showOfflineOperateResultDialog(3);
				break;
			case 111:
				// 显示拉取的结果
				String offline_set_userid = SharedPreferencesUtil.getInstance(getActivity())
						.getString("offline_set_userid");
				if (!TextUtils.isEmpty(offline_set_userid)) {
					if (Integer.valueOf(offline_set_userid) == app.getLoginInfo().getUserid()) {
						String status = SharedPreferencesUtil.getInstance(getActivity()).getString(
								"offline_set_status");
						if (status.equals("off")) {
							controller.showOfflineSet(btn_offline_set, 3);

						} else {
							controller.showOfflineSet(btn_offline_set, 2);

						}

					} else {
						// show默认设置
						controller.showOfflineSet(btn_offline_set, 2);

					}

				} else {
					// show默认设置
					controller.showOfflineSet(btn_offline_set, 2);

				}
				break;

			case 222:
				// 出现异常
				Toast.makeText(getActivity(), "请求异常", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
