/*
 * Handles the HMS push client's callbacks. A new device token is kept in
 * GlobalPamas.HW_DECICE_TOKEN, uploaded to the server and saved in preferences. A pass-through
 * message is parsed from JSON, announced by a broadcast with action action_message_receiver, shown
 * as a notification and counted toward the unread badge. Opening or clicking a push notification
 * cancels it by the id in the extras, and push connection changes are only logged.
 */
package com.dordator.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dordator.android.Logic.SendDeviceTokenLogic;
import com.dordator.android.R;
import com.dordator.android.activity.WelcomeActivity;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.app.HuaXiaMOAApplication;
import com.dordator.android.model.HuaWeiPushMsg;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.utility.Log;
import com.dordator.android.utility.NotificationUtil;
import com.dordator.android.utility.Utils;
import com.google.gson.Gson;
import com.huawei.hms.support.api.push.PushReceiver;

public class PushReceiverExample extends PushReceiver {
    private final String TAG = "PushReceiverExample";

    //获取华为token
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);

        // This must be set before sendDeviceToken, which reads the token from this field instead
        // of taking an argument.
        GlobalPamas.HW_DECICE_TOKEN = token;
        sendDeviceToken();

        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，belongId = " + belongId;
        Log.log(TAG, content);

        SharedPreferences sp = context.getSharedPreferences("LJTH_SP", Context.MODE_PRIVATE);
        // It is also saved under hw_decicetken, so it outlasts the static field when the process
        // ends.
        sp.edit().putString("hw_decicetken", token).commit();
    }

    //华为从PUSH通道收到的点击事件、通知栏点击事件
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 0 is the default when the extra is absent, so only a real id leads to a cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = "收到通知附加消息： " + extras.getString("pushMsg");
            Log.log(TAG, content);
        }
        super.onEvent(context, event, extras);
    }

    //华为从PUSH通道收到的透传消息
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // The payload is UTF-8 JSON whose title, content and tab fields fill the notification;
            // an encoding or parse exception jumps to the catch, so nothing is shown or counted.
            String content = new String(msg, "UTF-8");
            HuaWeiPushMsg hwPushM = new Gson().fromJson(content, HuaWeiPushMsg.class);

            // 管理通知栏的类
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            //创建notification
            Notification notification = new Notification();
            // The millisecond time cast to int keeps only the low 32 bits and may be negative. It
            // serves as both the notification id and the PendingIntent request code, so messages
            // arriving at different milliseconds get separate entries.
            int notifyId = (int) System.currentTimeMillis();
            // isForeground() is true while a screen of the app is started: then the notification
            // only alerts (sound, vibration), with no text or click intent. Otherwise it gets all
            // of these. Both need the small icon and, on Android 8+, the channel.
            if (HuaXiaMOAApplication.isForeground()) {

                // The Notification object only carries the vibration and defaults into the
                // builder. The pattern means wait 0 ms, vibrate 200, pause 300, vibrate 200.
                notification.vibrate = new long[]{0, 200, 300, 200};
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_LIGHTS;

                Intent intent = new Intent();
                // Tells listeners that a message arrived; unlike the other branch, this intent has
                // no package set.
                intent.setAction("action_message_receiver");

                context.sendBroadcast(intent);

                notification = NotificationUtil.builder(context).setSmallIcon(R.drawable.app_icon).setVibrate(notification.vibrate).setDefaults(notification.defaults).build();
                notificationManager.notify(notifyId, notification);
            } else {
                notification.icon = R.drawable.app_icon;
                notification.vibrate = new long[]{0, 200, 300, 200};
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_LIGHTS;

                Intent intent = new Intent();
                intent.setAction("action_message_receiver");
                // Limits delivery to receivers in this app's own package.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);

                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // 设置通知的标题和内容
                CharSequence title = hwPushM.title;
                CharSequence contentText = hwPushM.content;

                Intent notificationIntent = new Intent();
                notificationIntent.setClass(context, WelcomeActivity.class);
                notificationIntent.putExtra("tab", hwPushM.tab);
                // WelcomeActivity receives the message's tab and Notification_TAG set to true.
                // CLEAR_TOP removes activities above an existing WelcomeActivity instead of
                // stacking a new one.
                notificationIntent.putExtra("Notification_TAG", true);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Its own request code, so each notification keeps its own tab.
                PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                notification = NotificationUtil.builder(context).setSmallIcon(notification.icon).setVibrate(notification.vibrate)
                        .setDefaults(notification.defaults).setAutoCancel(true)
                        .setContentTitle(title).setContentText(contentText).setContentIntent(contentIntent).build();
                //发送通知
                notificationManager.notify(notifyId, notification);
            }

            //收到未读消息数
            SharedPreferences sp = context.getSharedPreferences("LJTH_SP", Context.MODE_PRIVATE);
            // Each message that parses without exception adds one, in either branch. For example,
            // a stored 4 sets the badge to 5 and then saves 5.
            int num = sp.getInt("unReadCount", 0) + 1;
            Utils.setBadgeNum(context, num);
            sp.edit().putInt("unReadCount", num).commit();

            Log.log(TAG, "收到一条Push消息： " + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //察看push通道是否接通，接通之后就可以收到透传消息
    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            String content = "The current push status： " + (pushState ? "Connected" : "Disconnected");

            Log.log(TAG, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上传token
    public void sendDeviceToken() {
        // Both callbacks are empty, so the upload result has no effect and this class never
        // retries it.
        SendDeviceTokenLogic sdtLogic = new SendDeviceTokenLogic() {
            @Override
            public void updateUIBySucess(RequestBaseResult result) {

            }

            @Override
            public void updateUIByError(RequestBaseResult result) {

            }
        };
        sdtLogic.send(GlobalPamas.HW_DECICE_TOKEN);
    }
}
