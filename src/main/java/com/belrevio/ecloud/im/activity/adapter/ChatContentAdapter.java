/*
 * Binds chat messages to the rows of a ListView and drives the transfers those rows depend on.
 * Each ChatContentModel is mapped by its direction flag and content type to a view type. A layout
 * and holder are inflated for that type and filled with avatar, date, body, send status and
 * read-receipt footer. While binding, getView also has side effects. Pending outgoing attachments
 * are handed to Uploader or RobotUploader, and incoming attachments with no local file are queued
 * on ChatContentDownLoad. Progress and results come back as Messages to UploaderHandler and
 * DownloaderHandler, which patch the visible row in place. Taps and long presses go to
 * IMessageSendCallBack, the shared VoicePlayer or new activities, and onDestroy must be called to
 * unregister the observer and stop downloads, voice and video.
 */
package com.belrevio.ecloud.im.activity.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.ImageViewActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.ShowBigContentActivity;
import com.belrevio.ecloud.communication.NetworkUtil;
import com.belrevio.ecloud.component.CustomDialogNoTitle;
import com.belrevio.ecloud.im.activity.ChatActivity;
import com.belrevio.ecloud.im.activity.ChatReceiverListActivity;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemAttachHolder;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemHolder;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemImageHolder;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemImageTextHolder;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemNoticeHolder;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemSingleImageTextHolder;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemTextHolder;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemVideoHolder;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemVoiceHolder;
import com.belrevio.ecloud.im.data.Contact;
import com.belrevio.ecloud.im.video.TextureVideoView;
import com.belrevio.ecloud.model.Article;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.model.ChatFileModel;
import com.belrevio.ecloud.model.ConstantModel;
import com.belrevio.ecloud.model.RobotMessage;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.store.ContactDAO;
import com.belrevio.ecloud.store.DatabaseHelper;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.utils.ChatContentDownLoad;
import com.belrevio.ecloud.utils.EmoticonRegexp;
import com.belrevio.ecloud.utils.Encript;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.FileUploader;
import com.belrevio.ecloud.utils.ImageUtil;
import com.belrevio.ecloud.utils.LogUtil;
import com.belrevio.ecloud.utils.NotifyUtil;
import com.belrevio.ecloud.utils.OpenFiles;
import com.belrevio.ecloud.utils.RobotVoiceFileUploader;
import com.belrevio.ecloud.utils.StringUtil;
import com.belrevio.ecloud.utils.VoicePlayer;
import com.belrevio.ecloud.utils.glide.GlideLoadIconUtil;
import com.belrevio.ecloud.utils.mListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One adapter instance owns state that all rows share: the double-tap counter and timestamps, the
 * pressed link span, the currently animated voice message and the bitmap cache. A touch or click
 * on one row can therefore affect how the next event on another row is handled.
 */
@SuppressLint("NewApi")
public class ChatContentAdapter extends ArrayAdapter<ChatContentModel> implements
		ChatContentDownLoad.ContentDownloadListener, VoicePlayer.VoiceCallback {
	/**
	 * Counts ACTION_DOWN events for ChatCellOnTouchListener across every text row, together with
	 * firClick and secClick; it is reset to 0 after each second tap.
	 */
	private int count = 0;
	private Context mContext;
	private LayoutInflater mInflater;
	private ECloudApp app;

	private ChatDAO chatDao;
	private final ListView listView;
	private IMessageSendCallBack messageSend;
	private boolean isRobot;

	private VoicePlayer voicePlayer;
	private AudioManager am;
	private int curVolume;
	/**
	 * Keys are either a user id string, holding the default avatar bitmap, or a local attachment
	 * path, holding an image or first-frame thumbnail. Soft references let the collector drop
	 * entries, so every reader must handle a null get().
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache;
	/**
	 * Set through initChattype. The values 1 and 2 switch the read-status footer to counts plus a
	 * link to the receiver list; any other value shows per-message read state with a time.
	 */
	private int chatType;
	/**
	 * These are static, so every adapter instance overwrites them in its constructor, and the
	 * static DownloaderHandler reads them when it decodes downloaded images.
	 */
	private static int mDstWidth;
	private static int mDstHeight;

	private UploaderHandler uploaderHandler;
	private DownloaderHandler downloaderHandler;
	private ChatContentDownLoad contentDownLoad;

	private AnimationDrawable animationDrawable;

	/**
	 * The message whose play animation is showing; stopVoicePlay and startVoicePlay use it to find
	 * the row on screen.
	 */
	private ChatContentModel voiceContentMode;
	/**
	 * Maps a list position to the row view that was highlighted for a receipt or mention, so
	 * ReceiptHandler can clear that background later and getViewMap can return it.
	 */
	private HashMap<Integer, View> mapView;
	private ReceiptHandler receiptHandler;
	private WxChatListener wxChatListener;
	private static String receiptStr = "<br/><font color='red'>(%s要求发送已读回执)</font>";

	private long firClick = 0;
	private long secClick = 0;

	private File saveFile = null;
	private String fileName = "";
	private String savePath = "";

	/**
	 * Every player view started by showVideoMessage is added here so onDestroy can stop any that
	 * are still playing.
	 */
	private List<TextureVideoView> videoList;
	private TextureVideoView videoView;

	/**
	 * The chat list passed in becomes the ArrayAdapter's backing list, so getItem and getPosition
	 * work on the caller's list.
	 */
	public ChatContentAdapter(Context context,
			IMessageSendCallBack messageSend, List<ChatContentModel> chatList,
			ListView listView, boolean isRobot) {
		super(context, 0, chatList);

		mContext = context;
		this.isRobot = isRobot;

		app = (ECloudApp) context.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		chatDao = ChatDAO.getInstance();

		this.listView = listView;
		this.messageSend = messageSend;
		voicePlayer = VoicePlayer.getInstance();
		// VoicePlayer is a singleton, so the most recently constructed adapter receives its
		// completion and error callbacks.
		voicePlayer.setVoiceCallback(this);
		am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		imageCache = new HashMap<String, SoftReference<Bitmap>>();

		mDstWidth = context.getResources().getDimensionPixelSize(
				R.dimen.destination_width);
		mDstHeight = context.getResources().getDimensionPixelSize(
				R.dimen.destination_height);
		// Both handlers are created with the default constructor, so they run on the looper of the
		// thread that builds the adapter; uploader and downloader callbacks post to them to touch
		// views.
		uploaderHandler = new UploaderHandler(listView, this);
		downloaderHandler = new DownloaderHandler(listView, this);

		// The downloader starts at once, so models queued later by downloadChatContent begin
		// transferring without another start call.
		contentDownLoad = new ChatContentDownLoad(context, ECloudApp.i().getLoginInfo());
		contentDownLoad.setDownloadListener(this);
		contentDownLoad.startDownload();

		mapView = new HashMap<Integer, View>();

		videoList = new ArrayList<TextureVideoView>();

		receiptHandler = new ReceiptHandler(listView, this);

		// UnReadMsgHandler is a field initializer, and Java runs those before the constructor
		// body, so it is already built when passed here.
		wxChatListener = new WxChatListener(UnReadMsgHandler);
		// The observer watches the URI and its descendants until onDestroy unregisters it; without
		// that call the observer and this adapter would stay referenced by the content resolver.
		context.getContentResolver().registerContentObserver(
				Contact.Contacts.Customer_Service_not_online, true, wxChatListener);

	}

	/**
	 * Besides the normal refresh, this treats ChatActivity.content as a one-shot scroll target.
	 * The first item whose content equals it is smooth-scrolled into view, and the field is then
	 * cleared so later refreshes leave the scroll position alone.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		String content = ChatActivity.content;
		if (!TextUtils.isEmpty(content)) {
			for (int i = 0; i < getCount(); i++) {
				ChatContentModel model = getItem(i);
				String con = model.getContent();
				if (content.equals(con)) {
					listView.smoothScrollToPosition(i);
					ChatActivity.content = "";
					break;
				}
			}
		}
	}

	/**
	 * Should be called before rows bind, because the footer text and click target in getView and
	 * notifyItemDataChanged depend on chatType.
	 */
	public void initChattype(int chatTyp) {
		this.chatType = chatTyp;
	}

	/**
	 * Teardown, in this order: stop observing, free cached bitmaps, stop the downloader, stop
	 * voice playback, then stop inline videos.
	 */
	public void onDestroy() {

		mContext.getContentResolver().unregisterContentObserver(wxChatListener);

		// Bitmaps are recycled before the map is cleared. A recycled bitmap cannot be drawn again,
		// so this belongs at teardown, when no row still displays them.
		for (SoftReference<Bitmap> softReference : imageCache.values()) {
			Bitmap bitmap = softReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		System.gc();
		imageCache.clear();
		if (contentDownLoad != null) {
			contentDownLoad.stopDownload();
		}
		// contentDownLoad is null from here on, so downloadChatContent must not run on this
		// adapter after onDestroy.
		contentDownLoad = null;
		if (voicePlayer != null) {
			voicePlayer.stop();
		}
		for (TextureVideoView videoView : videoList) {
			if (videoView != null && videoView.isPlaying()) {
				videoView.stop();

			}
		}
		videoList.clear();
	}

	/**
	 * Direction flag 2 rows use the right-hand layouts and are the ones this adapter uploads; flag
	 * 1 rows use the left-hand layouts and are the ones it downloads and sends receipts for.
	 * Example: flag 2 with content type 1 gives 3 (right image), and flag 1 with type 1 gives 4
	 * (left image).
	 */
	@Override
	public int getItemViewType(int position) {
		ChatContentModel model = getItem(position);
		if (model.getFromToFlag() == 2) {
			if (model.getContenttype() == 0) {
				return 1;
			} else if (model.getContenttype() == 1) {
				return 3;
			} else if (model.getContenttype() == 2) {
				return 5;
			} else if (model.getContenttype() == 4) {
				return 7;
			} else if (model.getContenttype() == 7) {
				return 9;
			} else if (model.getContenttype() == 3) {
				return 13;
			} else if (model.getContenttype() == RobotMessage.ROBOT_VOICE_TYPE) {
				return 16;
			} else if (model.getContenttype() == RobotMessage.IMAGE_TEXT_TYPE) {
				return 17;
			} else if (model.getContenttype() == RobotMessage.SINGLE_IMAGE_TEXT_TYPE) {
				return 18;
			}
		} else if (model.getFromToFlag() == 1) {
			if (model.getContenttype() == 0) {
				return 2;
			} else if (model.getContenttype() == 1) {
				return 4;
			} else if (model.getContenttype() == 2) {
				return 6;
			} else if (model.getContenttype() == 4) {
				return 8;
			} else if (model.getContenttype() == 7) {
				return 10;
			} else if (model.getContenttype() == 100) {
				return 11;
			} else if (model.getContenttype() == RobotMessage.IMAGE_TEXT_TYPE) {
				return 12;
			} else if (model.getContenttype() == 3) {
				return 14;
			} else if (model.getContenttype() == RobotMessage.SINGLE_IMAGE_TEXT_TYPE) {
				return 15;
			}
		}
		// Any other flag or content type falls through to 0, which getView renders as an empty
		// row.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 19;
	}


	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int msgtype = getItemViewType(position);
		// Type 0 rows are inflated fresh on every call, get no holder and skip everything below.
		if (msgtype == 0) {
			return mInflater.inflate(R.layout.im_chat_empty_row, null);
		}
		ChatItemHolder chatItemHolder = null;
		ChatItemNoticeHolder noticeHolder = null;
		// ListView recycles views by item type, so a non-null convertView always carries the
		// holder built for this same msgtype.
		if (convertView == null) {
			if (msgtype == 1) {
				convertView = mInflater
						.inflate(R.layout.im_chat_item_right_text, null);
			} else if (msgtype == 3) {
				convertView = mInflater
						.inflate(R.layout.im_chat_item_right_image, null);
			} else if (msgtype == 5) {
				convertView = mInflater
						.inflate(R.layout.im_chat_item_right_voice, null);
			} else if (msgtype == 7) {
				convertView = mInflater
						.inflate(R.layout.im_chat_item_right_attach, null);
			} else if (msgtype == 9) {
				convertView = mInflater
						.inflate(R.layout.im_chat_item_right_longtext, null);
			} else if (msgtype == 11) {
				convertView = mInflater.inflate(R.layout.im_chat_item_notice,
						null);
			} else if (msgtype == 13) {
				convertView = mInflater.inflate(R.layout.im_chat_item_right_video, null);
			} else if (msgtype == 2) {
				convertView = mInflater
						.inflate(R.layout.im_chat_item_left_text, null);
			} else if (msgtype == 4) {
				convertView = mInflater
						.inflate(R.layout.im_chat_item_left_image, null);
			} else if (msgtype == 6) {
				convertView = mInflater
						.inflate(R.layout.im_chat_item_left_voice, null);
			} else if (msgtype == 8) {
				convertView = mInflater
						.inflate(R.layout.im_chat_item_left_attach, null);
			} else if (msgtype == 10) {
				convertView = mInflater
						.inflate(R.layout.im_chat_item_left_longtext, null);
			} else if (msgtype == 12) {
				convertView = mInflater.inflate(
						R.layout.im_chat_item_left_image_text_list, null);
			} else if (msgtype == 14) {
				convertView = mInflater.inflate(R.layout.im_chat_item_left_video, null);
			} else if (msgtype == 15) {
				convertView = mInflater.inflate(
						R.layout.im_chat_item_left_singleimgtext, null);
			} else if (msgtype == 16) {
				convertView = mInflater.inflate(
						R.layout.im_chat_item_right_robot_voice, null);
			} else if (msgtype == 17) {
				convertView = mInflater.inflate(
						R.layout.im_chat_item_right_image_text_list, null);
			} else if (msgtype == 18) {
				convertView = mInflater.inflate(
						R.layout.im_chat_item_right_singleimgtext, null);
			}
			// Several view types share a holder class. For example, 1, 2, 9 and 10 all use
			// ChatItemTextHolder, and the final else is reached only by type 11.
			if (msgtype == 1 || msgtype == 2 || msgtype == 9 || msgtype == 10) {
				chatItemHolder = new ChatItemTextHolder(convertView);
				convertView.setTag(chatItemHolder);
			} else if (msgtype == 3 || msgtype == 4) {
				chatItemHolder = new ChatItemImageHolder(convertView);
				convertView.setTag(chatItemHolder);
			} else if (msgtype == 5 || msgtype == 6 || msgtype == 16) {
				chatItemHolder = new ChatItemVoiceHolder(convertView);
				convertView.setTag(chatItemHolder);
			} else if (msgtype == 7 || msgtype == 8) {
				chatItemHolder = new ChatItemAttachHolder(convertView);
				convertView.setTag(chatItemHolder);
			} else if (msgtype == 12 || msgtype == 17) {
				chatItemHolder = new ChatItemImageTextHolder(convertView);
				convertView.setTag(chatItemHolder);
			} else if (msgtype == 13 || msgtype == 14) {
				chatItemHolder = new ChatItemVideoHolder(convertView);
				convertView.setTag(chatItemHolder);
			} else if (msgtype == 15 || msgtype == 18) {
				chatItemHolder = new ChatItemSingleImageTextHolder(convertView);
				convertView.setTag(chatItemHolder);
			} else {
				noticeHolder = new ChatItemNoticeHolder(convertView);
				convertView.setTag(noticeHolder);
			}
		} else {
			// On reuse the tag is cast back according to the type: type 11 carries a notice holder
			// and every other type a ChatItemHolder subclass.
			if (msgtype == 11) {
				noticeHolder = (ChatItemNoticeHolder) convertView.getTag();
			} else {
				chatItemHolder = (ChatItemHolder) convertView.getTag();
			}
		}

		final ChatContentModel contentModel = getItem(position);

		// The highlight applies to incoming messages that are not msgType 50. The message must
		// also either request a receipt (receipt 1), or still be unread while containing an @ of
		// the logged-in username or the to-all marker string.
		if (contentModel.getFromToFlag() == 1
				&& contentModel.getMsgType() != 50
				&& (contentModel.getReceipt() == 1
						|| (contentModel.getContent().contains(
								"@" + app.getLoginInfo().getUsername()) && contentModel
								.getReadflag() == 0)
						|| (contentModel.getContent().contains(
								mContext.getResources().getString(
										R.string.to_other_all)) && contentModel
								.getReadflag() == 0))) {
			// The row gets a pale background and is remembered in mapView under its position so
			// the highlight can be removed later.
			convertView.setBackgroundColor(Color.parseColor("#FFFFFAFA")); 
			mapView.put(position, convertView);
			// A receipt request is answered through sendReceipt. Otherwise the message only
			// matched as a mention, and updateMessageRead marks it read by position.
			if (contentModel.getReceipt() == 1
					&& contentModel.getFromToFlag() == 1) {
				messageSend.sendReceipt(contentModel);
			} else {
				messageSend.updateMessageRead(position);
			}

			// A background thread waits 300 ms and then posts the position as Message.what.
			// ReceiptHandler uses it to clear the background of the view stored in mapView, so the
			// highlight shows only as a brief flash.
			final int selectItemed = position;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					receiptHandler.sendEmptyMessage(selectItemed);
				}
			}).start();
		}

		try {

			// chatItemHolder is null for notice rows; an exception from this block is printed and
			// binding continues.
			if (contentModel.getRobot_flag() == 1
					&& chatItemHolder.getTvChatDate() != null)
				chatItemHolder.getTvChatDate().setVisibility(View.GONE);
			else if (chatItemHolder != null
					&& chatItemHolder.getTvChatDate() != null)
				chatItemHolder.getTvChatDate().setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every non-notice row gets avatar, name and date. A tap on the avatar broadcasts the user
		// id, and a long press asks the callback to reply to that username. An empty chatdate
		// hides the date line.
		if (msgtype != 11) {
			showUserAlbum(contentModel, chatItemHolder, msgtype);

			chatItemHolder.getIvUserAlbum().setOnClickListener(
					new AlbumOnClick(contentModel.getUserid()));
			chatItemHolder.getTvUserName().setText(contentModel.getUsername());
			chatItemHolder.getIvUserAlbum().setOnLongClickListener(
					new AlbumOnLongClick(contentModel.getUsername()));
			if ("".equals(contentModel.getChatdate())) {
				chatItemHolder.getTvChatDate().setVisibility(View.GONE);
			} else {
				chatItemHolder.getTvChatDate().setVisibility(View.VISIBLE);
			}
			chatItemHolder.getTvChatDate().setText(contentModel.getChatdate());
		} else if (msgtype == 11) {
			if ("".equals(contentModel.getChatdate())) {
				noticeHolder.getTvChatDate().setVisibility(View.GONE);
			} else {
				noticeHolder.getTvChatDate().setVisibility(View.VISIBLE);
			}
			noticeHolder.getTvChatDate().setText(contentModel.getChatdate());
		}

		// Outgoing rows other than robot voice show send state. Both indicators are hidden first,
		// then sendflag 1 (not yet sent) or 4 (uploading) shows the spinner. Sendflag 2 (send
		// failed) shows the status icon, and tapping it opens the resend dialog.
		if ((msgtype == 1 || msgtype == 3 || msgtype == 5 || msgtype == 7
				|| msgtype == 9 || msgtype == 13 || msgtype == 17|| msgtype == 18)) {
			chatItemHolder.getSendProgress().setVisibility(View.GONE);
			chatItemHolder.getIvSendStatus().setVisibility(View.GONE);
			if (contentModel.getSendflag() == 1 || contentModel.getSendflag() == 4) {
				chatItemHolder.getSendProgress().setVisibility(View.VISIBLE);
			} else if (contentModel.getSendflag() == 2) {
				chatItemHolder.getIvSendStatus().setVisibility(View.VISIBLE);
				chatItemHolder.getIvSendStatus().setOnClickListener(
						new ResendMsgListener(contentModel));

			}
		}
		// Robot voice rows show only the spinner, so a failed robot voice upload offers no resend
		// icon here.
		if ((msgtype == 16)) {
			chatItemHolder.getSendProgress().setVisibility(View.GONE);
			chatItemHolder.getIvSendStatus().setVisibility(View.GONE);
			if (contentModel.getSendflag() == 1 || contentModel.getSendflag() == 4) {
				chatItemHolder.getSendProgress().setVisibility(View.VISIBLE);
			}
		}

		if (msgtype == 1 || msgtype == 2) {
			ChatItemTextHolder textHolder = (ChatItemTextHolder) chatItemHolder;
			boolean flag = false;
			// For incoming text the footer reads click-to-send-receipt while receipt is 1, and
			// receipt-already-sent when receipt is 2. msgType 1 then overrides it with the yhby
			// label. Robot chats use another bubble drawable and skip Linkify, so only the links
			// produced by showTextMessage remain.
			if(msgtype == 2){
				textHolder.getIvReceipt().setVisibility(View.GONE); 
				if(contentModel.getReceipt() == 1){
					flag = true;
				}else{
					flag = false;
				}
				if (flag) {
					textHolder.getYhbyView().setText(
							mContext.getResources().getString(
									R.string.click_send_receipt));
					textHolder.getReceiptMessageIcon().setVisibility(
							View.VISIBLE);
				} else {
					textHolder.getYhbyView().setOnClickListener(null);
					if (contentModel.getReceipt()==2) {
						textHolder.getYhbyView().setText(
								mContext.getResources().getString(
										R.string.receipt_already_send));
						textHolder.getReceiptMessageIcon().setVisibility(
								View.VISIBLE);
					}
				}
				if (contentModel.getMsgType() == 1) {
					textHolder.getYhbyView().setText(
							mContext.getResources().getString(R.string.yhby));
				}
				if(isRobot){
					LogUtil.i("", "1msg_receive_bg========>>>");
					textHolder.getChatContentCell().setBackgroundResource(R.drawable.chatfrom_bg_normal);
				}else{
					LogUtil.i("", "0msg_receive_bg========>>>");
					textHolder.getTvChatContent().setAutoLinkMask(Linkify.ALL);
					textHolder.getChatContentCell().setBackgroundResource(R.drawable.msg_receive_bg);
				}
				
			}
			// A msgType of 50 hides the normal bubble and shows the content as the revoke notice.
			// Any other value restores the bubble, because a recycled row may last have shown a
			// revoked message.
			if(contentModel.getMsgType() != 50){
				if (textHolder.getChatitemly() != null) {
					textHolder.getChatitemly().setVisibility(View.VISIBLE);
				}
				if (textHolder.getChatitemrl() != null) {
					textHolder.getChatitemrl().setVisibility(View.VISIBLE);
				}
				textHolder.getTvChatRevoke().setVisibility(View.GONE);
				showTextMessage(contentModel, textHolder.getTvChatContent(),
						flag, textHolder.getLlChatContent());
				
				textHolder.getChatContentCell().setOnClickListener(
						new ChatCellClickListener(contentModel));
				
				textHolder.getChatContentCell().setOnLongClickListener(
						new ChatCellLongClickListener(contentModel, position));
				textHolder.getTvChatContent().setOnLongClickListener(
						new ChatCellLongClickListener(contentModel, position));
				// The touch listener counts taps for the double-tap zoom and returns false, so the
				// long-click listener above still fires.
				textHolder.getTvChatContent().setOnTouchListener(
						new ChatCellOnTouchListener(contentModel, position));
				
			}else{
				if(contentModel.getFromToFlag() == 1){
					textHolder.getChatitemly().setVisibility(View.GONE);
					textHolder.getTvChatRevoke().setText(contentModel.getContent());
					textHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
				}else if(contentModel.getFromToFlag() == 2){
					textHolder.getChatitemrl().setVisibility(View.GONE);
					textHolder.getTvChatRevoke().setText(contentModel.getContent());
					textHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
				}
			}
			if (isRobot) {
				textHolder.getReceiptMessageIcon().setVisibility(View.GONE);
			} else {
				textHolder.getReceiptMessageIcon().setVisibility(View.VISIBLE);
			}

		} else if (msgtype == 9 || msgtype == 10) {
			// Long-text rows (types 9 and 10) carry their body in a downloaded or uploaded file
			// rather than only in the model.
			ChatItemTextHolder textHolder = (ChatItemTextHolder) chatItemHolder;
			textHolder.getIvloadingBar().setVisibility(View.GONE);
			if (isRobot) {
				textHolder.getReceiptMessageIcon().setVisibility(View.GONE);
			} else {
				textHolder.getReceiptMessageIcon().setVisibility(View.VISIBLE);
			}
			boolean flag = false;
			if (msgtype == 9) {
				// A pending outgoing long text without a URL is set to 4 before the upload starts,
				// so the next getView sees 4 and does not start a second upload. When a URL
				// already exists the file was uploaded earlier, and only the message is sent.
				if (contentModel.getSendflag() == 1&& !contentModel.getMessage().contains("robotResponse")) {
					if (TextUtils.isEmpty(contentModel.getAttachmentUrl())) {
						contentModel.setSendflag(4);
						new Uploader(contentModel, 2).upload();
					} else {
						messageSend.fileMessageSend(contentModel);
					}
				}
			} else if (msgtype == 10) {
				textHolder.getIvReceipt().setVisibility(View.GONE);
				textHolder.getIvDownloadStatus().setVisibility(View.GONE);
				// Sendflag 100 is set by onError when a download fails; it shows the retry icon,
				// whose click calls ReLoadMsgListener.
				if (contentModel.getSendflag() == 100) {
					textHolder.getIvDownloadStatus().setVisibility(View.VISIBLE);
					textHolder.getIvDownloadStatus().setOnClickListener(
							new ReLoadMsgListener(contentModel));
				}
				if(contentModel.getReceipt() == 1){
					flag = true;
				}else{
					flag = false;
				}
				if (flag) {
					textHolder.getReceiptMessageIcon().setVisibility(View.VISIBLE);
					textHolder.getYhbyView().setText(
							mContext.getResources().getString(R.string.click_send_receipt));
					textHolder.getYhbyView().setOnClickListener(new ReceiptClickListener(contentModel));
				} else {
					textHolder.getYhbyView().setOnClickListener(null);
					if (contentModel.getReceipt()==2) {
						textHolder.getReceiptMessageIcon().setVisibility(View.VISIBLE);
					}
					textHolder.getYhbyView().setText(mContext.getResources().getString(R.string.receipt_already_send));
				}
				if (contentModel.getMsgType() == 1) {
					textHolder.getYhbyView().setText(mContext.getResources().getString(R.string.yhby));
				}
			}	
			// Without a local file but with a URL, the current content is shown and the download
			// is queued unless it already failed. onComplete later reads the file into the
			// content, and DownloaderHandler redraws the row.
			if (TextUtils.isEmpty(contentModel.getAttachment())
					&& !TextUtils.isEmpty(contentModel.getAttachmentUrl())) {
				showLongTextMessage(contentModel, textHolder.getTvChatContent(),
						flag, textHolder.getLlChatContent());
				if (contentModel.getSendflag() != 100) {
					textHolder.getIvloadingBar().setVisibility(View.VISIBLE);
					downloadChatContent(contentModel);
				}
			} else {
				showLongTextMessage(contentModel, textHolder.getTvChatContent(),
						flag, textHolder.getLlChatContent());
			}
			textHolder.getChatContentCell().setOnClickListener(
					new ChatCellClickListener(contentModel));
			textHolder.getChatContentCell().setOnLongClickListener(
					new ChatCellLongClickListener(contentModel, position));

			textHolder.getTvChatContent().setOnLongClickListener(
					new ChatCellLongClickListener(contentModel, position));
			textHolder.getTvChatContent().setOnTouchListener(
					new ChatCellOnTouchListener(contentModel, position));
			// For revoked long texts, a content that already ends with the revoke phrase is shown
			// as is. Otherwise incoming ones are prefixed with the contact name when ContactDAO
			// finds one, and outgoing ones get the first-person phrase.
			if(contentModel.getMsgType() == 50){
				if(contentModel.getFromToFlag() == 1){
					textHolder.getChatitemly().setVisibility(View.GONE);
					textHolder.getIvDownloadStatus().setVisibility(View.GONE);
					String revokeContent = contentModel.getContent();
					if(revokeContent.endsWith("撤回一条消息")){
						textHolder.getTvChatRevoke().setText(revokeContent);
					}else{
						String name = ContactDAO.getInstance().getHXUserName(contentModel.getUserid());
						if(name != null){
							revokeContent = name + "撤回一条消息";
						}else{
							revokeContent = "撤回一条消息";
						}
						textHolder.getTvChatRevoke().setText(revokeContent);
					}
					textHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
				}else if(contentModel.getFromToFlag() == 2){
					textHolder.getChatitemrl().setVisibility(View.GONE);
					if(textHolder.getSendProgress() != null){
						textHolder.getSendProgress().setVisibility(View.GONE);
					}
					textHolder.getIvSendStatus().setVisibility(View.GONE);
					String revokeContent = contentModel.getContent();
					if(revokeContent.endsWith("撤回一条消息")){
						textHolder.getTvChatRevoke().setText(revokeContent);
					}else{
						revokeContent = "您撤回一条消息";
						textHolder.getTvChatRevoke().setText(revokeContent);
					}
					textHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
				}
			}else if(contentModel.getFromToFlag() == 1){
				textHolder.getChatitemly().setVisibility(View.VISIBLE);
				textHolder.getTvChatRevoke().setVisibility(View.GONE);
			}else if(contentModel.getFromToFlag() == 2){
				textHolder.getChatitemrl().setVisibility(View.VISIBLE);
				textHolder.getTvChatRevoke().setVisibility(View.GONE);
			}

		} else if (msgtype == 3 || msgtype == 4) {
			ChatItemImageHolder imageHolder = (ChatItemImageHolder) chatItemHolder;
			imageHolder.getIvloadingBar().setVisibility(View.GONE);
			if (isRobot) {
				imageHolder.getReceiptMessageIcon().setVisibility(View.GONE);
			} else {
				imageHolder.getReceiptMessageIcon().setVisibility(View.VISIBLE);
			}

			if(contentModel.getMsgType() != 50){
				// Binding any image row scans the whole list for outgoing images with sendflag 1
				// and starts their uploads with file type 0. Setting sendflag 4 first keeps later
				// scans from uploading the same image again. Robot responses are only marked as
				// non-thumbnails.
				for (int i = 0; i < getCount(); i++) {
					ChatContentModel model = getItem(i);
					if (model.getFromToFlag() == 2
							&& model.getContenttype() == 1
							&& model.getSendflag() == 1) {
						if (imageHolder.getIvImageTrans() != null) {
							imageHolder.getIvImageTrans().setVisibility(
									View.GONE);
						}
						if (imageHolder.getTvImageProgress() != null) {
							imageHolder.getTvImageProgress().setVisibility(
									View.GONE);
						}

						if (model.getMessage() == null) {
							model.setMessage("");
						}
						if (model.getSendflag() == 1&& !model.getMessage().contains("robotResponse")) {
							if (TextUtils.isEmpty(model.getAttachmentUrl())) {
								model.setSendflag(4);
								new Uploader(model, 0).upload();
							} else {
								messageSend.fileMessageSend(model);

							}
						} else if (model.getSendflag() == 2&& !model.getMessage().contains("robotResponse")) {
							if (TextUtils.isEmpty(model.getAttachmentUrl())) {
								model.setSendflag(4);
								new Uploader(model, 0).upload();
							} else {
								messageSend.fileMessageSend(model);
							}
						} else if (model.getMessage().contains("robotResponse")) {
							model.setIsthumbnail(0);
						}

					}
				}

				// Incoming images show the retry icon after a failed download and the same receipt
				// footer rules as text. The footer is then overridden for msgType 1.
				if (msgtype == 4) {
					imageHolder.getIvDownloadStatus().setVisibility(View.GONE);
					if (contentModel.getSendflag() == 100) {
						imageHolder.getIvDownloadStatus().setVisibility(View.VISIBLE);
						imageHolder.getIvDownloadStatus().setOnClickListener(
								new ReLoadMsgListener(contentModel));
					}
					boolean flag = false;
					if(contentModel.getReceipt() == 1){
						flag = true;
					}else{
						flag = false;
					}
					if (flag) {
						imageHolder.getReceiptMessageIcon().setVisibility(View.VISIBLE);
						imageHolder.getYhbyView().setText(
								mContext.getResources().getString(
										R.string.click_send_receipt));
						imageHolder.getYhbyView().setOnClickListener(new ReceiptClickListener(contentModel));
					} else {
						imageHolder.getYhbyView().setOnClickListener(null);
						if (contentModel.getReceipt()==2) {
							imageHolder.getReceiptMessageIcon().setVisibility(View.VISIBLE);
						}
						imageHolder.getYhbyView().setText(
								mContext.getResources().getString(
										R.string.receipt_already_send));
					}
					if (contentModel.getMsgType() == 1) {
						imageHolder.getYhbyView().setText(
								mContext.getResources().getString(R.string.yhby));
					}
				}

				// An image with only a URL shows the default icon, is flagged as a thumbnail and
				// queued for download. DownloaderHandler later decodes the file into this row's
				// ImageView.
				if (TextUtils.isEmpty(contentModel.getAttachment())
						&& !TextUtils.isEmpty(contentModel.getAttachmentUrl())) {
					imageHolder.getIvImageIco().setImageResource(
							R.drawable.default_image_icon);
					contentModel.setIsthumbnail(1);
					if (contentModel.getSendflag() != 100) {
						imageHolder.getIvloadingBar().setVisibility(View.VISIBLE);
						downloadChatContent(contentModel);
					}
				} else {
					showImageMessage(contentModel, imageHolder);
				}
				imageHolder.getChatContentCell().setOnClickListener(
						new ChatCellClickListener(contentModel));
				imageHolder.getChatContentCell().setOnLongClickListener(
						new ChatCellLongClickListener(contentModel, position));
				if (imageHolder.getChatitemly() != null) {
					imageHolder.getChatitemly().setVisibility(View.VISIBLE);
				}
				if (imageHolder.getChatitemrl() != null) {
					imageHolder.getChatitemrl().setVisibility(View.VISIBLE);
				}
				if (imageHolder.getTvChatRevoke() != null) {
					imageHolder.getTvChatRevoke().setVisibility(View.GONE);
				}
			}else{
				if(contentModel.getFromToFlag() == 1){
					imageHolder.getChatitemly().setVisibility(View.GONE);
					imageHolder.getTvChatRevoke().setText(contentModel.getContent());
					imageHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
				}else if(contentModel.getFromToFlag() == 2){
					imageHolder.getChatitemrl().setVisibility(View.GONE);
					imageHolder.getTvChatRevoke().setText(contentModel.getContent());
					imageHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
				}
			}

		} else if (msgtype == 5 || msgtype == 6 || msgtype == 16) {
			ChatItemVoiceHolder voiceHolder = (ChatItemVoiceHolder) chatItemHolder;
			// Non-robot voice rows show the attachment size followed by a double quote mark; robot
			// voice rows show no size.
			if (contentModel.getRobot_flag() != 1) {
				voiceHolder.getTvVoiceSize().setText(contentModel.getAttachmentSize() + "\"");
			} else {
				voiceHolder.getTvVoiceSize().setText("");
			}
			TextView ivVoiceSize = voiceHolder.getTvVoiceSize();
			if(contentModel.getMsgType() != 50){
				if (msgtype == 5||msgtype == 16) {
					// The padding grows with the size and is capped at 40 px. The result is used
					// only when it is larger than destination_30, otherwise destination_30 is
					// used. If destination_3 were 6 px, size 5 gives 30, and size 10 gives 60,
					// capped to 40.
					int rightPadding = (int) ((contentModel.getAttachmentSize()) * (getContext()
							.getResources().getDimension(R.dimen.destination_3)));
					if (rightPadding > 40) {
						rightPadding = 40;
					}
					if (rightPadding > getContext().getResources().getDimension(R.dimen.destination_30)) {
						ivVoiceSize.setPadding(ivVoiceSize.getPaddingLeft(),
								ivVoiceSize.getPaddingTop(), rightPadding,
								ivVoiceSize.getPaddingBottom());
					} else {
						ivVoiceSize.setPadding(ivVoiceSize.getPaddingLeft(),
								ivVoiceSize.getPaddingTop(), (int)getContext()
								.getResources().getDimension(R.dimen.destination_30),
								ivVoiceSize.getPaddingBottom());
					}
					// A pending robot voice goes through RobotUploader, whose result is sent back
					// as a question. A pending normal voice uploads, or sends directly if a URL
					// exists. A robot response with a URL but no file is downloaded instead.
					if (contentModel.getSendflag() == 1&& !contentModel.getMessage().contains("robotResponse")) {
						if (contentModel.getRobot_flag() == 1) {
							contentModel.setSendflag(4);
							new RobotUploader(contentModel, 2).upload();
						} else {
							if (TextUtils.isEmpty(contentModel.getAttachmentUrl())) {
								contentModel.setSendflag(4);
								new Uploader(contentModel, 2).upload();
							} else {
								messageSend.fileMessageSend(contentModel);
							}
						}

					} else if(contentModel.getMessage().contains("robotResponse") 
							&& TextUtils.isEmpty(contentModel.getAttachment())
							&& !TextUtils.isEmpty(contentModel.getAttachmentUrl())){
						downloadChatContent(contentModel);
					}
				} else if (msgtype == 6) {
					voiceHolder.getIvDownloadStatus().setVisibility(View.GONE);
					voiceHolder.getIvloadingBar().setVisibility(View.GONE);
					int rightPadding = (int) ((contentModel.getAttachmentSize()) * (getContext()
							.getResources().getDimension(R.dimen.destination_3)));
					if (rightPadding > 40) {
						rightPadding = 40;
					}
					if (rightPadding > getContext().getResources().getDimension(R.dimen.destination_30)) {
						ivVoiceSize.setPadding(rightPadding,
								ivVoiceSize.getPaddingTop(),
								ivVoiceSize.getPaddingRight(),
								ivVoiceSize.getPaddingBottom());
					} else {
						ivVoiceSize.setPadding((int)getContext().getResources()
								.getDimension(R.dimen.destination_30),
								ivVoiceSize.getPaddingTop(),
								ivVoiceSize.getPaddingRight(),
								ivVoiceSize.getPaddingBottom());
					}

					// Incoming voice: after a failed download the retry icon replaces the
					// new-message dot. Otherwise the dot shows until listenflag becomes 1, which
					// VoiceClick sets on first play.
					if (contentModel.getSendflag() == 100) {
						voiceHolder.getIvDownloadStatus().setVisibility(View.VISIBLE);
						voiceHolder.getIvNewFlag().setVisibility(View.GONE);
						voiceHolder.getIvDownloadStatus()
								.setOnClickListener(
										new ReLoadMsgListener(contentModel));
					} else {
						int listenflag = contentModel.getListenflag();
						voiceHolder.getIvNewFlag().setVisibility(listenflag == 1 ? View.GONE : View.VISIBLE);
					}

					// The loading bar and download start only when the file is missing and the
					// download has not failed; a failed one waits for the retry icon.
					if (contentModel.getSendflag() != 100
							&& TextUtils.isEmpty(contentModel.getAttachment())
							&& !TextUtils.isEmpty(contentModel.getAttachmentUrl())) {
						voiceHolder.getIvloadingBar().setVisibility(View.VISIBLE);
						downloadChatContent(contentModel);
					}
					
					boolean flag = false;
					if(contentModel.getReceipt() == 1){
						flag = true;
					}else{
						flag = false;
					}
					if (flag) {
						chatItemHolder.getReceiptMessageIcon().setVisibility(View.VISIBLE);
						chatItemHolder.getYhbyView().setText(
								mContext.getResources().getString(R.string.click_send_receipt));
					} else {
						chatItemHolder.getYhbyView().setOnClickListener(null);
						if (contentModel.getReceipt()==2) {
							chatItemHolder.getReceiptMessageIcon().setVisibility(View.VISIBLE);
							chatItemHolder.getYhbyView().setText(mContext.getResources().getString(R.string.receipt_already_send));
						}
					}
					if (contentModel.getMsgType() == 1) {
						chatItemHolder.getYhbyView().setText(
								mContext.getResources().getString(R.string.yhby));
					}
				}
				// Playback is wired only once a local file exists. After a download finishes,
				// DownloaderHandler attaches VoiceClick to the visible row itself.
				if(!TextUtils.isEmpty(contentModel.getAttachment())){
					voiceHolder.getVoiceLayout().setOnClickListener(
							new VoiceClick(contentModel));
				}
				else{
					voiceHolder.getVoiceLayout().setOnClickListener(null);
				}
				voiceHolder.getVoiceLayout().setOnLongClickListener(
						new ChatVoiceCellLongClickListener(contentModel, position));

				if (voiceHolder.getChatitemly() != null) {
					voiceHolder.getChatitemly().setVisibility(View.VISIBLE);
				}
				if (voiceHolder.getChatitemrl() != null) {
					voiceHolder.getChatitemrl().setVisibility(View.VISIBLE);
				}
				if (voiceHolder.getTvChatRevoke() != null) {
					voiceHolder.getTvChatRevoke().setVisibility(View.GONE);
				}
			}else{
				if(contentModel.getFromToFlag() == 1){
					voiceHolder.getChatitemly().setVisibility(View.GONE);
					voiceHolder.getTvChatRevoke().setText(contentModel.getContent());
					voiceHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
				}else if(contentModel.getFromToFlag() == 2){
					voiceHolder.getChatitemrl().setVisibility(View.GONE);
					voiceHolder.getTvChatRevoke().setText(contentModel.getContent());
					voiceHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
				}
			}
			if (isRobot) {
				voiceHolder.getReceiptMessageIcon().setVisibility(View.GONE);
				voiceHolder.getYhbyView().setVisibility(View.GONE);
			}
		} else if (msgtype == 7 || msgtype == 8)
		{
			ChatItemAttachHolder attachHolder = (ChatItemAttachHolder) chatItemHolder;
			if (isRobot) {
				attachHolder.getReceiptMessageIcon().setVisibility(View.GONE);
			} else {
				attachHolder.getReceiptMessageIcon().setVisibility(View.VISIBLE);
			}
			if(contentModel.getMsgType() != 50){
				if (msgtype == 7) {
					// Outgoing attachments always upload through Uploader with file type 2 when
					// sendflag is 1. There is no URL check like the one the other types have.
					if (contentModel.getSendflag() == 1&& !contentModel.getMessage().contains("robotResponse")) {
						contentModel.setSendflag(4);
						new Uploader(contentModel, 2).upload();
					}
					attachHolder.getTvAttachmentProgress().setVisibility(View.GONE);
				}
				boolean flag = false;
				if(contentModel.getReceipt() == 1){
					flag = true;
				}else{
					flag = false;
				}
				if (flag) {
					if (contentModel.getRobot_flag() != 1) {//回复回执
						attachHolder.getReceiptMessageIcon().setVisibility(View.VISIBLE);
						attachHolder.getYhbyView().setText(
								mContext.getResources().getString(
										R.string.click_send_receipt));
						attachHolder.getYhbyView().setOnClickListener(new ReceiptClickListener(contentModel));
					}
				} else {
					if (contentModel.getRobot_flag() != 1) {
						attachHolder.getYhbyView().setOnClickListener(null);
						if (contentModel.getReceipt() == 2) {
							attachHolder.getReceiptMessageIcon().setVisibility(View.VISIBLE);
							attachHolder.getYhbyView().setText(
									mContext.getResources().getString(
											R.string.receipt_already_send));
						}
					}
				}
				if (contentModel.getMsgType() == 1&& contentModel.getRobot_flag() == 1) {
					attachHolder.getYhbyView().setText(
							mContext.getResources().getString(R.string.yhby));
				}
				String filename = contentModel.getAttachmentName();
				Log.i("ChatContentAdapter", "name=" + filename);
				attachHolder.getIvAttachmentIco().setImageResource(
						ImageUtil.getFileIcon(filename,app));

				// The size is shown in KB from bytes, or in MB above 1024 KB. "#.00" drops the
				// leading zero, so values under 1 KB get a "0" prefixed. Examples: 512 bytes gives
				// 0.5, formatted ".50", shown "0.50KB"; 2048 bytes gives "2.00KB"; 3,145,728 bytes
				// gives 3072 KB, shown "3.00MB".
				DecimalFormat df = new DecimalFormat("#.00");
				float size = (Float.valueOf(contentModel.getAttachmentSize()) / 1024);
				attachHolder.getTvAttachmentDesc().setText(filename);
				if (size > 1024) {
					attachHolder.getTvAttachmentSize().setText(
							df.format(size / 1024) + "MB");
				} else if (size < 1) {
					attachHolder.getTvAttachmentSize().setText(
							"0" + df.format(size) + "KB");
				} else {
					attachHolder.getTvAttachmentSize().setText(
							df.format(size) + "KB");
				}
				// The label tells whether the file is already on the device; a tap either opens it
				// or starts the download through AttachmentClick.
				if (contentModel.getAttachment() != null
						&& !TextUtils.isEmpty(contentModel.getAttachment())) {
					attachHolder.getTvAttachmentProgress().setText(
							R.string.chat_content_file_down);
				} else {
					attachHolder.getTvAttachmentProgress().setText(
							R.string.chat_content_file_undown);
				}
				attachHolder.getChatContentCell().setOnClickListener(
						new AttachmentClick(contentModel));
				attachHolder.getChatContentCell().setOnLongClickListener(
						new ChatFileCellLongClickListener(contentModel,
								position));
				if (attachHolder.getChatitemly() != null) {
					attachHolder.getChatitemly().setVisibility(View.VISIBLE);
				}
				if (attachHolder.getChatitemrl() != null) {
					attachHolder.getChatitemrl().setVisibility(View.VISIBLE);
				}
				if (attachHolder.getTvChatRevoke() != null) {
					attachHolder.getTvChatRevoke().setVisibility(View.GONE);
				}
			}else{
				if(contentModel.getFromToFlag() == 1){
					attachHolder.getChatitemly().setVisibility(View.GONE);
					attachHolder.getTvChatRevoke().setText(contentModel.getContent());
					attachHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
				}else if(contentModel.getFromToFlag() == 2){
					attachHolder.getChatitemrl().setVisibility(View.GONE);
					attachHolder.getTvChatRevoke().setText(contentModel.getContent());
					attachHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
				}
				if(attachHolder.getReceiptMessageIcon()!=null)
					attachHolder.getReceiptMessageIcon().setVisibility(View.GONE);
			}	
			if (isRobot) {
				attachHolder.getReceiptMessageIcon().setVisibility(View.GONE);
				attachHolder.getYhbyView().setVisibility(View.GONE);
			}
		}  else if (msgtype == 12 ||msgtype == 17) { 
			ChatItemImageTextHolder imageTextHolder = (ChatItemImageTextHolder) chatItemHolder;
			// The content is parsed into articles for a nested list. mListView then sizes that
			// list to the height of all its children, because a ListView inside a row cannot
			// scroll by itself.
			ArrayList<Article> articles = RobotMessage
					.parseImageTxtArgs(contentModel.getContent());

			MutiImageTextAdapter adapter = new MutiImageTextAdapter(articles,
					getContext(), messageSend, position);
			imageTextHolder.getListview().setAdapter(adapter);
			(new mListView(mContext)).setListViewHeightBasedOnChildren(imageTextHolder
					.getListview());
		}  else if(msgtype == 13 || msgtype == 14){
			ChatItemVideoHolder videoHolder = (ChatItemVideoHolder)chatItemHolder;
			videoHolder.getIvloadingBar().setVisibility(View.GONE);
			if (isRobot) {
				videoHolder.getReceiptMessageIcon().setVisibility(View.GONE);
			} else {
				videoHolder.getReceiptMessageIcon().setVisibility(View.VISIBLE);
			}
			if(contentModel.getMsgType() != 50){
				// An outgoing video uploads with file type 2 while sendflag is 1 and no URL
				// exists; with a URL only the message is sent.
				if(msgtype == 13){//发送视频消息
					
					videoHolder.getIvImageTrans().setVisibility(View.GONE);
					videoHolder.getTvImageProgress().setVisibility(View.GONE);
					if (contentModel.getSendflag() == 1&& !contentModel.getMessage().contains("robotResponse")) {
						if (TextUtils.isEmpty(contentModel.getAttachmentUrl())) {
							contentModel.setSendflag(4);
							new Uploader(contentModel, 2).upload();
						} else {
							messageSend.fileMessageSend(contentModel);
						}
					}
					
				} else if(msgtype == 14){//接收视频消息
					videoHolder.getIvDownloadStatus().setVisibility(View.GONE);
					if (contentModel.getSendflag() == 100) {
						videoHolder.getIvDownloadStatus().setVisibility(View.VISIBLE);
						videoHolder.getIvDownloadStatus().setOnClickListener(
								new ReLoadMsgListener(contentModel));
					}
					boolean flag = false;
					if(contentModel.getReceipt() == 1){
						flag = true;
					}else{
						flag = false;
					}
					if (flag) {
						chatItemHolder.getReceiptMessageIcon().setVisibility(View.VISIBLE);
						chatItemHolder.getYhbyView().setText(
								mContext.getResources().getString(R.string.click_send_receipt));
						chatItemHolder.getYhbyView().setOnClickListener(new ReceiptClickListener(contentModel));
					} else {
						chatItemHolder.getYhbyView().setOnClickListener(null);
						if (contentModel.getReceipt()==2) {
							chatItemHolder.getReceiptMessageIcon().setVisibility(View.VISIBLE);
							chatItemHolder.getYhbyView().setText(
									mContext.getResources().getString(R.string.receipt_already_send));
						}
					}
					if (contentModel.getMsgType() == 1) {
						chatItemHolder.getYhbyView().setText(
								mContext.getResources().getString(R.string.yhby));
					}
				}
				// Both directions queue a video download when only a URL exists and the download
				// has not failed.
				if (TextUtils.isEmpty(contentModel.getAttachment())
						&& !TextUtils.isEmpty(contentModel.getAttachmentUrl())) {
					if (contentModel.getSendflag() != 100) {
						videoHolder.getIvloadingBar().setVisibility(View.VISIBLE);
						downloadChatContent(contentModel);
					}
				}
				
				// The thumbnail is refreshed on every bind. showVideoImage reads from imageCache
				// first, so only the first bind extracts a frame from the file.
				showVideoImage(contentModel,videoHolder);
				// The two-argument constructor passes the holder, because the video branch of
				// ChatCellClickListener shows this row's loading bar before downloading.
				videoHolder.getChatContentCell().setOnClickListener(
						new ChatCellClickListener(contentModel,videoHolder));
				videoHolder.getChatContentCell().setOnLongClickListener(
						new ChatCellLongClickListener(contentModel, position));
				if (videoHolder.getChatitemly() != null) {
					videoHolder.getChatitemly().setVisibility(View.VISIBLE);
				}
				if (videoHolder.getChatitemrl() != null) {
					videoHolder.getChatitemrl().setVisibility(View.VISIBLE);
				}
				if (videoHolder.getTvChatRevoke() != null) {
					videoHolder.getTvChatRevoke().setVisibility(View.GONE);
				}
			}else{
				if(contentModel.getFromToFlag() == 1){
					videoHolder.getChatitemly().setVisibility(View.GONE);
					videoHolder.getTvChatRevoke().setText(contentModel.getContent());
					videoHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
				}else if(contentModel.getFromToFlag() == 2){
					videoHolder.getChatitemrl().setVisibility(View.GONE);
					videoHolder.getTvChatRevoke().setText(contentModel.getContent());
					videoHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
				}
			}	
		
		}else if(msgtype == 15 || msgtype == 18){
			ChatItemSingleImageTextHolder singleImageTextHolder = (ChatItemSingleImageTextHolder) chatItemHolder;
			Log.i("ln", "adapter" + contentModel.toString());
			// The image loader resets the view, caches on disk and in memory, scales exactly and
			// fades in over 300 ms. The listener below also sets the default icon on start,
			// failure and cancel.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.displayer(new FadeInBitmapDisplayer(300)).build();
			singleImageTextHolder.getTvChatContent().setText(
					StringUtil.getStrSub(35, contentModel.getAttachmentName()));
			// For outgoing rows (18), the title is the first command parsed from the content when
			// one exists; otherwise the raw content is the title.
			RobotMessage rb = RobotMessage.parseWiki(contentModel.getContent());
			ArrayList<String> commands = rb.getCommands();
			if(msgtype == 18 && commands != null){
				String name = commands.get(0);
				singleImageTextHolder.getTvChatTitle().setText(name);
			}else{
				singleImageTextHolder.getTvChatTitle().setText(contentModel.getContent());
			}
			ImageLoader.getInstance()
					.displayImage(contentModel.getAttachment(),
							singleImageTextHolder.getTvChatImage(), options, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									((ImageView) view)
											.setImageResource(R.drawable.default_image_icon);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									((ImageView) view)
											.setImageResource(R.drawable.default_image_icon);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									((ImageView) view)
											.setImageBitmap(loadedImage);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									((ImageView) view)
											.setImageResource(R.drawable.default_image_icon);
								}
							});
			singleImageTextHolder.getchatContentCell().setOnLongClickListener(
					new ChatImageTextCellLongClickListener(
							singleImageTextHolder,contentModel, position));
			// A tap hands the attachment URL to whatever activity handles ACTION_VIEW for it.
			singleImageTextHolder.getchatContentCell().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String url = contentModel.getAttachmentUrl();
                    Intent intent = new Intent();        
                    intent.setAction("android.intent.action.VIEW");    
                    Uri content_url = Uri.parse(url);   
                    intent.setData(content_url);  
                    mContext.startActivity(intent);
                }
            });
		} else if (msgtype == 11){
			noticeHolder.getTvChatNotice().setText(contentModel.getContent());
		}

		// The read-status footer is shown for msgType 1 or receipt 1, and hidden for revoked
		// messages. For outgoing rows, chatType 1 or 2 shows counts and opens the receiver list on
		// click. Other chat types show read or unread, with the read time when formatTime returns
		// one.
		if(contentModel.getMsgType() == 1 || contentModel.getReceipt() == 1){
			chatItemHolder.getYhbyView().setVisibility(View.VISIBLE);
			if(contentModel.getMsgType() == 50){
				chatItemHolder.getReceiptMessageIcon().setVisibility(View.GONE);
			}else{
				chatItemHolder.getReceiptMessageIcon().setVisibility(View.VISIBLE);
			}
			if (contentModel.getFromToFlag() == 2) {
				if(chatType != 1 && chatType != 2){
					if(contentModel.getYhbyReadTag() == 1){
						int readTime = contentModel.getReadtime();
						String readDate = formatTime(readTime);
						if(!TextUtils.isEmpty(readDate)){
							if(contentModel.getMsgType() == 1){
								chatItemHolder.getYhbyView().setText(
										mContext.getResources().getString(R.string.read_yhby) + "\n" + readDate);
							}else if(contentModel.getReceipt() == 1){
								chatItemHolder.getYhbyView().setText(
										mContext.getResources().getString(R.string.readed));
							}
						}else{
							if(contentModel.getMsgType() == 1){
								chatItemHolder.getYhbyView().setText(
										mContext.getResources().getString(R.string.read_yhby));
							}else if(contentModel.getReceipt() == 1){
								chatItemHolder.getYhbyView().setText(
										mContext.getResources().getString(R.string.readed));
							}
						}
					}else{
						if(contentModel.getMsgType() == 1){
							chatItemHolder.getYhbyView().setText(
									mContext.getResources().getString(R.string.unread_yhby));
						}else if(contentModel.getReceipt() == 1){
							chatItemHolder.getYhbyView().setText(
									mContext.getResources().getString(R.string.unread));
						}
					}	
				}else{
					chatItemHolder.getYhbyView().setOnClickListener(
							new YhbyListener(contentModel));
					if(contentModel.getMsgType() == 1){
						if(contentModel.getRobot_flag() != 1)
							chatItemHolder.getYhbyView().setText(mContext.getResources().getString(R.string.yhby) + "   " + contentModel.getYhbyCount());
					}else if(contentModel.getReceipt() == 1){
						// A yhbyCount of "0" means nobody remains unread, so the footer shows
						// read-all instead of a count.
						if(contentModel.getYhbyCount().equals("0")){
							chatItemHolder.getYhbyView().setText(mContext.getResources().getString(R.string.read_all));
						}else{
							chatItemHolder
							.getYhbyView()
							.setText(
									contentModel.getYhbyCount()
											+ mContext
													.getResources()
													.getString(
															R.string.unread_receipt));
						}
					}
				}
			}
			if(contentModel.getRobot_flag() == 1 && chatItemHolder.getYhbyView() != null){
				chatItemHolder.getYhbyView().setVisibility(View.GONE);
				chatItemHolder.getReceiptMessageIcon().setVisibility(View.GONE);
			}
		}else{
			// For other messages, receipt 1 or 2 shows the footer first. The following check then
			// hides it again for outgoing rows or receipt 0, so it stays visible only on incoming
			// rows with a receipt.
			if (msgtype != 11 && contentModel.getRobot_flag() != 1) {
				if(chatItemHolder.getYhbyView() != null){
					if(contentModel.getReceipt() == 1 || contentModel.getReceipt() == 2){
						chatItemHolder.getYhbyView().setVisibility(View.VISIBLE);
						if(contentModel.getMsgType() == 50){
							chatItemHolder.getReceiptMessageIcon().setVisibility(View.GONE);
						}else{
							chatItemHolder.getReceiptMessageIcon().setVisibility(View.VISIBLE);
						}
					}
					if(contentModel.getFromToFlag() == 2 || contentModel.getReceipt() == 0){
						chatItemHolder.getYhbyView().setVisibility(View.GONE);	
						chatItemHolder.getReceiptMessageIcon().setVisibility(View.GONE);
					}
				}
			}else if(contentModel.getRobot_flag() == 1 && chatItemHolder.getYhbyView() != null){
				chatItemHolder.getYhbyView().setVisibility(View.GONE);
				chatItemHolder.getReceiptMessageIcon().setVisibility(View.GONE);
			}
		}
		
		return convertView;

	}

	@SuppressLint("NewApi")
	private Bitmap getFirstFrame(String videoPath) {
		Bitmap bitmap = null;
		File file = new File(videoPath);
		if (!file.exists()) {
			return null;
		}
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		try {
			media.setDataSource(videoPath);
			bitmap = media.getFrameAtTime();
		} finally {
			try {
				media.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * The image comes from imageCache by attachment path, or from the file's first frame, which is
	 * then cached. Frames more than three times taller than wide go to the separate
	 * ivImageIcoNomal view. For example, 300x1000 gives a ratio of 3.33 and uses that view, while
	 * 600x800 gives 1.33 and uses ivImageIco.
	 */
	private synchronized void showVideoImage(final ChatContentModel contentModel, final ChatItemVideoHolder videoHolder) {
		videoHolder.getChatPlayerView().setVisibility(View.GONE);
		Bitmap bitmap = null;
		if (imageCache.containsKey(contentModel.getAttachment())) {
			SoftReference<Bitmap> softReference = imageCache.get(contentModel.getAttachment());
			bitmap = softReference.get();
		}

		if (bitmap == null) {
			if (!TextUtils.isEmpty(contentModel.getAttachment())) {
				bitmap = getFirstFrame(contentModel.getAttachment());
			}
			if (bitmap != null) {
				imageCache.put(contentModel.getAttachment(), new SoftReference<Bitmap>(bitmap));
			}
		}

		if (bitmap != null) {
			double ratio = (double) bitmap.getHeight() / bitmap.getWidth();
			Log.i("wk", ratio+"");
			if (ratio > 3) {
				Log.i("wk", "biaozhun3");
				videoHolder.getIvImageIco().setVisibility(View.GONE);
				videoHolder.getIvImageIcoNomal().setVisibility(View.VISIBLE);
				videoHolder.getIvImageIcoNomal().setImageBitmap(bitmap);
			} else {
				videoHolder.getIvImageIcoNomal().setVisibility(View.GONE);
				videoHolder.getIvImageIco().setVisibility(View.VISIBLE);
				videoHolder.getIvImageIco().setImageBitmap(bitmap);
			}
			
		} else {
			videoHolder.getIvImageIco().setImageResource(R.drawable.default_image_icon);
			videoHolder.getIvImageIco().setVisibility(View.VISIBLE);
		}
		videoHolder.getVideoPlayerIcon().setVisibility(View.VISIBLE);
	}
	
	/**
	 * Plays the video inline in the row's TextureVideoView with the thumbnail and play icon
	 * hidden. The view joins videoList so onDestroy can stop it, and at the end showVideoImage
	 * restores the thumbnail.
	 */
	private synchronized void showVideoMessage(final ChatContentModel contentModel,final ChatItemVideoHolder videoHolder) {
		Uri uri = Uri.parse(contentModel.getAttachment());
		videoView = videoHolder.getChatPlayerView();
		videoView.setVisibility(View.VISIBLE);
		videoList.add(videoView);
		
		videoHolder.getIvImageIco().setVisibility(View.GONE);
		videoHolder.getIvImageIcoNomal().setVisibility(View.GONE);
		videoHolder.getVideoPlayerIcon().setVisibility(View.GONE);
		videoView.setDataSource(contentModel.getAttachment());
		videoView.play();
		videoView.setListener(new TextureVideoView.MediaPlayerListener() {
			@Override
			public void onVideoPrepared() {
				// Nothing to do
			}
			@Override
			public void onVideoEnd() {
				showVideoImage(contentModel,videoHolder);
			}
		});
	}

	/**
	 * Opens the resend confirmation for a failed outgoing message; confirming calls
	 * retrySendMessage.
	 */
	private class ResendMsgListener implements View.OnClickListener {

		private ChatContentModel model;

		public ResendMsgListener(ChatContentModel model) {
			this.model = model;
		}

		@Override
		public void onClick(View v) {
			showResendDialog(model);
		}
	}
	private class ReLoadMsgListener implements View.OnClickListener {

		private ChatContentModel contentModel;

		public ReLoadMsgListener(ChatContentModel model) {
			this.contentModel = model;
		}

		/**
		 * Retries only while there is still no local file and a URL exists. The download is queued
		 * only if the row is on screen, where its loading bar is shown; an off-screen row gets
		 * nothing.
		 */
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(contentModel.getAttachment())
					&& !TextUtils.isEmpty(contentModel.getAttachmentUrl())) {

				int position = getPosition(contentModel);
				int firstvisiblePosition = listView.getFirstVisiblePosition();
				// The child index is one past position minus the first visible position, the same
				// offset every in-place update here uses. A row that is scrolled out of view
				// yields null.
				View view = listView.getChildAt(position - firstvisiblePosition
						+ 1);
				if (view != null) {
					ProgressBar progressBar = (ProgressBar) view
							.findViewById(R.id.ivloadingBar);
					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
					}
					downloadChatContent(contentModel);
				}

			}
		}
	}
	

	/**
	 * Refreshes one outgoing row without rebinding: send icon or spinner from sendflag (2 failed,
	 * 1 pending), then the footer. chatType 0 shows read state and time, and 1 or 2 show counts,
	 * matching getView.
	 */
	public void notifyItemDataChanged(int position) {
		int firstvisiblePosition = listView.getFirstVisiblePosition();
		View view = listView.getChildAt(position - firstvisiblePosition + 1);
		ChatContentModel model = getItem(position);
		if (model.getFromToFlag() == 2 && view != null) {
			ImageView status = (ImageView) view
					.findViewById(R.id.ivSendStatus);
			ProgressBar progressBar = (ProgressBar) view
					.findViewById(R.id.sendProgress);
			status.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			if (model.getSendflag() == 2) {
				status.setVisibility(View.VISIBLE);
				status.setOnClickListener(new ResendMsgListener(model));
			} else if (model.getSendflag() == 1) {
				progressBar.setVisibility(View.VISIBLE);
			}

			if (model.getMsgType() == 1 || model.getReceipt() == 1){
				TextView yhbyView = (TextView) view
						.findViewById(R.id.yhby_view);
				ImageView dingxiaoxi = (ImageView) view
						.findViewById(R.id.dingxiaoxi_view);
				dingxiaoxi.setVisibility(View.VISIBLE);
				// The footer icon was already shown before this check; rows without a yhby view
				// stop here.
				if(yhbyView == null) return;
				if (chatType == 0) {
					if (model.getYhbyReadTag() == 1) {
						int readTime = model.getReadtime();
						String readDate = formatTime(readTime);
						if (!TextUtils.isEmpty(readDate)) {
							if (model.getMsgType() == 1) {
								yhbyView.setText(mContext.getResources()
										.getString(R.string.read_yhby)
										+ "\n" + readDate);
							} else if (model.getReceipt() == 1) {
								yhbyView.setText(mContext.getResources()
										.getString(R.string.readed));
							}
						} else {
							if (model.getMsgType() == 1) {
								yhbyView.setText(mContext.getResources()
										.getString(R.string.read_yhby));
							} else if (model.getReceipt() == 1) {
								yhbyView.setText(mContext.getResources()
										.getString(R.string.readed));
							}
						}
					} else {
						if (model.getMsgType() == 1) {
							yhbyView.setText(mContext.getResources().getString(
									R.string.unread_yhby));
						} else if (model.getReceipt() == 1) {
							yhbyView.setText(mContext.getResources().getString(
									R.string.unread));
						}
					}
				} else if (chatType == 1 || chatType == 2) {
					if (model.getMsgType() == 1) {
						yhbyView.setText(mContext.getResources().getString(
								R.string.yhby)
								+ "   " + model.getYhbyCount());
					} else if (model.getReceipt() == 1) {
						if (model.getYhbyCount().equals("0")) {
							yhbyView.setText(mContext.getResources().getString(
									R.string.read_all));
						} else {
							yhbyView.setText(model.getYhbyCount()
									+ mContext.getResources().getString(
											R.string.unread_receipt));
						}
					}
				}
			}
		}
	}

	/**
	 * The avatar cache holds only the sex-based default bitmap, keyed by user id.
	 * GlideLoadIconUtil uses it as the fallback while it loads the real icon.
	 */
	private void showUserAlbum(ChatContentModel model,
			ChatItemHolder chatItemHolder, int msgtype) {
		String userid = String.valueOf(model.getUserid());
		int updateTime = OrganizationDAO.getInstance().getSerAlbumUpdateTime(model.getUserid());
		int logintype = ECloudApp.i().getUserLogintype(model.getUserid());
		int onlinetype = ECloudApp.i().getUserOnLineType(model.getUserid());
		// User id 999996 always gets the bundled xiaowan drawable and skips the cache and Glide.
		if (model.getUserid() == Integer.valueOf("999996")) {
			Bitmap album_robot = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.xiaowan);
			chatItemHolder.getIvUserAlbum().setImageBitmap(album_robot);
		} else {
			Bitmap bitmap = null;
			if (imageCache.containsKey(userid)) {
				SoftReference<Bitmap> softReference = imageCache.get(userid);
				bitmap = softReference.get();
			}
			if (bitmap == null) {
				if (model.getUserSex() == 1) {
					bitmap = BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.lady);
				} else {
					bitmap = BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.man);
				}

				imageCache.put(userid, new SoftReference<Bitmap>(bitmap));

			}
			GlideLoadIconUtil.loadSingleIcon(mContext, model.getUserid(), bitmap,
					chatItemHolder.getIvUserAlbum());
		}
		// Only incoming types show the presence icon. loginType 0 gives state_offline; otherwise
		// onlineType 2 gives state_leave, loginType 1 or 2 gives state_phone, and anything else
		// gives state_pc.
		if (msgtype == 2 || msgtype == 4 || msgtype == 6 || msgtype == 8
				|| msgtype == 10) {
			if (logintype == 0) {
				chatItemHolder.getIvLeaveIco().setVisibility(View.VISIBLE);
				chatItemHolder.getIvLeaveIco().setImageResource(
						R.drawable.state_offline);
			} else {
				if (onlinetype == 2) {
					chatItemHolder.getIvLeaveIco().setVisibility(View.VISIBLE);
					chatItemHolder.getIvLeaveIco().setImageResource(
							R.drawable.state_leave);
				} else if (logintype == 1 || logintype == 2) {
					chatItemHolder.getIvLeaveIco().setVisibility(View.VISIBLE);
					chatItemHolder.getIvLeaveIco().setImageResource(
							R.drawable.state_phone);
				} else {
					chatItemHolder.getIvLeaveIco().setVisibility(View.VISIBLE);
					chatItemHolder.getIvLeaveIco().setImageResource(
							R.drawable.state_pc);
				}
			}
			// These two fixed user ids never show a presence icon, whatever their state.
			if (model.getUserid() == Integer.valueOf("999996")
					|| model.getUserid() == Integer.valueOf("490000")) {
				chatItemHolder.getIvLeaveIco().setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Inserts dec before the character at position. For example, ("abcd", "X", 2) returns "abXcd".
	 * A position outside 0..length makes StringBuffer throw StringIndexOutOfBoundsException.
	 */
	public String inserStringInparticularPositon(String src,String dec,int position){
		StringBuffer stringBuffer = new StringBuffer(src);
		return stringBuffer.insert(position, dec).toString();
	}

	/**
	 * Converts the content to HTML, renders it with emoticon images, and for robot messages swaps
	 * links for clickable spans. The flag and layout parameters are not read here.
	 */
	private void showTextMessage(final ChatContentModel contentModel,
			TextView view, boolean flag, LinearLayout ll_textContentView) {
		String message = contentModel.getContent();
		String content = contentModel.getMessage();
		if(content == null ) content = "";

		// Robot text is already HTML, so it is not escaped. A "[/wx]，" marker is removed;
		// otherwise a line break is put before the first list item, and any doubled break that
		// creates is collapsed.
		if (isRobot || content.contains("robotResponse")) {
			if (message.contains("[/wx]，")) {
				message = message.replace("[/wx]，", "");
			} else if (!message.contains("<br> 1.")) {
				// As a regex, "1." matches "1" followed by any character, so "<br> " goes before
				// the first such pair. For example, "Try: 1.A 2.B" becomes "Try: <br> 1.A 2.B".
				Pattern p = Pattern.compile("1.");
				Matcher m = p.matcher(message);
				message = m.replaceFirst("<br> 1.");
				if(message.contains("<br>\r\n<br> 1.")){
					message = message.replace("<br>\r\n<br> 1.", "<br> 1.");
				}
				if(message.contains("<br><br> 1.")){
					message = message.replace("<br><br> 1.", "<br> 1.");
				}
			}
			// A trailing "<br>", four characters, is cut so the bubble does not end with an empty
			// line.
			if(message.endsWith("<br>")){
				message = message.substring(0, message.length()-4);
			}
			message = EmoticonRegexp.findEmoticon(message);
		} else {
			// Order matters: & is escaped first so the entities added afterwards are not escaped
			// again. Spaces become &nbsp; so runs of spaces survive HTML, and every line-ending
			// style becomes <br>. Example: "a < b\r\nc" becomes "a&nbsp;&lt;&nbsp;b<br>c".
			message = contentModel.getContent().replace("&", "&amp;")
					.replace(" ", "&nbsp;");
			message = message.replace("<", "&lt;").replace(">", "&gt;");
			message = message.replace("\r\n", "<br>");
			message = message.replace("\r", "<br>").replace("\n",
					"<br>");

			message = EmoticonRegexp.findEmoticon(message);
		}
		
		LogUtil.i("", "message===>>>" +message);

		// Font size setting 1 to 4 maps to 17, 21, 25 or 29; 0 or any other value keeps the
		// layout's size.
		int size = app.getConfigInfo().getFontSize();
		if (size > 0) {
			if (size == 1) {
				view.setTextSize(17);
			} else if (size == 2) {
				view.setTextSize(21);
			} else if (size == 3) {
				view.setTextSize(25);
			} else if (size == 4) {
				view.setTextSize(29);
			}
		}

		// Font 1 is serif and 2 is monospace; any other value stays sans-serif.
		int font = app.getConfigInfo().getFont();
		Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
		if (font == 1) {
			tf = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
		} else if (font == 2) {
			tf = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
		}
		view.setTypeface(tf);
		view.setClickable(false);
		
		// imageGetter turns each emoticon img tag produced by EmoticonRegexp into a drawable.
		view.setText(Html.fromHtml(message, imageGetter, null));
		// For robot messages, each URLSpan from the HTML is replaced with a MyURLSpan covering the
		// same range. Clicks then go through MyURLSpan.onClick rather than opening a browser, and
		// LinkTouchMovementMethod gives pressed feedback.
		if(contentModel.getRobot_flag()==1 || content.contains("robotResponse")){
			view.setMovementMethod(new LinkTouchMovementMethod());
			CharSequence text = view.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) view.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(
						text);
				style.clearSpans();// should clear old spans
				for (URLSpan url : urls) {
					MyURLSpan myURLSpan = new MyURLSpan(url.getURL(),
							contentModel);
					style.setSpan(myURLSpan, sp.getSpanStart(url),
							sp.getSpanEnd(url),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				view.setText(style);
			}	
		}
	}

	/**
	 * Long texts use the same rendering as short ones; the difference lies only in how their
	 * content arrives.
	 */
	private void showLongTextMessage(final ChatContentModel contentModel,
			TextView view, boolean flag, LinearLayout ll_textContentView) {
		showTextMessage(contentModel, view, flag, ll_textContentView);
	}

	/**
	 * Returns true at the first ending the name ends with. The test is case-sensitive, so "a.PDF"
	 * does not match ".pdf".
	 */
	private boolean checkEndsWithInStringArray(String checkItsEnd,
			String[] fileEndings) {
		boolean found = false;
		for (String aEnd : fileEndings) {
			if (checkItsEnd.endsWith(aEnd)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Nothing is queued when the SD card is unmounted or FileHelper reports free size below 2;
	 * both cases show a toast. Nothing is queued either when a local file already exists, or when
	 * the downloader is already fetching this model, which prevents duplicates from repeated
	 * binds.
	 */
	private void downloadChatContent(ChatContentModel model) {
		if (!FileHelper.isSDCardMounted()) {
			Toast.makeText(getContext(), "SD卡未装载", Toast.LENGTH_SHORT).show();
			return;
		}

		if (FileHelper.getSDFreeSize() < 2) {
			Toast.makeText(getContext(), "SD卡空间不足", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!TextUtils.isEmpty(model.getAttachment())) {
			return;
		}
		boolean isDownLoading = contentDownLoad.isDownLoading(model);
		System.out.println("isDownLoading:" + isDownLoading);
		if (!isDownLoading) {
			contentDownLoad.addDownload(model);
		}

	}

	/**
	 * The bitmap comes from imageCache by path, or from the file scaled to the destination size
	 * and then cached. Tall images, ratio above 3, use the separate view as in showVideoImage; an
	 * unreadable file shows the default icon.
	 */
	private void showImageMessage(ChatContentModel model,
			ChatItemImageHolder holder) {
		Bitmap bitmap = null;
		if (imageCache.containsKey(model.getAttachment())) {
			SoftReference<Bitmap> softReference = imageCache.get(model
					.getAttachment());
			bitmap = softReference.get();
		}

		if (bitmap == null) {
			File imageFile = new File(model.getAttachment());
			bitmap = FileHelper.readImageFile(imageFile, mDstWidth, mDstHeight);
			if (bitmap != null) {
				imageCache.put(model.getAttachment(), new SoftReference<Bitmap>(
						bitmap));
			}
		}

		if (bitmap != null) {
			double ratio = (double) bitmap.getHeight() / bitmap.getWidth();
			LogUtil.i("wk", ratio+"");
			if (ratio > 3) {
				LogUtil.i("wk", "biaozhun3");
				holder.getIvImageIco().setVisibility(View.GONE);
				holder.getIvImageIcoNomal().setVisibility(View.VISIBLE);
				holder.getIvImageIcoNomal().setImageBitmap(bitmap);
			} else {
				holder.getIvImageIcoNomal().setVisibility(View.GONE);
				holder.getIvImageIco().setVisibility(View.VISIBLE);
				holder.getIvImageIco().setImageBitmap(bitmap);
			}
		} else {
			holder.getIvImageIco().setImageResource(
					R.drawable.default_image_icon);
		}
	}

	/**
	 * Updates the row of an upload in place. what 0 is progress, with arg1 as the percent; what 1
	 * is failure; what 2 is success. Other values, such as 5 from RobotUploader, change nothing.
	 */
	static class UploaderHandler extends android.os.Handler {
		private ListView listView;
		private ChatContentAdapter adapter;
		private ChatContentModel model;

		UploaderHandler(ListView listView, ChatContentAdapter adapter) {
			this.listView = listView;
			this.adapter = adapter;
		}

		public void handleMessage(Message msg) {

			// The model is kept in a field, so the listener set below refers to the model of the
			// latest message handled.
			model = (ChatContentModel) msg.obj;
			int position = adapter.getPosition(model);
			int contenttype = model.getContenttype();
			int what = msg.what;

			int firstvisiblePosition = listView.getFirstVisiblePosition();
			View view = listView.getChildAt(position - firstvisiblePosition + 1);
			if (view == null) {
				return;
			}
			// Only image and video rows (content type 1 or 3) have the progress overlay. For
			// example, arg1 45 shows "45%", and failure or success hides the overlay.
			if (contenttype == 1 || contenttype == 3) {
				ImageView fileTrans = (ImageView) view
						.findViewById(R.id.ivImageTrans);
				TextView fileProgress = (TextView) view
						.findViewById(R.id.tvImageProgress);
				if (fileProgress != null) {
					if (what == 0) {
						fileTrans.setVisibility(View.VISIBLE);
						fileProgress.setVisibility(View.VISIBLE);
						fileProgress.setText(msg.arg1 + "%");
					} else if (what == 1) {
						fileTrans.setVisibility(View.INVISIBLE);
						fileProgress.setVisibility(View.INVISIBLE);
					} else if (what == 2) {
						fileTrans.setVisibility(View.INVISIBLE);
						fileProgress.setVisibility(View.INVISIBLE);
					}
				}

			}

			// On failure the resend icon appears with its click listener, and the spinner is
			// hidden.
			if (what == 1) {
				ImageView status = (ImageView) view
						.findViewById(R.id.ivSendStatus);
				if (status != null) {
					status.setVisibility(View.VISIBLE);
					status.setOnClickListener(adapter.new ResendMsgListener(model));
				}
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.sendProgress);
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Uploads one attachment, reporting progress and result through uploaderHandler. fileType is
	 * passed to FileUploader unchanged: 0 for images and 2 for the other callers here.
	 */
	private class Uploader {
		private final ChatContentModel model;
		private int fileType = 1;

		public Uploader(ChatContentModel model, int fileType) {
			this.model = model;
			this.fileType = fileType;
		}

		public void upload() {
			FileUploader fileupload = new FileUploader(new FileUploader.UploadListener() {

				@Override
				public void onTransferred(int num) {
					// what 0 with the transferred amount as arg1 drives the percent label in
					// UploaderHandler.
					Message message = uploaderHandler.obtainMessage(0, num,
							num);
					message.obj = model;
					uploaderHandler.sendMessage(message);
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onSuccess(String result) {
					// The URL is set and persisted before fileMessageSend, so the outgoing message
					// carries the uploaded address.
					model.setAttachmentUrl(result);
					chatDao.updateAttachmentUrl(model.getId(), result);
					messageSend.fileMessageSend(model);
					Message message = uploaderHandler.obtainMessage();
					message.obj = model;
					message.what = 2;
					uploaderHandler.sendMessage(message);
					
					// A long text's local file is deleted after a successful upload.
					if(model.getContenttype()==7){
						File file = new File(model.getAttachment());
						if(file.exists()){
							file.delete();
						}
					}
				}

				@Override
				public void onError() {
					// Failure persists sendflag 2, so the resend icon survives a rebind; what 1
					// shows it at once on the visible row.
					model.setSendflag(2);
					chatDao.updateSendStatus(String.valueOf(model.getId()), 2);
					Message message = uploaderHandler.obtainMessage();
					message.obj = model;
					message.what = 1;
					uploaderHandler.sendMessage(message);
				}

			}, fileType,getContext());
			// Files that already have a URL send it, with their content type, as extra parameters;
			// all others pass null.
			if(model.getContenttype()==4 && model.getAttachmentUrl() != null 
					&& model.getAttachmentUrl().length()>0){  
            	Map<String, String> map = new HashMap<String, String>();
            	map.put("filetype", ""+model.getContenttype());
            	map.put("url", model.getAttachmentUrl());

        		fileupload.upload(map, model.getAttachment());
            }else{
            	fileupload.upload(null, model.getAttachment());
            } 
		}
	}

	/**
	 * Uploads a robot voice clip. On success the result text is sent back through sendRobotClick,
	 * prefixed with a fixed phrase, instead of posting an attachment message.
	 */
	private class RobotUploader {
		private final ChatContentModel model;
		private int fileType = 1;

		public RobotUploader(ChatContentModel model, int fileType) {
			this.model = model;
			this.fileType = fileType;
		}

		public void upload() {
			RobotVoiceFileUploader fileupload = new RobotVoiceFileUploader(
					new FileUploader.UploadListener() {
						@Override
						public void onTransferred(int num) {
							Message message = uploaderHandler.obtainMessage(0,
									num, num); 
							message.obj = model;
							uploaderHandler.sendMessage(message);
						} 
 
						@Override
						public void onCancel() { }

						@Override
						public void onSuccess(String result) {
							// what 5 matches no branch in UploaderHandler. The spinner is cleared
							// when sendflag 0 is shown by a later bind.
							Message message = new Message();
							message.obj = model; 
							message.what = 5;
							uploaderHandler.sendMessage(message);
							model.setSendflag(0);
							chatDao.updateSendStatus(String.valueOf(model.getId()), 0);
							messageSend.sendRobotClick("您问小万："+result);

							if (model.getContenttype() == 7) {

								File file = new File(model.getAttachment());
								if (file.exists()) {
									file.delete();
								}
							}
						}

						@Override
						public void onError() {
							model.setSendflag(2);
							chatDao.updateSendStatus(
									String.valueOf(model.getId()), 2);
							Message message = uploaderHandler.obtainMessage();
							message.obj = model;
							message.what = 1;
							uploaderHandler.sendMessage(message);
						}

					}, fileType ,getContext());
			if(model.getContenttype()==4 && model.getAttachmentUrl() != null 
					&& model.getAttachmentUrl().length()>0){  
            	Map<String, String> map = new HashMap<String, String>();
            	map.put("filetype", ""+model.getContenttype());
            	map.put("url", model.getAttachmentUrl());

        		// For content type 4 with a URL, the user id string is passed as the first
        		// argument; otherwise null.
        		fileupload.upload(""+model.getUserid(), model.getAttachment());
            }else{
            	fileupload.upload(null, model.getAttachment());
            }
		}
	}

	/**
	 * Builds the query suffix for signed download URLs: user id, current server time, a fresh
	 * GUID, and an MD5 over those three plus a fixed salt, in lower case.
	 */
	public static String new_newUrlSuffix_down() {
		String userid = "" + ECloudApp.i().getLoginInfo().getUserid();
		// The server time is advanced by the device time elapsed since its snapshot, converted
		// with integer division. For example, 3,500 ms since the snapshot adds 3.
		String time = "" + (ECloudApp.i().getServerCurrentTime() + (SystemClock.elapsedRealtime() - ECloudApp.i().getElapsedRealtime()) / 1000);
		String guid = Encript.getGUID();
		String md5 = Encript.md5(userid + time + guid + "SIGN_SALT_PLACEHOLDER").toLowerCase();
		String suffix = "";
		suffix += "&userid=" + userid;
		suffix += "&t=" + time;
		suffix += "&guid=" + guid;
		suffix += "&mdkey=" + md5;
		return suffix;
	}

	/**
	 * Updates the row of a download in place. what 1 is completion, what 2 is progress and what 3
	 * is failure. Rows off screen are skipped, and they pick up the new state the next time
	 * getView binds them.
	 */
	static class DownloaderHandler extends android.os.Handler {
		private ListView listView;
		private ChatContentAdapter adapter;
		private TextureVideoView videoView;

		DownloaderHandler(ListView listView, ChatContentAdapter adapter) {
			this.listView = listView;
			this.adapter = adapter;
		}

		public void handleMessage(Message msg) {

			ChatContentModel model = (ChatContentModel) msg.obj;
			int conenttype = model.getContenttype();

			int position = adapter.getPosition(model);

			int firstvisiblePosition = listView.getFirstVisiblePosition();
			View view = listView.getChildAt(position - firstvisiblePosition + 1);

			if (view == null) {
				return;
			}
			int what = msg.what;
			// Completion first hides the retry icon on incoming rows, then finishes the row by
			// content type.
			if (what == 1) {
				if (model.getFromToFlag() == 1) {
					ImageView ivDownloadStatus = (ImageView) view
							.findViewById(R.id.ivDownloadStatus);
					if (ivDownloadStatus != null) {
						ivDownloadStatus.setVisibility(View.GONE);
					}
				}
				// The long text was already read into the model by onComplete. It is drawn here,
				// and the whole list is refreshed because the row height changed.
				if (conenttype == 7) {
					TextView textMessage = (TextView) view
							.findViewById(R.id.tvChatContent);
					LinearLayout ll_textContentView = (LinearLayout) view
							.findViewById(R.id.ll_textContent);
					ProgressBar progressBar = (ProgressBar) view
							.findViewById(R.id.ivloadingBar);
					progressBar.setVisibility(View.GONE);

					boolean isReceipt = model.getReceipt() == 1;
					adapter.showLongTextMessage(model, textMessage, isReceipt,
							ll_textContentView);
					adapter.notifyDataSetChanged();
				} else if (conenttype == 1) {
					ProgressBar progressBar = (ProgressBar) view
							.findViewById(R.id.ivloadingBar);
					progressBar.setVisibility(View.GONE);

					ImageView imageView = (ImageView) view
							.findViewById(R.id.ivImageIco);

					File imageFile = new File(model.getAttachment());
					Bitmap bitmap = FileHelper.readImageFile(imageFile, mDstWidth,
							mDstHeight);
					if (bitmap != null) {
						adapter.imageCache.put(model.getAttachment(),
								new SoftReference<Bitmap>(bitmap));
					}
					imageView.setImageBitmap(bitmap);
				} else if (conenttype == 3) {

					ProgressBar progressBar = (ProgressBar) view
							.findViewById(R.id.ivloadingBar);
					progressBar.setVisibility(View.GONE);
					videoView = (TextureVideoView) view.findViewById(R.id.movieVideoView);
					videoView.setVisibility(View.GONE);
					ImageView ivImageIconNomal = (ImageView) view
							.findViewById(R.id.ivImageIco_nomal);
					ivImageIconNomal.setVisibility(View.GONE);
					ImageView ivImageIcon = (ImageView) view
							.findViewById(R.id.ivImageIco);
					Bitmap bitmap = adapter.getFirstFrame(model.getAttachment());
					if (bitmap != null) {
						adapter.imageCache.put(model.getAttachment(),
								new SoftReference<Bitmap>(bitmap));
					}
					ivImageIcon.setImageBitmap(bitmap);
					ivImageIcon.setVisibility(View.VISIBLE);
					ImageView ivVideoPlayerIcon = (ImageView) view.findViewById(R.id.ivVideoPlayerIcon);
					ivVideoPlayerIcon.setVisibility(View.VISIBLE);
					
				} 
				else if (conenttype == 2) {
					// Robot voice responses only gain their click handler. Regular voice rows also
					// drop the spinner and update the new-message dot for incoming clips.
					if(model.getMessage().contains("robotResponse")){
						FrameLayout voiceLayout = (FrameLayout) view
								.findViewById(R.id.voiceLayout);
						voiceLayout.setOnClickListener(adapter.new VoiceClick(model));
					}else{
						ProgressBar progressBar = (ProgressBar) view
								.findViewById(R.id.ivloadingBar);
						progressBar.setVisibility(View.GONE);
						if (model.getFromToFlag() == 1) {
							ImageView ivNewFlag = (ImageView) view
									.findViewById(R.id.ivNewFlag);
							if (ivNewFlag != null) {
								int listenflag = model.getListenflag();
								ivNewFlag.setVisibility(listenflag == 1 ? View.GONE : View.VISIBLE);
							}
						}
						FrameLayout voiceLayout = (FrameLayout) view
								.findViewById(R.id.voiceLayout);

						voiceLayout.setOnClickListener(adapter.new VoiceClick(model));	
					}
					
				} else if (conenttype == 4) {
					TextView tvAttachmentProgress = (TextView) view
							.findViewById(R.id.tvAttachmentProgress);
					tvAttachmentProgress
							.setText(R.string.chat_content_file_down);
					ProgressBar bar = (ProgressBar) view
							.findViewById(R.id.progressbar_chat_item_file);
					bar.setVisibility(View.GONE);

					Toast.makeText(ECloudApp.i(),
							model.getAttachmentName()
									+ ECloudApp.i().getResources().getString(R.string.chat_content_file_down_scuess),
							Toast.LENGTH_SHORT).show();
				}
			} else if (what == 2) {
				if (conenttype == 4) {
					TextView tvAttachmentProgress = (TextView) view
							.findViewById(R.id.tvAttachmentProgress);
					tvAttachmentProgress
							.setText(R.string.chat_content_file_downing);
					ProgressBar bar = (ProgressBar) view
							.findViewById(R.id.progressbar_chat_item_file);
					bar.setVisibility(View.VISIBLE);
					bar.setProgress(msg.arg1);
				}
			} else if (what == 3) {
				if (conenttype == 4) {
					TextView tvAttachmentProgress = (TextView) view
							.findViewById(R.id.tvAttachmentProgress);
					tvAttachmentProgress
							.setText(R.string.chat_content_file_undown);
					ProgressBar bar = (ProgressBar) view
							.findViewById(R.id.progressbar_chat_item_file);
					bar.setVisibility(View.GONE);
					Toast.makeText(ECloudApp.i(),
							model.getAttachmentName()
									+ ECloudApp.i().getResources().getString(R.string.chat_content_file_down_fail),
							Toast.LENGTH_SHORT).show();
				} else {
					ProgressBar progressBar = (ProgressBar) view
							.findViewById(R.id.ivloadingBar);
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					if (model.getFromToFlag() == 1) {
						ImageView ivDownloadStatus = (ImageView) view
								.findViewById(R.id.ivDownloadStatus);
						if (ivDownloadStatus != null) {
							ivDownloadStatus.setVisibility(View.VISIBLE);
							ivDownloadStatus.setOnClickListener(adapter.new ReLoadMsgListener(model));
						}
						if (conenttype == 2) {
							ImageView ivNewFlag = (ImageView) view
									.findViewById(R.id.ivNewFlag);
							if (ivNewFlag != null) {
								ivNewFlag.setVisibility(View.GONE);
							}
						}
						if(conenttype == 7){
							ImageView ivReceipt = (ImageView) view
									.findViewById(R.id.ivReceipt);
							if (ivReceipt != null) {
								ivReceipt.setVisibility(View.GONE);
							}
						}
					}
				}
			}

		}
	}

	/**
	 * Confirming hands the model to retrySendMessage; the adapter itself changes no state here.
	 */
	private void showResendDialog(final ChatContentModel model) {

		CustomDialogNoTitle.Builder mbuilder = new CustomDialogNoTitle.Builder(
				getContext());
		mbuilder.setMessage("确认重发该信息？");
		mbuilder.setTitle("重发信息");
		mbuilder.setPositiveButton(getContext().getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						messageSend.retrySendMessage(model);

						dialog.dismiss();
					}
				});
		mbuilder.setNegativeButton(getContext().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		mbuilder.create().show();
	}

	/**
	 * Called by ChatContentDownLoad when a file is saved. Database updates happen here, and view
	 * work is posted to downloaderHandler.
	 */
	@Override
	public void onComplete(final ChatContentModel chatContent) {
		// An incoming message that had failed (100) and now succeeded is reset to 0 in memory and
		// in the database.
		if (chatContent.getFromToFlag() == 1
				&& chatContent.getSendflag() == 100) {
			chatContent.setSendflag(0);
			chatDao.updateSendStatus(String.valueOf(chatContent.getId()), 0);
		}
		// A long-text file is read line by line, each line followed by "\n", into the model's
		// content. It is persisted and then deleted, so from here on the text lives only in the
		// database. If reading fails, the file is still deleted in finally.
		if (chatContent.getContenttype() == 7) {
			File file = new File(chatContent.getAttachment());
			FileReader fileInput = null;
			BufferedReader bufferedInput = null;
			StringBuffer longText = new StringBuffer();
			try {
				fileInput = new FileReader(file);
				bufferedInput = new BufferedReader(fileInput);
				String str = null;
				while ((str = bufferedInput.readLine()) != null) {
					longText.append(str).append("\n");
				}
				chatContent.setContent(longText.toString());
				chatDao.updateLongContentAttachment(
						String.valueOf(chatContent.getId()),
						chatContent.getAttachment(), longText.toString());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fileInput != null) {
						fileInput.close();
					}
					if (bufferedInput != null) {
						bufferedInput.close();
					}
					file.delete();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} else if (chatContent.getContenttype() == 1) {
			chatDao.updateAttachment(String.valueOf(chatContent.getId()),
					chatContent.getAttachment(), 1);

		} else {
			chatDao.updateAttachment(String.valueOf(chatContent.getId()),
					chatContent.getAttachment(), 2);
			if (chatContent.getContenttype() == 4) {
				ChatFileModel chatFile = chatContent.toChatFileModel();
				chatFile.setDownload(true);
				chatFile.setOwnerid(app.getLoginInfo().getUserid());
				chatDao.updateChateFile(chatFile);
			}
		}
		Message message = downloaderHandler.obtainMessage();
		message.obj = chatContent;
		message.what = 1;
		downloaderHandler.sendMessage(message);

	}

	/**
	 * Progress only posts to the handler; DownloaderHandler draws it for file attachments alone.
	 */
	@Override
	public void onTransferred(int num, ChatContentModel chatContent) {
		Message message = downloaderHandler.obtainMessage();
		message.obj = chatContent;
		message.arg1 = num;
		message.what = 2;
		downloaderHandler.sendMessage(message);
	}

	/**
	 * Incoming non-file downloads are marked 100 in memory and in the database, which shows the
	 * retry icon on every later bind. File attachments keep their flag and rely on the
	 * not-downloaded label.
	 */
	@Override
	public void onError(final ChatContentModel chatContent) {
		if (chatContent.getFromToFlag() == 1
				&& chatContent.getContenttype() != 4) {
			chatContent.setSendflag(100);
			chatDao.updateSendStatus(String.valueOf(chatContent.getId()), 100);
		}
		Message message = downloaderHandler.obtainMessage();
		message.obj = chatContent;
		message.what = 3;
		downloaderHandler.sendMessage(message);
	}

	/**
	 * Ending or failing playback restores normal audio mode, which setSpeakerphoneOn may have
	 * changed, and resets the icon.
	 */
	@Override
	public void onPlayCompletion(ChatContentModel contentMode) {
		am.setMode(AudioManager.MODE_NORMAL);
		stopVoicePlay();
	}

	@Override
	public void onPlayError(ChatContentModel contentMode) {
		am.setMode(AudioManager.MODE_NORMAL);
		stopVoicePlay();
	}

	/**
	 * Stops the animation and restores the static icon on the voice row if visible. The player
	 * itself is not stopped, so callers that need silence also call voicePlayer.stop.
	 */
	public void stopVoicePlay() {
		if (voiceContentMode != null) {
			if (animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}

			int firstvisiblePosition = listView.getFirstVisiblePosition();
			int voicePosition = getPosition(voiceContentMode);
			View view = listView.getChildAt(voicePosition
					- firstvisiblePosition + 1);
			if (view != null) {
				ImageView voiceAnimationView = (ImageView) view
						.findViewById(R.id.ivVoiceIco);
				if (voiceContentMode.getFromToFlag() == 2) {
					voiceAnimationView
							.setImageResource(R.drawable.chat_voice_right_playing);
				} else {
					voiceAnimationView
							.setImageResource(R.drawable.chat_voice_left_playing);
				}
			}
		}
	}

	/**
	 * Same as stopVoicePlay, and also stops the player, for use when recording starts.
	 */
	public void stopVoicePlayWhenVoiceRecorder() {
		if (voiceContentMode != null) {
			if (animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}

			int firstvisiblePosition = listView.getFirstVisiblePosition();
			int voicePosition = getPosition(voiceContentMode);
			View view = listView.getChildAt(voicePosition
					- firstvisiblePosition + 1);
			if (view != null) {
				ImageView voiceAnimationView = (ImageView) view
						.findViewById(R.id.ivVoiceIco);
				if (voiceContentMode.getFromToFlag() == 2) {
					voiceAnimationView
							.setImageResource(R.drawable.chat_voice_right_playing);
				} else {
					voiceAnimationView
							.setImageResource(R.drawable.chat_voice_left_playing);
				}
			}
		}
		voicePlayer.stop();
	}

	/**
	 * Looks up the row of voiceContentMode, which must be visible, sets the animated drawable for
	 * its direction, and starts the animation. For incoming clips it also hides the new-message
	 * dot.
	 */
	private void startVoicePlay() {
		if (voiceContentMode != null) {

			int firstvisiblePosition = listView.getFirstVisiblePosition();
			int voicePosition = getPosition(voiceContentMode);

			View view = listView.getChildAt(voicePosition
					- firstvisiblePosition + 1);
			ImageView voiceAnimationView = (ImageView) view
					.findViewById(R.id.ivVoiceIco);
			if (voiceContentMode.getFromToFlag() == 2) {
				voiceAnimationView
						.setImageResource(R.drawable.chat_voice_right_anim);
			} else {
				voiceAnimationView
						.setImageResource(R.drawable.chat_voice_left_anim);
				ImageView ivNewFlag = (ImageView) view
						.findViewById(R.id.ivNewFlag);
				ivNewFlag.setVisibility(View.GONE);
			}
			animationDrawable = (AnimationDrawable) voiceAnimationView
					.getDrawable();
			animationDrawable.start();
		}
	}

	/**
	 * The volume comes from the app setting, or from the current music stream volume when that
	 * setting is 101. On uses the speaker in normal mode. Off turns the speaker off, resets forced
	 * routing through the hidden AudioSystem.setForceUse found by reflection, and switches to
	 * communication mode. Any failure is printed and ignored.
	 */
	private void setSpeakerphoneOn(boolean on) {
		try {
			Class<?> audioSystemClass = Class.forName("android.media.AudioSystem");
			Method setForceUse = audioSystemClass.getMethod("setForceUse", int.class, int.class);
			curVolume = ECloudApp.i().getCurrentVolume();
			if(curVolume == 101){
				curVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			}
			
			if (on) {
				am.setMicrophoneMute(false);
				am.setSpeakerphoneOn(true);
				am.setMode(AudioManager.MODE_NORMAL);
				am.setStreamVolume(AudioManager.STREAM_MUSIC,curVolume, AudioManager.FLAG_PLAY_SOUND);
			} else {
				am.setSpeakerphoneOn(false);
				setForceUse.invoke(null, 0, 0);
				am.setMode(AudioManager.MODE_IN_COMMUNICATION);
				am.setStreamVolume(AudioManager.STREAM_MUSIC,curVolume, AudioManager.FLAG_PLAY_SOUND);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Detects a double tap on message text. The first down records a time; the second down
	 * compares times, and within 1000 ms opens the content in ShowBigContentActivity. Either way
	 * the count resets after the second down. For example, taps 600 ms apart open it, while taps
	 * 1500 ms apart do nothing and the next tap starts a new pair.
	 */
	class ChatCellOnTouchListener implements
			View.OnTouchListener {

		private ChatContentModel model;
		private int position;

		public ChatCellOnTouchListener(ChatContentModel model, int position) {
			this.model = model;
			this.position = position;
		}

		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			Log.i("", "onTouch  1");
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				count++;
				if (count == 1) {
					firClick = System.currentTimeMillis();
					LogUtil.i("", "onTouch  2");
				} else if (count == 2) {
					LogUtil.i("", "onTouch  3");
					secClick = System.currentTimeMillis();
					if (secClick - firClick < 1000) {
						try {
							String content = this.model.getContent();
							LogUtil.i("", "onTouch  4:" + content);
							if (!content.contains("href=")) {
								// 双击后放大显示内容
								Intent _Intent = new Intent(arg0.getContext(),
										ShowBigContentActivity.class);
								_Intent.putExtra("content", content);
								arg0.getContext().startActivity(_Intent);
							}
						} catch (Exception e) {
						}
					}
					count = 0;
					firClick = 0;
					secClick = 0;
				}
			}

			return false;
		}
	}

	/**
	 * Long press on a single image-text card: delete and forward, plus revoke for own cards while
	 * isRevoke allows it outside robot chats.
	 */
	class ChatImageTextCellLongClickListener implements View.OnLongClickListener {

		private ChatContentModel model;
		private int position;
		private ChatItemSingleImageTextHolder singleImgText;

		public ChatImageTextCellLongClickListener(
				ChatItemSingleImageTextHolder singleImgText,ChatContentModel model,
				int position) {
			this.model = model;
			this.position = position;
			this.singleImgText = singleImgText;
		}

		@Override
		public boolean onLongClick(View arg0) {
			View viewDialog = View.inflate(mContext, R.layout.im_dialog_list,
					null);
			final Dialog dialog = new Dialog(mContext, R.style.white_dialog);
			dialog.setCancelable(true);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.addContentView(viewDialog, new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
			dialog.show();
			
			TextView title = (TextView) viewDialog.findViewById(R.id.dialog_title);
			title.setText(ChatActivity.subject);
			
			ListView listview = (ListView) viewDialog
					.findViewById(R.id.dialog_content_listview);

			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					mContext, R.layout.im_dialog_list_item,
					R.id.dialog_list_item_tv);

			adapter.add(mContext.getResources().getString(R.string.delete_lable));
			adapter.add(mContext.getResources().getString(R.string.forwarding));
			if (model.getFromToFlag() == 2
					&& model.getContenttype() == RobotMessage.SINGLE_IMAGE_TEXT_TYPE) {
				long beforeMinute = NotifyUtil.getBeforeMinute(model.getChattime());
				LogUtil.S("beforeMinute", "===>>>" + beforeMinute);
				if (isRevoke(model) && isRobot == false){
						adapter.add(mContext.getResources().getString(R.string.revoke));
				}
			}

			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int orderid, long id) {
					// Revoke rewrites the message's contenttype to 0 in im_chat_content by msg_id,
					// then lets the callback refresh that position. Every other entry goes to
					// onLongClick by its label.
					if(adapter.getItem(orderid) == mContext.getResources().getString(R.string.revoke)){
						DatabaseHelper helper = DatabaseHelper.getInstance(mContext);
						ContentValues contentValues = new ContentValues();
						contentValues.put("contenttype", 0);
						helper.getWritableDatabase("DB_PASSWORD_PLACEHOLDER").update("im_chat_content",
								contentValues, "msg_id = ?", new String[]{"" + model.getMsgid()});
						messageSend.onSingleImgText(position);
						dialog.dismiss();
					}else{
						String order = adapter.getItem(orderid);
						messageSend.onLongClick(order, position); 
						dialog.dismiss();
					}
				}
			});
			return true; 
		}
	}

	/**
	 * Long press on voice: an audio-route toggle, copy when the clip exists locally, delete,
	 * voice-to-text, collect, and revoke for own recent messages. The chosen label goes to
	 * onLongClick.
	 */
	class ChatVoiceCellLongClickListener implements
			View.OnLongClickListener {

		private ChatContentModel model;
		private int position;

		public ChatVoiceCellLongClickListener(ChatContentModel model,
				int position) {
			this.model = model;
			this.position = position;
		}

		@Override
		public boolean onLongClick(View arg0) {

			View viewDialog = View.inflate(mContext, R.layout.im_dialog_list,
					null);
			final Dialog dialog = new Dialog(mContext, R.style.white_dialog);
			dialog.setCancelable(true);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.addContentView(viewDialog, new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
			dialog.show();
			
			TextView title = (TextView) viewDialog.findViewById(R.id.dialog_title);
			title.setText(ChatActivity.subject);

			ListView listview = (ListView) viewDialog
					.findViewById(R.id.dialog_content_listview);

			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					mContext, R.layout.im_dialog_list_item,
					R.id.dialog_list_item_tv);
			// The stored audioincall preference decides which of the two route labels is offered.
			SharedPreferences sp = getContext()
					.getSharedPreferences(getContext().getResources()
							.getString(R.string.packagename), Context.MODE_PRIVATE);
			boolean audioincall = sp.getBoolean("audioincall", false);
			if (audioincall) {
				adapter.add(mContext.getResources().getString(R.string.use_tt_mode));
			} else {
				adapter.add(mContext.getResources().getString(R.string.use_ysq_mode));
			}
			// a recording on the device can be copied, then pasted into a chat
			if (!TextUtils.isEmpty(model.getAttachment())) {
				adapter.add(mContext.getResources().getString(R.string.copy));
			}
			adapter.add(mContext.getResources().getString(R.string.delete_lable));
			adapter.add(mContext.getResources().getString(R.string.voicetotext));
			adapter.add(mContext.getResources().getString(R.string.collection));
			if (model.getFromToFlag() == 2 && isRevoke(model) && isRobot == false){
					adapter.add(mContext.getResources().getString(R.string.revoke));
			}

			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int orderid, long id) {
					String order = adapter.getItem(orderid);
					messageSend.onLongClick(order, position);
					dialog.dismiss();
				}
			});
			return true; 
		}
	}

	/**
	 * Long press on a file: delete, forward, collect, revoke when allowed, then open if the file
	 * is local or download if not.
	 */
	class ChatFileCellLongClickListener implements
			View.OnLongClickListener {

		private ChatContentModel model;
		private int position;

		public ChatFileCellLongClickListener(ChatContentModel model, int position) {
			this.model = model;
			this.position = position;
		}

		@Override
		public boolean onLongClick(View arg0) {
			View viewDialog = View.inflate(mContext, R.layout.im_dialog_list,
					null);
			final Dialog dialog = new Dialog(mContext, R.style.white_dialog);
			dialog.setCancelable(true);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.addContentView(viewDialog, new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
			dialog.show();
			
			TextView title = (TextView) viewDialog.findViewById(R.id.dialog_title);
			title.setText(ChatActivity.subject);
			
			ListView listview = (ListView) viewDialog
					.findViewById(R.id.dialog_content_listview);

			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					mContext, R.layout.im_dialog_list_item,
					R.id.dialog_list_item_tv);
			adapter.add(mContext.getResources().getString(R.string.delete_lable));
			adapter.add(mContext.getResources().getString(R.string.forwarding));
			adapter.add(mContext.getResources().getString(R.string.collection));
			if (model.getFromToFlag() == 2 && isRevoke(model) && isRobot == false){
					adapter.add(mContext.getResources().getString(R.string.revoke));
			}
			if (model.getAttachment() != null
					&& !TextUtils.isEmpty(model.getAttachment())) {
				adapter.add(mContext.getResources().getString(R.string.open));
			} else {
				adapter.add(mContext.getResources().getString(R.string.down));
			}

			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int orderid, long id) {
					// The open and download entries are matched by their literal text and handled
					// here; everything else is passed to onLongClick.
					String st = (String) parent.getAdapter().getItem(orderid);
					if (st.equals("打开")){
						if (!FileHelper.isSDCardMounted()) {
							Toast.makeText(getContext(), "SD卡未装载",
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							if (!TextUtils.isEmpty(model.getAttachment())) {
								File currentPath = new File(
										model.getAttachment());
								if (!currentPath.exists()) {
									Toast.makeText(getContext(), "文件不存在",
											Toast.LENGTH_SHORT).show();
									return;
								}
								String fileName = currentPath.toString();

								try {
									if (checkEndsWithInStringArray(
											fileName,
											getContext()
													.getResources()
													.getStringArray(
															R.array.fileEndingImage))) {

										Intent _Intent = new Intent(
												getContext(),
												ImageViewActivity.class);
										_Intent.putExtra(
												ImageViewActivity.IMAGE_SOURCE_TYPE,
												ImageViewActivity.IMAGE_SOURCE_FILE);
										_Intent.putExtra(
												ImageViewActivity.IMAGE_SOURCE_SOURCE,
												model.getAttachment());
										_Intent.putExtra(
												ImageViewActivity.IMAGE_SOURCE_ID,
												model.getId());
										getContext().startActivity(_Intent);
									} else if (checkEndsWithInStringArray(
											fileName,
											getContext()
													.getResources()
													.getStringArray(
															R.array.fileEndingWebText))) {
										Intent intent = OpenFiles.getHtmlFileIntent(currentPath);
										getContext().startActivity(intent);
									} else if (checkEndsWithInStringArray(
											fileName,
											getContext()
													.getResources()
													.getStringArray(
															R.array.fileEndingPackage))) {
										Intent intent = OpenFiles.getApkFileIntent(currentPath);
										getContext().startActivity(intent);
									} else if (checkEndsWithInStringArray(
											fileName,
											getContext()
													.getResources()
													.getStringArray(
															R.array.fileEndingAudio))) {
										Intent intent = OpenFiles.getAudioFileIntent(currentPath);
										getContext().startActivity(intent);
									} else if (checkEndsWithInStringArray(
											fileName,
											getContext()
													.getResources()
													.getStringArray(
															R.array.fileEndingVideo))) {
										Intent intent = OpenFiles.getVideoFileIntent(currentPath);
										getContext().startActivity(intent);
									} else if (checkEndsWithInStringArray(
											fileName,
											getContext()
													.getResources()
													.getStringArray(
															R.array.fileEndingText))) {
										Intent intent = OpenFiles.getTextFileIntent(currentPath);
										getContext().startActivity(intent);
									} else if (checkEndsWithInStringArray(
											fileName,
											getContext()
													.getResources()
													.getStringArray(
															R.array.fileEndingPdf))) {
										Intent intent = OpenFiles.getPdfFileIntent(currentPath);
										getContext().startActivity(intent);
									} else if (checkEndsWithInStringArray(
											fileName,
											getContext()
													.getResources()
													.getStringArray(
															R.array.fileEndingWord))) {
										Intent intent = OpenFiles.getWordFileIntent(currentPath);
										getContext().startActivity(intent);
									} else if (checkEndsWithInStringArray(
											fileName,
											getContext()
													.getResources()
													.getStringArray(
															R.array.fileEndingExcel))) {
										Intent intent = OpenFiles.getExcelFileIntent(currentPath);
										getContext().startActivity(intent);
									} else if (checkEndsWithInStringArray(
											fileName,
											getContext()
													.getResources()
													.getStringArray(
															R.array.fileEndingPPT))) {
										Intent intent = OpenFiles.getPPTFileIntent(currentPath);
										getContext().startActivity(intent);
									} else {
										Toast.makeText(
												getContext(),
												"无法打开，请安装相应的软件！",
												Toast.LENGTH_SHORT).show();
									}

								} catch (Exception e) {
									Toast.makeText(getContext(), "无法打开，请安装相应的软件！",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}else if (st.equals("下载")
							&& TextUtils.isEmpty(model.getAttachment())
							&& !TextUtils.isEmpty(model
									.getAttachmentUrl())) {
						// With no network the download is refused. On mobile data a dialog asks
						// first, and any other network downloads directly.
						if (NetworkUtil.getNetworkType().equals("none")) {
							Toast.makeText(getContext(),
									"无法下载附件,请检查网络配置", 0).show();
							return;
						} else if (NetworkUtil.getNetworkType().equals(
								"mobile")) {
							CustomDialogNoTitle.Builder mbuilder = new CustomDialogNoTitle.Builder(
									mContext);
							mbuilder.setMessage(String.format(
									mContext.getResources().getString(
											R.string.network_type_hint), model 
											.getAttachmentName()));
							mbuilder.setTitle(mContext.getResources()
									.getString(R.string.hint));
							mbuilder.setPositiveButton(
									mContext.getResources().getString(
											R.string.ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											downloadChatContent(model);
											dialog.dismiss();
										}
									});
							mbuilder.setNegativeButton(
									mContext.getResources().getString(
											R.string.cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											dialog.dismiss();
										}
									});

							mbuilder.create().show();
						} else {
							downloadChatContent(model);
						}
					}else {
						String order = adapter.getItem(orderid);
						messageSend.onLongClick(order, position);
					}
					dialog.dismiss();
				}
			});
			return true;
		}
	}

	/**
	 * Implemented by the chat screen, which performs everything that needs sending or persisting:
	 * long-press actions by label, resends, attachment messages, replies, receipts, read marks,
	 * robot queries and image-text revokes.
	 */
	public interface IMessageSendCallBack {
		void onLongClick(String order, int position);

		void retrySendMessage(final ChatContentModel model);

		void fileMessageSend(final ChatContentModel model);

		void sendReply(String username);
		
		void sendReceipt(final ChatContentModel model);
		
		void sendYhbyRead(final ChatContentModel model);

		void updateMessageRead(int postion);

		void sendRobotClick(String str);
		
		void onSingleImgText(int position);
	}

	/**
	 * Long press on text, image, long text or video. Copy and forward are offered for types 0, 7,
	 * 1 and 3; resend for sendflag 1 or 2; delete and collect always; revoke for own messages of
	 * those types while isRevoke allows.
	 */
	class ChatCellLongClickListener implements
	View.OnLongClickListener {

		private ChatContentModel model;
		private int position;

		public ChatCellLongClickListener(ChatContentModel model, int position) {
			this.model = model;
			this.position = position;
		}

		@Override
		public boolean onLongClick(View arg0) {
			View viewDialog = View.inflate(mContext, R.layout.im_dialog_list,
					null);

			final Dialog dialog = new Dialog(mContext, R.style.white_dialog);
			dialog.setCancelable(true);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.addContentView(viewDialog, new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
			dialog.show();
			
			TextView title = (TextView) viewDialog.findViewById(R.id.dialog_title);
			title.setText(ChatActivity.subject);

			ListView listview = (ListView) viewDialog
					.findViewById(R.id.dialog_content_listview);

			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					mContext, R.layout.im_dialog_list_item,
					R.id.dialog_list_item_tv);

			if (model.getContenttype() == 0 || model.getContenttype() == 7
					|| model.getContenttype() == 1 || model.getContenttype() == 3){
					adapter.add(mContext.getResources().getString(R.string.copy));
			}

			if (model.getSendflag() == 2 || model.getSendflag() == 1){
					adapter.add(mContext.getResources().getString(R.string.resend_full));
			}

			adapter.add(mContext.getResources().getString(R.string.delete_lable));

			if (model.getContenttype() == 0 || model.getContenttype() == 7
					|| model.getContenttype() == 1 || model.getContenttype() == 3){
					adapter.add(mContext.getResources().getString(R.string.forwarding));
			}
			adapter.add(mContext.getResources().getString(R.string.collection));

			if ((model.getContenttype() == 0 || model.getContenttype() == 7
					|| model.getContenttype() == 1 || model.getContenttype() == 2 || model
						.getContenttype() == 3)
					&& model.getFromToFlag() == 2) {
				if (model.getContenttype() == 0
						|| model.getContenttype() == 7
						|| model.getContenttype() == 1
						|| model.getContenttype() == 3) {
					long beforeMinute = NotifyUtil.getBeforeMinute(model.getChattime());
					LogUtil.S("beforeMinute", "===>>>" + beforeMinute);
					if (isRevoke(model) && isRobot == false){
							adapter.add(mContext.getResources().getString(R.string.revoke));
					}
				}
			}

			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int orderid, long id) {
					String order = adapter.getItem(orderid);
					messageSend.onLongClick(order, position);
					dialog.dismiss();
				}
			});
			return true;
		}
	}

	/**
	 * Tap on a text, image or video bubble. The holder is set only by the two-argument
	 * constructor, which getView uses for video rows, and the video branch is the only one that
	 * reads it.
	 */
	class ChatCellClickListener implements View.OnClickListener {
		private ChatContentModel contentModel;
		private ChatItemVideoHolder holder;
		
		public ChatCellClickListener(ChatContentModel contentModel) {
			this.contentModel = contentModel;
		}
		
		public ChatCellClickListener(ChatContentModel contentModel,ChatItemVideoHolder holder) {
			this.contentModel = contentModel;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			if (contentModel.getRobot_flag() == 1 && contentModel.getContenttype() == 1) {// 图片
				Intent _Intent = new Intent(mContext, ImageViewActivity.class);
				_Intent.putExtra(ImageViewActivity.IMAGE_SOURCE_TYPE,
						ImageViewActivity.IMAGE_SOURCE_PIC);
				_Intent.putExtra(ImageViewActivity.IMAGE_SOURCE_SOURCE,
						contentModel.getAttachment());
				_Intent.putExtra(ImageViewActivity.IMAGE_SOURCE_ID, contentModel.getId());
				_Intent.putExtra("robot_fiag", contentModel.getRobot_flag());
				mContext.startActivity(_Intent);
			}

			// ChatActivity.isToOther suppresses exactly one tap and is cleared by it. The
			// robot-image viewer above opens regardless.
			if (ChatActivity.isToOther == true) {
				ChatActivity.isToOther = false;
			} else {
				if (contentModel.getRobot_flag() == 0
						&& contentModel.getContenttype() == 1) {
					if (!TextUtils.isEmpty(contentModel.getAttachment())) {
						Intent _Intent = new Intent(mContext,
								ImageViewActivity.class);
						_Intent.putExtra(ImageViewActivity.IMAGE_SOURCE_TYPE,
								ImageViewActivity.IMAGE_SOURCE_PIC);
						_Intent.putExtra(ImageViewActivity.IMAGE_SOURCE_SOURCE,
								contentModel.getAttachment());
						_Intent.putExtra(ImageViewActivity.IMAGE_SOURCE_ID,
								contentModel.getId());
						mContext.startActivity(_Intent);
					}
				}
				// A video with only a URL is downloaded, after a confirm dialog on mobile data.
				// One with a local file opens in an external video player.
				if (contentModel.getContenttype() == 3) {
					if (!FileHelper.isSDCardMounted()) {
						Toast.makeText(getContext(), "SD卡未装载",
								Toast.LENGTH_SHORT).show();
					} else {
						if (TextUtils.isEmpty(contentModel.getAttachment())
								&& !TextUtils.isEmpty(contentModel
										.getAttachmentUrl())) {
							if (NetworkUtil.getNetworkType().equals("none")) {
								Toast.makeText(getContext(),
										"无法下载附件,请检查网络配置", 0).show();
							} else if (NetworkUtil.getNetworkType().equals(
									"mobile")) {
								CustomDialogNoTitle.Builder mbuilder = new CustomDialogNoTitle.Builder(
										mContext);
								mbuilder.setMessage(String.format(mContext
										.getResources().getString(
												R.string.network_type_hint),
										contentModel.getAttachmentName()));
								mbuilder.setTitle(mContext.getResources()
										.getString(R.string.hint));
								mbuilder.setPositiveButton(
										mContext.getResources().getString(
												R.string.ok),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// A download that already failed (100) is not
												// restarted from this dialog; the retry icon handles
												// that case.
												if (contentModel.getSendflag() != 100) {
													holder.getIvloadingBar().setVisibility(View.VISIBLE);
													downloadChatContent(contentModel);
												}
												dialog.dismiss();
											}
										});
								mbuilder.setNegativeButton(
										mContext.getResources().getString(
												R.string.cancel),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});

								mbuilder.create().show();
							} else {
								if (contentModel.getSendflag() != 100) {
									holder.getIvloadingBar().setVisibility(View.VISIBLE);
									downloadChatContent(contentModel);
								}
							}

						} else {
							Intent intent = OpenFiles.getVideoFileIntent(new File(
									contentModel.getAttachment()));
							mContext.startActivity(intent);
						}
					}
				}		
			}
		}
	}

	/**
	 * Tap on a file attachment: download it under the same network rules as videos, or open the
	 * local file by matching its name against the ending arrays in order. The first match wins,
	 * and no match or a failing launch shows a toast.
	 */
	private class AttachmentClick implements View.OnClickListener {

		private ChatContentModel model;

		public AttachmentClick(ChatContentModel model) {
			this.model = model;
		}

		@Override
		public void onClick(View v) {
			if (!FileHelper.isSDCardMounted()) {
				Toast.makeText(getContext(), "SD卡未装载", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(model.getAttachment())
					&& !TextUtils.isEmpty(model.getAttachmentUrl())) {
				if (NetworkUtil.getNetworkType().equals("none")) {
					Toast.makeText(
							getContext(), "无法下载附件,请检查网络配置", 0)
							.show();
				} else if (NetworkUtil.getNetworkType().equals("mobile")) {
					CustomDialogNoTitle.Builder mbuilder = new CustomDialogNoTitle.Builder(
							mContext);
					mbuilder.setMessage(String.format(mContext.getResources()
							.getString(R.string.network_type_hint), model
							.getAttachmentName()));
					mbuilder.setTitle(mContext.getResources().getString(R.string.hint));
					mbuilder.setPositiveButton(mContext.getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									downloadChatContent(model);
									dialog.dismiss();
								}
							});
					mbuilder.setNegativeButton(mContext.getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					mbuilder.create().show();
				} else {
					downloadChatContent(model);
				}

			} else if (!TextUtils.isEmpty(model.getAttachment())) {
				File currentPath = new File(model.getAttachment());
				if (!currentPath.exists()) {
					Toast.makeText(getContext(), "文件不存在",
							Toast.LENGTH_SHORT).show();
					return;
				}
				String fileName = currentPath.toString();

				try {
					if (checkEndsWithInStringArray(
							fileName,
							getContext().getResources().getStringArray(
									R.array.fileEndingImage))) {

						Intent _Intent = new Intent(getContext(),
								ImageViewActivity.class);
						_Intent.putExtra(
								ImageViewActivity.IMAGE_SOURCE_TYPE,
								ImageViewActivity.IMAGE_SOURCE_FILE);
						_Intent.putExtra(
								ImageViewActivity.IMAGE_SOURCE_SOURCE,
								model.getAttachment());
						_Intent.putExtra(
								ImageViewActivity.IMAGE_SOURCE_ID,
								model.getId());
						getContext().startActivity(_Intent);
					} else if (checkEndsWithInStringArray(
							fileName,
							getContext().getResources().getStringArray(
									R.array.fileEndingWebText))) {
						Intent intent = OpenFiles.getHtmlFileIntent(currentPath);
						getContext().startActivity(intent);
					} else if (checkEndsWithInStringArray(
							fileName,
							getContext().getResources().getStringArray(
									R.array.fileEndingPackage))) {
						Intent intent = OpenFiles.getApkFileIntent(currentPath);
						getContext().startActivity(intent);
					} else if (checkEndsWithInStringArray(
							fileName,
							getContext().getResources().getStringArray(
									R.array.fileEndingAudio))) {
						Intent intent = OpenFiles.getAudioFileIntent(currentPath);
						getContext().startActivity(intent);
					} else if (checkEndsWithInStringArray(
							fileName,
							getContext().getResources().getStringArray(
									R.array.fileEndingVideo))) {
						Intent intent = OpenFiles.getVideoFileIntent(currentPath);
						getContext().startActivity(intent);
					} else if (checkEndsWithInStringArray(
							fileName,
							getContext().getResources().getStringArray(
									R.array.fileEndingText))) {
						Intent intent = OpenFiles.getTextFileIntent(currentPath);
						getContext().startActivity(intent);
					} else if (checkEndsWithInStringArray(
							fileName,
							getContext().getResources().getStringArray(
									R.array.fileEndingPdf))) {
						Intent intent = OpenFiles.getPdfFileIntent(currentPath);
						getContext().startActivity(intent);
					} else if (checkEndsWithInStringArray(
							fileName,
							getContext().getResources().getStringArray(
									R.array.fileEndingWord))) {
						Intent intent = OpenFiles.getWordFileIntent(currentPath);
						getContext().startActivity(intent);
					} else if (checkEndsWithInStringArray(
							fileName,
							getContext().getResources().getStringArray(
									R.array.fileEndingExcel))) {
						Intent intent = OpenFiles.getExcelFileIntent(currentPath);
						getContext().startActivity(intent);
					} else if (checkEndsWithInStringArray(
							fileName,
							getContext().getResources().getStringArray(
									R.array.fileEndingPPT))) {
						Intent intent = OpenFiles.getPPTFileIntent(currentPath);
						getContext().startActivity(intent);
					} else {
						Toast.makeText(getContext(), "无法打开，请安装相应的软件！",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					Toast.makeText(getContext(), "无法打开，请安装相应的软件！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Tap on a voice clip. It toggles off if this clip is playing, otherwise stops any other clip
	 * and sets the route from the audioincall preference. It then marks the clip listened in
	 * memory and in the database, animates the row, and plays.
	 */
	private class VoiceClick implements View.OnClickListener {

		private ChatContentModel model;

		public VoiceClick(ChatContentModel model) {
			this.model = model;
		}

		@Override
		public void onClick(View v) {
			if (!FileHelper.isSDCardMounted()) {
				Toast.makeText(getContext(), "SD卡未装载", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// A missing or empty file shows a toast and stops here, before any player state
			// changes.
			File file = new File(model.getAttachment());
			if (!file.exists() || file.length() == 0) {
				Toast.makeText(getContext(), "音频文件不存在",Toast.LENGTH_SHORT).show();
				return;
			}
		
			if (!TextUtils.isEmpty(model.getAttachment())) {
				if (voicePlayer.isPlaySelf(model)) {
					stopVoicePlay();
					voicePlayer.stop();
					return;
				} else if (voicePlayer.isPlaying()) {
					stopVoicePlay();
					voicePlayer.stop();
				}
				SharedPreferences sp = getContext()
						.getSharedPreferences(getContext().getResources()
								.getString(R.string.packagename), Context.MODE_PRIVATE);
				boolean audioincall = sp.getBoolean("audioincall", false);

				setSpeakerphoneOn(audioincall);

				// voiceContentMode must be set before startVoicePlay, which finds the row from it.
				voiceContentMode = model;
				chatDao.updateListenFlag(model.getId());
				model.setListenflag(1);
				startVoicePlay();
				voicePlayer.play(model, audioincall);
				// An incoming msgType 1 clip sends its read mark once; setting the tag to 1 keeps
				// later plays from sending it again.
				if(model.getMsgType() == 1 && model.getFromToFlag() == 1
						&& model.getYhbyReadTag() == 0){
					messageSend.sendYhbyRead(model);
					model.setYhbyReadTag(1);
				}
			}
		}
	}

	/**
	 * Opens the receiver list for an outgoing message, passing its chat id, row id, message id,
	 * chat type and date.
	 */
	private class YhbyListener implements View.OnClickListener {
		private ChatContentModel contentModel;

		public YhbyListener(ChatContentModel contentModel) {
			this.contentModel = contentModel;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent(mContext, ChatReceiverListActivity.class);
			i.putExtra("chatid", contentModel.getChatid());
			i.putExtra("_id", contentModel.getId());
			i.putExtra("msgid", String.valueOf(contentModel.getMsgid()));
			i.putExtra("chattype", chatType);
			i.putExtra("chattime", contentModel.getChatdate());
			mContext.startActivity(i);
		}

	}

	private class AlbumOnLongClick implements View.OnLongClickListener {
		private String username;

		public AlbumOnLongClick(String username) {
			this.username = username;
		}

		@Override
		public boolean onLongClick(View v) {
			messageSend.sendReply(username);
			return true;
		}
	}

	/**
	 * Broadcasts the tapped user id with a fixed action; whatever receives it decides what to
	 * show.
	 */
	private class AlbumOnClick implements View.OnClickListener {
		private int userid;

		public AlbumOnClick(int userid) {
			this.userid = userid;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setAction("com.im.ljth.oauerinfo.action");
			intent.putExtra("userid", userid);
			getContext().sendBroadcast(intent);
		}
	}

	/**
	 * Takes seconds since the epoch; zero or negative returns "". The formatted "yyyy MM/dd HH:mm"
	 * value is trimmed by comparing with the current date: the same day keeps only HH:mm, the same
	 * year keeps MM/dd HH:mm, and any other year keeps everything.
	 */
	private String formatTime(int time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM/dd HH:mm");
		String date = "";
		if (time > 0) {
			date = sdf.format(new Date(time * 1000L));
		}
		String resultTime = "";
		// The parse relies on the pattern above. Year is before the first space, month between
		// that space and "/", and day between "/" and the last space.
		if (date.indexOf(" ") != -1 && date.indexOf("/") != -1) {
			Calendar instance = Calendar.getInstance();
			int tYear = instance.get(Calendar.YEAR);
			int tMonth = instance.get(Calendar.MONTH) + 1;
			int tDay = instance.get(Calendar.DAY_OF_MONTH);
			int year = Integer.valueOf(date.substring(0,date.indexOf(" ")));
			int month = Integer.valueOf(date.substring(
					date.indexOf(" ") + 1, date.indexOf("/")));
			int day = Integer.valueOf(date.substring(date.indexOf("/") + 1,
					date.lastIndexOf(" ")));
			if (tYear == year && tMonth == month && tDay == day) {
				resultTime = date.substring(date.lastIndexOf(" ")+1);
			} else if (tYear == year) {
				resultTime = date.substring(date.indexOf(" ")+1);
			} else {
				resultTime = date;
			}
		}
		return resultTime;
	}

	/**
	 * Requires permission 11 on the login. With ranktimestamp unset (0), a message can be revoked
	 * up to 5 minutes after sending. Otherwise the limit is that many seconds: with 120, a message
	 * 90 seconds old can be revoked and one 150 seconds old cannot.
	 */
	private boolean isRevoke(ChatContentModel model){
		long beforeMinute = NotifyUtil.getBeforeMinute(model.getChattime());
		LogUtil.S("beforeMinute", "===>>>" + beforeMinute);
		long beforeSecond = NotifyUtil.getBeforeSecond(model.getChattime());
		LogUtil.S("beforeSecond", "===>>>" + beforeSecond);
		boolean containsPurview = app.getLoginInfo()
				.containsPurview(11);
		if (containsPurview) {
			SharedPreferences sp = getContext().getSharedPreferences(
					getContext().getResources().getString(R.string.packagename),
					Context.MODE_PRIVATE);
			int rankRevoke = sp.getInt("ranktimestamp", 0);
			if (rankRevoke == 0) {
				if (beforeMinute <= 5) {
					return true;
				}
			}else{
				if(beforeSecond <= rankRevoke) return true;
			}
		}
		return false;
	}
	
	/**
	 * Sends the receipt that an incoming message requested; the footer text changes when the
	 * model's receipt state is rebound.
	 */
	private class ReceiptClickListener implements View.OnClickListener {
		private ChatContentModel model;
		
		public ReceiptClickListener(ChatContentModel model) {
			this.model = model;
		}
		
		@Override
		public void onClick(View v) {
			messageSend.sendReceipt(model);
		}
	}
	
	/**
	 * Runs on the constructing thread's looper. msg.what carries a list position, and the view
	 * mapView holds for it loses its highlight background.
	 */
	private class ReceiptHandler extends Handler{
		private ListView listView;
		private ChatContentAdapter adapter;
		
		private ReceiptHandler(ListView listView,ChatContentAdapter adapter){
			this.listView = listView;
			this.adapter = adapter;
		}
		
		@Override
		public void handleMessage(Message msg) {
			int position = msg.what;
			mapView.get(position).setBackground(null);
		}
	}
	
	/**
	 * Returns the view last highlighted for that position, or null if none was.
	 */
	public View getViewMap(int position){
		return mapView.get(position);
	}

	private void addView(ViewGroup vg, View view) {
		if (vg != null && view != null) {
			vg.addView(view);
		}
	}

	/**
	 * Returns the extension in lower case with its dot, or "" when there is none. For example,
	 * "Report.PDF" gives ".pdf", while ".bashrc" and "file." both give "".
	 */
	private String getExtension(String fileName) {
		String ext = "";
		int i = fileName.lastIndexOf('.');
		if (i > 0 && i < fileName.length() - 1) {
			ext = fileName.substring(i).toLowerCase();
		}
		return ext;
	}

	/**
	 * Returns the stream's available() count for an existing file; a missing file is created empty
	 * and 0 is returned.
	 */
	private long getFileSize(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			try {
				size = fis.available();
			} finally {
				fis.close();
			}
		} else {
			file.createNewFile();
		}
		return size;
	}

	/**
	 * Gives the text label for send flags 0 (sent), 1 (not sent), 2 (failed), 4 (uploading) and 9,
	 * each ending in its number; any other flag returns null.
	 */
	private String statuToString(int no) {
		if (no == 0) {
			return "已发送_0";
		} else if (no == 1) {
			return "未发送_1";
		} else if (no == 2) {
			return "发送失败_2";
		} else if (no == 4) {
			return "内容上传中_4";
		} else if (no == 9) {
			return "发送无效，用户虚拟组发送消息时_9";
		}
		return null;
	}
	
	/**
	 * Reacts to changes under the observed URI, handling them on the handler passed in.
	 */
	private class WxChatListener extends ContentObserver {

		private Handler handler;

		public WxChatListener(Handler mhandler) {
			super(mhandler);
			this.handler = mhandler;
		}

		/**
		 * Posts 68 so the list refreshes, then shows a dialog telling the user the service is
		 * unavailable and the message was not sent.
		 */
		public void onChange(boolean selfChange) {
			handler.sendEmptyMessage(68);
			CustomDialogNoTitle.Builder mbuilder = new CustomDialogNoTitle.Builder(
					mContext);
			mbuilder.setMessage("客户服务人员暂时无法提供服务，如有紧急事宜请拨打电话联系(消息未发送成功)");
			mbuilder.setTitle("提示");
			mbuilder.setPositiveButton(
					mContext.getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			mbuilder.setNegativeButton(
					mContext.getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			mbuilder.create().show();

			ChatContentModel model = new ChatContentModel();
			model.setSendflag(2);
		}

	}

	/**
	 * On 68 it sets MSG_WHAT and rebinds every row; other message codes are ignored.
	 */
	private Handler UnReadMsgHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 68) {
				MSG_WHAT = true;
				notifyDataSetChanged();
			}
		}
	};

	private static boolean MSG_WHAT = false;

	/**
	 * Resolves emoticon img sources through name_face_mapping and returns null for unknown names,
	 * so Html skips them. Bounds are 10 px smaller than intrinsic: a 48x48 face is drawn 38x38.
	 */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable d = null;
			if (ConstantModel.name_face_mapping.containsKey(source)) {
				int sourceid = ConstantModel.name_face_mapping.get(source);
				d = getContext().getResources().getDrawable(sourceid);
				d.setBounds(0, 0, d.getIntrinsicWidth() - 10,
						d.getIntrinsicHeight() - 10);
			}
			return d;
		}
	};
	/**
	 * Shared by every robot text row, because only one touch sequence is active at a time.
	 */
	private MyURLSpan mPressedSpan;

	/**
	 * Adds pressed feedback to MyURLSpan links and consumes all touches on robot text. A click
	 * fires only if the finger lifts on the span it pressed.
	 */
	class LinkTouchMovementMethod extends LinkMovementMethod {
		@Override
		public boolean onTouchEvent(TextView textView, Spannable spannable,
				MotionEvent event) {

			// On down, the touched span is marked pressed and its range selected so it redraws
			// gray.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mPressedSpan = getPressedSpan(textView, spannable, event);
				if (mPressedSpan != null) {
					mPressedSpan.setPressed(true);
					Selection.setSelection(spannable,
							spannable.getSpanStart(mPressedSpan),
							spannable.getSpanEnd(mPressedSpan));
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Moving off the pressed span cancels it, so a later up fires nothing.
				MyURLSpan touchedSpan = getPressedSpan(textView, spannable,
						event);
				if (mPressedSpan != null && touchedSpan != mPressedSpan) {
					mPressedSpan.setPressed(false);
					mPressedSpan = null;
					Selection.removeSelection(spannable);
				}
			} 
			else {
				// On up or cancel, a span that is still pressed is released and the event goes to
				// LinkMovementMethod, which runs the span's onClick on up.
				if (mPressedSpan != null) {
					mPressedSpan.setPressed(false);
					super.onTouchEvent(textView, spannable, event);
				}
				mPressedSpan = null;
				Selection.removeSelection(spannable);
			}
			return true;
		}

		/**
		 * Turns the touch point into layout coordinates by removing padding and adding scroll,
		 * then finds the line and character offset. It returns the first MyURLSpan covering that
		 * offset, or null.
		 */
		private MyURLSpan getPressedSpan(TextView textView,
				Spannable spannable, MotionEvent event) {
			int x = (int) (event.getX());
			int y = (int) event.getY();
			x -= textView.getTotalPaddingLeft();
			y -= textView.getTotalPaddingTop();
			x += textView.getScrollX();
			y += textView.getScrollY();
			Layout layout = textView.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			MyURLSpan[] link = spannable.getSpans(off, off, MyURLSpan.class);
			MyURLSpan touchedSpan = null;
			if (link.length > 0) {
				touchedSpan = link[0];
			}
			return touchedSpan;
		}
	}

	/**
	 * A link in robot text that keeps its target URL and message instead of opening a browser.
	 */
	class MyURLSpan extends ClickableSpan {
		private boolean mIsPressed;
		private int mPressedBackgroundColor;
		private int mPressedTextColor;
		private String url;
		private ChatContentModel contentModel;
		private int mNormalTextColor;
		private int beginIndex = 0;
		private int endIndex= 0;

		MyURLSpan(String url, ChatContentModel contentModel) {
			this.url = url;
			this.contentModel = contentModel;
		}

		public void setPressed(boolean isSelected) {
			mIsPressed = isSelected;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Pressed links draw gray and others blue, always underlined and with no background.
			ds.setColor(mIsPressed ? Color.GRAY : Color.BLUE);
			ds.bgColor = 0;
			ds.setUnderlineText(true);
		}

		@Override
		public void onClick(View widget) {
			try {
				// When agent_flag is 1, the link text names a chat: a one-to-one ChatActivity
				// opens for the user id chatDao finds for it.
				if (contentModel.getAgent_flag() == 1) {

					Intent intent = new Intent(getContext(), ChatActivity.class);
					String userId = chatDao.getUserId(url);
					intent.putExtra("chatid", userId);
					intent.putExtra("subject", url);
					intent.putExtra("origin", 2);
					intent.putExtra("chattype", 0);
					getContext().startActivity(intent);
					return;
				} else if (url.contains(".pdf") || url.contains(".docx")) {

					// PDF and DOCX links are cut straight from the HTML content. The start is the
					// last "http:"; the end is two characters before the last target="_blank">,
					// which drops the closing quote and space. For example, href="http:X"
					// target="_blank"> yields http:X.
					beginIndex = contentModel.getContent().lastIndexOf("http:"); 
					endIndex = contentModel.getContent().lastIndexOf("target=\"_blank\">") - 2;
					Uri uri = Uri.parse(contentModel.getContent().substring(beginIndex, endIndex));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(intent);
					return;
				}
				// Every other link is sent back to the robot as the user's next query.
				messageSend.sendRobotClick(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
