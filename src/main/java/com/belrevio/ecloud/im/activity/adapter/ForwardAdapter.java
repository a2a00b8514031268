/*
 * Lists chats as forward targets, one row per ChatModel, showing its subject and an avatar chosen
 * by chat type. Group and fixed-group chats load their members from ChatDAO on every bind. With
 * members, the composite icon is delegated to GlideLoadIconUtil. Without members, a default group
 * drawable is decoded and cached under the chat id. Single chats parse the chat id as a user id,
 * pick an album image or a fallback by sex, and add a leave or phone badge from ECloudApp's
 * presence values. All bitmaps share one soft-reference map, which destory empties.
 */
package com.belrevio.ecloud.im.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.adapter.holder.ForwardItemHolder;
import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.model.ChatModel;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.LogUtil;
import com.belrevio.ecloud.utils.glide.GlideLoadIconUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForwardAdapter extends ArrayAdapter<ChatModel>{
	
	private Context mContext;
	/**
	 * Group entries are keyed by chat id, and single-chat entries by the user id written as a
	 * string.
	 */
	private HashMap<String,SoftReference<Bitmap>> imageCache;
	private LayoutInflater mInflater;
	private ECloudApp app;
	private String TAG = "ForwardAdapter";
	
	public ForwardAdapter(Context context, List<ChatModel> objects){
		super(context, 0, objects);
		mContext		= context;
		mInflater 	    = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		app = (ECloudApp)context.getApplicationContext();
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ForwardItemHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.im_forward_item, null);
			holder = new ForwardItemHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ForwardItemHolder) convertView.getTag();
		}
		
		
		ChatModel chat = getItem(position);
		
		// Hides the badge first because the row may be recycled. Only the single-chat branch can
		// show it again.
		holder.getLeaveIco().setVisibility(View.GONE);
		
		holder.getItemName().setText(chat.getSubject());
		// chat type 1: group chat, 2: fixed group, 0: single user
		if(chat.getChattype() == 1)
		{
			List<ChatMemberModel> memberlist = ChatDAO.getInstance().loadChatMember(chat.getChatid());
			// With no members, the default group drawable is used. It is taken from the cache
			// while its soft reference lives, and decoded again otherwise.
			if(memberlist.size() <= 0)
			{
				Bitmap groupBitmap = null;
				if (imageCache.containsKey(chat.getChatid())) {
					SoftReference<Bitmap> softReference = imageCache.get(chat.getChatid());
					groupBitmap = softReference.get();
				}
				if(groupBitmap == null) {
					groupBitmap = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.group_default);
				}

				// Put back even on a cache hit, which simply replaces the entry for this chat id.
				imageCache.put(chat.getChatid(), new SoftReference<Bitmap>(groupBitmap));
				holder.getItemIcon().setImageBitmap(groupBitmap);
				LogUtil.i(TAG, "createUrlCGroupIcon---------------CHAT_GROUP --memberlist.size()=0" );
			}
			else
			{
				GlideLoadIconUtil.loadGroupIcon(mContext, memberlist, holder.getItemIcon());

				LogUtil.i(TAG, "createUrlCGroupIcon------group_default---------CHAT_FGROUP--memberlist.size()=" + memberlist.size());
			}
		}
		else if(chat.getChattype() == 2)
		{
			ArrayList<ChatMemberModel> memberlist = new ArrayList<ChatMemberModel>();
			// loadFGroupMember fills the list passed in rather than returning a new one.
			ChatDAO.getInstance().loadFGroupMember(chat.getChatid(),memberlist);
			if(memberlist.size() <= 0)
			{
				Bitmap groupBitmap = null;
				if (imageCache.containsKey(chat.getChatid())) {
					SoftReference<Bitmap> softReference = imageCache.get(chat.getChatid());
					groupBitmap = softReference.get();
				}
				if(groupBitmap == null) {
					groupBitmap = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.group_default);
				}

				imageCache.put(chat.getChatid(), new SoftReference<Bitmap>(groupBitmap));
				holder.getItemIcon().setImageBitmap(groupBitmap);
				LogUtil.i(TAG, "createUrlCGroupIcon---------------CHAT_FGROUP -group_default-memberlist.size()=0" );
			}
			else
			{
				GlideLoadIconUtil.loadGroupIcon(mContext, memberlist, holder.getItemIcon());
			}

			
			// When the subject is empty, the fixed-group name is fetched and stored back into the
			// model. Later binds of the same ChatModel then skip the lookup.
			if(chat.getSubject() == null || chat.getSubject().equals(""))
			{
				chat.setSubject(ChatDAO.getInstance().getFGroupName(chat.getChatid()));
				holder.getItemName().setText(chat.getSubject());
			}

		}
		else if(chat.getChattype() == 0)
		{	
			// Integer.parseInt throws NumberFormatException on a non-numeric id, so single chats
			// must carry numeric chat ids.
			int userid = Integer.parseInt(chat.getChatid());
			int logintype = app.getUserLogintype(userid);
			int onlinetype = app.getUserOnLineType(userid);

			Bitmap bitmap = null;
			if(imageCache.containsKey(String.valueOf(userid))){
				SoftReference<Bitmap> softReference = imageCache.get(String.valueOf(userid));
				bitmap = softReference.get();
			}
			if(bitmap==null){
				// The album image is read at 90x90 and cached under the user id string.
				bitmap = FileHelper.readUserAlbumLJ(userid,90,90,1);
				imageCache.put(String.valueOf(userid), new SoftReference<Bitmap>(bitmap));
			}
			// Used when no album image exists: sex 1 gives the lady drawable, and any other value
			// gives the man drawable.
			if(bitmap == null) {
				if(chat.getSex() == 1) {
						bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lady);
				} else {
					bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.man);
				}
			}

			GlideLoadIconUtil.loadSingleIcon(mContext, userid, bitmap, holder.getItemIcon());

			if(userid == Integer.valueOf("999996").intValue()) { //小万头像
				bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.xiaowan);
			}

			holder.getItemIcon().setImageBitmap(bitmap);
			// onlinetype 2 shows the leave badge and takes priority over logintype. Otherwise,
			// logintype 1 or 2 shows the phone badge. With neither, the badge stays hidden from
			// the reset above.
			if(onlinetype == 2)
			{
				holder.getLeaveIco().setVisibility(View.VISIBLE);
				holder.getLeaveIco().setImageResource(R.drawable.state_leave);
			}
			else if(logintype == 1 || logintype == 2)
			{
				holder.getLeaveIco().setImageResource(R.drawable.state_phone);
				holder.getLeaveIco().setVisibility(View.VISIBLE);
			}
			// These two ids never show a badge, whatever the presence checks above chose.
			if(userid == Integer.valueOf("999996").intValue() || userid == Integer.valueOf("490000").intValue()) {
				holder.getLeaveIco().setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Recycles every cached bitmap still reachable, including decoded default drawables, then
	 * empties the map. It belongs at the end of the list's life, when no row still shows these
	 * bitmaps.
	 */
	public void destory(){
		for(SoftReference<Bitmap> softReference : imageCache.values()){
			Bitmap bitmap = softReference.get();
			if(bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
		System.gc();
		imageCache.clear();
	}
	

}
