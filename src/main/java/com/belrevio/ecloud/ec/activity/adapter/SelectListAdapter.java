/*
 * Adapts the caller's list of SelectItemHolder to select_list_item rows, inflating a row only when
 * no recycled view is given. A row's id is simply its position. Each bind sets both the text and
 * the check mark, because a recycled row still carries the previous item's state.
 */
package com.belrevio.ecloud.ec.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.ec.activity.adapter.holder.SelectItemHolder;

import java.util.List;

/**
 * Single-choice settings list: each row shows its text and, for the chosen item, a check mark.
 * The list is the caller's, so its changes show after notifyDataSetChanged.
 */
public class SelectListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SelectItemHolder> items;

	public SelectListAdapter(Context context, List<SelectItemHolder> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the caller inserts or removes items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_list_item, null);
		}
		// The mark is made INVISIBLE rather than GONE, so it keeps its space and the row text
		// lines up whether or not the item is chosen.
		SelectItemHolder item = items.get(position);
		((TextView) convertView.findViewById(R.id.item_name)).setText(item.getName());
		((ImageView) convertView.findViewById(R.id.item_status))
				.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
