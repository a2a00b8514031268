/*
 * Hands out SQLite databases shipped in the app's assets. On first request, a file is copied into
 * the app's database directory, opened read-write and kept in a map for later calls. initManager
 * must run once before getManager, which otherwise returns null. An existing copy is opened as it
 * is and never replaced from assets.
 */
package com.dordator.android.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 预置数据库：首次使用时把 assets 下的数据库文件复制到应用的数据库目录并打开
 */
public class AssetsDatabaseManager {

	private static final String TAG = "AssetsDatabaseManager";

	private static AssetsDatabaseManager manager;

	private final Context context;
	private final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

	private AssetsDatabaseManager(Context context) {
		this.context = context;
	}

	public static void initManager(Context context) {
		if (manager == null) {
			// The application context is kept so the singleton holds no activity.
			manager = new AssetsDatabaseManager(context.getApplicationContext());
		}
	}

	public static AssetsDatabaseManager getManager() {
		return manager;
	}

	/**
	 * 打开数据库 dbfile，应用数据库目录中还没有时先从 assets 复制；失败时为null
	 */
	public SQLiteDatabase getDatabase(String dbfile) {
		// Each file is opened once; later calls share that handle.
		SQLiteDatabase db = databases.get(dbfile);
		if (db != null) {
			return db;
		}
		File file = context.getDatabasePath(dbfile);
		if (!file.exists() && !copyAssetsToFile(dbfile, file)) {
			return null;
		}
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		databases.put(dbfile, db);
		return db;
	}

	private boolean copyAssetsToFile(String assetsName, File file) {
		// The database directory may not exist yet on first use.
		file.getParentFile().mkdirs();
		try {
			InputStream in = context.getAssets().open(assetsName);
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			Log.log(TAG, e);
			// A half-written file is removed so the next call copies it again instead of opening
			// it.
			file.delete();
			return false;
		}
	}
}
