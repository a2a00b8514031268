package com.dordator.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordator.android.DBmodel.Desktop;
import com.dordator.android.Logic.DesktopLogic;
import com.dordator.android.R;
import com.dordator.android.activity.BaseFragment;
import com.dordator.android.activity.HtmlViewActivity;
import com.dordator.android.adapter.WorkPlatformBaseAdapter;
import com.dordator.android.dbDao.DesktopDao;
import com.dordator.android.model.DesktopBadge;
import com.dordator.android.model.response.RequestBaseResult;

import java.util.List;

/**
 * 工作台：登录时取得的模块（DesktopDao），角标来自 GETDESKTOPBADGE（num -1 无，0 红点，n 数字），
 * 点模块清除角标（HIDEDESKTOPBADGE）并在网页里打开。
 */
public class FragmentSecond extends BaseFragment {
	private static final int COLUMNS = 4;
	private TextView tv_title;
	private String deskName;
	private List<Desktop> datas;
	private WorkPlatformBaseAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_second, null);
		tv_title = (TextView) view.findViewById(R.id.head_tv_title);
		((LinearLayout) view.findViewById(R.id.head_bt_back)).setVisibility(View.GONE);
		setDeskName(deskName);
		GridView gridView = (GridView) view.findViewById(R.id.work_gridview);
		gridView.setNumColumns(COLUMNS);
		int width = getResources().getDisplayMetrics().widthPixels / COLUMNS;
		datas = new DesktopDao(getActivity()).queryDesktops();
		adapter = new WorkPlatformBaseAdapter(getActivity(), datas, width, width);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				open(datas.get(position));
			}
		});
		getBadge();
		return view;
	}

	public void setDeskName(String deskName) {
		this.deskName = deskName;
		if (tv_title != null) {
			tv_title.setText(deskName);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && adapter != null) {
			getBadge();
		}
	}

	private void getBadge() {
		new DesktopLogic() {
			@Override
			public void badgeSucess(DesktopBadge[] badges) {
				for (Desktop desktop : datas) {
					desktop.num = "-1";
					for (DesktopBadge badge : badges) {
						if (String.valueOf(desktop.biz_module_id).equals(badge.biz_module_id)) {
							desktop.num = badge.num;
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void updateUIByError(RequestBaseResult result) {
				dealErrorMsg("", result, false);
			}
		}.badge();
	}

	private void open(Desktop desktop) {
		if (desktop.num != null && !desktop.num.equals("-1")) {
			new DesktopLogic().hideBadge(desktop.id);
			desktop.num = "-1";
			adapter.notifyDataSetChanged();
		}
		Intent intent = new Intent(getActivity(), HtmlViewActivity.class);
		intent.putExtra("gotoURL", desktop.url);
		intent.putExtra("moduleName", desktop.getName());
		intent.putExtra("bizModuleID", desktop.biz_module_id);
		startActivity(intent);
	}
}
