package com.belrevio.ecloud.im.activity.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevio.ecloud.R;

/**
 * One row of the department tree with checkboxes (ContactAddAdapter): deptDiv is indented by
 * tree level.
 */
public class ChatMemberHolder {

	public final CheckBox chk;
	public final View deptDiv;
	public final ImageView icon;
	public final TextView title;

	public ChatMemberHolder(View view) {
		chk = (CheckBox) view.findViewById(R.id.chk);
		deptDiv = view.findViewById(R.id.dept_div);
		icon = (ImageView) view.findViewById(R.id.iv_user_icon);
		title = (TextView) view.findViewById(R.id.tv_user_name);
	}
}
