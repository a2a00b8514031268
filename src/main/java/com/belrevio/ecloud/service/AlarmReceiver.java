package com.belrevio.ecloud.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.model.ScheduleModel;
import com.belrevio.ecloud.store.ScheduleDAO;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The reminder of a schedule (the alarm ScheduleDAO.setAlarm sets): a notification with its title
 * and start time, opening the schedule list; none for a schedule deleted or whose reminder is off.
 */
public class AlarmReceiver extends BroadcastReceiver {

	static final String CHANNEL = "schedule";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"schedule_notice".equals(intent.getAction())) {
			return;
		}
		int userid = ECloudApp.i().getLoginInfo().getUserid();
		ScheduleModel schedule = ScheduleDAO.getInstance().queryScheduleByID(intent.getStringExtra("schedule_id"), userid);
		// deleted, or its reminder turned off ("不提醒" sets no alarm but leaves the earlier one)
		if (schedule == null || schedule.getType() == 0) {
			return;
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent open = new Intent().setClassName(context, "com.belrevio.ecloud.schedule.activity.ScheduleListActivity")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(schedule.getStarttime() * 1000));
		builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(schedule.getTitle())
				.setContentText(time + " " + (schedule.getContent() == null ? "" : schedule.getContent()))
				.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
				.setContentIntent(PendingIntent.getActivity(context, schedule.getId(), open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		nm.notify(CHANNEL, schedule.getId(), builder.build());
	}
}
