/*
 * Runs one chat screen: it reads the chat id and type from the launching intent, builds the
 * text/voice input bar, the emoji pager, the bottom action grid and a pull-to-refresh message
 * list, and hands all loading and sending to IMChatController. The controller reports back through
 * the ChatScreen callbacks (refreshListView, messageSent, onReadNotice and others). These post
 * messages to RefreshViewHandler, so chatListData, the one list shared by the adapter and that
 * handler, is changed on the main thread. msgType and receipt hold the current send mode and go
 * with every outgoing message; albumUpdateHandler resets them after a send and redraws the
 * receipt/mention banner. Start-up order matters: views first, then the controller and handler
 * wiring, then initChat, which needs both; onDestroy releases the controller, receiver, recorder
 * and content observers that onCreate registered.
 */
package com.belrevio.ecloud.im.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belrevio.ecloud.ChatSettingActivity;
import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.ImageViewActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.SwipeBackActivity;
import com.belrevio.ecloud.VoiceToTextActivity;
import com.belrevio.ecloud.component.ChatInputEditText;
import com.belrevio.ecloud.component.ChatRelativeLayout;
import com.belrevio.ecloud.component.CirclePageIndicator;
import com.belrevio.ecloud.component.CustomDialogNoTitle;
import com.belrevio.ecloud.component.PullToRefreshListView;
import com.belrevio.ecloud.controller.IMChatController;
import com.belrevio.ecloud.controller.RobotMenuController;
import com.belrevio.ecloud.im.activity.adapter.ChatContentAdapter;
import com.belrevio.ecloud.im.activity.adapter.ChatMenuAdapter;
import com.belrevio.ecloud.im.activity.adapter.FaceImageAdapter;
import com.belrevio.ecloud.im.activity.adapter.FacePagerAdapter;
import com.belrevio.ecloud.im.data.Contact;
import com.belrevio.ecloud.im.fragment.ConversationFragment;
import com.belrevio.ecloud.im.multimage.GalleryActivity;
import com.belrevio.ecloud.im.video.ChatVideoSendDialog;
import com.belrevio.ecloud.im.video.VideoActivity;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.model.ChatFileModel;
import com.belrevio.ecloud.model.ConstantModel;
import com.belrevio.ecloud.model.EmoModel;
import com.belrevio.ecloud.model.RobotItemMenu;
import com.belrevio.ecloud.service.AlbumContentObserver;
import com.belrevio.ecloud.service.ChatRecordLongVoice;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.store.RobotDAO;
import com.belrevio.ecloud.store.YhbyDAO;
import com.belrevio.ecloud.ui.ChatScreen;
import com.belrevio.ecloud.utils.DBLog;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.LogUtil;
import com.belrevio.ecloud.utils.RobotRequest;
import com.belrevio.ecloud.utils.VoiceRecorder;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天接口
 * 
 */
public class ChatActivity extends SwipeBackActivity implements ChatScreen,
		ChatContentAdapter.IMessageSendCallBack, View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		ViewPager.OnPageChangeListener, PullToRefreshListView.OnRefreshListener,
		ChatInputEditText.IPasteMimeFileSend, ChatRecordLongVoice.SendVoiceCallback {

	/**
	 * Log tag for this screen; getTAG also returns it to the base activity.
	 */
	public static final String TAG = "ChatActivity";
	/**
	 * Emojis per page of the common set. initChatEmoData appends a delete button to each such
	 * page, so a page holds 25 cells: with 100 faces, 100/24 = 4 remainder 4 gives 5 pages, the
	 * last one holding 4 faces plus delete.
	 */
	private static final int facePageSize = 24;
	/**
	 * Emojis per page of the second face set; these pages get no delete button, so 20 faces would
	 * give 3 pages of 8, 8 and 4.
	 */
	private static final int n_facePageSize = 8;
	private ViewPager faceViewPager;
	private ViewGroup indicatorViewGroup;
	/**
	 * One inflated page per EmoModel in chatemos, in the same order; its size also sets the number
	 * of indicator dots.
	 */
	private ArrayList<View> mPageViews;
	/**
	 * Indicator dots under the face pager, one per page; onPageSelected gives only the current
	 * page's dot the focused drawable.
	 */
	private ImageView[] mImageViews;
	private ImageView mImageView;

	/**
	 * Static main-thread handler that startAnimation uses to start the microphone animation 50 ms
	 * after the talking popup opens.
	 */
	private static final Handler handler = new Handler();
	/**
	 * Runs talkRunnable, the one-second tick of press-and-hold recording; sendVoice removes the
	 * pending tick when the clip is finished.
	 */
	private static final Handler timeHandler = new Handler();
	private FrameLayout mFaceView;
	private PopupWindow mFacePopup;
	/**
	 * Static copies of the intent's content and subject; setSubject falls back to subject when
	 * given an empty title, and onDestroy clears content.
	 */
	public static String content = "";
	public static String subject = "";
	public static boolean isToOther = false; // 是否@他人
	private CirclePageIndicator mIndicator;

	/**
	 * Besides the bundle, the open chat is also written to preferences as ischat/chatid; onDestroy
	 * removes both keys again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("chattype", chattype);
		outState.putString("chatid", chatid);
		mPrefs.edit().putBoolean("ischat", true).commit();
		mPrefs.edit().putString("chatid", chatid).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chat);
		ConversationFragment.chatActivityFlag = 2;
		if (userid == 0) {
			finish();
		}
		// Preferences file named by the package string resource; it holds the ischat/chatid
		// markers, the robot greeting counter and the audioincall choice.
		mPrefs = getSharedPreferences(ECloudApp.i().getResources().getString(R.string.packagename), MODE_PRIVATE);
		// 接收聊天参数
		Intent intent = getIntent();
		chatid = intent.getStringExtra("chatid");
		chattype = intent.getIntExtra("chattype", 0);
		// isRobot must be known before initChatView, because the list adapter takes it in its
		// constructor; the robot menu loaded here feeds call() and supplies default
		// strItem/itemKey values.
		isRobot = "999996".equals(chatid);
		if (isRobot) {
			robotMemuContyoller = new RobotMenuController(this);
			list = robotMemuContyoller.getMenu();
		}
		// chattime goes to controller.initialize in initChat together with the chat id and type.
		chattime = intent.getIntExtra("chattime", 0);
		subject = intent.getStringExtra("subject");
		content = intent.getStringExtra("content");
		// Keeps the forwarded payload (type, path, size, name, url or a batch) in fields for
		// sendForwardMessage to send later.
		readForward(intent);
		initHeader();
		initChatView();
		initVoiceBottomView();
		initFaceView();
		initVoiceView();
		// 获取读取好友聊天记录的控制器
		controller = new IMChatController(this, this);
		// The handler gets the very adapter, list, progress bar and list view that initChatView
		// just created, so it must be wired after that call and before initChat starts loading.
		refreshViewHandler = new RefreshViewHandler();
		refreshViewHandler.setAdapter(chatListAdapter);
		refreshViewHandler.setListData(chatListData);
		refreshViewHandler.setProgressBar(contentLoadBar);
		refreshViewHandler.setListView(chatListView);
		refreshViewHandler.setController(controller);
		refreshViewHandler.setBottomBar(chatBottomLayout);
		// initChat needs both the controller and refreshViewHandler, because it stores the unread
		// count in the handler before loading content.
		initChat();
		menuHandler = new MenuHandler();
		// 广播监听
		IntentFilter intentfilter = new IntentFilter(
				"com.wanda.ecloud.im.online");
		intentfilter.addAction("com.wanda.ecloud.im.disconnect");
		intentfilter.addAction("com.wanda.ecloud.im.connect");
		// Connection broadcasts redraw the list and may toast a network warning; unregistered in
		// onDestroy.
		registerReceiver(userStatusBroadCast, intentfilter);
		// 长语音
		recordLongVoice = new ChatRecordLongVoice(voiceSavePath, this);
		// 注册相册监听器
		albumDownListener = new AlbumContentObserver(albumUpdateHandler);
		// Album changes are reported to albumUpdateHandler; the observer is unregistered in
		// onDestroy.
		getContentResolver().registerContentObserver(
				Contact.Contacts.CONTENT_URI_ALBUM, true, albumDownListener);
		// 注册消息撤回消息监听器
		wxChatListener = new WxChatListener(UnReadMsgHandler);
		// A change on the revoke URI makes WxChatListener post to UnReadMsgHandler, which reloads
		// the whole conversation.
		getContentResolver().registerContentObserver(
				Contact.Contacts.CONTENT_URI_REVOKE_ALBUM, true, wxChatListener);
		System.out.println("2 chattype===>" + chattype);
		// Type 100 marks a deleted group: the input bar is hidden, the header shows the disabled
		// group icon and sendForwardMessage sends nothing.
		if (chattype == 100) {
			disableForDeleted();
			Toast.makeText(ECloudApp.i(), ECloudApp.i().getResources().getString(R.string.chat_deleted), Toast.LENGTH_SHORT).show();
		}
		// Paths shared into the app are sent straight away as file messages.
		sharePaths = new ArrayList<String>();
		if(getIntent().hasExtra("sharePaths")){
			sharePaths = intent.getStringArrayListExtra("sharePaths");
			if(sharePaths!=null){
				sendShareInfo();
			}
		}
	}

	/** What the start hands on to send here (ForwardActivity, ShareActivity): sendForwardMessage sends it. */
	private void readForward(Intent intent) {
		contentType = intent.getIntExtra("contentType",
				0);
		// A batch forward takes precedence; value, filesize, name and url are then not read and
		// keep whatever they held before.
		if (intent.hasExtra("batch_forward")) {
			batch_files = (ArrayList<HashMap<String, Object>>) intent
					.getSerializableExtra("batch_forward");
		} else {
			value = intent.getStringExtra("value");
			fileSize = intent.getIntExtra("filesize",
					0);
			name = intent.getStringExtra("name");
			url = intent.getStringExtra("url");
		}
	}

	/**
	 * Sends every shared path as a file message (content type 4) with the current msgType and
	 * receipt. A file whose size reads as 0 is skipped with a toast. Any exception stops the
	 * remaining files and is only logged. Afterwards message 0 to albumUpdateHandler refreshes the
	 * adapter.
	 */
	private void sendShareInfo(){
		try {
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < sharePaths.size(); i++) {
				File photo_file = new File(sharePaths.get(i));
				String name = photo_file.getName();
				String url = sharePaths.get(i);
				int size = FileHelper.getFileSize(photo_file);
				if (size == 0) {
					Toast.makeText(this, name + "文件找不到",
							Toast.LENGTH_SHORT).show();
					continue;
				}
				// The last argument is null here, while camera and voice sends pass an empty
				// string.
				controller.sendMediaFile(url, size, name,
						4, msgType, receipt, null);
			}
		} catch (Exception e) {
			Log.i("ln", "文件分享失败！！！" + e);
			DBLog.write_V39_Mesage("=============================文件分享失败！！！");
		}
		albumUpdateHandler.sendEmptyMessage(0);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 接收聊天参数
		chattype = intent.getIntExtra("chattype", 0);
		System.out.println("3 chattype===>" + chattype);
		// chattype is taken from the new intent before the comparison, so even when the chat stays
		// the same the type is replaced.
		String mChatid = intent.getStringExtra("chatid");
		// a forward into the running chat screen (singleTop): sent once the chat is set
		readForward(intent);
		// 更换聊天对象
		if (!mChatid.equals(chatid)) {
			// Switching chats: the old controller state is released and initChat clears the list
			// and reloads for the new id; the forwarded payload is not sent on this path.
			controller.destroy();
			chatid = mChatid;
			chatListAdapter.initChattype(chattype);
			initChat();
		} else {
			// Same chat already open: the forward read above is sent at once.
			sendForwardMessage();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Checked on every start, since the screen can come back after an audio or video call
		// elsewhere.
		controller.initTopCall();
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Volume keys then adjust the voice-call stream that voice messages play on.
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		// Marks this chat as the one on screen; onPause clears it again with an empty id.
		app.setChatid(chatid);
		// Opening the screen counts as reading the chat, so its new-message counter is reset.
		controller.clearNewMessageCount();
		chatListAdapter.notifyDataSetChanged();
		// Reapplied on each resume because the chat settings screen may have changed the
		// background.
		chatRelativeLayout.setBackgroundDrawable(ChatSettingActivity
				.getChatBackground());
	}

	/**
	 * Index in chatListData of the unread mention nearest to the visible area; -1 means none. It
	 * is reset only by tapping the banner.
	 */
	private int firstToOtherNoRead = -1;
	/**
	 * Counts unread mentions above the first visible row: messages holding "@" plus the user's
	 * name, or incoming messages holding the "all" mention text, with read flag 0 and msgType
	 * other than 50. The loop runs from the row just above the screen upward, so the first match
	 * has the largest index. Example: first visible 10, matches at 7 and 3 give 2, and
	 * firstToOtherNoRead becomes 7 if it was -1 or smaller.
	 */
	private int getToOtherCount(){
		int toOtherNoReadCount = 0;
		if(chatListData.size()!=0&&chatListView.getFirstVisiblePosition()!=-1&&chatListView.getLastVisiblePosition()!=-1){
			for(int i=chatListView.getFirstVisiblePosition()-1;i>=0;i--){
				// Guards against the list view reporting more rows than chatListData holds.
				if(i<chatListData.size()){
					if(chatListData.get(i).getContent().contains("@"+app.getLoginInfo().getUsername())||
							(chatListData.get(i).getContent().contains(getResources().getString(R.string.to_other_all))&&chatListData.get(i).getFromToFlag() == 1)){
						if(chatListData.get(i).getReadflag()==0&&(chatListData.get(i).getMsgType() !=50)){
							toOtherNoReadCount++;
							if (firstToOtherNoRead == -1||firstToOtherNoRead < i){
								firstToOtherNoRead = i;
							}
						}
					}
				}
			}
		}
		return toOtherNoReadCount;
	}
	/**
	 * Index of the nearest incoming message that asked for a read receipt; same -1 convention and
	 * reset as firstToOtherNoRead.
	 */
	private int firstNoReceipt = -1;
	/**
	 * Counts incoming messages above the visible area whose receipt flag is 1 and whose msgType is
	 * not 50. Unlike the mention count it does not look at the read flag; sendReceipt is what
	 * clears these through the adapter.
	 */
	private int getReceiptCount(){
		int receiptNoSendCount = 0;
		if(chatListData.size()!=0&&chatListView.getFirstVisiblePosition()!=-1&&chatListView.getLastVisiblePosition()!=-1){
			for(int i=chatListView.getFirstVisiblePosition()-1;i>=0;i--){
				if(i<chatListData.size()){
					if(chatListData.get(i).getReceipt() == 1&&chatListData.get(i).getFromToFlag() == 1&&(chatListData.get(i).getMsgType() !=50)){
							receiptNoSendCount++;
						if (firstNoReceipt == -1||firstNoReceipt < i){
							firstNoReceipt = i;
						}
					}
				}
			}
		}
		return receiptNoSendCount;
	}
	/**
	 * onPause
	 */
	@Override
	protected void onPause() {
		super.onPause();
		app.setChatid("");
		// The unsent input text is kept per chat id in the application map, and initChat puts it
		// back the next time this chat opens.
		app.contentMap.put(chatid, messageEdit.getText().toString());
	}

	/**
	 * onDestroy
	 */
	protected void onDestroy() {
		super.onDestroy();
		// The markers written in onSaveInstanceState are cleared so nothing records this chat as
		// open.
		mPrefs.edit().remove("ischat").commit();
		mPrefs.edit().remove("chatid").commit();
		ECloudApp.i().setChatid("");
		controller.destroy();
		chatListAdapter.onDestroy();
		unregisterReceiver(userStatusBroadCast);
		// Long recording is closed and its resources released before the timer callback is
		// removed, so no tick fires after destruction.
		recordLongVoice.close();
		recordLongVoice.destory();
		longVoiceTimeHandler.removeCallbacks(LongVoiceRunnable);
		content = "";
		if (mIndicator != null)
			mIndicator.onDestory();
		// Both observers registered in onCreate are removed here; leaving one registered would
		// keep calling into a destroyed activity.
		getContentResolver().unregisterContentObserver(albumDownListener);
		getContentResolver().unregisterContentObserver(wxChatListener);
		System.out.println("chatacitivity onDestroy=====>>");
	}

	/**
	 * 初始化标题栏
	 */
	private void initHeaderView() {
		// 修改头部按钮
		if (chattype == 0
				&& !chatid.equals("999996")) {
			// Four header states: one-to-one chat (type 0, not the robot id) gets the contact
			// icon; deleted group (100) the disabled group icon; the robot chat replaces the icon
			// with a text button whose menu call() opens; every other type gets the group icon.
			setTitleRightButtonSrc(R.drawable.title_btn_contact);
		} else if (chattype == 100) {
			setTitleRightButtonSrc(R.drawable.title_btn_groupcontact_disable);
		} else if (chatid.equals("999996")
				&& chattype == 0) {
			hiddenFunctionButton();
			showFunctionImageTextButton();
			setFunctionText(getResources().getString(R.string.knowledge));
		} else {
			setTitleRightButtonSrc(R.drawable.title_btn_groupcontact);
		}
	}

	/**
	 * Creates every view of the input bar, the action grid and the message list, and the shared
	 * chatListData. Must run before the controller and RefreshViewHandler are built in onCreate.
	 */
	private void initChatView() {

		/* 动画效果 */
		scale = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		scale.setDuration(300);
		/* 动画效果 */
		scalegone = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		scalegone.setDuration(300);

		buttom_menus_array = getResources().getStringArray(
				R.array.arrays_menu_chat);

		// 获取数据加载视图
		contentLoadBar = (ProgressBar) findViewById(R.id.chat_content_load_bar);

		// 获取聊天底部视图
		chatRelativeLayout = (ChatRelativeLayout) findViewById(R.id.chatRelativeLayout);
		// The root layout's size changes tell when the soft keyboard opens or closes; see
		// chatBottomLayoutOnSizeChanged.
		chatRelativeLayout.setOnSizeChangedListener(chatBottomLayoutOnSizeChanged);
		chatBottomLayout = (ChatRelativeLayout) findViewById(R.id.im_chat_bottom_layout);
		chatTypeButton = (ImageView) findViewById(R.id.iv_chat_type);
		faceButton = (ImageView) findViewById(R.id.iv_chat_face);
		sendButton = (Button) findViewById(R.id.send_button);
		sendButton.setOnClickListener(this);
		// Starts disabled; the controller enables it through setSendButtonEnable.
		sendButton.setEnabled(false);
		topCallButton = (ImageView) findViewById(R.id.top_call_button);
		topCallButton.setOnClickListener(this);
		topCallButton.setVisibility(View.GONE);

		messageEdit = (ChatInputEditText) findViewById(R.id.et_message);
		// Pasted media paths come back through onPasteImage, onPasteVideo and onPasteAudio.
		messageEdit.setPasteImageSend(this);
		messageEdit.setOnTouchListener(this);

		// 输入框“@”符号监听
		reply();

		chatTalkLayout = (LinearLayout) findViewById(R.id.chat_talk_layout);
		chatTalkText = (TextView) findViewById(R.id.chat_talk_layout_text);
		chatTypeButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		chatTalkLayout.setOnTouchListener(this);

		// 获取底部菜单
		bottom_menu_option = (ImageView) findViewById(R.id.iv_bottom_menu_option);
		bottom_menu_layout = (FrameLayout) findViewById(R.id.bottom_menu_layout);
		menu_grid_view = (GridView) findViewById(R.id.menu_grid_view);
		bottom_menu_option.setOnClickListener(this);
		// Grid order follows the string array, and onItemClick acts on position alone: 0 gallery,
		// 1 camera, 2 video, 3 file, 4 read receipt, 5 network meeting.
		ArrayList<String> buttomMenus = new ArrayList<String>();
		for (int i = 0; i < buttom_menus_array.length; i++) {
			buttomMenus.add(buttom_menus_array[i]);
		}
		ChatMenuAdapter chatMenuAdapter = new ChatMenuAdapter(this,
				buttomMenus);
		menu_grid_view.setAdapter(chatMenuAdapter);
		menu_grid_view.setOnItemClickListener(this);
		menu_grid_view.setOnItemLongClickListener(this);

		// This list object is shared by reference with the adapter and, later, RefreshViewHandler;
		// it is only cleared and changed in place, never replaced, so all three keep seeing the
		// same data.
		chatListData = new ArrayList<ChatContentModel>();
		chatListView = (PullToRefreshListView) findViewById(R.id.listview);
		chatListAdapter = new ChatContentAdapter(this, this, chatListData,
				chatListView, isRobot);
		chatListAdapter.initChattype(chattype);
		chatListView.setListViewAdapter(chatListAdapter);
		chatListView.setHeadUpdatedText(getResources().getString(R.string.load_latest_messages));
		chatListView.setonRefreshListener(this);
		chatRelativeLayout.setBackgroundDrawable(ChatSettingActivity
				.getChatBackground());
		
		ll_receipt_content_view = (LinearLayout) findViewById(R.id.ll_receipt_content_view);
		iv_receipt_image = (ImageView) findViewById(R.id.iv_receipt_image);
		receiptNumberView = (TextView) findViewById(R.id.tv_recepirt_number);
		ll_receipt_content_view.setOnClickListener(this);
		
		yhbyView = (TextView) findViewById(R.id.yhby_view);
		// The mode hint doubles as an exit button: releasing a touch on it stops any long
		// recording and turns msgType and receipt back to 0.
		yhbyView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					chatListView.setFocusable(false);
					break;
				case MotionEvent.ACTION_UP:
					chatListView.setFocusable(true);
					// Same teardown as the close button: recording off, toggle unchecked,
					// animation and timer stopped, counter back to 1.
					isRecording = false;
					recordLongVoice.stopRecodeVoice();
					voiceBtn.setChecked(false);
					stopRecordVoiceAnimation();
					recordLongVoice.destory();
					longVoiceTimes = 1;
					longVoiceTimeHandler.removeCallbacks(LongVoiceRunnable);
					voiceTimeView.setText("0''");
					msgType = 0;
					receipt = 0;
					// The controller is told of the reset as well, and YhbyChangedBg hides this
					// hint because msgType is now 0.
					controller.updateChatMsgTypeStatus(msgType);
					YhbyChangedBg(msgType);
					bottomVoiceView.setVisibility(View.GONE);
					chatBottomLayout.setVisibility(View.VISIBLE);
					chatModel = 0;
					break;
				}
				// Returns true for every event, so touches on the hint never reach views behind
				// it.
				return true;
			}
		});
	}

	/**
	 * Installs the watcher that swaps the send and menu buttons and opens the member picker
	 * (ChatReplyActivity, request REPLY) when "@" is typed in a group chat.
	 */
	private void reply() {
		messageEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Whitespace alone counts as empty, so the send button appears only when the
				// trimmed text has characters.
				if (s.toString().trim().length() > 0) {
					sendButton.setVisibility(View.VISIBLE);
					bottom_menu_option.setVisibility(View.GONE);

					haveText = true;
					// 监听输入的字符个数
					if (s.toString().trim().length() >= 5000) {
						// At 5000 trimmed characters only a toast is shown; the text itself is not
						// cut.
						Toast.makeText(
								ECloudApp.i(),
								ECloudApp.i().getResources()
										.getString(R.string.max_input),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					haveText = false;
					sendButton.setVisibility(View.GONE);
					bottom_menu_option.setVisibility(View.VISIBLE);
				}
				// Only chat types 1 and 2 get mention detection, and only for edits that add at
				// most two characters, so pasting a longer block never opens the picker.
				if (count > 2 || (chattype != 1
						&& chattype != 2)) {
					isToOther = false;
					return;
				}

				// Consumes the flag that sendReply set, so the "@name " it just appended does not
				// open the picker again.
				if (isToOther) {
					isToOther = false;
				} else {
					String c = s.toString();

					// s1 is the character just before the last one. The picker opens when it is
					// Chinese or a space and "@" sits at the edit start: typing "@" after "你好"
					// (start 2) opens it, while "ab@" does not.
					if (c.length() > 1) {
						String s1 = c.substring(c.length() - 2,
								c.length() - 1);
						if ((ConstantModel.isChinese(s1) || s1.equals(" "))
								&& c.startsWith("@", start)) {
							Intent intent = new Intent(ChatActivity.this,
									ChatReplyActivity.class);
							intent.putExtra(
									"chattype",
									chattype);
							intent.putExtra("chatid",
									chatid);
							startActivityForResult(intent, REPLY);
						}
					} else {
						// A one-character text opens the picker only if that character is "@".
						if (c.startsWith("@", start)) {
							Intent intent = new Intent(ChatActivity.this,
									ChatReplyActivity.class);
							intent.putExtra(
									"chattype",
									chattype);
							intent.putExtra("chatid",
									chatid);
							startActivityForResult(intent, REPLY);
						}
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Image tap handler: a tap on an image message with a local file opens it full screen.
	 */
	private AdapterView.OnItemClickListener onChatViewItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 避免点击@产生work
			if (isToOther) {
				isToOther = false;
			} else {
				// The list's positions run one ahead of chatListData, so the index is shifted down
				// by one.
				int index = position - 1;
				ChatContentModel model = chatListData
						.get(index);
				if (model.getContenttype() == 1
						&& !TextUtils.isEmpty(model.getAttachment())) {
					Intent intent = new Intent(ChatActivity.this,
							ImageViewActivity.class);
					intent.putExtra(ImageViewActivity.IMAGE_SOURCE_TYPE,
							ImageViewActivity.IMAGE_SOURCE_FILE);
					intent.putExtra(ImageViewActivity.IMAGE_SOURCE_SOURCE,
							model.getAttachment());
					intent.putExtra(ImageViewActivity.IMAGE_SOURCE_ID,
							model.getId());
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * Tracks keyboard visibility from height changes of the chat root layout. The first layout
	 * (oldh 0) is ignored. Message 0 to inputHandler scrolls to the last item; message 1 also
	 * hides the bottom menu.
	 */
	private ChatRelativeLayout.OnSizeChangedListener chatBottomLayoutOnSizeChanged = new ChatRelativeLayout.OnSizeChangedListener() {
		private int height = 0;

		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			Log.i(TAG, "h=" + h + "-----oldh=" + oldh);
			// A shrinking layout is read as the soft keyboard opening, a growing one as it
			// closing.
			if(h<oldh){
				isShowSoftInput = true;
			}else{
				isShowSoftInput = false;
			}
			if (oldh == 0) {
				return;
			}
			// height stores the previous call's oldh. Example: 1000 then 600 calls with h=600,
			// oldh=1000, height 0, so both messages are sent and height becomes 1000; back to 1000
			// calls with oldh=600, which only scrolls.
			if (oldh != height) {
				inputHandler.sendEmptyMessage(0);
			}
			if (oldh > height) {
				inputHandler.sendEmptyMessage(1);
			}
			height = oldh;

		}
	};
	private ArrayList<EmoModel> chatemos = new ArrayList<EmoModel>();

	/**
	 * Splits both face arrays into pages: common faces in pages of facePageSize, each ending in
	 * the delete button, then the second set in pages of n_facePageSize without one. The ceiling
	 * division below gives the page count.
	 */
	private void initChatEmoData() {
		chatemos.clear();
		ArrayList<Integer> emos_f = new ArrayList<Integer>();

		int i;
		for (i = 0; i < ConstantModel.common_face_array.length; i++) {
			emos_f.add(ConstantModel.common_face_array[i]);
		}
		// n is the number of full pages, and a remainder adds one more; the last page takes
		// whatever is left.
		int n = emos_f.size() / facePageSize;
		int m = emos_f.size() % facePageSize;
		if (m > 0)
			n++;
		for (int j = 0; j < n; j++) {
			List<Integer> f;
			if (j + 1 == n) {
				f = emos_f.subList(j * facePageSize, emos_f.size());
			} else {
				f = emos_f.subList(j * facePageSize, facePageSize * (j + 1));
			}
			// Common pages are copied into a new list with room for 24 faces plus the delete
			// button.
			List<Integer> emojiList = new ArrayList<Integer>(25);
			emojiList.addAll(f);
			emojiList.add(R.drawable.btn_chat_face_delete);

			EmoModel emoModel = new EmoModel();
			emoModel.setEmos(emojiList);
			emoModel.setEmoType(0);
			chatemos.add(emoModel);
		}

		ArrayList<Integer> emos_n = new ArrayList<Integer>();
		for (i = 0; i < ConstantModel.niu_face_array.length; i++) {
			emos_n.add(ConstantModel.niu_face_array[i]);
		}
		int n1 = emos_n.size() / n_facePageSize;
		int m1 = emos_n.size() % n_facePageSize;
		if (m1 > 0)
			n1++;
		for (int j = 0; j < n1; j++) {
			List<Integer> f;
			if (j + 1 == n1) {
				f = emos_n.subList(j * n_facePageSize, emos_n.size());
			} else {
				f = emos_n
						.subList(j * n_facePageSize, n_facePageSize * (j + 1));
			}

			EmoModel emoModel = new EmoModel();
			// Second-set pages keep the subList view itself, with no copy and no delete button.
			emoModel.setEmos(f);
			emoModel.setEmoType(1);
			chatemos.add(emoModel);
		}

	}

	/**
	 * Inflates one grid page per EmoModel: type 0 uses the common layout, the others the second
	 * layout. Every grid shares faceGridOnclickListener. It then builds the dot row and hands the
	 * page count to the circle indicator.
	 */
	private void initFaceView() {
		initChatEmoData();
		mFaceView = (FrameLayout) findViewById(R.id.face_view);
		mIndicator = (CirclePageIndicator) findViewById(R.id.face_indicator);
		faceViewPager = (ViewPager) findViewById(R.id.myviewpager);
		indicatorViewGroup = (ViewGroup) findViewById(R.id.mybottomviewgroup);
		mPageViews = new ArrayList<View>();
		for (int i = 0; i < chatemos.size(); i++) {
			EmoModel model = chatemos.get(i);
			if (model.getEmoType() == 0) {
				View item0 = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.im_chat_face_c, null);
				mPageViews.add(item0);
				GridView faceView = (GridView) item0
						.findViewById(R.id.face_grid_view);
				FaceImageAdapter faceImageAdapter = new FaceImageAdapter(
						getApplicationContext(), model.getEmos());
				faceView.setAdapter(faceImageAdapter);
				faceView.setOnItemClickListener(faceGridOnclickListener);
			} else {
				View item1 = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.im_chat_face_n, null);
				mPageViews.add(item1);
				GridView nface_grid_view = (GridView) item1
						.findViewById(R.id.nface_grid_view);
				FaceImageAdapter faceImageAdapter = new FaceImageAdapter(
						getApplicationContext(), model.getEmos());
				nface_grid_view.setAdapter(faceImageAdapter);
				nface_grid_view.setOnItemClickListener(faceGridOnclickListener);
			}
		}
		mImageViews = new ImageView[mPageViews.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			mImageView = new ImageView(getApplicationContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			params.topMargin = 5;
			mImageView.setLayoutParams(params);
			// Only the first dot starts focused, matching the pager's initial page 0.
			if (i == 0) {
				mImageView.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mImageView.setBackgroundResource(R.drawable.page_indicator);
			}
			mImageViews[i] = mImageView;
			indicatorViewGroup.addView(mImageViews[i]);
		}
		faceViewPager.setAdapter(new FacePagerAdapter(mPageViews));
		faceViewPager.setOnPageChangeListener(this);
		mIndicator.setRadius(12);
		mIndicator.setParent(faceViewPager, mPageViews.size());

	}

	/**
	 * Prepares a chat for display: creates this user's image and voice folders for the chat,
	 * restores a saved draft, sets the header, then clears the list and asks the controller to
	 * load content. Called from onCreate and again from onNewIntent when the chat id changes.
	 */
	private void initChat() {
		// 图片存储路径
		imageSavePath = String.format(FileHelper.ECLOUD_IMAGE, usercode, chatid);
		File file = new File(imageSavePath);
		if (!file.exists()) {
			file.mkdirs();
		}

		// 语音文件存储路径
		voiceSavePath = String.format(FileHelper.ECLOUD_VOICE, usercode, chatid);
		File file1 = new File(voiceSavePath);
		if (!file1.exists()) {
			file1.mkdirs();
		}
		// A restored draft also sets hasDraft, which changes how back() handles the first presses.
		String content = ECloudApp.i().contentMap.get(chatid);
		if(!TextUtils.isEmpty(content)){
			messageEdit.setText(content);
			messageEdit.setSelection(content.length());
			hasDraft = true;
		}
		initHeaderView();
		// 清理聊天内容列表
		chatListData.clear();
		// 设置聊天ID
		controller.initialize(userid, chatid, chattype, chattime);
		// 开始读取聊天记录
		controller.initChat();
		// 获取未读消息个数
		unReadCount = controller.getUnReadCount();
		// The unread count goes to the handler before loading starts, so the handler already holds
		// it when the first result arrives.
		refreshViewHandler.setNewCount(unReadCount);
		// 加载聊天记录
		controller.loadChatContent(unReadCount);
		
	}

	/**
	 * Back from the title bar. While a long recording runs, a dialog asks whether to stop and
	 * leave. Otherwise an open keyboard or face panel is closed first and the press ends there.
	 * With a restored draft and fewer than two sends, the panels are closed and the screen still
	 * finishes.
	 */
	protected void back() {
		// 关闭菜单、表情、语音视图
		if (isRecording) {
			showNoticeMsg("是否终止录音？", true);
		} else {
			// With a draft, sendTimes below 2 means the user has not sent repeatedly yet; this
			// branch does not return, so finish() below still runs.
			if(hasDraft&&sendTimes<2){
				dismissFaceWindow();
				hideSoftInput(messageEdit);
				isShowFace = false;
			}else if (isShowSoftInput) {
				dismissFaceWindow();
				hideSoftInput(messageEdit);
				isShowFace = false;
				return;
			} else if (isShowFace) {
				dismissFaceWindow();
				hideSoftInput(messageEdit);
				isShowFace = false;
				return;
			}
			// 关闭输入法
			if (messageEdit != null) {
				hideSoftInput(messageEdit);
			}
			finish();
		}
		// The application's status thread is paused on every path, even when only a panel was
		// closed or a dialog opened.
		if (app.GetStatusThread() != null) {
			app.GetStatusThread().Pause();
		}
	}

	@Override
	protected void titleCall() {
		super.titleCall();
		// Tapping the title jumps to the end of the conversation.
		chatListView.setSelection(chatListAdapter.getCount());
	}

	/**
	 * Callback for loaded chat content; type becomes the message's what: 0 first load, 1 older
	 * history from pull-to-refresh, 2 and 3 appended items. The list is changed only inside
	 * RefreshViewHandler, on the main thread.
	 */
	public void refreshListView(int type, ArrayList<ChatContentModel> result) {
		Message message = refreshViewHandler.obtainMessage();
		message.what = type;
		message.obj = result;
		refreshViewHandler.sendMessage(message);
	}

	/**
	 * Send result for a local message: arg1 is the local id, arg2 the result code that
	 * RefreshViewHandler maps to a send flag.
	 */
	public void messageSent(int id, int result) {
		Message message = refreshViewHandler.obtainMessage();
		message.what = 5;
		message.arg1 = id;
		message.arg2 = result;
		refreshViewHandler.sendMessage(message);
	}

	/**
	 * Group read count update: the server message id and the count string travel in the message's
	 * Bundle.
	 */
	public void onReadNotice(long msgid, String count) {
		Message message = refreshViewHandler.obtainMessage();
		message.what = 6;
		Bundle data = new Bundle();
		data.putLong("msgid", msgid);
		data.putString("count", count);
		message.setData(data);
		refreshViewHandler.sendMessage(message);
	}

	/**
	 * Single-chat read notice: the boxed Long message id goes in obj and is unboxed in the
	 * handler.
	 */
	public void onReadNoticeForSingle(long msgid) {
		Message message = refreshViewHandler.obtainMessage();
		message.what = 7;
		message.obj = msgid;
		refreshViewHandler.sendMessage(message);
	}

	private void hiddenBottomMen() {
		bottom_menu_layout.setVisibility(View.GONE);
		isShowBottomMenu = false;
	}

	public void showFaceWindow() {
		mFaceView.setVisibility(View.VISIBLE);
		// The swipe-back gesture is blocked over the 190 dp face panel, converted to pixels and
		// rounded: at density 2.0 that gives 380.5 + 0.5 truncated to 381.
		setSwipeBackDisableHeight((int) (190 * getResources().getDisplayMetrics().density + 0.5f));
		faceButton.setImageResource(R.drawable.im_chat_face_pressed);
		// If voice mode was active, opening faces returns the bar to text input.
		if (chatModel == 1) {
			chatTypeButton.setImageResource(R.drawable.im_chat_talk_button_selector);
			messageEdit.setVisibility(View.VISIBLE);
			faceButton.setVisibility(View.VISIBLE);
			chatTalkLayout.setVisibility(View.GONE);
			chatModel = 0;
		}
	}

	public void dismissFaceWindow() {
		resetSwipeBackDisableHeight();
		faceButton.setImageResource(R.drawable.im_chat_face_normal);
		mFaceView.setVisibility(View.GONE);
		// The pager is reset so the panel always reopens on its first page.
		faceViewPager.setCurrentItem(0);
		isShowFace = false;
	}

	/*
	 * 表情视图结束
	 */

	/**
	 * 语音视图开始
	 */
	private void showTalkingWindow() {
		// The popup is built on first use; vibrate with pattern {100, 100} and repeat -1 waits 100
		// ms, buzzes 100 ms and stops.
		if (talkWinPopup == null) {
			inintTalkingWindow();
		}
		long[] pattern = { 100, 100 };
		vibrator.vibrate(pattern, -1);
		talkWinPopup.showAtLocation(chatListView, Gravity.CENTER, 0, 0);
	}

	private void dismissTalkingWindow() {
		if (talkWinPopup != null && talkWinPopup.isShowing()) {
			talkWinPopup.dismiss();
		}
	}

	private void inintTalkingWindow() {
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		talkWinView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.im_chat_talk_popup, null);
		// measure(0, 0) lays out the popup content once before the window is created around it.
		talkWinView.measure(0, 0);
		timerText = (TextView) talkWinView.findViewById(R.id.chat_timer_tv);
		iv_talk = (ImageView) talkWinView.findViewById(R.id.iv_talk);
		iv_delete_talk = (ImageView) talkWinView.findViewById(R.id.iv_delete_talk);
		iv_voicemask = (ImageView) talkWinView.findViewById(R.id.iv_voicemask);
		tv_voicetime = (TextView) talkWinView.findViewById(R.id.tv_voicetime);
		// The popup is not focusable when created; focus is turned on below. A non-null background
		// is what lets setOutsideTouchable dismiss the popup on outside touches.
		talkWinPopup = new PopupWindow(talkWinView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// 设置PopupWindow的背景
		talkWinPopup.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow可获取焦点
		talkWinPopup.setFocusable(true);
		// 设置PopupWindow是否能响应外部点击事件
		talkWinPopup.setOutsideTouchable(true);
	}

	/*
	 * 语音视图结束
	 */
	/**
	 * 创建聊天item长按弹出菜单
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Position shifted by one as in the item click, except at 0. Menu ids: 0 copy, 1 delete, 2
		// resend, 3 forward; onContextItemSelected acts on these ids.
		int position = info.position;
		if (position > 0)
			--position;
		ChatContentModel model = chatListData.get(position);
		// 复制/粘贴
		if (model.getContenttype() == 0
				|| model.getContenttype() == 7
				|| model.getContenttype() == 1) {
			// Copy is offered for text (0), long text (7) and images (1); voice (2) only when its
			// local file path is set.
			menu.add(0, 0, 0, getResources().getString(R.string.copy));
		}
		// 录音复制判断
		if (model.getContenttype() == 2) {
			if (!TextUtils.isEmpty(model.getAttachment()))
				menu.add(0, 0, 0, getResources().getString(R.string.copy));
		}
		// 重新发送
		if (model.getSendflag() == 2 || model.getSendflag() == 1)
			menu.add(0, 2, 2, getResources().getString(R.string.resend_full));

		// Resend appears above only for send flags 1 and 2. Delete is added for every message.
		menu.add(0, 1, 1, getResources().getString(R.string.delete_lable));
		if (model.getContenttype() == 0
				|| model.getContenttype() == 7
				|| model.getContenttype() == 1) {
			menu.add(0, 3, 3, getResources().getString(R.string.forwarding));
		}
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		if (info == null) {
			return super.onContextItemSelected(item);
		} else {
			// Same shift by one as in onCreateContextMenu, so both resolve the same message.
			int position = info.position;
			if (position > 0)
				--position;
			ChatContentModel model = chatListData.get(position);
			switch (item.getItemId()) {
			// 复制
			case 0:
				try {
					// API 11 and later use ClipData with a label naming the kind; older systems
					// get plain text with an "ecloud-copy-" prefix. Any failure while copying is
					// ignored.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						if (model.getContenttype() == 1) {
							// The path and url are also stored in the activity, so the later paste
							// flow (request PASTE_IMAGE) can send the same file.
							pasteimageurl = model.getAttachmentUrl();
							pasteimagepath = model.getAttachment();
							ClipData clip = ClipData.newPlainText(
									"copy-image", model.getAttachment());
							cm.setPrimaryClip(clip);
						} else if (model.getContenttype() == 2) {
							pasteimageurl = model.getAttachmentUrl();
							pasteimagepath = model.getAttachment();
							ClipData clip = ClipData.newPlainText(
									"copy-audio", model.getAttachment() + ";"
											+ model.getAttachmentSize());
							cm.setPrimaryClip(clip);
						} else {
							ClipData clip = ClipData.newPlainText("Text",
									model.getContent());
							cm.setPrimaryClip(clip);
						}
					} else {
						android.text.ClipboardManager cm = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						if (model.getContenttype() == 1) {
							pasteimageurl = model.getAttachmentUrl();
							pasteimagepath = model.getAttachment();
							cm.setText("ecloud-copy-image:" + model.getAttachment());
						} else if (model.getContenttype() == 2) {
							pasteimageurl = model.getAttachmentUrl();
							pasteimagepath = model.getAttachment();
							cm.setText("ecloud-copy-audio:"
									+ model.getAttachment() + ";"
									+ model.getAttachmentSize());
						} else {
							cm.setText(model.getContent());
						}
					}
				} catch (Exception e) {
				}

				break;
			// 删除
			case 1:
                controller.deleteChat(model);
                // If the deleted message shows the date separator and the next one has none, the
                // date moves to the next message. Example: deleting the first message of a day
                // hands its date to the second message of that day.
                if (!TextUtils.isEmpty(model.getChatdate())
						&& position < chatListData.size() - 1) {
					ChatContentModel nextMode = chatListData.get(position + 1);
					if (TextUtils.isEmpty(nextMode.getChatdate())) {
						nextMode.setChatdate(model.getChatdate());
					}
				}
				chatListData.remove(position);
				updateListView();
				break;
			// 重发
			case 2:
				controller.retrySend(model);
				break;
			// 转发
			case 3:
				// An image held only as a thumbnail opens in the image viewer with tag 1 instead
				// of going straight to the forward screen.
				if (model.getContenttype() == 1 && model.getIsthumbnail() == 1) {
					Intent intent = new Intent(this, ImageViewActivity.class);
					intent.putExtra(ImageViewActivity.IMAGE_SOURCE_TYPE,
							ImageViewActivity.IMAGE_SOURCE_FILE);
					intent.putExtra(ImageViewActivity.IMAGE_SOURCE_SOURCE,
							model.getAttachment());
					intent.putExtra(ImageViewActivity.IMAGE_SOURCE_ID,
							model.getId());
					intent.putExtra(ImageViewActivity.IMAGE_SOURCE_TAG, 1);
					startActivity(intent);
				} else {
					// Text and long text forward their content; other types forward the attachment
					// path and size.
					Intent intent = new Intent(this, ForwardActivity.class);
					intent.putExtra("contentType",
							model.getContenttype());
					if (model.getContenttype() == 0
							|| model.getContenttype() == 7) {
						intent.putExtra("value",
								model.getContent());
					} else {
						intent.putExtra("value",
								model.getAttachment());
						intent.putExtra("filesize",
								model.getAttachmentSize());
					}
					startActivity(intent);
				}
				break;
			}
			return super.onContextItemSelected(item);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent intent) {
		// Cancelled results are ignored. Request codes match the constants CHAT_INFO_MENU(1)
		// through PASTE_VIDEO(10).
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 打开聊天设置界面
			case 1:
				// The settings screen can ask this chat to close, for example after the chat is
				// left or removed.
				boolean isFinish = intent.getBooleanExtra("finish", false);
				if (isFinish) {
					System.out.println("finish:" + isFinish);
					finish();
					return;
				}
				// 更改标题
				String chatTitle = intent
						.getStringExtra("subject");
				// The new title updates the static subject and the controller.
				subject = chatTitle;
				controller.setChatTitle(chatTitle);
				// 是否有用户清空了聊天记录
				int chatcontentcount = controller.getChatContentCount();
				// 清空聊天记录
				if (chatcontentcount == 0) {
					chatListData.clear();
					chatListAdapter.notifyDataSetChanged();
				} else {
					// Records still exist: the content id is reset and the list reloads through
					// onRefresh, which calls loadChatContent(0).
					chatListData.clear();
					// 重置contentid方便重新获取聊天记录内容
					controller.resetContentId();
					onRefresh();
				}
				break;
			// 打开图片浏览界面
			case 2:
				java.util.List<java.lang.String> paths = intent
						.getStringArrayListExtra("paths");
				// Gallery picks: an ".mp4" file is sent as video (type 3), anything else as image
				// (type 1). Sizes are cast to int, so files over 2 GB would not fit.
				for (String path : paths) {
					// 如果是mp4格式的情况下
					if (path.endsWith(".mp4")) {
						File photo_file = new File(path);
						controller.sendMediaFile(path,
								(int) photo_file.length(),
								photo_file.getName(), 3, msgType, receipt, null);
						continue;
					}
					File photo_file = new File(path);
					controller.sendMediaFile(path,
							(int) photo_file.length(), photo_file.getName(),
							1, msgType, receipt, null);
				}
				// 333 turns burn-after-reading or receipt mode off after this send if the mode
				// hint is showing.
				albumUpdateHandler.sendEmptyMessage(333);
				break;
			// 打开相机拍照
			case 3:
				// The camera wrote to this fixed file, the same path onItemClick passed as
				// EXTRA_OUTPUT; the photo then goes to PictureActivity, which returns with request
				// 4.
				String mypicturefile = FileHelper.ecloud_root + "/" + usercode
						+ "/" + chatid + "/images//mypicture.jpg";
				String photoPath = Uri.fromFile(new File(mypicturefile))
						.getPath();
				if (TextUtils.isEmpty(photoPath)) {
					Toast.makeText(this, ECloudApp.i().getResources().getString(R.string.picture_analysize_fail),
							Toast.LENGTH_SHORT).show();
				} else {
					Intent take_intent = new Intent(ChatActivity.this,
							PictureActivity.class);
					take_intent.putExtra("photo_path", photoPath);
					startActivityForResult(take_intent, 4);

				}
				break;
			// 处理已拍照片
			case 4:
				// 上传图片
				String path = intent.getStringExtra("path");
				// The photo confirmed in PictureActivity is sent as an image with an empty url.
				File photo_file = new File(path);
				controller.sendMediaFile(path, (int) photo_file.length(),
						photo_file.getName(), 1, msgType,
						receipt, "");
				albumUpdateHandler.sendEmptyMessage(333);
				break;
			// 粘贴上传图片
			case 5:
				// pasteimagepath was set by onPasteImage or by a copy, and pasteimageurl by a
				// copy, before the confirm dialog opened.
				File pasteimage = new File(pasteimagepath);
				controller.sendPasteImage(pasteimagepath,
						(int) pasteimage.length(), pasteimage.getName(),
						1, pasteimageurl, msgType, receipt);
				albumUpdateHandler.sendEmptyMessage(333);
				break;
			// 粘贴上传语音文件
			case 6:
				String fileInfo = intent.getStringExtra("audio");
				// The extra has the form "path;size"; the file is copied into this chat's voice
				// folder, and the size comes from the second part.
				String[] infos = fileInfo.split(";");
				File audioFile = new File(infos[0]);
				String audioFilePath = FileHelper.copyAudioFile(audioFile,
						voiceSavePath);
				controller.sendMediaFile(audioFilePath,
						Integer.valueOf(infos[1]), audioFile.getName(),
						2, msgType, receipt, "");
				albumUpdateHandler.sendEmptyMessage(333);
				break;
			case 7:
				String username = intent
						.getStringExtra("username");
				// The member picked in ChatReplyActivity is appended after the typed "@", followed
				// by a space.
				messageEdit.append(username + " ");
				showSoftInput();
				break;
			case 8:
				// Each selected file is sent as type 4; files whose length reads 0 are still sent.
				for (String file : intent.getStringArrayListExtra("paths")) {
					File photo_file1 = new File(file);
					controller.sendMediaFile(file,
							(int) photo_file1.length(), photo_file1.getName(),
							4, msgType, receipt, null);
				}
				albumUpdateHandler.sendEmptyMessage(333);
				break;
			case 9: // video 选择直接发送
				final String saveVideoPath = intent.getStringExtra("videopath");
				// A recorded video is sent as type 3 only after the user confirms a dialog showing
				// its size; an empty path shows nothing.
				if (!saveVideoPath.equals("")) {
					final File video_file = new File(saveVideoPath);
					long size = 0;
					try {
						size = FileHelper.getFileSize(video_file);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					String video_size = FileHelper.getFormatSize(size);
					CustomDialogNoTitle.Builder mbuilder = new CustomDialogNoTitle.Builder(ChatActivity.this);
					mbuilder.setMessage(getResources().getString(R.string.video_message_notice).replace("xx", video_size));
					mbuilder.setTitle(getResources().getString(R.string.hint));
					mbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							controller.sendMediaFile(saveVideoPath,
									(int) video_file.length(), video_file.getName(),
									3, msgType, receipt, null);
							albumUpdateHandler.sendEmptyMessage(333);
							dialog.dismiss();
						}
					});
					mbuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					mbuilder.create().show();
				}
				break;
			case 10: // video 粘贴发送
				final File pastevideo = new File(pasteimagepath);
				DecimalFormat df = new DecimalFormat("#.00");
				// Size in KB as a float; the "#.00" pattern drops the leading zero. Example: 512
				// bytes gives 0.5 KB, formatted ".50" and shown as "0.50KB".
				float size = Float.valueOf(pastevideo.length()) / 1024;
				String video_size;
				// Above 1024 KB it switches to MB: 3,145,728 bytes give 3072 KB and then "3.00MB".
				if (size > 1024) {
					size = size / 1024;
					video_size = df.format(size) + "MB";
				} else if (size < 1) {
					video_size = "0" + df.format(size) + "KB";
				} else {
					video_size = df.format(size) + "KB";
				}
				CustomDialogNoTitle.Builder mbuilder = new CustomDialogNoTitle.Builder(ChatActivity.this);
				mbuilder.setMessage(getResources().getString(R.string.video_message_notice).replace("xx", video_size));
				mbuilder.setTitle(getResources().getString(R.string.hint));
				mbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						controller.sendMediaFile(pasteimagepath,
								(int) pastevideo.length(), pastevideo.getName(),
								3, msgType, receipt, null);
						albumUpdateHandler.sendEmptyMessage(333);
						dialog.dismiss();
					}
				});
				mbuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				mbuilder.create().show();
				break;
			}
		}
	}

	@Override
	protected void call() {
		// Title right button. During a long recording a dialog asks first; its OK stops recording
		// and then opens the chat settings.
		if (isRecording) {
			showNoticeMsg("是否终止录音？", false);
		} else {
			// 呼叫打开菜单
			if (chatid.equals("999996")) {
				if (menuPopup != null && menuPopup.isShowing()) {
					menuPopup.dismiss();
					setFunctionImageTextButtonSrc(R.drawable.knowledge_down);
				} else {
					setFunctionImageTextButtonSrc(R.drawable.knowledge_up);
					// Two parallel lists built from the robot menu: item names for display and
					// keys, looked up by the same row index.
					cotetList = new ArrayList<Map<String, String>>();
					keyList = new ArrayList<Map<String, String>>();

					for (int i = 0; i < list.size(); i++) {
						Map<String, String> mapTemp = new HashMap<String, String>();
						mapTemp.put("item", list.get(i).getName());
						Map<String, String> keyTemp = new HashMap<String, String>();
						keyTemp.put("key", list.get(i).getKey());
						cotetList.add(mapTemp);
						keyList.add(keyTemp);
					}
					listLayout = getLayoutInflater().inflate(
							R.layout.pop_menulist2, null);
					poplist = (ListView) listLayout.findViewById(R.id.pmenulist);
					SimpleAdapter listAdapter = new SimpleAdapter(ChatActivity.this, cotetList, R.layout.pop_menuitem,
							new String[] { "item" }, new int[] { R.id.menuitem });
					poplist.setAdapter(listAdapter);
					poplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> adapter,
								View view, int id, long arg3) {
							// The picked row becomes the current topic (strItem) and key
							// (itemKey), which every later robot message carries.
							strItem = cotetList.get(id).get("item");
							setFunctionText(strItem);
							itemKey = keyList.get(id).get("key");
							if (menuPopup != null && menuPopup.isShowing()) {
								menuPopup.dismiss();
								setFunctionImageTextButtonSrc(R.drawable.knowledge_down);
							}
							// isKnowledge starts true, so picking a topic sends it followed by a
							// fixed suffix as a robot question.
							if (isKnowledge) {
								String message = "相关知识";

								controller.sendTextRobotMessage(strItem
										+ message, msgType, firstNoReceipt, strItem,
										itemKey);
							}else if(isService){
								String message = "相关知识";

								controller.sendTextRobotMessage(strItem
										+ message, msgType, firstNoReceipt, strItem,
										itemKey);
								
							}
						}
					});
					// 350 px wide; a transparent ColorDrawable background lets outside touches
					// reach the interceptor and close the menu.
					menuPopup = new PopupWindow(listLayout, 350,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					ColorDrawable cd = new ColorDrawable(0);
					menuPopup.setBackgroundDrawable(cd);
					menuPopup.setAnimationStyle(R.style.PopupAnimation);
					menuPopup.update();
					menuPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
					menuPopup.setTouchable(true);

					menuPopup.setOutsideTouchable(true);
					menuPopup.setFocusable(true);
					int top_height = 58;
					// Vertical offset centres the list below a 58 px bar: a 40 px button gives (58
					// - 40) / 2 = 9.
					menuPopup.showAsDropDown(function_button, 0, (top_height - function_button.getHeight()) / 2);
					// An outside touch closes the menu and turns the arrow icon back down; a touch
					// inside only resets the icon and is passed on.
					menuPopup.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							boolean handled = false;
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								menuPopup.dismiss();
								setFunctionImageTextButtonSrc(R.drawable.knowledge_down);
								handled = true;
							} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
								setFunctionImageTextButtonSrc(R.drawable.knowledge_down);
							}
							return handled;
						}
					});

				}

			} else {
				// 否则打开聊天设置页面
				controller.openChatInfoActivity();
			}
		}
		// The face panel is closed whatever branch ran.
		dismissFaceWindow();
	}

	/**
	 * Any message shows the bottom action grid; it carries no data.
	 */
	private class MenuHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bottom_menu_layout.setVisibility(View.VISIBLE);
		}
	}

	public Object getUiScreen() {
		return this;
	}

	/**
	 * Hiding the list around notifyDataSetChanged makes it re-layout fully after removals.
	 */
	public void updateListView() {
		chatListView.setVisibility(View.GONE);
		chatListAdapter.notifyDataSetChanged();
		chatListView.setVisibility(View.VISIBLE);
	}

	public void fileMessageSend(ChatContentModel model) {
		controller.sendMediaMessage(model);
	}

	public void retrySendMessage(ChatContentModel model) {
		controller.retrySend(model);
	}

	/**
	 * Posted by the size listener: every message scrolls to the last item, and message 1 also
	 * closes the bottom menu when it is open.
	 */
	private class InputHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			chatListView.setSelection(chatListData.size() - 1);
			if (what == 1) {
				if (isShowBottomMenu) {
					hiddenBottomMen();
				}
			}
		}
	}

	private InputHandler inputHandler = new InputHandler();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Hardware back closes the bottom menu first and finishes only when it is not showing;
			// back() is not used here.
			if (isShowBottomMenu) {
				hiddenBottomMen();
			} else {
				this.finish();
			}
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Saves the music-stream volume as it is before the key takes effect, then lets the
			// default handling change it.
			audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int current_volume = audio
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			ECloudApp.i().saveCurrentVolume(current_volume);
			handled = super.onKeyDown(keyCode, event);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private TextView voiceTimeView;
	private LinearLayout menuLayout;

	private String robotMenu;
	/**
	 * Sends the recorded audioFile to the robot speech service off the main thread and posts the
	 * recognised text as a robot question.
	 */
	class ConvertAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String text = "";
			try {
				// An IOException leaves the result empty, and onPostExecute then sends nothing.
				text = RobotRequest.post(params[0],
						audioFile, ChatActivity.this);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return text;
		}

		@Override
		protected void onPostExecute(String text) {
			try {
				// The reply must be JSON with a "result" string; a JSONException is only printed.
				if (text != null && text.length() > 0) {
					JSONObject jb = new JSONObject(text);
					String result = jb.getString("result");
					// With no topic chosen yet, the first robot menu entry supplies the topic and
					// key.
					if(strItem==null)
					strItem = list.get(0).getName();
					if(itemKey==null)
					itemKey = list.get(0).getKey();
					controller.sendTextRobotMessage("您问小万:" + result, msgType, firstNoReceipt,
							strItem, itemKey);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private void disableForDeleted() {
		// Hides and disables the whole input bar for a chat the user can no longer post in.
		chatBottomLayout.setEnabled(false);
		chatBottomLayout.setVisibility(View.GONE);
	}

	@SuppressWarnings("unused")
	private void cancelDisable() {
		chatBottomLayout.setEnabled(true);
		chatBottomLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * True while the soft keyboard is taken to be open; set by the size listener and by
	 * showSoftInput/hideSoftInput, and read by back().
	 */
	private boolean isShowSoftInput = false;

	/**
	 * Request codes for startActivityForResult; each value must match its case in
	 * onActivityResult.
	 */
	private final int CHAT_INFO_MENU = 1;
	private final int UPLOAD_PICTURE = 2;
	private final int TAKE_PICTURE = 3;
	private final int TAKE_CONFIRM = 4;
	private final int PASTE_IMAGE = 5;
	private final int PASTE_VIDEO = 10;
	private final int PASTE_AUDIO = 6;
	private final int REPLY = 7;
	private final int UPLOAD_FILE = 8;
	private final int TAKE_VIDEO = 9;
	private final int CHAT_TEXT = 0;
	private final int CHAT_VOICE = 1;

	/**
	 * Chat type from the intent: 0 is a one-to-one chat whose id is the other user's id, 1 and 2
	 * get mention detection, and 100 marks a deleted group.
	 */
	private int chattype = CHAT_TEXT;

	/**
	 * Applies controller results to the shared list on the main thread. The setters must all be
	 * called, as onCreate does, before the first message arrives. Codes 4 to 7 update single
	 * messages; any other code carries a page of content in obj.
	 */
	public class RefreshViewHandler extends Handler {
		private IMChatController controller;
		private ChatRelativeLayout chatBottomLayout;
		private List<ChatContentModel> listdata;
		private ProgressBar loadingBar;
		private PullToRefreshListView listView;
		private ChatContentAdapter viewAdapter;
		/**
		 * Unread count from initChat, stored for first loads.
		 */
		private int newcount;

		public void setController(IMChatController controller) {
			this.controller = controller;
		}

		public void setBottomBar(ChatRelativeLayout bottomLayout) {
			this.chatBottomLayout = bottomLayout;
		}

		public void setListData(List<ChatContentModel> list) {
			listdata = list;
		}

		public void setProgressBar(ProgressBar bar) {
			loadingBar = bar;
		}

		public void setListView(PullToRefreshListView view) {
			listView = view;
		}

		public void setAdapter(ChatContentAdapter adapter) {
			viewAdapter = adapter;
		}

		public void setNewCount(int unReadCount) {
			newcount = unReadCount;
		}

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Log.i(TAG, "type=" + what);
			// Code 4 walks back from the newest message and marks pending sends (flag 1) as failed
			// (2), both in memory and in ChatDAO.
			if (what == 4) {
				int count = listdata.size();
				int index = 0;
				for (int j = (count - 1); j >= 0; j--) {
					ChatContentModel model = listdata.get(j);
					if (model.getSendflag() == 1) {
						model.setSendflag(2);
						ChatDAO.getInstance().updateSendStatus(
								String.valueOf(model.getId()), 2);
						int position = viewAdapter.getPosition(model);
						viewAdapter.notifyItemDataChanged(position);
						// The check runs after each update, so at most three messages change:
						// index goes 0, 1, 2, and the third match returns.
						if (index > 1)
							return;
						index++;
					}
				}
			} else if (what == 5) {
				// 刷新消息发送状态
				int count = listdata.size();
				// Code 5 finds the message by its local id, searching from the newest, where a
				// fresh send sits.
				int localmsgid = msg.arg1;
				int result = msg.arg2;
				for (int j = (count - 1); j >= 0; j--) {
					ChatContentModel model = listdata.get(j);
					if (model.getId() == localmsgid) {
						// Result 0 means sent (flag 0) and 9 keeps flag 9; 8 and every other code
						// become flag 2, the failed state that offers resend.
						if (result == 0) {
							model.setSendflag(0);
						} else if (result == 9) {
							model.setSendflag(9);
						} else if (result == 8) {
							model.setSendflag(2);
						} else {
							model.setSendflag(2);
						}
						// Burn-after-reading and receipt messages restart with read tag 0 and load
						// their read count under the server message id.
						if (model.getMsgType() == 1
								|| model.getReceipt() == 1) {
							model.setYhbyReadTag(0);
							model.setYhbyCount(controller.getYhbyCount(String.valueOf(model.getMsgid())));
						}
						int position = viewAdapter.getPosition(model);
						viewAdapter.notifyItemDataChanged(position);
						// Ids are unique, so the search stops at the first match.
						return;
					}
				}
				return;
			} else if (what == 6) {
				// Code 6: a group read count arrived; the message takes the count string and is
				// also marked sent.
				int count = listdata.size();
				Bundle data = msg.getData();
				long msgid = data.getLong("msgid");
				String yhbyCount = data.getString("count");
				for (int j = (count - 1); j >= 0; j--) {
					ChatContentModel model = listdata.get(j);
					if (model.getMsgid() == msgid) {
						model.setYhbyCount(yhbyCount);
						model.setSendflag(0);
						int position = viewAdapter.getPosition(model);
						viewAdapter.notifyItemDataChanged(position);
						return;
					}
				}
				return;
			} else if (what == 7) {
				int count = listdata.size();
				long msgid = (Long) msg.obj;
				for (int j = (count - 1); j >= 0; j--) {
					ChatContentModel model = listdata.get(j);
					if (model.getMsgid() == msgid) {
						// Code 7: a single-chat read notice sets read tag 1 and loads the read
						// time from YhbyDAO.
						model.setYhbyReadTag(1);
						model.setReadtime(YhbyDAO.getInstance()
								.getYhbyReadTime(String.valueOf(msgid),
										model.getUserid()));
						int position = viewAdapter.getPosition(model);
						viewAdapter.notifyItemDataChanged(position);
						return;
					}
				}
				return;
			} else {
				// 获取聊天内容列表
				result = (List<ChatContentModel>) msg.obj;
				Log.i(TAG, "result.size()=" + result.size());
				// 0为首次加载，1为刷新获取数据
				if (what == 1) {
					// Older history (code 1) goes in front of the list, new content at the end.
					listdata.addAll(0, result);
				} else {
					listdata.addAll(result);
				}

				// The pull-to-refresh header is closed even when the page was empty.
				listView.onRefreshComplete();

				// The adapter is notified only when the page brought items.
				if (result.size() > 0) {
					listView.setVisibility(View.GONE);
					viewAdapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
					loadingBar.setVisibility(View.GONE);
				} else if (listdata.size() > 0
						&& !(isRobot && listdata.size() == 1)) {
					if (isFileHelper) {

					}
				}

				// First load and codes 2 and 3 scroll to the newest message.
				if (what == 0) {
					int position = result.size() - newcount;
					listView.setSelection(listdata.size() - 1);
				} else if (what == 1) {
					// An empty history page means nothing older is left, so pull-to-refresh is
					// turned off.
					if (result.size() == 0) {
						loadingBar.setVisibility(View.GONE);
						listView.setRefreshable(false);
					} else {
						// Keeps the previous top message in view: with 20 older messages, row 21
						// (the old first message, after the one-row offset) is placed 90 px from
						// the top.
						listView.setSelectionFromTop(result.size() + 1, 90);
					}
				} else if (what == 2) {
					listView.setSelection(listdata.size() - 1);
				} else if (what == 3) {
					LogUtil.i("ChatActivity", "chatListData.size()="
							+ listdata.size());
					listView.setSelection(listdata.size() - 1);
				}
				// 解散群聊判断（加人）
				if (listdata.size() > 0
						&& listdata.get(listdata.size() - 1).getContenttype() == 100) {
					// When the newest message has content type 100, membership decides: still a
					// member reloads the chat type and shows the input bar; otherwise the bar is
					// hidden and disabled.
					ArrayList<Integer> userList = new ArrayList<Integer>();
					ChatDAO.getInstance().loadChatMemberID(
							listdata.get(listdata.size() - 1).getChatid(),
							userList);
					if (userList.contains(ECloudApp.i().getLoginInfo().getUserid())) {
						chattype = ChatDAO
								.getInstance()
								.loadChat(ECloudApp.i().getLoginInfo().getUserid(),
										chatid).getChattype();
						controller.updateChatType(chattype);
						chatBottomLayout.setVisibility(View.VISIBLE);
						chatBottomLayout.setEnabled(true);
					} else {
						chatBottomLayout.setEnabled(false);
						chatBottomLayout.setVisibility(View.GONE);
					}
				}
				// 200 ms later code 222 recomputes the receipt/mention banner, which reads the
				// list view's first visible position after the new selection.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						albumUpdateHandler.sendEmptyMessage(222);
					}
				}).start();
			}
		}

	}

	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		// 发送按钮
		if (viewid == R.id.send_button) {
			// A text that is a "/storage/" path ending in an image extension, with the file
			// present, goes through the paste image dialog instead of being sent as text.
			if (messageEdit.length() > 0) {
				msgContent = messageEdit.getText().toString();
				if (msgContent.startsWith("/storage/")
						&& (msgContent.toLowerCase().endsWith(".png")
								|| msgContent.toLowerCase().endsWith(".jpg")
								|| msgContent.toLowerCase().endsWith(".jpng")
								|| msgContent.toLowerCase().endsWith(".bmp") || msgContent
								.toLowerCase().endsWith(".gif"))) {
					DBLog.writeLoseMesage("onClick 0");
					DBLog.writeLoseMesage("test:"
							+ Environment.getExternalStorageDirectory()
									.getAbsolutePath() + "/CTX/");
					DBLog.writeLoseMesage("msgContent:" + msgContent);
					File f = new File(msgContent);
					if (f.exists()) {
						DBLog.writeLoseMesage("onClick 1");
						onPasteImage(msgContent);
						messageEdit.setText("");
						return;
					}
				} else if (msgContent.startsWith("/storage/")
						&& (msgContent.toLowerCase().endsWith(".mp4"))) {
					// An existing ".mp4" path goes through the video paste dialog in the same way.
					File f = new File(msgContent);
					if (f.exists()) {
						messageEdit.setText("");
						onPasteVideo(msgContent);
						messageEdit.setText("");
						return;
					}
				}
				// Robot chats fall back to the first menu topic and key if none was picked; a
				// failure there, such as an empty menu, is ignored.
				if (isRobot) {
					try {
						if(strItem==null)
						strItem = list.get(0).getName();
						if(itemKey==null)
						itemKey = list.get(0).getKey();
					} catch (Exception e) {
					}
					controller.sendTextRobotMessage(msgContent, msgType, firstNoReceipt, strItem,
							itemKey);
				} else
					controller.sendTextMessage(msgContent, msgType, receipt);
				messageEdit.setText("");
				// Counts sends for back(), which treats a draft differently until two sends are
				// made.
				sendTimes ++;
				// A visible mode hint means burn-after-reading or receipt mode is on; both last
				// for one message, so they are reset after it.
				if(yhbyView.isShown()){
					msgType = 0;
					receipt = 0;
					controller.updateChatMsgTypeStatus(msgType);
					YhbyChangedBg(msgType);
				}
			}
		} else if (viewid == R.id.iv_chat_type) {
			// 关闭表情视图
			hiddenBottomMen();
			dismissFaceWindow();
			// chatModel 0 is text input, 1 is press-and-hold voice; this button switches between
			// them and sets the matching views.
			if (chatModel == 0) {
				// 转入语音模式
				System.out.println("转入语音模式");
				chatTypeButton
						.setImageResource(R.drawable.im_chat_text_button_selector);
				messageEdit.setVisibility(View.GONE);
				sendButton.setVisibility(View.GONE);
				faceButton.setVisibility(View.GONE);
				bottom_menu_option.setVisibility(View.VISIBLE);
				chatTalkLayout.setVisibility(View.VISIBLE);
				chatTalkLayout
						.setBackgroundResource(R.drawable.talk_btn_normal);
				chatTalkText.setText(getResources().getString(R.string.press_and_speak));
				chatModel = 1;
				hideSoftInput(messageEdit);
			} else if (chatModel == 1) {
				chatTypeButton
						.setImageResource(R.drawable.im_chat_talk_button_selector);
				messageEdit.setVisibility(View.VISIBLE);
				messageEdit.requestFocus();
				showSoftInput();
				if (haveText) {
					sendButton.setVisibility(View.VISIBLE);
					bottom_menu_option.setVisibility(View.GONE);
				} else {
					sendButton.setVisibility(View.GONE);
					bottom_menu_option.setVisibility(View.VISIBLE);
				}
				faceButton.setVisibility(View.VISIBLE);
				chatTalkLayout.setVisibility(View.GONE);
				chatModel = 0;
			}
		} else if (viewid == R.id.iv_bottom_menu_option) {
			// The action grid toggles; closing it brings the keyboard back. It also closes faces
			// and leaves voice mode.
			hideSoftInput(messageEdit);
			if (isShowBottomMenu) {
				bottom_menu_layout.setVisibility(View.GONE);
				showSoftInput();
				isShowBottomMenu = false;
			} else {
				bottom_menu_layout.setVisibility(View.VISIBLE);
				isShowBottomMenu = true;
			}
			if (isShowFace) {
				dismissFaceWindow();
				isShowFace = false;
			}

			if (chatModel == 1) {
				chatTypeButton
						.setImageResource(R.drawable.im_chat_talk_button_selector);
				messageEdit.setVisibility(View.VISIBLE);
				messageEdit.requestFocus();
				if (haveText) {
					sendButton.setVisibility(View.VISIBLE);
					bottom_menu_option.setVisibility(View.GONE);
				} else {
					sendButton.setVisibility(View.GONE);
					bottom_menu_option.setVisibility(View.VISIBLE);
				}
				faceButton.setVisibility(View.VISIBLE);
				chatTalkLayout.setVisibility(View.GONE);
				chatModel = 0;
			}

		} else if (viewid == R.id.voice_short_tv) {
			// Short voice from the voice popup: same switch into press-and-hold mode as the type
			// button.
			chatTypeButton
					.setImageResource(R.drawable.im_chat_text_button_selector);
			messageEdit.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
			faceButton.setVisibility(View.GONE);
			bottom_menu_option.setVisibility(View.VISIBLE);
			chatTalkLayout.setVisibility(View.VISIBLE);
			chatTalkLayout.setBackgroundResource(R.drawable.talk_btn_normal);
			chatTalkText.setText(getResources().getString(R.string.press_and_speak));

			// 转入语音模式
			chatModel = 1;
			dismissVoicePopup();
			hideSoftInput(messageEdit);
		} else if (viewid == R.id.voice_long_tv) {
			// Long voice: the long-recording panel replaces the input bar.
			bottomVoiceView.setVisibility(View.VISIBLE);
			chatBottomLayout.setVisibility(View.GONE);
			chatModel = 1;
			dismissVoicePopup();
		} else if (viewid == R.id.voice_btn) {
			// The long-record toggle starts recording only with a mounted SD card and
			// getSDFreeSize() at least 2; the first time tick runs after one second.
			if (voiceBtn.isChecked()) {
				if (!FileHelper.isSDCardMounted()) {
					displayToastLong("SD卡未准备");
				} else if (FileHelper.getSDFreeSize() < 2) {
					displayToastLong("SD卡空间不足");
				} else {
					// 停止语音播放
					chatListAdapter.stopVoicePlayWhenVoiceRecorder();
					isRecording = true;
					longVoiceTimeHandler.postDelayed(LongVoiceRunnable, 1000);
					recordLongVoice.startRecordVoice();
					startRecordVoiceAnimation();
					voiceTimeView.setText("0''");
				}
			} else {
				// Unchecking stops and releases the recorder and resets the counter to 1; the clip
				// itself goes out through the sendVoice(path, size, name) callback.
				isRecording = false;
				recordLongVoice.stopRecodeVoice();
				stopRecordVoiceAnimation();
				recordLongVoice.destory();
				longVoiceTimes = 1;
				longVoiceTimeHandler.removeCallbacks(LongVoiceRunnable);
			}
		} else if (viewid == R.id.close_btn) {
			// Closing the panel stops any recording and returns to the text bar.
			bottomVoiceView.setVisibility(View.GONE);
			chatBottomLayout.setVisibility(View.VISIBLE);
			chatModel = 0;
			voiceBtn.setChecked(false);
			recordLongVoice.stopRecodeVoice();
			stopRecordVoiceAnimation();
			recordLongVoice.destory();
			longVoiceTimes = 1;
			longVoiceTimeHandler.removeCallbacks(LongVoiceRunnable);
			voiceTimeView.setText("0''");
			isRecording = false;
		} else if (viewid == R.id.top_call_button) {
			// 开始 语音/视频 通话
			controller.startTopCall();
		} else if (viewid == R.id.iv_chat_face) {
			// The face button toggles faces and the keyboard against each other, and always closes
			// the action grid.
			if (isShowFace) {
				dismissFaceWindow();
				showSoftInput();
				isShowFace = false;
			} else {
				hideSoftInput(messageEdit);
				showFaceWindow();
				isShowFace = true;
			}

			if (isShowBottomMenu) {
				bottom_menu_layout.setVisibility(View.GONE);
				isShowBottomMenu = false;
			}
		} else if (viewid == R.id.ll_receipt_content_view) {
			// The banner is recomputed 200 ms later, after the jump below has reset both indexes.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					albumUpdateHandler.sendEmptyMessage(222);
				}
			}).start();
			// Jumps to whichever target is nearer the visible area (the larger index), or the only
			// one set. Example: receipt at 7 and mention at 3 selects 7. Both indexes then go back
			// to -1.
			if((firstNoReceipt > firstToOtherNoRead && firstNoReceipt != -1)||(firstToOtherNoRead == -1 && firstNoReceipt != -1)){
				chatListView.setSelection(firstNoReceipt);
				firstNoReceipt = -1;
				firstToOtherNoRead = -1;
			}else if((firstNoReceipt < firstToOtherNoRead && firstToOtherNoRead != -1)||(firstToOtherNoRead != -1 && firstNoReceipt == -1)){
				chatListView.setSelection(firstToOtherNoRead);
				firstNoReceipt = -1;
				firstToOtherNoRead = -1;
			}
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching the input closes faces and the grid; returning false lets the edit field handle
		// the touch.
		if (v.getId() == R.id.et_message) {
			if (isShowFace) {
				dismissFaceWindow();
				isShowFace = false;
			}
			if (isShowBottomMenu) {
				hiddenBottomMen();
				isShowBottomMenu = false;
			}
		} else {
			// Any other view reaching this listener is the press-and-hold talk area.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!FileHelper.isSDCardMounted()) {
					displayToastLong("SD卡未准备");
					return false;
				} else if (FileHelper.getSDFreeSize() < 2) {
					displayToastLong("SD卡空间不足");
					return false;
				} else {
					try {
						// 停止语音播放
						chatListAdapter.stopVoicePlayWhenVoiceRecorder();
						chatTalkLayout
								.setBackgroundResource(R.drawable.talk_btn_pressed);
						chatTalkText.setText(getResources().getString(R.string.release_to_finish));
						showTalkingWindow();
						startAnimation();
						// 录音存录位置
						File iRecAudioDir = new File(voiceSavePath);
						if (!iRecAudioDir.exists()) {
							iRecAudioDir.mkdirs();
						}

						// Each clip is a new temporary "record…amr" file in this chat's voice
						// folder.
						audioFile = File.createTempFile("record", ".amr",
								iRecAudioDir);

						voiceRecorder = new VoiceRecorder(audioFile
								.getAbsolutePath());
						voiceRecorder.measureStart();

						// The start time and startTalkTiming, which clears isSentVoice, begin the
						// clip; swipe-back is off while the finger is down.
						startRecordtime = System.currentTimeMillis();
						startTalkTiming();
						swipeBackDisable();
					} catch (Exception ex) {
						ex.printStackTrace();
						// On failure isSentVoice stays true, so the ACTION_UP that follows sends
						// nothing.
						isSentVoice = true;
						dismissTalkingWindow();
						chatTalkLayout.setBackgroundResource(R.drawable.talk_btn_normal);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				chatTalkText.setText(getResources().getString(R.string.press_and_speak));
				endRecordtime = System.currentTimeMillis();
				// Length in whole seconds, truncated: 1999 ms gives 1 and is sent, 900 ms gives 0
				// and is dropped as too short.
				int recordtime = (int) ((endRecordtime - startRecordtime) / 1000);
				sendVoice(recordtime);
				swipeBackEnable();
				break;
			case MotionEvent.ACTION_CANCEL:
				swipeBackEnable();
				break;
			case MotionEvent.ACTION_MOVE:
				if (FileHelper.isSDCardMounted() && !isSentVoice) {
					// Dragging more than 30 px above the talk area switches to cancel mode, and
					// releasing there deletes the clip.
					if (event.getY() < -30) {
						timerText.setText(getResources().getString(R.string.slide_and_cancel));
						iv_talk.setVisibility(View.GONE);
						iv_delete_talk.setVisibility(View.VISIBLE);
						cancelRecord = true;
					} else {
						timerText.setText(getResources().getString(R.string.speak));
						iv_talk.setVisibility(View.VISIBLE);
						iv_delete_talk.setVisibility(View.GONE);
						cancelRecord = false;
					}
				}
				break;
			}
		}
		// Returns false for every touch here.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String text = buttom_menus_array[position];
		// Gallery (0) and camera (1) need a mounted SD card with getSDFreeSize() at least 2; the
		// others do not check.
		if (position == 0) {
			hiddenBottomMen();
			if (!FileHelper.isSDCardMounted()) {
				displayToastLong("SD卡未准备");
			} else if (FileHelper.getSDFreeSize() < 2) {
				displayToastLong("SD卡空间不足");
			} else {
				Intent intent = new Intent(this, GalleryActivity.class);
				intent.putExtra("chatid", chatid);
				startActivityForResult(intent, UPLOAD_PICTURE);
			}
		} else if (position == 1) {
			hiddenBottomMen();
			if (!FileHelper.isSDCardMounted()) {
				displayToastLong("SD卡未准备");
			} else if (FileHelper.getSDFreeSize() < 2) {
				displayToastLong("SD卡空间不足");
			} else {
				// The camera writes to a fixed mypicture.jpg in this chat's folder; result case 3
				// rebuilds the same path.
				String mypicturefile = FileHelper.ecloud_root + "/" + usercode
						+ "/" + chatid + "/images//mypicture.jpg";
				File photo_file = new File(mypicturefile);
				Uri photo_uri = Uri.fromFile(photo_file);
				Intent intent0 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent0.putExtra(MediaStore.EXTRA_OUTPUT, photo_uri);
				startActivityForResult(intent0, TAKE_PICTURE);

			}
		}
		// 视频
		else if (position == 2) {
			// VideoActivity records into this chat's videos folder and returns through TAKE_VIDEO
			// (9).
			String mypicturefile = FileHelper.ecloud_root + "/" + usercode
					+ "/" + chatid + "/videos/";
			hiddenBottomMen();
			Intent intent1 = new Intent(this, VideoActivity.class);
			intent1.putExtra("videosFilePath", mypicturefile);
			startActivityForResult(intent1, TAKE_VIDEO);
		} else if (position == 3) {
			hiddenBottomMen();
			Intent intent1 = new Intent(this, FileSelectActivity.class);
			startActivityForResult(intent1, UPLOAD_FILE);
		}
		// 已读回执
		else if (position == 4) {
			// Receipt mode needs purview 10 in the login info; without it only a toast appears.
			if(app.getLoginInfo().containsPurview(10)){
				// Burn-after-reading (msgType 1) and receipt mode are not combined: choosing
				// receipt drops msgType back to 0.
				if(msgType == 1) msgType = 0;
				ll_receipt_content_view.setVisibility(View.GONE);
				receipt = 1;
				yhbyView.setText(getResources().getString(R.string.touch_switch_receipt));
				yhbyView.setVisibility(View.VISIBLE);
			} else {				
				Toast.makeText(this, "即将推出，敬请期待!",
						 Toast.LENGTH_SHORT).show();
			}
		} else if (position == 5)// 呼叫
		{
			// Position 5 asks for confirmation, then broadcasts a network meeting request with the
			// members, creator and chat id.
			String tip = "";
			if (chattype == 0) {
				String username = "";
				// In a one-to-one chat the chat id is the other user's numeric id, used here to
				// look up the name.
				username = ChatDAO.getInstance().getUsername(
						Integer.valueOf(chatid));
				tip = String
						.format(getResources().getString(R.string.net_meet_alert_sigle),
								username);
			} else {
				tip = getResources().getString(R.string.net_meet_alert_group);
			}
			View layout1 = LayoutInflater.from(this).inflate(
					R.layout.alert, null);
			final Dialog dialog = new Dialog(this, R.style.style_dialog);
			dialog.setContentView(layout1);
			TextView textView = (TextView) layout1.findViewById(R.id.tv_message);
			Button btn = (Button) layout1.findViewById(R.id.cancel);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			Button ok = (Button) layout1.findViewById(R.id.ok);
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						ArrayList<Integer> userids = new ArrayList<Integer>();
						Intent intent = new Intent();
						int creatorid = ChatDAO.getInstance().getYhwySenderId(
								chatid);
						intent.setAction("com.im.ljth.netmeeting.action");
						ChatDAO.getInstance().loadChatMemberID(chatid, userids);
						if (userids.size() > 0) {
							// Integer.valueOf makes remove() drop the user's own id as a value,
							// not the element at that index.
							userids.remove(Integer.valueOf(userid));
						}
						intent.putIntegerArrayListExtra(
								"userids", userids);
						intent.putExtra("creatorid", creatorid);
						intent.putExtra("chatid", chatid);
						sendBroadcast(intent);
						dialog.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			textView.setText(tip);
			dialog.show();
			WindowManager wm = this.getWindowManager();

			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			 Window window = dialog.getWindow();
			 window.setGravity(Gravity.CENTER);
			 window.getDecorView().setPadding(20, 0, 20, 0);
			 WindowManager.LayoutParams lp = window.getAttributes();
			 Log.i("", "width====>"+width);
			 // The dialog is 150 px narrower than the screen's default width, with wrapped height.
			 lp.width = width-150;
			 lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			 window.setAttributes(lp);
		}

	}

	/**
	 * Watches the revoke URI. The handler passed in is also given to ContentObserver, so onChange
	 * runs on that handler's thread and posts message 1 to it.
	 */
	private final class WxChatListener extends ContentObserver {
		private Handler handler;
		public WxChatListener(Handler handler) {
			super(handler);
			this.handler = handler;
		}
		@Override
		public void onChange(boolean selfChange) {
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Rebuilds the conversation after a revoke: the list is cleared first so reloaded rows are not
	 * added twice, then the same load sequence as initChat runs without the draft and folder
	 * steps.
	 */
	private final Handler UnReadMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 避免重复加载，先删除所有
			chatListData.clear();
			controller.initialize(userid, chatid, chattype, chattime);
			controller.initChat();
			unReadCount = controller.getUnReadCount();
			refreshViewHandler.setNewCount(unReadCount);
			controller.loadChatContent(unReadCount);
		}
	};

	/**
	 * 222 redraws the receipt/mention banner. 333 follows each media send and ends one-message
	 * burn or receipt mode when the hint is showing. Any other code, such as 0, only refreshes the
	 * adapter.
	 */
	private Handler albumUpdateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==222){
				showReceiptContentView();
			}else if (msg.what == 333){
				if(yhbyView.isShown()){
					msgType = 0;
					receipt = 0;
					controller.updateChatMsgTypeStatus(msgType);
					YhbyChangedBg(msgType);
				}
			}else{
				chatListAdapter.notifyDataSetChanged();
			}
		}
	};

	/*****************************************/
	private ChatRelativeLayout chatRelativeLayout;
	private ImageView bottom_menu_option;
	private String msgContent = "";
	private int unReadCount = 0;
	/**
	 * 0 is text input, 1 is voice (press-and-hold or the long panel).
	 */
	private int chatModel = 0;
	private ToggleButton voiceBtn;
	private ImageButton closeBtn;
	private ImageButton switchUpDownButton;
	private ImageView playingView;
	// 语音按钮
	private LinearLayout chatTalkLayout;
	private TextView chatTalkText;
	private boolean cancelRecord = false;
	private int talktime=0;
	/**
	 * True once the current press-and-hold clip is finished or failed; guards sendVoice against a
	 * second send.
	 */
	private boolean isSentVoice = false;

	private RefreshViewHandler refreshViewHandler;
	private MenuHandler menuHandler;
	private List<ChatContentModel> result;
	// 图标按钮
	private String[] buttom_menus_array;
	private GridView menu_grid_view;
	private FrameLayout bottom_menu_layout;
	private boolean isShowFace = false;
	private boolean haveText = false;

	private boolean isShowBottomMenu = false;
	private String imageSavePath = "";
	private String voiceSavePath = "";

	/**
	 * Send mode passed with every message: 0 normal, 1 burn-after-reading as shown by the mode
	 * hint.
	 */
	private int msgType = 0;
	/**
	 * 1 asks the receiver for a read receipt on the next message; reset to 0 after that message.
	 */
	private int receipt = 0;
	public final int rela1 = 1;
	public final int rela2 = 2;
	private String pasteimageurl;
	/**
	 * Path of the last copied or pasted image, video or audio file; the paste result cases send
	 * from it.
	 */
	private String pasteimagepath;
	
	
	private AnimationDrawable animationDrawable;
	private List<Map<String, String>> cotetList;
	private List<Map<String, String>> keyList;
	private ListView poplist;
	private View listLayout;
	private Animation scale, scalegone;
	private Button btn_question, btn_customservice;
	private ImageView topCallButton;
	private PopupWindow talkWinPopup;

	private int contentType = 0;
	private int chattime = 0;
	/**
	 * Set when initChat restored a draft; back() then closes panels and finishes in one press
	 * until two sends are made.
	 */
	private boolean hasDraft = false;
	private int sendTimes = 0;
	//是否是机器人
	private boolean isRobot = false;
	//文件助手
	private boolean isFileHelper = false;
	private int fileSize;
	private String name;
	private String url;
	private String value;//文件，语音路径
	private String itemKey;
	private String strItem;   //内容名
	private ArrayList<RobotItemMenu> list;
	private RobotMenuController robotMemuContyoller;
	private PullToRefreshListView chatListView;
	private ChatContentAdapter chatListAdapter;
	private List<ChatContentModel> chatListData;
	private ProgressBar contentLoadBar;
	private ImageView iv_talk, iv_receipt_image, iv_voicemask;
	private TextView timerText, receiptNumberView, tv_voicetime,yhbyView;
	private ImageView iv_delete_talk;
	private Button sendButton;
	private ImageView chatTypeButton;
	private ImageView faceButton;
	private LinearLayout ll_receipt_content_view;
	
	private PopupWindow menuPopup;
	private ChatRelativeLayout chatBottomLayout;
	private ChatInputEditText messageEdit;
	private Vibrator vibrator;

	private View talkWinView, voiceView;
	private PopupWindow voicePopup;
	/* 聊天底部 */
	private LinearLayout input_layout;
	private IMChatController controller;
	private AudioManager audio;
	private SharedPreferences mPrefs;

	/** 录音系统资源 */
	private VoiceRecorder voiceRecorder;
	/** 录音文件 */
	private File audioFile;
	/** 开始录音时间 */
	private long startRecordtime;
	/** 结束录音时间 */
	private long endRecordtime;
	private boolean isRecording;
	private FrameLayout bottomVoiceView;
	private ChatRecordLongVoice recordLongVoice;
	private Handler longVoiceTimeHandler = new Handler();
	/**
	 * Seconds label of the long recording; starts at 1 because the first tick appears one second
	 * in.
	 */
	private int longVoiceTimes = 1;
	private boolean isKnowledge = true;
	private boolean isService = false;
	/** 相册内容监听 */
	private AlbumContentObserver albumDownListener;

	private ArrayList<HashMap<String, Object>> batch_files = null;
	private WxChatListener wxChatListener;
	/**
	 * Starts at 1 and rises with each revoke; every forward path requires exactly 1, so after a
	 * revoke in this screen no forward is sent.
	 */
	private int revokNum = 1;

	private List<String> sharePaths ;

	private void initVoiceBottomView() {
		voiceTimeView = (TextView) findViewById(R.id.long_voice_time_tv);
		bottomVoiceView = (FrameLayout) findViewById(R.id.bottom_voice_layout);
		voiceBtn = (ToggleButton) findViewById(R.id.voice_btn);
		playingView = (ImageView) findViewById(R.id.playing_view);
		closeBtn = (ImageButton) findViewById(R.id.close_btn);
		voiceBtn.setOnClickListener(ChatActivity.this);
		closeBtn.setOnClickListener(ChatActivity.this);
	}

	/**
	 * The short/long voice choice is inflated once and kept hidden; showVoicePopup wraps it in a
	 * popup.
	 */
	private void initVoiceView() {
		voiceView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.recode_voice_item, null);
		TextView shortVoiceView = (TextView) voiceView.findViewById(R.id.voice_short_tv);
		TextView longVoiceView = (TextView) voiceView.findViewById(R.id.voice_long_tv);
		shortVoiceView.setOnClickListener(this);
		longVoiceView.setOnClickListener(this);
		voiceView.setVisibility(View.GONE);
	}

	private void showVoicePopup() {
		if (voicePopup == null) {
			voicePopup = new PopupWindow(voiceView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			voicePopup.setBackgroundDrawable(new BitmapDrawable());
			voicePopup.setOutsideTouchable(false);
		}
		// Shown at the bottom-left, 80 px above the bottom edge; the popup is created once and
		// reused.
		voicePopup.showAtLocation((View) findViewById(R.id.iv_chat_type), Gravity.LEFT | Gravity.BOTTOM, 0, 80);
		voicePopup.update();
	}

	private void dismissVoicePopup() {
		if (voicePopup != null && voicePopup.isShowing()) {
			voicePopup.dismiss();
		}
	}

	/** 开始显示录音动画 */
	private void startRecordVoiceAnimation() {
		// animationDrawable is shared with the press-and-hold animation; whichever started last is
		// the one stopped.
		playingView.setImageResource(R.drawable.record_voice_anim);
		animationDrawable = (AnimationDrawable) playingView.getDrawable();
		animationDrawable.start();
	}

	/** 停止显示录音动画 */
	private void stopRecordVoiceAnimation() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		playingView.setImageResource(R.drawable.recording_icon);
	}

	@Override
	public void sendVoice(String filePath, int fileSize, String fileName) {
		// Long recordings finish here through ChatRecordLongVoice's callback and are sent as voice
		// (type 2).
		controller.sendMediaFile(filePath, fileSize, fileName, 2, msgType, receipt, "");
		albumUpdateHandler.sendEmptyMessage(333);
	}

	/**
	 * Asks to end a running long recording. isFinish true stops it and closes the chat; false
	 * resets the long-record panel and then opens the chat settings.
	 */
	public void showNoticeMsg(String msg, final boolean isFinish) {
		CustomDialogNoTitle.Builder mbuilder = new CustomDialogNoTitle.Builder(ChatActivity.this);
		mbuilder.setMessage(msg);
		mbuilder.setTitle(getResources().getString(R.string.custom_hint));
		mbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (isFinish) {
					recordLongVoice.stopRecodeVoice();
					finish();
					dialog.dismiss();
				} else {
					bottomVoiceView.setVisibility(View.GONE);
					chatBottomLayout.setVisibility(View.VISIBLE);
					chatModel = 0;
					voiceBtn.setChecked(false);
					recordLongVoice.stopRecodeVoice();
					stopRecordVoiceAnimation();
					recordLongVoice.destory();
					longVoiceTimes = 1;
					longVoiceTimeHandler.removeCallbacks(LongVoiceRunnable);
					voiceTimeView.setText("0''");
					isRecording = false;
					controller.openChatInfoActivity();
					dialog.dismiss();
				}
			}
		});
		mbuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mbuilder.create().show();
	}

	private Runnable LongVoiceRunnable = new Runnable() {
		@Override
		public void run() {
			// Shows the current count and then reschedules itself each second until
			// removeCallbacks; the first run shows "1''".
			voiceTimeView.setText(String.valueOf(longVoiceTimes) + "''");
			longVoiceTimes++;
			longVoiceTimeHandler.postDelayed(LongVoiceRunnable, 1000);
		}
	};

	@Override
	public void setTopCallValid(boolean valid) {
		if (valid) {
			topCallButton.setVisibility(View.GONE);
		} else {
			topCallButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void notifyUserStatus(Map users) {
		// Group chats check only the senders of the last ten messages: with 25 messages, indexes
		// 15 to 24. One refresh is posted at most.
		if (chattype != 0) {
			int begin = 0;
			int count = chatListData.size();
			if (count > 10) {
				begin = count - 10;
			}
			for (int i = begin; i < count; i++) {
				ChatContentModel chat = chatListData.get(i);
				if (users.containsKey(chat.getUserid())) {
					albumUpdateHandler.sendEmptyMessage(0);
					return;
				}
			}
		} else {
			// In a one-to-one chat the chat id is the peer's user id, so only that user's status
			// matters.
			if (users.containsKey(Integer.valueOf(this.chatid))) {
				albumUpdateHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Shows or hides the banner for the nearest unreplied receipt request or unread mention above
	 * the visible area. The counts run first because they update firstNoReceipt and
	 * firstToOtherNoRead.
	 */
	private void showReceiptContentView(){
		int noSendCount = getReceiptCount();
		int noReadToOtherCount = getToOtherCount();
		if(noSendCount == 0&&noReadToOtherCount == 0){
			if(ll_receipt_content_view.isShown()) {
				ll_receipt_content_view.setVisibility(View.GONE);
			}
		}else{
			// The banner is not shown while the burn/receipt mode hint is visible.
			if (!ll_receipt_content_view.isShown() && !yhbyView.isShown()) {
				ll_receipt_content_view.setVisibility(View.VISIBLE);
			}
			// Same choice as the banner tap: the larger index wins, or the only one set. A receipt
			// shows the receipt icon with "name:summary".
			if((firstNoReceipt > firstToOtherNoRead && firstNoReceipt != -1)||(firstToOtherNoRead == -1 && firstNoReceipt != -1)){
				try {
					String username = chatListData.get(firstNoReceipt).getUsername();
					String receiptContent;
					// Only plain text shows its content; images, audio and long text get a fixed
					// word, and every other type counts as a file.
					switch (chatListData.get(firstNoReceipt).getContenttype()) {
					case 0:
						receiptContent = chatListData.get(firstNoReceipt).getContent();
						break;
					case 1:
						receiptContent = "图片";
						break;
					case 2:
						receiptContent = "音频";
						break;
					case 7:
						receiptContent = "长消息";
						break;
					default:
						receiptContent = "文件";
						break;
					}
					iv_receipt_image.setVisibility(View.VISIBLE);
					receiptNumberView.setText(chatListData.get(firstNoReceipt).getUsername() + ":" + receiptContent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if((firstNoReceipt < firstToOtherNoRead && firstToOtherNoRead != -1)||(firstToOtherNoRead != -1 && firstNoReceipt == -1)){
				String username1 = chatListData.get(firstToOtherNoRead).getUsername();
				String toOtherContent;
				switch (chatListData.get(firstToOtherNoRead).getContenttype()) {
				case 0:
					toOtherContent = chatListData.get(firstToOtherNoRead).getContent();
					break;
				case 1:
					toOtherContent = "图片";
					break;
				case 2:
					toOtherContent = "音频";
					break;
				case 7:
					toOtherContent = "长消息";
					break;
				default:
					toOtherContent ="文件";
					break;
				}
				 // For a mention the receipt icon is hidden and the same "name:summary" text is
				 // shown.
				 iv_receipt_image.setVisibility(View.GONE);
				 receiptNumberView.setText(chatListData.get(firstToOtherNoRead).getUsername()+":"+toOtherContent);
			}
		}
	}

	@Override
	public int getFirstChatTime() {
		// Time of the oldest loaded message, or 0 when nothing is loaded.
		int chattime = 0;
		if (chatListData.size() != 0) {
			chattime = chatListData.get(0).getChattime();
		}
		return chattime;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void YhbyChangedBg(int msgtype) {
		// 非阅后即焚模式时隐藏提示
		if (msgtype != 1) {
			yhbyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setYhbyView(int msgtype) {
		// The hint shows for burn-after-reading or receipt mode, with text for that mode; the
		// given msgtype also becomes the current msgType.
		if(msgtype == 1||receipt == 1){
			yhbyView.setVisibility(View.VISIBLE);
			if(msgtype == 1){
				yhbyView.setText(R.string.touch_switch);
			}else{
				yhbyView.setText(R.string.touch_switch_receipt);
			}
			
		} else {
			yhbyView.setVisibility(View.GONE);
		}
		msgType = msgtype;
	}

	@Override
	public void sendYhbyRead(ChatContentModel model) {
		controller.sendYhbyReadNotice(model);
		controller.updateYhbySendTag(String.valueOf(model.getMsgid()));
	}

	@Override
	public void setBackButtonTitle(String title) {
		setBackButtonText(title);

	}

	@Override
	public void sendReceipt(ChatContentModel model) {
		// A receipt goes out only if the message asked for one, but the send tag is set either
		// way.
		if (model.getReceipt() == 1) {
			controller.sendReceipt(model);
			Toast.makeText(ChatActivity.this, "已读回执已发送", Toast.LENGTH_SHORT)
					.show();
		}
		controller.updateYhbySendTag(String.valueOf(model.getMsgid()));
		// 50 ms later the banner is recomputed so the message just answered drops out of the
		// receipt count.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				albumUpdateHandler.sendEmptyMessage(222);
			}
		}).start();
	}

	@Override
	public void setSendButtonEnable() {
		sendButton.setEnabled(true);
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	@Override
	public void sendForwardMessage() {
		// The robot greeting is sent on the 1st, 6th, 11th… call: the stored counter is checked
		// for a multiple of 5 and then incremented.
		if (chatid.equals("999996")) {
			int flag = mPrefs.getInt("isLoadGreetStr", 0);
			if (flag % 5 == 0) {
				getRobotGreetStr();
			}
			flag ++;
			mPrefs.edit().putInt("isLoadGreetStr", flag).commit();

		}
		// Deleted groups never get forwards.
		if(chattype==100){
			// 群组已删除，不转发
		}else if(contentType ==4 && revokNum ==1){
			if (batch_files != null) {
				for (HashMap<String, Object> map : batch_files) {
					// Batch items from collections carry their own type; they are copied into the
					// forward fields and sent through sendForwardCollectionMessage, so those
					// fields keep the last item's values.
					if (map.containsKey("collectionContentType")) {
						contentType = (Integer)map.get("collectionContentType");
						value = (String) map.get("value");
						fileSize = Integer.valueOf((String)(map.get("filesize")));
						name = (String) map.get("name");
						url = (String) map.get("url");
						sendForwardCollectionMessage();
						continue;
					}else if(map.containsKey("url")){
						// Items with a url are forwarded by reference; the others are uploaded
						// from their local file path as type 4.
						controller.forwardFile(chattype, contentType,
								(String)map.get("value"),(Integer)(map.get("filesize")),
								(String) map.get("name"),
								(String) map.get("url"));
					} else {
						controller.sendMediaFile((String)map.get("filepath"),
								(Integer)(map.get("filesize")),
								(String) map.get("name"),
								4, msgType, receipt, null);
					}
				}
				// The batch is cleared so a later call cannot send it again.
				batch_files = null;
			} else if(value!=null&&value.length()!=0){
				// A single file with a local path is uploaded; without one it is forwarded by name
				// and url.
				controller.sendMediaFile(value,
						fileSize,
						name,
						4, msgType, receipt, url);
			}else{
				controller.forwardFile(chattype, contentType, value,fileSize,
						name, url);
			}
		} else if(contentType ==1 && batch_files != null && revokNum ==1){
			// Image batches are uploaded one by one as type 1.
			for (HashMap<String, Object> map : batch_files) {
				controller.sendMediaFile((String)map.get("filepath"),
						(Integer)(map.get("filesize")),
						(String) map.get("name"),
						1, msgType, receipt, null);
			}
			batch_files = null;
		}else if (!TextUtils.isEmpty(value) && revokNum == 1) {
			// Audio and images are first copied into this chat's own folders, and value then
			// points at the copy.
			if (contentType == 2) {
				File file = new File(value);
				String filePath = FileHelper.copyAudioFile(file, voiceSavePath);
				value = filePath;
			} else if (contentType == 1) {
				File file = new File(value);
				String filePath = FileHelper.copyImageFile(file, imageSavePath);
				value = filePath;
			}
			controller.forwardMessage(chattype, contentType, value, fileSize);
		}
	}
	public void getRobotGreetStr(){
		ChatContentModel model = new ChatContentModel();
		// Server time in seconds times 1000 plus the elapsed-realtime change since the app
		// recorded it gives the current server time in ms; it is stored back in seconds.
		long _chattime = app.getServerCurrentTime() * 1000L + (SystemClock.elapsedRealtime() - app.getElapsedRealtime());
		model.setId(24);
		model.setChatid(chatid);
		model.setSelfid(userid);
		model.setMsgid(4612488928959500217L);
		model.setContenttype(0);
		model.setReadflag(1);
		model.setChattime((int) (_chattime / 1000));
		model.setChatdate("");
		model.setUserid(Integer.valueOf("999996"));
		model.setFromToFlag(1);
		model.setContent("D2B8FB15-B7A8-4984-935A-3068B891B22B");
		model.setMsgType(0);
		model.setRobot_flag(1);//设置成机器人消息，在转发时判断
		try {
			// With no topic chosen, the first robot menu entry is used; an empty menu leaves them
			// null.
			if(strItem==null)
			strItem = list.get(0).getName();
			if(itemKey==null)
			itemKey = list.get(0).getKey();
		} catch (Exception e) {
		}
		controller.sendRobotGreetStr(model,strItem,itemKey);
	}
	
	/**
	 * Sends one collection item held in the forward fields: type 4 uploads from value or forwards
	 * by url; audio and images are copied into this chat first.
	 */
	public void sendForwardCollectionMessage() {
		if (contentType == 4 && revokNum == 1) {
			if (value != null && value.length() != 0) {
				controller.sendMediaFile(value, fileSize, name,
						4, msgType, receipt, url);
			} else {
				controller.forwardFile(chattype, contentType, value, fileSize,
						name, url);
			}
		} else if (!TextUtils.isEmpty(value) && revokNum == 1) {
			if (contentType == 2) {
				File file = new File(value);
				String filePath = FileHelper.copyAudioFile(file, voiceSavePath);
				value = filePath;
			} else if (contentType == 1) {
				File file = new File(value);
				String filePath = FileHelper.copyImageFile(file, imageSavePath);
				value = filePath;
			}
			controller.forwardMessage(chattype, contentType, value, fileSize);
		}
	}

	private boolean isChat;

	private String chatid;
	private RobotDAO robotDAO = null;
	RobotItemMenu mb = new RobotItemMenu();

	/**
	 *   对表情选择绑定监听器  
	 */
	private final AdapterView.OnItemClickListener faceGridOnclickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adpaterView, View view, int position, long id) {
			FaceImageAdapter baseAdapter = (FaceImageAdapter) adpaterView.getAdapter();

			int imagesrcid = Integer.valueOf(baseAdapter.getItem(position).toString());

			// The delete cell removes the one character before the cursor, or the last one when
			// the cursor sits at the end.
			if (imagesrcid == R.drawable.btn_chat_face_delete) {
				String input = messageEdit.getText().toString();
				if (!TextUtils.isEmpty(input)) {
					int index = messageEdit.getSelectionStart();
					// Example: "abc" with the cursor at 2 becomes "ac" with the cursor at 1; at
					// index 0 nothing is removed and the cursor stays at 0.
					if (index > input.length() - 1) {
						input = input.substring(0, input.length() - 1);
					} else if (index > 0) {
						input = input.substring(0, index - 1) + input.substring(index, input.length());
					}
					messageEdit.setText(input);
					messageEdit.requestFocus();
					messageEdit.setSelection(index - 1 >= 0 ? index - 1 : 0);
				}
			} else {
				// Other cells insert the face's mapped name as "[/name]" at the cursor.
				String facename = ConstantModel.face_name_mapping.get(imagesrcid);

				int index = messageEdit.getSelectionStart();
				messageEdit.getText().insert(index, String.format("[/%s]", facename));
			}
		}
	};

	/**
	 * Finishes a press-and-hold clip once. It is reached from ACTION_UP and from the 60-second
	 * auto-send; synchronized plus isSentVoice means only the first caller sends.
	 */
	private synchronized void sendVoice(int recordtime) {
		if (!isSentVoice) {
			chatTalkLayout.setBackgroundResource(R.drawable.talk_btn_normal);
			dismissTalkingWindow();
			voiceRecorder.measureStop();
			stopAnimation();
			// A cancelled clip and one under a second are deleted; robot chats send the clip
			// through the robot media path.
			if (cancelRecord) {
				audioFile.delete();
			} else {
				if (recordtime < 1) {
					audioFile.delete();
					displayToastShort("录音过短");
				} else {
					if(isRobot)
					controller.sendRobotMediaFile(audioFile.getAbsolutePath(),
							recordtime, audioFile.getName(),2, msgType, receipt,"");
					else
					controller.sendMediaFile(audioFile.getAbsolutePath(),
							recordtime, audioFile.getName(),
							2, msgType, receipt, "");
				}
			}
			// The tick is removed before the flag is set, so no later tick triggers another send.
			timeHandler.removeCallbacks(talkRunnable);
			albumUpdateHandler.sendEmptyMessage(333);
			isSentVoice = true;
		}

	}

	/**
	 * Date part of the log file names sent by onItemLongClick.
	 */
	private static final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

	private void startAnimation() {
		// The microphone frames start 50 ms after the popup opens; the view also leaves delete
		// mode.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				iv_talk.setVisibility(View.VISIBLE);
				iv_delete_talk.setVisibility(View.GONE);
				iv_talk.setBackgroundResource(R.drawable.microphone_animation);
				animationDrawable = (AnimationDrawable) iv_talk.getBackground();
				animationDrawable.start();
			}
		}, 50);
	}

	private void startTalkTiming() {
		timeHandler.postDelayed(talkRunnable, 1000);
		tv_voicetime.setVisibility(View.INVISIBLE);
		iv_voicemask.setVisibility(View.INVISIBLE);
		// Clears isSentVoice and the second counter for a new clip.
		isSentVoice = false;
		talktime = 0;
	}
	
	// 录音计时，剩余10秒时显示倒计时，满60秒自动发送
	private Runnable talkRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Reschedules first, so the tick continues until sendVoice removes it.
			timeHandler.postDelayed(talkRunnable, 1000);
			talktime++;
			// The countdown appears in the last ten seconds: at 50 seconds it shows 10.
			int timeleft = 60-talktime;
			if(timeleft<=10){
				tv_voicetime.setVisibility(View.VISIBLE);
				iv_voicemask.setVisibility(View.VISIBLE);
				tv_voicetime.setText(String.valueOf(timeleft));
			}
			// At 60 seconds the clip is sent automatically with length 60.
			if (timeleft == 0) {
				tv_voicetime.setVisibility(View.INVISIBLE);
				iv_voicemask.setVisibility(View.INVISIBLE);
				sendVoice(talktime);
			}
		}
	};

	/**
	 *  广播用户状态
	 */
	private BroadcastReceiver userStatusBroadCast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any of the three connection actions redraws the list and may warn about the network.
			if (intent != null
					&& (intent.getAction()
							.equals("com.wanda.ecloud.im.disconnect")
							|| intent.getAction().equals(
									"com.wanda.ecloud.im.online") || intent
							.getAction().equals(
									"com.wanda.ecloud.im.connect"))) {
				chatListAdapter.notifyDataSetChanged();
				showNetWarn();
			}

		}
	};

	/**
	 * Toasts only while disconnected: repeat-login text if another login caused it, otherwise a
	 * plain disconnect notice.
	 */
	private void showNetWarn() {
		if (!app.isConnect()) {
			if (app.isRepeatLogin()) {
				Toast.makeText(ChatActivity.this, R.string.relogin_notify_title,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ChatActivity.this, R.string.disconnection_notify_title,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onPasteImage(String filePath) {
		Intent intent = new Intent(ChatActivity.this, ChatImageSendDialog.class);
		intent.putExtra("image", filePath);
		startActivityForResult(intent, PASTE_IMAGE);
		// The path is kept for result case PASTE_IMAGE, which sends it after the dialog confirms.
		pasteimagepath = filePath;
	}
	public void onPasteVideo(String filePath) {
		Intent intent = new Intent(ChatActivity.this, ChatVideoSendDialog.class);
		intent.putExtra("video", filePath);
		startActivityForResult(intent, PASTE_VIDEO);
		pasteimagepath = filePath;
	}
	

	@Override
	public void onPasteAudio(String fileInfo) {
		// Pasted audio arrives as "path;size"; the confirm dialog opens only if the file still
		// exists.
		String[] infos = fileInfo.split(";");
		File audioFile = new File(infos[0]);
		if (audioFile.exists()) {
			Intent intent = new Intent(ChatActivity.this,
					ChatAudioSendDialog.class);
			intent.putExtra("audio", fileInfo);
			startActivityForResult(intent, PASTE_AUDIO);
		} else {
			Toast.makeText(ChatActivity.this, "语音源文件不存在", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Moves the focused drawable to the selected page's dot.
		for (int i = 0; i < mImageViews.length; i++) {
			if (i == arg0) {
				mImageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mImageViews[i].setBackgroundResource(R.drawable.page_indicator);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void sendReply(String username) {
		// Only chat type 1 inserts the name; isToOther is set first so the watcher ignores this
		// insertion.
		if (chattype == 1) {
			isToOther = true;
			messageEdit.append("@" + username + " ");
			showSoftInput();
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh asks the controller for older content, which comes back as code 1.
		controller.loadChatContent(0);
	}

	public void notifyAdapterChanged() {
		chatListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onListViewTouch() {
		dismissFaceWindow();
		hiddenBottomMen();
		hideSoftInput(messageEdit);
	}

	@Override
	public void setSubject(final String subject) {
		// The title is set on the UI thread, falling back to the static subject when empty.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (subject != null && subject.length() > 0)
					setTopTitle(subject);
				else
					setTopTitle(ChatActivity.subject);
			}
		});
	}

	private void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// Keeps isShowSoftInput in step with the explicit hide; back() relies on this flag.
		isShowSoftInput = false;
	}

	private void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput is called before the explicit show, then the field takes focus.
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
		imm.showSoftInput(messageEdit, 0);
		messageEdit.requestFocus();
		isShowSoftInput = true;
	}

	private void stopAnimation() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		iv_talk.setBackgroundResource(R.drawable.chat_talking);

	}

	@Override
	public void setFunctionButtonStatus(final boolean enableflag) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!enableflag)
					setTitleRightButtonSrc(R.drawable.title_btn_groupcontact_disable);
				else
					setTitleRightButtonSrc(R.drawable.title_btn_groupcontact);
			}
		});
	}

	@Override
	public void onSingleImgText(int position) {
		// position here is a chatListData index, with no shift by one.
		ChatContentModel model = chatListData.get(position);
		// Raising revokNum stops any pending forward from being sent.
		revokNum ++;
		controller.revokeSend(model);
		if (!TextUtils.isEmpty(model.getChatdate())
				&& position < chatListData.size() - 1) {
			ChatContentModel nextMode = chatListData.get(position + 1);
			if (TextUtils.isEmpty(nextMode.getChatdate())) {
				nextMode.setChatdate(model.getChatdate());
			}
		}
		chatListData.remove(position);
		updateListView();
	}

	@TargetApi(11)
	@Override
	public void onLongClick(String order, int position) {
		// order is the menu text the adapter shows, matched against the same string resources.
		final ChatContentModel model = chatListData.get(position);
		if (getResources().getString(R.string.copy).equals(order)) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					if (model.getContenttype() == 1) {
						pasteimageurl = model.getAttachmentUrl();
						pasteimagepath = model.getAttachment();
						ClipData clip = ClipData.newPlainText("copy-image",
								model.getAttachment());
						cm.setPrimaryClip(clip);
					} else if (model.getContenttype() == 3) {
						pasteimageurl = model.getAttachmentUrl();
						pasteimagepath = model.getAttachment();
						ClipData clip = ClipData.newPlainText("copy-video",
								model.getAttachment());
						cm.setPrimaryClip(clip);
					} else if (model.getContenttype() == 2) {
						pasteimageurl = model.getAttachmentUrl();
						pasteimagepath = model.getAttachment();
						ClipData clip = ClipData.newPlainText("copy-audio",
								model.getAttachment() + ";"
										+ model.getAttachmentSize());
						cm.setPrimaryClip(clip);
					} else {
						// Robot text loses simple link tags and line breaks: `<a
						// href="q1">Price</a><br>` copies as "Price". Only hrefs made of word
						// characters are stripped.
						if (isRobot) {
							String text = model.getContent().replaceAll(
									"<a href=\"\\w+\">", "");
							text = text.replaceAll("</a>", "");
							text = text.replaceAll("<br>", "");
							ClipData clip = ClipData.newPlainText("Text", text);
							cm.setPrimaryClip(clip);
						} else{
							ClipData clip = ClipData.newPlainText("Text",
									model.getContent());
							cm.setPrimaryClip(clip);
						}
					}
				} else {
					// Before API 11 the clip is a prefixed string; video is handled here as well
					// as in the context menu.
					android.text.ClipboardManager cm = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					if (model.getContenttype() == 1) {
						pasteimageurl = model.getAttachmentUrl();
						pasteimagepath = model.getAttachment();
						cm.setText("ecloud-copy-image:"
								+ model.getAttachment());
					} else if (model.getContenttype() == 3) {
						pasteimageurl = model.getAttachmentUrl();
						pasteimagepath = model.getAttachment();
						cm.setText("ecloud-copy-video:"
								+ model.getAttachment());
					} else if (model.getContenttype() == 2) {
						pasteimageurl = model.getAttachmentUrl();
						pasteimagepath = model.getAttachment();
						cm.setText("ecloud-copy-audio:"
								+ model.getAttachment() + ";"
								+ model.getAttachmentSize());
					} else {
						cm.setText(model.getContent());
					}
				}
			} catch (Exception e) {
			}

		} else if (getResources().getString(R.string.resend_full)
				.equals(order)) {
			controller.retrySend(model);
		} else if (getResources().getString(R.string.revoke).equals(order)) {

			// Revoke: removes the message locally after asking the controller, with the same date
			// carry-over as delete.
			revokNum ++;
			controller.revokeSend(model);
			if (!TextUtils.isEmpty(model.getChatdate())
					&& position < chatListData.size() - 1) {
				ChatContentModel nextMode = chatListData.get(position + 1);
				if (TextUtils.isEmpty(nextMode.getChatdate())) {
					nextMode.setChatdate(model.getChatdate());
				}
			}
			if (model.getContenttype() == 1
					&& !TextUtils.isEmpty(model.getAttachment())) {
			}
			chatListData.remove(position);
			updateListView();
		} else if (getResources().getString(R.string.delete_lable).equals(order)) {
			controller.deleteChat(model);
			if (!TextUtils.isEmpty(model.getChatdate())
					&& position < chatListData.size() - 1) {
				ChatContentModel nextMode = chatListData.get(position + 1);
				if (TextUtils.isEmpty(nextMode.getChatdate())) {
					nextMode.setChatdate(model.getChatdate());
				}
			}

			chatListData.remove(position);
			updateListView();
		} else if (getResources().getString(R.string.collection).equals(order)) {
			// The toast appears before the check; a message already collected is not saved again.
			Toast.makeText(ChatActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
			boolean isExist = controller.isExistCollectMsgId(
					model.getMsgid(), ECloudApp.i().getLoginInfo().getUserid());
			if (!isExist) {
				controller.saveCollectionChat(model, ECloudApp.i().getLoginInfo().getUserid());
				controller.collectionModNotice(model);
			}
		} else if (getResources().getString(R.string.forwarding).equals(order)) {
			// Thumbnail images open the viewer for forwarding unless they are robot messages.
			if (model.getContenttype() == 1 && model.getIsthumbnail() == 1&& model.getRobot_flag() == 0){
				Intent intent = new Intent(ChatActivity.this, ImageViewActivity.class);
				intent.putExtra(ImageViewActivity.IMAGE_SOURCE_TYPE,
						ImageViewActivity.IMAGE_SOURCE_FILE);
				intent.putExtra(ImageViewActivity.IMAGE_SOURCE_SOURCE,
						model.getAttachment());
				intent.putExtra(ImageViewActivity.IMAGE_SOURCE_ID,
						model.getId());
				intent.putExtra(ImageViewActivity.IMAGE_SOURCE_TAG, 1);
				startActivity(intent);
			}else{
				Intent intent = new Intent(ChatActivity.this, ForwardActivity.class);
				intent.putExtra("contentType",
						model.getContenttype());
				if (model.getContenttype() == 0
						|| model.getContenttype() == 7) {
					if(isRobot){
						String content = model.getContent();
						// Robot text sent to the forward screen has every tag replaced by a space.
						content = content.replaceAll("\\<.*?\\>", " ");
						content = content.replaceAll("</a>", " ");
						content = content.replaceAll("<br>", " ");
						intent.putExtra("value",
								content.toString());
					}else{
						intent.putExtra("value",
								model.getContent());
					}
					
				} else {
					if (model.getAttachment() == null || model.getAttachment().length() == 0) {
						// Robot responses forward the file path from the parsed ChatFileModel;
						// type 105, or no path, forwards the raw message as text.
						if (model.getMessage().contains("robotResponse")) {
							ChatFileModel fileModel = model.toChatFileModel();
							if (fileModel.getFilePath() != null && (model.getContenttype() != 105)) {
								intent.putExtra("value",
										fileModel.getFilePath());
							} else {
								intent.putExtra("value",
										model.getMessage());
								// This changes the content type of the message in the list itself,
								// not only of the forwarded copy.
								model.setContenttype(0);
							}
						} else {
							intent.putExtra("value",
									model.getAttachment());
						}
						intent.putExtra("filesize",
								model.getAttachmentSize());
						intent.putExtra("name", model.getAttachmentName());
						intent.putExtra("url", model.getAttachmentUrl());
						intent.putExtra("contentType",
								model.getContenttype());
					} else {
						if (model.getMessage().contains("robotResponse")) {
							ChatFileModel fileModel = model.toChatFileModel();
							if (fileModel.getFilePath() != null && (model.getContenttype() != 105)) {
								intent.putExtra("value",
										fileModel.getFilePath());
							} else {
								intent.putExtra("value",
										model.getMessage());
								model.setContenttype(0);
							}
						} else {
							intent.putExtra("value",
									model.getAttachment());
						}
						intent.putExtra("filesize",
								model.getAttachmentSize());
						intent.putExtra("name", model.getAttachmentName());
						intent.putExtra("url", model.getAttachmentUrl());
						intent.putExtra("contentType",
								model.getContenttype());
					}
				}
				startActivity(intent);
			}			
		} else if (getResources().getString(R.string.voicetotext).equals(order)) {
			String attachment  = model.getAttachment();
			int userid = model.getUserid();
			String attachmentName = model.getAttachmentName();
			long msgid = model.getMsgid();
			try{
			Intent intent = new Intent(ChatActivity.this, VoiceToTextActivity.class);
			intent.putExtra(VoiceToTextActivity.FILEPATH, attachment);
			intent.putExtra(VoiceToTextActivity.USERID, userid+"");
			intent.putExtra(VoiceToTextActivity.MSGID, msgid+"");
			intent.putExtra(VoiceToTextActivity.ATTACHMENTNAME, attachmentName);
			startActivity(intent);
			}catch(Exception e){e.printStackTrace();}
		}else if (getResources().getString(R.string.use_ysq_mode).equals(order)) {
			// Earpiece mode is stored as audioincall true; the next branch stores speaker mode as
			// false.
			mPrefs.edit().putBoolean("audioincall", true).commit();
			displayToastLong(getString(R.string.used_ysq_mode));
		}else if (getResources().getString(R.string.use_tt_mode).equals(order)) {
			mPrefs.edit().putBoolean("audioincall", false).commit();
			displayToastLong(getString(R.string.used_tt_mode));
		}
	}
	
	@Override
	public void sendRobotClick(String content_) {
		// Quick-reply click in a robot chat: default topic and key as elsewhere, then the text
		// goes out as a robot question.
		try {
			if(strItem==null)
			strItem = list.get(0).getName();
			if(itemKey==null)
			itemKey = list.get(0).getKey();
		} catch (Exception e) {
			e.printStackTrace();
		}
		controller.sendTextRobotMessage(content_, msgType, firstNoReceipt, strItem, itemKey);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Long press on the receipt cell sends today's two log files as files when they exist.
		if(position==4){
			hiddenBottomMen();
			if (!FileHelper.isSDCardMounted()) {
				displayToastLong("SD卡未准备");
			} else if (FileHelper.getSDFreeSize() < 2) {
				displayToastLong("SD卡空间不足");
			} else {
				final List<String> paths = new ArrayList<String>();
				// Names use today's yyyy-MM-dd date, one with a prefix and one with a suffix, both
				// in the root folder.
				String logFilePath = FileHelper.ecloud_root + "/" + "ljth_" + sdf1.format(Calendar.getInstance().getTime()) + "-log.txt";
				paths.add(logFilePath);
				logFilePath = FileHelper.ecloud_root + "/" + sdf1.format(Calendar.getInstance().getTime()) + "-ljth-bug.log";
				paths.add(logFilePath);
				for (String path : paths) {
					File photo_file = new File(path);
					if(photo_file.exists())
					controller.sendMediaFile(path,
							(int) photo_file.length(), photo_file.getName(),4, msgType, receipt, null);
				}
			}
		}
		return true;
	}

	@Override
	public void updateMessageRead(int index) {
		// Marks the message read in memory only; the index is a chatListData index.
		chatListData.get(index).setReadflag(1);
	}

}
