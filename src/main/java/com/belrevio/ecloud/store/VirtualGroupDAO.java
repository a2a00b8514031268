/*
 * Writes and reads virtual-group rows and their member-list rows in the password-opened local
 * database through a shared instance built on first use. getInstance hands out that instance only
 * while the app is not in its isLoginAndWait state and returns null otherwise, so callers must
 * check for null. Writes are plain inserts with no de-duplication, and both lookups return the
 * message column of the first row whose groupid matches.
 */
package com.belrevio.ecloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrevio.ecloud.ECloudApp;

/**
 * 描述: 虚拟群组Dao.
 *
 */
public final class VirtualGroupDAO {

    /** 数据库加密密码 */
    private static final String DB_PASSWORD = "YOUR_DB_PASSWORD";

    private Context context;
    private DatabaseHelper helper;

    private VirtualGroupDAO() {
        context = ECloudApp.i();
        helper = DatabaseHelper.getInstance(context);
    }

    /** 获取VirtualGroupDAO. */
    public static VirtualGroupDAO getInstance() {
        ECloudApp app = ECloudApp.i();
        // While isLoginAndWait is set, callers get null instead of the shared instance.
        if (app.isLoginAndWait)
			return null;
		else
			return ChatDAOHolder.INSTANCE;
    }

    /** 新增虚拟群组 */
    public void saveVirtualGroup(String group_id, String user_id, String svc_status, String update_type, String update_time) {
        SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
        ContentValues values = new ContentValues();
        values.put("groupid", group_id);
        values.put("userid", user_id);
        values.put("svc_status", svc_status);
        values.put("update_type", update_type);
        values.put("update_time", update_time);
        // Each call adds a new row; an existing row for the same group is left in place.
        db.insert("virtual_group_text", null, values);
    }

    /** 新增虚拟群组成员列表 */
    public void saveVirtualGroupMemberList(String group_id, String user_id, String svc_status, String update_type, String update_time) {
        SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
        ContentValues values = new ContentValues();
        // Parameters map by position: svc_status fills member_num, update_type fills both
        // single_svc_num and real_code, and update_time fills both timeout_minute and update_time.
        values.put("main_userid", user_id);
        values.put("groupid", group_id);
        values.put("member_num", svc_status);
        values.put("single_svc_num", update_type);
        values.put("timeout_minute", update_time);
        values.put("real_code", update_type);
        values.put("update_time", update_time);
        db.insert("virtual_member_list", null, values);
    }

    /** 查询虚拟群组 */
    public String getVirtualGroup(String msg_id) {
        String sql = "select * from virtual_group_text where groupid = ?";
        Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(sql, new String[] { msg_id });
        String message = null;
        // Only the first row of the group is read. No row gives null.
        if (cursor.moveToNext()) {
            message = getString(cursor, "message");
        }
        cursor.close();
        return message;
    }

    /** 查询虚拟群组成员列表 */
    public String getVirtualGroupMemberList(String msg_id) {
        String sql = "select * from virtual_member_list where groupid = ?";
        Cursor cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(sql, new String[] { msg_id });
        String message = null;
        // msg_id is compared with the groupid column of virtual_member_list; only the first
        // matching row is read, and no match gives null.
        if (cursor.moveToNext()) {
            message = getString(cursor, "message");
        }
        cursor.close();
        return message;
    }

    private static class ChatDAOHolder {
        private static final VirtualGroupDAO INSTANCE = new VirtualGroupDAO();
    }

    public String getString(Cursor cursor, String param) {
        // The column must be in the cursor's result, because getColumnIndex gives -1 otherwise.
        return cursor.getString(cursor.getColumnIndex(param));
    }

    public int getInt(Cursor cursor, String param) {
        return cursor.getInt(cursor.getColumnIndex(param));
    }

    public long getLong(Cursor cursor, String param) {
        return cursor.getLong(cursor.getColumnIndex(param));
    }
}
