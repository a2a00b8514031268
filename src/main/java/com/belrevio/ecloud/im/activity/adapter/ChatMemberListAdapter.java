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
import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.utils.glide.GlideLoadIconUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/**
 * Member grid of the chat info and read-receipt screens. Item types (ChatMemberModel.itemtype):
 * 0 a member (avatar and name; in delete mode a delete badge on everyone but oneself), 1 the add
 * button, 2 the delete-mode button, 3 a blank filler, 4 "show all", 5 "collapse".
 */
public class ChatMemberListAdapter extends ArrayAdapter<ChatMemberModel> {

	private LayoutInflater inflater;
	private boolean deleteStatus;
	/** Default avatars by sex. */
	private HashMap<Integer, SoftReference<Bitmap>> defaultAlbums = new HashMap<Integer, SoftReference<Bitmap>>();

	public ChatMemberListAdapter(Context context, List<ChatMemberModel> members) {
		super(context, 0, members);
		inflater = LayoutInflater.from(context);
	}

	public void setDeleteStatus(boolean deleteStatus) {
		this.deleteStatus = deleteStatus;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.im_chat_members_item, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.user_logo_iv);
		TextView name = (TextView) convertView.findViewById(R.id.user_name_tv);
		ImageView delete = (ImageView) convertView.findViewById(R.id.iv_edit_icon);
		ChatMemberModel member = getItem(position);
		int type = member.getItemtype();
		convertView.setVisibility(type == 3 ? View.INVISIBLE : View.VISIBLE);
		delete.setVisibility(View.GONE);
		name.setText("");
		if (type != 0) {
			Glide.clear(icon); // a recycled member cell may still be loading an avatar
		}
		if (type == 1) {
			icon.setImageResource(R.drawable.im_member_add_button_selector);
		} else if (type == 2) {
			icon.setImageResource(R.drawable.im_member_del_button_selector);
		} else if (type == 4) {
			icon.setImageResource(R.drawable.im_chat_member_down);
			name.setText(R.string.chatinfo_more);
		} else if (type == 5) {
			icon.setImageResource(R.drawable.im_chat_member_up);
			name.setText(R.string.chatinfo_up);
		} else if (type != 3) {
			name.setText(member.getUsername());
			GlideLoadIconUtil.loadSingleIcon(getContext(), member.getUserid(), defaultAlbum(member.getSex()), icon);
			if (deleteStatus && member.getUserid() != ECloudApp.i().getLoginInfo().getUserid()) {
				delete.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	private Bitmap defaultAlbum(int sex) {
		SoftReference<Bitmap> ref = defaultAlbums.get(sex);
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getContext().getResources(), sex == 1 ? R.drawable.lady : R.drawable.man);
			defaultAlbums.put(sex, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	/** Drops the cached default avatars; call when the screen closes. */
	public void onDestory() {
		defaultAlbums.clear();
	}
}
