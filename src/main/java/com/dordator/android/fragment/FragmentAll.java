/*
 * Shows one level of the department tree: the people and child departments from the local
 * ContactDao and DeptDao, plus a header row that leads to the parent department. Moving between
 * levels swaps a new FragmentAll into contact_frame. Each instance writes the department it shows,
 * and that department's parent, into GlobalPamas when its view is created.
 */
package com.dordator.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.Dept;
import com.dordator.android.R;
import com.dordator.android.activity.BaseFragment;
import com.dordator.android.activity.ContactsDetailsActivity;
import com.dordator.android.adapter.FragmentAllAdapter;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.dbDao.DeptDao;

import java.util.List;

/**
 * 一个部门的人员和下级部门（FragmentAllAdapter：先人员后部门）。无参时为用户所在的部门，0 为顶级部门。
 * 点部门进入该部门，顶部一行回到上级部门；点人员看详情（选人时由适配器勾选）。
 */
@SuppressLint("ValidFragment")
public class FragmentAll extends BaseFragment {
	/**
	 * True only for the no-argument constructor; the department is then taken from the logged-in
	 * user when the view is created.
	 */
	private boolean mine;
	private int deptID;

	public FragmentAll() {
		super();
		mine = true;
	}

	public FragmentAll(int deptID) {
		super();
		this.deptID = deptID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_all, null);
		if (mine) {
			// A user department of 0 or below falls back to 0, the top level.
			deptID = GlobalPamas.userDeptID > 0 ? GlobalPamas.userDeptID : 0;
		}
		// AddressBookActivity 按 deptID 找到列表里的人员
		GlobalPamas.deptID = deptID;
		Dept dept = new DeptDao(getActivity()).getUserDept(deptID);
		// -1 marks that no department row was found; in that case the up row is hidden below.
		GlobalPamas.deptParentID = dept == null ? -1 : dept.parent_id;
		View up = view.findViewById(R.id.all_dept_up);
		up.setVisibility(dept == null ? View.GONE : View.VISIBLE);
		((TextView) view.findViewById(R.id.all_dept_name)).setText(dept == null ? "" : dept.descript);
		up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the global when clicked, so it holds the parent of the FragmentAll whose
				// view was created most recently.
				openDept(GlobalPamas.deptParentID);
			}
		});

		ListView listView = (ListView) view.findViewById(R.id.listView);
		List<Contact> persons = new ContactDao(getActivity()).getUserDeptAllPerson(deptID);
		List<Dept> depts = new DeptDao(getActivity()).getChildDepts(deptID);
		final FragmentAllAdapter adapter = new FragmentAllAdapter(getActivity(), depts, persons, listView);
		adapter.init();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Object item = adapter.getItem(position);
				if (item instanceof Dept) {
					openDept(((Dept) item).id);
				} else if (!GlobalPamas.addressBook.equals("pass_addressbook")) {
					Intent intent = new Intent(getActivity(), ContactsDetailsActivity.class);
					intent.putExtra("asd", (Contact) item);
					startActivity(intent);
				}
			}
		});
		return view;
	}

	private void openDept(int id) {
		// The transaction is not added to the back stack, so moving up a level relies on the
		// header row.
		getFragmentManager().beginTransaction().replace(R.id.contact_frame, new FragmentAll(id)).commit();
	}
}
