/*
 * Stores calendar entries and their member lists in the password-opened local database, and keeps
 * device alarms in step with saved entries. Queries filter by self_id, so rows of different
 * signed-in users stay apart. Times in the schedule table are seconds; they become milliseconds
 * for Calendar and AlarmManager. Saving an entry cancels the alarms of the rows it replaces,
 * inserts a new row and arms an alarm whose request code is the new row _id, so cancelAlarm and
 * setAlarm must build matching intents. The paged loadSchedule and getFristDate share the
 * fristtime field and the calendar instance to decide which rows get a date header.
 */
package com.belrevio.ecloud.store;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.model.ScheduleModel;
import com.belrevio.ecloud.schedule.activity.DayStyle;
import com.belrevio.ecloud.schedule.data.Schedule;
import com.belrevio.ecloud.service.AlarmReceiver;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 描述: 日程DAO.
 */
public final class ScheduleDAO {

    /** 数据库加密密码 */
    private static final String DB_PASSWORD = "YOUR_DB_PASSWORD";

    /**
     * Start time, in seconds, of the row that last got a date header during a paged load. 0 means
     * none yet, and the paged loadSchedule resets it before each pass.
     */
    private long fristtime = 0;
    private Context context;
    private DatabaseHelper helper;
    /**
     * Scratch Calendar reused by calculateTime and getFristDate. Each call overwrites its time, so
     * the two must not run at once on different threads.
     */
    private Calendar calendar;

    /**
     * The constructor is public, so instances can be made besides the shared one from getInstance.
     * Each such instance has its own fristtime and calendar.
     */
    public ScheduleDAO() {
        context = ECloudApp.i();
        helper = DatabaseHelper.getInstance(context);
        calendar = Calendar.getInstance();
    }

    /** 获取ScheduleDAO. */
    public static ScheduleDAO getInstance() {
        // The holder class is loaded, and the instance built, on the first call. JVM class
        // initialisation makes that happen exactly once.
        return ScheduleDAOHolder.INSTANCE;
    }

    /** 保存日程 */
    public int saveSchedule(ScheduleModel scheduleModel) {
        SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
        // Finds the rows this save will replace, so that their pending reminders, keyed by each
        // row _id, can be cancelled before the rows are deleted.
        Cursor old = db.query("schedule", new String[] { "_id" },
                "schedule_id=? and self_id=?",
                new String[] { scheduleModel.getScheduleId(),
                        String.valueOf(scheduleModel.getSelfId()) }, null, null, null);
        while (old.moveToNext()) {
            cancelAlarm(getInt(old, "_id"));
        }
        old.close();
        // Delete then insert acts as an upsert on (schedule_id, self_id), but the entry always
        // gets a fresh _id.
        db.delete("schedule", "schedule_id=? and self_id=?",
                new String[] { scheduleModel.getScheduleId(),
                        String.valueOf(scheduleModel.getSelfId()) });
        ContentValues values = new ContentValues();
        values.put("creator_id", scheduleModel.getCreatorId());
        values.put("schedule_id", scheduleModel.getScheduleId());
        values.put("title", scheduleModel.getTitle());
        values.put("content", scheduleModel.getContent());
        values.put("chatid", scheduleModel.getChatid());
        values.put("starttime", scheduleModel.getStarttime());
        values.put("endtime", scheduleModel.getEndtime());
        values.put("type", scheduleModel.getType());
        values.put("creator_name", scheduleModel.getCreatorName());
        values.put("readflag", scheduleModel.getReadFlag());
        values.put("self_id", scheduleModel.getSelfId());
        // insert returns -1 on failure; in that case no alarm is set, no observer is notified, and
        // -1 is returned.
        long id = db.insert("schedule", null, values);
        if (id > 0) {
            // The alarm uses this _id as its PendingIntent request code, so the id must be set
            // before setAlarm runs.
            scheduleModel.setId(Long.valueOf(id).intValue());
            setAlarm(scheduleModel);// 添加闹钟
            context.getContentResolver().notifyChange(Schedule.CONTENT_URI,
                    null);
        }
        return Long.valueOf(id).intValue(); // 将long强制转换int
    }

    /**
     * Rebuilds the intent with the same component and action as setAlarm. Extras are not part of
     * PendingIntent matching, so the request code alone picks the reminder. FLAG_NO_CREATE returns
     * null when no such intent exists, so nothing is created just to be cancelled.
     */
    private void cancelAlarm(int requestCode) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("schedule_notice");
        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        // Cancels both the scheduled alarm and the PendingIntent itself, so a later FLAG_NO_CREATE
        // lookup for this code finds nothing.
        if (sender != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(sender);
            sender.cancel();
        }
    }

    /**
     * 设定闹钟
     * @param scheduleModel
     */
    public void setAlarm(ScheduleModel scheduleModel) {
        // Maps the reminder type to seconds of lead time; -1 (type 0) means no reminder. Types
        // outside 0 to 5 keep 0 and fire at the start time, like type 1.
        int second = 0;
        switch (scheduleModel.getType()) {
        case 0:
            second = -1;
            break;
        case 1:
            second = 0;
            break;
        case 2:
            second = 10 * 60;
            break;
        case 3:
            second = 30 * 60;
            break;
        case 4:
            second = 60 * 60;
            break;
        case 5:
            second = 60 * 60 * 24;
            break;
        default:
            break;
        }
        if (second > -1) {
            // Example: type 2 with starttime 1,700,000,000 s gives 1,700,000,000,000 − 600,000 =
            // 1,699,999,400,000 ms, which is ten minutes early.
            Long  startTime = scheduleModel.getStarttime() * 1000 - second * 1000;
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction("schedule_notice");
            intent.putExtra("schedule_id", scheduleModel.getScheduleId()); // 日程
                                                                           // 提醒
                                                                           // ID
            intent.putExtra("notice_type", scheduleModel.getType()); // 日程提醒类型
            // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same request
            // code, so setting an alarm again for the same _id refreshes schedule_id and
            // notice_type.
            PendingIntent sender = PendingIntent.getBroadcast(context,
                    scheduleModel.getId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Calendar calendarTime = Calendar.getInstance();
            calendarTime.setTimeInMillis(startTime);

            // RTC_WAKEUP uses wall-clock time and wakes the device. A trigger time already in the
            // past fires at once.
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    calendarTime.getTimeInMillis(), sender);
        }

    }

    /** 删除日程 */
    public void deleteSchedule(String scheduleId, int self_id) {
        SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
        // Removes the schedule rows only; their reminder alarms and schedule_member rows are not
        // touched here.
        db.delete("schedule", "schedule_id = ? and self_id = ?", new String[] {
                scheduleId, String.valueOf(self_id) });
        context.getContentResolver().notifyChange(Schedule.CONTENT_URI, null);
    }

    /**
     * Removes one member link, with the same effect as deleteMember.
     */
    public void deleteScheduleMember(String scheduleId, int userid) {
        helper.getWritableDatabase(DB_PASSWORD).delete(
                "schedule_member", "schedule_id=? and userid=?",
                new String[] { scheduleId, String.valueOf(userid) });
    }

    /**
     * 保存日程人员
     * @param scheduleId
     * @param userid
     * @param username
     */
    public void saveScheduleMember(String scheduleId, int userid, String username) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("schedule_id", scheduleId);
        contentValues.put("userid", userid);
        contentValues.put("username", username);
        // Deleting first keeps at most one row per schedule and user, so a repeat call replaces
        // the stored username.
        helper.getWritableDatabase(DB_PASSWORD).delete(
                "schedule_member", "schedule_id=? and userid=?",
                new String[] { scheduleId, String.valueOf(userid) });
        helper.getWritableDatabase(DB_PASSWORD).insert(
                "schedule_member", null, contentValues);
    }

    public int[] getMemberid(String scheduleId) {
        String sqlString = "select userid from schedule_member where schedule_id=?";
        Cursor cursor = helper.getReadableDatabase(DB_PASSWORD)
                .rawQuery(sqlString, new String[] { scheduleId });
        // The array is sized from the row count, so a schedule with no members gives an empty
        // array, not null.
        int[] memberid = new int[cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            int userid = getInt(cursor, "userid");
            memberid[i] = userid;
            i++;
        }
        cursor.close();
        return memberid;
    }

    /**
     * 加载日程人员列表
     * @param scheduleid
     * @return ArrayList<ChatMemberModel>
     */
    public ArrayList<ChatMemberModel> loadScheduleMember(String scheduleid) {
        ArrayList<ChatMemberModel> data = new ArrayList<ChatMemberModel>();
        // The left join keeps members that have no im_user row. Their username is then null and
        // falls back to the unknown label. Rows are ordered by the joined pinyin column.
        Cursor cursor = helper
                .getReadableDatabase(DB_PASSWORD)
                .rawQuery(
                        "select a.userid,b.username,sex,localalbum,album from schedule_member a left join im_user b on userid=user_id where schedule_id=? order by pinyin",
                        new String[] { scheduleid });
        while (cursor.moveToNext()) {
            ChatMemberModel model = new ChatMemberModel();
            model.setChatid(scheduleid);
            model.setUserid(getInt(cursor, "userid"));
            String userName = getString(cursor, "username");
            if (TextUtils.isEmpty(userName)) {
                userName = context.getResources().getString(R.string.unkown);
            }
            model.setUsername(userName);
            int mSex = getInt(cursor, "sex");
            model.setSex(mSex);
            model.setLocalAlbum(getString(cursor, "localalbum"));
            model.setAlbum(getString(cursor, "album"));
            data.add(model);
        }
        cursor.close();
        return data;
    }

    /**
     * 删除日程人员列表
     * @param scheduleid
     * @param userid
     */
    public void deleteMember(String scheduleid, int userid) {
        helper.getWritableDatabase(DB_PASSWORD).delete(
                "schedule_member", "schedule_id=? and userid=?",
                new String[] { scheduleid, String.valueOf(userid) });
    }

    /** 获得描定区间内日程末读的数目 */
    public int getDayUnRead(long startDayTime, long endDayTime, int self_id) {
        Cursor cursor = null;
        // Bounds are exclusive and in seconds, like starttime. Only rows with readflag 0 are
        // counted, using the cursor row count.
        String sql = "select _id from schedule where starttime > ? and starttime < ? and self_id = ? and readflag = 0";
        cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(
                sql,
                new String[] { String.valueOf(startDayTime),
                        String.valueOf(endDayTime), String.valueOf(self_id) });
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * 获得描定区间内的日程个数
     */
    public int getScheduleCount(long startDayTime, long endDayTime, int self_id) {
        Cursor cursor = null;
        // Same exclusive bounds as getDayUnRead, but counts rows whether read or not.
        String sql = "select _id from schedule where starttime > ? and starttime < ? and self_id = ? ";
        cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(
                sql,
                new String[] { String.valueOf(startDayTime),
                        String.valueOf(endDayTime), String.valueOf(self_id) });
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** 加载指定日期的日程 */
    public ArrayList<ScheduleModel> loadSchedule(long startDayTime,
            long endDayTime, int self_id) {

        ArrayList<ScheduleModel> list = new ArrayList<ScheduleModel>();
        Cursor cursor = null;

        // Keeps rows strictly between the bounds. The outer order puts rows with readflag 0 ahead
        // of read ones.
        String sql = "select * from (select * from schedule where starttime > ? "
                + "and starttime < ? and self_id = ? order by starttime)"
                + " order by readflag asc";
        ScheduleModel scheduleModel = null;
        cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(
                sql,
                new String[] { String.valueOf(startDayTime),
                        String.valueOf(endDayTime), String.valueOf(self_id) });
        while (cursor.moveToNext()) {
            int _id = getInt(cursor, "_id");
            int creator_id = getInt(cursor, "creator_id");
            String schedule_id = getString(cursor, "schedule_id");
            String title = getString(cursor, "title");
            String content = getString(cursor, "content");
            String chatid = getString(cursor, "chatid");
            long starttime = getLong(cursor, "starttime");
            long endtime = getLong(cursor, "endtime");
            int type = getInt(cursor, "type");
            int readflag = getInt(cursor, "readflag");
            String creatorname = getString(cursor, "creator_name");

            scheduleModel = new ScheduleModel();
            scheduleModel.setId(_id);
            scheduleModel.setCreatorId(creator_id);
            scheduleModel.setScheduleId(schedule_id);
            scheduleModel.setTitle(title);
            scheduleModel.setContent(content);
            scheduleModel.setChatid(chatid);
            scheduleModel.setStarttime(starttime);
            scheduleModel.setEndtime(endtime);
            scheduleModel.setType(type);
            scheduleModel.setCreatorName(creatorname);
            scheduleModel.setReadFlag(readflag);
            list.add(scheduleModel);
        }
        context.getContentResolver().notifyChange(Schedule.CONTENT_URI, null);
        cursor.close();
        return list;
    }

    /**
     * 显示指定日期之前的10条日程,若日程中包含未读日程则显示所有未读日程.
     */
    public ArrayList<ScheduleModel> loadSchedule(long startDayTime,
            int readFalg, long flushtime, int self_id,
            ArrayList<ScheduleModel> scheduleList) {
        Cursor cursor = null;
        String sql;
        // 判断是初始化数据还是下拉刷新数据
        String[] args;
        // Reset so that the first row of this pass always gets a date header from getFristDate.
        fristtime = 0;
        // 下拉刷新数据
        if (flushtime > 0) {
            // Pull-to-refresh takes the 10 latest rows before flushtime, then re-sorts them oldest
            // first so they can be placed in front of the list already shown.
            sql = "select * from (select * from schedule where starttime < ? "
                    + "and self_id = ? order by starttime desc limit 10 offset 0) order by starttime";
            args = new String[] { String.valueOf(flushtime),
                    String.valueOf(self_id) };
        }
        // 初始化查询加载数据
        else {
            // 读取所有未读日程
            if (readFalg == 0) {
                // The initial-load branches replace the list; only the refresh branch keeps it and
                // prepends to it.
                scheduleList.clear();
                sql = "select * from schedule where readflag = ? "
                        + "and self_id = ?  order by starttime";
                args = new String[] { String.valueOf(readFalg),
                        String.valueOf(self_id) };
            }
            // 从未读日程最开始处读取
            else if (startDayTime > 0) {
                scheduleList.clear();
                sql = "select * from schedule where starttime >= ? "
                        + "and self_id = ? order by starttime";
                args = new String[] { String.valueOf(startDayTime),
                        String.valueOf(self_id) };
            }
            // 没有未读日程
            else {
                // With neither unread rows nor a start time, the passed list comes back unchanged
                // and no query runs.
                return scheduleList;
            }
        }
        cursor = helper
                .getReadableDatabase(DB_PASSWORD)
                .rawQuery(
                        sql,
                        args);
        int t = 0;// 计数器
        ArrayList<ScheduleModel> temp = new ArrayList<ScheduleModel>();// 临时缓存读取日程列表
        int count = cursor.getCount();
        while (cursor.moveToNext()) {
            int _id = getInt(cursor, "_id");
            int creator_id = getInt(cursor, "creator_id");
            String schedule_id = getString(cursor, "schedule_id");
            String title = getString(cursor, "title");
            String content = getString(cursor, "content");
            String chatid = getString(cursor, "chatid");
            long starttime = getLong(cursor, "starttime");
            long endtime = getLong(cursor, "endtime");
            int type = getInt(cursor, "type");
            int readflag = getInt(cursor, "readflag");
            String creatorname = getString(cursor, "creator_name");
            ScheduleModel scheduleModel = new ScheduleModel();
            scheduleModel.setId(_id);
            scheduleModel.setCreatorId(creator_id);
            scheduleModel.setScheduleId(schedule_id);
            scheduleModel.setTitle(title);
            scheduleModel.setContent(content);
            scheduleModel.setChatid(chatid);
            scheduleModel.setStarttime(starttime);
            scheduleModel.setEndtime(endtime);
            scheduleModel.setType(type);
            scheduleModel.setCreatorName(creatorname);
            scheduleModel.setReadFlag(readflag);
            // t is the row's position in this batch. Position 0 always gets a header; later rows
            // get one only when their day is later.
            String date = getFristDate(starttime, t);
            scheduleModel.setDate(date);
            // 判断新读取的最后一条日程与已加载的第一条日程是否是同一天
            if (t == count - 1) {// 判断是否为最后一组日程
                if (scheduleList.size() > 0) {
                    boolean flag = calculateTime(scheduleList.get(0)
                            .getStarttime(), starttime);
                    if (flag) {
                        scheduleList.get(0).setDate("");
                    }
                }
            }
            temp.add(scheduleModel);
            t++;
        }
        context.getContentResolver().notifyChange(Schedule.CONTENT_URI, null);
        cursor.close();
        // 插入到原有list头部
        scheduleList.addAll(0, temp);
        return scheduleList;
    }

    /** 判断两个时间是不是同一天 */
    private boolean calculateTime(long firstTime, long secondTime) {
        // Inputs are seconds, so they are multiplied by 1000 to get milliseconds. The calendar
        // fields follow the default time zone, so day boundaries depend on the device zone.
        calendar.setTimeInMillis(firstTime * 1000);
        int fYear = calendar.get(Calendar.YEAR);
        int fMonth = calendar.get(Calendar.MONTH);
        int fDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(secondTime * 1000);
        int sYear = calendar.get(Calendar.YEAR);
        int sMonth = calendar.get(Calendar.MONTH);
        int sDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (sYear == fYear && sMonth == fMonth && sDay == fDay) {
            return true;
        }
        return false;
    }

    // 判断是否显示新的日期
    public String getFristDate(long starttime, int t) {
        String dayName = "";
        // 日程中的第一条使此变量为第一条日程的时间，默认为0
        if (fristtime == 0) {
            fristtime = starttime;
        }
        // Reads the day fields of the last header row before calendar is reused for the current
        // row.
        calendar.setTimeInMillis(fristtime * 1000);
        int fYear = calendar.get(Calendar.YEAR);
        int fMonth = calendar.get(Calendar.MONTH);
        int fDay = calendar.get(Calendar.DAY_OF_MONTH);
        // 把日程时间保存至calendar中
        calendar.setTimeInMillis(starttime * 1000);
        int sYear = calendar.get(Calendar.YEAR);
        int sMonth = calendar.get(Calendar.MONTH);
        int sDay = calendar.get(Calendar.DAY_OF_MONTH);
        int weekOfDay = calendar.get(Calendar.DAY_OF_WEEK);
        // The label is the month number, day and weekday name. MONTH is 0-based, hence the +1: a
        // MONTH of 1 and day 14 give month 2, day 14.
        dayName = (sMonth + 1)
                + context.getResources().getString(R.string.month) + sDay
                + context.getResources().getString(R.string.day)
                + DayStyle.getWeekDayName(weekOfDay);

        // 第一条日程直接显示日期，其他的都先判断再显示
        if (t != 0) {
            // 判断是否为同年同月同日
            if (sYear == fYear) {
                // Rows arrive in ascending time. A later year, month or day than fristtime means a
                // new day: the label stays and fristtime moves forward. The same or an earlier day
                // clears the label. Example: rows on days 5, 5 and 6 give a label, an empty
                // string, then a label.
                if (sMonth == fMonth) {
                    if (sDay > fDay) {
                        // 在显示后把第一个时间改为当前的日程时间
                        fristtime = starttime;
                    } else {
                        dayName = "";
                    }
                } else if (sMonth > fMonth) {
                    // 在显示后把第一个时间改为当前的日程时间
                    fristtime = starttime;
                } else {
                    dayName = "";
                }
            } else if (sYear > fYear) {
                // 在显示后把第一个时间改为当前的日程时间
                fristtime = starttime;
            } else {
                dayName = "";
            }
        }

        return dayName;
    }

    /**
     * 根据scheduleid和self_id取得日程对象
     * @param scheduleId
     * @return
     */
    public ScheduleModel queryScheduleByID(String scheduleId, int self_id) {
        Cursor cursor = null;
        ScheduleModel scheduleModel = null;
        // Returns null when no row matches; with several matches, the last row read wins. readflag
        // is not read into the model.
        cursor = helper.getReadableDatabase(DB_PASSWORD).query(
                "schedule",
                null,
                "schedule_id = ? and self_id = ?",
                new String[] { scheduleId,
                        String.valueOf(self_id) }, null, null, null);
        while (cursor.moveToNext()) {
            int _id = getInt(cursor, "_id");
            int creator_id = getInt(cursor, "creator_id");
            String schedule_id = getString(cursor, "schedule_id");
            String title = getString(cursor, "title");
            String content = getString(cursor, "content");
            String chatid = getString(cursor, "chatid");
            long starttime = getLong(cursor, "starttime");
            long endtime = getLong(cursor, "endtime");
            int type = getInt(cursor, "type");
            int self_id_new = getInt(cursor, "self_id");
            String creatorname = getString(cursor, "creator_name");
            scheduleModel = new ScheduleModel();
            scheduleModel.setId(_id);
            scheduleModel.setCreatorId(creator_id);
            scheduleModel.setScheduleId(schedule_id);
            scheduleModel.setTitle(title);
            scheduleModel.setChatid(chatid);
            scheduleModel.setContent(content);
            scheduleModel.setStarttime(starttime);
            scheduleModel.setEndtime(endtime);
            scheduleModel.setType(type);
            scheduleModel.setCreatorName(creatorname);
            scheduleModel.setSelfId(self_id_new);
        }
        cursor.close();
        return scheduleModel;
    }

    // 按日程修改日程提醒的方式
    public void updateScheduleType(String scheduleId, int type, int self_id) {
        // Changes only the stored type. No alarm is rescheduled and no change notification is sent
        // here.
        SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
        ContentValues values = new ContentValues();
        values.put("type", type);
        db.update("schedule", values, "schedule_id = ? and self_id = ?",
                new String[] { scheduleId, String.valueOf(self_id) });
    }

    // 更新数据库中未读日程为已读日程
    public void updateUnreadSchedule(String scheduleId, int readflag, int self_id) {
        // readflag is written as given, so passing 0 marks the row unread again.
        SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
        ContentValues values = new ContentValues();
        values.put("readflag", readflag);
        db.update("schedule", values, "schedule_id = ? and self_id = ?",
                new String[] { scheduleId, String.valueOf(self_id) });
        context.getContentResolver().notifyChange(Schedule.CONTENT_URI, null);
    }

    // 更新所有日程为已读日程
    public void updateAllScheduleUnread(int self_id) {

        SQLiteDatabase db = helper.getWritableDatabase(DB_PASSWORD);
        ContentValues values = new ContentValues();
        // Marks every row of this user as read (1); other users' rows are left unchanged.
        values.put("readflag", 1);
        db.update("schedule", values, "self_id = ?",
                new String[] { String.valueOf(self_id) });
        context.getContentResolver().notifyChange(Schedule.CONTENT_URI, null);
    }

    /** 获取日程模块标识为未读状态日程 */
    public int getScheduleUnreadCount(int self_id) {
        Cursor cursor = null;
        // Counts this user's rows with readflag 0, whatever their start time.
        String sql = "select _id from schedule where readflag = 0 and self_id = ?";
        cursor = helper.getReadableDatabase(DB_PASSWORD).rawQuery(sql,
                new String[] { String.valueOf(self_id) });
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static class ScheduleDAOHolder {
        private static final ScheduleDAO INSTANCE = new ScheduleDAO();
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
