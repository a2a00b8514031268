/*
 * Sends two plain-text GET queries for the contact book: isAll, for a given date, and versionnum.
 * Each reply is trimmed and passed to a success hook, and failures go to the matching error hook.
 * Both share the private get() helper and the TAG.
 */
package com.dordator.android.Logic;

import com.dordator.android.app.HuaXiaMOAVolley;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;

/**
 * 通讯录全量判断："0" 增量即可，其他要全量；全量时 versionnum 给出全量zip的文件名
 */
public class ContactAllLogic {

	private static final String TAG = "ContactAllLogic";

	/**
	 * date is appended to the URL path as given, with no encoding.
	 */
	public void isAll(String date) {
		get(GlobalPamas.ISALL_URL + date, new NewcgListener() {
			@Override
			public void handlerSuccess(String result) {
				// Trimmed so that a trailing newline or space does not stop the caller from
				// matching the bare "0" answer.
				isAllSucess(result.trim());
			}

			@Override
			public void handlerError(RequestBaseResult result) {
				isAllError(result);
			}
		});
	}

	public void versionnum() {
		get(GlobalPamas.VERSIONNUM_URL, new NewcgListener() {
			@Override
			public void handlerSuccess(String result) {
				// Also trimmed, because the text is used as a file name.
				versionnumSucess(result.trim());
			}

			@Override
			public void handlerError(RequestBaseResult result) {
				versionnumError(result);
			}
		});
	}

	/**
	 * GET with no body, tagged so that all requests from this class share one tag.
	 */
	private void get(String url, NewcgListener listener) {
		NewcgStringRequest request = new NewcgStringRequest(NewcgStringRequest.Method.GET, url, null,
				listener.SuccessListener(), listener.ErrorListener());
		request.setTag(TAG);
		HuaXiaMOAVolley.getRequestQueue().add(request);
	}

	public void isAllSucess(String result) {
	}

	public void isAllError(RequestBaseResult result) {
	}

	public void versionnumSucess(String response) {
	}

	public void versionnumError(RequestBaseResult result) {
	}
}
