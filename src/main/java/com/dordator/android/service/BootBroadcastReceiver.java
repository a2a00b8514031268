/*
 * Starts the polling service through Utils.startNoticeService on every broadcast it receives, then
 * logs; the intent itself is never inspected.
 */
package com.dordator.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordator.android.utility.Log;
import com.dordator.android.utility.Utils;

/**
 * 监听开机广播BroadcastReceiver
 *
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
    private final String TAG = "BootBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.startNoticeService(context);
        Log.e(TAG, "开机自动服务自动启动.....");
    }
}
