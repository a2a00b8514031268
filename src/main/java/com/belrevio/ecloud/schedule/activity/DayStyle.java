package com.belrevio.ecloud.schedule.activity;

/**
 * 日程的日期样式: the names of the days of the week, as the schedule list labels its days
 * ("3月5日 星期四").
 */
public final class DayStyle {
	private static final String[] WEEK_DAY_NAMES = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private DayStyle() {
	}

	/** The name of a Calendar.DAY_OF_WEEK (1 Sunday … 7 Saturday), after a space. */
	public static String getWeekDayName(int dayOfWeek) {
		return " " + WEEK_DAY_NAMES[dayOfWeek - 1];
	}
}
