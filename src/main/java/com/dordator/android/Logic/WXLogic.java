/*
 * Wraps two WXRequest calls: one fetches an access token, and one posts a subscribe body with a
 * given token. Each forwards its raw response or error to its own empty hook.
 */
package com.dordator.android.Logic;

import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.request.WXRequest;
import com.dordator.android.requestclient.NewcgListener;

/**
 * @description 微信公共接口
 */
public class WXLogic {

	final String TAG = "WXCommonLogic";
	
	
	public void getAccessToken(){
		WXRequest wxRequest = new WXRequest();
		wxRequest.getAccessToken(new NewcgListener() {
			@Override
			public void handlerSuccess(String response) {
				// The body is passed on as raw text; this class does no parsing.
				getAccessTokenOk(response);
			}

			@Override
			public void handlerError(RequestBaseResult result) {
				getAccessTokenError(result);
			}
		});
	}
	
	
	public void postSubscribe(String access_token,String body){
		WXRequest wxRequest = new WXRequest();
		// The token is a plain argument. This class keeps none between calls, so the caller must
		// supply it.
		wxRequest.postSubscribe(access_token,body,new NewcgListener() {
			@Override
			public void handlerSuccess(String response) {
				postSubscribeOk(response);
			}

			@Override
			public void handlerError(RequestBaseResult result) {
				postSubscribeError(result);
			}
		});
	}
	
	public void getAccessTokenOk(String result){
	}
	public void getAccessTokenError(RequestBaseResult result){
	}
		
	public void postSubscribeOk(String result){
	}
	public void postSubscribeError(RequestBaseResult result){
	}
		
		
	
}
