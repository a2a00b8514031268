/*
 * Runs one incremental contacts sync on its own thread. It reads the last sync time from
 * SharedPreferences and downloads the changes since then. It writes departments and then people to
 * the database, with progress sent to the handler, then removes deleted rows and stores the
 * server's new time.
 */
package com.dordator.android.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.Dept;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.db.DatabaseHelper;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.dbDao.DeptDao;
import com.dordator.android.model.UpdatedAll;
import com.google.gson.Gson;

import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录增量更新：取 SP update_contact_time 以后的人员和部门变化存入本地，保存新的更新时间。
 * 入库进度发 103（arg1 百分比），完成发 105，失败发 104。
 */
public class UpdateContactDeptThread extends Thread {

	private static final String TAG = "UpdateContactDeptThread";

	private Context context;
	private Handler handler;

	public UpdateContactDeptThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			SharedPreferences sp = context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
			// A first run with no saved time starts from GlobalPamas.DEFALUT_TIME.
			String date = sp.getString(Constants.SP_UDATE_CONTACT_TIME, GlobalPamas.DEFALUT_TIME);
			String json = EntityUtils.toString(ConnectUtils.getHttpEntity(GlobalPamas.ContactUpDate_URL + date), "UTF-8");
			UpdatedAll all = new Gson().fromJson(json, UpdatedAll.class);
			if (all.updates != null) {
				List<Dept> depts = all.updates.depts != null ? all.updates.depts : new ArrayList<Dept>();
				List<Contact> persons = all.updates.persons != null ? all.updates.persons : new ArrayList<Contact>();
				// Both lists share one total: departments start at 0, and people start at
				// depts.size(). For example, 30 departments and 70 people give the people phase a
				// start of 30 out of a total of 100.
				int total = depts.size() + persons.size();
				new DeptDao(context).addDept2(depts, 0, total, handler);
				new ContactDao(context).addContact2(persons, depts.size(), total, handler);
			}
			if (all.deletes != null) {
				DatabaseHelper helper = DatabaseHelper.getInstance(context);
				if (all.deletes.depts != null) {
					helper.getRuntimeExceptionDao(Dept.class).delete(all.deletes.depts);
				}
				if (all.deletes.persons != null) {
					helper.getRuntimeExceptionDao(Contact.class).delete(all.deletes.persons);
				}
			}
			// The time is saved last, so an exception anywhere above keeps the old time and the
			// next run asks for the same changes again.
			if (all.time != null) {
				sp.edit().putString(Constants.SP_UDATE_CONTACT_TIME, all.time).commit();
			}
			handler.sendEmptyMessage(105);
		} catch (Exception e) {
			Log.log(TAG, e);
			handler.sendEmptyMessage(104);
		}
	}
}
