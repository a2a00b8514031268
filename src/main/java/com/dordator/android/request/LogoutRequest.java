/*
 * Posts a logout request with no body to BASE_URL + "/logout" on the shared queue. It is tagged
 * "LogoutRequest" so it can be cancelled by that name, and success and failure go to the given
 * listener.
 */
package com.dordator.android.request;

import android.content.Context;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;

/**
 * 退出登录
 */
public class LogoutRequest extends HuaxiaBaseRequest {

	private static final String TAG_REQUEST = "LogoutRequest";

	public LogoutRequest(Context context) {
	}

	public void userOut(NewcgListener newcgListener) {
		NewcgStringRequest request = new NewcgStringRequest(NewcgStringRequest.Method.POST,
				GlobalPamas.BASE_URL + "/logout", null,
				newcgListener.SuccessListener(), newcgListener.ErrorListener());
		request.setTag(TAG_REQUEST);
		queue.add(request);
	}
}
