/*
 * Turns a batch of polled MessagePush items into per-module counters in SharedPreferences and
 * system notifications. For each push that has a biz_module_id, the module is added to the user's
 * module set and that module's counter goes up by one. A push that also has text becomes a
 * notification that opens WelcomeActivity with the push's tab. builder is public so other code can
 * create notifications on the same channel.
 */
package com.dordator.android.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.R;
import com.dordator.android.activity.WelcomeActivity;
import com.dordator.android.model.MessagePush;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 轮询到的推送：按消息所属模块累计新消息数（SP sp_module_num，应用回到前台时清零），并逐条发通知
 */
public class NotificationUtil {

	private static final String CHANNEL_ID = "oa_message";

	private Context context;
	private ArrayList<MessagePush> pushes;

	public NotificationUtil(Context context, ArrayList<MessagePush> pushes) {
		this.context = context;
		this.pushes = pushes;
	}

	/**
	 * OA 消息通知的 Builder（Android 8+ 在 OA 的通知渠道上，渠道不存在时先创建）
	 */
	public static Notification.Builder builder(Context context) {
		// Notification channels do not exist below API 26, so the plain constructor is used there.
		if (Build.VERSION.SDK_INT < 26) {
			return new Notification.Builder(context);
		}
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
				new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		return new Notification.Builder(context, CHANNEL_ID);
	}

	public void send() {
		// A null list sends nothing and leaves every counter unchanged.
		if (pushes == null) {
			return;
		}
		int userID = LoginInfo.getCurrentUserID(context);
		SharedPreferences sp = context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Ids start from the current time truncated to int and go up by one per push. Each
		// notification in a batch therefore gets its own id and PendingIntent request code instead
		// of replacing the previous one.
		int notifyId = (int) System.currentTimeMillis();
		for (MessagePush push : pushes) {
			// data 为该消息的 id、biz_module_id、todo_type
			Integer module = push.data == null ? null : push.data.get("biz_module_id");
			if (module != null) {
				// The set is copied before adding, because the Set returned by getStringSet must
				// not be modified.
				Set<String> ids = new HashSet<String>(sp.getStringSet(Constants.SP_MODULE_NUM + userID,
						new HashSet<String>()));
				ids.add(String.valueOf(module));
				// Counter keys put userID before the prefix and the module after it. For example,
				// user 7 and module 12 give 7 + SP_MODULE_NUM + 12, while the module set key is
				// SP_MODULE_NUM + 7.
				String key = userID + Constants.SP_MODULE_NUM + module;
				// commit writes synchronously, so each count is on disk before the next push is
				// read.
				sp.edit().putInt(key, sp.getInt(key, 0) + 1)
						.putStringSet(Constants.SP_MODULE_NUM + userID, ids).commit();
			}
			// A push without text still counts toward its module but shows no notification.
			if (TextUtils.isEmpty(push.message)) {
				continue;
			}
			// 与华为推送的通知相同：经 WelcomeActivity 把 tab 交给 MainActivity
			Intent intent = new Intent(context, WelcomeActivity.class);
			intent.putExtra(Constants.INTENT_Notification_TAB, push.tab);
			intent.putExtra(Constants.INTENT_Notification_TAG, true);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			Notification.Builder builder = builder(context);
			builder.setSmallIcon(R.drawable.app_icon)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(push.message)
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(context, notifyId, intent,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			if (!TextUtils.isEmpty(push.sound)) {
				// Any non-empty sound value turns on the system default sound and vibration.
				builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
			}
			nm.notify(notifyId++, builder.build());
		}
	}
}
