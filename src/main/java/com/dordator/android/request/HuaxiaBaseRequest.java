/*
 * Base for the request classes: each instance takes the app-wide Volley queue from HuaXiaMOAVolley
 * when it is constructed, and subclasses add their requests to it.
 */
package com.dordator.android.request;

import com.android.volley.RequestQueue;
import com.dordator.android.app.HuaXiaMOAVolley;

/**
 * 请求基类：请求加入应用的 Volley 队列
 */
public class HuaxiaBaseRequest {

	protected RequestQueue queue;

	public HuaxiaBaseRequest() {
		queue = HuaXiaMOAVolley.getRequestQueue();
	}

	/**
	 * 取消该tag的全部请求
	 */
	public static void cancelRequest(String tag) {
		// Works on the same queue, so every request added with this tag is dropped, e.g.
		// "LoginRequest" for both login calls.
		HuaXiaMOAVolley.getRequestQueue().cancelAll(tag);
	}
}
