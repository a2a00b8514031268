/*
 * Opens the app's SQLite database through ORMLite as one process-wide helper. On creation it
 * builds a table for each entity class in TABLES, plus one unread-message table written in raw
 * SQL. The DAO classes obtain their ORMLite DAOs from getInstance(Context), which must run once
 * before the no-argument getInstance returns anything.
 */
package com.dordator.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dordator.android.DBmodel.Common;
import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.ContactHistory;
import com.dordator.android.DBmodel.Dept;
import com.dordator.android.DBmodel.Desktop;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.DBmodel.Message;
import com.dordator.android.DBmodel.MessageSearchHistory;
import com.dordator.android.DBmodel.MyCollectEntity;
import com.dordator.android.model.Setting;
import com.dordator.android.utility.Constants;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite helper of the app database LJTHMobileOA.db (the file SplashActivity copies from assets
 * on first run). Its tables are created when the file has none (user_version 0).
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	public static final String DATABASE_NAME = "LJTHMobileOA.db";
	/**
	 * SQLiteOpenHelper compares this with the file's user_version to choose between onCreate and
	 * onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final Class<?>[] TABLES = {LoginInfo.class, Contact.class, Dept.class, Common.class,
			Desktop.class, Message.class, MessageSearchHistory.class, ContactHistory.class,
			MyCollectEntity.class, Setting.class};

	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 已创建的实例，尚未创建时为null
	 */
	public static DatabaseHelper getInstance() {
		return instance;
	}

	/**
	 * Synchronized so that two threads opening the database at the same time still share one
	 * helper. The application context keeps the helper from holding on to an Activity.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				// IfNotExists lets this run against a copied file that already has some of these
				// tables.
				TableUtils.createTableIfNotExists(connectionSource, table);
			}
			// 未读消息统计表
			database.execSQL("CREATE TABLE IF NOT EXISTS " + Constants.TABLENAME_UNREADMESSAGE + " ("
					+ Constants.UNREADMESSAGE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ Constants.UNREADMESSAGE_TYPEID + " INTEGER, " + Constants.UNREADMESSAGE_ORDERINTOP + " INTEGER, "
					+ Constants.UNREADMESSAGE_BIZMODULEID + " INTEGER, " + Constants.UNREADMESSAGE_MODULENAME + " TEXT, "
					+ Constants.UNREADMESSAGE_MODULEICON + " TEXT, " + Constants.UNREADMESSAGE_COUNT + " INTEGER, "
					+ Constants.UNREADMESSAGE_TOUSERID + " INTEGER, " + Constants.UNREADMESSAGE_UPDATETIME + " TEXT, "
					+ Constants.UNREADMESSAGE_TODOTYPE + " INTEGER, " + Constants.UNREADMESSAGE_GOTOMODE + " INTEGER, "
					+ Constants.UNREADMESSAGE_SENDTIME + " TEXT, " + Constants.UNREADMESSAGE_TITLE + " TEXT, "
					+ Constants.UNREADMESSAGE_CONTENT + " TEXT, " + Constants.UNREADMESSAGE_GOTOURL + " TEXT)");
		} catch (SQLException e) {
			// Rethrown unchecked so that a failed table creation aborts opening; SQLiteOpenHelper
			// then rolls back its onCreate transaction instead of leaving a half-built schema.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}
