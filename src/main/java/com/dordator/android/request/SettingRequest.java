/*
 * Fetches and updates the user's settings at SETTING_URL. The GET uses the caller's tag. The PUT
 * sends the list of disabled module ids, wrapped in Disabled_Modules so that Gson produces the
 * field name the body needs.
 */
package com.dordator.android.request;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;
import com.google.gson.Gson;

public class SettingRequest extends HuaxiaBaseRequest {
    private static final String TAG_REQUEST_UPDATE_SETTING = "Update_Setting";


    public void getSetting(String tag, NewcgListener newcgListener) {
        NewcgStringRequest newcgStringRequest =
                new NewcgStringRequest(NewcgStringRequest.Method.GET, GlobalPamas.SETTING_URL, null,
                        newcgListener.SuccessListener(), newcgListener.ErrorListener());
        newcgStringRequest.setTag(tag);
        queue.add(newcgStringRequest);
    }

    public void updateSettings(int[] m, NewcgListener newcgListener) {
        // The array is serialized as passed, e.g. m = {2, 5} gives {"disabled_modules":[2,5]}.
        // With a null array, Gson's default settings drop the field and the body is {}.
        Disabled_Modules dm = new Disabled_Modules(m);
        Gson gson = new Gson();
        String body = gson.toJson(dm);
        NewcgStringRequest newcgStringRequest =
                new NewcgStringRequest(NewcgStringRequest.Method.PUT, GlobalPamas.SETTING_URL, body, newcgListener.SuccessListener(), newcgListener.ErrorListener());
        newcgStringRequest.setTag(TAG_REQUEST_UPDATE_SETTING);
        queue.add(newcgStringRequest);

    }

    /**
     * The public field's exact name becomes the JSON key, so renaming it changes the request body.
     */
    public class Disabled_Modules {
        public int[] disabled_modules;

        public Disabled_Modules(int[] m) {
            disabled_modules = m;
        }
    }

}
