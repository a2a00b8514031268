/*
 * Stores department membership rows in the local im_user and im_dept_user tables, and reads single
 * contacts from an external content provider by numeric id. A nested holder class builds the
 * single instance on first use. Its constructor sets the static context and the database helper
 * that every method relies on. saveUserDepts applies a batch of add, update or delete entries in
 * one transaction. getHXuserDepts turns provider rows into UserDept entries marked with updatetype
 * 1, and the three single-value readers query the same provider path and keep the value from the
 * last row.
 */
package com.belrevio.ecloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.model.UserDept;
import com.belrevio.ecloud.utils.DBLog;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 联系人DAO实现类.
 * 
 */
public final class ContactDAO {
	private DatabaseHelper helper;
	/**
	 * Static, but written only by the constructor, so it is set once the holder has created the
	 * instance.
	 */
	private static Context context;

	/**
	 * Used here only in log messages; the query URIs spell out the same authority as a literal.
	 */
	public static final String AUTHORITY = "com.ljth.MobileOA.MyContentProvider";

	private ContactDAO() {
		context = ECloudApp.i();
		helper = DatabaseHelper.getInstance(context);
	}

	/**
	 * The JVM initialises this class on the first getInstance call, so the instance is built
	 * lazily and only once, under the class initialisation lock.
	 */
	private static class RobotDAOHolder {
		private static final ContactDAO INSTANCE = new ContactDAO();
	}

	public static ContactDAO getInstance() {
		return RobotDAOHolder.INSTANCE;
	}

	/**
	 * 保存联系人列表.
	 * 
	 * @param depts
	 *            部门人员列表,处理后的条目会被移除
	 */
	public void saveUserDepts(ArrayList<UserDept> depts) {
		// insert or ignore leaves an existing user row unchanged. For that reason the update below
		// runs first to refresh usercode, username, sex and username_en, while album and
		// enterpriseid are written only when a new row is created.
		String sql1 = "insert or ignore into im_user(user_id,usercode,username,album,enterpriseid,sex,username_en) values(?,?,?,?,?,?,?)";
		String sql2 = "replace into im_dept_user(deptid,user_id,rank_id,work_id,region_id) values(?,?,?,?,?)";
		// Both argument arrays are reused for every entry; each pass overwrites every slot before
		// the arrays are used.
		final Object[] args1 = new Object[7];
		final Object[] args2 = new Object[5];
		SQLiteDatabase ldb = helper.getWritableDatabase("YOUR_DB_PASSWORD");
		// The whole batch is one transaction: if any statement throws, endTransaction runs without
		// setTransactionSuccessful and every write in the batch is rolled back.
		ldb.beginTransaction();
		try {
		Iterator<UserDept> it = depts.iterator();

		while (it.hasNext()) {
			final UserDept dept = it.next();
			args2[0] = dept.getDeptid();
			args2[1] = dept.getUserid();
			args2[2] = dept.getRankid();
			args2[3] = dept.getWorkid();
			args2[4] = dept.getAreaid();

			// Only updatetype 1 or 2 writes rows. Any other value, 0 included, deletes just the
			// department link, and the im_user row stays.
			if (dept.getUpdatetype() == 1 || dept.getUpdatetype() == 2) {
				// 执行(新增or更新)
				ldb.execSQL(sql2, args2);

				args1[0] = dept.getUserid();
				args1[1] = dept.getUsercode();
				args1[2] = dept.getUsername();
				args1[3] = dept.getLogourl();
				// Written as 5 for every user this method inserts, whatever the entry holds.
				args1[4] = 5; // enterpriseid
				args1[5] = dept.getSex();
				args1[6] = dept.getUsernameEn();
				
				ContentValues values = new ContentValues();
				values.put("usercode", dept.getUsercode());
				values.put("username", dept.getUsername());
				values.put("sex", dept.getSex());
				values.put("username_en",  dept.getUsernameEn());
				// For a user not yet stored this matches zero rows, and the insert or ignore below
				// then creates the row.
				ldb.update("im_user", values, "user_id=?", new String[] { String.valueOf(dept.getUserid()) });
				
				ldb.execSQL(sql1, args1);

			} else {
				// 删除
				ldb.execSQL("delete from im_dept_user where deptid=? and user_id=?", new Object[] {
						dept.getDeptid(), dept.getUserid() });
			}
			// Removing through the iterator avoids ConcurrentModificationException; after a full
			// run the caller's list is empty.
			it.remove();
		}
		ldb.setTransactionSuccessful();
		} finally {
			ldb.endTransaction();
		}
	}
	
	/**
	 * Reads every row at provider path Contact/<zx_id> into a UserDept with department 0,
	 * updatetype 1 and an empty logo URL. The pinyin name fills both usercode and the English
	 * name. Integer.parseInt throws NumberFormatException when zx_id or gender is null or not
	 * numeric, but the finally block still closes the cursor. A null cursor gives an empty list
	 * and a log line.
	 */
	public ArrayList<UserDept> getHXuserDepts(int zx_id) {
			ArrayList<UserDept> ptbs = new ArrayList<UserDept>();
		
		final Uri mCurrentURI = Uri.parse("content://com.ljth.MobileOA.MyContentProvider/" + "Contact/" + zx_id);
		final Cursor cursor = context.getContentResolver().query(mCurrentURI, null, null, null, null, null);
		if (cursor != null) {
			try {
			// On an empty cursor moveToFirst leaves the position after the last row, so the loop
			// body never runs.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String usercode = cursor.getString(cursor.getColumnIndex("fullPinYinName"));
				String username = cursor.getString(cursor.getColumnIndex("fullName"));
				String sex = cursor.getString(cursor.getColumnIndex("gender"));
				String userID = cursor.getString(cursor.getColumnIndex("zx_id"));
				cursor.getString(cursor.getColumnIndex("deptID"));
				String deptName = cursor.getString(cursor.getColumnIndex("deptName"));
				
				Log.e("test ", "deptName: " + deptName);
				
				UserDept ptb = new UserDept();
				ptb.setDeptid(Integer.parseInt("0"));
				ptb.setUserid(Integer.parseInt(userID));
				ptb.setUsercode(usercode);
				ptb.setUsername(username);
				ptb.setUsernameEn(usercode);
				ptb.setSex(Integer.parseInt(sex));
				ptb.setUpdatetype(1);
				ptb.setLogourl("");
				ptbs.add(ptb);
				
				cursor.moveToNext();
			}
			} finally {
				cursor.close();
			}
		}else{
			DBLog.write_V39_Mesage("getHXuserDeptsm------cursor=null-->AUTHORITY" + AUTHORITY);
		}
		return ptbs;
	}
	
	/**
	 * Reads userIconBig when isbig is true, otherwise userIcon, keeping the value from the last
	 * row. It returns a file URI built by joining FileHelper.ecloud_album and that value as a
	 * plain string; with icon "a.jpg" the result is the file URI of album + "a.jpg". Any
	 * exception, such as a missing column (index -1), is swallowed and "" is returned, as it also
	 * is when no icon is found.
	 */
	public String getHXUserAvatar(int zx_id,boolean  isbig){
		String uri_str="";
		   
		try{
		final Uri mCurrentURI = Uri.parse("content://com.ljth.MobileOA.MyContentProvider/" + "Contact/" + zx_id);
		final Cursor cursor = context.getContentResolver().query(mCurrentURI, null, null, null, null, null);
		String usericon="";

		System.out.println("getHXUserAvatar=============>>>");
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if (isbig) {
					usericon = cursor.getString(cursor.getColumnIndex("userIconBig"));
				}else{
					usericon = cursor.getString(cursor.getColumnIndex("userIcon"));
				}
				cursor.moveToNext();
			}
			
			// 头像地址有效(长度大于5)时广播通知获取头像
			if (usericon != null && !usericon.equals("") && usericon.length() > 5) {
				Intent intent = new Intent();
				intent.setAction("com.im.ljth.getavatar.action");
				intent.putExtra("userId", zx_id);
				ECloudApp.i().sendBroadcast(intent);
			}
			cursor.close();
		}else{
			DBLog.writeLoseMesage("getHXUserAvatar------cursor=null-->AUTHORITY" + AUTHORITY);
		}
		//如果不为空 通过头像地址组装绝对路径
		if (!TextUtils.isEmpty(usericon)) {
			Uri uri = Uri.fromFile(new File(FileHelper.ecloud_album + usericon));
			if (uri != null) {
				uri_str = String.valueOf(uri);
			}
		}
		}catch(Exception e){
		}
		return uri_str;

	}
	
	/**
	 * Returns the gender of the last row as an int. It returns 0 when the cursor is null, has no
	 * rows or holds an empty value, and Integer.valueOf throws NumberFormatException for a
	 * non-numeric value.
	 */
	public int getHXUserSex(int zx_id){
		final Uri mCurrentURI = Uri.parse("content://com.ljth.MobileOA.MyContentProvider/" + "Contact/" + zx_id);
		final Cursor cursor = context.getContentResolver().query(mCurrentURI, null, null, null, null, null);
		String usersex = "0";
		
		System.out.println("getHXUsersex=============>>>");
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				
				usersex = cursor.getString(cursor.getColumnIndex("gender"));
				cursor.moveToNext();
			}
			cursor.close();
		}else{
			DBLog.write_V39_Mesage("getHXuserDeptsm------cursor=null-->AUTHORITY" + AUTHORITY);
		}
		
		
		if (TextUtils.isEmpty(usersex)) {
			usersex = "0";
		}
		return Integer.valueOf(usersex);
	}
	
	/**
	 * Returns fullName from the last matching row, or "" when there is no cursor or no row.
	 */
	public String getHXUserName(int zx_id){
		final Uri mCurrentURI = Uri.parse("content://com.ljth.MobileOA.MyContentProvider/" + "Contact/" + zx_id);
		final Cursor cursor = context.getContentResolver().query(mCurrentURI, null, null, null, null, null);
		String username = "";
		
		LogUtil.S("getHXUsername=============>>>", "");
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				username = cursor.getString(cursor.getColumnIndex("fullName"));
				cursor.moveToNext();
			}
			cursor.close();
		}else{
			DBLog.writeLoseMesage("getHXuserDeptsm------cursor=null-->AUTHORITY" + AUTHORITY);
		}
		// TextUtils.isEmpty is true for null as well, so a null column value comes back as ""
		// rather than null.
		if (TextUtils.isEmpty(username)) {
			username = "";
		}
		return username;
	}
}
