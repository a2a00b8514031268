/*
 * Persists FlyModel records in im_mmtf, one row per record, and the model serialises its own image
 * list to JSON in the images column. saveMmtf replaces a row by _id and writes the new row id back
 * into the model. queryMmtf rebuilds one user's models, newest first, and deleteMmtf removes a row
 * and its image files. A holder class supplies a shared instance, but the public constructor lets
 * callers create further ones.
 */
package com.belrevio.ecloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.model.FlyModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MmtfDAO{
	private Context context;
	private DatabaseHelper helper;
	
	public MmtfDAO() {
		context = ECloudApp.i();
		helper = DatabaseHelper.getInstance(context);
	}

	private static class MmtfDAOHolder {
		private static final MmtfDAO INSTANCE = new MmtfDAO();
	}

	public static MmtfDAO getInstance() {
		return MmtfDAOHolder.INSTANCE;
	}
	
	public void saveMmtf(FlyModel flyModel){
		ContentValues values = new ContentValues();
		values.put("date", flyModel.getUploadtime());
		values.put("date", flyModel.getDate());
		values.put("airport", flyModel.getAirport());
		values.put("fly_num", flyModel.getFlyNum());
		values.put("login_num", flyModel.getLoginNum());
		values.put("status", flyModel.getStatus());
		values.put("usercode", flyModel.getUsercode());
		values.put("images", flyModel.object2Json());
		values.put("uploadtime", flyModel.getUploadtime());
		values.put("userid", flyModel.getUserid());
		values.put("errcode", flyModel.getErrcode());
		SQLiteDatabase wdb = helper.getWritableDatabase("YOUR_DB_PASSWORD");
		// Deleting by _id and then inserting acts as a replace. values holds no _id, so the new
		// row gets a new id, which flyModel takes for the next save.
		wdb.delete("im_mmtf", "_id = ?", new String[]{String.valueOf(flyModel.get_id())});
		// insert returns the new row id, or -1 on failure, and that value becomes the model's _id.
		// The cast to int keeps only the low 32 bits of the long row id.
		flyModel.set_id((int) helper.getReadableDatabase("YOUR_DB_PASSWORD").insert("im_mmtf", null, values));
	}
	
	public List<FlyModel> queryMmtf(int userid) {
		List<FlyModel> flyModels = new ArrayList<FlyModel>();
		// Sorts by uploadtime descending, so a row with uploadtime 200 comes before one with 100.
		String sql = "select * from im_mmtf where userid = ? order by uploadtime desc";
		SQLiteDatabase readableDatabase = helper.getReadableDatabase("YOUR_DB_PASSWORD");
		Cursor cursor = readableDatabase.rawQuery(sql, new String[]{String.valueOf(userid)});
		FlyModel flyModel = null;
		// The cursor starts before the first row, so moveToNext visits every row; no matching rows
		// gives an empty list.
		while (cursor.moveToNext()) {
			flyModel = new FlyModel();
			flyModel.set_id(getInt(cursor, "_id"));
			flyModel.setDate(getString(cursor, "date"));
			flyModel.setUploadtime(getLong(cursor, "uploadtime"));
			flyModel.setAirport(getString(cursor, "airport"));
			flyModel.setFlyNum(getString(cursor, "fly_num"));
			flyModel.setLoginNum(getString(cursor, "login_num"));
			flyModel.setStatus(getInt(cursor, "status"));
			flyModel.setUsercode(getString(cursor, "usercode"));
			flyModel.setUserid(getInt(cursor, "userid"));
			String images = cursor.getString(cursor.getColumnIndex("images"));
			flyModel.setErrcode(getString(cursor, "errcode"));
			// Runs after the scalar fields are set and rebuilds the model's image list from the
			// stored JSON text.
			flyModel.json2Object(images);
			flyModels.add(flyModel);
		}
		cursor.close();
		return flyModels;
	}

	/**
	 * Removes the row at once and deletes its image files.
	 */
	public void deleteMmtf(FlyModel flyModel) {
		SQLiteDatabase writtableDatabase = helper.getWritableDatabase("YOUR_DB_PASSWORD");
		writtableDatabase.delete("im_mmtf", "_id=?", new String[]{String.valueOf(flyModel.get_id())});
		List<FlyModel.FlyImage> images = flyModel.getImages();
		// getImages must not return null. The result of file.delete is ignored, so a missing file
		// is skipped silently.
		for (int i = 0; i < images.size(); i++) {
			String path = images.get(i).getDestPath();
			File file = new File(path);
			file.delete();
		}
	}
	/**
	 * getColumnIndex returns -1 for an unknown column, and the cursor getter then throws, so these
	 * helpers assume the column exists; getInt and getLong below work the same way.
	 */
	public String getString(Cursor cursor, String param) {
		return cursor.getString(cursor.getColumnIndex(param));
	}

	public int getInt(Cursor cursor, String param) {
		return cursor.getInt(cursor.getColumnIndex(param));
	}

	public long getLong(Cursor cursor, String param) {
		return cursor.getLong(cursor.getColumnIndex(param));
	}
}
