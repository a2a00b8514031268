/*
 * Lists frequent contacts from the local CommonDao and refreshes them from the server when the
 * view is created. updateList shows the local table. sync asks ContactsCommonLogic for changes
 * since the version time saved for this user, stores the new version, then posts each entry
 * returned by oldCommon. Each accepted post is passed to updateDate. The list is redrawn only
 * while the fragment is still attached.
 */
package com.dordator.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordator.android.DBmodel.Common;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.Logic.ContactsCommonLogic;
import com.dordator.android.R;
import com.dordator.android.activity.BaseFragment;
import com.dordator.android.activity.ContactsDetailsActivity;
import com.dordator.android.adapter.FragmentCommonAdapter;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.CommonDao;
import com.dordator.android.model.response.RequestBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用联系人：本地列表，打开时与服务器同步（SP value+用户ID 为上次的版本时间），并补交还没提交的常用联系人。
 * 点一人看详情；详情里取消常用时 FragmentThird 收到结果 10 调 updateList。
 */
public class FragmentCommon extends BaseFragment {
	private FragmentCommonAdapter adapter;
	private View noResult;
	private CommonDao commonDao;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_common, null);
		commonDao = new CommonDao(getActivity());
		noResult = view.findViewById(R.id.todotoread_no_result);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		// Starts empty; updateList fills it right after the click listener is set.
		adapter = new FragmentCommonAdapter(getActivity(), new ArrayList<Common>(), 1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (GlobalPamas.addressBook.equals("pass_addressbook")) {
					return;
				}
				Intent intent = new Intent(getActivity(), ContactsDetailsActivity.class);
				// position is used directly because this ListView has no header rows.
				intent.putExtra("asd", adapter.Common2Contact(adapter.getPersonsList().get(position)));
				// When nested, the detail screen is started from the parent fragment so that the
				// parent's onActivityResult receives the result.
				Fragment host = getParentFragment() != null ? getParentFragment() : FragmentCommon.this;
				host.startActivityForResult(intent, 0);
			}
		});
		// Local rows are shown first, so the list appears before the network answers.
		updateList();
		sync();
		return view;
	}

	public void updateList() {
		List<Common> list = commonDao.getAllCommon();
		adapter.setPersonsList(list);
		adapter.notifyDataSetChanged();
		noResult.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void sync() {
		// The version key is per user, e.g. user 42 uses "value42", so another account's version
		// time is never reused.
		final String key = "value" + LoginInfo.getCurrentUserID(getActivity());
		new ContactsCommonLogic(getActivity()) {
			@Override
			public void requestUpdateOk(String dateStr) {
				// The version is saved before the posts are sent, so the next sync asks only for
				// later changes.
				saveData(key, dateStr);
				for (Common entity : commonDao.oldCommon()) {
					postCommon(entity);
				}
				// The callback can arrive after the fragment is detached, when its views must not
				// be touched.
				if (isAdded()) {
					updateList();
				}
			}

			@Override
			public void requestUpdateError(RequestBaseResult result) {
				if (isAdded()) {
					dealErrorMsg("", result, false);
				}
			}

			@Override
			public void requestPostOk(Common entity) {
				commonDao.updateDate(entity);
			}
		}.getUpdateCommon(getSaveStringData(key, "20150129181818"));
	}
}
