/*
 * Keeps the expanded organisation tree as one flat list in tree, in display order, where each
 * department's rows follow it at a higher elementLevel. shown is what the adapter draws: either a
 * copy of tree or the search results the DAO writes into it. Ticks are stored by user id in
 * selected, and every rebuild of rows by expanding or searching reapplies them from that set, so a
 * person keeps the tick wherever their row appears. excluded goes to the adapter as the ids that
 * cannot be picked.
 */
package com.belrevio.ecloud.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.adapter.ContactAddAdapter;
import com.belrevio.ecloud.model.DeptInfo;
import com.belrevio.ecloud.store.OrganizationDAO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * 选择联系人 from the organisation tree or by search. Extra origin: 3 new common contacts (those
 * already saved are not offered), 4 the receivers of a broadcast. Oneself is never offered. The
 * picked user ids return as "data", joined by ",".
 */
public class ContactSelectActivity extends BaseActivity implements ContactAddAdapter.ElementClickListener,
		AdapterView.OnItemClickListener {
	public static final String TAG = "ContactSelectActivity";

	private final ArrayList<DeptElement> tree = new ArrayList<DeptElement>();
	private final ArrayList<DeptElement> shown = new ArrayList<DeptElement>();
	/**
	 * Always holds the user's own id. With origin 3 it also holds the ids already among the
	 * favourites.
	 */
	private final HashSet<Integer> excluded = new HashSet<Integer>();
	/**
	 * Keeps ids in picking order. Picking the same person under two departments counts once.
	 */
	private final LinkedHashSet<Integer> selected = new LinkedHashSet<Integer>();
	private OrganizationDAO dao;
	private ContactAddAdapter adapter;
	private TextView selectedLabel;
	private int companyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_contact_select);
		initHeader();
		setTopTitle(R.string.select_contact);
		hiddenFunctionButton();
		setFunctionText(getString(R.string.ok));
		dao = OrganizationDAO.getInstance();
		companyid = app.getLoginInfo().getCompanyid();
		excluded.add(userid);
		// Defaults to 3 when the extra is missing. Any other origin excludes only oneself.
		if (getIntent().getIntExtra("origin", 3) == 3) {
			for (DeptElement favorite : dao.getEmployeesByFavorite(userid, null)) {
				excluded.add(favorite.getId());
			}
		}
		// The company's top-level departments, at level 0 with no parent.
		for (DeptInfo dept : dao.getDepts(0, companyid)) {
			tree.add(new DeptElement(dept.getDeptid(), dept.getDeptname(), 0, 0, null));
		}
		shown.addAll(tree);
		adapter = new ContactAddAdapter(this, shown, this, excluded);
		ListView listView = (ListView) findViewById(R.id.lvContactView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		selectedLabel = (TextView) findViewById(R.id.contact_select_lable);
		showSelectedCount();
		((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});
	}

	/** A search shows the matching people; no text shows the tree again. */
	private void search(String text) {
		shown.clear();
		if (text.length() == 0) {
			shown.addAll(tree);
		} else {
			char first = text.charAt(0);
			// Uses mode 1 when the first character is below 0x80 and mode 3 otherwise. The DAO
			// adds its results directly into shown.
			dao.searchmember(first < 0x80 ? 1 : 3, text, shown);
			for (DeptElement element : shown) {
				// Search rows are separate objects from the tree rows, so their ticks are restored
				// from selected.
				element.setChecked(selected.contains(element.getId()));
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** A department opens (its people, then its departments, one level down) or closes. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DeptElement dept = shown.get(position);
		// Only department rows (type 0) open or close; tapping a person does nothing here.
		if (dept.getElementType() != 0) {
			return;
		}
		// Splicing happens in tree, so the department's index there is needed, not its position in
		// shown.
		int index = tree.indexOf(dept);
		if (dept.isFold()) {
			int end = index + 1;
			// Closing removes every following row deeper than this department, which includes
			// sub-departments that were opened. For example, with the department at index 2 and
			// level 0, rows 3 to 5 at levels 1, 2, 1 and row 6 at level 0, end stops at 6 and rows
			// 3 to 5 go.
			while (end < tree.size() && tree.get(end).getElementLevel() > dept.getElementLevel()) {
				end++;
			}
			tree.subList(index + 1, end).clear();
			dept.setFold(false);
		} else {
			// The department's people come first. Its sub-departments are appended after them at
			// level + 1, with this department as parent.
			ArrayList<DeptElement> children = dao.getEmployeesByDept(dept, dept.getElementLevel() + 1);
			for (DeptElement person : children) {
				person.setChecked(selected.contains(person.getId()));
			}
			for (DeptInfo info : dao.getDepts(dept.getId(), companyid)) {
				children.add(new DeptElement(info.getDeptid(), info.getDeptname(), 0, dept.getElementLevel() + 1, dept));
			}
			tree.addAll(index + 1, children);
			dept.setFold(true);
		}
		// shown is rebuilt from tree, so opening a department also replaces any search results on
		// screen.
		shown.clear();
		shown.addAll(tree);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(DeptElement element, boolean isChecked) {
		if (isChecked) {
			selected.add(element.getId());
		} else {
			selected.remove(element.getId());
		}
		for (DeptElement person : tree) {
			// Every person row in the tree with this id gets the same tick. Department rows are
			// skipped because their ids are department ids.
			if (person.getElementType() != 0 && person.getId() == element.getId()) {
				person.setChecked(isChecked);
			}
		}
		showSelectedCount();
	}

	private void showSelectedCount() {
		// Shows the label followed by the count, e.g. "(3)" when three are ticked.
		selectedLabel.setText(getString(R.string.already_selected) + "(" + selected.size() + ")");
	}

	@Override
	protected void call() {
		// With nothing ticked, the prompt reuses the title text and the screen stays open.
		if (selected.isEmpty()) {
			displayToastShort(getString(R.string.select_contact));
			return;
		}
		Intent intent = new Intent();
		// Joins the ids in picking order; picking 12 and then 7 returns "12,7".
		intent.putExtra("data", TextUtils.join(",", selected));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
