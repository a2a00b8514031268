/*
 * Application object that tracks whether any activity is on screen, keeps an ordered list of
 * registered activities and sets up the shared Volley queue. The started and stopped callbacks
 * move the static count up and down, so isForeground is true while any activity is started. Each
 * resumed activity clears the current user's stored per-module counters and cancels all
 * notifications. Callers push and pop activities through addActivity and removeActivity, and the
 * finish methods walk that list from its top, the last one added, toward its bottom.
 */
package com.dordator.android.app;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.utility.Log;
import com.belrevio.ecloud.ECloudApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class HuaXiaMOAApplication extends ECloudApp {
    public final String TAG = "HuaXiaMOAApplication";
    private TelephonyManager telephonyManager;
    public ArrayList<Activity> acts;
    public static HuaXiaMOAApplication applicationContext;
    public static int count = 0;

    public static boolean isForeground() {
        return count != 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                count--;
                if (count == 0) {
                    Log.log("vergo", "**********切到后台**********");
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (count == 0) {
                    Log.log("vergo", "**********切到前台**********");
                }
                count++;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            // Example: for user 7 with stored set {"3"}, key 7sp_module_num3 is set to 0 and the
            // set under sp_module_num7 is removed, so the next resume finds nothing to reset. A
            // user id of -1 skips this step and only cancels notifications.
            @Override
            public void onActivityResumed(Activity activity) {
                int currentUserID = LoginInfo.getCurrentUserID(activity);
                if(currentUserID != -1){
                    SharedPreferences sp = getSharedPreferences("LJTH_SP", MODE_PRIVATE);
                    Set<String> nID = sp.getStringSet("sp_module_num" + currentUserID, new HashSet<String>());
                    for (String id : nID) {
                        if(!TextUtils.isEmpty(id)){
                            // The parsed value is discarded; a non-numeric id throws
                            // NumberFormatException here, before its counter is reset.
                            Integer.parseInt(id);
                            sp.edit().putInt(currentUserID + "sp_module_num" + id,0).commit();
                        }
                    }
                    sp.edit().remove("sp_module_num" + currentUserID).commit();
                }
                NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }
        });

        //初始化操作
        init();

        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String NativePhoneNumber = telephonyManager.getLine1Number();
        System.out.print("NativePhoneNumber===>>" + NativePhoneNumber);
    }

    /**
     * applicationContext must be set before HuaXiaMOAVolley.init uses it, and the request queue
     * becomes available only once onCreate reaches this call.
     */
    private void init() {
        acts = new ArrayList<>();
        applicationContext = this;
        HuaXiaMOAVolley.init(applicationContext);
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs, so classes stored there can load
        // during it.
        MultiDex.install(this);
    }

    public static Context getAppContext() {
        return applicationContext;
    }

    /**
     * 进栈
     *
     * @param act
     */
    public void addActivity(Activity act) {
        acts.add(act);
        Log.log(TAG, "Activity进栈" + acts.size());
    }

    /**
     * 出栈
     *
     * @param act
     */
    public void removeActivity(Activity act) {
        if (acts.contains(act)) {
            Log.log(TAG, "Activity栈内" + acts.size());
            acts.remove(act);
            Log.log(TAG, "Activity出栈" + acts.size());
        }

    }

    /**
     * finish() does not take entries out of acts; entries leave only through removeActivity.
     */
    public void finishAllActivity() {
        for (int i = acts.size() - 1; i >= 0; i--) {
            Activity act = acts.get(i);
            if (act != null)
                act.finish();
        }
    }

    /**
     * 保留栈底两个Activity，关闭其余
     */
    public void finishWebActivity() {
        // Indices 0 and 1 are kept, so a list of two or fewer activities finishes nothing.
        for (int i = acts.size() - 1; i >= 2; i--) {
            Activity act = acts.get(i);
            if (act != null)
                act.finish();
        }
    }

    /**
     * 关闭栈顶count个Activity
     */
    public void finishWebActivityForCount(int count) {
        // f is the highest index that survives. With five activities and count 2, f is 2, so
        // indices 4 and 3 finish. When count is at least the list size, finishWebActivity runs
        // instead and keeps the bottom two. The parameter hides the static count field inside this
        // method.
        int f = acts.size() - 1 - count;
        if (count > (acts.size() - 1)) {
            finishWebActivity();
        } else {
            for (int i = acts.size() - 1; i > f; i--) {
                Activity act = acts.get(i);
                if (act != null)
                    act.finish();
            }
        }

    }

    /**
     * 关闭除最后进栈的以外所有Activity
     */
    public void finishNoMainActivity() {
        Log.log(TAG, "关掉所有非MainActivity");
        for (int i = acts.size() - 1; i >= 0; i--) {
            // Skips only the top index, which holds the last activity added.
            if (i != acts.size() - 1) {
                Activity act = acts.get(i);
                if (act != null)
                    act.finish();
            }
        }
    }
}
