/*
 * Base type that gives each reminder row a reference to its SlidingViewItem view.
 */
package com.dordator.android.model;

import com.dordator.android.view.SlidingViewItem;

public class MessageReminderEntity {

    public SlidingViewItem slideViewItem;// 侧滑按钮

}
