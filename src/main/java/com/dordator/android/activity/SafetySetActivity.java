/*
 * Manages the gesture password and the list of locked modules. Every change goes through
 * GestureLockLogic, and keep() stores whatever the server returns and redraws the screen. Turning
 * the lock on asks for a new password and locks all modules; turning it off or changing the
 * password first runs verify(). Row 0 toggles all modules and each other row toggles one, always
 * sending the whole new list.
 */
package com.dordator.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordator.android.DBmodel.Desktop;
import com.dordator.android.Logic.GestureLockLogic;
import com.dordator.android.R;
import com.dordator.android.dbDao.DesktopDao;
import com.dordator.android.model.GestureLockEntity;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.Utils;
import com.dordator.android.view.CustomAlertDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全设置：手势密码的开关与修改，以及打开哪些模块的消息前要先验证手势密码。
 * SP gesturelock 为密码（MD5，与服务器的 secret_key 相同），module_list_lock 为服务器返回的 GestureLockEntity。
 * extra gesturelock_sort 为 SORT_VERIFY 时只做验证：通过 RESULT_OK，取消 RESULT_CANCELED。
 */
public class SafetySetActivity extends BaseSwipeActivity {
	private ImageView gestureSwitch;
	private View gestureChange;
	private ListView listView;
	/**
	 * Modules from the local desktop table; their order sets both the row order and the order of
	 * allModules().
	 */
	private List<Desktop> modules = new ArrayList<Desktop>();
	private ModuleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In verify mode only the dialog runs. finishOnCancel is true, so cancelling closes the
		// activity with no result set, which Android reports to the caller as RESULT_CANCELED.
		if (getIntent().getIntExtra(Constants.GESTURELOCK_SORT, 0) == Constants.SORT_VERIFY) {
			verify(new Runnable() {
				@Override
				public void run() {
					setResult(RESULT_OK);
					finish();
				}
			}, true);
			return;
		}
		setContentView(R.layout.activity_safety_set);
		setHeadTitle(getString(R.string.safety_title));
		setHeadBackBtn();
		gestureSwitch = (ImageView) findViewById(R.id.gesture_switch);
		gestureChange = findViewById(R.id.gesture_change);
		listView = (ListView) findViewById(R.id.listView);
		modules = new DesktopDao(this).queryDesktops();
		adapter = new ModuleAdapter();
		listView.setAdapter(adapter);
		gestureSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLockOn()) {
					verify(new Runnable() {
						@Override
						public void run() {
							// Saves an empty key and an empty module list. If the returned
							// secret_key is empty, keep() removes both preferences and the switch
							// shows off.
							save("", new int[0]);
						}
					}, false);
				} else {
					// A lock that was just turned on covers every module.
					askNew(allModules());
				}
			}
		});
		gestureChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verify(new Runnable() {
					@Override
					public void run() {
						askNew(lockedModules());
					}
				}, false);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isLockOn()) {
					return;
				}
				int[] list;
				if (position == 0) {
					// Row 0: if everything is locked, the list sent is empty (unlock all);
					// otherwise every module is sent.
					list = getSaveBooleanData(Constants.ALL_GESTURELOCK, false) ? new int[0] : allModules();
				} else {
					// position - 1 because row 0 is the all-modules row. Example: with [3, 7]
					// locked, tapping module 7 sends [3] and tapping module 5 sends [3, 7, 5].
					int module = modules.get(position - 1).biz_module_id;
					List<Integer> locked = toList(lockedModules());
					if (locked.contains(module)) {
						// Integer.valueOf makes this remove(Object); remove(int) would treat the
						// module ID as an index.
						locked.remove(Integer.valueOf(module));
					} else {
						locked.add(module);
					}
					list = toArray(locked);
				}
				saveModules(list);
			}
		});
		updateView();
	}

	private boolean isLockOn() {
		// The lock counts as on whenever a password hash is stored, whatever the module list
		// holds.
		return !TextUtils.isEmpty(getSaveStringData(Constants.SP_GESTURELOCK, ""));
	}

	private int[] lockedModules() {
		// A missing preference is parsed from "{}", which gives an entity with a null module_list
		// and so an empty array.
		GestureLockEntity entity = new Gson().fromJson(getSaveStringData(Constants.MODULE_LIST_LOCK, "{}"),
				GestureLockEntity.class);
		return entity == null || entity.module_list == null ? new int[0] : entity.module_list;
	}

	private int[] allModules() {
		int[] all = new int[modules.size()];
		for (int i = 0; i < all.length; i++) {
			all[i] = modules.get(i).biz_module_id;
		}
		return all;
	}

	private void updateView() {
		gestureSwitch.setImageResource(isLockOn() ? R.drawable.switch_on : R.drawable.switch_off);
		gestureChange.setVisibility(isLockOn() ? View.VISIBLE : View.GONE);
		listView.setVisibility(isLockOn() ? View.VISIBLE : View.GONE);
		// ALL_GESTURELOCK is recomputed on every refresh. It is true only if modules exist and
		// every module ID is in the locked list. Row 0's drawing and its tap both read it.
		saveData(Constants.ALL_GESTURELOCK, !modules.isEmpty() && toList(lockedModules()).containsAll(toList(allModules())));
		adapter.notifyDataSetChanged();
	}

	/**
	 * 输入手势密码，与 SP gesturelock 相同时执行 ok；不同时计数（gesturelock_unMatch）并重新输入
	 */
	private void verify(final Runnable ok, final boolean finishOnCancel) {
		createETAlertDialog(false, true, getString(R.string.safety_gesture_verify), null,
				new String[]{getString(R.string.text_cancel), getString(R.string.text_ok)},
				new CustomAlertDialog.DialogETButtonClickListener() {
					@Override
					public void etpositiveButtonClick(String et_message) {
						// This callback acts as cancel; only in verify mode does cancelling close
						// the activity.
						if (finishOnCancel) {
							finish();
						}
					}

					@Override
					public void etneutralButtonClick(String et_message) {
						// Only the hash is stored, so the input is hashed before the comparison.
						if (Utils.encryptByMD5(et_message).equals(getSaveStringData(Constants.SP_GESTURELOCK, ""))) {
							saveData(Constants.SP_GESTURELOCK_UNMATCH, 0);
							ok.run();
						} else {
							// Each wrong attempt adds one to the stored mismatch counter and
							// reopens the dialog; a match resets the counter to 0.
							saveData(Constants.SP_GESTURELOCK_UNMATCH, getSaveIntData(Constants.SP_GESTURELOCK_UNMATCH, 0) + 1);
							Toast.makeText(getApplicationContext(), getString(R.string.safety_gesture_wrong), Toast.LENGTH_SHORT).show();
							verify(ok, finishOnCancel);
						}
					}

					@Override
					public void etnegativeButtonClick(String et_message) {
					}
				});
	}

	/**
	 * 设置新的手势密码，空的不接受
	 */
	private void askNew(final int[] moduleList) {
		createETAlertDialog(false, true, getString(R.string.safety_gesture_new), null,
				new String[]{getString(R.string.text_cancel), getString(R.string.text_ok)},
				new CustomAlertDialog.DialogETButtonClickListener() {
					@Override
					public void etpositiveButtonClick(String et_message) {
					}

					@Override
					public void etneutralButtonClick(String et_message) {
						// A blank or all-space entry reopens the dialog. Otherwise the untrimmed
						// text is hashed, so spaces count as part of the password.
						if (et_message.trim().equals("")) {
							askNew(moduleList);
						} else {
							save(Utils.encryptByMD5(et_message), moduleList);
						}
					}

					@Override
					public void etnegativeButtonClick(String et_message) {
					}
				});
	}

	/**
	 * Sends a hash and a module list together. It is used with a real hash when switching on or
	 * changing the password, and with an empty one when switching off.
	 */
	private void save(String secretKey, int[] moduleList) {
		showWaitDialog();
		new GestureLockLogic() {
			@Override
			public void updateUIBySucess(GestureLockEntity entity) {
				dismissDialog();
				keep(entity);
			}

			@Override
			public void updateUIByError(RequestBaseResult result) {
				dismissDialog();
				dealErrorMsg(getString(R.string.text_tishi), result, false);
			}
		}.save(secretKey, moduleList);
	}

	private void saveModules(int[] moduleList) {
		showWaitDialog();
		new GestureLockLogic() {
			@Override
			public void updateUIBySucess(GestureLockEntity entity) {
				dismissDialog();
				keep(entity);
			}

			@Override
			public void updateUIByError(RequestBaseResult result) {
				dismissDialog();
				dealErrorMsg(getString(R.string.text_tishi), result, false);
			}
		}.module(moduleList);
	}

	/**
	 * 与登录时一样保存服务器返回的手势设置；没有密码时去掉
	 */
	private void keep(GestureLockEntity entity) {
		// An empty returned secret_key removes both keys in one commit(). Otherwise both are
		// overwritten from the reply, and the whole entity is stored as JSON for lockedModules().
		if (TextUtils.isEmpty(entity.secret_key)) {
			getSP().edit().remove(Constants.SP_GESTURELOCK).remove(Constants.MODULE_LIST_LOCK).commit();
		} else {
			saveData(Constants.SP_GESTURELOCK, entity.secret_key);
			saveData(Constants.MODULE_LIST_LOCK, new Gson().toJson(entity));
		}
		// Redrawing here keeps the switch, the rows and ALL_GESTURELOCK in step with what was just
		// stored.
		updateView();
	}

	private static List<Integer> toList(int[] a) {
		List<Integer> list = new ArrayList<Integer>();
		for (int i : a) {
			list.add(i);
		}
		return list;
	}

	private static int[] toArray(List<Integer> list) {
		int[] a = new int[list.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = list.get(i);
		}
		return a;
	}

	/**
	 * 第一行为全部模块的开关，其后每个模块一行
	 */
	private class ModuleAdapter extends BaseAdapter {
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
			// With two view types, a recycled convertView always has the layout its position
			// needs.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SafetySetActivity.this).inflate(
						position == 0 ? R.layout.item_gesture_desk_allswitch : R.layout.item_gesture_desk_switch, null);
			}
			boolean on;
			if (position == 0) {
				on = getSaveBooleanData(Constants.ALL_GESTURELOCK, false);
			} else {
				Desktop module = modules.get(position - 1);
				((TextView) convertView.findViewById(R.id.item_name)).setText(module.getName());
				on = toList(lockedModules()).contains(module.biz_module_id);
			}
			((ImageView) convertView.findViewById(R.id.iv_item)).setImageResource(on ? R.drawable.switch_on : R.drawable.switch_off);
			return convertView;
		}
	}
}
