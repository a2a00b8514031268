/*
 * Posts gesture-lock settings: either the secret plus the protected module ids, or only the module
 * ids. Both build a JSON body and share post(), which parses the reply as GestureLockEntity. The
 * overridable success hook is called only when the reply has module_list, and every other outcome
 * goes to updateUIByError.
 */
package com.dordator.android.Logic;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.app.HuaXiaMOAVolley;
import com.dordator.android.model.GestureLockEntity;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;
import com.dordator.android.utility.Log;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 手势密码：保存密码和受保护的模块（GESTURELOCK_SAVE），或只改模块（GESTURELOCK_MODULE）。
 * 服务器返回保存后的 GestureLockEntity。
 */
public class GestureLockLogic {

	private static final String TAG = "GestureLockLogic";

	/**
	 * Body example: secretKey "abc" and modules {1,3} give
	 * {"secret_key":"abc","module_list":[1,3]}.
	 */
	public void save(String secretKey, int[] moduleList) {
		JsonObject body = new JsonObject();
		body.addProperty("secret_key", secretKey);
		// Gson turns the int array into a JSON array rather than a string.
		body.add("module_list", new Gson().toJsonTree(moduleList));
		post(GlobalPamas.GESTURELOCK_SAVE, body);
	}

	/**
	 * Sends only module_list, so the stored secret is left as it is on the server side.
	 */
	public void module(int[] moduleList) {
		JsonObject body = new JsonObject();
		body.add("module_list", new Gson().toJsonTree(moduleList));
		post(GlobalPamas.GESTURELOCK_MODULE, body);
	}

	private void post(String url, JsonObject body) {
		NewcgListener listener = new NewcgListener() {
			@Override
			public void handlerSuccess(String result) {
				GestureLockEntity entity = null;
				try {
					entity = new Gson().fromJson(result, GestureLockEntity.class);
				} catch (Exception e) {
					Log.log(TAG, e);
				}
				// A parsed reply without module_list counts as a bad server answer.
				if (entity != null && entity.module_list != null) {
					updateUIBySucess(entity);
				} else {
					updateUIByError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
				}
			}

			@Override
			public void handlerError(RequestBaseResult result) {
				updateUIByError(result);
			}
		};
		NewcgStringRequest request = new NewcgStringRequest(NewcgStringRequest.Method.POST, url, body.toString(),
				listener.SuccessListener(), listener.ErrorListener());
		request.setTag(TAG);
		HuaXiaMOAVolley.getRequestQueue().add(request);
	}

	public void updateUIBySucess(GestureLockEntity entity) {
	}

	public void updateUIByError(RequestBaseResult result) {
	}
}
