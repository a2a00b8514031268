/*
 * Renders stored chat history rows in a ListView and downloads, on demand, the attachments those
 * rows still lack. getItemViewType maps each message's direction flag and content type to a row
 * kind. getView inflates the layout for that kind, binds it through holder objects, and queues a
 * download when only a remote URL is known. ChatContentDownLoad reports completion, progress and
 * failure on its own callbacks. Those callbacks update the model and database, then post to
 * DownloaderHandler, which patches the matching visible row in place. Voice playback shares one
 * VoicePlayer, and imageCache is shared by avatars, downloaded images and video frames until
 * onDestroy releases them.
 */
package com.belrevio.ecloud.im.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.ImageViewActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.communication.NetworkUtil;
import com.belrevio.ecloud.component.CustomDialogNoTitle;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemAttachHolder;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemHolder;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemImageHolder;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemImageTextHolder;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemNoticeHolder;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemSingleImageTextHolder;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemTextHolder;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemVideoHolder;
import com.belrevio.ecloud.im.activity.adapter.holder.ChatItemVoiceHolder;
import com.belrevio.ecloud.im.video.TextureVideoView;
import com.belrevio.ecloud.model.Article;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.model.ConstantModel;
import com.belrevio.ecloud.model.RobotMessage;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.store.ContactDAO;
import com.belrevio.ecloud.utils.ChatContentDownLoad;
import com.belrevio.ecloud.utils.EmoticonRegexp;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.OpenFiles;
import com.belrevio.ecloud.utils.VoicePlayer;
import com.belrevio.ecloud.utils.glide.GlideLoadIconUtil;
import com.belrevio.ecloud.utils.mListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class ChatContentHistoryAdapter extends ArrayAdapter<ChatContentModel>
		implements ChatContentDownLoad.ContentDownloadListener, VoicePlayer.VoiceCallback {
	/**
	 * Static so the static DownloaderHandler can read them when it decodes a finished image
	 * download. Each constructor call overwrites both values from the destination_width and
	 * destination_height dimensions.
	 */
	private static int mDstWidth;
	private static int mDstHeight;
	private ChatDAO chatDao;
	private VoicePlayer voicePlayer;
	/**
	 * The message whose voice icon is animating, or null. VoiceClick sets it before
	 * startVoicePlay, because start and stop both locate the row through it.
	 */
	private ChatContentModel voiceContentMode;
	private AudioManager am;
	private AnimationDrawable animationDrawable;
	/**
	 * Holds two kinds of key: a user id string for default avatars, and an attachment file path
	 * for decoded images and video first frames. The soft references let the VM reclaim bitmaps
	 * under memory pressure, so each reader must handle a null get() by decoding again.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache;
	private LayoutInflater mInflater;
	private ChatContentDownLoad contentDownLoad;
	private Context mContext;
	private int chatType;
	/**
	 * Created on the thread that runs the constructor, so download callbacks that may arrive on
	 * other threads are delivered to that thread before any view is touched.
	 */
	private DownloaderHandler downloaderHandler;
	/**
	 * Volume applied to the music stream whenever setSpeakerphoneOn switches routes.
	 */
	private Integer curVolume;
	private final ListView listView;
	/**
	 * 视频播放
	 */
	private TextureVideoView videoView;

	/**
	 * Only chatType values 1 and 2 change rendering: the read-receipt text for sent messages then
	 * shows counts instead of read/unread. The default 0 takes the read/unread branch.
	 */
	public void initChattype(int type) {
		this.chatType = type;
	}

	/**
	 * Registers this adapter as the callback of the shared VoicePlayer instance and starts the
	 * downloader at once, so getView can queue attachment downloads from the first bind. The owner
	 * must call onDestroy to stop both.
	 */
	public ChatContentHistoryAdapter(Context context, List<ChatContentModel> chatList, ListView listView) {
		super(context, 0, chatList);
		mInflater = LayoutInflater.from(context);
		chatDao = ChatDAO.getInstance();
		this.listView = listView;
		voicePlayer = VoicePlayer.getInstance();
		voicePlayer.setVoiceCallback(this);
		am = (AudioManager) context.getSystemService(ECloudApp.AUDIO_SERVICE);
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
		mDstWidth = context.getResources().getDimensionPixelSize(R.dimen.destination_width);
		mDstHeight = context.getResources().getDimensionPixelSize(R.dimen.destination_height);
		mContext = context;
		downloaderHandler = new DownloaderHandler(listView, this);
		contentDownLoad = new ChatContentDownLoad(context, ECloudApp.i().getLoginInfo());
		contentDownLoad.setDownloadListener(this);
		contentDownLoad.startDownload();
	}

	/**
	 * Recycles every cached bitmap still reachable, then clears the map, so no row may display a
	 * bitmap from imageCache after this call. It also stops the downloader and the voice player;
	 * contentDownLoad is nulled, so downloadChatContent must not run afterwards.
	 */
	public void onDestroy() {
		Bitmap bitmap = null;
		for (SoftReference<Bitmap> softbect : imageCache.values()) {
			bitmap = softbect.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		System.gc();
		imageCache.clear();
		if (contentDownLoad != null) {
			contentDownLoad.stopDownload();
		}
		contentDownLoad = null;
		if (voicePlayer != null) {
			voicePlayer.stop();
		}
	}

	/**
	 * Sent messages (fromToFlag 2) get odd kinds and received messages (fromToFlag 1) get even
	 * kinds, except 11 and 13. For example, fromToFlag 2 with contenttype 4 returns 7, the
	 * right-hand attachment layout, and fromToFlag 1 with contenttype 4 returns 8. Any unmatched
	 * pair returns 0, which getView renders by returning convertView untouched.
	 */
	@Override
	public int getItemViewType(int position) {
		ChatContentModel contentModel = getItem(position);
		// fromToFlag 为 2 时使用右侧布局，为 1 时使用左侧布局
		if (contentModel.getFromToFlag() == 2) {
			if (contentModel.getContenttype() == 0
					|| contentModel.getContenttype() == 50) {
				return 1;
			} else if (contentModel.getContenttype() == 1) {
				return 3;
			} else if (contentModel.getContenttype() == 2) {
				return 5;
			} else if (contentModel.getContenttype() == 4) {
				return 7;
			} else if (contentModel.getContenttype() == 7) {
				return 9;
			} else if (contentModel.getContenttype() == 3) {
				return 13;
			}
		} else if (contentModel.getFromToFlag() == 1) {
			if (contentModel.getContenttype() == 0
					|| contentModel.getContenttype() == 50) {
				return 2;
			} else if (contentModel.getContenttype() == 1) {
				return 4;
			} else if (contentModel.getContenttype() == 2) {
				return 6;
			} else if (contentModel.getContenttype() == 4) {
				return 8;
			} else if (contentModel.getContenttype() == 7) {
				return 10;
			} else if (contentModel.getContenttype() == 100) {
				return 11;
			} else if (contentModel.getContenttype() == 3) {
				return 14;
			}
		}
		return 0;
	}

	/**
	 * ListView uses this count to size its recycle bins, so it must exceed the largest kind
	 * returned by getItemViewType.
	 */
	@Override
	public int getViewTypeCount() {
		return 17;
	}

	/**
	 * ListView recycles a convertView only between rows of the same view type. Because of that,
	 * each branch below resets the visibility it may have changed for a previous message of the
	 * same kind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int msgtype = getItemViewType(position);
		if (msgtype != 0) {
			ChatItemHolder chatItemHolder = null;
			ChatItemNoticeHolder chatItemNoticeHolder = null;
			// Fresh inflation: choose the layout for the kind, then attach the matching holder as
			// the view tag. Kinds 1, 2, 9 and 10 share the text holder because short and long text
			// layouts expose the same views.
			if (convertView == null) {
				if (msgtype == 1) {
					convertView = mInflater.inflate(R.layout.im_chat_item_right_text, null);
				} else if (msgtype == 3) {
					convertView = mInflater.inflate(R.layout.im_chat_item_right_image, null);
				} else if (msgtype == 5) {
					convertView = mInflater.inflate(R.layout.im_chat_item_right_voice, null);
				} else if (msgtype == 7) {
					convertView = mInflater.inflate(R.layout.im_chat_item_right_attach, null);
				} else if (msgtype == 9) {
					convertView = mInflater.inflate(R.layout.im_chat_item_right_longtext, null);
				} else if (msgtype == 11) {
					convertView = mInflater.inflate(R.layout.im_chat_item_notice, null);
				} else if (msgtype == 13) {
					convertView = mInflater.inflate(R.layout.im_chat_item_right_video, null);
				} else if (msgtype == 2) {
					convertView = mInflater.inflate(R.layout.im_chat_item_left_text, null);
				} else if (msgtype == 4) {
					convertView = mInflater.inflate(R.layout.im_chat_item_left_image, null);
				} else if (msgtype == 6) {
					convertView = mInflater.inflate(R.layout.im_chat_item_left_voice, null);
				} else if (msgtype == 8) {
					convertView = mInflater.inflate(R.layout.im_chat_item_left_attach, null);
				} else if (msgtype == 10) {
					convertView = mInflater.inflate(R.layout.im_chat_item_left_longtext, null);
				} else if (msgtype == 14) {
					convertView = mInflater.inflate(R.layout.im_chat_item_left_video, null);
				}	else if (msgtype == 12) {
					convertView = mInflater.inflate(R.layout.im_chat_item_left_image_text_list, null);
				} else if (msgtype == 15) {
					convertView = mInflater.inflate(R.layout.im_chat_item_left_singleimgtext, null);
				}


				if (msgtype == 1 || msgtype == 2
						|| msgtype == 10 || msgtype == 9) {
					chatItemHolder = new ChatItemTextHolder(convertView);
					convertView.setTag(chatItemHolder);
				} else if (msgtype == 3 || msgtype == 4) {
					chatItemHolder = new ChatItemImageHolder(convertView);
					convertView.setTag(chatItemHolder);
				} else if (msgtype == 5 || msgtype == 6) {
					chatItemHolder = new ChatItemVoiceHolder(convertView);
					convertView.setTag(chatItemHolder);
				} else if (msgtype == 7 || msgtype == 8) {
					chatItemHolder = new ChatItemAttachHolder(convertView);
					convertView.setTag(chatItemHolder);
				} else if (msgtype == 13 || msgtype == 14) {
					chatItemHolder = new ChatItemVideoHolder(convertView);
					convertView.setTag(chatItemHolder);
				}else if (msgtype == 12) {
					chatItemHolder = new ChatItemImageTextHolder(convertView);
					convertView.setTag(chatItemHolder);
				}  else if (msgtype == 15) {
					chatItemHolder = new ChatItemSingleImageTextHolder(convertView);
					convertView.setTag(chatItemHolder);
				}
				else {
					chatItemNoticeHolder = new ChatItemNoticeHolder(convertView);
					convertView.setTag(chatItemNoticeHolder);
				}

			} else {
				// A recycled view already carries the holder created for its kind. Only kind 11
				// uses ChatItemNoticeHolder, and every other kind casts the tag to ChatItemHolder.
				if (msgtype == 11) {
					chatItemNoticeHolder = (ChatItemNoticeHolder) convertView.getTag();
				} else {
					chatItemHolder = (ChatItemHolder) convertView.getTag();
				}
			}
			final ChatContentModel contentModel = getItem(position);
			// Notice rows have no avatar or name. For all other kinds, the avatar, the avatar
			// click broadcast, the name and the date header are bound here.
			if (msgtype != 11) {
				showUserAlbum(contentModel, chatItemHolder, msgtype);
				chatItemHolder.getIvUserAlbum().setOnClickListener(new AlbumOnClick(contentModel.getUserid()));
				chatItemHolder.getTvUserName().setText(contentModel.getUsername());
				// An empty chat date hides the date header. A model showing the same date as an
				// earlier row is expected to carry "" here.
				if ("".equals(contentModel.getChatdate())) {
					chatItemHolder.getTvChatDate().setVisibility(View.GONE);
				} else {
					chatItemHolder.getTvChatDate().setVisibility(View.VISIBLE);
				}
				chatItemHolder.getTvChatDate().setText(contentModel.getChatdate());
			} else {
				if (msgtype == 11) {
					if ("".equals(contentModel.getChatdate())) {
						chatItemNoticeHolder.getTvChatDate().setVisibility(View.GONE);
					} else {
						chatItemNoticeHolder.getTvChatDate().setVisibility(View.VISIBLE);
					}
					chatItemNoticeHolder.getTvChatDate().setText(contentModel.getChatdate());
				}
			}
			// These are the sent-message kinds. Both status views are hidden first. Then sendflag
			// 1 or 4 shows the progress spinner and sendflag 2 shows the failure icon; other
			// values leave both hidden.
			if (msgtype == 1 || msgtype == 3 || msgtype == 5
					|| msgtype == 7 || msgtype == 9
					|| msgtype == 13) {
				chatItemHolder.getSendProgress().setVisibility(View.GONE);
				chatItemHolder.getIvSendStatus().setVisibility(View.GONE);
				if (contentModel.getSendflag() == 1 || contentModel.getSendflag() == 4) {
					chatItemHolder.getSendProgress().setVisibility(View.VISIBLE);
				} else if (contentModel.getSendflag() == 2) {
					chatItemHolder.getIvSendStatus().setVisibility(View.VISIBLE);
				}
			}
			// Short text rows. Received rows never show the receipt button and have its click
			// listener removed.
			if (msgtype == 2 || msgtype == 1) {
				final ChatItemTextHolder textHolder = (ChatItemTextHolder) chatItemHolder;
				if (msgtype == 2) {
					textHolder.getIvReceipt().setVisibility(View.GONE);
					textHolder.getIvReceipt().setOnClickListener(null);
				}
				// Contenttype 50 hides the bubble and the revoke line. Because the else branch
				// below re-shows the bubble only for other content types, such a row stays blank
				// unless msgType is 50.
				if (contentModel.getContenttype() == 50) {
					if (contentModel.getFromToFlag() == 1) {
						textHolder.getChatitemly().setVisibility(View.GONE);
						textHolder.getTvChatRevoke().setVisibility(View.GONE);
					} else if (contentModel.getFromToFlag() == 2) {
						textHolder.getChatitemrl().setVisibility(View.GONE);
						textHolder.getTvChatRevoke().setVisibility(View.GONE);
					}
				}
				// A msgType of 50 replaces the bubble with the revoke line, showing the message
				// content as its text. The bubble is ivChatitemly for received rows and
				// ivChatitemrl for sent rows.
				if (contentModel.getMsgType() == 50) {
					if (contentModel.getFromToFlag() == 1) {
						textHolder.getChatitemly().setVisibility(View.GONE);
						textHolder.getTvChatRevoke().setText(contentModel.getContent());
						textHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
					} else if (contentModel.getFromToFlag() == 2) {
						textHolder.getChatitemrl().setVisibility(View.GONE);
						textHolder.getTvChatRevoke().setText(contentModel.getContent());
						textHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
					}
				} else {
					if (contentModel.getContenttype() != 50) {
						if (contentModel.getFromToFlag() == 1) {
							textHolder.getChatitemly().setVisibility(View.VISIBLE);
						} else if (contentModel.getFromToFlag() == 2) {
							textHolder.getChatitemrl().setVisibility(View.VISIBLE);
						}
						textHolder.getTvChatRevoke().setVisibility(View.GONE);
					}
					showTextMessage(contentModel, textHolder.getTvChatContent());
				}
			} else if (msgtype == 10 || msgtype == 9) {
				ChatItemTextHolder textHolder = (ChatItemTextHolder) chatItemHolder;
				textHolder.getIvloadingBar().setVisibility(View.GONE);
				if (msgtype == 10) {
					if (contentModel.getSendflag() == 100) {
						textHolder.getIvDownloadStatus().setVisibility(View.VISIBLE);
						textHolder.getIvDownloadStatus().setOnClickListener(new ReLoadMsgListener(contentModel));
					}
					textHolder.getIvReceipt().setVisibility(View.GONE);
					// Each bind of a received long text writes receipt flag 2 for this message to
					// the database, not only the first bind.
					chatDao.updateReceiptFlag(contentModel.getId() + "", 2);
				}
				// No local file but a remote URL means the body is not yet stored. The text is
				// blanked, and the download is queued unless sendflag 100 marks an earlier
				// failure, in which case the retry icon shown above is the only way to restart it.
				if (TextUtils.isEmpty(contentModel.getAttachment())
						&& !TextUtils.isEmpty(contentModel.getAttachmentUrl())) {
					textHolder.getTvChatContent().setText("");
					if (contentModel.getSendflag() != 100) {
						textHolder.getIvloadingBar().setVisibility(View.VISIBLE);
						downloadChatContent(contentModel);
					}
				} else {
					showLongTextMessage(contentModel, textHolder.getTvChatContent());
				}
				// For received revoked messages, content already ending in the revoke phrase is
				// shown as is. Otherwise the phrase is built from the sender's name in ContactDAO,
				// or used alone when no name is found. Sent revoked messages use a fixed
				// first-person phrase.
				if (contentModel.getMsgType() == 50) {
					if (contentModel.getFromToFlag() == 1) {
						textHolder.getChatitemly().setVisibility(View.GONE);
						String revokeContent = contentModel.getContent();
						if (revokeContent.endsWith("撤回一条消息")) {
							textHolder.getTvChatRevoke().setText(revokeContent);
						} else {
							String name = ContactDAO.getInstance().getHXUserName(contentModel.getUserid());
							if (name != null) {
								revokeContent = name + "撤回一条消息";
							} else {
								revokeContent = "撤回一条消息";
							}

							textHolder.getTvChatRevoke().setText(revokeContent);
						}
						textHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
					} else if (contentModel.getFromToFlag() == 2) {
						textHolder.getChatitemrl().setVisibility(View.GONE);
						textHolder.getIvSendStatus().setVisibility(View.GONE);
						String revokeContent = "您撤回一条消息";
						textHolder.getTvChatRevoke().setText(revokeContent);
						textHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
					}
				} else {
					if (contentModel.getFromToFlag() == 1) {
						textHolder.getChatitemly().setVisibility(View.VISIBLE);
						textHolder.getTvChatRevoke().setVisibility(View.GONE);
					} else if (contentModel.getFromToFlag() == 2) {
						textHolder.getChatitemrl().setVisibility(View.VISIBLE);
						textHolder.getTvChatRevoke().setVisibility(View.GONE);
					}
				}
			} else if (msgtype == 4 || msgtype == 3) {
				final ChatItemImageHolder imageHolder = (ChatItemImageHolder) chatItemHolder;
				// Image rows follow the same revoke rule as text. For a normal image, the loading
				// spinner is hidden before deciding whether a download is still needed.
				if (contentModel.getMsgType() == 50) {
					if (contentModel.getFromToFlag() == 1) {
						imageHolder.getChatitemly().setVisibility(View.GONE);
						imageHolder.getTvChatRevoke().setText(contentModel.getContent());
						imageHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
					} else if (contentModel.getFromToFlag() == 2) {
						imageHolder.getChatitemrl().setVisibility(View.GONE);
						imageHolder.getTvChatRevoke().setText(contentModel.getContent());
						imageHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
					}
				} else {
					if (contentModel.getFromToFlag() == 1) {
						imageHolder.getChatitemly().setVisibility(View.VISIBLE);
					} else if (contentModel.getFromToFlag() == 2) {
						imageHolder.getChatitemrl().setVisibility(View.VISIBLE);
					}
					imageHolder.getTvChatRevoke().setVisibility(View.GONE);
					imageHolder.getIvloadingBar().setVisibility(View.GONE);
					// Kind 3 is a sent image, so its upload overlay and percentage are hidden.
					// Kind 4 is received and shows the retry icon only when sendflag is 100.
					if (msgtype == 3) {
						imageHolder.getIvImageTrans().setVisibility(View.GONE);
						imageHolder.getTvImageProgress().setVisibility(View.GONE);
					} else {
						imageHolder.getIvDownloadStatus().setVisibility(View.GONE);
						if (contentModel.getSendflag() == 100) {
							imageHolder.getIvDownloadStatus().setVisibility(View.VISIBLE);
							imageHolder.getIvDownloadStatus().setOnClickListener(new ReLoadMsgListener(contentModel));
						}
					}
					// While the image is missing locally, the default icon is shown and the model
					// is marked with isthumbnail 1 before the download is queued.
					// DownloaderHandler later swaps in the decoded file.
					if (TextUtils.isEmpty(contentModel.getAttachment())
							&& !TextUtils.isEmpty(contentModel.getAttachmentUrl())) {
						imageHolder.getIvImageIco().setImageResource(R.drawable.default_image_icon);
						contentModel.setIsthumbnail(1);
						if (contentModel.getSendflag() != 100) {
							imageHolder.getIvloadingBar().setVisibility(View.VISIBLE);
							downloadChatContent(contentModel);
						}
					} else {
						showImageMessage(contentModel, imageHolder);
					}
				}
			} else if (msgtype == 6 || msgtype == 5) {
				// The size text shows the clip length followed by a double-quote mark, taken from
				// getAttachmentSize.
				final ChatItemVoiceHolder voiceHolder = (ChatItemVoiceHolder) chatItemHolder;
				voiceHolder.getTvVoiceSize().setText(contentModel.getAttachmentSize() + "\"");
				TextView ivVoiceSize = voiceHolder.getTvVoiceSize();
				if (contentModel.getMsgType() == 50) {
					if (contentModel.getFromToFlag() == 1) {
						voiceHolder.getChatitemly().setVisibility(View.GONE);
						voiceHolder.getTvChatRevoke().setText(contentModel.getContent());
						voiceHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
					} else if (contentModel.getFromToFlag() == 2) {
						voiceHolder.getChatitemrl().setVisibility(View.GONE);
						voiceHolder.getTvChatRevoke().setText(contentModel.getContent());
						voiceHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
					}
				} else {
					if (contentModel.getFromToFlag() == 1) {
						voiceHolder.getChatitemly().setVisibility(View.VISIBLE);
					} else if (contentModel.getFromToFlag() == 2) {
						voiceHolder.getChatitemrl().setVisibility(View.VISIBLE);
					}
					voiceHolder.getTvChatRevoke().setVisibility(View.GONE);
					// Received voice rows: the retry icon replaces the unheard marker when
					// sendflag is 100. Otherwise the marker shows until listenflag becomes 1,
					// which VoiceClick sets on first play.
					if (msgtype == 6) {
						voiceHolder.getIvDownloadStatus().setVisibility(View.GONE);
						voiceHolder.getIvloadingBar().setVisibility(View.GONE);
						if (contentModel.getSendflag() == 100) {
							voiceHolder.getIvDownloadStatus().setVisibility(View.VISIBLE);
							voiceHolder.getIvNewFlag().setVisibility(View.GONE);
							voiceHolder.getIvDownloadStatus().setOnClickListener(new ReLoadMsgListener(contentModel));
						} else {
							int listenFlag = contentModel.getListenflag();
							voiceHolder.getIvNewFlag().setVisibility(listenFlag == 1 ? View.GONE : View.VISIBLE);
						}
						// Scales the bubble's padding with clip length, caps it at 40 pixels and
						// uses destination_30 when the result is not larger. For example, if
						// destination_3 resolved to 3 px, a 10-second clip gives 30 and a
						// 20-second clip gives 60, capped to 40. Received rows pad on the left and
						// sent rows on the right.
						int voicePadding = (int) (contentModel.getAttachmentSize()
								* getContext().getResources().getDimension(R.dimen.destination_3));
						if (voicePadding > 40) {
							voicePadding = 40;
						}
						if (voicePadding > getContext().getResources().getDimension(R.dimen.destination_30)) {
							ivVoiceSize.setPadding(voicePadding, ivVoiceSize.getPaddingTop(),
									ivVoiceSize.getPaddingRight(), ivVoiceSize.getPaddingBottom());
						} else {
							ivVoiceSize.setPadding((int) getContext().getResources().getDimension(R.dimen.destination_30),
									ivVoiceSize.getPaddingTop(), ivVoiceSize.getPaddingRight(),
									ivVoiceSize.getPaddingBottom());
						}
						// Received voice is fetched automatically only when it has not failed
						// before, has no local path and has a URL.
						if (contentModel.getSendflag() != 100
								&& TextUtils.isEmpty(contentModel.getAttachment())
								&& !TextUtils.isEmpty(contentModel.getAttachmentUrl())) {
							voiceHolder.getIvloadingBar().setVisibility(View.VISIBLE);
							downloadChatContent(contentModel);
						}
					} else {
						int voicePadding = (int) (contentModel.getAttachmentSize()
								* getContext().getResources().getDimension(R.dimen.destination_3));
						if (voicePadding > 40) {
							voicePadding = 40;
						}
						if (voicePadding > getContext().getResources().getDimension(R.dimen.destination_30)) {
							ivVoiceSize.setPadding(ivVoiceSize.getPaddingLeft(), ivVoiceSize.getPaddingTop(),
									voicePadding, ivVoiceSize.getPaddingBottom());
						} else {
							ivVoiceSize.setPadding(ivVoiceSize.getPaddingLeft(), ivVoiceSize.getPaddingTop(),
									(int) getContext().getResources().getDimension(R.dimen.destination_30),
									ivVoiceSize.getPaddingBottom());
						}
					}
					// Without a local file the bubble gets no click listener. DownloaderHandler
					// attaches VoiceClick once the download completes.
					if (TextUtils.isEmpty(contentModel.getAttachment())) {
						voiceHolder.getVoiceLayout().setOnClickListener(null);
					} else {
						voiceHolder.getVoiceLayout().setOnClickListener(new VoiceClick(contentModel));
					}
				}
			} else if (msgtype == 8 || msgtype == 7) {
				final ChatItemAttachHolder attachHolder = (ChatItemAttachHolder) chatItemHolder;
				if (contentModel.getMsgType() == 50) {
					if (contentModel.getFromToFlag() == 1) {
						attachHolder.getChatitemly().setVisibility(View.GONE);
						attachHolder.getTvChatRevoke().setText(contentModel.getContent());
						attachHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
					} else if (contentModel.getFromToFlag() == 2) {
						attachHolder.getChatitemrl().setVisibility(View.GONE);
						attachHolder.getTvChatRevoke().setText(contentModel.getContent());
						attachHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
					}
				} else {
					if (contentModel.getFromToFlag() == 1) {
						attachHolder.getChatitemly().setVisibility(View.VISIBLE);
					} else if (contentModel.getFromToFlag() == 2) {
						attachHolder.getChatitemrl().setVisibility(View.VISIBLE);
					}
					attachHolder.getTvChatRevoke().setVisibility(View.GONE);
					// Shows the file name plus a size suffix derived from the byte count. For
					// example, 3145728 bytes is 3072 KB, which is above 1024, so the suffix reads
					// (3.00M). Because the pattern has no mandatory integer digit, 512 bytes shows
					// as (.50KB).
					String filename = contentModel.getAttachmentName();
					DecimalFormat df = new DecimalFormat("#.00");
					float filesize = Float.valueOf(contentModel.getAttachmentSize()) / 1024;
					attachHolder.getTvAttachmentDesc().setText(filename);
					if (filesize > 1024) {
						attachHolder.getTvAttachmentDesc().append("(" + df.format(filesize / 1024) + "M)");
					} else {
						attachHolder.getTvAttachmentDesc().append("(" + df.format(filesize) + "KB)");
					}

					if (!TextUtils.isEmpty(contentModel.getAttachment())) {
						// The icon choice reflects only whether a local path is recorded, not
						// whether the file still exists. AttachmentClick checks existence when
						// tapped.
						attachHolder.getIvAttachmentIco().setImageResource(R.drawable.attachment_ok);
					} else {
						attachHolder.getIvAttachmentIco().setImageResource(R.drawable.attachment);
					}
					attachHolder.getIvAttachmentIco().setOnClickListener(new AttachmentClick(contentModel));
				}
			} else if (msgtype == 14 || msgtype == 13) {
				// Video rows hide the spinner first, then follow the same revoke rule and send or
				// retry indicators as image rows.
				final ChatItemVideoHolder videoHolder = (ChatItemVideoHolder) chatItemHolder;
				videoHolder.getIvloadingBar().setVisibility(View.GONE);
				if (contentModel.getMsgType() == 50) {
					if (contentModel.getFromToFlag() == 1) {
						videoHolder.getChatitemly().setVisibility(View.GONE);
						videoHolder.getTvChatRevoke().setText(contentModel.getContent());
						videoHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
					} else if (contentModel.getFromToFlag() == 2) {
						videoHolder.getChatitemrl().setVisibility(View.GONE);
						videoHolder.getTvChatRevoke().setText(contentModel.getContent());
						videoHolder.getTvChatRevoke().setVisibility(View.VISIBLE);
					}
				} else {
					if (contentModel.getFromToFlag() == 1) {
						videoHolder.getChatitemly().setVisibility(View.VISIBLE);
					} else if (contentModel.getFromToFlag() == 2) {
						videoHolder.getChatitemrl().setVisibility(View.VISIBLE);
					}
					videoHolder.getTvChatRevoke().setVisibility(View.GONE);
					if (msgtype == 13) {
						videoHolder.getIvImageTrans().setVisibility(View.GONE);
						videoHolder.getTvImageProgress().setVisibility(View.GONE);
					} else {
						videoHolder.getIvDownloadStatus().setVisibility(View.GONE);
						if (contentModel.getSendflag() == 100) {
							videoHolder.getIvDownloadStatus().setVisibility(View.VISIBLE);
							videoHolder.getIvDownloadStatus().setOnClickListener(new ReLoadMsgListener(contentModel));
						}
					}
					// A missing local video is marked with isthumbnail 1 and queued. Once stored,
					// showVideoImage draws a first-frame thumbnail from the file.
					if (TextUtils.isEmpty(contentModel.getAttachment())
							&& !TextUtils.isEmpty(contentModel.getAttachmentUrl())) {
						contentModel.setIsthumbnail(1);
						if (contentModel.getSendflag() != 100) {
							videoHolder.getIvloadingBar().setVisibility(View.VISIBLE);
							downloadChatContent(contentModel);
						}
					} else {
						showVideoImage(contentModel, videoHolder);
					}

				}
			} else if (msgtype == 11) {
				// The notice text is hidden when it already contains the message's user name.
				if (!contentModel.getContent().contains(contentModel.getUsername().toString())) {
					chatItemNoticeHolder.getTvChatNotice().setText(contentModel.getContent());
					chatItemNoticeHolder.getTvChatNotice().setVisibility(View.VISIBLE);
				} else {
					chatItemNoticeHolder.getTvChatNotice().setVisibility(View.GONE);
				}
			} else if (msgtype == 12) {
				ChatItemImageTextHolder imageTextHolder = (ChatItemImageTextHolder) chatItemHolder;
				// The content string is parsed into articles, and a new MutiImageTextAdapter is
				// set on each bind. The nested list's height is then recomputed by mListView from
				// its children.
				ArrayList<Article> articles = RobotMessage.parseImageTxtArgs(contentModel.getContent());
				MutiImageTextAdapter adapter = new MutiImageTextAdapter(articles, getContext());
				imageTextHolder.getListview().setAdapter(adapter);
				new mListView(mContext).setListViewHeightBasedOnChildren(imageTextHolder.getListview());
			} else if (msgtype == 15) {
				// resetViewBeforeLoading clears a recycled ImageView so the previous row's picture
				// does not show while this URL loads. Images are cached in memory and on disk and
				// faded in over 300 ms.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.resetViewBeforeLoading(true).cacheOnDisc(true).cacheInMemory(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.ARGB_8888)
						.displayer(new FadeInBitmapDisplayer(300)).build();
				ChatItemSingleImageTextHolder singleImageTextHolder = (ChatItemSingleImageTextHolder) chatItemHolder;
				singleImageTextHolder.getTvChatContent().setText(contentModel.getAttachmentName());
				singleImageTextHolder.getTvChatTitle().setText(contentModel.getContent());
				System.out.println("contentModel.getAttachment()===>" + contentModel.getAttachment());
				ImageLoader.getInstance().displayImage(contentModel.getAttachment(),
						singleImageTextHolder.getTvChatImage(), options);
				// Tapping the card hands the attachment URL to whatever activity handles
				// ACTION_VIEW for it.
				singleImageTextHolder.getchatContentCell().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = contentModel.getAttachmentUrl();
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri contentUrl = Uri.parse(url);
						intent.setData(contentUrl);
						mContext.startActivity(intent);
					}
				});
			}
			// 回执消息显示已读状态
			if (contentModel.getMsgType() == 1 || contentModel.getReceipt() == 1) {
				chatItemHolder.getYhbyView().setVisibility(View.VISIBLE);
				chatItemHolder.getReceiptMessageIcon().setVisibility(View.VISIBLE);
			} else {
				// Messages with neither msgType 1 nor receipt 1 hide both receipt views and return
				// early. The code after this block therefore only runs for receipt-bearing
				// messages.
				if (msgtype != 11) {
					if (chatItemHolder.getYhbyView() != null) {
						chatItemHolder.getReceiptMessageIcon().setVisibility(View.GONE);
						chatItemHolder.getYhbyView().setVisibility(View.GONE);
					}
				}
				return convertView;
			}
			// Receipt text is written only for sent messages. chatType 1 or 2 shows a count from
			// getYhbyCount: the yhby string plus count for msgType 1; for receipts, read_all when
			// the count is "0", otherwise the count plus unread_receipt. Other chat types choose
			// read or unread strings from readflag.
			if (contentModel.getFromToFlag() == 2) {
				if (chatType == 1 || chatType == 2) {
					if (contentModel.getMsgType() == 1) {
						chatItemHolder.getYhbyView().setText(mContext.getResources().getString(R.string.yhby) + "   "
								+ contentModel.getYhbyCount());
					} else if (contentModel.getReceipt() == 1) {
						if (contentModel.getYhbyCount().equals("0")) {
							chatItemHolder.getYhbyView()
									.setText(mContext.getResources().getString(R.string.read_all));
						} else {

							chatItemHolder.getYhbyView().setText(contentModel.getYhbyCount()
									+ mContext.getResources().getString(R.string.unread_receipt));

						}
					}
				} else {
					if (contentModel.getReadflag() == 1) {
						if (contentModel.getMsgType() == 1) {
							chatItemHolder.getYhbyView().setText(mContext.getResources().getString(R.string.read_yhby));
						} else if (contentModel.getReceipt() == 1) {
							chatItemHolder.getYhbyView().setText(mContext.getResources().getString(R.string.readed));
						}
					} else {
						if (contentModel.getMsgType() == 1) {
							chatItemHolder.getYhbyView().setText(mContext.getResources().getString(R.string.unread_yhby));
						} else if (contentModel.getReceipt() == 1) {
							chatItemHolder.getYhbyView().setText(mContext.getResources().getString(R.string.unread));
						}
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Returns null when the file is missing. An exception thrown by setDataSource is not caught
	 * here and reaches the caller. The retriever is released in finally, and failures during
	 * release are only printed.
	 */
	@SuppressLint("NewApi")
	private Bitmap getFirstFrame(String videoPath) {
		Bitmap bitmap = null;
		File file = new File(videoPath);
		if (!file.exists()) {
			return bitmap;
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
	 * Synchronized because the same cache and holder may also be touched when showVideoMessage
	 * ends playback. The frame comes from imageCache keyed by attachment path, or is decoded with
	 * getFirstFrame and cached. The play icon is shown in every case.
	 */
	private synchronized void showVideoImage(ChatContentModel contentModel, ChatItemVideoHolder videoHolder) {

		videoHolder.getChatPlayerView().setVisibility(View.GONE);
		Bitmap bitmap = null;
		if (imageCache.containsKey(contentModel.getAttachment())) {
			SoftReference<Bitmap> softBm = imageCache.get(contentModel.getAttachment());
			bitmap = softBm.get();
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
			// The height-to-width ratio picks the view. For example, a 300×1000 frame gives 3.33,
			// above 3, so the tall image goes into ivImageIcoNomal; a 1280×720 frame gives 0.56
			// and uses ivImageIco.
			double ht = (double) bitmap.getHeight() / bitmap.getWidth();
			Log.i("wk", "" + ht);
			if (ht > 3) {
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
	 * Plays the video inline in the row's TextureVideoView over the thumbnail views, keeps the
	 * view in the videoView field, and restores the thumbnail via showVideoImage when playback
	 * ends.
	 */
	private synchronized void showVideoMessage(final ChatContentModel contentModel,
											   final ChatItemVideoHolder videoHolder) {
		Uri.parse(contentModel.getAttachment());
		videoView = videoHolder.getChatPlayerView();
		videoView.setVisibility(View.VISIBLE);
		videoHolder.getIvImageIco().setVisibility(View.GONE);
		videoHolder.getIvImageIcoNomal().setVisibility(View.GONE);
		videoHolder.getVideoPlayerIcon().setVisibility(View.GONE);
		videoView.setDataSource(contentModel.getAttachment());
		videoView.play();
		videoView.setListener(new TextureVideoView.MediaPlayerListener() {
			@Override
			public void onVideoPrepared() {

			}

			@Override
			public void onVideoEnd() {
				showVideoImage(contentModel, videoHolder);
			}

		});

	}

	/**
	 * Resolves image sources in parsed HTML through ConstantModel.name_face_mapping. An unknown
	 * name returns null, and Html then uses its own placeholder. Because the bounds start at 5,5
	 * and end at the intrinsic size, a 32×32 face occupies a 27×27 area.
	 */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			if (ConstantModel.name_face_mapping.containsKey(source)) {
				int id = ConstantModel.name_face_mapping.get(source);
				drawable = getContext().getResources().getDrawable(id);
				drawable.setBounds(5, 5, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
			return drawable;
		}
	};

	/**
	 * The replacement order matters. Line breaks become <br/> first, then & becomes &amp;, and
	 * spaces become two &nbsp; last, so the inserted entities are not escaped again. For example,
	 * "a b\r\nc" becomes "a&nbsp;&nbsp;b<br/><br/>c". EmoticonRegexp then rewrites the string
	 * before parsing, and imageGetter supplies any images it references.
	 */
	private void showTextMessage(ChatContentModel contentModel, TextView textView) {
		String content = contentModel.getContent().replace("\r", "<br/>").replace("\n", "<br/>").replace("&", "&amp;")
				.replace(" ", "&nbsp;&nbsp;");
		content = EmoticonRegexp.findEmoticon(content);
		textView.setText(Html.fromHtml(content, imageGetter, null));
	}

	/**
	 * Uses the user id as the cache key for a sex-based default avatar, decoding lady or man only
	 * when the soft reference is gone. That bitmap and the id are passed to GlideLoadIconUtil with
	 * the avatar view.
	 */
	private void showUserAlbum(ChatContentModel contentModel, ChatItemHolder chatItem, int msgType) {
		String keyid = String.valueOf(contentModel.getUserid());
		int logintype = ECloudApp.i().getUserLogintype(contentModel.getUserid());
		int onLineType = ECloudApp.i().getUserOnLineType(contentModel.getUserid());
		Bitmap bitmap = null;
		if (imageCache.containsKey(keyid)) {
			SoftReference<Bitmap> softbitmap = imageCache.get(keyid);
			bitmap = softbitmap.get();
		}

		if (bitmap == null) {
			if (contentModel.getUserSex() == 1) {
				bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lady);
			} else {
				bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.man);
			}
			imageCache.put(keyid, new SoftReference<Bitmap>(bitmap));
		}

		GlideLoadIconUtil.loadSingleIcon(mContext, contentModel.getUserid(), bitmap, chatItem.getIvUserAlbum());
		// Presence icons apply only to received kinds 2, 4, 6, 8 and 10. onLineType 2 wins first.
		// Next, login type 1 or 2 shows the phone icon and 3 the PC icon. Otherwise onLineType 0
		// or 3 shows offline, and anything else hides the icon.
		if (msgType == 2 || msgType == 4 || msgType == 6
				|| msgType == 8 || msgType == 10) {
			if (onLineType == 2) {
				chatItem.getIvLeaveIco().setVisibility(View.VISIBLE);
				chatItem.getIvLeaveIco().setImageResource(R.drawable.state_leave);
			} else {
				if (logintype == 1 || logintype == 2) {
					chatItem.getIvLeaveIco().setImageResource(R.drawable.state_phone);
					chatItem.getIvLeaveIco().setVisibility(View.VISIBLE);
				} else if (logintype == 3) {
					chatItem.getIvLeaveIco().setImageResource(R.drawable.state_pc);
					chatItem.getIvLeaveIco().setVisibility(View.VISIBLE);
				} else {
					if (onLineType == 0 || onLineType == 3) {
						chatItem.getIvLeaveIco().setVisibility(View.VISIBLE);
						chatItem.getIvLeaveIco().setImageResource(R.drawable.state_offline);
					} else {
						chatItem.getIvLeaveIco().setVisibility(View.GONE);
					}
				}
			}
		}

	}

	/**
	 * Unlike showTextMessage, htmlEncode escapes the whole content before the <br/> and &nbsp;
	 * substitutions. No image getter is given, so long text shows no emoticon images.
	 */
	private void showLongTextMessage(ChatContentModel contentModel, TextView textView) {
		String content = TextUtils.htmlEncode(contentModel.getContent()).replace("\r", "<br/>").replace("\n", "<br/>")
				.replace(" ", "&nbsp;&nbsp;");
		textView.setText(Html.fromHtml(content, null, null));
	}

	/**
	 * The AudioSystem class and its setForceUse method are looked up first. If that lookup throws,
	 * neither branch runs and routing stays as it was, since every exception is only printed.
	 */
	private void setSpeakerphoneOn(boolean on) {//true外音播放，flase内听
		try {
			Class<?> audioSystemClass = Class.forName("android.media.AudioSystem");
			Method setForceUse = audioSystemClass.getMethod("setForceUse", int.class, int.class);
			curVolume = ECloudApp.i().getCurrentVolume();
			// A stored volume of 101 is replaced with the current music stream volume, and that
			// value is then written back to the music stream in either branch.
			if(curVolume==101) {
				curVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			}
			if (on) {
				am.setMicrophoneMute(false);
				am.setSpeakerphoneOn(true);
				am.setMode(AudioManager.MODE_NORMAL);
				am.setStreamVolume(AudioManager.STREAM_MUSIC,
						curVolume, AudioManager.FLAG_PLAY_SOUND);
			} else {
				am.setSpeakerphoneOn(false);
				am.setMode(AudioManager.MODE_NORMAL);
				// Calls AudioSystem.setForceUse(0, 0) through reflection while the mode is normal,
				// before switching to MODE_IN_COMMUNICATION.
				setForceUse.invoke(null, 0, 0);
				am.setMode(AudioManager.MODE_IN_COMMUNICATION);//这里是flase的关键
				am.setStreamVolume(AudioManager.STREAM_MUSIC,
						curVolume, AudioManager.FLAG_PLAY_SOUND);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses a case-sensitive suffix match. For example, if fileEndingPdf contained ".pdf", "a.pdf"
	 * would match but "A.PDF" would not.
	 */
	private boolean checkEndsWithInStringArray(String checkItsEnd, String[] fileEndings) {
		for (String aEnd : fileEndings) {
			if (checkItsEnd.endsWith(aEnd))
				return true;
		}
		return false;
	}

	/**
	 * Shows a toast and skips queuing when the SD card is not mounted or FileHelper reports a free
	 * size below 2. An item is queued only when it has no local path and the downloader does not
	 * already hold it, so repeated binds of the same row do not duplicate downloads.
	 */
	private void downloadChatContent(ChatContentModel chatContentModel) {
		if (!FileHelper.isSDCardMounted()) {
			Toast.makeText(getContext(), "SD卡未装载", Toast.LENGTH_SHORT).show();
			return;
		}
		if (FileHelper.getSDFreeSize() < 2) {
			Toast.makeText(getContext(), "SD卡空间不足", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(chatContentModel.getAttachment())) {
			boolean isDownLoading = contentDownLoad.isDownLoading(chatContentModel);
			System.out.println("isDownLoading:" + isDownLoading);
			if (!isDownLoading) {
				contentDownLoad.addDownload(chatContentModel);
			}
		}
	}

	/**
	 * Tap handler for attachment icons. It either starts a download or opens the stored file with
	 * an activity chosen by file suffix.
	 */
	private class AttachmentClick implements View.OnClickListener {
		private ChatContentModel model;

		public AttachmentClick(ChatContentModel model) {
			this.model = model;
		}

		public void onClick(View v) {
			if (!FileHelper.isSDCardMounted()) {
				Toast.makeText(getContext(), "SD卡未装载", Toast.LENGTH_SHORT).show();
				return;
			}
			// Not yet downloaded: no network gives a toast, a mobile connection asks for
			// confirmation naming the file, and any other network type downloads at once. The
			// method returns here in all three cases, so a tap never both downloads and opens.
			if (TextUtils.isEmpty(model.getAttachment()) && !TextUtils.isEmpty(model.getAttachmentUrl())) {
				if (NetworkUtil.getNetworkType().equals("none")) {
					Toast.makeText(getContext(), "无法下载附件,请检查网络配置", Toast.LENGTH_SHORT).show();
					return;
				} else if (NetworkUtil.getNetworkType().equals("mobile")) {
					CustomDialogNoTitle.Builder mbuilder = new CustomDialogNoTitle.Builder(mContext);
					mbuilder.setMessage(String.format(mContext.getResources().getString(R.string.network_type_hint),
							model.getAttachmentName()));
					mbuilder.setTitle(mContext.getResources().getString(R.string.hint));
					mbuilder.setPositiveButton(mContext.getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									downloadChatContent(model);
									dialog.dismiss();
								}
							});
					mbuilder.setNegativeButton(mContext.getResources().getString(R.string.cancel),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					mbuilder.create().show();
				} else {
					downloadChatContent(model);
				}
				return;
			}
			if (TextUtils.isEmpty(model.getAttachment())) {
				return;
			}
			// Revoked items are not opened: msgType 50, or content containing the revoke word.
			if (model.getMsgType() == 50
					|| (!TextUtils.isEmpty(model.getContent()) && model.getContent().contains("撤回"))) {
				return;
			}
			File attachment = new File(model.getAttachment());
			if (!attachment.exists()) {
				Toast.makeText(getContext(), "文件不存在", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent;
				String fileName = attachment.toString();
				// Suffix lists are tried in a fixed order: image, web text, package, audio, video,
				// text, PDF, Word, Excel, PPT. The first match wins. Images open in
				// ImageViewActivity with the file path and message id; the other types use
				// OpenFiles intents. With no match, a toast asks the user to install a suitable
				// app.
				if (checkEndsWithInStringArray(fileName,
						getContext().getResources().getStringArray(R.array.fileEndingImage))) {
					intent = new Intent(getContext(), ImageViewActivity.class);
					intent.putExtra(ImageViewActivity.IMAGE_SOURCE_TYPE, ImageViewActivity.IMAGE_SOURCE_FILE);
					intent.putExtra(ImageViewActivity.IMAGE_SOURCE_SOURCE, model.getAttachment());
					intent.putExtra(ImageViewActivity.IMAGE_SOURCE_ID, model.getId());
					getContext().startActivity(intent);
					return;
				}
				if (checkEndsWithInStringArray(fileName,
						getContext().getResources().getStringArray(R.array.fileEndingWebText))) {
					intent = OpenFiles.getHtmlFileIntent(attachment);
					getContext().startActivity(intent);
					return;
				}
				if (checkEndsWithInStringArray(fileName,
						getContext().getResources().getStringArray(R.array.fileEndingPackage))) {
					intent = OpenFiles.getApkFileIntent(attachment);
					getContext().startActivity(intent);
					return;
				}
				if (checkEndsWithInStringArray(fileName,
						getContext().getResources().getStringArray(R.array.fileEndingAudio))) {
					intent = OpenFiles.getAudioFileIntent(attachment);
					getContext().startActivity(intent);
					return;
				}
				if (checkEndsWithInStringArray(fileName,
						getContext().getResources().getStringArray(R.array.fileEndingVideo))) {
					intent = OpenFiles.getVideoFileIntent(attachment);
					getContext().startActivity(intent);
					return;
				}
				if (checkEndsWithInStringArray(fileName,
						getContext().getResources().getStringArray(R.array.fileEndingText))) {
					intent = OpenFiles.getTextFileIntent(attachment);
					getContext().startActivity(intent);
					return;
				}
				if (checkEndsWithInStringArray(fileName,
						getContext().getResources().getStringArray(R.array.fileEndingPdf))) {
					intent = OpenFiles.getPdfFileIntent(attachment);
					getContext().startActivity(intent);
					return;
				}
				if (checkEndsWithInStringArray(fileName,
						getContext().getResources().getStringArray(R.array.fileEndingWord))) {
					intent = OpenFiles.getWordFileIntent(attachment);
					getContext().startActivity(intent);
					return;
				}
				if (checkEndsWithInStringArray(fileName,
						getContext().getResources().getStringArray(R.array.fileEndingExcel))) {
					intent = OpenFiles.getExcelFileIntent(attachment);
					getContext().startActivity(intent);
					return;
				}
				if (checkEndsWithInStringArray(fileName,
						getContext().getResources().getStringArray(R.array.fileEndingPPT))) {
					intent = OpenFiles.getPPTFileIntent(attachment);
					getContext().startActivity(intent);
					return;
				} else {
					Toast.makeText(getContext(), "无法打开，请安装相应的软件！", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	private void showImageMessage(ChatContentModel contentModel, ChatItemImageHolder imageHolder) {
		Bitmap bitmap = null;
		if (imageCache.containsKey(contentModel.getAttachment())) {
			SoftReference<Bitmap> softBm = imageCache.get(contentModel.getAttachment());
			bitmap = softBm.get();
		}
		if (bitmap == null) {
			File imageFile = new File(contentModel.getAttachment());
			bitmap = FileHelper.readImageFile(imageFile, mDstWidth, mDstHeight);
			if (bitmap != null) {
				imageCache.put(contentModel.getAttachment(), new SoftReference<Bitmap>(bitmap));
			}
		}
		if (bitmap != null) {
			imageHolder.getIvImageIco().setImageBitmap(bitmap);
		} else {
			imageHolder.getIvImageIco().setImageResource(R.drawable.default_image_icon);
		}
	}

	/**
	 * Static nested class holding its adapter and ListView explicitly. It receives what codes 1
	 * (complete), 2 (progress with arg1 percent) and 3 (error) from the download callbacks.
	 */
	static class DownloaderHandler extends Handler {

		private ListView listView;
		private ChatContentHistoryAdapter adapter;
		private TextureVideoView videoView;

		DownloaderHandler(ListView listView, ChatContentHistoryAdapter adapter) {
			this.listView = listView;
			this.adapter = adapter;
		}

		public void handleMessage(Message msg) {
			ChatContentModel contentModel = (ChatContentModel) msg.obj;
			int contentType = contentModel.getContenttype();
			int position = adapter.getPosition(contentModel);
			int firstvisiblePosition = listView.getFirstVisiblePosition();
			// getChildAt returns null when the model is no longer in the adapter (position -1) or
			// has scrolled out of view. The update is then skipped, and getView redraws the row
			// from the updated model when it reappears.
			View view = listView.getChildAt(position - firstvisiblePosition);
			if (view == null) {
				return;
			}
			switch (msg.what) {
				// On completion, received rows hide the retry icon. The view is then patched by
				// content type: long text is rendered, images are decoded and cached, videos get a
				// first-frame thumbnail, voice gets its click listener and attachments get the
				// done icon.
				case 1:
					if (contentModel.getFromToFlag() == 1) {
						ImageView imageLoad = (ImageView) view.findViewById(R.id.ivDownloadStatus);
						if (imageLoad != null) {
							imageLoad.setVisibility(View.GONE);
						}
					}
					if (contentType == 7) {
						TextView textView = (TextView) view.findViewById(R.id.tvChatContent);
						ProgressBar load = (ProgressBar) view.findViewById(R.id.ivloadingBar);
						load.setVisibility(View.GONE);
						adapter.showLongTextMessage(contentModel, textView);
					} else if (contentType == 1) {
						ProgressBar load = (ProgressBar) view.findViewById(R.id.ivloadingBar);
						load.setVisibility(View.GONE);
						ImageView imageView = (ImageView) view.findViewById(R.id.ivImageIco);
						File imageFile = new File(contentModel.getAttachment());
						// Decodes with the adapter's target dimensions and caches under the
						// attachment path, so the next getView reuses this bitmap. A failed decode
						// leaves the ImageView with a null bitmap.
						Bitmap bitmap = FileHelper.readImageFile(imageFile, mDstWidth, mDstHeight);
						if (bitmap != null) {
							adapter.imageCache.put(contentModel.getAttachment(),
									new SoftReference<Bitmap>(bitmap));
						}
						imageView.setImageBitmap(bitmap);
					} else if (contentType == 3) {
						ProgressBar load = (ProgressBar) view.findViewById(R.id.ivloadingBar);
						load.setVisibility(View.GONE);
						videoView = (TextureVideoView) view.findViewById(R.id.movieVideoView);
						videoView.setVisibility(View.GONE);
						ImageView ivImageIcoNomal = (ImageView) view.findViewById(R.id.ivImageIco_nomal);
						ivImageIcoNomal.setVisibility(View.GONE);
						ImageView ivImageIco = (ImageView) view.findViewById(R.id.ivImageIco);
						Bitmap bitmap = adapter.getFirstFrame(contentModel.getAttachment());
						if (bitmap != null) {
							adapter.imageCache.put(contentModel.getAttachment(),
									new SoftReference<Bitmap>(bitmap));
						}
						ivImageIco.setImageBitmap(bitmap);
						ivImageIco.setVisibility(View.VISIBLE);
						ImageView ivVideoPlayerIcon = (ImageView) view.findViewById(R.id.ivVideoPlayerIcon);
						ivVideoPlayerIcon.setVisibility(View.VISIBLE);
					}else if(contentType==2){
						ProgressBar load = (ProgressBar) view.findViewById(R.id.ivloadingBar);
						load.setVisibility(View.GONE);
						FrameLayout voiceLayout = (FrameLayout) view.findViewById(R.id.voiceLayout);
						voiceLayout.setOnClickListener(adapter.new VoiceClick(contentModel));
					} else if (contentType == 4) {
						ImageView ivAttachmentTrans = (ImageView) view.findViewById(R.id.ivAttachmentTrans);
						TextView tvAttachmentProgress = (TextView) view.findViewById(R.id.tvAttachmentProgress);
						ImageView ivAttachment = (ImageView) view.findViewById(R.id.ivAttachmentIco);
						ivAttachmentTrans.setVisibility(View.GONE);
						tvAttachmentProgress.setVisibility(View.GONE);
						ivAttachment.setImageResource(R.drawable.attachment_ok);
					}
					break;
				// Progress is drawn only for attachment rows, as the arg1 percentage over the
				// transfer overlay.
				case 2:
					if (contentType == 4) {
						ImageView ivAttachmentTrans = (ImageView) view.findViewById(R.id.ivAttachmentTrans);
						TextView tvAttachmentProgress = (TextView) view.findViewById(R.id.tvAttachmentProgress);
						ivAttachmentTrans.setVisibility(View.VISIBLE);
						tvAttachmentProgress.setVisibility(View.VISIBLE);
						tvAttachmentProgress.setText(msg.arg1 + "%");
					}
					break;
				// On failure, attachment rows hide the overlay and toast the file name. Other rows
				// hide the spinner, and received ones show the retry icon wired to
				// ReLoadMsgListener.
				case 3:
					if (contentType == 4) {
						ImageView ivAttachmentTrans = (ImageView) view.findViewById(R.id.ivAttachmentTrans);
						TextView tvAttachmentProgress = (TextView) view.findViewById(R.id.tvAttachmentProgress);
						ivAttachmentTrans.setVisibility(View.GONE);
						tvAttachmentProgress.setVisibility(View.GONE);
						Toast.makeText(ECloudApp.i(), contentModel.getAttachmentName() + "下载失败", Toast.LENGTH_SHORT)
								.show();
					} else {
						ProgressBar load = (ProgressBar) view.findViewById(R.id.ivloadingBar);
						if (load != null) {
							load.setVisibility(View.GONE);
						}
						if (contentModel.getFromToFlag() == 1) {
							ImageView imageLoad = (ImageView) view.findViewById(R.id.ivDownloadStatus);
							if (imageLoad != null) {
								imageLoad.setVisibility(View.VISIBLE);
								imageLoad.setOnClickListener(adapter.new ReLoadMsgListener(contentModel));
							}
							// A failed received voice hides its unheard marker, and a failed long
							// text hides its receipt button, matching what getView shows for
							// sendflag 100.
							if (contentType == 2) {
								ImageView ivNewFlag = (ImageView) view.findViewById(R.id.ivNewFlag);
								if (ivNewFlag != null) {
									ivNewFlag.setVisibility(View.GONE);
								}
							}
							if (contentType == 7) {
								ImageView ivReceipt = (ImageView) view.findViewById(R.id.ivReceipt);
								if (ivReceipt != null) {
									ivReceipt.setVisibility(View.GONE);
								}
							}
						}
					}
					break;
			}
		}
	}

	/**
	 * Toggles playback for one voice message. Tapping the message already playing stops it.
	 * Tapping another one stops any current playback, then routes audio and starts the new clip.
	 */
	private class VoiceClick implements View.OnClickListener {
		private ChatContentModel model;

		public VoiceClick(ChatContentModel contentModel) {
			this.model = contentModel;
		}

		public void onClick(View view) {
			if (!FileHelper.isSDCardMounted()) {
				Toast.makeText(getContext(), "SD卡未装载", Toast.LENGTH_SHORT).show();
				return;
			}
			File voiceFile = new File(model.getAttachment());
			// A missing or zero-length file gives a toast. Because new File(path) is built before
			// the emptiness check, an empty path reaches the toast, as such a file does not exist.
			if (!voiceFile.exists() || voiceFile.length() == 0) {
				Toast.makeText(getContext(), "音频文件不存在", Toast.LENGTH_SHORT).show();
			} else {
				if (!TextUtils.isEmpty(model.getAttachment())) {
					// stopVoicePlay runs before voicePlayer.stop so that the icon reset still uses
					// the previous voiceContentMode.
					if (voicePlayer.isPlaySelf(model)) {
						stopVoicePlay();
						voicePlayer.stop();
					} else {
						if (voicePlayer.isPlaying()) {
							stopVoicePlay();
							voicePlayer.stop();
						}
						// The audioincall preference, stored in a file named by the packagename
						// string, selects earpiece routing when true and is also passed to the
						// player.
						SharedPreferences preferences = getContext().getSharedPreferences(
								getContext().getResources().getString(R.string.packagename), Context.MODE_PRIVATE);
						boolean audioincall = preferences.getBoolean("audioincall", false);

						setSpeakerphoneOn(audioincall);
						// The model is recorded and marked listened in both the database and
						// memory before startVoicePlay, which looks up the row through
						// voiceContentMode.
						voiceContentMode = model;
						chatDao.updateListenFlag(model.getId());
						model.setListenflag(1);
						startVoicePlay();
						voicePlayer.play(model, audioincall);
					}
				}
			}
		}
	}

	/**
	 * Stops the running animation and puts the static playing icon back on the row, if it is
	 * visible, with the right- or left-hand version chosen by fromToFlag.
	 */
	private void stopVoicePlay() {
		if (voiceContentMode != null) {
			if (animationDrawable != null) {
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
			}
			int firstvisiblePosition = listView.getFirstVisiblePosition();
			int position = getPosition(voiceContentMode);
			View view = listView.getChildAt(position - firstvisiblePosition);
			if (view != null) {
				ImageView voiceAnimationView = (ImageView) view.findViewById(R.id.ivVoiceIco);
				if (voiceContentMode.getFromToFlag() == 2) {
					voiceAnimationView.setImageResource(R.drawable.chat_voice_right_playing);
				} else {
					voiceAnimationView.setImageResource(R.drawable.chat_voice_left_playing);
				}
			}
		}
	}

	/**
	 * Swaps in the animated drawable, casts it to AnimationDrawable and starts it. For received
	 * messages it also hides the unheard marker immediately, ahead of the next rebind.
	 */
	private void startVoicePlay() {
		if (voiceContentMode != null) {
			int firstvisiblePosition = listView.getFirstVisiblePosition();
			int position = getPosition(voiceContentMode);
			View view = listView.getChildAt(position - firstvisiblePosition);
			ImageView voiceAnimationView = (ImageView) view.findViewById(R.id.ivVoiceIco);
			if (voiceContentMode.getFromToFlag() == 2) {
				voiceAnimationView.setImageResource(R.drawable.chat_voice_right_anim);
			} else {
				voiceAnimationView.setImageResource(R.drawable.chat_voice_left_anim);
				ImageView iv = (ImageView) view.findViewById(R.id.ivNewFlag);
				iv.setVisibility(View.GONE);
			}
			animationDrawable = (AnimationDrawable) voiceAnimationView.getDrawable();
			animationDrawable.start();
		}
	}

	/**
	 * Runs when a download finishes. A received item that had failed before (sendflag 100) is
	 * reset to 0 in memory and in the database, so getView may auto-download it again if needed.
	 */
	@Override
	public void onComplete(ChatContentModel contentModel) {
		if (contentModel.getFromToFlag() == 1) {
			if (contentModel.getSendflag() == 100) {
				contentModel.setSendflag(0);
				chatDao.updateSendStatus(contentModel.getId() + "", 0);
			}
		}
		// Long text is read line by line, each line followed by "\n", into the model's content and
		// the database. The file is deleted in finally, so it is removed even if reading failed
		// partway.
		if (contentModel.getContenttype() == 7) {
			File file = new File(contentModel.getAttachment());
			FileReader fileReader = null;
			BufferedReader bufferedReader = null;
			StringBuffer longText = new StringBuffer();
			try {
				fileReader = new FileReader(file);
				bufferedReader = new BufferedReader(fileReader);
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					longText.append(line).append("\n");
				}
				contentModel.setContent(longText.toString());
				chatDao.updateLongContentAttachment(contentModel.getId() + "", contentModel.getAttachment(),
						longText.toString());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				try {
					if (fileReader != null) {
						fileReader.close();
					}
					if (bufferedReader != null) {
						bufferedReader.close();
					}
					file.delete();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Other types store the attachment path with 1 for images and 2 for all other content
			// types.
			if (contentModel.getContenttype() == 1) {
				chatDao.updateAttachment(contentModel.getId() + "", contentModel.getAttachment(), 1);
			} else {
				chatDao.updateAttachment(contentModel.getId() + "", contentModel.getAttachment(), 2);
			}
		}

		// Row updates are posted to the handler rather than applied here, so the views are changed
		// on the handler's thread.
		Message message = downloaderHandler.obtainMessage();
		message.obj = contentModel;
		message.what = 1;
		downloaderHandler.sendMessage(message);
	}

	/**
	 * Forwards the percentage to the handler as arg1 with what 2. Only attachment rows display it.
	 */
	@Override
	public void onTransferred(int percent, ChatContentModel contentModel) {
		Message message = downloaderHandler.obtainMessage();
		message.obj = contentModel;
		message.arg1 = percent;
		message.what = 2;
		downloaderHandler.sendMessage(message);
	}

	/**
	 * Failed received downloads, except attachments, get sendflag 100 in memory and in the
	 * database. getView reads that value to show the retry icon and to stop automatic re-queuing.
	 * Attachments stay retryable by tapping their icon.
	 */
	@Override
	public void onError(ChatContentModel contentModel) {
		if ((contentModel.getFromToFlag() == 1)
				&& (contentModel.getContenttype() != 4)) {
			contentModel.setSendflag(100);
			chatDao.updateSendStatus(contentModel.getId() + "", 100);
		}

		Message message = downloaderHandler.obtainMessage();
		message.obj = contentModel;
		message.what = 3;
		downloaderHandler.sendMessage(message);
	}

	/**
	 * Resets the audio mode to normal, undoing MODE_IN_COMMUNICATION set for earpiece playback,
	 * and restores the static icon. onPlayError below does the same.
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
	 * Retry handler for the download-status icon. It acts only while the item still lacks a local
	 * path but has a URL.
	 */
	private class ReLoadMsgListener implements View.OnClickListener {
		private ChatContentModel contentModel;

		public ReLoadMsgListener(ChatContentModel model) {
			this.contentModel = model;
		}

		@Override
		public void onClick(View view) {
			if (TextUtils.isEmpty(contentModel.getAttachment())
					&& !TextUtils.isEmpty(contentModel.getAttachmentUrl())) {
				int position = getPosition(contentModel);
				int firstvisiblePosition = listView.getFirstVisiblePosition();
				// The download is re-queued only when the row is on screen; the spinner is shown
				// first if the layout has one. Sendflag stays 100 until onComplete clears it.
				View centerView = listView.getChildAt(position - firstvisiblePosition);
				if (centerView != null) {
					ProgressBar progressBar = ((ProgressBar) centerView.findViewById(R.id.ivloadingBar));
					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
					}
					downloadChatContent(contentModel);
				}
			}
		}
	}

	/**
	 * Broadcasts the tapped sender's id under a custom action, leaving the response to whichever
	 * receiver is registered for it.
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

}
