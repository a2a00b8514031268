/*
 * Lists every department from DeptDao in a side drawer as an indented tree and colours the user's
 * own department. loadTree flattens the tree depth-first into two parallel lists, depts and
 * levels, and their shared index is the list position the adapter draws. A tap stores the scroll
 * position in GlobalPamas and hands the department to the host if it implements
 * OnFragmentPassValuesListener. It then closes the drawer on MainActivity or AddressBookActivity.
 */
package com.dordator.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordator.android.DBmodel.Dept;
import com.dordator.android.R;
import com.dordator.android.activity.AddressBookActivity;
import com.dordator.android.activity.BaseFragment;
import com.dordator.android.activity.MainActivity;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.DeptDao;
import com.dordator.android.interfac.OnFragmentPassValuesListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录右侧的部门抽屉：全部部门按层级缩进列出，用户所在部门标色。
 * 点一个部门交给宿主（OnFragmentPassValuesListener）并关上抽屉。
 */
@SuppressLint("ValidFragment")
public class FragmentSlidingContact extends BaseFragment {
	/**
	 * Stays -1 when built by the empty constructor, which the system uses when it re-creates the
	 * fragment; no row is then coloured unless a department has id -1.
	 */
	private int userDeptID = -1;
	private final List<Dept> depts = new ArrayList<Dept>();
	/**
	 * Depth of the department at the same index in depts, 0 for a root.
	 */
	private final List<Integer> levels = new ArrayList<Integer>();
	private ListView listView;

	public FragmentSlidingContact() {
		super();
	}

	public FragmentSlidingContact(int userDeptID) {
		super();
		this.userDeptID = userDeptID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sliding_contact, null);
		listView = (ListView) view.findViewById(R.id.sliding_contact_listView);
		loadTree();
		listView.setAdapter(new DeptAdapter());
		// GlobalPamas.scroll_position is shared static state, so the drawer reopens where it was
		// last tapped, in either host.
		listView.setSelection(GlobalPamas.scroll_position);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				GlobalPamas.scroll_position = listView.getFirstVisiblePosition();
				if (getActivity() instanceof OnFragmentPassValuesListener) {
					((OnFragmentPassValuesListener) getActivity()).onPassValues(depts.get(position));
				}
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).close();
				} else if (getActivity() instanceof AddressBookActivity) {
					((AddressBookActivity) getActivity()).close();
				}
			}
		});
		return view;
	}

	/**
	 * 深度优先排列部门；上级不在库里的部门当作顶级
	 */
	private void loadTree() {
		List<Dept> all = new DeptDao(getActivity()).getAllDept();
		Map<Integer, List<Dept>> children = new HashMap<Integer, List<Dept>>();
		Map<Integer, Dept> byId = new HashMap<Integer, Dept>();
		for (Dept d : all) {
			byId.put(d.id, d);
		}
		List<Dept> roots = new ArrayList<Dept>();
		for (Dept d : all) {
			// A department is a child only when its parent is in the table and is not itself;
			// otherwise it is a root. Example: 1 (parent 0), 2 (parent 1) and 3 (parent 9) with no
			// 9 give roots 1 and 3 and the order 1 at level 0, 2 at level 1, 3 at level 0.
			// Departments that point at each other in a loop, such as 4 under 5 and 5 under 4,
			// fall under no root and are not listed.
			if (byId.containsKey(d.parent_id) && d.parent_id != d.id) {
				if (!children.containsKey(d.parent_id)) {
					children.put(d.parent_id, new ArrayList<Dept>());
				}
				children.get(d.parent_id).add(d);
			} else {
				roots.add(d);
			}
		}
		// Cleared together so the two lists keep matching indexes.
		depts.clear();
		levels.clear();
		for (Dept root : roots) {
			add(root, 0, children);
		}
	}

	/**
	 * Pre-order walk: a department, then each child subtree in DeptDao order, one level deeper.
	 */
	private void add(Dept dept, int level, Map<Integer, List<Dept>> children) {
		depts.add(dept);
		levels.add(level);
		if (children.containsKey(dept.id)) {
			for (Dept child : children.get(dept.id)) {
				add(child, level + 1, children);
			}
		}
	}

	private class DeptAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return depts.size();
		}

		@Override
		public Object getItem(int position) {
			return depts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.contact__slding_item, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.right_contact_tv);
			Dept dept = depts.get(position);
			tv.setText(dept.descript);
			// Top padding is the indent unit because it is never changed here, unlike the left
			// padding, so recycled rows don't compound their indent. With a top padding of 10 px,
			// level 0 starts at 10 px and level 2 at 50 px.
			int pad = tv.getPaddingTop();
			tv.setPadding(pad * (1 + 2 * levels.get(position)), pad, pad, pad);
			// Colour is set on every bind, since a recycled row may have shown the user's
			// department.
			tv.setTextColor(getResources().getColor(dept.id == userDeptID ? R.color.head_bg : R.color.black));
			return convertView;
		}
	}
}
