package com.belrevio.ecloud.im.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.model.MyMenuModel;

import java.util.ArrayList;

/**
 * The "Me" page's menu grid: one cell per MyMenuModel (its icon and name). The list is the
 * fragment's own, refilled in place.
 */
public class MyMenuAdapter extends ArrayAdapter<MyMenuModel> {

	private LayoutInflater inflater;

	public MyMenuAdapter(Context context, ArrayList<MyMenuModel> menus) {
		super(context, 0, menus);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.im_my_menu_item, null);
		}
		MyMenuModel menu = getItem(position);
		((TextView) convertView.findViewById(R.id.itemtext)).setText(menu.getMenuName());
		((ImageView) convertView.findViewById(R.id.itemimage)).setImageResource(menu.getMenuIcon());
		return convertView;
	}
}
