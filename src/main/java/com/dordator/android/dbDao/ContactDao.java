/*
 * Reads and writes Contact rows through a shared ORMLite runtime DAO. It looks contacts up by id,
 * IM id, department or search text, and it edits the current user's own row. Downloaded contacts
 * are saved in batches that can send progress messages. The batched saves and insertProfile each
 * run inside callBatchTasks, so each batch is committed as one unit. Progress is a small counter,
 * shared with DeptDao, that turns saved-row counts into percentage messages on a Handler.
 */
package com.dordator.android.dbDao;

import android.content.Context;
import android.os.Handler;

import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.db.DatabaseHelper;
import com.dordator.android.model.MyProfileEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 通讯录人员
 */
public class ContactDao {

	private Context context;
	private RuntimeExceptionDao<Contact, Integer> dao;

	public ContactDao(Context context) {
		this.context = context;
		dao = DatabaseHelper.getInstance(context).getRuntimeExceptionDao(Contact.class);
	}

	public Contact queryUserIdData(int userID) {
		return dao.queryForId(userID);
	}

	/**
	 * 按和讯(IM)用户ID查人员，没有时为null
	 */
	public Contact getZXContact(int zxID) {
		List<Contact> list = dao.queryForEq("zx_id", zxID);
		// When several rows share an IM id, the first one returned wins.
		return list.isEmpty() ? null : list.get(0);
	}

	public Contact getContactAttr(int id) throws SQLException {
		// Uses the checked Dao instead of the runtime one, so failures reach the caller as
		// SQLException.
		Dao<Contact, Integer> d = DatabaseHelper.getInstance(context).getDao(Contact.class);
		return d.queryForId(id);
	}

	/**
	 * 部门下的全部人员
	 */
	public ArrayList<Contact> getUserDeptAllPerson(int deptID) {
		return new ArrayList<Contact>(dao.queryForEq("dept_id", deptID));
	}

	/**
	 * 姓名、登录名或手机号含关键字的人员
	 */
	public List<Contact> getContactSearchResultPerson(String keyword) {
		try {
			// The keyword is bound as a parameter, but % and _ inside it still act as LIKE
			// wildcards; an empty keyword matches every row whose column is not null.
			String like = "%" + keyword + "%";
			return dao.queryBuilder().where().like("all_name", new SelectArg(like))
					.or().like("person_id_mdm", new SelectArg(like))
					.or().like("mobile", new SelectArg(like)).query();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void addContact(List<Contact> persons) {
		// The whole list is one batch with no handler, so no progress is reported.
		addContact2(persons, 0, persons.size(), null);
	}

	/**
	 * 新增或更新人员（all_name 为空时取 姓+名）；handler 不为空时发 103，arg1 为 (offset+已存条数)/total 的百分比
	 */
	public void addContact2(final List<Contact> persons, final int offset, final int total, final Handler handler) {
		dao.callBatchTasks(new Callable<Void>() {
			@Override
			public Void call() {
				// A fresh counter for each batch starts at offset, so the chunks of one download
				// report a running percentage. For example, with offset 200 and total 1000, the
				// first saved row gives 20%.
				Progress progress = new Progress(offset, total, handler);
				for (Contact person : persons) {
					// Filling all_name here lets the all_name search also find contacts that were
					// sent with only a last and a first name.
					if (person.all_name == null) {
						person.all_name = (person.last_name != null ? person.last_name : "")
								+ (person.first_name != null ? person.first_name : "");
					}
					dao.createOrUpdate(person);
					progress.step();
				}
				return null;
			}
		});
	}

	/**
	 * 新增当前用户；登录时同时运行的通讯录更新可能刚存了这一行，所以与它一样在事务里查了再存
	 */
	public void insertProfile(final MyProfileEntity entity) {
		dao.callBatchTasks(new Callable<Void>() {
			@Override
			public Void call() {
				Contact contact = dao.queryForId(entity.id);
				if (contact == null) {
					contact = new Contact();
					copyProfile(contact, entity);
					dao.create(contact);
				} else {
					updateProfile(contact, entity);
				}
				return null;
			}
		});
	}

	public void updateProfile(Contact contact, MyProfileEntity entity) {
		copyProfile(contact, entity);
		dao.update(contact);
	}

	/**
	 * 修改当前用户的签名和办公地址
	 */
	public void updateProfile(String sign, String addr) {
		// Does nothing when the current user's row is absent.
		Contact me = dao.queryForId(LoginInfo.getCurrentUserID(context));
		if (me != null) {
			me.sign = sign;
			me.addr = addr;
			dao.update(me);
		}
	}

	/**
	 * 修改当前用户的头像
	 */
	public void updateAvatar(String small, String big) {
		Contact me = dao.queryForId(LoginInfo.getCurrentUserID(context));
		if (me != null) {
			me.avatar = small;
			me.avatar_big = big;
			dao.update(me);
		}
	}

	private static void copyProfile(Contact c, MyProfileEntity e) {
		c.id = e.id;
		c.person_id_mdm = e.person_id_mdm;
		c.update_time = e.update_time;
		c.email = e.email;
		c.person_code_mdm = e.person_code_mdm;
		c.dept_id_mdm = e.dept_id_mdm;
		c.dept_name = e.dept_name;
		c.zx_id = e.zx_id;
		c.birthday = e.birthday;
		c.avatar = e.avatar;
		c.avatar_big = e.avatar_big;
		c.tel = e.tel;
		c.gender = e.gender;
		c.last_name = e.last_name;
		c.first_name = e.first_name;
		// fullName wins; otherwise the name is last_name followed by first_name, with nulls as
		// empty, so two nulls give "".
		c.all_name = e.fullName != null ? e.fullName : (e.last_name != null ? e.last_name : "")
				+ (e.first_name != null ? e.first_name : "");
		c.is_delete = e.is_delete;
		c.sign = e.sign;
		c.title = e.title;
		c.title_id = e.title_id;
		c.addr = e.addr;
		c.mobile = e.mobile;
		c.dept_id = e.dept_id;
		c.job_level = e.job_level;
		c.status = e.status;
		c.unavailable = e.unavailable;
	}

	/**
	 * 批量入库的进度：百分比变化时向 handler 发 103
	 */
	static class Progress {
		private final Handler handler;
		private final int total;
		private int done;
		/**
		 * Starts at -1 so that the first step always sends a message.
		 */
		private int percent = -1;

		Progress(int offset, int total, Handler handler) {
			this.done = offset;
			this.total = total;
			this.handler = handler;
		}

		void step() {
			done++;
			// A message is sent only when the integer percent changes, so there is one message per
			// whole-percent step; a total of 0 sends nothing.
			if (handler != null && total > 0 && done * 100 / total != percent) {
				percent = done * 100 / total;
				handler.sendMessage(handler.obtainMessage(103, percent, 0));
			}
		}
	}
}
