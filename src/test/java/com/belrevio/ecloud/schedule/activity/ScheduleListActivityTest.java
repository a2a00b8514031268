/*
 * Robolectric tests of ScheduleListActivity against the real schedule table, reached through
 * DatabaseHelper and ScheduleDAO and run under ChatDAOTest's application. Each test first empties
 * the table and sets the login user id to 7, which the saved schedules and the unread count use.
 * The first test adds a schedule through the function button's dialog. It then checks the list
 * row, the unread flag, the alarm and that clicking the row reads the schedule. The second test
 * seeds twelve read schedules and checks that opening shows one, and that the load view then adds
 * ten earlier ones ahead of it, oldest first.
 */
package com.belrevio.ecloud.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.model.ScheduleModel;
import com.belrevio.ecloud.store.ChatDAOTest;
import com.belrevio.ecloud.store.DatabaseHelper;
import com.belrevio.ecloud.store.ScheduleDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/** A new schedule is listed as new with its reminder set; opening it reads it (a reminder turned off: MeJobsTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChatDAOTest.App.class)
public class ScheduleListActivityTest {

	@Test
	public void aNewScheduleIsListedWithItsReminderAndOpeningReadsIt() {
		// A null where clause deletes every schedule row, so rows left by another test cannot
		// change the counts.
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase("").delete("schedule", null, null);
		// Schedules are saved and counted per user id, and 7 is the id the unread count is later
		// asked for.
		ECloudApp.i().getLoginInfo().setUserid(7);
		ScheduleListActivity activity = Robolectric.setupActivity(ScheduleListActivity.class);
		// The function button opens the new-schedule dialog, which getLatestAlertDialog then picks
		// up.
		activity.findViewById(R.id.function_button).performClick();
		AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) form.findViewById(R.id.reminder_title_et)).setText("周会");
		// Only the title is filled in before the positive button saves the schedule.
		form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		ListView list = (ListView) activity.findViewById(R.id.lv_schedule);
		assertEquals(1, list.getAdapter().getCount());
		ScheduleModel schedule = (ScheduleModel) list.getAdapter().getItem(0);
		assertEquals("周会", schedule.getTitle());
		// A read flag of 0 marks the schedule as still new.
		assertEquals(0, schedule.getReadFlag());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// Start time is in seconds and the alarm trigger is in milliseconds, so a start of 1000 s
		// must match a trigger of 1,000,000 ms.
		assertEquals(schedule.getStarttime() * 1000, alarms.getNextScheduledAlarm().getTriggerAtMs()); // "开始时"

		// Clicking the row reads the schedule, so the unread count for user 7 falls from 1 to 0.
		shadowOf(list).performItemClick(0);
		assertEquals(0, ScheduleDAO.getInstance().getScheduleUnreadCount(7));
	}

	@Test
	public void pullingDownAddsTheTenNearestEarlierSchedules() {
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase("").delete("schedule", null, null);
		ECloudApp.i().getLoginInfo().setUserid(7);
		// Only the hour is set, so the minutes and seconds keep the current time.
		Calendar noon = Calendar.getInstance();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		// Counting days from 11 down to 0 saves twelve schedules.
		for (int days = 11; days >= 0; days--) { // read schedules at noon, the oldest first, the last today
			ScheduleModel schedule = new ScheduleModel();
			schedule.setScheduleId("s" + days);
			schedule.setTitle(days + "天前");
			// Seconds since the epoch: today's noon minus whole days, so "11天前" starts 11 × 86400
			// s before today's noon.
			schedule.setStarttime(noon.getTimeInMillis() / 1000 - days * 86400);
			schedule.setEndtime(schedule.getStarttime() + 3600);
			// Flag 1 saves them as already read, so none counts as new.
			schedule.setReadFlag(1);
			schedule.setSelfId(7);
			ScheduleDAO.getInstance().saveSchedule(schedule);
		}
		ScheduleListActivity activity = Robolectric.setupActivity(ScheduleListActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.lv_schedule);
		// Opening shows only one of the twelve, today's.
		assertEquals(1, list.getAdapter().getCount());

		// The load view adds ten rows, making 11; "11天前" stays out.
		activity.findViewById(R.id.load_view).performClick();
		assertEquals(11, list.getAdapter().getCount());
		// The added rows come first and oldest first: index 0 is ten days ago and index 9 is one
		// day ago.
		assertEquals("10天前", ((ScheduleModel) list.getAdapter().getItem(0)).getTitle());
		assertEquals("1天前", ((ScheduleModel) list.getAdapter().getItem(9)).getTitle());
	}
}
