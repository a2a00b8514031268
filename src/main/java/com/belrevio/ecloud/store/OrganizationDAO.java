/*
 * Reads and writes the app's local SQLite tables for login records, per-user chat settings,
 * company sync times, people, departments, favourites and groups, all through the one instance
 * handed out by getInstance. Every method opens the database from the shared DatabaseHelper with
 * the same password constant, then either fills an object or list the caller passes in or returns
 * a new one. Single saves mostly try an update on a key and insert only when no row matched, while
 * bulk downloads run in one transaction per list and treat updatetype 1 or 2 as store and any
 * other value as delete. Person rows are turned into DeptElement entries by toPerson, which shows
 * the English name when the language setting is non-zero. Adding or removing favourites and common
 * groups posts a change notification on the contacts URI.
 */
package com.belrevio.ecloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.im.activity.DeptElement;
import com.belrevio.ecloud.im.activity.GroupElement;
import com.belrevio.ecloud.im.data.Contact;
import com.belrevio.ecloud.model.CompanyInfo;
import com.belrevio.ecloud.model.ConfigInfo;
import com.belrevio.ecloud.model.DeptInfo;
import com.belrevio.ecloud.model.Employee;
import com.belrevio.ecloud.model.LoginInfo;
import com.belrevio.ecloud.model.UserDept;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织架构DAO: login record, user settings, departments and people, favourite people and
 * departments, common and fixed groups.
 */
public final class OrganizationDAO {
	/**
	 * Passed to every getReadableDatabase and getWritableDatabase call in this class, so all
	 * tables here are opened with this one value.
	 */
	private static final String DB_PASSWORD = "YOUR_DB_PASSWORD";
	/**
	 * The column order is relied on by position: toPerson reads index 0 as the id, 1 as the name,
	 * 2 as the English name and 4 as sex, and searchmember reads the column appended after these
	 * as index 5, so reordering this list breaks both.
	 */
	private static final String USER_COLUMNS = "u.user_id,u.username,u.username_en,u.usercode,u.sex";

	/**
	 * Shared by every query; context is kept for the content resolver used by notifyContacts.
	 */
	private DatabaseHelper helper;
	private Context context;

	/**
	 * Private, so the holder below is the only place an instance is made.
	 */
	private OrganizationDAO() {
		context = ECloudApp.i();
		helper = DatabaseHelper.getInstance(context);
	}

	/**
	 * The nested holder class is initialised by the JVM on the first getInstance call, which
	 * creates the single instance lazily and without explicit locking.
	 */
	private static class OrganizationDAOHolder {
		private static final OrganizationDAO INSTANCE = new OrganizationDAO();
	}

	public static OrganizationDAO getInstance() {
		return OrganizationDAOHolder.INSTANCE;
	}

	// ---------------------------------------------------------------- login and settings

	/** 保存登录信息. The password is kept only when save is set. */
	public void SaveLoginInfo(int userid, String usercode, int companyid, String user, String pwd, boolean save) {
		ContentValues values = new ContentValues();
		values.put("usercode", usercode);
		values.put("companyid", companyid);
		values.put("loginuser", user);
		// With save false an empty string is written, so a password saved at an earlier login for
		// this user is overwritten.
		values.put("password", save ? pwd : "");
		// Seconds since the epoch; loadLastLoginInfo sorts on this column to pick the most recent
		// login.
		values.put("logintime", System.currentTimeMillis() / 1000);
		values.put("saveflag", save ? 1 : 0);
		SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
		// Update by userid first and insert only when no row changed, so each user keeps a single
		// login row; userid is added to the values only for the insert.
		if (db.update("ecloud_login", values, "userid=?", new String[] { String.valueOf(userid) }) == 0) {
			values.put("userid", userid);
			db.insert("ecloud_login", null, values);
		}
	}

	/** 读取最近一次登录的账号; leaves info unchanged when nobody has logged in. */
	public void loadLastLoginInfo(LoginInfo info) {
		// Descending logintime with limit 1 returns the latest login; with an empty table the
		// cursor is empty and info keeps its values.
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(
				"select userid,usercode,companyid,loginuser,password,saveflag from ecloud_login order by logintime desc limit 1", null);
		if (cursor.moveToFirst()) {
			info.setUserid(cursor.getInt(0));
			info.setUsercode(cursor.getString(1));
			info.setCompanyid(cursor.getInt(2));
			info.setLoginName(cursor.getString(3));
			info.setLoginPassword(cursor.getString(4));
			info.setSaveFlag(cursor.getInt(5));
		}
		cursor.close();
	}

	/** 读取用户设置 (defaults for a new user) and binds config to the user, so its later changes are saved. */
	public void loadConfigInfo(int userid, ConfigInfo config) {
		// The user id is cleared here and set only after font, size and background are filled, so
		// config carries the user id only once loading is complete.
		config.setUserid(0);
		// Writable rather than readable because a default row may be inserted below.
		SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
		Cursor cursor = db.rawQuery("select font,font_size,im_background from im_config where user_id=?",
				new String[] { String.valueOf(userid) });
		// When no row exists the defaults 0, 0 and "" are put into config and the same defaults
		// are inserted, so the next load for this user finds a row.
		boolean stored = cursor.moveToFirst();
		config.setFont(stored ? cursor.getInt(0) : 0);
		config.setFontSize(stored ? cursor.getInt(1) : 0);
		config.setBackground(stored ? cursor.getString(2) : "");
		if (!stored) {
			ContentValues values = new ContentValues();
			values.put("user_id", userid);
			values.put("font", 0);
			values.put("font_size", 0);
			values.put("im_background", "");
			db.insert("im_config", null, values);
		}
		cursor.close();
		config.setUserid(userid);
	}

	public void saveConfigInfo(ConfigInfo config) {
		ContentValues values = new ContentValues();
		values.put("font", config.getFont());
		values.put("font_size", config.getFontSize());
		values.put("im_background", config.getBackground());
		SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
		// Same update-then-insert pattern keyed by user_id, so saving for a user without a row
		// creates one.
		if (db.update("im_config", values, "user_id=?", new String[] { String.valueOf(config.getUserid()) }) == 0) {
			values.put("user_id", config.getUserid());
			db.insert("im_config", null, values);
		}
	}

	/** 读取企业的同步时间戳; leaves info unchanged for an unknown company. */
	public void loadCompanyInfo(int companyid, CompanyInfo info) {
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(
				"select name,dupdatetime,uupdatetime,duupdatetime,albumtime,name_en from ecloud_company where companyid=?",
				new String[] { String.valueOf(companyid) });
		// The id is set before the lookup, so info carries the requested id even when no company
		// row exists; the other fields then keep their previous values.
		info.setcompanyid(companyid);
		if (cursor.moveToFirst()) {
			info.setname(cursor.getString(0));
			info.setdupdatetime(cursor.getInt(1));
			info.setuupdatetme(cursor.getInt(2));
			info.setduupdatetime(cursor.getInt(3));
			info.setalbumtime(cursor.getInt(4));
			info.setname_en(cursor.getString(5));
		}
		cursor.close();
	}

	public void saveCompanyInfo(CompanyInfo info) {
		ContentValues values = new ContentValues();
		values.put("companyid", info.getcompanyid());
		values.put("name", info.getname());
		values.put("dupdatetime", info.getdupdatetime());
		values.put("uupdatetime", info.getuupdatetme());
		values.put("duupdatetime", info.getduupdatetime());
		values.put("albumtime", info.getalbumtime());
		values.put("name_en", info.getname_en());
		// replace is SQLite insert-or-replace: a row clashing on a unique key is removed and the
		// new one inserted instead of failing.
		helper.getWritableDatabase(DB_PASSWORD).replace("ecloud_company", null, values);
	}

	// ---------------------------------------------------------------- people

	/** 员工资料; never null: an unknown user comes back with initialize 0, so it gets fetched. */
	public Employee getEmployee(int userid) {
		Employee employee = getUserShortInfo(userid);
		if (employee == null) {
			employee = new Employee();
			employee.setUserid(userid);
			employee.setUsername("");
		}
		return employee;
	}

	/** 员工资料, or null when the user is not stored. */
	public Employee getUserShortInfo(int userid) {
		// select * means column positions are not fixed, so fields are read by name through the
		// getString and getInt helpers.
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(
				"select * from im_user where user_id=?", new String[] { String.valueOf(userid) });
		Employee employee = null;
		if (cursor.moveToFirst()) {
			employee = new Employee();
			employee.setUserid(userid);
			employee.setUsername(getString(cursor, "username"));
			employee.setUsernameEn(getString(cursor, "username_en"));
			employee.setUsercode(getString(cursor, "usercode"));
			employee.setSex(getInt(cursor, "sex"));
			employee.setAlbum(getString(cursor, "album"));
			employee.setLocalalbum(getString(cursor, "localalbum"));
			employee.setInitialize(getInt(cursor, "initialize"));
			employee.setPosition(getString(cursor, "position"));
			employee.setTel(getString(cursor, "tel"));
			employee.setPhone(getString(cursor, "phone"));
			employee.setEmail(getString(cursor, "email"));
			employee.setSign(getString(cursor, "sign"));
		}
		cursor.close();
		return employee;
	}

	/** 保存服务器返回的员工资料 and marks the profile as fetched. */
	public void saveEmployee(Employee employee) {
		ContentValues values = new ContentValues();
		// A null username is stored as ""; the other fields are stored exactly as given.
		values.put("username", employee.getUsername() == null ? "" : employee.getUsername());
		values.put("username_en", employee.getUsernameEn());
		values.put("usercode", employee.getUsercode());
		values.put("sex", employee.getSex());
		values.put("album", employee.getAlbum());
		values.put("position", employee.getPosition());
		values.put("tel", employee.getTel());
		values.put("phone", employee.getPhone());
		values.put("email", employee.getEmail());
		values.put("sign", employee.getSign());
		// Set to 1 on every save, whether the row is updated or inserted.
		values.put("initialize", 1);
		SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
		// Update first by user id; only a new row gets user_id and enterpriseid, the latter taken
		// from the current login's company, while an update leaves the stored enterpriseid as it
		// was.
		if (db.update("im_user", values, "user_id=?", new String[] { String.valueOf(employee.getUserid()) }) == 0) {
			values.put("user_id", employee.getUserid());
			values.put("enterpriseid", ECloudApp.i().getLoginInfo().getCompanyid());
			db.insert("im_user", null, values);
		}
	}

	/** 保存下载的人员 in one transaction (see saveEmployee). */
	public void saveEmployees(List<Employee> employees) {
		SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
		// If any saveEmployee call throws, setTransactionSuccessful is skipped and endTransaction
		// in finally rolls the transaction back.
		db.beginTransaction();
		try {
			for (Employee employee : employees) {
				saveEmployee(employee);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 保存下载的人员部门关系: updatetype 1 or 2 links the user to the department, else unlinks. */
	public void saveDeptUsers(List<UserDept> links) {
		SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
		db.beginTransaction();
		try {
			for (UserDept link : links) {
				// Types 1 and 2 both store the link with replace, which overwrites a row clashing
				// on a unique key; e.g. a link for dept 7 and user 42 with updatetype 3 deletes
				// that pair instead.
				if (link.getUpdatetype() == 1 || link.getUpdatetype() == 2) {
					db.execSQL("replace into im_dept_user(deptid,user_id,rank_id,work_id,region_id,usercode) values(?,?,?,?,?,?)",
							new Object[] { link.getDeptid(), link.getUserid(), link.getRankid(), link.getWorkid(), link.getAreaid(),
									link.getUsercode() });
				} else {
					// Only the pair deptid and user_id is removed; the person's im_user row and
					// other department links stay.
					db.execSQL("delete from im_dept_user where deptid=? and user_id=?", new Object[] { link.getDeptid(), link.getUserid() });
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 本地头像的更新时间 */
	public int getAlbumUpdateTime(int userid) {
		// Delegates to getUserInt, so an unknown user yields 0.
		return getUserInt("albumupdatetime", userid);
	}

	/** 服务器上头像的更新时间 */
	public int getSerAlbumUpdateTime(int userid) {
		return getUserInt("seralbumupdatetime", userid);
	}

	public void saveAlbumUpdateTime(int userid, int time) {
		ContentValues values = new ContentValues();
		values.put("albumupdatetime", time);
		// Update only: for a user with no im_user row nothing is written.
		helper.getWritableDatabase(DB_PASSWORD).update("im_user", values, "user_id=?",
				new String[] { String.valueOf(userid) });
	}

	private int getUserInt(String column, int userid) {
		// The column name is concatenated into the SQL because it cannot be bound; the value is 0
		// when the user row is missing.
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(
				"select " + column + " from im_user where user_id=?", new String[] { String.valueOf(userid) });
		int value = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return value;
	}

	/** The members of a department, as person rows one level below it. */
	public ArrayList<DeptElement> getEmployeesByDept(DeptElement dept, int level) {
		// The inner join lists only members who also have an im_user row, ordered by pinyin and
		// then username.
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery("select " + USER_COLUMNS
				+ " from im_dept_user du join im_user u on u.user_id=du.user_id where du.deptid=? order by u.pinyin,u.username",
				new String[] { String.valueOf(dept.getId()) });
		ArrayList<DeptElement> list = new ArrayList<DeptElement>();
		while (cursor.moveToNext()) {
			// Every member becomes a person row at the given level with dept as its parent.
			list.add(toPerson(cursor, level, dept));
		}
		cursor.close();
		return list;
	}

	/**
	 * 搜索人员. Type 1 matches the start of the user code, pinyin or English name; type 3 any part of
	 * the name. Each person comes once, remarked with a department name.
	 */
	public void searchmember(int type, String text, ArrayList<DeptElement> list) {
		String where;
		String[] args;
		// Type 3 is a substring match on the name; every other type, not only 1, uses prefix
		// matching, e.g. text "zh" matches user code "zh01" or pinyin beginning with "zh".
		if (type == 3) {
			where = "u.username like ?";
			args = new String[] { "%" + text + "%" };
		} else {
			where = "u.usercode like ? or u.pinyin like ? or u.username_en like ?";
			args = new String[] { text + "%", text + "%", text + "%" };
		}
		// The left joins keep people without any department; grouping by user_id yields one row
		// per person, min(d.deptname) picks the alphabetically first department name (null when
		// there is none), and at most 200 people are returned.
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery("select " + USER_COLUMNS
				+ ",min(d.deptname) from im_user u left join im_dept_user du on du.user_id=u.user_id"
				+ " left join im_dept d on d.deptid=du.deptid where " + where
				+ " group by u.user_id order by u.pinyin,u.username limit 200", args);
		while (cursor.moveToNext()) {
			DeptElement element = toPerson(cursor, 0, null);
			// Index 5 is the min(d.deptname) column added after USER_COLUMNS.
			element.setElementRemark(cursor.getString(5));
			list.add(element);
		}
		cursor.close();
	}

	private DeptElement toPerson(Cursor cursor, int level, DeptElement parent) {
		String name = cursor.getString(1);
		String nameEn = cursor.getString(2);
		// The English name replaces the Chinese one only when the language value is non-zero and
		// the English name is not empty.
		if (ECloudApp.i().GetCurrnetLang() != 0 && !TextUtils.isEmpty(nameEn)) {
			name = nameEn;
		}
		// A null name, as with a favourite whose user has no im_user row, falls back to the id
		// text, e.g. user 1024 shows as "1024".
		if (name == null) {
			name = String.valueOf(cursor.getInt(0));
		}
		// Person rows use 1 as the third argument, while getFavoriteDept builds department rows
		// with 0.
		DeptElement element = new DeptElement(cursor.getInt(0), name, 1, level, parent);
		element.setSex(cursor.getInt(4));
		return element;
	}

	/** 所在部门: the names of the user's departments, joined by "、" ("" when none). */
	public String getUserDeptName(int userid) {
		// group_concat joins the names with "、", e.g. departments "Sales" and "Support" give
		// "Sales、Support"; with no matching rows it yields null, hence nonNull below.
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery("select group_concat(d.deptname,'、') from im_dept_user du"
				+ " join im_dept d on d.deptid=du.deptid where du.user_id=?", new String[] { String.valueOf(userid) });
		String names = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return nonNull(names);
	}

	// ---------------------------------------------------------------- departments

	/** 部门, or null when unknown. */
	public DeptInfo getDept(int deptid) {
		ArrayList<DeptInfo> list = new ArrayList<DeptInfo>();
		queryDepts("deptid=?", new String[] { String.valueOf(deptid) }, list);
		// Only the first row is used if more than one matches.
		return list.isEmpty() ? null : list.get(0);
	}

	/** 子部门 of parentid in the company (every company when companyid is 0), in their order. */
	public ArrayList<DeptInfo> getDepts(int parentid, int companyid) {
		ArrayList<DeptInfo> list = new ArrayList<DeptInfo>();
		String c = String.valueOf(companyid);
		// companyid is bound twice: once against enterpriseid and once against the literal '0', so
		// companyid 0 makes the second test true and drops the company filter, while companyid 5
		// keeps only enterpriseid 5.
		queryDepts("parentid=? and (enterpriseid=? or ?='0')", new String[] { String.valueOf(parentid), c, c }, list);
		return list;
	}

	/** 搜索部门 by Chinese or English name. */
	public void searchdept(String text, int companyid, ArrayList<DeptInfo> list) {
		String c = String.valueOf(companyid);
		// Substring match on both names, with the same company filter as getDepts.
		queryDepts("(deptname like ? or deptname_en like ?) and (enterpriseid=? or ?='0')",
				new String[] { "%" + text + "%", "%" + text + "%", c, c }, list);
	}

	private void queryDepts(String where, String[] args, List<DeptInfo> list) {
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(
				"select deptid,deptname,deptname_en,parentid,tel,sequence,enterpriseid from im_dept where " + where
						+ " order by sequence,deptid", args);
		while (cursor.moveToNext()) {
			DeptInfo dept = new DeptInfo();
			dept.setDeptid(cursor.getInt(0));
			dept.setDeptname(cursor.getString(1));
			dept.setDeptname_en(cursor.getString(2));
			dept.setParentid(cursor.getInt(3));
			dept.setDeptphone(cursor.getString(4));
			dept.setSequence(cursor.getInt(5));
			dept.setCompanyid(cursor.getInt(6));
			list.add(dept);
		}
		cursor.close();
	}

	/** 保存下载的部门: updatetype 1 or 2 stores the row, any other value deletes it and its links. */
	public void saveDepts(List<DeptInfo> depts) {
		SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
		db.beginTransaction();
		try {
			for (DeptInfo dept : depts) {
				// Types 1 and 2 store the row with replace, with null names stored as "".
				if (dept.getUpdatetype() == 1 || dept.getUpdatetype() == 2) {
					db.execSQL("replace into im_dept(deptid,deptname,deptname_en,enterpriseid,parentid,sequence,tel) values(?,?,?,?,?,?,?)",
							new Object[] { dept.getDeptid(), nonNull(dept.getDeptname()), nonNull(dept.getDeptname_en()),
									dept.getCompanyid(), dept.getParentid(), dept.getSequence(), dept.getDeptphone() });
				} else {
					// Deleting a department also removes its member links; departments below it
					// are not touched here.
					db.execSQL("delete from im_dept where deptid=?", new Object[] { dept.getDeptid() });
					db.execSQL("delete from im_dept_user where deptid=?", new Object[] { dept.getDeptid() });
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// ---------------------------------------------------------------- favourites

	/** 添加常用联系人; adding one twice keeps one row. */
	public void add2Favorite(int ownerid, int userid) {
		// Checked first so repeated adds insert no second row; the notification is sent only when
		// a row was added.
		if (!isFavorite(ownerid, userid)) {
			ContentValues values = new ContentValues();
			values.put("ownerid", ownerid);
			values.put("user_id", userid);
			helper.getWritableDatabase(DB_PASSWORD).insert("im_favorite", null, values);
			notifyContacts();
		}
	}

	public void removeFavorite(int ownerid, int userid) {
		helper.getWritableDatabase(DB_PASSWORD).delete("im_favorite", "ownerid=? and user_id=?",
				new String[] { String.valueOf(ownerid), String.valueOf(userid) });
		// The notification is posted whether or not a row was actually deleted.
		notifyContacts();
	}

	public boolean isFavorite(int ownerid, int userid) {
		return exists("select 1 from im_favorite where ownerid=? and user_id=?", ownerid, userid);
	}

	/** 常用联系人, as person rows below parent (top level when null). */
	public ArrayList<DeptElement> getEmployeesByFavorite(int ownerid, DeptElement parent) {
		// f.user_id is selected rather than u.user_id so the id stays set when the left join finds
		// no im_user row; toPerson then shows the id as the name.
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery("select f.user_id,u.username,u.username_en,u.usercode,u.sex"
				+ " from im_favorite f left join im_user u on u.user_id=f.user_id where f.ownerid=? order by u.pinyin,u.username",
				new String[] { String.valueOf(ownerid) });
		ArrayList<DeptElement> list = new ArrayList<DeptElement>();
		// With no parent the rows sit at level 1; otherwise one level below the parent.
		int level = parent == null ? 1 : parent.getElementLevel() + 1;
		while (cursor.moveToNext()) {
			list.add(toPerson(cursor, level, parent));
		}
		cursor.close();
		return list;
	}

	public void add2FavoriteDept(int ownerid, int deptid) {
		// Same duplicate check as add2Favorite, applied to departments.
		if (!isFavoriteDept(ownerid, deptid)) {
			ContentValues values = new ContentValues();
			values.put("ownerid", ownerid);
			values.put("dept_id", deptid);
			helper.getWritableDatabase(DB_PASSWORD).insert("im_favorite_dept", null, values);
			notifyContacts();
		}
	}

	public void deleteFavoriteDept(int ownerid, int deptid) {
		helper.getWritableDatabase(DB_PASSWORD).delete("im_favorite_dept", "ownerid=? and dept_id=?",
				new String[] { String.valueOf(ownerid), String.valueOf(deptid) });
		notifyContacts();
	}

	public boolean isFavoriteDept(int ownerid, int deptid) {
		return exists("select 1 from im_favorite_dept where ownerid=? and dept_id=?", ownerid, deptid);
	}

	/** 常用部门, as department rows remarked with their phone. */
	public ArrayList<DeptElement> getFavoriteDept(int ownerid) {
		// The inner join drops favourite departments whose im_dept row no longer exists; rows
		// follow the department sequence.
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery("select d.deptid,d.deptname,d.deptname_en,d.tel"
				+ " from im_favorite_dept f join im_dept d on d.deptid=f.dept_id where f.ownerid=? order by d.sequence",
				new String[] { String.valueOf(ownerid) });
		ArrayList<DeptElement> list = new ArrayList<DeptElement>();
		boolean en = ECloudApp.i().GetCurrnetLang() != 0;
		while (cursor.moveToNext()) {
			// Same language rule as toPerson: the English name only when the language value is
			// non-zero and it is not empty.
			String name = en && !TextUtils.isEmpty(cursor.getString(2)) ? cursor.getString(2) : cursor.getString(1);
			// Department rows are top level with no parent, and the department phone becomes the
			// remark.
			DeptElement element = new DeptElement(cursor.getInt(0), name, 0, 1, null);
			element.setElementRemark(cursor.getString(3));
			list.add(element);
		}
		cursor.close();
		return list;
	}

	// ---------------------------------------------------------------- common and fixed groups

	/** 保存常用群组; a group already saved by the user is kept once. */
	public void saveCommongroup(int userid, String groupid, String groupname) {
		// An empty id means no non-deleted row exists for this user and group, so a group whose
		// row has isdeleted set gets a fresh row.
		if ("".equals(getCGroupIndexID(groupid, userid))) {
			ContentValues values = new ContentValues();
			values.put("groupid", groupid);
			values.put("groupname", nonNull(groupname));
			values.put("userid", userid);
			helper.getWritableDatabase(DB_PASSWORD).insert("im_cgroup", null, values);
			notifyContacts();
		}
	}

	/** The row id of the user's common group, or "" when the group is not saved. */
	public String getCGroupIndexID(String groupid, int userid) {
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(
				"select _id from im_cgroup where groupid=? and userid=? and isdeleted=0",
				new String[] { groupid, String.valueOf(userid) });
		// The _id is returned as text, with "" standing for "not saved" since there is no null
		// return.
		String id = cursor.moveToFirst() ? cursor.getString(0) : "";
		cursor.close();
		return id;
	}

	/**
	 * Removes the row outright by _id, such as one obtained from getCGroupIndexID, rather than
	 * setting isdeleted.
	 */
	public void deleteGGroup(String id) {
		helper.getWritableDatabase(DB_PASSWORD).delete("im_cgroup", "_id=?", new String[] { id });
		notifyContacts();
	}

	/** 常用群组 (type 5 rows). */
	public void loadFreqGroup(int userid, ArrayList<GroupElement> list) {
		// Rows with isdeleted set are skipped; the list follows _id order.
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(
				"select _id,groupid,groupname from im_cgroup where userid=? and isdeleted=0 order by _id",
				new String[] { String.valueOf(userid) });
		while (cursor.moveToNext()) {
			// The trailing 5 is the type given to common groups; loadFixGroup passes 2.
			list.add(new GroupElement(cursor.getInt(0), cursor.getString(1), cursor.getString(2), 5));
		}
		cursor.close();
	}

	/** 固定群组 the user belongs to (type 2 rows). */
	public void loadFixGroup(int userid, ArrayList<GroupElement> list) {
		// The exists subquery lists each group once even when the user has several member rows in
		// it, sorted by group name.
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery("select g._id,g.groupid,g.groupname from im_fgroup g"
				+ " where exists (select 1 from im_fgroup_member m where m.groupid=g.groupid and m.userid=?) order by g.groupname",
				new String[] { String.valueOf(userid) });
		while (cursor.moveToNext()) {
			list.add(new GroupElement(cursor.getInt(0), cursor.getString(1), cursor.getString(2), 2));
		}
		cursor.close();
	}

	// ---------------------------------------------------------------- helpers

	private boolean exists(String sql, int a, int b) {
		// The two ints are bound in order to the two placeholders; the result is true when at
		// least one row comes back.
		Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(sql,
				new String[] { String.valueOf(a), String.valueOf(b) });
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

	private void notifyContacts() {
		// Observers registered on the contacts URI are told the favourites or groups changed.
		context.getContentResolver().notifyChange(Contact.Contacts.CONTENT_URI, null);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	private String getString(Cursor cursor, String param) {
		// Looks up the column by name on each call, for queries such as select * where positions
		// are not fixed.
		return cursor.getString(cursor.getColumnIndex(param));
	}

	private int getInt(Cursor cursor, String param) {
		return cursor.getInt(cursor.getColumnIndex(param));
	}
}
