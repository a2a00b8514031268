/*
 * Asks the server about updates by sending the installed version name as a query parameter. The
 * reply is parsed as CheckVersionResult and reported through the overridable success or error
 * hook. Network errors go straight to updateUIByError, and a reply that fails to parse or has no
 * version also ends there.
 */
package com.dordator.android.Logic;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.app.HuaXiaMOAVolley;
import com.dordator.android.model.response.CheckVersionResult;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;
import com.dordator.android.utility.Log;
import com.dordator.android.utility.Utils;
import com.google.gson.Gson;

/**
 * 版本检查。Override updateUIBySucess and updateUIByError to receive the outcome.
 */
public class CheckVersionLogic {

	private static final String TAG = "CheckVersionLogic";

	public void check() {
		NewcgListener listener = new NewcgListener() {
			@Override
			public void handlerSuccess(String response) {
				// Starts as null so that a parse exception falls into the same error branch as a
				// missing version.
				CheckVersionResult result = null;
				try {
					result = new Gson().fromJson(response, CheckVersionResult.class);
				} catch (Exception e) {
					Log.log(TAG, e);
				}
				// A reply without version counts as a bad server answer, not as "no update", and
				// is reported as HTTP_ERROR_SERVER_RETURN.
				if (result != null && result.version != null) {
					updateUIBySucess(result);
				} else {
					updateUIByError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
				}
			}

			@Override
			public void handlerError(RequestBaseResult result) {
				updateUIByError(result);
			}
		};
		// For example, version name 2.1 gives CHECKVERSION_URL?version=2.1; the name is not
		// URL-encoded.
		NewcgStringRequest request = new NewcgStringRequest(NewcgStringRequest.Method.GET,
				GlobalPamas.CHECKVERSION_URL + "?version=" + Utils.getVersionName(), null,
				listener.SuccessListener(), listener.ErrorListener());
		request.setTag(TAG);
		HuaXiaMOAVolley.getRequestQueue().add(request);
	}

	public void updateUIBySucess(CheckVersionResult result) {
	}

	public void updateUIByError(RequestBaseResult result) {
	}
}
