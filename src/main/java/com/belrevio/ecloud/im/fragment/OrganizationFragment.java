/*
 * Shows the organization as one flat list that opens like a tree, and switches it to search
 * results while the search box has text. buildTree fills tree with four section rows, each
 * carrying its children from the controller, followed by the top-level departments. showTree
 * copies tree into shown, the list the adapter draws. toggle inserts or removes rows inside tree
 * and then re-shows it. Search results arrive through onQueryResult and replace shown without
 * touching tree. The favorites observer and the three remove callbacks rebuild the whole tree, and
 * controller must exist before any of these run.
 */
package com.belrevio.ecloud.im.fragment;

import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.controller.IMOrganizationController;
import com.belrevio.ecloud.im.activity.ChatActivity;
import com.belrevio.ecloud.im.activity.DeptElement;
import com.belrevio.ecloud.im.data.Contact;
import com.belrevio.ecloud.ui.OrganizationScreen;
import com.belrevio.ecloud.utils.ImageUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 组织结构: common contacts, common departments, common groups and fixed groups, then the company's
 * departments, each opening one level at a time. A person opens a chat with him, a group its group
 * chat; a long press adds to or removes from the common ones (IMOrganizationController). Typing
 * searches the people. People offline are drawn in grey; a status change redraws them.
 */
public class OrganizationFragment extends Fragment implements OrganizationScreen, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/** Section rows: ids below those the controller uses (-3 common group, -4 fixed group). */
	private static final int FAVORITE_CONTACTS = -11;
	private static final int FAVORITE_DEPTS = -12;
	private static final int COMMON_GROUPS = -13;
	private static final int FIXED_GROUPS = -14;

	/**
	 * The full list in display order: an opened row's children sit directly after it, each one
	 * level deeper.
	 */
	private final ArrayList<DeptElement> tree = new ArrayList<DeptElement>();
	/**
	 * The adapter's backing list: a copy of tree, or the search results while the box has text.
	 */
	private final ArrayList<DeptElement> shown = new ArrayList<DeptElement>();
	private IMOrganizationController controller;
	private ArrayAdapter<DeptElement> adapter;
	private EditText searchEdit;
	private int userid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.im_department, container, false);
		((TextView) view.findViewById(R.id.top_title_tv)).setText(R.string.orgernizate);
		view.findViewById(R.id.function_button).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// super.getView puts the item's toString into tv_dept_name, then bindElement overwrites it
		// with the title and fills the icon, indent and remark.
		adapter = new ArrayAdapter<DeptElement>(getActivity(), R.layout.im_dept_unode, R.id.tv_dept_name, shown) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				bindElement(row, getItem(position));
				return row;
			}
		};
		ListView listView = (ListView) view.findViewById(R.id.lv_deptview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		searchEdit = (EditText) view.findViewById(R.id.et_search);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so a box holding only spaces counts as empty: it stops the
				// search and restores the tree.
				String text = s.toString().trim();
				if (text.length() == 0) {
					controller.StopSearch();
					showTree();
				} else {
					// Results come back through onQueryResult.
					controller.search(text);
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ECloudApp app = ECloudApp.i();
		userid = app.getLoginInfo().getUserid();
		// The controller is created here, after onCreateView, because buildTree reads searchEdit,
		// which only exists once the view has been inflated.
		controller = new IMOrganizationController(getActivity(), this);
		controller.initialize(app.getLoginInfo().getCompanyid());
		buildTree();
		// false means only notifications on exactly this Uri arrive, not those on paths below it.
		getActivity().getContentResolver().registerContentObserver(Contact.Contacts.CONTENT_URI, false, favoritesObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The observer is removed before the controller is torn down, so a late change cannot
		// rebuild the tree through a destroyed controller.
		getActivity().getContentResolver().unregisterContentObserver(favoritesObserver);
		controller.onDestroy();
	}

	/** Common contacts, departments and groups changed (added here or elsewhere). */
	private final ContentObserver favoritesObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			buildTree();
		}
	};

	private void buildTree() {
		// Only the sections and the top-level departments are added back, so everything that was
		// open is closed after a rebuild.
		tree.clear();
		section(FAVORITE_CONTACTS, getString(R.string.common_contact), controller.getFavoriteContact(userid));
		section(FAVORITE_DEPTS, "常用部门", controller.getFavoriteDept(userid));
		section(COMMON_GROUPS, getString(R.string.common_group), controller.getFreqGroup(userid));
		section(FIXED_GROUPS, "固定群组", controller.getFixGroup(userid));
		tree.addAll(controller.getDeptElement(0, 0, null));
		// While a search is showing, tree is refreshed but not displayed; it appears once the box
		// is cleared.
		if (searchEdit.getText().toString().trim().length() == 0) {
			showTree();
		}
	}

	private void section(int id, String title, ArrayList<DeptElement> children) {
		// Three children give the title "常用联系人(3)". The children are kept on the section so toggle
		// can insert them without asking the controller again.
		DeptElement section = new DeptElement(id, title + "(" + children.size() + ")", 0, 0, null);
		section.setChildElements(children);
		tree.add(section);
	}

	private void showTree() {
		// shown is a copy, not tree itself, so search results can replace it while tree stays
		// intact.
		shown.clear();
		shown.addAll(tree);
		adapter.notifyDataSetChanged();
	}

	private void bindElement(View row, DeptElement element) {
		ImageView icon = (ImageView) row.findViewById(R.id.iv_dept_icon);
		TextView remark = (TextView) row.findViewById(R.id.tv_user_dept);
		((TextView) row.findViewById(R.id.tv_dept_name)).setText(element.getTitle());
		// Indents 30 pixels per level: a level-2 row gets 60 pixels of left padding, and a level-0
		// row gets none.
		row.setPadding(element.getElementLevel() * 30, row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
		if (element.getElementType() == 1) {
			// offline people in grey, as the share screen shows them
			Bitmap album = BitmapFactory.decodeResource(getResources(), ImageUtil.getUserStatusRes(element.getId(), element.getSex()));
			icon.setImageBitmap(ECloudApp.i().getUserOnLineType(element.getId()) == 0 ? ImageUtil.getGray(album) : album);
		} else if (element.getId() == -3 || element.getId() == -4) {
			icon.setImageResource(R.drawable.group_default);
		} else {
			icon.setImageResource(element.isFold() ? R.drawable.expand : R.drawable.normal);
		}
		// People show their department only when isShowUserDept is set. Other rows show a remark
		// only for a positive id, so sections and groups never do. An empty remark is hidden in
		// every case.
		boolean showRemark = element.getElementType() == 1 ? element.isShowUserDept() : element.getId() > 0;
		String text = element.getElementRemark();
		remark.setText(text);
		remark.setVisibility(showRemark && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads from shown, so the click works on search results as well as on the tree.
		DeptElement element = shown.get(position);
		if (element.getElementType() == 1) {
			controller.sendMessage(element.getTitle(), element.getId());
		} else if (element.getId() == -3 || element.getId() == -4) {
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			intent.putExtra("chatid", element.getStringid());
			// Chat type 1 is used for a common group (-3) and 2 for a fixed group (-4). The chat
			// id is the group's string id.
			intent.putExtra("chattype", element.getId() == -3 ? 1 : 2);
			intent.putExtra("subject", element.getTitle());
			startActivity(intent);
		} else {
			toggle(element);
		}
	}

	/** Opens a section or department below it, or closes it with all it opened. */
	private void toggle(DeptElement element) {
		int index = tree.indexOf(element);
		if (element.isFold()) {
			// Closing walks forward while rows are deeper than this one. For example, a section at
			// index 2 followed by rows of level 1, 2, 2, 1 and then a level-0 row gives end = 7,
			// so rows 3 to 6 are removed.
			int end = index + 1;
			while (end < tree.size() && tree.get(end).getElementLevel() > element.getElementLevel()) {
				end++;
			}
			// Clearing the subList removes that range from tree in place.
			tree.subList(index + 1, end).clear();
			element.setFold(false);
		} else {
			// Sections (negative ids) use their stored children. A department fetches its children
			// one level deeper with itself as parent: department 42 at level 1 calls
			// getDeptElement(42, 2, element).
			ArrayList<DeptElement> children = element.getId() < 0 ? element.getChildElements()
					: controller.getDeptElement(element.getId(), element.getElementLevel() + 1, element);
			// The children are inserted right after the opened row, which pushes later rows down.
			tree.addAll(index + 1, children);
			element.setFold(true);
		}
		showTree();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the long press, so no item click follows it.
		controller.showContextDialog(shown.get(position));
		return true;
	}

	@Override
	public Object getUiScreen() {
		return getActivity();
	}

	@Override
	public void onQueryResult(ArrayList<DeptElement> result) {
		// A result that arrives after the box was cleared is dropped, so it cannot replace the
		// tree that is already shown.
		if (searchEdit.getText().toString().trim().length() == 0) {
			return;
		}
		shown.clear();
		shown.addAll(result);
		adapter.notifyDataSetChanged();
	}

	/** Called on the IM thread. */
	@Override
	public void notifyUserStatus(Map users) {
		// getActivity is null once the fragment is detached, and then nothing is posted.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A redraw is enough because bindElement reads each person's online state on
					// every bind.
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void removeFreqContact(DeptElement deptElement) {
		// Each remove callback ignores its argument and rebuilds the whole tree, which also
		// updates the section counts.
		buildTree();
	}

	@Override
	public void removeFreqDept(DeptElement deptElement) {
		buildTree();
	}

	@Override
	public void removeCommonGroup(DeptElement deptElement) {
		buildTree();
	}
}
