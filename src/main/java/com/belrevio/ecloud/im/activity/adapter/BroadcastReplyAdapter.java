/*
 * Renders replies to a broadcast with the user name coloured by login type, a reply-count badge
 * and an avatar. getView reuses rows through BroadcastReplyHolder and sets a status icon from
 * ImageUtil. For online type 2 it switches to the leave icon, and showUserAlbum may then replace
 * it with a rounded photo. Loaded photos are kept in imageCache under soft references keyed by
 * user ID.
 */
package com.belrevio.ecloud.im.activity.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.model.BroadcastReply;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.ImageUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class BroadcastReplyAdapter extends ArrayAdapter<BroadcastReply> {
	/**
	 * Holds unrounded bitmaps, and rounding is redone on each bind. Entries whose bitmap was
	 * reclaimed return null from get and are reloaded.
	 */
	private HashMap<Integer, SoftReference<Bitmap>> imageCache = new HashMap<Integer, SoftReference<Bitmap>>();
	/**
	 * Each newly inflated row overwrites this value. It restores the default name colour when
	 * login type is 0, so recycled rows do not keep blue.
	 */
	private ColorStateList defaultNameColors;

	public BroadcastReplyAdapter(Context context, List<BroadcastReply> objects) {
		// The resource and text view IDs are 0 because getView inflates its own layout.
		super(context, 0, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BroadcastReplyHolder holder = null;

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.broadcast_reply_item, null);

			holder = new BroadcastReplyHolder(convertView);
			defaultNameColors = holder.getTvUserName().getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (BroadcastReplyHolder) convertView.getTag();
		}
		BroadcastReply reply = getItem(position);
		showNameText(reply, holder);

		int replyTotalcount = reply.getReplyTotalCount();
		int replyNewCount = reply.getReplyNewCount();

		// Both count blocks write the same view. A total of 0 hides it even when the new count is
		// positive.
		if (replyTotalcount > 0) {
			holder.getTvReplyCount().setText(String.valueOf(replyTotalcount));
			holder.getTvReplyCount().setVisibility(View.VISIBLE);
		} else {
			holder.getTvReplyCount().setVisibility(View.GONE);
		}
		// A positive new count replaces the total text and uses transparent_bg. For example, total
		// 5 with new 2 shows "2", while new 0 keeps the total on transparent_bg_black.
		if (replyNewCount > 0) {
			holder.getTvReplyCount().setText(String.valueOf(replyNewCount));
			holder.getTvReplyCount().setBackgroundResource(R.drawable.transparent_bg);
		} else {
			holder.getTvReplyCount().setBackgroundResource(R.drawable.transparent_bg_black);
		}
		int resource_id = ImageUtil.getUserStatusRes(reply.getUserid(), reply.getSex());

		int userOnlineType = ECloudApp.i().getUserOnLineType(reply.getUserid());
		// Online type 2 swaps the status icon for a leave drawable chosen by sex: 1 gives the lady
		// drawable, anything else the man drawable.
		if (userOnlineType == 2) {
			if (reply.getSex() == 1) {
				resource_id = R.drawable.lady_leave;
			} else {
				resource_id = R.drawable.man_leave;
			}
		}
		holder.getIvUserLogo().setImageResource(resource_id);
		// Runs last so that a loaded photo overrides the status icon set above.
		showUserAlbum(reply, holder);
		return convertView;
	}

	private void showNameText(BroadcastReply broadcastReply, BroadcastReplyHolder holder) {
		int logintype = ECloudApp.i().getUserLogintype(broadcastReply.getUserid());
		if (logintype != 0) {
			holder.getTvUserName().setTextColor(getContext().getResources().getColor(R.color.blue1));
		} else {
			holder.getTvUserName().setTextColor(defaultNameColors);
		}
		holder.getTvUserName().setText(broadcastReply.getUsername());
	}

	/**
	 * 加载用户头像
	 * 
	 * @param broadcastReply
	 * @param holder
	 */
	private void showUserAlbum(BroadcastReply broadcastReply, BroadcastReplyHolder holder) {
		int userid = broadcastReply.getUserid();
		int loctime = OrganizationDAO.getInstance().getAlbumUpdateTime(userid);
		// An album is looked up only when the stored update time is positive.
		if (loctime > 0) {
			String strpath = FileHelper.getAlbum(userid);
			if ("".equals(strpath)) {
				Bitmap bitmap = null;
				// The cached bitmap is shown first. If its soft reference was cleared, the bitmap
				// is read from storage and re-cached.
				if (imageCache.containsKey(userid)) {
					SoftReference<Bitmap> softReference = imageCache.get(userid);
					bitmap = softReference.get();
					holder.getIvUserLogo().setImageBitmap(bitmap);
				}
				if (bitmap == null) {
					bitmap = FileHelper.readUserAlbum(userid, 90, 120, 1);
					if (bitmap != null) {
						imageCache.put(userid, new SoftReference<Bitmap>(bitmap));
					}
				}
				if (bitmap != null) {
					bitmap = ImageUtil.toRoundCorner(bitmap, 10);
					holder.getIvUserLogo().setImageBitmap(bitmap);
				}

			}
		}
	}

}
