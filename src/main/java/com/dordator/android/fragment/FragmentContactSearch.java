/*
 * Shows one of two lists, chosen by the "case" argument: contacts matching a keyword, or the
 * user's past contact-search keywords. In the result list, each row's selection state is kept in
 * GlobalPamas.map_search by position, starting from GlobalPamas.ids. Inside AddressBookActivity a
 * tap toggles the selection through choose; anywhere else it opens contact details. A tap on a
 * past keyword hands it to a parent FragmentThird, which searches again.
 */
package com.dordator.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dordator.android.DBmodel.Common;
import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.ContactHistory;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.R;
import com.dordator.android.activity.AddressBookActivity;
import com.dordator.android.activity.BaseFragment;
import com.dordator.android.activity.ContactsDetailsActivity;
import com.dordator.android.adapter.FragmentCommonAdapter;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.CommonDao;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.dbDao.ContactHistoryDao;
import com.dordator.android.utility.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录搜索：CASE_SEARCH_HISTORY 列出搜索过的关键字（点一个再搜），CASE_SEARCH_RESULT 列出匹配的人员。
 * 选人时点结果勾选或取消（map_search / Lv_search 与 AddressBookActivity 共用），否则看详情。
 */
public class FragmentContactSearch extends BaseFragment {
	/**
	 * A field, so the click listener reads the same list the adapter rows were built from and
	 * positions line up.
	 */
	private List<Contact> persons = new ArrayList<Contact>();

	/**
	 * The arguments go in a Bundle so they survive when the fragment is re-created.
	 */
	public static FragmentContactSearch newInstance(int viewType, String keyword) {
		FragmentContactSearch fragment = new FragmentContactSearch();
		Bundle bundle = new Bundle();
		bundle.putInt("case", viewType);
		bundle.putString("keyword", keyword);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_search, null);
		final ListView listView = (ListView) view.findViewById(R.id.listView);
		View noResult = view.findViewById(R.id.todotoread_no_result);
		String keyword = getArguments().getString("keyword");
		// Any case value other than CASE_SEARCH_RESULT shows the history list.
		if (getArguments().getInt("case") == FragmentThird.CASE_SEARCH_RESULT) {
			persons = new ContactDao(getActivity()).getContactSearchResultPerson(keyword);
			final FragmentCommonAdapter adapter = new FragmentCommonAdapter(getActivity(), 2);
			List<Common> results = new ArrayList<Common>();
			CommonDao commonDao = new CommonDao(getActivity());
			// Cleared before refilling so entries from an earlier search do not remain; key i is
			// the row position.
			GlobalPamas.map_search.clear();
			for (int i = 0; i < persons.size(); i++) {
				// Each Contact is converted in order, so row i of results is persons.get(i).
				results.add(commonDao.data(persons.get(i), 0));
				// A contact already in GlobalPamas.ids starts out checked.
				GlobalPamas.map_search.put(i, GlobalPamas.ids.contains(persons.get(i).id));
			}
			adapter.setResultData(results);
			listView.setAdapter(adapter);
			GlobalPamas.Lv_search = listView;
			noResult.setVisibility(persons.isEmpty() ? View.VISIBLE : View.GONE);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Contact contact = persons.get(position);
					// Only AddressBookActivity has the selection methods that choose calls.
					if (getActivity() instanceof AddressBookActivity) {
						choose((AddressBookActivity) getActivity(), position, contact, v, listView);
					} else {
						Intent intent = new Intent(getActivity(), ContactsDetailsActivity.class);
						intent.putExtra("asd", contact);
						startActivity(intent);
					}
				}
			});
		} else {
			final List<ContactHistory> history = new ContactHistoryDao(getActivity())
					.getContactSearchHistory(LoginInfo.getCurrentUserID(getActivity()));
			List<String> keywords = new ArrayList<String>();
			for (ContactHistory h : history) {
				keywords.add(h.keyword);
			}
			listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.layout_contact_search_item_history,
					R.id.item_title, keywords));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Only a FragmentThird parent can run the search; otherwise the tap is
					// ignored.
					if (getParentFragment() instanceof FragmentThird) {
						((FragmentThird) getParentFragment()).searchfromAll(history.get(position).keyword);
					}
				}
			});
		}
		return view;
	}

	/**
	 * 选人：与通讯录列表一样跳过不可选的人（职级范围外、已邀请的、选人时的自己），IM 选人受人数上限限制
	 */
	private void choose(AddressBookActivity activity, int position, Contact contact, View v, ListView listView) {
		// For example, with level_Min 2 and level_Max 5, a contact at level 6 is ignored.
		if (contact.job_level > GlobalPamas.level_Max || contact.job_level < GlobalPamas.level_Min
				|| (GlobalPamas.listNoCheck != null && GlobalPamas.listNoCheck.contains(contact.id))
				|| (GlobalPamas.AB_IS_SLT_USER && contact.id == LoginInfo.getCurrentUserID(activity))) {
			return;
		}
		// have means the contact is already selected, so this tap removes it.
		boolean have = activity.isHave(contact.id);
		// Only additions in im mode are capped: with ZxMaxNum 50, 10 entries in listNoCheck and 40
		// in ids, 50 <= 50 holds, so the dialog shows and nothing is added.
		if (!have && GlobalPamas.transmit.equals("im") && GlobalPamas.ZxMaxNum <= ((GlobalPamas.listNoCheck == null
				? 0 : GlobalPamas.listNoCheck.size()) + GlobalPamas.ids.size())) {
			activity.showConfirmDialog(getString(R.string.text_zx_limit));
			return;
		}
		int[] pos = {0, 0};
		// Fills pos with the row's x and y on screen, which are passed to changeAddContact.
		v.getLocationOnScreen(pos);
		// Stores the toggled state for this row, the opposite of have.
		GlobalPamas.map_search.put(position, !have);
		// "-" removes the contact from the activity's selection and "+" adds it.
		activity.changeAddContact(Utils.jointName(contact.last_name, contact.first_name), contact.id,
				contact.person_id_mdm, contact.avatar, contact.gender, have ? "-" : "+", pos, listView);
	}
}
