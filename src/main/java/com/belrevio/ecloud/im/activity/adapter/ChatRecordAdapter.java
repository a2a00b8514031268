/*
 * Binds a list of ChatModel conversations to rows of im_contact_main_item, and keeps a
 * ConversationHolder in each row's view tag so a recycled row skips the view lookups. For each
 * row, getView picks the avatar from the chat type and group type. It shows the notify icon when
 * the app's hide-status map holds 1 for the chat id, and appends an inline icon for non-text
 * content through imageGetter01. It also turns the chat time in seconds into a label through sdf
 * and formatTime. The hide-status map is fetched once in the constructor and is only read here.
 */
package com.belrevio.ecloud.im.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.model.ChatModel;
import com.belrevio.ecloud.store.ContactDAO;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.store.PlatFormDao;
import com.belrevio.ecloud.utils.imgloader.EcloudImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChatRecordAdapter extends ArrayAdapter<ChatModel> {
	private LayoutInflater mInflater;
	/**
	 * Produces the "yyyy-MM-dd HH:mm" shape that formatTime parses by the positions of '-' and '
	 * ', so changing this pattern means changing formatTime too.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	// resolves "<img src='resId'/>" to the drawable with that resource id
	private final Html.ImageGetter imageGetter01 = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// The source is the decimal resource id that getView puts into the img tag; a
			// non-numeric source throws NumberFormatException here.
			int id = Integer.parseInt(source);
			Drawable drawable = getContext().getResources().getDrawable(id);
			// A drawable starts with empty bounds, so without this the inline image span would
			// take no space and draw nothing.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};
	private PlatFormDao platformDAO;
	private ECloudApp app;
	private HashMap<String, Integer> hideStatus;

	public ChatRecordAdapter(Context context, List<ChatModel> objects) {
		super(context, 0, objects);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		platformDAO = PlatFormDao.getInstance();
		app = (ECloudApp) context.getApplicationContext();
		hideStatus = app.getHideStatus();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.im_contact_main_item, null);
			ConversationHolder holder = new ConversationHolder(convertView);
			convertView.setTag(holder);
		}
		ConversationHolder holder = (ConversationHolder) convertView.getTag();

		ChatModel chat = getItem(position);
		if (chat != null) {
			// Both icons are reset first because a recycled row keeps the visibility left by the
			// chat it showed before.
			holder.getLeaveIco().setVisibility(View.GONE);
			holder.getNotifyicon().setVisibility(View.GONE);
			// The containsKey check guards the get, since comparing a null Integer with 1 would
			// unbox it and throw NullPointerException.
			if(hideStatus.containsKey(chat.getChatid())){
				if(hideStatus.get(chat.getChatid()) == 1){
					holder.getNotifyicon().setVisibility(View.VISIBLE);
				}
			}
			if (chat.getChattype() == 1) {
				if (chat.getGrouptype() == 3) {
					holder.getContactLogo().setImageResource(
							R.drawable.group_default);
				} else if (chat.getGrouptype() == 1) {
					holder.getContactLogo().setImageResource(
							R.drawable.face_sgroup_icon); // 公众号
                    // For this group type, the logged-in user's unread count is read from the
                    // platform store on every bind. It is copied onto the model only when
                    // positive, so a zero count leaves the model's own value in place.
                    int unReadCount = platformDAO.getPlatGroupUnReadCount(app.getLoginInfo().getUserid());
                    if(unReadCount > 0){
                        chat.setUnReadCount(unReadCount);
                    }
				} else if (chat.getGrouptype() == 0) {
					holder.getContactLogo().setImageResource(
							R.drawable.service_default_ico);
				}
			} else if (chat.getChattype() == 100) {
				holder.getContactLogo().setImageResource(
						R.drawable.invalid_group_icon);
			} else if (chat.getChattype() == 6) {
				if (chat.getGrouptype() == 5) {
					holder.getContactLogo().setImageResource(
							R.drawable.csair_hot_icon);
				}
			} else if (chat.getChattype() == 7) {
				// For chat type 7 the avatar and status belong to the chat's creator, while chat
				// type 0 below parses the chat id itself as the user id, which throws if the id is
				// not numeric.
				int userid = chat.getCreatorid();
				OrganizationDAO.getInstance().getAlbumUpdateTime(userid);
				int logintype = app.getUserLogintype(userid);
				EcloudImageLoader.setPicture(
						ContactDAO.getInstance().getHXUserAvatar(userid, false),
						holder.getContactLogo(),
						userid, chat.getSex(),
                        ImageView.ScaleType.FIT_CENTER);
				// Online type 2 takes priority over the login type and shows the leave image.
				// Otherwise login types 1 and 2 show the icon, and any other type hides it.
				if (ECloudApp.i().getUserOnLineType(userid) == 2) {
					holder.getLeaveIco().setVisibility(View.VISIBLE);
					holder.getLeaveIco().setImageResource(R.drawable.state_leave);
				} else{
					if (logintype == 1
							|| logintype == 2) {
						holder.getLeaveIco().setVisibility(View.VISIBLE);
					} else {
						holder.getLeaveIco().setVisibility(View.GONE);
					}
				}
			} else if (chat.getChattype() == 0) {
				//用户
				int userid = Integer.parseInt(chat.getChatid());
				OrganizationDAO.getInstance().getAlbumUpdateTime(userid);
				int logintype = app.getUserLogintype(userid);
				EcloudImageLoader.setPicture(
						ContactDAO.getInstance().getHXUserAvatar(userid, false),
						holder.getContactLogo(),
						userid, chat.getSex(),
                        ImageView.ScaleType.FIT_CENTER);
				if (ECloudApp.i().getUserOnLineType(userid) == 2) {
					holder.getLeaveIco().setVisibility(View.VISIBLE);
					holder.getLeaveIco().setImageResource(R.drawable.state_leave);
				} else{
					if (logintype == 1
							|| logintype == 2) {
						holder.getLeaveIco().setVisibility(View.VISIBLE);
					} else {
						holder.getLeaveIco().setVisibility(View.GONE);
					}
				}
			}
			holder.getContactName().setText(chat.getSubject());
			// The text is set before any icon is appended, so the icon trails the message text and
			// a recycled row drops the previous row's icon.
			holder.getContent().setText(chat.getContent());
			//0	文本
			//1	图像
			//2	音频
			//4	附件
			if (chat.getContenttype() == 1) {
				// If chat_image_icon resolves to an id N, the markup reads "<img src='N'/>" and
				// imageGetter01 turns N back into the drawable; content type 0 gets no icon.
				holder.getContent().append(
						Html.fromHtml("<img src='"
								+ R.drawable.chat_image_icon
								+ "'/>", imageGetter01,
								null));
			} else if (chat.getContenttype() == 2) {
				holder.getContent().append(
						Html.fromHtml("<img src='"
								+ R.drawable.chat_talk_icon
								+ "'/>", imageGetter01,
								null));
			} else if (chat.getContenttype() == 4) {
				holder.getContent().append(
						Html.fromHtml("<img src='"
								+ R.drawable.attachment_icon
								+ "'/>", imageGetter01,
								null));
			}

			String time = "";
			// A chat time of 0 leaves the label empty; otherwise seconds are scaled to
			// milliseconds, and 1000L keeps the product in long arithmetic.
			if (chat.getChattime() != 0) {
				time = sdf.format(new Date(chat.getChattime() * 1000L));
				time = formatTime(time);
			}

			holder.getTime().setText(time);
			holder.getUnReadCount().setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 2015-08-11 11:11 转成 今天  11:11
	 */
	private String formatTime(String date){
		// Input must look like "yyyy-MM-dd HH:mm". Without a '-' and a ' ' the result is "". Today
		// gives "今天  11:11", the previous day gives the yesterday string plus
		// time, the same year drops the year ("08-11 11:11"), and any other date is returned
		// unchanged.
		String resultTime = "";
		if(date.indexOf("-") != -1 && date.indexOf(" ")!= -1){
			Calendar instance = Calendar.getInstance();
			int tYear = instance.get(Calendar.YEAR);
			int tMonth = instance.get(Calendar.MONTH) + 1;
			int tDay = instance.get(Calendar.DAY_OF_MONTH);
			// Today's fields are read before stepping back one day, so the same Calendar then
			// yields yesterday's year, month and day, even across month and year boundaries.
			instance.add(Calendar.DAY_OF_MONTH, -1);
			// The year runs up to the first '-', the month lies between the first and last '-',
			// and the day between the last '-' and the first space. A month of "08" parses to 8,
			// which matches Calendar.MONTH + 1 because Calendar months start at 0.
			int year = Integer.valueOf(date.substring(0, date.indexOf("-")));
			int month =  Integer.valueOf(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
			int day =  Integer.valueOf(date.substring(date.lastIndexOf("-") + 1, date.indexOf(" ")));
			String time = date.substring(date.indexOf(" ") + 1);
			if(tYear == year && tMonth == month && tDay == day) {
				resultTime =  "今天  " + time;
			} else if (instance.get(Calendar.YEAR) == year && instance.get(Calendar.MONTH) + 1 == month && instance.get(Calendar.DAY_OF_MONTH) == day) {
				resultTime = ECloudApp.i().getResources().getString(R.string.yesterday) + time;
			} else if (tYear == year) {
				resultTime = date.substring(date.indexOf("-") + 1);          // 去掉年份
			} else {
				resultTime = date;
			}
		}
		return resultTime;
	}
}
