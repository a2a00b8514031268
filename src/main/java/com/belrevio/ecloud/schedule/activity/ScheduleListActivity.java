/*
 * The screen lists schedules that ScheduleDAO writes into one activity-owned list, which an
 * ArrayAdapter binds row by row. load picks either the unread set or those from today's midnight,
 * and the load view asks the DAO for more, bounded by the first row. Tapping a row marks it read
 * and opens a detail dialog, from which the reminder can be changed or the schedule deleted.
 * call() builds a new-schedule form whose save empties the list and loads it again. Every change
 * to the list ends with notifyDataSetChanged.
 */
package com.belrevio.ecloud.schedule.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.model.ScheduleModel;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.store.ScheduleDAO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * 日程: the unread schedules, or when all are read those from today on, grouped by day; "更早"
 * prepends earlier ones. Opening one marks it read and shows it, where its reminder can be changed
 * (the alarm follows) and its creator can delete it. "+" writes a new schedule of one's own, with
 * its reminder.
 */
public class ScheduleListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final String TAG = "ScheduleListActivity";

	/**
	 * Backing list of the adapter; the DAO fills it in place, so each change here must be followed
	 * by notifyDataSetChanged.
	 */
	private final ArrayList<ScheduleModel> schedules = new ArrayList<ScheduleModel>();
	/**
	 * SimpleDateFormat keeps internal state; both formats are used only from UI callbacks and
	 * getView.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private ScheduleDAO dao;
	private ArrayAdapter<ScheduleModel> adapter;
	/**
	 * Labels of the reminder choices, indexed by ScheduleModel.type; the index of the chosen label
	 * is stored as the type.
	 */
	private String[] reminderTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_list_view);
		initHeader();
		setTopTitle(R.string.schedule);
		dao = ScheduleDAO.getInstance();
		reminderTypes = getResources().getStringArray(R.array.schedule_type);
		ListView listView = (ListView) findViewById(R.id.lv_schedule);
		listView.setEmptyView(findViewById(R.id.no_data_tv));
		// title_tv is the text view ArrayAdapter fills with toString(); bindSchedule then
		// overwrites it with the title and fills the other views.
		adapter = new ArrayAdapter<ScheduleModel>(this, R.layout.schedule_list_item, R.id.title_tv, schedules) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				bindSchedule(view, getItem(position));
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.load_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty list there is no first row to bound the query, so nothing is
				// loaded.
				if (!schedules.isEmpty()) {
					dao.loadSchedule(0, 1, schedules.get(0).getStarttime(), userid, schedules);
					adapter.notifyDataSetChanged();
				}
			}
		});
		load();
	}

	/** The unread schedules, or when none is unread those from the start of today. */
	private void load() {
		// Unread schedules take priority: if any exist, only that set is loaded. Otherwise the
		// load starts at local midnight today. load never clears the list itself.
		if (dao.getScheduleUnreadCount(userid) > 0) {
			dao.loadSchedule(0, 0, 0, userid, schedules);
		} else {
			// For example, at 15:42:10 the calendar becomes 00:00:00 of the same day; the
			// milliseconds left over disappear in the division by 1000.
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			// Divided by 1000 because the DAO works in seconds, like ScheduleModel.
			dao.loadSchedule(today.getTimeInMillis() / 1000, 1, 0, userid, schedules);
		}
		adapter.notifyDataSetChanged();
	}

	private void bindSchedule(View view, ScheduleModel schedule) {
		TextView date = (TextView) view.findViewById(R.id.date_text);
		date.setText(schedule.getDate());
		// A null or empty date hides the header; rows with a date show it above the title.
		date.setVisibility(TextUtils.isEmpty(schedule.getDate()) ? View.GONE : View.VISIBLE);
		((TextView) view.findViewById(R.id.title_tv)).setText(schedule.getTitle());
		((TextView) view.findViewById(R.id.time_text)).setText(timeFormat.format(new Date(schedule.getStarttime() * 1000))
				+ "-" + timeFormat.format(new Date(schedule.getEndtime() * 1000)));
		((TextView) view.findViewById(R.id.type_text)).setText(reminderTypes[schedule.getType()]);
		// The unread marker is visible only while readFlag is 0.
		view.findViewById(R.id.unread_tv).setVisibility(schedule.getReadFlag() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes schedules directly, since the adapter is backed by that same list.
		final ScheduleModel schedule = schedules.get(position);
		// Marks the row read both in the store and on the object in memory, so the marker
		// disappears without reloading.
		if (schedule.getReadFlag() == 0) {
			dao.updateUnreadSchedule(schedule.getScheduleId(), 1, userid);
			schedule.setReadFlag(1);
			adapter.notifyDataSetChanged();
		}
		// Each member name is followed by a space, for example "A B ".
		StringBuilder members = new StringBuilder();
		for (ChatMemberModel member : dao.loadScheduleMember(schedule.getScheduleId())) {
			members.append(member.getUsername()).append(' ');
		}
		String text = schedule.getContent() + "\n\n" + getString(R.string.reminder_starttime_lable) + " "
				+ dateTimeFormat.format(new Date(schedule.getStarttime() * 1000)) + "\n"
				+ getString(R.string.reminder_endtime_lable) + " " + dateTimeFormat.format(new Date(schedule.getEndtime() * 1000))
				+ "\n" + getString(R.string.orger) + " " + schedule.getCreatorName() + "\n"
				+ getString(R.string.reminder_people_lable) + " " + members + "\n"
				+ getString(R.string.reminder_notice_lable) + " " + reminderTypes[schedule.getType()];
		// The positive button opens the reminder chooser. The neutral button tries to delete,
		// which delete refuses to anyone but the creator. The negative button only closes.
		new AlertDialog.Builder(this).setTitle(schedule.getTitle()).setMessage(text)
				.setPositiveButton(R.string.reminder_notice_lable, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						chooseReminder(schedule);
					}
				}).setNeutralButton(R.string.deleteSchedule, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete(schedule);
					}
				}).setNegativeButton(R.string.close, null).show();
	}

	/** A new reminder is stored and its alarm set (none for "不提醒"). */
	private void chooseReminder(final ScheduleModel schedule) {
		// The current type preselects its item, and tapping an item applies at once without a
		// confirm button.
		new AlertDialog.Builder(this).setSingleChoiceItems(reminderTypes, schedule.getType(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The object in memory is updated before setAlarm is called, so setAlarm receives
				// the newly chosen type.
				schedule.setType(which);
				dao.updateScheduleType(schedule.getScheduleId(), which, userid);
				dao.setAlarm(schedule);
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		}).show();
	}

	private void delete(ScheduleModel schedule) {
		// Only the creator may delete; anyone else gets a toast and nothing changes.
		if (schedule.getCreatorId() != userid) {
			displayToastShort(getString(R.string.noPermiDeleteSchedule));
			return;
		}
		// Removes the schedule row, then its member rows. The list then drops the object by
		// identity, since ScheduleModel does not override equals.
		dao.deleteSchedule(schedule.getScheduleId(), userid);
		dao.deleteScheduleMember(schedule.getScheduleId(), userid);
		schedules.remove(schedule);
		adapter.notifyDataSetChanged();
	}

	/** 新建日程 */
	@Override
	protected void call() {
		// Default start is the top of the next hour and the end one hour later. At 14:25:37 this
		// gives 15:00:37 and 16:00:37, shown as 15:00 and 16:00, because seconds are not reset.
		final View form = View.inflate(this, R.layout.im_publish_schedule1, null);
		final Calendar start = Calendar.getInstance();
		start.add(Calendar.HOUR_OF_DAY, 1);
		start.set(Calendar.MINUTE, 0);
		final Calendar end = (Calendar) start.clone();
		end.add(Calendar.HOUR_OF_DAY, 1);
		final TextView startText = (TextView) form.findViewById(R.id.starttime_tv);
		final TextView endText = (TextView) form.findViewById(R.id.endtime_tv);
		final TextView typeText = (TextView) form.findViewById(R.id.type_text);
		// A one-element array, so the anonymous listeners can change the chosen type; captured
		// locals must be final. The default is 1.
		final int[] type = { 1 };
		startText.setText(dateTimeFormat.format(start.getTime()));
		endText.setText(dateTimeFormat.format(end.getTime()));
		typeText.setText(reminderTypes[type[0]]);
		startText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTime(start, startText);
			}
		});
		endText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTime(end, endText);
			}
		});
		typeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ScheduleListActivity.this).setSingleChoiceItems(reminderTypes, type[0],
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								type[0] = which;
								typeText.setText(reminderTypes[which]);
								dialog.dismiss();
							}
						}).show();
			}
		});
		// The positive button is given a null listener and replaced after show(). A failed check
		// then keeps the dialog open instead of closing it automatically.
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.createSchedule).setView(form)
				.setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, null).show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = ((EditText) form.findViewById(R.id.reminder_title_et)).getText().toString().trim();
				String content = ((EditText) form.findViewById(R.id.content_et)).getText().toString().trim();
				if (TextUtils.isEmpty(title)) {
					displayToastShort(getString(R.string.input_title));
				} else if (!end.after(start)) {
					displayToastShort("结束时间须晚于开始时间");
				} else {
					// Converted from milliseconds to seconds for storage, matching ScheduleModel.
					save(title, content, start.getTimeInMillis() / 1000, end.getTimeInMillis() / 1000, type[0]);
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * The date is chosen first, then the time; the Calendar changes only when the time dialog is
	 * confirmed. Both pickers open at the Calendar's current value.
	 */
	private void pickTime(final Calendar time, final TextView text) {
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, final int year, final int month, final int day) {
				new TimePickerDialog(ScheduleListActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						// month comes zero-based from DatePicker, which matches Calendar.
						time.set(year, month, day);
						time.set(Calendar.HOUR_OF_DAY, hour);
						time.set(Calendar.MINUTE, minute);
						text.setText(dateTimeFormat.format(time.getTime()));
					}
				}, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true).show();
			}
		}, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** Stores one's own schedule, new (unread), with oneself as its member; saving sets its alarm. */
	private void save(String title, String content, long starttime, long endtime, int type) {
		// The creator's name is looked up once in the organisation store and written both on the
		// schedule and on its member row.
		String name = OrganizationDAO.getInstance().getEmployee(userid).getUsername();
		ScheduleModel schedule = new ScheduleModel();
		schedule.setScheduleId(UUID.randomUUID().toString());
		schedule.setCreatorId(userid);
		schedule.setCreatorName(name);
		schedule.setTitle(title);
		schedule.setContent(content);
		schedule.setChatid("");
		schedule.setStarttime(starttime);
		schedule.setEndtime(endtime);
		schedule.setType(type);
		// Saved with readFlag 0, the value the row's unread marker tests for.
		schedule.setReadFlag(0);
		// The saved copy belongs to the creator, who is also its only member.
		schedule.setSelfId(userid);
		dao.saveSchedule(schedule);
		dao.saveScheduleMember(schedule.getScheduleId(), userid, name);
		// Emptied first, because load only fills the list, so the reload rebuilds it from the
		// store with the new schedule included.
		schedules.clear();
		load();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
