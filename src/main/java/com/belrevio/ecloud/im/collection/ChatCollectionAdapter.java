/*
 * Binds favorites to a list of seven row kinds: getItemViewType maps each ChatFavoriteModel's
 * msg_type to a type, getView inflates the matching layout and holder once per row and fills it on
 * every bind, and showHeader wires the parts all kinds share. Taps, check boxes and the swipe's
 * cancel button go to the screen through onRowClick and the CollectionItemSelected callback, which
 * owns changes to the list. Voice clips play through the VoicePlayer instance, and local pictures
 * and video frames are decoded on the UI thread into a soft-reference cache that lives until
 * onDestroy.
 */
package com.belrevio.ecloud.im.collection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.adapter.MutiImageTextAdapter;
import com.belrevio.ecloud.im.video.VideoPlayerActivity;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.model.ConstantModel;
import com.belrevio.ecloud.model.RobotMessage;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.utils.EmoticonRegexp;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.ImageUtil;
import com.belrevio.ecloud.utils.VoicePlayer;
import com.belrevio.ecloud.utils.glide.GlideLoadIconUtil;
import com.belrevio.ecloud.utils.mListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * My collections (ChatCollectionActivity). Each row is a SwipeLayout: swiping reveals the cancel
 * button, which deletes the collection. A row shows who sent the message, when it was collected
 * and the message by its type (msg_type as a message's contenttype: 0/7 text, 1 picture, 2 voice,
 * 3 video, 4 file, 105 article list, 106 one article). A tap opens the details; in check mode
 * (setCheckFlag) swiping is off and a tap ticks the row instead.
 */
public class ChatCollectionAdapter extends BaseAdapter implements VoicePlayer.VoiceCallback {

	/**
	 * Implemented by the screen; the adapter only reports ticks and deletes and never changes
	 * listData itself.
	 */
	public interface CollectionItemSelected {
		void onCollectionItemSelect(boolean isSelected, int position);

		void onCollectionDelete(int position);
	}

	/**
	 * View types must run from 0 to getViewTypeCount() - 1, hence 0 to 6 with a count of 7.
	 */
	private static final int TEXT = 0, IMAGE = 1, VOICE = 2, VIDEO = 3, ATTACH = 4, ARTICLES = 5, ARTICLE = 6;

	private ChatCollectionActivity activity;
	/**
	 * The screen's own list, held by reference; after changing it the screen has to call
	 * notifyDataSetChanged.
	 */
	private List<ChatFavoriteModel> listData;
	private XListView listView;
	private LayoutInflater inflater;
	/**
	 * True in check mode: boxes visible, swipe off, taps tick a row instead of opening it.
	 */
	private boolean checkFlag;
	private CollectionItemSelected itemSelected;
	private VoicePlayer voicePlayer = VoicePlayer.getInstance();
	/**
	 * Formats collect times down to the minute in the device's default time zone.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/** Pictures and video frames by file path. */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public ChatCollectionAdapter(ChatCollectionActivity activity, List<ChatFavoriteModel> listData, XListView listView) {
		this.activity = activity;
		this.listData = listData;
		this.listView = listView;
		this.inflater = LayoutInflater.from(activity);
		// Registers this adapter so onPlayCompletion and onPlayError redraw the rows.
		voicePlayer.setVoiceCallback(this);
	}

	/**
	 * Read only while rows are bound or tapped, so the caller must call notifyDataSetChanged for
	 * visible rows to switch mode.
	 */
	public void setCheckFlag(boolean checkFlag) {
		this.checkFlag = checkFlag;
	}

	public void setCollectionItemSelected(CollectionItemSelected itemSelected) {
		this.itemSelected = itemSelected;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id; onRowClick passes it as both.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of type constants above.
		return 7;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: msg_type 0 or 7, or any value not listed, falls to default and is drawn as
		// text.
		switch (listData.get(position).getMsg_type()) {
		case 1:
			return IMAGE;
		case 2:
			return VOICE;
		case 3:
			return VIDEO;
		case 4:
			return ATTACH;
		case RobotMessage.IMAGE_TEXT_TYPE:
			return ARTICLES;
		case RobotMessage.SINGLE_IMAGE_TEXT_TYPE:
			return ARTICLE;
		default:
			return TEXT;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// A recycled view always comes from a row of the same type, so the holder in its tag
		// matches the casts below.
		if (convertView == null) {
			ChatItemCollectionHolder holder;
			if (type == IMAGE) {
				convertView = inflater.inflate(R.layout.im_chat_item_collection_image, null);
				holder = new ChatItemCollectionImageHolder(convertView);
			} else if (type == VOICE) {
				convertView = inflater.inflate(R.layout.im_chat_item_collection_voice, null);
				holder = new ChatItemCollectionVoiceHolder(convertView);
			} else if (type == VIDEO) {
				convertView = inflater.inflate(R.layout.im_chat_item_collection_video, null);
				holder = new ChatItemCollectionVideoHolder(convertView);
			} else if (type == ATTACH) {
				convertView = inflater.inflate(R.layout.im_chat_item_collection_attach, null);
				holder = new ChatItemCollectionAttachHolder(convertView);
			} else if (type == ARTICLES) {
				convertView = inflater.inflate(R.layout.im_chat_item_collection_image_text_list, null);
				holder = new ChatItemCollectionImageTextListHolder(convertView);
			} else if (type == ARTICLE) {
				convertView = inflater.inflate(R.layout.im_chat_item_collection_image_text_item, null);
				holder = new ChatItemCollectionImageTextHolder(convertView);
			} else {
				convertView = inflater.inflate(R.layout.im_chat_item_collection_text, null);
				holder = new ChatItemCollectionTextHolder(convertView);
			}
			// The holder travels in the tag so later binds skip inflation and lookups.
			convertView.setTag(holder);
		}
		final ChatItemCollectionHolder holder = (ChatItemCollectionHolder) convertView.getTag();
		final ChatFavoriteModel model = listData.get(position);
		// Shared parts first; each branch below touches only its own type's views.
		showHeader(holder, model, position);

		if (type == IMAGE) {
			// Read synchronously on the UI thread, so the first bind of a large picture pays for
			// the decode.
			Bitmap bitmap = readImage(model.getFileattachment(), false);
			ChatItemCollectionImageHolder imageHolder = (ChatItemCollectionImageHolder) holder;
			if (bitmap != null) {
				imageHolder.getIvImageIco().setImageBitmap(bitmap);
			} else {
				imageHolder.getIvImageIco().setImageResource(R.drawable.default_image_icon);
			}
		} else if (type == VOICE) {
			ChatItemCollectionVoiceHolder voiceHolder = (ChatItemCollectionVoiceHolder) holder;
			// Length with a trailing double quote, e.g. filelen 12 shows as 12".
			voiceHolder.getTvVoiceSize().setText(model.getFilelen() + "\"");
			// Only the clip the player reports as this model animates; every other voice row gets
			// the still icon, which also resets recycled rows.
			if (voicePlayer.isPlaySelf(model)) {
				voiceHolder.getIvVoiceIco().setImageResource(R.drawable.chat_voice_left_anim);
				Drawable anim = voiceHolder.getIvVoiceIco().getDrawable();
				if (anim instanceof AnimationDrawable) {
					((AnimationDrawable) anim).start();
				}
			} else {
				voiceHolder.getIvVoiceIco().setImageResource(R.drawable.chat_voice_left_playing);
			}
			voiceHolder.getVoiceLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (voicePlayer.isPlaySelf(model)) {
						voicePlayer.stop();
					} else if (!TextUtils.isEmpty(model.getFileattachment())) {
						voicePlayer.play(model);
					}
					// Redraws every row so the clip that was playing before loses its animation.
					notifyDataSetChanged();
				}
			});
		} else if (type == VIDEO) {
			ChatItemCollectionVideoHolder videoHolder = (ChatItemCollectionVideoHolder) holder;
			// Reset on each bind because a recycled video row may still show the loader or player.
			videoHolder.getIvloadingBar().setVisibility(View.GONE);
			videoHolder.getChatPlayerView().setVisibility(View.GONE);
			Bitmap frame = readImage(model.getFileattachment(), true);
			if (frame != null) {
				videoHolder.getIvImageIcoNomal().setImageBitmap(frame);
			} else {
				videoHolder.getIvImageIcoNomal().setImageResource(R.drawable.default_image_icon);
			}
			videoHolder.getChatContentCell().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Check mode, an empty path or a file not on disk turn the tap into a row tap,
					// which ticks or opens details instead of playing.
					if (checkFlag || TextUtils.isEmpty(model.getFileattachment())
							|| !new File(model.getFileattachment()).exists()) {
						onRowClick(holder, position);
						return;
					}
					Intent intent = new Intent(activity, VideoPlayerActivity.class);
					intent.putExtra("videosrcpath", model.getFileattachment());
					activity.startActivity(intent);
				}
			});
		} else if (type == ATTACH) {
			ChatItemCollectionAttachHolder attachHolder = (ChatItemCollectionAttachHolder) holder;
			attachHolder.getIvAttachmentIco().setImageResource(ImageUtil.getFileIcon(model.getFileName(), activity));
			attachHolder.getTvAttachmentDesc().setText(model.getFileName());
			// Stays 0 when filelen is null, empty or not a number; Long.parseLong throws
			// NumberFormatException for all three.
			long size = 0;
			try {
				size = Long.parseLong(model.getFilelen());
			} catch (NumberFormatException e) {
				// unknown size
			}
			attachHolder.getTvAttachmentSize().setText(FileHelper.getFormatSize(size));
			// Always hidden here; this adapter starts no downloads.
			attachHolder.getProgress().setVisibility(View.GONE);
			// A file counts as downloaded only when its path is set and exists on disk.
			boolean downloaded = !TextUtils.isEmpty(model.getFileattachment()) && new File(model.getFileattachment()).exists();
			attachHolder.getTvAttachmentProgress().setText(
					downloaded ? R.string.chat_content_file_down : R.string.chat_content_file_undown);
		} else if (type == ARTICLES) {
			ChatItemCollectionImageTextListHolder listHolder = (ChatItemCollectionImageTextListHolder) holder;
			// A new article adapter on every bind, built from what RobotMessage.parseImageTxtArgs
			// reads from the content.
			listHolder.getListview().setAdapter(new MutiImageTextAdapter(
					RobotMessage.parseImageTxtArgs(model.getContent()), activity));
			// A list nested in a list row does not size itself to its items, so its height is set
			// from its children after the adapter is attached.
			new mListView(activity).setListViewHeightBasedOnChildren(listHolder.getListview());
		} else if (type == ARTICLE) {
			ChatItemCollectionImageTextHolder articleHolder = (ChatItemCollectionImageTextHolder) holder;
			articleHolder.getTvImageTextTitle().setText(model.getContent());
			articleHolder.getTvImageTextInfo().setText(model.getFileName());
			// The default first, so a recycled row never shows the previous article's picture
			// while ImageLoader loads the new one.
			articleHolder.getIvImageIco().setImageResource(R.drawable.default_image_icon);
			if (!TextUtils.isEmpty(model.getFileattachment())) {
				ImageLoader.getInstance().displayImage(model.getFileattachment(), articleHolder.getIvImageIco());
			}
		} else {
			// Null content is shown as empty text.
			String text = model.getContent() == null ? "" : model.getContent();
			// & must go first, or the & of each &lt; would be escaped again. Example: "a<b" then a
			// newline then "c" becomes "a&lt;b<br>c", so Html.fromHtml shows the < and keeps the
			// line break.
			text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
			((ChatItemCollectionTextHolder) holder).getTvChatContent().setText(
					Html.fromHtml(EmoticonRegexp.findEmoticon(text), imageGetter, null));
		}
		return convertView;
	}

	/** Sender, collect time, check box, swipe and the row's taps. */
	private void showHeader(final ChatItemCollectionHolder holder, ChatFavoriteModel model, final int position) {
		holder.getTvUserName().setText(ChatDAO.getInstance().getUsername(model.getSender()));
		// updatetime is in seconds; 1000L keeps the product in long milliseconds, e.g. 90 becomes
		// 90000.
		holder.getTvChatDate().setText(sdf.format(new Date(model.getUpdatetime() * 1000L)));
		// Passes the cached default avatar bitmap along with the sender id.
		GlideLoadIconUtil.loadSingleIcon(activity, model.getSender(), defaultAlbum(), holder.getIvUserAlbum());
		// Not every row layout has ivSendStatus, so the getter can return null.
		if (holder.getIvSendStatus() != null) {
			holder.getIvSendStatus().setVisibility(View.GONE);
		}
		final CheckBox checkBox = holder.getCbItem();
		checkBox.setVisibility(checkFlag ? View.VISIBLE : View.GONE);
		// Drawn from the model's flag, which the adapter never sets; only the screen's handling of
		// onCollectionItemSelect changes it.
		checkBox.setChecked(model.isSelect());
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemSelected != null) {
					itemSelected.onCollectionItemSelect(checkBox.isChecked(), position);
				}
			}
		});
		SwipeLayout swipe = holder.getSwipeLayout();
		// Closed on every bind so a recycled row is not left swiped open.
		swipe.close();
		// With swipe disabled in check mode, the cancel button cannot be reached.
		swipe.setSwipeEnabled(!checkFlag);
		holder.getTvCollectionCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closed before reporting, so the row is not left open if it is reused after the
				// screen removes the item.
				holder.getSwipeLayout().close();
				if (itemSelected != null) {
					itemSelected.onCollectionDelete(position);
				}
			}
		});
		holder.getCollectionLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRowClick(holder, position);
			}
		});
	}

	/** Check mode ticks the row; otherwise the screen opens the collection's details. */
	private void onRowClick(ChatItemCollectionHolder holder, int position) {
		if (checkFlag) {
			// performClick toggles the box and runs its listener, so a row tap in check mode
			// reports through onCollectionItemSelect exactly as tapping the box does.
			holder.getCbItem().performClick();
		} else {
			// Position is given again as the id, matching getItemId.
			activity.onItemClick(listView, holder.getView(), position, position);
		}
	}

	private Bitmap defaultAlbum() {
		// Cached under the empty key; readImage returns before touching the cache for an empty
		// path, so no picture can take that key.
		SoftReference<Bitmap> ref = imageCache.get("");
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.man);
			imageCache.put("", new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	/** A picture at thumbnail size, or a video's first frame, cached by path; null when missing. */
	private Bitmap readImage(String path, boolean video) {
		// Empty or missing paths give null and are not cached, so a file that appears later is
		// read on the next bind.
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		SoftReference<Bitmap> ref = imageCache.get(path);
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap == null) {
			if (video) {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(path);
					// getFrameAtTime() with no arguments picks a representative frame; a
					// RuntimeException from an unreadable file leaves null.
					bitmap = retriever.getFrameAtTime();
				} catch (RuntimeException e) {
					bitmap = null;
				} finally {
					// Runs even after a failed read, freeing the retriever's native resources; an
					// error from release is ignored.
					try {
						retriever.release();
					} catch (Exception e) {
						// already released
					}
				}
			} else {
				// FileHelper is asked for the picture bounded by 240 by 240.
				bitmap = FileHelper.readImageFile(path, 240, 240);
			}
			// Failed decodes are not cached, so they are tried again on the next bind.
			if (bitmap != null) {
				imageCache.put(path, new SoftReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}

	private final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// The Html img source is looked up as an emoticon name; an unknown name gives no
			// drawable.
			Integer id = ConstantModel.name_face_mapping.get(source);
			if (id == null) {
				return null;
			}
			Drawable d = activity.getResources().getDrawable(id);
			// A Drawable starts with empty bounds, so without this the emoticon would take no
			// space in the text.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	/**
	 * Playback ended: redraw so the clip's row stops animating.
	 */
	@Override
	public void onPlayCompletion(ChatContentModel contentMode) {
		notifyDataSetChanged();
	}

	@Override
	public void onPlayError(ChatContentModel contentMode) {
		notifyDataSetChanged();
	}

	/** Stops a playing clip and drops the cached pictures; call when the screen closes. */
	public void onDestroy() {
		// Stops any clip the shared player has going, then frees the cached bitmaps.
		voicePlayer.stop();
		imageCache.clear();
	}
}
