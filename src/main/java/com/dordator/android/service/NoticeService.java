/*
 * Polls the server for new messages every two minutes while the user stays logged in. Each start
 * passes the interval and request id to Utils.startAlarm4Service and sends one request with the
 * user's last-seen time. The success callback saves the new time, shows the messages and stops the
 * service, and onDestroy arms the alarm again. The preferences flag sp_is_login_out, set by
 * certain error codes, ends the cycle: onStartCommand then stops at once and onDestroy skips the
 * alarm.
 */
package com.dordator.android.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.Logic.MessagesLogic;
import com.dordator.android.dbDao.LoginDao;
import com.dordator.android.model.response.MessagePushResult;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.Log;
import com.dordator.android.utility.NotificationUtil;
import com.dordator.android.utility.Utils;

/**
 * 轮询服务
 *
 */

public class NoticeService extends Service {

    private final String TAG = "NoticeService";

    private SharedPreferences sp;

    /**
     * 2 × 60 × 1000 = 120000 ms; the l suffix makes the product a long.
     */
    private long timeInMillis = 2 * 60 * 1000l;// 消息轮询2分钟一次

    private int pendingReqId = 89059;

    @Override
    public void onCreate() {
        sp = getSharedPreferences("LJTH_SP", MODE_PRIVATE);

        super.onCreate();

        Log.log(TAG, "Service-onCreate()！");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Once the logout flag is set, no request is sent, and onDestroy sees the same flag and
        // skips the alarm.
        if (sp.getBoolean("sp_is_login_out", false)) {

            stopSelf();

        } else {

            // While Constants.isMoni is true, neither the alarm nor the request is made.
            if (!Constants.isMoni) {
                Utils.startAlarm4Service(this, timeInMillis, pendingReqId);
                getNoticePush();
            }
        }

        Log.log(TAG, "Service-onStartCommand()！");

        // 如果该service被系统强制干掉会重启service，并重新传递上一个传入的intent对象
        return Service.START_REDELIVER_INTENT;
    }

    private void getNoticePush() {
        final int userID = LoginInfo.getCurrentUserID(this);

        String msgtime = Utils.getMessageTime();
        String spNptime = sp.getString("sp_message_push_last_time" + userID, "0");

        // Keys are per user. The stored time is raised to msgtime when it sorts lower as a string,
        // so lastTime is whichever of the two sorts later; with nothing stored, the default "0" is
        // compared.
        if (spNptime.compareTo(msgtime) < 0) {
            sp.edit().putString("sp_message_push_last_time" + userID, msgtime).commit();
        }

        String lastTime = sp.getString("sp_message_push_last_time" + userID, msgtime);

        MessagesLogic mLogic = new MessagesLogic() {

            @Override
            public void updateUIBySucess(MessagePushResult result) {

                Log.log(TAG, "轮询成功！" + result.Messages.size());

                if (result != null) {
                    sp.edit().putString("sp_message_push_last_time" + userID, result.LastTime)
                            .commit();

                    new NotificationUtil(NoticeService.this, result.Messages).send();
                }

                // Stopping runs onDestroy, which schedules the next poll unless the logout flag is
                // set.
                stopSelf();
            }

            @Override
            public void updateUIByError(RequestBaseResult result) {

                // These four codes set the logout flag, which ends all later polling; other errors
                // only log and wait for the next alarm.
                switch (result.error) {
                    case 100000:
                    case 100001:
                    case 100005:
                    case 100008:
                        sp.edit().putBoolean("sp_is_login_out", true).commit();
                        break;
                    default:
                        break;
                }

                Log.log(TAG, result.msg);

                stopSelf();
            }
        };

        String token = new LoginDao(NoticeService.this).getToken();
        // With no stored token no request is sent, so neither callback runs to stop the service.
        if (!TextUtils.isEmpty(token)) {
            mLogic.push(lastTime);
        }
    }

    @Override
    public void onDestroy() {
        // 销毁时闹钟重启服务
        if (!sp.getBoolean("sp_is_login_out", false)) {
            Utils.startAlarm4Service(this, timeInMillis, pendingReqId);
        }

        Log.log(TAG, "Service-onDestroy()！");
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
