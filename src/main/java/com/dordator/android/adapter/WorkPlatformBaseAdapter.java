/*
 * Renders grid tiles from Desktop entries, each with an icon, a name and an optional unread badge,
 * at the fixed width and height passed to the constructor. getView inflates a fresh layout on
 * every call, so no state from convertView carries over between tiles.
 */
package com.dordator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordator.android.DBmodel.Desktop;
import com.dordator.android.R;
import com.dordator.android.utility.ImageUtils;

import java.util.List;

public class WorkPlatformBaseAdapter extends BaseAdapter {

	private Context mContext;
	public List<Desktop> datas;
	private int ivWidth;
	private int ivHeight;

	public WorkPlatformBaseAdapter(Context context,List<Desktop> datas,int ivWidth,int ivHeight) {
		this.mContext = context;
		this.datas = datas; 
		this.ivWidth = ivWidth;
		this.ivHeight = ivHeight;
	}

	@Override
	public int getCount() {
		// A null datas list counts as empty instead of throwing.
		return datas!=null?datas.size():0;
		
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; item data is read from datas directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(mContext).inflate(R.layout.work_gridview_item, null);
		ImageView iv_image_item = (ImageView) view.findViewById(R.id.iv_image_item);
		TextView tv_word_item = (TextView) view.findViewById(R.id.tv_word_item);
		TextView tv_badge_item = (TextView) view.findViewById(R.id.tv_badge_item);
		TextView tv_badge_item2 = (TextView) view.findViewById(R.id.tv_badge_item2);
		tv_badge_item.setVisibility(View.GONE);
		tv_badge_item2.setVisibility(View.GONE);

		RelativeLayout rl_height_width = (RelativeLayout) view.findViewById(R.id.rl_height_width);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ivWidth, ivHeight);
		rl_height_width.setLayoutParams(params);

		Desktop desktop = datas.get(position);
		tv_word_item.setText(desktop.getName());
		String desktop_icon = "/" + desktop.desktop_icon;
		iv_image_item.setTag(desktop_icon);
		//获取图片
		ImageUtils.loadPathIcon("FragmentSecond", desktop_icon, iv_image_item, -1);
		// Badge rules: null or "-1" hides both badges, and "0" shows only the second badge. Any
		// other value must parse as an int: 1 to 99 show as the number, and anything else, such as
		// 150 or -5, shows "99". A non-numeric value throws NumberFormatException.
		if(desktop.num != null && !desktop.num.equals("-1")) {
			if(desktop.num.equals("0")) {
				tv_badge_item.setVisibility(View.GONE);
				tv_badge_item2.setVisibility(View.VISIBLE);
			} else {
				int f = Integer.parseInt(desktop.num);
				if(f > 0 && f < 100) {
					tv_badge_item.setText( "" + f);
				} else {
					tv_badge_item.setText("99");
				}
				tv_badge_item2.setVisibility(View.GONE);
				tv_badge_item.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

}
