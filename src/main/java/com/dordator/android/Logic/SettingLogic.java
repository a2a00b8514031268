/*
 * Fetches and updates the server's list of disabled module ids through SettingRequest. On a reply
 * with a non-null disabled_modules array, get() replaces the local settings table with that array,
 * then calls updateUIBySucess(). update() sends new ids and reports the parsed reply, but it does
 * not touch the local table. Failures from both go to updateUIByError().
 */
package com.dordator.android.Logic;

import android.text.TextUtils;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.app.HuaXiaMOAApplication;
import com.dordator.android.dbDao.SettingDao;
import com.dordator.android.model.Setting;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.model.response.SettingsResult;
import com.dordator.android.request.HuaxiaBaseRequest;
import com.dordator.android.request.SettingRequest;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.utility.Log;
import com.google.gson.Gson;

public class SettingLogic {
    public static final String SETTING_RESULT_TAG = "SettingLogic";

    /**
     * @description 获取设置项
     */
    public void get() {
        SettingRequest request = new SettingRequest();
        request.getSetting(SETTING_RESULT_TAG, new NewcgListener() {
            @Override
            public void handlerSuccess(String response) {
                SettingsResult result = parserSettings(response);
                // A reply that parses but lacks disabled_modules is treated as an error, so stored
                // settings are only replaced by an actual list. An empty array still passes and
                // leaves the table empty.
                if (result != null&&result.disabled_modules!=null) {
                    saveSettingsData(result.disabled_modules);
                    updateUIBySucess(result);
                } else {
                    updateUIByError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
                }
            }

            @Override
            public void handlerError(RequestBaseResult result) {
                updateUIByError(result);
            }


        });
    }

    public SettingsResult parserSettings(String response) {
        SettingsResult result = null;
        try {
            // TextUtils.isEmpty covers both null and empty text, so the method returns null
            // without trying to parse. A parse exception is logged and also yields null.
            if (!TextUtils.isEmpty(response)) {
                Gson g = new Gson();
                result = g.fromJson(response, SettingsResult.class);

            }
        } catch (Exception e) {
            Log.log(SETTING_RESULT_TAG,e);
        }
        return result;
    }

    /**
     * @description 存储Settings到数据
     */
    public void saveSettingsData(int[] disabled_modules) {

        // Uses the application context, so this class needs no constructor argument.
        SettingDao dao = new SettingDao(HuaXiaMOAApplication.getAppContext());
        // Rows are removed first, and the count returned is only logged. For [3, 7], the loop then
        // saves two Setting rows, each built from an empty string, 0 and one id.
        int deleteId = dao.deleteSetting();
        Log.log(SETTING_RESULT_TAG, "删除设置表中所有数据" + deleteId);

        for (int i = 0; i < disabled_modules.length; i++) {
            long id = dao.saveSetting(new Setting("", 0, disabled_modules[i]));
            Log.log(SETTING_RESULT_TAG, "插入设置数据" + id + ":" + disabled_modules[i]);
        }
    }


    /**
     * @description 更新settings数据
     */
    public void update(int[] dm) {
        SettingRequest request = new SettingRequest();
        // No tag is passed here, unlike in get(). Success needs only a parsed result, not a
        // disabled_modules array.
        request.updateSettings(dm, new NewcgListener() {
            @Override
            public void handlerSuccess(String response) {
                SettingsResult result = parserSettings(response);
                if(result!=null){
                    updateUIBySucess(result);
                }else{
                    updateUIByError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
                }

            }

            @Override
            public void handlerError(RequestBaseResult result) {
                updateUIByError(result);
            }


        });

    }


    public void updateUIByError(RequestBaseResult result) {

    }

    public void updateUIBySucess(SettingsResult result) {

    }

    /**
     * @description 取消请求
     */
    public void cancelRequest() {
        HuaxiaBaseRequest.cancelRequest(SETTING_RESULT_TAG);
    }

}
