/*
 * Shows a department tree of DeptElement rows for picking people to add. Type 0 elements are
 * department rows with a fold icon, no checkbox and a background chosen by level. All other
 * elements are user rows with a status icon and a checkbox, which is hidden when the id is already
 * in memberids. One shared click listener copies the checkbox state onto the element and reports
 * it through ElementClickListener; memberids comes from the caller and is only read here.
 */
package com.belrevio.ecloud.im.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.DeptElement;
import com.belrevio.ecloud.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class ContactAddAdapter extends ArrayAdapter<DeptElement> {
	private LayoutInflater mInflater;
	private ElementClickListener listener;
	private HashSet<Integer> memberids;

	public ContactAddAdapter(Context context, ArrayList<DeptElement> elements,
							 ElementClickListener listener, HashSet<Integer> memberids) {
		super(context, 0, elements);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
		this.memberids = memberids;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeptElement element = getItem(position);
		ChatMemberHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.im_chat_addmember_item,
					null);
			holder = new ChatMemberHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ChatMemberHolder) convertView.getTag();
		}

		// The element is stored on the checkbox at each bind because rows are recycled, and the
		// shared listener reads it back to know which element was clicked.
		holder.chk.setChecked(element.isChecked());
		holder.chk.setTag(element);
		holder.chk.setOnClickListener(checkBoxOnClick);
		holder.title.setText(element.getTitle());
		// Made visible before the branches so a recycled row that had it hidden shows it again,
		// unless this element hides it.
		holder.chk.setVisibility(View.VISIBLE);
		if (element.getElementType() == 0) {
			if (element.isFold())
				holder.icon.setImageResource(R.drawable.expand);
			else
				holder.icon.setImageResource(R.drawable.normal);
			holder.chk.setVisibility(View.GONE);
			// The indent is 30 pixels per level, so a level 2 row gets a left padding of 60.
			holder.deptDiv.setPadding(element.getElementLevel() * 30,
					holder.deptDiv.getPaddingTop(),
					holder.deptDiv.getPaddingRight(),
					holder.deptDiv.getPaddingBottom());
			holder.title.setPadding(0, holder.title.getPaddingTop(),
					holder.title.getPaddingRight(),
					holder.title.getPaddingBottom());
			if (element.getElementLevel() == 0)
				convertView.setBackgroundResource(R.drawable.im_list_item_selector_level_1);
			else
				convertView.setBackgroundResource(R.drawable.im_list_item_selector_level_2);

		} else {
			if (memberids.contains(element.getId()))
				holder.chk.setVisibility(View.GONE);
			int resid = ImageUtil.getUserStatusRes(element.getId(),element.getSex());
			// Online type 2 replaces the status icon with the leave variant by sex: 1 gives
			// lady_leave, and anything else gives man_leave.
			if (ECloudApp.i().getUserOnLineType(element.getId()) == 2) {
				if (element.getSex() == 1) {
					resid = R.drawable.lady_leave;
				} else {
					resid = R.drawable.man_leave;
				}
			}
			holder.icon.setImageResource(resid);
			holder.deptDiv.setPadding(element.getElementLevel() * 30,
					holder.deptDiv.getPaddingTop(),
					holder.deptDiv.getPaddingRight(),
					holder.deptDiv.getPaddingBottom());
			holder.title.setPadding(10, holder.title.getPaddingTop(),
					holder.title.getPaddingRight(),
					holder.title.getPaddingBottom());
			convertView.setBackgroundResource(R.drawable.im_list_item_selector_level_3);
		}
		return convertView;
	}

	private final View.OnClickListener checkBoxOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox) v;
			DeptElement element = (DeptElement) checkBox
					.getTag();
			boolean boxChecked = checkBox.isChecked();
			boolean elementChecked = element.isChecked();
			// The CheckBox has already toggled itself when onClick runs, so a mismatch means a
			// real change, and equal states skip the callback.
			if (boxChecked != elementChecked) {
				element.setChecked(checkBox.isChecked());
				ContactAddAdapter.this.listener.onClick(element,
						checkBox.isChecked());
			}
		}
	};

	public interface ElementClickListener {
		void onClick(DeptElement element, boolean isChecked);
	}

}
