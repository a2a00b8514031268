/*
 * Holds the content URI on which changes to schedules are announced to observers.
 */
package com.belrevio.ecloud.schedule.data;

import android.net.Uri;

/**
 * 日程(schedule)的变更通知地址.
 */
public final class Schedule {

	public static final Uri CONTENT_URI = Uri.parse("content://com.belrevio.ecloud/schedule");

	private Schedule() {
	}
}
