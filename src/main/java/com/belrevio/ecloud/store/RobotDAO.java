/*
 * Keeps one menu string per robot id in the robot table; saveMenu writes it and getRobotMenu reads
 * it back trimmed. getInstance returns null while ECloudApp's isLoginAndWait flag is set, so
 * callers must check for null. The holder creates the single instance on the first call made while
 * the flag is clear.
 */
package com.belrevio.ecloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.model.RobotUser;

/**
 * 蓝骑士相关操作DAO.
 * 
 */
public final class RobotDAO {
	private DatabaseHelper helper;
	private Context context;

	/**
	 * Holds only the result of the latest getRobotMenu call; no other method reads it.
	 */
	private String robotMenu;

	private RobotDAO() {
		context = ECloudApp.i();
		helper = DatabaseHelper.getInstance(context);
	}

	private static class RobotDAOHolder {
		private static final RobotDAO INSTANCE = new RobotDAO();
	}

	public static RobotDAO getInstance() {
		if (ECloudApp.i().isLoginAndWait)
			return null;
		return RobotDAOHolder.INSTANCE;
	}

	/**
	 * 保存蓝骑士菜单.
	 * 
	 * @param robot
	 */
	public void saveMenu(RobotUser robot) {
		SQLiteDatabase db = helper.getWritableDatabase("YOUR_DB_PASSWORD");
		ContentValues values = new ContentValues();
		values.put("robot_id", robot.getUserId());
		values.put("robot_menu", robot.getMenu());
		// replace inserts the row, or, when a unique constraint on the table is hit, deletes the
		// clashing row and inserts this one.
		db.replace("robot", null, values);
	}

	/**
	 * 获取对应的蓝骑士菜单.
	 * 
	 * @param robotId
	 */
	public String getRobotMenu(String robotId) {
		SQLiteDatabase db = helper.getWritableDatabase("YOUR_DB_PASSWORD");
		String sql = "select * from robot where robot_id=?";
		Cursor cursor = db.rawQuery(sql,
				new String[] {robotId });
		// robotMenu is a field; it is reset here so that null is returned when no row matches.
		robotMenu = null;
		// Only the first matching row is read.
		if (cursor.moveToFirst()) {
			robotMenu = getString(cursor, "robot_menu");
			if (robotMenu != null)
				robotMenu = robotMenu.trim();
		}
		cursor.close();
		return robotMenu;
	}

	private String getString(Cursor cursor, String param) {
		return cursor.getString(cursor.getColumnIndex(param));
	}
}
