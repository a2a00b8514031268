/*
 * Lets the user switch message notifications on or off per module, with a first row that flips all
 * of them. Modules come from DesktopDao and switched-off ones from SettingDao; a toggle changes
 * only the in-memory disabled set and the stored all-switch flag. updateSetting later sends the
 * set to the server when it differs from the snapshot taken by initSettingData. Either answer
 * reloads the local state.
 */
package com.dordator.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordator.android.DBmodel.Desktop;
import com.dordator.android.Logic.SettingLogic;
import com.dordator.android.R;
import com.dordator.android.activity.BaseFragment;
import com.dordator.android.dbDao.DesktopDao;
import com.dordator.android.dbDao.SettingDao;
import com.dordator.android.model.Setting;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.model.response.SettingsResult;
import com.dordator.android.utility.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息设置抽屉：哪些模块的消息通知我（关闭的模块存在 SettingDao）。
 * 第一行是全部模块的开关（SP all_switch）。抽屉关上时 updateSetting 把改动提交服务器。
 */
public class FragmentSlidingRightSetting extends BaseFragment {
	private List<Desktop> modules = new ArrayList<Desktop>();
	/**
	 * biz_module_ids currently switched off; empty means everything is on.
	 */
	private Set<Integer> disabled = new HashSet<Integer>();
	/**
	 * Copy of disabled as last loaded, used to tell whether anything needs sending.
	 */
	private Set<Integer> saved = new HashSet<Integer>();
	private SettingAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sliding_right_setting, null);
		ListView listView = (ListView) view.findViewById(R.id.sliding_right_listView);
		adapter = new SettingAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position == 0) {
					// The all switch turns everything off only when nothing is off; if any module
					// is off, it turns all of them back on. Example: three modules with one off,
					// and a tap leaves none off.
					if (disabled.isEmpty()) {
						for (Desktop module : modules) {
							disabled.add(module.biz_module_id);
						}
					} else {
						disabled.clear();
					}
				} else {
					// Rows after the first are offset by one into modules; remove returning false
					// means the module was on, so it is switched off.
					Integer module = modules.get(position - 1).biz_module_id;
					if (!disabled.remove(module)) {
						disabled.add(module);
					}
				}
				saveData(Constants.ALL_SWITCH, disabled.isEmpty());
				adapter.notifyDataSetChanged();
			}
		});
		initSettingData();
		return view;
	}

	/**
	 * 从本地读模块和已关闭的模块
	 */
	public void initSettingData() {
		modules = new DesktopDao(getActivity()).queryDesktops();
		disabled.clear();
		for (Setting setting : new SettingDao(getActivity()).getSettings()) {
			if (setting.isOpen == 0) {
				disabled.add(setting.bizModuleID);
			}
		}
		saved = new HashSet<Integer>(disabled);
		saveData(Constants.ALL_SWITCH, disabled.isEmpty());
		// adapter is null when this runs before onCreateView.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 有改动时提交（SettingLogic.update），成功后存到本地；失败时恢复本地的设置
	 */
	public void updateSetting() {
		// Nothing is sent before the view exists or when the set matches the last loaded one.
		if (adapter == null || disabled.equals(saved)) {
			return;
		}
		final int[] dm = new int[disabled.size()];
		int i = 0;
		// Order follows HashSet iteration, not module order.
		for (Integer module : disabled) {
			dm[i++] = module;
		}
		new SettingLogic() {
			@Override
			public void updateUIBySucess(SettingsResult result) {
				// The server's list is stored when it returns one, otherwise the sent list;
				// initSettingData then reloads it and resets saved.
				saveSettingsData(result.disabled_modules != null ? result.disabled_modules : dm);
				initSettingData();
			}

			@Override
			public void updateUIByError(RequestBaseResult result) {
				// On failure, reloading what is stored locally drops the unsent toggles.
				initSettingData();
				dealErrorMsg(getString(R.string.text_tishi), result, false);
			}
		}.update(dm);
	}

	private class SettingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return modules.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? null : modules.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep a recycled all-switch row from being reused for a module row,
			// since getView inflates only when convertView is null.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(position == 0
						? R.layout.layout_msg_setting_allswitch : R.layout.layout_msg_setting_switch, null);
			}
			boolean on;
			if (position == 0) {
				on = disabled.isEmpty();
			} else {
				Desktop module = modules.get(position - 1);
				((TextView) convertView.findViewById(R.id.item_name)).setText(module.getName());
				on = !disabled.contains(module.biz_module_id);
			}
			((ImageView) convertView.findViewById(R.id.iv_item)).setImageResource(on ? R.drawable.switch_on : R.drawable.switch_off);
			return convertView;
		}
	}
}
