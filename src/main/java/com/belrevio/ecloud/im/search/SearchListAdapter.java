/*
 * Renders search-result rows for chat conversations. The activity hands in a list of ChatModel
 * records and the search key, and getView fills one recycled ConversationHolder row per position.
 * Each row picks an avatar by chat type and group type, shows a mute marker from the app's
 * hide-status map, colours the first case-insensitive match of the key in the content, and formats
 * the chat time relative to today. Default avatars decoded from resources are kept per chat id in
 * a soft-reference map shared across rows. Some branches also read from or write back to the chat
 * store while a row is bound.
 */
package com.belrevio.ecloud.im.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.adapter.ConversationHolder;
import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.model.ChatModel;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.store.ContactDAO;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.store.PlatFormDao;
import com.belrevio.ecloud.utils.DBLog;
import com.belrevio.ecloud.utils.EmoticonRegexp;
import com.belrevio.ecloud.utils.LogUtil;
import com.belrevio.ecloud.utils.glide.GlideLoadIconUtil;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SearchListAdapter extends BaseAdapter{

	private ArrayList<ChatModel> models;
	/**
	 * Maps chat id to mute status from the app. Only the value 1 counts: it shows the mute icon
	 * and turns the unread badge into a bracketed count placed before the content.
	 */
	private HashMap<String,Integer> hideStatus;
	private PlatFormDao platformDAO;
	private LayoutInflater mInflater;
	
	/**
	 * Writes year-month-day, a space, then hour:minute. formatTime parses this shape back by
	 * splitting on the dashes and the space, so the two must stay in step.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	private ECloudApp app; 
	/**
	 * Keyed by chat id. Soft references let the collector drop bitmaps under memory pressure, so
	 * every read must handle get() returning null and decode again.
	 */
	private HashMap<String,SoftReference<Bitmap>> imageCache;//头像的缓存
	private Context context;
	/**
	 * Search text to highlight. It is lower-cased and compared against the content on every bind,
	 * so it has to be non-null.
	 */
	private String key;

	private String TAG = "SearchListAdapter";
	
	/**
	 * Stores the caller's list itself rather than a copy, and takes the mute map from the
	 * application object.
	 */
	public SearchListAdapter(Context ctx,ArrayList<ChatModel> data,String key){
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		app = (ECloudApp)ctx.getApplicationContext();
		platformDAO = PlatFormDao.getInstance();
		hideStatus = app.getHideStatus();
		
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
		
		this.models = data;
		this.key = key;
		this.context = ctx;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated and tagged with a holder. Recycled rows reuse the tagged
		// holder, so every icon, text and visibility below must be set again on each bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.im_recent_chat_item, null);
			ConversationHolder holder = new ConversationHolder(convertView);
			convertView.setTag(holder);
		}
		
		ConversationHolder holder = (ConversationHolder) convertView.getTag();
		ChatModel chat = models.get(position);
		if (chat != null) {
			// Hide both icons first, because a recycled row may still show them from an earlier
			// chat.
			holder.getNotifyicon().setVisibility(View.GONE);
			holder.getIvLeaveIco().setVisibility(View.GONE);
			//判断是否屏蔽该群消息 
			int status = 0;
			String chatid = chat.getChatid();
			if (hideStatus.containsKey(chatid)) {
				status = hideStatus.get(chatid);
				if (status == 1) {
					holder.getNotifyicon().setVisibility(View.VISIBLE);
				}
			}

			if (chat.getChattype() == 1) {
				// For group type 3, an empty member list falls back to the cached or freshly
				// decoded group_default bitmap. Otherwise Glide builds the icon from the member
				// list.
				if (chat.getGrouptype() == 3) {
					List<ChatMemberModel> memberlist = ChatDAO.getInstance()
							.loadChatMember(chat.getChatid());
					if (memberlist.size() <= 0) {
						Bitmap album_robot = null;
						if (imageCache.containsKey(chat.getChatid())) {
							SoftReference<Bitmap> softReference = imageCache.get(chat.getChatid());
							album_robot = softReference.get();
						}
						if (album_robot == null) {
							album_robot = BitmapFactory.decodeResource(context.getResources(), R.drawable.group_default); 
						}
						// Put back even on a cache hit, wrapping the same bitmap in a fresh soft
						// reference.
						imageCache.put(chat.getChatid(), new SoftReference<Bitmap>(album_robot));
						holder.getContactLogo().setImageBitmap(album_robot);
						LogUtil.i(TAG, "createUrlCGroupIcon---------------CHAT_GROUP --memberlist.size()=0");
					} else {
						GlideLoadIconUtil.loadGroupIcon(context, memberlist, holder.getContactLogo());
						LogUtil.i(TAG,
								"createUrlCGroupIcon------group_default---------CHAT_FGROUP--memberlist.size()="
										+ memberlist.size());
					}
				} else if (chat.getGrouptype() == 1) {
					
					Bitmap album_robot = BitmapFactory.decodeResource(context.getResources(), R.drawable.face_sgroup_icon); 
					holder.getContactLogo().setImageBitmap(album_robot);
					// 平台动态消息
					int unReadCount = platformDAO.getPlatGroupUnReadCount(app
							.getLoginInfo().getUserid());
					// The platform-group unread count for the logged-in user replaces the model's
					// own count, and any result of 0 or below is stored as 0. The badge step at
					// the end reads this value.
					if (unReadCount > 0) {
						chat.setUnReadCount(unReadCount);
					} else {
						chat.setUnReadCount(0);
					}
					
				} else if(chat.getGrouptype() == 0){
					holder.getContactLogo().setImageResource(R.drawable.service_default_ico);
				}
			} else if (chat.getChattype() == 2) {
				// Chat type 2 fills a caller-supplied list with members and uses the same
				// empty-list fallback as type 1.
				ArrayList<ChatMemberModel> memberlist = new ArrayList<ChatMemberModel>();
				ChatDAO.getInstance().loadFGroupMember(chat.getChatid(),
						memberlist);
				if (memberlist.size() <= 0) {
					Bitmap album_robot = null;
					if (imageCache.containsKey(chat.getChatid())) {
						SoftReference<Bitmap> softReference = imageCache.get(chat.getChatid());
						album_robot = softReference.get();
					}
					if (album_robot == null) {
						album_robot = BitmapFactory.decodeResource(context.getResources(), R.drawable.group_default); 
					}
					imageCache.put(chat.getChatid(), new SoftReference<Bitmap>(album_robot));
					holder.getContactLogo().setImageBitmap(album_robot);
					
					
					LogUtil.i(TAG,
							"createUrlCGroupIcon---------------CHAT_FGROUP --group_default memberlist.size()=0");
				} else {
					GlideLoadIconUtil.loadGroupIcon(context, memberlist, holder.getContactLogo());
					LogUtil.i(
							TAG,
							"createUrlCGroupIcon---------------CHAT_FGROUP--memberlist.size()="
									+ memberlist.size());
				}
				// Takes the subject from the store and writes the store's name back when it
				// differs, so the row title set below shows the stored name.
				String newroomname = ChatDAO.getInstance().getFGroupName(
						chat.getChatid());
				if (!newroomname.equals(chat.getSubject())) {
					ChatDAO.getInstance().updateGroupName(chat.getChatid(),
							newroomname);
				}
				chat.setSubject(newroomname);
			} else if(chat.getChattype() == 100){
				holder.getContactLogo().setImageResource(R.drawable.invalid_group_icon);
			}else if(chat.getChattype() == 6){
				if(chat.getGrouptype() == 5){
					holder.getContactLogo().setImageResource(R.drawable.csair_hot_icon);
				} else {
					// Clears any image left over from a recycled row.
					holder.getContactLogo().setImageDrawable(null);
				}
			}else if (chat.getChattype() == 7) {
				// Chat type 7 uses the creator id as the user id. The default avatar is lady for
				// sex 1 and man otherwise, and it is passed to loadSingleIcon together with that
				// id.
				int userid = chat.getCreatorid();
				OrganizationDAO.getInstance().getSerAlbumUpdateTime(userid);
				ContactDAO.getInstance().getHXUserName(userid);
				
				Bitmap album_robot = null;
				if (imageCache.containsKey(chat.getChatid())) {
					SoftReference<Bitmap> softReference = imageCache.get(chat.getChatid());
					album_robot = softReference.get();
				}
				if (album_robot == null) {
					if (chat.getSex() == 1) {
						album_robot = BitmapFactory.decodeResource(context.getResources(), R.drawable.lady); 
					} else {
						album_robot = BitmapFactory.decodeResource(context.getResources(), R.drawable.man); 
					}
					imageCache.put(chat.getChatid(), new SoftReference<Bitmap>(album_robot));
				}
				
				GlideLoadIconUtil.loadSingleIcon(context, userid,album_robot, holder.getContactLogo());
				holder.getIvLeaveIco().setVisibility(View.GONE);
			}else if (chat.getChattype() == 0) {
				// Chat type 0 parses the chat id as the peer's user id. A non-numeric id throws,
				// the catch below logs it, and the row keeps whatever avatar the recycled view
				// held.
				try {
					int userid = Integer.parseInt(chat.getChatid());
					int logintype = app.getUserLogintype(userid);
					int onlinetype = app.getUserOnLineType(userid);

					OrganizationDAO.getInstance().getSerAlbumUpdateTime(userid);

					// For this one fixed id, the xiaowan bitmap is set directly and no Glide load
					// is made.
					if (userid==Integer.valueOf("999996")) {
						
						Bitmap album_robot = null;
						if (imageCache.containsKey(chat.getChatid())) {
							SoftReference<Bitmap> softReference = imageCache.get(chat.getChatid());
							album_robot = softReference.get();
						}
						if (album_robot == null) {
							album_robot = BitmapFactory.decodeResource(context.getResources(), R.drawable.xiaowan); 
							imageCache.put(chat.getChatid(), new SoftReference<Bitmap>(album_robot));
						}
						holder.getContactLogo().setImageBitmap(album_robot);
					}else {

						Bitmap album_robot = null;
						if (imageCache.containsKey(chat.getChatid())) {
							SoftReference<Bitmap> softReference = imageCache.get(chat.getChatid());
							album_robot = softReference.get();
						}
						if (album_robot == null) {
							if (chat.getSex() == 1) {
								album_robot = BitmapFactory.decodeResource(context.getResources(), R.drawable.lady); 
							} else {
								album_robot = BitmapFactory.decodeResource(context.getResources(), R.drawable.man); 
							}
							imageCache.put(chat.getChatid(), new SoftReference<Bitmap>(album_robot));
						}
						
						GlideLoadIconUtil.loadSingleIcon(context, userid,album_robot, holder.getContactLogo());
					}
					// Checks run in order: logintype 0 shows offline, then onlinetype 2 shows
					// leave, then logintype 1 or 2 shows phone, and anything else shows pc. For
					// example, logintype 1 with onlinetype 2 shows leave.
					if (logintype == 0) {
						holder.getIvLeaveIco().setVisibility(View.VISIBLE);
						holder.getIvLeaveIco().setImageResource(R.drawable.state_offline);
					} else if (onlinetype == 2) {
						holder.getIvLeaveIco().setVisibility(View.VISIBLE);
						holder.getIvLeaveIco().setImageResource(R.drawable.state_leave);
					} else if (logintype == 1 || logintype == 2) {
						holder.getIvLeaveIco().setVisibility(View.VISIBLE);
						holder.getIvLeaveIco().setImageResource(R.drawable.state_phone);
					} else {
						holder.getIvLeaveIco().setVisibility(View.VISIBLE);
						holder.getIvLeaveIco().setImageResource(R.drawable.state_pc);
					}
					
					// These two ids hide the status icon no matter which branch above set it.
					if(userid==Integer.valueOf("999996") || userid == Integer.valueOf("490000")){
						holder.getIvLeaveIco().setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					DBLog.write_V39_Mesage("converstionadapter chat single exception==> "+e.getMessage());
				}
			}

			holder.getContactName().setText(chat.getSubject());
			
			//处理内容高亮和表情
			String content = EmoticonRegexp.findEmoticon(chat.getContent());
			if (!TextUtils.isEmpty(content)) {
				
				// Lower-casing both sides makes the match case-insensitive. For key "ab" and
				// content "xAbc", beginIndex is 1 and endIndex is 3, so "Ab" turns green. Only the
				// first occurrence is coloured.
				int beginIndex = content.toLowerCase().indexOf(key.toLowerCase());
				if(beginIndex >= 0){
					int endIndex = beginIndex + key.length();
					SpannableStringBuilder spannable = new SpannableStringBuilder(content);
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.GREEN);
					spannable.setSpan(colorSpan, beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.getContent().setText(spannable);
				}else{
					
					// With no match in the content, the content line shows the subject, coloured
					// in full instead.
					String temp = chat.getSubject();
					SpannableStringBuilder spannable = new SpannableStringBuilder(temp);
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.GREEN);
					spannable.setSpan(colorSpan, 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.getContent().setText(spannable);
				}
				
			} else {
				holder.getContent().setText("");
			}
			
			String sTime = "";
			if (chat.getChattime() != 0) {
				// Chat time is in seconds. The 1000L literal makes the product a long, so it
				// cannot overflow int. A time of 0 leaves the label empty.
				sTime = sdf.format(new Date(chat.getChattime() * 1000L));
				sTime = formatTime(sTime);
			}
			holder.getTime().setText(sTime);
			// Reset both badges, because a recycled row may still show them.
			holder.getUnReadCount().setVisibility(View.GONE);
			holder.getNewnotifyicon().setVisibility(View.GONE);
			
			if (chat.getUnReadCount() > 0) {
				// Muted chats show the new-notify icon and put the count in front of the content.
				// For example, 5 unread gives "[5]" followed by the already highlighted text,
				// keeping its span. Unmuted chats show the badge, capped at "99+" above 99.
				if (status == 1) {
					holder.getNewnotifyicon().setVisibility(View.VISIBLE);
					CharSequence lastContent = holder.getContent().getText();
					SpannableStringBuilder unreadContent = new SpannableStringBuilder(String.format("[%d]", chat.getUnReadCount()));
					unreadContent.append(lastContent);
					holder.getContent().setText(unreadContent);
				} else {
					holder.getUnReadCount().setVisibility(View.VISIBLE);
					int count = chat.getUnReadCount();
					if (count > 99) {
						holder.getUnReadCount().setText("99+");
					} else {
						holder.getUnReadCount().setText(count + "");
					}
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Parses the formatted string back into parts. The same calendar day gives just HH:mm, the day
	 * before gives the localized "yesterday" string, the same year drops the year to leave MM-dd
	 * HH:mm, and older times keep the whole string. Input without a dash and a space returns "".
	 */
	private String formatTime(String sTime2) {
		String result = "";
		if (sTime2.indexOf("-") != -1 && sTime2.indexOf(" ") != -1) {
			Calendar calendar = Calendar.getInstance();
			int nowyear = calendar.get(Calendar.YEAR);
			int nowmonth = calendar.get(Calendar.MONTH) + 1;
			int nowday = calendar.get(Calendar.DAY_OF_MONTH);
			// Calendar.add rolls over month and year ends, so on the first of a month the
			// comparison uses the last day of the previous month.
			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			int beforeyear = Integer.valueOf(sTime2.substring(0,
					sTime2.indexOf("-")));
			// The month is the text between the first and last dash. Integer.valueOf accepts the
			// leading zero, so "03" becomes 3, matching Calendar.MONTH + 1.
			int beforemonth = Integer.valueOf(sTime2.substring(
					sTime2.indexOf("-") + 1, sTime2.lastIndexOf("-")));
			int beforeday = Integer.valueOf(sTime2.substring(
					sTime2.lastIndexOf("-") + 1, sTime2.indexOf(" ")));
			String beforeTime = sTime2
					.substring(sTime2.indexOf(" ") + 1);

			if (nowyear == beforeyear && nowmonth == beforemonth
					&& nowday == beforeday) {
				result = beforeTime;
			} else if (yesterday.get(Calendar.YEAR) == beforeyear && yesterday.get(Calendar.MONTH) + 1 == beforemonth
					&& yesterday.get(Calendar.DAY_OF_MONTH) == beforeday) {
				result = ECloudApp.i().getResources().getString(R.string.yesterday);
			} else if (nowyear == beforeyear) {
				result = sTime2.substring(sTime2.indexOf("-") + 1);
			} else {
				result = sTime2;
			}
		}
		return result;
	}
}
