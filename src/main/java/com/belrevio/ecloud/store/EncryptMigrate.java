/*
 * Copies the contents of another SQLite file in the app's databases folder into the database that
 * DatabaseHelper opens with a password. migrate builds the source path from the package name,
 * attaches that file as OldDB, and then empties each of thirteen tables and refills it from OldDB.
 * All of the table copies run in a single transaction, so either every table is replaced or none
 * is. Any failure is caught and logged, never thrown. updateLoginInfo appends one login record per
 * call.
 */
package com.belrevio.ecloud.store;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.belrevio.ecloud.utils.DBLog;

public class EncryptMigrate {
	private Context context;

	public EncryptMigrate(Context context) {
		this.context = context;
	}

	/**
	 * 数据库加密迁移处理.
	 * */
	public void migrate() {
		try {
			String fileName = "";
			DBLog.writeLoseMesage("download start migrate");
			try {
				PackageInfo info;
				try {
					info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					String packName = info.packageName;
					// If the package lookup throws, fileName keeps its initial value and the steps
					// below still run.
					fileName = "data/data/" + packName + "/databases/csair_ecloud.db";
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				
				DBLog.write_V39_Mesage("download start migrate begin===>>1");
				// 打开数据库
				SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase("YOUR_DB_PASSWORD");	
				
				// ATTACH runs before beginTransaction because SQLite refuses to attach a database
				// inside an open transaction.
				db.execSQL("attach '" + fileName + "' as OldDB key '';");
				db.beginTransaction();
				try {
				db.execSQL("delete from im_chat_content");
				// select * copies columns by position, so every target table must have the same
				// column count and order as its OldDB counterpart, or the insert fails and the
				// whole copy rolls back.
				db.execSQL("insert into im_chat_content select * from OldDB.im_chat_content");
				db.execSQL("delete from ecloud_company");
				db.execSQL("insert into ecloud_company select * from OldDB.ecloud_company");
				db.execSQL("delete from im_dept");
				db.execSQL("insert into im_dept select * from OldDB.im_dept");
				db.execSQL("delete from im_dept_user");
				db.execSQL("insert into im_dept_user select * from OldDB.im_dept_user");
				db.execSQL("delete from im_user");
				db.execSQL("insert into im_user select * from OldDB.im_user");
				db.execSQL("delete from im_chat");
				db.execSQL("insert into im_chat select * from OldDB.im_chat");
				db.execSQL("delete from im_chat_member");
				db.execSQL("insert into im_chat_member select * from OldDB.im_chat_member");
				db.execSQL("delete from im_cgroup");
				db.execSQL("insert into im_cgroup select * from OldDB.im_cgroup");
				db.execSQL("delete from im_cgroup_member");
				db.execSQL("insert into im_cgroup_member select * from OldDB.im_cgroup_member");
				db.execSQL("delete from im_fgroup");
				db.execSQL("insert into im_fgroup select * from OldDB.im_fgroup");
				db.execSQL("delete from im_fgroup_member");
				db.execSQL("insert into im_fgroup_member select * from OldDB.im_fgroup_member");
				db.execSQL("delete from chat_reader");
				db.execSQL("insert into chat_reader select * from OldDB.chat_reader");
				db.execSQL("delete from im_file");
				db.execSQL("insert into im_file select * from OldDB.im_file");
				// Only reached after all thirteen copies succeed; on any earlier exception the
				// deletes are undone and the current tables keep their old rows.
				db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}

				DBLog.write_V39_Mesage("download start migrate end===>>9");

			} catch (Exception e) {
				DBLog.write_V39_Mesage("download start migrate Exception===>>"+e.getMessage());
				e.printStackTrace();
			}
		} catch (Exception e) {
			DBLog.write_V39_Mesage("download start migrate Exception===>>"+e.getMessage());
			e.printStackTrace();
		}
	}
	/**
	 * A plain insert, so each call adds a new row. logintime is milliseconds since the epoch, and
	 * the password is stored only when isSavePwd is true; otherwise "" is stored and saveflag
	 * mirrors the choice as 1 or 0.
	 */
	public void updateLoginInfo(int userid, String usercode, int companyid, String loginuser, String loginpassword, boolean isSavePwd){
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase("YOUR_DB_PASSWORD");	
		db.execSQL("insert into ecloud_login(userid,usercode,companyid,loginuser,password,logintime,saveflag) values(?,?,?,?,?,?,?)",
				new Object[] {userid, usercode, companyid,loginuser, isSavePwd?loginpassword:"", System.currentTimeMillis(), isSavePwd?1:0});
	}
}
