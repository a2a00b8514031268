/*
 * Sends login requests to the shared queue in two forms. A normal login posts username and
 * password as JSON to BASE_URL + "/login"; a simulated login posts only the username to MONI_URL.
 * Both use the same tag, so one cancelRequest("LoginRequest") drops either.
 */
package com.dordator.android.request;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;
import com.google.gson.JsonObject;

/**
 * 登录
 */
public class LoginRequest extends HuaxiaBaseRequest {

	private static final String TAG_REQUEST = "LoginRequest";

	public void login(String userName, String passWord, NewcgListener newcgListener) {
		JsonObject body = new JsonObject();
		body.addProperty("username", userName);
		body.addProperty("password", passWord);
		NewcgStringRequest request = new NewcgStringRequest(NewcgStringRequest.Method.POST,
				GlobalPamas.BASE_URL + "/login", body.toString(),
				newcgListener.SuccessListener(), newcgListener.ErrorListener());
		request.setTag(TAG_REQUEST);
		queue.add(request);
	}

	/**
	 * 模拟登录：只带用户名
	 */
	public void simulate(String userName, NewcgListener newcgListener) {
		JsonObject body = new JsonObject();
		body.addProperty("username", userName);
		NewcgStringRequest request = new NewcgStringRequest(NewcgStringRequest.Method.POST,
				GlobalPamas.MONI_URL, body.toString(),
				newcgListener.SuccessListener(), newcgListener.ErrorListener());
		request.setTag(TAG_REQUEST);
		queue.add(request);
	}
}
