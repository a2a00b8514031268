/*
 * Renders one row per GroupElement, choosing the icon by element type. Contact rows also get an
 * avatar loaded through GlideLoadIconUtil over a status-dependent default bitmap, plus a presence
 * badge read from ECloudApp. Default bitmaps are decoded once per resource id and held by soft
 * references, so memory pressure may free them and they are decoded again on next use; onDestroy
 * empties that cache.
 */
package com.belrevio.ecloud.im.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.GroupElement;
import com.belrevio.ecloud.utils.ImageUtil;
import com.belrevio.ecloud.utils.glide.GlideLoadIconUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Common contacts and groups (ContactActivity). GroupElement types: 1 a folder (open or closed
 * icon), 2 a fixed group, 3 a contact (avatar and login state), 5 a common group.
 */
public class ContactListAdapter extends ArrayAdapter<GroupElement> {

	private LayoutInflater inflater;
	/** Default avatars by resource id. */
	private HashMap<Integer, SoftReference<Bitmap>> defaultAlbums = new HashMap<Integer, SoftReference<Bitmap>>();

	public ContactListAdapter(Context context, ArrayList<GroupElement> elements) {
		super(context, 0, elements);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.im_contact_item, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.contact_logo_iv);
		ImageView state = (ImageView) convertView.findViewById(R.id.iv_leave_ico);
		GroupElement element = getItem(position);
		((TextView) convertView.findViewById(R.id.contact_name_tv)).setText(element.getTitle());
		// Recycled rows may still carry a contact's badge or a pending avatar load; hiding the
		// badge and clearing Glide first keeps both off group and folder rows.
		state.setVisibility(View.GONE);
		Glide.clear(icon);
		if (element.getType() == 3) {
			int userid = element.getId();
			// The placeholder resource depends on the user's id and sex and doubles as the cache
			// key.
			int resid = ImageUtil.getUserStatusRes(userid, element.getSex());
			GlideLoadIconUtil.loadSingleIcon(getContext(), userid, defaultAlbum(resid), icon);
			int logintype = ECloudApp.i().getUserLogintype(userid);
			state.setVisibility(View.VISIBLE);
			// Checks run in order: logintype 0 is offline whatever else holds, then online type 2
			// is away, then logintype 1 or 2 is phone; any other value, such as logintype 3 with
			// online type 1, shows the PC badge.
			if (logintype == 0) {
				state.setImageResource(R.drawable.state_offline);
			} else if (ECloudApp.i().getUserOnLineType(userid) == 2) {
				state.setImageResource(R.drawable.state_leave);
			} else if (logintype == 1 || logintype == 2) {
				state.setImageResource(R.drawable.state_phone);
			} else {
				state.setImageResource(R.drawable.state_pc);
			}
		} else if (element.getType() == 2) {
			icon.setImageResource(R.drawable.group_fixed);
		} else if (element.getType() == 5) {
			icon.setImageResource(R.drawable.group_default);
		} else {
			// Every type other than 3, 2 and 5 lands here and shows the folder icon by its fold
			// flag.
			icon.setImageResource(element.isFold() ? R.drawable.expand : R.drawable.normal);
		}
		return convertView;
	}

	private Bitmap defaultAlbum(int resid) {
		SoftReference<Bitmap> ref = defaultAlbums.get(resid);
		// A cleared soft reference reads as null and triggers a fresh decode.
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getContext().getResources(), resid);
			defaultAlbums.put(resid, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	public void onDestroy() {
		defaultAlbums.clear();
	}
}
