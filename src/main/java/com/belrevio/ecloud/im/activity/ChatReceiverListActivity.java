/*
 * Shows which members have read and which have not read one chat message, along with the message's
 * time and a content area. onCreate reads the chat id, message id, type, time and row id from the
 * launching intent and builds two member grids over the shared readList and noReadList. It then
 * hands those ids to a ChatReaderController, which fills the grids and counts through
 * notifyDataChanged and setReadCount. Each grid's expand and collapse cells set a flag on the
 * controller and ask it to reload. Voice playback goes through the VoicePlayer instance, with
 * voiceLayout's tag recording whether this screen believes audio is playing.
 */
package com.belrevio.ecloud.im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevio.ecloud.ImageViewActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.SwipeBackActivity;
import com.belrevio.ecloud.component.MemberGridView;
import com.belrevio.ecloud.controller.ChatReaderController;
import com.belrevio.ecloud.im.activity.adapter.ChatMemberListAdapter;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.service.AlbumContentObserver;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.store.ContactDAO;
import com.belrevio.ecloud.ui.ChatInfoScreen;
import com.belrevio.ecloud.ui.ChatReaderScreen;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.VoicePlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Implements both ChatInfoScreen and ChatReaderScreen; the ChatInfoScreen callbacks are empty
 * bodies here, while the reader callbacks drive the screen.
 */
public class ChatReceiverListActivity extends SwipeBackActivity  
        implements ChatInfoScreen, View.OnClickListener, VoicePlayer.VoiceCallback, ChatReaderScreen {
	
	public static final String TAG = "ChatReceiverListActivity";

	private final static int USER_IFON = 3;
	
	/**
	 * Intent extras are read once in onCreate; chatid, msgid and chattime are null if the launcher
	 * omits them, and chattype and _id fall back to 0.
	 */
	private String chatid;
	private String msgid;
	private int chattype;
	private String chattime;

	private MemberGridView member_receipt_GridView;
	private ProgressBar chat_info_more_receipt_Progress, chat_info_more_receipt_Progress1;
	private LinearLayout contentLayout;
	private TextView contentText;
	private FrameLayout imageLayout;
	private ImageView imageIcon;
	private ProgressBar imageLoagingBar;
	private FrameLayout voiceLayout;
	private TextView voiceSizeText;
	private ImageView voiceIcon;
	private TextView receipt_message_time;
	private ProgressBar voiceLoagingBar;
	/**
	 * Target size in pixels, taken from dimension resources and passed to FileHelper.readImageFile
	 * when decoding an image attachment.
	 */
	private int mDstWidth;
	private int mDstHeight;

	/**
	 * Message last delivered to setMessageText; the voice and image click paths read it, and
	 * onDestroy checks it for null before using it.
	 */
	private ChatContentModel model;
	private HashSet<Integer> contentid;
	private ChatDAO chatDAO;
	private ArrayList<ChatContentModel> chatList = new ArrayList<ChatContentModel>();
	private ChatMemberListAdapter chatMemberListAdapter, chatMemberListAdapter1;
	private boolean isDeleteStatus = false;
	private VoicePlayer voicePlayer;
	private LinearLayout ll_receipt_time_tv;
	private LinearLayout ll_tv_receipt_read, ll_tv_receipt_unread; 
	private TextView tv_receipt_unread, tv_receipt_read;
	private MemberGridView member_receipt_GridView1;
	private AlbumContentObserver albumDownListener;
	private AudioManager am;
	
	/**
	 * isAll belongs to the read grid and isAll1 to the unread grid; an expand cell sets one to
	 * true and a collapse cell sets it to false, and each change is forwarded to the controller
	 * before it reloads.
	 */
	private boolean isAll = false;
	private boolean isAll1 = false;
	private
	int _id;

	private AnimationDrawable animationDrawable;
	private View line_read_view;
	
	/**
	 * Lists owned by this activity and handed to the two adapters at construction;
	 * notifyDataChanged refills them in place, so the adapters keep the same list objects.
	 */
	private ArrayList<ChatMemberModel> readList = new ArrayList<ChatMemberModel>(); 
	private ArrayList<ChatMemberModel> noReadList = new ArrayList<ChatMemberModel>(); 
	private ChatReaderController controller1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chat_receiver_list);

		chatid = getIntent().getStringExtra("chatid");
		msgid = getIntent().getStringExtra("msgid");
		chattype = getIntent().getIntExtra("chattype", 0);
		chattime = getIntent().getStringExtra("chattime");
		_id = getIntent().getIntExtra("_id", 0);
		
		chatDAO = ChatDAO.getInstance();

		mDstWidth = getResources().getDimensionPixelSize(R.dimen.destination_width);
		mDstHeight = getResources().getDimensionPixelSize(R.dimen.destination_height);

		contentid = new HashSet<Integer>();
		
		initHeaderView();
		initContentView();
		initGridView();
		initGridView1();

		// Created only after the init methods have built the views and adapters that its
		// callbacks, notifyDataChanged and setReadCount, write to.
		controller1 = new ChatReaderController(this, this);
		controller1.initialize(userid, chatid, msgid, _id);
		
		// Registering this activity as the player's callback lets completion and error events
		// reset this screen's voice icon and tag.
		voicePlayer = VoicePlayer.getInstance();
		voicePlayer.setVoiceCallback(this);
		// The observer is given albumUpdateHandler, so each message it posts redraws both grids.
		albumDownListener = new AlbumContentObserver(albumUpdateHandler);
		am = (AudioManager)getSystemService(AUDIO_SERVICE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(chatMemberListAdapter != null){
			chatMemberListAdapter.onDestory();
		}
		if(chatMemberListAdapter1 != null){
			chatMemberListAdapter1.onDestory();
		}
		getContentResolver().unregisterContentObserver(albumDownListener);
		controller1.destroy();
		// Playback stops only when the player is on this screen's message, so audio started
		// elsewhere through the same player keeps running.
		if (model != null && voicePlayer.isPlaySelf(model)) {
			voicePlayer.stop();
		}
	}
	
	private void initHeaderView() {
		initHeader();
		setTopTitle(getResources().getString(R.string.receiver_list));
		hiddenFunctionButton();
	}
	
	private void initContentView() {
		ll_receipt_time_tv = (LinearLayout)findViewById(R.id.tv_receipt_time_ll);
		receipt_message_time = (TextView)findViewById(R.id.tv_receipt_message_time);
		receipt_message_time.setText(chattime);
		contentLayout = (LinearLayout) findViewById(R.id.content_text_layout);
		voiceLayout = (FrameLayout) findViewById(R.id.voice_layout);
		// The tag must start as a Boolean because onClick casts and unboxes it, which would throw
		// on a null tag.
		voiceLayout.setTag(false);
		voiceLayout.setOnClickListener(this);
		imageLayout = (FrameLayout) findViewById(R.id.image_layout);
		imageLayout.setOnClickListener(this);
		contentText = (TextView) findViewById(R.id.content_text);
		voiceIcon = (ImageView) findViewById(R.id.ivVoiceIco);
        voiceLoagingBar = (ProgressBar) findViewById(R.id.ivloadingBar_voice);		
		voiceSizeText = (TextView) findViewById(R.id.tvVoiceSize);
		imageIcon = (ImageView) findViewById(R.id.ivImageIco);
		imageLoagingBar = (ProgressBar) findViewById(R.id.ivloadingBar_image);
		
		ll_receipt_time_tv.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		voiceLayout.setVisibility(View.GONE);
		imageLayout.setVisibility(View.GONE);
	}

	private void initGridView() {

		member_receipt_GridView = (MemberGridView) findViewById(R.id.member_item_gv_receipt);
		chat_info_more_receipt_Progress = (ProgressBar) findViewById(R.id.chat_info_more_Progress_receipt);
		tv_receipt_unread = (TextView)findViewById(R.id.tv_receipt_unread);
		ll_tv_receipt_unread = (LinearLayout)findViewById(R.id.ll_receipt_unread_tv);
		
		// Unread grid; click positions index straight into noReadList, so the adapter must show
		// that list's items in the same order.
		chatMemberListAdapter = new ChatMemberListAdapter(this, noReadList);
		member_receipt_GridView.setAdapter(chatMemberListAdapter);
		member_receipt_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg2 is the clicked position and is used directly as an index into noReadList.
				ChatMemberModel memberModel = noReadList.get(arg2);
				if (memberModel.getItemtype() == 1
						|| memberModel.getItemtype() == 2) { // 占位符，无点击响应
				} else if (memberModel.getItemtype() == 3) { // 删除框
					resetMemberView();
				} else if (memberModel.getItemtype() == 4) { // 更多
					// Expanding sets isAll1, and the controller's reload returns the fuller unread
					// list through notifyDataChanged.
					chat_info_more_receipt_Progress.setVisibility(View.VISIBLE);
					isAll1 = true;
					controller1.setIsAll1(isAll1);
					controller1.loadReader();
					chat_info_more_receipt_Progress.setVisibility(View.GONE);
				} else if (memberModel.getItemtype() == 5) { // 收起
					// Collapsing clears the flag and reloads, so the controller returns the
					// shorter list again.
					isAll1 = false;
					controller1.setIsAll1(isAll1);
					controller1.loadReader();
				} else if (!isDeleteStatus
						&& ContactDAO.getInstance().getHXuserDepts(
								memberModel.getUserid()) != null) {
					// A plain member cell sends the profile broadcast only outside delete status
					// and only when ContactDAO returns non-null department data for that user id.
					Intent intent = new Intent();
					intent.setAction("com.im.ljth.oauerinfo.action");
					intent.putExtra("userid", memberModel.getUserid());
					sendBroadcast(intent);
				}
			}
		});
	
	}
	
	private void  initGridView1(){
		member_receipt_GridView1 = (MemberGridView) findViewById(R.id.member_item_gv_receipt1);
		chat_info_more_receipt_Progress1 = (ProgressBar) findViewById(R.id.chat_info_more_Progress_receipt1);
		tv_receipt_read = (TextView)findViewById(R.id.tv_receipt_read);
		ll_tv_receipt_read = (LinearLayout)findViewById(R.id.ll_receipt_read_tv);
		line_read_view = findViewById(R.id.line_read_view);
		
		// Read grid works the same way as the unread one but indexes readList and toggles isAll,
		// so the two grids expand and collapse independently.
		chatMemberListAdapter1 = new ChatMemberListAdapter(this, readList);
		member_receipt_GridView1.setAdapter(chatMemberListAdapter1);
		member_receipt_GridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				ChatMemberModel memberModel = readList.get(arg2);
				if (memberModel.getItemtype() == 1
						|| memberModel.getItemtype() == 2) { // 占位符，无点击响应
				} else if (memberModel.getItemtype() == 3) { // 删除框
					resetMemberView();
				} else if (memberModel.getItemtype() == 4) { // 更多
					chat_info_more_receipt_Progress1.setVisibility(View.VISIBLE);
					isAll = true;
					controller1.setIsAll(isAll);
					controller1.loadReader();
					chat_info_more_receipt_Progress1.setVisibility(View.GONE);
				} else if (memberModel.getItemtype() == 5) { // 收起
					isAll = false;
					controller1.setIsAll(isAll);
					controller1.loadReader();
				} else if (!isDeleteStatus
						&& ContactDAO.getInstance().getHXuserDepts(
								memberModel.getUserid()) != null) {
					Intent intent = new Intent();
					intent.setAction("com.im.ljth.oauerinfo.action");
					intent.putExtra("userid", memberModel.getUserid());
					sendBroadcast(intent);
				}
			}
		});
	}
	
	private void resetMemberView() {
	}

	@Override
	public void setAddContact(boolean isAdd, boolean flag) {
	}

	@Override
	public void setTop(boolean istop) {
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	@Override
	public void setHideStatusView(int isSet, boolean flag) {
	}

	@Override
	public Object getUiScreen() {
		return this;
	}

	@Override
	public List<ChatMemberModel> getListData() {
		return null;
	}

	@Override
	public void updateGridView() {

	}

	@Override
	public void dismissProgress() {

	}

	@Override
	public void removeMember() {
	}

	@Override
	public void quitGroup() {
	}

	@Override
	public void setTitle(String title) {

	}
	
	/**
	 * Worked cases: with 2 read and 0 unread, the read header shows and the divider is first
	 * shown, then hidden by the unread branch; with 0 read and 3 unread, only the unread header
	 * shows.
	 */
	@Override
	public void notifyDataChanged(ArrayList<ChatMemberModel> readList, ArrayList<ChatMemberModel> noReadList) {
		this.readList.clear();
		this.readList.addAll(readList);
		// The parameter shadows the field, so this tests the incoming list, whose size equals the
		// field's size after addAll.
		if (readList.size() == 0) {
			ll_tv_receipt_read.setVisibility(View.GONE);
			// The divider is set here first and may be hidden again below, so it ends up visible
			// only when both lists are non-empty.
			line_read_view.setVisibility(View.GONE);
		} else {
			ll_tv_receipt_read.setVisibility(View.VISIBLE);
			line_read_view.setVisibility(View.VISIBLE);
		}
		
		this.noReadList.clear();
		this.noReadList.addAll(noReadList);
		// The divider is hidden whenever the unread list is empty, since there is nothing above
		// it to separate.
		if (noReadList.size() == 0) {
			ll_tv_receipt_unread.setVisibility(View.GONE);
			line_read_view.setVisibility(View.GONE);
		} else {
			ll_tv_receipt_unread.setVisibility(View.VISIBLE);
		}
		// Both adapters are notified only after both lists are refilled, so neither grid redraws
		// on half-updated data.
		chatMemberListAdapter.notifyDataSetChanged();
		chatMemberListAdapter1.notifyDataSetChanged();
		
	}
	
	@Override
	public void setReadCount(int readCount, int unReadCount) {
		// Each label is followed by its count in parentheses; for example, a readCount of 12 shows
		// the read label followed by (12).
		tv_receipt_read.setText(getResources().getString(R.string.readed) + "(" + readCount + ")");
		tv_receipt_unread.setText(getResources().getString(R.string.unread) + "(" + unReadCount + ")");
	}

	@Override
	public void setMessageText(ChatContentModel contentModel) {
		// The model is stored before branching so the click handlers can use it; only type 0
		// copies text into contentText, and a type other than 0, 1 or 2 only stores the model.
		model = contentModel;
		if (contentModel.getContenttype() == 0) {
			contentLayout.setVisibility(View.GONE);
			voiceLayout.setVisibility(View.GONE);
			imageLayout.setVisibility(View.GONE);
			contentText.setText(contentModel.getContent());
			
		} else if(contentModel.getContenttype() == 2) {
			contentLayout.setVisibility(View.GONE);
			voiceLayout.setVisibility(View.GONE);
			imageLayout.setVisibility(View.GONE);
			
		} else if (contentModel.getContenttype() == 1) {
			contentLayout.setVisibility(View.GONE);
			voiceLayout.setVisibility(View.GONE);
			imageLayout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Decodes the attachment file scaled to mDstWidth by mDstHeight and shows the default image
	 * icon when decoding yields null.
	 */
	private void showImageMessage(ChatContentModel model,ImageView imageView) {
		
		Bitmap mContent = null;
		
		if (mContent == null) {
			File file = new File(model.getAttachment());
			mContent = FileHelper.readImageFile(file, mDstWidth, mDstHeight);
		}
		
		if (mContent != null) {
			imageView.setImageBitmap(mContent);
		} else {
			imageView.setImageResource(R.drawable.default_image_icon);
		}
	}

	@Override
	public void onClick(View v) {
		// The toggle follows the tag rather than asking the player: false starts the animation,
		// marks the tag true and calls playingVoice, while true stops both the animation and the
		// player.
		if (v.getId() == R.id.voice_layout) {
		    boolean isPlaying = (Boolean)voiceLayout.getTag();
	        if(isPlaying == false){
	            startVoicePlay();
	            voiceLayout.setTag(true);
	            playingVoice(model);
	        }else{
	            stopVoicePlay();
	            voiceLayout.setTag(false);
	            voicePlayer.stop();
	        }
		} else if(v.getId() == R.id.image_layout){
            // Opens the image viewer on the attachment's file path and passes the message id along
            // with it.
            Intent intent = new Intent(this, ImageViewActivity.class);
            intent.putExtra(ImageViewActivity.IMAGE_SOURCE_TYPE, ImageViewActivity.IMAGE_SOURCE_FILE);
            intent.putExtra(ImageViewActivity.IMAGE_SOURCE_SOURCE, model.getAttachment());
    		intent.putExtra(ImageViewActivity.IMAGE_SOURCE_ID, model.getId());
            startActivity(intent);
		}
		
	}
	
	
    private void playingVoice(ChatContentModel model) {
        // The checks run in order: storage mounted, then file present with non-zero length, then a
        // non-empty path; a failed check shows a toast or does nothing, and playback does not
        // start.
        if (!FileHelper.isSDCardMounted()) {
            Toast.makeText(this, "SD卡未装载", Toast.LENGTH_SHORT).show();
        } else {
            File f = new File(model.getAttachment());
            if (!f.exists() || f.length() == 0) {
                Toast.makeText(this, "音频文件不存在", Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(model.getAttachment())) {
                // A second request for the message already playing stops it instead of restarting
                // it; if another message is playing, it is stopped first so only one voice plays
                // at a time.
                if (voicePlayer.isPlaySelf(model)) {
                    stopVoicePlay();
                    voicePlayer.stop();
                } else {
                    if (voicePlayer.isPlaying()) {
                        stopVoicePlay();
                        voicePlayer.stop();
                    }
                    // The audioincall flag, read from the preferences file named by the
                    // packagename string, is passed to play; the message is marked as listened to
                    // before playback starts.
                    boolean playInCall = getSharedPreferences(
                            getResources().getString(R.string.packagename), 0).getBoolean("audioincall", false);
    				ChatDAO.getInstance().updateListenFlag(model.getId());
    				
    				startVoicePlay();
                    voicePlayer.play(model, playInCall);
                }
            }
        }

    }

    private void startVoicePlay() {
        // Keeps the started drawable in animationDrawable so that stopVoicePlay can stop it later.
        voiceIcon.setImageResource(R.drawable.chat_voice_left_anim);
        animationDrawable = (AnimationDrawable) voiceIcon.getDrawable();
        animationDrawable.start();
    }

    private void stopVoicePlay() {
        // The guard lets this run even when no animation was ever started; either way the icon
        // returns to the static image.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        voiceIcon.setImageResource(R.drawable.chat_voice_left_playing);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this screen is shown, the hardware volume keys adjust the voice-call stream.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }
    
    @Override
    public void onPlayCompletion(ChatContentModel contentMode) {
        // The audio mode returns to normal and the tag goes back to false, so the next tap starts
        // playback again; onPlayError below does the same.
        am.setMode(AudioManager.MODE_NORMAL);
        stopVoicePlay();
        voiceLayout.setTag(false);
    }

    @Override
    public void onPlayError(ChatContentModel contentMode) {
        am.setMode(AudioManager.MODE_NORMAL);
        stopVoicePlay();
        voiceLayout.setTag(false);
    }
	

	
	/**
	 * Message contents are ignored; any message just redraws both grids from their current lists.
	 */
	private Handler albumUpdateHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			chatMemberListAdapter.notifyDataSetChanged();
			chatMemberListAdapter1.notifyDataSetChanged();
		};
	};
	
	
}
