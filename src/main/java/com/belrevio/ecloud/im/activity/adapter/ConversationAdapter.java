package com.belrevio.ecloud.im.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.controller.ConversationController;
import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.model.ChatModel;
import com.belrevio.ecloud.model.ConstantModel;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.utils.EmoticonRegexp;
import com.belrevio.ecloud.utils.glide.GlideLoadIconUtil;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The conversation list (ConversationFragment): one row per recent chat with its logo, subject,
 * last message, time and unread count. Rows of muted groups (hide status 1) show the muted icon,
 * and their unread count goes in front of the last message instead of the red badge. Special
 * rows: chattype 8 the broadcast summary, 5 schedules, 100 a deleted group; grouptype 0/1/5
 * platform and service rows.
 */
public class ConversationAdapter extends BaseAdapter {

	private List<ChatModel> listData;
	private ConversationController controller;
	private LayoutInflater mInflater;
	private Context context;
	private ECloudApp app;
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/** Default avatars and group icons by chat id. */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public ConversationAdapter(Context context, List<ChatModel> listData, ConversationController controller) {
		this.context = context;
		this.listData = listData;
		this.controller = controller;
		this.app = (ECloudApp) context.getApplicationContext();
		mInflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.im_recent_chat_item, null);
			convertView.setTag(new ConversationHolder(convertView));
		}
		ConversationHolder holder = (ConversationHolder) convertView.getTag();
		ChatModel chat = listData.get(position);
		holder.getNotifyicon().setVisibility(View.GONE);
		holder.getIvLeaveIco().setVisibility(View.GONE);
		holder.getSendFlag().setVisibility(View.GONE);
		int status = 0;
		Integer hide = app.getHideStatus().get(chat.getChatid());
		if (hide != null && hide == 1) {
			status = 1;
			holder.getNotifyicon().setVisibility(View.VISIBLE);
		}

		showLogo(chat, holder);
		holder.getContactName().setText(chat.getSubject());
		holder.getContent().setText(lastContent(chat));
		holder.getTime().setText(chat.getChattime() == 0 ? ""
				: formatTime(sdf.format(new Date(chat.getChattime() * 1000L))));

		holder.getUnReadCount().setVisibility(View.GONE);
		holder.getNewnotifyicon().setVisibility(View.GONE);
		int count = chat.getUnReadCount();
		if (count > 0) {
			if (status == 1) {
				holder.getNewnotifyicon().setVisibility(View.VISIBLE);
				holder.getContent().setText(String.format("[%d]%s", count, holder.getContent().getText()));
			} else {
				holder.getUnReadCount().setVisibility(View.VISIBLE);
				holder.getUnReadCount().setText(count > 99 ? "99+" : String.valueOf(count));
			}
		}
		return convertView;
	}

	private void showLogo(ChatModel chat, ConversationHolder holder) {
		ImageView logo = holder.getContactLogo();
		Glide.clear(logo); // a recycled row may still be loading another chat's icon
		int chattype = chat.getChattype();
		if (chattype == 8) {
			logo.setImageResource(R.drawable.broadcast_icon);
		} else if (chattype == 5) {
			logo.setImageResource(R.drawable.schedule_icon);
		} else if (chattype == 100) {
			logo.setImageResource(R.drawable.invalid_group_icon);
		} else if (chat.getGrouptype() == 1) {
			logo.setImageResource(R.drawable.face_sgroup_icon);
			chat.setUnReadCount(controller.getWXGroupNewsCount());
		} else if (chat.getGrouptype() == 0 || chat.getGrouptype() == 5) {
			logo.setImageResource(chattype == 6 ? R.drawable.csair_hot_icon : R.drawable.service_default_ico);
		} else if (chattype == 1 || chattype == 2) {
			ArrayList<ChatMemberModel> members = chattype == 1
					? ChatDAO.getInstance().loadChatMember(chat.getChatid()) : new ArrayList<ChatMemberModel>();
			if (chattype == 2) {
				ChatDAO.getInstance().loadFGroupMember(chat.getChatid(), members);
			}
			if (members.size() > 0) {
				GlideLoadIconUtil.loadGroupIcon(context, members, logo);
			} else {
				logo.setImageBitmap(cached(chat.getChatid(), R.drawable.group_default));
			}
		} else if (chattype == 7 || chattype == 0) {
			int userid = chattype == 7 ? chat.getCreatorid() : parseId(chat.getChatid());
			if (userid == 999996) {
				logo.setImageBitmap(cached(chat.getChatid(), R.drawable.xiaowan));
			} else {
				Bitmap album = cached(chat.getChatid(), chat.getSex() == 1 ? R.drawable.lady : R.drawable.man);
				GlideLoadIconUtil.loadSingleIcon(context, userid, album, logo);
			}
			if (chattype == 0 && userid != 999996 && userid != 490000) {
				showState(userid, holder.getIvLeaveIco());
			}
		}
	}

	/** Offline, away, on a phone or on a PC, as in the chat rows. */
	private void showState(int userid, ImageView state) {
		int logintype = app.getUserLogintype(userid);
		state.setVisibility(View.VISIBLE);
		if (logintype == 0) {
			state.setImageResource(R.drawable.state_offline);
		} else if (app.getUserOnLineType(userid) == 2) {
			state.setImageResource(R.drawable.state_leave);
		} else if (logintype == 1 || logintype == 2) {
			state.setImageResource(R.drawable.state_phone);
		} else {
			state.setImageResource(R.drawable.state_pc);
		}
	}

	private static int parseId(String chatid) {
		try {
			return Integer.parseInt(chatid);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Bitmap cached(String key, int resid) {
		SoftReference<Bitmap> ref = imageCache.get(key);
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resid);
			imageCache.put(key, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	/** Pictures, voice and video show their icon; text shows with its faces. */
	private CharSequence lastContent(ChatModel chat) {
		int type = chat.getContenttype();
		if (type == 1 || type == 2 || type == 3) {
			int icon = type == 1 ? R.drawable.chat_image_icon : type == 2 ? R.drawable.chat_talk_icon
					: R.drawable.chat_video_icon;
			return Html.fromHtml("<img src='" + icon + "'/>", imageGetter, null);
		}
		String content = chat.getContent();
		if (content == null) {
			return "";
		}
		content = content.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\n", " ");
		return Html.fromHtml(EmoticonRegexp.findEmoticon(content), imageGetter, null);
	}

	private final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Integer id = ConstantModel.name_face_mapping.get(source);
			if (id == null) {
				try {
					id = Integer.valueOf(source);
				} catch (NumberFormatException e) {
					return null;
				}
			}
			Drawable d = context.getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	/** Today: the time; yesterday: the word; this year: month and day; else the full date. */
	private String formatTime(String time) {
		Calendar calendar = Calendar.getInstance();
		int year = Integer.valueOf(time.substring(0, 4));
		int month = Integer.valueOf(time.substring(5, 7));
		int day = Integer.valueOf(time.substring(8, 10));
		if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH) + 1) {
			if (day == calendar.get(Calendar.DAY_OF_MONTH)) {
				return time.substring(11);
			}
		}
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (year == yesterday.get(Calendar.YEAR) && month == yesterday.get(Calendar.MONTH) + 1
				&& day == yesterday.get(Calendar.DAY_OF_MONTH)) {
			return context.getResources().getString(R.string.yesterday);
		}
		return year == calendar.get(Calendar.YEAR) ? time.substring(5) : time;
	}

	/** Recycles the cached avatars; call when the list is gone. */
	public void destory() {
		for (SoftReference<Bitmap> ref : imageCache.values()) {
			Bitmap bitmap = ref.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		imageCache.clear();
	}
}
