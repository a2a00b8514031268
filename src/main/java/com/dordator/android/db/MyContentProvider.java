/*
 * Exposes a single read-only query, Contact/{number}, which looks up one contact by IM id through
 * ContactDao. It returns the contact as a one-row MatrixCursor, or an empty cursor when no contact
 * has that id. A missing name is built from other fields and a missing department name comes from
 * DeptDao. Every write method throws.
 */
package com.dordator.android.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.Dept;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.dbDao.DeptDao;

/**
 * 只读：把通讯录人员交给IM模块（content://com.ljth.MobileOA.MyContentProvider/Contact/{zx_id}），
 * 每个和讯用户一行：fullPinYinName（登录名）、fullName、gender、zx_id、deptID、deptName、userIcon、userIconBig
 */
public class MyContentProvider extends ContentProvider {

	public static final String AUTHORITY = "com.ljth.MobileOA.MyContentProvider";
	private static final String[] COLUMNS = {"fullPinYinName", "fullName", "gender", "zx_id", "deptID", "deptName",
			"userIcon", "userIconBig"};
	private static final int CONTACT = 1;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// "#" matches only a numeric segment, so the parseInt in query receives digits.
		MATCHER.addURI(AUTHORITY, "Contact/#", CONTACT);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (MATCHER.match(uri) != CONTACT) {
			// Any other path gets null rather than an empty cursor.
			return null;
		}
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		Contact c = new ContactDao(getContext()).getZXContact(Integer.parseInt(uri.getLastPathSegment()));
		if (c != null) {
			// Example: with all_name null, last_name "A" and first_name "B", the name is "AB";
			// nulls count as empty text.
			String name = c.all_name != null ? c.all_name
					: (c.last_name == null ? "" : c.last_name) + (c.first_name == null ? "" : c.first_name);
			String deptName = c.dept_name;
			// Falls back to the department row for dept_id; a missing row gives empty text.
			if (deptName == null) {
				Dept dept = new DeptDao(getContext()).getUserDept(c.dept_id);
				deptName = dept == null ? "" : dept.descript;
			}
			// Values must follow the order of COLUMNS, and numbers are passed as strings.
			cursor.addRow(new Object[]{c.person_id_mdm, name, String.valueOf(c.gender), String.valueOf(c.zx_id),
					String.valueOf(c.dept_id), deptName, c.avatar, c.avatar_big});
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return MATCHER.match(uri) == CONTACT ? "vnd.android.cursor.item/vnd." + AUTHORITY + ".contact" : null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read-only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only");
	}
}
